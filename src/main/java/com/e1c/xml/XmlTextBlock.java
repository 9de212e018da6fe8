/*
 * Joins a sequence of IXmlText pieces into one text node. fetchRawText concatenates every piece's
 * raw text verbatim. fetchText runs the pieces through appendCleanText, which drops comments and
 * writes a whitespace piece only between two non-empty fragments. writeData passes each piece to
 * the writer's writeContent so it keeps its own output form. The of factories build the list and
 * skip null or empty inputs.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.core.collection.ReadList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

/**
 * XML text block that consist of a list of others the IXmlText blocks.
 * It used to collect various types of blocks, such as comments or CDATA, in sequence.
 *
 */
public class XmlTextBlock implements IXmlText, IXmlDataWriter {

    protected final List<IXmlText> items;

    public XmlTextBlock(List<IXmlText> items) {
        // The given list is stored by reference. Null becomes an immutable empty list, so later
        // code can iterate without null checks.
        this.items = items == null ? Collections.emptyList() : items;
    }

    public IReadList<IXmlText> getBlockPieces() {
        return ReadList.of(items);
    }

    @Override
    public String toString() {
        return fetchRawText();
    }

    @Override
    public String fetchText() {
        // Shortcut for an empty block, which returns "" without allocating a builder.
        if (items.size() == 0) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        // Solid pieces contribute their fetchText. Every other part that is not a comment or
        // nested block maps to "", so it is dropped like a comment.
        appendCleanText(sb, items.iterator(), IXmlText::fetchText, b -> "");
        return sb.toString();
    }

    @Override
    public String fetchRawText() {
        StringBuilder sb = new StringBuilder();
        for (IXmlText text : items) {
            sb.append(text.fetchRawText());
        }
        return sb.toString();
    }

    @Override
    public void writeData(IXmlWriter to) {
        for (IXmlText text : items) {
            to.writeContent(text);
        }
    }

    /**
     * Remove unnecessary whitespaces between text blocks.
     * <p> Whitespaces will be removed on both sides of all comment blocks
     * and in the XmlText block between solid text blocks.
     */
    public static XmlWhitespaces appendCleanText(StringBuilder out,
                                                 Iterator<? extends IXmlPart> textBlocks,
                                                 Function<IXmlText, String> textConvert,
                                                 Function<IXmlPart, String> nonTextConvert) {
        // Becomes true once a non-empty fragment precedes, so a pending whitespace piece may be
        // written before the next fragment but never before the first.
        boolean second = false;
        XmlWhitespaces lastSpace = null;
        // A builder that already ends in text counts as having earlier text. An empty builder,
        // or one ending in whitespace, starts with the flag false.
        if (out.length() != 0 && !Character.isWhitespace(out.charAt(out.length() - 1))) {
            second = true;
        }
        while (textBlocks.hasNext()) {
            IXmlPart part = textBlocks.next();
            // Whitespace pieces are only remembered, and a later one replaces an earlier one. This
            // test must come before the XmlSolidText test, because XmlWhitespaces extends
            // XmlSolidText and would otherwise be appended as text.
            if (part instanceof XmlWhitespaces) {
                lastSpace = (XmlWhitespaces) part;
                continue;
            }
            String text = "";
            if (part instanceof XmlSolidText) {
                text = textConvert.apply((XmlSolidText) part);
            }
            else if (part instanceof XmlComment) {
                // skip
            }
            else if (part instanceof XmlTextBlock) {
                // A nested block is processed recursively into the same builder, after the pending
                // space, which is taken back if the nested call appends nothing. Its unwritten
                // trailing whitespace becomes the pending space here, and the flag is set only if
                // the nested call actually appended something.
                int len = out.length();
                if (second && lastSpace != null) {
                    out.append(lastSpace.fetchText());
                }
                int start = out.length();
                XmlWhitespaces nestedSpace = appendCleanText(out, ((XmlTextBlock) part).items.iterator(), textConvert, nonTextConvert);
                if (start < out.length()) {
                    second = true;
                    lastSpace = nestedSpace;
                } else {
                    out.setLength(len);
                    lastSpace = nestedSpace != null ? nestedSpace : lastSpace;
                }
                continue;
            }
            else {
                text = nonTextConvert.apply(part);
            }
            if (text.isEmpty()) {
                continue;
            }
            // Example with an empty builder and pieces [" ", "a", "  ", comment, "\n", "b", " "]:
            // the leading " " is held and dropped when "a" is written first. "  " is held, then
            // replaced by "\n" after the comment is skipped. "\n" is written before "b", giving
            // "a\nb", and " " is returned.
            if (second) {
                if (lastSpace != null) {
                    out.append(lastSpace.fetchText());
                }
            } else {
                second = true;
            }
            lastSpace = null;
            out.append(text);
        }
        // Returns the trailing whitespace piece that was not written, or null, so a caller can
        // emit it before its own next fragment.
        return lastSpace;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // Compares the lists with List.equals, so piece order matters.
        XmlTextBlock that = (XmlTextBlock) o;
        return
            Objects.equals(items, that.items);
    }

    @Override
    public int hashCode() {
        return Objects.hash(items);
    }

    public static XmlTextBlock of(List<IXmlText> items) {
        return new XmlTextBlock(items);
    }

    public static XmlTextBlock of(String spacesBefore, String text, String spacesAfter) {
        // The list can grow to three entries. Empty or null parts are left out entirely, so
        // of(null, "", null) yields an empty block.
        List<IXmlText> items = new ArrayList<>(1);
        if (spacesBefore != null && !spacesBefore.isEmpty()) {
            items.add(new XmlWhitespaces(spacesBefore));
        }
        if (text != null && !text.isEmpty()) {
            items.add(new XmlSolidText(text));
        }
        if (spacesAfter != null && !spacesAfter.isEmpty()) {
            items.add(new XmlWhitespaces(spacesAfter));
        }
        return new XmlTextBlock(items);
    }

    public static XmlTextBlock of(String spacesBefore, IXmlText text, String spacesAfter) {
        List<IXmlText> items = new ArrayList<>(1);
        if (spacesBefore != null && !spacesBefore.isEmpty()) {
            items.add(new XmlWhitespaces(spacesBefore));
        }
        // The middle piece is added whenever it is non-null, even if its text is empty.
        if (text != null) {
            items.add(text);
        }
        if (spacesAfter != null && !spacesAfter.isEmpty()) {
            items.add(new XmlWhitespaces(spacesAfter));
        }
        return new XmlTextBlock(items);
    }

    /**
     * Null entries are skipped. A null array throws NullPointerException when blocks.length is
     * read.
     */
    public static XmlTextBlock of(IXmlText ... blocks) {
        List<IXmlText> items = new ArrayList<>(blocks.length);
        for (IXmlText block : blocks) {
            if (block != null) {
                items.add(block);
            }
        }
        return new XmlTextBlock(items);
    }

    public static XmlTextBlock of(String text) {
        // No surrounding whitespace is added, so a null or empty text gives an empty block.
        return of(null, text, null);
    }
}
