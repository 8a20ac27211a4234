/*
 * Result codes returned by the event dispatcher's register and unregister operations.
 */
package com.yy.im;

public enum ErrorCodes {
    SUCCESS,
    ERROR
}
