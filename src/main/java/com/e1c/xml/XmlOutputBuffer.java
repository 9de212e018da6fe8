/*
 * Writes XML into an in-memory ByteArrayOutputStreamEx and exposes the bytes as an IRawXml.
 * toString and getRawXml flush the serializer before reading the buffer, so pending output is
 * included.
 */
package com.e1c.xml;

import com.e1c.base.BytesSegment;
import com.e1c.base.exception.UncheckedError;
import com.e1c.core.io.ByteArrayOutputStreamEx;
import com.e1c.core.text.DecodedText;

import lombok.val;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;

public class XmlOutputBuffer extends XmlOutputStream implements IRawXml {

	public XmlOutputBuffer() {
		// Defaults to an initial capacity of 512 bytes and UTF-8.
		this(512);
	}

	public XmlOutputBuffer(int size) {
		super(new ByteArrayOutputStreamEx(size), "UTF-8");
	}

	public XmlOutputBuffer(int size, String encoding, boolean indentOutput) {
		super(new ByteArrayOutputStreamEx(size), encoding, indentOutput);
	}

	public byte[] toByteArray() {
		// Unlike toString and getRawXml, this does not flush the serializer before reading the
		// bytes.
		return ((ByteArrayOutputStream)outputStream).toByteArray();
	}

	public BytesSegment getSegment() {
		return ((ByteArrayOutputStreamEx)outputStream).getSegment();
	}

	@Override
	public String toString() {
		try {
			serializer.flush();

			// The decoder is built for the buffer's configured encoding.
			Charset charset = Charset.forName(encoding);
			CharsetDecoder decoder = charset.newDecoder();

			val bigSegment = getSegment();
			// At most the first 250 bytes are decoded; for a 1000-byte buffer the result is "..."
			// followed by the decoded first 250 bytes.
			val segment = bigSegment.leftSlice(Math.min(250, bigSegment.length));
			val results = DecodedText.tryDecode(decoder, segment);

			String xml = "";
			if (segment.length < bigSegment.length) {
				xml = "...";
			}
			xml += results.toString();

			return xml;
		} catch (Exception e) {
			throw UncheckedError.wrapError(e);
		}
	}

	@Override
	public boolean hasSingleRoot() {
		// Always true, whatever has been written.
		return true;
	}

	@Override
	public String getRawXml() {
		try {
			serializer.flush();

			val segment = getSegment();

			// Decodes the whole written segment using the configured encoding.
			return new String(segment.array, segment.offset, segment.length(), encoding);
		} catch (Exception e) {
			throw UncheckedError.wrapError(e);
		}
	}
}
