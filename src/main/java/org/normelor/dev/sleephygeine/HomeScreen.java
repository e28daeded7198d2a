/*
 * Starts the app by sending each of the four home entries to its screen and, when a network is
 * connected, asking the API for the set-up data. That reply comes back through onResponse, which
 * parses it as XML into static fields that later screens read: the two introduction texts and a
 * single benchmark entry. isHomeCalled is shared by every screen above this one, and it is cleared
 * each time this screen resumes, so the unwinding stops once HomeScreen is back on top.
 */
package org.normelor.dev.sleephygeine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.io.StringReader;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;

import org.normelor.dev.sleephygeine.extra.BenchmarkDataMember;
import org.normelor.dev.sleephygeine.extra.CheckNetworkConnection;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiResponse;
import org.normelor.dev.sleephygeine.webservices.BestSleepApiWrap;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The app's start. It downloads the introduction texts and the benchmarks, and offers the
 * analysis, the benchmarks, the past analyses and the past recommendations.
 */
public class HomeScreen extends Activity implements BestSleepApiResponse {

	/**
	 * Stays empty until a reply is parsed. A parsed reply that lacks this element also sets it
	 * back to empty, because textOf returns an empty string for an absent element.
	 */
	public static String firstTextForIntroduction = "";
	public static String secondTextForIntroduction = "";
	/**
	 * Set by the home icons and the save on the results screen: every screen above this one
	 * finishes itself when it resumes while it is true.
	 */
	public static boolean isHomeCalled = false;
	/**
	 * Holds one entry after each successful parse, because onResponse clears it before adding.
	 * Index 0 is therefore always the benchmark from the latest parsed reply.
	 */
	public static Vector<BenchmarkDataMember> vectorBenchmakrData = new Vector<BenchmarkDataMember>();
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homescreen);
		context = this;

		findViewById(R.id.textViewStartAnalysis).setOnClickListener(myControlClickListener);
		findViewById(R.id.textViewBenchmark).setOnClickListener(myControlClickListener);
		findViewById(R.id.textViewPastAnalysis).setOnClickListener(myControlClickListener);
		findViewById(R.id.textViewPastRecommendation).setOnClickListener(myControlClickListener);

		// Without a connection no request is sent, so the texts and the benchmark keep whatever
		// they held before.
		if (new CheckNetworkConnection().isNetworkFound(context)) {
			// The reply arrives later through onResponse, with this activity passed as the
			// callback.
			BestSleepApiWrap.getTraksorApiWrapObj().SetUser("", "", "", this);
		} else {
			Toast.makeText(context, getResources().getString(R.string.missing_wifi_network), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The screens above have unwound to this one.
		isHomeCalled = false;
	}

	private OnClickListener myControlClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent;
			// Any view other than the first two entries falls through to the past-analysis screen.
			// The extra tells that screen which history to list: the past-recommendation entry
			// sends "recommendation" and the past-analysis entry sends "analysis".
			if (v.getId() == R.id.textViewStartAnalysis) {
				intent = new Intent(context, IntroductionFirstStep.class);
			} else if (v.getId() == R.id.textViewBenchmark) {
				intent = new Intent(context, Benchmark.class);
			} else {
				intent = new Intent(context, PastAnalysisScreen.class);
				intent.putExtra("type", v.getId() == R.id.textViewPastAnalysis ? "analysis" : "recommendation");
			}
			startActivity(intent);
		}
	};

	/**
	 * Reads the introduction texts and the benchmarks from the SetUser reply.
	 */
	@Override
	public void onResponse(String res) {
		// A null or empty reply, or one that contains the word Error anywhere, goes to the toast
		// branch instead of the parser.
		if (res != null && res.length() > 0 && !res.contains("Error")) {
			try {
				// A reply that is not well-formed XML throws here and is only logged. The texts
				// and benchmark from the previous reply then stay in place.
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(res)));
				firstTextForIntroduction = textOf(doc, "FirstStepText");
				secondTextForIntroduction = textOf(doc, "SecondStepText");
				BenchmarkDataMember objBenchmarkData = new BenchmarkDataMember();
				objBenchmarkData.shsValue = textOf(doc, "Shs_benchmark");
				objBenchmarkData.shsDescription = textOf(doc, "Shs_description");
				objBenchmarkData.essValue = textOf(doc, "Ess_benchmark");
				objBenchmarkData.essDescription = textOf(doc, "Ess_Description");
				// Clearing first keeps repeated replies from stacking more than one benchmark
				// entry.
				vectorBenchmakrData.clear();
				vectorBenchmakrData.add(objBenchmarkData);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// For a reply such as "Error: x" the prefix is removed and the trimmed toast shows
			// "x". A null reply shows an empty toast.
			String errorMessage = res != null ? res.replace("Error:", "") : "";
			Toast.makeText(context, errorMessage.trim(), Toast.LENGTH_LONG).show();
		}
	}

	private static String textOf(Document doc, String tagName) {
		NodeList nList = doc.getElementsByTagName(tagName);
		// Only the first element with that name is read. An absent element yields an empty string
		// rather than null, so every field filled above is non-null.
		return nList.getLength() > 0 ? nList.item(0).getTextContent() : "";
	}
}
