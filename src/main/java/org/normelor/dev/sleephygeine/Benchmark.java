/*
 * Shows the SHS and ESS scores and descriptions of the first stored benchmark entry, adapted to
 * phone, large or extra-large screens. onCreate sorts the screen size into deviceType, inflates
 * the layout, then swaps drawables, text sizes and margins for that size. It then loads two asset
 * fonts and fills the four text views from HomeScreen.vectorBenchmakrData. Both the home icon and
 * a left-to-right fling on the description area close the activity through finishMyActivity, and
 * the screen is kept on while it is shown.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

import org.normelor.dev.sleephygeine.extra.BenchmarkDataMember;

@SuppressWarnings("unused")
public class Benchmark extends Activity {

	private GestureDetector gestureDetector;
	private Typeface faceForOthers;
	private Typeface faceForText;
	private Context context;
	/**
	 * Later branches compare this by reference with ==, so it must only ever hold one of the three
	 * field objects below, never an equal string built elsewhere.
	 */
	private String deviceType = "";
	private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone = "phone";
	private TextView textViewESSDescription;
	private TextView textViewESSValue;
	private TextView textViewSHSDescription;
	private TextView textViewSHSValue;
	private float level;
	private RelativeLayout rLayoutMainBackground;
	private RelativeLayout relativeLaoutForCyanBackground;
	private ImageView imageViewHeader;
	private ImageView imageViewHomeIcon;
	private ImageView stepFirstTextImage;

	private String extraStringForScrollTextview ="The quick brown fox jumps over a " +
			"lazy dog. The quick brown fox jumps over a lazy. The quick brown fox jumps over a lazy dog." +
			"The quick brown fox jumps over a lazy dog. The quick brown fox jumps over a lazy dog. The quick " +
			"brown fox jumps over a lazy dog.";

	// Binds the views and adapts the layout to the screen size
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		    	super.onCreate(savedInstanceState);
		    	getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		    	// The mask keeps only the size bits: LARGE maps to midTablet, XLARGE to tablet,
		    	// and every other size, including small, normal and undefined, falls through to
		    	// phone.
		    	if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
					deviceType = midTablet;
				}
				else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
					deviceType = tablet;
				}
				else {
					deviceType = phone;
				}
				// All findViewById calls below depend on this layout being set first; before it
				// they would return null.
				setContentView(R.layout.benchmark);

				textViewESSDescription = (TextView) findViewById(R.id.textViewESSDescription);
				textViewESSValue = (TextView) findViewById(R.id.textViewESSValue);
				textViewSHSDescription = (TextView) findViewById(R.id.textViewSHSDescription);
				textViewSHSValue = (TextView) findViewById(R.id.textViewSHSValue);
				rLayoutMainBackground = (RelativeLayout) findViewById(R.id.rLayoutMainBackground);
				imageViewHeader = (ImageView) findViewById(R.id.imageViewHeader);
				imageViewHomeIcon = (ImageView) findViewById(R.id.imageViewHomeIcon);
				relativeLaoutForCyanBackground = (RelativeLayout) findViewById(R.id.relativeLaoutForCyanBackground);
				stepFirstTextImage = (ImageView) findViewById(R.id.stepFirstTextImage);

				level = getApplicationContext().getResources().getDisplayMetrics().density;

				// Phones only swap the background and the text image; the header, home icon, text
				// sizes and margins keep the layout's own values.
				if(deviceType==phone) {
					rLayoutMainBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_normal));
					stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.benchmarks_text_image));
				}
				else if(deviceType == midTablet) {
					rLayoutMainBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_big));
					imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.header_big_new));
					imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tab));
					relativeLaoutForCyanBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cyan_background_big));
					stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.benchmarks_text_image_tab));
					// The single-argument setTextSize takes scaled pixels, so 25 still grows with
					// the user's font scale.
					textViewESSDescription.setTextSize(25);
					textViewESSValue.setTextSize(25);
					textViewSHSDescription.setTextSize(25);
					textViewSHSValue.setTextSize(25);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativeLaoutForCyanBackground.getLayoutParams();
					// setMargins works in raw pixels, so the -55 top margin pulls the cyan panel
					// up by 55 pixels whatever the density, not by 55 dp.
					params.setMargins(0, -55, 0, 0);
					relativeLaoutForCyanBackground.setLayoutParams(params);
				}
				else if(deviceType==tablet) {
					rLayoutMainBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_big));
					imageViewHeader.setImageDrawable(getResources().getDrawable(R.drawable.header_big_new));
					imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
					relativeLaoutForCyanBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cyan_background_big));
					stepFirstTextImage.setImageDrawable(getResources().getDrawable(R.drawable.benchmarks_text_image_tab));
					textViewESSDescription.setTextSize(25);
					textViewESSValue.setTextSize(25);
					textViewSHSDescription.setTextSize(25);
					textViewSHSValue.setTextSize(25);
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativeLaoutForCyanBackground.getLayoutParams();
					params.setMargins(0, -55, 0, 0);
					relativeLaoutForCyanBackground.setLayoutParams(params);

					// Extra-large screens also push the home icon 10 pixels in from the top and
					// right edges.
					RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)imageViewHomeIcon.getLayoutParams();
					params1.setMargins(0, 10, 10, 0);
					imageViewHomeIcon.setLayoutParams(params1);
				}

		    	context = this;
		    	// createFromAsset throws at runtime if either font file is absent from the assets
		    	// folder.
		    	faceForText = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTStd-BdCn.otf");
		    	faceForOthers = Typeface.createFromAsset(getAssets(),"fonts/HoboStd.otf");

		    	// These placeholders stay on screen when there is no benchmark data: empty
		    	// descriptions and bare "ESS: " and "SHS: " labels.
		    	textViewESSDescription.setText("");
		    	textViewESSDescription.setTypeface(faceForText);

		    	textViewESSValue.setText("ESS: ");
		    	textViewESSValue.setTypeface(faceForText);

		    	textViewSHSDescription.setText("");
		    	textViewSHSDescription.setTypeface(faceForText);

		    	textViewSHSValue.setText("SHS: ");
		    	textViewSHSValue.setTypeface(faceForText);

		    	// Show the first benchmark entry, if there is one
		    	if(HomeScreen.vectorBenchmakrData != null && HomeScreen.vectorBenchmakrData.size() > 0) {
		    		// Only the first entry is shown; any further entries in the vector are ignored
		    		// here.
		    		BenchmarkDataMember objectBenchmarkData = HomeScreen.vectorBenchmakrData.get(0);
		    		String shsValue = objectBenchmarkData.shsValue;
		    		String shsDescription = objectBenchmarkData.shsDescription;
		    		String essValue = objectBenchmarkData.essValue;
		    		String essDescription = objectBenchmarkData.essDescription;

		    		// Float.valueOf throws on a null or non-numeric string. The "##.###" pattern
		    		// keeps at most three fraction digits and drops trailing zeros, so "7.50"
		    		// shows as "SHS: 7.5" and "3.14159" as "SHS: 3.142".
		    		textViewSHSValue.setText("SHS: "+new DecimalFormat("##.###").format(Float.valueOf(shsValue)));
		    		textViewSHSDescription.setText(shsDescription);
		    		textViewESSValue.setText("ESS: "+new DecimalFormat("##.###").format(Float.valueOf(essValue)));
		    		textViewESSDescription.setText(essDescription);
		    	}

		    	imageViewHomeIcon.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The flag is set before finishing, so HomeScreen can see it on return.
						// The swipe exit does not set it, which is the one difference between the
						// two ways out.
						HomeScreen.isHomeCalled = true;
						finishMyActivity();
					}
				});

		    	// Set GestureDetector
				gestureDetector = new GestureDetector(new MyGestureDetector());
				View mainview = findViewById(R.id.lLayoutBenchmarkDescription);
				// The listener returns the detector's result, so the view keeps getting a
				// gesture's later events only if the detector reports the down event as handled.
				mainview.setOnTouchListener(new OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
					}
				});
			 }

		// Finishing my activity
		private void finishMyActivity() {
			finish();
			// This must run right after finish() for the slide-in-left / slide-out-right animation
			// to replace the default transition.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
		
		// Class for gesture detection
		class MyGestureDetector extends SimpleOnGestureListener{
			@Override
		    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				try {
					// A fling that drifts too far vertically is treated as not horizontal and is
					// ignored.
					if(Math.abs(e1.getY()-e2.getY())> IntroductionFirstStep.SWIPE_MAX_OFF_PATH) {
						return false;
					}
		            // Right to left swipe: no action
		            if(e1.getX() - e2.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
		            }  
		            // Left to right swipe
		            else if (e2.getX() - e1.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX) > IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY) {
		            	// A fling counts when the finger moves right by more than
		            	// SWIPE_MIN_DISTANCE, e.g. from x 100 to x 400, and its horizontal speed
		            	// exceeds the threshold.
		            	finishMyActivity();
		            }    
		        } 
		        catch (Exception e) {
		            // Any exception from the comparisons is only printed, and the fling is then
		            // reported as unhandled.
		            e.printStackTrace();
		        }
		        return false;
		    }

		    @Override
		    public boolean onDown(MotionEvent e) {
		         // Returning true claims the down event, which keeps move and up events flowing to
		         // the detector so that onFling can fire; returning false would stop it.
		         return true;
		    }
		}
	}
