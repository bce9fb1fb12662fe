// Stand-in for Google Play Billing's BillingClient: an unpaid store that connects, describes
// the products asked for, and cancels every purchase flow unless a test queued a purchase.
package j0;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class a_2 {
    private static Purchase nextFlowPurchase;

    private final k_2 purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Purchase> owned = new ArrayList<>();
    private boolean connected;

    private a_2(k_2 purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder e(Context context) {
        return new Builder();
    }

    /**
     * Test hook: the next purchase flow launched by any client reports code 0 with this purchase
     * instead of the cancel. The purchase then counts as owned by that client until consumed.
     */
    public static synchronized void deliverOnNextFlow(Purchase purchase) {
        nextFlowPurchase = purchase;
    }

    private static synchronized Purchase takeNextFlowPurchase() {
        Purchase purchase = nextFlowPurchase;
        nextFlowPurchase = null;
        return purchase;
    }

    /** Connects and reports code 0 to the listener. */
    public void h(c_2 listener) {
        synchronized (this) {
            connected = true;
        }
        post(() -> listener.a(new e_2(0, "")));
    }

    /** Whether the client is connected. */
    public synchronized boolean c() {
        return connected;
    }

    /** Ends the connection. */
    public synchronized void b() {
        connected = false;
    }

    /** Answers with one product details per product asked for. */
    public void f(l_2 params, i_2 listener) {
        if (!c()) {
            post(() -> listener.a(disconnected(), new ArrayList<>()));
            return;
        }
        List<h_2> details = new ArrayList<>();
        for (l_2.b_2 product : params.products()) {
            details.add(new h_2(product.productId()));
        }
        post(() -> listener.a(new e_2(0, ""), details));
    }

    /**
     * Launches the purchase flow. The store takes no payment, so the user always cancels (code 1,
     * null list) unless a test queued a purchase with deliverOnNextFlow.
     */
    public void d(Activity activity, d_2 params) {
        if (!c()) {
            post(() -> purchasesUpdatedListener.a(disconnected(), null));
            return;
        }
        Purchase purchase = takeNextFlowPurchase();
        if (purchase == null) {
            post(() -> purchasesUpdatedListener.a(new e_2(1, "User canceled"), null));
            return;
        }
        synchronized (this) {
            owned.add(purchase);
        }
        List<Purchase> delivered = Collections.singletonList(purchase);
        post(() -> purchasesUpdatedListener.a(new e_2(0, ""), delivered));
    }

    /** Lists the owned purchases of the type asked for (only "inapp" items are ever owned). */
    public void g(m_2 params, j_2 listener) {
        if (!c()) {
            post(() -> listener.a(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> purchases = new ArrayList<>();
        if ("inapp".equals(params.productType())) {
            synchronized (this) {
                purchases.addAll(owned);
            }
        }
        post(() -> listener.a(new e_2(0, ""), purchases));
    }

    /** Consumes the owned purchase with the token: code 0, or 8 when no such item is owned. */
    public void a(f_2 params, g_2 listener) {
        String token = params.purchaseToken();
        if (!c()) {
            post(() -> listener.a(disconnected(), token));
            return;
        }
        boolean removed = false;
        synchronized (this) {
            Iterator<Purchase> iterator = owned.iterator();
            while (iterator.hasNext()) {
                if (token.equals(iterator.next().d())) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
        }
        e_2 result = removed ? new e_2(0, "") : new e_2(8, "Item not owned");
        post(() -> listener.a(result, token));
    }

    private static e_2 disconnected() {
        return new e_2(-1, "Service disconnected");
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static class Builder {
        private k_2 listener;

        /** The listener that hears every purchase flow's outcome. */
        public Builder c(k_2 listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases. */
        public Builder b() {
            return this;
        }

        public a_2 a() {
            return new a_2(listener);
        }
    }
}
