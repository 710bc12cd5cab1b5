/*
 * Runs the activity through GameDriver's helpers to cover four things: scene changes through the
 * loading screen, the save's round trip across a restart, touch scaling on a half-size screen, and
 * music across pause and resume. The first three tests start from the menu GameDriver has already
 * brought up, as the first assertion shows. The last builds its own activity with a controller so
 * it can drive the lifecycle. Private SoundManager state is read through reflection.
 */
package com.zalvetro.abc.tsj2012_mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;

import com.calveRio.cache.ImageCache;
import com.calveRio.controller.GameDriver;
import com.calveRio.controller.GameLoop;
import com.zalvetro.audio.SoundManager;
import com.zalvetro.game.GameMenuCanvas;
import com.zalvetro.game.GameScreen;
import com.zalvetro.game.LoadingCanvas;
import com.zalvetro.state.MenuState;
import com.zalvetro.storage.save.SaveManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

public class GameMainActivityTest extends GameDriver {

	/**
	 * changeScene shows the loading screen until the new scene has loaded, and runs the old
	 * scene's onExit before the new one's onEnter: image 10, which both scenes use, stays loaded,
	 * and the menu's own images are released.
	 */
	@Test
	public void sceneChangeGoesThroughLoadingInOrder() throws Exception {
		assertTrue(scene() instanceof GameMenuCanvas);
		activity.changeScene(1);
		// The switch to the loading screen is immediate, and touch stays off until the new scene
		// is in.
		assertTrue(scene() instanceof LoadingCanvas);
		assertFalse(GameLoop.getInstance().touchEnabled);
		waitLoaded();
		assertTrue(scene() instanceof GameScreen);
		assertNotNull(ImageCache.getBitmap(10));
		assertNull(ImageCache.getBitmap(9));
	}

	/**
	 * Save and load: what save() wrote survives a new activity, a change that was not saved does
	 * not, and deleteSave starts over.
	 */
	@Test
	public void saveSurvivesRestart() throws Exception {
		assertFalse(SaveManager.hasSave());
		SaveManager.setLevel(2);
		SaveManager.setCoins(345);
		SaveManager.setUpgrade0(1);
		SaveManager.setUpgrade1(2);
		SaveManager.setUpgrade2(3);
		SaveManager.setUpgrade3(4);
		SaveManager.save();
		// This is changed after save() and never saved, so the restart below must read 345, not
		// 999.
		SaveManager.setCoins(999);
		restart();
		assertTrue(SaveManager.hasSave());
		assertEquals(2, SaveManager.getLevel());
		assertEquals(345, SaveManager.getCoins());
		assertEquals(1, SaveManager.getUpgrade0());
		assertEquals(2, SaveManager.getUpgrade1());
		assertEquals(3, SaveManager.getUpgrade2());
		assertEquals(4, SaveManager.getUpgrade3());
		SaveManager.deleteSave();
		assertFalse(SaveManager.hasSave());
		// After deleteSave the getters read 0 rather than the deleted values.
		assertEquals(0, SaveManager.getLevel());
		assertEquals(0, SaveManager.getCoins());
	}

	/**
	 * Screen and touch: on a view half the size of the back buffer, a touch on the view's bottom
	 * arrow reaches the menu at the wheel's bottom arrow in 800x480 coordinates.
	 */
	@Test
	@Config(qualifiers = "w400dp-h240dp-land-mdpi")
	public void touchesReachScenesIn800x480() throws Exception {
		// The mdpi qualifier makes the view 400x240 pixels against the 800x480 back buffer, so
		// both scales are 400/800 = 0.5.
		assertEquals(0.5f, GameLoop.getInstance().getScaleX(), 0.01f);
		assertEquals(0.5f, GameLoop.getInstance().getScaleY(), 0.01f);
		tap(689, 449);
		// Without a save the down arrow skips entries 1 and 2, so the selection goes from 0 to 3.
		assertEquals(3, MenuState.selection);
	}

	/**
	 * With music on, leaving the app stops the music and coming back plays it again.
	 */
	@Test
	public void musicStopsWhilePaused() throws Exception {
		ActivityController controller = Robolectric.buildActivity(GameMainActivity.class).setup();
		activity = (GameMainActivity) controller.get();
		waitLoaded();
		// Down to entry 3, then select opens the sound dialog, and yes at (245, 340) turns the
		// music on.
		tap(689, 449);
		tap(689, 359);
		tap(245, 340);
		Field player = SoundManager.class.getDeclaredField("player");
		player.setAccessible(true);
		assertTrue(((MediaPlayer) player.get(SoundManager.instance)).isPlaying());
		controller.pause();
		MediaPlayer paused = (MediaPlayer) player.get(SoundManager.instance);
		// Either a released player (null) or a stopped one passes.
		assertFalse(paused != null && paused.isPlaying());
		controller.resume();
		assertTrue(((MediaPlayer) player.get(SoundManager.instance)).isPlaying());
	}
}
