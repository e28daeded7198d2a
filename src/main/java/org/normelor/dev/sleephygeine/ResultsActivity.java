/*
 * Shows the results of the questionnaire and lets the user save them as a history record. onCreate
 * picks a layout, images and a text size from the screen size bucket and display density. It then
 * fills a list from the static IntroductionFirstStep.vectorResults plus one spacer row; row 3
 * renders the recommendation HTML held in ThirdStepQuestionActivity. A control on row 4 writes
 * scores, ranks, benchmark and worst recommendations to SleepHygieneDatabase on a worker thread
 * and then closes the screen. The back arrow, the home icon and a left-to-right fling on the list
 * all leave through finishMyActivity, while recommendation links and the view-all text open pop-up
 * screens.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.Date;

import org.normelor.dev.sleephygeine.extra.BaseUtil;
import org.normelor.dev.sleephygeine.extra.ResultDataClass;
import org.normelor.dev.sleephygeine.extra.SleepHygieneDatabase;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;

/**
 * Implements BestSleepApiResponse only with an empty onResponse, so this screen does nothing with
 * API replies.
 */
public class ResultsActivity extends Activity implements BestSleepApiResponse {

	private ImageView stepFirstTextImage;
	private SeekBar seekbar_level;
	private TextView stepNumberTextView,stepNextTextView; 
	private TextView stepPreviousNumberTextView;
	private TextView textViewPercentage;
	private RelativeLayout rLayoutBackArrow;
	private RelativeLayout rLayoutForSecondSteps;
	private RelativeLayout rLayoutNextArrow;
	private ImageView nextArrowImage;
	private Context context;
	private MyListAdapter adapter;
	private ListView listViewQuestion;
	/**
	 * After onCreate this holds one of the three references midTablet, tablet or phone; the class
	 * compares it with ==, which matches only because those same String objects are the ones
	 * assigned.
	 */
	private String deviceType = "";
	private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone = "phone";
	private final float LOW_LEVEL = 0.75f;
	private final float MEDIUM_LEVEL = 1.0f;
	private final float HIGH_LEVEL = 1.5f;
	/**
	 * Display density scale factor; on phones exactly 1.0 selects the mid-resolution layout and
	 * any other value selects the high-resolution one.
	 */
	private float level ;
	private Typeface faceForText,faceForOthers;
	private GestureDetector gestureDetector;
	private ProgressDialog pd=null;
	private int imageSize = 25;
	/**
	 * Text size for the what-all text in list rows: 16 on phones, 25 on large and 30 on
	 * extra-large screens, set in onCreate before the adapter inflates any row.
	 */
	private int textSize = 16;
	private ImageView imageViewHomeIcon;
	private ImageView imageViewIcon;
	/**
	 * Created lazily on the first save and then reused; it is opened on each save and closed by
	 * the worker thread once its inserts end.
	 */
	private SleepHygieneDatabase database;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Only the size bits of screenLayout are compared: LARGE maps to midTablet, XLARGE to
		// tablet, and small, normal or undefined sizes fall through to phone.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = midTablet;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			deviceType = tablet;
		} else {
			deviceType = phone;
		}
		level = getApplicationContext().getResources().getDisplayMetrics().density;
		
		// Each branch sets the content view before the findViewById calls below, which need the
		// layout loaded; both tablet types share one layout and differ only in text size.
		if(deviceType == phone){
			if(level == MEDIUM_LEVEL){
			  setContentView(R.layout.activity_first_step_phone_mid_reso);
			  stepFirstTextImage = (ImageView)findViewById(R.id.stepFirstTextImage);
			  stepFirstTextImage.setImageBitmap(null);	
			  stepFirstTextImage.setImageResource(R.drawable.result_text_hi);
			  nextArrowImage = (ImageView)findViewById(R.id.nextArrowImage);
			  nextArrowImage.setImageResource(R.drawable.next_disable_arrow);
			}else{
			 setContentView(R.layout.activity_first_step_phone_hi_reso);
			 stepFirstTextImage = (ImageView)findViewById(R.id.stepFirstTextImage);
			 stepFirstTextImage.setImageBitmap(null);		
			 stepFirstTextImage.setImageResource(R.drawable.result_text_hi);
			 nextArrowImage = (ImageView)findViewById(R.id.nextArrowImage);
			 nextArrowImage.setImageResource(R.drawable.next_disable_arrow);
			}
			textSize = 16;
		}else if(deviceType == midTablet){
			  setContentView(R.layout.activity_first_step_tab);
			  stepFirstTextImage = (ImageView)findViewById(R.id.stepFirstTextImage);
			  stepFirstTextImage.setImageBitmap(null);	
			  stepFirstTextImage.setImageResource(R.drawable.result_text_tab);
			  nextArrowImage = (ImageView)findViewById(R.id.nextArrowImage);
			  nextArrowImage.setImageResource(R.drawable.next_disable_arrow_big);
			  textSize = 25;
		}else if(deviceType == tablet){
			setContentView(R.layout.activity_first_step_tab);
			stepFirstTextImage = (ImageView)findViewById(R.id.stepFirstTextImage);
			stepFirstTextImage.setImageBitmap(null);	
			stepFirstTextImage.setImageResource(R.drawable.result_text_tab);
			nextArrowImage = (ImageView)findViewById(R.id.nextArrowImage);
			nextArrowImage.setImageResource(R.drawable.next_disable_arrow_big);
			textSize = 30;
		}	
		context = this;
		 faceForText = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-BdCn.otf");
		 faceForOthers = Typeface.createFromAsset(getAssets(),"fonts/HoboStd.otf");
		 // The step layout is shared with other screens, so its step controls (seek bar, step
		 // numbers, percentage, second-step area) are hidden or given fixed values here.
		 seekbar_level = (SeekBar)findViewById(R.id.seekbar_level);
			seekbar_level.setVisibility(View.GONE);
			stepNumberTextView = (TextView)findViewById(R.id.stepNumberTextView);
			stepNumberTextView.setTypeface(faceForOthers);
			stepNumberTextView.setVisibility(View.INVISIBLE);
			stepNextTextView = (TextView)findViewById(R.id.stepNextTextView);
			stepNextTextView.setTypeface(faceForOthers);
			stepNextTextView.setVisibility(View.INVISIBLE);
			stepPreviousNumberTextView = (TextView)findViewById(R.id.stepPreviousNumberTextView);
			stepPreviousNumberTextView.setTypeface(faceForOthers);
			stepPreviousNumberTextView.setText("5");
			textViewPercentage = (TextView)findViewById(R.id.textViewPercentage);
			textViewPercentage.setVisibility(View.GONE);
			
			rLayoutBackArrow = (RelativeLayout)findViewById(R.id.rLayoutBackArrow);
			// myControlClickListener dispatches on this tag, so it has to match one of the strings
			// tested there.
			rLayoutBackArrow.setTag("backActivity");
			rLayoutBackArrow.setOnClickListener(myControlClickListener);
			rLayoutForSecondSteps = (RelativeLayout)findViewById(R.id.rLayoutForSecondSteps);
			rLayoutForSecondSteps.setVisibility(View.GONE);
			
		adapter = new MyListAdapter(context);
		listViewQuestion = (ListView)findViewById(R.id.listViewQuestions);
		listViewQuestion.setAdapter(adapter);
		listViewQuestion.setDividerHeight(0);
		// Touches on the list go to the gesture detector so that a left-to-right fling can close
		// the screen; the touch listener returns the detector's result as whether the event was
		// consumed.
		gestureDetector = new GestureDetector(
				new MyGestureDetector());
		View mainview= findViewById(R.id.listViewQuestions);
		mainview.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		imageViewHomeIcon = (ImageView)findViewById(R.id.homeImage);
		// Only extra-large screens get the larger home drawable and a 10-pixel top and right
		// margin; the cast assumes the icon's parent is a RelativeLayout.
		if(deviceType.equalsIgnoreCase(tablet)){
			   imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
			   LayoutParams params = (LayoutParams) imageViewHomeIcon.getLayoutParams();
			   params.setMargins(0, 10, 10, 0);
			   imageViewHomeIcon.setLayoutParams(params);
		}
		imageViewHomeIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sets the shared HomeScreen.isHomeCalled flag before closing, which a completed
				// save also does.
				HomeScreen.isHomeCalled = true;
				finishMyActivity();
				
				
			}
		});
	}
	/**
	 * Routes clicks by the view's tag, compared ignoring case: nextActivity opens
	 * IntroductionSecondStep, backActivity closes with the slide animation, and any other tag does
	 * nothing.
	 */
	private OnClickListener myControlClickListener = new OnClickListener() {
		public void onClick(View v) {
			if(v.getTag().toString().equalsIgnoreCase("nextActivity")){
				Intent intent = new Intent(ResultsActivity.this,IntroductionSecondStep.class);
			    startActivity(intent);
			}else if(v.getTag().toString().equalsIgnoreCase("backActivity")){
				finishMyActivity();
			}
		}
	};
	
	// Message 0 opens the recommendation pop-up
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Builds the same pop-up request as the view-all text on row 3.
				Bundle bundle = new Bundle();
				bundle.putString("type", "recommendation");
				Intent intent = new Intent(context,PopUpInfoScreen.class);
				startActivity(intent.putExtras(bundle));
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Does nothing unless vectorResults holds entries; the worker then reads indices 0, 1 and 2,
	 * so it relies on at least three result rows.
	 */
	private void saveHistoryInDatabase(){
		if(IntroductionFirstStep.vectorResults != null && IntroductionFirstStep.vectorResults.size()>0){
        if(database == null)
	    database = new SleepHygieneDatabase(context);
		// Opened here on the calling thread; the worker below uses the open database and closes it
		// when done.
		database.open();
		
		// This local dialog shadows the pd field; the worker dismisses it after the inserts.
		final ProgressDialog pd = new ProgressDialog(context);
		pd.setTitle(getResources().getString(R.string.app_name));
		pd.setMessage("Saving record. Please wait...");
		pd.show();
		
		// The inserts run off the UI thread, and the screen finishes from the worker once both
		// tables are written.
		Thread saveTheRecord = new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				// Row 0 carries the user's scores, row 1 reuses its shs and ess fields for the
				// previous and current rank, and row 2 holds the benchmark scores.
				String score_shs = IntroductionFirstStep.vectorResults.get(0).shs;
				String score_ess = IntroductionFirstStep.vectorResults.get(0).ess;
				
				String previous_rank = IntroductionFirstStep.vectorResults.get(1).shs;
				String current_rank = IntroductionFirstStep.vectorResults.get(1).ess;
				
				String benchmark_shs = IntroductionFirstStep.vectorResults.get(2).shs;
				String benchmark_ess = IntroductionFirstStep.vectorResults.get(2).ess;
				
				// Timestamp as text: three-letter month, two-digit day, four-digit year, 12-hour
				// hour and minute, and an AM/PM marker; appending an empty string turns the
				// CharSequence into a String.
				String datetime = DateFormat.format("MMM dd, yyyy hh:mm aa",new java.util.Date())+"";
				
				// The returned row id links the worst-recommendation rows below to this history
				// entry; the last three arguments are an empty string, 0 and an empty string.
				long history_id = database.insertHistoryData(datetime, score_shs, score_ess,benchmark_shs, benchmark_ess, previous_rank, 
						current_rank, "", 0, "");
				System.out.println("Record inserted in history table and id is = "+history_id);
				
				// Worst recommendations are saved only when the recommendation text exists and the
				// vector is non-empty; each entry becomes one row tagged with history_id.
				if(ThirdStepQuestionActivity.recommendationForResultScreenForSelectedAnswer != null
						&& ThirdStepQuestionActivity.vectorWorstRecommendationForSaveRecords.size()>0){
					
					for(int i=0;i<ThirdStepQuestionActivity.vectorWorstRecommendationForSaveRecords.size();i++){
						String worst_recommendation = ThirdStepQuestionActivity.vectorWorstRecommendationForSaveRecords.get(i);
						
						long id = database.insertWorstRecommendationForHistory(history_id, worst_recommendation);
					    System.out.println("Record inserted in worst recommendation table and id is = "+id);
					}
					
				}
				
				database.close();
				pd.dismiss();
				
				// As with the home icon, a finished save marks isHomeCalled and closes this
				// screen.
				HomeScreen.isHomeCalled = true;
				finishMyActivity();
			}
		});
		
		saveTheRecord.start();
		}
	}
	
	/**
	 * Row count and row contents are read afresh from the static vectorResults on each call rather
	 * than copied into the adapter.
	 */
	public class MyListAdapter extends BaseAdapter {

		final LayoutInflater inflater;
		ViewHolder holder;
		boolean isLastItem = false;
		/**
		 * Decode size passed to BaseUtil.decodeFile; it starts at 20 and is set to 25 on phones or
		 * 35 on tablets when a row is inflated, and it shadows the activity field of the same
		 * name.
		 */
		int imageSize = 20;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		// one extra row after the results
		@Override
		public int getCount() {
			// With three results this gives four rows: indices 0 to 2 are data rows and index 3,
			// equal to the size, is the blank spacer.
			return IntroductionFirstStep.vectorResults.size()+1;
		}
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new holder is made on every call, but for a recycled row the tag replaces it, so
			// the holder is filled only for freshly inflated rows.
			holder = new ViewHolder();
			if (convertView == null) {
				// The inflated layout depends only on deviceType, so every recycled row already
				// has the right layout for this device.
				if(deviceType == phone){
					imageSize = 25;
					convertView = inflater.inflate(R.layout.listitems_hi_reso_for_results, null);
				}else if(deviceType == midTablet) {
					imageSize = 35;
					convertView = inflater.inflate(R.layout.listitems_tab_reso_for_results, null);
				}else if(deviceType == tablet) {
					imageSize = 35;
					convertView = inflater.inflate(R.layout.listitems_tab_reso_for_results, null);
				}
				
				holder.ImageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
				holder.imageViewBottomLine = (ImageView) convertView.findViewById(R.id.imageViewBottomLine);
				holder.imageViewTopLine = (ImageView) convertView.findViewById(R.id.imageViewTopLine);
				holder.textViewQuestionTitle = (TextView) convertView.findViewById(R.id.textViewQuestionTitle);
				holder.textViewQuestionTitle.setTypeface(faceForText);
				holder.textViewSHS = (TextView) convertView.findViewById(R.id.textViewSHS);
				holder.textViewSHS.setTypeface(faceForText);
				holder.textViewESS = (TextView) convertView.findViewById(R.id.textViewESH);
				holder.textViewESS.setTypeface(faceForText);
				
				holder.webViewRecommendation = (WebView) convertView.findViewById(R.id.webViewRecommendation);
				// A fully transparent background, so the row's own background shows behind the
				// HTML.
				holder.webViewRecommendation.setBackgroundColor(Color.parseColor("#00000000"));
				holder.webViewRecommendation.getSettings().setJavaScriptEnabled(true);
				holder.webViewRecommendation.getSettings().setDefaultTextEncodingName("UTF-8");
				holder.webViewRecommendation.getSettings().setFantasyFontFamily("HelveticaNeueLTStd-BdCn.otf");
				// Stays hidden until row 3 loads recommendation HTML into it.
				holder.webViewRecommendation.setVisibility(View.GONE);
				
				holder.textViewViewAll = (TextView) convertView.findViewById(R.id.textViewViewAll);
				holder.textViewViewAll.setVisibility(View.GONE);
				holder.textViewViewAll.setTypeface(faceForText);
				holder.rLayoutBottomControlHandler = (RelativeLayout) convertView.findViewById(R.id.rLayoutBottomControlHandler);
				holder.rLayoutBottomControlHandler.setVisibility(View.GONE);
				holder.imageViewWhatAboutInfo = (ImageView) convertView.findViewById(R.id.imageViewWhatAboutInfo);
				holder.imageViewWhatAboutText = (ImageView) convertView.findViewById(R.id.imageViewWhatAboutText);
				
				// Only extra-large screens swap in the larger save-and-return image for the bottom
				// control.
				if(deviceType == tablet){
					holder.imageViewWhatAboutText.setImageDrawable(getResources().getDrawable(R.drawable.save_and_returne_tablet));
				}
				
				holder.textViewWhatAll = (TextView) convertView.findViewById(R.id.textViewWhatAll);
				holder.textViewWhatAll.setTypeface(faceForText);
				holder.textViewWhatAll.setTextSize(textSize);
				holder.textViewWhatAll.setVisibility(View.GONE);
			  convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The index equal to the result count is the extra spacer row: every part is hidden,
			// and INVISIBLE parts still take up their space in the row.
			if(IntroductionFirstStep.vectorResults.size() == position){
				holder.imageViewBottomLine.setVisibility(View.INVISIBLE);
				holder.imageViewTopLine.setVisibility(View.INVISIBLE);
				holder.ImageViewIcon.setVisibility(View.INVISIBLE);
				holder.textViewQuestionTitle.setVisibility(View.INVISIBLE);
				holder.textViewSHS.setVisibility(View.INVISIBLE);
				holder.textViewESS.setVisibility(View.INVISIBLE);
				holder.textViewViewAll.setVisibility(View.GONE);
				holder.webViewRecommendation.setVisibility(View.GONE);
				holder.rLayoutBottomControlHandler.setVisibility(View.GONE);
			}else{
				
				final int myPosition = position;
				// Rows 0 to 2 start with a fixed drawable for score, past performance and
				// benchmark; a downloaded icon further down replaces it when the file exists.
				if(position == 0){
					
				holder.ImageViewIcon.setImageResource(R.drawable.score);	
				holder.textViewViewAll.setVisibility(View.GONE);
				holder.webViewRecommendation.setVisibility(View.GONE);	
				holder.rLayoutBottomControlHandler.setVisibility(View.GONE);
				}else if(position == 1){
					
				holder.ImageViewIcon.setImageResource(R.drawable.past_perfomance);	
				holder.textViewViewAll.setVisibility(View.GONE);
				holder.webViewRecommendation.setVisibility(View.GONE);	
				holder.rLayoutBottomControlHandler.setVisibility(View.GONE);
				}else if(position == 2){
					
				holder.ImageViewIcon.setImageResource(R.drawable.benchmark);	
				holder.textViewViewAll.setVisibility(View.GONE);
				holder.webViewRecommendation.setVisibility(View.GONE);		
				holder.rLayoutBottomControlHandler.setVisibility(View.GONE);
				}else if(position == 3){
				// Row 3 hides the scores and shows the recommendation text in their place.
				holder.ImageViewIcon.setImageResource(R.drawable.recommendations);	
				holder.textViewESS.setVisibility(View.GONE);
				holder.textViewSHS.setVisibility(View.GONE);
				holder.rLayoutBottomControlHandler.setVisibility(View.GONE);
				// A copy, so binding the row again does not wrap the shared text twice
				StringBuilder whatThis = new StringBuilder(ThirdStepQuestionActivity.recommendationForResultScreenForSelectedAnswer);
				
				// An empty recommendation loads nothing into the web view; otherwise the text is
				// wrapped in an HTML page whose body uses the bundled asset font at 13, 17 or 18
				// pt for phone, large and extra-large screens.
				if(whatThis.length()>0){
					
				if(deviceType == phone){
					whatThis.insert(0, "<!DOCTYPE HTML>\n" + 
							"<html>\n" + 
							"<head>\n" + 
							"<style>\n" + 
							"@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }" +
							"body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:13pt;color:#4a4a4a }" +
							"</style></head><body>");
					// Inserting at the current length appends the closing tags after the
					// recommendation text.
					whatThis.insert(whatThis.length(), "</body></html>");
				}else if(deviceType == midTablet){
					whatThis.insert(0, "<!DOCTYPE HTML>\n" + 
							"<html>\n" + 
							"<head>\n" + 
							"<style>\n" + 
							"@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }" +
							"body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:17pt;color:#4a4a4a }" +
							"</style></head><body>");
					whatThis.insert(whatThis.length(), "</body></html>");
				}else if(deviceType == tablet){
					whatThis.insert(0, "<!DOCTYPE HTML>\n" + 
							"<html>\n" + 
							"<head>\n" + 
							"<style>\n" + 
							"@font-face { font-family: \"Helvetica Neue LT Std 77 Bold Condensed\"; src: url('file:///android_asset/fonts/HelveticaNeueLTStd-BdCn.otf'); }" +
							"body { font-family:\"Helvetica Neue LT Std 77 Bold Condensed\";font-size:18pt;color:#4a4a4a }" +
							"</style></head><body>");
					whatThis.insert(whatThis.length(), "</body></html>");
				}
				holder.webViewRecommendation.loadDataWithBaseURL(null, whatThis.toString(), "text/html", "UTF-8", null);
				holder.webViewRecommendation.setVisibility(View.VISIBLE);
				
				// links in the recommendation open the detail pop-up
				holder.webViewRecommendation.setWebViewClient(new WebViewClient(){
				     // Every link tap is taken over: double quotes are stripped from the URL, the
				     // result is stored in the static PopUpInfoScreenForSecondCall.whatThis, and
				     // returning true stops the web view from navigating.
				     public boolean shouldOverrideUrlLoading(WebView view, String url) {
					 PopUpInfoScreenForSecondCall.whatThis = url.replace("\"", "");
					 Intent intent = new Intent(ResultsActivity.this,PopUpInfoScreenForSecondCall.class);
					 Bundle bundle = new Bundle();
					 bundle.putString("type", "recommendation");
					 startActivity(intent.putExtras(bundle));
					 return true;}
				});
				}
				// The view-all text is shown on row 3 even when the recommendation is empty, and
				// it opens the same pop-up as handler message 0.
				holder.textViewViewAll.setVisibility(View.VISIBLE);
				
				holder.textViewViewAll.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("type", "recommendation");
						Intent intent = new Intent(context,PopUpInfoScreen.class);
						startActivity(intent.putExtras(bundle));
					}
				});
				}else if(position == 4){
					holder.imageViewBottomLine.setVisibility(View.INVISIBLE);
					holder.imageViewTopLine.setVisibility(View.INVISIBLE);
					holder.ImageViewIcon.setVisibility(View.INVISIBLE);
					holder.textViewQuestionTitle.setVisibility(View.INVISIBLE);
					holder.textViewSHS.setVisibility(View.INVISIBLE);
					holder.textViewESS.setVisibility(View.INVISIBLE);
					holder.textViewViewAll.setVisibility(View.GONE);
					holder.webViewRecommendation.setVisibility(View.GONE);
					holder.rLayoutBottomControlHandler.setVisibility(View.VISIBLE);
				}
				
				// Attached on every non-spacer row, though the control is visible only on row 4;
				// an exception while starting the save is printed, not rethrown.
				holder.rLayoutBottomControlHandler.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					   try {
						   saveHistoryInDatabase();
					   }catch(Exception e){
						e.printStackTrace();  
					   }
					}
				});
				
			// Inside this branch position never equals the size, so this binds every row except 4
			// from the result at the same index.
			if(IntroductionFirstStep.vectorResults.size() != position && position != 4){
				ResultDataClass objResultedData = IntroductionFirstStep.vectorResults.get(myPosition);
				holder.textViewQuestionTitle.setText(objResultedData.question);
				holder.textViewSHS.setText(objResultedData.shs);
				holder.textViewESS.setText(objResultedData.ess);
				// Only the last path segment is kept, for example a/b/score.png gives score.png,
				// which is then looked up in bestSleepDirectory.
				String[] splitIconName = objResultedData.icon.split("/");
				String iconName = splitIconName[splitIconName.length-1];
				System.out.println("Icon name is = "+iconName);
				
				File f = new File(IntroductionFirstStep.bestSleepDirectory.getPath() + "/" + iconName);
				// A missing file or a null decode leaves the icon already on the row in place.
				if(f.exists()){
					
					Bitmap icon = BaseUtil.decodeFile(f,imageSize);
				    if(icon != null)
					holder.ImageViewIcon.setImageBitmap(icon);
				}else{
					System.out.println("Image Not available...");
				}
			// These are set visible again because a recycled view may come from the spacer row or
			// row 4, where they were hidden. The recommendations row keeps its scores hidden.
			holder.imageViewBottomLine.setVisibility(View.VISIBLE);
			holder.imageViewTopLine.setVisibility(View.VISIBLE);
			holder.ImageViewIcon.setVisibility(View.VISIBLE);
			holder.textViewQuestionTitle.setVisibility(View.VISIBLE);
			holder.textViewSHS.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
			holder.textViewESS.setVisibility(position == 3 ? View.GONE : View.VISIBLE);
		  }
			}
			return convertView;
		}
	}
	
	/**
	 * The BestSleepApiResponse callback; replies are ignored on this screen.
	 */
	@Override
	public void onResponse(String res) {}

	
	/**
	 * Every exit path comes here; calling overridePendingTransition right after finish makes the
	 * close use the slide animations.
	 */
	private void finishMyActivity(){
		finish();
		overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
	}
	
	/**
	 * Only horizontal flings count: vertical drift beyond SWIPE_MAX_OFF_PATH rejects the gesture,
	 * a right-to-left fling is ignored, and a left-to-right fling longer than SWIPE_MIN_DISTANCE
	 * and faster than SWIPE_THRESHOLD_VELOCITY closes the screen.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2,
				                final float velocityX, final float velocityY) {
			try {
				if (Math.abs(e1.getY() - e2.getY()) > IntroductionFirstStep.SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
					// ignored
				} else if (e2.getX() - e1.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
					finishMyActivity();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns false even after closing, so the fling is never reported as consumed.
			return false;
		}
		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true makes gestureDetector.onTouchEvent report each down event as handled,
			// so the list's touch listener consumes it.
			return true;
		}
	}
	
	/**
	 * Row views are looked up once when a row is inflated and stored as the row's tag, so recycled
	 * rows skip the findViewById calls.
	 */
	class ViewHolder {
		ImageView imageViewWhatAboutInfo,imageViewWhatAboutText;
		RelativeLayout rLayoutBottomControlHandler;
		ImageView ImageViewIcon;
		ImageView imageViewBottomLine;
		ImageView imageViewTopLine;
		TextView textViewQuestionTitle;
		TextView textViewSHS;
	    TextView textViewESS;	
		TextView textViewViewAll;
		TextView textViewWhatAll;
		WebView webViewRecommendation;
	}
}
