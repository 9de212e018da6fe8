/*
 * Supplies parsers and serializers backed by kXML 2 behind this library's interfaces. Parser
 * overrides the input and event methods so that kXML's checked org.xmlpull exception comes out as
 * this package's unchecked one. next and nextToken also pass every event through checkEnd.
 * Serializer only narrows its chaining calls to return itself, so chained calls keep its type.
 * Each call to newPullParser or newSerializer builds a new, unshared instance.
 */
package com.e1c.xml.xmlpull.v1;

import com.e1c.xml.IXmlPullParser;
import com.e1c.xml.IXmlSerializer;

import org.kxml2.io.KXmlParser;
import org.kxml2.io.KXmlSerializer;

import java.io.IOException;
import java.io.InputStream;

/**
 * Makes parsers and serializers whose work is done by kXML 2. They hand each call on, and turn
 * kXML's checked parse errors, and a document that ends with tags still open, into
 * XmlPullParserException.
 */
public class XmlPullParserFactory {

	public static XmlPullParserFactory newInstance() {
		return new XmlPullParserFactory();
	}

	public IXmlPullParser newPullParser() {
		return new Parser();
	}

	public IXmlSerializer newSerializer() {
		return new Serializer();
	}

	/**
	 * Keeps kXML's message and holds the original exception as the cause, so callers deal with one
	 * unchecked type.
	 */
	private static XmlPullParserException wrap(org.xmlpull.v1.XmlPullParserException e) {
		return new XmlPullParserException(e.getMessage(), e);
	}

	private static final class Parser extends KXmlParser implements IXmlPullParser {

		/** kXML reports END_DOCUMENT while tags are still open; that is a document cut off. */
		private int checkEnd(int eventType) {
			// Depth above zero at END_DOCUMENT means tags are still open. For example, input
			// "<a><b>text" ends with a and b unclosed.
			if (eventType == XmlPullParser.END_DOCUMENT && getDepth() > 0)
				throw new XmlPullParserException("Document ended early " + getPositionDescription());
			return eventType;
		}

		@Override
		public void setInput(InputStream inputStream, String inputEncoding) {
			try {
				super.setInput(inputStream, inputEncoding);
			} catch (org.xmlpull.v1.XmlPullParserException e) {
				throw wrap(e);
			}
		}

		@Override
		public int getEventType() {
			try {
				return super.getEventType();
			} catch (org.xmlpull.v1.XmlPullParserException e) {
				throw wrap(e);
			}
		}

		@Override
		public int next() throws IOException {
			try {
				// checkEnd throws this package's exception, which passes unchanged through the
				// catch for kXML's type.
				return checkEnd(super.next());
			} catch (org.xmlpull.v1.XmlPullParserException e) {
				throw wrap(e);
			}
		}

		@Override
		public int nextToken() throws IOException {
			try {
				return checkEnd(super.nextToken());
			} catch (org.xmlpull.v1.XmlPullParserException e) {
				throw wrap(e);
			}
		}
	}

	private static final class Serializer extends KXmlSerializer implements IXmlSerializer {

		@Override
		public Serializer startTag(String namespace, String name) throws IOException {
			// Returning this instead of kXML's own result lets a chain of calls keep the
			// Serializer type.
			super.startTag(namespace, name);
			return this;
		}

		@Override
		public Serializer endTag(String namespace, String name) throws IOException {
			super.endTag(namespace, name);
			return this;
		}

		@Override
		public Serializer attribute(String namespace, String name, String value) throws IOException {
			super.attribute(namespace, name, value);
			return this;
		}

		@Override
		public Serializer text(String text) throws IOException {
			super.text(text);
			return this;
		}
	}
}
