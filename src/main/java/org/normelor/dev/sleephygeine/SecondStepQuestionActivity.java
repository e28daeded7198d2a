/*
 * Shows the second questionnaire step and moves the user on to the third. onCreate loads
 * second-level questions and their options from IntroductionFirstStep.dbHelper into the static
 * vectorQuestionListData. MyListAdapter draws each question as a row with four option images, and
 * answerClickListener saves each tap to the database and refreshes the percentage bar. Going
 * forward, by the next arrow or a right-to-left fling, first checks that every question is
 * answered and that a network is present. It then requests third-level data through
 * BestSleepApiWrap. onResponse parses the returned XML with XMLParserHandlerForThirdLevelQuestion
 * into IntroductionFirstStep.vectorThirdLevelQuestion, caches each icon as a PNG in
 * bestSleepDirectory, and starts ThirdStepQuestionActivity. State is shared with other screens
 * through IntroductionFirstStep's static vectors and dbHelper, and through
 * HomeScreen.isHomeCalled.
 */
package org.normelor.dev.sleephygeine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.normelor.dev.sleephygeine.extra.BaseUtil;
import org.normelor.dev.sleephygeine.extra.CheckNetworkConnection;
import org.normelor.dev.sleephygeine.extra.FirstLevelMemberClass;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiWrap;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Implements BestSleepApiResponse because downloadDataForNextActivity passes this activity as the
 * callback to getThirdLevelData, so the server reply arrives in onResponse.
 */
public class SecondStepQuestionActivity extends Activity implements BestSleepApiResponse{
	
	private TextView stepNumberTextView, stepNextTextView, stepPreviousNumberTextView;
	private TextView textViewPercentage;
	private ImageView stepFirstTextImage, imageViewHomeIcon, nextArrowImage;
	private RelativeLayout rLayoutNextArrow, rLayoutBackArrow;
	private Typeface faceForText, faceForOthers;
	private ListView listViewQuestion;
	private GestureDetector gestureDetector;
	private Cursor cursor = null;
	/**
	 * Always set in onCreate to one of the three fields below, and later code compares it to those
	 * fields with ==, so it must only ever be assigned from them.
	 */
	private String deviceType = "";
	private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone = "phone";
	private MyListAdapter adapter;
	/**
	 * Screen density read in onCreate; a phone whose density is exactly MEDIUM_LEVEL gets the
	 * mid-resolution layout, any other phone density gets the high-resolution one.
	 */
	private float level;
	private SeekBar seekbar_level;
	
	private Context context;
	
	/**
	 * Rebuilt on every onCreate; an item's index here is also its row position in the list and its
	 * index in IntroductionFirstStep.vectorSecondLevelAnswer, and answerClickListener relies on
	 * that match.
	 */
	public static Vector<FirstLevelMemberClass> vectorQuestionListData;
	/**
	 * When not -1, its value becomes the byte-buffer size for each downloaded icon in onResponse;
	 * at -1 a fixed 200000-byte buffer is used instead.
	 */
	public static long length = 0;
	
	private SAXParser saxParser;
	private SAXParserFactory factory;
	
	private final float LOW_LEVEL = 0.75f;
	/**
	 * Of the three density levels, only this one is compared against in the code shown.
	 */
	private final float MEDIUM_LEVEL = 1.0f;
	private final float HIGH_LEVEL = 1.5f;
	
	/**
	 * Created once in onCreate, shown while third-level data downloads and dismissed in onResponse
	 * on every outcome.
	 */
	private ProgressDialog pd = null;
	
	/**
	 * Forwarded unchanged to getThirdLevelData; nothing in this class assigns them after
	 * initialization.
	 */
	private String deviceId = "", age = "", sex = "";
	private CheckNetworkConnection objCheckConnection = null;
	private boolean isNetAvailable = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Masks the size bits of screenLayout: LARGE maps to midTablet, XLARGE to tablet, and
		// every other bucket (small, normal, undefined) falls through to phone.
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = midTablet;
        } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
        	deviceType = tablet;
        } else {
        	deviceType = phone;
        }
		
		level = getApplicationContext().getResources().getDisplayMetrics().density;
		
        // The header image is cleared with a null bitmap before the step image resource is set;
        // both tablet kinds share the tablet layout and image.
        if (deviceType == phone) {
        	if (level == MEDIUM_LEVEL) {
    			setContentView(R.layout.activity_first_step_phone_mid_reso);
    			
    			stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
    			stepFirstTextImage.setImageBitmap(null);
    			stepFirstTextImage.setImageResource(R.drawable.step_second_text_hi);
    		} else {
    			setContentView(R.layout.activity_first_step_phone_hi_reso);
    			
    			stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
    			stepFirstTextImage.setImageBitmap(null);
    			stepFirstTextImage.setImageResource(R.drawable.step_second_quiz_text_hi);
    		}
		} else if (deviceType == midTablet) {
			setContentView(R.layout.activity_first_step_tab);
			
			stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
			stepFirstTextImage.setImageBitmap(null);
			stepFirstTextImage.setImageResource(R.drawable.step_second_quiz_text_tab);
		} else if (deviceType == tablet) {
			setContentView(R.layout.activity_first_step_tab);
			
			stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);
			stepFirstTextImage.setImageBitmap(null);
			stepFirstTextImage.setImageResource(R.drawable.step_second_quiz_text_tab);
		}
        
        context = SecondStepQuestionActivity.this;
        
        // The parser is built once and reused by onResponse; if creation throws, saxParser stays
        // null and onResponse skips parsing. Namespace awareness matters because the handler
        // matches on localName, which SAX fills in reliably only in namespace-aware mode.
        factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        try {
			saxParser = factory.newSAXParser();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
		} catch (SAXException e1) {
			e1.printStackTrace();
		}
        // faceForText is used for the list row texts, faceForOthers for the step numbers and the
        // percentage label.
        faceForText = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf");
        faceForOthers = Typeface.createFromAsset(getAssets(), "fonts/HoboStd.otf");
        
        // One dialog is reused for every download; it can't be closed by tapping outside, so it
        // stays until onResponse dismisses it.
        pd = new ProgressDialog(context);
		pd.setTitle(context.getResources().getString(R.string.app_name));
		pd.setCanceledOnTouchOutside(false);
        
        textViewPercentage = (TextView) findViewById(R.id.textViewPercentage);
        textViewPercentage.setTypeface(faceForOthers);
        
        seekbar_level = (SeekBar)findViewById(R.id.seekbar_level);
		// Returning true consumes every touch, so the user can't drag the bar; it only displays
		// the answered percentage set in calculatePercentageOfAttemptedAnswer, whose values run 0
		// to 100 to match setMax.
		seekbar_level.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		seekbar_level.setMax(100);
        
        // The shared second-level vectors are cleared so that this screen rebuilds them from the
        // database rather than from an earlier visit.
        cursor = IntroductionFirstStep.dbHelper.getSecondLevelQuestionAnswerList();
        IntroductionFirstStep.vectorSecondLevelQuestion.clear();
        IntroductionFirstStep.vectorSecondLevelAnswer.clear();
        IntroductionFirstStep.vectorSecondLevelSelectedItemPosition.clear();
        vectorQuestionListData = new Vector<FirstLevelMemberClass>();
        
        listViewQuestion = (ListView) findViewById(R.id.listViewQuestions);
        listViewQuestion.setDividerHeight(0);
        
        if ((cursor != null) && (cursor.getCount() > 0)) {
        	// Copies each question row into a FirstLevelMemberClass; option_answer_id becomes
        	// answred_option_id, where -1 marks an unanswered question for
        	// calculatePercentageOfAttemptedAnswer and for the indexOf(-1) lookup.
        	for (int i = 0; i < cursor.getCount(); i ++) {
        		cursor.moveToPosition(i);
        		FirstLevelMemberClass objectSecondLevel = new FirstLevelMemberClass();
        		
        		objectSecondLevel.question_id = cursor.getInt(cursor.getColumnIndex("question_id"));
        		objectSecondLevel.question = cursor.getString(cursor.getColumnIndex("question"));
        		objectSecondLevel.question_description = cursor.getString(cursor.getColumnIndex("question_des"));
        		objectSecondLevel.icon = cursor.getString(cursor.getColumnIndex("icon_url"));
        		objectSecondLevel.sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        		objectSecondLevel.answred_option_id = cursor.getInt(cursor.getColumnIndex("option_answer_id"));
        		
        		// A fresh option cursor is opened and closed for each question; the adapter later
        		// reads options at indexes 0 to 3, so each question's vectorOption is expected to
        		// hold at least four entries.
        		Cursor optionCursor = IntroductionFirstStep.dbHelper.getSecondLevelOptionList(-1);
        		
        		if ((optionCursor != null) && (optionCursor.getCount() > 0)) {
        			for (int j = 0; j < optionCursor.getCount(); j ++) {
        				optionCursor.moveToPosition(j);
        				System.out.println("************************" + optionCursor.getString(3));
        				// Options is an inner class of FirstLevelMemberClass, so it must be
        				// created through the question instance that owns it.
        				FirstLevelMemberClass.Options objOption = objectSecondLevel.new Options();
        				objOption.option_id = optionCursor.getInt(optionCursor.getColumnIndex("option_id"));
        				objOption.option_description = optionCursor.getString(optionCursor.getColumnIndex("option_desc"));
        				objOption.score = optionCursor.getInt(optionCursor.getColumnIndex("score"));
        				
        				objectSecondLevel.vectorOption.add(objOption);
        			}
        		}
        		optionCursor.close();
        		
        		vectorQuestionListData.add(objectSecondLevel);
        	}
        	
        	// Seeds the answer vector by position from the loaded answers, for example [12, -1, 7]
        	// for three questions with the second unanswered; getView later rewrites each entry as
        	// rows are drawn.
        	IntroductionFirstStep.vectorSecondLevelAnswer.clear();
        	for (int i = 0; i < vectorQuestionListData.size(); i ++) {
        		IntroductionFirstStep.vectorSecondLevelAnswer.add(i, vectorQuestionListData.get(i).answred_option_id);
        	}
        	
        	// The adapter is only created on this path, so answerClickListener can only run after
        	// it exists, because answer images exist only in adapter rows.
        	adapter = new MyListAdapter(context);
        	listViewQuestion.setAdapter(adapter);
        	adapter.notifyDataSetChanged();
        	
        	calculatePercentageOfAttemptedAnswer();
        }
        cursor.close();
		
        stepNumberTextView = (TextView) findViewById(R.id.stepNumberTextView);
        stepNumberTextView.setTypeface(faceForOthers);
        stepNumberTextView.setText("2");
        stepNextTextView = (TextView) findViewById(R.id.stepNextTextView);
        stepNextTextView.setTypeface(faceForOthers);
        stepPreviousNumberTextView = (TextView) findViewById(R.id.stepPreviousNumberTextView);
        stepPreviousNumberTextView.setTypeface(faceForOthers);
        stepPreviousNumberTextView.setText("3");
        
        // Both arrows share myControlClickListener, and the tag set here decides whether it moves
        // forward or goes back.
        rLayoutNextArrow = (RelativeLayout) findViewById(R.id.rLayoutNextArrow);
        rLayoutNextArrow.setTag("nextActivity");
        rLayoutNextArrow.setOnClickListener(myControlClickListener);
        rLayoutBackArrow = (RelativeLayout) findViewById(R.id.rLayoutBackArrow);
        rLayoutBackArrow.setTag("backActivity");
        rLayoutBackArrow.setOnClickListener(myControlClickListener);
        
        // The detector is attached to the question list, so a horizontal fling over the list
        // navigates just like the arrows.
        gestureDetector = new GestureDetector(new MyGestureDetector());
		View mainview = findViewById(R.id.listViewQuestions);
		mainview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		imageViewHomeIcon = (ImageView) findViewById(R.id.homeImage);
		// Only XLARGE screens get the larger home drawable and a 10-pixel margin on the top and
		// right (setMargins takes left, top, right, bottom).
		if (deviceType.equalsIgnoreCase(tablet)) {
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageViewHomeIcon.getLayoutParams();
			params.setMargins(0, 10, 10, 0);
			imageViewHomeIcon.setLayoutParams(params);
		}
		// Setting HomeScreen.isHomeCalled before finishing lets any screen whose onResume checks
		// the flag, as this one does, close itself on the way back to home.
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
		if (HomeScreen.isHomeCalled) {
			finishMyActivity();
		}
	}
	
	/**
	 * Finishes with the slide-to-the-right animation pair used for backward navigation.
	 */
	private void finishMyActivity() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private OnClickListener myControlClickListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (v.getTag().toString().equalsIgnoreCase("nextActivity")) {
				downloadDataForNextActivity();
			} else if (v.getTag().toString().equalsIgnoreCase("backActivity")) {
				finishMyActivity();
			}
		}
	};
	
	@SuppressLint("NewApi")
	private void downloadDataForNextActivity() {
			
		if (IntroductionFirstStep.dbHelper.checkAllAnswerAttemtedForSecondLevel()) {
			objCheckConnection = new CheckNetworkConnection();
	    	isNetAvailable = objCheckConnection.isNetworkFound(context);
	    	if (isNetAvailable) {
	    		pd.setMessage("Please wait, downloading data...");
				pd.show();
				BestSleepApiWrap.getTraksorApiWrapObj().getThirdLevelData(deviceId, age, sex, this);
	    	} else {
	    		Toast.makeText(context, getResources().getString(R.string.missing_wifi_network), Toast.LENGTH_LONG).show();
	    	}
			
		} else {
			// When answers are missing, the list jumps to the first -1 entry in
			// vectorSecondLevelAnswer; for answers [5, -1, -1] that is position 1.
			Toast.makeText(context, "You need to attempt all questions before continuing to next level.", Toast.LENGTH_LONG).show();
			
			int missingQuestionPosition = IntroductionFirstStep.vectorSecondLevelAnswer.indexOf(-1);
			
			listViewQuestion.setSelection(missingQuestionPosition);
			listViewQuestion.setSmoothScrollbarEnabled(true);
			listViewQuestion.smoothScrollToPosition(missingQuestionPosition);
		}
	}
	
	/**
	 * Counts questions whose answred_option_id isn't -1 and uses integer division, so 2 answered
	 * out of 3 gives 200 / 3 = 66; with no questions the result stays 0. The same value drives the
	 * label and the seek bar.
	 */
	private void calculatePercentageOfAttemptedAnswer() {
    	int totalAttemptedQuestion = 0;
    	
		int totalQuestion = vectorQuestionListData.size();
		
		for (int i = 0; i < vectorQuestionListData.size(); i ++) {
			FirstLevelMemberClass objForAttemptQuestion = vectorQuestionListData.get(i);
			if (objForAttemptQuestion.answred_option_id != -1) {
				totalAttemptedQuestion ++;
			}
		}
		
		int percentage = 0;
		if (totalQuestion > 0) {
			percentage = (totalAttemptedQuestion * 100) / totalQuestion;
		}
		
		if (percentage <= 0) {
			percentage = 0;
		}
		
		textViewPercentage.setText(String.valueOf(percentage)+"%");
        seekbar_level.setProgress(percentage);
    }
	
	/**
	 * this interface will give response of web service api
	 */
	@Override
	public void onResponse(String res) {
		System.out.println("Response from server is "+res);
		if ((res == null) || res.startsWith("Error") || res.length() <= 0 || res.contains("Error")) {
			if (pd != null) {
				pd.dismiss();
			}
			Toast.makeText(context, res, Toast.LENGTH_LONG).show();
			
		} else {
			if (saxParser != null) {
				try {
					// The handler appends each parsed question to
					// IntroductionFirstStep.vectorThirdLevelQuestion, which the loop below then
					// walks to fetch icons.
					saxParser.parse(new InputSource(new StringReader(res)), new XMLParserHandlerForThirdLevelQuestion());
					
					for (int i = 0; i < IntroductionFirstStep.vectorThirdLevelQuestion.size(); i ++) {
						FirstLevelMemberClass objThirdLevel = IntroductionFirstStep.vectorThirdLevelQuestion.get(i);
						
						// The file name is the last path segment of the icon URL, for example
						// "a/b/moon.png" gives "moon.png". That name is the cache key, so an icon
						// is only downloaded when no file of that name exists in
						// bestSleepDirectory.
						if ((objThirdLevel.icon != null) && (objThirdLevel.icon.trim().length() > 0)) {
							String[] splitIconName = objThirdLevel.icon.split("/");
							String iconName = splitIconName[splitIconName.length-1];
							System.out.println("Icon name is = "+iconName);
							File f = new File(IntroductionFirstStep.bestSleepDirectory+"/"+iconName);
							if (!f.exists()) {
								InputStream myimageStream = BaseUtil.downloadImage(objThirdLevel.icon, "third");
								
								if (myimageStream != null) {
									byte[] arrData;
									// readFully fills the whole buffer; the buffer is sized from
									// the static length when it isn't -1 and otherwise from the
									// fixed fallback size.
									if (length != -1) {
										arrData = new byte[(int)length];
										DataInputStream dis = new DataInputStream(myimageStream);
										try {
											try {
												dis.readFully(arrData);
											} finally {
												dis.close();
											}
										} catch (IOException e) {
											e.printStackTrace();
										}
										
									} else {
										arrData = new byte[200000];
										DataInputStream dis = new DataInputStream(myimageStream);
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
									
									// The bytes are decoded into a bitmap; if decoding gives null,
									// nothing is written, and the icon is fetched again on a later
									// call.
									Bitmap icon = BitmapFactory.decodeByteArray(arrData, 0, arrData.length);
									
									if (icon != null) {
										// Re-encodes as PNG under the same file name that getView
										// looks up. PNG is lossless, so the quality value has no
										// effect; the bitmap is recycled once written.
										File file = new File(IntroductionFirstStep.bestSleepDirectory.getPath(), iconName);
										try {
											OutputStream fOut = new FileOutputStream(file);
											icon.compress(CompressFormat.PNG, 85, fOut);
											icon.recycle();
											fOut.close();
										} catch (IOException e) {
											e.printStackTrace();
										}
									}
								} else {
									Log.e("Unable to download photo","Input stream is null");
								}
							}
						}
					}
					
					// Runs only after every icon has been handled, so the third step opens with
					// its icons already cached.
					pd.dismiss();
					
					System.out.println("Total vector lenght is = "+IntroductionFirstStep.vectorSecondLevelQuestion.size());
					Intent intent = new Intent(SecondStepQuestionActivity.this, ThirdStepQuestionActivity.class);
					startActivity(intent);
					
				} catch (SAXException e) {
					e.printStackTrace();
					Toast.makeText(context, "Unable to get data from server. Please try again...", Toast.LENGTH_LONG).show();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
		
		pd.dismiss();
	}

	/**
	 * Turns horizontal flings over the question list into navigation: right-to-left goes forward
	 * through the same checks as the next arrow, and left-to-right goes back.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// A fling that drifts vertically more than SWIPE_MAX_OFF_PATH is ignored, so
				// vertical list scrolling doesn't count as navigation.
				if (Math.abs(e1.getY() - e2.getY()) > IntroductionFirstStep.SWIPE_MAX_OFF_PATH) {
					return false;
				}

				// right to left swipe
				if (e1.getX() - e2.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
					downloadDataForNextActivity();
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else if (e2.getX() - e1.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
					finishMyActivity();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	
	/**
	 * Shows one row per question plus a final extra row whose views are all invisible; for
	 * example, 10 questions give 11 rows and position 10 is blank.
	 */
	public class MyListAdapter extends BaseAdapter {
		
		final LayoutInflater inflater;
		boolean isLastItem = false;
		/**
		 * Reassigned on every getView call; it only holds the holder of the row currently being
		 * bound.
		 */
		ViewHolder holder;
		/**
		 * Icon size passed to BaseUtil.decodeFile: 25 on phones and 35 on tablets. It is only
		 * updated when a new row is inflated, and starts at 20.
		 */
		private int imageSize = 20;
		
		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return (vectorQuestionListData.size() + 1);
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
			// A recycled row replaces this new holder with the one stored in its tag, so the finds
			// and typeface setup happen only once per inflated row.
			holder = new ViewHolder();
			
			if (convertView == null) {
				
				// Every phone uses the high-resolution row layout whatever its density; both
				// tablet kinds share the tablet row layout.
				if (deviceType == phone) {
					imageSize = 25;
	        		convertView = inflater.inflate(R.layout.listitems_hi_reso_for_second_step, null);
				} else if (deviceType == midTablet) {
					imageSize = 35;
					convertView = inflater.inflate(R.layout.listitems_tab_reso_for_second_step, null);
				} else if (deviceType == tablet) {
					imageSize = 35;
					convertView = inflater.inflate(R.layout.listitems_tab_reso_for_second_step, null);
				}
				
				holder.imageViewFirstCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewFirstCheckedAnswer);
				holder.imageViewSecondCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewSecondCheckedAnswer);
				holder.imageViewThirdCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewThirdCheckedAnswer);
				holder.imageViewFourthCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewFourthCheckedAnswer);
				holder.ImageViewIcon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
				holder.imageViewTopLine = (ImageView) convertView.findViewById(R.id.imageViewTopLine);
				
				holder.textViewQuestionTitle = (TextView) convertView.findViewById(R.id.textViewQuestionTitle);
				holder.textViewQuestionTitle.setTypeface(faceForText);
				holder.textViewFirstQuestion = (TextView) convertView.findViewById(R.id.textViewFirstQuestion);
				holder.textViewFirstQuestion.setTypeface(faceForText);
				holder.textViewSecondQuestion = (TextView) convertView.findViewById(R.id.textViewSecondQuestion);
				holder.textViewSecondQuestion.setTypeface(faceForText);
				holder.textViewThirdQuestion = (TextView) convertView.findViewById(R.id.textViewThirdQuestion);
				holder.textViewThirdQuestion.setTypeface(faceForText);
				holder.textViewFourthQuestion = (TextView) convertView.findViewById(R.id.textViewFourthQuestion);
				holder.textViewFourthQuestion.setTypeface(faceForText);
				holder.textViewWhatThis = (TextView) convertView.findViewById(R.id.textViewWhatThis);
				holder.textViewWhatThis.setTypeface(faceForText);
				
				convertView.setTag(holder);
				
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			
			// The extra last row hides all of its views; the else branch makes them visible again,
			// because the same view may be recycled for a question row.
			if (position == vectorQuestionListData.size()) {
				holder.imageViewTopLine.setVisibility(View.INVISIBLE);
				
				holder.ImageViewIcon.setVisibility(View.INVISIBLE);
				holder.imageViewFirstCheckedAnswer.setVisibility(View.INVISIBLE);
				holder.imageViewSecondCheckedAnswer.setVisibility(View.INVISIBLE);
				holder.imageViewThirdCheckedAnswer.setVisibility(View.INVISIBLE);
				holder.imageViewFourthCheckedAnswer.setVisibility(View.INVISIBLE);
				
				holder.textViewQuestionTitle.setVisibility(View.INVISIBLE);
				holder.textViewFirstQuestion.setVisibility(View.INVISIBLE);
				holder.textViewSecondQuestion.setVisibility(View.INVISIBLE);
				holder.textViewThirdQuestion.setVisibility(View.INVISIBLE);
				holder.textViewFourthQuestion.setVisibility(View.INVISIBLE);
				holder.textViewWhatThis.setVisibility(View.INVISIBLE);
				
			} else {
				FirstLevelMemberClass objectSecondLevel = vectorQuestionListData.get(position);
				
				holder.textViewQuestionTitle.setText(objectSecondLevel.question);
				// The description is kept in the tag of the "what is this" text; its click
				// listener hands it to PopUpInfoScreen.
				holder.textViewWhatThis.setTag(objectSecondLevel.question_description);
				
				// Each answer image's tag is reset here to the bare option id of options 0 to 3.
				// This must happen before the comparison below, which parses the tags as integers,
				// because bound rows carry tags of the form "position _id" from the last bind.
				FirstLevelMemberClass.Options objectSecondLevelOptions = objectSecondLevel.vectorOption.get(0);
				holder.imageViewFirstCheckedAnswer.setTag(objectSecondLevelOptions.option_id);
				objectSecondLevelOptions = objectSecondLevel.vectorOption.get(1);
				holder.imageViewSecondCheckedAnswer.setTag(objectSecondLevelOptions.option_id);
				objectSecondLevelOptions = objectSecondLevel.vectorOption.get(2);
				holder.imageViewThirdCheckedAnswer.setTag(objectSecondLevelOptions.option_id);
				objectSecondLevelOptions = objectSecondLevel.vectorOption.get(3);
				
				// The icon is loaded only from the file cached by onResponse under the URL's last
				// path segment. The image is cleared first so a recycled row doesn't keep another
				// question's icon, and an out-of-memory error while decoding leaves it blank.
				String[] splitIconName = objectSecondLevel.icon.split("/");
				String iconName = splitIconName[splitIconName.length-1];
				System.out.println("Icon name is = "+iconName);
				
				File f = new File(IntroductionFirstStep.bestSleepDirectory.getPath()+"/"+iconName);
				holder.ImageViewIcon.setImageBitmap(null);
				if (f.exists()) {
					Bitmap icon = null;
					try {
						icon = BaseUtil.decodeFile(f,imageSize);
					} catch (OutOfMemoryError e) {
						e.printStackTrace();
					}
					if (icon != null) {
						holder.ImageViewIcon.setImageBitmap(icon);
					}
				} else {
					System.out.println("Image Not available...");
				}
				
				holder.imageViewFourthCheckedAnswer.setTag(objectSecondLevelOptions.option_id);
				
				try {
					// Compares the saved answer with each option id in turn. With ids 21, 22, 23
					// and 24 and an answer of 23, only the third image is shown as selected and
					// the answer vector entry at this position becomes 23; with no match all
					// images show unselected and the entry becomes -1. Exceptions here are
					// swallowed silently.
					if (objectSecondLevel.answred_option_id == Integer.parseInt(holder.imageViewFirstCheckedAnswer.getTag().toString())) {
						IntroductionFirstStep.vectorSecondLevelAnswer.set(position, objectSecondLevel.answred_option_id);
						
						if (deviceType == phone) {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_on_hi_new);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
						} else {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_on_tab_new);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
						}
						
					} else if (objectSecondLevel.answred_option_id == Integer.parseInt(holder.imageViewSecondCheckedAnswer.getTag().toString())) {
						IntroductionFirstStep.vectorSecondLevelAnswer.set(position, objectSecondLevel.answred_option_id);
						
						if (deviceType == phone) {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_on_hi_new);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
						} else {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_on_tab_new);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
						}
						
					} else if (objectSecondLevel.answred_option_id == Integer.parseInt(holder.imageViewThirdCheckedAnswer.getTag().toString())) {
						IntroductionFirstStep.vectorSecondLevelAnswer.set(position, objectSecondLevel.answred_option_id);
						
						if (deviceType == phone) {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_on_hi_new);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
						} else {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_on_tab_new);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
						}
						
					} else if (objectSecondLevel.answred_option_id == Integer.parseInt(holder.imageViewFourthCheckedAnswer.getTag().toString())) {
						IntroductionFirstStep.vectorSecondLevelAnswer.set(position, objectSecondLevel.answred_option_id);
						
						if (deviceType == phone) {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_on_hi_new);
						} else {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_on_tab_new);
						}
						
					} else {
						IntroductionFirstStep.vectorSecondLevelAnswer.set(position, -1);
						
						if (deviceType == phone) {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_hi);
						} else {
							holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
							holder.imageViewFourthCheckedAnswer.setImageResource(R.drawable.step_two_off_tab);
						}
					}
				} catch (Exception e) {
				}
				
				// Rewrites each tag as "position _optionId", for example row 4 with option 23
				// gives "4 _23", which answerClickListener splits apart to know which row and
				// option were tapped.
				holder.imageViewFirstCheckedAnswer.setTag(position + " _" + Integer.parseInt(holder.imageViewFirstCheckedAnswer.getTag().toString()));
				holder.imageViewSecondCheckedAnswer.setTag(position + " _" + Integer.parseInt(holder.imageViewSecondCheckedAnswer.getTag().toString()));
				holder.imageViewThirdCheckedAnswer.setTag(position + " _" + Integer.parseInt(holder.imageViewThirdCheckedAnswer.getTag().toString()));
				holder.imageViewFourthCheckedAnswer.setTag(position + " _" + Integer.parseInt(holder.imageViewFourthCheckedAnswer.getTag().toString()));
				holder.imageViewFirstCheckedAnswer.setOnClickListener(answerClickListener);
				holder.imageViewSecondCheckedAnswer.setOnClickListener(answerClickListener);
				holder.imageViewThirdCheckedAnswer.setOnClickListener(answerClickListener);
				holder.imageViewFourthCheckedAnswer.setOnClickListener(answerClickListener);
				
				holder.imageViewTopLine.setVisibility(View.VISIBLE);
				
				holder.ImageViewIcon.setVisibility(View.VISIBLE);
				holder.imageViewFirstCheckedAnswer.setVisibility(View.VISIBLE);
				holder.imageViewSecondCheckedAnswer.setVisibility(View.VISIBLE);
				holder.imageViewThirdCheckedAnswer.setVisibility(View.VISIBLE);
				holder.imageViewFourthCheckedAnswer.setVisibility(View.VISIBLE);
				
				holder.textViewQuestionTitle.setVisibility(View.VISIBLE);
				holder.textViewFirstQuestion.setVisibility(View.VISIBLE);
				holder.textViewSecondQuestion.setVisibility(View.VISIBLE);
				holder.textViewThirdQuestion.setVisibility(View.VISIBLE);
				holder.textViewFourthQuestion.setVisibility(View.VISIBLE);
				holder.textViewWhatThis.setVisibility(View.VISIBLE);
			}
			
			// Hands the description over through the static PopUpInfoScreen.moreInfo field, with a
			// "type" extra of "more", before starting the pop-up.
			holder.textViewWhatThis.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PopUpInfoScreen.moreInfo = v.getTag().toString();
					Bundle bundle=new Bundle();
					bundle.putString("type","more");
					
					Intent intent = new Intent(context, PopUpInfoScreen.class);
					startActivity(intent.putExtras(bundle));
				}
			});
			return convertView;
		}
		
	}
	
	/**
	 * Splits a tag such as "4 _23" on the underscore into "4 " and "23", trims both, and records
	 * option 23 for question 4 in memory and in the database. It then recomputes the percentage
	 * and refreshes the list so getView redraws the selection images.
	 */
	private OnClickListener answerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			String[] splitPosition = v.getTag().toString().split("_");
			int position = Integer.parseInt(splitPosition[0].trim());
			int answerOptionId = Integer.parseInt(splitPosition[1].trim());
			
			FirstLevelMemberClass objSecondLevel = vectorQuestionListData.get(position);
			
			objSecondLevel.answred_option_id = answerOptionId;
			vectorQuestionListData.set(position, objSecondLevel);
			IntroductionFirstStep.dbHelper.updateSecondLevelAnswerIdOfQuestion(objSecondLevel.question_id, answerOptionId);
			
			calculatePercentageOfAttemptedAnswer();
			
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Holds one row's views so a recycled row skips its findViewById calls; stored as the row
	 * view's tag.
	 */
	class ViewHolder {
		ImageView imageViewFirstCheckedAnswer,
		imageViewSecondCheckedAnswer, imageViewThirdCheckedAnswer,
		imageViewFourthCheckedAnswer, ImageViewIcon,
		imageViewTopLine;
		TextView textViewQuestionTitle, textViewFirstQuestion, textViewSecondQuestion,
		textViewThirdQuestion, textViewFourthQuestion, textViewWhatThis;
	}
	
	/**
	 * Builds third-level questions from the XML. Element names come from string resources and are
	 * compared case-insensitively. A new object is created when a questionId element starts and
	 * added to the shared vector when it ends, and text from the other named elements is written
	 * into whichever object was created last.
	 */
	public class XMLParserHandlerForThirdLevelQuestion  extends DefaultHandler {
		private String currentTagName = "";
        private FirstLevelMemberClass objectThirdLevel;

        XMLParserHandlerForThirdLevelQuestion(){
        	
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
        public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
            super.startElement(uri, localName, qName, attributes);
            // Relies on localName, which the namespace-aware factory set up in onCreate provides.
            currentTagName = localName;
            
        	if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionId))) {
        		objectThirdLevel = new FirstLevelMemberClass();
        	}
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);
            
            // The object is added when questionId closes; fields parsed after that still change
            // it, because the vector holds the same reference.
            if (localName.equalsIgnoreCase(getResources().getString(R.string.questionId))) {
            	IntroductionFirstStep.vectorThirdLevelQuestion.add(objectThirdLevel);
            }
            // Clearing the current tag means whitespace or text between elements is not added to
            // the previous field.
            currentTagName = "";
        }
        
        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
        	// SAX may deliver one element's text in several calls, which is why the string fields
        	// append with += instead of assigning.
        	String str = new String(ch, start, length);
        	System.out.println(str);
        	
        	if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.question))) {
        		objectThirdLevel.question += str;
        	} else if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionDescription))) {
        		objectThirdLevel.question_description += str;
        	} else if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionId))) {
        		objectThirdLevel.question_id = Integer.parseInt(str);
        	} else if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.sequence))) {
        		objectThirdLevel.sequence = Integer.parseInt(str);
        	} else if (currentTagName.equalsIgnoreCase(getResources().getString(R.string.icon))) {
        		objectThirdLevel.icon += str;
        	}
            super.characters(ch, start, length);
        }
    }
}
