package com.e1c.core;

import com.e1c.base.exception.UncheckedError;
import com.e1c.base.funcs.Supplier;

/**
 * A value computed by its supplier on the first get() and kept for later calls.
 */
public final class Lazy<T> {

	private Supplier<? extends T> supplier;
	private T value;

	public Lazy(Supplier<? extends T> supplier) {
		this.supplier = supplier;
	}

	public Lazy(T value) {
		this.value = value;
	}

	public synchronized T get() {
		if (supplier != null) {
			try {
				value = supplier.get();
			} catch (Exception e) {
				throw UncheckedError.wrapError(e);
			}
			supplier = null;
		}
		return value;
	}
}
