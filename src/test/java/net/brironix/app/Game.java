package net.brironix.app;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.view.MotionEvent;

import java.util.Random;
import java.util.function.BooleanSupplier;

import net.brironix.app.dice.DiceAI;
import net.brironix.app.dice.Dicegame;
import net.brironix.app.hall.Hall;
import net.brironix.app.util.KeyHandler;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: starts the game as Start does and runs its loop one frame at a time, the way
 * GameLogic.run does, so that a test sees every frame.
 */
public class Game {
	public static SensorManager sensors;
	public static Bitmap screen;
	static Canvas canvas;

	/** Saves a record before the start; values are aidrink1..3, playerdrink, nextturn, curoppo. */
	public static void record(int ai1, int ai2, int ai3, int player, int turn, int oppo) {
		RuntimeEnvironment.getApplication().getSharedPreferences("recordstore", 0).edit()
				.putInt("aidrink1", ai1).putInt("aidrink2", ai2).putInt("aidrink3", ai3)
				.putInt("playerdrink", player).putInt("nextturn", turn).putInt("curoppo", oppo)
				.putBoolean("newgame", false).commit();
	}

	public static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, 0);
	}

	/** Launches from logoVideo and runs the first frame, which leaves the logo for the main menu. */
	public static void start() {
		// A fixed seed and level make the AI's dice and bids repeat from run to run.
		DiceAI.random = new Random(7);
		DiceAI.level = DiceAI.NORMAL;
		// Sensors and media info are set up before launch builds the activities.
		sensors = Start.hostServices();
		Start.launch();
		screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(screen);
		frame();
	}

	public static void frame() {
		KeyHandler.process();
		BD.gv.gameLogic.paint(canvas);
		// No loop thread runs here, so the tick advances once per painted frame.
		GameLogic.frameTick++;
	}

	public static void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Runs frames until the condition holds; false if it does not within max frames. */
	public static boolean until(BooleanSupplier condition, int max) {
		for (int i = 0; i < max; i++) {
			if (condition.getAsBoolean()) {
				return true;
			}
			frame();
		}
		// One last check after the final frame, so a condition met on frame max still counts.
		return condition.getAsBoolean();
	}

	public static void tap(float x, float y) {
		Start.touch(MotionEvent.ACTION_DOWN, x, y);
		// A frame after each touch lets the game act on the down before it sees the up.
		frame();
		Start.touch(MotionEvent.ACTION_UP, x, y);
		frame();
	}

	public static void drag(float x1, float y1, float x2, float y2) {
		Start.touch(MotionEvent.ACTION_DOWN, x1, y1);
		frame();
		for (int i = 1; i <= 4; i++) {
			// Four moves, e.g. 470 to 280 passes 422.5, 375, 327.5 and 280.
			Start.touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
			frame();
		}
		Start.touch(MotionEvent.ACTION_UP, x2, y2);
		frame();
	}

	public static void key(int keyCode) {
		Start.key(keyCode);
		frame();
	}

	public static int pixel(int x, int y) {
		return screen.getPixel(x, y);
	}

	public static Hall hall() {
		return Hall.getInstance();
	}

	public static Dicegame match() {
		return Dicegame.getInstance();
	}

	/** The match's felt, of either theme, shows at the left of the centre band. */
	public static boolean inMatch() {
		// Only the felt shows at (5, 350) during a match; the two colours are the two themes.
		int p = pixel(5, 350);
		return p == Color.rgb(46, 125, 50) || p == Color.rgb(216, 184, 106);
	}

	/** Starts a match against the first opponent from a fresh record, through the choose screen. */
	public static void newMatch() {
		// On a fresh record the first button at 305 is New game; 432 is OK on the choose screen.
		tap(160, 305);
		frames(5);
		tap(160, 432);
		// The result is not checked here, so callers assert inMatch themselves.
		until(Game::inMatch, 40);
	}
}
