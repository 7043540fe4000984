package com.wellelia.pixelengine.Callbacks;

/**
 * Something to run later, such as a button press or the end of an effect.
 */
public abstract class GenericCallback {
	/**
	 * Takes nothing and returns nothing; any state travels in the subclass.
	 */
	public abstract void doCallback();
}
