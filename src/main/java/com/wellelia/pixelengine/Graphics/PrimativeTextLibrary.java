package com.wellelia.pixelengine.Graphics;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The texts by their string. A text is measured when it is registered, because callers read its
 * size at once, and again when the renderer loads it, which picks up a style changed in between.
 * Deallocated texts are dropped when the renderer deletes textures.
 */
public class PrimativeTextLibrary {
	private final HashMap<String, PrimativeText> texts = new HashMap<String, PrimativeText>();
	/** Texts registered since the renderer last loaded. */
	private final ArrayList<PrimativeText> pendingLoad = new ArrayList<PrimativeText>();
	/** Strings deallocated since the renderer last deleted. */
	private final ArrayList<String> pendingDelete = new ArrayList<String>();

	/**
	 * Returns the text already registered for the string, else registers this one.
	 */
	public PrimativeText allocateText(PrimativeText text) {
		// Texts are keyed by their string only, so a second text with the same string but another
		// style gets the first one back.
		PrimativeText registered = texts.get(text.getText());
		if (registered != null)
			return registered;
		// Measured before it is stored, so the caller can read the size straight from the returned
		// text.
		text.measure();
		texts.put(text.getText(), text);
		pendingLoad.add(text);
		return text;
	}

	/**
	 * Returns the text registered for the string, else registers one in the default style.
	 */
	public PrimativeText allocateText(String text) {
		PrimativeText registered = texts.get(text);
		if (registered != null)
			return registered;
		PrimativeText made = new PrimativeText();
		made.setText(text);
		return allocateText(made);
	}

	public void deallocateTexture(String text) {
		// The text stays registered, and allocateText keeps returning it, until the renderer runs
		// deleteTexts.
		pendingDelete.add(text);
	}

	void loadTexts() {
		for (PrimativeText text : pendingLoad)
			text.measure();
		pendingLoad.clear();
	}

	void deleteTexts() {
		// Removing a string that is not registered does nothing, so deallocating the same string
		// twice does no harm.
		for (String text : pendingDelete)
			texts.remove(text);
		pendingDelete.clear();
	}
}
