// Stand-in for Google Play Billing's QueryProductDetailsParams: the products (id and type)
// a product details query asks for.
package j0;

import java.util.ArrayList;
import java.util.Collections;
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
            if (products == null || products.isEmpty()) {
                throw new IllegalArgumentException("Product list must not be empty");
            }
            return new l_2(Collections.unmodifiableList(new ArrayList<>(products)));
        }
    }

    /** One product asked for: its id (the builder also requires its type, e.g. "inapp"). */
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
            private String productType;

            /** The product id. */
            public Builder b(String productId) {
                this.productId = productId;
                return this;
            }

            /** The product type, e.g. "inapp". */
            public Builder c(String productType) {
                this.productType = productType;
                return this;
            }

            public b_2 a() {
                if (productId == null) {
                    throw new IllegalArgumentException("Product id must be set");
                }
                if (productType == null) {
                    throw new IllegalArgumentException("Product type must be set");
                }
                return new b_2(productId);
            }
        }
    }
}
