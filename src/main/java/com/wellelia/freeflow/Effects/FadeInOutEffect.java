/*
 * Fades the owner's alpha from its current value to an end value and back again, then deactivates.
 * An optional wait timer delays the start. Each change happens on a timer25 tick. fadeCount tracks
 * the phase: 0 while fading out, 1 once the end is reached, and 2 while returning.
 */
package com.wellelia.freeflow.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Effects.Effect;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.Timer;

public class FadeInOutEffect extends Effect {
	private float mOpacityToIncrement;
	private int fadeCount = 0; 
	public boolean removeOnDeactivate; 
	private int sign; 

	private float mStartOpacity;
	private float mEndOpacity;
	private Timer  mWaitTime;
	
	public FadeInOutEffect()
	{
		// reset runs before mWaitTime is created, which is why reset null-checks the timer.
		reset();
		mWaitTime = new Timer();
		onDuplicateType = Affect.Return;
		sign = 1;
		removeOnDeactivate = false; 
	}
	
	public void reset()
	{
		super.reset();
		mStartOpacity = 0;
		mEndOpacity = 0; 
		mTimeToFinish = 500; 
		fadeCount = 0; 
		removeOnDeactivate = false; 
		if (mWaitTime != null)
		{
			mWaitTime.set(0); 
			mWaitTime.reset(); 
		}
	}
	
	public void update() {
		mWaitTime.update();
		if (ObjectRegistry.timeSystem.timer25.isTimeUp() && mOwner != null && mWaitTime.isTimeUp()) {

			// The reversal happens one tick after the end is reached. It sets the new target to
			// the captured start opacity, so the return leg ends where the fade began.
			if (fadeCount == 1) { 
				fadeCount++;
				sign = -sign;
				mOpacityToIncrement = -mOpacityToIncrement;
				//need to wait until fade in is done before changing start/end points
				mEndOpacity = mStartOpacity;
			}
			
			float currentAlpha = mOwner.color.color[3];
			// Multiplying by sign makes the distance go negative once the alpha passes the target,
			// so an overshoot also counts as arrival.
			float distanceToDestination = sign * ( mEndOpacity - currentAlpha);
			if (fadeCount == 2 && distanceToDestination < .01)
			{
				deactivate();
			}
			else
			{
				// The increment is still applied on the arrival tick, so the alpha may step
				// slightly past the end before reversing.
				if (distanceToDestination < .01)
					fadeCount++;
				float newAlpha = currentAlpha + mOpacityToIncrement;
				mOwner.color.color[3] = newAlpha; 
			}
		}
	}
	
	public void setWaitTime(long waitTime)
	{
		mWaitTime.set(waitTime); 
		mWaitTime.reset(); 
	}
	
	public void setTimeToFinish(long duration)
	{
		mTimeToFinish = duration;
	}
	
	public void setEndOpacity(float endOpacity)
	{
		mEndOpacity = endOpacity; 
	}
	public void deactivate()
	{
		// Snapping to mEndOpacity cancels any overshoot; after a full cycle that value is the
		// original start opacity.
		mOwner.color.color[3] = mEndOpacity; 
		if (removeOnDeactivate)
			mOwner.recycle(); 
		super.deactivate();
	}
	
	public void activate() {
		mIsActive = true;
		mStartOpacity = mOwner.color.color[3];
		// Each leg takes half of mTimeToFinish in 25-unit ticks. With the default 500, a start of
		// 0 and an end of 1, that is 10 ticks of 0.1 each.
		mOpacityToIncrement = (mEndOpacity - mStartOpacity) / ((mTimeToFinish / 2f) / 25f);
		sign = (int) Math.signum(mOpacityToIncrement);
		mWaitTime.reset(); 
	}
}
