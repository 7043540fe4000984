package com.wellelia.pixelengine.Entity;

/**
 * A plain picture or text on screen, with everything it needs from DrawableObject; pooled.
 */
public class UIObject extends Entity {
}
