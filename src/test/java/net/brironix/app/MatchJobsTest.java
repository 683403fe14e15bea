/*
 * Plays matches through Game's frame loop and reads Dicegame fields directly: state, step and
 * focusPlayer mark the phase of a round. until runs frames until a phase is reached, failing the
 * test past a frame limit. The helpers build on each other: toPlayerRoll waits for the player's
 * raised cup, toCaps rolls with a tap and waits for the player to answer the AI's opening bid, and
 * callLiar sets every die before tapping liar, which fixes the outcome. Drink counts written with
 * Game.record set how close each drinker is to the end of a game.
 */
package net.brironix.app;

import static net.brironix.app.Game.frame;
import static net.brironix.app.Game.frames;
import static net.brironix.app.Game.hall;
import static net.brironix.app.Game.match;
import static net.brironix.app.Game.prefs;
import static net.brironix.app.Game.tap;
import static net.brironix.app.Game.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;

import java.util.Arrays;

import net.brironix.app.dice.Book;
import net.brironix.app.dice.DiceAI;
import net.brironix.app.dice.Dicegame;
import net.brironix.app.hall.Hall;
import net.brironix.app.util.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The jobs in a match: a round, the match's end, the book, the pause menu, quitting, feedback. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchJobsTest {

	/** Plays on until the player's cup is up, waiting for a touch or a shake. */
	static Dicegame toPlayerRoll() {
		Dicegame g = match();
		// Waits up to 800 frames for the player's turn in state 0, step 2, with the cup lifted to
		// y -20 or above, which is when a tap or a shake rolls.
		assertTrue(until(() -> g.focusPlayer == g.player && g.state == 0 && g.step == 2 && g.player.cup_y <= -20, 800));
		return g;
	}

	/** From a record whose next turn is the AI's: both roll, the AI opens, the caps come in. */
	static Dicegame toCaps() {
		Dicegame g = toPlayerRoll();
		// A tap at the centre rolls. The wait then ends when the player must answer the AI's
		// opening in state 1, step 3.
		tap(160, 240);
		assertTrue(until(() -> g.focusPlayer == g.player && g.state == 1 && g.step == 3, 800));
		return g;
	}

	/** Sets every die so that the player's call of liar wins or loses, then calls it. */
	static void callLiar(Dicegame g, boolean playerWins) {
		// call[1] is the bid face. other is 2 for face 1 and 1 otherwise, so it is never the face
		// and never a 6, and all dice set to other give a count of 0. All dice set to face make
		// every die match.
		int face = g.ai.call[1];
		int other = face == 1 ? 2 : 1;
		Arrays.fill(g.ai.diceValue, playerWins ? other : face);
		Arrays.fill(g.player.diceValue, playerWins ? other : face);
		// The liar button is at (96, 176). State 2 follows, where the dice are revealed.
		tap(96, 176);
		assertTrue(until(() -> g.state == 2, 10));
	}

	/**
	 * Counts dice showing face, and also sixes while DiceAI.oneCalled is false. For example, face
	 * 3 with dice {3, 6, 1} counts 2 without oneCalled and 1 with it.
	 */
	static int count(int face, int[] dice) {
		int n = 0;
		for (int d : dice) {
			if (d == face || (d == 6 && !DiceAI.oneCalled)) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void aRoundRollsByShakeBidsOnTheWheelsRevealsAndTheLoserDrinks() {
		Game.start();
		Game.newMatch();
		Dicegame g = toPlayerRoll();
		assertTrue("the AI rolled first", g.ai.blnRollFinish);
		// The shake listener is registered while the roll is awaited. 9.81 m/s^2, a phone at rest,
		// keeps step 2, while 19.6 moves it to 3. The listener is gone once bidding starts.
		assertTrue(shadowOf(Game.sensors).hasListener(Dicegame.shakeSensor));
		Start.shake(Game.sensors, 9.81f);
		frame();
		assertEquals("a phone lying still does not roll", 2, g.step);
		Start.shake(Game.sensors, 19.6f);
		frame();
		assertEquals("a shake of 2 g rolls", 3, g.step);
		assertTrue(until(() -> g.focusPlayer == g.player && g.state == 1 && g.step == 3, 800));
		assertFalse(shadowOf(Game.sensors).hasListener(Dicegame.shakeSensor));
		assertTrue(g.ai.call[0] >= 2);

		// The tap at (224, 304) opens the wheels in state 3, with a bid one above the AI's count.
		tap(224, 304);
		assertTrue(until(() -> g.state == 3, 10));
		assertEquals(g.ai.call[0] + 1, g.player.call[0]);
		// The count wheel runs from 2 to 10 and wraps: 5 gives 6, and 10 gives (8 + 1) % 9 + 2 =
		// 2. An 8 px drag up turns it one cell.
		int expected = (g.player.call[0] - 2 + 1) % 9 + 2;
		Game.drag(112, 250, 112, 242);
		frames(20);
		assertEquals("the count wheel turned one cell", expected, g.player.call[0]);
		// Submit is at (292, 177). The AI then either calls liar, giving state 2, or raises, and
		// the player calls liar at (96, 176).
		tap(292, 177);
		assertTrue(until(() -> g.state == 2 || (g.state == 1 && g.focusPlayer == g.player && g.step == 3), 400));
		if (g.state == 1) {
			tap(96, 176);
			assertTrue(until(() -> g.state == 2, 10));
		}
		// The bid being judged is the other side's last one: the AI's when the player called liar,
		// the player's otherwise.
		int face = (g.focusPlayer == g.player ? g.ai.call : g.player.call)[1];
		assertEquals(count(face, g.ai.diceValue) + count(face, g.player.diceValue), DiceAI.resultNum);
		boolean playerWon = g.gameWin;
		// The loser's drink is saved as soon as the reveal is reached.
		assertEquals(playerWon ? 1 : 0, prefs("recordstore").getInt("aidrink1", -1));
		assertEquals(playerWon ? 0 : 1, prefs("recordstore").getInt("playerdrink", -1));

		// In state 4, step 6, the loser's capacity shows 1 and a burp sound plays. A tap then
		// starts the next round in state 0 with the loser rolling first.
		assertTrue(until(() -> g.state == 4 && g.step == 6, 400));
		assertEquals(1f, playerWon ? Dicegame.head.aiCapacity : Dicegame.head.playerCapacity, 0f);
		assertTrue("burp", BD.media.mp[Media.SOUND_BURP1].isPlaying());
		tap(160, 240);
		assertEquals(0, g.state);
		assertTrue("the loser rolls first", g.focusPlayer == (playerWon ? g.ai : g.player));
	}

	@Test
	public void thePlayerDrunkEndsTheGameAndResetsTheRecord() {
		// Against opponent 0 the player is drunk at 3 drinks (see PartsTest), so losing this call
		// with 2 already drunk ends the game in state 5, step 3. Eighty-one frames let the end
		// screen run before the tap.
		Game.record(0, 0, 0, 2, 0, 0);
		Game.start();
		HallJobsTest.press(305);
		Dicegame g = toCaps();
		callLiar(g, false);
		assertTrue(until(() -> g.state == 5 && g.step == 3, 600));
		frames(81);
		tap(160, 240);
		frame();
		assertEquals(Hall.HALL_MAINMENU, hall().state);
		assertEquals(0, prefs("recordstore").getInt("playerdrink", -1));
		assertTrue(prefs("recordstore").getBoolean("newgame", false));
	}

	@Test
	public void theOpponentDrunkReturnsToTheChoiceOfOpponent() {
		// aidrink1 4 plus the lost bid makes 5, the first opponent's capacity. State 5, step 1
		// then leads to the choice, with 5 saved and curoppo cleared to -1.
		Game.record(4, 0, 0, 0, 0, 0);
		Game.start();
		HallJobsTest.press(305);
		Dicegame g = toCaps();
		callLiar(g, true);
		assertTrue(until(() -> g.state == 5 && g.step == 1, 600));
		assertTrue(Dicegame.head.blnAiDrunk);
		tap(160, 240);
		assertEquals(Hall.HALL_CHOOSE_LEVEL, hall().state);
		assertEquals(5, prefs("recordstore").getInt("aidrink1", -1));
		assertEquals(-1, prefs("recordstore").getInt("curoppo", 0));
	}

	@Test
	public void allThreeDrunkShowsTheWinAllScreenAndResetsTheRecord() {
		// Capacities are 5, 10 and 15, and the third opponent has 14, so one more drink makes all
		// three drunk (state 5, step 2). After the end screen the record is reset.
		Game.record(5, 10, 14, 0, 0, 2);
		Game.start();
		HallJobsTest.press(305);
		Dicegame g = toCaps();
		callLiar(g, true);
		assertTrue(until(() -> g.state == 5 && g.step == 2, 600));
		frames(81);
		tap(160, 240);
		frame();
		assertEquals(Hall.HALL_MAINMENU, hall().state);
		assertEquals(0, prefs("recordstore").getInt("aidrink3", -1));
	}

	@Test
	public void theRuleBookSlidesInShowsThePhaseScrollsAndCloses() {
		Game.start();
		Game.newMatch();
		Dicegame g = toCaps();
		frames(5);
		// In the cap phase the book's tab rests at openLeftX and shows the cap-phase page. A tap
		// at (300, 280) slides the book in over 15 frames.
		assertEquals(Book.openLeftX, Book.openX, 0f);
		assertEquals(Book.TYPE_CAP, Book.type);
		tap(300, 280);
		frames(15);
		assertTrue(Book.blnShowBook);
		assertEquals(Book.bookLeftX, Book.bookX, 0f);
		int step = g.stepTimer;
		Game.drag(160, 300, 160, 200);
		assertTrue(Book.contentY < 0);
		// stepTimer not moving across a drag shows that no match step advances while the book is
		// open.
		assertEquals("the match waits while the book is open", step, g.stepTimer);
		// Three 200 px drags up stop contentY at rectBook height minus contentH. Three drags down
		// stop it at 0. A tap at x 41 closes the book.
		for (int i = 0; i < 3; i++) {
			Game.drag(160, 340, 160, 140);
		}
		assertEquals(Book.rectBook.height() - Book.contentH, Book.contentY, 0f);
		Game.drag(160, 140, 160, 340);
		Game.drag(160, 140, 160, 340);
		Game.drag(160, 140, 160, 340);
		assertEquals(0f, Book.contentY, 0f);
		tap(41, 240);
		frames(15);
		assertFalse(Book.blnShowBook);
	}

	@Test
	public void theMenuKeyPausesTheMatchWithResumeSettingsThemeAndMainMenu() {
		Game.start();
		Game.newMatch();
		toPlayerRoll();
		// The state is noted so resume can be checked to return to it unchanged. Pause rows at y
		// 156, 212, 268 and 324 are resume, settings, theme and main menu. The shake listener is
		// removed while paused and registered again on resume.
		int state = match().state;
		Game.key(KeyEvent.KEYCODE_MENU);
		assertEquals(Hall.HALL_PAUSEMENU, hall().state);
		assertFalse("no shake is heard while paused", shadowOf(Game.sensors).hasListener(Dicegame.shakeSensor));
		tap(160, 156);
		frames(5);
		assertTrue(Game.inMatch());
		assertEquals(state, match().state);
		assertTrue(shadowOf(Game.sensors).hasListener(Dicegame.shakeSensor));

		Game.key(KeyEvent.KEYCODE_MENU);
		tap(160, 212);
		frames(5);
		assertEquals(Hall.HALL_SETTING, hall().state);
		Game.key(KeyEvent.KEYCODE_BACK);
		frames(3);
		// Back from settings returns to the pause menu, where the theme row is tapped next.
		tap(160, 268);
		frames(5);
		assertEquals(Hall.HALL_THEME, hall().state);
		Game.key(KeyEvent.KEYCODE_BACK);
		frames(3);
		assertEquals(Hall.HALL_PAUSEMENU, hall().state);
		tap(160, 324);
		frames(5);
		assertEquals(Hall.HALL_ALERTDIALOG, hall().state);
		assertEquals(Hall.MODE_MAINMENU, Hall.dialogMode);
		tap(90, 300);
		frames(5);
		assertEquals(Hall.HALL_MAINMENU, hall().state);
	}

	@Test
	public void theBackKeyInAMatchAsksToQuitNoResumesYesCloses() {
		Game.start();
		Game.newMatch();
		// Back in a match asks with MODE_INGAMEQUIT, and No at (230, 300) returns to the match.
		Game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Hall.HALL_ALERTDIALOG, hall().state);
		assertEquals(Hall.MODE_INGAMEQUIT, Hall.dialogMode);
		tap(230, 300);
		frames(5);
		assertTrue(Game.inMatch());
		Game.key(KeyEvent.KEYCODE_BACK);
		HallJobsTest.yesCloses();
	}

	@Test
	public void theRollsSoundAndVibrationFollowTheSettings() {
		// Settings are written before Game.start so launch reads them. With sound and vibration
		// off, the roll is silent and still. With both on, it plays the shake sound and vibrates
		// for 2000 ms.
		prefs("setting").edit().putBoolean("vib", false).putBoolean("sound", false).commit();
		Game.start();
		Game.newMatch();
		toPlayerRoll();
		tap(160, 240);
		assertFalse(BD.media.mp[Media.SOUND_SHAKE1].isPlaying());
		assertFalse(shadowOf(Dicegame.vibrator).isVibrating());

		prefs("setting").edit().putBoolean("vib", true).putBoolean("sound", true).commit();
		Game.start();
		Game.newMatch();
		toPlayerRoll();
		tap(160, 240);
		assertTrue(BD.media.mp[Media.SOUND_SHAKE1].isPlaying());
		assertTrue(shadowOf(Dicegame.vibrator).isVibrating());
		assertEquals(2000, shadowOf(Dicegame.vibrator).getMilliseconds());
	}
}
