package com.e1c.meta;

import java.lang.annotation.Documented;

/**
 * The method creates a new object.
 */
@Documented
public @interface IsFactory {
}
