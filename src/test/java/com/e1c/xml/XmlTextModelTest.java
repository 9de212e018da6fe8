/*
 * Tests the text and tag model without a parser. It checks how nested XmlTextBlock parts join into
 * clean and raw text, how whitespace and comments are recognised, and that parsed values are
 * computed once. It also checks equality across simple and complex tags, attributes, CDATA and raw
 * XML, and rendering models back to XML.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.core.collection.ReadList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class XmlTextModelTest {

	@Test
	void textBlocksCleanAndKeepRawText() {
		XmlTextBlock block = XmlTextBlock.of(XmlWhitespaces.of(" "), XmlSolidText.of("a"), XmlWhitespaces.of("  "),
				XmlComment.of("c"), XmlWhitespaces.of("\n"), XmlSolidText.of("b"), XmlWhitespaces.of(" "));
		// Clean text drops the comment and the edge whitespace, and the line break takes the place
		// of the spaces beside it. Raw text keeps every part, with the comment as its bare text.
		assertEquals("a\nb", block.fetchText());
		assertEquals(" a  c\nb ", block.fetchRawText());
		assertEquals("a b", XmlTextBlock.of(XmlSolidText.of("a"), XmlTextBlock.of(" ", "b", null)).fetchText());
		// Whitespace at the joint of nested blocks becomes one space, whichever side it comes
		// from, even when both sides have some.
		assertEquals("a b", XmlTextBlock.of(XmlSolidText.of("a "), XmlTextBlock.of(" ", "b", null)).fetchText());
		assertEquals("a b", XmlTextBlock.of(XmlSolidText.of("a"), XmlWhitespaces.of(" "), XmlTextBlock.of("b")).fetchText());
		// A nested block holding only a comment does not split the space, so the result is still
		// "a b".
		assertEquals("a b", XmlTextBlock.of(XmlSolidText.of("a"), XmlWhitespaces.of(" "), XmlTextBlock.of(XmlComment.of("c")), XmlSolidText.of("b")).fetchText());
		// The replace only builds the expected string. Rendering writes the block's whitespace raw
		// and the comment as a comment.
		assertEquals("<t>a  <!--c-->\nb </t>".replace("<t>a", "<t> a"),
				XmlTools.renderXml(ReadList.of(List.of(new SimpleTag("t", block))), false));

		// isWhitespaces looks inside nested blocks. A solid text made of a space is not
		// whitespace, because its kind decides.
		assertTrue(XmlWhitespaces.isWhitespaces(XmlTextBlock.of(XmlWhitespaces.of(" "), XmlTextBlock.of(XmlWhitespaces.of("\t")))));
		assertFalse(XmlWhitespaces.isWhitespaces(XmlSolidText.of(" ")));
		IXmlText spacedComment = XmlTextBlock.of(XmlWhitespaces.of(" "), XmlComment.of("c"));
		// The flag says whether surrounding whitespace may be ignored. With false the comment must
		// stand alone, and a block of only whitespace is not a comment at all.
		assertFalse(XmlComment.isComment(spacedComment, false));
		assertTrue(XmlComment.isComment(spacedComment, true));
		assertFalse(XmlComment.isComment(XmlTextBlock.of(XmlWhitespaces.of(" ")), true));
		assertEquals("<![CDATA[a<b]]>", XmlTools.renderXml(ReadList.of(List.of(XmlCdataBlock.of("a<b"))), false));
	}

	@Test
	void parsedValueParsesOnceAndComparesByValue() {
		// The array slot lets the lambda count its calls.
		int[] calls = {0};
		XmlParsedValue value = XmlParsedValue.of(XmlTextBlock.of(" ", "42", " "), text -> {
			calls[0]++;
			return Integer.parseInt(text);
		});
		assertEquals(42, value.getParsedValue());
		assertEquals(42, value.getParsedValue());
		// Two reads and one call show the value is cached. parseInt would reject " 42 ", so the
		// function must receive the clean text.
		assertEquals(1, calls[0]);
		assertEquals(" 42 ", value.fetchRawText());
		// Equality goes by the parsed value, so "042" given as 42 equals " 42 ".
		assertEquals(XmlParsedValue.of(XmlSolidText.of("042"), 42), value);
		// The parse function's exception comes out of getParsedValue unwrapped.
		assertThrows(NumberFormatException.class, () -> XmlParsedValue.of(XmlSolidText.of("x"), Integer::parseInt).getParsedValue());
	}

	@Test
	void equalTagsCompareEqual() {
		SimpleTag simple = new SimpleTag("n", XmlSolidText.of("5"));
		ComplexTag complex = ComplexTag.of("n", XmlSolidText.of("5"));
		// A SimpleTag and a ComplexTag with the same name and one text child are equal both ways,
		// and the SimpleTag also equals an anonymous ISimpleTag.
		assertEquals(simple, complex);
		assertEquals(complex, simple);
		assertEquals(simple, new ISimpleTag() {
			public IXmlText getContent() { return XmlSolidText.of("5"); }
			public String getTagName() { return "n"; }
			public String fetchText() { return "5"; }
			public String fetchRawText() { return "5"; }
		});
		// The kind of text counts: whitespace with the same characters differs from solid text,
		// just as CDATA differs from a text block.
		assertNotEquals(simple, new SimpleTag("n", XmlWhitespaces.of("5")));
		assertNotEquals(XmlCdataBlock.of("5"), XmlTextBlock.of("5"));

		Map<IAttrId, IXmlAttr> attrs = new HashMap<>();
		attrs.put(AttrId.of("a", 0), XmlAttr.of(AttrId.of("a", 0), "1"));
		ComplexTag withAttr = new ComplexTag("n", attrs, List.of(XmlSolidText.of("5")));
		// Attribute equality ignores the AttrId index (0 against 3) but not the text. A tag with
		// attributes differs from the same tag without them.
		assertEquals(ComplexTag.of("n", XmlAttr.of(AttrId.of("a", 3), "1"), XmlSolidText.of("5")), withAttr);
		assertNotEquals(complex, withAttr);
		assertNotEquals(ComplexTag.of("n", XmlAttr.of(AttrId.of("a", 0), "2"), XmlSolidText.of("5")), withAttr);
		assertEquals("1", withAttr.getAttr("a").getAttrText());
		assertEquals(RawXml.of("<a/>", true), RawXml.of("<a/>", true));
		// The single-root flag takes part in RawXml equality.
		assertNotEquals(RawXml.of("<a/>", true), RawXml.of("<a/>", false));
	}
}
