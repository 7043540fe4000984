package com.wellelia.pixelengine.AI;

import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Recycles its owner once setTimeToFinish ms of engine time have passed; pooled.
 */
public class ActionRecycleTimer extends AIAction {
	private long timeToFinish;
	private long elapsed;

	public void setTimeToFinish(long millis) {
		timeToFinish = millis;
	}

	@Override
	public void execute() {
		elapsed += TimeSystem.ElapsedTime;
		// Inclusive: with timeToFinish 100, two 50 ms steps recycle the owner on the second
		// execute.
		if (elapsed >= timeToFinish)
			mOwner.recycle();
	}

	@Override
	public void reset() {
		super.reset();
		timeToFinish = 0;
		elapsed = 0;
	}
}
