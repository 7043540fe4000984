package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * Wraps textures, quads and texts in DrawableImages. New images are plain objects that may be
 * shared; recyclable ones come from the super pool and go back to it when recycled.
 */
public class DrawableImageLibrary {
	private static final int POOL_SIZE = 100;

	/** Needs ObjectRegistry.superPool. */
	public DrawableImageLibrary() {
		// Reserves 100 DrawableImages in the super pool, under the name imagePool.
		ObjectRegistry.superPool.allocate("imagePool", DrawableImage.class, POOL_SIZE);
	}

	public DrawableImage getNewImage(PrimativeImage primative) {
		// A plain object: isPooled stays false, so its recycle() does nothing.
		DrawableImage image = new DrawableImage();
		image.mImage = primative;
		return image;
	}

	public DrawableImage getNewImage(String textureName) {
		return getNewImage(ObjectRegistry.libraryPrimative.allocateTexture(textureName));
	}

	public DrawableImage getRecyclableImage(String textureName) {
		return getRecyclableImage(ObjectRegistry.libraryPrimative.allocateTexture(textureName));
	}

	public DrawableImage getRecyclableImage(PrimativeImage primative) {
		DrawableImage image = ObjectRegistry.superPool.get(DrawableImage.class);
		image.mImage = primative;
		return image;
	}
}
