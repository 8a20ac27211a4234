/*
 * ServerError subtype that keeps its detail text in its own field instead of passing it to the
 * superclass constructor, and builds its string form from that field alone.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.request.error;

import com.dodola.rocoo.Hack;
import com.yy.mobile.http.ServerError;

public class EtagError extends ServerError {
    private String mDeatilMessage;
    public EtagError(String message){
        super();
        this.mDeatilMessage = message;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override public String toString() {
        // A null detail text gives the bare label.
        return mDeatilMessage != null ? "EtagError: " + mDeatilMessage : "EtagError";
    }
}
