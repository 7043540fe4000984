/*
 * Base type for timed visual effects attached to a DrawableObject: subclasses set up their rates
 * in activate, advance in update and finish through deactivate. deactivate tears down only while
 * the effect is active. It detaches from the owner, fires the callback once and recycles the
 * effect. reset clears the timer, callback and owner so the effect can be reused.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.Timer;

public abstract class Effect extends BaseObject {
    protected boolean mIsActive;
    protected DrawableObject mOwner;
    protected Timer mTimer;
    protected long mTimeToFinish;
    protected GenericCallback callback;
    /**
     * Read by callers through getOnDuplicateType; each subclass sets it to a value from Affect.
     */
    protected byte onDuplicateType;
    
    public Effect()
    {
        mTimer = new Timer(0);
        mTimeToFinish = 5000;
    }

    public abstract void update();    

    @Override
    public void reset() {
        mTimer.set(0);
        mTimer.reset();
        callback = null;
        mOwner = null;
    }

    public void setOwner(DrawableObject entity) {
        mOwner = entity;
    }
    
    public DrawableObject getOwner() {
    	return mOwner;
    }
    
    public boolean isActive() {
    	return mIsActive;
    }
    
    public Timer getTimer() {
    	return mTimer;
    }
    
    public void setTimeToFinish(long timeToFinish) {
    	mTimeToFinish = timeToFinish;
    	// Keeps the timer's limit in step with the finish time.
    	mTimer.set(mTimeToFinish);
    } 
    
    public byte getOnDuplicateType() {
    	return onDuplicateType;
    }

    public void setCallback(GenericCallback theCallback) {
        callback = theCallback;
    }
    
    public void deactivate() {
    	if (mIsActive) {
    		mIsActive = false;
			if (mOwner != null) {
				mOwner.removeEffect(this);
				mOwner = null;
			}    		
            if (callback != null) {
                callback.doCallback();
                callback = null;
            }            
            recycle();
        }
    }
    
    public void activate()
    {
        mIsActive = true;
    }
}
