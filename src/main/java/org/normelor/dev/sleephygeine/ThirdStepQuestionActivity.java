/*
 * Shows the third questionnaire step: the first question of
 * IntroductionFirstStep.vectorThirdLevelQuestion, answered with a 0 to 9 seek bar whose value is
 * kept in IntroductionFirstStep.thirdStepSeekBarValue. Going forward, by the arrow or a left
 * fling, checks the network, shows a progress dialog, scores the first two steps' answers into SHS
 * and ESS, and sends both to BestSleepApiWrap with this activity as the callback. onResponse
 * parses the XML reply on a worker thread into IntroductionFirstStep.vectorResults and then opens
 * ResultsActivity. The back arrow, a right fling and the home icon close the screen with a slide
 * animation.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.text.DecimalFormat;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.normelor.dev.sleephygeine.extra.BaseUtil;
import org.normelor.dev.sleephygeine.extra.CheckNetworkConnection;
import org.normelor.dev.sleephygeine.extra.FirstLevelMemberClass;
import org.normelor.dev.sleephygeine.extra.ResultDataClass;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiWrap;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ThirdStepQuestionActivity extends Activity implements BestSleepApiResponse 
{
	private RelativeLayout rLayoutNextArrow, rLayoutBackArrow;
	private TextView textViewQuestionTitle, textViewWhatThis, stepNumberTextView, stepNextTextView ,stepPreviousNumberTextView;
	private GestureDetector gestureDetector;
	private ImageView imageViewIcon, nextArrowImage, imageViewHomeIcon;
	private Context context;
	private String shs, ess, deviceId;
	private SeekBar seekbar_level;
	/**
	 * Set in onCreate to one of the three fields below, chosen from the screen size class; it
	 * picks the layout, the text image and imageSize.
	 */
	private String deviceType ="";
	private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone ="phone";
	
	/**
	 * Screen density. On phones, exactly MEDIUM_LEVEL picks the mid-resolution layout and any
	 * other value picks the high-resolution one.
	 */
	private float level;
	private final float LOW_LEVEL = 0.75f;
	private final float MEDIUM_LEVEL = 1.0f;
	private final float HIGH_LEVEL = 1.5f;
	/**
	 * Not cancelable by the user, so it closes only through an explicit dismiss. It is shown
	 * through handler message 0 and dismissed once a reply is handled.
	 */
	private ProgressDialog pd = null;
	/**
	 * Namespace-aware parser created in onCreate. It stays null if creation fails, and then an
	 * accepted reply is never parsed.
	 */
	private SAXParser saxParser;
	private SAXParserFactory factory;
	private int seekPosition =0;
	private ImageView stepFirstTextImage;
	/**
	 * Public statics rebuilt by calculateSHS_ESS_Score and set to null in onDestroy.
	 */
	public static StringBuilder recommendationForResultScreenForSelectedAnswer = null;
	public static StringBuilder recommendationForResultScreen = null;
	/**
	 * Maximum size handed to BaseUtil.decodeFile for the question icon: 25 on phones and 35 on
	 * both tablet types.
	 */
	private int imageSize = 25;
	private Typeface faceForText, faceForOthers;
	/**
	 * One entry per first-step question that has a non-blank recommendationForSelectedAnswer,
	 * filled by calculateSHS_ESS_Score.
	 */
	public static Vector<String> vectorWorstRecommendationForSaveRecords;
	private CheckNetworkConnection objCheckConnection = null;
	private boolean isNetAvailable = false;
	public static int seekBarValueForSaveHistoryValidation = 0;	
	private ListView listViewQuestion;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// LARGE screens map to midTablet and XLARGE to tablet. Small, normal and undefined sizes
		// all fall through to phone.
		if (( getResources().getConfiguration().screenLayout &    Configuration.SCREENLAYOUT_SIZE_MASK )  == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			deviceType = midTablet;
		}
		else  if (( getResources().getConfiguration().screenLayout &    Configuration.SCREENLAYOUT_SIZE_MASK )  ==   Configuration.SCREENLAYOUT_SIZE_XLARGE){
			deviceType = tablet;
		}
		else 
		{
			deviceType = phone;
		}
		level = getApplicationContext().getResources().getDisplayMetrics().density;
	      
		
		// Comparing by reference matches here because deviceType was just assigned one of these
		// same field objects.
		if (deviceType==phone)
		{
			if(level == MEDIUM_LEVEL)
			{
				imageSize = 25;
				setContentView(R.layout.activity_third_step_phone_mid_reso);
				stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
				stepFirstTextImage.setImageBitmap(null);
				stepFirstTextImage.setImageResource(R.drawable.step_third_text_message_hi);
			}
			else {
				imageSize = 25;
				setContentView(R.layout.activity_third_step_phone_hi_reso);
				stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
				stepFirstTextImage.setImageBitmap(null);
				stepFirstTextImage.setImageResource(R.drawable.step_third_text_message_hi);
			}
		}
		else if (deviceType==midTablet)
		{
			imageSize = 35;
			setContentView(R.layout.activity_third_step_tab);
			stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
			stepFirstTextImage.setImageBitmap(null);
			stepFirstTextImage.setImageResource(R.drawable.step_third_text_message_tab);
		}
		else if (deviceType==tablet)
		{
			imageSize = 35;
			setContentView(R.layout.activity_third_step_tablet);
			stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
			stepFirstTextImage.setImageBitmap(null);
			stepFirstTextImage.setImageResource(R.drawable.step_third_text_message_tab);
		}

		// The shared builders and vector are created fresh each time the screen is built.
		recommendationForResultScreen =	new StringBuilder();

		recommendationForResultScreenForSelectedAnswer = new StringBuilder();

		vectorWorstRecommendationForSaveRecords = new Vector<String>();

		context = this;
		factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName in startElement, and the handler
		// keys on that name.
		factory.setNamespaceAware(true);
		try 
		{
			saxParser = factory.newSAXParser();
		} 
		catch (ParserConfigurationException e) 
		{
			// On failure the parser stays null and the screen still opens.
			e.printStackTrace();
		} 
		catch (SAXException e1) 
		{
			e1.printStackTrace();
		}


		pd = new ProgressDialog(context);
		pd.setTitle(context.getResources().getString(R.string.app_name));
		pd.setMessage("Please wait, downloading data...");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);

		// The same fixed identifier is sent with every result request.
		deviceId ="device";

		faceForText = Typeface.createFromAsset(getAssets(),  "fonts/HelveticaNeueLTStd-BdCn.otf");
		faceForOthers = Typeface.createFromAsset(getAssets(),  "fonts/HoboStd.otf");
		// Only the first third-level question is shown. An empty vector makes get(0) throw here.
		FirstLevelMemberClass objectThirdLevel = IntroductionFirstStep.vectorThirdLevelQuestion.get(0);

		textViewQuestionTitle = (TextView) findViewById(R.id.textViewQuestionTitle);
		textViewQuestionTitle.setText(objectThirdLevel.question);
		textViewQuestionTitle.setTypeface(faceForText);
		textViewWhatThis = (TextView) findViewById(R.id.textViewWhatThis);
		// The description travels as the view's tag. The click handler copies it into
		// PopUpInfoScreen.moreInfo before starting that screen with type "more".
		textViewWhatThis.setTag(objectThirdLevel.question_description);
		textViewWhatThis.setTypeface(faceForText);
		textViewWhatThis.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				PopUpInfoScreen.moreInfo = v.getTag().toString();
				Bundle bundle = new Bundle();
				bundle.putString("type", "more");
				Intent intent = new Intent(context, PopUpInfoScreen.class);
				startActivity(intent.putExtras(bundle));
			}
		});

		imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
		// Only the text after the last slash is used as the file name in bestSleepDirectory, e.g.
		// "img/sleep.png" gives "sleep.png". If the file is missing or cannot be decoded, the
		// layout's default image stays.
		String[] splitIconName=   objectThirdLevel.icon.split("/");
		String iconName =splitIconName[splitIconName.length - 1];
		System.out.println("Icon name is = " +iconName);
		File f = new File(IntroductionFirstStep.bestSleepDirectory.getPath()+"/"+iconName);
		if (f.exists())
		{
			Bitmap icon = BaseUtil.decodeFile(f,imageSize);
			if (icon!=null){
				imageViewIcon.setImageBitmap(icon);	
			}
		}
		else
		{
			System.out.println("Image Not available...");
		}
		stepNumberTextView = (TextView) findViewById(R.id.stepNumberTextView);
		stepNumberTextView.setTypeface(faceForOthers);

		stepNextTextView = (TextView) findViewById(R.id.stepNextTextView);
		stepNextTextView.setTypeface(faceForOthers);

		stepPreviousNumberTextView = (TextView) findViewById(R.id.stepPreviousNumberTextView);
		stepPreviousNumberTextView.setTypeface(faceForOthers);

		nextArrowImage = (ImageView)findViewById(R.id.nextArrowImage);
		rLayoutNextArrow = (RelativeLayout) findViewById(R.id.rLayoutNextArrow);
		// These tags are what myControlClickListener compares to route a click forward or back.
		rLayoutNextArrow.setTag("nextActivity");
		rLayoutNextArrow.setOnClickListener(myControlClickListener);

		rLayoutBackArrow = (RelativeLayout) findViewById(R.id.rLayoutBackArrow);
		rLayoutBackArrow.setTag("backActivity");
		rLayoutBackArrow.setOnClickListener(myControlClickListener);


		seekbar_level = (SeekBar)findViewById(R.id.seekbar_level); 
		// The range is 0 to 9. The stored value then overrides the default of 1, so returning to
		// this screen shows the earlier answer.
		seekbar_level.setMax(9);
		seekbar_level.setProgress(1);
		seekbar_level.setProgress(IntroductionFirstStep.thirdStepSeekBarValue);

		seekbar_level.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
		{
			public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {}

			public void onStartTrackingTouch(SeekBar seekBar) {}

			// Only the raw progress is kept for later steps. The rounded value is printed only:
			// progress is always below 12, so for 4 the floor is 4 and it becomes 5, while 0 stays
			// 0.
			public void onStopTrackingTouch(SeekBar seekBar) 
			{
				seekPosition = seekBar.getProgress();
				System.out.println("Current Position of seekbar is = " + seekPosition);
				float progressValue = seekPosition%12.0f;
				System.out.println("Progress = " +progressValue);
				double decimalValue = Math.floor(progressValue);
				System.out.println("decimalValue = " +decimalValue);
				int orignalValueForProgress = 0;

				if (decimalValue>0.5)
				{
					orignalValueForProgress = (int) progressValue;
					orignalValueForProgress = orignalValueForProgress + 1;
				}
				else
				{
					orignalValueForProgress = (int) progressValue;
				}
				System.out.println("orignalValueForProgress= "+orignalValueForProgress);
				IntroductionFirstStep.thirdStepSeekBarValue = seekbar_level.getProgress();
			}
		});

		// One detector serves the background, the top item and the title, so a swipe on any of
		// them navigates.
		gestureDetector = new GestureDetector(new MyGestureDetector());
		View mainview = findViewById(R.id.rLayoutForSecondSteps);
		mainview.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				return gestureDetector.onTouchEvent(event);
			}
		});

		View mainview1 = findViewById(R.id.rLayoutTopListItem);
		mainview1.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{

				return gestureDetector.onTouchEvent(event);
			}
		});


		View textViewSwipeListener = findViewById(R.id.textViewQuestionTitle);
		textViewSwipeListener.setOnTouchListener(new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) 
			{
				return gestureDetector.onTouchEvent(event);
			}
		});

		imageViewHomeIcon = (ImageView) findViewById(R.id.homeImage);
		// Only full tablets get the larger home drawable and a 10 pixel top and right margin.
		if (deviceType.equalsIgnoreCase(tablet))
		{
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));

			LayoutParams params = (RelativeLayout.LayoutParams) imageViewHomeIcon.getLayoutParams();
			params.setMargins(0,10,10,0);
			imageViewHomeIcon.setLayoutParams(params);
		}

		imageViewHomeIcon.setOnClickListener(new OnClickListener()
		{
			public void onClick(View v) 
			{
				// The shared flag is left set, and onResume finishes this screen whenever it sees
				// it.
				HomeScreen.isHomeCalled = true;
				finishMyActivity();
			}
		});
	}

	@Override
	protected void onResume() 
	{
		super.onResume();
		// When the home flag is set, by this screen or elsewhere, the screen closes as soon as it
		// comes back to the foreground.
		if (HomeScreen.isHomeCalled)
		{
			finishMyActivity();
		}
	}

	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Releases the shared result text and the vector when the activity goes away.
		recommendationForResultScreenForSelectedAnswer = null;
		vectorWorstRecommendationForSaveRecords = null;
		recommendationForResultScreen = null;
	}

	private OnClickListener myControlClickListener = new OnClickListener() 
	{
		public void onClick(View v) 
		{
			if(v.getTag().toString().equalsIgnoreCase("nextActivity"))
			{
				downloadDataForNextActivity();
			}
			else if(v.getTag().toString().equalsIgnoreCase("backActivity"))
			{
				finishMyActivity();
			}
		}
	};




	/**
	 * SHS is the mean score of the answered option over all first-step questions, and ESS is the
	 * plain sum over second-step questions. For example, first-step scores 2, 4 and 3 give shs
	 * "3.0", and second-step scores 1, 2 and 0 give ess "3.0". A question with no matching option
	 * adds nothing but still counts in the SHS divisor. An empty first step gives 0/0, so shs is
	 * "NaN".
	 */
	private void calculateSHS_ESS_Score()
	{	
		float SHS= 0.0f;
		float ESS= 0.0f;
		int size = FirstStepQuestionActivity.vectorQuestionListData.size();
		// Rebuilding the builders on each call keeps repeated presses from doubling the text.
		recommendationForResultScreen = new StringBuilder();

		recommendationForResultScreenForSelectedAnswer = new StringBuilder();

		if(recommendationForResultScreenForSelectedAnswer != null)
		{
			// Emptying the vector keeps one entry per question across repeated calls.
			vectorWorstRecommendationForSaveRecords.clear();
		}
		else
		{
			vectorWorstRecommendationForSaveRecords = new Vector<String>();
		}

		for(int i = 0; i < size; i++)
		{
			FirstLevelMemberClass objectFirstLevel = FirstStepQuestionActivity.vectorQuestionListData.get(i);
			for(int j = 0; j<objectFirstLevel.vectorOption.size(); j++)
			{
				FirstLevelMemberClass.Options objectFirstLevelOptions = objectFirstLevel.vectorOption.get(j);
				// The first option whose id equals the stored answer supplies the score, and the
				// search stops there.
				if(objectFirstLevel.answred_option_id == objectFirstLevelOptions.option_id)
				{
					SHS +=objectFirstLevelOptions.score;
					break;
				}
			}

			// Non-blank recommendations are joined with no separator between them.
			if(objectFirstLevel.recommendation!= null && objectFirstLevel.recommendation.trim().length()>0)
			{
				try
				{
					recommendationForResultScreen.append(objectFirstLevel.recommendation);
				}
				catch (OutOfMemoryError e)
				{
					e.printStackTrace();
				}
			}

			if(objectFirstLevel.recommendationForSelectedAnswer!= null && objectFirstLevel.recommendationForSelectedAnswer.trim().length()>0)
			{
				try
				{
					vectorWorstRecommendationForSaveRecords.add(objectFirstLevel.recommendationForSelectedAnswer);
					recommendationForResultScreenForSelectedAnswer.append(objectFirstLevel.recommendationForSelectedAnswer);	
				}
				catch (OutOfMemoryError e) 
				{
					e.printStackTrace();
				}
			}
			
		}
		// The float sum is divided by the question count, giving the mean.
		SHS = SHS/size;
		shs = String.valueOf(SHS);

		/**Ess calculation*/
		size = SecondStepQuestionActivity.vectorQuestionListData.size();
		for(int i = 0; i < size; i++)
		{
			FirstLevelMemberClass objectSecondLevel = SecondStepQuestionActivity.vectorQuestionListData.get(i);
			for(int j = 0; j<objectSecondLevel.vectorOption.size(); j++)
			{
				FirstLevelMemberClass.Options objectSecondLevelOptions = objectSecondLevel.vectorOption.get(j);
				if(objectSecondLevel.answred_option_id == objectSecondLevelOptions.option_id)
				{
					ESS +=objectSecondLevelOptions.score;
					break;
				}
			}
		}
		ess = String.valueOf(ESS);
	}

	//Request the results from the server
	private void downloadDataForNextActivity()
	{
		objCheckConnection = new CheckNetworkConnection();
		isNetAvailable = objCheckConnection.isNetworkFound(context);
		if (isNetAvailable)
		{
			pd.setMessage("Getting results from server. Please wait...");
			// The dialog is shown through the handler, and the request goes out only after shs and
			// ess are filled. The reply comes back in onResponse. When offline, only a toast
			// appears.
			handler.sendEmptyMessage(0);
			calculateSHS_ESS_Score();
			BestSleepApiWrap.getTraksorApiWrapObj().getResultedData(deviceId, shs,ess,this);
		}
		else
		{			
			Toast.makeText(context, "Internet Connection is not available.", Toast.LENGTH_LONG).show();
		}
	}

	public void onResponse(final String res) 
	{
		// A reply is accepted only if it is non-null, non-empty and contains "Error" nowhere.
		if(res!= null && !res.startsWith("Error") && res.length()>0 && !res.contains("Error"))
		{
			if (saxParser!= null)
			{
				// Parsing runs off the UI thread so the dialog keeps drawing.
				new Thread(new Runnable()
				{
					public void run() 
					{
						try 
						{
							// The scores are recomputed so that endDocument formats the same shs
							// and ess that were sent.
							calculateSHS_ESS_Score();
							System.out.println("SHS is = " +shs + " and ess is = " +ess);
							
							// ResultsActivity is opened only if the parse throws nothing, and a reply
							// that cannot be parsed is said. The dialog is dismissed either way.
							saxParser.parse(new InputSource(new StringReader(res)), new XMLParserHandlerForResultedData());
							Intent intent = new Intent(ThirdStepQuestionActivity.this, ResultsActivity.class);
							startActivity(intent);
						} 
						catch (SAXException e) 
						{
							e.printStackTrace();
							runOnUiThread(new Runnable()
							{
								public void run()
								{
									Toast.makeText(context, "Unable to get data from server. Please try again...", Toast.LENGTH_LONG).show();
								}
							});
						} 
						catch (IOException e)
						{
							// An I/O failure shows no toast, and ResultsActivity is not opened.
							e.printStackTrace();
						}
						// Reached after success and after either caught failure, so the dialog
						// closes in those cases.
						pd.dismiss();

					}
				}).start();
			}
		}
		else
		{
			if(pd!=null)
			{
				pd.dismiss();
			}

			// "Error: Timeout" becomes "Timeout", and a null reply shows an empty toast.
			String errorMessage = res == null ? "" : res.replace("Error:", "");
			Toast.makeText(context, errorMessage.trim(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * finish() is called before the slide animation is applied, so the closing uses the
	 * right-bound slide.
	 */
	private void finishMyActivity()
	{
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/* Detect Gestures - left swipe goes on, right swipe goes back */
	class MyGestureDetector extends SimpleOnGestureListener 
	{
		/**
		 * Returning true claims the gesture, so the detector goes on to receive the events that
		 * make up a fling.
		 */
		public boolean onDown(MotionEvent e) 
		{
			return true;
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) 
		{
			// A fling that drifts vertically more than SWIPE_MAX_OFF_PATH is ignored.
			if (Math.abs(e1.getY() - e2.getY()) > IntroductionFirstStep.SWIPE_MAX_OFF_PATH) 
			{
				return false;
			}

			// Start X minus end X above SWIPE_MIN_DISTANCE, with enough horizontal speed, is a
			// left fling and goes forward. The mirrored case goes back. Every path returns false.
			if (e1.getX() - e2.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) 
			{
				downloadDataForNextActivity();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else if (e2.getX() - e1.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY)
			{
				finishMyActivity();
			}
			return false;
		}
	}


	/*Parses the result XML into IntroductionFirstStep.vectorResults*/
	public class XMLParserHandlerForResultedData extends DefaultHandler
	{
		/**
		 * currentTagName holds the local name of the latest started element and decides where text
		 * goes. The rank and suggestion strings accumulate that text.
		 */
		private String currentTagName="";
		private String suggestion = "";
		private String previousRank ="", currentRank="";

		private ResultDataClass objectResultedData = null;

		XMLParserHandlerForResultedData()
		{
			// Clears earlier results so that each parse builds the list from scratch.
			IntroductionFirstStep.vectorResults.clear();
			objectResultedData = null;
		}

		// External entities are never loaded
		public InputSource resolveEntity(String publicId, String systemId)
		{
			// Any external entity resolves to empty input, so nothing outside the reply is read.
			return new InputSource(new StringReader(""));
		}

		
		public void startDocument() throws SAXException 
		{
			super.startDocument();
		}

		
		public void endDocument() throws SAXException 
		{
			// Five rows are added in a fixed order: Score, Past Performance, Benchmarks,
			// Recommendations and Save Button. Only the first two carry values computed here.
			objectResultedData  = new ResultDataClass();
			objectResultedData.question = "Score";
			if (shs.equalsIgnoreCase("0"))
			{
				objectResultedData.shs = "SHS: 0.00";
			}
			else
			{
				// The "##.##" format drops trailing zeros and keeps at most two decimals, so 3.0
				// shows as "SHS: 3" and 3.456 as "SHS: 3.46".
				objectResultedData.shs  = "SHS: " +new DecimalFormat("##.##").format(Float.valueOf(shs));
			}
			if (ess.equalsIgnoreCase("0"))
			{
				objectResultedData.ess = "ESS: 0.00";
			}
			else
			{
				// ESS is a whole-number sum, so 12.0 formats to "12" and the suffix gives "ESS:
				// 12.00".
				objectResultedData.ess  = "ESS: " +new DecimalFormat("##.##").format(Float.valueOf(ess)) +".00";
			}

			IntroductionFirstStep.vectorResults.add(objectResultedData);

			objectResultedData  = new ResultDataClass();
			objectResultedData.question = "Past Performance";
			// The ranks are the texts gathered from the rank elements in characters, or empty if
			// the reply had none.
			objectResultedData.shs = "Previous Rank: "  +previousRank;
			objectResultedData.ess = "Current Rank: "  +currentRank;

			IntroductionFirstStep.vectorResults.add(objectResultedData);

			objectResultedData  = new ResultDataClass();
			objectResultedData.question = "Benchmarks";
			// The benchmark is a constant: 5.8 prints as "SHS: 5.8".
			objectResultedData.shs = "SHS: " + new DecimalFormat("##.##").format(5.8f);
			objectResultedData.ess = "ESS: 0.00";

			IntroductionFirstStep.vectorResults.add(objectResultedData);

			objectResultedData  = new ResultDataClass();
			objectResultedData.question = "Recommendations";
			objectResultedData.shs = "";
			objectResultedData.ess = "";

			IntroductionFirstStep.vectorResults.add(objectResultedData);

			objectResultedData  = new ResultDataClass();
			objectResultedData.question = "Save Button";
			objectResultedData.shs = "";
			objectResultedData.ess = "";

			IntroductionFirstStep.vectorResults.add(objectResultedData);

			super.endDocument();
		}

		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			super.startElement(uri, localName, qName, attributes);
			// The local name is used because the parser is namespace-aware, and it stays current
			// until the next element starts.
			currentTagName =localName;
		}

	
		public void endElement(String uri, String localName, String qName) throws SAXException 
		{	
			super.endElement(uri, localName, qName);
		}


		
		public void characters(final char[] ch, final int start, final int length) throws SAXException 
		{ 
			// SAX may split one element's text across several calls, so each field appends rather
			// than replaces.
			final String str = new String(ch, start, length);
			System.out.println(str);
			// Tag names are matched, ignoring case, against string resources rather than literals.
			if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.suggestion)))
			{
				suggestion = suggestion +str;
			}
			else if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.current_rank_message)))
			{
				currentRank = currentRank + str;
			}
			else if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.previous_rank_message)))
			{
				previousRank = previousRank + str;
			}
			super.characters(ch, start, length);
		}
	};

	/**
	 * This Handler is built while the activity is constructed on the main thread, so the dialog is
	 * shown on the main looper. Only message 0 is handled.
	 */
	private Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			// process incoming messages here
			switch (msg.what)
			{
			case 0:
				pd.show();
				break;
			}
		}
	};
}
