package com.e1c.xml;

/**
 * A text together with the value parsed from it.
 */
public interface IXmlParsedValue extends IXmlText {

	IXmlText getOriginalText();

	Object getParsedValue();
}
