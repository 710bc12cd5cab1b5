/*
 * Wraps text into lines inside a fixed box and scrolls it upward across repeated drawText calls,
 * keeping layout and timing state between calls. A changed text re-wraps it, using
 * GameContext.textPainter for widths and line height, and restarts the cycle. The cycle waits
 * pauseDuration, moves one pixel per stepDuration until the last line shows, waits holdDuration,
 * then jumps back to the top. drawText works only with slot 1 of the five-slot arrays.
 */
package com.calveRio.drawing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.calveRio.GameContext;

import java.util.Vector;

public final class ScrollTextBox {
	private String spareText[] = { "", "", "", "", "" };
	private String currentText[] = { "", "", "", "", "" };
	private String pendingText[] = { "", "", "", "", "" };

	private int shadowColor[] = { 255, 255, 255 };
	private int fillColor[][];
	private int defaultColor[] = { 255, 255, 0 };

	// ScrollText fields
	private int boxX[] = new int[5], boxY[] = new int[5], boxWidth[] = new int[5], boxHeight[] = new int[5];
	private int mode;
	private int fillR[] = new int[5], fillG[] = new int[5], fillB[] = new int[5];
	private int borderR[] = new int[5], borderG[] = new int[5], borderB[] = new int[5];
	private int scrollPos[] = new int[5], scrollLength[] = new int[5];
	/**
	 * Milliseconds, compared with System.currentTimeMillis differences; currentDelay also marks
	 * the phase by holding one of these three values, so they must stay distinct.
	 */
	private int pauseDuration = 3000;
	private int holdDuration = 5000;
	private int stepDuration = 100;
	private int currentDelay[] = new int[5];
	private long lastTick[] = new long[5], nowTick[] = new long[5];
	/**
	 * initLists fills these in the constructor; otherwise every element would be null.
	 */
	private Vector<String> lines[] = new Vector[5];

	private final int lineMax = 5;

	private int stepSizes[] = new int[5];
	private int lineWidths[] = new int[5];
	private int lineHeights[] = new int[5];
	private int fontSizes[] = new int[5];
	private int fontStyles[] = new int[5];
	private long lastMoveTime[] = new long[5];
	private long lastUpdateTime[] = new long[5];
	private int lineSpacing = 3;
	private int scrollX[] = new int[5];
	private int scrollY[] = new int[5];
	private int scrollRange[] = new int[5];
	private int scrollDelay[] = new int[5];
	private int scrollStep[] = new int[5];
	private int scrollOffset[] = new int[5];
	private int pauseTime[] = new int[5];
	private int visibleFlags[] = new int[5];
	private boolean running2[] = new boolean[5];
	// Containers
	private Vector<?> itemLists[] = new Vector[lineMax];
	private int cursorX[] = new int[lineMax];
	private int cursorY[] = new int[lineMax];
	private int charWidths[] = new int[lineMax];
	private int charHeights[] = new int[lineMax];
	private int charOffsets[] = new int[lineMax];
	private int charStyles[] = new int[lineMax];
	private int charColors[] = new int[lineMax];
	private int charSizes[] = new int[lineMax];
	private int charFlags[] = new int[lineMax];
	private int charCounts[] = new int[lineMax];
	private int charStarts[] = new int[lineMax];
	private int charEnds[] = new int[lineMax];
	private int charIndexes[] = new int[lineMax];

	public ScrollTextBox() {
		initLists();
	}

	private void initLists() {
		for (int i = 0; i < itemLists.length; i++) {
			itemLists[i] = new Vector<String>();
		}
		for (int i = 0; i < lines.length; i++) {
			lines[i] = new Vector<String>();
		}
	}

	/*
	 * Scrolling Text Display
	 */
	public final void drawText(Canvas canvas, Paint paint, String text,
			int txtColor[], int sdwColor[]) {
		// Set on every call, so lines are always drawn by drawTextColors with the given colours.
		mode = 3;
		fillR[1] = txtColor[0];
		fillG[1] = txtColor[1];
		fillB[1] = txtColor[2];
		borderR[1] = sdwColor[0];
		borderG[1] = sdwColor[1];
		borderB[1] = sdwColor[2];

		canvas.save();

		// Also true on the first call, even for empty text, because the box fields start at zero.
		if (!currentText[1].trim().equals(text.trim())
				|| boxX[1] != 124
				|| boxY[1] != 123
				|| boxWidth[1] != 546
				|| boxHeight[1] != 259) {
			boxX[1] = 124;
			boxY[1] = 123;
			boxWidth[1] = 546;
			boxHeight[1] = 259;
			scrollPos[1] = 0;
			lastTick[1] = System.currentTimeMillis();
			currentDelay[1] = pauseDuration;
			currentText[1] = text.trim();
			lines[1].removeAllElements();

			// '*' forces a line break; otherwise lines wrap at the box width
			int lineStart = 0;
			// A '*' ends the line and is dropped; otherwise a line ends before the character that
			// would make it wider than the box, which then starts the next. The final character
			// flushes the rest.
			for (int i = 0; i < currentText[1].length(); i++) {
				if (currentText[1].charAt(i) == '*') {
					lines[1].addElement(currentText[1]
							.substring(lineStart, i));
					lineStart = i + 1;
				} else {
					boolean wrapLine = GameContext.textPainter.measureWidth(paint,
							currentText[1].substring(lineStart, i + 1)) > boxWidth[1];
					if (wrapLine) {
						lines[1].addElement(currentText[1]
								.substring(lineStart, i));
						lineStart = i;
					}
					if (i == currentText[1].length() - 1) {
						lines[1].addElement(currentText[1]
								.substring(lineStart));
					}
				}
			}
			// 20 lines of 20 pixels give 400 − 259 = 141 pixels, at least 14.1 s of stepping. When
			// the text fits, this is zero or negative, so the text stays put while pause and hold
			// alternate.
			scrollLength[1] = (lines[1].size() * GameContext.textPainter.lineHeight(paint))
					- boxHeight[1];
		}

		/*
		 * Scrolling Text Box
		 */
		if (lines[1] != null && lines[1].size() > 0) {
			// One pixel of slack per side; the clip cuts lines partly outside the box and is
			// undone by the final restore.
			canvas.clipRect(new Rect(boxX[1] - 1, boxY[1] - 1, boxX[1]
					+ boxWidth[1] + 1, boxY[1] + boxHeight[1] + 1));

			nowTick[1] = System.currentTimeMillis();
			// At most one phase change or one-pixel step per call, so speed is also bound by how
			// often drawText runs; leaving the pause moves nothing on that tick.
			if ((nowTick[1] - lastTick[1]) >= currentDelay[1]) {
				lastTick[1] = nowTick[1];
				if (currentDelay[1] == pauseDuration) {
					currentDelay[1] = stepDuration;
				} else if (currentDelay[1] == stepDuration) {
					scrollPos[1]++;
				}
				if (scrollPos[1] >= scrollLength[1]) {
					if (currentDelay[1] == stepDuration) {
						currentDelay[1] = holdDuration;
					} else if (currentDelay[1] == holdDuration) {
						scrollPos[1] = 0;
						currentDelay[1] = pauseDuration;
					}
				}
			}

			for (int i = 0; i < lines[1].size(); i++) {
				// Line i spans content y from i × lineHeight to (i + 1) × lineHeight and is drawn
				// only if some of it lies between scrollPos and scrollPos + boxHeight.
				if ((scrollPos[1]
						- (i + 1) * GameContext.textPainter.lineHeight(paint) <= 0)
						&& (boxHeight[1] >= (GameContext.textPainter
								.lineHeight(paint) * i)
								- scrollPos[1])) {
					switch (mode) {
					case 0:
						GameContext.textPainter.drawText(canvas, paint,
								lines[1].elementAt(i), boxX[1], boxY[1]
										- scrollPos[1]
										+ (GameContext.textPainter
												.lineHeight(paint) * i));
						break;
					case 1:
						GameContext.textPainter.drawTextShadow(canvas, paint,
								lines[1].elementAt(i), boxX[1], boxY[1]
										- scrollPos[1]
										+ (GameContext.textPainter.lineHeight(paint) * i),
								fillColor);
						break;
					case 2:
						GameContext.textPainter.drawTextOutline(canvas, paint,
								lines[1].elementAt(i), boxX[1], boxY[1]
										- scrollPos[1]
										+ (GameContext.textPainter.lineHeight(paint) * i),
								fillColor);
						break;
					case 3:
						GameContext.textPainter.drawTextColors(canvas, paint,
								lines[1].elementAt(i), boxX[1], boxY[1]
										- scrollPos[1]
										+ (GameContext.textPainter.lineHeight(paint) * i),
								new int[] { fillR[1], fillG[1], fillB[1] },
								new int[] { borderR[1], borderG[1], borderB[1] });
						break;
					case 4:
						GameContext.textPainter.drawTextShadowColors(canvas,
								paint, lines[1].elementAt(i), boxX[1],
								boxY[1] - scrollPos[1]
										+ (GameContext.textPainter.lineHeight(paint) * i),
								fillColor, new int[] { borderR[1],
										borderG[1], borderB[1] });
						break;
					case 5:
						GameContext.textPainter.drawTextOutlineColors(canvas,
								paint, lines[1].elementAt(i), boxX[1],
								boxY[1] - scrollPos[1]
										+ (GameContext.textPainter.lineHeight(paint) * i),
								fillColor, new int[] { borderR[1],
										borderG[1], borderB[1] });
						break;
					}
				}
			}
		}

		canvas.restore();
	}
}
