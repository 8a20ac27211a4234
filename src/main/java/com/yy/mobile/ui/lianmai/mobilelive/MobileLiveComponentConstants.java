/*
 * Shared names for the multi-mic live room: the module entries handed to the page's LiveComponent,
 * string keys derived from component class names, and three integer levels.
 */
package com.yy.mobile.ui.lianmai.mobilelive;

import com.yy.mobile.ui.audience.OnlineAudienceComponent;
import com.yy.mobile.ui.basicvideomodel.BasicChatPluginComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAnchorBasicFunctionComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveMultiMicWatchVideoComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveVideoComponent;
import com.yy.mobile.ui.lianmai.mobilelive.component.MobileLiveMultiMicProgramInfoFragment;

public class MobileLiveComponentConstants {

    public static final String LIVE_COMPONENT = "LiveComponent";

    /**
     * Each entry has the form folder.ClassName. MobileLiveMultiMicPage assigns this same array,
     * not a copy, to ModuleConfig.modules, so editing an element here changes what that config
     * sees. Entries are passed on in the order written.
     */
    public static final String[] LIVE_MODULES = {
        "songchoose.MultiMicSongChooseModule",  // 连麦点歌
        "anchorInfoCard.AnchorInfoCardModule",  // 主播资料卡
        "richtop.RichTopModule",  // 富豪榜
        "treasure.TreasureModule", // 宝箱
        "BigGiftEffectModule.BigGiftEffectModule",
        "webactivity.WebActivityModule",
        "heatball.HotBallModule", // 热气球
        "magichat.MagicHatModule", //魔术帽
        "luckylist.LuckyListModule",
        "commontip.CommonTipModule", //公共tip
        "streamlight.GiftStreamLightModule",
        "giftdanmu.GiftDanMu",
        "giftmodule.GiftModule", // 礼物模块
        "noble.NobleModule", // 贵族
        "noblemall.NobleMall", // 贵族商城
        "nobleSeat.NobleSeatModule",
        "DiamondBroadcastModule.ui.FullSeviceBoradCastModule",
        "tempbroadcast.AllBroadcastModule",
        "chatmodule.ChatModule", // 聊天室
        "startask.StarTaskModule", // 星级任务
        "atmosphere.AtmosphereModule",
        "turntable.NewTurnTableModule", // 转盘
        "actMedal.ActMedalModule", // 活动勋章
        "vote.VoteModule", // 投票
        "heart.SendHeartModule", // 赠送心动值
        "privilege.PrivilegeModule"

    };


    /**
     * getSimpleName drops the package, so each key equals the bare class name, for example
     * "OnlineAudienceComponent". Renaming one of these classes silently changes its key.
     */
    public static final String PROGRAM_INFO_FRAGMENT = MobileLiveMultiMicProgramInfoFragment.class.getSimpleName();
    public static final String ONLINE_AUDIENCE_COMPONENT = OnlineAudienceComponent.class.getSimpleName();
    public static final String MULTI_MIC_WATCH_VIDEO_COMPONENT = MobileLiveMultiMicWatchVideoComponent.class.getSimpleName();
    public static final String VIDEO_COMPONENT = MobileLiveVideoComponent.class.getSimpleName();
    public static final String CHAT_PLUGIN_COMPONENT = BasicChatPluginComponent.class.getSimpleName();
    public static final String ANCHOR_BASIC_FUNCTION_COMPONENT = MobileLiveAnchorBasicFunctionComponent.class.getSimpleName();

    /**
     * Plain integer levels 1 to 3. Nothing in this class orders or checks them.
     */
    public static final int COMPONENT_LEVEL_ONE = 1;
    public static final int COMPONENT_LEVEL_TWO = 2;
    public static final int COMPONENT_LEVEL_THREE = 3;

}
