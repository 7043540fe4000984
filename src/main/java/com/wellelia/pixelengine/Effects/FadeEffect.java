/*
 * Moves the owner's opacity linearly, over mTimeToFinish milliseconds, from its value at
 * activation to an end opacity, optionally after a wait. update adds elapsed time to count in
 * slices of at most 20 ms. deactivate snaps the opacity to the exact end value and can recycle the
 * owner.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Timer;

public class FadeEffect extends Effect
{
    private float mStartOpacity;
    private float mEndOpacity;
    private float mToIncrementBy;
    private Timer mWaitTime;
    private long count;
    private long prevTime;
    public boolean removeOnDeactivate;

    public FadeEffect() 
    {
		count = 0;
		prevTime = 0;
		// reset runs before mWaitTime exists, which is why reset checks it for null.
		reset();
		mWaitTime = new Timer();
		onDuplicateType = Affect.Replace;
		removeOnDeactivate = false;
    }

    @Override
    public void reset()
    {
        super.reset();
        mStartOpacity = 0;
        mEndOpacity = 0;
        mTimeToFinish = 500;
        removeOnDeactivate = false;
        if (mWaitTime != null) {
        	mWaitTime.set(0);
        	mWaitTime.reset();
        }   
    }

    @Override
    public void update() 
    {
    	mWaitTime.update();
    	if (mWaitTime.isTimeUp()) {
	        if (count >= mTimeToFinish)
	        {
	            deactivate();
	            return;
	        }
	
	        long currentTime = TimeSystem.getCurrentTimeMilli();
	        long elapse = currentTime - prevTime;
	
	        long diff = mTimeToFinish - count;
	        prevTime = currentTime;
	
	        // Slices are capped at 20 ms so one long frame cannot jump far, and the last slice is
	        // trimmed to the time left so count lands on mTimeToFinish.
	        if (elapse > 20 && diff > 20)
	        {
	            elapse = 20;
	        }
	        else if (elapse > diff)
	        {
	            elapse = diff;
	        }
	        else if (diff < 0)
	        {
	            elapse = 0;
	        }
	
	        // Example: fading from 1 to 0 over 500 ms gives -0.002 per ms, so a 20 ms slice lowers
	        // opacity by 0.04.
	        mOwner.color.setOpacity(mOwner.color.color[3] + (mToIncrementBy * elapse));
	        count += elapse;
    	} else {
    		// Keeps prevTime current during the wait, so time spent waiting is not counted as fade
    		// progress.
    		prevTime = TimeSystem.getCurrentTimeMilli();
    	}
    }
    
    public void setWaitTime(long time) {
    	mWaitTime.set(time);
    	mWaitTime.reset();
    }
    
    /**
     * Unlike the base version this leaves the timer alone, because the fade is timed by count;
     * call it before activate, which derives the rate from it.
     */
    public void setTimeToFinish(long time) {
    	mTimeToFinish = time;
    }

    public void setEndOpacity(float endOpacity)
    {
        mEndOpacity = endOpacity;
    }

    @Override
    public void deactivate()
    {
        mOwner.color.setOpacity(mEndOpacity);
        if (removeOnDeactivate) {
        	mOwner.recycle();
        }
        super.deactivate();
    }

    @Override
    public void activate()
    {
        mIsActive = true;
        count = 0;
        mStartOpacity = mOwner.color.color[3];
        mToIncrementBy = (mEndOpacity - mStartOpacity) / mTimeToFinish;
        mWaitTime.reset();
        prevTime = TimeSystem.getCurrentTimeMilli();     
    }

}
