package com.yy.mobile.ui.utils.js.exception;

/**
 * Thrown when a route or js api link names a path that no registered route handles.
 */
public class RestAPINotSupportException extends Exception {

    public RestAPINotSupportException(String message) {
        super(message);
    }
}
