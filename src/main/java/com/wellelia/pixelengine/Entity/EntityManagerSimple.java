package com.wellelia.pixelengine.Entity;

import com.wellelia.pixelengine.BaseObject;
import com.wellelia.pixelengine.DrawableObject;
import com.wellelia.pixelengine.Utility.BaseObjectLinkedList;
import com.wellelia.pixelengine.Utility.LinkedListNode;

/**
 * A list of DrawableObjects updated and drawn in the order they were added. Each object knows its
 * manager (mManager), so recycling it takes it out of the list.
 */
public class EntityManagerSimple {
	public BaseObjectLinkedList objs;

	public EntityManagerSimple() {
		this(16);
	}

	public EntityManagerSimple(int initCapacity) {
		objs = new BaseObjectLinkedList(initCapacity);
	}

	public boolean add(BaseObject object) {
		// An object names only its latest manager, and recycle() takes it out of that one alone.
		object.mManager = this;
		return objs.add(object);
	}

	public boolean remove(BaseObject object) {
		// Cleared first, so the object stops naming this manager even if it was not in the list.
		object.mManager = null;
		return objs.remove(object);
	}

	/**
	 * The next node is read first, so an object may leave the list during its own update.
	 */
	public void update() {
		LinkedListNode node = objs.getRoot();
		while (node != null) {
			DrawableObject object = (DrawableObject) node.object;
			node = node.Next;
			object.update();
		}
	}

	public void scheduleForDraw() {
		LinkedListNode node = objs.getRoot();
		while (node != null) {
			DrawableObject object = (DrawableObject) node.object;
			node = node.Next;
			// Next node read first here too, so drawing may take the object out.
			object.scheduleForDraw();
		}
	}

	/**
	 * Recycles every object, then empties the list.
	 */
	public void recycle() {
		objs.recycle();
	}

	/**
	 * Empties the list without recycling: the objects live on (DrawableObject.clearChildren lets
	 * go of its children this way) and no longer name this manager.
	 */
	public void clear() {
		LinkedListNode node = objs.getRoot();
		while (node != null) {
			BaseObject object = (BaseObject) node.object;
			node = node.Next;
			// Only objects still naming this manager are let go; ones added elsewhere since keep
			// their new manager.
			if (object.mManager == this)
				object.mManager = null;
		}
		objs.clear();
	}
}
