/*
 * Touchable bitmap button at a set position. It remembers which pointer pressed it and returns a
 * code for each touch, and draws its alternate bitmap while pressed.
 */
package com.calveRio.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.calveRio.controller.Point;
import com.calveRio.controller.TouchEvent;
import com.calveRio.drawing.Collision;

public final class Sprite {
	private Bitmap image;
	private Bitmap altImage;

	private Point position;

	private Point center;

	/**
	 * Holds x, y, then the bitmap's width and height, as passed to Collision.pointInRect.
	 */
	private float[] bounds;

	private boolean visible;

	/**
	 * -1 while nobody is pressing; otherwise the id of the pointer that pressed.
	 */
	private int state = -1;

	/**
	 * The bitmap must be non-null, since its size is read here.
	 */
	private Sprite(Bitmap bmp) {
		image = bmp;
		this.position = Point.zero();
		this.center = Point.zero();
		this.bounds = new float[4];
		this.bounds[2] = bmp.getWidth();
		this.bounds[3] = bmp.getHeight();
		this.visible = true;
	}

	public Sprite(Bitmap bmp, Bitmap bmpAlt) {
		this(bmp);
		altImage = bmpAlt;
	}

	private boolean hitTest(TouchEvent event) {
		return Collision.pointInRect(event.point.posX, event.point.posY,
				this.bounds[0], this.bounds[1], this.bounds[2], this.bounds[3]);
	}

	/**
	 * Returns 1 for a down inside, 3 for an up inside from the same pointer,
	 * MotionEvent.ACTION_MOVE (2) for that pointer's moves, and 0 for anything else. Touches from
	 * other pointers are ignored while the button is held.
	 */
	public final int onTouch(TouchEvent event) {
		switch (state) {
		case -1:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (visible && hitTest(event)) {
					state = event.pointerId;
					return 1;
				}
				break;
			}
			break;
		default:
			if (state == event.pointerId) {
				switch (event.getAction()) {
				// Any up from the holding pointer frees the button, even outside it, but only an
				// up inside returns 3.
				case MotionEvent.ACTION_UP:
					state = -1;
					if (visible && hitTest(event)) {
						return 3;
					}
					break;
				case MotionEvent.ACTION_MOVE:
					return MotionEvent.ACTION_MOVE;
				}
			}
			break;
		}

		return 0;
	}

	/**
	 * Keeps bounds and center matching the position; e.g. a 64x32 bitmap at (10,20) has its center
	 * at (42,36).
	 */
	public final void setPosition(float x, float y) {
		this.position.posX = x;
		this.position.posY = y;
		this.bounds[0] = x;
		this.bounds[1] = y;
		this.center.posX = this.position.posX + this.bounds[2] / 2;
		this.center.posY = this.position.posY + this.bounds[3] / 2;
	}

	/**
	 * Draws the alternate bitmap while pressed, or while hidden at rest, and falls back to the
	 * main one when there is no alternate.
	 */
	public final void draw(Canvas canvas, Paint paint) {
		Bitmap bmp = image;

		switch (state) {
		case -1:
			if (!visible) {
				if (altImage != null) {
					bmp = altImage;
				}
			}
			break;
		default:
			if (altImage != null) {
				bmp = altImage;
			}
			break;
		}

		canvas.drawBitmap(bmp, this.position.posX, this.position.posY, paint);
	}
}
