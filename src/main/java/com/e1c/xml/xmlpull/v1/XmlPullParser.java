package com.e1c.xml.xmlpull.v1;

import java.io.IOException;
import java.io.InputStream;

/**
 * Pull parser of XML, with the event codes and members of the XmlPull API that this library
 * uses. Errors in the XML come as the unchecked XmlPullParserException.
 */
public interface XmlPullParser {

	int START_DOCUMENT = 0;
	int END_DOCUMENT = 1;
	int START_TAG = 2;
	int END_TAG = 3;
	int TEXT = 4;
	int CDSECT = 5;
	int ENTITY_REF = 6;
	int IGNORABLE_WHITESPACE = 7;
	int PROCESSING_INSTRUCTION = 8;
	int COMMENT = 9;
	int DOCDECL = 10;

	void setInput(InputStream inputStream, String inputEncoding) throws XmlPullParserException;

	String getInputEncoding();

	int getEventType() throws XmlPullParserException;

	/** The next start tag, end tag, text or end of document. */
	int next() throws XmlPullParserException, IOException;

	/** The next token of any kind, comments and entity references included. */
	int nextToken() throws XmlPullParserException, IOException;

	int getDepth();

	String getPositionDescription();

	String getText();

	String getName();

	String getNamespace();

	int getAttributeCount();

	String getAttributeName(int index);

	String getAttributeValue(int index);

	/** The value of the named attribute, or null when there is none. */
	String getAttributeValue(String namespace, String name);
}
