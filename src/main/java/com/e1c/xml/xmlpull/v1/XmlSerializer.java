/*
 * The output half of the XmlPull API as used here. Set the output and any features, start the
 * document, write tags, attributes and text, then end the document. The tag, attribute and text
 * calls return the serializer so calls can be chained.
 */
package com.e1c.xml.xmlpull.v1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Serializer of XML, with the members of the XmlPull API that this library uses.
 */
public interface XmlSerializer {

	void setOutput(OutputStream outputStream, String encoding) throws IOException;

	void setFeature(String name, boolean state);

	void startDocument(String encoding, Boolean standalone) throws IOException;

	void endDocument() throws IOException;

	XmlSerializer startTag(String namespace, String name) throws IOException;

	XmlSerializer endTag(String namespace, String name) throws IOException;

	XmlSerializer attribute(String namespace, String name, String value) throws IOException;

	XmlSerializer text(String text) throws IOException;

	void cdsect(String text) throws IOException;

	void comment(String text) throws IOException;

	void entityRef(String text) throws IOException;

	void ignorableWhitespace(String text) throws IOException;

	void flush() throws IOException;

	/**
	 * The number of tags started and not yet ended.
	 */
	int getDepth();
}
