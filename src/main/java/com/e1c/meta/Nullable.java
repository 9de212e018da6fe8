package com.e1c.meta;

import java.lang.annotation.Documented;

/**
 * The value may be null.
 */
@Documented
public @interface Nullable {
}
