/*
 * Runs the account-registration step of the sign-in flow as a dialog whose whole view tree is
 * built in code and sized from the screen. The constructor must call computeSize before
 * initRootLayout, because every layout size and the text scale come from dialogWidth, dialogHeight
 * and density. initRootLayout then calls buildFormLayout to add the title bar, three input rows,
 * the register button and the legal links. A register tap copies the trimmed inputs into fields,
 * checks them locally and calls register(). On success register() stores the access token and
 * calls login(), which stores the profile in SdkUtils, SdkConfig and PrefsStore, then swaps this
 * dialog for OfferDialog.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import http.ApiCallback;
import api.client.GameApiClient;
import app.analytics.AnalyticsHelper;
import app.analytics.AnalyticsHelper.LoginCallback;
import app.analytics.ResourceIds;
import app.billing.ClickableLinkHandler;
import app.billing.PrefsStore;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import app.billing.Translations;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for its own views and tells them apart by the numeric ids given in
 * buildFormLayout: 1 for the back icon, 4 for the eye toggle and 6 for the register button.
 */
public class LoginDialog3 extends Dialog implements View.OnClickListener {
    /**
     * Must be an Activity, because both network callbacks cast it to Activity to reach
     * runOnUiThread.
     */
    private Context context;

    private LinearLayout rootLayout;
    private LinearLayout formLayout;

    /**
     * Pixel sizes set by computeSize; buildFormLayout derives every section height from
     * dialogHeight, so they must be set before any view is built.
     */
    private int dialogWidth, dialogHeight;

    /**
     * Base text size in dip, set in buildFormLayout from baseLine and scaleFactor; input fields
     * use textScale - 1 and the legal text uses textScale - 5.
     */
    float textScale;

    private EditText usernameInput, emailInput;
    private EditText passwordInput;
    private ImageView passwordToggle;
    /**
     * Caller's callback, handed unchanged to OfferDialog or LoginDialog2 so the next dialog
     * reports to the same caller; login() calls its onLoginFailed on a rejected or unreadable
     * profile.
     */
    private LoginCallback listener;

    /**
     * Display density read at the end of computeSize; until then it is 0, and scaleFactor's last
     * branch would return the scale unchanged.
     */
    private float density;
    /**
     * Trimmed input copied in onClick just before validation; register() sends these fields, not
     * the live EditText contents, and logRegistration uses username.
     */
    private String username, password, email;
    Typeface semiBoldTypeface, boldTypeface;

    public LoginDialog3(Context context, LoginCallback listener) {

        super(context);
        this.context = context;
        this.listener = listener;

        // The typefaces are loaded before initRootLayout runs, because buildFormLayout applies
        // them to every text view it creates.
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Bold.ttf");
        semiBoldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Muli-SemiBold.ttf");

        // Must come before setContentView, since a window feature can no longer be requested once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The window background is made fully transparent (alpha 0), so only the rounded
        // background of rootLayout shows around the form.
        ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
        colorDrawable.setAlpha(0);
        getWindow().setBackgroundDrawable(colorDrawable);

        int screenWidth = SdkConfig.screenWidth;

        // Sizes are fixed once here from the SdkConfig screen size and are not recomputed on a
        // later configuration change.
        computeSize(screenWidth, SdkConfig.screenHeight);
        initRootLayout();
        setContentView(rootLayout);
        // Consumes only the release of the back key, so back never cancels the dialog; every other
        // key event returns false and gets default handling.
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    return true;
                }
                return false;
            }
        });

        // Together with the back-key listener, this stops the dialog from closing by accident; it
        // closes through dismiss() in onClick or after a successful login.
        setCanceledOnTouchOutside(false);
    }

    /**
     * Multiplies scale by a factor that falls as density rises, so dip-based text does not grow
     * too large on dense screens. With scale 0.15 and baseLine 120: density 3.0 gives 120 * 0.15 *
     * 0.6 = 10.8 dip, and density 1.5 gives 120 * 0.15 * 1.15 = 20.7 dip. Densities from 2.0 up to
     * 3.0, and below 1.0, keep scale unchanged.
     */
    private double scaleFactor(double scale) {
        if (density >= 4.0) {
            return scale * 0.4;
        } else if (density >= 3.0 && density < 4.0) {
            return scale * 0.6;
        } else if (density >= 2.0) {
            return scale;
        } else if (density >= 1.5 && density < 2.0) {
            return scale * 1.15;
        } else if (density >= 1.0 && density < 1.5) {
            return scale * 1.35;
        } else {
            return scale;
        }
    }

    //Fetch the user profile with the stored access token and open the next dialog

    private void login() {
        // onLoading shows the spinner again; every path in this callback hides it, including the one
        // left open by register().
        ApiCallback profileCallback = new ApiCallback() {
            // The request id is ignored; each callback instance serves a single request.
            @Override
            public void onLoading(int requestId) {
                AnalyticsHelper instance = AnalyticsHelper.instance;
                Context context = LoginDialog3.this.context;
                instance.showLoading(context, true);

            }
            @Override
            public void onSuccess(int requestId, String response) {
                AnalyticsHelper instance = AnalyticsHelper.instance;
                Context context = LoginDialog3.this.context;
                // The spinner is hidden before the response is parsed, so every alert and dialog
                // change below appears without it.
                instance.showLoading(context, false);

                // Throws ClassCastException when the dialog was built with a non-Activity context.
                final Activity activity = (Activity) LoginDialog3.this.context;
                try {
                    JSONObject jobj = new JSONObject(response);
                    // A code of 1 means success; a missing or non-numeric code throws
                    // JSONException and goes to the -99 branch below.
                    final int code = jobj.getInt("code");
                    if (code == 1) {

                        JSONObject dataToken = jobj.getJSONObject("data");
                        // Each key is stored as soon as it is read, so if a later key is missing
                        // the values stored before it stay set while the catch block reports
                        // failure.
                        SdkUtils.recentLoginMessage = dataToken.getString("lastloginmsg");
                        String userId = dataToken.getString("userid");
                        SdkUtils.setUserId(userId);

                        //save login id prefs

                        String userName = dataToken.getString("username");
                        SdkUtils.setUserName(userName);
                        // The username is kept in memory through SdkUtils and persisted through
                        // PrefsStore, and so is the guest flag just below.
                        PrefsStore.setUserName(context, userName);

                        SdkConfig.isGuest = dataToken.getBoolean("isguest");
                        PrefsStore.setGuestFlag(context, SdkConfig.isGuest);

                        // Dismissing and showing dialogs goes through runOnUiThread so that view
                        // work runs on the UI thread whichever thread delivers this callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginDialog3.this.dismiss();
                                // OfferDialog receives the same listener, so the caller still gets
                                // the outcome of the later steps.
                                OfferDialog offerDlg = new OfferDialog(LoginDialog3.this.context,listener);
                                offerDlg.show();
                            }
                        });
                    } else {
                        // For a server-side rejection, the code is written into the title in place
                        // of "@code"; for example code 3 yields the errorCodePopupTitle text with
                        // 3 in that spot, above the server's msg.
                        String message = jobj.getString("msg");
                        LoginDialog3.this.listener.onLoginFailed();
                        String alertTitle = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(alertTitle, message);

                    }
                } catch (JSONException e) {
                    // -99 marks a response that could not be parsed as the expected JSON, which is
                    // distinct from a transport failure.
                    LoginDialog3.this.listener.onLoginFailed();
                    int status = -99;
                    String alertTitle = Translations.errorCodePopupTitle.replace("@code", String.valueOf(status));
                    String message = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(alertTitle, message);

                }

            }
            @Override
            public void onFailure(int requestId, String response) {
                AnalyticsHelper instance = AnalyticsHelper.instance;
                Context context = LoginDialog3.this.context;
                instance.showLoading(context, false);

                // Every transport failure is reported as 404, whatever the response text holds,
                // which is not shown.
                int status = 404;
                String alertTitle = Translations.errorCodePopupTitle.replace("@code", String.valueOf(status));
                String message = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(alertTitle, message);

            }
        };
        GameApiClient gameApiClient = new GameApiClient();
        // In this class, login() is called only from register() after the new access token has
        // been stored in both SdkUtils and PrefsStore.
        gameApiClient.fetchProfile(context, profileCallback);
    }

    //check if email is filled

    private boolean checkEmailNotEmpty(String email1) {
        // Only emptiness is checked, and no address format. The value was trimmed in onClick, so
        // input made only of spaces counts as empty.
        if(email1.length()==0){
            String alertTitle = Translations.alertPopupTitle;
            String message = Translations.invalidEmailMsg1;
            AnalyticsHelper.instance.showAlert(alertTitle, message);
            return false;
        }

        return true;
    }

    //Register the account, store the access token and then load the profile

    private void register() {

        // onLoading shows the spinner. The success path deliberately leaves it up, because
        // login()'s callbacks take it over; the rejection, parse-error and failure paths below
        // each hide it themselves.
        ApiCallback registerListener = new ApiCallback() {
            @Override
            public void onLoading(int requestId) {
                AnalyticsHelper instance = AnalyticsHelper.instance;
                Context context = LoginDialog3.this.context;
                instance.showLoading(context, true);
            }
            @Override
            public void onSuccess(int requestId,String response) {

                try {
                    JSONObject jobj = new JSONObject(response);
                    final int code = jobj.getInt("code");
                    if (code == 1) {
                        JSONObject dataToken = jobj.getJSONObject("data");
                        // userid is optional in the sign-up response; the registration analytics
                        // event is logged only when it is present.
                        if(dataToken.has("userid")){
                            String userId = dataToken.getString("userid");
                            AnalyticsHelper.instance.logRegistration(LoginDialog3.this.context,userId, LoginDialog3.this.username);
                        }
                        // access_token is required; without it getString throws, and the user sees
                        // the -99 alert after the registration event may already have been logged.
                        String accessToken = dataToken.getString("access_token");
                        SdkUtils.setAccessToken(accessToken);
                        PrefsStore.setAccessToken(context, accessToken);
                        final Activity activity = (Activity) LoginDialog3.this.context;
                        // login() is posted to the UI thread rather than called directly inside
                        // the network callback.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LoginDialog3.this.login();

                            }
                        });
                    } else {
                        // A non-1 code ends the flow here, so the spinner must be hidden before
                        // the alert appears.
                        AnalyticsHelper instance = AnalyticsHelper.instance;
                        Context context = LoginDialog3.this.context;
                        instance.showLoading(context, false);

                        String message = jobj.getString("msg");
                        String alertTitle = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
                        AnalyticsHelper.instance.showAlert(alertTitle, message);
                    }
                } catch (JSONException e) {
                    AnalyticsHelper instance = AnalyticsHelper.instance;
                    Context context = LoginDialog3.this.context;
                    instance.showLoading(context, false);


                    int status = -99;
                    String alertTitle = Translations.errorCodePopupTitle.replace("@code", String.valueOf(status));
                    String message = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(alertTitle, message);
                }
            }
            @Override
            public void onFailure(int requestId, String response) {
                AnalyticsHelper instance = AnalyticsHelper.instance;
                Context context = LoginDialog3.this.context;
                instance.showLoading(context, false);

                int status = 404;
                String alertTitle = Translations.errorCodePopupTitle.replace("@code", String.valueOf(status));
                String message = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(alertTitle, message);
            }
        };

        // The device id is sent along with the three form fields captured in onClick.
        String deviceId = SdkUtils.resolveDeviceId(context);
        GameApiClient gameApiClient = new GameApiClient();
        gameApiClient.signUp(username, password, deviceId, email, registerListener);
    }

    //Password must have at least 6 characters

    private boolean checkPasswordLength(String password) {
        // The length is counted after the trim in onClick; "abc12" has 5 characters and is
        // rejected, while "abc123" passes.
        if (password.length() < 6) {
            String alertTitle = Translations.alertPopupTitle;
            String message = Translations.invalidPasswordMsg1;
            AnalyticsHelper.instance.showAlert(alertTitle, message);
            return false;
        } else {
            return true;
        }
    }

    //Account must have at least 6 characters, letters and digits only

    private boolean checkUsernameFormat(String id) {
        // Length is checked before characters, so "ab!" gets the length message (invalidIdMsg1)
        // rather than the character message. Since matches() tests the whole string, "player_1"
        // passes the length check but fails the second test because of the underscore.
        if (id.length() < 6) {
            String alertTitle = Translations.alertPopupTitle;
            String message = Translations.invalidIdMsg1;
            AnalyticsHelper.instance.showAlert(alertTitle, message);
            return false;
        } else if (!id.matches("[a-zA-Z0-9]*")) {
            String alertTitle = Translations.alertPopupTitle;
            String message = Translations.invalidIdMsg2;
            AnalyticsHelper.instance.showAlert(alertTitle, message);
            return false;
        } else {
            return true;
        }
    }

    //Build the title bar, the input fields and the register button

    private void buildFormLayout() {
        try {
            // 15 dp in pixels, used as the horizontal inset of rows and the button and, in
            // fractions, as inner padding.
            int padding = (int) SdkUtils.dpToPixels(15.0f, context);

            Bitmap oriBitmap;

            this.formLayout = new LinearLayout(context);


            // The form fills the dialog's full computed size inside rootLayout.
            LinearLayout.LayoutParams toplayoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            toplayoutParams.setMargins(0, 0, 0, 0);
            formLayout.setLayoutParams(toplayoutParams);
            formLayout.setOrientation(LinearLayout.VERTICAL);
            formLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.addView(formLayout);

            // The form is laid out in sixths of the dialog height. For dialogHeight 600: baseLine
            // 100, fieldHeight 88, margin 12; the title bar takes 95, the input area 325 and the
            // button area 175, so 595 of 600 pixels are used.
            int baseLine = dialogHeight / 6;
            int fieldHeight = baseLine - baseLine / 8;
            int margin = baseLine / 8;
            int cornerSizeButton = (int) SdkUtils.dpToPixels(6, context);

            //title bar background with rounded top corners
            float radius = SdkUtils.dpToPixels(8f, context);
            GradientDrawable bgUser = new GradientDrawable();
            bgUser.setShape(GradientDrawable.RECTANGLE);
            // Radii come in pairs, in the order top-left, top-right, bottom-right, bottom-left, so
            // only the top corners are rounded.
            bgUser.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            bgUser.setColor(Color.TRANSPARENT);

            // textScale is computed here, before any text view, because all sizes below depend on
            // it.
            textScale = (float) (baseLine * scaleFactor(0.15));
            RelativeLayout topLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams toplayoutParams1 = new RelativeLayout.LayoutParams(dialogWidth, (int) (baseLine * 0.95));
            toplayoutParams1.setMargins(0, 0, 0, 0);
            topLayout.setBackground(bgUser);
            topLayout.setLayoutParams(toplayoutParams1);
            formLayout.addView(topLayout);


            TextView title = new TextView(context);
            RelativeLayout.LayoutParams title_param = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title_param.addRule(RelativeLayout.CENTER_IN_PARENT);
            title.setLayoutParams(title_param);
            title.setText(Translations.registerTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale);
            title.setTypeface(boldTypeface);
            title.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            topLayout.addView(title);

            Bitmap leftIconForTitle = null;

            // Each image is looked up three ways in turn: a resource beside the class, then an app
            // asset, then a packaged drawable through ResourceIds. The same sequence repeats for
            // every icon below.
            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_back.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_back.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcBack);
            }

            leftIconForTitle = oriBitmap;

            ImageView titleIcon = new ImageView(context);

            // Id 1 is the value onClick matches to go back to LoginDialog2.
            titleIcon.setId(1);

            RelativeLayout.LayoutParams iconforTitleParam = new RelativeLayout.LayoutParams(baseLine, baseLine);

            iconforTitleParam.addRule(RelativeLayout.CENTER_VERTICAL);
            iconforTitleParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

            titleIcon.setLayoutParams(iconforTitleParam);
            // The left padding (baseLine / 6) is smaller than the others, which pulls the back
            // arrow toward the edge inside its square touch area.
            titleIcon.setPadding(baseLine/6, baseLine/3, baseLine/3, baseLine/3);
            titleIcon.setScaleType(ImageView.ScaleType.CENTER);
            titleIcon.setAdjustViewBounds(true);
            titleIcon.setImageBitmap(leftIconForTitle);
            titleIcon.setBackgroundColor(Color.TRANSPARENT);
            titleIcon.setOnClickListener(this);

            topLayout.addView(titleIcon);

            LinearLayout midLayout = new LinearLayout(context);
            LinearLayout.LayoutParams midlayoutParams1 = new LinearLayout.LayoutParams(dialogWidth, (int) (baseLine * 3.25));
            midLayout.setLayoutParams(midlayoutParams1);
            midLayout.setOrientation(LinearLayout.VERTICAL);
            midLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            formLayout.addView(midLayout);

            //background for the input fields

            oriBitmap = null;

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_viewonly.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgViewOnly);
            }

            BitmapDrawable bgDrawable = new BitmapDrawable(context.getResources(), oriBitmap);

            RelativeLayout user = new RelativeLayout(context);
            // Rows are inset by padding on each side. The single BitmapDrawable created above is
            // set as the background of all three rows.
            LinearLayout.LayoutParams userparams = new LinearLayout.LayoutParams(dialogWidth - padding * 2, fieldHeight);
            userparams.setMargins(0, 0, 0, margin);
            user.setPadding(padding / 2, 0, padding / 2, 0);
            user.setLayoutParams(userparams);
            user.setBackground(bgDrawable);
            midLayout.addView(user);

            oriBitmap = null;

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_user.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_user.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcUser);
            }

            Bitmap leftIconForUser = oriBitmap;

            ImageView userIcon = new ImageView(context);

            // Ids 2, 3 and 5 serve only as anchors for the RIGHT_OF and LEFT_OF rules below;
            // onClick ignores them.
            userIcon.setId(2);

            RelativeLayout.LayoutParams iconforUserParam = new RelativeLayout.LayoutParams(baseLine / 3, baseLine / 3);
            iconforUserParam.addRule(RelativeLayout.CENTER_VERTICAL);
            iconforUserParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconforUserParam.setMargins(0, 0, 0, 0);

            userIcon.setPadding(0, 0, 0, 0);
            userIcon.setLayoutParams(iconforUserParam);
            userIcon.setImageBitmap(leftIconForUser);
            user.addView(userIcon);


            usernameInput = new EditText(context);

            RelativeLayout.LayoutParams textforUserParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textforUserParam.addRule(RelativeLayout.CENTER_VERTICAL);
            // The RIGHT_OF rule refers to the icon's id, so the id must be set before this rule is
            // added.
            textforUserParam.addRule(RelativeLayout.RIGHT_OF, userIcon.getId());
            textforUserParam.setMargins(0, 0, 0, 0);

            usernameInput.setLayoutParams(textforUserParam);
            usernameInput.setPadding(padding / 3, 0, 0, 0);
            usernameInput.setHint(Translations.registerAccount);
            usernameInput.setHintTextColor(Color.parseColor(SdkConfig.overlayColor));
            usernameInput.setSingleLine(true);
            usernameInput.setBackgroundColor(Color.TRANSPARENT);
            usernameInput.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            usernameInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
            usernameInput.setTypeface(semiBoldTypeface);
            // Stops the keyboard from taking over the full screen in landscape and shows a Done
            // action.
            usernameInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            user.addView(usernameInput);

            RelativeLayout userpass = new RelativeLayout(context);
            LinearLayout.LayoutParams passparams = new LinearLayout.LayoutParams(dialogWidth - padding * 2, fieldHeight);
            passparams.setMargins(0, margin, 0, margin);
            userpass.setPadding(padding / 2, 0, padding / 2, 0);
            userpass.setLayoutParams(passparams);
            userpass.setBackground(bgDrawable);
            midLayout.addView(userpass);

            oriBitmap = null;

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_pass.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_pass.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcPass);
            }

            Bitmap leftIconForPass = oriBitmap;
            ImageView passIcon = new ImageView(context);

            passIcon.setId(3);

            RelativeLayout.LayoutParams iconforPassParam = new RelativeLayout.LayoutParams(baseLine / 3, baseLine / 3);
            iconforPassParam.addRule(RelativeLayout.CENTER_VERTICAL);
            iconforPassParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            iconforPassParam.setMargins(0, 0, 0, 0);

            passIcon.setPadding(0, 0, 0, 0);
            passIcon.setLayoutParams(iconforPassParam);
            passIcon.setImageBitmap(leftIconForPass);
            userpass.addView(passIcon);

            Bitmap bmp = null;
            oriBitmap = null;

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_eye.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_eye.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEye);
            }

            bmp = oriBitmap;

            Bitmap bmp2 = null;
            oriBitmap = null;

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_eye_focus.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_eye_focus.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEyeFocus);
            }

            bmp2 = oriBitmap;

            Drawable drawablepw1 = SdkUtils.toDrawable(context, bmp);
            Drawable drawablepw2 = SdkUtils.toDrawable(context, bmp2);

            // Combines the plain and focus eye images into one drawable, so the toggle's image can
            // follow the selected state that onClick flips.
            Drawable passToggleImage = SdkUtils.buildStateListDrawable(drawablepw1, drawablepw2);

            passwordToggle = new ImageView(context);
            // Id 4 routes taps to the show/hide branch in onClick; the id also anchors the LEFT_OF
            // rule on the password field.
            passwordToggle.setId(4);

            RelativeLayout.LayoutParams eyeParam = new RelativeLayout.LayoutParams( baseLine / 3, baseLine / 3);
            eyeParam.addRule(RelativeLayout.CENTER_VERTICAL);
            eyeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            eyeParam.setMargins(0, 0, 0, 0);

            passwordToggle.setPadding(0, 0, 0, 0);
            passwordToggle.setLayoutParams(eyeParam);
            passwordToggle.setImageDrawable(passToggleImage);
            passwordToggle.setOnClickListener(this);
            userpass.addView(passwordToggle);

            passwordInput = new EditText(context);
            RelativeLayout.LayoutParams passParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            passParam.addRule(RelativeLayout.CENTER_VERTICAL);
            passParam.addRule(RelativeLayout.RIGHT_OF, passIcon.getId());
            // Bounded on both sides, so typed text stops before the eye icon instead of running
            // under it.
            passParam.addRule(RelativeLayout.LEFT_OF, passwordToggle.getId());
            passParam.setMargins(0, 0, 0, 0);

            passwordInput.setLayoutParams(passParam);
            passwordInput.setPadding(padding / 3, 0, 0, 0);
            passwordInput.setHint(Translations.registerPassword);
            passwordInput.setHintTextColor(Color.parseColor(SdkConfig.overlayColor));
            passwordInput.setSingleLine(true);
            passwordInput.setBackgroundColor(Color.TRANSPARENT);
            passwordInput.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            passwordInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
            passwordInput.setTypeface(semiBoldTypeface);
            passwordInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            // Characters are masked by the transformation method; onClick later replaces the input
            // type whenever the eye is tapped.
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            userpass.addView(passwordInput);

            RelativeLayout userEmail = new RelativeLayout(context);
            LinearLayout.LayoutParams emailparams = new LinearLayout.LayoutParams(dialogWidth - padding * 2, fieldHeight);
            emailparams.setMargins(0, margin, 0, margin);
            userEmail.setPadding(padding / 2, 0, padding / 2, 0);
            userEmail.setLayoutParams(emailparams);
            userEmail.setBackground(bgDrawable);
            midLayout.addView(userEmail);

            oriBitmap = null;

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_email.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_email.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEmail);
            }

            Bitmap leftIconForEmail = oriBitmap;
            ImageView emailIcon = new ImageView(context);

            emailIcon.setId(5);

            RelativeLayout.LayoutParams iconforEmailParam = new RelativeLayout.LayoutParams(baseLine / 3, baseLine / 3);
            iconforEmailParam.addRule(RelativeLayout.CENTER_VERTICAL);
            iconforEmailParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // This left margin is 3 raw pixels, not dp, unlike the other insets.
            iconforEmailParam.setMargins(3, 0, 0, 0);

            emailIcon.setPadding(0, 0, 0, 0);
            emailIcon.setLayoutParams(iconforEmailParam);
            emailIcon.setImageBitmap(leftIconForEmail);
            userEmail.addView(emailIcon);

            emailInput = new EditText(context);
            RelativeLayout.LayoutParams textforEmailParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            textforEmailParam.addRule(RelativeLayout.CENTER_VERTICAL);
            textforEmailParam.addRule(RelativeLayout.RIGHT_OF, emailIcon.getId());
            textforEmailParam.setMargins(0, 0, 0, 0);

            emailInput.setLayoutParams(textforEmailParam);
            emailInput.setPadding(padding / 3, 0, 0, 0);
            emailInput.setHint(Translations.registerEmail);
            emailInput.setHintTextColor(Color.parseColor(SdkConfig.overlayColor));
            emailInput.setSingleLine(true);
            emailInput.setBackgroundColor(Color.TRANSPARENT);
            emailInput.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            emailInput.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
            emailInput.setTypeface(semiBoldTypeface);
            emailInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            userEmail.addView(emailInput);

            LinearLayout interactLayout = new LinearLayout(context);

            // The button area is 1.75 baseLines high and holds the button plus the legal text.
            LinearLayout.LayoutParams interactParam = new LinearLayout.LayoutParams(dialogWidth, (int) (baseLine * 1.75));
            interactParam.setMargins(0, 0, 0, 0);
            interactLayout.setPadding(0, 0, 0, 0);
            interactLayout.setOrientation(LinearLayout.VERTICAL);
            interactLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            interactLayout.setLayoutParams(interactParam);
            formLayout.addView(interactLayout);

            GradientDrawable registerButtonBG = new GradientDrawable();
            registerButtonBG.setShape(GradientDrawable.RECTANGLE);
            registerButtonBG.setStroke(0, Color.parseColor(SdkConfig.overlayColor));
            registerButtonBG.setCornerRadius(cornerSizeButton);
            registerButtonBG.setColor(Color.parseColor(SdkConfig.highlightColor));

            Button registerButton = new Button(context);
            // Id 6 routes taps to the validate-and-register branch in onClick.
            registerButton.setId(6);
            // The button is narrower than the dialog by the same insets as the rows and shorter
            // than a row by half a margin; for example 88 - 6 = 82 pixels at baseLine 100.
            LinearLayout.LayoutParams registerButtonParam = new LinearLayout.LayoutParams(dialogWidth - (padding * 2), fieldHeight - margin / 2);
            registerButtonParam.setMargins(0, margin, 0, margin);
            registerButton.setPadding(0, 0, 0, 0);
            registerButton.setLayoutParams(registerButtonParam);
            // The same drawable is used for both states, so pressing changes only the text color,
            // given by the color state list below.
            registerButton.setBackground(SdkUtils.buildStateListDrawable(registerButtonBG, registerButtonBG));
            registerButton.setText(Translations.registerButton);
            // Clearing the transformation method shows the translated label with its own letter
            // case instead of the button's default text transformation.
            registerButton.setTransformationMethod(null);
            registerButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale);
            registerButton.setTypeface(semiBoldTypeface);
            registerButton.setTextColor(SdkUtils.buildColorStateList(Color.WHITE, Color.DKGRAY));
            registerButton.setOnClickListener(this);
            interactLayout.addView(registerButton);

            TextView legalTextView = new TextView(context);
            legalTextView.setId(7);
            RelativeLayout.LayoutParams legalTextViewParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            legalTextViewParam.setMargins(0, margin / 2, 0, margin / 2);
            legalTextView.setPadding(padding, 0, padding, 0);
            legalTextView.setLayoutParams(legalTextViewParam);
            // The translated text is parsed as HTML, and its links are handled by
            // ClickableLinkHandler rather than opened directly.
            legalTextView.setText(Html.fromHtml(Translations.registerTempMsg2));
            legalTextView.setLinksClickable(true);
            legalTextView.setHighlightColor(Color.TRANSPARENT);
            legalTextView.setMovementMethod(new ClickableLinkHandler(new ClickableLinkHandler.LinkListener()

            { @Override
            public void onLinkPressed(String
            url){
            }

            @Override
            public void onLinkClicked(String url, ClickableLinkHandler.LinkSpan linkSpan){
                WebViewDialog localDlg;
                // The link value is compared with registerTempTitle while ignoring case. A match
                // opens the terms page; any other link opens the policy page.
                if(url.equalsIgnoreCase(Translations.registerTempTitle)){
                    localDlg = new WebViewDialog(LoginDialog3.this.context,SdkConfig.termPageUrl,true);
                }
                else{
                    localDlg = new WebViewDialog(LoginDialog3.this.context,SdkConfig.policyPageUrl,true);
                }
                localDlg.show();
            }
        },context));

            legalTextView.setGravity(Gravity.CENTER);
            legalTextView.setTextColor(Color.parseColor(SdkConfig.overlayColor));
            // The legal text is 5 dip smaller than the base size; for example 10.8 becomes 5.8
            // dip.
            legalTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 5);
            legalTextView.setTypeface(semiBoldTypeface);
            interactLayout.addView(legalTextView);

        } catch (
                IOException e) {
            // formLayout was added to rootLayout first, so an IOException here leaves whatever
            // rows were built before it in the dialog.
            e.printStackTrace();
        }

    }

    /**
     * Tablets get a height of two thirds of the shorter side and 50 dp more width; a 1200 by 1920
     * tablet at density 2 gives 800 by 900. A phone in portrait gets a square 30 dp narrower than
     * the screen; 1080 wide at density 3 gives 990 by 990. A phone in landscape gets a height 60
     * dp below the screen and a width of 6/5 of that; 1080 high at density 3 gives 900 high and
     * 1080 wide.
     */
    public void computeSize(int screenW, int screenH) {
        if (SdkUtils.isTablet(context)) {
            dialogHeight = Math.min(screenW, screenH) * 2 / 3;
            dialogWidth = dialogHeight + (int) SdkUtils.dpToPixels(50, context);
        } else {

            if (screenW < screenH) {
                dialogWidth = screenW - (int) SdkUtils.dpToPixels(30, context);
                dialogHeight = dialogWidth;
            } else {
                dialogHeight = screenH - (int) SdkUtils.dpToPixels(60, context);
                dialogWidth = (int) (6 * dialogHeight / 5);

            }
        }

        // density is read here, so scaleFactor works correctly only after computeSize has run.
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Hides the keyboard when a touch is released outside the focused text field, so the user can
     * tap empty space to close it.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View v = getCurrentFocus();
        // The event is dispatched first, so a tap on another text field has already moved focus
        // there; w is then that field, the tap is inside it and the keyboard stays.
        boolean ret = super.dispatchTouchEvent(ev);
        if (v instanceof EditText) {
            View w = getCurrentFocus();
            int scrcoords[] = new int[2];
            w.getLocationOnScreen(scrcoords);
            // Converts screen coordinates into the field's parent coordinates. For a field with
            // left 20 whose screen x is 50, a touch at raw x 40 gives 40 + 20 - 50 = 10, which is
            // less than 20, so the touch is outside.
            float x = ev.getRawX() + w.getLeft() - scrcoords[0];
            float y = ev.getRawY() + w.getTop() - scrcoords[1];
            if (ev.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom())) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
            }
        }
        return ret;
    }

    public void initRootLayout() {

        try {

            rootLayout = new LinearLayout(context);


            Bitmap oriBitmap = null;

            Bitmap bitmap = null;

            //Load background image from class resources, assets or drawables

            oriBitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg.png");

            if (oriBitmap == null) {
                oriBitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg.png");
            }

            if (oriBitmap == null) {
                oriBitmap = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBg);
            }

            bitmap = oriBitmap;

            BitmapDrawable icon = new BitmapDrawable(context.getResources(), bitmap);


            float radius = SdkUtils.dpToPixels(8f, context);
            GradientDrawable lastDialogBg = new GradientDrawable();
            lastDialogBg.setShape(GradientDrawable.RECTANGLE);
            lastDialogBg.setCornerRadius(radius);
            lastDialogBg.setColor(Color.parseColor(SdkConfig.backgroundColor));

            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams toplayoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            rootLayout.setLayoutParams(toplayoutParams);
            rootLayout.setBackground(lastDialogBg);

            // Runs last, because buildFormLayout adds formLayout to rootLayout, which must already
            // exist and have its size.
            buildFormLayout();
        } catch (Exception e) {
            // Any exception is logged and skipped, so the dialog still opens with whatever views
            // were built before it.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case 1:
                // The previous dialog is opened with the same listener before this one is
                // dismissed, so the two dialogs switch places.
                LoginDialog2 backDlg = new LoginDialog2(context, listener);
                backDlg.show();
                dismiss();
                break;
            case 4:
                // The selected state holds visibility: selected shows the password as plain text,
                // unselected masks it.
                passwordToggle.setSelected(!passwordToggle.isSelected());
                if (!passwordToggle.isSelected()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }

                // Puts the cursor back at the end after the input type change, so further typing
                // continues at the end of the text.
                passwordInput.setSelection(passwordInput.getText().length());
                break;
            case 6:
                username = usernameInput.getText().toString().trim();
                password = passwordInput.getText().toString().trim();
                email = emailInput.getText().toString().trim();
                // The && chain stops at the first failed check, so the user sees at most one alert
                // per tap, in the order username, password, email.
                if (checkUsernameFormat(username) && checkPasswordLength(password) && checkEmailNotEmpty(email)) {
                    register();
                }
            default:
                break;
        }
    }
}
