/*
 * Shows a fixed-size modal dialog where a player enters a username, password and email to link
 * their account, and sends them to the server. The constructor loads fonts, makes the window
 * background see-through, sets the pixel size with updateSize and then builds the view tree with
 * buildLayout; that order matters because building reads the size and density fields. Each tap
 * goes through onClick, which tells the views apart by the numeric IDs given in buildLayout. A
 * link whose reply has code 1 clears the guest flag, stores the new name, opens OfferDialog and
 * dismisses this dialog; the back arrow opens OfferDialog without linking.
 */
package app.auth.ui;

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
import android.widget.Toast;

import http.ApiCallback;
import api.client.GameApiClient;
import app.analytics.AnalyticsHelper;
import app.analytics.ResourceIds;
import app.billing.PrefsStore;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import app.billing.Translations;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Used to build every view and to show toasts and dialogs from the request callback, after the
	 * constructor has returned.
	 */
	private Context context;
	
	private LinearLayout rootLayout;
	/**
	 * Pixel size of the dialog, set by updateSize. buildLayout derives every row and button size
	 * from these, so they must be set before it runs.
	 */
	private int dialogWidth, dialogHeight;
	/**
	 * Screen density factor, stored as the last step of updateSize. scaleByDensity reads it; while
	 * it is still 0, no branch matches and values come back unchanged.
	 */
	private float density;
	/**
	 * Base text size in dip, set in buildLayout; the title adds 2, the disclaimer takes off 4 and
	 * the input fields take off 1.
	 */
	float textScale;
	Typeface boldTypeface, semiBoldTypeface;
	
	/**
	 * The three input fields are read by onClick when the link button is pressed.
	 */
	private EditText usernameField;
	private EditText passwordField;
	private EditText emailField;
	/**
	 * Kept as a field because onClick flips its selected state to switch the password between
	 * masked and visible.
	 */
	private ImageView passwordToggle;
	
	/**
	 * Not used here directly; it is handed on to each OfferDialog this dialog opens.
	 */
	private AnalyticsHelper.LoginCallback listener;
	
	public LoginDialog(Context context, AnalyticsHelper.LoginCallback listener)
	{
		super(context);
		
		this.context = context;
		this.listener = listener;
		
		boldTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Bold.ttf");
		semiBoldTypeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/Muli-SemiBold.ttf");
		
		// Must come before setContentView, because Android only accepts window features before the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable colorDrawable = new ColorDrawable(Color.WHITE);
		// Alpha 0 makes the window background fully see-through, so only the rounded
		// GradientDrawable on rootLayout is visible.
		colorDrawable.setAlpha(0);
		getWindow().setBackgroundDrawable(colorDrawable);
		
		// Must run before buildLayout, which reads dialogWidth, dialogHeight and density; in
		// reverse order every size would be 0.
		updateSize(SdkConfig.screenWidth, SdkConfig.screenHeight);
		buildLayout();
		setContentView(rootLayout);
		
		setOnKeyListener(new Dialog.OnKeyListener()
		{
			// Only the BACK release is consumed. The press returns false and goes on normally,
			// while the release, where the dialog would act on BACK, is swallowed. The dialog can
			// then be left only through its own controls.
			@Override
			public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event)
			{
				// Disable BACK
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP)
				{
					return true;
				}
				return false;
			}
		});
		// Together with the key listener, touching outside the dialog does not close it either.
		setCanceledOnTouchOutside(false);
	}
	
	private double scaleByDensity(double d)
	{
		// Scales a value by density bucket: 4 and above gives 0.4, 3 up to 4 gives 0.6, 2 up to 3
		// is unchanged, 1.5 up to 2 gives 1.15, 1 up to 1.5 gives 1.35, and below 1 is unchanged.
		// For example, buildLayout passes 0.15, and at density 3 this returns 0.09.
		if (density >= 4)
			d *= .4;
		else if (density >= 3 && density < 4)
			d *= .6;
		else if (density >= 2)
			;
		else if (density >= 1.5 && density < 2)
			d *= 1.15;
		else if (density >= 1 && density < 1.5)
			d *= 1.35;
		return d;
	}
	
	/**
	 * Sends the link request. Every outcome first hides the loading indicator that onLoading showed.
	 */
	private void linkAccount(final String username, final String pass, String email, String deviceId)
	{
		// Per request, onLoading shows the loading indicator and then exactly one of onFailure or
		// onSuccess runs.
		ApiCallback callback = new ApiCallback()
		{
			@Override
			public void onLoading(int requestType)
			{
				AnalyticsHelper.instance.showLoading(context, true);
			}
			
			@Override
			public void onFailure(int requestType, String error)
			{
				AnalyticsHelper.instance.showLoading(context, false);
				// The title always carries 404 and the message is the generic connection text; the
				// error argument is not shown.
				String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(404));
				String message = Translations.connectFailMsg;
				
				AnalyticsHelper.instance.showAlert(title, message);
			}
			
			@Override
			public void onSuccess(int requestType, String response)
			{
				AnalyticsHelper.instance.showLoading(context, false);
				try
				{
					JSONObject data = new JSONObject(response);
					// The reply must hold an int "code" and a string "msg". If either is missing
					// or the text is not JSON, the catch below shows code -99.
					int code = data.getInt("code");
					if (code == 1)
					{
						// If "msg" is missing on a code 1 reply, the exception is thrown here,
						// before the guest flag or the name change. The saved state then stays as
						// it was.
						String message = data.getString("msg");
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						
						//toggle regular player mode
						SdkConfig.isGuest = false;
						PrefsStore.setGuestFlag(context, SdkConfig.isGuest);
						
						//set new player name
						SdkUtils.setUserName(username);
						PrefsStore.setUserName(context, username);
						
						new OfferDialog(context, listener).show();
						
						dismiss();
					}
					else
					{
						String message = data.getString("msg");
						// The server's code goes into the title, so a reply with code 3 shows the
						// title with "@code" replaced by "3" and the server's msg as the body.
						String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(code));
						AnalyticsHelper.instance.showAlert(title, message);
					}
				}
				catch (final JSONException e)
				{
					String title = Translations.errorCodePopupTitle.replace("@code", String.valueOf(-99));
					String message = Translations.connectFailMsg;
					AnalyticsHelper.instance.showAlert(title, message);
				}
			}
		};
		
		GameApiClient gameApiClient = new GameApiClient();
		// Only starts the request; the result arrives later through the callback above, which is
		// why the dialog stays open until a code 1 reply.
		gameApiClient.linkAccount(username, pass, email, deviceId, callback);
		
	}
	
	private boolean validateEmail(String email)
	{
		// Only emptiness is checked; onClick trims the text first, so an entry made only of spaces
		// fails here.
		if (email.length() == 0)
		{
			String title = Translations.alertPopupTitle;
			String message = Translations.invalidEmailMsg1;
			AnalyticsHelper.instance.showAlert(title, message);
			return false;
		}
		return true;
	}
	
	private boolean validatePassword(String pass)
	{
		// At least 6 characters after trimming: "abc12" (5) shows the alert and returns false,
		// "abc123" passes.
		if (pass.length() < 6)
		{
			String title = Translations.alertPopupTitle;
			String message = Translations.invalidPasswordMsg1;
			AnalyticsHelper.instance.showAlert(title, message);
			return false;
		}
		return true;
	}
	
	private boolean validateUsername(String user)
	{
		// The same 6-character minimum as the password, with its own alert text.
		if (user.length() < 6)
		{
			String title = Translations.alertPopupTitle;
			String message = Translations.invalidIdMsg1;
			AnalyticsHelper.instance.showAlert(title, message);
			return false;
		}
		return true;
	}
	
	public void buildLayout()
	{
		// If an image fails to read, the remaining views are not built. The exception is only
		// printed, and the dialog shows whatever was added before it.
		try
		{
			
			// rootLayout is only assigned here, and the constructor passes it to setContentView
			// right after this method returns.
			rootLayout = new LinearLayout(context);
			
			// Each image is looked up in three places in turn: as a class resource, then as an app
			// asset, then by app resource ID. A later source is only tried when the earlier one
			// returned null.
			Bitmap sdkBg = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_bg.png");
			if (sdkBg == null)
			{
				sdkBg = SdkUtils.decodeAsset(getContext(), "sdk_bg.png");
			}
			if (sdkBg == null)
			{
				sdkBg = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBg);
			}
			
			Drawable BackgroundTiledImage = new BitmapDrawable(context.getResources(), sdkBg);
			
			// An 8dp corner radius in pixels, used for the whole dialog and again for the header's
			// top corners.
			float round = SdkUtils.dpToPixels(8, context);
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setCornerRadius(round);
			// Color.parseColor throws IllegalArgumentException on a malformed string; the catch
			// below handles only IOException, so that would leave the constructor.
			gradientDrawable.setColor(Color.parseColor(SdkConfig.backgroundColor));
			
			rootLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			rootLayout.setLayoutParams(layoutParams);
			rootLayout.setBackground(gradientDrawable);
			
			Bitmap iconBack = SdkUtils.decodeClassResource(this.getClass(), "/icons/sdk_ic_back.png");
			if (iconBack == null)
			{
				iconBack = SdkUtils.decodeAsset(getContext(), "sdk_ic_back.png");
			}
			if (iconBack == null)
			{
				iconBack = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcBack);
			}
			
			
			Bitmap sdk_ic_user = SdkUtils.decodeClassResource(this.getClass(), "/icons/sdk_ic_user.png");
			if (sdk_ic_user == null)
			{
				sdk_ic_user = SdkUtils.decodeAsset(getContext(), "sdk_ic_user.png");
			}
			if (sdk_ic_user == null)
			{
				sdk_ic_user = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcUser);
			}
			
			
			Bitmap sdk_ic_pass = SdkUtils.decodeClassResource(this.getClass(), "/icons/sdk_ic_pass.png");
			if (sdk_ic_pass == null)
			{
				sdk_ic_pass = SdkUtils.decodeAsset(getContext(), "sdk_ic_pass.png");
			}
			if (sdk_ic_pass == null)
			{
				sdk_ic_pass = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcPass);
			}
			
			
			Bitmap sdk_ic_email = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_ic_email.png");
			if (sdk_ic_email == null)
			{
				sdk_ic_email = SdkUtils.decodeAsset(getContext(), "sdk_ic_email.png");
			}
			if (sdk_ic_email == null)
			{
				sdk_ic_email = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEmail);
			}
			
			
			Bitmap sdk_ic_eye = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_ic_eye.png");
			if (sdk_ic_eye == null)
			{
				sdk_ic_eye = SdkUtils.decodeAsset(getContext(), "sdk_ic_eye.png");
			}
			if (sdk_ic_eye == null)
			{
				sdk_ic_eye = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEye);
			}
			
			
			Bitmap sdk_ic_eye_focus = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_ic_eye_focus.png");
			if (sdk_ic_eye_focus == null)
			{
				sdk_ic_eye_focus = SdkUtils.decodeAsset(getContext(), "sdk_ic_eye_focus.png");
			}
			if (sdk_ic_eye_focus == null)
			{
				sdk_ic_eye_focus = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcEyeFocus);
			}
			
			LinearLayout centralGroup = new LinearLayout(context);
			// Has the same size as rootLayout and holds three stacked parts: header, form and
			// actions. Their heights add up to the dialog height: with 990 px, buttonHeight is
			// 165, the form 577 and the actions 247, which sums to 989.
			ViewGroup.MarginLayoutParams centralGroupParam = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
			centralGroupParam.setMargins(0, 0, 0, 0);
			centralGroup.setLayoutParams(centralGroupParam);
			centralGroup.setOrientation(LinearLayout.VERTICAL);
			centralGroup.setGravity(Gravity.CENTER_HORIZONTAL);
			rootLayout.addView(centralGroup);
			
			// Every vertical size below comes from dialogHeight / 6; for 990 px, buttonHeight is
			// 165 and verticalPadding is 27.
			int buttonHeight = dialogHeight / 6;
			int padding = (int) SdkUtils.dpToPixels(15, context);
			int verticalPadding = buttonHeight / 6;
			int rounded = (int) SdkUtils.dpToPixels(6, context);
			
			// At buttonHeight 165 and density 3 this is 165 * 0.09 = 14.85 dip, so the title is
			// 16.85, the fields 13.85 and the disclaimer 10.85.
			textScale = (float) (buttonHeight * scaleByDensity(.15));
			
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			// The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
			// bottom-left corners. Only the top two are rounded, matching the dialog's top edge.
			gradientDrawable.setCornerRadii(new float[] { round, round, round, round, 0, 0, 0, 0 });
			gradientDrawable.setColor(Color.TRANSPARENT);
			
			//header layout
			RelativeLayout headerLayout = new RelativeLayout(context);
			// One buttonHeight tall and the full dialog width, with the title centered and the
			// back arrow on the left.
			ViewGroup.MarginLayoutParams headerLayoutParam = new RelativeLayout.LayoutParams(dialogWidth, buttonHeight);
			headerLayoutParam.setMargins(0, 0, 0, 0);
			headerLayout.setLayoutParams(headerLayoutParam);
			headerLayout.setBackground(gradientDrawable);
			centralGroup.addView(headerLayout);
			
			//title view
			TextView titleView = new TextView(context);
			RelativeLayout.LayoutParams titleViewParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			titleViewParam.addRule(RelativeLayout.CENTER_IN_PARENT);
			titleView.setLayoutParams(titleViewParam);
			titleView.setText(Translations.linkAccountTitle);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale + 2);
			titleView.setTypeface(boldTypeface);
			titleView.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
			headerLayout.addView(titleView);
			
			ImageView backImage = new ImageView(context);
			// IDs are set by hand. onClick uses 1, 4 and 12, and the RelativeLayout
			// RIGHT_OF/LEFT_OF rules use 2, 3 and 4, so changing one means changing its users too.
			backImage.setId(1);
			RelativeLayout.LayoutParams backImageParam = new RelativeLayout.LayoutParams(buttonHeight, buttonHeight);
			backImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
			backImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			backImage.setLayoutParams(backImageParam);
			// The padding shrinks the area the icon sits in, and CENTER draws the bitmap unscaled
			// in the middle of it, while the whole square stays tappable.
			backImage.setPadding(buttonHeight / 6, buttonHeight / 3, buttonHeight / 3, buttonHeight / 3);
			backImage.setScaleType(ImageView.ScaleType.CENTER);
			backImage.setAdjustViewBounds(true);
			backImage.setImageBitmap(iconBack);
			backImage.setBackgroundColor(Color.TRANSPARENT);
			backImage.setOnClickListener(this);
			headerLayout.addView(backImage);
			
			//form group
			int formgroupHeight = (int) (3.5 * buttonHeight);
			LinearLayout formGroup = new LinearLayout(context);
			LinearLayout.LayoutParams formGroupParam = new LinearLayout.LayoutParams(dialogWidth, formgroupHeight);
			formGroup.setLayoutParams(formGroupParam);
			formGroup.setOrientation(LinearLayout.VERTICAL);
			formGroup.setGravity(Gravity.CENTER_HORIZONTAL);
			centralGroup.addView(formGroup);
			
			//disclaimer
			int rowHeight = formgroupHeight / 4;
			// Shorter than the other rows by verticalPadding (144 - 27 = 117 px at the example
			// size), which leaves a gap above the inputs.
			TextView disclaimerView = new TextView(context);
			ViewGroup.MarginLayoutParams disclaimerViewParam = new LinearLayout.LayoutParams(dialogWidth - 2 * padding, rowHeight - verticalPadding);
			disclaimerViewParam.setMargins(0, 0, 0, 0);
			disclaimerView.setLayoutParams(disclaimerViewParam);
			disclaimerView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 4);
			// Shows the player's current name, read before any link, inside the translated text;
			// fromHtml renders any markup the translation holds.
			disclaimerView.setText(Html.fromHtml(Translations.linkTempMsg6.replace("@username", SdkUtils.getUserName())));
			disclaimerView.setTypeface(semiBoldTypeface);
			disclaimerView.setGravity(Gravity.CENTER);
			formGroup.addView(disclaimerView);
			
			//input fields
			int rowWidth = dialogWidth - 2 * padding;
			// Recomputes the same value as for the disclaimer, so all input rows share one height.
			rowHeight = formgroupHeight / 4;
			
			// Each input row gets its own BitmapDrawable, because a Drawable keeps one set of
			// bounds and one callback view and cannot back several views at once.
			Bitmap sdkBg2 = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_bg_viewonly2.png");
			if (sdkBg2 == null)
			{
				sdkBg2 = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly2.png");
			}
			if (sdkBg2 == null)
			{
				sdkBg2 = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgViewOnly2);
			}
			
			Drawable CustomBackground = new BitmapDrawable(context.getResources(), sdkBg2);
			
			//layout input user
			RelativeLayout userLayout = new RelativeLayout(context);
			ViewGroup.MarginLayoutParams userLayoutParam = new LinearLayout.LayoutParams(rowWidth, rowHeight);
			userLayoutParam.setMargins(0, 0, 0, 0);
			userLayout.setPadding(padding / 2, 0, padding / 2, 0);
			userLayout.setLayoutParams(userLayoutParam);
			userLayout.setBackground(CustomBackground);
			formGroup.addView(userLayout);
			
			//image pentru input user
			ImageView userImage = new ImageView(context);
			userImage.setId(2);
			// The icon is a square one third of the row height, 48 px for a 144 px row.
			RelativeLayout.LayoutParams userImageParam = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
			userImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
			userImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			userImageParam.setMargins(0, 0, 0, 0);
			userImage.setPadding(0, 0, 0, 0);
			userImage.setLayoutParams(userImageParam);
			userImage.setImageBitmap(sdk_ic_user);
			userLayout.addView(userImage);
			
			//input user
			usernameField = new EditText(context);
			RelativeLayout.LayoutParams usernameFieldParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			usernameFieldParam.addRule(RelativeLayout.CENTER_VERTICAL);
			// RIGHT_OF works only because userImage got ID 2 above; without an ID the rule has no
			// view to anchor to.
			usernameFieldParam.addRule(RelativeLayout.RIGHT_OF, userImage.getId());
			usernameFieldParam.setMargins(0, 0, 0, 0);
			usernameField.setLayoutParams(usernameFieldParam);
			usernameField.setPadding(padding / 3, 0, 0, 0);
			
			usernameField.setHint(Translations.linkNewAccount);
			usernameField.setHintTextColor(Color.parseColor(SdkConfig.hintColor));
			usernameField.setSingleLine(true);
			usernameField.setBackgroundColor(Color.TRANSPARENT);
			usernameField.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
			usernameField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
			usernameField.setTypeface(semiBoldTypeface);
			// NO_EXTRACT_UI stops the keyboard from taking over the whole screen with its own edit
			// box in landscape, and ACTION_DONE labels the enter key as done.
			usernameField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			
			userLayout.addView(usernameField);
			
			Bitmap sdkBg3 = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_bg_viewonly2.png");
			if (sdkBg3 == null)
			{
				sdkBg3 = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly2.png");
			}
			if (sdkBg3 == null)
			{
				sdkBg3 = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgViewOnly2);
			}
			
			CustomBackground = new BitmapDrawable(context.getResources(), sdkBg3);
			
			//layout input password
			RelativeLayout passwordLayout = new RelativeLayout(context);
			ViewGroup.MarginLayoutParams passwordLayoutParam = new LinearLayout.LayoutParams(rowWidth, rowHeight);
			passwordLayoutParam.setMargins(0, 0, 0, 0);
			passwordLayout.setPadding(padding / 2, 0, padding / 2, 0);
			passwordLayout.setLayoutParams(passwordLayoutParam);
			passwordLayout.setBackground(CustomBackground);
			formGroup.addView(passwordLayout);
			
			//imagine pentru input password
			ImageView passwordImage = new ImageView(context);
			passwordImage.setId(3);
			RelativeLayout.LayoutParams passwordImageParam = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
			passwordImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
			passwordImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			passwordImageParam.setMargins(0, 0, 0, 0);
			passwordImage.setPadding(0, 0, 0, 0);
			passwordImage.setLayoutParams(passwordImageParam);
			passwordImage.setImageBitmap(sdk_ic_pass);
			passwordLayout.addView(passwordImage);
			
			//secure toogle pentru password
			passwordToggle = new ImageView(context);
			// ID 4 is the case in onClick that switches masking and is also the anchor for the
			// password field's LEFT_OF rule.
			passwordToggle.setId(4);
			RelativeLayout.LayoutParams passwordToggleParam = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
			passwordToggleParam.addRule(RelativeLayout.CENTER_VERTICAL);
			passwordToggleParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			passwordToggleParam.setMargins(0, 0, 0, 0);
			passwordToggle.setPadding(0, 0, 0, 0);
			passwordToggle.setLayoutParams(passwordToggleParam);
			passwordToggle.setImageDrawable(SdkUtils.buildStateListDrawable(SdkUtils.toDrawable(context, sdk_ic_eye), SdkUtils.toDrawable(context, sdk_ic_eye_focus)));
			passwordToggle.setOnClickListener(this);
			passwordLayout.addView(passwordToggle);
			
			//input password
			passwordField = new EditText(context);
			RelativeLayout.LayoutParams passwordFieldParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			passwordFieldParam.addRule(RelativeLayout.CENTER_VERTICAL);
			passwordFieldParam.addRule(RelativeLayout.RIGHT_OF, passwordImage.getId());
			// The field sits between the lock icon and the eye toggle, so both must already have
			// their IDs when this rule is added.
			passwordFieldParam.addRule(RelativeLayout.LEFT_OF, passwordToggle.getId());
			passwordFieldParam.setMargins(0, 0, 0, 0);
			passwordField.setLayoutParams(passwordFieldParam);
			passwordField.setPadding(padding / 3, 0, 0, 0);
			passwordField.setHint(Translations.linkPassword);
			passwordField.setHintTextColor(Color.parseColor(SdkConfig.hintColor));
			passwordField.setSingleLine(true);
			passwordField.setBackgroundColor(Color.TRANSPARENT);
			passwordField.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
			passwordField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
			passwordField.setTypeface(semiBoldTypeface);
			passwordField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			// The text is masked through this transformation. Later, onClick replaces the input
			// type with the password or visible-password variant, which controls the masking from
			// then on.
			passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			
			passwordLayout.addView(passwordField);
			
			Bitmap sdkBg4 = SdkUtils.decodeClassResource(this.getClass(), "icons/sdk_bg_viewonly2.png");
			if (sdkBg4 == null)
			{
				sdkBg4 = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly2.png");
			}
			if (sdkBg4 == null)
			{
				sdkBg4 = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgViewOnly2);
			}
			
			CustomBackground = new BitmapDrawable(context.getResources(), sdkBg4);
			
			//layout input email
			RelativeLayout emailLayout = new RelativeLayout(context);
			// The same width as rowWidth, written out again.
			ViewGroup.MarginLayoutParams emailLayoutParam = new LinearLayout.LayoutParams(dialogWidth - 2 * padding, rowHeight);
			emailLayoutParam.setMargins(0, 0, 0, 0);
			emailLayout.setPadding(padding / 2, 0, padding / 2, 0);
			emailLayout.setLayoutParams(emailLayoutParam);
			emailLayout.setBackground(CustomBackground);
			formGroup.addView(emailLayout);
			
			//image pentru input email
			ImageView emailImage = new ImageView(context);
			emailImage.setId(5);
			RelativeLayout.LayoutParams emailImageParam = new RelativeLayout.LayoutParams(rowHeight / 3, rowHeight / 3);
			emailImageParam.addRule(RelativeLayout.CENTER_VERTICAL);
			emailImageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			// A raw 3 px margin, not converted from dp, unlike the other spacing.
			emailImageParam.setMargins(3, 0, 0, 0);
			emailImage.setPadding(0, 0, 0, 0);
			emailImage.setLayoutParams(emailImageParam);
			emailImage.setImageBitmap(sdk_ic_email);
			emailLayout.addView(emailImage);
			
			//input email
			emailField = new EditText(context);
			RelativeLayout.LayoutParams emailFieldParam = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
			emailFieldParam.addRule(RelativeLayout.CENTER_VERTICAL);
			emailFieldParam.addRule(RelativeLayout.RIGHT_OF, emailImage.getId());
			emailFieldParam.setMargins(0, 0, 0, 0);
			emailField.setLayoutParams(emailFieldParam);
			emailField.setPadding(padding / 3, 0, 0, 0);
			
			emailField.setHint(Translations.linkEmail);
			emailField.setHintTextColor(Color.parseColor(SdkConfig.hintColor));
			emailField.setSingleLine(true);
			emailField.setBackgroundColor(Color.TRANSPARENT);
			emailField.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
			emailField.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale - 1);
			emailField.setTypeface(semiBoldTypeface);
			emailField.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			
			emailLayout.addView(emailField);
			
			// The button is buttonHeight minus verticalPadding tall (165 - 27 = 138) and sits
			// verticalPadding below the top. Together that is one buttonHeight, inside the 1.5 *
			// buttonHeight action area.
			int size = (int) (buttonHeight - verticalPadding);
			LinearLayout actionGroup = new LinearLayout(context);
			ViewGroup.MarginLayoutParams actionGroupParam = new LinearLayout.LayoutParams(dialogWidth, (int) (1.5 * buttonHeight));
			actionGroupParam.setMargins(0, 0, 0, 0);
			actionGroup.setPadding(0, 0, 0, 0);
			actionGroup.setOrientation(LinearLayout.VERTICAL);
			actionGroup.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			actionGroup.setLayoutParams(actionGroupParam);
			centralGroup.addView(actionGroup);
			
			gradientDrawable = new GradientDrawable();
			gradientDrawable.setShape(GradientDrawable.RECTANGLE);
			gradientDrawable.setStroke((int) 0, Color.parseColor(SdkConfig.hintColor));
			gradientDrawable.setCornerRadius(rounded);
			gradientDrawable.setColor(Color.parseColor(SdkConfig.highlightColor));
			
			Button linkButton = new Button(context);
			linkButton.setId(12);
			ViewGroup.MarginLayoutParams linkButtonParam = new LinearLayout.LayoutParams(dialogWidth - 2 * padding, size);
			linkButtonParam.setMargins(0, verticalPadding, 0, 0);
			linkButton.setPadding(0, verticalPadding, 0, verticalPadding);
			linkButton.setLayoutParams(linkButtonParam);
			// Both states use the same shape, so the background does not change when pressed; only
			// the text color state list reacts.
			linkButton.setBackground(SdkUtils.buildStateListDrawable(gradientDrawable, gradientDrawable));
			linkButton.setText(Translations.linkButton);
			// Clearing the transformation stops Button from showing its text in all caps, so the
			// translated label appears as written.
			linkButton.setTransformationMethod(null);
			linkButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textScale);
			linkButton.setTypeface(semiBoldTypeface);
			linkButton.setTextColor(SdkUtils.buildColorStateList(Color.WHITE, Color.DKGRAY));
			linkButton.setOnClickListener(this);
			actionGroup.addView(linkButton);
			
			
		}
		catch (IOException e1)
		{
			e1.printStackTrace();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// The focused view is taken before dispatch so the touch still reaches its target first;
		// hiding the keyboard depends only on whether an EditText was focused when the touch
		// began.
		View view = getCurrentFocus();
		boolean ret = super.dispatchTouchEvent(event);
		if (view instanceof EditText)
		{
			// Focus is read again after dispatch, so a tap on another field checks that field,
			// lands inside it and keeps the keyboard open.
			View w = getCurrentFocus();
			int scrcoords[] = new int[2];
			w.getLocationOnScreen(scrcoords);
			// Turns screen coordinates into the field's parent coordinates. For example, with a
			// field at screen x 200, left 30 and a tap at raw x 150, x = 150 + 30 - 200 = -20,
			// which is left of 30 and so outside the field.
			float x = event.getRawX() + w.getLeft() - scrcoords[0];
			float y = event.getRawY() + w.getTop() - scrcoords[1];
			// The keyboard is hidden only when the finger lifts outside the field; touches inside
			// it, and other actions, leave it alone.
			if (event.getAction() == MotionEvent.ACTION_UP && (x < w.getLeft() || x >= w.getRight() || y < w.getTop() || y > w.getBottom()))
			{
				InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
			}
		}
		return ret;
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case 1:
			{
				// The back arrow goes on to OfferDialog without linking and without changing any
				// saved state.
				new OfferDialog(context, listener).show();
				dismiss();
				break;
			}
			case 12:
			{
				// All three values are trimmed before validation, so leading and trailing spaces
				// neither count toward the 6-character minimum nor reach the server.
				String username = usernameField.getText().toString().trim();
				String password = passwordField.getText().toString().trim();
				String email = emailField.getText().toString().trim();
				String deviceId = SdkUtils.resolveDeviceId(context);
				
				// && stops at the first failing check, so only one alert appears per tap and the
				// checks run in the order username, password, email.
				if (validateUsername(username) && validatePassword(password) && validateEmail(email))
				{
					linkAccount(username, password, email, deviceId);
				}
				break;
			}
			case 4:
			{
				// The selected state is flipped first, and the new state picks the input type: not
				// selected means masked, selected means visible.
				passwordToggle.setSelected(!passwordToggle.isSelected());
				passwordField.setInputType(!passwordToggle.isSelected() ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				// Moves the cursor back to the end of the text, since changing the input type can
				// reset it to the start.
				passwordField.setSelection(passwordField.getText().length());
				break;
			}
		}
	}
	
	/**
	 * Sizes the dialog in pixels. On a phone in portrait (width 1080, height 1920), if 30dp is
	 * 90px this gives 990 x 990. In landscape (1920 x 1080), if 60dp is 180px the height is 900
	 * and the width is 900 * 6 / 5 = 1080. On a tablet (1600 x 2560), the height is 1600 * 2 / 3 =
	 * 1066 and the width adds 50dp. The constructor passes the screen size from SdkConfig.
	 */
	public void updateSize(int width, int height)
	{
		// Tablets get a box two thirds of the shorter screen side tall, widened by 50dp, whatever
		// the orientation.
		boolean isTablet = SdkUtils.isTablet(context);
		if (isTablet)
		{
			dialogHeight = Math.min(width, height) * 2 / 3;
			dialogWidth = dialogHeight + (int) SdkUtils.dpToPixels(50, context);
		}
		else
		{
			// Portrait gives a square that is 30dp narrower than the screen; a screen with equal
			// sides goes to the landscape branch.
			if (width < height)
			{
				dialogWidth = width - (int) SdkUtils.dpToPixels(30, context);
				dialogHeight = dialogWidth;
			}
			else
			{
				dialogHeight = height - (int) SdkUtils.dpToPixels(60, context);
				// Multiplying before dividing keeps the integer result exact where possible: 900 *
				// 6 = 5400, divided by 5 gives 1080.
				dialogWidth = dialogHeight * 6 / 5;
			}
		}
		
		// Stored last for scaleByDensity. Calling this method after buildLayout changes only these
		// fields, not the views already built with the old sizes.
		density = context.getResources().getDisplayMetrics().density;
	}
}
