/*
 * A mutable triple of floats; setVector(Vector2) overwrites only X and Y and leaves the depth Z as
 * it was.
 */
package com.wellelia.pixelengine.Utility;

/**
 * A 3D point; Z orders drawing depth.
 */
public class Vector3 {
	public float X;
	public float Y;
	public float Z;

	public Vector3() {
	}

	public void setVector(Vector3 v) {
		X = v.X;
		Y = v.Y;
		Z = v.Z;
	}

	public void setVector(Vector2 v) {
		X = v.X;
		Y = v.Y;
	}

	public void setVector(float x, float y, float z) {
		X = x;
		Y = y;
		Z = z;
	}
}
