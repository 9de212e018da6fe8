/*
 * Pairs an IXmlText with a value parsed from it. Either a parse function is wrapped in a Lazy,
 * which applies it to the processed text, or an already parsed value is stored. Equality and
 * hashing use only the parsed value, so two different texts that parse to equal values are equal.
 * The text accessors delegate to the original text.
 */
package com.e1c.xml;

import com.e1c.base.exception.UncheckedError;
import com.e1c.base.funcs.Func1;
import com.e1c.core.Lazy;

import java.util.Objects;

/**
 * Текст XML вместе с разобранным из него значением.
 */
public class XmlParsedValue implements IXmlParsedValue {

	protected final IXmlText originText;

	protected final Lazy<Object> parsedValue;

	public XmlParsedValue(IXmlText originText, Func1<String, ? extends Object> parseValue) {
		this.originText = originText;

		this.parsedValue = new Lazy<>(() -> {
			// Parses the processed text from fetchText, not the raw text.
			return parseValue.apply(this.originText.fetchText());
		});
	}

	public XmlParsedValue(IXmlText originText, Object parsedValue) {
		this.originText = originText;
		// The value is already parsed, so no function is stored.
		this.parsedValue = new Lazy<>(parsedValue);
	}

	public static XmlParsedValue of(IXmlText originText, Func1<String, ? extends Object> parseValue) {
		return new XmlParsedValue(originText, parseValue);
	}

	public static XmlParsedValue of(IXmlText originText, Object parsedValue) {
		return new XmlParsedValue(originText, parsedValue);
	}

	@Override
	public IXmlText getOriginalText() {
		return originText;
	}

	@Override
	public Object getParsedValue() {
		return parsedValue.get();
	}

	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}

		if (o == null) {
			return false;
		}

		try {
			// Any IXmlParsedValue qualifies and only the parsed values are compared, so this
			// comparison can run the parse function; exceptions are rethrown unchecked.
			if (!(o instanceof IXmlParsedValue)) {
				return false;
			}

			IXmlParsedValue that = (IXmlParsedValue)o;
			return Objects.equals(getParsedValue(), that.getParsedValue());
		} catch (Exception e) {
			throw UncheckedError.wrapError(e);
		}
	}

	@Override
	public int hashCode() {
		final Object o = getParsedValue();
		// A null parsed value hashes to 0.
		return o != null ? o.hashCode() : 0;
	}

	@Override
	public String fetchText() {
		return getOriginalText().fetchText();
	}

	@Override
	public String fetchRawText() {
		return getOriginalText().fetchRawText();
	}
}
