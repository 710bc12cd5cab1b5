/*
 * A base for Robolectric tests that run the whole game. Before each test it mutes sound, resets
 * the menu selection, installs an accelerometer and registers the music file, then builds the
 * activity and waits for the loading screen to hand over. Tests then act through tap and tilt, and
 * each step ends in idle, which alternates short sleeps of the real loop thread with draining the
 * main looper, so posted work such as toasts and purchase replies runs.
 */
package com.calveRio.controller;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calveRio.GameContext;
import com.zalvetro.abc.tsj2012_mm.GameMainActivity;
import com.zalvetro.abc.tsj2012_mm.R;
import com.zalvetro.audio.SoundManager;
import com.zalvetro.billing.Billing;
import com.zalvetro.game.LoadingCanvas;
import com.zalvetro.state.GameState;
import com.zalvetro.state.MenuState;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts GameMainActivity as the app does, with what a phone has (an accelerometer, the music as
 * media), and drives it by touches through its GLView. The game's loop thread is shared by every
 * test in the run, as it is by every activity in one process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public abstract class GameDriver {

	protected GameMainActivity activity;

	protected ShadowSensorManager sensors;

	protected Sensor accelerometer;

	@Before
	public final void startGame() throws Exception {
		// Turned off before the activity exists, so onResume skips setting up music.
		GameState.musicOn = false;
		GameState.soundOn = false;
		new SoundManager();
		MenuState.selection = 0;
		sensors = shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(
				Context.SENSOR_SERVICE));
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);
		// Registers the raw music resource with ShadowMediaPlayer so a MediaPlayer for it can be
		// prepared.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ RuntimeEnvironment.getApplication().getPackageName() + "/" + R.raw.mu0),
				new ShadowMediaPlayer.MediaInfo());
		restart();
	}

	@After
	public final void stopGame() {
		// Static state outlives each test in the process, so the paid flag and the tilt offset are
		// reset here.
		Billing.setPaid(false);
		GameContext.offsetX = 0;
	}

	/**
	 * A new activity, as when the app starts again; what was saved is read back.
	 */
	protected final void restart() throws Exception {
		activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		waitLoaded();
	}

	public static Scene scene() {
		return GameLoop.getInstance().scene;
	}

	/**
	 * Waits until the loading screen has handed over to the next scene.
	 */
	protected final void waitLoaded() throws Exception {
		long end = System.currentTimeMillis() + 15000;
		// Loops until all three hold: the worker thread is done, GameLoop accepts touches, and the
		// current scene is no longer the loading screen.
		while (activity.loading || !GameLoop.getInstance().touchEnabled || scene() instanceof LoadingCanvas) {
			assertTrue("loading screen did not finish", System.currentTimeMillis() < end);
			idle(50);
		}
		idle(100);
	}

	/**
	 * A finger's press and release at (x, y) of the 800x480 screen, sent to the GLView in its own
	 * pixels.
	 */
	protected final void tap(int x, int y) throws Exception {
		View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		// This is the inverse of GLView's mapping: on a 1600x960 view, (400, 240) is sent as (800,
		// 480).
		float vx = x * view.getWidth() / 800f;
		float vy = y * view.getHeight() / 480f;
		long time = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, vx, vy, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, vx, vy, 0));
		idle(300);
	}

	protected final void tilt(float value) {
		sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { value, 0f, 9.8f }).build());
	}

	/**
	 * Lets the game's thread run for ms while the main looper handles what it posts.
	 */
	protected final void idle(long ms) throws InterruptedException {
		long end = System.currentTimeMillis() + ms;
		do {
			// Runs at least once even when ms is 0, and drains again after the deadline so nothing
			// posted during the last sleep is left behind.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		} while (System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
