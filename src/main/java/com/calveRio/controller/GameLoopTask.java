/*
 * Runs one frame per pass. It measures deltaTime, feeds queued touches to the scene, then updates,
 * clears and redraws into the back buffer and asks the GLView to render. After that it refreshes
 * the fps figure and sleeps for what is left of the target frame.
 */
package com.calveRio.controller;

import android.graphics.Color;
import android.view.MotionEvent;

final class GameLoopTask implements Runnable {

	final GameLoop loop;

	GameLoopTask(GameLoop gl) {
		loop = gl;
	}

	public final void run() {
		while (loop.running) {
			try {
				long now = System.currentTimeMillis();

				// Milliseconds to seconds; the clamp keeps deltaTime from going negative if the
				// clock goes backwards.
				loop.deltaTime = (now - loop.lastTime) * (1 / 1000f);

				loop.deltaTime = Math.max(0, loop.deltaTime);

				loop.lastTime = now;

				if (loop.scene != null) {
					while (loop.pendingEvents.size() > 0) {
						MotionEvent curEvent = (MotionEvent) loop.pendingEvents
								.poll();
						int pointerCount = curEvent.getPointerCount();
						// Only the first two pointers become TouchEvents, and each one carries the
						// whole event's action; e.g. a three-finger event makes two onTouch calls.
						if (pointerCount > 2) {
							pointerCount = 2;
						}
						for (int i = 0; i < pointerCount; i++) {
							int pointerId = curEvent.getPointerId(i);
							float x = curEvent.getX(i);
							float y = curEvent.getY(i);
							TouchEvent event = new TouchEvent(pointerId,
									curEvent.getAction(), new Point(x, y));
							loop.scene.onTouch(event);
						}
						curEvent.recycle();
					}

					loop.scene.update();

					// Cleared to transparent so the previous frame's pixels do not show through.
					loop.backBuffer.eraseColor(Color.TRANSPARENT);

					// Restores any saves the last draw left open, so each frame starts from the
					// base canvas state at save count 1.
					while (loop.canvas.getSaveCount() > 1) {
						loop.canvas.restore();
					}

					loop.scene.draw(loop.canvas, SharedPaint.paint);

					loop.glView.requestRender();
				} else {
					// Without a scene, queued touches are discarded.
					loop.pendingEvents.clear();
				}

				loop.frameCount++;
				loop.elapsed = loop.elapsed + loop.deltaTime;

				// fps is averaged over windows just past 0.1 s; e.g. 3 frames in 0.12 s gives 25.
				if (loop.elapsed > 0.1) {
					loop.fps = loop.frameCount / loop.elapsed;
					loop.frameCount = 0;
					loop.elapsed = 0.0f;
				}

				// Sleeps the rest of the target frame; e.g. target 0.0167 with 0.005 used sleeps
				// 11 ms. Frames that overrun do not sleep. The time used is this frame's own work,
				// since deltaTime also holds the previous frame's sleep.
				float used = (System.currentTimeMillis() - now) * (1 / 1000f);
				if (loop.targetFrameTime >= used) {
					loop.sleepTime = loop.targetFrameTime - used;
					try {
						Thread.sleep((long) (loop.sleepTime * 1000));
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					loop.sleepTime = 0.0f;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
