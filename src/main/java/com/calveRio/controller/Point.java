/*
 * Mutable two-dimensional float point with value equality.
 */
package com.calveRio.controller;

public final class Point {
	public float posX;

	public float posY;

	public Point() {
		this(0f, 0f);
	}

	public Point(float posX, float posY) {
		this.posX = posX;
		this.posY = posY;
	}

	/**
	 * Returns a new instance each time, so callers such as Sprite can change it.
	 */
	public static Point zero() {
		return new Point(0f, 0f);
	}

	@Override
	public final boolean equals(Object object) {
		if (object instanceof Point) {
			Point p = (Point) object;
			// Exact float comparison: a NaN coordinate never matches, and -0 matches 0.
			return this.posX == p.posX && this.posY == p.posY;
		}
		return false;
	}

	/**
	 * Equal points hash alike; adding 0 turns -0 into 0, which equals counts as the same.
	 */
	@Override
	public final int hashCode() {
		return 31 * Float.floatToIntBits(this.posX + 0f) + Float.floatToIntBits(this.posY + 0f);
	}

	@Override
	public final String toString() {
		return "(" + this.posX + ", " + this.posY + ")";
	}
}
