// Stand-in for the Facebook SDK's LoginResult, handed to FacebookCallback.onSuccess after a
// successful login; the token it made current is AccessToken.getCurrentAccessToken().
package com.facebook.login;

public class LoginResult {
}
