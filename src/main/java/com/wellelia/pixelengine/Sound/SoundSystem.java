package com.wellelia.pixelengine.Sound;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.wellelia.pixelengine.ObjectRegistry;

import java.util.ArrayList;

/**
 * Plays short sounds from res/raw through a SoundPool (built on ObjectRegistry.context). With the
 * sound off, play starts nothing.
 */
public class SoundSystem {
	/**
	 * At most this many streams play at once.
	 */
	private static final int MAX_STREAMS = 8;

	private final SoundPool mSoundPool;
	// Streams started since the last stop(), so stop() can end every one still playing; play runs on
	// the engine thread and stop() on the UI thread, hence the synchronized methods
	private final ArrayList<Integer> mStreams = new ArrayList<Integer>();
	private boolean mSoundOn = true;

	public SoundSystem() {
		mSoundPool = new SoundPool.Builder()
				.setMaxStreams(MAX_STREAMS)
				.setAudioAttributes(new AudioAttributes.Builder()
						.setUsage(AudioAttributes.USAGE_GAME)
						.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
						.build())
				.build();
	}

	public Sound load(int rawResId) {
		// SoundPool loads asynchronously, so a sound played before its load finishes may not be
		// heard.
		return new Sound(rawResId, mSoundPool.load(ObjectRegistry.context, rawResId, 1));
	}

	/**
	 * Starts the sound (looping until stopped when loop is set) and returns its stream id, or 0
	 * when the sound is off.
	 */
	public synchronized int play(Sound sound, boolean loop, float leftVolume, float rightVolume) {
		if (!mSoundOn) {
			return 0;
		}
		// A loop count of -1 repeats until stopped and 0 plays once. Priority is 1 and rate 1f is
		// normal speed.
		int streamId = mSoundPool.play(sound.soundId, leftVolume, rightVolume, 1, loop ? -1 : 0, 1f);
		mStreams.add(streamId);
		return streamId;
	}

	public synchronized void stop(int streamId) {
		mSoundPool.stop(streamId);
		// Integer.valueOf makes this remove the id as an element; a plain int would be taken as a
		// list index.
		mStreams.remove(Integer.valueOf(streamId));
	}

	public synchronized void stop() {
		for (int streamId : mStreams) {
			mSoundPool.stop(streamId);
		}
		mStreams.clear();
	}

	public void pause() {
		// Pauses every stream of the pool; resume() restarts them all.
		mSoundPool.autoPause();
	}

	public void resume() {
		mSoundPool.autoResume();
	}

	public void setSound(boolean on) {
		// Only later play calls are affected; streams already playing go on.
		mSoundOn = on;
	}
}
