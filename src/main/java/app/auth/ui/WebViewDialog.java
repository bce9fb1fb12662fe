/*
 * Shows a web page in a dialog whose window fills the screen with a transparent background, while
 * the page itself sits in a 16:9 box. The constructor stores the url and the showCloseButton flag
 * before calling computeSize and buildContent, since buildContent reads them. computeSize sets
 * dialogWidth and dialogHeight, and buildContent assigns rootLayout for setContentView. The back
 * key and outside touches do not close it. Within this class only the close button, present when
 * showCloseButton is true, dismisses it, and that also destroys the WebView.
 */
package app.auth.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.analytics.ResourceIds;
import app.billing.SdkConfig;
import app.billing.SdkUtils;

public class WebViewDialog extends Dialog implements View.OnClickListener
{
	private Context context;
	private WebView webView;
	private ProgressBar progressBar;
	private LinearLayout rootLayout;
	
	/**
	 * Set by computeSize before buildContent uses them for the root and web view layout sizes.
	 */
	private int dialogWidth, dialogHeight;
	private boolean showCloseButton;
	private String url;
	
	public WebViewDialog(Context context, String url, boolean showCloseButton)
	{
		super(context);
		
		this.context = context;
		this.showCloseButton = showCloseButton;
		this.url = url;
		
		// Must precede setContentView, since window features cannot be requested after content is
		// added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable colorBack = new ColorDrawable(Color.TRANSPARENT);
		colorBack.setAlpha(0);
		this.getWindow().setBackgroundDrawable(colorBack);
		// The window covers the screen; the visible page box inside it is sized by computeSize.
		this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		//compute dialog size
		computeSize(SdkConfig.screenWidth, SdkConfig.screenHeight);
		
		buildContent();
		
		this.setContentView(rootLayout);
		
		// Consuming the back key's release stops the default back handling, so back never closes
		// this dialog.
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

	public void buildContent()
	{
    	try
    	{
    		float cornerRadius = 8;
    		GradientDrawable shape = new GradientDrawable();
    		shape.setShape(GradientDrawable.RECTANGLE);
            shape.setCornerRadius(SdkUtils.dpToPixels(cornerRadius, context));
    		shape.setColor(0x00000000);

    		rootLayout = new LinearLayout(this.context);
    		rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
    		RelativeLayout.LayoutParams layoutParam = 
    			new RelativeLayout.LayoutParams(dialogWidth, dialogHeight);
    		layoutParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    		rootLayout.setLayoutParams(layoutParam);
    		rootLayout.setBackground(shape);
    		
    		RelativeLayout webViewLayout = new RelativeLayout(this.context);
    		webViewLayout.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, dialogHeight));
    		webViewLayout.setBackgroundColor(0x00000000);
    		rootLayout.addView(webViewLayout);
    		
    		// Close button side is a twelfth of the shorter screen side. Example: 1080 gives 90
    		// px, corner radius 45 (a circle), margins 18 and padding 30 on each side.
    		int iconSize = Math.min(SdkConfig.screenWidth, SdkConfig.screenHeight) / 12;
    		Bitmap closeIco = BitmapFactory.decodeResource(getContext().getResources(), ResourceIds.sdkIcClose);
    		GradientDrawable backShape = new GradientDrawable();
    		backShape.setShape(GradientDrawable.RECTANGLE);
    		backShape.setCornerRadius(iconSize / 2);
    		backShape.setColor(Color.BLACK);
            ImageView btnClose = new ImageView(this.context);
            btnClose.setId(1);
            RelativeLayout.LayoutParams closeParam = new RelativeLayout.LayoutParams(iconSize, iconSize);
            closeParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            closeParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            closeParam.setMargins(0, iconSize / 5, iconSize / 5, 0);
            btnClose.setLayoutParams(closeParam);
            btnClose.setPadding(iconSize / 3, iconSize / 3, iconSize / 3, iconSize / 3);
            // CENTER draws the icon at its own size without scaling, inside the padded circle.
            btnClose.setScaleType(ImageView.ScaleType.CENTER);
            btnClose.setAdjustViewBounds(true);
            btnClose.setImageBitmap(closeIco);
            btnClose.setBackground(backShape);

            btnClose.setOnClickListener(this);
            
		
    		progressBar = new ProgressBar(this.context);
    		RelativeLayout.LayoutParams proParam = 
        			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    		proParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    		progressBar.setLayoutParams(proParam);
    		progressBar.setVisibility(View.GONE);
    		
    		webView = new WebView(this.context);
    		RelativeLayout.LayoutParams wvParam = 
        			new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
    		wvParam.addRule(RelativeLayout.CENTER_IN_PARENT);
    		webView.setLayoutParams(wvParam);
    		webView.setBackgroundColor(0x00000000);
            webView.setVerticalScrollBarEnabled(false);
            webView.setHorizontalScrollBarEnabled(false);
            // Consuming every ACTION_MOVE keeps drags from reaching the page, so it cannot be
            // scrolled by touch; taps (down and up events) still pass through.
            webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                    return false;
                }
            });
    		// Sends the system's http.agent value as the user agent instead of the WebView's own
    		// default string.
    		webView.getSettings().setUserAgentString(System.getProperty( "http.agent" ));
    		webView.getSettings().setJavaScriptEnabled(true);
    		
    		// Children draw in add order, so the progress bar and close button sit above the page
    		// and the close button gets taps first.
    		webViewLayout.addView(webView);
    		webViewLayout.addView(progressBar);
    		if (showCloseButton) webViewLayout.addView(btnClose);
    		
    		webView.loadUrl(url); 		
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    	}
	}
	
	/**
	 * Fits a 16:9 box to the screen: 92% of the shorter side as height on tablets, 90% of width on
	 * portrait phones, 92% of height on landscape phones.
	 */
	public void computeSize(int screenW, int screenH)
	{
        double ratioWidth, ratioHeight;
        if(SdkUtils.isTablet(context))
        {
            //tablet
            ratioHeight = (double)Math.min(screenW, screenH) * 0.92;
            
            dialogHeight = (int)ratioHeight;
            // The cast binds to ratioHeight before the multiply, so the fraction is dropped first
            // and the rest is integer math.
            dialogWidth = (int) ratioHeight * 16 / 9; //16-9 face
        }
        else
        {
        	if (screenW < screenH)
        	{
        		//portrait phone
                ratioWidth = (double)screenW * 0.9;
                
                dialogWidth = (int)ratioWidth;
                // Example: width 1080 gives 972 and height 972 * 9 / 16 = 546, truncated from
                // 546.75.
                dialogHeight = dialogWidth * 9 / 16; //16-9 face
        	}
        	else
        	{
                ratioHeight = (double)screenH * 0.92;
                
                dialogHeight = (int)ratioHeight;
                // Example: height 1080 gives 993 (from 993.6) and width 993 * 16 / 9 = 1765.
                dialogWidth = (int) ratioHeight * 16 / 9; //16-9 face       		
        	}
        }	
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		
		// Id 1 is the close button, the only view here with this listener.
		if (id == 1)
		{
			dismiss();
			// The WebView is destroyed after the dialog removes it from the screen; the dialog
			// cannot show the page again afterwards.
			webView.destroy();
		}		
	}
}
