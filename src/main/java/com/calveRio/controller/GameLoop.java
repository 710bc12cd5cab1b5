/*
 * Singleton that ties a Scene to a GLView through a background thread running GameLoopTask. It
 * owns an 800x480 RGB_565 back buffer with a Canvas, a shared Paint setup and a queue of copied
 * touch events. Both the task and this class read and write the timing fields. The thread's loop
 * keeps going while running is true.
 */
package com.calveRio.controller;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.view.MotionEvent;

import com.calveRio.controller.opengl.GLView;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class GameLoop {

	GLView glView;


	Canvas canvas;

	Scene scene;

	private Thread thread;

	public boolean running;

	public final int maxFps = 30;

	static GameLoop instance;

	float deltaTime;
	long lastTime;

	float sleepTime = 0.0f;

	/**
	 * Target frame length in seconds, which is 1/60.
	 */
	float targetFrameTime = 0.016666668f;

	public int textSize = 20;

	/**
	 * Written by the UI thread through enqueueTouch and drained by the loop thread.
	 */
	final ConcurrentLinkedQueue pendingEvents = new ConcurrentLinkedQueue();

	public int mode = 0;

	private boolean paused;
	private float fixedStep;
	public float timeScale = 1f;

	/**
	 * Made by the first getInstance using the width and height at that moment; changing them later
	 * does not resize it.
	 */
	public static Bitmap backBuffer;

	public static int screenWidth = 800;

	public static int screenHeight = 480;

	private GameLoop() {
		backBuffer = Bitmap.createBitmap(screenWidth, screenHeight,
				Bitmap.Config.RGB_565);
	}

	/**
	 * Saves the target frame time and sets 0.25 s, so a paused loop runs about four times a
	 * second.
	 */
	public final void pause() {
		if (!paused) {
			fixedStep = targetFrameTime;
			targetFrameTime = 0.25f;
			paused = true;
		}
	}

	/**
	 * Resets lastTime so the paused gap does not show up as one large deltaTime.
	 */
	public final void resume() {
		if (paused) {
			targetFrameTime = fixedStep;
			lastTime = System.currentTimeMillis();
			paused = false;
			deltaTime = 0;
		}
	}

	public static GameLoop getInstance() {
		if (instance == null) {
			instance = new GameLoop();
		}

		return instance;
	}


	private float scaleX = 1f;

	private float scaleY = 1f;

	public final float getScaleX() {
		return scaleX;
	}

	public final void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public final float getScaleY() {
		return scaleY;
	}

	public final void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public boolean touchEnabled;

	/**
	 * Touches are dropped unless touchEnabled is set.
	 */
	public final void enqueueTouch(MotionEvent event) {
		if (touchEnabled) {

			// Queues a copy, and the loop thread recycles it once handled.
			MotionEvent copy = MotionEvent.obtain(event);
			switch (copy.getAction()) {
			case MotionEvent.ACTION_MOVE:
				// Move events are dropped once five or more events are waiting. Other actions are
				// always queued, so downs and ups are not lost.
				if (pendingEvents.size() < 5) {
					pendingEvents.add(copy);
				}
				break;
			default:
				pendingEvents.add(copy);
				break;
			}

		}
	}


	public final void setScene(Scene s) {
		scene = s;
	}


	/**
	 * The canvas and thread are created only once; later calls just replace glView and set the
	 * shared Paint again.
	 */
	public final void start(GLView view) {

		glView = view;

		if (canvas == null) {
			canvas = new Canvas(backBuffer);
			// PaintFlagsDrawFilter takes clear bits then set bits, so this turns on anti-aliasing
			// and bitmap filtering for every draw on this canvas.
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		}

		if (SharedPaint.paint == null) {
			SharedPaint.paint = new Paint();
		}
		SharedPaint.paint.setStyle(Paint.Style.STROKE);
		SharedPaint.paint.setTextSize(textSize);
		SharedPaint.paint.setAntiAlias(true);
		SharedPaint.paint.setStrokeWidth(2.0f);

		if (instance.thread == null) {
			GameLoopTask task = new GameLoopTask(this);
			instance.thread = new Thread(task);
			instance.thread.setPriority(Thread.MAX_PRIORITY);
			instance.thread.start();
		}
	}

	/**
	 * fps, frameCount and elapsed are updated by GameLoopTask.
	 */
	float fps;

	int frameCount;

	float elapsed;

}
