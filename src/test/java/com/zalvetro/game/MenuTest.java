/*
 * Walks the main menu through taps at 800x480 positions: the up arrow at (689, 268), the down
 * arrow at (689, 449), the select button at (689, 359), and the dialogs' yes at (245, 340) and no
 * at (555, 340). Each test starts from the menu GameDriver brings up without a save, and
 * saveAndRestart gives it one. MenuState's static fields are read to see which entry, page or
 * dialog is current.
 */
package com.zalvetro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.view.KeyEvent;

import com.calveRio.controller.GameDriver;
import com.calveRio.controller.GameLoop;
import com.zalvetro.abc.tsj2012_mm.GameMainActivity;
import com.zalvetro.audio.SoundManager;
import com.zalvetro.state.GameData;
import com.zalvetro.state.GameState;
import com.zalvetro.state.MenuState;
import com.zalvetro.storage.save.SaveManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MenuTest extends GameDriver {

	/**
	 * Looks only in the object's own class, since getDeclaredField does not search superclasses.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void saveAndRestart() throws Exception {
		SaveManager.setLevel(1);
		SaveManager.save();
		// restart() rebuilds the menu, which then sees the save and offers entry 1.
		restart();
	}

	/**
	 * Job 1: the loading screen comes first, with touch off, and hands over to the menu once its
	 * bar is at 100.
	 */
	@Test
	public void startShowsLoadingThenMenu() throws Exception {
		activity = Robolectric.buildActivity(GameMainActivity.class).setup().get();
		// Taken before waiting, so its progress can still be read after the menu replaces it.
		Object loading = scene();
		assertTrue(loading instanceof LoadingCanvas);
		assertFalse(GameLoop.getInstance().touchEnabled);
		waitLoaded();
		assertTrue(scene() instanceof GameMenuCanvas);
		assertEquals(100, field(loading, "progress"));
		// -1 in both means no page and no dialog is open.
		assertEquals(-1, MenuState.menuState);
		assertEquals(-1, MenuState.dialogState);
	}

	/**
	 * Job 2: the arrows skip entry 2 always and entry 1 without a save, wrapping both ways.
	 */
	@Test
	public void wheelSkipsEntries() throws Exception {
		tap(689, 449);
		// Without a save, down from 0 skips 1 and 2 to reach 3, up from 3 comes back to 0, up from
		// 0 wraps to 6, and down from 6 wraps to 0.
		assertEquals(3, MenuState.selection);
		tap(689, 268);
		assertEquals(0, MenuState.selection);
		tap(689, 268);
		assertEquals(6, MenuState.selection);
		tap(689, 449);
		assertEquals(0, MenuState.selection);
		saveAndRestart();
		// With a save the wheel starts on entry 1 and only 2 is skipped, so down goes from 1 to 3
		// and up from 3 to 1.
		assertEquals(1, MenuState.selection);
		tap(689, 449);
		assertEquals(3, MenuState.selection);
		tap(689, 268);
		assertEquals(1, MenuState.selection);
		tap(689, 268);
		assertEquals(0, MenuState.selection);
		tap(689, 449);
		assertEquals(1, MenuState.selection);
	}

	/**
	 * Job 3 with a save: the confirm dialog; no closes it, yes deletes the save and starts at the
	 * intro.
	 */
	@Test
	public void newGameWithSaveAsksFirst() throws Exception {
		saveAndRestart();
		// Cleared so the 1 asserted at the end can only come from the new game.
		GameData.sceneId = -1;
		// Up from 1 picks entry 0, whose select opens the confirm dialog as dialogState 0.
		tap(689, 268);
		tap(689, 359);
		assertEquals(0, MenuState.dialogState);
		tap(555, 340);
		assertEquals(-1, MenuState.dialogState);
		assertEquals(-1, MenuState.menuState);
		assertTrue(scene() instanceof GameMenuCanvas);
		assertTrue(SaveManager.hasSave());
		tap(689, 359);
		assertEquals(0, MenuState.dialogState);
		tap(245, 340);
		waitLoaded();
		assertFalse(SaveManager.hasSave());
		assertTrue(scene() instanceof GameScreen);
		assertEquals(1, GameData.sceneId);
	}

	/**
	 * Job 4: continue loads and goes straight into play.
	 */
	@Test
	public void continueGoesToPlay() throws Exception {
		saveAndRestart();
		GameData.sceneId = -1;
		// With a save the wheel already rests on Continue, which goes to scene 4 without the intro
		// scenes 1 and 0.
		tap(689, 359);
		waitLoaded();
		assertTrue(scene() instanceof GameScreen);
		assertEquals(4, GameData.sceneId);
		assertTrue(SaveManager.hasSave());
	}

	/**
	 * Job 5: yes starts looping music and effects, no stops and releases them.
	 */
	@Test
	public void soundDialog() throws Exception {
		tap(689, 449);
		tap(689, 359);
		assertEquals(3, MenuState.menuState);
		tap(245, 340);
		assertEquals(-1, MenuState.menuState);
		assertTrue(GameState.musicOn && GameState.soundOn);
		// Read by reflection; the same object is checked again after no, when the field itself is
		// already null.
		MediaPlayer player = (MediaPlayer) field(SoundManager.instance, "player");
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());
		assertTrue(field(SoundManager.instance, "pool") != null);
		tap(689, 359);
		assertEquals(3, MenuState.menuState);
		tap(555, 340);
		assertEquals(-1, MenuState.menuState);
		assertFalse(GameState.musicOn || GameState.soundOn);
		assertFalse(player.isPlaying());
		assertNull(field(SoundManager.instance, "player"));
		assertNull(field(SoundManager.instance, "pool"));
	}

	/**
	 * Job 6: help and about open their pages, which ignore the wheel, and their back buttons
	 * return to it.
	 */
	@Test
	public void helpAndAboutGoBack() throws Exception {
		tap(689, 449);
		tap(689, 449);
		tap(689, 359);
		assertEquals(4, MenuState.menuState);
		// A down-arrow tap while the help page is open leaves the selection at 4.
		tap(689, 449);
		assertEquals(4, MenuState.selection);
		tap(750, 430);
		assertEquals(-1, MenuState.menuState);
		tap(689, 449);
		tap(689, 359);
		assertEquals(5, MenuState.menuState);
		tap(750, 430);
		assertEquals(-1, MenuState.menuState);
	}

	/**
	 * Job 7: the exit entry finishes the app.
	 */
	@Test
	public void exitEntryFinishes() throws Exception {
		// Up from 0 wraps to entry 6, the exit entry.
		tap(689, 268);
		assertFalse(activity.isFinishing());
		tap(689, 359);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Job 7: the back key on the menu opens the quit dialog; no closes it, yes quits.
	 */
	@Test
	public void backKeyOpensQuitDialog() throws Exception {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, MenuState.dialogState);
		assertFalse(activity.isFinishing());
		tap(555, 340);
		assertEquals(-1, MenuState.dialogState);
		assertFalse(activity.isFinishing());
		// Called directly, onKeyDown reports the key as consumed and opens the dialog again.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, MenuState.dialogState);
		tap(245, 340);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Job 7: in the game the back key is Android's own: no quit dialog, the activity finishes.
	 */
	@Test
	public void backKeyInGameIsAndroids() throws Exception {
		// Entry 0 without a save starts a new game, so after loading the game screen is up.
		tap(689, 359);
		waitLoaded();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(-1, MenuState.dialogState);
		assertTrue(activity.isFinishing());
	}
}
