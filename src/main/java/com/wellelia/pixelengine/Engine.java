/*
 * Engine fills ObjectRegistry with the shared systems, then steps one frame each time runFrame is
 * called. bootstrap1 must run first: it builds the super pool and view parameters before the
 * libraries that use them, then hands over to the game's onBootstrap. bootstrap2 loads an
 * EngineThread and parks it in ReadyWait. toggleEngineThread then switches runFrame from the load
 * thread to the screens, actions, engine thread and entities. The pause and stop flags make
 * runFrame return at once, and computeViewSize keeps a fixed game width whatever the pixel size.
 */
package com.wellelia.pixelengine;

import android.content.Context;
import android.util.DisplayMetrics;

import com.wellelia.pixelengine.Actions.ActionManager;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Graphics.DrawableImageLibrary;
import com.wellelia.pixelengine.Graphics.GameRenderer;
import com.wellelia.pixelengine.Graphics.PrimativeLibrary;
import com.wellelia.pixelengine.Graphics.PrimativeTextLibrary;
import com.wellelia.pixelengine.Graphics.RenderSystem;
import com.wellelia.pixelengine.Input.InputSystem;
import com.wellelia.pixelengine.Screens.ScreenManager;
import com.wellelia.pixelengine.Sound.SoundLibrary;
import com.wellelia.pixelengine.Sound.SoundSystem;
import com.wellelia.pixelengine.Utility.SuperPool;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Builds the engine's systems and runs one frame each time the renderer asks: the load thread's
 * screen until toggleEngineThread(), then the engine thread and its screens.
 */
public abstract class Engine {
	/** Runs after every change of the view size. */
	public static GenericCallback viewResizeCallback;

	private final Context context;
	private boolean isEngineThreadOn;
	private boolean isPaused;
	private boolean isStopped;

	public Engine(Context context) {
		this.context = context;
		// Registered at once, so GameRenderer.onDrawFrame can reach runFrame through
		// ObjectRegistry.engine.
		ObjectRegistry.engine = this;
	}

	/**
	 * The game builds its database, screens and purchases here, at the end of bootstrap1.
	 */
	public abstract void onBootstrap();

	public void bootstrap1(Object arg) {
		// These two come first: computeViewSize writes into contextParameters, and
		// DrawableImageLibrary's constructor allocates its pool from superPool.
		ObjectRegistry.superPool = new SuperPool();
		ObjectRegistry.contextParameters = new ContextParameters();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		ObjectRegistry.contextParameters.densityScale = metrics.density;
		computeViewSize(metrics.widthPixels, metrics.heightPixels);
		ObjectRegistry.camera = new Camera();
		ObjectRegistry.timeSystem = new TimeSystem();
		ObjectRegistry.inputSystem = new InputSystem();
		ObjectRegistry.soundSystem = new SoundSystem();
		ObjectRegistry.soundLibrary = new SoundLibrary();
		ObjectRegistry.libraryPrimative = new PrimativeLibrary();
		ObjectRegistry.libraryDrawableImage = new DrawableImageLibrary();
		ObjectRegistry.libraryPrimativeText = new PrimativeTextLibrary();
		ObjectRegistry.renderSystem = new RenderSystem();
		ObjectRegistry.gameRenderer = new GameRenderer();
		ObjectRegistry.screenManager = new ScreenManager();
		ObjectRegistry.actionManager = new ActionManager();
		ObjectRegistry.loadthread = new LoadThread();
		// Runs last, so the game finds every system in place.
		onBootstrap();
	}

	/**
	 * Loads the engine thread and leaves it waiting for toggleEngineThread().
	 */
	public void bootstrap2(EngineThread engineThread) {
		engineThread.preload();
		engineThread.allocate();
		engineThread.initialize();
		// Stays here until toggleEngineThread sets Running.
		engineThread.mEngineState = EngineThread.EngineState.ReadyWait;
	}

	public void toggleEngineThread() {
		isEngineThreadOn = true;
		// From now on runFrame drives the engine thread and its screens instead of the load
		// thread.
		ObjectRegistry.engineThread.mEngineState = EngineThread.EngineState.Running;
	}

	public void stopEngine() {
		isStopped = true;
		ObjectRegistry.engineThread.mEngineState = EngineThread.EngineState.Stopped;
		ObjectRegistry.engineThread.stop();
	}

	public void pauseFromFocusChanged() {
		isPaused = true;
	}

	public void resumeFromFocusChange() {
		isPaused = false;
		ObjectRegistry.timeSystem.resume();
	}

	/**
	 * One frame, on the calling thread: time, input, update, then drawing into the render system.
	 */
	public void runFrame() {
		// A stopped engine never runs another frame. A paused one skips timeSystem.update until
		// resumeFromFocusChange, which resumes the time system first.
		if (isPaused || isStopped)
			return;
		ObjectRegistry.timeSystem.update();
		ObjectRegistry.inputSystem.update();
		ObjectRegistry.renderSystem.beginFrame();
		if (isEngineThreadOn) {
			ObjectRegistry.camera.update();
			ObjectRegistry.screenManager.update();
			ObjectRegistry.actionManager.update();
			ObjectRegistry.engineThread.update();
			// The game may not have set an entity manager yet, so both calls check for null.
			if (ObjectRegistry.entityManager != null)
				ObjectRegistry.entityManager.update();
			// Scheduling comes after every update, so the draw shows this frame's state.
			ObjectRegistry.screenManager.scheduleForDraw();
			if (ObjectRegistry.entityManager != null)
				ObjectRegistry.entityManager.scheduleForDraw();
		} else {
			ObjectRegistry.loadthread.update();
			ObjectRegistry.loadthread.scheduleForDraw();
		}
		ObjectRegistry.renderSystem.endFrame();
		// Events are cleared after the frame, so each one is seen by one frame's updates.
		ObjectRegistry.inputSystem.clearEvents();
	}

	public static void setViewSize(int width, int height) {
		computeViewSize(width, height);
		if (viewResizeCallback != null)
			viewResizeCallback.doCallback();
	}

	/**
	 * Static because the renderer's onSurfaceChanged reaches it through setViewSize without an
	 * Engine.
	 */
	private static void computeViewSize(int width, int height) {
		ContextParameters cp = ObjectRegistry.contextParameters;
		cp.viewWidth = width;
		cp.viewHeight = height;
		cp.halfViewWidth = width / 2f;
		cp.halfViewHeight = height / 2f;
		cp.viewWidthInGame = PixelEngineSettings.DefaultDisplayWidth;
		cp.gameWidth = cp.viewWidthInGame;
		// The width in game units is fixed, and the height follows the screen's shape. If
		// DefaultDisplayWidth were 480, a 1080x1920 view would give gameScale 2.25 and
		// viewHeightInGame about 853.3.
		cp.gameScale = width / cp.viewWidthInGame;
		cp.viewHeightInGame = height / cp.gameScale;
		cp.halfViewWidthInGame = cp.viewWidthInGame / 2f;
		cp.halfViewHeightInGame = cp.viewHeightInGame / 2f;
	}
}
