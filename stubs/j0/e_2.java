// Stand-in for Google Play Billing's BillingResult: a response code and its debug message.
package j0;

public class e_2 {
    private final int responseCode;
    private final String debugMessage;

    e_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }

    /** The response code (0 OK, 1 user cancelled, -1 service disconnected, ...). */
    public int b() {
        return responseCode;
    }
}
