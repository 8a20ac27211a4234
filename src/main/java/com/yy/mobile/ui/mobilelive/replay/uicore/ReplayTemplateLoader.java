/*
 * Adds a template session keyed by 7L, with ReplayTemplateRoot as its root class, to the shared
 * ChannelTemplateSessionManager; registerReplayTemplate has to be called for the manager to hold
 * that session.
 */
package com.yy.mobile.ui.mobilelive.replay.uicore;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSessionManager;
import com.yy.mobile.ui.mobilelive.replay.templateroot.ReplayTemplateRoot;

public class ReplayTemplateLoader {

	public ReplayTemplateLoader() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public static final void registerReplayTemplate(){
		ChannelTemplateSessionManager.getInstance().addSession(new ChannelTemplateSession(7L, ReplayTemplateRoot.class));
	}

}
