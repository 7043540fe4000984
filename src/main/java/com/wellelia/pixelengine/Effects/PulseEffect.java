package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.Utility.TimeSystem;

/**
 * Grows the additional scale to targetScale over mTimeToFinish, then shrinks it back to 0, and
 * runs until deactivated.
 */
public class PulseEffect extends Effect 
{
    private long count;
    private long prevTime;
    private float mIncrementBy;
    private float mScaleFactor;
    private float targetScale;

    public PulseEffect() 
    {
        count = 0;
        prevTime = 0;
        mIncrementBy = 0;
        mTimeToFinish = 450;
        mScaleFactor = 0.5f;
        onDuplicateType = Affect.Return;
    }
    
    public void setScaleFactor(float Scale) {
    	mScaleFactor = Scale;
    }

    @Override
    public void update()
    {
        // At the end of each half, snap to the target to drop float drift. After the peak, the
        // target becomes 0 and the rate flips sign. Once it reaches 0 the rate drops to 0, so
        // further halves hold at 0.
        if (count >= mTimeToFinish)
        {
            count = 0;
            mOwner.imageScale.setAdditionalValue(targetScale);
        
            if(targetScale > 0)
            {
            		targetScale  = 0.0f;
                
                //the incrementBy will be negative (reduce the scale)
                mIncrementBy *= -1;
            }
            else
            {
                mIncrementBy = 0;
            }
        }

        long currentTime = TimeSystem.getCurrentTimeMilli();
        long elapse = currentTime - prevTime;

        long diff = mTimeToFinish - count;
        prevTime = currentTime;

        // Each frame is capped at 20 ms and the last step is trimmed to the remaining time, so
        // count never passes mTimeToFinish.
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

        mOwner.imageScale.setAdditionalValue(mOwner.imageScale.getAdditoinal() + (mIncrementBy * elapse));
        count += elapse;
    }

    @Override
    public void deactivate()
    {
    		// Clears any leftover additional scale so the owner returns to its base size.
    		mOwner.imageScale.setAdditionalValue(0.0f);
        super.deactivate();
    }

    @Override
    public void activate()
    {
    		targetScale = (mOwner.imageScale.getEffectValue() * mScaleFactor);
        mIsActive = true;
        count = 0;
        prevTime = TimeSystem.getCurrentTimeMilli();
        
        // Rate per ms, e.g. effect value 1.0 and factor 0.5 over 450 ms gives about 0.0011 per ms.
        mIncrementBy = (targetScale) / mTimeToFinish;
    }
    
    @Override
    public void reset() {
    	mIncrementBy = 0;      
        mTimeToFinish = 450;
        mScaleFactor = 0.5f;
    	super.reset();
    }
}
