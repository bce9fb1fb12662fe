// Stand-in for the Facebook SDK's FacebookException, handed to the login callback
// when the login screen reports an error.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
