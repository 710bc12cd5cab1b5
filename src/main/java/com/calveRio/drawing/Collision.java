/*
 * Static helpers for hit tests and random integers; both random methods share one Random.
 */
package com.calveRio.drawing;

import java.util.Random;

public final class Collision {

	private static final Random random = new Random();

	/**
	 * The left and top edges count, the right and bottom ones do not.
	 */
	public static boolean pointInRect(float px, float py, float x, float y, float width, float height) {
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	/**
	 * 0 to n - 1.
	 */
	public static int randomBelow(int n) {
		// n must be positive; nextInt throws on zero or less.
		return random.nextInt(n);
	}

	/**
	 * low to high - 1, so randomBetween(1, 3) gives 1 or 2.
	 */
	public static int randomBetween(int low, int high) {
		// high must be greater than low, or nextInt gets a non-positive bound and throws.
		return low + random.nextInt(high - low);
	}
}
