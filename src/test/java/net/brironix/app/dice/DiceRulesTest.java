/*
 * Robolectric tests pin down the dice rules and animations: how sixes count as wild, how bids
 * compare, when a liar call wins, how the AI opens, answers and changes face, and how the value
 * wheel, caps and book move to their stops. Both players come from the Dicegame singleton, and
 * DiceAI keeps its state in static fields, so one test's writes stay visible to the next. reset
 * clears the one-called flag and both calls before each test, and it reseeds the AI's random
 * source so the randomised tests repeat exactly.
 */
package net.brironix.app.dice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of the dice: counting, the AI, the players' calls and rolls, and the motions. */
@RunWith(RobolectricTestRunner.class)
public class DiceRulesTest {
	DicePlayer player = Dicegame.getInstance().player;
	DicePlayer ai = Dicegame.getInstance().ai;

	@Before
	public void reset() {
		DiceAI.oneCalled = false;
		// A fixed seed gives the same AI choices on every run, but the loops below still check
		// bounds over many draws rather than exact values.
		DiceAI.random = new Random(3);
		player.call = new int[2];
		ai.call = new int[2];
	}

	@Test
	public void sixesCountForAnyFaceUntilSixesAreBid() {
		// Sixes wild: threes count 3, 6, 6, 3 for 4. With the plain flag set, only the two threes
		// count. Sixes count as 2 either way, and only a bid on face 6 sets the flag.
		int[] dice = {3, 6, 6, 1, 3};
		assertEquals(4, DiceAI.howMany(3, dice, false));
		assertEquals(2, DiceAI.howMany(3, dice, true));
		assertEquals(2, DiceAI.howMany(6, dice, false));
		DiceAI.checkOneCalled(5);
		assertFalse(DiceAI.oneCalled);
		DiceAI.checkOneCalled(6);
		assertTrue(DiceAI.oneCalled);
	}

	@Test
	public void mostAndSecondAreTheTwoLargestCountsHigherFaceFirst() {
		// Results are {count, face}. Fives give {3, 5} and twos {2, 2}. In the second hand the six
		// lifts fours to 3, and ones and twos tie at 2, where the higher face, 2, wins.
		assertArrayEquals(new int[] {3, 5}, DiceAI.most(new int[] {2, 2, 5, 5, 5}));
		assertArrayEquals(new int[] {2, 2}, DiceAI.second(new int[] {2, 2, 5, 5, 5}));
		assertArrayEquals(new int[] {3, 4}, DiceAI.most(new int[] {4, 4, 6, 1, 2}));
		assertArrayEquals(new int[] {2, 2}, DiceAI.second(new int[] {4, 4, 6, 1, 2}));
		DiceAI.oneCalled = true;
		// With sixes plain and one face in the hand, there is no second face, so the count comes
		// back 0.
		assertArrayEquals(new int[] {0, 3}, DiceAI.second(new int[] {3, 3, 3, 3, 3}));
	}

	@Test
	public void theChallengerWinsOnlyWhenTheBidIsWrong() {
		// Threes over both hands: two from the player, none from the AI, plus its wild six, for 3.
		// A bid of four is wrong and the challenger, the first argument, wins. resultNum and
		// resultPoint hold the true count and face.
		player.diceValue = new int[] {3, 3, 1, 2, 4};
		ai.diceValue = new int[] {6, 1, 2, 4, 5};
		ai.call = new int[] {4, 3};
		assertTrue("the player calls liar on 4 threes against 3", DiceAI.winOrLose(player, ai));
		assertEquals(3, DiceAI.resultNum);
		assertEquals(3, DiceAI.resultPoint);
		ai.call = new int[] {3, 3};
		assertFalse(DiceAI.winOrLose(player, ai));
		player.call = new int[] {3, 3};
		assertTrue("the AI calls liar on a true bid", DiceAI.winOrLose(ai, player));
		player.call = new int[] {4, 3};
		assertFalse(DiceAI.winOrLose(ai, player));
	}

	@Test
	public void theAiOpensWithAtLeastTwoAndASixBidMakesSixesPlain() {
		player.diceValue = new int[] {1, 1, 2, 3, 4};
		// judgeDice1 writes the AI's call and may set oneCalled, so both are cleared each round.
		for (int i = 0; i < 300; i++) {
			ai.call = new int[2];
			ai.diceValue = new int[] {6, 6, 2, 2, 5};
			DiceAI.oneCalled = false;
			assertEquals(DiceAI.BID, DiceAI.judgeDice1(ai, player));
			assertTrue(ai.call[0] >= 2);
			assertTrue(ai.call[1] >= 1 && ai.call[1] <= 6);
			assertEquals(ai.call[1] == 6, DiceAI.oneCalled);
		}
	}

	@Test
	public void farFetchedBidsAreCalledByLevelAndCloseOnesRaised() {
		// The player's five fives against an AI that holds neither fives nor sixes. An easy AI
		// judges the bid too far off and calls liar.
		ai.diceValue = new int[] {1, 1, 2, 2, 3};
		player.diceValue = new int[] {5, 5, 5, 5, 5};
		player.call = new int[] {5, 5};
		DiceAI.level = DiceAI.EASY;
		assertEquals(DiceAI.LIAR, DiceAI.judgeDice1(ai, player));
		DiceAI.level = DiceAI.HARD;
		assertEquals("a hard AI sees both hands reach the bid", DiceAI.BID, DiceAI.judgeDice1(ai, player));
		assertArrayEquals(new int[] {6, 5}, ai.call);
		// With the player now holding ones, fives and sixes total zero, so even a hard AI calls
		// liar.
		player.diceValue = new int[] {1, 1, 1, 1, 1};
		assertEquals(DiceAI.LIAR, DiceAI.judgeDice1(ai, player));

		for (int i = 0; i < 100; i++) {
			// A low bid of two ones is always answered with a strictly larger call.
			player.call = new int[] {2, 1};
			assertEquals(DiceAI.BID, DiceAI.judgeDice1(ai, player));
			assertTrue(ai.largerThan(player));
		}
	}

	@Test
	public void changePointKeepsTheCountForAHigherFaceAndRefusesPastTen() {
		// Against four threes, the AI keeps the count of 4 and moves to its best face, 5.
		ai.diceValue = new int[] {5, 5, 5, 2, 2};
		player.call = new int[] {4, 3};
		assertTrue(DiceAI.changePoint(ai, player));
		assertArrayEquals(new int[] {4, 5}, ai.call);
		player.call = new int[] {4, 5};
		assertTrue("on the AI's own best face it switches to its second", DiceAI.changePoint(ai, player));
		assertArrayEquals(new int[] {5, 2}, ai.call);
		// A ten-sixes bid can't be raised: changePoint returns false and leaves the very same call
		// array in place.
		player.call = new int[] {10, 6};
		int[] before = ai.call;
		assertFalse(DiceAI.changePoint(ai, player));
		assertEquals(before, ai.call);
	}

	@Test
	public void aCallIsLargerByCountThenByFace() {
		// Count decides first: 3 beats 2 even against a six. Face decides only on equal counts,
		// and an equal call is not larger.
		player.call = new int[] {3, 2};
		ai.call = new int[] {2, 6};
		assertTrue(player.largerThan(ai));
		ai.call = new int[] {3, 1};
		assertTrue(player.largerThan(ai));
		ai.call = new int[] {3, 2};
		assertFalse(player.largerThan(ai));
		ai.call = new int[] {3, 4};
		assertFalse(player.largerThan(ai));
	}

	@Test
	public void everyRollRepeatsAFace() {
		// Five dice on six faces need not repeat a face, so the repeat in every one of 500 rolls
		// comes from randomDice itself.
		player.diceValue = new int[5];
		for (int i = 0; i < 500; i++) {
			player.randomDice();
			int[] seen = new int[7];
			int most = 0;
			for (int d : player.diceValue) {
				assertTrue(d >= 1 && d <= 6);
				most = Math.max(most, ++seen[d]);
			}
			assertTrue(most >= 2);
		}
	}

	/**
	 * A nine-cell wheel of values 2 to 10, with its line at y 200 and 64-pixel cells, focused on
	 * the first value.
	 */
	static DragList wheel(boolean looping) {
		DragList list = new DragList(9, new int[] {2, 3, 4, 5, 6, 7, 8, 9, 10});
		list.looping = looping;
		list.setPosition(100, 200, 64);
		list.setCurrent(0);
		return list;
	}

	@Test
	public void theWheelWrapsWhenLoopingAndClampsWhenNot() {
		DragList list = wheel(true);
		// In looping mode the last value sits at 200 - 64 = 136.
		assertEquals("the last value sits one cell above the first", 136f, list.items[8].y, 0f);
		// A one-cell drag down brings the last value onto the line. Item 5 goes from 200 + 5 * 64
		// + 64 = 584, less the band of 9 * 64 = 576, to 8.
		list.move(0, 64);
		list.update();
		list.computeFocus();
		assertEquals(8, list.focus);
		assertEquals("the value past the band wraps to its top", 8f, list.items[5].y, 0f);

		list = wheel(false);
		// Without looping, the first value can't pass below the line and the last can't pass above
		// it.
		list.move(0, 50);
		list.update();
		assertEquals(200f, list.items[0].y, 0f);
		list.move(0, -2000);
		list.update();
		assertEquals(200f, list.items[8].y, 0f);
	}

	@Test
	public void theWheelSnapsTheNearestValueOntoItsLine() {
		DragList list = wheel(true);
		// After a drag up of 40, item 1 is 24 from the line and item 0 is 40 from it, so item 1
		// takes focus. adjust returns false five times, then true once both sit on their grid.
		list.move(0, -40);
		list.computeFocus();
		assertEquals(1, list.focus);
		int steps = 0;
		while (!list.adjust()) {
			steps++;
		}
		assertEquals(200f, list.items[1].y, 0f);
		assertEquals(136f, list.items[0].y, 0f);
		assertEquals(5, steps);
	}

	@Test
	public void theCapsEndTheirMovesAtTheirStops() {
		// The caps' stops lie at the centre of this rect, (160, 240). The movein, rotate and
		// stretch phases each return true when their motion ends.
		Cap.init(new RectF(0, 90, 320, 390), Bitmap.createBitmap(70, 70, Bitmap.Config.ARGB_8888));
		int frames = 0;
		while (!Cap.movein()) {
			frames++;
		}
		assertEquals(160f, Cap.cap1x, 0f);
		assertEquals(160f, Cap.cap2x, 0f);
		assertFalse(Cap.movein());
		while (!Cap.rotate()) {
			frames++;
		}
		assertEquals(Cap.CAP1_STOP_ANGLE, Cap.cap1angle, 0);
		assertEquals(Cap.CAP2_STOP_ANGLE, Cap.cap2angle, 0);
		// stretch ends on its fifth call, with the radius at its stop.
		for (int i = 0; i < 4; i++) {
			assertFalse(Cap.stretch());
		}
		assertTrue(Cap.stretch());
		assertEquals(Cap.STOP_RADIUS, Cap.radius, 0f);
		assertTrue(Cap.cap1Rect.contains(160 - 63.6f, 240 - 63.6f));
		Cap.reset();
		assertEquals(Cap.CAP1_START_X, Cap.cap1x, 0f);
	}

	@Test
	public void theBookAndItsTabStopAtTheirEdges() {
		// frames starts at 1, so the count includes the call that ends the slide from 320 to 60.
		Book.bookLeftX = 60;
		Book.bookRightX = 320;
		Book.bookX = 320;
		int frames = 1;
		while (!Book.moveinBook()) {
			frames++;
		}
		assertEquals(13, frames);
		assertEquals(60f, Book.bookX, 0f);
		assertFalse(Book.moveinBook());
		while (!Book.moveoutBook()) {
			frames++;
		}
		assertEquals(320f, Book.bookX, 0f);

		// While blnWaitOpen is set, the tab slides to its left edge within five updates; clearType
		// sends it back to the right edge.
		Book.openLeftX = 285;
		Book.openRightX = 320;
		Book.openX = 320;
		Book.blnWaitOpen = true;
		for (int i = 0; i < 5; i++) {
			Book.updateInGame();
		}
		assertEquals(285f, Book.openX, 0f);
		Book.clearType();
		for (int i = 0; i < 5; i++) {
			Book.updateInGame();
		}
		assertEquals(320f, Book.openX, 0f);
	}
}
