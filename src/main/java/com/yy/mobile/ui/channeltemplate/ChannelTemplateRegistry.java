/*
 * Fills the singleton ChannelTemplateSessionManager with the channel templates the app knows,
 * binding each one to a numeric key through a ChannelTemplateSession.
 */
package com.yy.mobile.ui.channeltemplate;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelTemplate;
import com.yy.mobile.ui.channeltemplate.template.pk.PkChannelTemplate;
import com.yy.mobile.ui.lianmai.mobilelive.MobileLiveMultiMicPage;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowTemplate;

public class ChannelTemplateRegistry {
    public ChannelTemplateRegistry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Adds four sessions, with keys 0, 6, 8 and 9, each tied to the template or page class given.
     * They reach the manager only when this static method runs; constructing the class adds
     * nothing.
     */
    public static final void initialize() {
        ChannelTemplateSessionManager manager = ChannelTemplateSessionManager.getInstance();
        manager.addSession(new ChannelTemplateSession(0L, MobileLiveChannelTemplate.class));
        manager.addSession(new ChannelTemplateSession(6L, MobileLiveMultiMicPage.class));
        manager.addSession(new ChannelTemplateSession(8L, MobileLiveMShowTemplate.class));
        manager.addSession(new ChannelTemplateSession(9L, PkChannelTemplate.class));
    }
}
