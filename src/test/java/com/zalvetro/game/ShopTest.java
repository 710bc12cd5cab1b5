/*
 * Tests the upgrade screen and the coin shop, reached after a first finished level. upgrades gets
 * there through PlayDriver; then rows, buttons and shop slots are tapped at 800x480 positions. The
 * coins, upgrade levels, save and Toast text are checked, and Billing.setPaid(true) switches
 * purchases to paid partway through coinShop.
 */
package com.zalvetro.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.zalvetro.billing.Billing;
import com.zalvetro.state.GameData;
import com.zalvetro.storage.save.SaveManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ShopTest extends PlayDriver {

	/**
	 * New game, then the first level is finished by the game's own per-second step and the
	 * results panel is dismissed.
	 */
	private GameScreen upgrades() throws Exception {
		GameScreen game = play();
		finish(game);
		tap(400, 370);
		assertEquals(5, GameData.sceneId);
		return game;
	}

	/**
	 * Job 11: a picked row is bought with enough coins (level up, price paid, saved); with too
	 * few for its next price a message shows and the coin shop opens; level 5 is the last.
	 */
	@Test
	public void buyUpgrade() throws Exception {
		GameScreen game = upgrades();
		tap(210, 205);
		// (210, 205) picks row 1, and (611, 449) buys it.
		assertEquals(1, field("selectedItem").getInt(game));
		GameData.coins = 1000;
		tap(611, 449);
		assertEquals(1, GameData.upgrade1);
		// The first level of row 1 costs 1000 - 800 = 200, and the purchase is saved at once.
		assertEquals(800, GameData.coins);
		assertEquals(1, SaveManager.getUpgrade1());
		assertEquals(800, SaveManager.getCoins());
		assertTrue(SaveManager.hasSave());
		GameData.coins = 300;
		tap(611, 449);
		assertEquals("金币不足!", ShadowToast.getTextOfLatestToast());
		// 300 is short of the next price, so a Toast shows and the coin shop (scene 10) opens with
		// nothing spent.
		assertEquals(10, GameData.sceneId);
		assertEquals(1, GameData.upgrade1);
		assertEquals(300, GameData.coins);
		// the fifth price buys the last level; then the row shows no price and sells nothing
		tap(70, 47);
		GameData.upgrade1 = 4;
		GameData.coins = 10000;
		idle(100);
		tap(611, 449);
		assertEquals(5, GameData.upgrade1);
		idle(100);
		game.draw(new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.RGB_565)), new Paint());
		tap(611, 449);
		assertEquals(5, GameData.upgrade1);
		// From level 4 with 10000 coins the fifth price leaves 400, so it is 9600; after a draw,
		// the row at level 5 sells nothing and the coins stay at 400.
		assertEquals(400, GameData.coins);
	}

	/**
	 * Job 11: SHOP opens the coin shop (its BACK returns), MENU the quit dialog, PLAY the next
	 * level, which is saved.
	 */
	@Test
	public void upgradeScreenButtons() throws Exception {
		upgrades();
		tap(777, 52);
		assertEquals(10, GameData.sceneId);
		tap(70, 47);
		assertEquals(5, GameData.sceneId);
		tap(738, 452);
		assertEquals(0, GameData.overlayState);
		tap(555, 340);
		assertEquals(-1, GameData.overlayState);
		tap(225, 449);
		assertEquals(4, GameData.sceneId);
		assertEquals(1, SaveManager.getLevel());
		assertTrue(SaveManager.hasSave());
	}

	/**
	 * Job 12: unpaid purchases award nothing and unlock the shop; paid ones award the pack of
	 * message 3 + 4 * page + slot (or 1, 2 for the two buttons), save and show it; arrows keep
	 * the page in 0..2.
	 */
	@Test
	public void coinShop() throws Exception {
		GameScreen game = upgrades();
		tap(777, 52);
		int c = GameData.coins;
		tap(200, 150);
		// Unpaid: no request is left pending, no coins are added and nothing is saved.
		assertFalse(activity.requestPending);
		assertEquals(c, GameData.coins);
		assertFalse(SaveManager.hasSave());
		Billing.setPaid(true);
		tap(200, 150);
		assertEquals(c += 200, GameData.coins);
		assertEquals(c, SaveManager.getCoins());
		assertTrue(SaveManager.hasSave());
		assertEquals("恭喜获得金币:200", ShadowToast.getTextOfLatestToast());
		Field page = field("selectedIndex");
		tap(37, 250);
		// The left arrow on page 0 keeps the page at 0.
		assertEquals(0, page.getInt(game));
		tap(751, 250);
		tap(550, 150);
		assertEquals(c += 4000, GameData.coins);
		tap(751, 250);
		tap(751, 250);
		// Two right taps from page 1 stop at page 2, the last.
		assertEquals(2, page.getInt(game));
		tap(200, 350);
		assertEquals(c += 50000, GameData.coins);
		tap(550, 350);
		assertEquals(c += 250000, GameData.coins);
		tap(756, 361);
		tap(756, 441);
		// The two buttons at the right edge together add 11 coins.
		assertEquals(c + 11, GameData.coins);
		tap(37, 250);
		assertEquals(1, page.getInt(game));
	}
}
