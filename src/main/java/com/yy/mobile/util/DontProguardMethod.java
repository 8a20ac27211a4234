package com.yy.mobile.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose name must survive shrinking (called by reflection or from native code).
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD})
public @interface DontProguardMethod {
}
