/*
 * Drives MainActivity started from the launcher intent, checking which layouts are visible, the
 * one-line files that hold settings, name and bests, and the intents it starts. Files survive
 * between launches within a test, so a later launch reads what an earlier one wrote. The last two
 * tests set the JVM's http.proxyPort to a local HighscoreServer or to a closed port, so the app's
 * own high-score URLs land there, and poll until the answer has been posted back to the main
 * looper.
 */
package de.jaldezo.codecracker;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import highscores.HighscoreServer;

import java.io.File;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu, driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private ActivityController<MainActivity> launch() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage("de.jaldezo.codecracker");
		return Robolectric.buildActivity(MainActivity.class, launcher).setup();
	}

	private int picture(View view) {
		return shadowOf(((android.widget.ImageView) view).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void theFirstStartMakesTheFilesAndShowsTheMenu() {
		// The first start writes 1 to the five flags, 999 to the three bests and an empty name
		// file with nameisset 0, and shows the bests.
		MainActivity menu = launch().get();
		assertEquals(View.VISIBLE, menu.mainMenuLayout.getVisibility());
		assertEquals(View.VISIBLE, menu.buttonsLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.levelSelectLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.infoLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.settingsLayout.getVisibility());
		for (String flag : new String[] {"sound", "clear", "hs4sent", "hs5sent", "hs6sent"}) {
			assertEquals(flag, "1", FileOptions.ReadFirstLine(app, flag));
		}
		for (String best : new String[] {"yhs4", "yhs5", "yhs6"}) {
			assertEquals(best, "999", FileOptions.ReadFirstLine(app, best));
		}
		assertEquals(0, new File(app.getFilesDir(), "name").length());
		assertTrue(FileOptions.Exists(app, "name"));
		assertEquals("0", FileOptions.ReadFirstLine(app, "nameisset"));
		assertEquals("999", menu.privateHS4.getText().toString());
		assertEquals("999", menu.privateHS5.getText().toString());
		assertEquals("999", menu.privateHS6.getText().toString());
	}

	@Test
	public void infoShowsHowToPlayAndBackReturns() {
		MainActivity menu = launch().get();
		menu.infoButton.performClick();
		assertEquals(View.VISIBLE, menu.infoLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.mainMenuLayout.getVisibility());
		assertEquals(menu.getString(R.string.howtoplaysmall), menu.howtoplayText.getText().toString());
		menu.onBackPressed();
		assertEquals(View.VISIBLE, menu.mainMenuLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.infoLayout.getVisibility());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void aTallScreenShowsTheLongHowToPlay() {
		MainActivity menu = launch().get();
		assertEquals(menu.getString(R.string.howtoplay), menu.howtoplayText.getText().toString());
	}

	@Test
	public void settingsToggleTheBoxesAndBackSavesTheName() {
		MainActivity menu = launch().get();
		menu.settingsButton.performClick();
		assertEquals(View.VISIBLE, menu.settingsLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.mainMenuLayout.getVisibility());
		assertEquals(R.drawable.selectorchecked, picture(menu.soundsCheckBox));
		// Each box click flips its image and writes 1 or 0 to its file at once; clear, clicked
		// twice, is back at 1.
		menu.soundsCheckBox.performClick();
		assertEquals(R.drawable.selectorunchecked, picture(menu.soundsCheckBox));
		assertEquals("0", FileOptions.ReadFirstLine(app, "sound"));
		menu.clearCheckBox.performClick();
		assertEquals("0", FileOptions.ReadFirstLine(app, "clear"));
		menu.clearCheckBox.performClick();
		assertEquals(R.drawable.selectorchecked, picture(menu.clearCheckBox));
		assertEquals("1", FileOptions.ReadFirstLine(app, "clear"));
		// The name is saved when back leaves the settings: back writes the edit's text to name and
		// sets nameisset to 1.
		menu.nameEdit.setText("Ann");
		menu.onBackPressed();
		assertEquals(View.VISIBLE, menu.mainMenuLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.settingsLayout.getVisibility());
		assertEquals("Ann", FileOptions.ReadFirstLine(app, "name"));
		assertEquals("1", FileOptions.ReadFirstLine(app, "nameisset"));

		// A new launch reads the files back into the edit and the boxes; an empty name saved with
		// back turns nameisset to 0 again.
		MainActivity next = launch().get();
		assertEquals("Ann", next.nameEdit.getText().toString());
		assertFalse(next.soundsCheckBox.getChecked());
		assertEquals(R.drawable.selectorunchecked, picture(next.soundsCheckBox));
		assertTrue(next.clearCheckBox.getChecked());
		next.settingsButton.performClick();
		next.nameEdit.setText("");
		next.onBackPressed();
		assertEquals("0", FileOptions.ReadFirstLine(app, "nameisset"));
	}

	@Test
	public void playNeedsANameThenShowsTheLevelChoice() {
		MainActivity menu = launch().get();
		// With nameisset 0, Play shows a toast and keeps the buttons; once a name is saved, Play
		// swaps them for the level choice and back swaps them again.
		menu.playButton.performClick();
		assertEquals(menu.getString(R.string.setnamefirst), ShadowToast.getTextOfLatestToast());
		assertEquals(View.INVISIBLE, menu.levelSelectLayout.getVisibility());
		assertEquals(View.VISIBLE, menu.buttonsLayout.getVisibility());

		menu.settingsButton.performClick();
		menu.nameEdit.setText("Ann");
		menu.onBackPressed();
		menu.playButton.performClick();
		assertEquals(View.VISIBLE, menu.levelSelectLayout.getVisibility());
		assertEquals(View.INVISIBLE, menu.buttonsLayout.getVisibility());
		menu.onBackPressed();
		assertEquals(View.INVISIBLE, menu.levelSelectLayout.getVisibility());
		assertEquals(View.VISIBLE, menu.buttonsLayout.getVisibility());
	}

	@Test
	public void theLinkButtonsOpenTheirPages() {
		MainActivity menu = launch().get();
		menu.twitterButton.performClick();
		// getNextStartedActivity takes the recorded intents in order, so each button's page is
		// read right after its click.
		Intent page = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://twitter.com/examplecreator", page.getDataString());
		menu.patreonButton.performClick();
		page = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://www.patreon.com/examplecreator", page.getDataString());
	}

	private static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Polls up to 400 times with 25 ms sleeps, about 10 s: sleeping gives the request thread
		// time, idle() runs whatever it posted to the main looper, and the final assert fails the
		// test on timeout instead of letting it pass.
		for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(condition.getAsBoolean());
	}

	private ActivityController<MainActivity> launchWithUnsentBest(int proxyPort) {
		// Set before launch() so any client built from then on uses the given port.
		System.setProperty("http.proxyPort", Integer.toString(proxyPort));
		ActivityController<MainActivity> controller = launch();
		// Written after launch(), since the first start writes 999 and sent flag 1; pause and
		// resume then make the menu act on an unsent best of 7 by Ann Lee.
		FileOptions.RewriteFile(app, "name", "Ann Lee");
		FileOptions.RewriteFile(app, "yhs4", "7");
		FileOptions.RewriteFile(app, "hs4sent", "0");
		return controller.pause().resume();
	}

	@Test
	public void anUnsentBestIsSentAndTheGlobalBestsAreShown() throws Exception {
		// Saved to be restored in finally, so later tests keep the proxy setting.
		String proxyPort = System.getProperty("http.proxyPort");
		HttpServer server = HighscoreServer.start(0);
		try {
			ActivityController<MainActivity> controller = launchWithUnsentBest(server.getAddress().getPort());
			waitFor(() -> FileOptions.ReadSingleIntFromFile(app, "hs4sent") == 1);
			// Once the flag turns 1 the entry is stored; another resume fetches the global bests,
			// 7 for level 4 and none yet for level 5.
			MainActivity menu = controller.pause().resume().get();
			waitFor(() -> menu.globalHS4.getText().toString().equals("Ann Lee: 7"));
			waitFor(() -> menu.globalHS5.getText().toString().equals("no high score yet"));
		} finally {
			server.stop(0);
			System.setProperty("http.proxyPort", proxyPort);
		}
	}

	@Test
	public void withNoServerTheErrorShowsAndTheBestStaysUnsent() throws Exception {
		String proxyPort = System.getProperty("http.proxyPort");
		int closedPort;
		// The port is free when taken and closed at once, so nothing listens on it.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		try {
			MainActivity menu = launchWithUnsentBest(closedPort).get();
			waitFor(() -> ShadowLog.getLogsForTag("CC").stream()
					.anyMatch(log -> log.msg.equals("high score not sent. error.")));
			waitFor(() -> menu.globalHS4.getText().toString().equals(menu.getString(R.string.servererror)));
			// A failed send leaves the best unsent, its flag at 0.
			assertEquals(0, FileOptions.ReadSingleIntFromFile(app, "hs4sent"));
		} finally {
			System.setProperty("http.proxyPort", proxyPort);
		}
	}
}
