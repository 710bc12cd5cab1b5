/*
 * Drives one GameLoop, built by reflection, through its touch queue, its pause and resume of the
 * frame target, and a short run on a thread of its own. The static backBuffer is saved before
 * construction and put back after it, so later code sees the same buffer object. The loop's fields
 * are read and set directly, and running must be true before the task thread starts.
 */
package com.calveRio.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.MotionEvent;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameLoopTest {

	/**
	 * Job 18: touches queue only while enabled, moves stop at 5; pause throttles, resume restores;
	 * frames keep the target rate.
	 */
	@Test
	public void touchQueueAndPause() throws Exception {
		// an own loop without a thread, so the shared game loop cannot drain the queue
		Bitmap shown = GameLoop.backBuffer;
		Constructor make = GameLoop.class.getDeclaredConstructor();
		make.setAccessible(true);
		GameLoop loop = (GameLoop) make.newInstance();
		GameLoop.backBuffer = shown;
		MotionEvent move = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0);
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		loop.enqueueTouch(down);
		assertEquals(0, loop.pendingEvents.size());
		loop.touchEnabled = true;
		for (int i = 0; i < 7; i++) {
			loop.enqueueTouch(move);
		}
		// Seven moves while touch is enabled leave 5, because the queue takes no move once it
		// holds 5.
		assertEquals(5, loop.pendingEvents.size());
		loop.enqueueTouch(down);
		loop.enqueueTouch(move);
		// A down still joins a queue of 5 but the move after it does not, so the count is 5 + 1 =
		// 6.
		assertEquals(6, loop.pendingEvents.size());
		MotionEvent queued = (MotionEvent) loop.pendingEvents.toArray()[5];
		assertNotSame(down, queued);
		assertEquals(MotionEvent.ACTION_DOWN, queued.getAction());
		float step = loop.targetFrameTime;
		loop.pause();
		assertEquals(0.25f, loop.targetFrameTime, 0);
		// A second pause before one resume still lets that resume restore the saved step.
		loop.pause();
		loop.resume();
		assertEquals(step, loop.targetFrameTime, 0);
		// each frame sleeps off the rest of its own target time, so the rate keeps to the target
		loop.running = true;
		Thread thread = new Thread(new GameLoopTask(loop));
		thread.start();
		Thread.sleep(600);
		loop.running = false;
		thread.join();
		// The bound allows 25% above the target rate: with a step of 0.02 the fps must stay under
		// 62.5.
		assertTrue(loop.fps > 0 && loop.fps < 1.25f / step);
	}
}
