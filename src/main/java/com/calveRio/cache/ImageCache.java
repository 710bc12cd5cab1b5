/*
 * Static cache of Bitmaps keyed by integer resource id, each loaded from the asset pic/<id>.png
 * or, failing that, pic/<id>.jpg. Every access locks the images map, so loading, lookup and
 * release can run on different threads.
 */
package com.calveRio.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.SparseArray;

import com.calveRio.GameContext;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

public final class ImageCache {

	private final static SparseArray images = new SparseArray();

	private final static SparseArray pendingImages = new SparseArray();

	/**
	 * Returns null for ids that were never loaded or have been released.
	 */
	public static Bitmap getBitmap(int resId) {
		synchronized (images) {
			return (Bitmap) images.get(resId);
		}
	}

	/**
	 * Drops every entry without recycling the bitmaps.
	 */
	public static void clear() {
		synchronized (images) {
			images.clear();
		}
	}

	/**
	 * List items must be Integers. Ids already cached are skipped, and ids with neither file are
	 * logged and skipped.
	 */
	@SuppressWarnings("unchecked")
	public static void loadBitmaps(ArrayList pendingRes) {
		InputStream ins = null;
		try {
			for (int i = 0; i < pendingRes.size(); i++) {
				synchronized (images) {
					int curRes = (Integer) pendingRes.get(i);
					if (images.indexOfKey(curRes) < 0) {
						try {
							ins = GameContext.resources.getAssets().open(
									"pic/" + curRes + ".png");
						} catch (Exception e) {
							try {
								ins = GameContext.resources.getAssets().open(
										"pic/" + curRes + ".jpg");
							} catch (Exception e1) {
								Log.e("pic", "Image Load Failure:" + curRes);
								continue;
							}
						}
						// decodeStream returns null for data it can't decode, and that null is
						// stored, so getBitmap returns null for it.
						Bitmap bmp = BitmapFactory.decodeStream(ins);
						images.put(curRes, bmp);
						ins.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ins != null) {
				try {
					ins.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void releaseBitmaps(ArrayList pendingRes) {
		if (pendingRes == null) {
			return;
		}
		synchronized (images) {
			for (Iterator i = pendingRes.iterator(); i.hasNext();) {
				int resId = ((Integer) i.next()).intValue();
				Bitmap bmp = (Bitmap) images.get(resId);
				if (null != bmp) {
					// The bitmap is recycled before it is removed, so anyone still holding it must
					// not draw it afterwards.
					bmp.recycle();
				}
				images.remove(resId);
			}
		}
	}
}
