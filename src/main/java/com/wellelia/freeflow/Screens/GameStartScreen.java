/*
 * A splash screen that draws a black quad stretched over the whole view with a logo centred on
 * top. update does nothing until the load thread reports Ready. It then runs the engine's second
 * bootstrap stage exactly once and returns. On later updates, each time the three-second timer
 * expires while the engine thread sits in ReadyWait, it toggles the engine thread and restarts the
 * timer.
 */
package com.wellelia.freeflow.Screens;

import com.wellelia.pixelengine.EngineThread;
import com.wellelia.pixelengine.Entity.UIObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Graphics.PrimativeQuad;
import com.wellelia.pixelengine.LoadThread;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Screens.Screen;
import com.wellelia.pixelengine.Utility.Timer;

public class GameStartScreen extends Screen
{
	/**
	 * Gates the one-time bootstrap2 call; it becomes false on the first update that sees the
	 * loader Ready and never returns to true.
	 */
	private boolean isFirst = true;
	private UIObject logo;
	
	private Timer timer = new Timer(3000);
	private Timer logoTimer = new Timer(1500);
	
	@Override
	public void activate()
	{

	}

	@Override
	public void deactivate()
	{

	}

	@Override
	public void doScreenAction(int action)
	{
		
	}

	@Override
	public void update()
	{
		// Until loading finishes, update returns before touching the timers, so they only start
		// advancing after bootstrap2 has run.
		if(isFirst && ObjectRegistry.loadthread.loadState == LoadThread.LoadState.Ready)
		{
			isFirst = false;
			ObjectRegistry.engine.bootstrap2(ObjectRegistry.engineThread);
			return;
		}
		else if(isFirst)
		{
			return;
		}
		timer.update();
		logoTimer.update();

		if (timer.isTimeUp())
		{
			// The toggle is skipped unless the engine thread is waiting in ReadyWait, and
			// resetting the timer means another toggle needs a further three seconds.
			if (ObjectRegistry.engineThread.mEngineState == EngineThread.EngineState.ReadyWait)
			{
				ObjectRegistry.engine.toggleEngineThread();
				timer.reset();
			}
		}
	}

	@Override
	public void scheduleForDraw()
	{
		drawableObjectList.scheduleForDraw();
	}

	@Override
	public void preloadTextures()
	{
		ObjectRegistry.libraryPrimative.allocateTexture("wellelia_logo");
	}

	@Override
	public void allocate()
	{
		drawableObjectList.recycle();
		
		// Clear Screen
		UIObject bg = new UIObject();
		
		DrawableImage image = ObjectRegistry.libraryDrawableImage.getNewImage(new PrimativeQuad(null));
		bg.setImage(image);
		bg.color.setColor(0,0,0,1);
		// The scale stretches the quad to cover the view, e.g. an in-game view width of 800 over
		// an image width of 2 gives an X scale of 400.
		bg.imageScale.setBaseValueX(ObjectRegistry.contextParameters.viewWidthInGame / image.getWidth());
		bg.imageScale.setBaseValueY(ObjectRegistry.contextParameters.viewHeightInGame / image.getHeight());
		drawableObjectList.add(bg);
		
		logo = new UIObject();
		logo.setImage(ObjectRegistry.libraryDrawableImage.getNewImage("wellelia_logo"));
		logo.setPosition(ObjectRegistry.contextParameters.halfViewWidth, ObjectRegistry.contextParameters.halfViewHeight);
		logo.isScreenSpace = true;
		logo.imageScale.setBaseValue(0.95f);
		drawableObjectList.add(logo);
	}

	@Override
	public void deallocate()
	{

	}

	@Override
	public void reset()
	{
		
	}

	@Override
	public boolean doBackButton() {
		return false;
	}
}
