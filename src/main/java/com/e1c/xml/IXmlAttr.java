package com.e1c.xml;

/**
 * An attribute of an element.
 */
public interface IXmlAttr extends IXmlPart {

	IAttrId getAttrId();

	String getAttrText();
}
