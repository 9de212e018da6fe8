package com.e1c.xml;

/**
 * A block of XML kept as its text.
 */
public interface IRawXml extends IXmlPart {

	/** True when the block is one element, false when it may hold several nodes or bare text. */
	boolean hasSingleRoot();

	String getRawXml();
}
