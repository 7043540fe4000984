package com.wellelia.pixelengine.Graphics;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The game's view. On a device its GL thread calls the GameRenderer once a frame; under the host
 * nothing does, and the host calls the renderer itself.
 */
public class GLSurfaceView extends android.opengl.GLSurfaceView {

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * An overload taking a GameRenderer; it hands the renderer to the platform view as it is.
	 */
	public void setRenderer(GameRenderer renderer) {
		super.setRenderer(renderer);
	}
}
