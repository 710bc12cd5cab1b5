/*
 * Runs a side-scrolling driving level together with the screens around it: the run itself, a pause
 * menu, a results panel, an upgrade shop, a coin store, an exit overlay and a few plain panels.
 * GameData.sceneId picks which branch update, draw and onTouch take. setScene changes it and
 * captures a fade, while GameData.overlayState 0 lays an exit dialog on top and freezes update.
 * onEnter loads bitmaps and calls startLevel, which reads the saved level, coins and upgrades and
 * builds the player. Each run frame then scrolls, spawns, moves and collides sprites and adds
 * score once per second, ending in scene 3 when the target is reached or scene 7 when speed runs
 * out. From the results panel the player enters the shop, whose start button saves progress and
 * calls startLevel again.
 */
package com.zalvetro.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.calveRio.GameContext;
import com.calveRio.base.DrawableObject;
import com.calveRio.cache.ImageCache;
import com.calveRio.anim.SpriteSheet;
import com.calveRio.controller.GameLoop;
import com.calveRio.controller.Point;
import com.calveRio.controller.Scene;
import com.calveRio.controller.TouchEvent;
import com.calveRio.drawing.BitmapPainter;
import com.calveRio.drawing.Collision;
import com.zalvetro.abc.tsj2012_mm.GameMainActivity;
import com.zalvetro.audio.SoundIds;
import com.zalvetro.audio.SoundManager;
import com.zalvetro.storage.save.SaveManager;
import com.zalvetro.data.ScreenFade;
import com.zalvetro.sprite.FrameSprite;
import com.zalvetro.sprite.Sprite;
import com.zalvetro.state.GameData;
import com.zalvetro.state.GameState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Sub-screen, pause mode and overlay live in static GameData fields, while per-run counters live
 * in instance fields. The scene numbers used by setScene, update, draw and onTouch must match: 4
 * is the run, 3 the drive-off after the target, 7 results, 5 the upgrade shop, 9 pause, 10 the
 * coin store, and 0, 1 and 8 are plain panels.
 */
public class GameScreen extends Scene {

	/**
	 * Sprites made by spawnWave with kinds from randomBelow(2) or randomBetween(2, 4). Each run
	 * frame moves them, lets them sidestep obstacles and drops, and drops them from the list at
	 * state 2 or once baseX is below -50.
	 */
	List walkers;
	/**
	 * Sprites made by spawnMonster, each with the width and height of its kind. These sizes give
	 * their collision box: centred on baseX, with its bottom at baseY.
	 */
	private ArrayList obstacles;
	/**
	 * Style 1 marks a live drop. Style 2 marks one that was picked up or scrolled past x 0, and
	 * the pickup loop in update removes it.
	 */
	private ArrayList coinDrops;
	/**
	 * Set once in the constructor and not read anywhere in this class.
	 */
	public final String tag;
	/**
	 * Modes 1 to 3 capture a fade before the change, and any other value switches silently. While
	 * the pause scene is shown, mode 2 draws a separate panel, modes 0, 1 and 3 draw nothing, and
	 * any other mode, such as -1, draws the pause menu.
	 */
	private static void setMode(int current) {
		switch (current) {
			case 1:
				ScreenFade.instance.capture();
				break;
			case 2:
				ScreenFade.instance.capture();
				break;
			case 3:
				ScreenFade.instance.capture();
				break;
			default:
				break;
		}
		GameData.mode = current;
	}

	/**
	 * Vertical offset of the results panel. setScene(7) sets it to minus the screen height, update
	 * raises it by 30 per frame until it is 0, and the results touch handler acts only once it has
	 * reached 0.
	 */
	private int panelOffset;
	/**
	 * Bitmap ids loaded into ImageCache in onEnter and released in onExit, by way of resourceList.
	 */
	private int[] resourceIds;
	/**
	 * Rebuilt on every run frame from obstacles, drops, walkers and the player, then sorted by
	 * baseY, so drawGame paints it back to front.
	 */
	private ArrayList drawables;
	/**
	 * Boxed copy of resourceIds, so that loadBitmaps and releaseBitmaps receive the same list.
	 */
	private ArrayList resourceList;
	/**
	 * Upgrade shop buttons, created once in setScene(5). Index 0 starts the next run, 1 buys the
	 * selected upgrade, 2 opens the exit overlay and 3 opens the coin store.
	 */
	private com.calveRio.sprite.Sprite[] menuButtons;
	/**
	 * True only after the score reaches levelTarget. It decides the results coin bonus, whether
	 * levelIndex advances and whether the shop saves the level.
	 */
	private boolean levelComplete;
	/**
	 * Time of the last once-per-second score tick. Pause and resume shift it by pauseTime, so time
	 * spent paused does not count toward the next tick.
	 */
	private long lastSecond;
	/**
	 * Walkers of kinds 2 and 3 collected this run, shown on the results panel.
	 */
	private int pickupCount;
	/**
	 * Walkers of kinds 0 and 1 hit this run. It is shown on results and is worth 50 coins each
	 * when the level is completed.
	 */
	private int hitCount;
	/**
	 * Counter drawn in the HUD. Each run frame moves it toward remaining instead of jumping there.
	 */
	private int displayTarget;
	/**
	 * Time of the last step of the purchase animation in the shop draw code, which advances every
	 * 100 ms.
	 */
	private long lastFireTime;
	/**
	 * Score needed to finish the level, set per level in startLevel. It is also the divisor of the
	 * progress bar in drawGame, so it must not be zero.
	 */
	private int levelTarget;
	private int score;
	/**
	 * startLevel stores the starting coins here. setScene(7) turns it into coins now minus that
	 * value, which is the run's earnings including any completion bonus.
	 */
	private int coinGain;
	private int remaining;
	/**
	 * Shop row 0 to 3. It indexes prices, labelIds and buttonPositions, and picks which
	 * GameData.upgrade counter valueIndex mirrors.
	 */
	private int selectedItem;
	/**
	 * Current level of the selected upgrade, copied in update while the shop is shown. It is the
	 * column into prices, and 5 means the row is fully bought.
	 */
	private int valueIndex;
	/**
	 * Level 0 to 3, used as the row index into the com.zalvetro.data.GameData tables and to choose
	 * the background bitmap 26 + levelIndex.
	 */
	private int levelIndex;
	private int animFrame;
	/**
	 * Purchase animation state: 0 idle, 1 scaling through scaleSteps, 2 showing two frames of
	 * bitmap 104. animFrame and fireFrame are its frame counters.
	 */
	private int fireState;
	private int fireFrame;
	/**
	 * Time of the last spawnWave call. The run frame spawns at most once per 100 ms.
	 */
	private long lastTick;
	/**
	 * Lane indices into com.zalvetro.data.GameData.positions, taken from the front and refilled in
	 * ascending order. Drops and monsters therefore cycle through the lanes in a fixed order.
	 */
	private ArrayList spawnQueue;
	/**
	 * Bag of numbers 1 to 15 that spawnWave draws from without replacement.
	 */
	private ArrayList spawnPool;
	/**
	 * Incremented on each confirmed results panel, whether or not the level was completed. The HUD
	 * shows it plus one.
	 */
	private int levelsCleared;
	/**
	 * Copy of GameContext.offsetX taken each run frame and used to steer the player vertically.
	 */
	private float tilt;
	/**
	 * Cap on the walker and obstacle count. It starts at waves[level][0] and a drop pickup can
	 * raise it by waves[level][1], up to waves[level][2].
	 */
	private int maxMonsters;
	/**
	 * Per-frame step that walkers use for their own horizontal and vertical moves. startLevel sets
	 * it to 3.
	 */
	private int speed;
	ProgressIcon player;
	/**
	 * Coin store buttons, created once in setScene(10). upgradeButton returns to the shop,
	 * shopButtons 0 and 1 post messages 1 and 2, and shopButtons 2 and 3 page selectedIndex down
	 * and up.
	 */
	private com.calveRio.sprite.Sprite upgradeButton;
	private com.calveRio.sprite.Sprite[] shopButtons;
	/**
	 * Milliseconds between the last score tick and the moment of pausing. Resuming rebuilds
	 * lastSecond from it.
	 */
	private long pauseTime;
	/**
	 * Coin store page, 0 to 2. Each page adds 4 to the message codes and to the ids of the offer
	 * bitmaps.
	 */
	private int selectedIndex;
	/**
	 * Point of the event being handled. It is set at the top of onTouch and cleared in its finally
	 * block, so isTouching returns false outside a touch.
	 */
	private Point touchPoint;
	/**
	 * Kinds missing from spawnMonster's switch keep the size chosen for the previous monster, or 0
	 * before any has been sized.
	 */
	private int monsterWidth;
	private int monsterHeight;


	/**
	 * Index 1 to 14 selects a reward; 0 or anything above 14 throws
	 * ArrayIndexOutOfBoundsException. Example: index 3 gives 200 coins. The coins are announced
	 * through message 100, added and saved at once.
	 */
	public static void awardCoins(int index) {
		int rewards[] = { 1, 10, 200, 500, 1200, 2000, 2800, 4000, 5000, 8000, 12500, 25000, 50000, 250000 };
		int gift = rewards[index - 1];
		// Message 100 carries a text string for the activity's handler. The shop also uses it to
		// report too few coins.
		GameMainActivity.instance.handler.obtainMessage(100, "恭喜获得金币:" + gift).sendToTarget();
		GameData.coins = gift + GameData.coins;
		SaveManager.setCoins(GameData.coins);
		SaveManager.save();
	}

	/**
	 * One row per shop item and one column per owned level 0 to 4. Example: item 2 at level 1
	 * costs 500, and level 5 has no price.
	 */
	private int[][] prices = {{200, 400, 1200, 4800, 9600 }, { 200, 400, 1200, 4800, 9600 }, { 200, 500, 1500, 5000, 8000 }, { 200, 500, 1500, 5000, 8000 }};
	/**
	 * Bitmap ids of the row labels drawn for unselected shop rows.
	 */
	private int[] labelIds = { 46, 47, 48, 49 };
	/**
	 * Centre of each row's buy badge, also used as the pivot for the purchase scale animation.
	 */
	private int[][] buttonPositions = {{ 209, 114 }, { 209, 204 }, { 209, 294 }, { 209, 383 }};
	/**
	 * Scale for each animFrame while fireState is 1 or 2. Once animFrame passes the last entry the
	 * badge is drawn unscaled.
	 */
	private float[] scaleSteps = { 0.9F, 0.85F, 1.0F, 1.1F, 1.0F };

	/**
	 * Only allocates the containers. Bitmaps, buttons and the player are created later, in
	 * onEnter, setScene and startLevel.
	 */
	public GameScreen() {
		this.tag = "GameCanvas";
		this.resourceIds = new int[]{10, 11, 15, 16, 18, 19, 20, 21, 22, 23, 25, 26, 27, 28, 29, 30, 31, 32, 34, 35, 36, 37, 39, 40, 41, 42, 43, 45, 46, 47, 48, 49, 52, 54, 55, 56, 57, 63, 64, 65, 67, 68, 70, 71, 72, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 88, 90, 93, 96, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 123, 124, 125, 126, 127, 128, 129, 130, 131, 132, 133, 134, 135, 136, 137, 138, 139, 140, 141, 142};
		this.obstacles = new ArrayList();
		this.walkers = new ArrayList();
		this.drawables = new ArrayList();
		this.spawnQueue = new ArrayList();
		this.spawnPool = new ArrayList();
		this.menuButtons = new com.calveRio.sprite.Sprite[4];
		this.shopButtons = new com.calveRio.sprite.Sprite[5];
		this.coinDrops = new ArrayList();
		this.resourceList = new ArrayList();
	}

	// Quicksort by baseY so that lower objects are drawn on top.
	private void sortByY(ArrayList drawables, int low, int high) {
		// Middle-element partition with inward scans. The right part is sorted by recursion and
		// the left part by looping with high = right. Trace for baseY [300, 100, 200]: pivot 100,
		// swap positions 0 and 1 to get [100, 300, 200], then sort (1, 2), whose pivot 300 swaps
		// it into [100, 200, 300].
		outer:
		while (low < high) {
			int pivot = ((DrawableObject) drawables.get((low + high) / 2)).baseY;
			int right = high;
			int left = low;
			do {
				// Each scan stops at the first element not on its side of the pivot, or at the
				// range bound. Elements equal to the pivot stop both scans and are swapped, which
				// keeps the pointers moving.
				for (; ((DrawableObject) drawables.get(left)).baseY - pivot < 0 && left < high; left++);
				for (; ((DrawableObject) drawables.get(right)).baseY - pivot > 0 && right > low; right--);
				if (left <= right) {
					DrawableObject sprite = (DrawableObject) drawables.get(left);
					drawables.set(left, drawables.get(right));
					drawables.set(right, sprite);
					left++;
					right--;
				}
				// The pointers have not crossed, so partitioning continues with the same pivot.
				if (left <= right) {
					continue;
				}
				// The part from left to high is sorted recursively.
				if (left < high) {
					sortByY(drawables, left, high);
				}
				// The part from low to right is sorted by looping instead of recursing.
				if (right > low) {
					high = right;
					continue outer;
				}
				return;
			} while (true);
		}
	}

	/**
	 * The box is centred on (x, y) and its edges are excluded. Example: (750, 430, 200, 200)
	 * accepts x strictly between 650 and 850 and y strictly between 330 and 530.
	 */
	private boolean isTouching(int x, int y, int width, int height) {
		boolean val = false;
		if (touchPoint != null) {
			int halfWidth = width / 2;
			int halfHeight = height / 2;
			if (touchPoint.posX > x - halfWidth && touchPoint.posX < x + halfWidth && touchPoint.posY > y - halfHeight && touchPoint.posY < y + halfHeight) {
				val = true;
			}
		}
		return val;
	}

	/**
	 * Scenes 10 and 5 build their buttons only the first time. Moving between 4 and 9 pauses or
	 * resumes the per-second clock, and 7 settles coins for the results panel. Every path ends by
	 * storing the scene id and capturing a fade.
	 */
	private void setScene(int i) {
		switch (i) {
			case 10:
				if (upgradeButton == null) {
					upgradeButton = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(121), ImageCache.getBitmap(122));
					upgradeButton.setPosition(15F, 25F);
					shopButtons[0] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(142), ImageCache.getBitmap(142));
					shopButtons[0].setPosition(720F, 325F);
					shopButtons[1] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(141), ImageCache.getBitmap(141));
					shopButtons[1].setPosition(720F, 405F);
					shopButtons[2] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(139), ImageCache.getBitmap(140));
					shopButtons[2].setPosition(16F, 220F);
					shopButtons[3] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(139), ImageCache.getBitmap(140));
					shopButtons[3].setPosition(730F, 220F);
				}
				break;
			case 5:
				if (menuButtons[0] == null) {
					menuButtons[0] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(123), ImageCache.getBitmap(123));
					menuButtons[1] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(125), ImageCache.getBitmap(126));
					menuButtons[2] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(105), ImageCache.getBitmap(106));
					menuButtons[3] = new com.calveRio.sprite.Sprite(ImageCache.getBitmap(119), ImageCache.getBitmap(120));
					menuButtons[0].setPosition(150F, 424F);
					menuButtons[1].setPosition(544F, 424F);
					menuButtons[2].setPosition(683F, 430F);
					menuButtons[3].setPosition(755F, 30F);
				}
				break;
			case 9:
				switch (GameData.sceneId) {
					case 4:
						// Pausing from the run saves how far into the current second it was.
						// Example: 400 ms after a tick gives pauseTime 400.
						pauseTime = System.currentTimeMillis() - lastSecond;
						GameData.sceneId = i;
						ScreenFade.instance.capture();
						return;

					default:
						GameData.sceneId = i;
						ScreenFade.instance.capture();
						return;
				}
			case 7:
				SoundManager.instance.playSound(SoundIds.waveStart);
				// The panel starts a full screen above its resting place and slides down in
				// update.
				panelOffset = -GameLoop.screenHeight;
				if (levelComplete) {
					// The bonus is added before coinGain is computed, so the shown gain includes
					// it. Example: start 1000, now 1300, complete with 2 hits gives coins 1400 and
					// a gain of 400.
					GameData.coins += hitCount * 50;
				}
				coinGain = GameData.coins - coinGain;
				break;
			case 4:
				switch (GameData.sceneId) {
					case 9:
						// Resuming rebuilds lastSecond, so the tick resumes where it was paused.
						// Example: pauseTime 400 means the next tick comes 600 ms after resume.
						lastSecond = System.currentTimeMillis() - pauseTime;
						GameData.sceneId = i;
						ScreenFade.instance.capture();
						return;

					default:
						GameData.sceneId = i;
						ScreenFade.instance.capture();
						return;
				}
			default:
				break;
		}
		GameData.sceneId = i;
		ScreenFade.instance.capture();
	}

	private void drawGame(Canvas canvas, Paint paint) {
		// Two copies of the background, 800 px apart, follow scrollOffset. update keeps that
		// offset in (-800, 0], so the pair always covers the view.
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(26 + levelIndex), GameData.scrollOffset, 0, 5);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(26 + levelIndex), 800 + GameData.scrollOffset, 0, 5);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(35), GameData.scrollOffset, 155, 5);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(36), GameData.scrollOffset, 446, 7);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(35), GameData.scrollOffset, 480, 7);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(35), 800 + GameData.scrollOffset, 155, 5);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(36), 800 + GameData.scrollOffset, 446, 7);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(35), 800 + GameData.scrollOffset, 480, 7);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(80), 45, 35, 0);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(81), 160, 79, 0);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(82), 452, 44, 0);
		// displayTarget is the animated remaining distance, and the second number is the coin
		// total.
		GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(90), displayTarget, 203, 79, 0, 0);
		GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(90), GameData.coins, 471, 44, 0, 0);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(85), 168, 36, 0);
		canvas.save();
		// Bar fill is fuel / fuel capacity of 154 px. Example: 75 of 150 shows 77 px. The capacity
		// must not be zero.
		canvas.clipRect(90, 30, 90 + (player.getFuel() * 154) / player.getFuelCapacity(), 44);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(86), 167, 36, 0);
		canvas.restore();
		// Frame 0 or 1 of bitmap 37 shows the music state at x 735, and frame 2 sits at x 635.
		// Both match the touch areas for the music toggle and pause in onTouch.
		if (GameState.musicOn) {
			GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(37), 735, 50, 0, 3, 0);
		} else {
			GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(37), 735, 50, 1, 3, 0);
		}
		GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(37), 635, 50, 2, 3, 0);
		// drawables was sorted by baseY in update, so lower objects paint over higher ones.
		for (Iterator iterator = drawables.iterator(); iterator.hasNext();) {
			DrawableObject drawable = (DrawableObject) iterator.next();
			drawable.draw(canvas, paint);
		}

		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(83), 70, 445, 5);
		// levelsCleared counts from 0, so one is added for display.
		GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(90), levelsCleared + 1, 123, 451, 0, 1);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(87), 440, 466, 0);
		canvas.save();
		// Progress is score over levelTarget across 486 px. Example: 2500 of 5000 clips to 243 px.
		canvas.clipRect(198, 453, 198 + (score * 486) / levelTarget, 470);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(88), 441, 461, 0);
		canvas.restore();
	}

	@Override
	public final void onEnter() {
		// A save sends the player straight to the run. Otherwise scene 1 is shown, whose button
		// leads to scene 0 and then to the run. Neither scene builds buttons, so this happens
		// before the bitmaps are loaded.
		levelsCleared = 0;
		GameData.overlayState = -1;
		setMode(-1);
		if (SaveManager.hasSave()) {
			setScene(4);
		} else {
			setScene(1);
		}
		GameData.startFlag = 1;
		SpriteSheet.instance.loadTextures(new int[]{ 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 });
		resourceList.clear();
		// Boxed copies of every id, so ImageCache receives a List.
		for (int resourceId : resourceIds) {
			resourceList.add(Integer.valueOf(resourceId));
		}

		ImageCache.loadBitmaps(resourceList);
		// startLevel needs the loaded data tables and save, and it builds the player that drawGame
		// and update read.
		startLevel();
	}

	@Override
	public final void onExit() {
		// The same list that was loaded is released.
		ImageCache.releaseBitmaps(resourceList);
	}

	private static void postMessage(int i) {
		// The flag is set before sending. The coin store touch handler returns early while it is
		// true, so a second tap cannot post another request.
		GameMainActivity.instance.requestPending = true;
		GameMainActivity.instance.handler.sendEmptyMessage(i);
	}

	private void spawnCoinDrop() {
		// Lanes are shared with spawnMonster and refill only when empty, so drops and monsters
		// together walk through every lane before any repeats.
		if (spawnQueue.size() <= 0) {
			refillSpawnQueue();
		}
		int i = ((Integer) spawnQueue.get(0)).intValue();
		spawnQueue.remove(0);
		// Lane x plus 800 places the drop off the right edge of the 800 px view.
		int spawnX = com.zalvetro.data.GameData.positions[i][0] + 800;
		int spawnY = com.zalvetro.data.GameData.positions[i][1];
		FrameSprite gameObject = new FrameSprite();
		gameObject.baseX = spawnX;
		gameObject.baseY = spawnY;
		// Style 1 makes the drop collectable and lets walkers sidestep it.
		gameObject.style = 1;
		coinDrops.add(gameObject);
	}

	private void spawnMonster() {
		if (spawnQueue.size() <= 0) {
			refillSpawnQueue();
		}
		int laneIndex = ((Integer) spawnQueue.get(0)).intValue();
		spawnQueue.remove(0);
		int spawnX = com.zalvetro.data.GameData.positions[laneIndex][0] + 800;
		int spawnY = com.zalvetro.data.GameData.positions[laneIndex][1];
		// Kind is drawn uniformly from the level's row of obstacleKinds, so repeating a kind in
		// that row makes it more likely.
		int kinds[] = com.zalvetro.data.GameData.obstacleKinds[levelIndex];
		int kind = kinds[Collision.randomBelow(kinds.length)];
		switch (kind) {
			case 4:
				monsterWidth = 40;
				monsterHeight = 30;
				break;
			case 5:
				monsterWidth = 60;
				monsterHeight = 40;
				break;
			case 6:
				monsterWidth = 80;
				monsterHeight = 60;
				break;
			case 7:
				monsterWidth = 40;
				monsterHeight = 32;
				break;
			case 8:
				monsterWidth = 90;
				monsterHeight = 90;
				break;
			case 9:
				monsterWidth = 90;
				monsterHeight = 104;
				break;
		}

		// The chosen width and height become the collision box used in update: centred on baseX,
		// with its bottom at baseY.
		Sprite sprite = new Sprite(spawnX, spawnY, kind, monsterWidth, monsterHeight);
		obstacles.add(sprite);
	}

	private void refillSpawnQueue() {
		// Refills the lanes in ascending order from 0 to positions.length - 1.
		spawnQueue.clear();
		int i = 0;
		int j = com.zalvetro.data.GameData.positions.length;
		do {
			if (i >= j) {
				return;
			}
			spawnQueue.add(Integer.valueOf(i));
			i++;
		} while (true);
	}

	/**
	 * Spawns nothing once walkers plus obstacles reach maxMonsters. Otherwise it draws one
	 * number from a bag of 1..15 without replacement, so every number comes up once per fifteen
	 * calls before the bag refills.
	 */
	private void spawnWave() {
		// These checks stop spawning of any kind, drops included, once the walkers, the obstacles
		// or their sum reach the cap.
		if (walkers.size() >= maxMonsters) {
			return;
		}
		if (obstacles.size() >= maxMonsters) {
			return;
		}
		if (walkers.size() + obstacles.size() >= maxMonsters) {
			return;
		}
		// The bag is refilled only when empty, so each number from 1 to 15 comes up exactly once
		// per fifteen spawning calls.
		if (spawnPool.size() <= 0) {
			spawnPool.clear();
			int j = 1;
			do {
				if (j >= 16) {
					break;
				}
				spawnPool.add(Integer.valueOf(j));
				j++;
			} while (true);
		}
		// Draws a random position and removes it, which is sampling without replacement.
		int poolIndex = Collision.randomBelow(spawnPool.size());
		int chanceValue = ((Integer) spawnPool.get(poolIndex)).intValue();
		spawnPool.remove(poolIndex);
		// Walkers appear between x 850 and 1649, past the right edge. Monsters and drops ignore
		// these values and use lane positions instead.
		int spawnX = 850 + Collision.randomBelow(800);
		int spawnY = Collision.randomBetween(190, 430);
		// The spawnBands row for the level splits the bag numbers into bands. Below [0] gives a
		// walker from randomBetween(2, 4), below [1] a walker from randomBelow(2), below [2] a
		// monster, and the rest a coin drop or a monster.
		if (chanceValue < com.zalvetro.data.GameData.spawnBands[levelIndex][0]) {
			int kind = Collision.randomBetween(2, 4);
			Sprite sprite = new Sprite(spawnX, spawnY, kind);
			walkers.add(sprite);
		} else if (chanceValue < com.zalvetro.data.GameData.spawnBands[levelIndex][1]) {
			int kind = Collision.randomBelow(2);
			Sprite sprite = new Sprite(spawnX, spawnY, kind);
			walkers.add(sprite);
		} else if (chanceValue < com.zalvetro.data.GameData.spawnBands[levelIndex][2]) {
			spawnMonster();
		} else {
			// In the last band the chance of a drop shrinks with the level: 1 in 3 on level 0, 1
			// in 4 on level 1, 1 in 5 on level 2 and 1 in 6 on any other level. All other outcomes
			// spawn a monster.
			switch (levelIndex) {
				case 0:
					switch (Collision.randomBelow(3)) {
						case 0:
							spawnCoinDrop();
							break;
						default:
							spawnMonster();
							break;
					}
					break;
				case 1:
					switch (Collision.randomBelow(4)) {
						case 0:
							spawnCoinDrop();
							break;
						default:
							spawnMonster();
							break;
					}
					break;
				case 2:
					switch (Collision.randomBelow(5)) {
						case 0:
							spawnCoinDrop();
							break;
						default:
							spawnMonster();
							break;
					}
					break;
				default:
					switch (Collision.randomBelow(6)) {
						case 0:
							spawnCoinDrop();
							break;
						default:
							spawnMonster();
							break;
					}
					break;
			}
		}
	}


	private void startLevel() {
		// Level, coins and upgrades come from the save, so anything changed in GameData but not
		// saved is lost when this runs.
		levelIndex = SaveManager.getLevel();
		maxMonsters = com.zalvetro.data.GameData.waves[levelIndex][0];
		GameData.coins = SaveManager.getCoins();
		// Baseline for coinGain, which setScene(7) turns into the run's earnings.
		coinGain = SaveManager.getCoins();
		GameData.upgrade0 = SaveManager.getUpgrade0();
		GameData.upgrade3 = SaveManager.getUpgrade3();
		GameData.upgrade2 = SaveManager.getUpgrade2();
		GameData.upgrade1 = SaveManager.getUpgrade1();
		GameData.scrollOffset = 0;
		score = 0;
		speed = 3;
		hitCount = 0;
		pickupCount = 0;
		levelComplete = false;
		switch (levelIndex) {
			case 0:
				levelTarget = 5000;
				break;
			case 1:
				levelTarget = 7000;
				break;
			case 2:
			case 3:
				levelTarget = 9000;
				break;
		}
		// Both counters start at the full target, so the HUD counts down from it.
		remaining = levelTarget;
		displayTarget = levelTarget;
		obstacles.clear();
		walkers.clear();
		coinDrops.clear();
		// The lists were just cleared, so this first wave passes the cap check as long as
		// maxMonsters is above zero.
		spawnWave();
		int bonus = 0;
		// Upgrade levels past the table length use its last entry. Example: upgrade1 3 reads
		// fuelBonuses[2] times 5.
		if (GameData.upgrade1 > 0) {
			int bonusIndex = GameData.upgrade1 - 1;
			if (bonusIndex >= com.zalvetro.data.GameData.fuelBonuses.length) {
				bonusIndex = com.zalvetro.data.GameData.fuelBonuses.length - 1;
			}
			bonus = com.zalvetro.data.GameData.fuelBonuses[bonusIndex] * 5;
		}
		int reduction = 0;
		// Same clamping as the fuel bonus, applied to drainReductions for upgrade3.
		if (GameData.upgrade3 > 0) {
			int reductionIndex = GameData.upgrade3 - 1;
			if (reductionIndex >= com.zalvetro.data.GameData.drainReductions.length) {
				reductionIndex = com.zalvetro.data.GameData.drainReductions.length - 1;
			}
			reduction = com.zalvetro.data.GameData.drainReductions[reductionIndex];
		}
		// Each level sets its own base numbers. upgrade2 adds 5 to the first argument and 2 to the
		// next two, upgrade0 adds 1 to the fourth, and the reduction is taken from the fifth.
		// Example: level 0 with upgrade2 1, upgrade0 2 and no other upgrades gives (55, 8, 8, 5,
		// 25, 500, 0).
		switch (levelIndex) {
			case 0:
				bonus += 500;
				player = new ProgressIcon(50 + GameData.upgrade2 * 5, 6 + GameData.upgrade2 * 2, 6 + GameData.upgrade2 * 2, 3 + GameData.upgrade0, 25 - reduction, bonus, 0);
				break;
			case 1:
			case 2:
				bonus += 600;
				player = new ProgressIcon(90 + GameData.upgrade2 * 5, 9 + GameData.upgrade2 * 2, 9 + GameData.upgrade2 * 2, 4 + GameData.upgrade0, 35 - reduction, bonus, 1);
				break;
			case 3:
				bonus += 700;
				player = new ProgressIcon(120 + GameData.upgrade2 * 5, 12 + GameData.upgrade2 * 2, 12 + GameData.upgrade2 * 2, 5 + GameData.upgrade0, 45 - reduction, bonus, 2);
				break;
		}
	}

	@Override
	public final void onTouch(TouchEvent event) {
		// Any exception from a handler is printed and swallowed, and finally clears touchPoint
		// even on an early return.
		try {
			touchPoint = event.point;
			// While the exit overlay is up, only its two buttons respond: left asks the activity
			// for scene 0 and clears the pending values, right closes the overlay.
			switch (GameData.overlayState) {
				case 0:
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							if (isTouching(245, 340, 100, 100)) {
								SoundManager.instance.playSound(SoundIds.click);
								GameMainActivity.instance.changeScene(0);
								GameData.pendingIndex = -1;
								GameData.pendingMode = -1;
							}
							if (isTouching(555, 340, 100, 100)) {
								SoundManager.instance.playSound(SoundIds.click);
								GameData.overlayState = -1;
							}
							break;

						default:
							break;
					}
					break;

				default:
					switch (GameData.sceneId) {
					case 9:

						// In mode 2 only the close button at (750, 430) responds, and it returns
						// to the pause menu. Modes 0, 1 and 3 ignore touches.
						switch (GameData.mode) {
						case 0:
						case 1:
						case 3:
							break;
						case 2:
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								if (isTouching(750, 430, 200, 200)) {
									SoundManager.instance.playSound(SoundIds.click);
									setMode(-1);
								}
								break;
							default:
								break;
							}
							break;
						default:
							switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								// The three 100 px pause items, centred at y 145, 245 and 345, do
								// not overlap because their edges are excluded. The top one
								// resumes, the bottom opens the exit overlay and the middle shows
								// the mode 2 panel.
								if (isTouching(400, 145, 400, 100)) {
									SoundManager.instance.playSound(SoundIds.click);
									setScene(4);
								} else if (isTouching(400, 345, 400, 100)) {
									SoundManager.instance.playSound(SoundIds.click);
									GameData.overlayState = 0;
								} else if (isTouching(400, 245, 400, 100)) {
									SoundManager.instance.playSound(SoundIds.click);
									setMode(2);
								}
								break;
							default:
								break;
							}
							break;
						}
						break;

					case 7:
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (isTouching(400, 370, 200, 200)) {
							SoundManager.instance.playSound(SoundIds.click);
							// Touches are ignored until the panel has finished sliding in.
							if (panelOffset >= 0) {
								selectedItem = 0;
								levelsCleared++;
								// Only a completed level advances. The new index is saved when the
								// shop's start button is pressed, and reaching 4 shows the end
								// scene instead of the shop.
								if (levelComplete) {
									levelIndex++;
									if (levelIndex >= 4) {
										setScene(8);
										return;
									}
								}
								setScene(5);
							}
						}
						break;
					default:
						break;
					}
					break;

				case 5:
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Row boxes are 80 px tall with centres 90 px apart, so a tap selects at
						// most one row. valueIndex follows the selection on the next update.
						if (isTouching(210, 385, 400, 80)) {
							SoundManager.instance.playSound(SoundIds.click);
							selectedItem = 3;
						}
						if (isTouching(210, 295, 400, 80)) {
							SoundManager.instance.playSound(SoundIds.click);
							selectedItem = 2;
						}
						if (isTouching(210, 205, 400, 80)) {
							SoundManager.instance.playSound(SoundIds.click);
							selectedItem = 1;
						}
						if (isTouching(210, 115, 400, 80)) {
							SoundManager.instance.playSound(SoundIds.click);
							selectedItem = 0;
						}
						break;
					default:
						break;
					}
					// Only result 3 from a button's onTouch triggers its action; 0 to 2 are
					// ignored.
					switch (menuButtons[0].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						if (levelComplete) {
							SaveManager.setLevel(levelIndex);
						}
						// Saving comes before startLevel because startLevel reads coins, level and
						// upgrades back from the save.
						SaveManager.setCoins(GameData.coins);
						SaveManager.setUpgrade0(GameData.upgrade0);
						SaveManager.setUpgrade3(GameData.upgrade3);
						SaveManager.setUpgrade2(GameData.upgrade2);
						SaveManager.setUpgrade1(GameData.upgrade1);
						SaveManager.save();
						startLevel();
						setScene(4);
						break;
					}
					switch (menuButtons[1].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						// An item at level 5 has bought all five prices of its row.
						if (valueIndex >= prices[selectedItem].length) {
							break;
						}
						// A price equal to the coin total can be paid. Example: 500 coins buy a
						// 500 price and leave 0. Too few coins shows a message and opens the coin
						// store.
						if (prices[selectedItem][valueIndex] > GameData.coins) {
							GameMainActivity.instance.handler.obtainMessage(100, "金币不足!").sendToTarget();
							setScene(10);
						} else {
							GameData.coins -= prices[selectedItem][valueIndex];
							// Restarts the purchase animation that the shop draw code advances.
							fireState = 1;
							fireFrame = 0;
							animFrame = 0;
							lastFireTime = System.currentTimeMillis();
							SoundManager.instance.playSound(SoundIds.upgrade);
							switch (selectedItem) {
							case 0:
								if (GameData.upgrade0 < 5) {
									// Each upgrade changes the live player as well as the counter,
									// so the bought effect applies without rebuilding the player.
									player.setSteering(player.getSteering() + 2);
									GameData.upgrade0++;
								}
								break;
							case 1:
								if (GameData.upgrade1 < 5) {
									player.setFuel(player.getFuel() + 50);
									player.setFuelCapacity(player.getFuelCapacity() + 50);
									GameData.upgrade1++;
								}
								break;
							case 2:
								if (GameData.upgrade2 < 5) {
									player.setSpeed(player.accelerate() + 1);
									// The cruise speed is raised too, because every run frame with
									// fuel resets speed to the cruise speed.
									player.setCruiseSpeed(player.getCruiseSpeed() + 1);
									player.setScorePerSecond(player.getScorePerSecond() + 5);
									GameData.upgrade2++;
								}
								break;
							case 3:
								if (GameData.upgrade3 < 5) {
									player.setFuelDrain(player.getFuelDrain() - 2);
									GameData.upgrade3++;
								}
								break;
							}

							// Coins and upgrades are saved right after each purchase.
							SaveManager.setCoins(GameData.coins);
							SaveManager.setUpgrade0(GameData.upgrade0);
							SaveManager.setUpgrade3(GameData.upgrade3);
							SaveManager.setUpgrade2(GameData.upgrade2);
							SaveManager.setUpgrade1(GameData.upgrade1);
							SaveManager.save();
						}
						break;
					}

					switch (menuButtons[2].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						// Opens the same exit overlay as the pause menu.
						GameData.overlayState = 0;
						break;
					}

					switch (menuButtons[3].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						setScene(10);
						break;
					}
					break;

				default:
					break;

				case 0:
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (isTouching(750, 430, 200, 200)) {
							SoundManager.instance.playSound(SoundIds.click);
							// Scene 0 leads into the run, and scene 1 below leads to scene 0.
							setScene(4);
						}
						break;
					default:
						break;
					}
					break;

				case 4:
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (isTouching(635, 50, 100, 100)) {
							SoundManager.instance.playSound(SoundIds.click);
							setScene(9);
						}
						// The click sound plays before the toggle, so it follows the old sound
						// state. Music and sound flags flip together, and turning them on
						// reinitialises the manager before playing.
						if (isTouching(735, 50, 100, 100)) {
							SoundManager.instance.playSound(SoundIds.click);
							GameState.musicOn = !GameState.musicOn;
							GameState.soundOn = !GameState.soundOn;
							if (GameState.musicOn) {
								SoundManager.instance.init();
								SoundManager.instance.playMusic();
								SoundManager.instance.playSound(SoundIds.click);
							} else {
								SoundManager.instance.stopMusic();
								SoundManager.instance.stopSounds();
								SoundManager.instance.release();
							}
						}
						break;
					default:
						break;
					}
					break;

				case 10:
					if (GameMainActivity.instance.requestPending) {
						return;
					}
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Four offer regions, two columns by two rows. The code is 3 to 6 plus 4
						// per page. Example: page 1, bottom right posts 10.
						if (event.point.posX > 90.0f && event.point.posX < 360.0f && event.point.posY > 68.0f && event.point.posY < 264.0f) {
							SoundManager.instance.playSound(SoundIds.click);
							postMessage(3 + selectedIndex * 4);
						} else if (event.point.posX > 440.0f && event.point.posX < 670.0f && event.point.posY > 68.0f && event.point.posY < 264.0f) {
							SoundManager.instance.playSound(SoundIds.click);
							postMessage(4 + selectedIndex * 4);
						} else if (event.point.posX > 90.0f && event.point.posX < 360.0f && event.point.posY > 270.0f && event.point.posY < 466.0f) {
							SoundManager.instance.playSound(SoundIds.click);
							postMessage(5 + selectedIndex * 4);
						} else if (event.point.posX > 440.0f && event.point.posX < 670.0f && event.point.posY > 270.0f && event.point.posY < 466.0f) {
							SoundManager.instance.playSound(SoundIds.click);
							postMessage(6 + selectedIndex * 4);
						}
						break;
					default:
						break;
					}
					switch (shopButtons[0].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						// Returning here skips the remaining button checks for this event.
						postMessage(1);
						return;
					}
					switch (shopButtons[1].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						postMessage(2);
						return;
					}

					switch (upgradeButton.onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						setScene(5);
						break;
					}

					switch (shopButtons[2].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						// Pages are clamped to 0 to 2 by these two buttons.
						if (selectedIndex > 0) {
							selectedIndex--;
						}

						break;
					}
					switch (shopButtons[3].onTouch(event)) {
					case 0:
					case 1:
					case 2:
					default:
						break;
					case 3:
						SoundManager.instance.playSound(SoundIds.click);
						if (selectedIndex < 2) {
							selectedIndex++;
						}
						break;
					}
					break;

				case 8:
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						// Leaves this screen for the activity's scene 0 and clears the pending
						// values.
						if (isTouching(630, 430, 340, 200)) {
							SoundManager.instance.playSound(SoundIds.click);
							GameMainActivity.instance.changeScene(0);
							GameData.pendingIndex = -1;
							GameData.pendingMode = -1;
						}
						break;
					default:
						break;
					}
					break;

				case 1:
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (isTouching(750, 430, 200, 200)) {
							SoundManager.instance.playSound(SoundIds.click);
							setScene(0);
						}
						break;
					default:
						break;
					}
					break;

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			touchPoint = null;
		}
	}

	@Override
	public final void update() {
		// The exit overlay freezes every sub-screen, so no timer, spawn or movement advances while
		// it is shown.
		switch(GameData.overlayState) {
		case 0:
			return;
		default:

			switch (GameData.sceneId) {
			case 3:
				// The car drives off to the right, and past x 820 the results panel opens.
				player.setBaseX(player.baseX + 20);
				// On levels 0, 2 and 3 the upgrade counters are zeroed in the save and in GameData
				// on every frame of this scene. The current player keeps its stats, and level 1
				// keeps its upgrades.
				if (levelIndex == 0 || levelIndex == 2 || levelIndex == 3) {
					SaveManager.setUpgrade0(0);
					SaveManager.setUpgrade3(0);
					SaveManager.setUpgrade2(0);
					SaveManager.setUpgrade1(0);
					GameData.upgrade0 = 0;
					GameData.upgrade2 = 0;
					GameData.upgrade3 = 0;
					GameData.upgrade1 = 0;
				}
				if (player.baseX > 820) {
					setScene(7);
				}
				break;
			case 5:
				// Keeps valueIndex in step with the selected row's upgrade count for the buy check
				// and the price display.
				switch (selectedItem) {
				case 0:
					valueIndex = GameData.upgrade0;
					break;
				case 1:
					valueIndex = GameData.upgrade1;
					break;
				case 2:
					valueIndex = GameData.upgrade2;
					break;
				case 3:
					valueIndex = GameData.upgrade3;
					break;
				}
				break;
			case 9:
				break;
			case 7:
				// Slides the panel 30 px per frame and stops exactly at 0. Example: from -480 it
				// rests after 16 frames.
				if (panelOffset < 0) {
					panelOffset += 30;
					if (panelOffset > 0) {
						panelOffset = 0;
					}
				}
				break;
			case 4:
				Iterator dropIterator = coinDrops.iterator();
				while (dropIterator.hasNext()) {
					FrameSprite drop = (FrameSprite) dropIterator.next();
					// Drops scroll by the player's current speed. Passing x 0 marks them style 2,
					// and the pickup loop later in this frame removes them.
					drop.baseX = drop.baseX - player.accelerate();
					if (drop.baseX < 0) {
						drop.style = 2;
					}
				}

				tilt = GameContext.offsetX;
				// Wrapping at -800 matches the two 800 px background copies in drawGame.
				GameData.scrollOffset -= player.accelerate();
				if (GameData.scrollOffset <= -800) {
					GameData.scrollOffset = 0;
				}
				if (System.currentTimeMillis() - lastTick > 100L) {
					lastTick = System.currentTimeMillis();
					spawnWave();
				}
				// Obstacles move with the player's speed only; walkers add their own step below.
				for (int k = 0; k < obstacles.size(); k++) {
					Sprite item = (Sprite) obstacles.get(k);
					item.moveX(player.accelerate());
				}

				for (int index = 0; index < walkers.size(); index++) {
					Sprite walker = (Sprite) walkers.get(index);
					walker.moveX(player.accelerate());
					// Walker box: 42 px wide, centred on baseX, with its top 20 px above baseY.
					int left = walker.baseX - 21;
					int top = walker.baseY - 20;
					switch (walker.sidestep) {
					case 0:
						if (left < 850) {
							// A walker that runs into an obstacle or drop sidesteps up or down.
							boolean blocked = false;
							// blocked is reset for each candidate and the loop stops at the first
							// overlap, so after the loop it tells whether any obstacle blocked
							// this walker.
							for (int j = 0; j < obstacles.size(); j++) {
								Sprite obstacle = (Sprite) obstacles.get(j);
								blocked = false;
								if (walker.sidestep == 0) {
									int obstacleTop = obstacle.baseY - obstacle.getHeight();
									if (GameContext.screenInfo.overlaps(left, top, 42, obstacle.baseX - obstacle.getWidth() / 2, obstacleTop, obstacle.getWidth(), obstacle.getHeight())) {
										// Obstacles near the top (under 200) pick sidestep 2 and
										// near the bottom (over 400) pick sidestep 1, so the first
										// sidestep heads away from the nearer edge. In the middle
										// the direction is random.
										if (obstacleTop < 200) {
											walker.sidestep = 2;
										} else if (obstacleTop > 400) {
											walker.sidestep = 1;
										} else {
											walker.sidestep = Collision.randomBetween(1, 3);
										}
										switch (walker.sidestep) {
										case 1:
											walker.moveY(-speed);
											break;
										case 2:
											walker.moveY(speed);
											break;
										}
										walker.setAttachment(obstacle);
										blocked = true;
									}
								}
								if (blocked) {
									break;
								}
							}
							// Drops are checked only when no obstacle blocked the walker.
							if (!blocked) {
								for (int j = 0; j < coinDrops.size(); j++) {
									FrameSprite drop = (FrameSprite) coinDrops.get(j);
									blocked = false;
									if (walker.sidestep == 0) {
										int dropTop = drop.baseY - 22;
										if (GameContext.screenInfo.overlaps(left, top, 42, drop.baseX - 22, dropTop, 45, 20)) {
											if (dropTop < 200) {
												walker.sidestep = 2;
											} else if (dropTop > 400) {
												walker.sidestep = 1;
											} else {
												walker.sidestep = Collision.randomBetween(1, 3);
											}
											switch (walker.sidestep) {
											case 1:
												walker.moveY(-speed);
												break;
											case 2:
												walker.moveY(speed);
												break;
											}
											walker.setAttachment(drop);
											blocked = true;
										}
									}
									if (blocked) {
										break;
									}
								}
							}
							// An unblocked walker moves by its own step.
							if (!blocked) {
								walker.moveX(speed);
							}
						} else {
							walker.moveX(speed);
						}
						break;
					case 2:
						// A sidestepping walker keeps stepping vertically while it still overlaps
						// its attachment. It returns to sidestep 0 once the attachment reaches
						// state or style 2 or no longer overlaps.
						if (walker.getAttachment() != null) {
							DrawableObject target = walker.getAttachment();
							boolean touching;
							int targetState;
							if (target instanceof Sprite) {
								Sprite obstacle = (Sprite) target;
								targetState = obstacle.state;
								touching = GameContext.screenInfo.overlaps(left, top, 42, walker.getAttachment().baseX - obstacle.getWidth() / 2, obstacle.baseY - obstacle.getHeight(), obstacle.getWidth(), obstacle.getHeight());
							} else {
								FrameSprite drop = (FrameSprite) target;
								targetState = drop.style;
								touching = GameContext.screenInfo.overlaps(left, top, 42, drop.baseX - 22, drop.baseY - 22, 45, 22);
							}
							if (targetState == 2) {
								walker.setAttachment(null);
								walker.sidestep = 0;
								walker.moveX(speed);
							} else if (touching) {
								walker.moveY(-speed);
							} else {
								walker.sidestep = 0;
								walker.moveX(speed);
							}
						} else {
							walker.sidestep = 0;
							walker.moveX(speed);
						}
						break;
					case 1:
						if (walker.getAttachment() != null) {
							DrawableObject target = walker.getAttachment();
							boolean touching;
							int targetState;
							if (target instanceof Sprite) {
								Sprite obstacle = (Sprite) target;
								targetState = obstacle.state;
								touching = GameContext.screenInfo.overlaps(left, top, 42, walker.getAttachment().baseX - obstacle.getWidth() / 2, obstacle.baseY - obstacle.getHeight(), obstacle.getWidth(), obstacle.getHeight());
							} else {
								FrameSprite drop = (FrameSprite) target;
								targetState = drop.style;
								touching = GameContext.screenInfo.overlaps(left, top, 42, drop.baseX - 22, drop.baseY - 22, 45, 22);
							}
							if (targetState == 2) {
								walker.setAttachment(null);
								walker.sidestep = 0;
								walker.moveX(speed);
							} else if (touching) {
								walker.moveY(speed);
							} else {
								walker.sidestep = 0;
								walker.moveX(speed);
							}
						} else {
							walker.sidestep = 0;
							walker.moveX(speed);
						}
						break;
					default:
						break;
					}
				}
				// Draw order is rebuilt from the live lists every frame, so sprites removed below
				// stop being drawn on the next frame.
				drawables.clear();
				drawables.addAll(obstacles);
				drawables.addAll(coinDrops);
				drawables.addAll(walkers);
				if (player != null) {
					drawables.add(player);
				}
				if (drawables.size() > 0) {
					sortByY(drawables, 0, drawables.size() - 1);
				}
				// The vertical move is steering / 2, capped at 3, times the current
				// GameContext.offsetX. It is applied only when the result stays strictly between
				// 172 and 435. Example: steering 5 and offsetX 4 move baseY by 8.
				int step = player.getSteering() / 2;
				if (step > 3) {
					step = 3;
				}
				int newY = (int) (step * tilt + player.baseY);
				if (newY > 172 && newY < 435) {
					player.setBaseY(newY);
				}
				// A player left of x 100 moves right by steering per frame and stops at 100.
				// Example: 90 with steering 5 reaches 100 in two frames.
				if (player.baseX < 100) {
					int newX = player.baseX + player.getSteering();
					if (newX > 100) {
						newX = 100;
					}
					player.setBaseX(newX);
				}
				// With fuel at or below zero, the speed loses one per frame. Once it reaches zero
				// the run ends unfinished; otherwise it is reset to the cruise speed each frame.
				if (player.getFuel() <= 0 && player.accelerate() > 0) {
					player.setSpeed(player.accelerate() - 1);
				}
				if (player.accelerate() <= 0) {
					setScene(7);
					levelComplete = false;
				} else if (player.getFuel() > 0) {
					player.setSpeed(player.getCruiseSpeed());
				}
				// This check runs after the out-of-speed check, so if both happen in one frame the
				// run ends as completed, in scene 3.
				if (score >= levelTarget) {
					setScene(3);
					remaining = 0;
					displayTarget = 0;
					score = levelTarget;
					levelComplete = true;
				}
				// Left edge of the player box, centred on baseX, with the width taken from
				// carSizes for the player's kind.
				int playerLeft = player.baseX - com.zalvetro.data.GameData.carSizes[player.getKind()][0] / 2;
				Iterator itemIterator = obstacles.iterator();
				while (itemIterator.hasNext()) {
					Sprite obstacle = (Sprite) itemIterator.next();
					// Obstacles are dropped once far enough off the left edge or at state 2. Only
					// those left of x 800, which is on screen, are tested against the player.
					if (obstacle.baseX < -50 || obstacle.state == 2) {
						itemIterator.remove();
					} else if (obstacle.baseX < 800) {
						boolean hit = GameContext.screenInfo.overlaps(playerLeft, player.baseY, com.zalvetro.data.GameData.carSizes[player.getKind()][0], obstacle.baseX - obstacle.getWidth() / 2, obstacle.baseY - obstacle.getHeight(), obstacle.getWidth(), obstacle.getHeight());
						if (hit) {
							SoundManager.instance.playSound(SoundIds.hit);
							// The fuel penalty applies only while state is 0, so an obstacle
							// does not charge it on every frame of contact.
							if (obstacle.state == 0) {
								player.setFuel(player.getFuel() - 100);
							}
							// Contact plays the hit sound and restarts this animation on every
							// overlapping frame.
							obstacle.play(1, 1);
						}
					}
				}
				itemIterator = walkers.iterator();
				while (itemIterator.hasNext()) {
					Sprite walker = (Sprite) itemIterator.next();
					switch (walker.state) {
					case 2:
						itemIterator.remove();
						break;

					default:
						if (walker.baseX < -50) {
							itemIterator.remove();
						} else if (walker.baseX < 800) {
							boolean hit = GameContext.screenInfo.overlaps(playerLeft, player.baseY, com.zalvetro.data.GameData.carSizes[player.getKind()][0], walker.baseX - 21, walker.baseY - 20, 42, 20);
							// Kinds 0 and 1 cost 100 fuel and count as hits; kinds 2 and 3 add
							// bonuses and count as pickups.
							if (hit && walker.state == 0) {
								switch (walker.sheetIndex) {
								case 0:
									SoundManager.instance.playSound(SoundIds.monsterHit);
									player.setFuel(player.getFuel() - 100);
									hitCount++;
									break;
								case 1:
									SoundManager.instance.playSound(SoundIds.towerHit);
									player.setFuel(player.getFuel() - 100);
									hitCount++;
									break;
								case 2:
									SoundManager.instance.playSound(SoundIds.coinPickup);
									// Kind 2 adds bonuses[1] and kind 3 adds bonuses[0].
									GameData.coins += com.zalvetro.data.GameData.bonuses[1];
									pickupCount++;
									break;
								case 3:
									SoundManager.instance.playSound(SoundIds.coinPickup);
									GameData.coins += com.zalvetro.data.GameData.bonuses[0];
									pickupCount++;
									break;
								}
								walker.play(1, 1);
							}
						}
						break;
					}
				}
				// Once per second, drain fuelDrain and add scorePerSecond to the score. Coin drops
				// spawn only when the score lands exactly on a multiple of 250 (level 0) or 1000,
				// so the step size decides whether they appear. Example: a step of 50 reaches 250
				// after five ticks.
				if (System.currentTimeMillis() - lastSecond > 1000L) {
					player.setFuel(player.getFuel() - player.getFuelDrain());
					score += player.getScorePerSecond();
					switch (levelIndex) {
					case 0:
						if (score > 0 && score % 250 == 0) {
							spawnCoinDrop();
						}
						break;
					default:
						if (score > 0 && score % 1000 == 0) {
							spawnCoinDrop();
						}
						break;
					}
					// An overshooting score is clamped to the target. Example: target 5000 and
					// score 4980 plus 50 give remaining 0 and score 5000. The finish check sees
					// this on the next frame.
					remaining = levelTarget - score;
					if (remaining < 0) {
						remaining = 0;
						score = levelTarget;
					}
					lastSecond = System.currentTimeMillis();
				}
				// Let the displayed counter approach the remaining distance.
				if (displayTarget != remaining) {
					// The shown counter closes a fifth of a third of the gap per frame, then steps
					// by one once the gap is under fifteen. Example: 5000 shown, 4700 remaining
					// gives (300 / 5) / 3 = 20, so 4980 next.
					int difference = (displayTarget - remaining) / 5 / 3;
					switch (difference) {
					default:
						displayTarget -= difference;
						break;
					case 0:
						if (displayTarget > remaining) {
							displayTarget--;
						} else {
							displayTarget++;
						}
						break;
					}
				}
				boolean pickedUp = false;
				Iterator pickupIterator = coinDrops.iterator();
				while (pickupIterator.hasNext()) {
					FrameSprite drop = (FrameSprite) pickupIterator.next();
					// Drops with style 2 or more than 50 px off the left edge are removed. A
					// pickup adds a quarter of the fuel capacity to the fuel, capped at the
					// capacity. Example: capacity 150 and fuel 100 give 137.
					if (drop.baseX < -50 || drop.style == 2) {
						pickupIterator.remove();
					} else if (drop.baseX < 800 && drop.style == 1 && GameContext.screenInfo.overlaps(playerLeft, player.baseY, com.zalvetro.data.GameData.carSizes[player.getKind()][0], drop.baseX - 22, drop.baseY - 20, 45, 20)) {
						SoundManager.instance.playSound(SoundIds.dropPickup);
						drop.style = 2;
						player.setFuel(player.getFuel() + player.getFuelCapacity() / 4);
						if (player.getFuel() > player.getFuelCapacity()) {
							player.setFuel(player.getFuelCapacity());
						}
						pickedUp = true;
					}
				}
				// Any pickup this frame has a 1 in 5 chance, the case 2 draw, to raise the cap by
				// waves[1], limited to waves[2]. Example: cap 4, step 2, limit 7 gives 6 and then
				// 7.
				if (pickedUp) {
					switch (Collision.randomBelow(5)) {
					default:
						break;

					case 2:
						if (maxMonsters < com.zalvetro.data.GameData.waves[levelIndex][2]) {
							maxMonsters += com.zalvetro.data.GameData.waves[levelIndex][1];
							if (maxMonsters > com.zalvetro.data.GameData.waves[levelIndex][2]) {
								maxMonsters = com.zalvetro.data.GameData.waves[levelIndex][2];
							}
						}
						break;
					}
				}
				break;
			default:
				break;
			}

		}

	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		// Each sub-screen draws its own content. The exit overlay is drawn after it and the fade
		// last, so both cover whatever the scene drew.
		switch (GameData.sceneId) {
		case 9:
			switch (GameData.mode) {
			default:
				// The pause menu draws the frozen run under a dim layer and its three items at y
				// 145, 245 and 345, matching the touch areas.
				drawGame(canvas, paint);
				ScreenFade.drawDim(canvas, paint);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(20), 400, 240, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(16), 400, 45, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(21), 400, 145, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(22), 400, 245, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(23), 400, 345, 0);
				break;
			case 2:
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(1), 400, 240, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(19), 400, 240, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(15), 400, 78, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(78), 400, 240, 0);
				// The close button at (750, 430) matches the mode 2 touch area.
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(67), 750, 430, 0);
				break;
			case 0:
			case 1:
			case 3:
				break;
			}
			break;

		case 7:
			drawGame(canvas, paint);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(1), 400, panelOffset + 240, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(57), 389, panelOffset + 227, 0);
			// Score, pickups, hits and coin gain sit in rows 66 px apart and slide with the panel.
			GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(63), score, 508, panelOffset + 108, 0, 0);
			GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(63), pickupCount, 508, panelOffset + 174, 0, 0);
			GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(63), hitCount, 508, panelOffset + 240, 0, 0);
			GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(63), coinGain, 508, panelOffset + 306, 0, 0);
			break;

		case 5:
			canvas.drawBitmap(ImageCache.getBitmap(56), 0.0F, 0.0F, paint);
			int panelY = 80;
			int labelY = 88;
			int frameY = 113;
			int valueY = 115;
			int selectedRow = 0;
			int selectedPanelY = 80;
			int selectedValueY = 115;
			int levels[] = { GameData.upgrade0, GameData.upgrade1, GameData.upgrade2, GameData.upgrade3 };
			// Unselected rows are drawn here, 90 px apart from y 80, using icon frame row * 2. The
			// selected row's positions are kept so it can be drawn last, on top, and be the only
			// one scaled.
			for (int row = 0; row < 4; row++) {
				if (row != selectedItem) {
					BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(43), 25, panelY, 5);
					GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(45), 63, frameY, row * 2, 8, 0);
					BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(labelIds[row]), 115, labelY, 5);
					GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(55), 356, valueY, levels[row], 5, 0);
				} else {
					selectedValueY = valueY;
					selectedPanelY = panelY;
					selectedRow = row;
				}
				panelY += 90;
				frameY += 90;
				labelY += 90;
				valueY += 90;
			}

			// Bitmaps 39 to 42 show the selected item's details.
			canvas.drawBitmap(ImageCache.getBitmap(selectedItem + 39), 418.0F, 90.0F, paint);
			// The badge at the bottom depends on the level: bitmap 30 on level 0, 31 on levels 1
			// and 2, and 32 on any other level.
			switch (levelIndex) {
			case 0:
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(34), 357, 475, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(34), 444, 475, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(30), 401, 455, 0);
				break;
			case 1:
			case 2:
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(34), 357, 475, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(34), 449, 475, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(31), 409, 452, 0);
				break;
			default:
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(34), 357, 475, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(34), 449, 475, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(32), 409, 448, 0);
				break;
			}
			for (int button = 0; button < menuButtons.length; button++) {
				menuButtons[button].draw(canvas, paint);
			}

			if (valueIndex >= prices[selectedItem].length) {
				// A fully upgraded item shows no price.
			} else if (GameData.coins > prices[selectedItem][valueIndex]) {
				GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(93), prices[selectedItem][valueIndex], 586, 445, 0, 3);
			} else {
				GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(102), prices[selectedItem][valueIndex], 586, 445, 0, 3);
			}
			boolean flag = false;
			// save is called only when a scale applies, and flag records it so restore is called
			// exactly once.
			switch (fireState) {
			case 1:
			case 2:
				if (animFrame < scaleSteps.length) {
					canvas.save();
					canvas.scale(scaleSteps[animFrame], scaleSteps[animFrame], buttonPositions[selectedItem][0], buttonPositions[selectedItem][1]);
					flag = true;
				}
				break;
			}
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(43), 25, selectedPanelY, 5);
			GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(55), 356, selectedValueY, levels[selectedRow], 5, 0);
			// The selected row uses the odd icon frame (1, 3, 5 or 7) and its own label bitmap, 98
			// to 101.
			switch (selectedItem) {
			case 0:
				GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(45), 63, 113, 1, 8, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(98), 112, 85, 5);
				break;
			case 1:
				GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(45), 63, 203, 3, 8, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(99), 112, 175, 5);
				break;
			case 2:
				GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(45), 63, 293, 5, 8, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(100), 112, 265, 5);
				break;
			case 3:
				GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(45), 63, 383, 7, 8, 0);
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(101), 112, 355, 5);
				break;
			}
			switch (fireState) {
			case 0:
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(103), buttonPositions[selectedItem][0], buttonPositions[selectedItem][1], 0);
				break;
			default:
				switch (fireState) {
				case 2:
					GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(104), buttonPositions[selectedItem][0], buttonPositions[selectedItem][1] + 34, fireFrame, 2, 2);
					break;
				}
				BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(103), buttonPositions[selectedItem][0], buttonPositions[selectedItem][1], 0);

				// The animation advances inside draw, every 100 ms. Trace: the buy sets frame 0 in
				// state 1. At 100 ms frame 1; at 200 ms frame 2 and state 2; at 300 ms frame 3
				// with fireFrame 1; at 400 ms frame 4, and fireFrame 2 resets everything to state
				// 0.
				if (System.currentTimeMillis() - lastFireTime > 100L) {
					animFrame++;
					switch (fireState) {
					case 1:
						if (animFrame >= scaleSteps.length - 3) {
							fireState = 2;
						}
						break;
					case 2:
						fireFrame++;
						if (fireFrame > 1) {
							fireFrame = 0;
							fireState = 0;
						}
						break;
					}
					lastFireTime = System.currentTimeMillis();
				}
				break;
			}
			if (flag) {
				canvas.restore();
			}
			GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(93), GameData.coins, 683, 52, 0, 0);
			break;

		case 0:
			canvas.drawBitmap(ImageCache.getBitmap(70), 0.0F, 0.0F, paint);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(72), 400, 229, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(68), 720, 430, 0);
			break;

		case 1:
			canvas.drawBitmap(ImageCache.getBitmap(1), 0.0F, 0.0F, paint);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(19), 400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(18), 400, 78, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(79), 400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(68), 720, 430, 0);
			break;

		case 3:
			drawGame(canvas, paint);
			break;

		case 8:
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(70), 400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(71), 0, 0, 5);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(23), 630, 438, 0);
			break;

		case 10:
			canvas.drawBitmap(ImageCache.getBitmap(56), 0.0F, 0.0F, paint);
			GameContext.bitmapPainter.drawNumber(canvas, paint, ImageCache.getBitmap(93), GameData.coins, 716, 51, -2, 0);
			// Each page shifts the offer bitmaps by 4. Example: page 2 draws 135 to 138 and 115 to
			// 118.
			int pageOffset = 4 * selectedIndex;
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 127), 90F, 72F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 128), 434F, 72F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 129), 90F, 267F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 130), 434F, 267F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 107), 152F, 226F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 108), 496F, 226F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 109), 152F, 428F, paint);
			canvas.drawBitmap(ImageCache.getBitmap(pageOffset + 110), 496F, 428F, paint);
			for (int button = 0; button < 2; button++) {
				shopButtons[button].draw(canvas, paint);
			}

			upgradeButton.draw(canvas, paint);
			canvas.save();
			// Mirrors around x 37, so the left arrow uses the same bitmaps 139 and 140 as the
			// right arrow but faces the other way.
			canvas.scale(-1F, 1.0F, 37F, 240F);
			shopButtons[2].draw(canvas, paint);
			canvas.restore();
			shopButtons[3].draw(canvas, paint);
			break;

		case 4:
			drawGame(canvas, paint);
			break;

		default:
			break;
		}
		switch (GameData.overlayState) {
		case 0:
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(1), 400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(10), 400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(11), 400, 180, 0);
			// The two buttons at x 245 and 555, y 340, match the overlay's touch areas in onTouch.
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(64), 245, 340, 0);
			BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(65), 555, 340, 0);
			break;
		default:
			break;
		}
		// The fade captured by setScene or setMode is drawn over everything else.
		ScreenFade.instance.drawFading(canvas, paint);
	}

}
