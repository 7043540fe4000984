package com.wellelia.pixelengine.Utility;

/**
 * An array of at most a fixed number of items.
 */
public class TFixedSizeArray<T> {
	private final Object[] items;
	private int count;

	public TFixedSizeArray(int capacity) {
		items = new Object[capacity];
	}

	public void add(T item) {
		// Adding past capacity throws ArrayIndexOutOfBoundsException.
		items[count++] = item;
	}

	@SuppressWarnings("unchecked")
	public T get(int index) {
		// An index at or past getCount() but within capacity returns null.
		return (T) items[index];
	}

	public int getCount() {
		return count;
	}
}
