/*
 * Draws one background image scaled to cover the whole view. While Global.isPlay is false, it also
 * spawns a background nova at a random point in the view each time its timer runs out, then
 * updates and draws those effects. activate and deactivate add the screen to, or remove it from,
 * the screen manager's UI layer, and each acts only when the active state would change. allocate
 * creates bg, so it must run before scheduleForDraw.
 */
package com.wellelia.freeflow.Screens;

import com.wellelia.freeflow.Global;
import com.wellelia.freeflow.SparkSpawner;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Timer;
import com.wellelia.pixelengine.Utility.Utility;

public class BackgroundScreen extends Screen 
{
	/**
	 * Static, so other code can reach the background object; it stays null until allocate runs.
	 */
	static public UIObject bg;
	/**
	 * Sound handle that deactivate passes to the sound system to stop playback.
	 */
	private int musicControl;
	/**
	 * Sets the period between background novas; update resets it each time it fires.
	 */
	private Timer timer = new Timer(700L);

	
	public BackgroundScreen()
	{
		
	}
	
	@Override
	public void activate()
	{
		if (!isActive())
		{
			ObjectRegistry.screenManager.addToUILayer(this);
		}
	}

	@Override
	public void deactivate()
	{
		if (isActive())
		{
			ObjectRegistry.screenManager.removeFromUILayer(this);
			ObjectRegistry.soundSystem.stop(musicControl);
		}
	}
	
	@Override
	public void doScreenAction(int action)
	{
	}
	
	@Override
	public void update()
	{
		if (!Global.isPlay)
		{
			timer.update();
			if (timer.isTimeUp())
			{
				timer.reset();
				
				// Picks a point centred on the origin in game units, e.g. a half width of 5 gives
				// x from -5 toward 5.
				int x = Utility.getRandomInt((int)-ObjectRegistry.contextParameters.halfViewWidthInGame,(int)ObjectRegistry.contextParameters.halfViewWidthInGame);
				int y = Utility.getRandomInt((int)-ObjectRegistry.contextParameters.halfViewHeightInGame,(int)ObjectRegistry.contextParameters.halfViewHeightInGame);
				SparkSpawner.bgNova(x, y, 1, drawableObjectList);
			}
		
			drawableObjectList.update();
		}
	}
	
	@Override
	public boolean doBackButton()
	{
		// Returns false, so this screen does not handle the back button.
		return false;
	}


	@Override
	public void scheduleForDraw()
	{
		bg.scheduleForDraw();
		if (!Global.isPlay)
			drawableObjectList.scheduleForDraw();
	}
	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("background", 1024, 1024);
	}
	@Override
	public void allocate() 
	{
		drawableObjectList.recycle();

	    bg = new UIObject();
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(ObjectRegistry.libraryPrimative.allocateTexture("background"));
		bg.setImage(image);
		
		// Cover the whole view: take the larger of the two scales
		float bgScale = ObjectRegistry.contextParameters.viewHeightInGame/image.getHeight();
		float bgScaleW = ObjectRegistry.contextParameters.viewWidthInGame/image.getWidth();
		// Because the test is !(a > b), equal scales take the width value; e.g. a 10x16 view and a
		// 1024x1024 image give 16/1024 against 10/1024, so the height scale is kept.
		if (!(bgScale > bgScaleW))
			bgScale = bgScaleW;
		
		bg.isScreenSpace = true;
		bg.imageScale.setBaseValue(bgScale);
		// Screen space is set above, so the image is centred on the view in screen coordinates.
		bg.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);
		
	}
	@Override
	public void deallocate() 
	{
	}
	@Override
	public void reset() 
	{
	}

}
