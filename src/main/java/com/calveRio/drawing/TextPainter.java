/*
 * Measures and draws single lines of text on a Canvas with the caller's Paint, putting a shadow or
 * outline pass under the main text. Every drawing helper ends in drawText, which shifts y by the
 * font ascent. The colour variants set the Paint's colour before each pass, so the Paint is left
 * holding the text colour afterwards.
 */
package com.calveRio.drawing;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Text helpers. (x, y) is always the top-left of the line, not the baseline. Colours are {r, g,
 * b} arrays; in an int[][] colour pair [0] is the text and [1] the shadow or outline.
 */
public final class TextPainter {

	public final int measureWidth(Paint paint, String text) {
		// Rounds up, so a layout built on this width never cuts off a last partial pixel.
		return (int) Math.ceil(paint.measureText(text));
	}

	/**
	 * The step from the top of one line to the top of the next.
	 */
	public final int lineHeight(Paint paint) {
		return (int) Math.ceil(paint.getFontSpacing());
	}

	public final void drawText(Canvas canvas, Paint paint, String text, int x, int y) {
		// ascent() is negative, so subtracting it moves the baseline below y: with an ascent of
		// -15, y = 100 puts the baseline at 115.
		canvas.drawText(text, x, y - paint.ascent(), paint);
	}

	public final void drawTextColors(Canvas canvas, Paint paint, String text, int x, int y, int[] textRgb,
			int[] shadowRgb) {
		// The shadow is drawn first, one pixel right and down, so the text drawn afterwards covers
		// it.
		paint.setColor(Color.rgb(shadowRgb[0], shadowRgb[1], shadowRgb[2]));
		drawText(canvas, paint, text, x + 1, y + 1);
		paint.setColor(Color.rgb(textRgb[0], textRgb[1], textRgb[2]));
		drawText(canvas, paint, text, x, y);
	}

	public final void drawTextShadow(Canvas canvas, Paint paint, String text, int x, int y, int[][] colors) {
		drawTextColors(canvas, paint, text, x, y, colors[0], colors[1]);
	}

	public final void drawTextShadowColors(Canvas canvas, Paint paint, String text, int x, int y, int[][] colors,
			int[] shadowRgb) {
		drawTextColors(canvas, paint, text, x, y, colors[0], shadowRgb);
	}

	public final void drawTextOutline(Canvas canvas, Paint paint, String text, int x, int y, int[][] colors) {
		drawTextOutlineColors(canvas, paint, text, x, y, colors, colors[1]);
	}

	/**
	 * The outline is the text drawn one pixel off in each of the four directions.
	 */
	public final void drawTextOutlineColors(Canvas canvas, Paint paint, String text, int x, int y, int[][] colors,
			int[] outlineRgb) {
		paint.setColor(Color.rgb(outlineRgb[0], outlineRgb[1], outlineRgb[2]));
		drawText(canvas, paint, text, x - 1, y);
		drawText(canvas, paint, text, x + 1, y);
		drawText(canvas, paint, text, x, y - 1);
		drawText(canvas, paint, text, x, y + 1);
		paint.setColor(Color.rgb(colors[0][0], colors[0][1], colors[0][2]));
		drawText(canvas, paint, text, x, y);
	}
}
