/*
 * Builds a channel template configuration: a static factory fills a list of component entries,
 * each pairing a string id with a component from that component's factory method, then attaches
 * the list to a TemplateConfig with a template id and business id.
 */
package com.yy.live.livetemplate;

import com.yy.live.module.giftdanmu.LiveChannelDanMuComponent;
import com.yy.live.module.miclist.LiveMicOrderComponent;
import com.yy.live.module.miclist.LiveOnlineComponent;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.likelamp.LikeLampComponent;
import com.yy.mobile.ui.mic.MicOnlineViewPagerComponent;

import java.util.ArrayList;
import java.util.List;

public class BasicLiveTemplate {
	

	/**
	 * Each call builds a new list and new ComponetConfig wrappers and calls every component
	 * factory again, so separate configs share no list.
	 */
	public static TemplateConfig createConfig(){
		// Entries are appended in the order below: order-mic pager, mic order, online, like lamp,
		// chat, money.
		List<ComponetConfig> configList = new ArrayList<ComponetConfig>();

		ComponetConfig orderMicOnlineComponent = new ComponetConfig();
		orderMicOnlineComponent.componentId  = "basic_live_order_mic_component";
		orderMicOnlineComponent.component = MicOnlineViewPagerComponent.newInstance();
		configList.add(orderMicOnlineComponent);
		
		ComponetConfig micComponent = new ComponetConfig();
		micComponent.componentId  = "basic_mic_component";
		micComponent.component = LiveMicOrderComponent.newInstance();
		configList.add(micComponent);
		
		ComponetConfig onlineComponent = new ComponetConfig();
		onlineComponent.componentId  = "basic_online_component";
		onlineComponent.component = LiveOnlineComponent.newInstance();
		configList.add(onlineComponent);
		
		ComponetConfig likeComponent = new ComponetConfig();
		// The like lamp is the only factory here that takes an argument.
		LikeLampComponent likeLampComponent = LikeLampComponent.newInstance(true);
		likeComponent.componentId = "basic_live_like_component";
		likeComponent.component = likeLampComponent;
		configList.add(likeComponent);
		
		ComponetConfig channelMsgComponent = new ComponetConfig();
		channelMsgComponent.componentId = "basic_live_chat_component";
		channelMsgComponent.component = LiveChannelDanMuComponent.newInstance();
		configList.add(channelMsgComponent);
		
		ComponetConfig moneyComponent = new ComponetConfig();
		moneyComponent.componentId = "basic_live_money_component";
		moneyComponent.component = LiveComponent.newInstance();
		configList.add(moneyComponent);
		

		// Every returned config carries template id 3 and business id "entertainment".
		TemplateConfig templateConfig = new TemplateConfig();
		templateConfig.componetConfigs = configList;
		templateConfig.templateId = 3L;
		templateConfig.businessId = "entertainment";
		return templateConfig;
	}

}
