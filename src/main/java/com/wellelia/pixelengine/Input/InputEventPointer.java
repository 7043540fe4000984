package com.wellelia.pixelengine.Input;

import com.wellelia.pixelengine.Utility.Vector2;

/**
 * One pointer event in pixels, bottom-left origin: where the finger went down (origin), where it is
 * now (down) and where it lifted (up). It is valid until an object consumes it.
 */
public class InputEventPointer {
	public enum InputState {
		DownEvent, UpEvent, MoveEvent
	}

	public InputState state;
	public boolean isValid = true;
	public Vector2 origin = new Vector2();
	public Vector2 down = new Vector2();
	/**
	 * up is set only for an UpEvent; for the other states it stays at 0,0.
	 */
	public Vector2 up = new Vector2();
}
