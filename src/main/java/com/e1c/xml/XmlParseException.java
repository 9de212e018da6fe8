package com.e1c.xml;

import com.e1c.base.exception.ParseException;

/**
 * Error in XML; the message tells the parse position.
 */
public class XmlParseException extends ParseException {

	public XmlParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
