// Stand-in for Google Play Billing's BillingFlowParams: the product details a purchase flow
// is launched for.
package j0;

import java.util.List;

public class d_2 {
    private final List<b_2> products;

    private d_2(List<b_2> products) {
        this.products = products;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<b_2> products;

        /** The products to buy. */
        public Builder b(List<b_2> products) {
            this.products = products;
            return this;
        }

        public d_2 a() {
            return new d_2(products);
        }
    }

    /** One product to buy: its product details. */
    public static class b_2 {
        private final h_2 productDetails;

        private b_2(h_2 productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private h_2 productDetails;

            /** The product details. */
            public Builder b(h_2 productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            public b_2 a() {
                return new b_2(productDetails);
            }
        }
    }
}
