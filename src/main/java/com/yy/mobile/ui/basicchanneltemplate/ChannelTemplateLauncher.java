/*
 * Registers a session with template id 3 and BasicChannelTemplateRoot in the manager. Calling it
 * again replaces the earlier session.
 */
package com.yy.mobile.ui.basicchanneltemplate;

import com.yy.mobile.ui.basicchanneltemplate.templateroot.BasicChannelTemplateRoot;

public class ChannelTemplateLauncher {
    public final static void launch() {
        ChannelTemplateSessionManager.getInstance().addSession(
                new ChannelTemplateSession(3, BasicChannelTemplateRoot.class));
    }
}
