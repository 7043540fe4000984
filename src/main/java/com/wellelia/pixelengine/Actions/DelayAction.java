package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Waits setTimeToFinish ms of engine time, then updates its actions each frame until each has
 * deactivated; then it is done itself.
 */
public class DelayAction extends Action {
	private final ActionManager actions = new ActionManager();
	private long delay;
	private long waited;

	public void addAction(Action action) {
		actions.add(action);
	}

	public void setTimeToFinish(long millis) {
		delay = millis;
	}

	@Override
	public void update() {
		if (waited < delay) {
			waited += TimeSystem.ElapsedTime;
			// The frame that reaches the delay runs the actions at once; with none added, the
			// delay alone finishes it.
			if (waited < delay)
				return;
		}
		actions.update();
		if (actions.isEmpty())
			deactivate();
	}
}
