/*
 * Recycles the owner once its image-scale effect value falls below the target given to
 * setSizeTarget; the check runs on each execute call.
 */
package com.wellelia.freeflow.Effects;

import com.wellelia.pixelengine.AI.AIAction;

public class ActionRecycleWithSize extends AIAction
{
	private float sizeTarget; 
	
	public void execute()
	{
		if (mOwner.imageScale.getEffectValue() < sizeTarget)
			mOwner.recycle();
	}
	
	public void setSizeTarget(float size)
	{		
		sizeTarget = size;
	}
	
	public void reset()
	{
		super.reset();
	}
}
