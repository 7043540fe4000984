package com.wellelia.pixelengine.Screens;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;

/**
 * A layer of the UI: it holds its objects and is active while it is in the screen manager's UI
 * layer. A blocking screen hides and freezes the screens under it.
 */
public abstract class Screen {
	public EntityManagerSimple drawableObjectList = new EntityManagerSimple();
	/**
	 * ScreenManager sets this when the screen enters the UI layer and clears it when the screen
	 * leaves.
	 */
	boolean isActive;
	/**
	 * While set, the update walk ends at this screen and drawing starts from it, so screens below
	 * neither update nor draw.
	 */
	boolean isBlocking;

	public boolean isActive() {
		return isActive;
	}

	public void setBlocking(boolean blocking) {
		isBlocking = blocking;
	}

	public abstract void activate();

	public abstract void deactivate();

	public abstract void doScreenAction(int action);

	public abstract void update();

	public abstract void scheduleForDraw();

	public abstract void preloadTextures();

	public abstract void allocate();

	public abstract void deallocate();

	public abstract void reset();

	public abstract boolean doBackButton();
}
