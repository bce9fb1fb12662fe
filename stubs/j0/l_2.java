// Stand-in for Google Play Billing's QueryProductDetailsParams: the products (id and type)
// a product details query asks for.
package j0;

import java.util.List;

public class l_2 {
    private final List<b_2> products;

    private l_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    List<b_2> products() {
        return products;
    }

    public static class Builder {
        private List<b_2> products;

        /** The products to ask for. */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public l_2 a() {
            return new l_2(products);
        }
    }

    /** One product asked for: its id. */
    public static class b_2 {
        private final String productId;

        private b_2(String productId) {
            this.productId = productId;
        }

        public static Builder a() {
            return new Builder();
        }

        String productId() {
            return productId;
        }

        public static class Builder {
            private String productId;

            /** The product id. */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** The product type, e.g. "inapp"; every product here is one. */
            public Builder c(String productType) {
                return this;
            }

            public b_2 a() {
                return new b_2(productId);
            }
        }
    }
}
