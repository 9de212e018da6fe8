package com.e1c.xml;

import com.e1c.base.collection.IReadList;

/**
 * An element with attributes and child parts.
 */
public interface IComplexTag extends IXmlTag {

	IReadList<IXmlAttr> getAttrs();

	IReadList<IXmlPart> getChildren();

	/** The attribute of that name, or null. */
	IXmlAttr getAttr(String attrName);
}
