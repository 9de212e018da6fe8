package com.e1c.meta;

import java.lang.annotation.Documented;

/**
 * The code is fast; the value grades how fast.
 */
@Documented
public @interface Fast {

	int value();
}
