/*
 * Sends the SDK's account and payment calls as signed JSON requests through HttpRequestTask, with
 * one public method per endpoint. Each public method appends a path to baseUrl (account calls) or
 * secondaryBaseUrl (payment calls) and builds the body with a matching private JSON helper. It
 * then signs the request with an MD5 hash of the client id, a fresh timestamp, optionally the
 * access token, a fixed secret string and the client key. The client id, timestamp, hash, SDK
 * language and token go into headers before the task sends the body and reports to the callback.
 * All shared values are read from static SdkUtils state at call time, so each call reflects
 * whatever SdkUtils holds at that moment.
 */
package api.client;

import http.ApiCallback;
import http.HttpRequestTask;

import app.billing.SdkUtils;
import app.billing.UserInfo;

import android.content.Context;

import org.json.JSONObject;

public class GameApiClient {
    /**
     * Prefix for every /account/ endpoint; public, static and mutable, so reassigning it redirects
     * all later calls from every instance.
     */
    public static String baseUrl = "https://api.gameportal.example";
    /**
     * Prefix for the /pay/ endpoints only; it starts equal to baseUrl but can be changed
     * independently of it.
     */
    public static String secondaryBaseUrl = "https://api.gameportal.example";

    /**
     * Signed with the token-including hash layout, and the body is built from the Context so the
     * app signature can be read.
     */
    public void fetchProfile(Context context, ApiCallback callback) {
        try {
            String url = baseUrl + "/account/profile";
            String jsonBody = profileJson(context);
            String cid = SdkUtils.clientId;
            // The timestamp is read once and reused for both the hash and the header, so the two
            // always carry the same value.
            String timestamp = SdkUtils.getTimestamp();
            String accessToken = SdkUtils.getAccessToken();
            // Calls tied to the current user put the access token between timestamp and secret,
            // while the unauthenticated calls below omit it, so the two hash layouts differ.
            String hashInput = cid + timestamp + accessToken + "YOUR_API_SECRET" + SdkUtils.clientKey;
            String hash = SdkUtils.hashMd5(hashInput);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(cid, timestamp, hash, lang, accessToken);
            task.sendRequest(0, url, jsonBody);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void verifyPayment(Context context, UserInfo otpInfo, ApiCallback callback) {
        try {
            String apiUrl = secondaryBaseUrl + "/pay/verify";
            String sessionKey = otpInfo.getSessionKey();
            // The arguments are positional, so the account name fills orderId, the account id
            // fills accountId, the OTP fills iapResponse and the verification code fills
            // transactionId.
            String payload = payVerifyJson(context, otpInfo.getAccountName(), sessionKey, otpInfo.getAccountId(), otpInfo.getOtp(), otpInfo.getVerificationCode());

            String cid = SdkUtils.clientId;
            String timestamp = SdkUtils.getTimestamp();
            String accessToken = SdkUtils.getAccessToken();
            // This uses the same token-including layout as fetchProfile, initPayment and
            // linkAccount.
            String rawSecret = cid + timestamp + accessToken + "YOUR_API_SECRET" + SdkUtils.clientKey;
            String signature = SdkUtils.hashMd5(rawSecret);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(cid, timestamp, signature, lang, accessToken);
            task.sendRequest(0, apiUrl, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order fields pass unchanged into the body, which carries its own signature on top of the
     * header hash.
     */
    public void initPayment(Context context, String productId, String orderId, String orderInfo, String amount, String server, String character, String extraInfo, ApiCallback callback) {
        try {
            String endpoint = secondaryBaseUrl + "/pay/init";
            String payload = payInitJson(context, productId, orderId, orderInfo, amount, server, character, extraInfo);

            String cid = SdkUtils.clientId;
            String timestamp = SdkUtils.getTimestamp();
            String accessToken = SdkUtils.getAccessToken();
            // This is the same hash as the other token calls, inlined; the body signature from
            // payInitJson is independent of it.
            String signature = SdkUtils.hashMd5(cid + timestamp + accessToken + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(cid, timestamp, signature, lang, accessToken);
            task.sendRequest(0, endpoint, payload);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unauthenticated call: the hash is MD5 of clientId + timestamp + secret + clientKey, and the
     * token header slot gets an empty string.
     */
    public void guestLogin(String deviceId, ApiCallback callback) {
        try {
            String endpoint = baseUrl + "/account/guest";
            String body = guestJson(deviceId);
            String cid = SdkUtils.clientId;
            String ut = SdkUtils.getTimestamp();
            String signature = SdkUtils.hashMd5(cid + ut + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(cid, ut, signature, lang, "");
            task.sendRequest(0, endpoint, body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unauthenticated layout, the same as guestLogin; the username and device id go only into the
     * body.
     */
    public void forgotPassword(String username, String deviceId, ApiCallback callback) {
        try {
            String url = baseUrl + "/account/forgotpass";
            String postData = forgotPasswordJson(username, deviceId);
            String clientId = SdkUtils.clientId;
            String timestamp = SdkUtils.getTimestamp();
            String hash = SdkUtils.hashMd5(clientId + timestamp + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(clientId, timestamp, hash, lang, "");
            task.sendRequest(0, url, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unauthenticated layout; the password travels in the JSON body built by signInJson.
     */
    public void signIn(String user, String pass, String devId, ApiCallback callback) {
        try {
            String api = baseUrl + "/account/signin";
            String postData = signInJson(user, pass, devId);
            String clientId = SdkUtils.clientId;
            String timestamp = SdkUtils.getTimestamp();
            String securityHash = SdkUtils.hashMd5(clientId + timestamp + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(clientId, timestamp, securityHash, lang, "");
            task.sendRequest(0, api, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Signed with the token layout, and linkAccountJson also puts the same token into the body, so
     * both must come from the same SdkUtils state.
     */
    public void linkAccount(String user, String pass, String email, String id, ApiCallback callback) {
        try {
            String api = baseUrl + "/account/linkaccount";
            String postData = linkAccountJson(user, pass, email, id);
            String clientId = SdkUtils.clientId;
            String ts = SdkUtils.getTimestamp();
            String accessToken = SdkUtils.getAccessToken();
            String hash = SdkUtils.hashMd5(clientId + ts + accessToken + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(clientId, ts, hash, lang, accessToken);
            task.sendRequest(0, api, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id argument becomes the body's deviceid field; signing uses the unauthenticated layout.
     */
    public void signInWithGoogle(String googleId, String email, String id, ApiCallback callback) {
        try {
            String api = baseUrl + "/account/signinGG";
            String postData = googleSignInJson(googleId, email, id);
            String cid = SdkUtils.clientId;
            String ts = SdkUtils.getTimestamp();
            String hash = SdkUtils.hashMd5(cid + ts + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(cid, ts, hash, lang, "");
            task.sendRequest(0, api, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The id argument becomes deviceid in the body; fbToken is sent as given in the body, not in
     * the headers.
     */
    public void signInWithFacebook(String fbId, String fbToken, String email, String id, ApiCallback callback) {
        try {
            String api = baseUrl + "/account/signinFB";
            String postData = facebookSignInJson(fbId, fbToken, email, id);
            String clientId = SdkUtils.clientId;
            String ts = SdkUtils.getTimestamp();
            String hash = SdkUtils.hashMd5(clientId + ts + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(clientId, ts, hash, lang, "");
            task.sendRequest(0, api, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The argument order is user, pass, id, email, and signUpJson takes the same order, so id
     * becomes deviceid and email stays email.
     */
    public void signUp(String user, String pass, String id, String email, ApiCallback callback) {
        try {
            String api = baseUrl + "/account/signup";
            String postData = signUpJson(user, pass, id, email);
            String clientId = SdkUtils.clientId;
            String ts = SdkUtils.getTimestamp();
            String hash = SdkUtils.hashMd5(clientId + ts + "YOUR_API_SECRET" + SdkUtils.clientKey);
            String lang = SdkUtils.sdkLanguage;

            HttpRequestTask task = new HttpRequestTask(callback);
            task.setHeaders(clientId, ts, hash, lang, "");
            task.sendRequest(0, api, postData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each JSON helper builds a fresh JSONObject; JSONObject.put with a null value drops that key,
     * so null inputs are simply absent, and an exception returns whatever keys were already added.
     */
    private String profileJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("clientid", SdkUtils.clientId);
            json.put("signapk", SdkUtils.getAppSignature(context));
            json.put("platform", SdkUtils.platform);
        } catch (Exception ignored) {}
        return json.toString();
    }

    private String payVerifyJson(Context context, String orderId, String sessionKey, String accountId, String iapResponse, String transactionId) {
        JSONObject json = new JSONObject();
        try {
            String cid = SdkUtils.clientId;
            // The body-level signature is MD5 of clientid + orderid + transactionid + clientKey
            // with no separators; with verifyPayment's mapping, that is the account name and the
            // verification code.
            String signature = SdkUtils.hashMd5(cid + orderId + transactionId + SdkUtils.clientKey);
            json.put("clientid", cid);
            json.put("orderid", orderId);
            json.put("transactionid", transactionId);
            json.put("iapresponsive", iapResponse);
            json.put("iapkey", SdkUtils.ggServiceEmail);
            json.put("signature", signature);
        } catch (Exception ignored) {}
        return json.toString();
    }

    private String payInitJson(Context context, String productId, String orderId, String orderInfo, String amount, String server, String character, String extraInfo) {
        JSONObject json = new JSONObject();
        try {
            String cid = SdkUtils.clientId;
            // The username comes from SdkUtils, not from the caller, so it is whatever user name
            // is stored when this runs.
            String userName = SdkUtils.getUserName();
            String pkg = SdkUtils.getPackageName(context);
            String devId = SdkUtils.resolveDeviceId(context);
            // The fields are joined without separators; for example cid "c", user "u", order "o1",
            // amount "5" and product "p" hash the string "cuo15pgoogle" followed by the client
            // key. The literal "google" matches the paymentmethod value sent below.
            String str = cid + userName + orderId + amount + productId + "google" + SdkUtils.clientKey;
            String hash = SdkUtils.hashMd5(str);
            
            json.put("username", userName);
            json.put("productid", productId);
            json.put("orderid", orderId);
            json.put("orderinfo", orderInfo);
            json.put("amount", amount);
            json.put("server", server);
            json.put("character", character);
            json.put("extrainfo", extraInfo);
            json.put("packagename", pkg);
            json.put("clientid", cid);
            json.put("deviceid", devId);
            json.put("device", SdkUtils.getDeviceModel());
            json.put("platform", SdkUtils.platform);
            json.put("paymentmethod", "google");
            json.put("signature", hash);
        } catch (Exception ignored) {}
        return json.toString();
    }

    private String guestJson(String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("clientid", SdkUtils.clientId);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
            json.put("platform", SdkUtils.platform);
        } catch (Exception e) {}
        return json.toString();
    }

    private String forgotPasswordJson(String username, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            // The recovery method is fixed to "email", and unlike the other account bodies this
            // one has no platform field.
            json.put("changepwdby", "email");
            json.put("clientid", SdkUtils.clientId);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
        } catch (Exception e) {}
        return json.toString();
    }

    private String googleSignInJson(String ggId, String email, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("ggid", ggId);
            json.put("email", email);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
            json.put("clientid", SdkUtils.clientId);
            json.put("platform", SdkUtils.platform);
        } catch (Exception e) {}
        return json.toString();
    }

    private String facebookSignInJson(String fbId, String fbToken, String email, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("fbid", fbId);
            json.put("fbtoken", fbToken);
            json.put("email", email);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
            json.put("clientid", SdkUtils.clientId);
            json.put("platform", SdkUtils.platform);
        } catch (Exception e) {}
        return json.toString();
    }

    private String signInJson(String username, String password, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("password", password);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
            json.put("clientid", SdkUtils.clientId);
            json.put("platform", SdkUtils.platform);
        } catch (Exception e) {}
        return json.toString();
    }

    private String linkAccountJson(String username, String password, String email, String deviceId) {
        JSONObject json = new JSONObject();
        try {
            // The token and the user id are read from SdkUtils at call time; this body has no
            // clientid or platform field.
            json.put("accesstoken", SdkUtils.getAccessToken());
            json.put("userid", SdkUtils.getUserId());
            json.put("username", username);
            json.put("password", password);
            json.put("email", email);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
        } catch (Exception e) {}
        return json.toString();
    }

    private String signUpJson(String username, String password, String deviceId, String email) {
        JSONObject json = new JSONObject();
        try {
            json.put("username", username);
            json.put("password", password);
            json.put("email", email);
            json.put("deviceid", deviceId);
            json.put("device", SdkUtils.getDeviceModel());
            json.put("clientid", SdkUtils.clientId);
            json.put("platform", SdkUtils.platform);
        } catch (Exception e) {}
        return json.toString();
    }
}
