/*
 * Tests IXmlWriter output from XmlTools.startDocument, XmlOutputBuffer and XmlOutputStream by
 * comparing exact text. The cases show null attributes written as empty, empty CDATA tags
 * self-closing, empty array items skipped, raw XML rewritten, and strict text escaping spaces at
 * the edges and repeated spaces. With indentation on, a stream writes CRLF line breaks and
 * two-space indents.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.core.collection.ReadList;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class XmlWriterTest {

	@Test
	void writesDocumentThroughStartDocument() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IXmlWriter writer = XmlTools.startDocument(out, "UTF-8");
		writer.startTag("doc");
		writer.writeAttr("a", "1 & 2");
		// A null value still writes the attribute, as n="".
		writer.writeAttr("n", null);
		writer.writeText("x<y");
		// A lone ] stays inside one CDATA section, because only ]]> would end it.
		writer.writeCdata("c]d");
		writer.writeComment("note");
		writer.writeSimpleTag("s", 5);
		// An empty value gives the self-closing <e /> rather than an empty CDATA section.
		writer.writeCdataTag("e", "");
		writer.writeParts(ReadList.of(List.of(new SimpleTag("p", XmlSolidText.of("q")), XmlCdataBlock.of("z"))));
		// Both raw fragments come out rewritten, with double-quoted attributes and a space before
		// />.
		writer.writeRawXml(RawXml.of("<r k='v'><i/></r>", true));
		writer.writeRawXml(RawXml.of("t<u/>", false));
		// The empty string item writes nothing, and the empty enumeration on the next line writes
		// no element at all.
		writer.writeArray("list", "item", Collections.enumeration(List.of("1", "", "2")));
		writer.writeArray("none", "item", Collections.emptyEnumeration());
		writer.endTag("doc");
		writer.endDocument();
		assertEquals("<?xml version='1.0' encoding='UTF-8' standalone='yes' ?>"
				+ "<doc a=\"1 &amp; 2\" n=\"\">x&lt;y<![CDATA[c]d]]><!--note--><s>5</s><e />"
				+ "<p>q</p><![CDATA[z]]><r k=\"v\"><i /></r>t<u /><list><item>1</item><item>2</item></list></doc>",
				new String(out.toByteArray(), StandardCharsets.UTF_8));
	}

	@Test
	void writesTextStrictly() {
		// A tab and any space that is leading, trailing or after another space become character
		// references, while a single inner space stays literal.
		assertEquals("<t>&#x20;&#x20;a&#x9;b &#x20;c&#x20;</t>", strictly("  a\tb  c "));
		assertEquals("<t>plain</t>", strictly("plain"));
		assertEquals("<t>a b&#xa;</t>", strictly("a b\n"));
		assertEquals("<t>&#x9;ab</t>", strictly("\tab"));
	}

	/**
	 * Wraps the text in <t> using a fresh buffer and returns the buffered markup, which has no XML
	 * declaration.
	 */
	static String strictly(String text) {
		XmlOutputBuffer buffer = new XmlOutputBuffer();
		IXmlWriter writer = buffer.getWriter();
		writer.startTag("t");
		writer.writeTextStrictly(text);
		writer.endTag("t");
		return buffer.getRawXml();
	}

	@Test
	void writesToStreamWithEncodingAndIndent() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The third argument true turns on indentation, and the try closes the stream before out
		// is decoded.
		try (XmlOutputStream stream = new XmlOutputStream(out, "windows-1251", true)) {
			IXmlWriter writer = stream.getWriter();
			writer.startDocument(stream.getEncoding());
			writer.startTag("a");
			// Depth counts the open tags, so it is one after startTag("a").
			assertEquals(1, writer.depth());
			// U+0416 comes out as the decimal reference &#1046; and not as a literal character.
			writer.writeSimpleTag("b", "\u0416");
			writer.endTag("a");
			writer.endDocument();
		}
		String xml = new String(out.toByteArray(), "windows-1251");
		assertEquals("<?xml version='1.0' encoding='windows-1251' standalone='yes' ?>\r\n<a>\r\n  <b>&#1046;</b>\r\n</a>", xml);
	}

	@Test
	void showsBufferStartInToString() {
		XmlOutputBuffer buffer = new XmlOutputBuffer();
		// For a long buffer, toString starts with ... and then the start of the markup, and ends
		// with a note in parentheses ending in could not be decoded.
		buffer.getWriter().writeSimpleTag("a", "\u0416".repeat(200));
		String text = buffer.toString();
		assertTrue(text.startsWith("...<a>\u0416\u0416"), text);
		assertTrue(text.endsWith("could not be decoded)"), text);
	}
}
