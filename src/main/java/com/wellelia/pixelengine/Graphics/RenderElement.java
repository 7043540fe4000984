package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.Utility.Vector3;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One picture of a frame. position and the scaled half sizes are in the object's space (world
 * units, or pixels for screen-space objects), where DrawableObject hit-tests touches. The pixel
 * fields are what the screen shows: the centre (bottom-left origin, after the camera) and the half
 * sizes in pixels.
 */
public class RenderElement {
	private static final int POOL_SIZE = 64;
	private static final ArrayList<RenderElement> pool = new ArrayList<RenderElement>();

	public Vector3 position = new Vector3();
	public float scaledHalfWidth;
	public float scaledHalfHeight;
	public float pixelX;
	public float pixelY;
	public float pixelHalfWidth;
	public float pixelHalfHeight;
	public float rotation;
	/** The effective scale, the parents' included: a child's offset and size follow it. */
	public float scaleX;
	public float scaleY;
	public float r;
	public float g;
	public float b;
	public float a;
	public boolean isScreenSpace;
	/** The texture name, the text, the digits of a number, or "quad"; null without an image. */
	public String name;
	/** Half sizes of what is drawn, in the object's space; they differ only for a number. */
	float shownHalfWidth;
	float shownHalfHeight;
	/** A left-aligned number: its left edge, not its centre, is at the position. */
	boolean leftAligned;

	static RenderElement obtain() {
		// Taking the last element means the removal shifts nothing in the list.
		return pool.isEmpty() ? new RenderElement() : pool.remove(pool.size() - 1);
	}

	public void recycle() {
		// Once 64 elements are pooled, further ones are left to the garbage collector.
		if (pool.size() < POOL_SIZE)
			pool.add(this);
	}

	/**
	 * Copies every field. A field added to this class must be added here too, or the frame's
	 * copies lose it.
	 */
	void set(RenderElement other) {
		position.setVector(other.position);
		scaledHalfWidth = other.scaledHalfWidth;
		scaledHalfHeight = other.scaledHalfHeight;
		pixelX = other.pixelX;
		pixelY = other.pixelY;
		pixelHalfWidth = other.pixelHalfWidth;
		pixelHalfHeight = other.pixelHalfHeight;
		rotation = other.rotation;
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		r = other.r;
		g = other.g;
		b = other.b;
		a = other.a;
		isScreenSpace = other.isScreenSpace;
		name = other.name;
		shownHalfWidth = other.shownHalfWidth;
		shownHalfHeight = other.shownHalfHeight;
		leftAligned = other.leftAligned;
	}

	/**
	 * The name in quotes (line breaks as \n), the centre and size in pixels, then the colour.
	 */
	@Override
	public String toString() {
		// An element without an image shows as "-".
		String shown = name == null ? "-" : "\"" + name.replace("\n", "\\n") + "\"";
		// Locale.US keeps a dot as the decimal point on any device. The half sizes are doubled to
		// give the full size in pixels.
		return String.format(Locale.US, "%s at %.0f,%.0f size %.0fx%.0f rgba %.2f,%.2f,%.2f,%.2f", shown,
				pixelX, pixelY, pixelHalfWidth * 2, pixelHalfHeight * 2, r, g, b, a);
	}
}
