package com.wellelia.pixelengine;

/**
 * The view's size in pixels and in game units, and the scale between them.
 */
public class ContextParameters {
	public float viewWidth;
	public float viewHeight;
	public float halfViewWidth;
	public float halfViewHeight;
	public float viewWidthInGame;
	public float viewHeightInGame;
	public float halfViewWidthInGame;
	public float halfViewHeightInGame;
	/** Pixels per game unit. */
	public float gameScale;
	/**
	 * The display density from DisplayMetrics, set in bootstrap1; a change of view size leaves it
	 * as it is.
	 */
	public float densityScale;
	public float gameWidth;
}
