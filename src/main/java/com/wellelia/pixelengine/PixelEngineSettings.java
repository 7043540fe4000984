package com.wellelia.pixelengine;

/**
 * Settings the game sets before the engine starts.
 */
public class PixelEngineSettings {
	public enum PlatformType {
		android, amazon, nook, others, slideme, meep
	}

	/**
	 * Stays android unless the game picks another platform before the engine starts.
	 */
	public static PlatformType Platform = PlatformType.android;
	public static boolean isSupportIAP;
	/**
	 * Sound starts on unless the game turns it off.
	 */
	public static boolean isSoundOn = true;
	public static int appTheme;
	/** The view width in game units. */
	public static int DefaultDisplayWidth = 900;
	/**
	 * The view height in game units, next to DefaultDisplayWidth.
	 */
	public static int DefaultDisplayHeight = 1440;
	public static String GameName = "pixelengine";
	public static String Version = "1.0";
	public static int SRC_BLEND_QUAD;
	public static int DST_BLEND_QUAD;
}
