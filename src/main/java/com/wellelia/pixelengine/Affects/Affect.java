package com.wellelia.pixelengine.Affects;

/**
 * What EffectManager does when an effect joins an owner that already runs an effect of the same
 * class (Effect.getOnDuplicateType()). Multiple is 0, so an effect that sets nothing runs
 * beside its twin.
 */
public class Affect {
	/** Both run. */
	public static final byte Multiple = 0;
	/** The running one is deactivated and the new one added. */
	public static final byte Replace = 1;
	/** The new one is dropped and the running one kept. */
	public static final byte Return = 2;
}
