// Stand-in for Google Play Billing's BillingClientStateListener: hears of setup finishing
// and of the service disconnecting.
package j0;

public interface c_2 {
    /** Setup finished with this result. */
    void a(e_2 billingResult);

    /** The billing service disconnected. */
    void b();
}
