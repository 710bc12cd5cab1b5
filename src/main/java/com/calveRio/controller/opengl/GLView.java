/*
 * Carries frames and touches between the screen and the game's 800x480 space through OpenGL ES
 * 1.x. onSurfaceCreated allocates one 1024x512 texture, and onDrawFrame copies GameLoop.backBuffer
 * into its corner and draws it with the draw-texture extension, stretched to the size
 * onSurfaceChanged recorded. Touches take the reverse path: onTouchEvent copies the event, scales
 * it by the inverse of GameLoop's scale and queues it. The scale comes from onSizeChanged, so
 * touch mapping depends on that having run first.
 */
package com.calveRio.controller.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.view.MotionEvent;

import com.calveRio.controller.GameLoop;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Shows GameLoop.backBuffer stretched over the whole view, redrawn only when GameLoopTask asks
 * for it, and hands touches on to GameLoop in 800x480 coordinates.
 */
public final class GLView extends GLSurfaceView implements GLSurfaceView.Renderer {

	private final int[] texture = new int[1];

	private int viewWidth;

	private int viewHeight;

	public GLView(Context context) {
		super(context);
		setRenderer(this);
		setRenderMode(RENDERMODE_WHEN_DIRTY);
	}

	/**
	 * The only place that sets GameLoop's scale: view size over 800x480.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		GameLoop.getInstance().setScaleX((float) w / GameLoop.screenWidth);
		GameLoop.getInstance().setScaleY((float) h / GameLoop.screenHeight);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The copy is transformed so the caller's event keeps its view coordinates; the copy is
		// recycled right after enqueueTouch, so GameLoop has to take what it needs during that
		// call.
		MotionEvent scaled = MotionEvent.obtain(event);
		Matrix matrix = new Matrix();
		// On a 1600x960 view the scale is 2 on both axes, so a touch at (400, 240) is queued as
		// (200, 120).
		matrix.setScale(1f / GameLoop.getInstance().getScaleX(), 1f / GameLoop.getInstance().getScaleY());
		scaled.transform(matrix);
		GameLoop.getInstance().enqueueTouch(scaled);
		scaled.recycle();
		return true;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// 1024x512 are the powers of two above 800x480; each frame fills the top-left part. The
		// crop rectangle counts rows from the bottom, so its height is negative.
		Bitmap blank = Bitmap.createBitmap(1024, 512, Bitmap.Config.RGB_565);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, texture, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		// The blank bitmap only sizes the texture storage; every frame later overwrites its
		// top-left part.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, blank, 0);
		blank.recycle();
		((GL11) gl).glTexParameteriv(GL10.GL_TEXTURE_2D, GL11Ext.GL_TEXTURE_CROP_RECT_OES, new int[] { 0,
				GameLoop.screenHeight, GameLoop.screenWidth, -GameLoop.screenHeight }, 0);
	}

	public void onSurfaceChanged(GL10 gl, int width, int height) {
		viewWidth = width;
		viewHeight = height;
		gl.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture[0]);
		// The whole back buffer is uploaded every frame, so it has to fit inside the 1024x512
		// texture.
		GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, GameLoop.backBuffer);
		((GL11Ext) gl).glDrawTexfOES(0, 0, 0, viewWidth, viewHeight);
	}
}
