package com.e1c.base.xml;

/**
 * Base of the XML writers.
 */
public interface IXmlBaseWriter {

	/** Pushes everything written so far to the output. */
	void flush();
}
