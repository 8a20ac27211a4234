package com.yy.mobile.util.instanceinject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a fragment field that FragmentStateInjector saves into the instance state and restores.
 * Read by reflection at run time.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SavedState {
}
