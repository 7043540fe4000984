package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Utility.ObjScale;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Moves a scale's additional value from 0 by an amount, at amount per mTimeToFinish ms of engine
 * time, for every frame until more than mTimeToFinish ms have passed; pooled. So it ends at most
 * one frame's step past the amount and never short of it: a spark shrunk by its own base scale
 * ends below 0, which ActionRecycleWithSize (strict <) needs.
 */
public class ResizeGrowFloatEffect extends Effect {
	private float amount;
	private ObjScale target;
	private long count;

	public void setEndSize(float size, ObjScale target) {
		amount = size;
		this.target = target;
	}

	@Override
	public void activate() {
		mIsActive = true;
		count = 0;
		target.setAdditionalValue(0);
	}

	@Override
	public void update() {
		long elapsed = TimeSystem.ElapsedTime;
		// E.g. amount 1 and mTimeToFinish 100: a 16 ms frame adds 0.16.
		target.addToAdditional(amount * elapsed / mTimeToFinish);
		count += elapsed;
		// Strict: at 16 ms frames it stops after 112 ms, having added 1.12 for an amount of 1.
		if (count > mTimeToFinish)
			deactivate();
	}

	@Override
	public void reset() {
		super.reset();
		target = null;
	}
}
