// Stands in for the game portal server (api.gameportal.example), which is not available here.
// An in-memory HTTP server on 127.0.0.1 that answers the requests GameApiClient makes, with only
// the fields the SDK's callers read. Point GameApiClient.baseUrl and secondaryBaseUrl at url().
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Every answer is HTTP 200 with {"code":..,"msg":..} and, on success, "data". Code 1 is success;
 * refusals use the codes below. Unknown paths and non-POST requests get HTTP 404.
 */
public class PortalServer {
    public static final int OK = 1;
    public static final int MISSING_FIELD = 2;
    public static final int NAME_TAKEN = 3;
    public static final int WRONG_PASSWORD = 4;
    public static final int UNKNOWN_USER = 5;
    public static final int INVALID_TOKEN = 6;
    public static final int NOT_GUEST = 7;

    private static class Account {
        final String userId;
        String username;
        String password;
        String email;
        boolean guest;
        String lastSignIn;
        String lastLoginMsg;

        Account(String userId, String username, String password, String email, boolean guest) {
            this.userId = userId;
            this.username = username;
            this.password = password;
            this.email = email;
            this.guest = guest;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> byName = new ConcurrentHashMap<>();
    private final Map<String, Account> byToken = new ConcurrentHashMap<>();
    private final Map<String, Account> byDevice = new ConcurrentHashMap<>();
    private final Map<String, Account> byFacebook = new ConcurrentHashMap<>();
    private final Map<String, Account> byGoogle = new ConcurrentHashMap<>();
    private int nextUserId = 100001;

    private PortalServer(HttpServer server) {
        this.server = server;
    }

    public static PortalServer start() {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            PortalServer portal = new PortalServer(http);
            http.createContext("/", portal::handle);
            http.start();
            return portal;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot start the portal stand-in", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject answer = null;
            if ("POST".equals(exchange.getRequestMethod())) {
                String token = exchange.getRequestHeaders().getFirst("deviceid");
                answer = answer(exchange.getRequestURI().getPath(), token == null ? "" : token,
                        parse(readAll(exchange.getRequestBody())));
            }
            byte[] bytes = (answer == null ? "Not found" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type",
                    answer == null ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /** Returns the JSON answer for a path, or null when the path is unknown. */
    private synchronized JSONObject answer(String path, String headerToken, JSONObject body) {
        switch (path) {
            case "/account/signup":
                return signUp(body);
            case "/account/signin":
                return signIn(body);
            case "/account/guest":
                return guest(body);
            case "/account/profile":
                return profile(headerToken);
            case "/account/forgotpass":
                return forgotPassword(body);
            case "/account/linkaccount":
                return linkAccount(headerToken, body);
            case "/account/signinFB":
                return socialSignIn(byFacebook, body.optString("fbid"), "fb_", body);
            case "/account/signinGG":
                return socialSignIn(byGoogle, body.optString("ggid"), "gg_", body);
            case "/pay/init":
                return payment(headerToken, "Payment initialised for order " + body.optString("orderid"));
            case "/pay/verify":
                return payment(headerToken, "Payment verified for order " + body.optString("orderid"));
            default:
                return null;
        }
    }

    private JSONObject signUp(JSONObject body) {
        String username = body.optString("username");
        String password = body.optString("password");
        JSONObject refusal = refuseNewName(username, password);
        if (refusal != null) {
            return refusal;
        }
        Account account = newAccount(username, password, body.optString("email"), false);
        JSONObject data = tokenData(account);
        put(data, "userid", account.userId);
        return success("Account created", data);
    }

    private JSONObject signIn(JSONObject body) {
        Account account = byName.get(body.optString("username"));
        if (account == null || account.guest || account.password == null) {
            return reply(UNKNOWN_USER, "Unknown username");
        }
        if (!account.password.equals(body.optString("password"))) {
            return reply(WRONG_PASSWORD, "Wrong password");
        }
        return success("Signed in", tokenData(account));
    }

    private JSONObject guest(JSONObject body) {
        String deviceId = body.optString("deviceid");
        if (deviceId.isEmpty()) {
            return reply(MISSING_FIELD, "deviceid is required");
        }
        Account account = byDevice.get(deviceId);
        if (account == null) {
            account = newAccount(freeName("guest_"), null, "", true);
            byDevice.put(deviceId, account);
        }
        return success("Signed in as guest", tokenData(account));
    }

    private JSONObject profile(String token) {
        Account account = byToken.get(token);
        if (account == null) {
            return reply(INVALID_TOKEN, "Invalid or expired access token");
        }
        JSONObject data = new JSONObject();
        put(data, "userid", account.userId);
        put(data, "username", account.username);
        put(data, "isguest", account.guest);
        put(data, "lastloginmsg", account.lastLoginMsg);
        return success("OK", data);
    }

    private JSONObject forgotPassword(JSONObject body) {
        Account account = byName.get(body.optString("username"));
        if (account == null || account.guest) {
            return reply(UNKNOWN_USER, "Unknown username");
        }
        String to = account.email == null || account.email.isEmpty() ? "the account's email" : account.email;
        return success("A password reset mail was sent to " + to, null);
    }

    private JSONObject linkAccount(String headerToken, JSONObject body) {
        String token = headerToken.isEmpty() ? body.optString("accesstoken") : headerToken;
        Account account = byToken.get(token);
        if (account == null) {
            return reply(INVALID_TOKEN, "Invalid or expired access token");
        }
        if (!account.guest) {
            return reply(NOT_GUEST, "This account is already linked");
        }
        String username = body.optString("username");
        String password = body.optString("password");
        JSONObject refusal = refuseNewName(username, password);
        if (refusal != null) {
            return refusal;
        }
        byName.remove(account.username);
        account.username = username;
        account.password = password;
        account.email = body.optString("email");
        account.guest = false;
        byName.put(username, account);
        return success("Account linked to " + username, null);
    }

    /** The refusal of a new account name and password, or null when both can be taken. */
    private JSONObject refuseNewName(String username, String password) {
        if (username.isEmpty() || password.isEmpty()) {
            return reply(MISSING_FIELD, "Username and password are required");
        }
        if (byName.containsKey(username)) {
            return reply(NAME_TAKEN, "Username " + username + " is already taken");
        }
        return null;
    }

    private JSONObject socialSignIn(Map<String, Account> accounts, String id, String prefix, JSONObject body) {
        if (id.isEmpty()) {
            return reply(MISSING_FIELD, "Account id is required");
        }
        Account account = accounts.get(id);
        if (account == null) {
            account = newAccount(freeName(prefix), null, body.optString("email"), false);
            accounts.put(id, account);
        }
        return success("Signed in", tokenData(account));
    }

    private JSONObject payment(String token, String msg) {
        if (!byToken.containsKey(token)) {
            return reply(INVALID_TOKEN, "Invalid or expired access token");
        }
        return success(msg, null);
    }

    private Account newAccount(String username, String password, String email, boolean guest) {
        Account account = new Account(String.valueOf(nextUserId++), username, password, email, guest);
        byName.put(username, account);
        return account;
    }

    private String freeName(String prefix) {
        String name = prefix + nextUserId;
        while (byName.containsKey(name)) {
            name = prefix + UUID.randomUUID().toString().substring(0, 8);
        }
        return name;
    }

    /** Issues a new access token and returns {"access_token": token}. */
    private JSONObject tokenData(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        byToken.put(token, account);
        account.lastLoginMsg = account.lastSignIn == null ? "Welcome! This is your first sign-in" : "Last sign-in: " + account.lastSignIn;
        account.lastSignIn = Instant.now().toString();
        JSONObject data = new JSONObject();
        put(data, "access_token", token);
        return data;
    }

    private static JSONObject success(String msg, JSONObject data) {
        JSONObject answer = reply(OK, msg);
        put(answer, "data", data == null ? new JSONObject() : data);
        return answer;
    }

    private static JSONObject reply(int code, String msg) {
        JSONObject answer = new JSONObject();
        put(answer, "code", code);
        put(answer, "msg", msg);
        return answer;
    }

    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject parse(String text) {
        try {
            return text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toString(StandardCharsets.UTF_8);
    }
}
