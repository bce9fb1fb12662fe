/*
 * Shows a modal dialog that collects an email address and passes it, with a device id, to
 * GameApiClient.forgotPassword. The constructor sizes the dialog from the screen, builds the whole
 * view tree in code, and stops the back key and outside touches from closing it. One click handler
 * serves the back icon and the send button, telling them apart by view ids set during layout. A
 * reply code of 1 shows a message whose Ok opens LoginDialog2; other codes, unparsable replies and
 * failures show an error alert.
 */
package app.auth.ui;

import android.app.AlertDialog;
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
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import http.ApiCallback;
import api.client.GameApiClient;
import app.analytics.AnalyticsHelper;
import app.analytics.ResourceIds;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import app.billing.Translations;

public class EmailInputDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Not called here; handed unchanged to every LoginDialog2 opened from the back icon or from
     * the Ok of a reply message.
     */
    private AnalyticsHelper.LoginCallback listener;
    Typeface boldTypeface;
    Typeface semiBoldTypeface;
    /**
     * Pixel size of the dialog, set by computeSize and read throughout buildLayout, so computeSize
     * has to run first.
     */
    private int dialogWidth, dialogHeight;
    /**
     * Display density saved by computeSize; scaleByDensity reads it, and at its initial 0 it would
     * return values unscaled.
     */
    private float density;
    /**
     * Base text size in dip, set in buildLayout; the caption uses it plus 2, the email field minus
     * 1 and the button as is.
     */
    float textScale;

    /**
     * Assigned only in buildLayout; onClick reads its text for the send action.
     */
    public EditText emailField;
    private LinearLayout rootLayout;

    public EmailInputDialog(Context context, AnalyticsHelper.LoginCallback listener) {
        super(context);
        this.context = context;
        this.listener = listener;

        // Both fonts come from the app's assets, and createFromAsset throws when a font file is
        // missing, so the dialog cannot be built without them.
        boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Bold.ttf");
        semiBoldTypeface = Typeface.createFromAsset(context.getAssets(),
                "fonts/Muli-SemiBold.ttf");

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent window background lets only the rounded white rootLayout show.
        ColorDrawable gd = new ColorDrawable(Color.WHITE);
        gd.setAlpha(0);
        getWindow().setBackgroundDrawable(gd);

        // Must precede buildLayout, which reads dialogWidth, dialogHeight and density.
        computeSize(SdkConfig.screenWidth, SdkConfig.screenHeight);
        buildLayout();
        setContentView(rootLayout);

        setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) // 参数：当前Dialog，按钮的值，事件
            {
                // Only the key-up is consumed; the key-down returns false and reaches the default
                // handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) // 屏蔽返回键
                {
                    return true;
                } else {
                    return false;
                }
            }
        });

        setCanceledOnTouchOutside(false); // 点击外部不予响应
    }

    /**
     * Maps density bands to a multiplier: 4 and above gives 0.4, 3 to under 4 gives 0.6, 1.5 to
     * under 2 gives 1.15, 1 to under 1.5 gives 1.35, while 2 to under 3 and anything below 1
     * return the value unchanged. At density 3, 0.15 becomes 0.09.
     */
    private double scaleByDensity(double value) {
        double scale = 1.0;

        if (density >= 4) {
            scale = 0.4;
        } else if (density >= 3 && density < 4) {
            scale = 0.6;
        } else if (density >= 2 && density < 4) {
            return value;
        } else if (density >= 1.5 && density < 2) {
            scale = 1.15;
        } else if (density >= 1 && density < 1.5) {
            scale = 1.35;
        } else {
            return value;
        }

        return value * scale;
    }

    /**
     * Sends the address and the device id through a new GameApiClient; all reply handling lives in
     * the callback built here, and both onSuccess and onFailure hide the loading indicator first.
     */
    private void submitEmail(String email) {
        ApiCallback callback = new ApiCallback() {

            @Override
            public void onLoading(int id) {
                AnalyticsHelper.instance.showLoading(context, true);
            }

            @Override
            public void onSuccess(int id, String responseText) {
                AnalyticsHelper.instance.showLoading(context, false);

                try {
                    JSONObject json = new JSONObject(responseText);

                    // A missing or non-integer code, or a missing msg in either branch, throws
                    // JSONException and ends in the -99 alert.
                    int code = json.getInt("code");

                    // Code 1 goes to showMessage, whose Ok leads to LoginDialog2; any other code
                    // is shown as an alert with its number put in place of @code, so code 3 puts 3
                    // in the title.
                    if (code == 1) {
                        String title = Translations.alertPopupTitle;
                        String msg = json.getString("msg");
                        showMessage(title, msg);

                    } else {
                        String msg = json.getString("msg");
                        String title = Translations.errorCodePopupTitle.replace("@code",
                                String.valueOf(code));

                        AnalyticsHelper.instance.showAlert(title, msg);
                    }

                } catch (JSONException e) {
                    // Replies that are not JSON are reported with the fixed code -99 and the
                    // connection-failure text instead of any server message.
                    String title = Translations.errorCodePopupTitle.replace("@code",
                            String.valueOf(-99));
                    String msg = Translations.connectFailMsg;
                    AnalyticsHelper.instance.showAlert(title, msg);
                }
            }

            @Override
            public void onFailure(int id, String responseText) {
                AnalyticsHelper.instance.showLoading(context, false);

                // The title always carries 404 and responseText is not shown, whatever the failure
                // was.
                String title = Translations.errorCodePopupTitle.replace("@code",
                        String.valueOf(404));
                String msg = Translations.connectFailMsg;
                AnalyticsHelper.instance.showAlert(title, msg);
            }

        };

        String udid = SdkUtils.resolveDeviceId(context);
        GameApiClient client = new GameApiClient();
        client.forgotPassword(email, udid, callback);
    }

    /**
     * Builds rootLayout, then contentLayout, then three rows: a header one layoutHeight tall and a
     * form row and a button row of 1.5 × layoutHeight each, which together fill the dialog height.
     * Must run after computeSize; an IOException from an image decode ends the build at that point
     * and is caught without action, leaving whatever was added so far.
     */
    public void buildLayout() {
        try {
            rootLayout = new LinearLayout(context);
            // Each image is tried from the classpath, then assets, then a packaged resource. An
            // absent asset gives null, so the packaged resource is tried next.
            Bitmap bitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkBg);
            }
            Drawable background = new BitmapDrawable(context.getResources(), bitmap);
            // 8dp corner radius for the white card that forms the visible dialog background.
            float round = SdkUtils.dpToPixels(8, context);
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(round);
            gd.setColor(Color.WHITE);

            rootLayout.setOrientation(LinearLayout.VERTICAL);
            rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);

            // rootLayout and contentLayout both take the full dialog size, so the rows are laid
            // out inside the card.
            ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            rootLayout.setLayoutParams(params);
            rootLayout.setBackground(gd);

            LinearLayout contentLayout = new LinearLayout(context);
            params = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
            params.setMargins(0, 0, 0, 0);
            contentLayout.setLayoutParams(params);
            contentLayout.setOrientation(LinearLayout.VERTICAL);
            contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            rootLayout.addView(contentLayout);

            // With a 660px dialog height: layoutHeight 165, innerMargin 165/8 = 20, and at density
            // 3 margin is 45px and textScale 0.15 × 0.6 × 165 = 14.85.
            int layoutHeight = dialogHeight / 4;
            int margin = (int) SdkUtils.dpToPixels(15, context);
            int innerMargin = layoutHeight / 8;
            textScale = (float) (scaleByDensity(0.15) * layoutHeight);

            // Header
            bitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_header.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg_header.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkBgHeader);
            }
            background = new BitmapDrawable(context.getResources(), bitmap);

            RelativeLayout headerLayout = new RelativeLayout(context);

            params = new RelativeLayout.LayoutParams(dialogWidth, layoutHeight);
            params.setMargins(0, 0, 0, 0);
            headerLayout.setLayoutParams(params);
            contentLayout.addView(headerLayout);

            TextView headerCaption = new TextView(context);

            RelativeLayout.LayoutParams captionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            captionParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            headerCaption.setLayoutParams(captionParams);
            headerCaption.setText(Translations.forgotPassTitle);
            // Two dip above the base size, 16.85 in the example above.
            headerCaption.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale + 2);
            headerCaption.setTypeface(boldTypeface);
            headerCaption.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
            headerLayout.addView(headerCaption);

            bitmap = SdkUtils.decodeClassResource(getClass(), "/icons/sdk_ic_back.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_back.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkIcBack);
            }

            ImageView headerAction = new ImageView(context);
            // Id 1 routes taps to the back branch of onClick; it must stay in step with that
            // switch.
            headerAction.setId(1);
            RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(layoutHeight, layoutHeight);
            actionParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            actionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            headerAction.setLayoutParams(actionParams);
            // With layoutHeight 165 the padding is 27 on the left and 55 on the other sides,
            // leaving an 83 × 55 box where the unscaled icon is centred.
            headerAction.setPadding(layoutHeight / 6, layoutHeight / 3, layoutHeight / 3, layoutHeight / 3);
            headerAction.setScaleType(ScaleType.CENTER);
            headerAction.setAdjustViewBounds(true);
            headerAction.setImageBitmap(bitmap);
            headerAction.setBackgroundColor(Color.TRANSPARENT);
            headerAction.setOnClickListener(this);
            headerLayout.addView(headerAction);

            RelativeLayout center_layout = new RelativeLayout(context);
            // Form row, 1.5 × layoutHeight high; the int cast truncates, so 165 gives 247.
            params = new RelativeLayout.LayoutParams(dialogWidth, (int) (layoutHeight * 1.5));
            center_layout.setLayoutParams(params);
            contentLayout.addView(center_layout);

            bitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_center.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg_center.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkBgCenter);
            }
            background = new BitmapDrawable(context.getResources(), bitmap);

            // Form
            bitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_viewonly.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkBgViewOnly);
            }

            // The view-only image becomes the background of the input box.
            BitmapDrawable viewOnlyBg = new BitmapDrawable(context.getResources(), bitmap);

            RelativeLayout innerLayout = new RelativeLayout(context);
            innerLayout.setId(2);
            // Input box: full width less 15dp per side (990 − 90 = 900px in the example), one
            // layoutHeight tall, centred in the form row.
            RelativeLayout.LayoutParams innerParams = new RelativeLayout.LayoutParams(dialogWidth - margin * 2, layoutHeight);
            innerParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            innerParams.setMargins(0, 0, 0, 0);
            innerLayout.setPadding(margin / 2, 0, margin / 2, 0);
            innerLayout.setLayoutParams(innerParams);
            innerLayout.setBackground(viewOnlyBg);
            center_layout.addView(innerLayout);

            // Form Account
            bitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_ic_email.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_ic_email.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkIcEmail);
            }

            ImageView emailIcon = new ImageView(context);
            // A non-zero id lets the EditText's RIGHT_OF rule below refer to this icon.
            emailIcon.setId(3);
            // Square icon a third of layoutHeight, 55px in the example.
            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(layoutHeight / 3, layoutHeight / 3);
            iconParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            iconParams.setMargins(0, 0, 0, 0);
            emailIcon.setPadding(0, 0, 0, 0);
            emailIcon.setLayoutParams(iconParams);
            emailIcon.setImageBitmap(bitmap);
            innerLayout.addView(emailIcon);

            emailField = new EditText(context);
            // MATCH_PARENT with RIGHT_OF makes the field fill the box from the icon's right edge
            // to the box's right padding.
            RelativeLayout.LayoutParams fieldParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, layoutHeight);
            fieldParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            fieldParams.addRule(RelativeLayout.RIGHT_OF, emailIcon.getId());
            fieldParams.setMargins(0, 0, 0, 0);
            emailField.setLayoutParams(fieldParams);
            // innerMargin keeps a gap between the icon and the typed text.
            emailField.setPadding(innerMargin, 0, 0, 0);
            emailField.setHint(Translations.forgotPassAccount);
            emailField.setHintTextColor(Color.parseColor(SdkConfig.overlayColor));
            emailField.setSingleLine(true);
            emailField.setBackgroundColor(Color.TRANSPARENT);
            emailField.setTextColor(Color.BLACK);
            emailField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
            emailField.setTypeface(semiBoldTypeface);
            // NO_EXTRACT_UI keeps the keyboard from replacing the dialog with a full-screen editor
            // in landscape, and ACTION_DONE shows a done key.
            emailField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
            innerLayout.addView(emailField);

            // Button row matches the form row's 1.5 × layoutHeight height.
            RelativeLayout bottom_layout = new RelativeLayout(context);
            params = new RelativeLayout.LayoutParams(dialogWidth, (int) (layoutHeight * 1.5));
            bottom_layout.setLayoutParams(params);
            contentLayout.addView(bottom_layout);

            bitmap = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_center.png");
            if (bitmap == null) {
                bitmap = SdkUtils.decodeAsset(getContext(), "sdk_bg_center.png");
            }
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getContext().getResources(),
                        ResourceIds.sdkBgCenter);
            }
            background = new BitmapDrawable(context.getResources(), bitmap);

            // Same width as the input box.
            int buttonWidth = dialogWidth - margin * 2;
            // The card's radius variable is reused at 6dp, truncated to whole pixels, for the
            // button corners.
            round = (int) SdkUtils.dpToPixels(6, context);

            // One drawable serves both button states
            GradientDrawable gdButton = new GradientDrawable();
            gdButton.setShape(GradientDrawable.RECTANGLE);
            gdButton.setCornerRadius(round);
            gdButton.setColor(Color.parseColor(SdkConfig.highlightColor));

            Button changePwdButton = new Button(context);
            // Id 5 routes taps to the send branch of onClick.
            changePwdButton.setId(5);
            // Height is layoutHeight less innerMargin, 145px in the example, centred in the button
            // row.
            RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth,
                    layoutHeight - innerMargin);
            buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            buttonParams.setMargins(0, 0, 0, 0);
            changePwdButton.setPadding(0, 0, 0, 0);
            changePwdButton.setLayoutParams(buttonParams);
            changePwdButton.setBackground(SdkUtils.buildStateListDrawable(gdButton, gdButton));
            changePwdButton.setText(Translations.forgotPassSendButton);
            // Clearing the transformation method drops the button's default all-caps, so the
            // translated text keeps its case.
            changePwdButton.setTransformationMethod(null);
            changePwdButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale);
            changePwdButton.setTypeface(semiBoldTypeface);
            changePwdButton.setTextColor(SdkUtils.buildColorStateList(Color.WHITE, Color.RED));
            changePwdButton.setSelected(true);
            changePwdButton.setOnClickListener(this);
            bottom_layout.addView(changePwdButton);
        } catch (IOException e) {
        }
    }

    /**
     * The arguments are the screen size from SdkConfig.
     * On a phone in portrait at 1080×1920 with density 3, 30dp is 90px, giving a width of 990 and
     * a height of 660. In landscape the height is half the screen height and the width is twice
     * that minus 30dp. On a tablet the height is a third of the shorter side and the width is
     * double the height.
     */
    public void computeSize(int width, int height) {
        if (SdkUtils.isTablet(context)) {
            // For example a 1200 × 1920 tablet gets a 400px height and an 800px width.
            dialogHeight = Math.min(width, height) / 3;
            dialogWidth = dialogHeight * 2;

        } else {
            if (width < height) {
                dialogWidth = width - (int) SdkUtils.dpToPixels(30, context);
                dialogHeight = dialogWidth * 2 / 3;

            } else {
                // For example 1920 × 1080 at density 3 gives height 540 and width 1080 − 90 = 990.
                dialogHeight = (int) (height * 0.5);
                dialogWidth = dialogHeight * 2 - (int) SdkUtils.dpToPixels(30, context);
            }
        }

        // Stored last and read later by scaleByDensity during buildLayout.
        density = context.getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Focus is taken before dispatch so the keyboard check runs only when an EditText had
        // focus as the touch began.
        View v = getCurrentFocus();
        // The touch is dispatched first, so the field still receives it, and the result is
        // returned unchanged.
        boolean current = super.dispatchTouchEvent(ev);

        if (v instanceof EditText) {
            {
                // Focus is read again after dispatch, so the bounds test uses the view that holds
                // focus once the touch was handled.
                View view = getCurrentFocus();

                int ercd[] = new int[2];

                view.getLocationOnScreen(ercd);

                // Turns raw screen coordinates into the parent's coordinates: with the view at
                // screen x 100 and left 30, a tap at raw x 90 gives 20, left of the view.
                float x = ev.getRawX() + view.getLeft() - ercd[0];

                float y = ev.getRawY() + view.getTop() - ercd[1];

                // Only a finger lift outside the focused view's bounds hides the soft keyboard;
                // taps inside keep it open.
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (x < view.getLeft() || x >= view.getRight() || y < view.getTop() || y > view.getBottom()) {
                        InputMethodManager imm = (InputMethodManager) context
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
                    }
                }
            }
        }
        return current;
    }

    /**
     * Non-cancelable message for a reply code of 1; the user must press Ok, which opens a new
     * LoginDialog2 with the same listener and then closes this dialog.
     */
    public void showMessage(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setIcon(0);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoginDialog2 dlg = new LoginDialog2(context, listener);
                dlg.show();
                dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Ids 1 and 5 are assigned in buildLayout; taps on any other view are ignored.
        switch (view.getId()) {
            case 1:
                // The new LoginDialog2 is shown before this dialog is dismissed.
                LoginDialog2 dlg = new LoginDialog2(context, listener);
                dlg.show();
                dismiss();
                break;

            case 5:
                String email = emailField.getText().toString();

                // Only empty text is rejected; anything else, even whitespace, goes to submitEmail
                // unchanged.
                if (email.length() == 0) {
                    String title = Translations.errorPopupTitle;
                    String msg = Translations.invalidIdMsg0;

                    AnalyticsHelper.instance.showAlert(title, msg);

                } else {
                    submitEmail(email);
                }

                break;
        }
    }
}
