package com.e1c.base.exception;

import java.io.IOException;

/**
 * Turns any throwable into an unchecked one, so it can be rethrown without a throws clause.
 */
public class UncheckedError extends RuntimeException {

	public UncheckedError(Throwable cause) {
		super(cause.getMessage(), cause);
	}

	/**
	 * Returns an unchecked exception unchanged, an IOException as IoException, an Error is thrown
	 * as it is, and any other throwable is wrapped into UncheckedError.
	 */
	public static RuntimeException wrapError(Throwable e) {
		if (e instanceof RuntimeException) {
			return (RuntimeException) e;
		}
		if (e instanceof Error) {
			throw (Error) e;
		}
		if (e instanceof IOException) {
			return new IoException((IOException) e);
		}
		return new UncheckedError(e);
	}
}
