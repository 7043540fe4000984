package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.Utility.TFixedSizeArray;

import java.util.Locale;

/**
 * A whole number drawn with a style of 16 glyphs (0-9, plus, minus, comma, x, dot, percent). Once
 * styled, its mImage carries the characters shown as its name and their size: the glyph widths
 * added up, the tallest glyph's height.
 */
public class DrawableNumber extends Drawable {
	/** The owner's position is the number's left edge; more digits reach further right. */
	public static final int AlignLeft = 1;
	/** The style's glyphs, in style order. */
	private static final String GLYPHS = "0123456789+-,x.%";

	/** Groups thousands with commas, as in 1,000. */
	public boolean showComma = true;
	/** Puts the multiplication sign before the number, as in x5: after a board size 5 it reads 5x5. */
	public boolean showMult;
	/** AlignLeft, or 0: centred on the owner like any picture. */
	int alignment;

	private final PrimativeImage shown = new PrimativeImage();
	private TFixedSizeArray<PrimativeImage> style;
	private int number;

	public void setStyle(TFixedSizeArray<PrimativeImage> digits) {
		style = digits;
		// mImage is the one reused PrimativeImage, so each layout shows without reassigning it.
		mImage = shown;
		layout();
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
	}

	public void setNumber(int value) {
		number = value;
		layout();
	}

	/** Picks up showComma and showMult changed since the number was set. */
	@Override
	public void update() {
		layout();
	}

	@Override
	public void reset() {
		mImage = null;
		style = null;
		number = 0;
		alignment = 0;
		showComma = true;
		showMult = false;
	}

	private void layout() {
		// Locale.US keeps the separator a comma on any device; 1234567 becomes 1,234,567.
		String text = showComma ? String.format(Locale.US, "%,d", number) : Integer.toString(number);
		if (showMult)
			text = "x" + text;
		int width = 0;
		int height = 0;
		for (int i = 0; i < text.length(); i++) {
			// Each character must be in GLYPHS; the minus of a negative number is glyph 11.
			PrimativeImage glyph = style.get(GLYPHS.indexOf(text.charAt(i)));
			width += glyph.baseWidth;
			// E.g. x12 with glyph widths 8, 6 and 6 gives width 20.
			height = Math.max(height, glyph.baseHeight);
		}
		shown.name = text;
		shown.baseWidth = width;
		shown.baseHeight = height;
	}
}
