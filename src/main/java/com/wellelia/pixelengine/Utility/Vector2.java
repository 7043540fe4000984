/*
 * A mutable pair of floats with public X and Y, set either from another vector or from two values.
 */
package com.wellelia.pixelengine.Utility;

/**
 * A 2D point or direction.
 */
public class Vector2 {
	public float X;
	public float Y;

	public Vector2() {
	}

	public Vector2(float x, float y) {
		X = x;
		Y = y;
	}

	public void setVector(Vector2 v) {
		X = v.X;
		Y = v.Y;
	}

	public void setVector(float x, float y) {
		X = x;
		Y = y;
	}
}
