/*
 * Shows an introduction screen that displays step "3" with a single text row, and prefetches the
 * second-level questions before the user moves on. onCreate builds the layout for the detected
 * screen size and starts a request through BestSleepApiWrap, with this activity as the callback.
 * onResponse parses the XML with the inner SAX handler, which writes questions and options through
 * IntroductionFirstStep.dbHelper. It then saves any missing question icons to
 * IntroductionFirstStep.bestSleepDirectory. The flags nextActivityCalled, isAutoThreadStart and
 * isReadyToShowNextScreen let the silent prefetch and a later forward request from the user meet,
 * so SecondStepQuestionActivity opens only once the data is stored.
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
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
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
 * Receives the web-service reply through BestSleepApiResponse.onResponse, which the request in
 * downloadDataForNextActivity passes this instance to.
 */
public class IntroductionSecondStep extends Activity implements BestSleepApiResponse
{
	private Context context;
	private ListView listViewIntroText;
	private MyListAdapter adapter;
	private Typeface faceForText;
	private Typeface faceForOthers;
	private TextView stepPreviousNumberTextView;
	private TextView stepNumberTextView;
	/**
	 * Set in onCreate to one of the three strings below; later code compares with == and works
	 * because it is assigned from those same fields.
	 */
	private String deviceType="";
	private String midTablet = "midTablet";
	private String tablet = "tablet";
	private String phone = "phone";
	private final float LOW_LEVEL = 0.75f;
	private final float MEDIUM_LEVEL = 1.0f;
	private final float HIGH_LEVEL = 1.5f; 
	private ImageView imageViewHorizontalText;
	private ImageView imageViewHomeIcon;
	private RelativeLayout rLayoutNextArrow;
	private RelativeLayout rLayoutBackArrow;
	private TextView stepFirstIntroductionText;
	private TextView stepNextTextView;
	private ImageView backArrowImage;
	private ImageView nextArrowImage;
	private RelativeLayout relativeLaoutForCyanBackground;
	private SAXParser saxParser;
	private SAXParserFactory factory;
	private String deviceId = "";
	private String age = "";
	private String sex = "";
	private ProgressDialog pd = null;
	private GestureDetector gestureDetector;
	private String updatedId = "";
	/**
	 * Font size for the list row: 22 on phones, raised to 25 for large and extra-large screens in
	 * onCreate.
	 */
	int textSize = 22;
	private CheckNetworkConnection objCheckConnection = null;
	private boolean isNetAvailable = false;
	/**
	 * True while the current request was started automatically from onCreate; a forward tap or
	 * arrow clears it so the reply opens the next screen directly.
	 */
	private boolean isAutoThreadStart = false;
	/**
	 * Set by onResponse once data and icons are stored; a later forward request then opens the
	 * next screen without a new download.
	 */
	private boolean isReadyToShowNextScreen = false;
	/**
	 * True from the moment a request is sent until the next screen opens or the request fails; it
	 * keeps a second request from being sent while one is pending.
	 */
	private boolean nextActivityCalled = false;
	/**
	 * Used only as a liveness flag: non-null while the screen is active, and set to null by
	 * finishMyActivity so a late reply or parse writes nothing.
	 */
	private IntroductionSecondStep objIntroductionSecond = null;
	/**
	 * Read after each icon download to size the byte buffer; -1 makes the code use a fixed
	 * 200000-byte buffer instead.
	 */
	public static long length;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Keeps the display on while the download and parse may run.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// Pick the device type from the screen size
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			deviceType = midTablet;
			textSize = 25;
		}
		else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			deviceType = tablet;
			textSize = 25;
		}
		else
		{
			deviceType = phone;
		}
		
		float density = getApplicationContext().getResources().getDisplayMetrics().density;
		
		// A phone with density exactly 1.0 gets the mid-resolution layout; any other density, for
		// example 1.5 or 2.0, gets the high-resolution one.
		if (deviceType == phone)
		{
			if (density == MEDIUM_LEVEL)
			{
				// For medium resolution
				setContentView(R.layout.activity_introduction_first_step_phone_mid_reso);
			}
			else
			{
				setContentView(R.layout.activity_introduction_first_step_phone_hi_reso);
			}

			imageViewHorizontalText = (ImageView) findViewById(R.id.stepFirstTextImage);
			imageViewHorizontalText.setImageResource(R.drawable.step_second_text_hi);
			backArrowImage = (ImageView) findViewById(R.id.backArrowImage);
			backArrowImage.setImageResource(R.drawable.back_enabled_arrow);
		}
		else if (deviceType == midTablet)
		{
			setContentView(R.layout.activity_introduction_first_step_tab);
			imageViewHorizontalText = (ImageView) findViewById(R.id.stepFirstTextImage);
			imageViewHorizontalText.setImageBitmap(null);
			imageViewHorizontalText.setImageResource(R.drawable.step_second_text_tab);
			backArrowImage = (ImageView) findViewById(R.id.backArrowImage);
			backArrowImage.setImageResource(R.drawable.back_enabled_arrow_big);
		}
		else if (deviceType == tablet)
		{
			setContentView(R.layout.activity_introduction_first_step_tab);
			imageViewHorizontalText = (ImageView) findViewById(R.id.stepFirstTextImage);
			imageViewHorizontalText.setImageBitmap(null);
			imageViewHorizontalText.setImageResource(R.drawable.step_second_text_tab);
			backArrowImage = (ImageView) findViewById(R.id.backArrowImage);
			backArrowImage.setImageResource(R.drawable.back_enabled_arrow_big);
		}
		
		imageViewHomeIcon = (ImageView) findViewById(R.id.homeImage);
		relativeLaoutForCyanBackground = (RelativeLayout) findViewById(R.id.relativeLaoutForCyanBackground);
		
		// Only extra-large screens get the big home icon and background, plus a 10 px top and
		// right margin on the home icon.
		if(deviceType.equalsIgnoreCase(tablet))
		{
			imageViewHomeIcon.setImageDrawable(getResources().getDrawable(R.drawable.home_tablet));
			relativeLaoutForCyanBackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.cyan_background_big));
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageViewHomeIcon.getLayoutParams(); 
			layoutParams.setMargins(0, 10, 10, 0); 
			imageViewHomeIcon.setLayoutParams(layoutParams);
		}
		
		updatedId = "";
		context = this;
		listViewIntroText = (ListView) findViewById(R.id.listViewIntroText);
		listViewIntroText.setDividerHeight(0);
		adapter = new MyListAdapter(context);
		listViewIntroText.setAdapter(adapter);
		
		
		factory = SAXParserFactory.newInstance();
		// Namespace awareness makes the parser fill localName, which the handler compares against
		// tag names; without it localName can be empty.
		factory.setNamespaceAware(true);
		try 
		{
			// If creation fails, saxParser stays null and onResponse skips parsing of any reply.
			saxParser = factory.newSAXParser();
		}
		catch (ParserConfigurationException e) 
		{
			e.printStackTrace();
		}
		catch (SAXException e) 
		{
			e.printStackTrace();
		}
		
		pd = new ProgressDialog(context);
		pd.setTitle(context.getResources().getString(R.string.app_name));
		pd.setMessage("Please wait, downloading data...");
		pd.setCanceledOnTouchOutside(false);
		// The dialog cannot be dismissed by the user, so it stays up until onResponse, onStop or
		// an error closes it.
		pd.setCancelable(false);
		
		// Create Typeface for different text style
		faceForText = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTStd-BdCn.otf");
		faceForOthers = Typeface.createFromAsset(getAssets(), "fonts/HoboStd.otf");

		stepFirstIntroductionText = (TextView) findViewById(R.id.stepFirstIntroductionText);
		stepFirstIntroductionText.setText(HomeScreen.secondTextForIntroduction);
		adapter.notifyDataSetChanged();
		stepFirstIntroductionText.setTypeface(faceForText);

		stepNumberTextView = (TextView) findViewById(R.id.stepNumberTextView);
		stepNumberTextView.setTypeface(faceForOthers);
		stepNumberTextView.setText("3");
		
		stepNextTextView = (TextView) findViewById(R.id.stepNextTextView);
		stepNextTextView.setTypeface(faceForOthers);
		
		stepPreviousNumberTextView = (TextView) findViewById(R.id.stepPreviousNumberTextView);
		stepPreviousNumberTextView.setTypeface(faceForOthers);
		stepPreviousNumberTextView.setText("2");
		stepPreviousNumberTextView.setVisibility(View.VISIBLE);
		
		rLayoutNextArrow = (RelativeLayout) findViewById(R.id.rLayoutNextArrow);
		rLayoutNextArrow.setTag("nextActivity");
		// Both arrows share one listener, which tells them apart by the tags set here.
		rLayoutNextArrow.setOnClickListener(myControlClickListener);

		rLayoutBackArrow = (RelativeLayout) findViewById(R.id.rLayoutBackArrow);
		rLayoutBackArrow.setTag("backActivity");
		rLayoutBackArrow.setOnClickListener(myControlClickListener);
		
		gestureDetector = new GestureDetector(new MyGestureDetector());
		View mainview = findViewById(R.id.listViewIntroText);
		// Only touches on the list reach the gesture detector, so swipes elsewhere on the screen
		// are ignored.
		mainview.setOnTouchListener(new OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				return gestureDetector.onTouchEvent(event);
			}
		});
		
		imageViewHomeIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Raising this shared flag makes each screen that checks it in onResume finish in
				// turn, unwinding back to the home screen.
				HomeScreen.isHomeCalled = true;
				finishMyActivity();
			}
		});
		
		isAutoThreadStart = true;
		isReadyToShowNextScreen = false;
		// A new instance is created only so the field is non-null; it is never shown, and the
		// reply handling only checks it against null.
		objIntroductionSecond = new IntroductionSecondStep();
		nextActivityCalled = false;
		// Starts the silent prefetch; isAutoThreadStart is true here, so no progress dialog is
		// shown for this request.
		downloadDataForNextActivity();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		
		// Finishes this screen when it comes back into view while a home request is still in
		// effect.
		if(HomeScreen.isHomeCalled)
		{
			finishMyActivity();
		}
	}
	
	/**
	 * Acts as a small state machine with three cases. With no request pending, it checks the
	 * network and sends one, showing the dialog only for a user-started request. With a request
	 * pending but no data yet, it just shows the dialog and waits for onResponse. With data ready,
	 * it opens SecondStepQuestionActivity and resets all three flags. For example, a prefetch is
	 * still running when the user taps next: the listener clears isAutoThreadStart, this call
	 * shows the dialog, and onResponse then sees isAutoThreadStart false and opens the next screen
	 * itself.
	 */
	private void downloadDataForNextActivity()
	{
		if(!nextActivityCalled)
		{
			objCheckConnection = new CheckNetworkConnection();
			isNetAvailable = objCheckConnection.isNetworkFound(context);
			
			if(isNetAvailable)
			{
				if(!isAutoThreadStart)
					pd.show();
				
				nextActivityCalled = true;
				
				// deviceId, age and sex are still empty strings here, as nothing in this class
				// assigns them.
				BestSleepApiWrap.getTraksorApiWrapObj().getSecondLevelData(deviceId, age, sex, this);
			}
			else
			{
				// Without a network no request is sent, so the next forward request tries again.
				isAutoThreadStart = false;
				Toast.makeText(context, getResources().getString(R.string.missing_wifi_network), Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			// Reached only while a request is pending or its data is ready.
			if(!isReadyToShowNextScreen)
			{
				// Show PD dialog
				if(pd != null)
				{
					if(!pd.isShowing())
					{
						pd.show();
					}
				}
			}
			else
			{
				Intent intent = new Intent(this, SecondStepQuestionActivity.class);
				startActivity(intent);
				
				isAutoThreadStart = false;
				isReadyToShowNextScreen = false;
				nextActivityCalled = false;
			}
		}
	}
	
	@Override
	public void onResponse(String response) 
	{
		// A null value means the screen has been finished, and the reply is then dropped.
		if (objIntroductionSecond != null) 
		{
			// A reply counts as an error if it is null, empty, or contains the word "Error"
			// anywhere.
			if (response != null && !response.startsWith("Error")
					&& response.length() > 0 && !response.contains("Error")) 
			{
				if (saxParser != null) 
				{
					try 
					{
						// Cleared before parsing so it lists only the question ids in this reply;
						// insertQuestionList appends to it during the parse.
						updatedId = "";
						saxParser.parse(new InputSource(new StringReader(
								response)),
								new XMLParserHandlerForSecondLevelQuestion());

						if (objIntroductionSecond != null) 
						{
							// Passes the comma-separated ids from this reply, for example "4,7,9",
							// and is skipped when the reply held no question.
							if(updatedId.trim().length() > 0)
							IntroductionFirstStep.dbHelper.deleteAllOldSecondLevelQuestionWhichDisableFromServer(updatedId);
							
							// Download all icon image to system (SD card or memory)
							Cursor cursor = IntroductionFirstStep.dbHelper.getSecondLevelQuestionIconUrl();
							if(cursor != null && cursor.getCount() > 0)
							{
								int itemCount = cursor.getCount();
								
								for(int i = 0; i<itemCount; i++)
								{
									cursor.moveToPosition(i);
									
									// Column 0 of each row holds an icon URL; rows with a null or
									// blank URL are skipped.
									String url = cursor.getString(0);
									if (url != null && url.trim().length() > 0)
									{
										String[] strURLPaths = url.split("/");
										// The file name is the last path segment of the URL, for
										// example "a/b/moon.png" gives "moon.png".
										String iconName = strURLPaths[strURLPaths.length - 1];
										System.out.println("Icon name is = "+iconName);
										
										// First check the local directory for photo existence. If photo by requested name is exists then no need to download it again.
										File fileIcon = new File(IntroductionFirstStep.bestSleepDirectory + "/" + iconName);

										// An icon already on disk under the same name is not
										// downloaded again.
										if (!fileIcon.exists()) 
										{
											InputStream myimageStream = BaseUtil.downloadImage(url,"second");
											if (myimageStream != null)
											{
												byte[] arrData = null;
												
												// The buffer is sized from length when it is known,
												// so readFully reads exactly that many bytes.
												if (length != -1)
												{
													arrData = new byte[(int) length];
													DataInputStream dis = new DataInputStream(myimageStream);
													
													try
													{
														try
														{
															dis.readFully(arrData);
														}
														finally
														{
															dis.close();
														}
													}
													catch (IOException e)
													{
														e.printStackTrace();
													}
												}
												else
												{
													arrData = new byte[200000];
													DataInputStream dis = new DataInputStream(myimageStream);
													
													try
													{
														try
														{
															dis.readFully(arrData);
														}
														finally
														{
															dis.close();
														}
													}
													catch (IOException e) 
													{
														e.printStackTrace();
													}
												}
												
												// Decoding the bytes first means only data that
												// forms a valid image is written out; a null bitmap
												// writes nothing.
												Bitmap bitmap = BitmapFactory.decodeByteArray(arrData, 0, arrData.length);
												
												if (bitmap != null)
												{
													File file = new File(IntroductionFirstStep.bestSleepDirectory.getPath(), iconName);
													OutputStream fOut;
													
													try 
													{
														fOut = new FileOutputStream(file);
														// Re-encodes the icon as PNG under its original
														// name, then recycles the bitmap, which cannot be
														// used after this.
														bitmap.compress(Bitmap.CompressFormat.PNG,85, fOut);
														bitmap.recycle();
														fOut.close();
													} 
													catch (IOException e) 
													{
														e.printStackTrace();
													}
												}
											}
											else 
											{
												Log.e("Unable to download photo", "Input stream is null");
											}
										}
									}
								}
							}
							cursor.close();
							System.out.println("Total vector lenght is = "+IntroductionFirstStep.vectorSecondLevelQuestion.size());
							
							// Marks the data as stored so a later forward request opens the next
							// screen at once.
							isReadyToShowNextScreen = true;
							
							// For a user-started request the next screen opens here; for the
							// silent prefetch it waits for a forward swipe or the next arrow.
							if(!isAutoThreadStart)
							{
								Intent intent = new Intent(this, SecondStepQuestionActivity.class);
								startActivity(intent);
								
								isAutoThreadStart = false;
								isReadyToShowNextScreen = false;
								nextActivityCalled = false;
							}
						}
					}
					catch (SAXException e) 
					{
						// A parse or read failure resets all flags, so the next forward request
						// sends a fresh request.
						isAutoThreadStart = false;
						isReadyToShowNextScreen = false;
						nextActivityCalled = false;
						e.printStackTrace();
						
						if(pd != null)
							pd.dismiss();
					} 
					catch (IOException e) 
					{
						isAutoThreadStart = false;
						isReadyToShowNextScreen = false;
						nextActivityCalled = false;
						e.printStackTrace();
						if(pd != null)
							pd.dismiss();
					}
				}
			}
			else
			{
				if(pd != null)
					pd.dismiss();
				
				isAutoThreadStart = false;
				isReadyToShowNextScreen = false;
				nextActivityCalled = false;

				// Strips the "Error:" marker before showing the text, for example "Error: timeout"
				// becomes "timeout"; a null reply shows an empty toast.
				String strError = response == null ? "" : response.replace("Error:", "");
				Toast.makeText(context, strError.trim(), Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Updates the second level option if it already exists, otherwise inserts it.
	 */
	private void insertUpdateOptionList(int questionId, int optionId, String optionDesc, int score, int field1, String field2) 
	{
		// Existence is checked by option id alone, with -1 for the question; options are stored
		// with question id -1, so an option id is treated as unique across all questions.
		boolean isRecordsAlreadyExist = IntroductionFirstStep.dbHelper.checkOptionExistForSecondLevel(-1, optionId);
		
		if(isRecordsAlreadyExist)
		{
			// Updates an existing row with the new description and score; otherwise a new row is
			// inserted.
			boolean isRecordUpdated = IntroductionFirstStep.dbHelper.updateSecondLevelOption(questionId, optionId, optionDesc, score, field1, field2);
			System.out.println("Records updated valuei for option list is "+isRecordUpdated);
		}
		else
		{
			long id = IntroductionFirstStep.dbHelper.insertSecondLevelOption(questionId, optionId, optionDesc, score, field1, field2);
			System.out.println("New inserted option records id is = "+id);
		}
	}

	
	
	/**
	 * Updates or inserts the second level question and adds its id to the list of updated ids.
	 */
	private void insertQuestionList(int questionId, String question, String questionDesc, String iconPath, int sequenceId, int selectedOptionId, int previewSelectedId, String field2) 
	{
		boolean isRecordsAlreadyExist = IntroductionFirstStep.dbHelper.checkQuestionExistForSecondLevel(questionId);
		
		if(isRecordsAlreadyExist)
		{
			// The update call is not passed selectedOptionId, which only the insert below
			// receives.
			boolean isRecordUpdated = IntroductionFirstStep.dbHelper.updateSecondLevelQuestion(questionId, question, questionDesc, iconPath, sequenceId, previewSelectedId, field2);
			System.out.println("Records updated value for question is "+isRecordUpdated);
		}
		else
		{
			long recordID = IntroductionFirstStep.dbHelper.insertSecondLevelQuestion(questionId, question, questionDesc, iconPath, sequenceId, selectedOptionId, previewSelectedId, field2);
			System.out.println("New inserted records id is = "+recordID);
		}
		
		// Builds the comma-separated id list without a leading comma, for example "" then "4" then
		// "4,7".
		if(updatedId.trim().length() == 0)
			updatedId = questionId+"";
		else
			updatedId = updatedId+","+questionId;
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		System.out.println("On stop called when going to another activity");
		
		// Closes the dialog whenever this screen leaves view, for example when the next screen
		// opens.
		if(pd != null)
			pd.dismiss();
	}
	
	
	private void finishMyActivity()
	{
		isAutoThreadStart = false;
		isReadyToShowNextScreen = false;
		// Clearing this stops onResponse and the parser from writing data or opening screens after
		// the finish.
		objIntroductionSecond = null;
		
		finish();
		// Slides in from the left, the reverse of the forward transition, so going back looks like
		// a backward move.
		overridePendingTransition (R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	class MyGestureDetector extends SimpleOnGestureListener
	{
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
		{
			// A fling that drifts too far vertically is ignored, so scrolling the list is not
			// taken as a swipe.
			if(Math.abs(e1.getY() - e2.getY()) > IntroductionFirstStep.SWIPE_MAX_OFF_PATH)
				return false;
			
			// Right-to-left (start X minus end X above the minimum distance, fast enough) moves
			// forward; left-to-right finishes the screen.
			if(e1.getX() - e2.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX)> IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY)
			{
				downloadDataForNextActivity();
				overridePendingTransition (R.anim.slide_in_right, R.anim.slide_out_left);
			}
			else if(e2.getX() - e1.getX() > IntroductionFirstStep.SWIPE_MIN_DISTANCE && Math.abs(velocityX)> IntroductionFirstStep.SWIPE_THRESHOLD_VELOCITY)
			{
				finishMyActivity();
			}
			
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) 
		{
			// Returning true on the first touch is required for the detector to go on and report
			// the fling.
			return true;			
		}
	}

	public class ViewHolder
	{
			TextView textViewIntroDuctionText;
			ImageView imageViewBottomLine;
	}
	
	/**
	 * Shows exactly one row, the introduction text from HomeScreen.secondTextForIntroduction;
	 * getItem and getItemId are not used for anything.
	 */
	public class MyListAdapter extends BaseAdapter
	{
		final LayoutInflater inflater;
		ViewHolder holder;
		boolean isLastItem = false; 
		
		public MyListAdapter(Context context) 
		{
			inflater =  LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() 
		{			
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
		public View getView(final int position, View convertView, ViewGroup parent) 
		{
			// A fresh holder is made on each call; for a recycled view it is replaced by the one
			// stored in the view's tag.
			holder = new ViewHolder();
    		
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.listitems, null);
				
				holder.textViewIntroDuctionText = (TextView) convertView.findViewById(R.id.textViewHistoryDateTime);
				holder.textViewIntroDuctionText.setTextSize(textSize);
				holder.textViewIntroDuctionText.setTypeface(faceForText);
				
				holder.imageViewBottomLine = (ImageView)convertView.findViewById(R.id.imageViewBottomLine);
				holder.imageViewBottomLine.setVisibility(View.GONE);
				// Adds 1.5 px of extra line spacing with a multiplier of 1.0.
				holder.textViewIntroDuctionText.setLineSpacing(HIGH_LEVEL, MEDIUM_LEVEL);
				
				RelativeLayout.LayoutParams params =	(RelativeLayout.LayoutParams)holder.textViewIntroDuctionText.getLayoutParams();
				
				if(deviceType.equalsIgnoreCase(phone))
				{
					// Margins are in pixels: 5 on each side for phones and 20 for both tablet
					// sizes.
					params.setMargins(5, 0, 5, 0);
				}
				else if(deviceType.equalsIgnoreCase(midTablet))
				{
					params.setMargins(20, 0, 20, 0);
				}
				else if(deviceType.equalsIgnoreCase(tablet))
				{
					params.setMargins(20, 0, 20, 0);
				}
				
				holder.textViewIntroDuctionText.setLayoutParams(params);
				holder.textViewIntroDuctionText.setGravity(Gravity.CENTER_HORIZONTAL);
				convertView.setTag(holder);
			}
			else
				holder = (ViewHolder)convertView.getTag();
			
			
			// The text is set on every call, so a recycled row also shows the current text.
			holder.textViewIntroDuctionText.setText(HomeScreen.secondTextForIntroduction);
			return convertView;
		}
	}

	private OnClickListener myControlClickListener = new OnClickListener() 
	{
		@Override
		public void onClick(View v) 
		{
			// Routes by the string tag set in onCreate; a view without a tag would throw here.
			if (v.getTag().toString().equalsIgnoreCase("nextActivity")) 
			{
				// Clearing the flag marks this as a user request, so the dialog shows and the
				// reply opens the next screen.
				isAutoThreadStart = false;
				downloadDataForNextActivity();
			}
			else if(v.getTag().toString().equalsIgnoreCase("backActivity"))
			{
				finishMyActivity();
			}
		}
	};
	
	
	/**
	 * Builds question and option objects from SAX events and writes each to the database as its
	 * closing tag arrives. The tag names for the question fields come from string resources, while
	 * Option1 to Option4 are matched literally. It keeps the current element name in
	 * currentTagName, so characters knows which field the text belongs to.
	 */
	public class XMLParserHandlerForSecondLevelQuestion extends DefaultHandler
	{
		private String currentTagName = "";
		private FirstLevelMemberClass objectSecondLevel;
		private FirstLevelMemberClass.Options objectSecondLevelOptionList;
		private boolean optionOneTag = false;
		private boolean optionTwoTag = false;
		private boolean optionThreeTag = false;
		private boolean optionFourthTag = false;
		
		XMLParserHandlerForSecondLevelQuestion()
		{
			super();
			// Each new handler replaces both shared vectors with empty ones, so their contents
			// from an earlier parse are dropped.
			IntroductionFirstStep.vectorSecondLevelQuestion = new Vector<FirstLevelMemberClass>();

			IntroductionFirstStep.vectorSecondLevelOption = new Vector<FirstLevelMemberClass.Options>();
		}
		
		@Override
		public void startDocument() throws SAXException 
		{
			super.startDocument();
		}
		
		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}
		
		@Override
		public void startElement(String uri, String localName, String qName,	Attributes attributes) throws SAXException 
		{	
			super.startElement(uri, localName, qName, attributes);
			currentTagName = localName;
				
			if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionId)))
			{
				// A question id tag starts a new question object, so it must come before the other
				// question fields.
				objectSecondLevel = new FirstLevelMemberClass();
			}
			
			if(currentTagName.equalsIgnoreCase("Option1"))
			{
				// Option tags create options from the current question, so a question id tag must
				// come before any option.
				objectSecondLevelOptionList = objectSecondLevel.new Options();
				optionOneTag = true;
				optionTwoTag = false;
				optionThreeTag = false;
				optionFourthTag = false;
			}
			else if(currentTagName.equalsIgnoreCase("Option2"))
			{
				optionOneTag = false;
				optionTwoTag = true;
				optionThreeTag = false;
				optionFourthTag = false;
				objectSecondLevelOptionList = objectSecondLevel.new Options();
			}
			else if(currentTagName.equalsIgnoreCase("Option3"))
			{
				optionOneTag = false;
				optionTwoTag = false;
				optionThreeTag = true;
				optionFourthTag = false;
				objectSecondLevelOptionList = objectSecondLevel.new Options();
			}
			else if(currentTagName.equalsIgnoreCase("Option4"))
			{
				optionOneTag = false;
				optionTwoTag = false;
				optionThreeTag = false;
				optionFourthTag = true;
				objectSecondLevelOptionList = objectSecondLevel.new Options();
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException 
		{
			super.endElement(uri, localName, qName);
			if(objIntroductionSecond != null)
			{
				// The question row is written when the icon element closes, so icon must come
				// after the other question fields.
				if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.icon)))
				{
					// Options are not linked to this question here; selected and preview ids are
					// written as -1.
					insertQuestionList(objectSecondLevel.question_id, objectSecondLevel.question, objectSecondLevel.question_description, objectSecondLevel.icon, objectSecondLevel.sequence, -1, -1, "");
				}
				
				// Each of Option1 to Option4 writes the option collected since its start tag when
				// that tag closes.
				if(localName.equalsIgnoreCase("Option1"))
				{
					insertUpdateOptionList(-1, objectSecondLevelOptionList.option_id, objectSecondLevelOptionList.option_description, objectSecondLevelOptionList.score,-1,"");
				}
				if(localName.equalsIgnoreCase("Option2"))
				{
					insertUpdateOptionList(-1, objectSecondLevelOptionList.option_id, objectSecondLevelOptionList.option_description, objectSecondLevelOptionList.score,-1,"");
				}
				if(localName.equalsIgnoreCase("Option3"))
				{
					insertUpdateOptionList(-1, objectSecondLevelOptionList.option_id, objectSecondLevelOptionList.option_description, objectSecondLevelOptionList.score,-1,"");
				}
				if(localName.equalsIgnoreCase("Option4"))
				{
					insertUpdateOptionList(-1, objectSecondLevelOptionList.option_id, objectSecondLevelOptionList.option_description, objectSecondLevelOptionList.score,-1,"");
				}	
			}	
			else
			{
				// When the screen has been finished, nothing is written for the remaining
				// elements.
				endDocument();
			}
			// Text after an end tag, such as white space between elements, belongs to no field
			currentTagName = "";
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException 
		{
			// SAX may deliver one element's text in several chunks; text fields are appended chunk
			// by chunk, while number fields are parsed from each chunk on its own.
			String value = new String(ch, start, length);
			System.out.println(value);
			
			if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.question)))
			{
				objectSecondLevel.question = objectSecondLevel.question + value;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionDescription)))
			{
				objectSecondLevel.question_description = objectSecondLevel.question_description + value;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.questionId)))
			{
				// The text must be a whole integer; anything else throws NumberFormatException out
				// of the parse.
				objectSecondLevel.question_id = Integer.parseInt(value);
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.sequence)))
			{
				objectSecondLevel.sequence = Integer.parseInt(value);
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.icon)))
			{
				objectSecondLevel.icon = objectSecondLevel.icon + value;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.optionId)))
			{
				// An option id starts a fresh option object, so inside each option the id must
				// come before the description and score, or those are lost.
				objectSecondLevelOptionList = objectSecondLevel.new Options();
				objectSecondLevelOptionList.option_id = Integer.parseInt(value);
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.optionDescription)))
			{
				objectSecondLevelOptionList.option_description = objectSecondLevelOptionList.option_description+value;
			}
			else if(currentTagName.equalsIgnoreCase(getResources().getString(R.string.score)))
			{
				objectSecondLevelOptionList.score = Integer.parseInt(value);
			}
			
			super.characters(ch, start, length);
		}
	}
}
