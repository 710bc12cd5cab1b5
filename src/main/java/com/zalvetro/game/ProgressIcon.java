package com.zalvetro.game;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calveRio.base.DrawableObject;
import com.calveRio.cache.ImageCache;
import com.calveRio.drawing.BitmapPainter;
import com.zalvetro.data.GameData;

/**
 * A unit icon with two rotating sprites around it. The sprite edges are derived from
 * GameData.unitStats and the two anchors.
 */
public final class ProgressIcon extends DrawableObject {
	private int angle;

	private int bottomY;

	private int centerX;

	private int delay;

	private boolean hasX;

	private int iconY;

	private int leftX;

	private long lastTime;

	private int progress;

	private int maxProgress;

	private int posX2;

	private int posY2;

	private int radius;

	private int rightX;

	private int kind;

	private int spinStep;

	private int stage;

	private int topY;

	private int value;

	public ProgressIcon(int stage, int maxProgress, int posX2, int posY2,
			int radius, int enemyValue, int enemyType) {
		super.baseX = -50;
		super.baseY = 200;
		delay = enemyValue;
		value = enemyValue;
		progress = 0;
		this.maxProgress = maxProgress;
		this.posX2 = posX2;
		this.posY2 = posY2;
		this.radius = radius;
		kind = enemyType;
		this.stage = stage;
		// The icon image id is the unit type offset by 30.
		iconY = enemyType + 30;
		// These are the same formulas as setAnchorX and setAnchorY, with anchors 200 and -50. For
		// example, unitStats[k][1] of 40 gives centerX 220 and leftX 180 plus unitStats[k][3].
		int i = GameData.unitStats[enemyType][1] / 2;
		centerX = i + 200;
		int i2 = 200 - i;
		leftX = GameData.unitStats[enemyType][3] + i2;
		rightX = GameData.unitStats[enemyType][5] + i2;
		int topBase = -50 - GameData.unitStats[enemyType][0] / 2;
		topY = GameData.unitStats[enemyType][2] + topBase;
		bottomY = GameData.unitStats[enemyType][4] + topBase;
		hasX = true;
		spinStep = 30;
	}

	public final int getPosX() {
		return posX2;
	}

	public final void setPosX(int posX) {
		posX2 = posX;
	}

	public final int getValue() {
		return value;
	}

	public final void setValue(int value) {
		this.value = value;
	}

	public final int getStage() {
		return stage;
	}

	public final void setStage(int stage) {
		this.stage = stage;
	}

	/**
	 * Each call closes a tenth of the remaining gap, at least 1, and only while delay is positive.
	 * With maxProgress 100, progress goes 10, 19, 27, then moves in steps of 1 once fewer than 10
	 * remain.
	 */
	public final int advanceProgress() {
		if (delay > 0 && progress < maxProgress) {
			int incStep = (maxProgress - progress) / 10;
			if (incStep <= 0)
				incStep = 1;
			progress += incStep;
			if (progress > maxProgress)
				progress = maxProgress;
		}
		return progress;
	}

	public final void setProgress(int progress) {
		this.progress = progress;
	}

	public final int getPosY() {
		return posY2;
	}

	public final void setPosY(int posY) {
		posY2 = posY;
	}

	public final int getKind() {
		return kind;
	}

	/**
	 * Stores into baseX and recomputes only topY and bottomY from it. Keep this in step with the
	 * constructor.
	 */
	public final void setAnchorY(int baseX) {
		super.baseX = baseX;
		int topBase = baseX - GameData.unitStats[kind][0] / 2;
		topY = GameData.unitStats[kind][2] + topBase;
		bottomY = topBase + GameData.unitStats[kind][4];
	}

	public final int getDelay() {
		return delay;
	}

	/**
	 * Stores into baseY and recomputes only centerX, leftX and rightX, mirroring the constructor's
	 * use of 200.
	 */
	public final void setAnchorX(int baseY) {
		super.baseY = baseY;
		int i = GameData.unitStats[kind][1] / 2;
		centerX = baseY + i;
		int i2 = baseY - i;
		leftX = GameData.unitStats[kind][3] + i2;
		rightX = i2 + GameData.unitStats[kind][5];
	}

	public final int getRadius() {
		return radius;
	}

	public final void setDelay(int delay) {
		this.delay = delay;
	}

	public final void setRadius(int radius) {
		this.radius = radius;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		BitmapPainter
				.drawAligned(canvas, paint, ImageCache.getBitmap(iconY),
						super.baseX, centerX,
						2);
		BitmapPainter.drawRotated(canvas, paint,
				ImageCache.getBitmap(34), (float) angle, topY, leftX);
		BitmapPainter.drawRotated(canvas, paint,
				ImageCache.getBitmap(34), (float) angle, bottomY, rightX);
		// advance the spin of the two rotating sprites every 50 ms
		if (hasX
				&& System.currentTimeMillis() - lastTime > 50L) {
			// lastTime starts at 0, so the first draw after construction advances the spin at
			// once.
			lastTime = System.currentTimeMillis();
			angle += spinStep;
			// Wraps only after passing 360, so with a step of 30 the angle cycles through 30 to
			// 360.
			if (angle > 360)
				angle -= 360;
		}
	}
}
