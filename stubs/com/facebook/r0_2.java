// Stand-in for the Facebook SDK's graph response (com.facebook.r0_2).
package com.facebook;

public class r0_2 {
    private final RequestError error;

    r0_2(RequestError error) {
        this.error = error;
    }

    /**
     * The error, or null when the request succeeded.
     */
    public RequestError b() {
        return error;
    }
}
