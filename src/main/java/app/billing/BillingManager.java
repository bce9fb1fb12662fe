/*
 * Runs an in-app purchase from store connection through server verification. startConnection
 * builds the billing client once with purchasesUpdatedListener and connects. Once connected, it
 * caches product details for SdkUtils.iapProductIds in productDetails and consumes any purchases
 * still on record. startPurchase stores the request, listener and activity, then asks the game
 * server to open a payment; if the server answers code 1, launchBillingFlow starts the store flow
 * from the cached details. Store results come back through purchasesUpdatedListener to
 * handlePurchase, which consumes the item and calls verifyIap; the server's answer goes to the
 * stored listener. startConnection must have finished its details query before a purchase, or
 * launchBillingFlow reports -1003.
 */
package app.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;

import http.ApiCallback;
import api.client.GameApiClient;

import j0.l_2;
import j0.m_2;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BillingManager {
    private Activity activity;
    private Context context;
    /**
     * Set by each startPurchase call. handlePurchase writes the OTP and verification code into it
     * before verifyIap sends it, so only one purchase can be in flight at a time.
     */
    private UserInfo purchaseRequest;
    /**
     * Null until startPurchase runs. The updates listener and the pending and other-state branches
     * of handlePurchase check for null before calling it.
     */
    private UserInfo.ResultListener purchaseListener;
    private j0.a_2 billingClient;
    /**
     * Stays null until the details query callback assigns it. While it is null, findProductDetails
     * returns null and launchBillingFlow fails with -1003.
     */
    private List productDetails = null;

    /**
     * A b() value of 0 with a non-null list hands each purchase to handlePurchase. Each listed
     * code is passed on to the listener unchanged with a fixed message. Any other value, for
     * example 6, is reported as -6. With no listener stored, failures are silently dropped.
     */
    private final j0.k_2 purchasesUpdatedListener = (billingResult, purchaseList) -> {
        if (billingResult.b() == 0 && purchaseList != null) {
            for (Purchase purchase : (List<Purchase>) purchaseList) {
                handlePurchase(purchase);
            }
        } else if (billingResult.b() == 1) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(1, "You have cancelled the transaction.", "");
        } else if (billingResult.b() == 2) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(2, "Error 2, SERVICE UNAVAILABLE on your device.", "");
        } else if (billingResult.b() == 3) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(3, "Error 3, BILLING_UNAVAILABLE on your device.", "");
        } else if (billingResult.b() == 4) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(4, "Error 4, ITEM_UNAVAILABLE on your product.", "");
        } else if (billingResult.b() == 5) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(5, "Error 5, DEVELOPER_ERROR.", "");
        } else if (billingResult.b() == 7) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(7, "Error 7, ITEM_ALREADY_OWNED on your product.", "");
        } else if (billingResult.b() == 8) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(8, "Error 8, ITEM_NOT_OWNED on your product.", "");
        } else if (billingResult.b() == -1) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(-1, "Error -1, SERVICE DISCONNECTED on your device.", "");
        } else if (billingResult.b() == -2) {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(-2, "Error -2, FEATURE_NOT_SUPPORTED on your device.", "");
        } else {
            if (purchaseListener == null) return;
            purchaseListener.onFailure(-6, "Error -6, ProductID invalid on Google Play.", "");
        }

    };

    /**
     * Branches on the purchase's c() value. A value of 1 consumes and then verifies the purchase.
     * A value of 2 reports pending as -7. Anything else reports -1003 with iapFailMsg3. A null
     * purchase is only logged.
     */
    private void handlePurchase(Purchase purchase) {
        String message;

        if (purchase != null) {
            if (purchase.c() == 1) {

                try {
                    String signedJson = purchase.a();
                    String orderId = purchase.d();
                    //consume item
                    j0.f_2 consumeParams =
                            j0.f_2.b().b(orderId).a();
                    //call to server to consume item
                    billingClient.a(consumeParams, consumeListener);

                    // The consume request has already been sent, and its outcome is only logged by
                    // consumeListener. The request then carries the d() value as the OTP and the
                    // a() value as the verification code for the server.
                    purchaseRequest.setOtp(orderId);
                    purchaseRequest.setVerificationCode(signedJson);
                    verifyIap(context);
                } catch (Exception e) {
                    // Nothing is sent to the listener here, so the caller gets no result for this
                    // purchase.
                    Log.d("IAP_Tag", "exception not call verifyIAP");
                    e.printStackTrace();
                }
            } else  if (purchase.c() == 2){
                // Code -7 tells the caller the purchase has not completed yet.
                if(purchaseListener !=null) purchaseListener.onFailure(-7, "Your transaction is pending.", "");
            }else {
                message = Translations.iapFailMsg3;
                if(purchaseListener !=null) purchaseListener.onFailure(-1003,message, "");
            }
        } else {
            Log.d("IAP_Tag", "Purchase is null");
        }
    }

    /**
     * Logs only; no caller is told whether the consume worked.
     */
    private final j0.g_2 consumeListener = (billingResult, outToken) -> Log.d(
            "IAP_Tag", billingResult.b() == 0 ? "renew item success!" : "renew item fail!");

    /**
     * Looks up the cached details using the value from purchaseRequest.getAccountId(). It then
     * fails with -1002 when there is no client, or with -1003 when no details matched. Otherwise
     * it launches the flow for a single product.
     */
    private void launchBillingFlow(String productId) {
        j0.h_2 productDetail = findProductDetails(purchaseRequest.getAccountId());
        String message;
        // The lookup above only reads the cache, so running it before this check has no side
        // effects.
        if (billingClient == null) {
            message = Translations.iapFailMsg0;
            purchaseListener.onFailure(-1002,message, "");
            return;
        }
        if (productDetail != null) {
            // The flow parameters take a list, but only one product is ever placed in it.
            List productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(
                            j0.d_2.b_2.a().b(productDetail).a());
            j0.d_2 billingFlowParams =
                    j0.d_2.a()
                            .b(productDetailsParamsList)
                            .a();
            billingClient.d(activity, billingFlowParams);
        } else {
            message = Translations.iapFailMsg1;
            purchaseListener.onFailure(-1003,message, "");
        }
    }

    /**
     * Sends the filled purchaseRequest to the server. A transport failure becomes 404 with
     * connectFailMsg. A parsed reply with code 1 calls onSuccess with iapSuccessMsg, and any other
     * code is forwarded along with the server's msg. An exception while sending becomes -1008.
     */
    private void verifyIap(final Context context){
        String message;
        try {
            ApiCallback callback = new ApiCallback() {
                @Override
                public void onFailure(int i, String result) {
                    String message = Translations.connectFailMsg;
                    purchaseListener.onFailure( 404, message,"");
                }

                @Override
                public void onSuccess(int i, String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        // "msg" is read before code is checked. A reply of {"code":1} with no msg
                        // therefore throws JSONException and ends as -99, not success.
                        String msg = json.getString("msg");
                        if(code==1){
                            String message = Translations.iapSuccessMsg;
                            purchaseListener.onSuccess(message);
                        } else {
                            purchaseListener.onFailure( code, msg, "");
                        }
                    } catch (JSONException e) {
                        String message = Translations.connectFailMsg;
                        purchaseListener.onFailure( -99, message,"");
                    }
                }
                @Override
                public void onLoading(int i) { }
            };

            GameApiClient client = new GameApiClient();
            client.verifyPayment(context, purchaseRequest, callback);

        } catch (Exception e) {
            message = Translations.iapFailMsg5 + e.getLocalizedMessage();
            // This is the only failure that passes the OTP as the third argument, so the caller
            // can tie the error to the order.
            purchaseListener.onFailure( -1008, message, purchaseRequest.getOtp());
        }
    }

    /**
     * Builds one "inapp" product entry per id and queries them all in one call. A null or empty
     * list only logs and leaves the cache unchanged.
     */
    private void queryProductDetails(List productIds) {
        if (productIds == null || productIds.size() == 0) {
            Log.d("IAP_Tag", "List product_ids is empty, please check in game_info.properties");
            return;
        }
        List productList = new ArrayList();
        Iterator iterator = productIds.iterator();

        while (iterator.hasNext()) {
            String productId = (String) iterator.next();
            productList.add(l_2.b_2.a().b(productId).c("inapp").a());
        }

        l_2 queryProductDetailsParams =
                l_2.a().b(productList).a();
        if (billingClient != null) {

            // The callback assigns the returned list without looking at billingResult, so each
            // query replaces the whole cache.
            billingClient.f(queryProductDetailsParams,
                    (billingResult, productDetailsList) -> productDetails = productDetailsList
            );

        } else {
            Log.d("IAP_Tag", "BillingClient is null");
        }
    }

    /**
     * Scans the cache in order and returns the first entry whose b() matches productId ignoring
     * case. For example, with "gem_10" and "Gem_50" cached, the key "GEM_50" returns the second
     * entry. If the cache is exhausted, it returns null. Any exception during the scan is printed
     * and also yields null.
     */
    private j0.h_2 findProductDetails(String productId) {
        try {
            if (productDetails != null) {
                Iterator iterator = productDetails.iterator();

                j0.h_2 productDetail;
                do {
                    if (!iterator.hasNext()) {
                        return null;
                    }

                    productDetail = (j0.h_2) iterator.next();
                } while(!productDetail.b().equalsIgnoreCase(productId));
                return productDetail;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public void endConnection() {
        // b() is called only when the client exists and c() is true. The client reference is kept,
        // so a later startConnection reuses it and connects again.
        if (this.billingClient != null && this.billingClient.c()) {
            this.billingClient.b();
        }

    }

    /**
     * Overwrites the shared request, listener and activity on every call. The listener is stored
     * first, so a null request, which throws at getAccountId, is still reported as -1004.
     */
    public void startPurchase(Activity activity, UserInfo request, UserInfo.ResultListener listener) {
        String errorMessage;
        try {
            this.purchaseRequest = request;
            this.purchaseListener = listener;
            this.context = activity;
            this.activity = activity;
            String uid = this.purchaseRequest.getAccountId();
            String appRoleId = this.purchaseRequest.getAccountName();
            String accessToken = this.purchaseRequest.getToken();
            String email = this.purchaseRequest.getEmail();
            String phone = this.purchaseRequest.getPhone();
            String avatar = this.purchaseRequest.getAvatarUrl();
            String nickname = this.purchaseRequest.getNickname();

            // Only the token and nickname are URL-encoded, and only when non-empty; for example,
            // "a b" is sent as "a+b". The other fields go out raw.
            if (accessToken != null && accessToken.length() > 0) {
                accessToken = URLEncoder.encode(accessToken, "UTF-8");
            }

            if (nickname != null && nickname.length() > 0) {
                nickname = URLEncoder.encode(nickname, "UTF-8");
            }

            ApiCallback callback = new ApiCallback() {
                @Override
                public void onFailure(int i, String result) {
                    String message = Translations.connectFailMsg;
                    purchaseListener.onFailure( 404, message, "");
                }

                @Override
                public void onSuccess(int i, String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        int code = json.getInt("code");
                        if(code==1){
                            launchBillingFlow("");
                        } else {
                            // Unlike verifyIap, msg is read here only for non-1 codes, so
                            // {"code":1} alone is enough to launch the flow.
                            String msg = json.getString("msg");
                            purchaseListener.onFailure( code, msg, "");
                        }
                    } catch (JSONException e) {
                        String message = Translations.connectFailMsg;
                        purchaseListener.onFailure( -99, message,"");
                    }
                }
                @Override
                public void onLoading(int i) { }
            };

            GameApiClient client = new GameApiClient();
            client.initPayment(activity, uid,appRoleId,accessToken,email,phone,avatar,nickname, callback);

        } catch (Exception e) {
            errorMessage = Translations.iapFailMsg4 + e.getLocalizedMessage();
            purchaseListener.onFailure(-1004, errorMessage, "");
        }

    }

    /**
     * Creates the client only when none exists and connects only when c() is false, so repeated
     * calls are cheap.
     */
    public void startConnection(final Context context) {
        try {
            if (billingClient == null) {
                billingClient = j0.a_2.e(context)
                        .c(purchasesUpdatedListener)
                        .b()
                        .a();
            }
            if (!billingClient.c()) {
                billingClient.h(new j0.c_2() {
                    @Override
                    public void a(j0.e_2 billingResult) {
                        int billingResponseCode = billingResult.b();
                        if(billingResponseCode == 0) {
                            // Product details are fetched only after a result of 0, so the cache
                            // stays empty when the connection fails.
                            queryProductDetails(SdkUtils.iapProductIds);
                        } else {
                            Log.d("IAP_Tag", billingResult.a());
                        }
                        // Runs whatever the connection result is. queryPurchases itself only
                        // checks that the client exists.
                        queryPurchases(); //query items that need to consume
                    }
                    @Override
                    public void b() {
                        // Reconnects by calling this method again with the same context, which
                        // reuses the existing client.
                        startConnection(context);
                    }
                });
            }
        } catch (Exception e) {
            String message = e.getMessage();
            // Some exceptions carry no message, so a fixed text is logged instead.
            if (message == null) {
                message = "BillingClient does not available on your device.";
            }
            Log.d("IAP_Tag", message);
        }

    }

    /**
     * Asks for "inapp" purchases and, on a b() of 0, sends a consume for each one keyed by its d()
     * value. Outcomes are only logged by consumeListener, and none of these purchases go through
     * verifyIap.
     */
    public void queryPurchases() {
        if (billingClient == null) {
            return;
        }
        billingClient.g(
                m_2.a()
                        .b("inapp")
                        .a(), (billingResult, list) -> {
                    if (billingResult.b() == 0) {
                        for (Purchase purchase : (List<Purchase>) list) {
                            //consume item
                            j0.f_2 consumeParams =
                                    j0.f_2.b()
                                            .b(purchase.d())
                                            .a();
                            //call to server to consume item
                            billingClient.a(consumeParams, consumeListener);
                        }
                    }
                }
            );
    }
}
