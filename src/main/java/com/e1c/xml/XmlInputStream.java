/*
 * Wraps an InputStream with a pull parser from XmlTools and an IXmlReader over that parser, both
 * created once in the constructor. Subclasses can supply their own reader by overriding
 * createXmlReader, which runs during construction, before any subclass field initializers. close
 * closes only the input stream and rethrows an IOException as the unchecked IoException.
 */
package com.e1c.xml;

import com.e1c.base.exception.IoException;
import com.e1c.meta.IsFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

/**
 * Поток чтения XML поверх входного потока.
 */
public class XmlInputStream implements Closeable {

	protected final InputStream inputStream;

	protected final IXmlPullParser parser;

	protected final IXmlReader reader;

	public XmlInputStream(InputStream inputStream) {
		// A null encoding is passed on to XmlTools.createPullParser.
		this(inputStream, null);
	}

	public XmlInputStream(InputStream inputStream, String encoding) {
		this.inputStream = Objects.requireNonNull(inputStream);

		parser = XmlTools.createPullParser(inputStream, encoding);
		reader = createXmlReader(parser);
	}

	/**
	 * Called from the constructor, so an override must not depend on subclass state.
	 */
	@IsFactory
	protected IXmlReader createXmlReader(IXmlPullParser parser) {
		return new XmlReader(parser);
	}

	public final IXmlReader getReader() {
		return reader;
	}

	@Override
	public void close() {
		try {
			inputStream.close();
		} catch (IOException e) {
			throw new IoException(e);
		}
	}
}
