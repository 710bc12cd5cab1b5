/*
 * Plays levels of the game screen through PlayDriver, mostly by freezing the road, placing sprites
 * or setting private fields, then unfreezing and waiting for the game thread to react. waitGone,
 * like the other waits, polls every 20 ms and fails after ten seconds. Sprites placed at the car's
 * position collide on the next frames, and the asserts then read fuel, coins, hit counts and
 * state. Other tests tap buttons at 800x480 positions and check GameData's scene, mode and
 * overlay.
 */
package com.zalvetro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;

import com.zalvetro.audio.SoundManager;
import com.zalvetro.sprite.FrameSprite;
import com.zalvetro.sprite.Sprite;
import com.zalvetro.state.GameData;
import com.zalvetro.state.GameState;
import com.zalvetro.storage.save.SaveManager;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PlayTest extends PlayDriver {

	/**
	 * Lets the game run until it has removed o from list.
	 */
	private void waitGone(List list, Object o) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (list.contains(o)) {
			assertTrue("not removed", System.currentTimeMillis() < end);
			idle(20);
		}
	}

	/**
	 * Job 9: tilt steering.
	 */
	@Test
	public void tiltSteersTheCar() throws Exception {
		GameScreen game = play();
		int y = game.player.baseY;
		// A tilt of 8 moves the car down the screen (baseY grows), and -8 moves it back up.
		tilt(8f);
		idle(300);
		assertTrue(game.player.baseY > y);
		int low = game.player.baseY;
		tilt(-8f);
		idle(300);
		assertTrue(game.player.baseY < low);
	}

	/**
	 * Job 9: the road scrolls, people and obstacles spawn and move; kinds 0 and 1 and obstacles
	 * cost 100 fuel once, kinds 2 and 3 give bonuses[1] and [0], all play their hit and go; a coin
	 * drop refills a quarter of the tank, capped; the score grows each second as fuel drains.
	 */
	@Test
	public void roadHitsPickupsFuelAndScore() throws Exception {
		GameScreen game = play();
		List items = (List) field("obstacles").get(game);
		List drops = (List) field("coinDrops").get(game);
		long end = System.currentTimeMillis() + 15000;
		while (game.walkers.isEmpty() || items.isEmpty()) {
			assertTrue("spawn", System.currentTimeMillis() < end);
			idle(50);
		}
		Sprite w = (Sprite) game.walkers.get(game.walkers.size() - 1);
		Sprite o = (Sprite) items.get(items.size() - 1);
		int wx = w.baseX, ox = o.baseX, road = GameData.scrollOffset;
		idle(200);
		// After 200 ms the newest walker and obstacle have moved left and the road has scrolled.
		assertTrue(w.baseX < wx && o.baseX < ox && GameData.scrollOffset != road);

		freeze(game);
		// Set far ahead so no per-second step drains fuel or adds score while hits are checked.
		field("lastSecond").setLong(game, Long.MAX_VALUE / 2);
		// 60 right of and 10 below the car's base point, so the sprites overlap it.
		int x = game.player.baseX + 60, y = game.player.baseY + 10, coins = GameData.coins;
		game.player.setFuel(400);
		Sprite a = new Sprite(x, y, 0), b = new Sprite(x, y, 2);
		game.walkers.add(a);
		game.walkers.add(b);
		GameData.overlayState = -1;
		waitGone(game.walkers, a);
		waitGone(game.walkers, b);
		assertEquals(2, a.state);
		// Kind 0 takes 100 of the 400 fuel and kind 2 pays bonuses[1] coins; of these two hits,
		// hitCount shows 1.
		assertEquals(300, game.player.getFuel());
		assertEquals(1, field("hitCount").getInt(game));
		assertEquals(coins + com.zalvetro.data.GameData.bonuses[1], GameData.coins);

		freeze(game);
		a = new Sprite(x, y, 1);
		b = new Sprite(x, y, 3);
		game.walkers.add(a);
		game.walkers.add(b);
		o = new Sprite(x, y, 4, 40, 30);
		items.add(o);
		GameData.overlayState = -1;
		waitGone(game.walkers, a);
		waitGone(game.walkers, b);
		waitGone(items, o);
		assertEquals(2, o.state);
		// Kind 1 and the obstacle take 100 each, so 300 - 200 = 100. hitCount goes only from 1 to
		// 2, and the coin total shows bonuses[1] + bonuses[0] = 55.
		assertEquals(100, game.player.getFuel());
		assertEquals(2, field("hitCount").getInt(game));
		assertEquals(coins + 55, GameData.coins);

		int tank = game.player.getFuelCapacity();
		int[] fuel = { 100, tank - 10 };
		for (int i = 0; i < 2; i++) {
			freeze(game);
			game.player.setFuel(fuel[i]);
			FrameSprite drop = new FrameSprite();
			drop.baseX = x;
			drop.baseY = y;
			drop.style = 1;
			drops.add(drop);
			GameData.overlayState = -1;
			waitGone(drops, drop);
			// A style 1 drop adds tank / 4, capped at the tank: with a tank of 1000, 100 becomes
			// 350 and 990 becomes 1000.
			assertEquals(Math.min(tank, fuel[i] + tank / 4), game.player.getFuel());
		}

		freeze(game);
		// lastSecond 0 makes the next frame run the per-second step. The loop stops at the first
		// score change, so exactly one step of score and drain is expected.
		field("lastSecond").setLong(game, 0);
		int score = field("score").getInt(game), fuelBefore = game.player.getFuel();
		GameData.overlayState = -1;
		end = System.currentTimeMillis() + 5000;
		while (field("score").getInt(game) == score) {
			assertTrue("score", System.currentTimeMillis() < end);
			idle(20);
		}
		assertEquals(score + game.player.getScorePerSecond(), field("score").getInt(game));
		assertEquals(fuelBefore - game.player.getFuelDrain(), game.player.getFuel());
	}

	/**
	 * Jobs 10 and 16: reaching the target drives the car off and pays 50 coins per hit; the
	 * upgrade screen's play button saves the next level, coins and upgrades; out of fuel gives the
	 * results without completion, bonus or next level; a restart and Continue read the save back.
	 */
	@Test
	public void levelEndsAndTheSaveSurvives() throws Exception {
		GameScreen game = play();
		freeze(game);
		field("hitCount").setInt(game, 2);
		// Two hits at 50 each pay 100 on completion.
		int coins = GameData.coins + 100;
		finish(game);
		assertEquals(coins, GameData.coins);
		// (400, 370) dismisses the results and opens the upgrade screen, scene 5.
		tap(400, 370);
		assertEquals(5, GameData.sceneId);
		// Set before PLAY at (225, 449), which saves them together with the next level, index 1.
		GameData.upgrade1 = 2;
		GameData.upgrade2 = 3;
		tap(225, 449);
		assertEquals(4, GameData.sceneId);
		assertEquals(1, field("levelIndex").getInt(game));

		freeze(game);
		field("hitCount").setInt(game, 2);
		// An empty tank ends the level without completion: the coins stay the same, and the level
		// index is not raised.
		game.player.setFuel(0);
		GameData.overlayState = -1;
		results(game);
		assertFalse(field("levelComplete").getBoolean(game));
		assertEquals(coins, GameData.coins);
		tap(400, 370);
		assertEquals(5, GameData.sceneId);
		assertEquals(1, field("levelIndex").getInt(game));

		restart();
		// Zeroed after the restart so the values read below can only come from the save Continue
		// loads.
		GameData.coins = 0;
		GameData.upgrade1 = 0;
		GameData.upgrade2 = 0;
		tap(689, 359);
		waitLoaded();
		game = (GameScreen) scene();
		assertEquals(4, GameData.sceneId);
		assertEquals(1, field("levelIndex").getInt(game));
		assertEquals(coins, GameData.coins);
		assertEquals(2, GameData.upgrade1);
		assertEquals(3, GameData.upgrade2);
	}

	/**
	 * Job 13: pause stops the road; resume; help page and back; quit dialog: no closes it, yes
	 * goes through loading to the menu.
	 */
	@Test
	public void pauseResumeHelpAndQuit() throws Exception {
		play();
		tap(635, 50);
		assertEquals(9, GameData.sceneId);
		int road = GameData.scrollOffset;
		// From the pause screen (scene 9), (400, 245) opens help as mode 2 while the road stays
		// still; (400, 145) resumes, and the road moves again.
		tap(400, 245);
		assertEquals(2, GameData.mode);
		assertEquals(road, GameData.scrollOffset);
		tap(750, 430);
		assertEquals(-1, GameData.mode);
		tap(400, 145);
		assertEquals(4, GameData.sceneId);
		assertTrue(GameData.scrollOffset != road);
		tap(635, 50);
		// (400, 345) opens the quit dialog as overlayState 0.
		tap(400, 345);
		assertEquals(0, GameData.overlayState);
		tap(555, 340);
		assertEquals(-1, GameData.overlayState);
		assertEquals(9, GameData.sceneId);
		tap(400, 345);
		tap(245, 340);
		waitLoaded();
		assertTrue(scene() instanceof GameMenuCanvas);
	}

	/**
	 * Job 14: the HUD's music button starts the looping music, and again stops and releases it.
	 */
	@Test
	public void musicToggleInPlay() throws Exception {
		play();
		Field f = SoundManager.class.getDeclaredField("player");
		f.setAccessible(true);
		tap(735, 50);
		MediaPlayer music = null;
		long end = System.currentTimeMillis() + 10000;
		// Polled until the player field holds a playing MediaPlayer.
		while (music == null || !music.isPlaying()) {
			assertTrue("music", System.currentTimeMillis() < end);
			idle(20);
			music = (MediaPlayer) f.get(SoundManager.instance);
		}
		assertTrue(GameState.musicOn && GameState.soundOn && music.isLooping());
		tap(735, 50);
		while (f.get(SoundManager.instance) != null) {
			assertTrue("release", System.currentTimeMillis() < end + 10000);
			idle(20);
		}
		assertFalse(GameState.musicOn || GameState.soundOn || music.isPlaying());
		// END is the shadow's state once the player has been released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	/**
	 * Job 15: Continue from a save at the fourth level (which keeps level 2's target), finish it,
	 * the results lead to the ending, and its button back to the menu.
	 */
	@Test
	public void endingAfterTheFourthLevel() throws Exception {
		SaveManager.setLevel(3);
		SaveManager.save();
		restart();
		tap(689, 359);
		waitLoaded();
		GameScreen game = (GameScreen) scene();
		assertEquals(4, GameData.sceneId);
		// Level index 3 keeps level 2's target of 9000.
		assertEquals(9000, field("levelTarget").getInt(game));
		finish(game);
		tap(400, 370);
		// After the last level the results lead to the ending, scene 8, whose button at (630, 430)
		// returns through loading to the menu.
		assertEquals(8, GameData.sceneId);
		tap(630, 430);
		waitLoaded();
		assertTrue(scene() instanceof GameMenuCanvas);
	}
}
