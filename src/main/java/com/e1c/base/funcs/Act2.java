package com.e1c.base.funcs;

/**
 * An action on two arguments that may throw.
 */
@FunctionalInterface
public interface Act2<A, B> {

	void accept(A a, B b) throws Exception;
}
