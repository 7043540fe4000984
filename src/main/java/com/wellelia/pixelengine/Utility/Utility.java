/*
 * Static helpers over one shared Random for bounded numbers, plus random UUID strings.
 */
package com.wellelia.pixelengine.Utility;

import java.util.Random;
import java.util.UUID;

/**
 * Random numbers and ids.
 */
public class Utility {
	private static final Random random = new Random();

	/**
	 * Both bounds are included.
	 */
	public static int getRandomInt(int min, int max) {
		// The +1 makes max reachable: with min 2 and max 5 this is nextInt(4) plus 2, which gives
		// 2 to 5.
		return min + random.nextInt(max - min + 1);
	}

	public static float getRandomFloat(float min, float max) {
		return min + random.nextFloat() * (max - min);
	}

	public static String getRandomUniqueID() {
		return UUID.randomUUID().toString();
	}
}
