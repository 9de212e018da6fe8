package com.e1c.base.exception;

import java.io.IOException;

/**
 * Unchecked carrier of an IOException.
 */
public class IoException extends RuntimeException {

	public IoException(IOException cause) {
		super(cause.getMessage(), cause);
	}
}
