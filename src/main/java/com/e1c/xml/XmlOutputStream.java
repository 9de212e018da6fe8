/*
 * Wraps an OutputStream with a serializer from XmlTools and an IXmlWriter over it, both created
 * once in the constructor; the shorter constructors default to UTF-8 and no indentation. The
 * outputStream, serializer and encoding fields are protected so that subclasses such as
 * XmlOutputBuffer can read the bytes back. close only closes the stream and does not flush the
 * serializer itself.
 */
package com.e1c.xml;

import com.e1c.meta.IsFactory;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

/**
 * Поток записи XML поверх выходного потока.
 */
public class XmlOutputStream implements Closeable {

	protected final OutputStream outputStream;

	protected final IXmlSerializer serializer;

	protected final IXmlWriter writer;

	protected final String encoding;

	public XmlOutputStream(OutputStream outputStream) {
		this(outputStream, "UTF-8");
	}

	public XmlOutputStream(OutputStream outputStream, String encoding) {
		this(outputStream, encoding, false);
	}

	public XmlOutputStream(OutputStream outputStream, String encoding, boolean indentOutput) {
		this.outputStream = Objects.requireNonNull(outputStream);
		this.encoding = Objects.requireNonNull(encoding);

		// The serializer must exist before createXmlWriter runs, because the writer is built on
		// top of it.
		serializer = XmlTools.createSerializer(outputStream, indentOutput, encoding);
		writer = createXmlWriter(serializer);
	}

	/**
	 * Called from the constructor, so an override must not depend on subclass state.
	 */
	@IsFactory
	protected IXmlWriter createXmlWriter(IXmlSerializer serializer) {
		return new XmlWriter(serializer);
	}

	public final IXmlWriter getWriter() {
		return writer;
	}

	public String getEncoding() {
		return encoding;
	}

	@Override
	public void close() throws IOException {
		outputStream.close();
	}
}
