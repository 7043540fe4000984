package com.wellelia.pixelengine.Utility;

/**
 * A scale per axis: the effective value is the base plus an additional value that effects move.
 */
public class ObjScale {
	private float baseX = 1;
	private float baseY = 1;
	/**
	 * Shared by both axes, so an effect scales X and Y alike.
	 */
	private float additional;

	public void setBaseValue(float v) {
		baseX = v;
		baseY = v;
	}

	public void setBaseValueX(float v) {
		baseX = v;
	}

	public void setBaseValueY(float v) {
		baseY = v;
	}

	public float getBase() {
		// Returns the X base only; a separate Y base is not reflected here.
		return baseX;
	}

	public float getEffectValue() {
		// Same as getEffectValueX.
		return baseX + additional;
	}

	public float getEffectValueX() {
		return baseX + additional;
	}

	public float getEffectValueY() {
		return baseY + additional;
	}

	public void addToAdditional(float v) {
		additional += v;
	}

	public void setAdditionalValue(float v) {
		additional = v;
	}

	public float getAdditoinal() {
		return additional;
	}

	public void reset() {
		// Back to no scaling: both bases 1 and no effect offset.
		baseX = 1;
		baseY = 1;
		additional = 0;
	}
}
