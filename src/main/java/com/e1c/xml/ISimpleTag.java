package com.e1c.xml;

/**
 * An element without attributes whose content is one text.
 */
public interface ISimpleTag extends IXmlTag, IXmlText {

	IXmlText getContent();
}
