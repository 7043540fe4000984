package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Graphics.PixelColor;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Moves the owner's red, green and blue in a straight line to a colour over mTimeToFinish ms of
 * engine time, leaving alpha to others (fades); pooled.
 */
public class ChangeJustColorEffect extends Effect {
	private final float[] start = new float[3];
	private final float[] end = new float[3];
	private long count;

	public ChangeJustColorEffect() {
		// Replace: a new colour change deactivates a running one before it starts.
		onDuplicateType = Affect.Replace;
	}

	public void setColor(PixelColor color) {
		System.arraycopy(color.color, 0, end, 0, 3);
	}

	@Override
	public void activate() {
		mIsActive = true;
		count = 0;
		// Read at activation, after any Replace has stopped the previous change, so it starts from
		// the colour reached.
		System.arraycopy(mOwner.color.color, 0, start, 0, 3);
	}

	@Override
	public void update() {
		count += TimeSystem.ElapsedTime;
		// Clamped so a long last frame lands exactly on the target; with mTimeToFinish 0, t is 1
		// without dividing.
		float t = count >= mTimeToFinish ? 1 : (float) count / mTimeToFinish;
		mOwner.color.setColor(start[0] + (end[0] - start[0]) * t, start[1] + (end[1] - start[1]) * t,
				start[2] + (end[2] - start[2]) * t, mOwner.color.color[3]);
		if (count >= mTimeToFinish)
			deactivate();
	}
}
