// Stand-in for the Facebook SDK's LoginButton: a click starts
// the Facebook login screen for a result on the host Activity.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends View {
    /** Action of the login screen's Intent. */
    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    /** Request code the login screen is started with. */
    public static final int REQUEST_CODE = 6401;

    /** Sent to the login screen: the permissions asked for (ArrayList of String). */
    public static final String EXTRA_PERMISSIONS = "permissions";
    /** Sent to the login screen: the auth type, e.g. "rerequest" (String). */
    public static final String EXTRA_AUTH_TYPE = "auth_type";

    /** Result: the access token (String). */
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    /** Result: the user id (String). */
    public static final String EXTRA_ID = "id";
    /** Result: the user's name (String). */
    public static final String EXTRA_NAME = "name";
    /** Result: the user's email (String). */
    public static final String EXTRA_EMAIL = "email";
    /** Result: the token for business (String). */
    public static final String EXTRA_TOKEN_FOR_BUSINESS = "token_for_business";
    /** Result: an error message; when present the login failed (String). */
    public static final String EXTRA_ERROR = "error";

    private List<String> permissions = new ArrayList<>();
    private String authType;

    public LoginButton(Context context) {
        super(context);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoginScreen();
            }
        });
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions != null ? new ArrayList<>(permissions) : new ArrayList<String>();
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    /**
     * Login results that reach the manager are reported to the callback.
     */
    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) manager).registerLoginCallback(callback);
    }

    private void startLoginScreen() {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        if (authType != null) intent.putExtra(EXTRA_AUTH_TYPE, authType);
        hostActivity().startActivityForResult(intent, REQUEST_CODE);
    }

    private Activity hostActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        throw new FacebookException("The login button needs an Activity context");
    }
}
