package com.e1c.xml;

/**
 * An XML element.
 */
public interface IXmlTag extends IXmlPart {

	String getTagName();
}
