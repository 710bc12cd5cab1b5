/*
 * Loads the sprite data for a set of texture ids into one shared instance. loadTextures reads each
 * texture file's animation table and its list of bitmap ids, then keeps the distinct ids sorted in
 * usedIds. After that, loadBitmaps decodes only those images from the shared bitmap file, along
 * with the offsets table. loadSpriteFrames then reads rectangle data when packed is set. Every
 * failure is printed and caught, so the arrays may be left partly filled.
 */
package com.calveRio.anim;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calveRio.GameContext;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;

public final class SpriteSheet {

	/**
	 * The constructor replaces this field, so AnimatedSprite reads whichever SpriteSheet was built
	 * last.
	 */
	public static SpriteSheet instance = new SpriteSheet();

	public Bitmap[] bitmaps;

	public int[][] offsets;

	/**
	 * Indexed by texture id, then animation, part and ints. Arrays are made with 10 slots, so ids
	 * must be 0 to 9.
	 */
	public int[][][][] animations;

	/**
	 * Indexed by texture id, animation, part and rectangle, with four ints for each rectangle.
	 */
	public int[][][][][] frameRects;

	private int[] textureIds;

	private int[] usedIds;

	/**
	 * count, partCount and pieceCount are scratch values shared by the loading methods, not
	 * lasting state.
	 */
	private int count;

	private int partCount;

	private int pieceCount;

	public SpriteSheet() {
		instance = this;
	}

	public boolean packed = false;

	private void loadSpriteFrames() {
		try {
			// Runs only when packed is set. Each texture file is opened again; its rectangles
			// follow the animation table and the bitmap id list that loadTextures read.
			if (packed) {
				InputStream ins = null;
				DataInputStream dis = null;
				for (int i = 0; i < textureIds.length; i++) {
					int textureId = textureIds[i];
					try {
						ins = GameContext.resources.getAssets().open(
								"spriteTexture" + textureId + ".jpg");
					} catch (Exception e) {
						e.printStackTrace();
						ins = null;
					}
					dis = new DataInputStream(ins);

					// Skips the animation table's counts and ints, then the bitmap id list.
					count = 1;
					// count starts at 1 for the leading animation count. Each animation adds 1 for
					// its part count, and each part adds 1 plus its ints. E.g. one animation with
					// parts of 3 and 6 ints gives 1+1+4+7 = 13 ints, or 52 bytes.
					for (int j = 0; j < animations[textureId].length; j++) {
						count++;
						for (int k = 0; k < animations[textureId][j].length; k++) {
							count += 1 + animations[textureId][j][k].length;
						}
					}
					dis.skipBytes(count * 4);
					dis.skipBytes(dis.readInt() * 4);

					// Rectangle data is three nested counts, with four ints read for each
					// rectangle.
					count = dis.readInt();
					frameRects[textureId] = new int[count][][][];
					for (int j = 0; j < frameRects[textureId].length; j++) {
						count = dis.readInt();
						frameRects[textureId][j] = new int[count][][];
						for (int k = 0; k < frameRects[textureId][j].length; k++) {
							count = dis.readInt();
							frameRects[textureId][j][k] = new int[count][4];
							for (int n = 0; n < frameRects[textureId][j][k].length; n++) {
								frameRects[textureId][j][k][n][0] = dis.readInt();
								frameRects[textureId][j][k][n][1] = dis.readInt();
								frameRects[textureId][j][k][n][2] = dis.readInt();
								frameRects[textureId][j][k][n][3] = dis.readInt();
							}
						}
					}
					dis.close();
					ins.close();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sorts a list of Integers in place, in ascending order, by partitioning around the value in
	 * the middle slot and recursing on both sides. E.g. [5,1,3] with pivot 1 becomes [1,5,3], then
	 * indexes 1..2 give [1,3,5].
	 */
	private void quickSort(ArrayList array, int leftBound, int rightBound) {
		int i = leftBound;
		int j = rightBound;
		// The key is a value, not an index, so swaps during partitioning can't move it.
		int key = (Integer) array.get((i + j) / 2);

		while (true) {
			while (((Integer) array.get(i)).intValue() - key < 0 && i < rightBound) {
				i++;
			}
			while (((Integer) array.get(j)).intValue() - key > 0 && j > leftBound) {
				j--;
			}

			if (i <= j) {
				int temp = ((Integer) array.get(i)).intValue();
				array.set(i, array.get(j));
				array.set(j, temp);
				i++;
				j--;
			}

			if (i > j) {
				if (i < rightBound) {
					quickSort(array, i, rightBound);
				}
				if (j > leftBound) {
					quickSort(array, leftBound, j);
				}
				return;
			}
		}
	}

	/**
	 * The shared file holds a count, then each image as a length and its encoded bytes, then the
	 * offsets table.
	 */
	private void loadBitmaps() {
		InputStream ins = null;
		try {
			ins = GameContext.resources.getAssets().open("spriteTexture.jpg");
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			DataInputStream dis = new DataInputStream(ins);
			count = dis.readInt();
			bitmaps = null;
			bitmaps = new Bitmap[count];
			int usedIndex = 0;
			for (int i = 0; i < count; i++) {
				byte[] rsVals = new byte[dis.readInt()];
				dis.readFully(rsVals);
				// usedIds is sorted, so a single cursor keeps pace with i. E.g. usedIds {1,4}
				// decodes images 1 and 4 only; the others are read past and stay null.
				if (usedIndex < usedIds.length && usedIds[usedIndex] == i) {
					if (bitmaps[i] == null) {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						options.inInputShareable = true;
						// ARGB_4444 uses two bytes per pixel and keeps alpha.
						options.inPreferredConfig = Bitmap.Config.ARGB_4444;

						bitmaps[i] = BitmapFactory.decodeByteArray(rsVals, 0,
								rsVals.length, options);
					}
					usedIndex++;
				}
			}
			// Each offsets entry is a pair whose first value is a bitmap index, as AnimatedSprite
			// reads it.
			count = dis.readInt();
			offsets = new int[count][];
			for (int i = 0; i < count; i++) {
				offsets[i] = new int[2];
				for (int n = 0; n < 2; n++) {
					offsets[i][n] = dis.readInt();
				}
			}

			dis.close();

			ins.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Must run before any AnimatedSprite draws, because it builds the animations and bitmaps those
	 * reads depend on.
	 */
	public final void loadTextures(int[] texture) {
		textureIds = texture;
		animations = new int[10][][][];
		frameRects = new int[10][][][][];
		try {
			ArrayList temp = new ArrayList();
			InputStream ins = null;
			DataInputStream dis = null;
			for (int i = 0; i < textureIds.length; i++) {
				try {
					ins = GameContext.resources.getAssets().open(
							"spriteTexture" + textureIds[i] + ".jpg");
				} catch (Exception e) {
					e.printStackTrace();
					ins = null;
				}
				dis = new DataInputStream(ins);

				count = dis.readInt();
				animations[textureIds[i]] = new int[count][][];

				for (int j = 0; j < count; j++) {
					partCount = dis.readInt();
					animations[textureIds[i]][j] = new int[partCount][];
					for (int k = 0; k < partCount; k++) {
						pieceCount = dis.readInt();
						animations[textureIds[i]][j][k] = new int[pieceCount];
						for (int n = 0; n < pieceCount; n++) {
							animations[textureIds[i]][j][k][n] = dis.readInt();
						}
					}
				}

				count = dis.readInt();
				for (int j = 0; j < count; j++) {
					int tex1 = dis.readInt();
					// The list keeps Integer objects, so indexOf compares values and duplicate ids
					// across textures are stored once.
					if (temp.indexOf(tex1) == -1) {
						temp.add(tex1);
					}
				}

				dis.close();
				ins.close();
			}

			count = temp.size();
			if (temp.size() > 0) {
				quickSort(temp, 0, temp.size() - 1);
			}

			usedIds = new int[count];
			for (int i = 0; i < count; i++) {
				usedIds[i] = ((Integer) temp.get(i)).intValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs after usedIds is built, since loadBitmaps uses it to choose what to decode.
		// loadSpriteFrames comes last because it needs animations to work out how many bytes to
		// skip.
		loadBitmaps();

		loadSpriteFrames();
	}

}
