package com.wellelia.pixelengine.Graphics;

/**
 * A texture, quad or text wrapped for a DrawableObject. Images from getNewImage may be shared by
 * several objects, so only the ones from the super pool (getRecyclableImage) go back on recycle.
 */
public class DrawableImage extends Drawable {

	@Override
	public void update() {
		// A still picture has nothing to advance between frames.
	}

	@Override
	public void reset() {
		mImage = null;
	}

	@Override
	public void recycle() {
		// A shared image keeps its mImage when one of its owners recycles it.
		if (isPooled)
			super.recycle();
	}
}
