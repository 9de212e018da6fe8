package com.e1c.xml;

import com.e1c.xml.xmlpull.v1.XmlPullParser;

/**
 * Интерфейс парсера.
 */
public interface IXmlPullParser extends XmlPullParser {
}
