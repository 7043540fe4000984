package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Moves its owner (the camera too) in a straight line from where it is when the effect starts to
 * the final position over mTimeToFinish ms of engine time, then deactivates, which runs the
 * callback.
 */
public class MoveToPos extends Effect {
	private float startX, startY;
	private float endX, endY;
	private long count;

	public MoveToPos() {
		onDuplicateType = Affect.Replace;
	}

	public void setFinalPosition(float x, float y) {
		endX = x;
		endY = y;
	}

	@Override
	public void activate() {
		mIsActive = true;
		count = 0;
		// Taken at activation, not in setFinalPosition, so the owner's position at that moment is
		// the start.
		startX = mOwner.position.X;
		startY = mOwner.position.Y;
	}

	@Override
	public void update() {
		count += TimeSystem.ElapsedTime;
		// The last step sets the end exactly, so a long frame cannot overshoot it.
		if (count >= mTimeToFinish) {
			mOwner.setPosition(endX, endY);
			deactivate();
			return;
		}
		float t = (float) count / mTimeToFinish;
		mOwner.setPosition(startX + (endX - startX) * t, startY + (endY - startY) * t);
	}
}
