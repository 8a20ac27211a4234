package com.yy.mobile.util.valid;

/**
 * Data that can tell whether it is complete enough to use.
 */
public interface Validatable {
    boolean validate();
}
