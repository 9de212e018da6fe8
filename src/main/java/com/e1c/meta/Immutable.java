package com.e1c.meta;

import java.lang.annotation.Documented;

/**
 * Instances do not change after construction.
 */
@Documented
public @interface Immutable {
}
