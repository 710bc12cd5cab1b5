/*
 * A static holder only; paint stays null until something assigns it.
 */
package com.calveRio.controller;

import android.graphics.Paint;

/**
 * The one Paint that GameLoop.start sets up and hands to every scene's draw.
 */
public final class SharedPaint {
	public static Paint paint;
}
