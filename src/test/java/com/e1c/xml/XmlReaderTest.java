/*
 * Exercises XmlReader over strings and byte streams. It covers token order from the pull parser,
 * encoding taken from the declaration, cursor navigation, and text read as clean, raw or block
 * forms. It also covers attribute access and conversion, strict boolean parsing, and reading whole
 * tags as models, as raw XML, or copied into a writer. readRoot, which XmlErrorsTest also uses,
 * places the cursor on the root start tag.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.xml.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class XmlReaderTest {

	static IXmlReader read(String xml) {
		return new XmlReader(XmlTools.createPullParser(xml));
	}

	static IXmlReader readRoot(String xml) {
		IXmlReader reader = read(xml);
		// Asserting here makes input without a root element fail at once instead of in a later
		// step.
		assertTrue(reader.stepToStartTag(1));
		return reader;
	}

	@Test
	void parsesStringTokensInOrder() throws Exception {
		IXmlPullParser parser = XmlTools.createPullParser("<a k='v'>x<!--c--><![CDATA[<d>]]>&amp;</a>");
		List<String> tokens = new ArrayList<>();
		// nextToken is used instead of next so that comments, CDATA and entity references arrive
		// as separate tokens. Tags record their name and depth, and all other tokens record their
		// text.
		for (int event = parser.nextToken(); event != XmlPullParser.END_DOCUMENT; event = parser.nextToken()) {
			tokens.add(event + ":" + (event == XmlPullParser.START_TAG || event == XmlPullParser.END_TAG
					? parser.getName() + "@" + parser.getDepth() : parser.getText()));
		}
		// The codes follow XmlPullParser: 2 start, 4 text, 9 comment, 5 CDATA, 6 entity reference,
		// 3 end. The entity's text is already "&".
		assertEquals(List.of("2:a@1", "4:x", "9:c", "5:<d>", "6:&", "3:a@1"), tokens);
	}

	@Test
	void parsesStreamWithItsEncoding() {
		// The bytes are encoded in the charset the declaration names, so a correct character
		// proves the stream reader followed the declaration.
		byte[] bytes = "<?xml version='1.0' encoding='windows-1251'?><a>\u0416</a>".getBytes(java.nio.charset.Charset.forName("windows-1251"));
		try (XmlInputStream stream = new XmlInputStream(new ByteArrayInputStream(bytes))) {
			IXmlReader reader = stream.getReader();
			assertTrue(reader.stepToStartTag(1));
			assertEquals("windows-1251", reader.getEncoding().toLowerCase());
			assertEquals("\u0416", reader.readCleanText().toString());
		}
		// The string overload encodes the text in the given charset, and the character must come
		// back unchanged.
		IXmlReader fromString = new XmlReader(XmlTools.createPullParser("<a>\u0416</a>", java.nio.charset.Charset.forName("windows-1251")));
		assertTrue(fromString.stepToStartTag(1));
		assertEquals("\u0416", fromString.readCleanText().toString());
	}

	@Test
	void navigatesTagsAndSiblings() {
		IXmlReader reader = readRoot("<r><a><x/></a><b id='2'>t</b> <c/><d><b id='3'/></d></r>");
		assertEquals("r", reader.getTagName());
		assertTrue(reader.stepDown());
		assertTrue(reader.isStartTag("a", 2));
		// skipTag leaves the cursor on the end tag of the skipped element, not past it.
		assertTrue(reader.skipTag());
		assertTrue(reader.isEndTag("a"));
		assertTrue(reader.findTag("b", 2));
		reader.stepToEndTag();
		assertTrue(reader.isEndTag("b"));
		// The attribute filter selects the b at depth 3 inside d, passing over any other b.
		assertTrue(reader.findTag("b", 3, "id", "3"));
		// Once the cursor is past the only b at depth 2, searching again fails.
		assertFalse(reader.findTag("b", 2));

		IXmlReader siblings = readRoot("<r><a><x/></a>text<b/> <c/></r>");
		siblings.stepDown();
		List<String> names = new ArrayList<>();
		// Text and whitespace between children are not visited. Afterwards the cursor rests on the
		// parent's end tag.
		siblings.readSiblings(sibling -> names.add(sibling.getTagName()));
		assertEquals(List.of("a", "b", "c"), names);
		assertTrue(siblings.isEndTag("r"));

		IXmlReader deep = readRoot("<r><a><b/></a></r>");
		// The result is 0 when the requested depth is reached. It is 1 when the cursor is already
		// deeper (at 3, asked for 2). It is -1 when asked from the root's end tag.
		assertEquals(0, deep.stepDownTo(3));
		assertEquals("b", deep.getTagName());
		assertEquals(1, deep.stepDownTo(2));
		deep.stepToEndTag(1);
		assertTrue(deep.isEndTag("r"));
		assertEquals(-1, deep.stepDownTo(2));
	}

	@Test
	void readsCleanRawAndBlockText() {
		String xml = "<t>  a \n  b <i>c</i> &amp; d </t>";
		// Clean text trims the edges and the spaces around the line break, and flattens the nested
		// tag and the entity. Raw text keeps every character.
		assertEquals("a\nb c & d", readRoot(xml).readCleanText().toString());
		assertEquals("  a \n  b c & d ", readRoot(xml).readRawText().toString());
		assertEquals("x y", readRoot("<t><b>x </b>y</t>").readCleanText().toString());
		// Whitespace at a tag boundary becomes one space between words, but no space is added
		// where the source had none: "y" and "z" stay joined.
		assertEquals("x yz", readRoot("<t>x <b>y</b>z</t>").readCleanText().toString());

		IXmlReader reader = readRoot("<t> x <!--c--> y</t>");
		// The block stops at the comment, with leading and trailing whitespace kept apart from the
		// body, and the cursor stays on the COMMENT event.
		assertEquals(XmlTextBlock.of(" ", "x", " "), reader.readTextBlock());
		assertEquals(XmlPullParser.COMMENT, reader.getEventType());
		IXmlText withComments = readRoot("<t> x <!--c--> y</t>").readTextBlockWithComments();
		// Raw text includes the comment's bare text, while clean text leaves it out.
		assertEquals(" x c y", withComments.fetchRawText());
		assertEquals("x y", withComments.fetchText());

		// Surrounding spaces and a 0x prefix are accepted in element values: 0x1F gives 31.
		assertEquals(31, readRoot("<n> 0x1F </n>").readIntValue());
		assertEquals(12345678901L, readRoot("<n>12345678901</n>").readLongValue());
	}

	@Test
	void readsAttributes() {
		IXmlReader reader = readRoot("<a s='x' b=' TRUE ' n='010' l='9000000000' e=''/>");
		assertEquals("x", reader.getAttr("s"));
		assertNull(reader.tryGetAttr("zz"));
		assertEquals("d", reader.tryGetAttr("zz", "d"));
		// An attribute that is present but empty returns "", not the default.
		assertEquals("", reader.tryGetAttr("e", "d"));
		assertEquals(Boolean.TRUE, reader.getBooleanAttr("b"));
		// Without a default, text that is not a boolean, or is empty, gives null, while " TRUE "
		// counts as true.
		assertNull(reader.getBooleanAttr("s"));
		assertNull(reader.getBooleanAttr("e"));
		assertTrue(reader.getBooleanAttr("zz", true));
		assertFalse(reader.getBooleanAttr("s", false));
		// The leading zero makes "010" read as octal, giving 8.
		assertEquals(8, reader.getIntAttr("n"));
		assertEquals(9000000000L, reader.getLongAttr("l"));
		assertTrue(reader.hasAttr("s", "x"));
		// A null expected value means the attribute must be absent.
		assertTrue(reader.hasAttr("zz", null));
		assertFalse(reader.hasAttr("s", "y"));

		Map<IAttrId, IXmlAttr> attrs = reader.readAttrs();
		assertEquals(5, attrs.size());
		// Looking up with index 0 works because AttrId equality ignores the index.
		assertEquals("010", attrs.get(AttrId.of("n", 0)).getAttrText());
		List<String> pairs = new ArrayList<>();
		reader.readAttrs((name, value) -> pairs.add(name + "=" + value));
		// The callback receives attributes in document order, with values untrimmed.
		assertEquals(List.of("s=x", "b= TRUE ", "n=010", "l=9000000000", "e="), pairs);
	}

	@Test
	void parsesBooleansStrictly() {
		IXmlReader reader = read("<a/>");
		assertTrue(reader.tryParseBoolean("1", false));
		assertFalse(reader.tryParseBoolean("FALSE", true));
		// Unlike attribute reading, this method does not trim: " false" is rejected, so the
		// default true comes back. "yes" is also rejected.
		assertTrue(reader.tryParseBoolean(" false", true));
		assertFalse(reader.tryParseBoolean("yes", false));
	}

	@Test
	void readsWholeTags() {
		String xml = "<r a='1'><s>v</s><e/>t<!--c--></r>";
		IXmlTag tag = readRoot(xml).readTag();
		// The model keeps the attribute, both child tags, the text and the comment in order. <e/>
		// is compared as a tag with empty text.
		assertEquals(ComplexTag.of("r", XmlAttr.of(AttrId.of("a", 0), "1"),
				new SimpleTag("s", XmlSolidText.of("v")), new SimpleTag("e", XmlSolidText.of("")),
				XmlSolidText.of("t"), XmlComment.of("c")), tag);
		assertEquals("1", ((IComplexTag) tag).getAttr("a").getAttrText());
		assertNull(((IComplexTag) tag).getAttr("b"));

		IRawXml raw = readRoot(xml).readTagAsRawXml();
		assertTrue(raw.hasSingleRoot());
		// Raw XML is serialized again rather than copied from the source, so quotes become double
		// and <e/> gets a space.
		assertEquals("<r a=\"1\"><s>v</s><e />t<!--c--></r>", raw.getRawXml());

		IXmlReader content = readRoot("<r>x<b>y</b>z</r>");
		// After one token the cursor is inside r, so only its content is taken. The result then
		// has no single root, and the cursor ends on r's end tag.
		content.nextAnyToken();
		IRawXml inner = content.readContentAsRawXml();
		assertFalse(inner.hasSingleRoot());
		assertEquals("x<b>y</b>z", inner.getRawXml());
		assertTrue(content.isEndTag("r"));

		XmlOutputBuffer copy = new XmlOutputBuffer();
		IXmlReader reader = readRoot("<r><a k='v'>1</a><![CDATA[2]]></r>");
		reader.readTagTo(copy.getWriter());
		// Copying through a writer keeps the CDATA section as CDATA.
		assertEquals("<r><a k=\"v\">1</a><![CDATA[2]]></r>", copy.getRawXml());
	}
}
