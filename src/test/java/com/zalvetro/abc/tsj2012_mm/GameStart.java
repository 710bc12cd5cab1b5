/*
 * Plays the real game for a person watching from outside. A fake accelerometer and a playable
 * music source are set up, and the activity is built and left to finish loading. Each tap from the
 * taps property is then sent to the game view, and a PNG of the back buffer is written after it.
 * waitMs keeps the main looper turning and prints Toasts while the game thread runs, and screen
 * pauses the loop to get a stable copy. Output goes to target/screens, which is created before the
 * first write.
 */
package com.zalvetro.abc.tsj2012_mm;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.calveRio.controller.GameLoop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game in its host, as the README says: not part of the suite. Taps (-Dtaps="x,y x,y",
 * in 800x480 coordinates) go through the GLView as a finger's press and release; after each one
 * the screen is written to target/screens/<n>.png, and screen 0 before any. -Dtilt sends one
 * accelerometer reading first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class GameStart {

	/**
	 * How many Toasts waitMs has already counted and printed.
	 */
	private int toasts;

	@Test
	public void run() throws Exception {
		// What a phone has: an accelerometer, and the music as a playable media source.
		ShadowSensorManager sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// Registers the raw resource's URI with ShadowMediaPlayer, because a source without media
		// info is not playable under Robolectric's shadow.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.mu0),
				new ShadowMediaPlayer.MediaInfo());

		GameMainActivity activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		View view = activity.findViewById(android.R.id.content);
		// The content frame's first child is the game's view, which receives the taps.
		view = ((android.view.ViewGroup) view).getChildAt(0);
		// Loading counts as done only when the activity's flag is off and the loop accepts touches
		// again.
		while (activity.loading || !GameLoop.getInstance().touchEnabled) {
			waitMs(100);
		}
		waitMs(1000);
		String tilt = System.getProperty("tilt", "");
		if (tilt.length() > 0) {
			// The tilt goes on the x axis, with gravity of 9.8 on z.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { Float.parseFloat(tilt), 0f, 9.8f }).build());
		}
		new File("target/screens").mkdirs();
		screen(0);
		// An unset property gives one empty string after the split, which the check below skips,
		// and screen numbers for taps still start at 1.
		String[] taps = System.getProperty("taps", "").trim().split("\\s+");
		for (int n = 1; n <= taps.length; n++) {
			if (taps[n - 1].length() == 0) {
				continue;
			}
			String[] xy = taps[n - 1].split(",");
			// Scales from 800x480 to the view's pixels: on a 1600-wide view, x = 400 becomes 800.
			float x = Float.parseFloat(xy[0]) * view.getWidth() / 800f;
			float y = Float.parseFloat(xy[1]) * view.getHeight() / 480f;
			long time = SystemClock.uptimeMillis();
			view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
			// A down and an up at the same point, the up 50 ms later, make one press.
			view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
			waitMs(1000);
			screen(n);
		}
	}

	/**
	 * Lets the main looper run (Toasts, purchases) while the game's own thread plays on.
	 */
	private void waitMs(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// Counts up to ShadowToast's total; if several Toasts appeared since the last check,
			// each printed line shows the latest text.
			while (toasts < ShadowToast.shownToastCount()) {
				toasts++;
				System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			}
			Thread.sleep(20);
		}
	}

	/**
	 * The loop is slowed while the frame is copied, and a copy counts once two in a row agree, so
	 * no half-drawn frame is written.
	 */
	private void screen(int n) throws Exception {
		GameLoop.getInstance().pause();
		Bitmap last = null;
		Bitmap copy = GameLoop.backBuffer.copy(Bitmap.Config.ARGB_8888, false);
		while (last == null || !last.sameAs(copy)) {
			last = copy;
			Thread.sleep(30);
			copy = GameLoop.backBuffer.copy(Bitmap.Config.ARGB_8888, false);
		}
		// The loop is resumed before the slow PNG write, so the game is slowed only while copying.
		GameLoop.getInstance().resume();
		FileOutputStream out = new FileOutputStream("target/screens/" + n + ".png");
		copy.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Screen " + n + ": target/screens/" + n + ".png");
	}
}
