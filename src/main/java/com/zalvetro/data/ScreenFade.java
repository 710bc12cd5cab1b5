/*
 * Runs a fade-to-black transition and draws two static overlays. capture copies the back buffer
 * into a snapshot bitmap, created once and then reused, and starts the fade. Each later drawFading
 * call moves alpha by 35 per frame: black rises over the snapshot, then the step flips and black
 * fades away over whatever the caller drew that frame. When alpha goes below 0, active turns off.
 */
package com.zalvetro.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;

import com.calveRio.cache.ImageCache;
import com.calveRio.controller.GameLoop;
import com.calveRio.drawing.BitmapPainter;

public final class ScreenFade 
{
    public static ScreenFade instance = new ScreenFade();
    
    public final String tag = "ShareCtrl";
    
    public static Bitmap snapshot;
    public static Canvas snapshotCanvas;
    
    private int alpha;
    /**
     * The sign selects the phase: positive darkens over the snapshot, negative reveals the live
     * frame.
     */
    private int fadeStep = -35;
    
    public boolean active = false;
    
    public ScreenFade()
    {
    	instance = this;
    }
    
    private static void drawFade(Canvas canvas, Paint paint, int alpha)
    {		
    	paint.setColor(Color.BLACK);
		paint.setStyle(Style.FILL);
		paint.setAlpha(alpha);
	    canvas.drawRect(new Rect(0, 0, GameLoop.screenWidth, GameLoop.screenHeight), paint);
	    // The shared paint is set back to opaque so later draws with it are not faded.
	    paint.setAlpha(255);
    }
        
    public static void drawDim(Canvas canvas, Paint paint)
    {
    	// Alpha 200 of 255 covers the screen with black at about 78 percent.
    	drawFade(canvas, paint, 200);
    }
    
    public static void drawSoundDialog(Canvas canvas, Paint paint)
    {
    	// Images are layered in call order, each one drawn over those before it.
    	BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(1), 400, 240, 0);
    	BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(10), 400, 240, 0);
    	BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(14), 400, 180, 0);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(64), 245, 340, 0);
		BitmapPainter.drawAligned(canvas, paint, ImageCache.getBitmap(65), 555, 340, 0);
    }
    
    public final void capture()
    {
    	if(snapshot == null)
    	{
    		snapshot = Bitmap.createBitmap(GameLoop.screenWidth, GameLoop.screenHeight, Bitmap.Config.RGB_565);
    		snapshotCanvas = new Canvas(snapshot);
    	}
    	// RGB_565 keeps no alpha, so the copy is opaque.
    	snapshotCanvas.drawBitmap(GameLoop.backBuffer, 0, 0, null);
    	
    	active = true;
    	fadeStep = 35;
    	alpha = 20;
    }
    
    public final void drawFading(Canvas canvas, Paint paint)
    {
    	if(active)
    	{
    		// From 20 the rising phase gives 55, 90 and on to 230, which passes 220 and is clamped
    		// to 255.
    		alpha += fadeStep;
    		    	
	    	if(fadeStep < 0)
	    	{
	    		if(alpha < 0)
	    		{
	    			alpha = 0;
	        		active = false;
	    		}
	    	}
	    	else
	    	{
		    	if(alpha > 255-35)
		    	{
		    		alpha = 255;
		    		// The falling phase then runs 220, 185 and on to 10, then -25, which ends the
		    		// fade.
		    		fadeStep = -fadeStep;
		    	}
	    	}
	    	
	    	if(fadeStep > 0)
	    	{
	    		// The snapshot is drawn only while darkening; after the flip, the caller's new
	    		// frame shows through the thinning black.
	    		canvas.drawBitmap(snapshot, 0, 0, paint);
	    	}
	    	drawFade(canvas, paint, alpha);
    	}
    }
}
