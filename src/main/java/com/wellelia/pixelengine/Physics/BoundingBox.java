package com.wellelia.pixelengine.Physics;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Graphics.RenderElement;

/**
 * The hit box of a DrawableObject: its centre and scaled half sizes, following its parent chain,
 * in the owner's space (game units in the world, pixels for screen-space objects). update()
 * takes them from the owner's render element.
 */
public class BoundingBox {
	private DrawableObject owner;
	private float centreX, centreY;
	private float halfWidth, halfHeight;

	public void setParent(DrawableObject parent) {
		// Calling update() before this throws NullPointerException.
		owner = parent;
	}

	public void update() {
		// The element is refreshed first, so the box follows the owner's current position and
		// parent chain.
		owner.updateRenderElement();
		RenderElement element = owner.rElement;
		centreX = element.position.X;
		centreY = element.position.Y;
		halfWidth = element.scaledHalfWidth;
		halfHeight = element.scaledHalfHeight;
	}

	public boolean pointIntersection(float x, float y) {
		// The edges count as inside: with centre 100 and half width 20, x from 80 to 120 hits.
		return x >= centreX - halfWidth && x <= centreX + halfWidth
				&& y >= centreY - halfHeight && y <= centreY + halfHeight;
	}
}
