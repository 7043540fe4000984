package com.wellelia.pixelengine.Utility;

import com.wellelia.pixelengine.BaseObject;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Pools of reusable objects, one per class. Objects handed out by get() come back through
 * BaseObject.recycle().
 */
public class SuperPool {
	/**
	 * Keyed by exact class, so a subclass gets its own pool.
	 */
	private final HashMap<Class<?>, ArrayDeque<Object>> pools = new HashMap<Class<?>, ArrayDeque<Object>>();

	public void allocate(String poolName, Class<?> type, int count) {
		ArrayDeque<Object> pool = pools.get(type);
		if (pool == null) {
			// count is the starting capacity only; the deque grows past it.
			pool = new ArrayDeque<Object>(count);
			pools.put(type, pool);
		}
		// Calling again for a type adds count more objects to its pool.
		for (int i = 0; i < count; i++) {
			Object object = create(type);
			// Marked both as resting in a pool and as belonging to one.
			if (object instanceof BaseObject) {
				((BaseObject) object).inPool = true;
				((BaseObject) object).isPooled = true;
			}
			pool.push(object);
		}
	}

	/**
	 * Returns a pooled T, or a new one when its pool is empty.
	 */
	public <T> T get(Class<T> type) {
		ArrayDeque<Object> pool = pools.get(type);
		// An empty or never-allocated pool falls back to create, so get does not return null.
		Object object = pool == null || pool.isEmpty() ? create(type) : pool.pop();
		// A freshly created object also counts as pooled, so release puts it into its type's pool
		// if one exists.
		if (object instanceof BaseObject) {
			((BaseObject) object).inPool = false;
			((BaseObject) object).isPooled = true;
		}
		return type.cast(object);
	}

	/**
	 * Resets the object and, when it came from a pool and is not back already, returns it.
	 */
	public void release(BaseObject object) {
		// A second release does nothing, so an object cannot enter the pool twice.
		if (object.inPool)
			return;
		// Reset happens even for objects that are not pooled.
		object.reset();
		ArrayDeque<Object> pool = pools.get(object.getClass());
		// Objects not handed out by get, or whose class has no pool, are reset but kept out.
		if (object.isPooled && pool != null) {
			object.inPool = true;
			pool.push(object);
		}
	}

	private static <T> T create(Class<T> type) {
		try {
			// Needs a public no-argument constructor.
			return type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Cannot create " + type.getName(), e);
		}
	}
}
