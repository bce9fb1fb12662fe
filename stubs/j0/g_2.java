// Stand-in for Google Play Billing's ConsumeResponseListener: hears the outcome of a consume
// together with the purchase token it was asked for.
package j0;

public interface g_2 {
    void a(e_2 billingResult, String purchaseToken);
}
