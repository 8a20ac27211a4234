/*
 * Checked exception carrying a message; its string form is the class label followed by the
 * localized message, or the bare label when the message is null.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.dodola.rocoo.Hack;

public class EmptyFileError extends Exception {
    public EmptyFileError(String s) {
        super(s);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public String toString() {
        String msg = getLocalizedMessage();
        return msg != null ? "EmptyFileError: " + msg : "EmptyFileError";
    }
}
