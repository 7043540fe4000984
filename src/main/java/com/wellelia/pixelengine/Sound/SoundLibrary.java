package com.wellelia.pixelengine.Sound;

import android.util.SparseArray;

/**
 * The loaded sounds, looked up by their raw resource id.
 */
public class SoundLibrary {
	private final SparseArray<Sound> mSounds = new SparseArray<Sound>();

	public void addSound(int resId, Sound sound) {
		// A second sound under the same resId replaces the first.
		mSounds.put(resId, sound);
	}

	public Sound getSound(int resId) {
		// Null when no sound was added under resId.
		return mSounds.get(resId);
	}
}
