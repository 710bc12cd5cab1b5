/*
 * Draws one sprite from the animation tables of the shared SpriteSheet and moves its frames
 * forward on wall-clock time. Each draw first paints the current frame, then may advance it, and
 * at the end of a cycle counts down loops before switching to nextDirection. The changed and
 * finished flags report what the last draw did.
 */
package com.calveRio.anim;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calveRio.GameContext;
import com.calveRio.base.DrawableObject;

public class AnimatedSprite extends DrawableObject {

	public int sheetIndex;

	public boolean playing;

	public int direction;

	public int nextDirection;

	public int framesPerDirection = 4;

	public int baseIndex;

	public int frameDelay = 50;

	public int frameIndex;

	public int loopCount = 0;

	public int loopsLeft;

	public boolean changed;

	public boolean finished;


	private int[][][] frameTable;

	private long lastFrameTime;

	private int currentAnim;

	private int lastFrame;

	private int lastAnim;

	public int animIndex;


	/**
	 * Resets frameIndex only when the direction really changes, so calling this again with the
	 * same direction keeps the running animation going. Note it sets direction, not nextDirection.
	 */
	public void play(int dir, int loopTimes) {
		if (direction != dir) {
			direction = dir;
			frameIndex = 0;
		}

		loopsLeft = loopTimes;
	}

	/**
	 * Only frames that are playing are drawn and advanced; posX and posY are still copied from the
	 * base position on every call.
	 */
	@Override
	public void draw(Canvas canvas, Paint paint) {
		posX = baseX;
		posY = baseY;

		frameTable = SpriteSheet.instance.animations[sheetIndex];
		// Each direction owns a block of framesPerDirection animations; e.g. baseIndex 8,
		// direction 2 and 4 per direction give animation 16.
		animIndex = baseIndex + direction * framesPerDirection;
		currentAnim = animIndex;

		// A frame is a flat list of triples: a piece index into offsets, then x and y offsets. The
		// piece's offsets[0] picks the bitmap and offsets[1] goes to drawCentered.
		if (playing) {
			int frameLength = frameTable[currentAnim][frameIndex].length;
			for (int i = 0; i < frameLength; i += 3) {
				GameContext.bitmapPainter.drawCentered(
						canvas,
						paint,
						SpriteSheet.instance.bitmaps[SpriteSheet.instance.offsets[frameTable[currentAnim][frameIndex][i]][0]],
						posX + frameTable[currentAnim][frameIndex][i + 1],
						posY + frameTable[currentAnim][frameIndex][i + 2],
						SpriteSheet.instance.offsets[frameTable[currentAnim][frameIndex][i]][1]);
			}
		}

		if (playing) {
			finished = false;
			if (System.currentTimeMillis() - lastFrameTime >= frameDelay) {
				lastFrameTime = System.currentTimeMillis();
				frameIndex += 1;

				// Marks the last frame of the last loop; e.g. with 6 frames and loopsLeft 1,
				// finished turns true when frameIndex reaches 5.
				if (frameIndex == frameTable[currentAnim].length - 1
						&& loopsLeft == 1) {
					finished = true;
				}

				if (frameIndex >= frameTable[currentAnim].length) {
					frameIndex = 0;

					// Loops are only counted while a different direction is waiting; once
					// loopsLeft reaches 0 the sprite switches to it.
					if (nextDirection != direction) {
						loopsLeft -= 1;

						if (loopsLeft <= 0) {
							direction = nextDirection;
						}
					}
				}
			}

			// changed is true only on draws where the animation or frame differs from the previous
			// draw.
			if (lastAnim == animIndex && lastFrame == frameIndex) {
				changed = false;
			} else {
				lastAnim = animIndex;
				lastFrame = frameIndex;
				changed = true;
			}
		}
	}
}
