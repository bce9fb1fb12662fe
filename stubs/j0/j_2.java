// Stand-in for Google Play Billing's PurchasesResponseListener: hears the purchases the user
// owns.
package j0;

import com.android.billingclient.api.Purchase;

import java.util.List;

public interface j_2 {
    void a(e_2 billingResult, List<Purchase> purchases);
}
