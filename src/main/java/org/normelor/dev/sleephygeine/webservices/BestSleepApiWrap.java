/*
 * Sends form POST requests to a web API on an AsyncTask and hands the text reply to the calling
 * screen through BestSleepApiResponse. Each public request method takes a lock on the single
 * shared instance and stores the caller as context and listener. It then picks one of the static
 * endpoint URLs and starts an AsyncQTvWrapApi task with a list of strings. The task copies the URL
 * and listener when it starts, and for SetUser and SetResult it copies list values into shared
 * fields. It then calls getDataFromServerDetail, which builds a "data" form field chosen by the
 * URL's ending and returns the reply body or an error text to onResponse.
 */
package org.normelor.dev.sleephygeine.webservices;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.normelor.dev.sleephygeine.HomeScreen;
import org.normelor.dev.sleephygeine.IntroductionFirstStep;
import org.normelor.dev.sleephygeine.IntroductionSecondStep;
import org.normelor.dev.sleephygeine.PastAnalysisScreen;
import org.normelor.dev.sleephygeine.SecondStepQuestionActivity;
import org.normelor.dev.sleephygeine.ThirdStepQuestionActivity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class BestSleepApiWrap {

	/**
	 * The only instance, created on first use by getTraksorApiWrapObj; every request method also
	 * locks on it.
	 */
	private static BestSleepApiWrap trasorPhpApi = null;
	/**
	 * Overwritten by each request method; the task copies it in onPreExecute, so later calls do
	 * not redirect a running request.
	 */
	BestSleepApiResponse responseBestSleepApi;
	String TAG = "BestSleepApiWrap";
	String ActiveToken = "";

	/**
	 * Read once when the class loads, and the endpoint strings below are concatenated at that
	 * moment, so assigning BASE_URL later leaves them on the old host.
	 */
	public static String BASE_URL = System.getProperty("api.baseUrl", "http://api-host.example/");

	// API methods:
	public static String SetUserURL = BASE_URL
			+ "api/index.php?method=SetUser";
	public static String getFirstStepDataUrl = BASE_URL
			+ "api/index.php?method=getFirstLevel";
	public static String getSecondStepDataUrl = BASE_URL
			+ "api/index.php?method=getSecondLevel";
	public static String getThirdStepDataUrl = BASE_URL
			+ "api/index.php?method=getThirdLevel";
	public static String getResultedDataUrl = BASE_URL
			+ "api/index.php?method=SetResult";

	private String callingUrl;
	private Context context;
	/**
	 * Posted by getDataFromServerDetail and written by doInBackground from the request list; they
	 * start empty, so a SetUser whose age is empty posts "10".
	 */
	private String shs = "";
	private String ess = "";
	private String deviceID = "";
	private String age = "";
	private String sex = "";

	private BestSleepApiWrap() {
		Log.i(TAG, "{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{{");
	}

	/**
	 * The constructor is private, so this is the only route to an instance, which is why the
	 * trasorPhpApi lock in the request methods is never null.
	 */
	public static final BestSleepApiWrap getTraksorApiWrapObj() {
		if (trasorPhpApi == null)
			trasorPhpApi = new BestSleepApiWrap();
		return trasorPhpApi;
	}

	public void SetUser(String deviceId, String age, String gender,
			IntroductionFirstStep caller) {

		// The lock spans the field writes and execute(); AsyncTask runs onPreExecute on the
		// calling thread before execute returns, so the task captures this call's URL and caller
		// before another request can replace them.
		synchronized (trasorPhpApi) {
			context = caller.getApplicationContext();
			responseBestSleepApi = caller;
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(age);
			passingParameters.add(gender);
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			// Must be set before execute, because onPreExecute copies callingUrl; in the other
			// order the task would post to the previous request's URL.
			callingUrl = SetUserURL;
			task.execute(passingParameters);
		}
	}
	
	public void SetUser(String deviceId, String age, String gender,
			PastAnalysisScreen caller) {

		synchronized (trasorPhpApi) {
			context = caller.getApplicationContext();
			responseBestSleepApi = caller;
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(age);
			passingParameters.add(gender);
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			callingUrl = SetUserURL;
			task.execute(passingParameters);
		}
	}
	public void SetUser(String deviceId, String age, String gender,
			HomeScreen caller) {

		synchronized (trasorPhpApi) {
			responseBestSleepApi = caller;
			context = caller.getApplicationContext();
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(age);
			passingParameters.add(gender);
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			callingUrl = SetUserURL;
			task.execute(passingParameters);
		}
	}

	public void getFirstLevelData(String deviceId, String age, String gender,
			IntroductionFirstStep caller) {

		synchronized (trasorPhpApi) {
			context = caller.getApplicationContext();
			responseBestSleepApi = caller;
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(age);
			passingParameters.add(gender);
			// doInBackground reads this list only for SetUser and SetResult URLs, and the
			// getFirstLevel body takes its deviceId from getDeviceId, so these values are not
			// posted.
			passingParameters.add("android");
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			callingUrl = getFirstStepDataUrl;
			task.execute(passingParameters);
		}
	}

	public void getSecondLevelData(String deviceId, String age, String gender,
			IntroductionSecondStep caller) {

		synchronized (trasorPhpApi) {
			context = caller.getApplicationContext();
			responseBestSleepApi = caller;
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(age);
			passingParameters.add(gender);
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			callingUrl = getSecondStepDataUrl;
			task.execute(passingParameters);
		}
	}

	public void getThirdLevelData(String deviceId, String age, String gender,
			SecondStepQuestionActivity caller) {

		synchronized (trasorPhpApi) {
			context = caller.getApplicationContext();
			responseBestSleepApi = caller;
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(age);
			passingParameters.add(gender);
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			callingUrl = getThirdStepDataUrl;
			task.execute(passingParameters);
		}
	}

	public void getResultedData(String deviceId, String SHS, String ESS,
			ThirdStepQuestionActivity caller) {

		synchronized (trasorPhpApi) {
			context = caller.getApplicationContext();
			responseBestSleepApi = caller;
			ArrayList<String> passingParameters = new ArrayList<String>();
			passingParameters.add(deviceId);
			passingParameters.add(SHS);
			passingParameters.add(ESS);
			AsyncQTvWrapApi task = new AsyncQTvWrapApi();
			callingUrl = getResultedDataUrl;
			task.execute(passingParameters);
		}
	}

	/**
	 * readLine drops line endings, so a body "a\nb" comes back as "ab"; on an IOException the text
	 * read so far is returned.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Runs on the task's background thread; the posted deviceId always comes from getDeviceId(),
	 * and a URL matching none of the suffixes is posted with no entity.
	 */
	public String getDataFromServerDetail(String callingUrl) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(callingUrl);
		String deviceId = getDeviceId();
		if (callingUrl.endsWith("SetUser")) {
			List<NameValuePair> loginPostData = new ArrayList<NameValuePair>(1);
			// Example: with age "" and sex "F", the field is
			// {"deviceId":"<id>","age":"10","sex":"F","os":"android"}.
			loginPostData
			.add(new BasicNameValuePair(
					"data",
					"{\"deviceId\":\""
							+ deviceId
							+ "\",\"age\":\"" + (age.length() > 0 ? age : "10")
							+ "\",\"sex\":\"" + (sex.length() > 0 ? sex : "M")
							+ "\",\"os\":\"android\"}"));
			httpPost.setEntity(new UrlEncodedFormEntity(loginPostData));
		} else if (callingUrl.endsWith("getFirstLevel")) {
			
			System.out.println("First step url is  ="+callingUrl);
			System.out.println("First step parameters is  data {\"deviceId\":\""
							+ deviceId
							+ "\",\"Level\":\"first\",\"os\":\"android\"}");
			Log.e("parameters is  ", "data {\"deviceId\":\""
					+ deviceId + "\",\"Level\":\"first\"}");
			List<NameValuePair> loginPostData = new ArrayList<NameValuePair>(1);
		loginPostData
		.add(new BasicNameValuePair(
				"data",
				"{\"deviceId\":\""
						+ deviceId
						+ "\",\"Level\":\"first\",\"os\":\"android\"}"));
		httpPost.setEntity(new UrlEncodedFormEntity(loginPostData));
			
			
		} else if (callingUrl.endsWith("getSecondLevel")) {
			List<NameValuePair> loginPostData = new ArrayList<NameValuePair>(1);
			loginPostData
			.add(new BasicNameValuePair(
					"data",
					"{\"deviceId\":\""
							+ deviceId
							+ "\",\"Level\":\"Second\",\"os\":\"android\"}"));
			httpPost.setEntity(new UrlEncodedFormEntity(loginPostData));
		} else if (callingUrl.endsWith("getThirdLevel")) {
			
			
			List<NameValuePair> loginPostData = new ArrayList<NameValuePair>(1);
			loginPostData
			.add(new BasicNameValuePair(
					"data",
					"{\"deviceId\":\""
							+ deviceId
							+ "\",\"SHS\":\"Third\",\"os\":\"android\"}"));
			httpPost.setEntity(new UrlEncodedFormEntity(loginPostData));
		} else if (callingUrl.endsWith("SetResult")) {
			List<NameValuePair> loginPostData = new ArrayList<NameValuePair>(1);
			loginPostData
			.add(new BasicNameValuePair(
					"data",
					"{\"deviceId\":\""
							+ deviceId
							+ "\",\"SHS\":\""
							+ shs
							+ "\",\"ESS\":\""
							+ ess
							+ "\",\"os\":\"android\"}"));
			httpPost.setEntity(new UrlEncodedFormEntity(loginPostData));
		}

		HttpResponse response = httpClient.execute(httpPost);
		Log.e("Response code is = ", response.getStatusLine().getStatusCode()
				+ "");
		String tempStr;
		// Any other status yields the literal "Error!!!" without reading the body; onPostExecute's
		// lowercase check does not match it, so the caller receives it unchanged.
		if (response.getStatusLine().getStatusCode() == 200) {
			InputStream is = response.getEntity().getContent();
			tempStr = convertStreamToString(is);
		}
		else{
			tempStr="Error!!!";
		}		
		return tempStr;
	}

	/**
	 * Needs context, which each request method sets before starting its task; the IMEI from
	 * TelephonyManager is preferred when it is non-blank.
	 */
	private String getDeviceId() {
		String myDevice, m_szDevIDShort, m_szImei;
		myDevice = Build.MODEL;
		TelephonyManager mTelephonyMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		m_szImei = mTelephonyMgr.getDeviceId();

		String deviceIdentifire = m_szImei;
		// Without an IMEI, build a pseudo id from the lengths of the build properties
		if (deviceIdentifire == null || deviceIdentifire.trim().length() == 0) {
			// The result is "56" followed by 13 digits, 15 characters in all; each digit is a
			// property's length mod 10, so a 7-character BOARD adds "7" and a 12-character
			// MANUFACTURER adds "2".
			m_szDevIDShort = "56" + Build.BOARD.length() % 10
					+ Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10
					+ Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10
					+ Build.HOST.length() % 10 + Build.ID.length() % 10
					+ Build.MANUFACTURER.length() % 10
					+ Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10
					+ Build.TAGS.length() % 10 + Build.TYPE.length() % 10
					+ Build.USER.length() % 10;
			deviceIdentifire = m_szDevIDShort;
		}
		System.out.println("Device id is = " + deviceIdentifire);
		return deviceIdentifire;

	}

	/**
	 * Takes one string list, reports no progress and yields the reply text; it is an inner class
	 * because it reads and writes the outer instance's fields.
	 */
	public class AsyncQTvWrapApi extends
	AsyncTask<ArrayList<String>, Void, String> {

		// The address and the screen of this request, taken when it starts, since the next call
		// changes the shared fields
		private String url;
		private BestSleepApiResponse listener;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs inside the request method's lock, on its thread, so these copies always match
			// the call that started this task.
			url = callingUrl;
			listener = responseBestSleepApi;
			System.out.println("In thre on PREeXECUTE OF aSYNCtASK'");
		}

		@Override
		protected String doInBackground(ArrayList<String>... passing) {
			String response;
			try {
				// For SetResult, index 0 goes to deviceID and indices 1 and 2 go to shs and ess;
				// for SetUser only indices 1 and 2 are read, as age and sex.
				if (url.endsWith("SetResult")) {
					deviceID = passing[0].get(0);
					shs = passing[0].get(1);
					ess = passing[0].get(2);
				} else if (url.endsWith("SetUser")) {
					age = passing[0].get(1);
					sex = passing[0].get(2);
				}
				response = getDataFromServerDetail(url);
			} catch (Exception e) {
				String error = e.getMessage();
				// When the exception message is exactly the host name, ignoring case, the text
				// names that server; any other or null message gets the generic text.
				if (error !=null && error.equalsIgnoreCase("api-host.example")){
					error = "Unable to connect with " + e.getMessage() + " server. Please check your network settings and try again.";
				}else{
					error = "Could not connect to server. Please check your network settings and try again.";
				}
				response = "Error: "+ error;
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			// contains is case-sensitive: a body with lowercase "error" anywhere is replaced,
			// while texts starting with "Error" pass through.
			if (result.contains("error")) {
				result = "Error: Unable to get data from server. Please try again...";
			}
			// Uses the listener captured in onPreExecute, so the reply reaches the screen that
			// issued this request even if a later call has changed responseBestSleepApi; AsyncTask
			// calls this on the main thread.
			listener.onResponse(result);
		}
	}

}
