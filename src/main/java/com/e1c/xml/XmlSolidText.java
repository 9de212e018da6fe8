/*
 * Holds one string of XML text and returns it unchanged as both clean and raw text, writing it
 * through the writer's writeText. A null argument is stored as "", so neither text accessor
 * returns null. Equality requires the exact same runtime class plus equal text, so an instance
 * never equals a subclass instance holding the same string.
 */
package com.e1c.xml;

import com.e1c.meta.Immutable;

import java.util.Objects;

/**
 * XML text block that contains just string of text.
 * Must not contain lead and tail whitespaces.
 *
 */
@Immutable
public class XmlSolidText implements IXmlText, IXmlDataWriter {

    protected final String xmlText;

    public XmlSolidText(String xmlText) {
        this.xmlText = xmlText != null ? xmlText : "";
    }

    public static XmlSolidText of(String text) {
        return new XmlSolidText(text);
    }

    @Override
    public String fetchText() {
        return xmlText;
    }

    @Override
    public String fetchRawText() {
        return xmlText;
    }

    @Override
    public void writeData(IXmlWriter to) {
        to.writeText(fetchRawText());
    }

    @Override
    public String toString() {
        return fetchText();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XmlSolidText that = (XmlSolidText) o;
        return
            Objects.equals(xmlText, that.xmlText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xmlText);
    }

}
