/*
 * Plays levels through the real screens: play() taps through the menu and builds GameActivity from
 * the intent the menu tried to start, so the difficulty extra arrives as in the app. Tests read
 * the secret with game.code.getCode() and check slot images by resource id, the result texts, the
 * SoundPool shadow, the history list and the files written. Files written before play() are the
 * settings the level starts with.
 */
package de.jaldezo.codecracker;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSoundPool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A level, started from the menu as a user does. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

	/**
	 * Index i is digit i; PLAIN is its image in a slot without the cursor, SELECTED its image in
	 * the slot that has it.
	 */
	private static final int[] PLAIN = {R.drawable.zero, R.drawable.one, R.drawable.two, R.drawable.three,
			R.drawable.four, R.drawable.five, R.drawable.six, R.drawable.seven, R.drawable.eight, R.drawable.nine};
	private static final int[] SELECTED = {R.drawable.zerox, R.drawable.onex, R.drawable.twox, R.drawable.threex,
			R.drawable.fourx, R.drawable.fivex, R.drawable.sixx, R.drawable.sevenx, R.drawable.eightx, R.drawable.ninex};

	private final Context app = RuntimeEnvironment.getApplication();
	private ActivityController<MainActivity> menu;
	private ActivityController<GameActivity> level;

	/** Starts the menu with a name set, taps Play and the level button, and starts the level it asks for. */
	private GameActivity play(int digits) {
		menu = Robolectric.buildActivity(MainActivity.class).setup();
		// Written after setup() because the menu's first start sets nameisset to 0, and Play with
		// no name set shows a toast instead of the level choice.
		FileOptions.RewriteFile(app, "nameisset", "1");
		MainActivity m = menu.get();
		m.playButton.performClick();
		(digits == 4 ? m.level4Button : digits == 5 ? m.level5Button : m.level6Button).performClick();
		Intent level = shadowOf(m).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), level.getComponent().getClassName());
		// Robolectric only records the started intent, so the level is built here; each call
		// replaces menu and level with the new ones.
		this.level = Robolectric.buildActivity(GameActivity.class, level).setup();
		return this.level.get();
	}

	private static void type(TabFragment1 game, int... keys) {
		// The array index is the digit; each tap fills the slot with the cursor and moves the
		// cursor on.
		ImageView[] pads = {game.zeroPad, game.onePad, game.twoPad, game.threePad, game.fourPad,
				game.fivePad, game.sixPad, game.sevenPad, game.eightPad, game.ninePad};
		for (int key : keys) {
			pads[key].performClick();
		}
	}

	private static int picture(TabFragment1 game, int slot) {
		return shadowOf(game.digits.get(slot).getDrawable()).getCreatedFromResId();
	}

	private static String text(android.widget.TextView view) {
		return view.getText().toString();
	}

	@Test
	public void aLevelButtonStartsTheGameWithThatManySlots() {
		GameActivity game = play(5);
		assertEquals(5, game.getIntent().getIntExtra("difficulty", 0));
		// Only as many slots are visible as the level has digits; a 4-digit level hides index 4.
		int shown = 0;
		for (ImageView slot : game.gameTab.digits) {
			shown += slot.getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(5, shown);
		assertEquals(View.GONE, play(4).gameTab.digits.get(4).getVisibility());
		assertEquals(0, game.historyTab.lv.getCount());
	}

	@Test
	public void theKeypadFillsTheSlotsAndOkScoresTheGuess() {
		TabFragment1 game = play(4).gameTab;
		int[] code = game.code.getCode();
		// One key fills slot 0 and moves the cursor to slot 1 (emptydigx); tapping slot 0 moves it
		// back, and clear empties only the slot holding the cursor.
		type(game, code[1]);
		assertEquals(PLAIN[code[1]], picture(game, 0));
		assertEquals(R.drawable.emptydigx, picture(game, 1));
		game.digits.get(0).performClick();
		assertEquals(SELECTED[code[1]], picture(game, 0));
		assertEquals(R.drawable.emptydig, picture(game, 1));
		game.clearPad.performClick();
		assertEquals(R.drawable.emptydigx, picture(game, 0));
		// Four keys fill slots 0 to 3 and the cursor wraps to slot 0. The guess swaps neighbours,
		// so for code 1,2,3,4 it is 2143: all four digits occur, none in place, and the counter
		// goes from 1 to 2.
		type(game, code[1], code[0], code[3], code[2]);
		assertEquals(SELECTED[code[1]], picture(game, 0));
		assertEquals(PLAIN[code[2]], picture(game, 3));
		game.enterPad.performClick();
		assertEquals(game.getString(R.string.lastinput, "" + code[1] + code[0] + code[3] + code[2]), text(game.lastCodeText));
		assertEquals(game.getString(R.string.correctnum, "4"), text(game.corrnumText));
		assertEquals(game.getString(R.string.correctdig, "0"), text(game.corrdigText));
		assertEquals(game.getString(R.string.attempts, 2), text(game.attemptsText));
		// With clear on, as after the first start, scoring empties every slot.
		assertEquals(R.drawable.emptydigx, picture(game, 0));
		assertEquals(R.drawable.emptydig, picture(game, 3));
	}

	@Test
	public void withClearOffTheSlotsKeepTheGuess() {
		FileOptions.RewriteFile(app, "sound", "1");
		// With clear at 0 the scored guess stays in the slots, the cursor back on slot 0 after the
		// wrap.
		FileOptions.RewriteFile(app, "clear", "0");
		TabFragment1 game = play(4).gameTab;
		int[] code = game.code.getCode();
		type(game, code[1], code[0], code[3], code[2]);
		game.enterPad.performClick();
		assertEquals(game.getString(R.string.attempts, 2), text(game.attemptsText));
		assertEquals(SELECTED[code[1]], picture(game, 0));
		assertEquals(PLAIN[code[2]], picture(game, 3));
	}

	@Test
	public void aRepeatedDigitOrAnEmptySlotIsAnErrorAndNotCounted() {
		GameActivity level = play(4);
		TabFragment1 game = level.gameTab;
		// A repeated digit is rejected: error images replace the digits, the error sound plays,
		// the result texts read 0, the counter stays at 1, and tapping a slot leaves that display
		// as it is.
		type(game, 1, 1, 2, 3);
		game.enterPad.performClick();
		assertEquals(R.drawable.lettere, picture(game, 0));
		assertEquals(R.drawable.letterr, picture(game, 1));
		assertEquals(R.drawable.letterr, picture(game, 2));
		assertEquals(R.drawable.emptydig, picture(game, 3));
		assertTrue(shadowOf(game.sPool).wasResourcePlayed(R.raw.errorsound));
		assertEquals(game.getString(R.string.lastinput, 0), text(game.lastCodeText));
		assertEquals(game.getString(R.string.correctnum, 0), text(game.corrnumText));
		assertEquals(game.getString(R.string.correctdig, 0), text(game.corrdigText));
		assertEquals(game.getString(R.string.attempts, 1), text(game.attemptsText));
		game.digits.get(2).performClick();
		assertEquals(R.drawable.letterr, picture(game, 2));

		// The next key wipes the error images and starts again at slot 0; an incomplete guess is
		// rejected the same way, and neither error reaches the history.
		type(game, 5);
		assertEquals(PLAIN[5], picture(game, 0));
		assertEquals(R.drawable.emptydigx, picture(game, 1));
		assertEquals(R.drawable.emptydig, picture(game, 2));
		game.enterPad.performClick();
		assertEquals(R.drawable.lettere, picture(game, 0));
		assertEquals(game.getString(R.string.attempts, 1), text(game.attemptsText));
		assertEquals(0, level.historyTab.lv.getCount());
	}

	@Test
	public void theSoundsPlayOnlyWhenSwitchedOn() {
		TabFragment1 game = play(4).gameTab;
		ShadowSoundPool pool = shadowOf(game.sPool);
		// Sound is on after the first start; once the file holds 0, a new level plays no key,
		// enter or error sound, the error coming from the guess 1,1.
		type(game, 1);
		assertTrue(pool.wasResourcePlayed(R.raw.typingsound));
		type(game, 2, 3, 4);
		game.enterPad.performClick();
		assertTrue(pool.wasResourcePlayed(R.raw.entersound));

		FileOptions.RewriteFile(app, "sound", "0");
		game = play(4).gameTab;
		pool = shadowOf(game.sPool);
		type(game, 1, 2, 3, 4);
		game.enterPad.performClick();
		type(game, 1, 1);
		game.enterPad.performClick();
		assertFalse(pool.wasResourcePlayed(R.raw.typingsound));
		assertFalse(pool.wasResourcePlayed(R.raw.entersound));
		assertFalse(pool.wasResourcePlayed(R.raw.errorsound));
	}

	@Test
	public void everyScoredGuessIsListedInTheHistoryAsTyped() {
		GameActivity level = play(4);
		int[] code = level.gameTab.code.getCode();
		int[] guess = {0, 1, 2, 3};
		// Expected counts as the game reports them: digits of the guess found anywhere in the
		// code, and those in the same slot. Code 3,1,5,0 against 0123 gives 3 (the 0, 1 and 3) and
		// 1 (the 1).
		int numbers = 0, positions = 0;
		for (int i = 0; i < 4; i++) {
			for (int digit : code) {
				numbers += guess[i] == digit ? 1 : 0;
			}
			positions += guess[i] == code[i] ? 1 : 0;
		}
		type(level.gameTab, guess);
		level.gameTab.enterPad.performClick();
		// The repeated 7 makes this entry an error, so the list keeps only the first guess, as
		// typed.
		type(level.gameTab, 9, 8, 7, 7);
		level.gameTab.enterPad.performClick();
		assertEquals(1, level.historyTab.lv.getCount());
		assertEquals(level.getString(R.string.listitemstr, "0123", "" + numbers, "" + positions),
				level.historyTab.lv.getItemAtPosition(0).toString());
	}

	@Test
	public void turningTheDeviceKeepsTheLevelAndItsHistoryWorking() {
		play(5);
		// recreate() rebuilds the activity from saved state; the 5-digit layout survives, and the
		// guess reaches the restored history tab because onAttachFragment rebinds both fields.
		GameActivity turned = level.recreate().get();
		assertEquals(View.GONE, turned.gameTab.digits.get(5).getVisibility());
		type(turned.gameTab, 0, 1, 2, 3, 4);
		turned.gameTab.enterPad.performClick();
		assertEquals(1, turned.historyTab.lv.getCount());
	}

	@Test
	public void crackingTheCodeShowsTheGuessesAndStoresANewBest() {
		for (int digits = 4; digits <= 6; digits++) {
			GameActivity level = play(digits);
			TabFragment1 game = level.gameTab;
			// Typing the code wins at the first attempt: the game-over layer replaces the game,
			// its text shows 1 with the new-best note, the level's best file holds 1 and its sent
			// flag 0, and a tap on the layer finishes the level.
			type(game, game.code.getCode());
			game.enterPad.performClick();
			assertEquals(View.VISIBLE, game.gameOverLayout.getVisibility());
			assertEquals(View.INVISIBLE, game.gameLayout.getVisibility());
			assertEquals(game.getString(R.string.gratz, 1, game.getString(R.string.newhs)), text(game.gameOverText));
			assertEquals("1", FileOptions.ReadFirstLine(app, "yhs" + digits));
			assertEquals("0", FileOptions.ReadFirstLine(app, "hs" + digits + "sent"));
			game.gameOverLayout.performClick();
			assertTrue(level.isFinishing());
		}
		// menu is the one from the last play(); resuming it shows the stored 4-digit best.
		assertEquals("1", text(menu.pause().resume().get().privateHS4));

		TabFragment1 game = play(4).gameTab;
		type(game, game.code.getCode());
		game.enterPad.performClick();
		// A second one-attempt win does not beat the stored 1, so the note is empty.
		assertEquals(game.getString(R.string.gratz, 1, ""), text(game.gameOverText));
	}

	@Test
	public void cheatCodesLogTheCodeAndMarkABestUnsent() {
		TabFragment1 game = play(4).gameTab;
		// Entering 1521 makes the level log its code under CHEATCODE, the digits joined after a
		// fixed text.
		type(game, 1, 5, 2, 1);
		game.enterPad.performClick();
		StringBuilder code = new StringBuilder();
		for (int digit : game.code.getCode()) {
			code.append(digit);
		}
		assertTrue(ShadowLog.getLogsForTag("CHEATCODE").stream()
				.anyMatch(log -> log.msg.equals("Code to be cracked is:" + code)));

		game = play(6).gameTab;
		type(game, 5, 5, 3, 6, 3, 3);
		game.enterPad.performClick();
		// This 6-digit entry sets hs5sent to 0 and leaves hs4sent at 1.
		assertEquals("0", FileOptions.ReadFirstLine(app, "hs5sent"));
		assertEquals("1", FileOptions.ReadFirstLine(app, "hs4sent"));
	}
}
