/*
 * Drives the app outside a match through the Game helper. Game launches through the logo activity
 * and then advances the loop one frame per call, so each test taps, drags or presses keys and then
 * checks the hall state, saved preferences or screen pixels. Records and settings are written
 * before Game.start because launching loads them. The helpers press, scrollMenuToBottom and
 * yesCloses are also used by MatchJobsTest. Touch coordinates are in the 320x480 space, and
 * Start.touch adds BD.offsety to each one.
 */
package net.brironix.app;

import static net.brironix.app.Game.frames;
import static net.brironix.app.Game.hall;
import static net.brironix.app.Game.pixel;
import static net.brironix.app.Game.prefs;
import static net.brironix.app.Game.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.VideoView;

import net.brironix.app.dice.DiceAI;
import net.brironix.app.dice.Dicegame;
import net.brironix.app.hall.Hall;
import net.brironix.app.util.Media;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVideoView;

/** The jobs outside a match: the logo clip, the start, the main menu and each hall screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HallJobsTest {

	@Test
	public void logoClipPlaysFullScreenKeepsItsPlaceAndOpensTheGame() {
		// setup() takes the logo activity through its lifecycle to resumed, so the clip has been
		// started before the checks.
		ActivityController<logoVideo> logo = Robolectric.buildActivity(logoVideo.class).setup();
		VideoView video = logo.get().findViewById(R.id.surface_view);
		ShadowVideoView shadow = shadowOf(video);
		// The clip is the raw resource, addressed by package name and resource id.
		assertEquals("android.resource://net.brironix.app/" + R.raw.netm, shadow.getVideoURIString());
		assertTrue((logo.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// The clip is at 700 ms when the activity pauses and is then moved to 0 while paused.
		// Seeing 700 and START after resume shows the activity restores its own saved position and
		// restarts playback.
		video.seekTo(700);
		logo.pause();
		video.seekTo(0);
		logo.resume();
		assertEquals(700, video.getCurrentPosition());
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

		// The end of the clip must start BD and finish the logo activity, so Back cannot return to
		// the logo.
		shadow.getOnCompletionListener().onCompletion(null);
		assertEquals(BD.class.getName(), shadowOf(logo.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(logo.get().isFinishing());
	}

	@Test
	public void gameStartLoadsRecordAndSettingsPlaysMusicAndReachesTheMainMenuOnItsOwnLoop() throws Exception {
		// Record: aidrink1 3, playerdrink 1, nextturn 1, curoppo 0, newgame false. Settings:
		// vibration off, theme 1. Both are written before launch so that launch reads them.
		Game.record(3, 0, 0, 1, 1, 0);
		prefs("setting").edit().putBoolean("vib", false).putInt("theme", 1).commit();
		Start.hostServices();
		Start.launch();
		assertEquals(3, Rms.getAiDrink(0));
		assertEquals(1, Rms.getPlayerDrink());
		assertFalse(Rms.blnNewGame);
		assertFalse(BD.settings[BD.SETTING_VIB]);
		assertEquals(1, hall().currentTheme);
		// Right after launch the logo sound is already playing while the hall is still in its logo
		// state.
		assertTrue(BD.media.mp[Media.SOUND_LOGO].isPlaying());
		assertEquals(Hall.HALL_LOGO, hall().state);

		// Unlike Game.start, no frame() calls are made here: between surfaceCreated and
		// surfaceDestroyed the game's own GameLogic draws into screen.bitmap, so it must reach the
		// menu on its own.
		Start.Screen screen = new Start.Screen();
		BD.gv.gameLogic = new GameLogic(screen);
		BD.gv.surfaceCreated(screen);
		try {
			// Polls at most 100 times with 20 ms sleeps, about 2 s, for the main menu, then waits
			// 300 ms more so a menu frame is drawn before the pixel is read.
			for (int i = 0; i < 100 && hall().state != Hall.HALL_MAINMENU; i++) {
				Thread.sleep(20);
			}
			Thread.sleep(300);
		} finally {
			// In finally, so the surface is handed back even if a sleep is interrupted.
			BD.gv.surfaceDestroyed(screen);
		}
		assertEquals(Hall.HALL_MAINMENU, hall().state);
		assertEquals(Color.rgb(59, 31, 20), screen.bitmap.getPixel(10, 10));

		// Relaunches on a 240x320 dp display. The expected offsety is -80 / 0.75, about -106.67,
		// because 240 / 320 = 0.75 and the -80 is measured in the 320 space.
		RuntimeEnvironment.setQualifiers("w240dp-h320dp");
		Start.launch();
		assertEquals("a screen 240 wide is 3/4 of the 320 space", -80 / 0.75f, BD.offsety, 0.01f);
	}

	/** A main-menu button acts five frames after its release. */
	static void press(float y) {
		tap(160, y);
		frames(5);
	}

	/** Drags the main menu as far up as it goes; it then snaps its last three buttons in. */
	static void scrollMenuToBottom() {
		// Ten frames after each drag let the menu settle, so the buttons are at the fixed y values
		// that press uses.
		Game.drag(160, 470, 160, 280);
		frames(10);
		Game.drag(160, 470, 160, 400);
		frames(10);
	}

	/** Yes on a quit dialog releases the sounds and finishes the activity. */
	static void yesCloses() {
		// x 90 is Yes and x 230 is No on every dialog these tests open.
		tap(90, 300);
		frames(5);
		assertTrue(Media.released);
		assertTrue(BD.bd.isFinishing());
	}

	@Test
	public void mainMenuShowsContinueOnlyWithProgressScrollsAndEachButtonOpensItsScreen() {
		Game.start();
		// With no record, the first slot at y 305 is New game.
		press(305);
		assertEquals("without progress the first button is New game", Hall.HALL_CHOOSE_LEVEL, hall().state);
		Game.key(KeyEvent.KEYCODE_BACK);
		frames(3);
		// The visible buttons are 55 px apart from y 305: 305 New game, 360 Settings, 415 Help.
		// Back plus three frames returns to the menu each time.
		int[] firstThree = {Hall.HALL_CHOOSE_LEVEL, Hall.HALL_SETTING, Hall.HALL_HELP};
		for (int i = 0; i < 3; i++) {
			press(305 + 55 * i);
			assertEquals(firstThree[i], hall().state);
			Game.key(KeyEvent.KEYCODE_BACK);
			frames(3);
			assertEquals(Hall.HALL_MAINMENU, hall().state);
		}
		// A 55 px drag up moves the list by one slot and brings Theme to y 411.
		Game.drag(160, 400, 160, 345);
		frames(5);
		press(411);
		assertEquals(Hall.HALL_THEME, hall().state);
		Game.key(KeyEvent.KEYCODE_BACK);
		frames(3);
		scrollMenuToBottom();
		// At the bottom the last three buttons sit at 308, 363 and 418. Quit opens the quit
		// dialog, so the loop sends no Back after it.
		int[] lastThree = {Hall.HALL_ABOUT, Hall.HALL_MOREGAME, Hall.HALL_ALERTDIALOG};
		for (int i = 0; i < 3; i++) {
			press(308 + 55 * i);
			assertEquals(lastThree[i], hall().state);
			if (i < 2) {
				Game.key(KeyEvent.KEYCODE_BACK);
				frames(3);
				scrollMenuToBottom();
			}
		}
		assertEquals(Hall.MODE_QUITGAME, Hall.dialogMode);

		// aidrink1 1 counts as progress. After a relaunch, the same first slot continues straight
		// into the match.
		Game.record(1, 0, 0, 0, 0, 0);
		Game.start();
		press(305);
		assertTrue("with progress the first button is Continue", Game.inMatch());
	}

	@Test
	public void newGameWithProgressAsksFirstAndYesResetsTheRecord() {
		// With progress, Continue takes the first slot and New game moves to y 360, where it asks
		// before clearing anything.
		Game.record(2, 0, 0, 1, 0, 0);
		Game.start();
		press(360);
		assertEquals(Hall.HALL_ALERTDIALOG, hall().state);
		assertEquals(Hall.MODE_NEWGAME, Hall.dialogMode);
		// No keeps the record, so aidrink1 is still 2.
		tap(230, 300);
		frames(5);
		assertEquals(Hall.HALL_MAINMENU, hall().state);
		assertEquals(2, prefs("recordstore").getInt("aidrink1", -1));

		press(360);
		// Yes clears the record, sets newgame true and goes on to the choice of opponent.
		tap(90, 300);
		frames(5);
		assertEquals(Hall.HALL_CHOOSE_LEVEL, hall().state);
		assertEquals(0, prefs("recordstore").getInt("aidrink1", -1));
		assertTrue(prefs("recordstore").getBoolean("newgame", false));
	}

	@Test
	public void chooseOpponentBySwipeAndArrowsThenOkStartsTheMatchAtItsLevel() {
		Game.start();
		press(305);
		// The left swipe, the right arrow at x 300 and the left arrow at x 20, each given 15
		// frames to animate, end on opponent index 1, whose level is NORMAL.
		Game.drag(250, 120, 150, 120);
		frames(15);
		tap(300, 186);
		frames(15);
		tap(20, 186);
		frames(15);
		// A 2 px drag must be taken as a tap. If it counted as a swipe, the selection would move
		// off index 1.
		Game.drag(160, 120, 158, 120);
		frames(15);
		tap(160, 432);
		frames(25);
		assertTrue(Game.inMatch());
		assertEquals("a tap that drifts 2 px is no swipe", DiceAI.NORMAL, DiceAI.level);
		assertEquals(1, Rms.curOppo);
	}

	@Test
	public void aDrunkOpponentIsStampedAndRefusedAndBackReturnsToTheMenu() {
		// aidrink1 5 is the first opponent's capacity (see PartsTest), and curoppo -1 means no
		// opponent, so Continue goes to the choice.
		Game.record(5, 0, 0, 0, 0, -1);
		Game.start();
		press(305);
		assertEquals("Continue without an opponent goes to the choice", Hall.HALL_CHOOSE_LEVEL, hall().state);
		frames(2);
		// Two frames later a mostly red stamp is drawn over the drunk opponent at (160, 106).
		int stamp = pixel(160, 106);
		assertTrue(Color.red(stamp) > 150 && Color.blue(stamp) < 100);
		// OK at y 432 on a drunk opponent leaves the choice screen in place.
		tap(160, 432);
		frames(25);
		assertEquals(Hall.HALL_CHOOSE_LEVEL, hall().state);
		// The back button at the lower right (292, 452) leaves for the main menu.
		tap(292, 452);
		frames(3);
		assertEquals(Hall.HALL_MAINMENU, hall().state);
	}

	@Test
	public void settingsToggleVibrationMusicAndSoundSaveThemAndVibrationGivesFeedback() {
		Game.start();
		// Settings rows at y 101, 171 and 241, all tapped at x 236, toggle vibration, music and
		// sound, and each tap is saved at once.
		press(360);
		assertEquals(Hall.HALL_SETTING, hall().state);
		frames(1);
		Vibrator vibrator = (Vibrator) BD.bd.getSystemService(Context.VIBRATOR_SERVICE);
		tap(236, 101);
		assertFalse(prefs("setting").getBoolean("vib", true));
		assertFalse(shadowOf(vibrator).isVibrating());
		// Turning vibration back on gives a 500 ms vibration as feedback, while turning it off
		// gives none.
		tap(236, 101);
		assertTrue(prefs("setting").getBoolean("vib", false));
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		tap(236, 171);
		assertFalse(prefs("setting").getBoolean("music", true));
		// Turning music off stops the logo sound that is still playing.
		assertFalse(BD.media.mp[Media.SOUND_LOGO].isPlaying());
		tap(236, 241);
		assertFalse(prefs("setting").getBoolean("sound", true));
		assertFalse(BD.settings[BD.SETTING_SOUND]);
	}

	/** Counts the pixels of the font's glyph colour in rows top..bottom. */
	static int glyphPixels(int top, int bottom) {
		int n = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = 0; x < 320; x++) {
				// Only exact matches of the glyph colour count, so other art in the rows is not
				// counted.
				if (pixel(x, y) == Color.rgb(255, 244, 200)) {
					n++;
				}
			}
		}
		return n;
	}

	static int[] textBand() {
		// Copies rows 60 to 419, the band where the help text scrolls, so that whole bands can be
		// compared.
		int[] band = new int[320 * 360];
		Game.screen.getPixels(band, 0, 320, 0, 60, 320, 360);
		return band;
	}

	@Test
	public void helpShowsTheRulesInTheBitmapFontAndScrollsByDrag() {
		Game.start();
		press(415);
		assertEquals(Hall.HALL_HELP, hall().state);
		frames(1);
		// More than 1000 glyph-coloured pixels shows the rules were drawn with the bitmap font.
		assertTrue(glyphPixels(60, 460) > 1000);
		int[] top = textBand();
		// A 200 px drag up must change the band. Two 360 px drags down then go past the top, and
		// the band must equal the starting one exactly, so the scroll stops at the top.
		Game.drag(160, 400, 160, 200);
		assertFalse(java.util.Arrays.equals(top, textBand()));
		Game.drag(160, 100, 160, 460);
		Game.drag(160, 100, 160, 460);
		assertArrayEquals("scrolled back to the top", top, textBand());
	}

	@Test
	public void themeSwitchesTheMusicTrackAndTheMatchArtAndIsSaved() {
		Game.start();
		// The classic music player is kept to show that switching theme puts a different player in
		// its slot.
		Object classicTrack = BD.media.mp[Media.SOUND_BGM];
		Game.drag(160, 400, 160, 345);
		frames(5);
		press(411);
		assertEquals(Hall.HALL_THEME, hall().state);
		// The row at y 171 picks theme 1, which is saved at once and makes BGM play R.raw.egypt.
		tap(236, 171);
		assertEquals(1, hall().currentTheme);
		assertEquals(1, prefs("setting").getInt("theme", 0));
		assertNotEquals(classicTrack, BD.media.mp[Media.SOUND_BGM]);
		assertEquals(R.raw.egypt, shadowOf(BD.media.mp[Media.SOUND_BGM]).getSourceResId());
		Game.key(KeyEvent.KEYCODE_BACK);
		frames(3);
		Game.newMatch();
		// In a match, theme 1 gives the felt the colour rgb(216, 184, 106), and the background
		// music plays.
		assertEquals(Color.rgb(216, 184, 106), pixel(5, 350));
		assertTrue(BD.media.mp[Media.SOUND_BGM].isPlaying());
	}

	@Test
	public void aboutAndMoreGamesShowTheirPagesAndBackReturns() {
		Game.start();
		// About is at 308 after scrolling. Its page has the background rgb(38, 50, 79), and the
		// back button returns to the menu.
		scrollMenuToBottom();
		press(308);
		assertEquals(Hall.HALL_ABOUT, hall().state);
		frames(1);
		assertEquals(Color.rgb(38, 50, 79), pixel(5, 200));
		tap(292, 452);
		frames(3);
		assertEquals(Hall.HALL_MAINMENU, hall().state);

		scrollMenuToBottom();
		// More games is at 363. Its text starts at y 180, with no glyph pixels between 60 and 178.
		press(363);
		assertEquals(Hall.HALL_MOREGAME, hall().state);
		frames(1);
		assertTrue("the more-games text is drawn from y 180", glyphPixels(180, 220) > 100);
		assertEquals(0, glyphPixels(60, 178));
	}

	@Test
	public void quitFromTheMainMenuAsksAndYesReleasesSoundAndCloses() {
		Game.start();
		// Back on the main menu opens the quit dialog. No returns to the menu, and a second Back
		// followed by Yes closes the app.
		Game.key(KeyEvent.KEYCODE_BACK);
		assertEquals(Hall.HALL_ALERTDIALOG, hall().state);
		assertEquals(Hall.MODE_QUITGAME, Hall.dialogMode);
		tap(230, 300);
		frames(5);
		assertEquals(Hall.HALL_MAINMENU, hall().state);
		Game.key(KeyEvent.KEYCODE_BACK);
		yesCloses();
	}

	@Test
	public void continueAfterARestartPlaysTheSavedOpponentAtItsLevel() {
		// Record: aidrink3 4, playerdrink 2, nextturn 1, curoppo 2. Continue plays opponent 2 at
		// HARD, with its 4 drinks shown as aiCapacity. The second record, with curoppo 0, plays at
		// EASY.
		Game.record(0, 0, 4, 2, 1, 2);
		Game.start();
		press(305);
		assertTrue(Game.inMatch());
		assertEquals(DiceAI.HARD, DiceAI.level);
		assertEquals(2, Rms.curOppo);
		assertEquals(4f, Dicegame.head.aiCapacity, 0f);
		assertEquals(2, Rms.getPlayerDrink());

		Game.record(1, 0, 0, 0, 1, 0);
		Game.start();
		press(305);
		assertEquals(DiceAI.EASY, DiceAI.level);
	}
}
