/*
 * Makes the owner's alpha flicker. After each random interval the alpha snaps to full or to zero.
 * On each timer25 tick it then drifts back the other way by a step sized from that interval.
 */
package com.wellelia.freeflow.Effects;

import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Utility;

public class EffectFlicker extends Effect {
	private static final float FULLOPACITY = 1;
	private static final float FADEOPACITY = 0;
	private float increment;
	private int timeCount;
	private int timeLimit;
	private int sign;

	@Override
	public void activate() {
		sign = -1;
		timeCount = 0;
		// The interval is picked once per activation and reused for every flip, so the flicker
		// rate stays fixed until the next activate.
		timeLimit = Utility.getRandomInt(50, 200);
		// For example, a limit of 100 gives a step of 0.25 per timer25 tick, and a limit of 50
		// gives 0.5.
		increment = 25f / timeLimit;
	}

	@Override
	public void update() {
		timeCount += TimeSystem.ElapsedTime;

		if (timeCount > timeLimit) {
			timeCount = 0;
			sign *= -1;

			// A positive sign snaps to full opacity and then subtracts the step, and a negative
			// sign snaps to zero and then adds it.
			if (sign > 0)
				mOwner.color.color[3] = FULLOPACITY;
			else
				mOwner.color.color[3] = FADEOPACITY;
		}

		if (ObjectRegistry.timeSystem.timer25.isTimeUp()) {
			if (sign > 0)
				mOwner.color.color[3] -= increment;
			else
				mOwner.color.color[3] += increment;
		}
	}
}
