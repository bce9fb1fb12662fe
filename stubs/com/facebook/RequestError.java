// Stand-in for the Facebook SDK's graph request error, as returned by r0_2.b().
package com.facebook;

public class RequestError {
    private final String message;

    RequestError(String message) {
        this.message = message;
    }

    /**
     * The error message.
     */
    public String c() {
        return message;
    }
}
