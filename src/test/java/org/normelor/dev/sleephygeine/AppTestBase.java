/*
 * Base for the app's Robolectric tests. Before each test it makes sure a local API server is
 * running with its URL in the api.baseUrl property, resets HomeScreen's static state and gives the
 * telephony shadow a new device id. The helpers drive the app one screen at a time: every click is
 * followed by idling the main looper, next takes the intent the app started and builds that
 * activity, and every controller is kept in screens in the order it was opened. home,
 * firstStepQuestions, secondStepQuestions and answerQuestionnaire each build on the one before, so
 * each returns a screen deeper in the questionnaire.
 */
package org.normelor.dev.sleephygeine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the app from HomeScreen against the API stand-in (stubs/ApiServer.java), which the first
 * test starts on a free port of 127.0.0.1. Every test is a device of its own for the ranks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Step 1 picks scores 10, 0, 5, 10 (SHS 6.25; question 2's worst answer); step 2 sums to 7. */
	static final int[] FIRST_CHOICES = {R.id.rLayoutForFirstCheckBox, R.id.rLayoutForThirdCheckBox, R.id.rLayoutForSecondCheckBox, R.id.rLayoutForFirstCheckBox};
	/**
	 * answerAndGoOn taps one of these ids in each row, in row order. The array's length decides
	 * how many rows get an answer.
	 */
	static final int[] SECOND_CHOICES = {R.id.imageViewSecondCheckedAnswer, R.id.imageViewThirdCheckedAnswer, R.id.imageViewFirstCheckedAnswer, R.id.imageViewFourthCheckedAnswer, R.id.imageViewSecondCheckedAnswer};

	/**
	 * Incremented before every test, so no two tests share a device id; the third test to run, for
	 * example, is device3.
	 */
	private static int deviceNumber;
	/** The screens opened so far, the latest last. */
	protected final List<ActivityController<? extends Activity>> screens = new ArrayList<>();

	@Before
	public void startAsANewDevice() throws Exception {
		// The property also marks that a server is already up, so only the first test starts one.
		// Setting the property in advance sends the tests to that server instead.
		if (System.getProperty("api.baseUrl") == null) {
			startApiServer();
		}
		// HomeScreen's statics outlive its activities. Resetting them keeps one test from seeing
		// the texts or benchmark of the test before.
		HomeScreen.firstTextForIntroduction = "";
		HomeScreen.secondTextForIntroduction = "";
		HomeScreen.vectorBenchmakrData.clear();
		HomeScreen.isHomeCalled = false;
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("device" + (++deviceNumber));
	}

	private static void startApiServer() throws Exception {
		int port;
		// Binding port 0 lets the system pick a free port. The port is released when the socket
		// closes, so the server process can bind it.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// The server runs as a separate Java process started from a source file, and it writes to
		// this process's console.
		Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/ApiServer.java",
				String.valueOf(port), "stubs/data.txt").inheritIO().start();
		// Stops the server when the test JVM exits.
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		// Polls every 100 ms for up to 60 seconds. The assertion fails early if the server process
		// has died.
		long end = System.currentTimeMillis() + 60000;
		while (!accepts(port)) {
			assertTrue("the API stand-in did not start", server.isAlive() && System.currentTimeMillis() < end);
			Thread.sleep(100);
		}
		// The property is set only once the port accepts connections, so tests never send requests
		// to a server that is not yet listening.
		System.setProperty("api.baseUrl", "http://127.0.0.1:" + port + "/");
	}

	private static boolean accepts(int port) {
		try (Socket probe = new Socket("127.0.0.1", port)) {
			return true;
		} catch (IOException notYet) {
			return false;
		}
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, for 20 seconds at most. */
	static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Idling runs the queued main-thread work, such as replies posted back from background
			// requests, before each check of the condition.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static void click(View view) {
		// The assertion fails if the view has no click listener. Idling afterwards lets started
		// screens and posted work settle before the test reads anything.
		assertTrue(view.performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row that the list's own adapter makes for this position. */
	static View row(Activity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		// Passing no recycled view makes the adapter build a new row from its current data, so the
		// row shows the latest state and carries its own listeners.
		return list.getAdapter().getView(position, null, list);
	}

	protected <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible, so it is fully on
		// screen when it is returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/** Opens the screen that the app started last, which must be of this type. */
	protected <T extends Activity> T next(Class<T> type) {
		// Waits because some screens start the next one only after a background reply has arrived.
		waitFor(type.getSimpleName() + " to be started", () -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent intent = shadowOf(app()).getNextStartedActivity();
		// Fails when the app started a screen other than the expected one.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}

	protected HomeScreen home() {
		HomeScreen home = open(HomeScreen.class, null);
		// The second introduction text becomes non-empty only once HomeScreen's set-up reply has
		// been parsed.
		waitFor("the introduction texts", () -> HomeScreen.secondTextForIntroduction.length() > 0);
		return home;
	}

	protected FirstStepQuestionActivity firstStepQuestions() {
		click(home().findViewById(R.id.textViewStartAnalysis));
		IntroductionFirstStep intro = next(IntroductionFirstStep.class);
		click(intro.findViewById(R.id.rLayoutNextArrow));
		return next(FirstStepQuestionActivity.class);
	}

	/** Taps the given choice in each question's row, then next. */
	static void answerAndGoOn(Activity questions, int[] choices) {
		for (int i = 0; i < choices.length; i++) {
			click(row(questions, R.id.listViewQuestions, i).findViewById(choices[i]));
		}
		click(questions.findViewById(R.id.rLayoutNextArrow));
	}

	/** Answers step 1 with the choices above and opens step 2's questions. */
	protected SecondStepQuestionActivity secondStepQuestions() {
		answerAndGoOn(firstStepQuestions(), FIRST_CHOICES);
		IntroductionSecondStep intro = next(IntroductionSecondStep.class);
		click(intro.findViewById(R.id.rLayoutNextArrow));
		return next(SecondStepQuestionActivity.class);
	}

	/** Answers the three steps with the choices above, from HomeScreen on. */
	protected ResultsActivity answerQuestionnaire() {
		answerAndGoOn(secondStepQuestions(), SECOND_CHOICES);
		click(next(ThirdStepQuestionActivity.class).findViewById(R.id.rLayoutNextArrow));
		return next(ResultsActivity.class);
	}

	/** Returns to every screen below the top one, as Back would: each must close, HomeScreen last stays. */
	protected void returnToHome() {
		// Walks from the screen just below the top down to HomeScreen, pausing and resuming each
		// one as Back would uncover it. While isHomeCalled is set, each screen above HomeScreen
		// must finish on resume, and HomeScreen must stay open.
		for (int i = screens.size() - 2; i >= 0; i--) {
			Activity activity = screens.get(i).pause().resume().get();
			assertEquals(activity.getClass().getSimpleName() + " closing", !(activity instanceof HomeScreen), activity.isFinishing());
		}
		// HomeScreen's own resume must have cleared the flag.
		assertTrue(!HomeScreen.isHomeCalled);
	}
}
