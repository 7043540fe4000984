package com.wellelia.pixelengine.UI;

import com.wellelia.pixelengine.Callbacks.GenericCallback;
import com.wellelia.pixelengine.Entity.TouchableObject;
import com.wellelia.pixelengine.Graphics.DrawableImage;
import com.wellelia.pixelengine.Input.InputEventPointer;
import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A button: it shows one image per state (up, down while held, inactive while isPressable is
 * false) and, when released inside, plays its sound and runs its callback.
 */
public class ButtonCallback extends TouchableObject {
	private DrawableImage[] stateImages;
	private GenericCallback callback;

	/**
	 * images[0] up, [1] down, [2] inactive; the images stay owned by the array, so switching never
	 * recycles one.
	 */
	public void setButtonImageState(DrawableImage[] images) {
		stateImages = images;
		// Shows the image for the state the button is already in.
		showState(mCurrentState);
	}

	public void setCallback(GenericCallback callback) {
		this.callback = callback;
	}

	@Override
	public void update() {
		// The image changes only when pressability and the shown state disagree. A pressable
		// button showing Inactive returns to UP, and an unpressable one goes Inactive.
		if (isPressable == (mCurrentState == ButtonState.Inactive))
			showState(isPressable ? ButtonState.UP : ButtonState.Inactive);
		super.update();
	}

	@Override
	public void onTouch(InputEventPointer pointer) {
		showState(ButtonState.Down);
	}

	/**
	 * The button looks held only while the finger is over it.
	 */
	@Override
	public void onMove(InputEventPointer pointer) {
		showState(pointIntersection(pointer.down.X, pointer.down.Y) ? ButtonState.Down : ButtonState.UP);
	}

	@Override
	public void onUp(InputEventPointer pointer) {
		// Lifting always shows UP; whether the callback runs is left to onPressed.
		showState(ButtonState.UP);
	}

	@Override
	public void onPressed(InputEventPointer pointer) {
		if (sound != null)
			ObjectRegistry.soundSystem.play(sound, false, 1, 1);
		if (callback != null)
			callback.doCallback();
	}

	private void showState(ButtonState state) {
		mCurrentState = state;
		// The array is indexed by ordinal, so ButtonState's order must match up, down, inactive. A
		// missing image keeps the current one, though mCurrentState still changes.
		if (stateImages != null && stateImages[state.ordinal()] != null)
			setImageKeepOld(stateImages[state.ordinal()]);
	}
}
