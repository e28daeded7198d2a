/*
 * Drives the first introduction screen of a sleep questionnaire. It shows introduction text taken
 * from an XML reply, then fetches the first-level question XML. It stores those questions and
 * options in the local database and caches their icons before opening FirstStepQuestionActivity.
 * On create it either reuses text already cached in HomeScreen and starts the question download at
 * once, or calls SetUser and parses that reply with XMLParserHandler. onResponse tells the two
 * replies apart by nextActivityCalled, and the flags nextActivityCalled, isAutoThreadStart and
 * isReadyToShowNextScreen, with objIntroductionFirst as an alive marker, decide whether a tap, a
 * swipe or the finished download opens the next screen.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.normelor.dev.sleephygeine.extra.BaseUtil;
import org.normelor.dev.sleephygeine.extra.CheckNetworkConnection;
import org.normelor.dev.sleephygeine.extra.FirstLevelMemberClass;
import org.normelor.dev.sleephygeine.extra.ResultDataClass;
import org.normelor.dev.sleephygeine.extra.SleepHygieneDatabase;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiWrap;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/*
 * This activity shows the first step introduction text downloaded as XML
 */
public class IntroductionFirstStep extends Activity implements BestSleepApiResponse{
	/*
	 * Private data member for user interface
	 */
	private TextView stepFirstIntroductionText,stepNumberTextView,stepNextTextView;
	private ImageView nextArrowImage,stepFirstTextImage;
	private ImageView homeImage;
	private RelativeLayout rLayoutNextArrow;
	private Typeface faceForText,faceForOthers;
	private Context context;
	private ListView listViewIntroText;
	private MyListAdapter adapter;
	/**
	 * Opened in onCreate and closed in onDestroy; the worker thread in onResponse and the two
	 * upsert helpers all write through it.
	 */
	public static SleepHygieneDatabase dbHelper;
	
	/*
	 * Public data member
	 * To store introduction text information
	 */
	public static File bestSleepDirectory;
	/**
	 * Static so they outlive this instance; onCreate replaces them with empty vectors and
	 * onDestroy sets them to null, so any reader must cope with null once this activity is gone.
	 */
	public static Vector<FirstLevelMemberClass>vectorFirstLevelQuestion,vectorSecondLevelQuestion,vectorThirdLevelQuestion;
	public static Vector<Integer>vectorFirstLevelAnswer ,vectorSecondLevelAnswer,vectorSecondLevelSelectedItemPosition;
	public static Vector<Integer>vectorFirstLevelSelectedItemPosition;
	public static Vector<String>vectorFirstLevelQuestionIdForRecommendation;
	public static Vector<FirstLevelMemberClass.Options>vectorSecondLevelOption;
	public static int thirdStepSeekBarValue=0;
	public static Vector<ResultDataClass>vectorResults;
	/**
	 * Byte count that sizes the icon buffer in onResponse; -1 selects a fixed 200000-byte buffer
	 * instead.
	 */
	public static long length = 0;

	/*
	 * Private data member for gesture detection
	 */
	private GestureDetector gestureDetector;
	/**
	 * Pixel and pixel-per-second limits for onFling: a fling counts only if it drifts no more than
	 * 250 px vertically, travels more than 120 px horizontally and moves faster than 200 px/s
	 * horizontally.
	 */
	public static final int SWIPE_MIN_DISTANCE = 120;
	public static final int SWIPE_MAX_OFF_PATH = 250;
	public static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/*
	 * To parse XML file
	 */
	private SAXParser saxParser;
	private SAXParserFactory factory;
	/**
	 * Set once in onCreate from the screen size class and compared against the three labels below
	 * to choose layouts, drawables and text margins.
	 */
	private String deviceType="";
	private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone = "phone";
	/**
	 * Density values; MEDIUM_LEVEL selects the phone layout, and together with HIGH_LEVEL it sets
	 * the line spacing of the list text.
	 */
	private final float LOW_LEVEL = 0.75f, MEDIUM_LEVEL = 1.0f , HIGH_LEVEL = 1.5f;
	private ImageView imageViewHomeIcon;
	private RelativeLayout relativeLaoutForCyanBackground;

	/*
	 * Private data member for network connection
	 */
	private ProgressDialog pd=null;
	/**
	 * True from the moment the first-level request is sent until the next screen opens or a
	 * failure resets it; onResponse uses it to know which reply arrived.
	 */
	private boolean nextActivityCalled = false;
	private String deviceId="",age="",sex="";
	/**
	 * List text size, 22 by default and 25 on large and xlarge screens; it is read when the single
	 * list row is inflated, after onCreate has set it.
	 */
	int textSize = 22;
	/**
	 * Comma-separated ids of the questions stored from the latest reply, e.g. "3,7,9"; it is reset
	 * at the start of each onResponse.
	 */
	private String updatedId = "";
	private boolean isNetAvailable = false;
	private CheckNetworkConnection objCheckConnection=null;
	/**
	 * True while the question download was started automatically from onCreate; its completion
	 * then only marks the data ready and does not open the next screen.
	 */
	private boolean isAutoThreadStart=false;
	/**
	 * Becomes true once the icons are cached; a later tap or swipe then opens the next screen at
	 * once.
	 */
	private boolean isReadyToShowNextScreen=false;
	/**
	 * Set to a fresh instance in onCreate and to null in onDestroy and finishMyActivity; code that
	 * runs late checks it against null to learn whether the activity is still active.
	 */
	private IntroductionFirstStep objIntroductionFirst=null;

	/*
	 * Shows (0) or dismisses (1) the progress dialog
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Runs on the looper of the thread that built the activity, the UI thread, so a
			// sendEmptyMessage from any caller reaches the dialog there; unknown codes are
			// ignored.
			int id=msg.what;
			switch(id){
			case 0:
				if(pd!=null){
					pd.show();
				}
				break;
			case 1:
				if(pd!=null){
					pd.dismiss();
				}
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this window is visible, including during the download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// The screen size class picks deviceType: large becomes midTablet and xlarge becomes
		// tablet, while small, normal or undefined fall back to phone. Both tablet kinds get text
		// size 25.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE){
			deviceType=midTablet;
			textSize=25;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE){
			deviceType=tablet;
			textSize=25;
		}
		else{
			deviceType=phone;
		}

		// On phones only a density of exactly 1.0 gets the mid-resolution layout; 0.75, 1.5, 2.0
		// and every other value get the high-resolution one. Both tablet kinds share one layout.
		float level = getApplicationContext().getResources().getDisplayMetrics().density;
		if(deviceType==phone){

			if(level==MEDIUM_LEVEL){
				setContentView(R.layout.activity_introduction_first_step_phone_mid_reso);
			}
			else{
				setContentView(R.layout.activity_introduction_first_step_phone_hi_reso);
			}
		}
		else if(deviceType==midTablet){
			setContentView(R.layout.activity_introduction_first_step_tab);
		}
		else if(deviceType==tablet){
			setContentView(R.layout.activity_introduction_first_step_tab);
		}

		imageViewHomeIcon = (ImageView)findViewById(R.id.homeImage);
		relativeLaoutForCyanBackground = (RelativeLayout)findViewById(R.id.relativeLaoutForCyanBackground);
		stepFirstTextImage = (ImageView)findViewById(R.id.stepFirstTextImage);

		// Only xlarge screens swap in the big drawables and move the home icon 10 px from the top
		// and right edges.
		if(deviceType.equalsIgnoreCase(tablet)){
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
			relativeLaoutForCyanBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cyan_background_big));
			stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.step_first_text_big));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)imageViewHomeIcon.getLayoutParams();
			params.setMargins(0, 10, 10, 0);
			imageViewHomeIcon.setLayoutParams(params);
		}

		context = this;
		listViewIntroText = (ListView)findViewById(R.id.listViewIntroText);
		listViewIntroText.setDividerHeight(0);
		adapter=new MyListAdapter(context);
		listViewIntroText.setAdapter(adapter);

		// The database stays open for the life of the activity, because replies and the worker
		// thread write to it at any time until onDestroy.
		dbHelper  = new SleepHygieneDatabase(context);
		dbHelper.open();
		
		updatedId = "";
		/*
		 * Delete previous data from db if any exist
		 */
		dbHelper.deleteFirstLevelQuestion(-1);
		dbHelper.deleteFirstLevelOption(-1);
		dbHelper.deleteSecondLevelQuestion(-1);
		dbHelper.deleteSecondLevelOption(-1);
		

		/*
		 * Check existing path of directory if not exist than create new directory
		 */
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// With external storage mounted, icons go to the hidden .BestSleep folder at the
			// storage root; otherwise they go to the app's cache directory.
			bestSleepDirectory=new File(Environment.getExternalStorageDirectory(),".BestSleep");
		}
		else{
			bestSleepDirectory=context.getCacheDir();
		}

		if(!bestSleepDirectory.exists()){
			Log.e("QTV Directory does not exist", "Thanks");
			bestSleepDirectory.mkdirs();
		}
		Log.e("Best Sleep data Path is  = "+bestSleepDirectory.getPath(), "Absolute Path = "+bestSleepDirectory.getAbsolutePath());
		/*
		 * Create XML parser and set fonts
		 */
		factory=SAXParserFactory.newInstance();
		// Namespace awareness makes the SAX callbacks fill localName, which both handlers compare
		// against tag names.
		factory.setNamespaceAware(true);
		try {
			// If creation fails, saxParser stays null and onResponse then skips parsing of every
			// reply.
			saxParser=factory.newSAXParser();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		faceForText = Typeface.createFromAsset(getAssets(),	"fonts/HelveticaNeueLTStd-BdCn.otf");
		faceForOthers = Typeface.createFromAsset(getAssets(),	"fonts/HoboStd.otf");
		stepFirstIntroductionText = (TextView)findViewById(R.id.stepFirstIntroductionText);
		stepFirstIntroductionText.setTypeface(faceForText);
		stepFirstIntroductionText.setText("");


		stepNumberTextView = (TextView)findViewById(R.id.stepNumberTextView);
		stepNumberTextView.setTypeface(faceForOthers);

		stepNextTextView = (TextView)findViewById(R.id.stepNextTextView);
		stepNextTextView.setTypeface(faceForOthers);

		// Not cancelable by the back key or an outside touch, so it goes away only through a
		// dismiss from a reply, an error or onStop.
		pd=new ProgressDialog(context);
		pd.setTitle(context.getResources().getString(R.string.app_name));
		pd.setMessage("Please wait, downloading data...");
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		
		// This instance is never shown; only whether it is null or not is used, as an alive
		// marker.
		objIntroductionFirst = new IntroductionFirstStep();
		nextActivityCalled = false;
		isAutoThreadStart = false;
		isReadyToShowNextScreen = false;
		// Both texts were already downloaded on the home screen, so the first one is shown at once
		// and the question request starts in the background; isAutoThreadStart keeps the dialog
		// hidden for it.
		if(HomeScreen.firstTextForIntroduction.trim().length()!=0 && HomeScreen.secondTextForIntroduction.trim().length()!=0){
			stepFirstIntroductionText.setText(HomeScreen.firstTextForIntroduction.trim());
			adapter.notifyDataSetChanged();
			isAutoThreadStart = true;
			isReadyToShowNextScreen = false;
			downloadDataForNextActivity();
		}
		else{
			/*
			 * Check internet connection
			 */
			objCheckConnection = new CheckNetworkConnection();
			isNetAvailable = objCheckConnection.isNetworkFound(context);
			if(isNetAvailable){
				// Shows the dialog, then asks the server; the reply comes back in onResponse with
				// nextActivityCalled still false, so it is parsed as introduction text.
				handler.sendEmptyMessage(0);
				/*
				 * Calling API
				 */
				BestSleepApiWrap.getTraksorApiWrapObj().SetUser(deviceId, age, sex, this);
			}
			else{
				// Without a network nothing is requested and the text stays empty; a later tap on
				// next checks the network again.
				Toast.makeText(context, getResources().getString(R.string.missing_wifi_network), Toast.LENGTH_LONG).show();
			}
		}
		

		/*
		 * This vector is used store first level online questions,option and recommendation details
		 */
		vectorFirstLevelQuestion= new Vector<FirstLevelMemberClass>();
		vectorFirstLevelAnswer = new Vector<Integer>();
		vectorFirstLevelQuestionIdForRecommendation=new Vector<String>();
		vectorFirstLevelSelectedItemPosition= new Vector<Integer>();

		/*
		 * This vector is used store second level questions,option and recommendation details
		 */
		vectorSecondLevelQuestion = new Vector<FirstLevelMemberClass>();
		vectorSecondLevelAnswer = new Vector<Integer>();
		vectorSecondLevelSelectedItemPosition= new Vector<Integer>();

		vectorSecondLevelOption = new Vector<FirstLevelMemberClass.Options>();
		
		/*
		 * This vector used to store third level stress and caffeine question and recommendation details
		 */
		vectorThirdLevelQuestion = new Vector<FirstLevelMemberClass>();
		vectorResults = new Vector<ResultDataClass>();
		// Reset on every create so values left by an earlier pass are dropped.
		thirdStepSeekBarValue = 0;
		
		/*
		 * Click listener Next activity where user answer the question
		 */
		rLayoutNextArrow=(RelativeLayout)findViewById(R.id.rLayoutNextArrow);
		// The tag is what the shared click listener checks to recognise this control.
		rLayoutNextArrow.setTag("nextActivity");
		rLayoutNextArrow.setOnClickListener(myControlClickListener);

		/*
		 * Gesture detection enable
		 */
		gestureDetector = new GestureDetector(new MyGestureDetector());
		View mainview=findViewById(R.id.listViewIntroText);
		mainview.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

		homeImage = (ImageView)findViewById(R.id.homeImage);
		homeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finishMyActivity();
			}
		});

	}

	/*
	 * Control click listener here
	 */
	private OnClickListener myControlClickListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing isAutoThreadStart marks the request as user-driven, so when the worker
			// thread finishes it opens the next screen itself instead of only setting the ready
			// flag.
			if(v.getTag().toString().equalsIgnoreCase("nextActivity")){
				isAutoThreadStart = false;
				downloadDataForNextActivity();
			}
		}
	};

	
	@Override
	protected void onResume() {
		super.onResume();
		// When HomeScreen.isHomeCalled is set, this screen closes as soon as it comes back to the
		// front.
		if(HomeScreen.isHomeCalled) {
			finishMyActivity();
		}
	}

	@Override
	protected void onDestroy() {
		// Nulling the alive marker first makes a reply or worker thread that finishes later skip
		// its UI and database work at its next check.
		objIntroductionFirst = null;
		vectorFirstLevelQuestion=null;
		vectorFirstLevelAnswer=null;
		vectorFirstLevelQuestionIdForRecommendation=null;
		vectorFirstLevelSelectedItemPosition=null;
		vectorSecondLevelQuestion=null;
		vectorSecondLevelAnswer=null;
		vectorSecondLevelSelectedItemPosition=null;
		vectorThirdLevelQuestion=null;
		thirdStepSeekBarValue=0;
		vectorResults=null;
		vectorSecondLevelOption=null;

		if(dbHelper!=null){
			dbHelper.close();
		}
		super.onDestroy();
	}

	
	/*
	 * Here we downloading first level data from cloud server
	 */
	private void downloadDataForNextActivity() {
		// Three states. If no request has been sent, one is sent. If the request is done and the
		// data is ready, FirstStepQuestionActivity opens and all flags reset. If the request is
		// still running, the dialog shows until it finishes. Example: after an automatic start
		// from onCreate the user taps next; the state is running, so the dialog appears, and
		// because the tap cleared isAutoThreadStart the worker thread opens the next screen when
		// it is done.
		if(!nextActivityCalled){
			/*
			 * Check internet connection
			 */
			objCheckConnection = new CheckNetworkConnection();
			isNetAvailable = objCheckConnection.isNetworkFound(context);
			if(isNetAvailable){
				// An automatic start runs without the dialog so the introduction stays readable.
				if(!isAutoThreadStart){
					handler.sendEmptyMessage(0);
				}
				// Set before the call so that a second tap while waiting falls into the running
				// branch instead of sending a duplicate request, and so that onResponse treats the
				// reply as question data.
				nextActivityCalled = true;
				/*
				 * Calling API
				 */
				BestSleepApiWrap.getTraksorApiWrapObj().getFirstLevelData(deviceId, age, sex, this);
			}
			else{
				// Clearing the flag means a later tap that succeeds is handled as user-driven.
				isAutoThreadStart = false;
				Toast.makeText(context, getResources().getString(R.string.missing_wifi_network), Toast.LENGTH_LONG).show();
			}
		}
		else{
			if(isReadyToShowNextScreen){
				Intent intent = new Intent(IntroductionFirstStep.this, FirstStepQuestionActivity.class);
				startActivity(intent);
				// Resetting all three flags lets a return to this screen request fresh data on the
				// next tap.
				isReadyToShowNextScreen = false;
				isAutoThreadStart = false;
				nextActivityCalled = false;
			}
			else{
				// Posts a show only if the dialog is not already visible.
				if(pd!=null && !pd.isShowing()){
					handler.sendEmptyMessage(0);
				}
			}
		}
	}

	

	/*
	 * Custom class for Listview Adapter
	 */
	public class MyListAdapter extends BaseAdapter{
		final LayoutInflater inflater;
		ViewHolder holder;
		boolean isLastItem = false;
		public MyListAdapter (Context context) {
			// get the layout inflater
			inflater = LayoutInflater.from(context);
		}

		/* 
		 * Single item showing the introduction text
		 */
		@Override
		public int getCount() {

			// A single row, so the list only wraps the introduction text to make it scrollable.
			return 1;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// The holder built here is replaced by the tagged one when a view is recycled, so only
			// the first inflation configures the text view.
			holder = new ViewHolder();
			if (convertView == null) {
				// inflate the layout
				convertView = inflater.inflate(R.layout.listitems, null);
				// well set up the ViewHolder
				holder.textViewIntroDuctionText= (TextView) convertView.findViewById(R.id.textViewHistoryDateTime);
				// Size, font and margins are applied once per inflated row; later changes to
				// textSize or deviceType reach the row only if it is inflated again.
				holder.textViewIntroDuctionText.setTextSize(textSize);
				holder.textViewIntroDuctionText.setTypeface(faceForText);
				holder.imageViewBottomLine  = (ImageView)convertView.findViewById(R.id.imageViewBottomLine);

				// Adds 1.5 px of extra spacing between lines, with a multiplier of 1.0.
				holder.textViewIntroDuctionText.setLineSpacing(HIGH_LEVEL, MEDIUM_LEVEL);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.textViewIntroDuctionText.getLayoutParams();
				// Side margins are 5 px on phones and 20 px on both tablet kinds.
				if(deviceType.equalsIgnoreCase(phone)){
					params.setMargins(5, 0, 5, 0);
				}
				else if(deviceType.equalsIgnoreCase(midTablet)){
					params.setMargins(20, 0, 20, 0);
				}
				else if(deviceType.equalsIgnoreCase(tablet)){
					params.setMargins(20, 0, 20, 0);
				}
				holder.textViewIntroDuctionText.setLayoutParams(params);
				holder.textViewIntroDuctionText.setGravity(Gravity.CENTER_HORIZONTAL);
				holder.imageViewBottomLine.setVisibility(View.GONE);
				// store the holder with the view.
				convertView.setTag(holder);

			} else {
				// we've just avoided calling findViewById() on resource everytime
				// just use the viewHolder
				holder = (ViewHolder) convertView.getTag();
			}
			// Read on every call, so notifyDataSetChanged after the text changes makes the row
			// show the latest value.
			holder.textViewIntroDuctionText.setText(HomeScreen.firstTextForIntroduction);

			return convertView;
		}
	}
	/**
	 * Holds the row views found once at inflation, so recycled rows skip findViewById.
	 */
	public class ViewHolder{
		TextView textViewIntroDuctionText;
		ImageView imageViewBottomLine;
	}

	/**
	 * Collects the two introduction texts from the SetUser reply into the static HomeScreen
	 * fields. The constructor clears them and the on-screen text first, so a reply replaces old
	 * text instead of adding to it. Tag names are matched case-insensitively against string
	 * resources.
	 */
	public class XMLParserHandler extends DefaultHandler{
		private String currentTagName="";



		XMLParserHandler(){
			stepFirstIntroductionText.setText("");
			HomeScreen.secondTextForIntroduction="";
			HomeScreen.firstTextForIntroduction="";
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// Remembers the latest opened tag; character data is credited to it until another tag
			// opens, since endElement does not reset it.
			currentTagName=localName;
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);
		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			// SAX may deliver one element's text in several pieces, so each piece is appended
			// rather than assigned; e.g. "Sleep " and "well" give "Sleep well".
			String str=new String(ch,start, length);
			System.out.println(str);
			if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.firstIntroductionText))){
				HomeScreen.firstTextForIntroduction+=str;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.secondIntroductionText))){
				HomeScreen.secondTextForIntroduction+=str;
			}
			super.characters(ch, start, length);
		}


	}
	/**
	 * Turns the first-level question XML into database rows as it streams. A questionId tag starts
	 * a new question object, Option1 to Option3 start option objects, and the closing tags write
	 * them out. A question is stored only when its Option3 closes, so all of its fields must come
	 * before that tag, and a question without Option3 is never written.
	 */
	public class XMLParserHandlerForFirstLevelQuestion extends DefaultHandler{
		private String currentTagName="";
		private FirstLevelMemberClass objectFirstLevel;
		private FirstLevelMemberClass.Options objectFirstLevelOptionList;
		private boolean optionOneTag=false;
		private boolean optionTwoTag=false;
		private boolean optionThreeTag=false;

		XMLParserHandlerForFirstLevelQuestion(){

		}

		@Override
		public void startDocument() throws SAXException {
			vectorFirstLevelQuestion.clear();
			super.startDocument();
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			currentTagName=localName;
			// Opening the questionId tag starts a new question object; every later field up to the
			// next questionId goes into it.
			if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionId))){
				objectFirstLevel= new FirstLevelMemberClass();

			}
			// Each option tag starts a new Options object tied to the current question, so a
			// questionId tag must have opened first.
			if(currentTagName.equalsIgnoreCase("Option1")){
				objectFirstLevelOptionList =objectFirstLevel.new Options();
				optionOneTag=true;
				optionTwoTag=false;
				optionThreeTag=false;
			}
			else if(currentTagName.equalsIgnoreCase("Option2")){
				optionOneTag=false;
				optionTwoTag=true;
				optionThreeTag=false;
				objectFirstLevelOptionList =objectFirstLevel.new Options();
			}
			else if(currentTagName.equalsIgnoreCase("Option3")){
				optionOneTag=false;
				optionTwoTag=false;
				optionThreeTag=true;
				objectFirstLevelOptionList =objectFirstLevel.new Options();
			}
		}

		@Override
		public void endElement(String uri, String localName, String qName)
				throws SAXException {
			super.endElement(uri, localName, qName);

			// Once the activity has been finished, no rows are written for this element and
			// currentTagName is left as it is.
			if(objIntroductionFirst!=null) {
				if(localName.equalsIgnoreCase("Option1")){
					// Each option is upserted, keyed by question id and option id, when it closes;
					// -1 and an empty string fill the two extra columns.
					insertUpdateOptionList(objectFirstLevel.question_id,objectFirstLevelOptionList.option_id,objectFirstLevelOptionList.option_description,objectFirstLevelOptionList.score,-1,"");

				}
				if(localName.equalsIgnoreCase("Option2")){
					insertUpdateOptionList(objectFirstLevel.question_id,objectFirstLevelOptionList.option_id,objectFirstLevelOptionList.option_description,objectFirstLevelOptionList.score,-1,"");

				}
				if(localName.equalsIgnoreCase("Option3")){
					insertUpdateOptionList(objectFirstLevel.question_id,objectFirstLevelOptionList.option_id,objectFirstLevelOptionList.option_description,objectFirstLevelOptionList.score,-1,"");
					// Turns escaped angle brackets back into padded tags and escaped non-breaking
					// spaces into plain spaces. Example: "&lt;b&gt;Tip" becomes " <b> Tip", which
					// trim turns into "<b> Tip".
					objectFirstLevel.recommendation=objectFirstLevel.recommendation.replace("&lt;", " <");
					objectFirstLevel.recommendation=objectFirstLevel.recommendation.replace("&gt;", "> ");
					objectFirstLevel.recommendation=objectFirstLevel.recommendation.replaceAll("&amp;nbsp;", " ");
					objectFirstLevel.recommendation=objectFirstLevel.recommendation.trim();
					// The question row is upserted after its last option, which also appends its
					// id to updatedId; -1 fills the answer and extra columns.
					insertQuestionList(objectFirstLevel.question_id,objectFirstLevel.question,objectFirstLevel.question_description,objectFirstLevel.icon,objectFirstLevel.sequence,-1,-1,objectFirstLevel.recommendation);

				}
				// Clearing the tag stops whitespace between elements from being added to the field
				// that just closed.
				currentTagName="";
			}
			else {
				endDocument();
			}

		}

		@Override
		public void characters(char[] ch, int start, int length)
				throws SAXException {
			String str=new String(ch,start, length);
			if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.question))){
				objectFirstLevel.question+=str;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionDescription))){
				objectFirstLevel.question_description+=str;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.recommendation))){
				objectFirstLevel.recommendation+=str;
			} 
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionId))){
				// A blank questionId or sequence becomes 0 instead of ending the parse with an
				// exception.
				if(str.trim().length()==0){
					objectFirstLevel.question_id=0;
				}
				else{
					objectFirstLevel.question_id=Integer.parseInt(str.trim());
				}

			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.sequence))){
				if(str.trim().length()==0){
					objectFirstLevel.sequence=0;
				}
				else{
					objectFirstLevel.sequence=Integer.parseInt(str.trim());
				}

			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.icon))){
				objectFirstLevel.icon+=str;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.optionId))){
				// The option id text starts another Options object, replacing the one made when
				// the option tag opened; the description and score then fill this new one.
				objectFirstLevelOptionList=objectFirstLevel.new Options();
				objectFirstLevelOptionList.option_id=Integer.parseInt(str);

			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.optionDescription))){
				objectFirstLevelOptionList.option_description+=str;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.score))){
				objectFirstLevelOptionList.score=Integer.parseInt(str);
			}

			super.characters(ch, start, length);
		}

	}

	/**
	 * Dismisses the dialog when another activity covers this one, so it does not stay up once the
	 * next screen opens.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		System.out.println("On stop called when going to another activity");
		if(pd!=null){
			pd.dismiss();
		}
	}
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// Example: a fling from x 400 to x 250 at 300 px/s horizontally with 40 px of vertical
			// drift goes forward, and the same fling from 250 to 400 goes back; a vertical drift
			// above 250 px cancels either one.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;
			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				downloadDataForNextActivity();
				// The slide animation applies to an activity started in this same call; when
				// downloadDataForNextActivity only sent a request or showed the dialog, nothing
				// slides.
				IntroductionFirstStep.this. overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}  else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
				finishMyActivity();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			// Returning true claims the down event, so the touch listener keeps receiving the rest
			// of the gesture and onFling can fire.
			return true;
		}
	}


	/*
	 * Handles the server response with the introduction text
	 * or the first level question and option details
	 */
	@Override
	public void onResponse(final String res) {
		// Handles both server replies. With nextActivityCalled false it is the SetUser reply with
		// introduction text, parsed right here. Otherwise it is the first-level reply, parsed on a
		// new thread because it writes the database and downloads icons.
		if(objIntroductionFirst!=null) {
			updatedId = "";
			System.out.println("Response received from server is ");
			// A reply that is null, empty or contains Error anywhere goes to the error branch.
			if(res!=null && !res.startsWith("Error") && res.length()>0 && !res.contains("Error")){
				if(saxParser!=null){
					try {
						if(!nextActivityCalled){
							// here we download text for first introduction 
							saxParser.parse(new InputSource(new StringReader(res)), new XMLParserHandler());
							// After a successful parse, the text view and the list row both show
							// the new introduction, and the dialog closes.
							stepFirstIntroductionText.setText(HomeScreen.firstTextForIntroduction);
							adapter.notifyDataSetChanged();
							pd.dismiss();
						}
						else{
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										saxParser.parse(new InputSource(new StringReader(res)), new XMLParserHandlerForFirstLevelQuestion());
										System.out.println("Total vector lenght is = "+vectorFirstLevelQuestion.size());
										Log.e("****************** Path is  = "+bestSleepDirectory.getPath(), "Absolute Path = "+bestSleepDirectory.getAbsolutePath());
										if(objIntroductionFirst!=null) {
											/*
											 * We check question available at server
											 * if question id exist at db but not in server,
											 * then we delete that question and its option record
											 */
											if(updatedId.trim().length()>0){
												dbHelper.deleteAllOldFirstLevelQuestionWhichDisableFromServer(updatedId);
												dbHelper.deleteAllOldFirstLevelOptionWhichQuestionDisableFromServer(updatedId);
											}

											// Icons are handled one by one for every stored
											// question url; a file already in bestSleepDirectory
											// is reused, so each icon is fetched once.
											Cursor cursor=dbHelper.getFirstLevelQuestionIconUrl();
											String icon_url; 
											if(cursor!=null && cursor.getCount()>0){
												int size=cursor.getCount();
												for(int i=0;i<size;i++){
													Log.e("******************", "Downloading image no "+(i+1));
													cursor.moveToPosition(i);
													icon_url = cursor.getString(0);
													if(icon_url!=null && icon_url.trim().length()>0){
														// The file name is the last path segment of the url,
														// e.g. a url ending in /icons/moon.png is stored as
														// moon.png, so two urls ending in the same name
														// share one file.
														String[] splitIconName=icon_url.split("/");
														String iconName=splitIconName[splitIconName.length-1];
														System.out.println("Icon name is = "+iconName);
														File f=new File(bestSleepDirectory+"/"+iconName);
														/*
														 * If image does not exist than we download from server
														 */
														if(!f.exists()){
															InputStream myimageStream=BaseUtil.downloadImage(icon_url, "first");

															if(myimageStream!=null){

																final byte[] arrData;
																// The buffer size comes from length, and -1 selects
																// a fixed 200000-byte buffer. readFully either fills
																// the whole buffer or throws; an EOFException is
																// caught below, which leaves the bytes read so far
																// with zeros after them.
																if(length != -1){
																	arrData = new byte[(int)length];
																	DataInputStream dis = new DataInputStream(
																			myimageStream);
																	try {
																		try {
																			dis.readFully(arrData);
																		} finally {
																			dis.close();
																		}
																	} catch (IOException e) {
																		e.printStackTrace();
																	}
																}
																else{
																	arrData = new byte[200000];
																	DataInputStream dis = new DataInputStream(
																			myimageStream);
																	try {
																		try {
																			dis.readFully(arrData);
																		} finally {
																			dis.close();
																		}
																	} catch (IOException e) {
																		e.printStackTrace();
																	}
																}

																// If decoding fails nothing is written, so the same
																// url is tried again on the next reply.
																final   Bitmap icon = BitmapFactory.decodeByteArray(arrData, 0,
																		arrData.length);
																if (icon != null) {
																	File file = new File(bestSleepDirectory.getPath(), iconName);
																	OutputStream fOut;
																	try {
																		fOut = new FileOutputStream(file);
																		// The bitmap is re-encoded as PNG under the original
																		// name and recycled after writing, since it is not
																		// shown here.
																		icon.compress(Bitmap.CompressFormat.PNG, 85, fOut);
																		icon.recycle();
																		fOut.close();
																	} catch (IOException e1) {
																		e1.printStackTrace();
																	}
																}

															}
															else{
																Log.e("Unable to download photo", "Input stream is null");
															}
														}

													}

												}
											}
											cursor.close();
											cursor.deactivate();
											// The flags are shared with taps on next, so they are read and set on the UI thread
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													// Ready is set first. If the request was automatic
													// nothing more happens here, and the next tap or
													// swipe opens the screen through
													// downloadDataForNextActivity. Otherwise the screen
													// opens now and the flags reset for a return visit.
													isReadyToShowNextScreen = true;
													if(!isAutoThreadStart){
														Intent intent = new Intent(IntroductionFirstStep.this, FirstStepQuestionActivity.class);
														startActivity(intent);
														isReadyToShowNextScreen = false;
														isAutoThreadStart = false;
														nextActivityCalled = false;
													}
												}
											});
										}
									} catch (SAXException e) {
										// A parse error dismisses the dialog and resets the flags,
										// so the next tap sends a fresh request.
										e.printStackTrace();
										if(pd!=null){
											pd.dismiss();
										}
										isAutoThreadStart = false;
										isReadyToShowNextScreen = false;
										nextActivityCalled = false;
									} catch (IOException e) {
										e.printStackTrace();
										if(pd!=null){
											pd.dismiss();
										}
										isAutoThreadStart = false;
										isReadyToShowNextScreen = false;
										nextActivityCalled = false;
									}
								}
							}).start();

						}
					} catch (SAXException e) {
						// Same reset when the introduction reply fails to parse on the calling
						// thread.
						e.printStackTrace();
						if(pd!=null){
							pd.dismiss();
						}
						isAutoThreadStart = false;
						isReadyToShowNextScreen = false;
						nextActivityCalled = false;
					} catch (IOException e) {
						e.printStackTrace();
						if(pd!=null){
							pd.dismiss();
						}
						isAutoThreadStart = false;
						isReadyToShowNextScreen = false;
						nextActivityCalled = false;
					}
				}	
			}
			else{
				if(pd!=null){
					pd.dismiss();
				}
				isAutoThreadStart = false;
				isReadyToShowNextScreen = false;
				nextActivityCalled = false;
				// The server's "Error:" prefix is stripped before the rest is shown, e.g. "Error:
				// No data" shows "No data"; a null reply shows an empty toast.
				String errorMessage = res == null ? "" : res.replace("Error:", "");
				Toast.makeText(context, errorMessage.trim(), Toast.LENGTH_LONG).show();
			}
		}
	}


	/**
	 * First level insert and update option list
	 */
	private void insertUpdateOptionList(int question_id,int option_id,String option_des,int score,int others_field1,String others_field2){
		// Upserts one option: an existing pair of question id and option id is updated, otherwise
		// a row is inserted, and the result is only logged.
		boolean isRecordsAlreadyExist=dbHelper.checkOptionExist(question_id, option_id);
		if(isRecordsAlreadyExist){
			boolean isRecordUpdated=dbHelper.updateFirstLevelOption(question_id, option_id, option_des, score, others_field1, others_field2);
			System.out.println("Records updated valuei for option list is "+isRecordUpdated);

		}
		else{
			long id=dbHelper.insertFirstLevelOption(question_id, option_id, option_des, score, others_field1, others_field2);
			System.out.println("New inserted option records id is = "+id);
		}
	}


	/**
	 * here we save question list
	 */
	private void insertQuestionList(int question_id,String question,String question_des,String icon_url,int sequence,int option_answer_id,int others_field1,String recommendation){
		// Upserts a question keyed by its id, then records that id in updatedId whether it was
		// inserted or updated, which keeps the row out of the stale-row deletion in onResponse.
		boolean isRecordsAlreadyExist=dbHelper.checkQuestionExist(question_id);
		if(isRecordsAlreadyExist){
			boolean isRecordUpdated=dbHelper.updateFirstLevelQuestion(question_id, question, question_des, icon_url, sequence, others_field1, recommendation);
			System.out.println("Records updated value for question is "+isRecordUpdated);
		}
		else{
			long id=dbHelper.insertFirstLevelQuestion(question_id, question, question_des, icon_url, sequence, option_answer_id, others_field1, recommendation);
			System.out.println("New inserted records id is = "+id);
		}

		/*
		 * Track the question ids received from the server
		 */
		if(updatedId.trim().length()==0){
			updatedId = question_id+"";
		}
		else{
			updatedId = updatedId+","+question_id;
		}



	}


	private void finishMyActivity() {
		// Clearing the alive marker before finish makes pending replies and the worker thread skip
		// their work; the slide animation runs opposite to the forward swipe.
		objIntroductionFirst = null;
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

	}

	/*
	 * DOM parser for testing
	 */
	private void parseFirstLevelQuestionUsingDOM(String xmlData){
		DocumentBuilderFactory documentBuilderFactory;
		DocumentBuilder documentBuilder;
		Document doc;

		// Parses the whole XML from its UTF-8 bytes into a tree and prints the name of every child
		// node of each root element; errors are only printed.
		documentBuilderFactory = DocumentBuilderFactory.newInstance();

		try {

			documentBuilder = documentBuilderFactory.newDocumentBuilder();

			/* 
			 * Parse the content to Document object
			 */

			doc = documentBuilder.parse(
					new InputSource(new ByteArrayInputStream(xmlData.getBytes("utf-8"))));   
			System.out.println("Root element :" + doc.getDocumentElement().getNodeName());

			NodeList nodeList = doc.getElementsByTagName("root");
			for(int i = 0; i < nodeList.getLength(); i++) {
				for(int j=0;j<nodeList.item(i).getChildNodes().getLength();j++){

					Node node = nodeList.item(i).getChildNodes().item(j);
					System.out.println("\nNode Name :" + node.getNodeName());
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void writeToFile(String content){
		try{
			// Writes the content to FirstLevelDataNew.xml in bestSleepDirectory; FileWriter
			// without append replaces any earlier contents.
			File file = new File(bestSleepDirectory+"/FirstLevelDataNew.xml");

			// if file doesnt exists, then create it
			if (!file.exists()) {
				file.createNewFile();
			}

			FileWriter fw = new FileWriter(file.getAbsoluteFile());
			BufferedWriter bw = new BufferedWriter(fw);
			bw.write(content);
			bw.close();

			System.out.println("Done");

		}
		catch(IOException e){
			e.printStackTrace();
		}
	}

}
