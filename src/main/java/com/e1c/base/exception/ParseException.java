package com.e1c.base.exception;

/**
 * Unchecked error of parsing a text.
 */
public class ParseException extends RuntimeException {

	public ParseException(String message) {
		super(message);
	}

	public ParseException(String message, Throwable cause) {
		super(message, cause);
	}
}
