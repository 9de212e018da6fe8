package com.e1c.core.text;

/**
 * A text split into its leading whitespace, body and trailing whitespace. {@code leftBound} is the
 * length of the leading whitespace and {@code rightBound} that of the trailing whitespace; a text
 * of whitespace only is all leading whitespace.
 */
public final class BoundedText {

	public final String text;
	public final int leftBound;
	public final int rightBound;

	public BoundedText(String text, int leftBound, int rightBound) {
		this.text = text;
		this.leftBound = leftBound;
		this.rightBound = rightBound;
	}

	public boolean bodyIsEmpty() {
		return leftBound + rightBound >= text.length();
	}

	public boolean hasBody() {
		return !bodyIsEmpty();
	}

	/** True when the text has no whitespace at either edge. */
	public boolean isPureText() {
		return leftBound == 0 && rightBound == 0;
	}

	public String fetchLeftBound() {
		return text.substring(0, leftBound);
	}

	public String fetchBody() {
		return text.substring(leftBound, text.length() - rightBound);
	}

	public String fetchRightBound() {
		return text.substring(text.length() - rightBound);
	}
}
