/*
 * Base type for drawable objects, holding current and base positions; draw does nothing unless
 * overridden.
 */
package com.calveRio.base;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class DrawableObject {

	public int posX;

	public int posY;

	public int baseX;

	public int baseY;

	public void draw(Canvas canvas, Paint paint) {
		
	}
}
