// Stand-in for Google Play Billing's PurchasesUpdatedListener: hears the outcome of a
// purchase flow (the list is null unless the code is 0).
package j0;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface k_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
