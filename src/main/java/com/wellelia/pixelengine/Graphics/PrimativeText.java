package com.wellelia.pixelengine.Graphics;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A text and its style. PrimativeTextLibrary measures it: width is the widest line, height the
 * line height from the font metrics times the number of lines; the base size follows.
 */
public class PrimativeText extends PrimativeImage {
	public float textSize = 40f;
	/** ARGB. */
	public int color = Color.WHITE;
	public float strokeWidth;
	public Paint.Align alignment = Paint.Align.CENTER;
	public Typeface tf;
	public int width;
	public int height;

	public void setText(String text) {
		name = text;
	}

	public String getText() {
		return name;
	}

	void measure() {
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setTypeface(tf);
		// Callers may pass a missing string (a pack without a description or a price); it shows empty.
		String[] lines = (name == null ? "" : name).split("\n", -1);
		float widest = 0;
		for (String line : lines)
			widest = Math.max(widest, paint.measureText(line));
		Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
		// Rounded up so the widest line is never cut off.
		width = (int) Math.ceil(widest);
		// ascent is negative, so descent minus ascent is the line height; for example, 3 lines
		// with ascent -38 and descent 10 give 144.
		height = lines.length * (metrics.descent - metrics.ascent);
		baseWidth = width;
		baseHeight = height;
	}
}
