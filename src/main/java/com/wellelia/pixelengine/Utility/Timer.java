package com.wellelia.pixelengine.Utility;

/**
 * Counts engine frame time, in milliseconds, toward a target time.
 */
public class Timer {
	private long target;
	/**
	 * Keeps counting past the target until reset() or setElapsed().
	 */
	private long elapsed;

	public Timer() {
	}

	public Timer(long targetMillis) {
		target = targetMillis;
	}

	public void set(long targetMillis) {
		target = targetMillis;
	}

	public void reset() {
		elapsed = 0;
	}

	/**
	 * Adds the time of the current frame.
	 */
	public void update() {
		elapsed += TimeSystem.ElapsedTime;
	}

	public boolean isTimeUp() {
		// Up exactly at the target. With the no-argument constructor the target is 0, so the timer
		// is up at once.
		return elapsed >= target;
	}

	public void setElapsed(long elapsed) {
		this.elapsed = elapsed;
	}

	public long getElapsed() {
		return elapsed;
	}

	public long getTargetTime() {
		return target;
	}
}
