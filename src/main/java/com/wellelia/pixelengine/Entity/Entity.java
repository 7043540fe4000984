package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.DrawableObject;

/**
 * A DrawableObject that an entity manager updates once a frame (update() comes from
 * DrawableObject: effects, image, children). Managers such as MyEntityManager sort by this type.
 */
public abstract class Entity extends DrawableObject {
}
