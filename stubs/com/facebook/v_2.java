// Stand-in for the Facebook SDK's exception (com.facebook.v_2), handed to the login callback
// when the login screen reports an error.
package com.facebook;

public class v_2 extends RuntimeException {
    public v_2(String message) {
        super(message);
    }
}
