package com.wellelia.pixelengine.Graphics;

/**
 * A rectangle showing a texture, or, without one, a plain quad in the owner's colour.
 */
public class PrimativeQuad extends PrimativeImage {
	/** Size of a plain quad; owners stretch it with their scale. */
	private static final int PLAIN_SIZE = 64;

	public PrimativeQuad(PrimativeTexture texture) {
		// With no texture this is a 64 by 64 square named "quad"; its owner's scale gives its real
		// size.
		if (texture == null) {
			name = "quad";
			baseWidth = PLAIN_SIZE;
			baseHeight = PLAIN_SIZE;
		} else {
			name = texture.name;
			baseWidth = texture.baseWidth;
			baseHeight = texture.baseHeight;
		}
	}
}
