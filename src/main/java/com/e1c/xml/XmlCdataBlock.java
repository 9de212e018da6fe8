/*
 * A text block that writes itself as a single CDATA section built from the raw text of its items.
 */
package com.e1c.xml;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Решетчатый текст, записываемый как CDATA блок.
 */
public class XmlCdataBlock extends XmlTextBlock {

	public XmlCdataBlock(List<IXmlText> items) {
		super(items);
	}

	@Override
	public void writeData(IXmlWriter to) {
		// The raw text, not the processed text, goes into the CDATA section.
		to.writeCdata(fetchRawText());
	}

	/**
	 * The static type returned is XmlTextBlock, while the String overload returns XmlCdataBlock.
	 */
	public static XmlTextBlock of(List<IXmlText> items) {
		return new XmlCdataBlock(items);
	}

	public static XmlCdataBlock of(String rawText) {
		// Wraps the whole string in a single XmlSolidText item.
		List<IXmlText> items = new ArrayList<>(1);
		items.add(new XmlSolidText(rawText));
		return new XmlCdataBlock(items);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		
		// The exact class is required, so a plain XmlTextBlock or an XmlComment with the same
		// items is never equal to this block.
		if (o == null || this.getClass() != o.getClass()) {
			return false;
		}
		
		XmlCdataBlock that = (XmlCdataBlock)o;
		return Objects.equals(items, that.items);
	}

	@Override
	public int hashCode() {
		return Objects.hash(items);
	}
}
