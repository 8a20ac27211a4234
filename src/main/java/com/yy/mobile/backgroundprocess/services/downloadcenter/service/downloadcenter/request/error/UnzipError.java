/*
 * Checked exception that can carry a message and optionally wrap a cause.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.dodola.rocoo.Hack;

public class UnzipError extends Exception {

    public UnzipError(String message) {
        super(message);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public UnzipError(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public String toString() {
        // The string form falls back in order: localized message, then the cause's own string,
        // then the bare label. For example, new UnzipError(null, ioe) prints the label followed by
        // ioe's text.
        String msg = getLocalizedMessage();
        if (msg != null) {
            return "UnzipError: " + msg;
        } else if (getCause() != null) {
            return "UnzipError: " + getCause().toString();
        }
        return "UnzipError";
    }
}
