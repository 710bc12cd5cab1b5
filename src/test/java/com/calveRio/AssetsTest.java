/*
 * Robolectric tests that load the app's real image assets and sprite sheets and check their sizes
 * against how the drawing code cuts them. setUp hands the application's resources to GameContext
 * before each test, as onCreate does in the app.
 */
package com.calveRio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.calveRio.anim.SpriteSheet;
import com.calveRio.cache.ImageCache;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {

	/** From-to ranges of the image ids that the scenes draw; 25, 52, 54, 84, 96, 124 are never drawn. */
	private static final int[] DRAWN = { 1, 1, 3, 24, 26, 32, 34, 37, 39, 43, 45, 49, 55, 57, 63, 65,
			67, 68, 70, 72, 78, 83, 85, 88, 90, 90, 93, 93, 98, 123, 125, 142 };

	@Before
	public void setUp() {
		GameContext.setResources(RuntimeEnvironment.getApplication().getResources());
	}

	/** "WxH" of image id; fails when it did not load. */
	private static String size(int id) {
		Bitmap b = ImageCache.getBitmap(id);
		assertNotNull("image " + id, b);
		return b.getWidth() + "x" + b.getHeight();
	}

	/** Issue art: every image a scene draws is in the assets and decodes at a size that fits its use. */
	@Test
	public void drawnImagesDecode() {
		ArrayList ids = new ArrayList();
		// DRAWN holds inclusive pairs, so { 3, 24 } adds ids 3 to 24 and { 90, 90 } adds just 90.
		for (int i = 0; i < DRAWN.length; i += 2) {
			for (int id = DRAWN[i]; id <= DRAWN[i + 1]; id++) {
				ids.add(Integer.valueOf(id));
			}
		}
		// All ids are loaded in one call before size() looks any of them up.
		ImageCache.loadBitmaps(ids);
		for (int i = 0; i < ids.size(); i++) {
			size(((Integer) ids.get(i)).intValue());
		}
		// Each listed id must decode at exactly 800x480.
		int[] screens = { 1, 24, 26, 27, 28, 29, 56, 70, 71 };
		for (int i = 0; i < screens.length; i++) {
			assertEquals("image " + screens[i], "800x480", size(screens[i]));
		}
		// id, frames of the vertical strips that drawSpriteFrame cuts
		int[] strips = { 9, 7, 37, 3, 45, 8, 55, 5, 104, 2 };
		for (int i = 0; i < strips.length; i += 2) {
			// Each strip's height must divide evenly by its frame count, so id 37 with 3 frames
			// needs a height that is a multiple of 3.
			assertEquals("frames of " + strips[i], 0, ImageCache.getBitmap(strips[i]).getHeight() % strips[i + 1]);
		}
		int[] numbers = { 7, 63, 90, 93, 102 };
		for (int i = 0; i < numbers.length; i++) {
			// Widths must be multiples of 10 so the image splits into ten equal digit cells.
			assertEquals("digits of " + numbers[i], 0, ImageCache.getBitmap(numbers[i]).getWidth() % 10);
		}
		// drawRotated turns about (15, 15)
		assertEquals("30x30", size(34));
	}

	/** Issue art: the ten sprite sheets give a moving and a hit animation with every piece's bitmap. */
	@Test
	public void spriteSheetsLoad() {
		SpriteSheet sheet = SpriteSheet.instance;
		sheet.loadTextures(new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		for (int s = 0; s < 10; s++) {
			assertNotNull("sheet " + s, sheet.animations[s]);
			for (int a = 0; a < 2; a++) {
				int[][] frames = sheet.animations[s][a];
				// Each sheet needs animations 0 and 1 with at least two frames each; a frame is a
				// flat list of triples whose first entry indexes offsets, and offsets' first
				// column names the bitmap that has to be loaded.
				assertTrue("sheet " + s + " animation " + a, frames.length >= 2);
				for (int f = 0; f < frames.length; f++) {
					assertTrue(frames[f].length >= 3 && frames[f].length % 3 == 0);
					for (int k = 0; k < frames[f].length; k += 3) {
						assertNotNull("sheet " + s, sheet.bitmaps[sheet.offsets[frames[f][k]][0]]);
					}
				}
			}
		}
	}
}
