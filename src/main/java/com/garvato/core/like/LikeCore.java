/*
 * Declares a core contract of four like operations, keyed by sid and ssid, with uid when sending.
 */
package com.garvato.core.like;

import com.garvato.core.CoreMarker;

public interface LikeCore extends CoreMarker  {
    public void sendLike(long sid, long ssid, long uid);
    public void queryLikeCount(long sid, long ssid);
    public void queryLikeStatus(long sid, long ssid);
    public void cancelLike(long sid, long ssid);
}
