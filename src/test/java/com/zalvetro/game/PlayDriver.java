/*
 * Adds steps for play tests on top of GameDriver: play enters a new game, freeze halts and empties
 * the road, and finish brings a level to its results. The private fields of GameScreen are reached
 * by name through field. The waits poll GameData.sceneId or a field every 20 ms and fail after ten
 * seconds.
 */
package com.zalvetro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calveRio.controller.GameDriver;
import com.zalvetro.state.GameData;

import java.lang.reflect.Field;
import java.util.List;

/**
 * GameDriver's steps into play and through a level's end, shared by the game's scene tests.
 */
public abstract class PlayDriver extends GameDriver {

	/**
	 * Jobs 3 and 8. New game without a save: loading, intro pages 1 and 0, then play.
	 */
	protected GameScreen play() throws Exception {
		tap(689, 359);
		waitLoaded();
		assertTrue(scene() instanceof GameScreen);
		assertEquals(1, GameData.sceneId);
		// (750, 430) turns the intro page: scene 1, then 0, then play in scene 4.
		tap(750, 430);
		assertEquals(0, GameData.sceneId);
		tap(750, 430);
		assertEquals(4, GameData.sceneId);
		return (GameScreen) scene();
	}

	protected static Field field(String name) throws Exception {
		Field f = GameScreen.class.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Holds update between two frames (the dialog state freezes it) and clears the road.
	 */
	protected void freeze(GameScreen game) throws Exception {
		GameData.overlayState = 0;
		// Lets a frame already under way finish before its lists are cleared; maxMonsters 0 then
		// stops new spawns.
		idle(100);
		game.walkers.clear();
		((List) field("obstacles").get(game)).clear();
		((List) field("coinDrops").get(game)).clear();
		field("maxMonsters").setInt(game, 0);
	}

	protected void waitScene(int id) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (GameData.sceneId != id) {
			assertTrue("scene " + id, System.currentTimeMillis() < end);
			idle(20);
		}
	}

	/**
	 * Waits for the results (scene 7) and for its panel to slide in.
	 */
	protected void results(GameScreen game) throws Exception {
		waitScene(7);
		long end = System.currentTimeMillis() + 10000;
		while (field("panelOffset").getInt(game) < 0) {
			assertTrue("panel", System.currentTimeMillis() < end);
			idle(20);
		}
	}

	/**
	 * Sets the score just short of the target; the per-second step reaches it, the car drives
	 * off (scene 3) and the results come.
	 */
	protected void finish(GameScreen game) throws Exception {
		freeze(game);
		// With lastSecond at 0 the next frame runs the per-second step, whose score gain meets the
		// target.
		field("score").setInt(game, field("levelTarget").getInt(game) - 1);
		field("lastSecond").setLong(game, 0);
		GameData.overlayState = -1;
		waitScene(3);
		results(game);
		// 820 is past the right edge of the 800-wide screen.
		assertTrue(game.player.baseX > 820);
		assertTrue(field("levelComplete").getBoolean(game));
	}
}
