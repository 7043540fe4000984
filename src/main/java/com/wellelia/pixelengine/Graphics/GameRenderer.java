package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.Engine;
import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the engine's OpenGL renderer, which is not rebuilt: it makes no GL calls. Each
 * onDrawFrame runs the load and delete requests made since the last frame, then one engine frame,
 * and lastFrame keeps that frame's elements in draw order so the host can read what the screen
 * shows.
 */
public class GameRenderer implements android.opengl.GLSurfaceView.Renderer {
	public final ArrayList<RenderElement> lastFrame = new ArrayList<RenderElement>();

	/**
	 * volatile because these are set from other threads and read on the frame thread.
	 */
	private volatile boolean paused;
	private volatile boolean textLoadRequested;
	private volatile boolean textureLoadRequested;
	private volatile boolean deleteRequested;

	/** A new surface loads whatever is waiting. */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// Both loads run on the next onDrawFrame, before that frame's engine step.
		textLoadRequested = true;
		textureLoadRequested = true;
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Engine.setViewSize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// While paused no frame runs, and pending requests wait.
		if (paused)
			return;
		if (textLoadRequested) {
			// Cleared before loading, so a request made during the load is kept for the next
			// frame.
			textLoadRequested = false;
			ObjectRegistry.libraryPrimativeText.loadTexts();
		}
		if (textureLoadRequested) {
			textureLoadRequested = false;
			ObjectRegistry.libraryPrimative.loadTextures();
		}
		// Loads and deletes all run before runFrame, so the frame sees their result.
		if (deleteRequested) {
			deleteRequested = false;
			ObjectRegistry.libraryPrimativeText.deleteTexts();
		}
		ObjectRegistry.engine.runFrame();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void requestTextLoadCallback() {
		textLoadRequested = true;
	}

	public void requestTextureLoadCallback() {
		textureLoadRequested = true;
	}

	/** Drops the texts deallocated since the last delete. */
	public void requestDeleteTextures() {
		deleteRequested = true;
	}

	void keepFrame(ArrayList<RenderElement> frame) {
		// Replaced, not appended: lastFrame only ever holds one frame.
		lastFrame.clear();
		lastFrame.addAll(frame);
	}
}
