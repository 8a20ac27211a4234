package com.yy.mobile.ui.utils.js.exception;

/**
 * Thrown when a route or js api link names a path that no registered route handles.
 */
public class RestAPINotSupportException extends Exception {

    private String uriString;

    public RestAPINotSupportException(String message) {
        super(message);
    }

    public RestAPINotSupportException(String message, String uriString) {
        super(message);
        this.uriString = uriString;
    }

    /** The path that no route handles, when the router gave it. */
    public String getUriString() {
        return uriString;
    }
}
