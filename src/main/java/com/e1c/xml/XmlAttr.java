/*
 * An immutable attribute value that pairs a non-null id with text, which may be null. Equality is
 * checked against any IXmlAttr, not only this class.
 */
package com.e1c.xml;

import com.e1c.meta.Immutable;

import java.util.Objects;

/**
 * An attribute: its id and its text.
 */
@Immutable
public final class XmlAttr implements IXmlAttr {

	private final IAttrId attrId;
	private final String attrText;

	private XmlAttr(IAttrId attrId, String attrText) {
		this.attrId = Objects.requireNonNull(attrId);
		this.attrText = attrText;
	}

	public static XmlAttr of(IAttrId attrId, String attrText) {
		return new XmlAttr(attrId, attrText);
	}

	@Override
	public IAttrId getAttrId() {
		return attrId;
	}

	@Override
	public String getAttrText() {
		return attrText;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof IXmlAttr)) {
			return false;
		}
		IXmlAttr that = (IXmlAttr) o;
		// The id is compared by its own equals. For an AttrId that means by name only, so the same
		// name and text reported at index 0 or index 3 are equal. The hashCode below uses the same
		// fields, so it stays consistent.
		return attrId.equals(that.getAttrId()) && Objects.equals(attrText, that.getAttrText());
	}

	@Override
	public int hashCode() {
		return Objects.hash(attrId, attrText);
	}
}
