/*
 * Adapts a java.util.List to IReadList by passing size, lookup by index, equality, hash and text
 * to the wrapped list. The list is stored as given, so later changes to it show through.
 */
package com.e1c.core.collection;

import com.e1c.base.collection.IReadList;

import java.util.List;

/**
 * IReadList over a java.util.List. Two ReadLists are equal when their items are equal in order.
 */
public final class ReadList<T> implements IReadList<T> {

	private final List<T> items;

	private ReadList(List<T> items) {
		this.items = items;
	}

	public static <T> IReadList<T> of(List<T> items) {
		return new ReadList<>(items);
	}

	@Override
	public int knownSize() {
		return items.size();
	}

	@Override
	public T get(int index) {
		return items.get(index);
	}

	@Override
	public boolean equals(Object o) {
		// Only another ReadList can be equal. Any other IReadList is never equal, even when it has
		// the same items.
		return this == o || o instanceof ReadList && items.equals(((ReadList<?>) o).items);
	}

	@Override
	public int hashCode() {
		return items.hashCode();
	}

	@Override
	public String toString() {
		return items.toString();
	}
}
