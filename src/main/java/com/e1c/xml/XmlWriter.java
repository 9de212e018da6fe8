/*
 * Adapts an IXmlSerializer to IXmlWriter. Each call maps to serializer calls with a null
 * namespace, and IOException is rethrown as the unchecked IoException. Content is dispatched by
 * type: IXmlDataWriter objects write themselves, simple and complex tags are expanded, and raw XML
 * is re-parsed and replayed through this writer. Any other object is written as text from
 * toString. writeTextStrictly encodes leading, trailing and control whitespace as character
 * references. Callers must call startDocument first, balance startTag with endTag, and finish with
 * endDocument, which also flushes.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.base.exception.IoException;
import com.e1c.core.text.Str;
import com.e1c.meta.Nullable;
import com.e1c.xml.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Objects;

public class XmlWriter implements IXmlWriter {

    protected final IXmlSerializer writer;

    public XmlWriter(IXmlSerializer writer) {
        // A null serializer fails here with NullPointerException rather than on first use.
        this.writer = Objects.requireNonNull(writer);
    }

    @Override
    public final void startTag(String tagName) {
        try {
            // A null namespace makes every element unqualified. The same applies to all tag and
            // attribute calls below.
            writer.startTag(null, tagName);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final void endTag(String tagName) {
        try {
            writer.endTag(null, tagName);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeCdata(@Nullable Object value) {
        try {
            // IXmlText values are not wrapped in CDATA. They go through writeContent and keep
            // their own form. A null value writes nothing.
            if (value instanceof IXmlText) {
                writeContent((IXmlText) value);
                return;
            }
            if (value != null) {
                writer.cdsect(value.toString());
            }
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final void writeCdata(@Nullable String value) {
        // Null is ignored, but an empty string still produces an empty CDATA section.
        if (value == null) return;
        try {
            writer.cdsect(value);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeComment(@Nullable Object value) {
        try {
            // As with CDATA, IXmlText is written as content rather than as a comment.
            if (value instanceof IXmlText) {
                writeContent((IXmlText) value);
            } else if (value != null) {
                writer.comment(value.toString());
            }
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final void writeComment(@Nullable String value) {
        if (value == null) return;
        try {
            writer.comment(value);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeContent(IXmlText value) {
        try {
            // IXmlDataWriter is checked first, so XmlSolidText and XmlTextBlock write themselves.
            // Other IXmlText falls back to its raw text, and null writes nothing.
            if (value instanceof IXmlDataWriter) {
                ((IXmlDataWriter) value).writeData(this);
            } else if (value instanceof ISimpleTag) {
                writeSimpleTag((ISimpleTag) value);
            }
            else if (value != null) {
                writer.text(value.fetchRawText());
            }
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeContent(@Nullable Object value) {
        // IRawXml is re-parsed and replayed as markup instead of being written as text.
        if (value instanceof IXmlText) {
            writeContent((IXmlText) value);
        }
        else if (value instanceof IRawXml) {
            writeRawXml((IRawXml) value);
        }
        else if (value != null) {
            try {
                writer.text(value.toString());
            }
            catch (IOException e) {
                throw new IoException(e);
            }
        }
    }

    @Override
    public void writeParts(IReadList<IXmlPart> parts) {
        // Parts are taken in order, and each part is dispatched as a self-writer, then as a tag,
        // then as content.
        for (int index = 0; index < parts.knownSize(); index++) {
            IXmlPart part = parts.get(index);
            if (part instanceof IXmlDataWriter) {
                ((IXmlDataWriter) part).writeData(this);
            } else if (part instanceof IXmlTag) {
                writeTag((IXmlTag) part);
            } else {
                writeContent(part);
            }
        }
    }

    @Override
    public void writeSimpleTag(String tagName, Object content) {
        try {
            writer.startTag(null, tagName);
            // Null content yields an empty element, with the start and end tags still written.
            if (content != null) {
                writer.text(content.toString());
            }
            writer.endTag(null, tagName);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final void writeSimpleTag(ISimpleTag tag) {
        try {
            writer.startTag(null, tag.getTagName());
            // The content goes through writeContent, so nested text blocks, raw XML or plain
            // objects keep their own handling inside the element.
            writeContent(tag.getContent());
            writer.endTag(null, tag.getTagName());
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeCdataTag(String tagName, String cdata) {
        try {
            writer.startTag(null, tagName);
            // Null or empty cdata gives an empty element with no CDATA section.
            if (null != cdata && !cdata.isEmpty()) {
                writer.cdsect(cdata);
            }
            writer.endTag(null, tagName);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final void writeAttr(IXmlAttr attr) {
        try {
            // The attribute name is the toString of the attribute id.
            writer.attribute(null, attr.getAttrId().toString(), attr.getAttrText());
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeAttr(String attrName, @Nullable Object attrValue) {
        try {
            // A null value still writes the attribute, with an empty value.
            writer.attribute(null, attrName,  attrValue == null? "" : attrValue.toString());
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeArray(String arrayTagName, String elemTagName, Enumeration<String> values) {
        // An empty enumeration writes nothing, not even the wrapper element. If every value is
        // null or empty, only an empty wrapper element is written.
        if (!values.hasMoreElements()) return;
        startTag(arrayTagName);
        do {
            String value = values.nextElement();
            if (Str.isNotEmpty(value)) {
                writeSimpleTag(elemTagName, value);
            }
        }
        while (values.hasMoreElements());
        endTag(arrayTagName);

    }

    @Override
    public void writeTag(IXmlTag tag) {
        if (tag instanceof IXmlDataWriter) {
            ((IXmlDataWriter) tag).writeData(this);
            return;
        }
        if (tag instanceof ISimpleTag) {
            writeSimpleTag((ISimpleTag) tag);
            return;
        }
        // Attributes are written right after startTag and before any children, while the start tag
        // is still open.
        if (tag instanceof IComplexTag) {
            startTag(tag.getTagName());
            IComplexTag complexTag = (IComplexTag) tag;
            IReadList<IXmlAttr> attrs = complexTag.getAttrs();
            for (int index = 0; index < attrs.knownSize(); index++) {
                writeAttr(attrs.get(index));
            }
            writeParts(complexTag.getChildren());
            endTag(tag.getTagName());
            return;
        }
        // Any tag that matches none of the three kinds is rejected.
        throw new IllegalArgumentException("Unknown tag type: " + tag.getClass().getSimpleName());
    }

    @Override
    public void writeRawXml(IRawXml xmlTag) {

        // The raw text is parsed with the UTF-8 string overload of createPullParser.
        IXmlReader reader = createXmlRead(XmlTools.createPullParser(xmlTag.getRawXml()));
        if (xmlTag.hasSingleRoot()) {
            // Write tag only
            if (reader.stepToStartTag(1)) {
                reader.readTagTo(this);
            }
            else {
                throw new XmlPullParserException("XmlWrite.writeRawXml failed: Can not find root tag.");
            }
        } else {
            // Write everything
            reader.readContentTo(this);
        }
    }

    /**
     * Create implementation reader.
     * Override to create own implementation reader.
     *
     * @param parser pull parser.
     * @return reader implementation
     */
    protected IXmlReader createXmlRead(IXmlPullParser parser) {
        // Subclasses can return their own IXmlReader here, and writeRawXml will use it.
        return new XmlReader(parser);
    }

    @Override
    public final void writeText(String text) {
        try {
            writer.text(text);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeText(String text, int start, int end) {
        try {
            // Writes in chunks of at most 2048 characters. For example, start 0 and end 5000 give
            // the pieces 0–2048, 2048–4096 and 4096–5000, and start >= end writes nothing.
            for (; start < end; start += 2048) {
                int len = Math.min(2048, end - start);
                writer.text(text.substring(start, start + len));
            }
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void writeEncodedText(String text, int start, int end) {
        while (start < end) {
            char ch = text.charAt(start++);
            try {
                // Each character becomes a hexadecimal character reference, so a tab (9) is
                // written as &#x9; and a space (32) as &#x20;.
                writer.entityRef("#x" + Integer.toString(ch, 16)); // e.g. &#xd;
            }
            catch (IOException e) {
                throw new IoException(e);
            }
        }
    }

    @Override
    public final void writeEncodedChar(char ch) {
        try {
            writer.entityRef("#x" + Integer.toString(ch, 16)); // e.g. &#xd;
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    /**
     * Trace for "  a\tb  c " (length 9): the two leading spaces are encoded and iStart is 2. iEnd
     * stops at 8 before the final space. Then "a", an encoded tab, "b", a literal " ", an encoded
     * second space, "c", and finally the encoded trailing space are written.
     */
    @Override
    public void writeTextStrictly(String text) {
        int len = text.length();
        int iNext = findSpecSymbolOrSpace(text, 0, len);
        // Text with no whitespace or control characters at all is written in one call.
        if (iNext == -1) {
            // Fast track: there is no need to verify the text
            writeText(text);
            return;
        }

        // Cut spaces and special symbols from the start
        int iStart = 0;
        // Leading special characters are encoded one by one, but only when the very first
        // character is one.
        if (iNext == 0) {
            for (; iStart < len; iStart++) {
                char ch = text.charAt(iStart);
                if (isSpecSymbolOrSpace(ch)) {
                    writeEncodedChar(ch);
                } else {
                    break;
                }
            }
        }

        // Cut spaces and special symbols from the end
        int iEnd = len;
        // Trailing special characters are only located here. They are encoded after the middle
        // part has been written, so the output order is preserved.
        for (; iEnd > iStart; iEnd--) {
            char ch = text.charAt(iEnd - 1);
            if (!isSpecSymbolOrSpace(ch)) {
                break;
            }
        }

        // If any spaces found from the start of the text then the range shortened
        if (iNext == 0) {
            // Rescans, because iNext = 0 pointed into the prefix that has already been encoded.
            iNext = findSpecSymbolOrSpace(text, iStart, iEnd);
            if (iNext == -1) {
                // When this is the whole text, spaces not found
                if (iStart == 0 && iEnd == len) {
                    writeText(text);
                    return;
                }
                // The middle has no special characters, so it is written as plain text and only
                // the trailing part is encoded.
                writeText(text, iStart, iEnd);
                for (; iEnd < len; ) {
                    char ch = text.charAt(iEnd++);
                    writeEncodedChar(ch);
                }
                return;
            }
        }

        // Check if there are any spaces inside the text.
        for (;;) {
            // Write text chunk up to the next special char
            writeText(text, iStart, iNext);

            // Reset for each run, so in every run of specials only the first plain space is
            // written literally and the rest are encoded.
            boolean noNormalSpace = true;
            // Write special char or space
            for (; iNext < iEnd; iNext++) {
                char ch = text.charAt(iNext);
                if (!isSpecSymbolOrSpace(ch)) {
                    break;
                }
                if (noNormalSpace && ch == ' ') {
                    // use a single normal space symbol for each sequence of spaces
                    writeText(" ");
                    noNormalSpace = false;
                    continue;
                }
                writeEncodedChar(ch);
            }
            // The scan continues after the run. It stops when the run reaches the trimmed end,
            // which leaves only the trailing part.
            iStart = iNext;
            if (iStart >= iEnd) {
                break;
            }
            iNext = findSpecSymbolOrSpace(text, iStart, iEnd);
            // Write text tail
            if (iNext == -1) {
                writeText(text, iStart, iEnd);
                break;
            }
        }

        // Write whitespaces from the end of the text
        for (; iEnd < len; ) {
            // Encodes the trailing whitespace that was cut off before the main loop.
            char ch = text.charAt(iEnd++);
            writeEncodedChar(ch);
        }
    }

    protected final int findSpecSymbolOrSpace(String str, int start, int end) {
        for (; start < end; start++) {
            char ch = str.charAt(start);
            if (isSpecSymbolOrSpace(ch)) {
                return start;
            }
        }
        return -1;
    }
    
    protected boolean isSpecSymbolOrSpace(char ch) {
        // Matches every character up to U+0020, which covers controls and the space, plus any
        // Unicode whitespace. Overriding this also changes findSpecSymbolOrSpace and
        // writeTextStrictly.
        return ch <= ' ' || Character.isWhitespace(ch);
    }

    @Override
    public final void startDocument(String encoding) {
        try {
            writer.startDocument(encoding, true);
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final void endDocument() {
        try {
            // Flushing after endDocument pushes any buffered output to the stream.
            writer.endDocument();
            writer.flush();
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public final int depth() {
        return writer.getDepth();
    }

    @Override
    public void writeNewLine(int depth) {
        try {
            // Writes CRLF and then two spaces per level, so depth 3 writes "\r\n" followed by six
            // spaces. A depth of zero or less writes only the line break.
            writer.ignorableWhitespace("\r\n");
            for (int i = 0; i < depth; i++) {
                writer.ignorableWhitespace("  ");
            }
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }

    @Override
    public void flush() {
        try {
            writer.flush();
        }
        catch (IOException e) {
            throw new IoException(e);
        }
    }
}
