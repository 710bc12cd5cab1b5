/*
 * Draws bitmaps onto an Android Canvas at a point chosen by an anchor code: quarter-turned or
 * mirrored about that point, stretched to a size, or cut from sprite strips. Anchor codes 0–8 pick
 * which spot of the image lands on (x, y). drawAligned applies them to whole bitmaps and
 * drawSprite to source rectangles. drawNumber draws each digit of a number through drawCell from a
 * ten-cell strip, and drawCentered shifts quarter-turned images before handing them to
 * drawTransformed.
 */
package com.calveRio.drawing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

public final class BitmapPainter {

	public final String tag = "ToolPic";
	public final int maxFrames = 5;
	private int bitmapWidth, bitmapHeight, cellWidth, cellHeight, cellX, cellY, offsetX;
	private float scaleX, scaleY;

	/**
	 * Rotates by angle degrees about the bitmap point (15, 15), then moves that point onto
	 * (centerX, centerY); e.g. centre (100, 50) translates by (85, 35).
	 */
	public static void drawRotated(Canvas canvas, Paint paint, Bitmap bitmap, float angle, int centerX, int centerY) {
		canvas.save();
		Matrix matrix = new Matrix();
		matrix.setRotate(angle, 15.0F, 15.0F);
		matrix.postTranslate(centerX - 15, centerY - 15);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
	}

	/**
	 * Anchors: 0 centre, 1 top centre, 2 bottom centre, 3 left middle, 4 right middle, 6 top
	 * right, 7 bottom left, 8 bottom right; 5 and any other value put the top-left corner on (x,
	 * y). A 40x20 bitmap with anchor 0 at (100, 100) is drawn from (80, 90).
	 */
	public static void drawAligned(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int anchor) {
		switch (anchor) {
		case 0:
			drawAt(canvas, paint, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight() / 2);
			break;
		case 1:
			drawAt(canvas, paint, bitmap, x - bitmap.getWidth() / 2, y);
			break;
		case 2:
			drawAt(canvas, paint, bitmap, x - bitmap.getWidth() / 2, y - bitmap.getHeight());
			break;
		case 3:
			drawAt(canvas, paint, bitmap, x, y - bitmap.getHeight() / 2);
			break;
		case 4:
			drawAt(canvas, paint, bitmap, x - bitmap.getWidth(), y - bitmap.getHeight() / 2);
			break;
		case 6:
			drawAt(canvas, paint, bitmap, x - bitmap.getWidth(), y);
			break;
		case 7:
			drawAt(canvas, paint, bitmap, x, y - bitmap.getHeight());
			break;
		case 8:
			drawAt(canvas, paint, bitmap, x - bitmap.getWidth(), y - bitmap.getHeight());
			break;
		case 5:
		default:
			drawAt(canvas, paint, bitmap, x, y);
		}
	}

	/**
	 * Splits the strip into ten equal full-height columns; at 200 pixels wide, each cell is 20
	 * wide and index 3 reads x 60 to 80.
	 */
	private void drawCell(Canvas canvas, Paint paint, Bitmap bitmap, int centerX, int centerY, int index,
			int anchor) {
		cellWidth = bitmap.getWidth() / 10;
		cellHeight = bitmap.getHeight();
		cellX = cellWidth * index;
		cellY = 0;
		drawSprite(canvas, paint, bitmap, cellX, cellY, cellWidth, cellHeight, centerX, centerY, anchor);
	}

	/**
	 * Applies drawAligned's anchor codes to the cell size; source and destination match in size,
	 * so the cell is copied unscaled.
	 */
	private static void drawSprite(Canvas canvas, Paint paint, Bitmap bitmap, int sourceX, int sourceY, int width,
			int height, int drawX, int drawY, int anchor) {
		canvas.save();
		Rect sourceRect = new Rect();
		Rect destRect = new Rect();

		switch (anchor) {
		case 0:
			drawX -= width / 2;
			drawY -= height / 2;
			break;
		case 1:
			drawX -= width / 2;
			break;
		case 2:
			drawX -= width / 2;
			drawY -= height;
			break;
		case 3:
			drawY -= height / 2;
			break;
		case 4:
			drawX -= width;
			drawY -= height / 2;
			break;
		case 6:
			drawX -= width;
			break;
		case 7:
			drawY -= height;
			break;
		case 8:
			drawX -= width;
			drawY -= height;
			break;
		default:
			break;
		}

		sourceRect.left = sourceX;
		sourceRect.top = sourceY;
		sourceRect.right = sourceX + width;
		sourceRect.bottom = sourceY + height;

		destRect.left = drawX;
		destRect.top = drawY;
		destRect.right = drawX + width;
		destRect.bottom = drawY + height;

		canvas.drawBitmap(bitmap, sourceRect, destRect, paint);
		canvas.restore();
	}

	private static void drawAt(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y) {
		canvas.drawBitmap(bitmap, x, y, paint);
	}

	/**
	 * Codes 1–3 rotate 90°, 180° or 270° about the origin, and 4–7 mirror horizontally and then
	 * rotate 0°, 90°, 180° or 270°. Each case then translates so the result is centred on (x, y);
	 * 0 and any other value go through drawAligned with anchor 0.
	 */
	public static void drawTransformed(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int transform) {
		canvas.save();
		Matrix matrix = null;

		switch (transform) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			matrix = new Matrix();
			break;
		default:
			break;
		}

		switch (transform) {
		// Rotating 90° puts a w×h bitmap at x −h..0, y 0..w; a 40x20 bitmap at (100, 100)
		// translates by (110, 80) and covers x 90–110, y 80–120.
		case 1:
			matrix.setRotate(90.0F);
			matrix.postTranslate(bitmap.getHeight() / 2 + x, y - bitmap.getWidth() / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 2:
			matrix.setRotate(180.0F);
			matrix.postTranslate(bitmap.getWidth() / 2 + x, bitmap.getHeight() / 2 + y);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 3:
			matrix.setRotate(270.0F);
			matrix.postTranslate(x - bitmap.getHeight() / 2, bitmap.getWidth() / 2 + y);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 4:
			matrix.setScale(-1.0F, 1.0F);
			matrix.postTranslate(bitmap.getWidth() / 2 + x, y - bitmap.getHeight() / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 5:
			matrix.setScale(-1.0F, 1.0F);
			matrix.postRotate(90.0F);
			matrix.postTranslate(bitmap.getHeight() / 2 + x, bitmap.getWidth() / 2 + y);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 6:
			matrix.setScale(-1.0F, 1.0F);
			matrix.postRotate(180.0F);
			matrix.postTranslate(x - bitmap.getWidth() / 2, bitmap.getHeight() / 2 + y);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 7:
			matrix.setScale(-1.0F, 1.0F);
			matrix.postRotate(270.0F);
			matrix.postTranslate(x - bitmap.getHeight() / 2, y - bitmap.getWidth() / 2);
			canvas.drawBitmap(bitmap, matrix, paint);
			break;
		case 0:
		default:
			// untransformed: drawn centered on (x, y)
			drawAligned(canvas, paint, bitmap, x, y, 0);
		}

		canvas.restore();
	}

	/**
	 * Stretches the whole bitmap over targetWidth by targetHeight from the canvas origin; 100x50
	 * to 200x200 scales by 2 and 4.
	 */
	public final void drawScaled(Canvas canvas, Paint paint, Bitmap bitmap, int targetWidth,
			int targetHeight) {
		canvas.save();
		Matrix matrix = new Matrix();
		scaleX = (float) targetWidth / (float) bitmap.getWidth();
		scaleY = (float) targetHeight / (float) bitmap.getHeight();
		matrix.postScale(scaleX, scaleY);
		matrix.postTranslate(0.0F, 0.0F);
		canvas.drawBitmap(bitmap, matrix, paint);
		canvas.restore();
	}

	/**
	 * Frames are stacked vertically: height 300 with 5 frames gives 60-pixel frames, and frame 2
	 * covers y 120–180. totalFrames of 0 throws ArithmeticException.
	 */
	public final void drawSpriteFrame(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int frameIndex,
			int totalFrames, int anchor) {
		cellWidth = bitmap.getWidth();
		cellHeight = bitmap.getHeight() / totalFrames;
		cellX = 0;
		cellY = cellHeight * frameIndex;
		drawSprite(canvas, paint, bitmap, cellX, cellY, cellWidth, cellHeight, x, y, anchor);
	}

	/**
	 * Draws |number|, so no minus sign appears; each digit steps digitWidth + spacing to the
	 * right.
	 */
	public final void drawNumber(Canvas canvas, Paint paint, Bitmap bitmap, int number, int x, int y,
			int spacing, int anchor) {
		int digitWidth = bitmap.getWidth() / 10;
		String digitsStr = (new StringBuilder()).append(Math.abs(number)).toString();
		int offset = 0;

		for (int i = 0; i < digitsStr.length(); ++i) {
			// Anchors 0–2 centre the digit run, 4, 6 and 8 end it at x, and the rest start it at
			// x. The cell anchor sets vertical placement: 0, 3 and 4 pass 3 (middle); 2, 7 and 8
			// pass 7 (bottom); the others pass 5 (top).
			switch (anchor) {
			case 0:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset
						- digitsStr.length() * (digitWidth + spacing) / 2, y, Integer.parseInt((new StringBuilder())
						.append(digitsStr.charAt(i)).toString()), 3);
				break;
			case 1:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset
						- digitsStr.length() * (digitWidth + spacing) / 2, y, Integer.parseInt((new StringBuilder())
						.append(digitsStr.charAt(i)).toString()), 5);
				break;
			case 2:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset
						- digitsStr.length() * (digitWidth + spacing) / 2, y, Integer.parseInt((new StringBuilder())
						.append(digitsStr.charAt(i)).toString()), 7);
				break;
			case 3:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset, y, Integer.parseInt((new StringBuilder())
						.append(digitsStr.charAt(i)).toString()), 3);
				break;
			case 4:
				// Subtracts the run width minus one spacing: for 123 with 20-pixel digits and
				// spacing 2, the digits start at x − 64, x − 42 and x − 20, so the last one ends
				// at x.
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset - digitsStr.length()
						* (digitWidth + spacing) + spacing, y,
						Integer.parseInt((new StringBuilder()).append(digitsStr.charAt(i)).toString()), 3);
				break;
			case 6:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset - digitsStr.length()
						* (digitWidth + spacing) + spacing, y,
						Integer.parseInt((new StringBuilder()).append(digitsStr.charAt(i)).toString()), 5);
				break;
			case 7:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset, y, Integer.parseInt((new StringBuilder())
						.append(digitsStr.charAt(i)).toString()), 7);
				break;
			case 8:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset - digitsStr.length()
						* (digitWidth + spacing) + spacing, y,
						Integer.parseInt((new StringBuilder()).append(digitsStr.charAt(i)).toString()), 7);
				break;
			case 5:
			default:
				drawCell(canvas, paint, bitmap, i * digitWidth + x + offset, y, Integer.parseInt((new StringBuilder())
						.append(digitsStr.charAt(i)).toString()), 5);
			}

			offset += spacing;
		}
	}

	/**
	 * For quarter turns (1, 3), shifts left and down by (width − height) / 2 so the rotated
	 * image's top-left matches that of the unrotated bitmap centred on (x, y). A 40x20 bitmap
	 * shifts by 10, and its rotated 20x40 covers x − 20..x, y − 10..y + 30.
	 */
	public final void drawCentered(Canvas canvas, Paint paint, Bitmap bitmap, int x, int y, int transform) {
		switch (transform) {
		case 1:
		case 3:
			bitmapWidth = bitmap.getWidth();
			bitmapHeight = bitmap.getHeight();
			offsetX = (bitmapWidth - bitmapHeight) / 2;
			drawTransformed(canvas, paint, bitmap, x - offsetX, y + offsetX, transform);
			break;
		case 0:
		case 2:
		default:
			drawTransformed(canvas, paint, bitmap, x, y, transform);
		}
	}
}
