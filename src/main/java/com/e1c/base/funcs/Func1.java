package com.e1c.base.funcs;

/**
 * A function of one argument that may throw.
 */
@FunctionalInterface
public interface Func1<A, R> {

	R apply(A a) throws Exception;
}
