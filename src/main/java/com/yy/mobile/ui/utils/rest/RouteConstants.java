/*
 * Holds a shared route constant, DEFAULT_CODE, an int fixed at zero.
 */
package com.yy.mobile.ui.utils.rest;

public interface RouteConstants {
    int DEFAULT_CODE = 0;
}
