package com.e1c.base.collection;

/**
 * A list that is only read: its size and its items by index.
 */
public interface IReadList<T> {

	int knownSize();

	T get(int index);
}
