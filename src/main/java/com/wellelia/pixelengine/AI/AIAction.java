package com.wellelia.pixelengine.AI;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.DrawableObject;

/**
 * A behaviour an EnvironmentalEntity runs on itself each update (EnvironmentalEntity.addAIAction);
 * recycled with its owner.
 */
public abstract class AIAction extends BaseObject {
	protected DrawableObject mOwner;

	public void setOwner(DrawableObject owner) {
		mOwner = owner;
	}

	@Override
	public void reset() {
		// Cleared on recycle, so a reused action needs setOwner before its next execute.
		mOwner = null;
	}

	public abstract void execute();
}
