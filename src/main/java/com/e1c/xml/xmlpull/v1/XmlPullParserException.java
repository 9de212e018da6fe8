package com.e1c.xml.xmlpull.v1;

/**
 * Unchecked error in XML, whose message tells where the parser was.
 */
public class XmlPullParserException extends RuntimeException {

	public XmlPullParserException(String message) {
		super(message);
	}

	public XmlPullParserException(String message, Throwable cause) {
		super(message, cause);
	}
}
