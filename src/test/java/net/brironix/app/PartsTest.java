/*
 * Tests Rms and Dialog directly, without launching the game. Before each test, context points
 * App.mContext at the test application and calls Rms.init, so the saves and loads below use its
 * preferences. drink sets the current opponent and then adds that many drinks for it.
 */
package net.brironix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import net.brironix.app.hall.Hall;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The record and settings in Rms, and the match dialog's timers. */
@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	@Before
	public void context() {
		App.mContext = RuntimeEnvironment.getApplication();
		Rms.init();
	}

	static void drink(int oppo, int times) {
		Rms.curOppo = oppo;
		for (int i = 0; i < times; i++) {
			Rms.aiDrink();
		}
	}

	@Test
	public void theRecordIsSavedAndLoadedWithDefaultsForANewOne() {
		// With nothing saved, loading gives no opponent (-1), turn 0 and a new game.
		Rms.loadAccount();
		assertEquals(-1, Rms.curOppo);
		assertEquals(0, Rms.nextTurn);
		assertTrue(Rms.blnNewGame);

		drink(1, 2);
		Rms.playerDrink();
		Rms.nextTurn = Rms.TURN_PLAYER;
		Rms.blnNewGame = false;
		Rms.saveAccount();
		// Calling init again before loadAccount means the checked values come back through the
		// saved preferences.
		Rms.init();
		Rms.loadAccount();
		assertEquals(2, Rms.getAiDrink(1));
		assertEquals(0, Rms.getAiDrink(0));
		assertEquals(1, Rms.getPlayerDrink());
		assertEquals(Rms.TURN_PLAYER, Rms.nextTurn);
		assertEquals(1, Rms.curOppo);
		assertFalse(Rms.blnNewGame);
	}

	@Test
	public void drunkIsReachingTheCapacityOfTheCurrentOpponent() {
		// Opponents 0, 1 and 2 are drunk at 5, 10 and 15 drinks. Drunk means the count reaches the
		// capacity, so 4 is not drunk and 5 is.
		drink(0, 4);
		assertFalse(Rms.isAiDrunk(0));
		drink(0, 1);
		assertTrue(Rms.isAiDrunk(0));
		assertFalse(Rms.isAllAiDrunk());
		drink(1, 10);
		drink(2, 15);
		assertTrue(Rms.isAllAiDrunk());

		// The player's capacity depends on the current opponent: 3 drinks are drunk against
		// opponent 0 but not against opponent 1.
		Rms.curOppo = 0;
		Rms.playerDrink();
		Rms.playerDrink();
		assertFalse(Rms.isPlayerDrunk());
		Rms.playerDrink();
		assertTrue(Rms.isPlayerDrunk());
		Rms.curOppo = 1;
		assertFalse("the second opponent lets the player drink 5", Rms.isPlayerDrunk());
		Rms.resetPlayerDrink();
		assertEquals(0, Rms.getPlayerDrink());
	}

	@Test
	public void aResetClearsTheRecordAndKeepsTheSettings() {
		// The settings array is ordered vibration, music, sound. resetAccount clears the drinks,
		// sets curOppo to -1 and newgame to true, and leaves the settings and theme as saved.
		BD.settings = new boolean[] {false, false, true};
		Hall.getInstance().currentTheme = 1;
		Rms.saveSetting();
		drink(2, 3);
		Rms.blnNewGame = false;
		Rms.saveAccount();
		Rms.resetAccount();
		BD.settings = new boolean[] {true, true, true};
		Hall.getInstance().currentTheme = 0;
		Rms.loadSetting();
		Rms.loadAccount();
		assertFalse(BD.settings[BD.SETTING_VIB]);
		assertFalse(BD.settings[BD.SETTING_MUSIC]);
		assertTrue(BD.settings[BD.SETTING_SOUND]);
		assertEquals(1, Hall.getInstance().currentTheme);
		assertEquals(0, Rms.getAiDrink(2));
		assertEquals(-1, Rms.curOppo);
		assertTrue(Rms.blnNewGame);
		assertTrue(Rms.nextTurn == Rms.TURN_AI || Rms.nextTurn == Rms.TURN_PLAYER);
		// BD.settings and the Hall instance are static, so their values are put back for the tests
		// that run later.
		BD.settings = new boolean[] {true, true, true};
		Hall.getInstance().currentTheme = 0;
	}

	@Test
	public void aDialogHidesWhenItsTimerRunsOutAndATimerOfZeroNeverHides() {
		Dialog dialog = new Dialog();
		// A timer of 3 hides the dialog on the third update. A timer of 0 never hides it. With two
		// lines, the dialog stays for SHOW_TIME updates and hides on the last of them.
		dialog.setDialog(3, "Hurry up!");
		dialog.update();
		dialog.update();
		assertTrue(dialog.showDialog);
		dialog.update();
		assertFalse(dialog.showDialog);

		dialog.setDialog(0, "Still thinking?");
		for (int i = 0; i < 100; i++) {
			dialog.update();
		}
		assertTrue(dialog.showDialog);

		dialog.setDialog(5, new String[] {"Is it a lie?", "Call liar or raise!"});
		for (int i = 1; i < Dialog.SHOW_TIME; i++) {
			dialog.update();
		}
		assertTrue("two lines stay for SHOW_TIME frames", dialog.showDialog);
		dialog.update();
		assertFalse(dialog.showDialog);
	}
}
