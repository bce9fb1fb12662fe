// Stand-in for Google Play Billing's QueryPurchasesParams: the product type ("inapp") whose
// owned purchases are listed.
package j0;

public class m_2 {
    private final String productType;

    private m_2(String productType) {
        this.productType = productType;
    }

    public static Builder a() {
        return new Builder();
    }

    String productType() {
        return productType;
    }

    public static class Builder {
        private String productType;

        /** The product type, e.g. "inapp". */
        public Builder b(String productType) {
            this.productType = productType;
            return this;
        }

        public m_2 a() {
            return new m_2(productType);
        }
    }
}
