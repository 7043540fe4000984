package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Entity.EntityManagerSimple;

/**
 * Base of every engine object that can be reset and recycled into the super pool.
 */
public abstract class BaseObject {
	public EntityManagerSimple mManager;
	/** Came from the super pool, so recycle() hands it back. */
	public boolean isPooled;
	/** Sitting in its pool, waiting to be handed out. */
	public boolean inPool;

	public abstract void reset();

	/**
	 * Leaves its manager, is reset and goes back to its pool.
	 */
	public void recycle() {
		// Leaving the manager first keeps a recycled object out of that manager's update and draw
		// passes.
		if (mManager != null)
			mManager.remove(this);
		ObjectRegistry.superPool.release(this);
	}
}
