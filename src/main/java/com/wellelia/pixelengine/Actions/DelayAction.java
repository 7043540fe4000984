package com.wellelia.pixelengine.Actions;

import com.wellelia.pixelengine.Utility.TimeSystem;

import java.util.ArrayList;

/**
 * Waits setTimeToFinish ms of engine time, then updates its actions each frame until each has
 * deactivated; then it is done itself.
 */
public class DelayAction extends Action {
	private final ArrayList<Action> actions = new ArrayList<Action>();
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
			if (waited < delay)
				return;
		}
		for (int i = 0; i < actions.size();) {
			Action action = actions.get(i);
			action.update();
			if (action.isFinished())
				actions.remove(i);
			else
				i++;
		}
		if (actions.isEmpty())
			deactivate();
	}
}
