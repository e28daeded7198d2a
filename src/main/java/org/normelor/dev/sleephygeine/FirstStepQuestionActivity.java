/*
 * Shows the first-level sleep questionnaire as a scrolling list in which each question offers
 * three options. The user picks one option per question and can go forward, go back or go home.
 * onCreate picks a layout for the screen, loads questions and their options from the database
 * helper held by IntroductionFirstStep into the static vectorQuestionListData, seeds the shared
 * answer vector and binds MyListAdapter. Each tap on an option updates the in-memory question,
 * saves the answer through the helper and refreshes the progress bar and list. Moving on needs the
 * helper to report every question answered; otherwise the list scrolls to the first unanswered
 * row, and horizontal flings on the list lead to the same forward and back actions as the arrows.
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
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Vector;

import org.normelor.dev.sleephygeine.extra.BaseUtil;
import org.normelor.dev.sleephygeine.extra.FirstLevelMemberClass;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;

public class FirstStepQuestionActivity extends Activity implements BestSleepApiResponse{

	private Context context;
	private ListView listViewQuestion;
	private TextView stepNumberTextView, stepPreviousNumberTextView, stepNextTextView, textViewPercentage;
	private RelativeLayout rLayoutForSecondSteps, rLayoutNextArrow, rLayoutBackArrow;
	/**
	 * Questions in list order, public and static, so they outlive this instance and can be reached
	 * from other classes; a row position, an index here and an index in
	 * IntroductionFirstStep.vectorFirstLevelAnswer all refer to the same question.
	 */
	public static Vector<FirstLevelMemberClass> vectorQuestionListData;
	private Typeface faceForOthers, faceForText;
	private  Cursor cursor;
	private MyListAdapter adapter;
	/**
	 * Folder that question icons are read from; static, so the choice made by the latest onCreate
	 * is what every reader sees.
	 */
	public static File bestSleepDirectory;
	private ImageView imageViewHomeIcon;
	/**
	 * Display density scale factor, for example 1.0 on a medium-density screen and 1.5 on a
	 * high-density one; it is only compared with MEDIUM_LEVEL.
	 */
	private float level;
	/**
	 * Always assigned one of the three string fields below, so the == checks elsewhere compare
	 * against those same objects.
	 */
	private String deviceType = "";
	private String midTablet = "midTablet" ,tablet="tablet", phone="phone";
	private final float LOW_LEVEL   = 0.75F;
    /**
     * A phone whose density is exactly this value gets the mid-resolution layout.
     */
    private final float MEDIUM_LEVEL   = 1.0F;
    private final float HIGH_LEVEL   = 1.5F;
    
    private ImageView nextArrowImage;
    /**
     * Fed every touch on the question list, so MyGestureDetector can turn horizontal flings into
     * navigation.
     */
    private GestureDetector gestureDetector;
    private SeekBar seekbar_level;
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    // Keeps the display awake while this screen is in the foreground.
	    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	    
	    // Only the size bits of screenLayout are compared: LARGE gives midTablet, XLARGE gives
	    // tablet, and anything else, such as small, normal or undefined, gives phone.
	    if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = midTablet;
	    } else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
	    	deviceType = tablet;
	    } else {
	    	deviceType = phone;
	    }
	    
	    level = getApplicationContext().getResources().getDisplayMetrics().density;
	    
	    // Only phones vary by density: exactly 1.0 gets the mid-resolution layout, and any other
	    // value, such as 1.5 or 2.0, gets the high-resolution one. Both tablet kinds share one
	    // layout.
	    if (deviceType == phone) {
	    	if (level == MEDIUM_LEVEL) {
		    	setContentView(R.layout.activity_first_step_phone_mid_reso);	    		
	    	} else {
		    	setContentView(R.layout.activity_first_step_phone_hi_reso);	    		
	    	}
	    } else if (deviceType == midTablet) {
	    	setContentView(R.layout.activity_first_step_tab);
	    } else if (deviceType == tablet) {
	    	setContentView(R.layout.activity_first_step_tab);
	    }

	    
	    // faceForText styles the list rows; faceForOthers styles the percentage and step labels.
	    faceForText	= Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf");
	    faceForOthers = Typeface.createFromAsset(getAssets(), "fonts/HoboStd.otf");
	    
	    rLayoutForSecondSteps = (RelativeLayout) findViewById(R.id.rLayoutForSecondSteps);
	    rLayoutForSecondSteps.setVisibility(View.GONE);
	    
	    // Icons come from a hidden .BestSleep folder on external storage when that storage is
	    // mounted, and from the app cache directory otherwise.
	    if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {	     
			bestSleepDirectory = new File(Environment.getExternalStorageDirectory(), ".BestSleep");
	    } else {
	    	bestSleepDirectory = getCacheDir();
	    }
	    
	    context = this;
	    
	    textViewPercentage = (TextView) findViewById(R.id.textViewPercentage);
	    textViewPercentage.setTypeface(faceForOthers);
	    
	    seekbar_level = (SeekBar) findViewById(R.id.seekbar_level);
	    // The progress bar is display-only; swallow all touches.
	    seekbar_level.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// With a maximum of 100, the percentage can be set as the progress value directly.
		seekbar_level.setMax(100);

	    listViewQuestion	= (ListView) findViewById(R.id.listViewQuestions);
	    listViewQuestion.setDividerHeight(0);
	    
	    // Each cursor row describes one question, with its stored answer and recommendation joined
	    // in.
	    cursor = IntroductionFirstStep.dbHelper.getFirstLevelQuestionAnswerList();
	    
	    // Emptying the shared vectors stops a later visit from appending to an earlier visit's
	    // answers; this file clears vectorFirstLevelSelectedItemPosition but never fills it.
	    IntroductionFirstStep.vectorFirstLevelQuestion.clear();
        IntroductionFirstStep.vectorFirstLevelAnswer.clear();
        IntroductionFirstStep.vectorFirstLevelSelectedItemPosition.clear();
        vectorQuestionListData = new Vector<FirstLevelMemberClass>();
        // With no question rows, neither the adapter nor the progress display is set up.
        if(cursor != null && cursor.getCount() > 0) {
	    	for(int i = 0; i < cursor.getCount(); i++) {
	    		cursor.moveToPosition(i);

				FirstLevelMemberClass objFirstLevel = new FirstLevelMemberClass();
				objFirstLevel.question_id	    = cursor.getInt(cursor.getColumnIndex("question_id"));
				objFirstLevel.question			= cursor.getString(cursor.getColumnIndex("question"));
				objFirstLevel.question_description	= cursor.getString(cursor.getColumnIndex("question_des"));
				objFirstLevel.icon 				= cursor.getString(cursor.getColumnIndex("icon_url"));
				objFirstLevel.sequence			= cursor.getInt(cursor.getColumnIndex("sequence"));		
				// The stored answer is an option id, and -1 means the question is unanswered (see
				// calculatePercentageOfAttemptedAnswer).
				objFirstLevel.answred_option_id = cursor.getInt(cursor.getColumnIndex("option_answer_id"));
				objFirstLevel.recommendation 	= cursor.getString(cursor.getColumnIndex("others_field2"));
				
				// A second query per question id returns its options; their cursor order becomes
				// the order of the three option slots in the row.
				Cursor optionCursor	= IntroductionFirstStep.dbHelper.getFirstLevelOptionList(objFirstLevel.question_id);
				
				if(optionCursor != null && optionCursor.getCount() > 0) {
					for(int j = 0; j < optionCursor.getCount(); j++) {
						optionCursor.moveToPosition(j);
						System.out.println("************************" +optionCursor.getString(3));
					// Options is an inner class, so each instance is created through its parent
					// question object.
					FirstLevelMemberClass.Options objOption = objFirstLevel.new Options();
					objOption.option_id	 =optionCursor.getInt(optionCursor.getColumnIndex("option_id")) ;
					objOption.option_description =optionCursor.getString(optionCursor.getColumnIndex("option_desc"));
					objOption.score = optionCursor.getInt(optionCursor.getColumnIndex("score"));
					objFirstLevel.vectorOption.add(objOption);
				  }
				}
				optionCursor.close();
			vectorQuestionListData.add(objFirstLevel);
		   }
        // One slot per question, index-aligned with list positions, with -1 meaning unanswered.
        // Each slot starts from the stored answer, and getView overwrites it when it binds the row.
        for(int i = 0; i < vectorQuestionListData.size(); i++) {
        	IntroductionFirstStep.vectorFirstLevelAnswer.add(vectorQuestionListData.get(i).answred_option_id);
        }
        adapter = new MyListAdapter(context);
        listViewQuestion.setAdapter(adapter);
        adapter.notifyDataSetChanged(); 
        // Shows the share of questions that already had a stored answer when the screen opens.
        calculatePercentageOfAttemptedAnswer();
	   }	    
	    cursor.close();
	    
	    stepNumberTextView  = (TextView) findViewById(R.id.stepNumberTextView);
	    stepNumberTextView.setTypeface(faceForOthers);
	    stepNextTextView	= (TextView) findViewById(R.id.stepNextTextView);
	    stepNextTextView.setTypeface(faceForOthers);
	    stepPreviousNumberTextView	= (TextView) findViewById(R.id.stepPreviousNumberTextView);
	    stepPreviousNumberTextView.setTypeface(faceForOthers);
	    
	    rLayoutNextArrow = (RelativeLayout) findViewById(R.id.rLayoutNextArrow);
	    // The tags tell the shared click listener which arrow was pressed.
	    rLayoutNextArrow.setTag("nextActivity");
	    rLayoutNextArrow.setOnClickListener(myControlClickListener);
	    
	    rLayoutBackArrow = (RelativeLayout) findViewById(R.id.rLayoutBackArrow);
	    rLayoutBackArrow.setTag("backActivity");
	    rLayoutBackArrow.setOnClickListener(myControlClickListener);
	    
	    gestureDetector = new GestureDetector(new MyGestureDetector());
		View mainview = findViewById(R.id.listViewQuestions);
		// The detector's result is returned as this listener's result, so the touch counts as
		// consumed whenever the detector reports it handled.
		mainview.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		imageViewHomeIcon = (ImageView) findViewById(R.id.homeImage);
		
		// Only XLARGE screens get the tablet home icon and a 10-pixel top and right margin;
		// setMargins takes pixels, not density-independent units.
		if (deviceType.equalsIgnoreCase(tablet)) {
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageViewHomeIcon.getLayoutParams();
			params.setMargins(0, 10, 10, 0);
			
			imageViewHomeIcon.setLayoutParams(params);
		}
		
		imageViewHomeIcon.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The static flag tells screens below this one to close as they resume, and
				// onResume here checks the same flag.
				HomeScreen.isHomeCalled = true;
				finishMyActivity();	
			}
		});
	  }	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// While the home flag stays set, this screen closes as soon as it resumes, so returning
		// here after a home request passes through it.
		if (HomeScreen.isHomeCalled) {
			finishMyActivity();
		}
	}
	
	
	private OnClickListener myControlClickListener	= new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the tag set in onCreate, ignoring case.
			if(v.getTag().toString().equalsIgnoreCase("nextActivity")) {
				downloadDataForNextActivity();
			} else if(v.getTag().toString().equalsIgnoreCase("backActivity")) {
				finishMyActivity();
			}
		}
	};
	
	
	/**
	 * Starts IntroductionSecondStep when the database helper reports every question answered. The
	 * check reads the database, while the row to scroll to comes from the in-memory answer vector.
	 */
	@SuppressLint("NewApi")
	private void downloadDataForNextActivity() { 
		if(IntroductionFirstStep.dbHelper.checkAllAnswerAttemted())
		{
		  Intent intent = new Intent(FirstStepQuestionActivity.this, IntroductionSecondStep.class);
	  	  startActivity(intent);
		} else {
			Toast.makeText(context, "You need to attempt all questions before continuing to next level.", Toast.LENGTH_LONG).show();
			// -1 marks a question with no stored answer, or a row bound with no matching answer.
			// indexOf returns -1 when no entry holds -1.
			int missingQuestionPosition = IntroductionFirstStep.vectorFirstLevelAnswer.indexOf(-1);
			System.out.println("Missing question index is = " + missingQuestionPosition);
			// setSelection jumps to the row, and the smooth scroll then animates toward the same
			// position.
			listViewQuestion.setSelection(missingQuestionPosition);
			
			listViewQuestion.setSmoothScrollbarEnabled(true);
			listViewQuestion.smoothScrollToPosition((missingQuestionPosition));
			
			// Redraws the rows, which also rewrites every bound row's slot in the shared answer
			// vector.
			adapter.notifyDataSetChanged();
		}	
	}

	
	/**
	 * Handles a tap on any option box of any row; the question and option come from the box's tag,
	 * set in getView.
	 */
	private View.OnClickListener answerClickListener	= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Tag format: "<position> _<optionId>"
			String[] splitPosition = v.getTag().toString().split("_");
			// For a tag such as "4 _17", the split gives "4 " and "17", which trim and parse to
			// position 4 and option id 17.
			int position =  Integer.parseInt(splitPosition[0].trim());
			int answerOptionId =  Integer.parseInt(splitPosition[1].trim());
			 FirstLevelMemberClass objFirstLevel = vectorQuestionListData.get(position);	
			 // Needs at least three options, since get(2) throws otherwise; only the first three
			 // scores are compared.
			 FirstLevelMemberClass.Options objFirstLevelOptions =  objFirstLevel.vectorOption.get(0);
			 int firstScore = objFirstLevelOptions.score;
				
				objFirstLevelOptions = objFirstLevel.vectorOption.get(1);
				int secondScore = objFirstLevelOptions.score;
				
				objFirstLevelOptions = objFirstLevel.vectorOption.get(2);
				int thirdScore = objFirstLevelOptions.score;
				
				int lowest;
				
				// Picks the smallest of the three scores. With scores 2, 0 and 1: 2 < 0 fails, 0 <
				// 1 holds, so lowest is 0. On a tie only the shared value is kept, so the branch
				// taken does not matter.
				if (firstScore < secondScore) {
					if (firstScore < thirdScore) {
						lowest = firstScore;
					} else {
						lowest = thirdScore;
					}
				} else {
				    if (secondScore < thirdScore) {
				       lowest = secondScore;
				    } else {
				    	lowest = thirdScore;
				    }
				}

			 // The new id is set before the loop, because the loop finds the chosen option by
			 // comparing against this field.
			 objFirstLevel.answred_option_id = answerOptionId;
			
			 // The recommendation only applies when the worst-scoring option was picked.
			 for(int j = 0; j < objFirstLevel.vectorOption.size(); j++)
		       {
				 objFirstLevelOptions = objFirstLevel.vectorOption.get(j);
		    	 if(objFirstLevel.answred_option_id == objFirstLevelOptions.option_id)
		    	 {
		    		 
		    		 // If two options share the lowest score, picking either one gives the
		    		 // recommendation.
		    		 if (objFirstLevelOptions.score == lowest) {
		    			 objFirstLevel.recommendationForSelectedAnswer = objFirstLevel.recommendation;
		    		 } else {
		    			 // An empty string clears any recommendation left over from an earlier
		    			 // pick.
		    			 objFirstLevel.recommendationForSelectedAnswer = "";
		    		 }
		    		 
		   		     break;  
		    	 }
		       }
			 vectorQuestionListData.set(position, objFirstLevel);
			// Saves the pick to the database, then recounts the percentage and redraws, so the
			// checkmarks follow the new answer.
			IntroductionFirstStep.dbHelper.updateFirstLevelAnswerIdOfQuestion(objFirstLevel.question_id, answerOptionId);
			calculatePercentageOfAttemptedAnswer();
			adapter.notifyDataSetChanged();
		}
	};
	
	/**
	 * Binds one row per question plus one blank trailing row, reading vectorQuestionListData by
	 * position and writing each bound row's answer slot in the shared answer vector.
	 */
	public class MyListAdapter extends BaseAdapter {
		boolean isLastItem = false;
		/**
		 * Shared across calls; each getView points it at the holder of the row being bound.
		 */
		ViewHolder holder;
		final LayoutInflater inflater;
		/**
		 * Size passed to BaseUtil.decodeFile. It starts at 20 and is set to 25 on phones or 35 on
		 * tablets when a row is inflated.
		 */
		int imageSize = 20;

		public MyListAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		// One extra, invisible row at the end of the list.
		public int getCount() {
			return vectorQuestionListData.size() + 1;
		}

		/**
		 * Rows are found by position in vectorQuestionListData, so getItem and getItemId return
		 * fixed values.
		 */
		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A new holder is made on each call, but for a recycled row it is replaced by the one
			// kept in the view's tag.
			holder = new ViewHolder();
			
			if (convertView == null) {
				
				
				// Phones use the high-resolution row layout whatever their density.
				if (deviceType == phone) {
					imageSize = 25;
					convertView = inflater.inflate(R.layout.listitems_hi_reso, null);
				} else if (deviceType == midTablet) {
					imageSize = 35;
					convertView = inflater.inflate(R.layout.listitems_tab_reso, null);
				}  else if (deviceType == tablet) {
					imageSize = 35;
					convertView = inflater.inflate(R.layout.listitems_tab_reso, null);
				} 
				
				holder.imageViewFirstCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewFirstCheckedAnswer);
				holder.imageViewSecondCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewSecondCheckedAnswer);
				holder.imageViewThirdCheckedAnswer = (ImageView) convertView.findViewById(R.id.imageViewThirdCheckedAnswer);
				holder.ImageViewIcon   = (ImageView) convertView.findViewById(R.id.imageViewIcon);
				holder.imageViewBottomLine	= (ImageView) convertView.findViewById(R.id.imageViewBottomLine);
				holder.imageViewTopLine	= (ImageView) convertView.findViewById(R.id.imageViewTopLine);
				
				holder.textViewQuestionTitle = (TextView) convertView.findViewById(R.id.textViewQuestionTitle);
				holder.textViewQuestionTitle.setTypeface(faceForText);
				
				holder.textViewFirstQuestion = (TextView) convertView.findViewById(R.id.textViewFirstQuestion);
				holder.textViewFirstQuestion.setTypeface(faceForText);
				
				holder.textViewSecondQuestion = (TextView) convertView.findViewById(R.id.textViewSecondQuestion);
				holder.textViewSecondQuestion.setTypeface(faceForText);
				
				
				holder.textViewThirdQuestion = (TextView) convertView.findViewById(R.id.textViewThirdQuestion);
				holder.textViewThirdQuestion.setTypeface(faceForText);
				
				holder.textViewWhatThis = (TextView) convertView.findViewById(R.id.textViewWhatThis);
				holder.textViewWhatThis.setTypeface(faceForText);
				
				holder.textViewFirstTitle = (TextView) convertView.findViewById(R.id.textViewFirstTitle);
				holder.textViewFirstTitle.setTypeface(faceForText);
				
				holder.textViewSecondTitle = (TextView) convertView.findViewById(R.id.textViewSecondTitle);
				holder.textViewSecondTitle.setTypeface(faceForText);
				
				holder.textViewThirdTitle = (TextView) convertView.findViewById(R.id.textViewThirdTitle);
				holder.textViewThirdTitle.setTypeface(faceForText);
				
				holder.rLayoutForFirstCheckBox	= (RelativeLayout) convertView.findViewById(R.id.rLayoutForFirstCheckBox);
				holder.rLayoutForSecondCheckBox	= (RelativeLayout) convertView.findViewById(R.id.rLayoutForSecondCheckBox);
				holder.rLayoutForThirdCheckBox	= (RelativeLayout) convertView.findViewById(R.id.rLayoutForThirdCheckBox);	
				
				// Keeping the holder in the view's tag lets a recycled row skip the findViewById
				// calls.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// The extra position equal to the question count binds a row with every child hidden.
			if (vectorQuestionListData.size() == position) {
               	holder.imageViewBottomLine.setVisibility(View.INVISIBLE);
				holder.imageViewTopLine.setVisibility(View.INVISIBLE);
				holder.ImageViewIcon.setVisibility(View.INVISIBLE);
				holder.imageViewFirstCheckedAnswer.setVisibility(View.INVISIBLE);
				holder.imageViewSecondCheckedAnswer.setVisibility(View.INVISIBLE);
				holder.imageViewThirdCheckedAnswer.setVisibility(View.INVISIBLE);
				
				holder.textViewQuestionTitle.setVisibility(View.INVISIBLE);
				holder.textViewFirstQuestion.setVisibility(View.INVISIBLE);
				holder.textViewSecondQuestion.setVisibility(View.INVISIBLE);
				holder.textViewThirdQuestion.setVisibility(View.INVISIBLE);
				
				holder.textViewFirstTitle.setVisibility(View.INVISIBLE);
				holder.textViewSecondTitle.setVisibility(View.INVISIBLE);
				holder.textViewThirdTitle.setVisibility(View.INVISIBLE);
				holder.textViewWhatThis.setVisibility(View.INVISIBLE);
				
			} else {
			FirstLevelMemberClass objectFirstLevel = vectorQuestionListData.get(position);
			holder.textViewQuestionTitle.setText(objectFirstLevel.question);
			// The description travels in the tag, so the click handler below reads it from the
			// view.
			holder.textViewWhatThis.setTag(objectFirstLevel.question_description);
			
			FirstLevelMemberClass.Options objectFirstLevelOptions = objectFirstLevel.vectorOption.get(0);
			holder.textViewFirstQuestion.setText(objectFirstLevelOptions.option_description);
			// Each option's id is kept in its text view's tag and its score in its check image's
			// tag; the answer matching and the box tags read the ids back from these tags.
			holder.textViewFirstQuestion.setTag(objectFirstLevelOptions.option_id);
			
			holder.imageViewFirstCheckedAnswer.setTag(objectFirstLevelOptions.score);
			
			objectFirstLevelOptions = objectFirstLevel.vectorOption.get(1);
			holder.textViewSecondQuestion.setText(objectFirstLevelOptions.option_description);
			holder.textViewSecondQuestion.setTag(objectFirstLevelOptions.option_id);
			
			holder.imageViewSecondCheckedAnswer.setTag(objectFirstLevelOptions.score);
			
			objectFirstLevelOptions = objectFirstLevel.vectorOption.get(2);
			holder.textViewThirdQuestion.setText(objectFirstLevelOptions.option_description);
			holder.textViewThirdQuestion.setTag(objectFirstLevelOptions.option_id);
			
			holder.imageViewThirdCheckedAnswer.setTag(objectFirstLevelOptions.score);
			
			
			try {
				// The stored answer is compared with each option id in turn; the match gets the
				// "on" image and its id is written to this position's slot in the shared answer
				// vector.
				if(objectFirstLevel.answred_option_id == Integer.parseInt(holder.textViewFirstQuestion.getTag().toString())) {
					holder. imageViewFirstCheckedAnswer.setImageResource(R.drawable.check_on_hi_resolution);
					holder. imageViewSecondCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					holder. imageViewThirdCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					IntroductionFirstStep.vectorFirstLevelAnswer.set(position, objectFirstLevel.answred_option_id);
					
					}
				else if(objectFirstLevel.answred_option_id == Integer.parseInt(holder.textViewSecondQuestion.getTag().toString())) {
					holder. imageViewFirstCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					holder. imageViewSecondCheckedAnswer.setImageResource(R.drawable.check_on_hi_resolution);
					holder. imageViewThirdCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					IntroductionFirstStep.vectorFirstLevelAnswer.set(position, objectFirstLevel.answred_option_id);
				}
				else if(objectFirstLevel.answred_option_id == Integer.parseInt(holder.textViewThirdQuestion.getTag().toString())) {
					holder. imageViewFirstCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					holder. imageViewSecondCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					holder. imageViewThirdCheckedAnswer.setImageResource(R.drawable.check_on_hi_resolution);
					IntroductionFirstStep.vectorFirstLevelAnswer.set(position, objectFirstLevel.answred_option_id);
				}
				else {
					holder.imageViewFirstCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					holder.imageViewSecondCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					holder.imageViewThirdCheckedAnswer.setImageResource(R.drawable.check_off_hi_resolution);
					IntroductionFirstStep.vectorFirstLevelAnswer.set(position, -1);
				}
			}
			catch (Exception e) {
				
			}
			
			
			// Builds the "<position> _<optionId>" tag that answerClickListener splits, for example
			// "4 _17" for option 17 of row 4.
			holder.rLayoutForFirstCheckBox.setTag(position + " _" + Integer.parseInt(holder.textViewFirstQuestion.getTag().toString()));
			holder.rLayoutForSecondCheckBox.setTag(position + " _" +  Integer.parseInt(holder.textViewSecondQuestion.getTag().toString()));
			holder.rLayoutForThirdCheckBox.setTag(position + " _" +  Integer.parseInt(holder.textViewThirdQuestion.getTag().toString()));
			
			holder.rLayoutForFirstCheckBox.setOnClickListener(answerClickListener);
			holder.rLayoutForSecondCheckBox.setOnClickListener(answerClickListener);
			holder.rLayoutForThirdCheckBox.setOnClickListener(answerClickListener);
			
			// Uses the last segment after a slash as the file name, for example "a/b/c.png" gives
			// "c.png"; a value with no slash is used whole.
			String []splitIconName = objectFirstLevel.icon.split("/");
			String iconName = splitIconName[splitIconName.length - 1];
			
			System.out.println("Icon name is = " + iconName);
			
			File f = new File(bestSleepDirectory.getPath() + "/" + iconName);
		    // Clearing first stops a recycled row from showing the previous question's icon when
		    // this question's file is missing or fails to decode.
		    holder.ImageViewIcon.setImageBitmap(null);
		    if (f.exists())
		    {
		    	Bitmap icon = null;
		    	
		    	try {
		    		
		    		// On OutOfMemoryError the icon stays null and the image view stays empty.
		    		icon = BaseUtil.decodeFile(f, imageSize);
		    	} catch (OutOfMemoryError e) {
				}
		    	
		    	if (icon != null) {
		    	  holder.ImageViewIcon.setImageBitmap(icon);
		    	}
		    }
			else {
				System.out.println("Image Not available...");
			}
			
			 // A recycled view may have been the hidden extra row, so every child is made visible
			 // again.
			 holder.imageViewBottomLine.setVisibility(View.VISIBLE);
			 holder.imageViewTopLine.setVisibility(View.VISIBLE);
			 holder.ImageViewIcon.setVisibility(View.VISIBLE);
			 holder.imageViewFirstCheckedAnswer.setVisibility(View.VISIBLE);
			 holder.imageViewSecondCheckedAnswer.setVisibility(View.VISIBLE);
			 holder.imageViewThirdCheckedAnswer.setVisibility(View.VISIBLE);
			 
			 holder.textViewQuestionTitle.setVisibility(View.VISIBLE);
			 holder.textViewFirstQuestion.setVisibility(View.VISIBLE);
			 holder.textViewSecondQuestion.setVisibility(View.VISIBLE);
			 holder.textViewThirdQuestion.setVisibility(View.VISIBLE);
			 holder.textViewWhatThis.setVisibility(View.VISIBLE);
			 
			 holder.textViewFirstTitle.setVisibility(View.VISIBLE);
			 holder.textViewSecondTitle.setVisibility(View.VISIBLE);
			 holder.textViewThirdTitle.setVisibility(View.VISIBLE);
			 
			 // A description that is empty after trimming hides the link; INVISIBLE keeps its
			 // space in the layout.
			 if (objectFirstLevel.question_description.trim().length() == 0) {
				holder.textViewWhatThis.setVisibility(View.INVISIBLE);
			 } else {
				holder.textViewWhatThis.setVisibility(View.VISIBLE);
			 }
				
			}
			 
			 // The description goes to PopUpInfoScreen through its static moreInfo field, and the
			 // "type" extra set to "more" is passed with the intent.
			 holder.textViewWhatThis.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					PopUpInfoScreen.moreInfo = v.getTag().toString();
					Bundle bundle = new Bundle();
					bundle.putString("type", "more");
					Intent intent = new Intent(context, PopUpInfoScreen.class);
					startActivity(intent.putExtras(bundle));
				}
			});
			 
			return convertView;
		}

	}

	
	/**
	 * Holds a row's child views so they are looked up once per inflated row.
	 */
	class ViewHolder {
		ImageView imageViewFirstCheckedAnswer, imageViewSecondCheckedAnswer, imageViewThirdCheckedAnswer, ImageViewIcon,imageViewBottomLine, imageViewTopLine;
		TextView textViewQuestionTitle, textViewFirstQuestion, textViewSecondQuestion, textViewThirdQuestion, textViewWhatThis, textViewFirstTitle, textViewSecondTitle, textViewThirdTitle;
		RelativeLayout rLayoutForThirdCheckBox, rLayoutForSecondCheckBox, rLayoutForFirstCheckBox;
	}
	
	
	
	/**
	 * Counts questions whose answer id is not -1 and shows the result as a whole percentage in the
	 * label and progress bar. For 3 of 4 answered, 300 / 4 gives 75; for 2 of 3, integer division
	 * gives 66, not 67. With zero questions the result stays 0.
	 */
	private void calculatePercentageOfAttemptedAnswer() {
		int totalAttemptedQuestion = 0;
		int totalQuestion = vectorQuestionListData.size();
		
		for (int i = 0; i < vectorQuestionListData.size(); i++) {
			FirstLevelMemberClass objForAttemptQuestion = vectorQuestionListData.get(i);
			
			if (objForAttemptQuestion.answred_option_id != -1) {
				totalAttemptedQuestion++;
			}
		}
		
		int percentage = 0;
		
		if (totalQuestion > 0) {
			percentage = (totalAttemptedQuestion * 100) / totalQuestion;
		}
		
		// Keeps the shown value from going below zero.
		if (percentage <= 0) {
			percentage = 0;
		}
		
		textViewPercentage.setText(percentage + "%");
		
		seekbar_level.setProgress(percentage);
	}
	
	
	/**
	 * Receives the reply text from BestSleepApiResponse and writes it to standard output.
	 */
	@Override
	public void onResponse(String res) {
		pd.dismiss();
		System.out.println("Response from server is " + res);
	}
	
	/**
	 * Turns horizontal flings on the question list into the same forward and back actions as the
	 * arrow buttons.
	 */
	class MyGestureDetector extends SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				
				// A fling that drifts more than SWIPE_MAX_OFF_PATH vertically is treated as
				// scrolling, not navigation.
				if (Math.abs(e1.getY() - e2.getY()) > IntroductionFirstStep.SWIPE_MAX_OFF_PATH) {
					return false;
				}
			
				// Moving right to left by more than SWIPE_MIN_DISTANCE, with enough horizontal
				// speed, goes forward. The opposite direction, with the same limits, goes back.
				if(e1.getX() - e2.getX()> IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
					downloadDataForNextActivity();
					// The forward slide is applied only for a fling; the arrow button starts the
					// next screen with the default transition.
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				} else if (e2.getX() - e1.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) { 
					finishMyActivity();
				}
			} catch (Exception e) {
				
			}
			
			return false;
		}

        /**
         * Returning true reports the down event as handled, so the touch listener on the list
         * passes that result back as consumed.
         */
        @Override
		public boolean onDown(MotionEvent e) {
			return true;
		}
	}
	
	private ProgressDialog pd = null;
	
	/**
	 * Closes this screen with a slide from the left, the reverse of the slide a forward fling
	 * uses.
	 */
	private void finishMyActivity() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
}
