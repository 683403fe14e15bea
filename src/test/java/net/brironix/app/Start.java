package net.brironix.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.VideoView;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;

import net.brironix.app.hall.Hall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Stand-in for the Android host, in Robolectric: starts the game from its launcher activity, gives
 * it a 320x480 display, stands in for the media framework and the accelerometer, and plays a script
 * of host events named by -Dscript (tap X Y, drag X1 Y1 X2 Y2, key menu|back, shake, wait MS,
 * shot FILE.png). Without a script it waits for the main menu and saves target/start.png.
 * Run only through the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** Stand-in for the window surface: every frame is drawn into one 320x480 bitmap. */
	public static class Screen implements SurfaceHolder {
		/**
		 * Every lockCanvas draws into this one bitmap, so the last frame stays readable after
		 * posting.
		 */
		public final Bitmap bitmap = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);

		public Canvas lockCanvas() { return new Canvas(bitmap); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		/**
		 * Nothing to post: the bitmap already holds the frame.
		 */
		public void unlockCanvasAndPost(Canvas canvas) { }
		public Rect getSurfaceFrame() { return new Rect(0, 0, 320, 480); }
		/**
		 * Returns null, as no Surface backs this holder.
		 */
		public Surface getSurface() { return null; }
		public boolean isCreating() { return false; }
		public void addCallback(Callback callback) { }
		public void removeCallback(Callback callback) { }
		public void setType(int type) { }
		public void setFixedSize(int width, int height) { }
		public void setSizeFromLayout() { }
		public void setFormat(int format) { }
		public void setKeepScreenOn(boolean screenOn) { }

		public void save(String file) throws Exception {
			Bitmap copy;
			// Copied while holding this object's monitor, then written outside it, so the PNG
			// write holds no lock.
			synchronized (this) {
				copy = bitmap.copy(Bitmap.Config.ARGB_8888, false);
			}
			try (FileOutputStream out = new FileOutputStream(file)) {
				// PNG is lossless, so the quality of 100 is ignored.
				copy.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
	}

	/** Media info for every clip and sound, and an accelerometer, before the activities are built. */
	public static SensorManager hostServices() {
		// Every source reports 1000 ms and no preparation delay, so clips and sounds can be
		// prepared and played.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		// Registers an accelerometer so getDefaultSensor finds one.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		return sensors;
	}

	/** Plays the logo clip to its end and builds the game activity from the intent it starts. */
	public static ActivityController<BD> launch() {
		ActivityController<logoVideo> logo = Robolectric.buildActivity(logoVideo.class).setup();
		VideoView video = logo.get().findViewById(R.id.surface_view);
		// Ends the clip by hand; its completion listener starts BD.
		shadowOf(video).getOnCompletionListener().onCompletion(null);
		Intent started = shadowOf(logo.get()).getNextStartedActivity();
		// Built from the started intent, so BD receives the intent logoVideo sent.
		return Robolectric.buildActivity(BD.class, started).setup();
	}

	public static void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// offsety is added so callers pass coordinates in the 320x480 layout.
		BD.gv.onTouchEvent(MotionEvent.obtain(now, now, action, x, y + BD.offsety, 0));
	}

	public static void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		// Down and up go back to back; with the loop on its own thread, any pause is left to the
		// script.
		touch(MotionEvent.ACTION_UP, x, y);
	}

	public static void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			// Five moves, e.g. 400 to 200 passes 360, 320, 280, 240 and 200.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public static void key(int keyCode) {
		BD.bd.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		BD.bd.onKeyUp(keyCode, new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}

	/** An accelerometer event of the given size in m/s^2 to every registered listener. */
	public static void shake(SensorManager sensors, float acceleration) {
		ShadowSensorManager shadow = shadowOf(sensors);
		// All of it on z, so ShakeSensor's total equals acceleration.
		shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
				.setValues(new float[] {0, 0, acceleration})
				.setTimestamp(SystemClock.elapsedRealtimeNanos())
				.build());
	}

	@Test
	public void start() throws Exception {
		SensorManager sensors = hostServices();
		launch();
		Screen screen = new Screen();
		BD.gv.gameLogic = new GameLogic(screen);
		BD.gv.surfaceCreated(screen);
		try {
			String script = System.getProperty("script");
			// A missing or empty script property means a plain start.
			List<String> lines = script == null || script.isEmpty()
					? Collections.<String>emptyList() : Files.readAllLines(Paths.get(script));
			if (lines.isEmpty()) {
				// Waits with no limit for the main menu.
				while (Hall.getInstance().state != Hall.HALL_MAINMENU) {
					Thread.sleep(50);
				}
				// Half a second more, so a menu frame is drawn before the shot.
				Thread.sleep(500);
				screen.save("target/start.png");
			}
			for (String line : lines) {
				// Split on any run of whitespace; a blank line or unknown command falls to default
				// and is skipped.
				String[] w = line.trim().split("\\s+");
				switch (w[0]) {
				case "tap": tap(Float.parseFloat(w[1]), Float.parseFloat(w[2])); break;
				case "drag": drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]),
						Float.parseFloat(w[3]), Float.parseFloat(w[4])); break;
				// Any key word other than menu sends back.
				case "key": key(w[1].equals("menu") ? KeyEvent.KEYCODE_MENU : KeyEvent.KEYCODE_BACK); break;
				// 20 m/s^2 is above the 19.6 that rolls the dice in a match.
				case "shake": shake(sensors, 20f); break;
				case "wait": Thread.sleep(Long.parseLong(w[1])); break;
				case "shot": screen.save(w[1]); break;
				default: break;
				}
			}
		} finally {
			// In finally, so the surface is given back even if the script throws.
			BD.gv.surfaceDestroyed(screen);
		}
	}
}
