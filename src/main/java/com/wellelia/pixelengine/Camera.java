package com.wellelia.pixelengine;

import com.wellelia.pixelengine.Utility.Vector2;

/**
 * The world-space view: its position is the world point at the centre of the view. Effects such as
 * MoveToPos move it like any other object.
 */
public class Camera extends DrawableObject {

	/**
	 * Turns a pixel point (bottom-left origin) into world units, in place.
	 */
	public void getCamToWorld(Vector2 point) {
		ContextParameters cp = ObjectRegistry.contextParameters;
		// E.g. a 720 px wide view, gameScale 2 and camera X 100: pixel 560 becomes (560 - 360) / 2
		// + 100 = 200.
		point.X = (point.X - cp.halfViewWidth) / cp.gameScale + position.X;
		point.Y = (point.Y - cp.halfViewHeight) / cp.gameScale + position.Y;
	}
}
