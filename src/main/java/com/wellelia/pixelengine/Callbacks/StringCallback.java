package com.wellelia.pixelengine.Callbacks;

/**
 * Something to run later with a piece of text, such as the name of a promoted game.
 */
public abstract class StringCallback {
	/**
	 * The text is the only argument, and nothing is returned.
	 */
	public abstract void doCallback(String data);
}
