package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.BaseObject;

/**
 * What a DrawableObject shows: a primitive (texture, quad, text or number) whose base size is the
 * drawable's size.
 */
public abstract class Drawable extends BaseObject {
	public PrimativeImage mImage;

	public int getWidth() {
		// Sizes come from the primitive, so mImage must be set before they are asked for.
		return mImage.baseWidth;
	}

	public int getHeight() {
		return mImage.baseHeight;
	}

	/** Runs once a frame while a DrawableObject shows it. */
	public abstract void update();
}
