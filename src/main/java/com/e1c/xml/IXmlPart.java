package com.e1c.xml;

/**
 * A part of XML: a tag, an attribute or a piece of text.
 */
public interface IXmlPart {
}
