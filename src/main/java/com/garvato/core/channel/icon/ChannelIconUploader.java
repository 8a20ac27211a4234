/*
 * Reports the current channel icon by filling a ChannelIconRequest with the top channel id and
 * user id, framing it under the request's appId and sending it as protocol 22. Any Throwable is
 * logged and swallowed, so callers never see a failure.
 */
package com.garvato.core.channel.icon;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.HeaderPacker;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.utils.SvcUtils;

/**
 * Channel Icon uploader
 *
 **/
public class ChannelIconUploader {

    public ChannelIconUploader() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void uploadChannelIcon() {
        try {
            ChannelInfo ci = CoreManager.getChannelController().getCurrentChannelInfo();
            // With no current channel, the sid is 0.
            long topSid = ci != null ? ci.topSid : 0;
            ChannelIconRequest request = new ChannelIconRequest();

            long uid = CoreManager.getAuthCore().getUserId();
            // A user id of 0 falls back to the anonymous uid.
            if (uid == 0) {
                uid = CoreManager.getAuthCore().getAnoymousUid();
            }
            request.uid = new Uint32(uid);
            request.sid = new Uint32(topSid);

            request.buildExtras();
            HeaderPacker packer = new HeaderPacker(request.appId, request);
            packer.writeHeader();
            // topSid is narrowed to int, so ids above 2147483647 wrap; for example, 3000000000
            // becomes -1294967296.
            SvcUtils.sendData(packer.getBytes(), ChannelIconRequest.ICON_PROTOCOL_ID, (int)topSid);
        } catch (Throwable t) {
            MLogger.error("ChannelIconUtil", "uploadChannelIcon error! " + t);
        }

    }
}
