/*
 * Lists saved history records from SleepHygieneDatabase and, when one is tapped, shows details for
 * it. The "type" intent extra chooses the detail mode: "recommendation" renders that record's
 * worst recommendation as styled HTML in a WebView; any other value shows its stored scores and
 * ranks. One open cursor is shared by the list adapter, the detail view and a worker thread. In
 * score mode, a more-info button calls a web service; its XML reply arrives through onResponse, is
 * parsed into static HomeScreen fields, and then opens Benchmark. onCreate must open the database
 * and query the cursor before initializeControls, which reads both the cursor and the device type.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.normelor.dev.sleephygeine.extra.BenchmarkDataMember;
import org.normelor.dev.sleephygeine.extra.CheckNetworkConnection;
import org.normelor.dev.sleephygeine.extra.SleepHygieneDatabase;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiWrap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements BestSleepApiResponse so that this screen can pass itself to BestSleepApiWrap and
 * receive the benchmark reply in onResponse.
 */
public class PastAnalysisScreen extends Activity implements BestSleepApiResponse
{ 
	private TextView textViewSHS,textViewESH,textViewScoreTitle,textViewPastPerformance,textViewPreviousRank,textViewCurrentRank,textViewNoAnalysisYet;
	private ImageView imageViewTopLine,imageViewTopLineForPastAnalysis,imageViewLeftSideCyanBackground,stepFirstTextImage,imageViewHeader,imageViewHomeIcon;
	private ImageView imageViewIconScore,imageViewIconForPerformance,imageViewMoreInFoForSHS_ESS,imageViewBottomLine,imageViewBottomLinePastAnalysis;
	private RelativeLayout relativeLaoutForCyanBackground,rLayoutPastAnalysis,rLayoutBottomControlTextHandler,rLayoutMainBackground;
	private ListView listViewHistory;
	private Typeface faceForText;
	private WebView webViewRecommendation; 
	private Cursor cursor;
	private SleepHygieneDatabase database;
	private Context context;
	/**
	 * Filled from the "type" extra in onCreate; the value "recommendation" (in any letter case)
	 * selects the WebView mode, and every other value selects the score mode.
	 */
	private String whichPastOptionSelected="";
	
	/**
	 * Compared with == elsewhere, so it must only ever be assigned one of the three String fields
	 * below, never an equal string built some other way.
	 */
	private String deviceType="";
	private String midTablet = "midTablet", tablet = "tablet",phone="phone";
	
	/**
	 * Overwritten in onCreate with 18 for phones and 25 for both tablet classes, so the initial 20
	 * is never used for a view.
	 */
	private int textSize=20;
	
	/**
	 * Dialog for the benchmark download: shown by the more-info click, dismissed by onResponse on
	 * error or by the parser on success or a SAX failure.
	 */
	private ProgressDialog pd=null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		setContentView(R.layout.past_analysis);
		
		// The masked screenLayout bits give the size class: LARGE maps to midTablet, XLARGE maps
		// to tablet, and small, normal or undefined all fall through to phone.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = midTablet;
			textSize=25;
			
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){ 
			deviceType = tablet;
			textSize = 25;
		}else {
			deviceType = phone;
			textSize = 18;
		} 
		
		context = this;
		pd = new ProgressDialog(context); 
	
		// The launching intent must carry extras with a "type" string, because initializeControls
		// calls equalsIgnoreCase on this value.
		whichPastOptionSelected = getIntent().getExtras().getString("type");
		
		faceForText = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-BdCn.otf");
		pd.setTitle(getResources().getString(R.string.app_name));
		pd.setMessage("Please wait, downloading data...");
		
		
		// The database stays open for the whole life of the activity because the cursor and the
		// worker thread read from it later; onDestroy closes both.
		database = new SleepHygieneDatabase(PastAnalysisScreen.this); 
		database.open();
		cursor = database.getAllHistoryData();
		
		// With no cursor or no rows, only the empty-state text is shown, and initializeControls
		// then leaves the list without an adapter.
		if(cursor!=null && cursor.getCount()>0){
			System.out.println("Total no of records are ====== "+cursor.getCount());
		}else{
			
			textViewNoAnalysisYet = (TextView)findViewById(R.id.textViewNoAnalysisYet);
			textViewNoAnalysisYet.setTypeface(faceForText);
			textViewNoAnalysisYet.setTextSize(textSize);
			textViewNoAnalysisYet.setVisibility(View.VISIBLE);
		}
		
		initializeControls();
		
		
		// Sets the shared home flag before finishing; onResume also checks this flag, so a screen
		// that is resumed while it is set closes as well.
		imageViewHomeIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HomeScreen.isHomeCalled = true;
				finishMyActivity();
			}
		});
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Resuming while a home request is pending closes this screen too, so the request passes
		// through it with the same slide-out transition.
		if(HomeScreen.isHomeCalled){
			finishMyActivity();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The cursor is closed before the database that produced it.
		if(cursor!=null){cursor.close();}
		if(database!=null){database.close();}
	}

	/**
	 * Binds views and hides the two detail panels so that only the list shows at first. It then
	 * picks backgrounds and the title image for the size class and mode, and attaches the adapter
	 * only when records exist.
	 */
	private void initializeControls(){
		
		listViewHistory = (ListView)findViewById(R.id.listViewHistory);
		
		listViewHistory.setVisibility(View.VISIBLE); 
		listViewHistory.setDividerHeight(0);
		
		webViewRecommendation = (WebView)findViewById(R.id.webViewRecommendation);
		
		rLayoutPastAnalysis =  (RelativeLayout)findViewById(R.id.rLayoutPastAnalysis);
		
		relativeLaoutForCyanBackground = (RelativeLayout)findViewById(R.id.relativeLaoutForCyanBackground);
		 imageViewLeftSideCyanBackground = (ImageView)findViewById(R.id.imageViewLeftSideCyanBackground);
		stepFirstTextImage = (ImageView)findViewById(R.id.stepFirstTextImage);
		
		 
		imageViewHeader = (ImageView)findViewById(R.id.imageViewHeader);
		imageViewHomeIcon = (ImageView)findViewById(R.id.imageViewHomeIcon);
		
		
		
		rLayoutPastAnalysis.setVisibility(View.GONE);
		webViewRecommendation.setVisibility(View.GONE);
		
		rLayoutBottomControlTextHandler = (RelativeLayout)findViewById(R.id.rLayoutBottomControlTextHandler);
		rLayoutBottomControlTextHandler.setVisibility(View.GONE);
		
		rLayoutMainBackground = (RelativeLayout)findViewById(R.id.rLayoutMainBackground);
		
		
		// Reference comparison; it holds because onCreate assigns deviceType directly from these
		// fields.
		if(deviceType==phone){
			
			rLayoutMainBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_normal));
			
			if(whichPastOptionSelected.equalsIgnoreCase("recommendation")){
				stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.your_recommend_text_image));	
			}else
				stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.past_analyses_text_image));
			
		}else if(deviceType==midTablet){
			
			rLayoutMainBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_big));
			
			imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.header_big_new));
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tab));
			
			relativeLaoutForCyanBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cyan_background_big));
			
			if(whichPastOptionSelected.equalsIgnoreCase("recommendation")){
				stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.your_recommend_text_image_tab));	
			}else
				stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.past_analyses_text_image_tab));
			
			
			
			
			// setMargins takes pixels, so this negative top margin moves the cyan panel 55 pixels
			// upward on tablet layouts.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLaoutForCyanBackground.getLayoutParams();
			
			params.setMargins(0, -55, 0, 0);
			
			relativeLaoutForCyanBackground.setLayoutParams(params);
			
		}
		else if(deviceType==tablet){
			
			rLayoutMainBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_big));
			
			imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.header_big_new));
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
			
			relativeLaoutForCyanBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cyan_background_big));
			
			if(whichPastOptionSelected.equalsIgnoreCase("recommendation")){
				stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.your_recommend_text_image_tab));	
			}else
				stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.past_analyses_text_image_tab));
			
			
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) relativeLaoutForCyanBackground.getLayoutParams();
			
			params.setMargins(0, -55, 0, 0);
			
			relativeLaoutForCyanBackground.setLayoutParams(params);
			
			
			// Only the largest size class also shifts the home icon 10 pixels down from the top
			// and 10 pixels in from the right.
			RelativeLayout.LayoutParams homeIconParams = (RelativeLayout.LayoutParams) imageViewHomeIcon.getLayoutParams();
			
			homeIconParams.setMargins(0, 10, 10, 0);
			
			imageViewHomeIcon.setLayoutParams(homeIconParams);
			
		}
		
		 // The adapter reads the activity's cursor directly, so its row count always equals
		 // cursor.getCount().
		 adapter = new MyListAdapter(context);
		 
		if(cursor!=null && cursor.getCount()>0){
			listViewHistory.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		 }  
		
		 
		 
	}
	
	/**
	 * Opens the detail view for one list row. It moves the shared cursor to that row, hides the
	 * list and bottom bar, and then shows either the recommendation WebView or the score panel.
	 */
	private void showAndHideLayout(int position){
		
		// List positions equal cursor positions because the adapter binds row n from cursor
		// position n.
		cursor.moveToPosition(position);
		
		listViewHistory.setVisibility(View.GONE);
		rLayoutBottomControlTextHandler.setVisibility(View.GONE);
		
		if(whichPastOptionSelected.equalsIgnoreCase("recommendation")){
			
			relativeLaoutForCyanBackground.setVisibility(View.GONE);
			rLayoutPastAnalysis.setVisibility(View.GONE);
			webViewRecommendation.setVisibility(View.VISIBLE);
			
			// Uses its own dialog, so the shared pd stays free for the benchmark download.
			final ProgressDialog pd1 = new ProgressDialog(context);
			pd1.setTitle(getResources().getString(R.string.app_name));
			pd1.setMessage("Please wait, loading data...");
			pd1.show();
			// The database lookup runs off the UI thread; only the WebView and dialog work is
			// posted back to it.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// The first column of the row selected above is passed as the lookup key; the
					// worker relies on the cursor still being at that position.
					final StringBuilder whatThis=database.getWorstRecommendation(cursor.getInt(0));
			    	
			    	// wrap the recommendation in an HTML page with the app font and a device-dependent size
			    	if(deviceType==phone){
			    	    // The three branches differ only in body font size: 15pt on phones, 17pt
			    	    // on midTablet and 20pt on tablet. Each wraps the text between the same
			    	    // head and closing tags, and the font is loaded from the app's asset
			    	    // folder.
			    	    whatThis.insert(0, "<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n"
			    	    		
			    	    		+"@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }"
			    	    		
			    	    		+"body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:15pt;color:#4a4a4a }"+
			    	    		"</style></head><body>");
			    	    whatThis.insert(whatThis.length(), "</body></html>");
			    	}else if(deviceType==midTablet){
			    		
			    		
			    		
			    		 whatThis.insert(0, "<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; "
				    				+ "src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf');"
				    				+ " }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:17pt;color:#4a4a4a }"+
				    	    		"</style></head><body>");
				    	    whatThis.insert(whatThis.length(), "</body></html>");
					}else if(deviceType==tablet){
						
						 whatThis.insert(0, "<!DOCTYPE HTML>\n<html>\n<head>\n<style>\n@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; "
								+ "src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf');"
								+ " }body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:20pt;color:#4a4a4a }"+
					    	    		"</style></head><body>");
					    	    whatThis.insert(whatThis.length(), "</body></html>");
					}
			    
					// The WebView and the dialog belong to the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The base URL is null, and the client is attached after the load
							// starts; it handles later link taps.
							webViewRecommendation.loadDataWithBaseURL(null, whatThis.toString(), "text/html", "UTF-8",null);
							 webViewRecommendation.setWebViewClient(new WebViewClient() {
					        	@Override
					        	public boolean shouldOverrideUrlLoading(WebView view, String url) {
					        		// links in the recommendation open the info popup instead of navigating
					        		PopUpInfoScreenForSecondCall.whatThis = url.replace("\"", "");
			        		
					        	    // The popup reads the link target from its static whatThis
					        	    // field, stored just above with double quotes removed, and the
					        	    // bundle tells it which mode to use.
					        	    Intent i = new Intent(PastAnalysisScreen.this,PopUpInfoScreenForSecondCall.class);
			        	    
					        	    Bundle bundle = new Bundle();
									bundle.putString("type", "recommendation");
			        	    
					        	    startActivity(i.putExtras(bundle));
			        	    
					    			// Returning true keeps the WebView from loading the link
					    			// itself.
					    			return true;
					    		}
					    	});
					 
							 // Dismissed once the HTML has been handed to the WebView, not when
							 // rendering completes.
							 if(pd1!=null)
								 pd1.dismiss();
						}
					});
					
				}
			}).start();
		}
		else {  
			
			// Score mode: the panel's text views are looked up and styled again on every tap.
			webViewRecommendation.setVisibility(View.GONE);
			 
			textViewSHS = (TextView)findViewById(R.id.textViewSHS);
			textViewESH = (TextView)findViewById(R.id.textViewESH);
			textViewScoreTitle = (TextView)findViewById(R.id.textViewScoreTitle);
			textViewPastPerformance = (TextView)findViewById(R.id.textViewPastPerformance);
			textViewPreviousRank = (TextView)findViewById(R.id.textViewPreviousRank);
			textViewCurrentRank = (TextView)findViewById(R.id.textViewCurrentRank);
			
			textViewSHS.setTypeface(faceForText);
			textViewESH.setTypeface(faceForText);
			textViewScoreTitle.setTypeface(faceForText);
			textViewPastPerformance.setTypeface(faceForText);
			textViewPreviousRank.setTypeface(faceForText);
			textViewCurrentRank.setTypeface(faceForText);
			
			
			 
			 textViewSHS.setTextSize(textSize);
			 textViewESH.setTextSize(textSize);
			 textViewScoreTitle.setTextSize(textSize);
			 textViewPastPerformance.setTextSize(textSize);
			 textViewPreviousRank.setTextSize(textSize);
			 textViewCurrentRank.setTextSize(textSize);
			 
			 // Columns are read by index: column 1 labels the list rows, and columns 2 to 5 fill
			 // these four views in this order, so the history query's column order must stay
			 // fixed.
			 textViewSHS.setText(cursor.getString(2));
			 textViewESH.setText(cursor.getString(3));
			 textViewPreviousRank.setText(cursor.getString(4));
			 textViewCurrentRank.setText(cursor.getString(5));
	
			
			rLayoutPastAnalysis.setVisibility(View.VISIBLE);
			rLayoutBottomControlTextHandler.setVisibility(View.VISIBLE);
		
			
			imageViewMoreInFoForSHS_ESS = (ImageView)findViewById(R.id.imageViewMoreInFoForSHS_ESS);
			
			// Phones keep the layout's own more-info image.
			if (deviceType.equalsIgnoreCase(midTablet)) {
				imageViewMoreInFoForSHS_ESS.setImageDrawable(getResources().getDrawable(R.drawable.more_info_past_analysis_tab));
			} else if (deviceType.equalsIgnoreCase(tablet)) {
				imageViewMoreInFoForSHS_ESS.setImageDrawable(getResources().getDrawable(R.drawable.more_info_past_analysis_tablet));
			}
			
			// Each tap sets a new listener, which replaces the one set before.
			imageViewMoreInFoForSHS_ESS.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					CheckNetworkConnection objCheckConnection = new CheckNetworkConnection();

					// Without a network, the user gets a toast and no request is made or dialog
					// shown.
					boolean isNetAvailable = objCheckConnection.isNetworkFound(context);

					if (isNetAvailable) {
						pd.show();	
						
						// The three arguments are empty strings; this activity is passed as the
						// callback, so the reply comes back through onResponse.
						BestSleepApiWrap.getTraksorApiWrapObj().SetUser("", "", "", PastAnalysisScreen.this);

					} else {
						Toast.makeText(context,getResources().getString(R.string.missing_wifi_network), Toast.LENGTH_LONG).show();
					}} }); 
		    
			
		    
		}
	}
	
	/**
	 * Cached in each row's tag so that recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView textViewHistoryDateTime;
		RelativeLayout mainLayout;
	}
	
	private MyListAdapter adapter;
	 /**
	  * One row per history record, showing column 1. getItem and getItemId carry no data, and
	  * clicks pass the position straight to showAndHideLayout.
	  */
	 public class MyListAdapter extends BaseAdapter {
	  
	   /**
	    * A single field reused by every getView call; it is valid only within that call.
	    */
	   ViewHolder holder;
	   final LayoutInflater inflater;

	   boolean isLastItem = false;

	   public MyListAdapter(Context context) {
	    super( );
	    inflater = LayoutInflater.from(context);
	   }

	   @Override
	   public int getCount() {
	    return cursor.getCount();
	   }

	   @Override
	   public Object getItem(int position) { 
	    return null;
	   }

	   @Override
	   public long getItemId(int position) {
	    return 0;
	   }

	   @Override
	   public View getView(final int position, View convertView,
	     ViewGroup parent) {
	    // A ViewHolder keeps references to children views to avoid unneccessary calls
	    // to findViewById() on each row.
	    holder = new ViewHolder();

	    // When convertView is not null, we can reuse it directly, there is no need
	    // to reinflate it. We only inflate a new View when the convertView supplied
	    // by ListView is null.
	    if (convertView == null) {
	     convertView = inflater.inflate(R.layout.listitems, null); 
	     
	     // Creates a ViewHolder and store references to the two children views
	     // we want to bind data to.
	     holder.textViewHistoryDateTime= (TextView)convertView.findViewById(R.id.textViewHistoryDateTime);
	     // Size and typeface are applied only when a row is inflated; recycled rows keep them.
	     holder.textViewHistoryDateTime.setTextSize(textSize);
	     holder.textViewHistoryDateTime.setTypeface(faceForText);
	     
	     holder.mainLayout=(RelativeLayout)convertView.findViewById(R.id.mainLayout);
	     
	     convertView.setTag(holder);
	    } else {
	     // Get the ViewHolder back to get fast access to the TextViews.
	     holder = (ViewHolder) convertView.getTag();
	    }

	    cursor.moveToPosition(position);
	    
	   holder.textViewHistoryDateTime.setText(cursor.getString(1));
	    
	    // The listener is replaced on every bind, so a recycled row always opens the position it
	    // now shows.
	    holder.mainLayout.setOnClickListener(new OnClickListener() { 
			
			@Override
			public void onClick(View v) {
				
				showAndHideLayout(position);
				
			}
		});
	    
	    return convertView;
	   }
	  }
	 
	 /**
	  * overridePendingTransition is called right after finish so that the closing uses the slide
	  * animations.
	  */
	 private void finishMyActivity(){


			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); 
		}

		/**
		 * Handles the benchmark reply. A non-null, non-empty reply without the substring "Error"
		 * is parsed; otherwise the dialog is dismissed and the reply is shown as a toast.
		 */
		@Override
		public void onResponse(String res) {
			
			
			System.out.println("Response from server is "+res);
			
			if(res!=null && !res.startsWith("Error") && res.length()>0 && !res.contains("Error")){
				parseBenchmarkDataUsingDOM(res);
				
			}else{
				
				if (pd!=null) {
					pd.dismiss();
				}
				
				// The "Error:" prefix is removed before showing the message; for example, "Error:
				// timeout" becomes "timeout". A null reply gives an empty toast.
				String errorMessage = res != null ? res.replace("Error:", "") : "";
				Toast.makeText(context,errorMessage.trim(), Toast.LENGTH_LONG).show();
				
			}
			
			
		}
		
		/**
		 * Reads the first child node of the first element for each of six tags. The two intro
		 * texts go straight into HomeScreen statics; the four benchmark values go into one
		 * BenchmarkDataMember. A missing tag leaves its score value as "" and leaves the matching
		 * intro static unchanged.
		 */
		private void parseBenchmarkDataUsingDOM( String xmlData ) { 
			DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance(); 
			// server data must not pull in external entities
			try {
				// Rejects any DOCTYPE; if the parser does not support this feature, it instead
				// only turns off entity-reference expansion.
				documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch ( ParserConfigurationException e ) {
				documentBuilderFactory.setExpandEntityReferences(false);
			}
			
			BenchmarkDataMember objBenchmarkData = new BenchmarkDataMember();
	 
			DocumentBuilder documentBuilder;
			String essScore = "", shsScore = "", essDescription = "", shsDescription = "";
			try {
				
				 documentBuilder = documentBuilderFactory.newDocumentBuilder();
				
				 // The reply string is encoded as UTF-8 bytes before parsing, so the parser reads
				 // the same characters the response contained.
				 Document doc = documentBuilder.parse( new InputSource( new ByteArrayInputStream( xmlData.getBytes( "utf-8" ) ) ) );
				 
				  doc.getDocumentElement().normalize();
				  System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

				  Node nNode ;
					NodeList nList;
					
					//for first Intro text
					nList = doc.getElementsByTagName("FirstStepText");
					
				if(nList.getLength()>0){
					// For example, <FirstStepText>Hello</FirstStepText> gives "Hello"; an empty
					// element has no child, so the null check leaves the old value in place.
					nNode = nList.item(0).getChildNodes().item(0);
					
					if(nNode!=null){
						HomeScreen.firstTextForIntroduction = nNode.getNodeValue();
					}
				}
				
				//second Intro text
				nList = doc.getElementsByTagName("SecondStepText");
				
			if(nList.getLength()>0){
				nNode = nList.item(0).getChildNodes().item(0);
				
				if(nNode!=null){
					HomeScreen.secondTextForIntroduction = nNode.getNodeValue();
				}
			}
			

			   nList = doc.getElementsByTagName("Ess_benchmark"); 
			   
			   if(nList.getLength()>0){
				   nNode = nList.item(0).getChildNodes().item(0);
					
					if(nNode!=null){
						essScore = nNode.getNodeValue();
					}
				}
			   
			   nList = doc.getElementsByTagName("Ess_Description"); 
			   
			   if(nList.getLength()>0){
				   nNode = nList.item(0).getChildNodes().item(0);
					
					if(nNode!=null){
						essDescription = nNode.getNodeValue();
					}
				}
			   
			   nList = doc.getElementsByTagName("Shs_benchmark"); 
			   
			   if(nList.getLength()>0){
				   nNode = nList.item(0).getChildNodes().item(0);
					
					if(nNode!=null){
						shsScore = nNode.getNodeValue();
					}
				}
			
			   nList = doc.getElementsByTagName("Shs_description"); 
			   
			   if(nList.getLength()>0){
				   nNode = nList.item(0).getChildNodes().item(0);
					
					if(nNode!=null){
						shsDescription = nNode.getNodeValue();
					}
				}
			   
			   
			   if(objBenchmarkData!=null){
				   // The shared vector is emptied only now, so a successful parse leaves exactly
				   // one benchmark entry in it and a failed one keeps the entry it had.
				   HomeScreen.vectorBenchmakrData.clear();
				   // The four parsed strings are copied into the new member, with "" for any tag
				   // the reply lacked.
				   objBenchmarkData.essValue=essScore;
				   objBenchmarkData.essDescription=essDescription;
				   objBenchmarkData.shsValue = shsScore;
				   objBenchmarkData.shsDescription = shsDescription;
				   
				   HomeScreen.vectorBenchmakrData.add(objBenchmarkData);
			   }
			   
				
				
				 // Benchmark is started only after the shared vector and intro texts have been
				 // updated.
				 Intent intent = new Intent(PastAnalysisScreen.this, Benchmark.class);
					
					startActivity(intent);
					
					 pd.dismiss();
				
			} catch ( ParserConfigurationException e ) {
				e.printStackTrace();
			} catch (SAXException e) {
				
				e.printStackTrace();
				// Malformed XML, or a DOCTYPE rejected by the feature set above, ends up here: the
				// dialog is dismissed and a retry message is shown.
				pd.dismiss();
				Toast.makeText(context, "Unable to get data from server. Please try again...", Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		}
	
}
