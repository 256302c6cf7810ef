package com.raltatia.datacollection.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks the classes, members and constants that a calling app may use.
 */
@Documented
@Retention(RetentionPolicy.CLASS)
public @interface Expose {
}
