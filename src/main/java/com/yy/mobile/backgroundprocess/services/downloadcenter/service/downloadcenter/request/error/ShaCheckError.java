/*
 * Checked exception whose string form is the class label followed by the localized message, or the
 * label alone when the message is null.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.dodola.rocoo.Hack;

public class ShaCheckError extends Exception {
    public ShaCheckError(String s) {
        super(s);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public String toString() {
        String msg = getLocalizedMessage();
        return msg != null ? "ShaCheckError: " + msg : "ShaCheckError";
    }
}
