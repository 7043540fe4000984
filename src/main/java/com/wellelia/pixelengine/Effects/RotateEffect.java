/*
 * Turns a target object's rotation linearly to an end rotation over mTimeToFinish milliseconds.
 * The target is the owner unless setEndRotation names another object. update advances in slices of
 * at most 20 ms, and deactivate sets the exact end rotation.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.TimeSystem;

public class RotateEffect extends Effect
{
    private long count;
    private long prevTime;
    private float mRotationToIncrement;
    private float mEndRotation;
    /**
     * Cleared only by reset; when still null at activation it falls back to the owner.
     */
    private DrawableObject mTarget;

    public RotateEffect() 
    {
        reset();
        onDuplicateType = Affect.Multiple;
    }
    
    @Override
    public void setOwner(DrawableObject entity) {
        mOwner = entity;
    }
    
    @Override
    public void reset() 
    {
        super.reset();
        mEndRotation = 0;
        mTimeToFinish = 500;
        mTarget = null;
    }

    @Override
    public void update()
    {
        if (count >= mTimeToFinish)
        {
            deactivate();
            return;
        }

        long currentTime = TimeSystem.getCurrentTimeMilli();
        long elapse = currentTime - prevTime;

        long diff = mTimeToFinish - count;

        // Capping at 20 ms smooths long frames, and trimming to diff makes count end exactly on
        // mTimeToFinish.
        if (elapse > 20 && diff > 20)
        {
            elapse = 20;
        }
        else if (elapse > diff)
        {
            elapse = diff;
        }
        prevTime = currentTime;

        // Example: turning from 0 to 90 over 500 ms gives 0.18 per ms, so a 20 ms slice adds 3.6.
        mTarget.rotation = mTarget.rotation + (mRotationToIncrement * elapse);
        count += elapse;
    }

    public void setEndRotation(float endRotation, DrawableObject target)
    {
        mEndRotation = endRotation;
        mTarget = target;
    }
    
    public void setEndRotation(float endRotation)
    {
        mEndRotation = endRotation;
    }
    

    @Override
    public void deactivate()
    {
        mTarget.rotation = mEndRotation;
        super.deactivate();
    }

    @Override
    public void activate()
    {
  	
    	if (mTarget == null) {
    		mTarget = mOwner;
    	}
    	
        mIsActive = true;
        // The rate is taken from the rotation at this moment, so the end rotation, target and
        // finish time must be set before activating.
        mRotationToIncrement = (mEndRotation - mTarget.rotation) / mTimeToFinish;
        count = 0;
        prevTime = TimeSystem.getCurrentTimeMilli();
    }
}
