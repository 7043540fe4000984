package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Entity.TouchableObject;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;
import com.wellelia.pixelengine.Utility.TimeSystem;
import com.wellelia.pixelengine.Utility.Vector2;

/**
 * A vertical list of rows (world space) that the player drags with one finger. The first row's
 * centre sits at the list's position; each next row follows below by the two half heights plus
 * spacing. The list scrolls from there until its last row reaches the first row's place.
 *
 * Rows are not children: they keep no parent and are placed with setPosition(x, y) in world
 * units, because rows draw their own labels at the coordinates that setPosition gets. They take
 * the list's alpha, so fading the list fades them.
 *
 * Input: before the rows see this frame's events, the list watches a finger that went down on a
 * row. The down event is left to the row (it shows pressed). Once the finger has moved more than
 * DRAG_START_DP vertically the list drags: it tells the pressed row onUp, and consumes that
 * finger's move and up events, so the row gets no press. A finger that lifts before that is a tap
 * and reaches the row whole.
 */
public class SliderListVertUI extends DrawableObject {
	private static final float DRAG_START_DP = 10;
	/** Share of the glide speed kept per ms after release. */
	private static final float GLIDE_KEEP_PER_MS = 0.996f;
	/** Below this speed (units per ms) the glide stops. */
	private static final float GLIDE_STOP = 0.01f;
	/** A snap closes the gap to its row with this time constant (ms). */
	private static final float SNAP_MS = 100;

	public boolean enableVelocity;
	public boolean enableSnapToIndex;
	public float spacing;

	private final BaseObjectLinkedList rows = new BaseObjectLinkedList(16);
	/**
	 * Scratch vector for worldY, reused for every event.
	 */
	private final Vector2 point = new Vector2();

	/** How far the rows are scrolled up from their first place, in world units. */
	private float scroll;
	/** From the last layout: the last row's distance below the first, and the row offset nearest to scroll. */
	private float maxScroll, snapTarget;
	/** Scroll speed in world units per ms. */
	private float velocity;

	private boolean tracking, dragging;
	private float lastFingerY;
	private boolean draggedThisFrame;
	/**
	 * Per-frame drag result from readInput: whether the finger moved the list, and by how much in
	 * world units.
	 */
	private float draggedBy;

	@Override
	public void add(DrawableObject row) {
		rows.add(row);
		// Lays out at once so the new row takes its place and maxScroll covers it.
		layout();
	}

	public void removeObject(DrawableObject row) {
		rows.remove(row);
		layout();
	}

	/**
	 * Lets go of every row without recycling it (screens keep their rows elsewhere too).
	 */
	public void clear() {
		// maxScroll and snapTarget keep their values until the next layout, which update runs
		// every frame.
		rows.clear();
		scroll = 0;
		velocity = 0;
	}

	@Override
	public void update() {
		super.update();
		// Input is read before scrolling, so this frame's drag applies this frame.
		readInput();

		long elapsed = TimeSystem.ElapsedTime;
		// draggedThisFrame also covers the frame in which the dragging finger lifted.
		if (dragging || draggedThisFrame) {
			scroll += draggedBy;
			if (elapsed > 0)
				velocity = (velocity + draggedBy / elapsed) / 2;
		} else if (enableVelocity && !tracking && velocity != 0) {
			// The list glides only once the finger is off it.
			scroll += velocity * elapsed;
			// Decay scales with frame time, so the glide slows alike at any frame rate. After 100
			// ms, 0.996^100 ≈ 0.67 of the speed is left.
			velocity *= (float) Math.pow(GLIDE_KEEP_PER_MS, elapsed);
			if (Math.abs(velocity) < GLIDE_STOP)
				velocity = 0;
		}
		// The list snaps once the finger is off and any glide has stopped, or at once when gliding
		// is disabled.
		if (enableSnapToIndex && !tracking && (velocity == 0 || !enableVelocity)) {
			// Each frame closes elapsed/SNAP_MS of the gap. A 16 ms frame closes 16%, and a frame
			// of 100 ms or more lands on the target.
			scroll += (snapTarget - scroll) * Math.min(1f, elapsed / SNAP_MS);
			// The last half unit is jumped; otherwise the shrinking approach would keep going.
			if (Math.abs(snapTarget - scroll) < 0.5f)
				scroll = snapTarget;
		}
		// Clamps between the first and last row. A glide that reaches an end stops there.
		if (scroll < 0 || scroll > maxScroll) {
			scroll = Math.max(0, Math.min(scroll, maxScroll));
			velocity = 0;
		}
		// Runs every frame so the rows follow scroll and take the list's current alpha.
		layout();

		LinkedListNode node = rows.getRoot();
		while (node != null) {
			DrawableObject row = (DrawableObject) node.object;
			// Next is read before the row updates, so a row that removes itself does not break the
			// walk.
			node = node.Next;
			row.update();
		}
	}

	@Override
	public void scheduleForDraw() {
		LinkedListNode node = rows.getRoot();
		while (node != null) {
			DrawableObject row = (DrawableObject) node.object;
			node = node.Next;
			row.scheduleForDraw();
		}
	}

	private void readInput() {
		draggedThisFrame = false;
		draggedBy = 0;
		LinkedListNode node = ObjectRegistry.inputSystem.inputEvents.getRoot();
		while (node != null) {
			LinkedListNode current = node;
			// Next is read before current may be removed from the event list.
			node = node.Next;
			if (!(current.object instanceof InputEventPointer))
				continue;
			InputEventPointer pointer = (InputEventPointer) current.object;
			// Skips events already marked invalid, the way this list marks the ones it consumes.
			if (!pointer.isValid)
				continue;

			// A new down event replaces the tracked finger and ends any drag. The down event
			// itself stays in the list for the rows.
			if (pointer.state == InputEventPointer.InputState.DownEvent) {
				dragging = false;
				tracking = isOnRow(pointer.origin.X, pointer.origin.Y);
				if (tracking) {
					// Catching the list stops any glide.
					velocity = 0;
					lastFingerY = worldY(pointer.origin);
				}
			} else if (tracking) {
				boolean up = pointer.state == InputEventPointer.InputState.UpEvent;
				// An up event's position is read from pointer.up, a move's from pointer.down.
				follow(pointer, up ? pointer.up : pointer.down);
				if (dragging) {
					// Invalidates and removes the event, so the rows see neither the move nor the
					// release.
					pointer.isValid = false;
					ObjectRegistry.inputSystem.inputEvents.remove(current);
				}
				// The next frame starts idle, but draggedThisFrame still applies this frame's
				// movement.
				if (up) {
					tracking = false;
					dragging = false;
				}
			}
		}
	}

	private void follow(InputEventPointer pointer, Vector2 finger) {
		// Measured in pixels from where the finger went down: at densityScale 2, 10 dp is 20 px.
		if (!dragging && Math.abs(finger.Y - pointer.origin.Y) > DRAG_START_DP * ObjectRegistry.contextParameters.densityScale) {
			dragging = true;
			// Runs once per drag, when the drag starts.
			releaseRowsUnder(pointer);
		}
		if (dragging) {
			float y = worldY(finger);
			// Accumulates over all of this frame's move events.
			draggedBy += y - lastFingerY;
			lastFingerY = y;
			draggedThisFrame = true;
		}
	}

	/**
	 * The row that took the finger's down event looks pressed; a drag lifts it without a press.
	 */
	private void releaseRowsUnder(InputEventPointer pointer) {
		LinkedListNode node = rows.getRoot();
		while (node != null) {
			DrawableObject row = (DrawableObject) node.object;
			node = node.Next;
			// Uses the down position to find the row that took the down event.
			if (row instanceof TouchableObject && row.pointIntersection(pointer.origin.X, pointer.origin.Y))
				((TouchableObject) row).onUp(pointer);
		}
	}

	private boolean isOnRow(float x, float y) {
		LinkedListNode node = rows.getRoot();
		while (node != null) {
			DrawableObject row = (DrawableObject) node.object;
			node = node.Next;
			if (row.pointIntersection(x, y))
				return true;
		}
		return false;
	}

	private float worldY(Vector2 pixel) {
		point.setVector(pixel);
		// Converts screen pixels to world units, which is the space the rows are placed in.
		ObjectRegistry.camera.getCamToWorld(point);
		return point.Y;
	}

	/**
	 * Places every row for the current scroll, gives it the list's alpha, and notes the scroll
	 * range and the row offset nearest to the scroll.
	 */
	private void layout() {
		float offset = 0;
		float lastHalfHeight = 0;
		boolean first = true;
		snapTarget = 0;
		LinkedListNode node = rows.getRoot();
		while (node != null) {
			DrawableObject row = (DrawableObject) node.object;
			node = node.Next;
			float halfHeight = row.getScaledHalfHeight();
			// With rows 40 and 60 tall and spacing 10, the second centre is 20 + 10 + 30 = 60
			// below the first.
			if (!first)
				offset += lastHalfHeight + spacing + halfHeight;
			first = false;
			lastHalfHeight = halfHeight;

			// Scroll is added to every row's y, so the row whose offset equals scroll sits at the
			// list's position.
			row.setPosition(position.X, position.Y + scroll - offset);
			// Only alpha is copied; each row keeps its own colour.
			row.color.color[3] = color.color[3];
			// On a tie, the earlier row stays the target.
			if (Math.abs(offset - scroll) < Math.abs(snapTarget - scroll))
				snapTarget = offset;
		}
		// With one row or none this is 0, and the list cannot scroll.
		maxScroll = offset;
	}
}
