package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.wellelia.pixelengine.ObjectRegistry;

/**
 * A picture from res/drawable-nodpi/&lt;name&gt;.png. Its size is the one given, else the picture's
 * own.
 */
public class PrimativeTexture extends PrimativeImage {
	/** The drawable resource holding the art; 0 when there is none. */
	final int resId;

	/**
	 * The given size is used as it is; the picture itself is not read.
	 */
	PrimativeTexture(String name, int width, int height) {
		this.name = name;
		resId = findArt(name);
		baseWidth = width;
		baseHeight = height;
	}

	PrimativeTexture(String name) {
		this.name = name;
		resId = findArt(name);
		// resId is 0 when there is no art, and then the size stays 0 by 0.
		if (resId != 0) {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// With inJustDecodeBounds only the picture's size is read; no pixels are decoded.
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(ObjectRegistry.context.getResources(), resId, bounds);
			baseWidth = bounds.outWidth;
			baseHeight = bounds.outHeight;
		}
	}

	private static int findArt(String name) {
		Context context = ObjectRegistry.context;
		// getIdentifier returns 0 when no drawable has this name.
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
