// Stand-in for the Facebook SDK's FacebookRequestError, as returned by GraphResponse.getError().
package com.facebook;

public class FacebookRequestError {
    private final String message;

    FacebookRequestError(String message) {
        this.message = message;
    }

    /**
     * The error message.
     */
    public String getErrorMessage() {
        return message;
    }
}
