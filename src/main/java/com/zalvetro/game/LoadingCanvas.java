/*
 * Shows a loading screen whose bar and number animate toward 100 while the activity loads. update
 * moves two counters: shownProgress is a timed estimate with a random part, and progress chases it
 * and is what draw renders. When the activity's loading flag is false and progress reaches target,
 * update calls finishLoading, turns touch back on and captures a fade. enter turns touch off and
 * resets both counters, so input stays off until then.
 */
package com.zalvetro.game;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calveRio.GameContext;
import com.calveRio.cache.ImageCache;
import com.calveRio.controller.GameLoop;
import com.calveRio.controller.Scene;
import com.calveRio.drawing.BitmapPainter;
import com.calveRio.drawing.Collision;
import com.zalvetro.abc.tsj2012_mm.GameMainActivity;
import com.zalvetro.data.ScreenFade;

import java.util.ArrayList;

public final class LoadingCanvas extends Scene {
	private long currentTime;

	private long lastStepTime;

	public final String name;

	public static int loadingCount = 0;

	/**
	 * Value rendered by draw; it only moves toward shownProgress and never past it.
	 */
	private int progress;

	private int shownProgress;

	private int stepDelay;

	private int[] stepIds;

	private ArrayList stepList;

	private int target;

	public LoadingCanvas() {
		name = "LoadingCanvas";
		shownProgress = 0;
		progress = 0;
		target = 100;
		// Milliseconds between climbs of shownProgress while loading.
		stepDelay = 1500;
		stepIds = new int[] { 1, 3, 4, 5, 6, 7 };
		stepList = new ArrayList();
		// Images 1 and 3 to 7 are loaded when the scene is built, before it is first drawn.
		fillSteps();
		loadingCount = 0;
	}

	private void fillSteps() {
		stepList.clear();
		for (int stepId : stepIds) {
			stepList.add(Integer.valueOf(stepId));
		}
		ImageCache.loadBitmaps(stepList);
	}

	@Override
	public final void update() {
		// Both conditions are needed: the flag alone would end the screen before the bar visibly
		// reaches target.
		if (!GameMainActivity.instance.loading && progress == target) {
			GameMainActivity.instance.finishLoading();
			// loading is done, accept touch input again
			GameLoop.getInstance().touchEnabled = true;
			ScreenFade.instance.capture();
		}
		// While loading, shownProgress climbs by 9 plus Collision.randomBelow(2) every 1500 ms, but
		// only while it is at least 10 below target. When loading ends it jumps to target.
		// progress then closes gaps of 5 or more in steps of 5, otherwise by 1.
		if (!GameMainActivity.instance.loading) {
			shownProgress = target;
		} else if (shownProgress <= target - 10) {
			currentTime = System.currentTimeMillis();
			if (currentTime - lastStepTime >= stepDelay) {
				lastStepTime = currentTime;
				shownProgress += Collision.randomBelow(2) + 9;
			}
		}
		// With shownProgress at target 100 and progress 80, progress goes 85, 90, 95, 100; from 97
		// it goes 98, 99, 100, so it never passes target.
		if (progress < shownProgress) {
			if (shownProgress - progress >= 5
					&& shownProgress == target)
				progress += 5;
			else {
				progress++;
			}
		}
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		BitmapPainter.drawAligned(canvas, paint,
				ImageCache.getBitmap(1), 400, 240,
				0);
		BitmapPainter.drawAligned(canvas, paint,
				ImageCache.getBitmap(5),
				400, 240, 0);
		// Bar end x maps progress 0 to 62 and 100 to 737; progress 50 gives 50 * 675 / 100 + 62 =
		// 399.
		int i = progress * 675 / target + 62;
		// The clip from x 62 to i reveals only that share of fill image 4. save and restore keep
		// the clip off the marker and number drawn after it.
		canvas.save();
		canvas.clipRect(62, 220, i, 255);
		BitmapPainter.drawAligned(canvas, paint,
				ImageCache.getBitmap(4), 399, 237,
				0);
		canvas.restore();
		// Marker image 3 follows the bar's end x.
		BitmapPainter.drawAligned(canvas, paint,
				ImageCache.getBitmap(3), i, 150,
				0);
		BitmapPainter.drawAligned(canvas, paint,
				ImageCache.getBitmap(6), 450, 293,
				0);
		// Subtracting half the digit image's height centres the number on y 296.
		GameContext.bitmapPainter.drawNumber(canvas, paint,
				ImageCache.getBitmap(7), progress, 400,
				296 - ImageCache.getBitmap(7).getHeight() / 2, 0, 1);
	}

	@Override
	public final void enter() {
		ScreenFade.instance.capture();
		GameLoop.getInstance().touchEnabled = false;
		// Both counters restart at 0 on each entry; lastStepTime is kept, so the first climb comes
		// once 1500 ms have passed since the previous one.
		shownProgress = 0;
		progress = 0;
		super.enter();
	}
}
