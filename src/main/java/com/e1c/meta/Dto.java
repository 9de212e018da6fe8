package com.e1c.meta;

import java.lang.annotation.Documented;

/**
 * A plain data holder.
 */
@Documented
public @interface Dto {
}
