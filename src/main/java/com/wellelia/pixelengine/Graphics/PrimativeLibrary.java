package com.wellelia.pixelengine.Graphics;

import com.wellelia.pixelengine.ObjectRegistry;
import com.wellelia.pixelengine.Utility.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The textures by name: one PrimativeTexture per name. The first call for a name makes it, with the
 * size given or, without one, the picture's own; every later call returns that texture as it is.
 */
public class PrimativeLibrary {
	private final HashMap<String, PrimativeTexture> textures = new HashMap<String, PrimativeTexture>();
	/** Textures made since the renderer last loaded. */
	private final ArrayList<PrimativeTexture> pending = new ArrayList<PrimativeTexture>();

	public PrimativeImage allocateTexture(String name) {
		// The first call fixes the size: a later call with another size still gets the first
		// texture unchanged.
		PrimativeTexture texture = textures.get(name);
		if (texture == null)
			texture = register(new PrimativeTexture(name));
		return texture;
	}

	public PrimativeImage allocateTexture(String name, int width, int height) {
		PrimativeTexture texture = textures.get(name);
		if (texture == null)
			texture = register(new PrimativeTexture(name, width, height));
		return texture;
	}

	/**
	 * The size comes from an int-array resource holding {width, height}.
	 */
	public PrimativeImage allocateTexture(String name, int sizeArrayResId) {
		// Index 0 is the width and index 1 the height; an array shorter than two throws.
		int[] size = ObjectRegistry.context.getResources().getIntArray(sizeArrayResId);
		return allocateTexture(name, size[0], size[1]);
	}

	/**
	 * The renderer's texture load. Sizes are read when a texture is made, because callers use them
	 * at once, so what is left to do here is to report the textures that have no art.
	 */
	void loadTextures() {
		// Each texture is reported once: the list is cleared below, so the next load sees only
		// textures made after this one.
		for (PrimativeTexture texture : pending)
			if (texture.resId == 0)
				DebugLog.w("PixelEngine", "No art for texture " + texture.name);
		pending.clear();
	}

	/**
	 * Every new texture goes both into the map and into the pending list, so loadTextures sees it
	 * once.
	 */
	private PrimativeTexture register(PrimativeTexture texture) {
		textures.put(texture.name, texture);
		pending.add(texture);
		return texture;
	}
}
