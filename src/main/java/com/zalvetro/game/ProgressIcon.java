package com.zalvetro.game;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calveRio.base.DrawableObject;
import com.calveRio.cache.ImageCache;
import com.calveRio.drawing.BitmapPainter;
import com.zalvetro.data.GameData;

/**
 * The player's car: a body image centred on the base point, with two turning wheels that
 * GameData.carSizes places.
 */
public final class ProgressIcon extends DrawableObject {
	private int angle;

	private int frontWheelX;

	private int bodyBottomY;

	private int fuel;

	private boolean spinning;

	private int imageId;

	private int rearWheelY;

	private long lastTime;

	private int speed;

	private int topSpeed;

	private int cruiseSpeed;

	private int steering;

	private int fuelDrain;

	private int frontWheelY;

	private int kind;

	private int spinStep;

	private int scorePerSecond;

	private int rearWheelX;

	private int fuelCapacity;

	public ProgressIcon(int scorePerSecond, int topSpeed, int cruiseSpeed, int steering,
			int fuelDrain, int fuel, int kind) {
		super.baseX = -50;
		super.baseY = 200;
		this.fuel = fuel;
		fuelCapacity = fuel;
		speed = 0;
		this.topSpeed = topSpeed;
		this.cruiseSpeed = cruiseSpeed;
		this.steering = steering;
		this.fuelDrain = fuelDrain;
		this.kind = kind;
		this.scorePerSecond = scorePerSecond;
		// The body image id is the kind offset by 30.
		imageId = kind + 30;
		// These are the same formulas as setBaseY and setBaseX, with baseY 200 and baseX -50. For
		// example, carSizes[k][1] of 40 gives bodyBottomY 220 and rearWheelY 180 plus
		// carSizes[k][3].
		int halfHeight = GameData.carSizes[kind][1] / 2;
		bodyBottomY = halfHeight + 200;
		int top = 200 - halfHeight;
		rearWheelY = GameData.carSizes[kind][3] + top;
		frontWheelY = GameData.carSizes[kind][5] + top;
		int left = -50 - GameData.carSizes[kind][0] / 2;
		rearWheelX = GameData.carSizes[kind][2] + left;
		frontWheelX = GameData.carSizes[kind][4] + left;
		spinning = true;
		spinStep = 30;
	}

	public final int getCruiseSpeed() {
		return cruiseSpeed;
	}

	public final void setCruiseSpeed(int cruiseSpeed) {
		this.cruiseSpeed = cruiseSpeed;
	}

	public final int getFuelCapacity() {
		return fuelCapacity;
	}

	public final void setFuelCapacity(int fuelCapacity) {
		this.fuelCapacity = fuelCapacity;
	}

	public final int getScorePerSecond() {
		return scorePerSecond;
	}

	public final void setScorePerSecond(int scorePerSecond) {
		this.scorePerSecond = scorePerSecond;
	}

	/**
	 * Each call closes a tenth of the remaining gap to topSpeed, at least 1, and only while there
	 * is fuel. With topSpeed 100, speed goes 10, 19, 27, then moves in steps of 1 once fewer than
	 * 10 remain.
	 */
	public final int accelerate() {
		if (fuel > 0 && speed < topSpeed) {
			int incStep = (topSpeed - speed) / 10;
			if (incStep <= 0)
				incStep = 1;
			speed += incStep;
			if (speed > topSpeed)
				speed = topSpeed;
		}
		return speed;
	}

	public final void setSpeed(int speed) {
		this.speed = speed;
	}

	public final int getSteering() {
		return steering;
	}

	public final void setSteering(int steering) {
		this.steering = steering;
	}

	public final int getKind() {
		return kind;
	}

	/**
	 * Stores baseX and recomputes only the wheels' x from it. Keep this in step with the
	 * constructor.
	 */
	public final void setBaseX(int baseX) {
		super.baseX = baseX;
		int left = baseX - GameData.carSizes[kind][0] / 2;
		rearWheelX = GameData.carSizes[kind][2] + left;
		frontWheelX = left + GameData.carSizes[kind][4];
	}

	public final int getFuel() {
		return fuel;
	}

	/**
	 * Stores baseY and recomputes only bodyBottomY and the wheels' y, mirroring the constructor's
	 * use of 200.
	 */
	public final void setBaseY(int baseY) {
		super.baseY = baseY;
		int halfHeight = GameData.carSizes[kind][1] / 2;
		bodyBottomY = baseY + halfHeight;
		int top = baseY - halfHeight;
		rearWheelY = GameData.carSizes[kind][3] + top;
		frontWheelY = top + GameData.carSizes[kind][5];
	}

	public final int getFuelDrain() {
		return fuelDrain;
	}

	public final void setFuel(int fuel) {
		this.fuel = fuel;
	}

	public final void setFuelDrain(int fuelDrain) {
		this.fuelDrain = fuelDrain;
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		BitmapPainter
				.drawAligned(canvas, paint, ImageCache.getBitmap(imageId),
						super.baseX, bodyBottomY,
						2);
		BitmapPainter.drawRotated(canvas, paint,
				ImageCache.getBitmap(34), angle, rearWheelX, rearWheelY);
		BitmapPainter.drawRotated(canvas, paint,
				ImageCache.getBitmap(34), angle, frontWheelX, frontWheelY);
		// turn the wheels every 50 ms
		if (spinning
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
