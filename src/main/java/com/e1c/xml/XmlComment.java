/*
 * A text block that writes itself as an XML comment from the raw text of its pieces. The factory
 * builds up to three pieces (leading whitespace, content, trailing whitespace) and drops any that
 * are null or empty. isComment decides, recursing into nested blocks, whether a text is a comment
 * or is made only of comments and whitespace.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Решетчатый текст заключенный в комментарий `<!-- komentariy -->`.
 */
public class XmlComment extends XmlTextBlock {

	public XmlComment(List<IXmlText> items) {
		super(items);
	}

	@Override
	public void writeData(IXmlWriter to) {
		to.writeComment(fetchRawText());
	}

	public static XmlComment of(
			String whitespacesBefore,
			String content,
			String whitespacesAfter
	) {
		List<IXmlText> items = new ArrayList<>(1);

		// Null or empty parts are skipped, so of(null, "", null) produces a comment with no items.
		if (whitespacesBefore != null && !whitespacesBefore.isEmpty()) {
			items.add(new XmlWhitespaces(whitespacesBefore));
		}

		if (content != null && !content.isEmpty()) {
			items.add(new XmlSolidText(content));
		}

		if (whitespacesAfter != null && !whitespacesAfter.isEmpty()) {
			items.add(new XmlWhitespaces(whitespacesAfter));
		}

		return new XmlComment(items);
	}

	public static XmlComment of(String rawText) {
		return of(null, rawText, null);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}

		XmlComment that = (XmlComment)o;
		return items.equals(that.items);
	}

	@Override
	public int hashCode() {
		return Objects.hash(items);
	}

	/**
	 * A direct XmlComment is always a comment. Any other XmlTextBlock is checked piece by piece,
	 * and every other type is not a comment.
	 */
	public static boolean isComment(IXmlText xmlText, boolean ignoreWhitespaces) {
		if (xmlText instanceof XmlComment) {
			return true;
		} else if (xmlText instanceof XmlTextBlock) {
			XmlTextBlock block = (XmlTextBlock)xmlText;

			// check for only whitespaces and comments
			IReadList<IXmlText> pieces = block.getBlockPieces();

			int nComments = 0;
			int nSpaces = 0;
			// Whitespace pieces are counted, nested comments are counted through the recursive
			// call, and the first piece that is neither makes the result false at once.
			for (int i = 0; i < pieces.knownSize(); i++) {
				if (XmlWhitespaces.isWhitespaces(pieces.get(i))) {
					nSpaces++;
				} else if (!isComment(pieces.get(i), ignoreWhitespaces)) {
					return false;
				} else {
					nComments++;
				}
			}

			// whitespaces may be ignored on request
			if (ignoreWhitespaces) {
				nSpaces = 0;
			}

			// At least one comment is required; with pieces [whitespace, comment] the result is
			// false when ignoreWhitespaces is false (nSpaces is 1) and true when it is true; a
			// block of whitespace only is false either way.
			return nSpaces == 0 && nComments > 0;
		}

		return false;
	}
}
