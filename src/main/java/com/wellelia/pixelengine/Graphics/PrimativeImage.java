package com.wellelia.pixelengine.Graphics;

/**
 * Something the renderer can draw: its size in pixels and its name (the texture name, the text, or
 * the digits of a number).
 */
public class PrimativeImage {
	/**
	 * These stay 0 until a subclass or library sets them; a texture with no art keeps 0 by 0.
	 */
	public int baseWidth;
	public int baseHeight;
	public String name;
}
