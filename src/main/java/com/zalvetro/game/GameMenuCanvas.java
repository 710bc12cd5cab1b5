/*
 * Runs the title menu scene, where all behaviour is driven by the static MenuState fields. The
 * scene has a selection wheel with three touch boxes, a few full-screen panels and two dialogs
 * with two buttons each. onTouch stores the touch point, picks a handler by dialogState first and
 * menuState second, and passes choices to applyChoice. applyChoice sets the next menuState, may
 * switch to scene 1 or finish the activity, and captures a ScreenFade. draw reads the same two
 * fields: it paints the layer for menuState, overlays any dialog, then the fade. onEnter loads the
 * images and resets both states to -1, and onExit releases them.
 */
package com.zalvetro.game;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.calveRio.GameContext;
import com.calveRio.cache.ImageCache;
import com.calveRio.controller.Point;
import com.calveRio.controller.Scene;
import com.calveRio.controller.TouchEvent;
import com.calveRio.drawing.BitmapPainter;
import com.zalvetro.abc.tsj2012_mm.GameMainActivity;
import com.zalvetro.audio.SoundIds;
import com.zalvetro.audio.SoundManager;
import com.zalvetro.data.GameData;
import com.zalvetro.data.ScreenFade;
import com.zalvetro.storage.save.SaveManager;
import com.zalvetro.state.GameState;
import com.zalvetro.state.MenuState;

import java.util.ArrayList;

public class GameMenuCanvas extends Scene {
	private Point touch;
	public final String name = "GameMenuCanvas";
	/**
	 * Image ids this scene loads in onEnter and releases in onExit; image 1 is handled separately
	 * there.
	 */
	private int[] menuIds = { 8, 9, 10, 12, 13, 14, 15, 17, 19, 24, 64, 65,
			67, 78 };
	/**
	 * Raw list of Integer ids passed to ImageCache; after onEnter it holds exactly the menuIds, so
	 * onExit releases those and not image 1.
	 */
	private ArrayList menuItems = new ArrayList();

	/**
	 * Turns a choice into the next menuState. 6 finishes the activity and 1 switches to scene 1,
	 * both leaving menuState at -1. 0 acts like 1 unless a save exists; then it opens dialog 0 and
	 * leaves menuState at 0. Any other value, such as 3, 4 or 5 from the wheel or -1 to go back,
	 * is stored as is. A ScreenFade capture is taken in every case.
	 */
	private static void applyChoice(int nextState) {
		switch (nextState) {
		case 6:
			GameMainActivity.instance.finish();
			nextState = -1;
			break;
		case 0:
			// an existing save asks for confirmation first
			if (SaveManager.hasSave()) {
				MenuState.dialogState = 0;
				break;
			}
			GameMainActivity.instance.changeScene(1);
			nextState = -1;
			break;
		case 1:
			GameMainActivity.instance.changeScene(1);
			nextState = -1;
			break;
		}
		MenuState.menuState = nextState;
		ScreenFade.instance.capture();
	}

	/**
	 * Hit test against a box centred on butX, butY, with exclusive edges and halves from integer
	 * division. A 250 by 65 box at 689, 268 accepts x strictly between 564 and 814 and y strictly
	 * between 236 and 300. Returns false outside onTouch, where touch is null.
	 */
	private boolean isTouchInside(int butX, int butY, int butWidth, int butHeight) {
		if (touch == null)
			return false;
		int halfWidth = butWidth / 2;
		int halfHeight = butHeight / 2;
		return touch.posX > butX - halfWidth
				&& touch.posX < butX + halfWidth
				&& touch.posY > butY - halfHeight
				&& touch.posY < butY + halfHeight;
	}

	/**
	 * Wraps selection over 0 to 6, the seven frames of the wheel sprite, and keeps stepping while
	 * it lands on a skipped entry. From 3 with step -1 and no save it passes 2 and 1 and stops at
	 * 0. The loop ends because 0 is never skipped.
	 */
	private static void moveSelection(int step) {
		// entry 2 is always skipped, entry 1 only without a save
		do {
			MenuState.selection += step;
			if (MenuState.selection > 6)
				MenuState.selection = 0;
			if (MenuState.selection < 0)
				MenuState.selection = 6;
		} while (2 == MenuState.selection
				|| (1 == MenuState.selection && !SaveManager
						.hasSave()));
	}

	@Override
	public final void update() {
	}

	@Override
	public final void draw(Canvas canvas, Paint paint) {
		// Base layer for menuState; states 0, 1, 2 and 6 draw nothing here, while -1 or any
		// unlisted value shows the main menu.
		switch (MenuState.menuState) {
		case 0:
		case 1:
		case 2:
		case 6:
			break;
		case 3:
			ScreenFade.drawSoundDialog(canvas, paint);
			break;
		case 4:
			// Panel 4: backdrops 1 and 19, image 15 near the top, image 78 in the middle, and the
			// back button 67 that onTouch checks at 750, 430.
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(1),
					400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(19),
					400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(15), 400,
					78, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(78), 400,
					240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(67), 750,
					430, 0);
			break;
		case 5:
			// Panel 5 uses the same layout as panel 4 but shows image 17 and draws the scroll text
			// box instead of image 78.
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(1),
					400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(19),
					400, 240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(17), 400,
					78, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(67), 750,
					430, 0);
			GameContext.scrollTextBox.drawText(
					canvas,
					paint,
					"",
					GameData.tints,
					GameData.palette);
			break;
		default:
			// main menu with the selection wheel
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(24), 400, 240,
					0);
			// The arrows above and below share x 689 and the y values of the hit boxes in onTouch;
			// the middle frame drawn is MenuState.selection.
			BitmapPainter.drawTransformed(canvas, paint,
					ImageCache.getBitmap(8), 689, 268,
					2);
			GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(9), 689,
					359, MenuState.selection,
					7, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(8), 689, 449,
					0);
			break;
		}
		// Dialogs are drawn after the base layer so they cover it; dialog 0 uses image 13 and
		// dialog 1 image 12, with the same backdrop and buttons at 245, 340 and 555, 340.
		switch (MenuState.dialogState) {
		default:
			break;
		case 0:
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(1), 400,
					240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(10), 400,
					240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(13), 400,
					180, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(64), 245,
					340, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(65), 555,
					340, 0);
			break;
		case 1:
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(1), 400,
					240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(10), 400,
					240, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(12), 400,
					180, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(64), 245,
					340, 0);
			BitmapPainter.drawAligned(canvas, paint,
					ImageCache.getBitmap(65), 555,
					340, 0);
			break;
		}
		// The fade is painted last so it covers every other layer.
		ScreenFade.instance.drawFading(canvas, paint);
	}

	@Override
	public final void onTouch(TouchEvent evt) {
		// An open dialog takes all input because dialogState is checked before menuState.
		// Exceptions are printed and swallowed, and touch is cleared in finally so a stale point
		// cannot match a later hit test.
		try {
			touch = evt.point;
			switch (MenuState.dialogState) {
			default:
				switch (MenuState.menuState) {
				default:
					switch (evt.getAction()) {
					case MotionEvent.ACTION_UP:
						// The top box moves the selection back, the middle box applies it and the
						// bottom box moves it forward; only the first box containing the point
						// acts.
						if (isTouchInside(689, 268, 250, 65)) {
							SoundManager.instance.playSound(SoundIds.click);
							moveSelection(-1);
							break;
						}
						if (isTouchInside(689, 359, 250, 60)) {
							SoundManager.instance.playSound(SoundIds.click);
							applyChoice(MenuState.selection);
							break;
						}
						if (isTouchInside(689, 449, 250, 65)) {
							SoundManager.instance.playSound(SoundIds.click);
							moveSelection(1);
							break;
						}
						break;
					}
					break;
				case 3:
					switch (evt.getAction()) {
					case MotionEvent.ACTION_UP:
						// The left button turns music and sound on and initialises the manager
						// before playing music; the right one stops and releases it. Both return
						// to the main menu through applyChoice(-1).
						if (isTouchInside(245, 340, 100, 100)) {
							SoundManager.instance.playSound(SoundIds.click);
							GameState.musicOn = true;
							GameState.soundOn = true;
							SoundManager.instance.init();
							SoundManager.instance.playMusic();
							SoundManager.instance.playSound(SoundIds.click);
							applyChoice(-1);
							break;
						}
						if (isTouchInside(555, 340, 100, 100)) {
							SoundManager.instance.playSound(SoundIds.click);
							GameState.musicOn = false;
							GameState.soundOn = false;
							SoundManager.instance.stopMusic();
							SoundManager.instance.stopSounds();
							SoundManager.instance.release();
							applyChoice(-1);
							break;
						}
						break;
					}
					break;
				case 4:
				case 5:
					switch (evt.getAction()) {
					case MotionEvent.ACTION_UP:
						// Panels 4 and 5 close through the back button at 750, 430.
						if (isTouchInside(750, 430, 100, 100)) {
							SoundManager.instance.playSound(SoundIds.click);
							applyChoice(-1);
							break;
						}
						break;
					}
					break;
				// States 1 and 0 react to any action, not only ACTION_UP, and go straight to scene
				// 1. State 0 does so only without a save.
				case 1:
					ScreenFade.instance.capture();
					applyChoice(-1);
					GameMainActivity.instance.changeScene(1);
					break;
				case 0:
					if (SaveManager.hasSave()) {
						MenuState.dialogState = 0;
						break;
					}
					ScreenFade.instance.capture();
					applyChoice(-1);
					GameMainActivity.instance.changeScene(1);
					break;
				case 2:
				case 6:
					break;
				}
				break;
			case 1:
				switch (evt.getAction()) {
				case MotionEvent.ACTION_UP:
					// Dialog 1: the left button finishes the activity, the right button closes the
					// dialog and returns to the main menu.
					if (isTouchInside(245, 340, 100, 100)) {
						SoundManager.instance.playSound(SoundIds.click);
						applyChoice(-1);
						GameMainActivity.instance.finish();
						break;
					}
					if (isTouchInside(555, 340, 100, 100)) {
						SoundManager.instance.playSound(SoundIds.click);
						applyChoice(-1);
						MenuState.dialogState = -1;
						break;
					}
					break;
				}
				break;
			case 0:
				switch (evt.getAction()) {
				case MotionEvent.ACTION_UP:
					// Dialog 0: the left button deletes the save, then moves to scene 1; the right
					// button closes the dialog.
					if (isTouchInside(245, 340, 100, 100)) {
						SoundManager.instance.playSound(SoundIds.click);
						SaveManager.deleteSave();
						ScreenFade.instance.capture();
						applyChoice(-1);
						GameMainActivity.instance.changeScene(1);
						break;
					}
					if (isTouchInside(555, 340, 100, 100)) {
						SoundManager.instance.playSound(SoundIds.click);
						applyChoice(-1);
						MenuState.dialogState = -1;
						break;
					}
					break;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			touch = null;
		}
	}

	@Override
	public final void onEnter() {
		// The list is rebuilt from menuIds on each entry, so repeated visits don't accumulate ids.
		menuItems.clear();
		for (int menuId : menuIds) {
			menuItems.add(Integer.valueOf(menuId));
		}
		// image 1 stays loaded for other scenes, so it is not released on exit
		if (ImageCache.getBitmap(1) == null) {
			menuItems.add(Integer.valueOf(1));
		}
		ImageCache.loadBitmaps(menuItems);
		// Integer.valueOf makes this remove(Object), dropping the id 1 wherever it is; a plain int
		// 1 would remove the entry at index 1 instead.
		menuItems.remove(Integer.valueOf(1));
		// Each entry opens the main menu with no dialog. Selection starts on entry 1 when a save
		// exists and otherwise keeps its previous value.
		MenuState.dialogState = -1;
		MenuState.menuState = -1;
		if (SaveManager.hasSave()) {
			MenuState.selection = 1;
		}
	}

	@Override
	public final void onExit() {
		ImageCache.releaseBitmaps(menuItems);
	}
}
