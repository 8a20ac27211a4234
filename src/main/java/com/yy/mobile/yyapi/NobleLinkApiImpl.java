/*
 * Connects the noble API to the core NobleService for info requests and to NobleIconResolver for
 * icon lookups.
 */
package com.yy.mobile.yyapi;

import com.dodola.rocoo.Hack;
import com.yy.mobile.liveapi.noble.NobleApi;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.NobleService;

import java.util.List;

public class NobleLinkApiImpl extends NobleApi {
    public NobleLinkApiImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void sendUids(long topSid, List<Uint32> uidList, int reqType) {
        // The request goes to NobleService with the top channel id, the uid list and the request
        // type.
        CoreManager.getCore(NobleService.class).requestNobleInfos(topSid, uidList, reqType);
    }

    @Override
    public int getNobleFlag(int level, int i) {
        // Returns whatever NobleIconResolver gives for this level and size argument.
        return NobleIconResolver.getNobleIconForSize(level, i);
    }
}
