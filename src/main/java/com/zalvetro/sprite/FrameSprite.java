/*
 * Draws a single sheet frame for style 1 when the sprite is near the screen; every other style
 * draws nothing.
 */
package com.zalvetro.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calveRio.GameContext;
import com.calveRio.base.DrawableObject;
import com.calveRio.cache.ImageCache;
import com.calveRio.controller.GameLoop;

public final class FrameSprite extends DrawableObject
{
	public int style;
	
    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
    	switch(style)
    	{
    		case 1:
		        // A 50 pixel margin on each side skips drawing when the sprite is well off screen.
		        if(baseX > -50 && baseX < GameLoop.screenWidth+50)
		        {
		        	GameContext.bitmapPainter.drawSpriteFrame(canvas, paint, ImageCache.getBitmap(45), baseX, baseY, 3, 8, 2);
		        }
		        break;
    	}
    }
}
