/*
 * Builds and runs a login dialog whose whole view tree is made in code, offering username and
 * password sign-in plus Facebook, Google and guest entry. The constructor sizes the dialog from
 * the screen, builds the layout and registers this object as the click listener of every
 * interactive view, so onClick dispatches on the numeric view ids. On success every login path
 * stores the server's access_token in SdkUtils and PrefsStore and calls fetchUserProfile, which
 * saves the profile, dismisses this dialog and opens OfferDialog. Google and Facebook results
 * arrive at the host Activity, which must pass its onActivityResult calls to handleActivityResult.
 * showOrAutoLogin skips the dialog entirely when a token is already stored.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import http.ApiCallback;
import api.client.GameApiClient;
import app.analytics.AnalyticsHelper;
import app.analytics.ResourceIds;
import app.billing.PrefsStore;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import app.billing.Translations;
import com.google.android.gms.common.api.ApiException;

import java.io.IOException;
import java.util.Arrays;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;

/**
 * Acts as its own View.OnClickListener. Every interactive view registers this, and onClick tells
 * them apart only by getId(), so the ids assigned while building the layout must stay unique and
 * must match the switch cases.
 */
public class LoginDialog2 extends Dialog implements View.OnClickListener {
    /**
     * Used as the Context for every view, and also cast to Activity for runOnUiThread and
     * startActivityForResult. The dialog must therefore be created with an Activity, or those
     * paths throw ClassCastException.
     */
    private final Context context;
    /**
     * Passed to every dialog this one opens (OfferDialog, EmailInputDialog, LoginDialog3 and the
     * payment dialog). It receives onLoginFailed when a profile fetch after an explicit login
     * fails.
     */
    private final AnalyticsHelper.LoginCallback loginListener;

    /**
     * Pixel size of the dialog, set by computeDialogSize. buildLayout and createFormLayout derive
     * every other dimension from these two values.
     */
    private int dialogWidth;
    private int dialogHeight;
    /**
     * Display density read in computeDialogSize. scaleByDensity reads it, so text sizes come out
     * right only after computeDialogSize has run.
     */
    private float density;

    /**
     * Top of the view tree. It is set in buildLayout and passed to setContentView in the
     * constructor.
     */
    private LinearLayout rootLayout;

    /**
     * Layout metrics in pixels. buildLayout overwrites these defaults before createFormLayout or
     * any view reads them: baseUnit becomes one seventh of dialogHeight, and the others follow
     * from it or from dp conversions.
     */
    private int baseUnit = 30;
    private int spacing = 8;
    private int buttonHeight = 22;
    private int contentWidth = 100;
    private int horizontalPadding = 15;
    private int cornerRadius = 6;

    /**
     * Kept as fields because onClick reads the entered text and flips the password visibility
     * after the layout is built.
     */
    private EditText usernameField;
    private EditText passwordField;
    private ImageView passwordToggle;
    /**
     * Created in the constructor so that handleActivityResult can forward Facebook results to it.
     * The LoginButton is created lazily on the first Facebook login.
     */
    CallbackManager facebookCallbackManager = null;
    LoginButton facebookLoginButton = null;
    /**
     * Loaded from asset fonts in the constructor. regularTypeface is used only for the title;
     * semiBoldTypeface is used for the inputs, the button and all labels.
     */
    Typeface regularTypeface, semiBoldTypeface;

    /**
     * The order of steps matters here. The no-title feature must be requested before
     * setContentView, and computeDialogSize must run before buildLayout because the layout is
     * sized from dialogWidth, dialogHeight and density.
     */
    public LoginDialog2(Context ctx, AnalyticsHelper.LoginCallback loginCallback) {
        super(ctx);
        context = ctx;
        loginListener = loginCallback;
        regularTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Muli-Bold.ttf");
        semiBoldTypeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/Muli-SemiBold.ttf");
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // A white drawable at alpha 0 replaces the window background, so only rootLayout's rounded
        // background is visible around the content.
        Drawable transparentDrawable = new ColorDrawable(Color.WHITE);
        transparentDrawable.setAlpha(0);
        // requireNonNull throws NullPointerException if the dialog has no window.
        Objects.requireNonNull(getWindow()).setBackgroundDrawable(transparentDrawable);
        facebookCallbackManager = CallbackManager.Factory.create();
        // The constructor passes SdkConfig.screenWidth as the orientation argument and
        // SdkConfig.screenHeight as the screenSize argument.
        computeDialogSize(SdkConfig.screenWidth, SdkConfig.screenHeight);
        buildLayout();
        setContentView(rootLayout);

        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Consume the back key release so the dialog stays open
                if (keyCode != KeyEvent.KEYCODE_BACK) return false;
                return keyEvent.getAction() == KeyEvent.ACTION_UP;
            }
        });
        // Combined with the key listener above, neither a back press nor a touch outside cancels
        // the dialog. Within this class it closes only through the dismiss calls in onClick and
        // fetchUserProfile.
        setCanceledOnTouchOutside(false);
    }

    // Shrinks sizes on dense screens and enlarges them on low-density ones
    private double scaleByDensity(double value) {
        // Ranges are checked from the top down. Density 4 and up gives 0.4, 3 up to 4 gives 0.6, 2
        // up to 3 gives 1.0, 1.5 up to 2 gives 1.15, 1 up to 1.5 gives 1.35, and anything below 1
        // falls back to 1.0. For example, density 2.75 makes scaleByDensity(0.15) return 0.15, and
        // density 3.5 makes it return 0.09.
        double factor;
        if (density >= 4.0) factor = 0.4;
        else if (density >= 3.0 && density < 4.0) factor = 0.6;
        else if (density >= 2.0) factor = 1.0;
        else if (density >= 1.5 && density < 2.0) factor = 1.15;
        else if (density >= 1.0 && density < 1.5) factor = 1.35;
        else factor = 1.0;
        return value * factor;
    }

    /**
     * Builds the username row, the password row and the login button, stacked in a
     * dialogWidth-wide column of the given height. It reads baseUnit, spacing, horizontalPadding,
     * contentWidth, buttonHeight and cornerRadius, so buildLayout must set those first. It also
     * assigns usernameField, passwordField and passwordToggle, which onClick later uses.
     */
    private LinearLayout createFormLayout(int height) {
        LinearLayout formLayout = new LinearLayout(context);
        LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(dialogWidth, height);
        formLayout.setLayoutParams(formParams);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        try {
            // Splits the height into three equal rows after reserving three spacings, using
            // integer division. With height 532 and spacing 26, (532 - 78) / 3 = 151. Each input
            // row is then 151 - 13 = 138 pixels tall, and each icon is 151 / 3 = 50 pixels square.
            int rowHeight = (height - spacing * 3) / 3;
            // Text size in dip comes from baseUnit and the density factor. With baseUnit 152 at
            // density 3 this is 152 × 0.15 × 0.6 = 13.68 dip.
            float textSize = (float) (baseUnit * scaleByDensity(0.15));

            // Each bitmap is looked up in three places in turn, moving on only when the previous
            // lookup returned null. The order is a resource next to this class, then an app asset
            // with the same file name, then the Android resource id from ResourceIds.
            Bitmap bgBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_viewonly.png");
            if (bgBitmap == null) {
                bgBitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly.png");
            }
            if (bgBitmap == null) {
                bgBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgViewOnly);
            }

            // One drawable serves as the background of both input rows.
            BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), bgBitmap);
            RelativeLayout userRow = new RelativeLayout(context);
            // Each row is horizontalPadding narrower than the dialog on each side. Vertical
            // margins of spacing separate the rows from each other and from the button.
            LinearLayout.LayoutParams userRowParams = new LinearLayout.LayoutParams(dialogWidth - horizontalPadding * 2, rowHeight - spacing / 2);
            userRowParams.setMargins(0, 0, 0, spacing);
            userRow.setPadding(horizontalPadding / 2, 0, horizontalPadding / 2, 0);
            userRow.setLayoutParams(userRowParams);
            userRow.setBackground(bgDrawable);
            formLayout.addView(userRow);

            Bitmap userIconBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_user.png");
            if (userIconBitmap == null) {
                userIconBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_user.png");
            }
            if (userIconBitmap == null) {
                userIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcUser);
            }

            ImageView userIcon = new ImageView(context);
            // Ids 1 and 2 exist so the RIGHT_OF rules can place each field after its icon. onClick
            // does not handle them.
            userIcon.setId(1);
            RelativeLayout.LayoutParams userIconParams = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
            userIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            userIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            userIconParams.setMargins(0, 0, 0, 0);
            userIcon.setPadding(0, 0, 0, 0);
            userIcon.setLayoutParams(userIconParams);
            userIcon.setImageBitmap(userIconBitmap);
            userRow.addView(userIcon);

            usernameField = new EditText(context);
            // MATCH_PARENT combined with RIGHT_OF makes the field fill the rest of the row after
            // the icon.
            RelativeLayout.LayoutParams userFieldParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            userFieldParams.addRule(RelativeLayout.CENTER_VERTICAL);
            userFieldParams.addRule(RelativeLayout.RIGHT_OF, userIcon.getId());
            userFieldParams.setMargins(0, 0, 0, 0);
            usernameField.setLayoutParams(userFieldParams);
            usernameField.setPadding(horizontalPadding / 2, 0, 0, 0);
            usernameField.setHint(Translations.loginAccount);
            usernameField.setHintTextColor(Color.parseColor(SdkConfig.overlayColor));
            usernameField.setSingleLine(true);
            // Colour 0 is fully transparent, so the row's bitmap background shows through the
            // field.
            usernameField.setBackgroundColor(0);
            usernameField.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            usernameField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            usernameField.setTypeface(semiBoldTypeface);
            // IME_FLAG_NO_EXTRACT_UI stops the keyboard from switching to its full-screen editor,
            // as it often does in landscape, so the field stays visible inside the dialog.
            usernameField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            userRow.addView(usernameField);

            RelativeLayout passwordRow = new RelativeLayout(context);
            LinearLayout.LayoutParams passwordRowParams = new LinearLayout.LayoutParams(dialogWidth - horizontalPadding * 2, rowHeight - spacing / 2);
            passwordRowParams.setMargins(0, spacing, 0, spacing);
            passwordRow.setPadding(horizontalPadding / 2, 0, horizontalPadding / 2, 0);
            passwordRow.setBackground(bgDrawable);
            passwordRow.setLayoutParams(passwordRowParams);
            formLayout.addView(passwordRow);

            Bitmap passIconBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_pass.png");
            if (passIconBitmap == null) {
                passIconBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_pass.png");
            }
            if (passIconBitmap == null) {
                passIconBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcPass);
            }

            ImageView passIcon = new ImageView(context);
            passIcon.setId(2);
            RelativeLayout.LayoutParams passIconParams = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
            passIconParams.addRule(RelativeLayout.CENTER_VERTICAL);
            passIconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            passIconParams.setMargins(0, 0, 0, 0);
            passIcon.setPadding(0, 0, 0, 0);
            passIcon.setLayoutParams(passIconParams);
            passIcon.setImageBitmap(passIconBitmap);
            passwordRow.addView(passIcon);

            Bitmap eyeBitmap1 = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_eye.png");
            if (eyeBitmap1 == null) {
                eyeBitmap1 = SdkUtils.decodeAsset(getContext(), "sdk_ic_eye.png");
            }
            if (eyeBitmap1 == null) {
                eyeBitmap1 = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEye);
            }

            Bitmap eyeBitmap2 = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_eye_focus.png");
            if (eyeBitmap2 == null) {
                eyeBitmap2 = SdkUtils.decodeAsset(getContext(), "sdk_ic_eye_focus.png");
            }
            if (eyeBitmap2 == null) {
                eyeBitmap2 = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEyeFocus);
            }

            passwordToggle = new ImageView(context);
            // Id 3 is the onClick case that toggles password visibility. It is also the anchor for
            // the password field's LEFT_OF rule.
            passwordToggle.setId(3);
            RelativeLayout.LayoutParams passIconParams2 = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
            passIconParams2.addRule(RelativeLayout.CENTER_VERTICAL);
            passIconParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            passIconParams2.setMargins(0, 0, 0, 0);
            passwordToggle.setPadding(0, 0, 0, 0);
            passwordToggle.setLayoutParams(passIconParams2);

            Drawable eye1 = SdkUtils.toDrawable(context, eyeBitmap1);
            Drawable eye2 = SdkUtils.toDrawable(context, eyeBitmap2);
            // SdkUtils.buildStateListDrawable combines eye1 and eye2. The toggle's selected state,
            // flipped in onClick, is the only state this class changes on the view.
            Drawable eyeToggleDrawable = SdkUtils.buildStateListDrawable(eye1, eye2);

            passwordToggle.setImageDrawable(eyeToggleDrawable);
            passwordToggle.setOnClickListener(this);
            passwordRow.addView(passwordToggle);

            passwordField = new EditText(context);
            // onClick has no case for id 4.
            passwordField.setId(4);
            RelativeLayout.LayoutParams passFieldParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            passFieldParams.addRule(RelativeLayout.CENTER_VERTICAL);
            passFieldParams.addRule(RelativeLayout.RIGHT_OF, passIcon.getId());
            // The RIGHT_OF and LEFT_OF rules keep the field between the lock icon and the eye
            // toggle.
            passFieldParams.addRule(RelativeLayout.LEFT_OF, passwordToggle.getId());
            passFieldParams.setMargins(0, 0, 0, 0);
            passwordField.setLayoutParams(passFieldParams);
            passwordField.setPadding(horizontalPadding / 2, 0, 0, 0);
            passwordField.setHint(Translations.loginPassword);
            passwordField.setHintTextColor(Color.parseColor(SdkConfig.overlayColor));
            passwordField.setSingleLine(true);
            passwordField.setBackgroundColor(0);
            passwordField.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            passwordField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            passwordField.setTypeface(semiBoldTypeface);
            // The field starts masked. The input type only turns off suggestions, and the
            // PasswordTransformationMethod below hides the characters. The first tap on the eye
            // replaces the input type with the visible-password variation.
            passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            passwordRow.addView(passwordField);

            GradientDrawable buttonDrawable = new GradientDrawable();
            buttonDrawable.setShape(GradientDrawable.RECTANGLE);
            // cornerRadius is already in pixels, because buildLayout converted 6 dp before calling
            // this method.
            buttonDrawable.setCornerRadius(cornerRadius);
            buttonDrawable.setColor(Color.parseColor(SdkConfig.highlightColor));

            Button loginButton = new Button(context);
            // Id 5 sends a tap to the credential login case in onClick.
            loginButton.setId(5);
            // Sized contentWidth by buttonHeight, both set in buildLayout. With baseUnit 152 and
            // spacing 26, the button is 126 pixels tall.
            LinearLayout.LayoutParams loginButtonParams = new LinearLayout.LayoutParams(contentWidth, buttonHeight);
            loginButtonParams.setMargins(0, spacing, 0, 0);
            loginButton.setPadding(0, 0, 0, 0);
            loginButton.setLayoutParams(loginButtonParams);
            loginButton.setBackground(SdkUtils.buildStateListDrawable(buttonDrawable, buttonDrawable));
            loginButton.setText(Translations.loginButton);
            // A null transformation keeps the label's case as written, instead of the platform
            // Button's all-caps style.
            loginButton.setTransformationMethod(null);
            loginButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            loginButton.setTypeface(semiBoldTypeface);
            loginButton.setTextColor(SdkUtils.buildColorStateList(Color.WHITE, Color.RED));
            loginButton.setSelected(true);
            loginButton.setOnClickListener(this);
            formLayout.addView(loginButton);

        } catch (IOException e) {
            e.printStackTrace();
        }
        return formLayout;
    }

    /**
     * Signs in with only the device id from SdkUtils.resolveDeviceId. The callback follows the
     * pattern the login methods share: onLoading shows the loading indicator, code 1 stores the
     * access token and moves on to fetchUserProfile, and any other outcome hides the indicator and
     * shows an alert.
     */
    private void loginAsGuest() {
        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onFailure(int responseCode, String body) {
                AnalyticsHelper.instance.showLoading(context, false);
                String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(404));
                String msg = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(title, msg);
            }

            @Override
            public void onSuccess(int responseCode, String body) {
                try {
                    JSONObject responseJson = new JSONObject(body);
                    int code = responseJson.getInt("code");
                    // Code 1 is the only success value. The loading indicator stays on here,
                    // because fetchUserProfile's callbacks turn it off when the profile request
                    // ends.
                    if (code == 1) {
                        // The token goes into SdkUtils for the current session and into
                        // PrefsStore, so that showOrAutoLogin can reuse it later. A missing data
                        // object or access_token throws JSONException and lands in the -99 branch.
                        String token = responseJson.getJSONObject("data").getString("access_token");
                        SdkUtils.setAccessToken(token);
                        PrefsStore.setAccessToken(context, token);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchUserProfile(false);
                            }
                        });
                    } else {
                        AnalyticsHelper.instance.showLoading(context, false);
                        // getString throws if the response has no msg, which sends the flow to the
                        // -99 alert below.
                        String msg = responseJson.getString("msg");
                        String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                } catch (JSONException e) {
                    // Unparseable JSON or missing fields put -99 in the alert title, with
                    // connectFailMsg as the text.
                    AnalyticsHelper.instance.showLoading(context, false);
                    String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(-99));
                    String msg = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }

            @Override
            public void onLoading(int responseCode) {
                AnalyticsHelper.instance.showLoading(context, true);
            }
        };
        String deviceId = SdkUtils.resolveDeviceId(context);
        GameApiClient apiClient = new GameApiClient();
        apiClient.guestLogin(deviceId, loginCallback);
    }

    /**
     * Queries the Graph API's me endpoint for id, name, email, token_for_business and
     * ids_for_business using the given token. It then passes the returned profile and the same
     * token to loginWithFacebookProfile. No loading indicator is shown during this request; it
     * first appears when the backend login reports onLoading.
     */
    private void loginWithFacebook(final AccessToken token) {
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject userProfile, GraphResponse response) {
                try {
                    // A null profile means the Graph call failed. The alert then appends the
                    // response's error message to fbFailMsg1.
                    if (userProfile != null) {
                        loginWithFacebookProfile(userProfile, token);
                    } else {
                        String title = Translations.errorPopupTitle;
                        String msg = Translations.fbFailMsg1 + response.getError().getErrorMessage();
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                } catch (Exception e) {
                    String title = Translations.errorPopupTitle;
                    String msg = Translations.fbFailMsg1;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }
        });

        Bundle params = new Bundle();
        params.putString("fields", "id,name,email,token_for_business,ids_for_business");
        request.setParameters(params);
        // executeAsync returns at once. onCompleted runs when the Graph response arrives.
        request.executeAsync();
    }

    /**
     * Sends the Google account's id token and email, with the device id, to the backend. Unlike
     * the other login callbacks, onSuccess hides the loading indicator before parsing. The
     * indicator is therefore off when fetchUserProfile starts, and that request's onLoading turns
     * it on again.
     */
    private void loginWithGoogle(final GoogleSignInAccount account) {
        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onFailure(int responseCode, String body) {
                AnalyticsHelper.instance.showLoading(context, false);
                String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(404));
                String msg = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(title, msg);
            }

            @Override
            public void onSuccess(int responseCode, String body) {
                AnalyticsHelper.instance.showLoading(context, false);
                try {
                    JSONObject responseJson = new JSONObject(body);
                    int code = responseJson.getInt("code");
                    // optString returns an empty string instead of throwing when msg is absent. So
                    // once code parses, a non-1 code always reaches the alert below with whatever
                    // message exists.
                    String msg = responseJson.optString("msg");
                    if (code == 1) {
                        String token = responseJson.getJSONObject("data").getString("access_token");
                        SdkUtils.setAccessToken(token);
                        PrefsStore.setAccessToken(context, token);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchUserProfile(false);
                            }
                        });
                    } else {
                        String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(-99));
                    String errorMsg = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(title, errorMsg);
                }
            }

            @Override
            public void onLoading(int responseCode) {
                AnalyticsHelper.instance.showLoading(context, true);
            }
        };
        String deviceId = SdkUtils.resolveDeviceId(context);
        String email = account.getEmail();
        String idToken = account.getIdToken();
        GameApiClient apiClient = new GameApiClient();
        apiClient.signInWithGoogle(idToken, email, deviceId, loginCallback);
    }

    /**
     * Signs in with the trimmed username and password that validateInput has already checked, plus
     * the device id. The callback handles results the same way as loginAsGuest's callback.
     */
    private void loginWithCredentials(String username, String password) {
        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onFailure(int responseCode, String body) {
                AnalyticsHelper.instance.showLoading(context, false);
                String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(404));
                String msg = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(title, msg);
            }

            @Override
            public void onSuccess(int responseCode, String body) {
                try {
                    JSONObject responseJson = new JSONObject(body);
                    int code = responseJson.getInt("code");
                    if (code == 1) {
                        String token = responseJson.getJSONObject("data").getString("access_token");
                        SdkUtils.setAccessToken(token);
                        PrefsStore.setAccessToken(context, token);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchUserProfile(false);
                            }
                        });
                    } else {
                        AnalyticsHelper.instance.showLoading(context, false);
                        String msg = responseJson.getString("msg");
                        String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                } catch (JSONException e) {
                    AnalyticsHelper.instance.showLoading(context, false);
                    String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(-99));
                    String msg = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }

            @Override
            public void onLoading(int responseCode) {
                AnalyticsHelper.instance.showLoading(context, true);
            }
        };
        String deviceId = SdkUtils.resolveDeviceId(context);
        GameApiClient apiClient = new GameApiClient();
        apiClient.signIn(username, password, deviceId, loginCallback);
    }

    /**
     * Exchanges the Facebook access token and the profile's token_for_business and email for a
     * backend access token. The value sent as idsForBusiness is the token_for_business field. The
     * ids_for_business field that loginWithFacebook requests is not read here.
     */
    private void loginWithFacebookProfile(JSONObject profile, final AccessToken token) {
        ApiCallback loginCallback = new ApiCallback() {
            @Override
            public void onFailure(int responseCode, String body) {
                AnalyticsHelper.instance.showLoading(context, false);
                String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(404));
                String msg = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(title, msg);
            }

            @Override
            public void onSuccess(int responseCode, String body) {
                try {
                    JSONObject responseJson = new JSONObject(body);
                    int code = responseJson.getInt("code");
                    if (code == 1) {
                        // This local token is the backend's access token. Inside this callback it
                        // shadows the Facebook AccessToken parameter of the enclosing method.
                        String token = responseJson.getJSONObject("data").getString("access_token");
                        SdkUtils.setAccessToken(token);
                        PrefsStore.setAccessToken(context, token);
                        ((Activity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                fetchUserProfile(false);
                            }
                        });
                    } else {
                        AnalyticsHelper.instance.showLoading(context, false);
                        String msg = responseJson.getString("msg");
                        String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                } catch (JSONException e) {
                    AnalyticsHelper.instance.showLoading(context, false);
                    String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(-99));
                    String msg = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }

            @Override
            public void onLoading(int responseCode) {
                AnalyticsHelper.instance.showLoading(context, true);
            }
        };
        // The Facebook access token string is sent along with the profile fields.
        String accessToken = token.getToken();
        String idsForBusiness = "";
        String email = "";
        // Both reads share one try block. If token_for_business is missing, email is never read
        // and both values stay empty. If only email is missing, idsForBusiness keeps its value,
        // email stays empty, and the login still goes ahead.
        try {
            idsForBusiness = profile.getString("token_for_business");
            email = profile.getString("email");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Without token_for_business the backend is never called. The alert shows connectFailMsg
        // followed by ", (-101)".
        if (idsForBusiness.length() == 0) {
            String title = Translations.alertPopupTitle;
            String msg = Translations.connectFailMsg + ", (-101)";
            AnalyticsHelper.instance.showAlert(title, msg);
            return;
        }

        String deviceId = SdkUtils.resolveDeviceId(context);
        GameApiClient apiClient = new GameApiClient();
        apiClient.signInWithFacebook(idsForBusiness, accessToken, email, deviceId, loginCallback);
    }

    /**
     * Turns the Task from GoogleSignIn.getSignedInAccountFromIntent into an account and hands it
     * to loginWithGoogle. On ApiException it prints the stack trace, then either returns silently
     * or shows an alert.
     */
    private void handleGoogleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // A failed or cancelled Google sign-in arrives here as an ApiException thrown by
            // getResult.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            loginWithGoogle(account);
        } catch (ApiException e) {
            e.printStackTrace();
            // 12501: the user cancelled the sign-in
            if (e.getStatusCode() == 12501) return;
            // Any other status code shows ggFailMsg0 followed by the exception's localized
            // message.
            String title = Translations.errorPopupTitle;
            String msg = Translations.ggFailMsg0 + e.getLocalizedMessage();
            AnalyticsHelper.instance.showAlert(title, msg);
        }
    }

    /**
     * Requests the profile through GameApiClient.fetchProfile, records it, and replaces this
     * dialog with OfferDialog. autoLogin is true only from showOrAutoLogin, where the dialog was
     * never shown; any failure then logs out and calls showPaymentDialog instead of alerting. With
     * autoLogin false, each failure calls loginListener.onLoginFailed and shows an alert.
     */
    private void fetchUserProfile(final boolean autoLogin) {
        ApiCallback profileCallback = new ApiCallback() {
            @Override
            public void onFailure(int responseCode, String body) {
                // The loading indicator is hidden first on every failure path.
                AnalyticsHelper.instance.showLoading(context, false);
                if (autoLogin) {
                    // The stored token did not produce a profile. AnalyticsHelper.logout runs, and
                    // once it calls back, the payment dialog is shown with the same loginListener.
                    AnalyticsHelper.instance.logout(new AnalyticsHelper.LogoutCallback() {
                        @Override
                        public void onLogout() {
                            AnalyticsHelper.instance.showPaymentDialog(context, loginListener);
                        }
                    });
                } else {
                    loginListener.onLoginFailed();
                    String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(404));
                    String msg = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }

            @Override
            public void onSuccess(int responseCode, String body) {
                AnalyticsHelper.instance.showLoading(context, false);
                final Activity activity = (Activity) context;
                try {
                    JSONObject responseJson = new JSONObject(body);
                    int code = responseJson.getInt("code");
                    if (code == 1) {
                        JSONObject data = responseJson.getJSONObject("data");
                        // All four data fields are required. A missing lastloginmsg, userid,
                        // username or isguest throws JSONException before the dialog is dismissed,
                        // and the catch treats it as a failure. Values read before the missing
                        // field have already been stored by then.
                        SdkUtils.recentLoginMessage = data.getString("lastloginmsg");
                        SdkUtils.setUserId(data.getString("userid"));

                        String username = data.getString("username");
                        SdkUtils.setUserName(username);
                        // The username goes to SdkUtils for this session and to PrefsStore for
                        // later runs.
                        PrefsStore.setUserName(context, username);

                        // The isguest value goes into SdkConfig.isGuest and is also persisted as
                        // the guest flag.
                        SdkConfig.isGuest = data.getBoolean("isguest");
                        PrefsStore.setGuestFlag(context, SdkConfig.isGuest);

                        // Dismissing this dialog and showing OfferDialog are posted to the UI
                        // thread. The cast above requires context to be an Activity.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismiss();
                                OfferDialog offerDialog = new OfferDialog(context, loginListener);
                                offerDialog.show();
                            }
                        });
                    } else if (autoLogin) {
                        AnalyticsHelper.instance.logout(new AnalyticsHelper.LogoutCallback() {
                            @Override
                            public void onLogout() {
                                AnalyticsHelper.instance.showPaymentDialog(context, loginListener);
                            }
                        });
                    } else {
                        // msg is read before onLoginFailed. A response without msg therefore jumps
                        // to the catch, which still calls onLoginFailed and shows the -99 alert.
                        String msg = responseJson.getString("msg");
                        loginListener.onLoginFailed();
                        String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                } catch (JSONException e) {
                    if (autoLogin) {
                        AnalyticsHelper.instance.logout(new AnalyticsHelper.LogoutCallback() {
                            @Override
                            public void onLogout() {
                                AnalyticsHelper.instance.showPaymentDialog(context, loginListener);
                            }
                        });
                    } else {
                        loginListener.onLoginFailed();
                        String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(-99));
                        String msg = Translations.connectFailMsg;
                        AnalyticsHelper.instance.showAlert(title, msg);
                    }
                }
            }

            @Override
            public void onLoading(int responseCode) {
                AnalyticsHelper.instance.showLoading(context, true);
            }
        };
        GameApiClient apiClient = new GameApiClient();
        apiClient.fetchProfile(context, profileCallback);
    }

    /**
     * Requires at least 6 characters in each field, checking the username first so only one alert
     * appears. For example, "abcde" fails with invalidIdMsg1 whatever the password. "abcdef" with
     * "12345" fails with invalidPasswordMsg1, and "abcdef" with "123456" passes. The lengths are
     * those of the trimmed strings onClick passes in.
     */
    private boolean validateInput(String username, String password) {
        String title = Translations.alertPopupTitle;
        String msg;
        if (username.length() < 6) {
            msg = Translations.invalidIdMsg1;
        } else {
            if (password.length() >= 6) return true;
            msg = Translations.invalidPasswordMsg1;
        }
        AnalyticsHelper.instance.showAlert(title, msg);
        return false;
    }

    /**
     * Drives the Facebook SDK login through a LoginButton that is never added to the layout.
     * performClick starts the login, and its result reaches the host Activity's onActivityResult,
     * then returns here through handleActivityResult and facebookCallbackManager. The button asks
     * for public_profile and email, and the rerequest auth type asks again for permissions the
     * user declined before.
     */
    private void startFacebookLogin() {
        if (facebookLoginButton == null) {
            facebookLoginButton = new LoginButton(context);
            facebookLoginButton.setPermissions(Arrays.asList("public_profile", "email"));
            facebookLoginButton.setAuthType("rerequest");
        }
        facebookLoginButton.performClick();
        facebookLoginButton.registerCallback(facebookCallbackManager, new FacebookCallback<LoginResult>() {
            // A cancelled Facebook login does nothing, and the dialog stays as it was.
            @Override
            public void onCancel() {
            }

            @Override
            public void onSuccess(LoginResult result) {
                handleLoginResult(result);
            }

            @Override
            public void onError(FacebookException exception) {
                String title = Translations.errorPopupTitle;
                String msg = Translations.fbFailMsg0 + exception.getMessage();
                AnalyticsHelper.instance.showAlert(title, msg);
            }

            private void handleLoginResult(LoginResult result) {
                // Reads the SDK's current token rather than the one inside result. If no token is
                // set, the alert shows fbFailMsg0 alone.
                if (AccessToken.getCurrentAccessToken() != null) {
                    loginWithFacebook(AccessToken.getCurrentAccessToken());
                } else {
                    String title = Translations.errorPopupTitle;
                    String msg = Translations.fbFailMsg0;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }
        });
    }

    /**
     * Reuses an account this app is already signed in with, without showing any UI. Otherwise it
     * launches the Google sign-in screen from the Activity with SdkConfig.googleSignInRequestCode,
     * and the host Activity must pass that result to handleActivityResult.
     */
    private void startGoogleLogin() {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            loginWithGoogle(account);
        } else {
            // Asks for DEFAULT_SIGN_IN plus the email. loginWithGoogle later reads getEmail and
            // getIdToken from the resulting account.
            GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
            GoogleSignInClient client = GoogleSignIn.getClient(context, options);
            ((Activity) context).startActivityForResult(client.getSignInIntent(), SdkConfig.googleSignInRequestCode);
        }
    }

    /**
     * Tablets get a height of 65% of the smaller argument. Phones take 90% of the smaller side, as
     * the width when orientation is smaller and as the height otherwise. In every case the
     * remaining side is 1.1 times the first. On a phone, 1080 and 2340 give width 972 and height
     * 1069, while 2340 and 1080 give height 972 and width 1069. Equal values such as 1000 and 1000
     * take the last branch: height 900, width 990. A 1600 by 2560 tablet gets height 1040 and
     * width 1144.
     */
    public void computeDialogSize(int orientation, int screenSize) {
        if (SdkUtils.isTablet(context)) {
            dialogHeight = (int) (Math.min(orientation, screenSize) * 0.65);
            dialogWidth = (int) (dialogHeight * 1.1);
        } else if (orientation < screenSize) {
            dialogWidth = (int) (orientation * 0.9);
            dialogHeight = (int) (dialogWidth * 1.1);
        } else {
            dialogHeight = (int) (screenSize * 0.9);
            dialogWidth = (int) (dialogHeight * 1.1);
        }
        // Density is read last, and scaleByDensity depends on it.
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Must be called from the host Activity's onActivityResult, because both sign-in flows deliver
     * their results there. The Google request code goes to handleGoogleSignInResult, and every
     * other request code is passed to facebookCallbackManager.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SdkConfig.googleSignInRequestCode) {
            handleGoogleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        } else if (facebookCallbackManager != null) {
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the ids set in createFormLayout and buildLayout: 3 is the eye toggle, 5
        // the login button, 6 forgot password, 7 register, 8 Facebook, 9 Google and 10 guest. Any
        // other id does nothing.
        switch (v.getId()) {
            case 3:
                // The selected flag is the only record of whether the password is visible, and the
                // input type is rebuilt from it. setInputType also applies or removes the password
                // masking to match the variation.
                passwordToggle.setSelected(!passwordToggle.isSelected());
                int inputType = passwordToggle.isSelected()
                        ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                passwordField.setInputType(inputType);
                // Places the cursor after the last character once the input type has changed.
                passwordField.setSelection(passwordField.getText().length());
                break;
            case 5:
                // Both values are trimmed. Leading and trailing spaces therefore neither count
                // toward the six-character minimum nor reach the server.
                String username = usernameField.getText().toString().trim();
                String password = passwordField.getText().toString().trim();
                if (validateInput(username, password)) {
                    loginWithCredentials(username, password);
                }
                break;
            case 6:
                // Forgot password opens EmailInputDialog with the same loginListener. The new
                // dialog is shown first, and this one is then dismissed.
                EmailInputDialog forgotPasswordDialog = new EmailInputDialog(context, loginListener);
                forgotPasswordDialog.show();
                dismiss();
                break;
            case 7:
                // Register opens LoginDialog3 with the same loginListener, again showing it before
                // dismissing this dialog.
                LoginDialog3 registerDialog = new LoginDialog3(context, loginListener);
                registerDialog.show();
                dismiss();
                break;
            // An existing Facebook token skips the SDK login screen and goes straight to the Graph
            // profile request. Otherwise startFacebookLogin runs first. Both paths run on the
            // Activity's UI thread.
            case 8:
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AccessToken.getCurrentAccessToken() == null)
                            startFacebookLogin();
                        else
                            loginWithFacebook(AccessToken.getCurrentAccessToken());
                    }
                });
                break;
            case 9:
                startGoogleLogin();
                break;
            case 10:
                loginAsGuest();
                break;
        }
    }

    /**
     * Builds the whole view tree into rootLayout. It contains a title band, then the form
     * container holding the credential form, the forgot and register links and an or divider, then
     * a row of Facebook, Google and guest icons. The heights are set in baseUnit steps: 0.7 for
     * the title, 4.3 for the form container and 2 for the icon row. That sums to 7, plus the
     * form's top margin, which is why baseUnit is dialogHeight divided by 7.
     */
    public void buildLayout() {
        try {
            rootLayout = new LinearLayout(context);
            GradientDrawable bgRounded = new GradientDrawable();
            bgRounded.setShape(GradientDrawable.RECTANGLE);
            // Corners are rounded by 8 dp. They are visible because the constructor made the
            // window background transparent.
            bgRounded.setCornerRadius(SdkUtils.dpToPixels(8.0F, context));
            bgRounded.setColor(Color.parseColor(SdkConfig.backgroundColor));

            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
            rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            rootLayout.setLayoutParams(rootParams);
            rootLayout.setBackground(bgRounded);

            LinearLayout containerLayout = new LinearLayout(context);
            LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            containerParams.setMargins(0, 0, 0, 0);
            containerLayout.setLayoutParams(containerParams);
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.addView(containerLayout);

            // Everything below scales from baseUnit. For dialogHeight 1069: baseUnit is 152,
            // spacing is (int)(152 × 0.35) / 2 = 53 / 2 = 26, and buttonHeight is 126. The cast
            // happens before the integer division.
            baseUnit = dialogHeight / 7;
            spacing = (int) (baseUnit * 0.35) / 2;
            buttonHeight = baseUnit - spacing;
            // horizontalPadding and cornerRadius come from fixed dp values, so unlike baseUnit
            // they do not scale with the dialog. contentWidth is the dialog width minus that
            // padding on both sides.
            horizontalPadding = (int) SdkUtils.dpToPixels(15.0F, context);
            contentWidth = dialogWidth - horizontalPadding * 2;
            cornerRadius = (int) SdkUtils.dpToPixels(6.0F, context);

            // Only the top two corners are rounded, to match the root's top edge. The eight values
            // are x and y radius pairs for top-left, top-right, bottom-right and bottom-left.
            float topRadius = SdkUtils.dpToPixels(8.0F, context);
            GradientDrawable topBgDrawable = new GradientDrawable();
            topBgDrawable.setShape(GradientDrawable.RECTANGLE);
            topBgDrawable.setCornerRadii(new float[]{
                    topRadius, topRadius,
                    topRadius, topRadius,
                    0, 0, 0, 0
            });
            topBgDrawable.setColor(Color.TRANSPARENT);

            RelativeLayout textureLayout = new RelativeLayout(context);
            // The title band is 0.7 baseUnit tall, which is 106 pixels for baseUnit 152.
            LinearLayout.LayoutParams textureParams = new LinearLayout.LayoutParams(dialogWidth, (int) (baseUnit * 0.7));
            textureParams.setMargins(0, 0, 0, 0);
            textureLayout.setLayoutParams(textureParams);
            textureLayout.setBackground(topBgDrawable);
            textureLayout.setElevation(2);
            containerLayout.addView(textureLayout);

            // Uses the same text size formula as the form. Smaller labels subtract 2, 3 or 4 dip
            // from this value.
            float textSize = (float) (baseUnit * scaleByDensity(0.15));
            TextView titleText = new TextView(context);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            titleParams.setMargins(0, 0, 0, 0);
            titleText.setLayoutParams(titleParams);
            titleText.setText(Translations.mainTitle);
            titleText.setPadding(0, spacing, 0, 0);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            titleText.setTypeface(regularTypeface);
            titleText.setTextColor(Color.parseColor("#000000"));
            textureLayout.addView(titleText);

            LinearLayout formContainer = new LinearLayout(context);
            // The form container is 4.3 baseUnit tall. In order, it holds the 3.5 baseUnit form,
            // the 0.5 baseUnit link row and the divider row of baseUnit / 3.
            LinearLayout.LayoutParams formParams = new LinearLayout.LayoutParams(dialogWidth, (int) (baseUnit * 4.3));
            formParams.setMargins(0, spacing, 0, 0);
            formContainer.setLayoutParams(formParams);
            formContainer.setOrientation(LinearLayout.VERTICAL);
            formContainer.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
            containerLayout.addView(formContainer);

            // createFormLayout must run after the metric fields above are set, because it reads
            // them.
            LinearLayout formLayout = createFormLayout((int) (baseUnit * 3.5));
            formContainer.addView(formLayout);

            RelativeLayout navRow = new RelativeLayout(context);
            LinearLayout.LayoutParams navRowParams = new LinearLayout.LayoutParams(contentWidth, (int) (baseUnit * 0.5));
            navRow.setLayoutParams(navRowParams);
            formContainer.addView(navRow);

            TextView forgotPassword = new TextView(context);
            // Id 6 sends a tap to the forgot-password case in onClick.
            forgotPassword.setId(6);
            RelativeLayout.LayoutParams forgotParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            forgotParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            forgotParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            navRowParams.setMargins(0, 0, 0, 0);
            forgotPassword.setGravity(Gravity.CENTER_HORIZONTAL);
            forgotPassword.setLayoutParams(forgotParams);
            forgotPassword.setText(Translations.loginForgotButton);
            ColorStateList forgotTextColors = SdkUtils.buildColorStateList(Color.parseColor(SdkConfig.accentColor), Color.RED);
            forgotPassword.setTextColor(forgotTextColors);
            forgotPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
            forgotPassword.setTypeface(semiBoldTypeface);
            forgotPassword.setOnClickListener(this);
            navRow.addView(forgotPassword);

            TextView registerButton = new TextView(context);
            // Id 7 sends a tap to the register case in onClick.
            registerButton.setId(7);
            RelativeLayout.LayoutParams registerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            registerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            navRowParams.setMargins(0, 0, 0, 0);
            registerButton.setGravity(Gravity.CENTER_HORIZONTAL);
            registerButton.setLayoutParams(registerParams);
            registerButton.setText(Translations.loginRegisterButton);
            ColorStateList registerTextColors = SdkUtils.buildColorStateList(Color.parseColor(SdkConfig.accentColor), Color.RED);
            registerButton.setTextColor(registerTextColors);
            registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
            registerButton.setTypeface(semiBoldTypeface);
            registerButton.setOnClickListener(this);
            navRow.addView(registerButton);

            RelativeLayout dividerRow = new RelativeLayout(context);
            LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(contentWidth, baseUnit / 3);
            dividerParams.setMargins(0, 0, 0, 0);
            dividerRow.setLayoutParams(dividerParams);
            dividerRow.setBackgroundColor(Color.TRANSPARENT);
            formContainer.addView(dividerRow);

            View divider = new View(context);
            // A 1-pixel line across contentWidth, centred vertically in the divider row.
            RelativeLayout.LayoutParams dividerLineParams = new RelativeLayout.LayoutParams(contentWidth, 1);
            dividerLineParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            dividerLineParams.setMargins(8, 0, 8, 0);
            divider.setLayoutParams(dividerLineParams);
            divider.setBackgroundColor(Color.parseColor(SdkConfig.overlayColor));
            dividerRow.addView(divider);

            TextView orText = new TextView(context);
            RelativeLayout.LayoutParams orTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            orTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            orText.setLayoutParams(orTextParams);
            orText.setText(Translations.orLabel);
            orText.setPadding(horizontalPadding / 2, 0, horizontalPadding / 2, 0);
            orText.setGravity(Gravity.CENTER);
            orText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 4);
            orText.setTypeface(semiBoldTypeface);
            orText.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            // The or label is added after the line, so it is drawn over it. Its solid background
            // colour hides the line behind the text and leaves a gap around the word.
            orText.setBackgroundColor(Color.parseColor(SdkConfig.buttonTextColor));
            dividerRow.addView(orText);

            LinearLayout socialLoginRow = new LinearLayout(context);
            // The icon row is 2 baseUnit tall with spacing as top and bottom padding. Three
            // vertical groups of icon plus label fill it, centred by the row's gravity.
            LinearLayout.LayoutParams socialParams = new LinearLayout.LayoutParams(dialogWidth, baseUnit * 2);
            socialParams.setMargins(0, 0, 0, 0);
            socialLoginRow.setLayoutParams(socialParams);
            socialLoginRow.setPadding(horizontalPadding, spacing, horizontalPadding, spacing);
            socialLoginRow.setOrientation(LinearLayout.HORIZONTAL);
            socialLoginRow.setGravity(Gravity.CENTER);
            containerLayout.addView(socialLoginRow);

            Bitmap fbBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_fb.png");
            if (fbBitmap == null) {
                fbBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_fb.png");
            }
            if (fbBitmap == null) {
                fbBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcFb);
            }

            Bitmap ggBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_google.png");
            if (ggBitmap == null) {
                ggBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_google.png");
            }
            if (ggBitmap == null) {
                ggBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcGoogle);
            }

            Bitmap guestBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_guest.png");
            if (guestBitmap == null) {
                guestBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_guest.png");
            }
            if (guestBitmap == null) {
                guestBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcGuest);
            }

            // Icon size is the smaller of a quarter of contentWidth and what fits by height. With
            // baseUnit 152, spacing 26 and contentWidth 882: allowedIconWidth is (int)(273.6 - 52
            // - 98.8) = 122, iconSize is min(220, 122) = 122, and iconSpacing is (int)((882 - 366)
            // / 3.5) = 147.
            int allowedIconWidth = (int) (baseUnit * 1.8 - spacing * 2 - baseUnit * 0.65);
            int iconSize = Math.min(contentWidth / 4, allowedIconWidth);
            int iconSpacing = (int) ((contentWidth - iconSize * 3) / 3.5);

            LinearLayout fbContainer = new LinearLayout(context);
            LinearLayout.LayoutParams fbParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fbContainer.setLayoutParams(fbParams);
            fbContainer.setOrientation(LinearLayout.VERTICAL);
            fbContainer.setGravity(Gravity.CENTER);
            socialLoginRow.addView(fbContainer);

            ImageView fbIcon = new ImageView(context);
            // Id 8 sends a tap to the Facebook case in onClick.
            fbIcon.setId(8);
            LinearLayout.LayoutParams fbIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            fbIconParams.setMargins(0, 0, 0, 0);
            fbIcon.setLayoutParams(fbIconParams);
            fbIcon.setPadding(0, 0, 0, 0);
            fbIcon.setBackgroundColor(Color.TRANSPARENT);
            fbIcon.setImageBitmap(fbBitmap);
            fbIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            fbIcon.setOnClickListener(this);
            fbContainer.addView(fbIcon);

            TextView fbText = new TextView(context);
            LinearLayout.LayoutParams fbTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            fbText.setLayoutParams(fbTextParams);
            fbText.setText("Facebook");
            // All three icon labels share this size, 3 dip below the base text size.
            float fbTextSize = textSize - 3.0f;
            fbText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fbTextSize);
            fbText.setTypeface(semiBoldTypeface);
            fbText.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            fbContainer.addView(fbText);

            LinearLayout ggContainer = new LinearLayout(context);
            LinearLayout.LayoutParams ggParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only the second and third groups get a left margin of iconSpacing. The first group
            // starts flush, and the row's CENTER gravity centres the three groups as one block.
            ggParams.setMargins(iconSpacing, 0, 0, 0);
            ggContainer.setLayoutParams(ggParams);
            ggContainer.setOrientation(LinearLayout.VERTICAL);
            ggContainer.setGravity(Gravity.CENTER);
            socialLoginRow.addView(ggContainer);

            ImageView ggIcon = new ImageView(context);
            // Id 9 sends a tap to the Google case in onClick.
            ggIcon.setId(9);
            LinearLayout.LayoutParams ggIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            ggIcon.setLayoutParams(ggIconParams);
            ggIcon.setBackgroundColor(Color.TRANSPARENT);
            ggIcon.setImageBitmap(ggBitmap);
            ggIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ggIcon.setOnClickListener(this);
            ggContainer.addView(ggIcon);

            TextView ggText = new TextView(context);
            LinearLayout.LayoutParams ggTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ggText.setLayoutParams(ggTextParams);
            ggText.setText("Google");
            ggText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fbTextSize);
            ggText.setTypeface(semiBoldTypeface);
            ggText.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            ggContainer.addView(ggText);

            LinearLayout guestContainer = new LinearLayout(context);
            LinearLayout.LayoutParams guestParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guestParams.setMargins(iconSpacing, 0, 0, 0);
            guestContainer.setLayoutParams(guestParams);
            guestContainer.setOrientation(LinearLayout.VERTICAL);
            guestContainer.setGravity(Gravity.CENTER);
            socialLoginRow.addView(guestContainer);

            ImageView guestIcon = new ImageView(context);
            // Id 10 sends a tap to the guest login case in onClick.
            guestIcon.setId(10);
            LinearLayout.LayoutParams guestIconParams = new LinearLayout.LayoutParams(iconSize, iconSize);
            guestIcon.setLayoutParams(guestIconParams);
            guestIcon.setPadding(0, 0, 0, 0);
            guestIcon.setBackgroundColor(Color.TRANSPARENT);
            guestIcon.setImageBitmap(guestBitmap);
            guestIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            guestIcon.setOnClickListener(this);
            guestContainer.addView(guestIcon);

            TextView guestText = new TextView(context);
            LinearLayout.LayoutParams guestTextParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            guestText.setLayoutParams(guestTextParams);
            guestText.setText(Translations.guestSignInButton);
            guestText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fbTextSize);
            guestText.setTypeface(semiBoldTypeface);
            guestText.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            guestContainer.addView(guestText);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Entry point for showing the login. With a non-empty stored access token, the dialog is never
     * shown and fetchUserProfile(true) runs, which leads to OfferDialog on success or to logout
     * and the payment dialog on failure. With an empty token the dialog appears. length() is
     * called on PrefsStore.getAccessToken's result, so that method must return a non-null string.
     */
    public void showOrAutoLogin() {
        if (PrefsStore.getAccessToken(context).length() > 0) {
            fetchUserProfile(true);
        } else {
            show();
        }
    }
}
