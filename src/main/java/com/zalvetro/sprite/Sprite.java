/*
 * Adds a small state machine to an animated sprite. Playing direction 1 moves state 0 to 1. Once
 * that animation has finished, draw sets state 2, and in state 2 the sprite no longer draws.
 */
package com.zalvetro.sprite;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.calveRio.anim.AnimatedSprite;
import com.calveRio.base.DrawableObject;
import com.calveRio.controller.GameLoop;

public final class Sprite extends AnimatedSprite
{
	public int state;
	/**
	 * 0 while a walker walks on; 1 or 2 while it steps around what blocks it.
	 */
	public int sidestep;
	
	private int height;
	private int width;
	
	private DrawableObject attachment;
	
    /**
     * The offset is subtracted, so a positive px moves the sprite left and a positive py moves it
     * up.
     */
    public final void moveX(int px)
    {
    	baseX -= px;
    }
    
    public final void moveY(int py)
    {
    	baseY -= py;
    }
    
    public final int getWidth()
    {
    	return width;
    }
    
    public final int getHeight()
    {
    	return height;
    }
    
    public final DrawableObject getAttachment()
    {
    	return attachment;
    }
    
    public final void setAttachment(DrawableObject childSprite)
    {
    	this.attachment = childSprite;
    }
    
	/**
	 * Direction 1 advances state 0 to 1; any other direction or state leaves state unchanged.
	 */
	@Override
	public final void play(int dir, int loopTimes)
	{
		super.play(dir, loopTimes);
		switch(dir)
		{
			case 1:
				switch(state)
				{
					case 0:
						state = 1;
						break;
				}
				break;
		}
	}
    
    @Override
    public final void draw(Canvas canvas, Paint paint)
    {
    	switch(state)
    	{
    		case 0:
    		case 1:
    			if(baseX > -50 && baseX < GameLoop.screenWidth+50)
    			{
    				// finished is read before super.draw, so a run that ends during this draw
    				// still shows its last frame once more before state becomes 2.
    				boolean completed = this.finished;
    				super.draw(canvas, paint);    
    				switch(direction)
    				{
    					case 1:
    						if(completed)
    						{
    							state = 2;
    						}
    						break;
    				}
    			}
    			break;
    	}
    }
	
	/**
	 * Width and height stay 0 with this constructor.
	 */
	public Sprite(int x, int y, int s)
    {
		baseX = x;
		baseY = y;
		sheetIndex = s;
		direction = 0;
		framesPerDirection = 1;
		baseIndex = 0;
		playing = true;
    }

	public Sprite(int x, int y, int s, int w, int h)
	{
		baseX = x;
		baseY = y;
		sheetIndex = s;
		direction = 0;
		width = w;
		height = h;
		framesPerDirection = 1;
		baseIndex = 0;
		playing = true;
	}
}
