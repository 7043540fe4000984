package com.wellelia.pixelengine.Actions;

/**
 * A piece of work that runs once a frame, through ActionManager or a DelayAction, until it calls
 * deactivate().
 */
public abstract class Action {
	/**
	 * Only deactivate() touches this and nothing sets it back, so a finished action cannot run
	 * again.
	 */
	private boolean finished;

	public abstract void update();

	/**
	 * Marks the action done; whoever runs it drops it after the current update.
	 */
	public void deactivate() {
		finished = true;
	}

	public boolean isFinished() {
		return finished;
	}
}
