/*
 * Keeps objects in insertion order as a chain of nodes with a root and a tail end. add appends at
 * the tail, remove unlinks by instance or by node, and recycle hands each BaseObject back before
 * dropping the whole chain.
 */
package com.wellelia.pixelengine.Utility;

import com.wellelia.pixelengine.BaseObject;

/**
 * A doubly linked list of objects, walked from getRoot() through each node's Next.
 */
public class BaseObjectLinkedList {
	private LinkedListNode root;
	private LinkedListNode tail;
	private int count;

	public BaseObjectLinkedList(int initCapacity) {
	}

	public LinkedListNode getRoot() {
		return root;
	}

	public int getCount() {
		return count;
	}

	public boolean add(BaseObject object) {
		return add((Object) object);
	}

	@SuppressWarnings("unchecked")
	public boolean add(Object object) {
		LinkedListNode node = new LinkedListNode();
		node.object = object;
		node.Prev = tail;
		if (tail == null)
			root = node;
		else
			tail.Next = node;
		tail = node;
		count++;
		return true;
	}

	/**
	 * Finds the first node holding this exact instance (compared with ==, not equals) and unlinks
	 * it; returns false when it is absent.
	 */
	public boolean remove(BaseObject object) {
		LinkedListNode node = root;
		while (node != null) {
			if (node.object == object) {
				remove(node);
				return true;
			}
			node = node.Next;
		}
		return false;
	}

	/**
	 * A node with no Prev that is not the root is not in the list and is left alone, so removing a
	 * node twice changes nothing. Next is kept, so a walk standing on the node can still move on.
	 */
	public void remove(LinkedListNode node) {
		if (node.Prev != null)
			node.Prev.Next = node.Next;
		else if (root == node)
			root = node.Next;
		else
			return;
		if (node.Next != null)
			node.Next.Prev = node.Prev;
		else
			tail = node.Prev;
		node.Prev = null;
		count--;
	}

	/**
	 * Recycles every object in the list, then empties it.
	 */
	public void recycle() {
		LinkedListNode node = root;
		while (node != null) {
			Object object = node.object;
			node = node.Next;
			if (object instanceof BaseObject)
				((BaseObject) object).recycle();
		}
		clear();
	}

	/**
	 * Drops the chain without unlinking its nodes and sets the count back to 0.
	 */
	public void clear() {
		root = null;
		tail = null;
		count = 0;
	}
}
