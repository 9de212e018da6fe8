package com.e1c.core;

import com.e1c.base.exception.UncheckedError;

import java.io.Closeable;

/**
 * Closing of resources.
 */
public final class Close {

	private Close() {
	}

	/** Closes the resource if there is one; a failure to close is rethrown unchecked. */
	public static void closeOne(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (Exception e) {
			throw UncheckedError.wrapError(e);
		}
	}
}
