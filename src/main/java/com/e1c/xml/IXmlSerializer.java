package com.e1c.xml;

import com.e1c.xml.xmlpull.v1.XmlSerializer;

/**
 * Расширенный сериализатор.
 */
public interface IXmlSerializer extends XmlSerializer {
}
