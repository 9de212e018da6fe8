/*
 * Holds a raw XML string together with a flag saying whether it has a single root element.
 * Equality accepts any IRawXml implementation and compares the flag and the text, so a RawXml
 * equals an XmlOutputBuffer with the same text, because the buffer always reports a single root.
 */
package com.e1c.xml;

import com.e1c.meta.Dto;
import com.e1c.meta.Immutable;

import java.util.Objects;

/**
 * Структура для хранения RAW блока XML. {@code hasSingleRoot()} данное свойство определяет, имеет ли блок XML
 * единственный корневой элемент.
 */
@Dto
@Immutable
public final class RawXml implements IRawXml {

	private String rawXml;
	private boolean hasSingleRoot;

	public RawXml(String rawXml, boolean hasSingleRoot) {
		this.rawXml = rawXml;
		this.hasSingleRoot = hasSingleRoot;
	}

	/**
	 * Фабрика по созданию.
	 *
	 * @param raw           Сырой XML блок.
	 * @param hasSingleRoot Свойство: имеет ли блок XML  единственный корневой элемент.
	 * @return Настроеный экземпляр RawXml.
	 */
	public static RawXml of(
			String raw,
			boolean hasSingleRoot
	) {
		return new RawXml(raw, hasSingleRoot);
	}

	@Override
	public boolean hasSingleRoot() {
		return this.hasSingleRoot;
	}

	@Override
	public String getRawXml() {
		return this.rawXml;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		
		if (o == null) {
			return false;
		}

		// Any IRawXml qualifies, not only RawXml; the text is compared with Objects.equals, so two
		// null texts match.
		if (o instanceof IRawXml) {
			IRawXml that = (IRawXml)o;
			return this.hasSingleRoot == that.hasSingleRoot()
					&& Objects.equals(this.rawXml, that.getRawXml());
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Hashes exactly the two fields that equals compares.
		return Objects.hash(rawXml, hasSingleRoot);
	}
}
