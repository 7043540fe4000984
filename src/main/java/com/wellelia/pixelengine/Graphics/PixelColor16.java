package com.wellelia.pixelengine.Graphics;

/**
 * The colour every DrawableObject carries; it starts opaque white.
 */
public class PixelColor16 extends PixelColor {

	public PixelColor16() {
		// Without this every channel would start at 0, which is transparent black.
		reset();
	}
}
