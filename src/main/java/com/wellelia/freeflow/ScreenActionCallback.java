/*
 * Forwards a callback to a screen as an integer action code: doCallback sends the stored code,
 * doCallback(int) sends the given value instead, and a null screen makes both do nothing.
 */
package com.wellelia.freeflow;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Screens.Screen;

public class ScreenActionCallback extends GenericCallback
{
	private Screen mScreen;
	private int mAction;
	
	
	public ScreenActionCallback(Screen screen, int action)
	{
		mScreen = screen;
		mAction = action;
	}
	
	public void set(Screen screen, int action)
	{
		mScreen = screen;
		mAction = action;
	}

	@Override
	public void doCallback()
	{
		if(mScreen != null)
		{
			mScreen.doScreenAction(mAction);
		}
	}

	public void doCallback(int value)
	{
		if(mScreen != null)
		{
			mScreen.doScreenAction(value);
		}
	}}
