// Stand-in for Google Play Billing's ConsumeParams: the purchase token to consume.
package j0;

public class f_2 {
    private final String purchaseToken;

    private f_2(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    String purchaseToken() {
        return purchaseToken;
    }

    public static class Builder {
        private String purchaseToken;

        /** The purchase token. */
        public Builder b(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public f_2 a() {
            return new f_2(purchaseToken);
        }
    }
}
