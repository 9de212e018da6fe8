package com.e1c.xml;

import com.e1c.base.id.TextId;

/**
 * Attribute id: the attribute name, and the index at which the parser reported it. Equality goes
 * by the name alone, so {@code TextId.of(name)} finds it in a map.
 */
public final class AttrId extends TextId implements IAttrId {

	public final int index;

	private AttrId(String name, int index) {
		super(name);
		this.index = index;
	}

	public static AttrId of(String name, int index) {
		return new AttrId(name, index);
	}
}
