package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Screens.Screen;

/**
 * The loop that shows a loading screen until the engine thread takes over. The first frame after
 * startFromPreload() preloads and allocates the screen.
 */
public class LoadThread {
	public enum LoadState {
		Idle, Preload, Ready
	}

	public LoadState loadState = LoadState.Idle;
	private Screen screen;

	public void setScreen(Screen screen) {
		this.screen = screen;
	}

	public void startFromPreload() {
		loadState = LoadState.Preload;
	}

	/**
	 * One frame of the loading loop.
	 */
	public void update() {
		if (loadState == LoadState.Preload) {
			// Textures are preloaded before allocate, so the objects made there find them.
			screen.preloadTextures();
			screen.allocate();
			// The state becomes Ready only after allocate, so scheduleForDraw never draws a screen
			// that is not allocated.
			loadState = LoadState.Ready;
		}
		// Once a screen is set, it updates in every state, Idle included.
		if (screen != null)
			screen.update();
	}

	public void scheduleForDraw() {
		if (loadState == LoadState.Ready)
			screen.scheduleForDraw();
	}
}
