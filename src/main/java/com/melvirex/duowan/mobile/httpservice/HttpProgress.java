/*
 * Records the progress of one transfer (URL, caller tag, total and received byte counts) and
 * derives a whole percentage. copy and clone make shallow copies, so a snapshot can be handed on
 * while the original keeps changing.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.dodola.rocoo.Hack;

public class HttpProgress implements Cloneable {

    public String url;
    public Object tag;
    public long totalBytes;
    public long downloadedBytes;

    public HttpProgress() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    @Override
    public Object clone() {
        return copy();
    }

    public int getProgress() {
        int progress = 0;
        // Yields 0 when the total is unknown (0 or less). For 512 of 2048 bytes, 0.25 * 100 gives
        // 25. The fraction is truncated, and received counts above the total give values over 100.
        if (downloadedBytes >= 0 && totalBytes > 0) {
            progress = (int) ((float) downloadedBytes / (float) totalBytes * 100.0f);
        }
        return progress;
    }
    
    @Override
    public String toString(){
        return "HttpProgress: " + url + String.format(", [total = %d, ", totalBytes)
                 + String.format(", downloadBytes = %d, ", downloadedBytes)
                 + String.format(", progress = %d]", getProgress());
    }
    
    // Copies all fields into a new instance
    public HttpProgress copy() {
        HttpProgress p = new HttpProgress();
        p.tag = tag;
        p.url = url;
        p.totalBytes = totalBytes;
        p.downloadedBytes = downloadedBytes;
        return p;
    }
}
