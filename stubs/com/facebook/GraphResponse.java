// Stand-in for the Facebook SDK's GraphResponse.
package com.facebook;

public class GraphResponse {
    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    /**
     * The error, or null when the request succeeded.
     */
    public FacebookRequestError getError() {
        return error;
    }
}
