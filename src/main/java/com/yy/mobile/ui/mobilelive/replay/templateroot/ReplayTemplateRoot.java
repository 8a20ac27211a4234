/*
 * Assembles the replay screen from five components keyed by their layout container ids. It hands
 * them to a BasicReplayComponentContainer, which sorts them into load levels and passes the
 * template session to each. It then exposes that container both as the screen's content fragment
 * and as the source of the included component list. registerComponents has to run first, since
 * both getters read the container it creates.
 */
package com.yy.mobile.ui.mobilelive.replay.templateroot;

import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponentRoot;
import com.yy.mobile.ui.basicchanneltemplate.ChannelTemplateSession;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayChatComponent;
import com.yy.mobile.ui.mobilelive.MobileLiveReplayLikeFragment;
import com.yy.mobile.ui.mobilelive.ReplayControlFragment;
import com.yy.mobile.ui.mobilelive.danmumvp.ReplayDanMuComponent;
import com.yy.mobile.ui.mobilelive.replay.uicore.BasicReplayComponentContainer;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ui.streamlight.StreamLightComponent;

import java.util.List;

public class ReplayTemplateRoot implements ComponentRoot {
	
	ChannelTemplateSession template;
	
	BasicReplayComponentContainer componentContainer;

	public ReplayTemplateRoot() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	@Override
	public void registerComponents(ChannelTemplateSession template) {
		this.template = template;
		componentContainer = new BasicReplayComponentContainer();
		SparseArray<ChannelComponent> components = new SparseArray<ChannelComponent>();

		// Keys are layout ids, and the container later commits each component's fragment into the
		// view with that id, so a repeated key would replace the earlier entry.
		components.put(R.id.replay_control_component, ReplayControlFragment.newInstance());
		
		ReplayDanMuComponent danMuComponent = ReplayDanMuComponent.newInstance();
		components.put(R.id.basic_live_chat_component, danMuComponent);
		
		components.put(R.id.replay_like_component, MobileLiveReplayLikeFragment.newInstance());

		components.put(R.id.live_chat_messages, MobileLiveReplayChatComponent.newInstance(PublicChatBaseModel.ModelType.REPLAY.ordinal())); 
		
		components.put(R.id.stream_light_component, StreamLightComponent.singleton(1, false));
		componentContainer.setComponents(components);
		componentContainer.registerComponents(template);
		
	}
	
	@Override
	public Fragment getContent() {
		// Null until registerComponents has run.
		return componentContainer;
	}

	@Override
	public List<ChannelComponent> getIncludedComponents() {
		return componentContainer.getIncludeComponents();
	}

}
