package com.e1c.base.id;

import java.util.Objects;

/**
 * An identifier made of a name. Two ids are equal when their names are equal, whatever their
 * class, so a subclass's id can be looked up by {@code TextId.of(name)}.
 */
public class TextId {

	protected final String name;

	protected TextId(String name) {
		this.name = Objects.requireNonNull(name);
	}

	public static TextId of(String name) {
		return new TextId(name);
	}

	@Override
	public boolean equals(Object o) {
		return this == o || o instanceof TextId && name.equals(((TextId) o).name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

	@Override
	public String toString() {
		return name;
	}
}
