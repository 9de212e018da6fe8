/*
 * Checks how the reader and writer report errors: missing required attributes, numbers that do not
 * parse, malformed or cut-off XML, a cursor off its start tag, and raw XML without a root. Most
 * cases expect an XmlParseException whose message gives the parse position.
 */
package com.e1c.xml;

import static org.junit.jupiter.api.Assertions.*;

import com.e1c.base.exception.ParseException;
import com.e1c.xml.xmlpull.v1.XmlPullParserException;

import org.junit.jupiter.api.Test;

class XmlErrorsTest {

	static IXmlReader readRoot(String xml) {
		return XmlReaderTest.readRoot(xml);
	}

	@Test
	void missingRequiredAttributeNamesAttributeTagAndPosition() {
		XmlParseException error = assertThrows(XmlParseException.class, () -> readRoot("<item a='1'/>").getAttr("id"));
		// The message is passed as the failure text, so a mismatch shows what was actually
		// produced.
		assertTrue(error.getMessage().startsWith("The attribute 'id' is required for tag 'item'. (Parse position: "), error.getMessage());
		assertThrows(XmlParseException.class, () -> readRoot("<item/>").getIntAttr("id"));
		// Without stepping onto a tag first, no tag name is known, so the message says
		// '<unknown>'.
		assertTrue(XmlReaderTest.read("<a/>").newAttrRequiredException("id").getMessage().contains("for tag '<unknown>'"));
	}

	@Test
	void valuesThatAreNotNumbersFail() {
		assertThrows(XmlParseException.class, () -> readRoot("<a n='1.5'/>").getIntAttr("n"));
		// A leading space makes the long attribute fail, even though boolean attributes accept
		// surrounding spaces.
		assertThrows(XmlParseException.class, () -> readRoot("<a n=' 1'/>").getLongAttr("n"));
		assertThrows(XmlParseException.class, () -> readRoot("<a>x1</a>").readIntValue());
		// 99999999999 is above the int maximum of 2147483647, so reading it as an int fails even
		// though a long could hold it.
		assertThrows(XmlParseException.class, () -> readRoot("<a>99999999999</a>").readIntValue());
		assertThrows(XmlParseException.class, () -> readRoot("<a></a>").readLongValue());
		// A NumberFormatException thrown by the callback for "x" comes out as an XmlParseException
		// with the position added.
		XmlParseException fromCallback = assertThrows(XmlParseException.class,
				() -> readRoot("<a n='x'/>").readAttrs((name, value) -> Integer.parseInt(value)));
		assertTrue(fromCallback.getMessage().contains("(Parse position: "));
	}

	@Test
	void malformedXmlGivesPosition() {
		IXmlReader reader = readRoot("<a>\n<b></a>");
		XmlParseException error = assertThrows(XmlParseException.class, reader::readCleanText);
		// The position points at the unexpected end tag, with its line and column, and the error
		// arises while text is being collected.
		assertTrue(error.getMessage().contains("(Parse position: END_TAG </a>@2:8"), error.getMessage());
		assertThrows(ParseException.class, () -> XmlReaderTest.read("<a>").readTag());
		// The cut-off document surfaces here through the parser's early-end check.
		XmlParseException cutOff = assertThrows(XmlParseException.class, readRoot("<a><b>text")::skipTag);
		assertTrue(cutOff.getMessage().contains("Document ended early"), cutOff.getMessage());
	}

	@Test
	void cursorMustBeOnStartTag() {
		IXmlReader reader = readRoot("<a>x</a>");
		// This moves the cursor one token forward, past <a>, so every method below that needs a
		// start tag fails.
		reader.nextAnyToken();
		assertThrows(XmlParseException.class, reader::readRawText);
		assertThrows(XmlParseException.class, reader::readTagAsRawXml);
		XmlParseException error = assertThrows(XmlParseException.class, () -> reader.checkStartTag("a"));
		assertTrue(error.getMessage().startsWith("Read cursor must be at start position of the tag 'a'."));
	}

	@Test
	void rawXmlWithoutSingleRootFails() {
		XmlOutputBuffer buffer = new XmlOutputBuffer();
		// The true flag claims a single root. Bare text then fails inside the writer with the
		// parser's own exception, not an XmlParseException.
		XmlPullParserException error = assertThrows(XmlPullParserException.class,
				() -> buffer.getWriter().writeRawXml(RawXml.of("only text", true)));
		assertTrue(error.getMessage().contains("Can not find root tag"));
		assertThrows(XmlParseException.class, () -> buffer.getWriter().writeRawXml(RawXml.of("<a><b></a>", true)));
	}
}
