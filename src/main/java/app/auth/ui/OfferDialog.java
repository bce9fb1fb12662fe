/*
 * Builds the welcome dialog entirely in code, then completes login on its own after a countdown
 * unless the user picks another action first. The constructor runs computeSize, then buildContent,
 * then setContentView. computeSize sets dialogWidth, dialogHeight and density, which buildContent
 * reads; buildContent assigns rootLayout and starts the timer. The timer and onClick share the
 * timer field. Whichever path wins, by next-button click or by onFinish, ends in
 * completeAndDismiss, which runs on the UI thread. That method pushes the user id to analytics,
 * calls the callback with id, name and access token, and closes the dialog.
 */
package app.auth.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appsflyer.AppsFlyerLib;

import java.io.IOException;

import app.analytics.AnalyticsHelper;
import app.analytics.ResourceIds;
import app.billing.SdkConfig;
import app.billing.SdkUtils;
import app.billing.Translations;

/**
 * Welcome dialog with a status bar and a 5 s countdown. The next button, or the countdown running
 * out, completes login through callback. Logout leads to the payment dialog. A guest gets a
 * switch to LoginDialog.
 */
public class OfferDialog extends Dialog implements View.OnClickListener
{
	/**
	 * Used both to build views and, in completeAndDismiss, as an Activity; a Context that is not
	 * an Activity makes that cast throw ClassCastException.
	 */
	private Context context;
	
	private LinearLayout rootLayout;
	
	/**
	 * Stays null until the end of buildContent starts it. It is the one object that completes
	 * login without a click, which is why every click branch cancels it first.
	 */
	private CountDownTimer timer = null;
	/**
	 * timerText shows SdkUtils.recentLoginMessage once; titleText is the countdown label that
	 * onTick rewrites each second.
	 */
	private TextView timerText = null, titleText = null;
	private int dialogWidth, dialogHeight;
	
	Typeface boldFont, semiBoldFont;
	/**
	 * Base text size shared by all labels and buttons, set in buildContent; labels use textSize -
	 * 1 or - 2, buttons use it unchanged.
	 */
	float textSize;
	/**
	 * Read from display metrics at the end of computeSize. scaleByDensity depends on it, so
	 * computeSize has to run before buildContent.
	 */
	private float density;
	
	private AnalyticsHelper.LoginCallback callback;
	
	public OfferDialog(Context context, AnalyticsHelper.LoginCallback callback)
	{
		super(context);
		
		this.context = context;
		this.callback = callback;
		
		// Both fonts are loaded here because buildContent, called a few lines later, applies them
		// to every text view.
		boldFont = Typeface.createFromAsset(context.getAssets(), "fonts/Muli-Bold.ttf");
		semiBoldFont = Typeface.createFromAsset(this.context.getAssets(), "fonts/Muli-SemiBold.ttf");

		
		// Window features must be requested before content is added, so this has to precede
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		
		//compute dialog size
		computeSize(SdkConfig.screenWidth, SdkConfig.screenHeight);
		
		buildContent();
		
		this.setContentView(rootLayout);
		
		// Consuming the back key's release stops the dialog's default back handling, so back never
		// closes it. With outside touches also ignored, only the buttons or the timer end the
		// dialog.
		this.setOnKeyListener(new Dialog.OnKeyListener()
                {
					@Override
					public boolean onKey(DialogInterface dialogInterface,
							int keyCode, KeyEvent keyEvent)
					{
						if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP)
						{
							return true;
						}
						
						return false;
					}
                });
		this.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * Multiplier for text size by screen density band. Bands are checked from highest down: 4.0
	 * and up gives 0.4, 3.0 to 4.0 gives 0.6, 2.0 to 3.0 is unchanged, 1.5 to 2.0 gives 1.15, 1.0
	 * to 1.5 gives 1.35, below 1.0 is unchanged. Example: density 3.0 with value 0.16 returns
	 * 0.096; density 2.625 returns 0.16.
	 */
	private double scaleByDensity(double value) 
	{
		if (density >= 4.0) return value * 0.4;
		if (density >= 3.0 && density < 4.0) return value * 0.6;
		if (density >= 2.0) return value;
		if (density >= 1.5 && density < 2.0) return value * 1.15;
		if (density >= 1.0 && density < 1.5) return value * 1.35;
		
		return value;
	}
	
    /**
     * Called from two places, the next button and the timer's onFinish. Posting through
     * runOnUiThread keeps the view and callback work on the UI thread whichever path calls it.
     */
    private void completeAndDismiss()
    {
		//dismiss
		((Activity)context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The user id is pushed to analytics and AppsFlyer before the callback fires, so
				// those ids are in place when the caller's onLoginSuccess runs.
				AnalyticsHelper.instance.setUserId(SdkUtils.getUserId());
				
				AnalyticsHelper.instance.logLoginEvent(SdkUtils.getUserId(), SdkUtils.getUserName());
				
				AppsFlyerLib.getInstance().setCustomerUserId(SdkUtils.getUserId());
				AnalyticsHelper.instance.logLoginWithUser(context,SdkUtils.getUserId(), SdkUtils.getUserName());
				
				callback.onLoginSuccess(SdkUtils.getUserId(), SdkUtils.getUserName(), SdkUtils.getAccessToken());
				// The dialog closes only after the callback returns.
				OfferDialog.this.dismiss();
			}
		});		
    }

	@Override
	public void onClick(View v)
	{
		// These ids match the setId calls in buildContent: 6 is next, 9 is switch (guests only)
		// and 8 is logout. Each branch cancels the timer first, so onFinish cannot complete login
		// as well.
		if (v.getId() == 6)
		{
			if (timer != null) timer.cancel();
			
			completeAndDismiss();
		}
		else if (v.getId() == 9)
		{
			if (timer != null) timer.cancel();
			
			// The replacement dialog gets the same callback, so the caller still hears about the
			// login that finishes there.
			LoginDialog alert = new LoginDialog(context, callback);
			alert.show();
			
			// The new dialog is shown before this one is dismissed.
			this.dismiss();
		}
		else if (v.getId() == 8)
		{
			if (timer != null) timer.cancel();
			
			//logout first
			AnalyticsHelper.instance.logout(null);
			
			// Logout is called first, then the payment dialog is opened with the original
			// callback.
			AnalyticsHelper.instance.showPaymentDialog(context, callback);
			
			this.dismiss();
		}
	}
	
	/**
	 * Picks the dialog size from the screen size in pixels and reads the screen density. Tablets
	 * get a 2/3-of-short-side box; phones get a 4:3 box in portrait or an 80%-of-height box in
	 * landscape.
	 */
	public void computeSize(int screenW, int screenH)
	{
        double ratioWidth, ratioHeight;
        if(SdkUtils.isTablet(context))
        {
            //tablet
        	int ratio = 2 * Math.min(screenW, screenH) / 3; 
            // Example: a 1200 x 1920 tablet gives ratio 2 * 1200 / 3 = 800, so height 800 and
            // width 800 plus 50 dp in pixels. The 2 * min product is formed before dividing, so
            // integer division truncates only once.
            dialogWidth = ratio + (int) SdkUtils.dpToPixels(50, context);
            dialogHeight = ratio;
        }
        else
        {
        	if (screenW < screenH)
        	{
        		//portrait phone
                dialogWidth = screenW - (int) SdkUtils.dpToPixels(30, context);
                // Example: screen width 1080 where 30 dp converts to 90 px gives width 990 and
                // height 990 * 3 / 4 = 742, truncated from 742.5.
                dialogHeight = dialogWidth * 3 / 4; //4-3 face
        	}
        	else
        	{
                // Landscape phone example: height 1080 gives dialogHeight 864 and dialogWidth 864
                // * 1.25 = 1080.
                ratioHeight = (double)screenH * 0.8;
                dialogHeight = (int)ratioHeight;
                
                ratioWidth = dialogHeight * 1.25;
                dialogWidth = (int) ratioWidth; 
        	}
        }

        //get density
        final Resources rs = context.getResources();
    	this.density = rs.getDisplayMetrics().density;
	}
	
	/**
	 * Creates the whole view tree in one pass: header, a center block holding the status bar and
	 * the next button with countdown label, and a footer with logout (plus switch for guests). It
	 * starts the countdown last. It needs dialogWidth, dialogHeight and density already set by
	 * computeSize.
	 */
	public void buildContent()
	{
    	try
    	{
    		rootLayout = new LinearLayout(this.context);
    		
    		// The root gets a white rectangle with 8 dp rounded corners as its background; the
    		// window behind it was made transparent in the constructor.
    		float cornerRadius = 8;
    		GradientDrawable shape = new GradientDrawable();
    		shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(SdkUtils.dpToPixels(cornerRadius, context));
            shape.setColor(Color.WHITE);
    		rootLayout.setOrientation(LinearLayout.VERTICAL);
    		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    		LinearLayout.LayoutParams layoutParam = 
    			new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
    		rootLayout.setLayoutParams(layoutParam);
    		rootLayout.setBackground(shape);
    		
    		LinearLayout layout = new LinearLayout(this.context);
    		LinearLayout.LayoutParams rootParam = 
    				new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
    		rootParam.setMargins(0, 0, 0, 0);
    		layout.setLayoutParams(rootParam);
    		layout.setOrientation(LinearLayout.VERTICAL);
    		layout.setGravity(Gravity.CENTER_HORIZONTAL);
    		rootLayout.addView(layout);
    		
    		// Every height in the dialog is a multiple of headerHeight. Example: dialogHeight 742
    		// gives headerHeight 123, basePadding 15 dp, expendIconSize 123 / 8 = 15.
    		int headerHeight = dialogHeight / 6;
    		int basePadding = (int) SdkUtils.dpToPixels(15, context);
    		int expendIconSize = headerHeight / 8;
    		int btnCorner = (int) SdkUtils.dpToPixels(6, context);
    		// Example: headerHeight 123 at density 3.0 gives 123 * 0.096 = 11.8. It is then
    		// applied in DIP units, so the view scales it again by density.
    		textSize = (float)(headerHeight * scaleByDensity(0.16));
    		
    		// Each image tries three sources in turn: a classpath path relative to this class's
    		// package, then an asset, then a bundled resource. An absent asset gives null, so
    		// the resource is tried next.
    		Bitmap headerData = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_header.png");
			if (headerData == null)
				headerData = SdkUtils.decodeAsset(getContext(), "sdk_bg_header.png");
			if (headerData == null)
				headerData = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgHeader);
    		BitmapDrawable headerBg = new BitmapDrawable(context.getResources(), headerData);
    		RelativeLayout header = new RelativeLayout(this.context);
    		header.setLayoutParams(new LinearLayout.LayoutParams(dialogWidth, headerHeight));
    		layout.addView(header);
    		
    		Bitmap centerData = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_center.png");
			if (centerData == null)
				centerData = SdkUtils.decodeAsset(getContext(), "sdk_bg_center.png");
			if (centerData == null)
				centerData = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgCenter);
    		BitmapDrawable centerBg = new BitmapDrawable(context.getResources(), centerData);
    		RelativeLayout center = new RelativeLayout(this.context);
    		center.setLayoutParams(
    				new RelativeLayout.LayoutParams(dialogWidth, (int) (3.5 * headerHeight)));
    		layout.addView(center);
    			
    		RelativeLayout currentGroup = new RelativeLayout(this.context);
    		RelativeLayout.LayoutParams currentParam = 
    				new RelativeLayout.LayoutParams(dialogWidth, (int) (1.75 * headerHeight));
    		// Numeric ids matter for the RelativeLayout rules below: actionGroup is placed BELOW
    		// id 1, and timerText RIGHT_OF id 4.
    		currentGroup.setId(1);
    		currentParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		currentParam.setMargins(0, 0, 0, 0);
    		currentGroup.setPadding(basePadding, 0, basePadding, 0);
    		currentGroup.setLayoutParams(currentParam);
    		center.addView(currentGroup);

    		//account bar background
			Bitmap welcomeBarData = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_viewonly.png");
			if (welcomeBarData == null)
				welcomeBarData = SdkUtils.decodeAsset(getContext(), "sdk_bg_viewonly.png");
			if (welcomeBarData == null)
				welcomeBarData = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgViewOnly);
	    	BitmapDrawable viewOnlyBg = new BitmapDrawable(context.getResources(), welcomeBarData);
	    	// Each part is truncated separately. Example: headerHeight 123 gives (int) 215.25 -
	    	// (int) 61.5 = 215 - 61 = 154.
	    	int viewOnlyHeight = (int)(1.75 * headerHeight) - (int)(headerHeight * 0.5);
	    	LinearLayout viewOnlyBar = new LinearLayout(this.context);
	    	viewOnlyBar.setId(2);
	    	RelativeLayout.LayoutParams viewParam = 
    				new RelativeLayout.LayoutParams(dialogWidth - 2 * basePadding, viewOnlyHeight);
    		viewParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
    		viewParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    		viewParam.setMargins(0, 0, 0, 0);
    		viewOnlyBar.setPadding(basePadding / 2, 0, basePadding / 2, 0);
    		viewOnlyBar.setLayoutParams(viewParam);
    		viewOnlyBar.setBackground(viewOnlyBg);
    		viewOnlyBar.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
    		viewOnlyBar.setOrientation(LinearLayout.VERTICAL);
    		currentGroup.addView(viewOnlyBar);
    		
	    	//show current account status
	    	TextView useStatus = new TextView(this.context);
	    	useStatus.setId(3);
	    	LinearLayout.LayoutParams strParam = 
    				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		strParam.setMargins(0, 0, 0, 0);
    		useStatus.setPadding(basePadding / 2, 0, basePadding / 2, 0);
    		useStatus.setLayoutParams(strParam);
    		useStatus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
    		useStatus.setTypeface(semiBoldFont);
    		useStatus.setTextColor(Color.parseColor(SdkConfig.darkTextColor));
    		// The @username placeholder in welcomeId is replaced with getUserName().
    		useStatus.setText(Translations.welcomeId.replace("@username", SdkUtils.getUserName()));
    		// A long welcome string is held to one line and cut with a trailing ellipsis.
    		useStatus.setMaxLines(1);
    		useStatus.setEllipsize(TextUtils.TruncateAt.END);
    		viewOnlyBar.addView(useStatus);
    		
    		RelativeLayout layoutTimer = new RelativeLayout(this.context);
    		LinearLayout.LayoutParams layoutTimerParam = new LinearLayout.LayoutParams(
        			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		layoutTimer.setPadding(basePadding / 2, 0, basePadding / 2, 0);
    		layoutTimer.setLayoutParams(layoutTimerParam);
    		viewOnlyBar.addView(layoutTimer);
    		
	    	//icon timer
	    	Bitmap timerData = SdkUtils.decodeClassResource(getClass(), "/icons/sdk_ic_clock.png");
			if (timerData == null)
				timerData = SdkUtils.decodeAsset(getContext(), "sdk_ic_clock.png");
			if (timerData == null)
				timerData = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcClock);
	    	ImageView timerIcon = new ImageView(this.context);
		    timerIcon.setId(4);
		    RelativeLayout.LayoutParams iconParam = 
		    		new RelativeLayout.LayoutParams(viewOnlyHeight / 4, viewOnlyHeight / 4);
		    iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
		    iconParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		    iconParam.setMargins(0, 0, basePadding / 4, 0);
		    timerIcon.setPadding(0, 0, 0, 0);
		    timerIcon.setLayoutParams(iconParam);
		    timerIcon.setImageBitmap(timerData);
		    layoutTimer.addView(timerIcon);
    		
    		//recent login message
    		timerText = new TextView(this.context);
		    timerText.setId(5);
		    RelativeLayout.LayoutParams labelParam = 
		    		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		    labelParam.addRule(RelativeLayout.CENTER_VERTICAL);
		    // RIGHT_OF resolves against the icon's id, so timerIcon.setId(4) must stay set and
		    // unique within layoutTimer.
		    labelParam.addRule(RelativeLayout.RIGHT_OF, timerIcon.getId());
		    labelParam.setMargins(0, 0, 0, 0);
		    timerText.setPadding(0, 0, 0, 0);
		    timerText.setLayoutParams(labelParam);
		    timerText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
		    timerText.setTypeface(semiBoldFont);
		    timerText.setTextColor(Color.parseColor(SdkConfig.hintColor));
		    timerText.setText(SdkUtils.recentLoginMessage);
		    layoutTimer.addView(timerText);
    		
		    //actions
		    RelativeLayout actionGroup = new RelativeLayout(this.context);
		    RelativeLayout.LayoutParams actionParam = 
		    	new RelativeLayout.LayoutParams(dialogWidth, (int)(2.15 * headerHeight));
		    // Stacks the action group under the status group by its id 1 inside the center
		    // RelativeLayout.
		    actionParam.addRule(RelativeLayout.BELOW, currentGroup.getId());
    		actionParam.setMargins(0, 0, 0, 0);
    		currentGroup.setPadding(0, 0, 0, 0);
    		actionGroup.setLayoutParams(actionParam);
    		center.addView(actionGroup);
    		
		    int logoutWidth = dialogWidth - 2 * basePadding;
		    // Example: headerHeight 123 and expendIconSize 15 give 123 - 15 / 2 = 123 - 7 = 116 px
		    // for the next button height.
		    int halfHeight = headerHeight - expendIconSize / 2;
		    
		    GradientDrawable btnSwitch = new GradientDrawable();
		    btnSwitch.setShape(GradientDrawable.RECTANGLE);
		    btnSwitch.setCornerRadius(btnCorner);
		    btnSwitch.setColor(Color.parseColor(SdkConfig.highlightColor));

		    Button btnFrom = new Button(this.context);
		    btnFrom.setId(6);
		    RelativeLayout.LayoutParams btnParam = 
		    		new RelativeLayout.LayoutParams(logoutWidth, halfHeight);
		    btnParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
		    btnParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		    btnParam.setMargins(0, 0, 0, 0);
		    btnFrom.setPadding(0, 0, 0, 0);
		    btnFrom.setLayoutParams(btnParam);
		    btnFrom.setBackground(SdkUtils.buildStateListDrawable(btnSwitch, btnSwitch));
		    btnFrom.setText(Translations.welcomeNextButton);
		    // A null transformation method shows the text as given instead of the theme's all-caps
		    // transform; the same is done for the footer buttons.
		    btnFrom.setTransformationMethod(null);
		    btnFrom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		    btnFrom.setTypeface(boldFont);
		    btnFrom.setTextColor(SdkUtils.buildColorStateList(Color.WHITE, Color.RED));
		    btnFrom.setSelected(true);
		    btnFrom.setOnClickListener(this);
		    actionGroup.addView(btnFrom);
		    
		    //countdown label
		    titleText = new TextView(this.context);
			titleText.setId(7);
			RelativeLayout.LayoutParams titleParam = 
		    		new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			titleParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
			titleParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		    titleParam.setMargins(0, 0, 0, 0);
		    titleText.setPadding(0, 0, 0, 0);
		    titleText.setLayoutParams(titleParam);
		    titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 1);
		    titleText.setTypeface(semiBoldFont);
		    titleText.setTextColor(Color.parseColor(SdkConfig.hintColor));
		    // The label stays empty until the timer's first onTick sets it.
		    actionGroup.addView(titleText);
		    
	    	//footer
	    	Bitmap footerData = SdkUtils.decodeClassResource(getClass(), "icons/sdk_bg_footer.png");
				if (footerData == null)
					footerData = SdkUtils.decodeAsset(getContext(), "sdk_bg_footer.png");
				if (footerData == null)
					footerData = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkBgFooter);
	    	BitmapDrawable footerBg = new BitmapDrawable(context.getResources(), footerData);
	    	RelativeLayout footerBar = new RelativeLayout(this.context);
	    	RelativeLayout.LayoutParams footerParam = 
    				new RelativeLayout.LayoutParams(dialogWidth, (int) (headerHeight * 1.1));
    		footerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    		footerBar.setLayoutParams(footerParam);
    		layout.addView(footerBar);
    		
    		// Full usable width for one footer button; the guest branch below halves it for both
    		// footer buttons.
    		int footerBtnW = dialogWidth - 2 * basePadding;
		    
		    if (SdkConfig.isGuest)
		    {
			    // For a guest two buttons share the footer at half width each, switch on the
			    // right and logout on the left. The halving has to happen before registerParam is
			    // built below.
			    footerBtnW = footerBtnW / 2;
			    
			    //switch account button
			    Button btnSwitchTo = new Button(this.context);
			    btnSwitchTo.setId(9);
			    RelativeLayout.LayoutParams switchParam = 
			    		new RelativeLayout.LayoutParams(footerBtnW, headerHeight);
			    switchParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			    switchParam.addRule(RelativeLayout.CENTER_VERTICAL);
			    switchParam.setMargins(0, 0, 0, 0);
			    btnSwitchTo.setPadding(0, 0, 0, 0);
			    btnSwitchTo.setLayoutParams(switchParam);
			    btnSwitchTo.setText(Translations.welcomeLinkButton);
			    btnSwitchTo.setTransformationMethod(null);
			    btnSwitchTo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
			    btnSwitchTo.setTypeface(semiBoldFont);
			    btnSwitchTo.setTextColor(SdkUtils.buildColorStateList(Color.parseColor(SdkConfig.darkTextColor), Color.RED));
			    btnSwitchTo.setBackgroundColor(Color.TRANSPARENT);
			    btnSwitchTo.setSelected(true);
			    btnSwitchTo.setOnClickListener(this);
			    footerBar.addView(btnSwitchTo);
		    }
		    
		    //logout button
		    Button btnRegiste = new Button(this.context);
			// Id 8 routes clicks to the logout branch of onClick.
			btnRegiste.setId(8);
		    RelativeLayout.LayoutParams registerParam = 
		    		new RelativeLayout.LayoutParams(footerBtnW, headerHeight);
		    
		    if (SdkConfig.isGuest)
		    {
			    registerParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			    registerParam.addRule(RelativeLayout.CENTER_VERTICAL);
		    }
		    else
		    {
			    // For an account, logout is the only footer button, centered at full width.
			    registerParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		    }
		    
		    registerParam.setMargins(0, 0, 0, 0);
		    btnRegiste.setPadding(0, 0, 0, 0);
		    btnRegiste.setLayoutParams(registerParam);
		    btnRegiste.setText(Translations.welcomeLogoutButton);
		    btnRegiste.setTransformationMethod(null);
		    btnRegiste.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		    btnRegiste.setTypeface(semiBoldFont);
		    btnRegiste.setTextColor(SdkUtils.buildColorStateList(Color.parseColor(SdkConfig.accentColor), Color.RED));
		    btnRegiste.setBackgroundColor(Color.TRANSPARENT);
		    btnRegiste.setSelected(true);
		    btnRegiste.setOnClickListener(this);
		    footerBar.addView(btnRegiste);
		    
    		//set up CountDownTimer
    		timer = new CountDownTimer(5000, 1000)
    		{
    			@Override
    			public void onTick(long millisUntilFinished)
    			{
    				// Integer division truncates, so 4999 ms remaining shows as 4s; the label
    				// therefore counts 4, 3, 2, 1 rather than starting at 5.
    				int timeLeft = (int) (millisUntilFinished / 1000); 
    				titleText.setText(Translations.welcomeTimeDown + timeLeft +"s");
    			}
    			@Override
    			public void onFinish()
    			{
    				// Reached only if no click branch cancelled the timer first.
    				completeAndDismiss();
    			}
    		}.start();
    		
    	} 
    	catch (IOException e)
    	{
			// Decoding failures are only printed; the steps after the failing call are skipped, so
			// in that case the buttons or the timer may never be created.
			e.printStackTrace();
		}
	}
}
