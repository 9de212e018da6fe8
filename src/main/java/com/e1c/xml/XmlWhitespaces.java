/*
 * Marks a solid text piece as whitespace only. The type alone, not the string content, is what
 * appendCleanText and isWhitespaces test, and the constructor does not check the characters.
 * Equality requires the exact XmlWhitespaces class, so an instance never equals an XmlSolidText
 * holding the same string.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.meta.Immutable;

import java.util.Objects;

/**
 * Text block contains only one string with whitespaces.
 *
 */
@Immutable
public class XmlWhitespaces extends XmlSolidText {

    public XmlWhitespaces(String whitespaces) {
        super(whitespaces);
    }

    public static XmlWhitespaces of(String whitespaces) {
        return new XmlWhitespaces(whitespaces);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        XmlWhitespaces that = (XmlWhitespaces) o;
        return
            Objects.equals(xmlText, that.xmlText);
    }

    @Override
    public int hashCode() {
        return Objects.hash(xmlText);
    }

    public static boolean isWhitespaces(IXmlText xmlText) {
        if (xmlText instanceof XmlWhitespaces) {
            return true;
        }
        if (xmlText instanceof XmlTextBlock) {
            IReadList<IXmlText> pieces = ((XmlTextBlock) xmlText).getBlockPieces();
            // Checks recursively at every depth. An empty block counts as whitespace, and any
            // single non-whitespace piece makes the result false.
            for (int i = 0; i < pieces.knownSize(); i++) {
                if (! isWhitespaces(pieces.get(i))) {
                    return false;
                }
            }
            return true;
        }
        // A plain XmlSolidText, null or any other type is never treated as whitespace, whatever
        // its text contains.
        return false;
    }
}
