package com.zalvetro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calveRio.controller.GameDriver;
import com.zalvetro.state.GameData;

import org.junit.Test;

public class PlayTest extends GameDriver {

	/**
	 * New game without a save: loading, intro pages 1 and 0, then play.
	 */
	private GameScreen play() throws Exception {
		tap(689, 359);
		waitLoaded();
		assertTrue(scene() instanceof GameScreen);
		assertEquals(1, GameData.sceneId);
		tap(750, 430);
		assertEquals(0, GameData.sceneId);
		tap(750, 430);
		assertEquals(4, GameData.sceneId);
		return (GameScreen) scene();
	}

	@Test
	public void tiltSteersTheCar() throws Exception {
		GameScreen game = play();
		int y = game.player.baseY;
		tilt(8f);
		idle(300);
		assertTrue(game.player.baseY > y);
		int low = game.player.baseY;
		tilt(-8f);
		idle(300);
		assertTrue(game.player.baseY < low);
	}
}
