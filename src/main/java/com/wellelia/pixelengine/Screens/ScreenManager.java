package com.wellelia.pixelengine.Screens;

import java.util.ArrayList;

/**
 * Keeps the UI layer, bottom to top. Updates and the back key run from the top down, drawing from
 * the bottom up; nothing under a blocking screen is updated or drawn.
 */
public class ScreenManager {
	private final ArrayList<Screen> uiLayer = new ArrayList<Screen>();

	public void addToUILayer(Screen screen) {
		// An already active screen is not added again, so a screen appears at most once in the
		// layer.
		if (screen.isActive)
			return;
		screen.isActive = true;
		uiLayer.add(screen);
	}

	public void removeFromUILayer(Screen screen) {
		screen.isActive = false;
		uiLayer.remove(screen);
	}

	/**
	 * Screens added or removed during the walk take effect from the next frame.
	 */
	public void update() {
		Screen[] screens = uiLayer.toArray(new Screen[0]);
		for (int i = screens.length - 1; i >= 0; i--) {
			// A screen removed earlier in this walk is no longer active and is skipped this frame.
			if (screens[i].isActive)
				screens[i].update();
			// The blocking screen itself is updated; only the screens below it are not.
			if (screens[i].isBlocking)
				break;
		}
	}

	public void scheduleForDraw() {
		// Finds the topmost blocking screen, stopping at index 0. On an empty layer bottom is -1,
		// and Math.max keeps the start at 0.
		int bottom = uiLayer.size() - 1;
		while (bottom > 0 && !uiLayer.get(bottom).isBlocking)
			bottom--;
		for (int i = Math.max(bottom, 0); i < uiLayer.size(); i++)
			uiLayer.get(i).scheduleForDraw();
	}

	public boolean doBackButton() {
		Screen[] screens = uiLayer.toArray(new Screen[0]);
		for (int i = screens.length - 1; i >= 0; i--) {
			// The topmost active screen that handles the key wins. Unlike update, a blocking
			// screen does not end this walk.
			if (screens[i].isActive && screens[i].doBackButton())
				return true;
		}
		return false;
	}

	/**
	 * The active screens, bottom to top.
	 */
	public ArrayList<Screen> getUILayer() {
		return uiLayer;
	}
}
