package net.brironix.app.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Accelerometer listener for the player's roll; accAll holds the total acceleration of the last
 * event, in m/s^2.
 */
public class ShakeSensor implements SensorEventListener {

	public float accAll;

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// Length of the acceleration vector, so direction does not matter: at rest, gravity alone
		// reads about 9.81.
		accAll = (float) Math.sqrt(x * x + y * y + z * z);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
