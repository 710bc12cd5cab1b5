/*
 * Holds static state shared across the game: one each of the bitmap, text box, sound, screen and
 * text helpers, created when the class loads, plus flags, offsets, frame rate, scroll speed and
 * scale. SpriteSheet and ImageCache open their assets through the Resources set here, so
 * setResources has to run before either of them loads anything.
 */
package com.calveRio;

import android.content.res.Resources;

import com.calveRio.drawing.BitmapPainter;
import com.calveRio.drawing.ScrollTextBox;
import com.calveRio.drawing.ScreenInfo;
import com.calveRio.drawing.SoundPlayer;
import com.calveRio.drawing.TextPainter;

public final class GameContext {

	/**
	 * Shared helpers are created once, when the class loads.
	 */
	public static BitmapPainter bitmapPainter = new BitmapPainter();

	public static ScrollTextBox scrollTextBox = new ScrollTextBox();

	public static SoundPlayer soundPlayer = new SoundPlayer();

	public static ScreenInfo screenInfo = new ScreenInfo();

	public static TextPainter textPainter = new TextPainter();

	public static boolean paused = false;

	public static boolean debugMode = false;


	public static boolean enabled = false;

	public static Resources resources;

	public static float offsetX = 0.0f;

	public static float offsetY = 0.0f;

	public static int frameRate = 20;

	public static float scrollSpeed = 0f;

	public static float scale = 1f;


	public static void setResources(Resources res) {
		resources = res;
	}
}
