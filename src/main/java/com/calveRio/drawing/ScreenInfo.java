/*
 * Holds only the overlap test and no state, so any instance gives the same answer.
 */
package com.calveRio.drawing;

public final class ScreenInfo {

	/**
	 * True when the box w1 wide and 20 tall at (x1, y1) overlaps the rectangle (x2, y2, w2, h2).
	 * Boxes that only share an edge do not overlap.
	 */
	public final boolean overlaps(int x1, int y1, int w1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + 20;
	}
}
