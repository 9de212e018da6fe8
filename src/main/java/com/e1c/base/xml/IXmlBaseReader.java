package com.e1c.base.xml;

/**
 * Base of the XML readers.
 */
public interface IXmlBaseReader {
}
