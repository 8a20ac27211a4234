/*
 * Fills a caller-supplied SparseArray with a fresh default instance of each basic channel
 * component. Entries are keyed by layout resource id, or by the small integers 0, 1, 4, 5 and 6
 * for components without a layout slot. BasicChannelTemplateRoot calls it before applying
 * configured overrides.
 */
package com.yy.mobile.ui.basicchanneltemplate.templateroot;

import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.audience.OnlineAudienceComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.basicfunction.DescantEntranceComponent;
import com.yy.mobile.ui.basicfunction.SlideFunctionsComponent;
import com.yy.mobile.ui.basicfunction.livenotice.BasicLivePushComponent;
import com.yy.mobile.ui.basicfunction.livenotice.LiveNoticeCompoent;
import com.yy.mobile.ui.basicgunview.BaseChannelDanMuComponent;
import com.yy.mobile.ui.chatemotion.ChatEmotionComponent;
import com.yy.mobile.ui.mic.MicAdminComponent;
import com.yy.mobile.ui.mic.MicFreedomComponent;
import com.yy.mobile.ui.mic.MicOnlineViewPagerComponent;
import com.yy.mobile.ui.mic.MicOrderComponent;
import com.yy.mobile.ui.mic.OnlineComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.profile.InteractiveExpandComponent;
import com.yy.mobile.ui.programinfo.OfficialProgramInfoComponent;
import com.yy.mobile.ui.programinfo.ProgramInfoFragment;
import com.yy.social.socialtemplate.SocialTemplate;

public class ComponentRegistry {

    public ComponentRegistry() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    // 没有布局位置的组件以小整数作为键
    public static void putDefaultComponents(SparseArray<ChannelComponent> array) {
        // put replaces existing entries, so anything already at these keys is overwritten, and
        // each call builds new instances via newInstance.
        array.put(R.id.basic_live_program_component, ProgramInfoFragment.newInstance());
        //官方账号节目单
        array.put(R.id.basic_live_official_program_component, OfficialProgramInfoComponent.newInstance());
        //功能导航
        array.put(R.id.basic_live_function_component, SlideFunctionsComponent.newInstance());
        //三搜
        array.put(R.id.basic_live_descant, DescantEntranceComponent.newInstance());
        //在线人数
        array.put(R.id.basic_live_online_audience_component, OnlineAudienceComponent.newInstance());
        array.put(R.id.basic_live_seft_defind_component, InteractiveExpandComponent.newInstance());
        // The free-mic component is left out for social business, so its key stays empty unless a
        // config supplies one.
        if (!SocialTemplate.isSocialBusiness()) {
            array.put(R.id.basic_live_free_mic_component, MicFreedomComponent.newInstance());
        }
        array.put(R.id.basic_live_host_mic_component, MicAdminComponent.newInstance());
        // Keys 0 and 1 hold the online mic pager and private chat; the template root can swap
        // either one through a config.
        array.put(0, MicOnlineViewPagerComponent.newInstance());
        array.put(R.id.basic_live_chat_component, BaseChannelDanMuComponent.newInstance());
        array.put(1, PrivateChatComponent.newInstance());
        array.put(R.id.basic_live_chat_emotion_component, ChatEmotionComponent.newInstance());
        array.put(R.id.basic_live_notice_component, LiveNoticeCompoent.newInstance());
        // Key 4 and the notice key are both replaced by a single animation config in the template
        // root.
        array.put(4, BasicLivePushComponent.newInstance());
        // Keys 2 and 3 get no default; key 3 is filled only by the chat-manager config.
        array.put(5, MicOrderComponent.newInstance());
        array.put(6, OnlineComponent.newInstance());
    }
}
