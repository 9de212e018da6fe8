/*
 * Tests for XmlTools reading and rendering. Documents are parsed into IXmlTag trees by a callback
 * given an XmlInputStream, rendered back to text and parsed again to check equality. Other tests
 * check the document reader supplier and how callback errors and stream closing are handled.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.base.funcs.Func1;
import com.e1c.base.funcs.Supplier;
import com.e1c.core.collection.ReadList;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class XmlToolsTest {

	/**
	 * Mixes single-quoted attributes, an entity, a comment and a CDATA section, so one round trip
	 * covers each kind of node.
	 */
	static final String XML = "<r a='1'><s>v &amp; w</s><c k='2'>t<!--n--><![CDATA[d]]></c></r>";

	/**
	 * Shared callback that puts the reader on the root start tag and reads that whole element, so
	 * the tests compare complete trees.
	 */
	static final Func1<XmlInputStream, IXmlTag> READ_ROOT = xml -> {
		IXmlReader reader = xml.getReader();
		reader.stepToStartTag(1);
		return reader.readTag();
	};

	static IXmlTag readTag(InputStream stream) {
		return XmlTools.readDocument(stream, READ_ROOT);
	}

	static InputStream open(String xml) {
		return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	void roundTripsTagThroughRenderAndRead() {
		IXmlTag tag = readTag(open(XML));
		String rendered = XmlTools.renderXml(ReadList.of(List.of(tag)), false);
		assertEquals("<r a=\"1\"><s>v &amp; w</s><c k=\"2\">t<!--n--><![CDATA[d]]></c></r>", rendered);
		// Parsing the rendered text must give an equal tag even though the attribute quotes
		// changed from single to double.
		assertEquals(tag, readTag(open(rendered)));
	}

	@Test
	void documentReaderOpensFreshStreamEachTime() throws Exception {
		AtomicInteger opened = new AtomicInteger();
		Supplier<IXmlTag> documents = XmlTools.makeDocumentReader(() -> {
			opened.incrementAndGet();
			return open("<n>5</n>");
		}, READ_ROOT);
		assertEquals(new SimpleTag("n", XmlSolidText.of("5")), documents.get());
		assertEquals(documents.get(), new SimpleTag("n", XmlSolidText.of("5")));
		// Two get calls opened two streams, so the supplier calls its factory on each get and
		// keeps no earlier result.
		assertEquals(2, opened.get());
	}

	@Test
	void readDocumentPassesCallbackErrorsAndClosesStream() {
		boolean[] closed = {false};
		// Empty stream that records when it is closed; the callback throws before it reads
		// anything.
		InputStream stream = new ByteArrayInputStream(new byte[0]) {
			@Override
			public void close() {
				closed[0] = true;
			}
		};
		IllegalStateException error = assertThrows(IllegalStateException.class,
				() -> XmlTools.readDocument(stream, xml -> { throw new IllegalStateException("bad"); }));
		assertEquals("bad", error.getMessage());
		assertTrue(closed[0]);
	}
}
