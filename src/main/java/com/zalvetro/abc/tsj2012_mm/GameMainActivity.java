/*
 * Owns the app's lifetime. onCreate publishes the activity in static fields, builds the GLView,
 * starts GameLoop and asks for the menu; onPause and onResume stop and restart the sensor, the
 * loop, the GL thread and the music together. A scene change runs in two halves: changeScene swaps
 * in a new scene object and loads it on a worker thread while the loading screen shows, and the
 * loading screen later calls finishLoading. The handler runs replies on the main thread, showing
 * toasts and crediting coin purchases.
 */
package com.zalvetro.abc.tsj2012_mm;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calveRio.GameContext;
import com.calveRio.controller.GameLoop;
import com.calveRio.controller.Scene;
import com.calveRio.controller.opengl.GLView;
import com.zalvetro.audio.SoundManager;
import com.zalvetro.billing.Billing;
import com.zalvetro.game.GameMenuCanvas;
import com.zalvetro.game.GameScreen;
import com.zalvetro.game.LoadingCanvas;
import com.zalvetro.state.GameState;
import com.zalvetro.state.MenuState;

/**
 * The launcher activity: it shows the GLView, runs GameLoop and switches between the menu and the
 * game through the loading screen.
 */
public class GameMainActivity extends Activity implements SensorEventListener {

	/**
	 * Set in onCreate and read elsewhere, for example by SaveManager; each new activity replaces
	 * it.
	 */
	public static Context context;

	public static GameMainActivity instance;

	/**
	 * True while a scene change is still running the scenes' onExit and onEnter.
	 */
	public volatile boolean loading;

	/**
	 * Set by the coin shop while one of its purchase messages waits for an answer.
	 */
	public volatile boolean requestPending;

	/**
	 * Message 100 shows its text as a Toast; 1 to 14 are the coin shop's purchases.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			default:
				// Any other message is a purchase reply: coins are awarded only when Billing
				// reports that id as paid, and requestPending is cleared either way, ending the
				// wait.
				if (Billing.isPaid(msg.what)) {
					GameScreen.awardCoins(msg.what);
				}
				requestPending = false;
				break;
			}
		}
	};

	private GLView glView;

	private LoadingCanvas loadingCanvas;

	private Scene scene;

	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		instance = this;
		// Resources are handed over before the GLView and the first scene are created.
		GameContext.setResources(getResources());
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		glView = new GLView(this);
		setContentView(glView);
		loadingCanvas = new LoadingCanvas();
		GameLoop.getInstance().running = true;
		GameLoop.getInstance().start(glView);
		changeScene(0);
	}

	/**
	 * 0 is the menu and 1 the game, a new scene object each time. The loading screen shows while a
	 * worker thread runs the old scene's onExit before the new one's onEnter, since both may use
	 * the same image ids.
	 */
	public final void changeScene(int n) {
		// The old scene is captured before the field changes, so the worker thread exits that
		// scene even if scene is replaced again before it runs.
		final Scene old = scene;
		switch (n) {
		case 0:
			scene = new GameMenuCanvas();
			break;
		default:
			scene = new GameScreen();
			break;
		}
		final Scene next = scene;
		// loading becomes true before the thread starts and false only after onEnter returns; it
		// is volatile because another thread writes it.
		loading = true;
		loadingCanvas.enter();
		new Thread(new Runnable() {
			public void run() {
				if (old != null) {
					old.onExit();
				}
				next.onEnter();
				loading = false;
			}
		}).start();
	}

	/**
	 * Called by the loading screen once loading is done and its bar is full.
	 */
	public final void finishLoading() {
		scene.enter();
	}

	@Override
	protected void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
		GameLoop.getInstance().pause();
		glView.onPause();
		// A stopped MediaPlayer cannot start again, so the music is released here and made anew
		// on resume, as the game's own music toggle does.
		if (GameState.musicOn) {
			SoundManager.instance.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so tilt readings only arrive while the activity
		// is in the foreground.
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		GameLoop.getInstance().resume();
		glView.onResume();
		if (GameState.musicOn) {
			SoundManager.instance.init();
			SoundManager.instance.playMusic();
		}
	}

	/**
	 * The back key opens the menu's quit dialog; elsewhere it does what Android does.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && scene instanceof GameMenuCanvas) {
			MenuState.dialogState = 1;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The landscape screen's vertical is the device's x axis; tilting the lower edge down makes
	 * it positive, which moves the car down.
	 */
	public void onSensorChanged(SensorEvent event) {
		// Only values[0] is kept; the y and z readings are ignored.
		GameContext.offsetX = event.values[0];
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
