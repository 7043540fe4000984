package com.wellelia.pixelengine.Utility;

import android.os.SystemClock;

/**
 * Engine time, updated once per frame from SystemClock.uptimeMillis(): the frame's elapsed time and
 * the 25 ms, 50 ms and 500 ms ticks.
 */
public class TimeSystem {
	/**
	 * Milliseconds between the last two update() calls; 0 on the first frame after start or
	 * resume.
	 */
	public static long ElapsedTime;
	private static long currentTime;

	public Timer timer25 = new Timer(25);
	public Timer timer500 = new Timer(500);
	public boolean flashTrigger50;
	private Timer timer50 = new Timer(50);
	private long lastTime = -1;

	public static long getCurrentTimeMilli() {
		// uptimeMillis stops in deep sleep, so sleep time is not counted.
		return SystemClock.uptimeMillis();
	}

	public void update() {
		currentTime = SystemClock.uptimeMillis();
		// A negative lastTime marks a first frame, which counts 0 ms.
		ElapsedTime = lastTime < 0 ? 0 : currentTime - lastTime;
		lastTime = currentTime;
		tick(timer25);
		tick(timer500);
		flashTrigger50 = tick(timer50);
	}

	/**
	 * Starts counting again from the next frame, so a pause does not count as frame time.
	 */
	public void resume() {
		lastTime = -1;
	}

	/**
	 * A tick timer is up in the frame it expires and starts over in the next one.
	 */
	private boolean tick(Timer timer) {
		// A timer that fired last frame restarts from 0 before this frame's time is added, so any
		// overrun is dropped. With a 25 ms target and 30 ms frames, it fires every frame.
		if (timer.isTimeUp())
			timer.reset();
		timer.update();
		return timer.isTimeUp();
	}
}
