/*
 * Represents an immutable XML element made of a tag name, attributes keyed by attribute id and an
 * ordered list of child parts, and writes itself through an IXmlWriter. The constructor keeps the
 * attribute map for lookups by name and also builds a list from its values for ordered writing and
 * comparison. The varargs factories build that map themselves, and the IXmlPart variant sorts
 * mixed parts into attributes and children. Equality accepts another ComplexTag, any ISimpleTag
 * and any IComplexTag.
 */
package com.e1c.xml;

import com.e1c.base.collection.IReadList;
import com.e1c.base.exception.UncheckedError;
import com.e1c.base.id.TextId;
import com.e1c.core.collection.ReadList;
import com.e1c.meta.Immutable;

import lombok.val;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Сложный тег, имеющий список атрибутов и(или) список дочерних элементов.
 */
@Immutable
public class ComplexTag implements IComplexTag, IXmlDataWriter {

	/**
	 * Keyed by attribute id; getAttr looks attributes up here, and equals checks its size when
	 * comparing against a simple tag.
	 */
	protected Map<IAttrId, IXmlAttr> attrsMap;
	/**
	 * Built from the map values at construction and iterated by writeData, so attributes are
	 * written in the map's iteration order; for the HashMap the factories build, that order need
	 * not match the order the attributes were passed in.
	 */
	protected IReadList<IXmlAttr> attrs;
	protected IReadList<IXmlPart> children;
	protected String tagName;

	/**
	 * Основной конструктор.
	 *
	 * @param tagName  Имя тега.
	 * @param attrs    Атрибуты.
	 * @param children Дочерние элементы.
	 */
	public ComplexTag(
			String tagName,
			Map<IAttrId, IXmlAttr> attrs,
			List<IXmlPart> children
	) {
		// The tag name is the only required argument; a null map or null list is replaced by an
		// empty one below.
		if (tagName == null) {
			throw new NullPointerException();
		}

		if (attrs == null) {
			attrs = Collections.emptyMap();
		}

		if (children == null) {
			children = Collections.emptyList();
		}

		this.attrsMap = attrs;
		// The values are copied into a new ArrayList, so this list holds the attributes present at
		// construction, while attrsMap keeps the caller's map itself.
		this.attrs = ReadList.of(new ArrayList<>(attrs.values()));
		this.children = ReadList.of(children);
		this.tagName = tagName;
	}

	/**
	 * Фабричный метод.
	 *
	 * @see com.e1c.xml.ComplexTag#ComplexTag(String, Map, List)
	 */
	public static ComplexTag of(
			String tagName,
			Map<IAttrId, IXmlAttr> attrs,
			List<IXmlPart> children
	) {
		return new ComplexTag(tagName, attrs, children);
	}

	/**
	 * Упрощенный фабричный метод, не добавляющий дочерних элементов.
	 *
	 * @see com.e1c.xml.ComplexTag#ComplexTag(String, Map, List)
	 */
	public static ComplexTag of(String tagName, IXmlAttr... attrs) {
		// Attributes with equal ids overwrite each other, so the last one wins; two attributes
		// both with id "a" leave a single entry.
		val attrsMap = new HashMap<IAttrId, IXmlAttr>(attrs.length);
		for (val attr : attrs) {
			attrsMap.put(attr.getAttrId(), attr);
		}

		// Passing null children makes the constructor substitute an empty list.
		return new ComplexTag(tagName, attrsMap, null);
	}

	/**
	 * Упрощенный фабричный метод.
	 *
	 * @see com.e1c.xml.ComplexTag#ComplexTag(String, Map, List)
	 */
	public static ComplexTag of(String tagName, IXmlPart... parts) {
		val attrsMap = new HashMap<IAttrId, IXmlAttr>();
		val children = new ArrayList<IXmlPart>();
		for (val part : parts) {
			// Parts that are attributes go into the map, keyed by id with the last duplicate kept;
			// every other part stays a child in its original order.
			if (part instanceof IXmlAttr) {
				val attr = (IXmlAttr)part;
				attrsMap.put(attr.getAttrId(), attr);
			} else {
				children.add(part);
			}
		}

		return new ComplexTag(tagName, attrsMap, children);
	}

	@Override
	public final IReadList<IXmlAttr> getAttrs() {
		return this.attrs;
	}

	@Override
	public final IXmlAttr getAttr(String attrName) {
		// The name is turned into a TextId first, so a lookup hits only when the map's keys
		// compare equal to that TextId.
		return attrsMap.get(TextId.of(attrName));
	}

	@Override
	public final IReadList<IXmlPart> getChildren() {
		return this.children;
	}

	@Override
	public final String getTagName() {
		return this.tagName;
	}

	@Override
	public void writeData(IXmlWriter to) {
		// Attributes must be written right after the start tag and before any child content, and
		// the end tag closes with the same name.
		to.startTag(getTagName());

		for (int index = 0; index < attrs.knownSize(); index++) {
			to.writeAttr(attrs.get(index));
		}

		to.writeParts(children);
		to.endTag(getTagName());
	}

	/**
	 * Сравнивает на равенство со следующими классами:
	 * - {@link com.e1c.xml.ComplexTag}
	 * - {@link com.e1c.xml.ISimpleTag}
	 * - {@link com.e1c.xml.IComplexTag}
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		// Two ComplexTags compare their ordered attribute lists, children and names; the maps
		// themselves are not compared.
		if (o instanceof ComplexTag) {
			ComplexTag that = (ComplexTag)o;
			return Objects.equals(attrs, that.attrs)
					&& Objects.equals(children, that.children)
					&& Objects.equals(tagName, that.tagName);
		}

		// A simple tag matches only when this tag has no attributes, the same name and exactly one
		// child, which is compared with the simple tag's content; any exception is rethrown
		// unchecked.
		if (o instanceof ISimpleTag) {
			ISimpleTag that = (ISimpleTag)o;

			try {
				return attrsMap.isEmpty()
						&& Objects.equals(tagName, that.getTagName())
						&& children.knownSize() == 1
						&& Objects.equals(children.get(0), that.getContent());
			} catch (Exception e) {
				throw UncheckedError.wrapError(e);
			}
		}

		// Other IComplexTag implementations are compared only through their getters for
		// attributes, children and tag name.
		if (o instanceof IComplexTag) {
			IComplexTag that = (IComplexTag)o;

			return Objects.equals(getAttrs(), that.getAttrs())
					&& Objects.equals(getChildren(), that.getChildren())
					&& Objects.equals(tagName, that.getTagName());
		}

		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(attrsMap, attrs, children, tagName);
	}
}
