// Stand-in for Google Play Billing's Purchase: one bought item as the store reports it
// (order id that also serves as the purchase token, original JSON, purchase state).
package com.android.billingclient.api;

public class Purchase {
    private final String orderId;
    private final String originalJson;
    private final int purchaseState;

    /** purchaseState: 1 purchased, 2 pending. */
    public Purchase(String orderId, String originalJson, int purchaseState) {
        this.orderId = orderId;
        this.originalJson = originalJson;
        this.purchaseState = purchaseState;
    }

    /** The original JSON of the purchase. */
    public String a() {
        return originalJson;
    }

    /** The purchase state: 1 purchased, 2 pending. */
    public int c() {
        return purchaseState;
    }

    /** The order id, also used as the purchase token. */
    public String d() {
        return orderId;
    }
}
