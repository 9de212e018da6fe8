package com.e1c.meta;

import java.lang.annotation.Documented;

/**
 * The method may return null.
 */
@Documented
public @interface ReturnNull {
}
