/*
 * Declares an invite list of StickerInfo items, with HTTP response, error and progress listeners
 * on sendInvite. The two default methods route sticker calls through the invite methods:
 * isStickerSupported reads isInviteOpen, and downloadSticker hands its listeners to sendInvite.
 * MobileLiveBaseModel also casts this core to MobileLiveSeatQueue, so implementations must provide
 * both interfaces.
 */
package com.garvato.core.mobilelive;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.ResponseListener;
import com.garvato.core.CoreMarker;

import java.util.List;

public interface MobileLiveInviteList extends CoreMarker {
    void clearInvites();

    void sendInvite(StickerInfo invite, ResponseListener responseListener, ErrorListener errorListener, ProgressListener progressListener);

    void refreshInvites();

    List<StickerInfo> getInvites();

    boolean isInviteOpen();

    void acceptInvite(StickerInfo invite);

    void rejectInvite(StickerInfo invite);

    StickerInfo getCurrentInvite();

    void setInviteEnabled(boolean enabled);

    /** Whether stickers are offered: the invite-open flag. */
    default boolean isStickerSupported() {
        return isInviteOpen();
    }

    default void downloadSticker(StickerInfo sticker, ResponseListener responseListener, ErrorListener errorListener,
                                 ProgressListener progressListener) {
        sendInvite(sticker, responseListener, errorListener, progressListener);
    }
}
