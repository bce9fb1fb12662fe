// Stand-in for Google Play services' status exception: a failed call and its status code.
package errors;

public class StatusException extends Exception {
    private final int statusCode;

    public StatusException(int statusCode, String reason) {
        super(statusCode + ": " + reason);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
