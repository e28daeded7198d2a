/*
 * End-to-end tests, each starting from HomeScreen with a new device id and walking the screens
 * through the base class's helpers against the local API server. They cover the set-up data, the
 * icon downloads and stored questions of each level, how answers and results are saved, the
 * history screens and the info pop-ups. They also cover how screens behave when a reply comes
 * late, fails or cannot be sent because there is no network. Several tests pick earlier screens by
 * their index in screens, which follows the order the helpers opened them: 0 is HomeScreen, 1 the
 * first introduction, 2 step 1's questions and 3 the second introduction.
 */
package org.normelor.dev.sleephygeine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.normelor.dev.sleephygeine.extra.BenchmarkDataMember;
import org.normelor.dev.sleephygeine.extra.SleepHygieneDatabase;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** One test a job, each from HomeScreen against the API stand-in. */
public class JobsTest extends AppTestBase {

	/**
	 * findViewById on a view returns that view itself when its own id matches, so passing the
	 * found view together with the same id reads the view's own text.
	 */
	static String text(Activity activity, int id) {
		return text(activity.findViewById(id), id);
	}

	static String text(View parent, int id) {
		// The cast fails with ClassCastException if the id does not name a TextView.
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String html(View parent, int webViewId) {
		WebView webView = (WebView) parent.findViewById(webViewId);
		// Waits because the page may be loaded only after a background reply. The HTML returned is
		// the data last passed to loadDataWithBaseURL.
		waitFor("the page", () -> shadowOf(webView).getLastLoadDataWithBaseURL() != null);
		return shadowOf(webView).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void launchFetchesIntroductionTextsAndBenchmarks() {
		HomeScreen home = home();
		assertTrue(HomeScreen.firstTextForIntroduction.startsWith("Step 1 asks about your sleep habits."));
		assertTrue(HomeScreen.secondTextForIntroduction.startsWith("Step 2 asks how likely"));
		// After a successful parse, index 0 is the only benchmark entry.
		BenchmarkDataMember benchmark = HomeScreen.vectorBenchmakrData.get(0);
		assertEquals("6.5", benchmark.shsValue);
		assertEquals("6", benchmark.essValue);
		assertTrue(benchmark.essDescription.startsWith("The sleepiness score"));
		click(home.findViewById(R.id.textViewBenchmark));
		// The benchmark screen shows the stored value after an SHS prefix.
		assertEquals("SHS: 6.5", text(next(Benchmark.class), R.id.textViewSHSValue));
	}

	@Test
	public void firstIntroductionShowsItsTextAndDownloadsTheFirstLevel() {
		click(home().findViewById(R.id.textViewStartAnalysis));
		IntroductionFirstStep intro = next(IntroductionFirstStep.class);
		assertEquals(HomeScreen.firstTextForIntroduction, text(row(intro, R.id.listViewIntroText, 0), R.id.textViewHistoryDateTime));
		click(intro.findViewById(R.id.rLayoutNextArrow));
		next(FirstStepQuestionActivity.class);
		// dbHelper is a static owned by IntroductionFirstStep. It is read here after that screen
		// has downloaded and stored the first level.
		Cursor questions = IntroductionFirstStep.dbHelper.getFirstLevelQuestionAnswerList();
		assertEquals(4, questions.getCount());
		// Each icon must have been saved into the cache directory with non-empty content.
		for (String icon : new String[] {"schedule.png", "coffee.png", "screen.png", "bedroom.png"}) {
			assertTrue(icon, new File(app().getCacheDir(), icon).length() > 0);
		}
	}

	@Test
	public void firstIntroductionLeftByBackIgnoresTheReplyThatComesAfter() throws InterruptedException {
		HomeScreen home = home();
		List<Runnable> requests = new ArrayList<>();
		// Replacing the AsyncTask executor with a list holds every background task unrun, so the
		// first level's download cannot finish while its screen is alive.
		ShadowPausedAsyncTask.overrideExecutor(requests::add);
		click(home.findViewById(R.id.textViewStartAnalysis));
		next(IntroductionFirstStep.class);
		// Screen 1 is the first introduction. It is taken through pause, stop and destroy, as
		// leaving it by Back would, before its held reply runs.
		screens.get(1).pause().stop().destroy();
		// Restoring the default executor lets tasks started later run as usual.
		ShadowPausedAsyncTask.overrideExecutor(null);
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Uncaught exceptions on any thread, including threads the held task starts, are collected
		// here instead of ending the run.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		try {
			// Threads that already exist are excluded, so only those started by the held request
			// are joined below.
			Set<Thread> before = Thread.getAllStackTraces().keySet();
			requests.forEach(Runnable::run); // the first level's download, held until now
			shadowOf(Looper.getMainLooper()).idle();
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// Unnamed Thread objects get default names that begin with Thread-. Each such new
				// thread is given up to 20 seconds to end.
				if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
					thread.join(20000);
				}
			}
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
		// Exactly one background task was held, the first level's request.
		assertEquals(1, requests.size());
		// Comparing the list's text puts any crash into the failure message.
		assertEquals("[]", crashes.toString());
	}

	/** The app's database, keeping each cursor that it hands out. */
	static class CursorKeepingDatabase extends SleepHygieneDatabase {
		final List<Cursor> cursors = new ArrayList<>();

		/**
		 * Opened in the constructor so that it can be used at once as dbHelper in place of the
		 * helper IntroductionFirstStep made.
		 */
		CursorKeepingDatabase() {
			super(app());
			open();
		}

		@Override
		public Cursor getFirstLevelQuestionAnswerList() {
			return kept(super.getFirstLevelQuestionAnswerList());
		}

		@Override
		public Cursor getFirstLevelOptionList(int questionId) {
			return kept(super.getFirstLevelOptionList(questionId));
		}

		Cursor kept(Cursor cursor) {
			cursors.add(cursor);
			return cursor;
		}
	}

	@Test
	public void firstStepQuestionsCloseTheCursorsTheyRead() {
		click(home().findViewById(R.id.textViewStartAnalysis));
		IntroductionFirstStep intro = next(IntroductionFirstStep.class);
		CursorKeepingDatabase database = new CursorKeepingDatabase();
		// The static helper is replaced before the next tap, so the question screen reads every
		// list through this instance.
		IntroductionFirstStep.dbHelper = database;
		click(intro.findViewById(R.id.rLayoutNextArrow));
		next(FirstStepQuestionActivity.class);
		// Five cursors: one question list plus one option list for each of the four first-level
		// questions. Each of them must have been closed by the time the screen is showing.
		assertEquals(5, database.cursors.size());
		for (Cursor cursor : database.cursors) {
			assertTrue(cursor.isClosed());
		}
	}

	@Test
	public void firstStepAnswersAreSavedAndAllAreNeeded() {
		FirstStepQuestionActivity first = firstStepQuestions();
		View question = row(first, R.id.listViewQuestions, 0);
		assertEquals("Do you go to bed and get up at the same times every day?", text(question, R.id.textViewQuestionTitle));
		assertEquals("Sometimes", text(question, R.id.textViewSecondQuestion));
		click(question.findViewById(R.id.rLayoutForSecondCheckBox));
		// One question of four answered shows 25%.
		assertEquals("25%", text(first, R.id.textViewPercentage));
		// The tap is written to the database at once; the stored answer id for row 0 becomes 12.
		assertEquals(12, answerOf(IntroductionFirstStep.dbHelper.getFirstLevelQuestionAnswerList(), 0));

		// With three questions still unanswered, the next tap is refused with a toast and starts
		// no screen.
		click(first.findViewById(R.id.rLayoutNextArrow));
		assertEquals("You need to attempt all questions before continuing to next level.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app()).peekNextStartedActivity());

		for (int i = 1; i < 4; i++) {
			click(row(first, R.id.listViewQuestions, i).findViewById(R.id.rLayoutForFirstCheckBox));
		}
		// Answering the other three rows fills the bar, and only then does next open the second
		// introduction.
		assertEquals("100%", text(first, R.id.textViewPercentage));
		click(first.findViewById(R.id.rLayoutNextArrow));
		next(IntroductionSecondStep.class);
	}

	static int answerOf(Cursor questions, int position) {
		questions.moveToPosition(position);
		// Reads the stored answer of the question at that row of the cursor.
		return questions.getInt(questions.getColumnIndex("option_answer_id"));
	}

	@Test
	public void introductionsSayFailedRepliesAndTheNextTapAsksAgain() {
		FirstStepQuestionActivity first = firstStepQuestions();
		IntroductionFirstStep intro = (IntroductionFirstStep) screens.get(1).get();
		// A null reply shows an empty toast rather than crashing.
		intro.onResponse(null);
		assertEquals("", ShadowToast.getTextOfLatestToast());

		// A quote in the device id breaks the request's JSON, so the stand-in finds no deviceId.
		TelephonyManager telephony = app().getSystemService(TelephonyManager.class);
		shadowOf(telephony).setDeviceId("\"");
		answerAndGoOn(first, FIRST_CHOICES);
		IntroductionSecondStep secondIntro = next(IntroductionSecondStep.class);
		// The second introduction's request fails while the quote id is set; the failure shows as
		// a toast and the screen stays open.
		waitFor("the error toast", () -> "the request names no deviceId".equals(ShadowToast.getTextOfLatestToast()));
		shadowOf(telephony).setDeviceId("device again");
		// Once a valid id is set, the next tap sends the request again, and this time it opens
		// step 2's questions.
		click(secondIntro.findViewById(R.id.rLayoutNextArrow));
		next(SecondStepQuestionActivity.class);

		secondIntro.onResponse(null);
		assertEquals("", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void repliesWithWhiteSpaceBetweenElementsAreRead() {
		secondStepQuestions();
		IntroductionSecondStep intro = (IntroductionSecondStep) screens.get(3).get();
		// Whitespace text nodes between elements must not break parsing: one question with its one
		// option must come through.
		intro.onResponse("<root>\n <item>\n  <questionId>21</questionId>\n  <question>Reading in bed</question>\n"
				+ "  <questionDescription>Rate it.</questionDescription>\n  <sequence>1</sequence>\n  <icon>reading.png</icon>\n </item>\n"
				+ " <Option1>\n  <optionId>1</optionId>\n  <optionDescription>Never</optionDescription>\n  <score>0</score>\n </Option1>\n</root>\n");
		// The reply is handed straight to the second introduction, which then starts the question
		// screen as a real reply would.
		SecondStepQuestionActivity second = next(SecondStepQuestionActivity.class);
		assertEquals(1, SecondStepQuestionActivity.vectorQuestionListData.size());
		assertEquals("Reading in bed", text(row(second, R.id.listViewQuestions, 0), R.id.textViewQuestionTitle));
		assertEquals("Never", SecondStepQuestionActivity.vectorQuestionListData.get(0).vectorOption.get(0).option_description);

		// A third-level reply holding only an id and a question still opens the third step and
		// shows that question.
		second.onResponse("<root>\n <item>\n  <questionId>31</questionId>\n  <question>How stressed are you?</question>\n </item>\n</root>\n");
		assertEquals("How stressed are you?", text(next(ThirdStepQuestionActivity.class), R.id.textViewQuestionTitle));
	}

	@Test
	public void secondStepListsTheSharedOptionsAndLeadsToTheThirdStep() {
		SecondStepQuestionActivity second = secondStepQuestions();
		assertEquals(HomeScreen.secondTextForIntroduction, text(row(screens.get(3).get(), R.id.listViewIntroText, 0), R.id.textViewHistoryDateTime));
		// Step 2 lists five questions, and the fifth has four options.
		assertEquals(5, SecondStepQuestionActivity.vectorQuestionListData.size());
		assertEquals(4, SecondStepQuestionActivity.vectorQuestionListData.get(4).vectorOption.size());
		assertTrue(new File(app().getCacheDir(), "meeting.png").exists());
		View question = row(second, R.id.listViewQuestions, 1);
		assertEquals("Watching TV", text(question, R.id.textViewQuestionTitle));
		assertEquals("High", text(question, R.id.textViewFourthQuestion));
		click(question.findViewById(R.id.imageViewFourthCheckedAnswer));
		// Tapping the fourth image stores answer 4 for row 1. One of five questions answered shows
		// 20%.
		assertEquals(4, answerOf(IntroductionFirstStep.dbHelper.getSecondLevelQuestionAnswerList(), 1));
		assertEquals("20%", text(second, R.id.textViewPercentage));

		answerAndGoOn(second, SECOND_CHOICES);
		ThirdStepQuestionActivity third = next(ThirdStepQuestionActivity.class);
		assertEquals("How stressed do you feel at bedtime?", text(third, R.id.textViewQuestionTitle));
		assertTrue(new File(app().getCacheDir(), "stress.png").exists());
	}

	@Test
	public void resultsShowTheScoresSentAndTheRanksAndRecommendationsReturned() {
		ResultsActivity results = answerQuestionnaire();
		View scores = row(results, R.id.listViewQuestions, 0);
		// 6.25 is the mean of the step 1 scores, (10 + 0 + 5 + 10) / 4 = 25 / 4. ESS is step 2's
		// sum, 7, shown with two decimals.
		assertEquals("SHS: 6.25", text(scores, R.id.textViewSHS));
		assertEquals("ESS: 7.00", text(scores, R.id.textViewESH));
		View ranks = row(results, R.id.listViewQuestions, 1);
		// A new device has no earlier result, so the previous rank shows a dash and the current
		// rank is 1.
		assertEquals("Previous Rank: -", text(ranks, R.id.textViewSHS));
		assertEquals("Current Rank: 1", text(ranks, R.id.textViewESH));
		// Row 3 holds the recommendations. Only the lowest-scoring answer's advice appears, so the
		// caffeine advice is present and the screens advice is not.
		String recommendations = html(row(results, R.id.listViewQuestions, 3), R.id.webViewRecommendation);
		assertTrue(recommendations.contains("Keep caffeine to the morning."));
		assertFalse(recommendations.contains("Put screens away"));
		// Building the row a second time must give the same page, so its content does not depend
		// on being rendered only once.
		assertEquals(recommendations, html(row(results, R.id.listViewQuestions, 3), R.id.webViewRecommendation));
	}

	/** Saves the results and returns to HomeScreen, as the save row does. */
	ResultsActivity saveAnalysis() {
		ResultsActivity results = answerQuestionnaire();
		// Row 4 is the save row.
		click(row(results, R.id.listViewQuestions, 4).findViewById(R.id.rLayoutBottomControlHandler));
		// The results screen finishes itself after saving, which may wait for a background call.
		waitFor("the results to close", results::isFinishing);
		// After that, every earlier screen must close on resume while HomeScreen stays.
		returnToHome();
		return results;
	}

	@Test
	public void saveStoresTheAnalysisAndUnwindsToHome() {
		saveAnalysis();
		SleepHygieneDatabase database = new SleepHygieneDatabase(app()).open();
		Cursor history = database.getAllHistoryData();
		// One saved analysis for this device. Column 2 holds the SHS text and column 5 the
		// current-rank text, both exactly as the results screen showed them.
		assertEquals(1, history.getCount());
		history.moveToFirst();
		assertEquals("SHS: 6.25", history.getString(2));
		assertEquals("Current Rank: 1", history.getString(5));
		// The worst recommendation is looked up by the history row's id in column 0.
		String worst = database.getWorstRecommendation(history.getInt(0)).toString();
		assertTrue(worst.startsWith("Keep caffeine to the morning."));
		assertFalse(worst.contains("Put screens away"));
	}

	@Test
	public void pastAnalysesListTheSavedScoresAndOpenTheBenchmarks() {
		saveAnalysis();
		// Screen 0 is HomeScreen, still open after the unwinding.
		click(screens.get(0).get().findViewById(R.id.textViewPastAnalysis));
		PastAnalysisScreen past = next(PastAnalysisScreen.class);
		assertEquals(1, ((ListView) past.findViewById(R.id.listViewHistory)).getAdapter().getCount());
		View saved = row(past, R.id.listViewHistory, 0);
		// The saved time is shown as a three-letter month, a two-digit day, a four-digit year and
		// a 12-hour clock ending in AM or PM.
		assertTrue(text(saved, R.id.textViewHistoryDateTime).matches("[A-Z][a-z]{2} \\d\\d, \\d{4} \\d\\d:\\d\\d [AP]M"));
		click(saved.findViewById(R.id.mainLayout));
		assertEquals("SHS: 6.25", text(past, R.id.textViewSHS));
		assertEquals("ESS: 7.00", text(past, R.id.textViewESH));
		assertEquals("Previous Rank: -", text(past, R.id.textViewPreviousRank));
		assertEquals("Current Rank: 1", text(past, R.id.textViewCurrentRank));
		// The rank view must really be visible after the tap, not only filled with text.
		assertTrue(past.findViewById(R.id.textViewCurrentRank).isShown());

		// The info icon opens the benchmark screen filled from HomeScreen's data.
		click(past.findViewById(R.id.imageViewMoreInFoForSHS_ESS));
		Benchmark benchmark = next(Benchmark.class);
		assertEquals("SHS: 6.5", text(benchmark, R.id.textViewSHSValue));
		assertEquals("ESS: 6", text(benchmark, R.id.textViewESSValue));
		assertTrue(text(benchmark, R.id.textViewSHSDescription).startsWith("The sleep hygiene score"));

		// A set-up reply given to the past screen replaces the benchmark. Its missing
		// Ess_Description shows as an empty description rather than failing.
		past.onResponse("<root><FirstStepText>One</FirstStepText><SecondStepText>Two</SecondStepText>"
				+ "<Shs_benchmark>7</Shs_benchmark><Shs_description>SHS</Shs_description><Ess_benchmark>5</Ess_benchmark></root>");
		benchmark = next(Benchmark.class);
		assertEquals("ESS: 5", text(benchmark, R.id.textViewESSValue));
		assertEquals("", text(benchmark, R.id.textViewESSDescription));
	}

	@Test
	public void pastAnalysesWithoutHistorySayNoAnalysisYet() {
		click(home().findViewById(R.id.textViewPastAnalysis));
		PastAnalysisScreen past = next(PastAnalysisScreen.class);
		// With no saved history, the empty-state text is visible.
		assertEquals(View.VISIBLE, past.findViewById(R.id.textViewNoAnalysisYet).getVisibility());
		assertEquals("No analysis yet.", text(past, R.id.textViewNoAnalysisYet));
	}

	@Test
	public void pastRecommendationsShowTheStoredWorstRecommendations() {
		saveAnalysis();
		click(screens.get(0).get().findViewById(R.id.textViewPastRecommendation));
		PastAnalysisScreen past = next(PastAnalysisScreen.class);
		click(row(past, R.id.listViewHistory, 0).findViewById(R.id.mainLayout));
		// The page is searched from the whole window rather than from a list row.
		String recommendations = html(past.getWindow().getDecorView(), R.id.webViewRecommendation);
		assertTrue(past.findViewById(R.id.webViewRecommendation).isShown());
		assertTrue(recommendations.contains("Keep caffeine to the morning."));
		assertFalse(recommendations.contains("Put screens away"));
	}

	@Test
	public void infoPopUpsShowDescriptionsRecommendationsAndLinks() {
		ResultsActivity results = answerQuestionnaire();
		Activity first = screens.get(2).get(); // step 1's questions
		click(row(first, R.id.listViewQuestions, 1).findViewById(R.id.textViewWhatThis));
		PopUpInfoScreen description = next(PopUpInfoScreen.class);
		assertTrue(html(description.getWindow().getDecorView(), R.id.webViewMoreInfo).contains("Caffeine stays in the body for hours"));
		// The pop-up's controller is the last one built.
		ActivityController<? extends Activity> popUp = screens.get(screens.size() - 1);
		Configuration landscape = new Configuration(description.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// Rotation recreates the activity, and the new instance must load the same description
		// again.
		Activity rotated = popUp.configurationChange(landscape).get();
		assertTrue(rotated != description);
		assertTrue(html(rotated.getWindow().getDecorView(), R.id.webViewMoreInfo).contains("Caffeine stays in the body for hours"));

		click(row(results, R.id.listViewQuestions, 3).findViewById(R.id.textViewViewAll));
		PopUpInfoScreen all = next(PopUpInfoScreen.class);
		WebView allRecommendations = (WebView) all.findViewById(R.id.webViewMoreInfo);
		String html = html(allRecommendations, R.id.webViewMoreInfo);
		// View all shows every recommendation, not only the one for the worst answer.
		assertTrue(html.contains("Keep caffeine to the morning.") && html.contains("Put screens away"));

		String link = "https://www.cdc.gov/sleep/";
		assertTrue(html.contains("href=\"" + link + "\""));
		// The page's WebViewClient claims the link, so the link opens in a second pop-up screen
		// instead of loading in place.
		assertTrue(shadowOf(allRecommendations).getWebViewClient().shouldOverrideUrlLoading(allRecommendations, link));
		PopUpInfoScreenForSecondCall page = next(PopUpInfoScreenForSecondCall.class);
		assertEquals(link, shadowOf((WebView) page.findViewById(R.id.webViewMoreInfo)).getLastLoadedUrl());

		click(row(results, R.id.listViewQuestions, 3).findViewById(R.id.textViewViewAll));
		// Opening view all a second time gives the same HTML.
		assertEquals(html, html(next(PopUpInfoScreen.class).getWindow().getDecorView(), R.id.webViewMoreInfo));
	}

	@Test
	public void homeIconUnwindsToHome() {
		FirstStepQuestionActivity first = firstStepQuestions();
		// The home icon sets the flag and finishes the screen it was tapped on.
		click(first.findViewById(R.id.homeImage));
		assertTrue(HomeScreen.isHomeCalled);
		assertTrue(first.isFinishing());
		returnToHome();
	}

	@Test
	public void withoutNetworkTheScreenSaysSoAndStays() {
		// A null active network makes isNetworkFound return false.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		HomeScreen home = open(HomeScreen.class, null);
		click(home.findViewById(R.id.textViewStartAnalysis));
		IntroductionFirstStep intro = next(IntroductionFirstStep.class);
		click(intro.findViewById(R.id.rLayoutNextArrow));
		// Three toasts are shown in all, the last being the no-network text. The introduction
		// stays open and no further screen starts.
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(app().getString(R.string.missing_wifi_network), ShadowToast.getTextOfLatestToast());
		assertFalse(intro.isFinishing());
		assertNull(shadowOf(app()).peekNextStartedActivity());
	}

	@Test
	public void serverErrorReplyShowsAsAToast() {
		// A quote in the device id breaks the request's JSON, so the stand-in finds no deviceId.
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("\"");
		HomeScreen home = open(HomeScreen.class, null);
		// HomeScreen's set-up request fails first and gives one toast; the introduction's own
		// request then gives the second.
		waitFor("the error toast", () -> ShadowToast.shownToastCount() == 1);
		click(home.findViewById(R.id.textViewStartAnalysis));
		IntroductionFirstStep intro = next(IntroductionFirstStep.class);
		waitFor("the error toast", () -> ShadowToast.shownToastCount() == 2);
		assertEquals("the request names no deviceId", ShadowToast.getTextOfLatestToast());
		// A failed reply leaves the introduction open.
		assertFalse(intro.isFinishing());
	}
}
