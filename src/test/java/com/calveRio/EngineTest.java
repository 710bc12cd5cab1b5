/*
 * Robolectric tests of the drawing engine that paint into a 100x100 bitmap and check exact pixels.
 * Most checks go through box(), which asserts that exactly one rectangle was drawn and then erases
 * the bitmap, so each draw is judged alone; single-pixel checks come before box() clears. Timed
 * behaviour is polled with short sleeps against a deadline.
 */
package com.calveRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.calveRio.anim.SpriteSheet;
import com.calveRio.cache.ImageCache;
import com.calveRio.controller.GameLoop;
import com.calveRio.drawing.BitmapPainter;
import com.calveRio.drawing.Collision;
import com.calveRio.drawing.ScreenInfo;
import com.calveRio.drawing.ScrollTextBox;
import com.cmcc.omp.conf.ConfUrlField;
import com.zalvetro.data.ScreenFade;
import com.zalvetro.sprite.Sprite;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {

	private Bitmap out = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);

	private Canvas canvas = new Canvas(out);

	@Before
	public void setUp() {
		GameContext.setResources(RuntimeEnvironment.getApplication().getResources());
	}

	/** Asserts that only the w x h box at (x, y) was drawn, then clears the bitmap. */
	private void box(int x, int y, int w, int h) {
		int[] px = new int[10000];
		out.getPixels(px, 0, 100, 0, 0, 100, 100);
		for (int i = 0; i < 10000; i++) {
			// Pixel i is column i % 100, row i / 100; any nonzero ARGB value counts as drawn.
			boolean in = i % 100 >= x && i % 100 < x + w && i / 100 >= y && i / 100 < y + h;
			assertEquals("pixel " + i, in, px[i] != 0);
		}
		out.eraseColor(0);
	}

	/**
	 * The green top-left pixel shows where that corner ends up after a turn or mirror.
	 */
	private static Bitmap solid(int w, int h) {
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		b.setPixel(0, 0, Color.GREEN);
		return b;
	}

	/** Job 18: sprite sheets load; animation 0 cycles, the hit plays once, then the sprite is gone. */
	@Test
	public void spritePlaysItsAnimations() throws Exception {
		SpriteSheet.instance.loadTextures(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		Sprite s = new Sprite(50, 60, 0);
		boolean last = false;
		long end = System.currentTimeMillis() + 5000;
		// Stops only after frame 7 has been seen and the index is back at 0, which shows the
		// animation wrapped.
		while (!last || s.frameIndex != 0) {
			assertTrue("no frame cycle", System.currentTimeMillis() < end);
			s.draw(canvas, null);
			last |= s.frameIndex == 7;
			Thread.sleep(5);
		}
		assertEquals(0, s.state);
		// a 42x20 piece standing on baseY, centred on baseX
		box(29, 40, 42, 20);
		s.play(1, 1);
		assertEquals(1, s.state);
		while (s.state != 2) {
			assertTrue("hit never ends", System.currentTimeMillis() < end);
			s.draw(canvas, null);
			Thread.sleep(5);
		}
		out.eraseColor(0);
		s.draw(canvas, null);
		// A zero-size box means no pixel at all may be drawn once state is 2.
		box(0, 0, 0, 0);
	}

	/** Job 18: BitmapPainter puts pixels where its anchors, frames, digits and transforms say. */
	@Test
	public void painterPlacesPixels() {
		Bitmap b = solid(10, 6);
		// Triples of anchor, left and top for a 10x6 bitmap drawn at (50, 50): anchor 0 centres it
		// at (45, 47), 3 puts (50, 50) at its left middle and 8 at its bottom right.
		int[] anchors = { 0, 45, 47, 1, 45, 50, 2, 45, 44, 3, 50, 47, 4, 40, 47, 6, 40, 50, 7, 50, 44,
				8, 40, 44, 5, 50, 50, 9, 50, 50 };
		for (int i = 0; i < anchors.length; i += 3) {
			BitmapPainter.drawAligned(canvas, null, b, 50, 50, anchors[i]);
			box(anchors[i + 1], anchors[i + 2], 10, 6);
		}
		// transforms centre the result; the green corner shows the turn or mirror
		int[] turns = { 0, 0, 0, 1, 5, 0, 2, 9, 5, 3, 0, 9, 4, 9, 0 };
		for (int i = 0; i < turns.length; i += 3) {
			BitmapPainter.drawTransformed(canvas, null, b, 50, 50, turns[i]);
			// Odd transforms swap width and height, so the bitmap becomes 6x10 with its top-left
			// at (47, 45).
			boolean side = turns[i] % 2 == 1;
			int x = side ? 47 : 45, y = side ? 45 : 47;
			assertEquals(Color.GREEN, out.getPixel(x + turns[i + 1], y + turns[i + 2]));
			box(x, y, side ? 6 : 10, side ? 10 : 6);
		}
		GameContext.bitmapPainter.drawCentered(canvas, null, b, 50, 50, 1);
		box(45, 47, 6, 10);
		// A 30x30 square turned 90 degrees about its middle stays at (35, 35), and its green
		// corner moves to the top right, (64, 35).
		BitmapPainter.drawRotated(canvas, null, solid(30, 30), 90, 50, 50);
		assertEquals(Color.GREEN, out.getPixel(64, 35));
		box(35, 35, 30, 30);
		// Scaling 10x6 to 20x18 doubles x and triples y, so the green pixel grows to 2x3 and still
		// covers (1, 2).
		GameContext.bitmapPainter.drawScaled(canvas, null, b, 20, 18);
		assertEquals(Color.GREEN, out.getPixel(1, 2));
		box(0, 0, 20, 18);
		int[] px = new int[60];
		Arrays.fill(px, Color.RED);
		Arrays.fill(px, 16, 32, Color.BLUE);
		// A 4x12 strip of three 4x4 frames, with only frame 1 (pixels 16 to 31) blue.
		Bitmap strip = Bitmap.createBitmap(px, 4, 12, Bitmap.Config.ARGB_8888);
		GameContext.bitmapPainter.drawSpriteFrame(canvas, null, strip, 50, 50, 1, 3, 0);
		assertEquals(Color.BLUE, out.getPixel(51, 49));
		box(48, 48, 4, 4);
		for (int i = 0; i < 60; i++) {
			// Ten 3-pixel cells per row, cell d in green 10 + 20d, so digit 3 is 70 and digit 7 is
			// 150.
			px[i] = Color.rgb(0, 10 + i % 30 / 3 * 20, 0);
		}
		Bitmap digits = Bitmap.createBitmap(px, 30, 2, Bitmap.Config.ARGB_8888);
		// For -305, digit 3 is at x 10 and digit 0 at x 14, with x 13 left blank between the
		// cells.
		GameContext.bitmapPainter.drawNumber(canvas, null, digits, -305, 10, 10, 1, 5);
		assertEquals(Color.rgb(0, 70, 0), out.getPixel(10, 10));
		assertEquals(Color.rgb(0, 10, 0), out.getPixel(14, 11));
		assertEquals(0, out.getPixel(13, 10));
		out.eraseColor(0);
		GameContext.bitmapPainter.drawNumber(canvas, null, digits, 7, 50, 50, 1, 4);
		assertEquals(Color.rgb(0, 150, 0), out.getPixel(47, 49));
		box(47, 49, 3, 2);
	}

	/** Job 18: ScrollTextBox wraps at '*' and the 546 px box, then scrolls 1 px per 100 ms after 3 s. */
	@Test
	public void textBoxWrapsAndScrolls() throws Exception {
		final ArrayList lines = new ArrayList();
		final float[] top = new float[99];
		// Records only text drawn at x 124, keeping each line and its top (y plus ascent), so
		// wrapping and scrolling can be read without pixels.
		Canvas rec = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint p) {
				if (x == 124) {
					top[lines.size()] = y + p.ascent();
					lines.add(text);
				}
			}
		};
		Paint paint = new Paint();
		paint.setTextSize(20);
		String body = new String(new char[80]).replace("\0", "abcdefghij ");
		ScrollTextBox box = new ScrollTextBox();
		int[] white = { 255, 255, 255 };
		long start = System.currentTimeMillis();
		box.drawText(rec, paint, "Top*" + body, white, white);
		int lh = GameContext.textPainter.lineHeight(paint);
		// Lines whose tops fit within 259 px below the first are drawn; with a line height of 23
		// that is 259 / 23 + 1 = 12.
		assertEquals(259 / lh + 1, lines.size());
		assertEquals("Top", lines.get(0));
		String joined = "";
		for (int i = 0; i < lines.size(); i++) {
			String line = (String) lines.get(i);
			joined += line;
			assertEquals(123f + lh * i, top[i], 0.01f);
			// Each inner line must fit in 546 px but overflow once the next line's first character
			// is added.
			if (i > 0 && i + 1 < lines.size()) {
				assertTrue(GameContext.textPainter.measureWidth(paint, line) <= 546);
				assertTrue(GameContext.textPainter.measureWidth(paint,
						line + ((String) lines.get(i + 1)).charAt(0)) > 546);
			}
		}
		// The '*' is dropped and no other character is lost at the breaks; the lines may stop
		// before the end of the text.
		assertTrue(("Top" + body).startsWith(joined));
		int moved = 0;
		while (System.currentTimeMillis() - start < 3450) {
			Thread.sleep(20);
			lines.clear();
			box.drawText(rec, paint, "Top*" + body, white, white);
			moved = Math.round(123 - top[0]);
			// Scrolling may not start before 3000 ms and then moves at most one pixel per 100 ms,
			// so a move of 2 is only allowed after 3200 ms.
			assertTrue(moved == 0 || 3000 + 100 * moved <= System.currentTimeMillis() - start);
		}
		assertTrue(moved >= 2);
	}

	/** Job 18: ImageCache loads ids from the assets, skips unknown ones, releases by recycling. */
	@Test
	public void imageCacheLoadsAndReleases() {
		// Id 2 is expected not to load while 117 and 118 do.
		ArrayList ids = new ArrayList(Arrays.asList(117, 2, 118));
		ImageCache.releaseBitmaps(ids);
		ImageCache.loadBitmaps(ids);
		Bitmap b = ImageCache.getBitmap(117);
		assertEquals(150, b.getWidth());
		assertNull(ImageCache.getBitmap(2));
		assertNotNull(ImageCache.getBitmap(118));
		ImageCache.loadBitmaps(ids);
		assertSame(b, ImageCache.getBitmap(117));
		// A null list must be accepted; releasing the ids must recycle the bitmap and forget it.
		ImageCache.releaseBitmaps(null);
		ImageCache.releaseBitmaps(ids);
		assertTrue(b.isRecycled());
		assertNull(ImageCache.getBitmap(117));
		ImageCache.loadBitmaps(ids);
	}

	/** Job 18: a captured ScreenFade darkens, clears again and ends; ConfUrlField's text. */
	@Test
	public void fadeEndsAndConfPrints() throws Exception {
		GameLoop.getInstance();
		ScreenFade shared = ScreenFade.instance;
		ScreenFade fade = new ScreenFade();
		// The shared instance is put back after fade is constructed, in case the constructor
		// replaced it.
		ScreenFade.instance = shared;
		Field alpha = ScreenFade.class.getDeclaredField("alpha");
		alpha.setAccessible(true);
		fade.capture();
		String seen = "";
		for (int i = 0; fade.active && i < 20; i++) {
			fade.drawFading(canvas, new Paint());
			seen += " " + alpha.getInt(fade);
		}
		// alpha climbs by 35 from 55 to 195, jumps to 255, falls by 35 to 10, then ends at 0 when
		// active goes false.
		assertEquals(" 55 90 125 160 195 255 220 185 150 115 80 45 10 0", seen);
		assertEquals("ConfUrlField [GlobalEnablerCallingUrl=, AppType=1, TestMode=0, SdkVersion=1]",
				new ConfUrlField().toString());
	}

	/** Rules that hits and spawns rest on: rectangle edges and random ranges. */
	@Test
	public void collisionRules() {
		assertTrue(Collision.pointInRect(10, 20, 10, 20, 5, 5));
		assertFalse(Collision.pointInRect(15, 22, 10, 20, 5, 5));
		assertFalse(Collision.pointInRect(12, 25, 10, 20, 5, 5));
		ScreenInfo info = new ScreenInfo();
		// The boxes overlap at their last shared pixel, x 9 and y 19; starting at x 10 or y 20, or
		// ending at -5 + 5 = 0, only touches an edge.
		assertTrue(info.overlaps(0, 0, 10, 9, 19, 5, 5));
		assertFalse(info.overlaps(0, 0, 10, 10, 0, 5, 5));
		assertFalse(info.overlaps(0, 0, 10, 0, 20, 5, 5));
		assertFalse(info.overlaps(0, 0, 10, -5, 0, 5, 5));
		assertFalse(info.overlaps(0, 0, 10, 0, -5, 5, 5));
		int[] below = new int[4];
		int[] between = new int[4];
		for (int i = 0; i < 300; i++) {
			below[Collision.randomBelow(3)]++;
			between[Collision.randomBetween(1, 3)]++;
		}
		// After 300 draws every allowed value has some hits, and slots outside the range stay at
		// 0.
		assertTrue(below[0] * below[1] * below[2] > 0 && below[3] == 0);
		assertTrue(between[1] * between[2] > 0 && between[0] + between[3] == 0);
	}
}
