package com.wellelia.pixelengine.Sound;

/**
 * A sound loaded into the SoundSystem: its raw resource and the SoundPool's id for it.
 */
public class Sound {
	public final int resId;
	/**
	 * The id SoundPool.load returned; play passes it back to the pool.
	 */
	public final int soundId;

	public Sound(int resId, int soundId) {
		this.resId = resId;
		this.soundId = soundId;
	}
}
