/*
 * Forwards video time ranges to IMediaClient listeners and reports a state read from
 * MediaVideoBasicCore.
 */
package com.yy.mobile.yyapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.LiveSessionApi;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.garvato.core.CoreManager;
import com.garvato.core.media.IMediaClient;

public class MediaLinkApiImpl extends LiveSessionApi {

    public MediaLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void setTimeRange(long start, long end) {
        // Both bounds go out unchanged in the onVideoPosChangeNotify notification.
        CoreManager.notifyClients(IMediaClient.class, "onVideoPosChangeNotify", start, end);
    }

    @Override
    public int getCurrentIndex() {
        // The returned index is exactly what getLianMaiState gives back.
        return CoreManager.getCore(MediaVideoBasicCore.class).getLianMaiState();
    }
}
