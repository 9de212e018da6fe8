/*
 * Represents an element whose only content is one IXmlText, and writes it as a start tag, escaped
 * content and an end tag. The text accessors delegate to that content. Equality accepts another
 * SimpleTag, any ISimpleTag, and an IComplexTag shaped like a simple tag.
 */
package com.e1c.xml;

import com.e1c.base.exception.UncheckedError;
import com.e1c.meta.Immutable;

import java.util.Objects;

/**
 * Простой тег, имеющий только текстовое содержимое.
 */
@Immutable
public class SimpleTag implements ISimpleTag, IXmlDataWriter {

	/**
	 * Контент тега - любой решетчатый текст.
	 */
	protected IXmlText text;

	/**
	 * Имя тега.
	 */
	protected final String tagName;

	/**
	 * Создает тег с указанным именем и содержимым. Оба аргумента обязательны.
	 */
	public SimpleTag(String tagName, IXmlText text) {
		// Both arguments are required; the accessors and writeData dereference text without
		// checking for null.
		if (tagName == null || text == null) {
			throw new NullPointerException();
		}

		this.tagName = tagName;
		this.text = text;
	}

	@Override
	public String fetchText() {
		return text.fetchText();
	}

	@Override
	public String fetchRawText() {
		return text.fetchRawText();
	}

	@Override
	public void writeData(IXmlWriter to) {
		to.startTag(getTagName());
		// Since getContent is typed IXmlText, the writeContent(IXmlText) overload is the one
		// chosen here, not writeContent(Object).
		to.writeContent(getContent());
		to.endTag(getTagName());
	}

	@Override
	public IXmlText getContent() {
		return this.text;
	}

	@Override
	public String getTagName() {
		return tagName;
	}

	/**
	 * Сравнивает на равенство, в случае если равенство проверяется на следующие типы то:
	 * - ISimpleTag, сравниваются текст и имя тега;
	 * - IComplexTag, проверяется, что количество атрибутов равно 0,
	 * и количество child элементов равно 1.
	 *
	 * @param o Экземпляр для сравнения.
	 * @return Результат сравнения.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		// Two SimpleTags compare their content objects and names.
		if (o instanceof SimpleTag) {
			SimpleTag simpleTag = (SimpleTag)o;
			return Objects.equals(text, simpleTag.text)
					&& Objects.equals(tagName, simpleTag.tagName);
		}

		// For other ISimpleTag types, the stored IXmlText object is compared with the other tag's
		// content through Objects.equals.
		if (o instanceof ISimpleTag) {
			ISimpleTag simpleTag = (ISimpleTag)o;
			return Objects.equals(text, simpleTag.getContent())
					&& Objects.equals(tagName, simpleTag.getTagName());
		}

		// A complex tag matches when the names agree, it has zero attributes and exactly one
		// child, and that child equals the stored text; exceptions from these calls are rethrown
		// unchecked.
		if (o instanceof IComplexTag) {
			IComplexTag tag = (IComplexTag)o;

			try {
				return Objects.equals(tagName, tag.getTagName())
						&& tag.getAttrs().knownSize() == 0
						&& tag.getChildren().knownSize() == 1
						&& Objects.equals(text, tag.getChildren().get(0));
			} catch (Exception e) {
				throw UncheckedError.wrapError(e);
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that the SimpleTag branch of equals compares.
		return Objects.hash(text, tagName);
	}
}
