/*
 * Shows a link followed from PopUpInfoScreen as a web page inside the same popup frame. onCreate
 * picks the layout and header image from the screen size class and the "type" extra, the same way
 * the first popup does. It then shows a progress dialog and loads the static whatThis URL in a
 * zoomable WebView. MyWebViewClient closes the dialog when a page finishes loading, and the close
 * area finishes the activity.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PopUpInfoScreenForSecondCall extends Activity {

	private RelativeLayout rLayoutForCloseEvent;
    private WebView webViewMoreInfo;
 
    private String deviceType = "";
    private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone = "phone";
	private final float LOW_LEVEL = 0.75f;
	private final float MEDIUM_LEVEL = 1.0f;
	private final float HIGH_LEVEL = 1.5f;
    private ImageView imageViewHeader;
    private ProgressDialog pd = null;
    /**
     * PopUpInfoScreen's link handler assigns this just before calling startActivity. Nothing in
     * this class resets it, so a launch without a new assignment loads the previous URL again.
     */
    public static String whatThis = "test";
    public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	
		
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
			deviceType = midTablet;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			deviceType = tablet;
		}
		else{
			deviceType = phone;
		}
		
		// The "type" extra must be present here too. It only chooses the header image, because
		// this screen's content always comes from whatThis.
		String headerType = getIntent().getExtras().getString("type");
		
		float displayDensity = getApplicationContext().getResources().getDisplayMetrics().density;
		
		if (deviceType == phone)
		{
			
			if (displayDensity ==MEDIUM_LEVEL)
			{
				setContentView(R.layout.infobox_hi);
			}
			else
			{
				setContentView(R.layout.infobox_hi);
			}
			
			imageViewHeader = (ImageView) findViewById(R.id.imageViewHeader);
			
			if (headerType.equalsIgnoreCase("more"))
			{
				imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.info_box_header_hi));
			}
			else
			{
				imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.recommendation_info_box_header_hi));
			}
			
		}
		else if (deviceType == midTablet)
		{
			
			setContentView(R.layout.infobox_tab);
			imageViewHeader = (ImageView) findViewById(R.id.imageViewHeader);
			
			if (headerType.equalsIgnoreCase("more"))
			{
				imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.info_box_header_tab));
			}
			else
			{
				imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.recommendation_info_box_header_tab));
			}
		}	
		else if (deviceType == tablet)
		{				
			
			setContentView(R.layout.infobox_tablet);
			imageViewHeader = (ImageView) findViewById(R.id.imageViewHeader);
			
			if (headerType.equalsIgnoreCase("more"))
			{
				imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.info_box_header_tablet));
			}
			else
			{
				imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.recommendation_title_tablet));
			}
		}
		
		rLayoutForCloseEvent = (RelativeLayout) findViewById(R.id.rLayoutForCloseEvent);
		rLayoutForCloseEvent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		// Shown before loading starts and closed in onPageFinished. Nothing else in this class
		// closes it.
		pd = new ProgressDialog(this);
		pd.setTitle(getResources().getString(R.string.app_name));
		pd.setMessage("Please wait...");
		pd.show();
		
        webViewMoreInfo = (WebView) findViewById(R.id.webViewMoreInfo);
        webViewMoreInfo.setBackgroundColor(Color.parseColor("#00000000"));
        webViewMoreInfo.getSettings().setJavaScriptEnabled(true);
        // A wide viewport together with built-in zoom lets full-size web pages be scaled and
        // panned inside the small box.
        webViewMoreInfo.getSettings().setUseWideViewPort(true);
        webViewMoreInfo.getSettings().setBuiltInZoomControls(true);
        webViewMoreInfo.getSettings().setLightTouchEnabled(true);
        webViewMoreInfo.requestFocus(View.FOCUS_DOWN);
      
        // The client is set before loadUrl so that the first page's finish event reaches it and
        // closes the dialog.
        webViewMoreInfo.setWebViewClient(new MyWebViewClient());
        webViewMoreInfo.loadUrl(whatThis);
    }
	
	class MyWebViewClient extends WebViewClient 
    { 
           @Override
           public void onPageStarted(WebView view, String url, Bitmap favicon) 
           { 
                super.onPageStarted(view, url, favicon); 
           } 
           @Override
           public void onPageFinished(WebView view, String url) 
           { 
                super.onPageFinished(view, url); 
                
                // pd is assigned in onCreate before any load, so each page that finishes,
                // including later ones opened from links, calls dismiss.
                if(pd != null)
                {
                	pd.dismiss();
                }
           } 

           @Override
           public boolean shouldOverrideUrlLoading(WebView view, String url) 
           { 
                // The default WebViewClient result is false, so links in the page load in this
                // same WebView rather than in another app.
                return super.shouldOverrideUrlLoading(view, url); 
           } 
    }; 
}
