package com.wellelia.pixelengine.Input;

import android.view.MotionEvent;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;

import java.util.ArrayList;

/**
 * Turns touches from the UI thread into pointer events. Events queued since the last frame become
 * inputEvents at the start of a frame; those left unconsumed are dropped at its end.
 */
public class InputSystem {
	private static int maxPointer = 1;
	/**
	 * volatile: it is read in onTouchEvent on the UI thread, so a change made on another thread is
	 * seen there.
	 */
	private static volatile boolean blockInput;

	public BaseObjectLinkedList inputEvents = new BaseObjectLinkedList(10);
	private final ArrayList<InputEventPointer> queue = new ArrayList<InputEventPointer>();
	private float originX, originY, lastX, lastY;

	public static void setMaxPointer(int count) {
		maxPointer = count;
	}

	public static boolean isBlockInput() {
		return blockInput;
	}

	public static void setBlockInput(boolean block) {
		blockInput = block;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// With maxPointer 1, actions of a second finger (index 1) are dropped.
		if (blockInput || event.getActionIndex() >= maxPointer)
			return false;
		// getX() reads the first pointer.
		float x = event.getX();
		// Flips y to a bottom-left origin: with viewHeight 800, a touch at y 100 becomes 700.
		float y = ObjectRegistry.contextParameters.viewHeight - event.getY();
		InputEventPointer pointer = new InputEventPointer();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			originX = x;
			originY = y;
			pointer.state = InputEventPointer.InputState.DownEvent;
			break;
		case MotionEvent.ACTION_MOVE:
			pointer.state = InputEventPointer.InputState.MoveEvent;
			break;
		case MotionEvent.ACTION_UP:
		// A cancel is treated as a lift, so objects always see the touch end.
		case MotionEvent.ACTION_CANCEL:
			pointer.state = InputEventPointer.InputState.UpEvent;
			pointer.up.setVector(x, y);
			break;
		default:
			return false;
		}
		lastX = x;
		lastY = y;
		// origin stays at the last DOWN until the next one.
		pointer.origin.setVector(originX, originY);
		// down holds the latest point in every state, including the point where the finger lifted.
		pointer.down.setVector(lastX, lastY);
		// Touches arrive on the UI thread and update() drains the queue on the frame's thread, so
		// both sides lock the queue.
		synchronized (queue) {
			queue.add(pointer);
		}
		return true;
	}

	/**
	 * Hands the events queued since the last frame to this frame.
	 */
	public void update() {
		synchronized (queue) {
			for (InputEventPointer pointer : queue)
				inputEvents.add(pointer);
			// Cleared inside the lock, so no event can arrive between the copy and the clear.
			queue.clear();
		}
	}

	public void clearEvents() {
		inputEvents.clear();
	}
}
