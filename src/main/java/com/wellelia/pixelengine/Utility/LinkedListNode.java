package com.wellelia.pixelengine.Utility;

/**
 * A node of BaseObjectLinkedList.
 */
public class LinkedListNode<T> {
	public T object;
	/**
	 * Null on the last node.
	 */
	public LinkedListNode<T> Next;
	/**
	 * Null on the root, and on a node once it is removed.
	 */
	public LinkedListNode<T> Prev;
}
