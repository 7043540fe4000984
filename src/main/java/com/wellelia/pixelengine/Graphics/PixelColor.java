package com.wellelia.pixelengine.Graphics;

/**
 * An RGBA colour, each channel 0 to 1; color[3] is the alpha.
 */
public abstract class PixelColor {
	/**
	 * Channels are stored as given; nothing here clamps them to 0 to 1.
	 */
	public float[] color = new float[4];

	/** Back to opaque white, which leaves a picture's own colours as they are. */
	public void reset() {
		setColor(1, 1, 1, 1);
	}

	public void setOpacity(float alpha) {
		// Only alpha changes; the colour channels keep their values.
		color[3] = alpha;
	}

	public void setColor(float r, float g, float b, float a) {
		color[0] = r;
		color[1] = g;
		color[2] = b;
		color[3] = a;
	}
}
