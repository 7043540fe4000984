/*
 * Grows the owner's image scale in three timed steps and shrinks it back in three more, then
 * repeats for repeatCount plays before deactivating. activate works out the delay per step and the
 * scale increment. update applies one increment each time the timer runs out. deactivate subtracts
 * any growth still applied, so the owner returns to its starting scale.
 */
package com.wellelia.pixelengine.Effects;

import com.wellelia.pixelengine.Affects.Affect;

public class BobbleScaleEffect extends Effect {
	private float mScaleFactor;
	/**
	 * A value of -1 makes the bobble repeat until it is deactivated from outside.
	 */
	public int repeatCount = 1;
	private int playCount = 1;
	
	/**
	 * Steps taken in the current play: the first half grow the scale, the second half shrink it.
	 */
	private byte animationSteps = 0;
	private int totalAnimationSteps  = 6; 
	private float mIncrementBy = 0;
	
	public BobbleScaleEffect() {
        mTimeToFinish = 450;
        mScaleFactor = 0.5f;
        onDuplicateType = Affect.Return;
        animationSteps = 0;
    }
	
	public void setScaleFactor(float Scale) {
		mScaleFactor = Scale;
	}

	@Override
	public void update() {
		mTimer.update();
		
		if (animationSteps == totalAnimationSteps)
        {
            // playCount starts at 1, so with repeatCount 1 the effect stops after its first full
            // play.
            if (playCount >= repeatCount && repeatCount != -1)
            {
                deactivate();
                return;
            }
 
            animationSteps = 0;
            playCount++;
        }

        if (animationSteps < totalAnimationSteps / 2 && mTimer.isTimeUp())
        {
            mOwner.imageScale.addToAdditional(mIncrementBy);
        	animationSteps++;
        	mTimer.reset();
        }         
        
        else if (animationSteps < totalAnimationSteps && mTimer.isTimeUp())
        {
        	mOwner.imageScale.addToAdditional(-mIncrementBy);
        	animationSteps++;
        	mTimer.reset();
        }
	}
	
	@Override
    public void deactivate() {
        int deanimation = 0;

        // Steps 1 to 3 each added one increment, so that many are undone; later steps have already
        // removed some, e.g. at step 5 only 6 - 5 = 1 increment remains.
        if (animationSteps <= totalAnimationSteps / 2)
        {
            deanimation = animationSteps;
        }
		
        else if (animationSteps <= totalAnimationSteps)
        {
            deanimation = totalAnimationSteps - animationSteps;
        }
	        
        for (; deanimation > 0; deanimation--) {
        	mOwner.imageScale.addToAdditional(-mIncrementBy);   
        }
         

        animationSteps = 0;
        super.deactivate();
    }

	@Override
    public void activate() {
        animationSteps = 0;
        
        //divide by total animation steps to determine the number of milliseconds we will wait to scale the image.
        long timeIncrement = mTimeToFinish / totalAnimationSteps;
        // With the default 450 ms this gives 75 ms per step.
        mTimer.set(timeIncrement);        
        mTimer.setElapsed(timeIncrement);
        
		float scale = mOwner.imageScale.getEffectValue();
			
        // Example: a scale of 1.2 with factor 0.5 gives 0.6 / 6 = 0.1 per step, so the peak adds
        // 0.3.
        mIncrementBy = (scale * mScaleFactor) / totalAnimationSteps;
        mIsActive = true;
    }

    @Override
    public void reset() {    	    	
        repeatCount = 1;
        playCount = 1;      
        mIncrementBy = 0;      
        mTimeToFinish = 450;
        mScaleFactor = 0.5f;
        animationSteps = 0;
        super.reset();
    }
}
