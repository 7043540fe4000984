package com.wellelia.pixelengine;

/**
 * The game's main loop: the engine steps it once a frame once it has been toggled on.
 */
public abstract class EngineThread {
	public enum EngineState {
		Loading, ReadyWait, Running, Stopped
	}

	/**
	 * Engine sets ReadyWait in bootstrap2, Running on toggle and Stopped in stopEngine.
	 */
	public EngineState mEngineState = EngineState.Loading;

	public abstract void preload();

	public abstract void allocate();

	public abstract void initialize();

	public abstract void update();

	public abstract void reset();

	public abstract void stop();

	public abstract void showPauseScreenAndPause();
}
