/*
 * Shows a popup that renders either "more" text or a recommendation as HTML in a WebView, styled
 * with an asset font at a size chosen by screen size class. onCreate picks a layout and header
 * image from the size class and the "type" extra, builds the HTML and loads it, and tapping the
 * close area finishes the activity. Content comes in through static fields rather than the intent:
 * moreInfo for "more" popups, and ThirdStepQuestionActivity.recommendationForResultScreen
 * otherwise. A link tapped in the page opens PopUpInfoScreenForSecondCall; the URL goes through
 * that class's static whatThis, and the same type extra is passed along. onDestroy clears the
 * statics unless the activity is being recreated.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PopUpInfoScreen extends Activity {

	private RelativeLayout rLayoutForCloseEvent;
    private WebView webViewMoreInfo;
 
    /**
     * Always set to one of the three label fields below. The later deviceType checks compare with
     * == by reference, which works only because those same field objects are assigned, not equal
     * strings from elsewhere.
     */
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
     * Callers set this before starting a "more" popup. It is unescaped in place below, and
     * onDestroy resets it to "" unless the popup is being recreated.
     */
    public static String moreInfo;
    /**
     * For non-"more" popups this is a copy of ThirdStepQuestionActivity.recommendationForResultScreen,
     * so wrapping it below leaves that holder's text as it is.
     */
    public static StringBuilder whatThis;
    String headerType = "";
    
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Size class from screenLayout: LARGE maps to midTablet, XLARGE to tablet, and every other
		// size, including small, normal and undefined, to phone.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
			deviceType = midTablet;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			deviceType = tablet;
		}
		else{
			deviceType = phone;
		}
		
		// The "type" extra must be present, because getExtras() and headerType are used without
		// null checks. "more", compared without regard to case, selects the info header and
		// moreInfo. Any other value selects the recommendation header and content.
		headerType = getIntent().getExtras().getString("type");
		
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
			
			// Whichever layout was set must contain imageViewHeader, rLayoutForCloseEvent and
			// webViewMoreInfo, since all three are looked up and used without checks.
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
		
		// Copies the recommendation builder before the wrapping steps below use whatThis.
		if (!(headerType.equalsIgnoreCase("more")))
		{
			whatThis = new StringBuilder(ThirdStepQuestionActivity.recommendationForResultScreen);
		}
		
		rLayoutForCloseEvent = (RelativeLayout) findViewById(R.id.rLayoutForCloseEvent);
		// Tapping anywhere in this area finishes only the popup. The activity that launched it
		// stays underneath.
		rLayoutForCloseEvent.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
        webViewMoreInfo = (WebView) findViewById(R.id.webViewMoreInfo);
        // A fully transparent background lets the layout's box artwork show behind the HTML text.
        webViewMoreInfo.setBackgroundColor(Color.parseColor("#00000000"));
        webViewMoreInfo.getSettings().setJavaScriptEnabled(true);
        webViewMoreInfo.getSettings().setDefaultTextEncodingName("UTF-8");
        // The font shown is set by the @font-face rule in the generated HTML, which loads the file
        // from the android_asset fonts folder.
        webViewMoreInfo.getSettings().setFantasyFontFamily("HelveticaNeueLTStd-BdCn.otf");
      
        String content = "";
        
        if (deviceType == phone){
        	
        	if (headerType.equalsIgnoreCase("more")) 
        	{
        		// Turns entity-encoded markup back into tags. For example,
        		// "&lt;b&gt;Sleep&lt;/b&gt;" becomes "<b>Sleep</b>", and "&amp;nbsp;" becomes a
        		// plain space. moreInfo must not be null here.
        		moreInfo = moreInfo.replace("&lt;", "<");
           	 	moreInfo = moreInfo.replace("&gt;", ">");
           	 	moreInfo = moreInfo.replaceAll("&amp;nbsp;", " ");
           	 	moreInfo = moreInfo.trim();
        		content = "<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:15pt;color:#4a4a4a }</style></head><body>" + moreInfo + "</body></html>";
        	}
        	else
        	{
        		// The wrap is done in place on this screen's own copy.
        		whatThis.insert(0,"<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:15pt;color:#4a4a4a }</style></head><body>");
        		// Inserting at length() appends, so the recommendation ends up between the opening
        		// markup and the closing body and html tags.
        		whatThis.insert(whatThis.length(),"</body></html>");
        	}
        } 
        else if (deviceType == midTablet)
        {
        	// Same steps as the phone branch. Only the body font size differs: phone 15pt,
        	// midTablet 17pt, tablet 20pt.
        	if (headerType.equalsIgnoreCase("more")) 
        	{
        		moreInfo = moreInfo.replace("&lt;", "<");
           	 	moreInfo = moreInfo.replace("&gt;", ">");
           	 	moreInfo = moreInfo.replaceAll("&amp;nbsp;", " ");
           	 	moreInfo = moreInfo.trim();
        		content = "<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:17pt;color:#4a4a4a }</style></head><body>" + moreInfo + "</body></html>";
        	}
        	else
        	{
        		whatThis.insert(0,"<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:17pt;color:#4a4a4a }</style></head><body>");
        		whatThis.insert(whatThis.length(),"</body></html>");
        	}
        }
        else if (deviceType == tablet)
        {
        	if (headerType.equalsIgnoreCase("more")) 
        	{
        		moreInfo = moreInfo.replace("&lt;", "<");
           	 	moreInfo = moreInfo.replace("&gt;", ">");
           	 	moreInfo = moreInfo.replaceAll("&amp;nbsp;", " ");
           	 	moreInfo = moreInfo.trim();
        		content = "<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:20pt;color:#4a4a4a }</style></head><body>" + moreInfo + "</body></html>";
        	}
        	else
        	{
        		whatThis.insert(0,"<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:20pt;color:#4a4a4a }</style></head><body>");
        		whatThis.insert(whatThis.length(),"</body></html>");
        	}
        } 
        // "more" content comes from the local content string, and anything else comes from the
        // wrapped builder. If none of the size branches matched, content would still be "".
        if (headerType.equalsIgnoreCase("more")) 
        {
        	webViewMoreInfo.loadDataWithBaseURL(null,content, "text/html", "UTF-8", null);	
        }
        else
        {
        	webViewMoreInfo.loadDataWithBaseURL(null,whatThis.toString(), "text/html", "UTF-8", null);
        }
        // Every navigation from the loaded HTML comes here instead of loading in this popup. All
        // double-quote characters are removed from the URL before it is handed over.
        webViewMoreInfo.setWebViewClient(new WebViewClient() 
		{	
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) 
			{
				PopUpInfoScreenForSecondCall.whatThis = url.replace("\"", "");
				
				Intent intent = new Intent(PopUpInfoScreen.this, PopUpInfoScreenForSecondCall.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", headerType);
				
				startActivity(intent.putExtras(bundle));
				
				// Returning true keeps this WebView on the popup text. The second screen loads the
				// URL instead.
				return true;
					 
			}
			
		});
    }
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Clearing the statics means each launch must supply fresh content. A non-"more" launch
		// reads the builder again from ThirdStepQuestionActivity. A popup recreated after a
		// configuration change, such as a rotation, keeps its content.
		if (getChangingConfigurations() == 0)
		{
			whatThis = null;
			moreInfo = "";
		}
	}
}
