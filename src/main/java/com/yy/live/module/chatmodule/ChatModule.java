/*
 * Connects the noble chat features to the shared FairChatContract core and handles the noble
 * broadcast events that come back. setupListeners registers a condition checker, an icon provider,
 * a message transformer, a second-switch listener and a fragment provider. It runs from init and
 * again after every successful channel join. The transformer handles the shout switch: it can
 * block a message, send it as a noble notice instead of a normal message, or let it through. In
 * every case it then rebuilds the subtitle with noble, medal and event tail data. Incoming noble
 * broadcasts are decoded into danmu messages, and send results update remainingChatCount and show
 * toasts.
 */
package com.yy.live.module.chatmodule;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.live.module.giftdanmu.DanMuController;
import com.yy.live.module.nobleemotion.NobleChatEmotionTipWindow;
import com.yy.live.module.nobleemotion.NobleEmotionGuide;
import com.yy.mobile.liveapi.LiveChannelApi;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.publicchat.SongChooseTailHolder;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.cavalier.CavalierInfo;
import com.garvato.core.cavalier.ICavalierManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChatMedalInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleChannelMessage;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.noble.NobleService;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;
import com.garvato.core.noble.emotion.NobleEmotionFilter;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatModule extends ELBasicModule {

    public static final String NOBLE_EXPIRED_MESSAGE = "您的贵族特权已过期无法使用喊话";
    /**
     * Fragment manager tag checked by findOrCreateEmotionFragment before it creates a new
     * fragment.
     */
    private static final String NOBLE_EMOTION_TAG = "noble_emotion_tag";
    /**
     * Fragment manager tag checked by findOrCreateGuideFragment before it creates a new guide
     * fragment.
     */
    private static final String NOBLE_EMOTION_GUIDE_TAG = "noble_emotion_guide_tag";
    private static final String HANHUA_VALUES_LIMIT_KEY = "HANHUA_VALUES_LIMIT";

    /**
     * First view group of the module context, stored by init.
     */
    ViewGroup container;

    /**
     * Built by createEmotionIcon. A click switches it to the selected image, and checking the
     * second switch puts the normal image back. onDispose clears it.
     */
    private ImageView emotionIcon;
    /**
     * Replaced each time the fragment provider is asked for a fragment. showEmotionTipWindow uses
     * its view as the tip anchor.
     */
    private Fragment emotionFragment;

    /**
     * 贵族专属表情字符是否可用
     */
    private boolean emotionUsable = true;
    /**
     * Written only by reportNobleLevel, which stores its argument here.
     */
    private int nobleLevel = 0;

    /**
     * Set from the REMAIN_COUNT value of a successful send result. It starts at 0, so any toast
     * shown before a server reply reports 0.
     */
    private int remainingChatCount = 0;

    private int maxChatCount = 0;

    private int extraChatCount = 0;

    /**
     * Upper bound on the shouted text length. A value of 0 or less turns off both truncation
     * checks in the message transformer.
     */
    private int maxInputLength;

    @Override
    public void init(ELModuleContext context, String what) {
        // The base init runs first so that activity and handler are ready before the listeners
        // below can use them.
        super.init(context, what);
        this.container = context.getViewGroup(0);

        setupListeners();
    }

    /**
     * Each call creates new callback instances and hands them to the FairChatContract core. A
     * later call, such as after a channel join, passes in fresh ones.
     */
    private void setupListeners() {
        // The checker always returns true, so it never blocks the input. It is used only for its
        // side effect of choosing the panel fragment through showGuideIfNeeded.
        CoreManager.getCore(FairChatContract.class).setConditionChecker(new FairChatContract.ConditionChecker() {

            @Override
            public boolean check() {
                // The preference key is the user id followed by the text, for example user 12345
                // reads "12345nobleChatEmotionGuide". Each account therefore sees the guide once.
                String nobleChatGuideSwith = CommonPrefs.getInstance().get(String.valueOf(CoreManager.getAuthCore().getUserId()) + "nobleChatEmotionGuide");
                MLogger.debug("ChatModule", "[isAllowImeShow]===");
                showGuideIfNeeded(nobleChatGuideSwith);
                return true;
            }

        });

        // The provided icon view can be null when createEmotionIcon finds no valid activity.
        CoreManager.getCore(FairChatContract.class).setViewProvider(new FairChatContract.ViewProvider() {

            @Override
            public View getView() {
                return createEmotionIcon();
            }
        });

        // Leaves tipEnabled true after every setup, whatever it was before.
        if (!NobleChatEmotionTipWindow.tipEnabled) {
            NobleChatEmotionTipWindow.tipEnabled = true;
        }

        // Lets rich text parsing recognise noble emoticons through NobleEmotionFilter.
        RichTextManager.getInstance().registerNobleEmoticon(new NobleEmotionFilter());

        // Runs on each outgoing message. It returns the same config object after changing mEnabled
        // and mSubtitle.
        CoreManager.getCore(FairChatContract.class).setMessageTransformer(new FairChatContract.MessageTransformer() {
            @Override
            public FairChatContract.FairChatConfig transform(FairChatContract.FairChatConfig config) {
                String message = config.mSubtitle;
                MLogger.debug(this, "chatMsgInfo==" + config.mSubtitle + ", " +
                        "chatMsgInfo.msgLength===" + config.mCount + ", message===" + message);

                Map<String, String> params = new HashMap<>();
                // "noble" is the same key the broadcast handlers below read from the decoded
                // extend map to get the sender's level.
                params.put("noble", "" + EntIdentity.myInfo.level);

                boolean hanhuaStatus = CoreManager.getCore(FairChatContract.class).isSwitchChecked();
                MLogger.debug(this, "[getCheckedMsg],hanhuaStatus==" + hanhuaStatus);
                // Three shout cases, checked in order: an over-length shout is blocked with a
                // toast, a permitted shout goes out as a noble notice, and a shout without
                // permission is blocked silently. For example, mCount 9 with the switch on hits
                // the first case and nothing is sent.
                if (hanhuaStatus && config != null && config.mCount > 8) {
                    //超过8字，不能发！
                    config.mEnabled = false;
                    Toast.makeText(activity, "超过8字限制", Toast.LENGTH_SHORT).show();
                } else if (hanhuaStatus && config != null && CoreManager.getHanhuaCore().hasHanhuaPermission()) {
                    // The nickname comes from the user core's current info and falls back to
                    // EntIdentity's cached nick, with an empty string when both are null.
                    String nick = "";
                    if (CoreManager.getUserCore().getCurrentUserInfo() != null) {
                        nick = (CoreManager.getUserCore().getCurrentUserInfo().nickName != null ? CoreManager.getUserCore().getCurrentUserInfo().nickName : "");
                    } else {
                        nick = (EntIdentity.myInfo.nick != null ? EntIdentity.myInfo.nick : "");
                    }

                    //贵族，并且有喊话权限，就发送贵族的独立喊话频道
                    if (maxInputLength > 0 && !TextUtils.isEmpty(message) && message.length() > maxInputLength) {
                        message = message.substring(0, maxInputLength);
                    }

                    // A second cut based on config.mCount, the count the chat input reports, which
                    // is checked separately from the string length.
                    if (maxInputLength > 0 && !TextUtils.isEmpty(message) && config.mCount > maxInputLength) {
                        message = message.substring(0, maxInputLength);
                    }

                    //隐藏默认的消息发送样式
                    config.mEnabled = false;

                    // The notice goes to the top and sub channel ids of the current channel, with
                    // the noble level in params.
                    CoreManager.getCore(NobleService.class).sendNobleNotice(message, nick, CoreManager.getAuthCore().getUserId(), getChannelCore().getCurrentChannelInfo().topSid,
                            getChannelCore().getCurrentChannelInfo().subSid, params);

                } else if (hanhuaStatus && !CoreManager.getHanhuaCore().hasHanhuaPermission()) {
                    // Without shout permission the message is blocked and nothing is sent. No
                    // toast is shown in this case.
                    config.mEnabled = false;
                }

                ChannelInfo channelInfo = CoreManager.getCore(ChannelController.class).getCurrentChannelInfo();
                // Friend channels skip the treasure medal, so medal, fans level and CBA flag stay
                // empty or false there.
                boolean isFriendChannel = channelInfo != null && channelInfo.channelType == ChannelInfo.ChannelType.FRIEND;
                String uid = String.valueOf(CoreManager.getCore(IAuthCore.class).getUserId());
                String medal = "";
                String medalFansLevel = "";
                boolean isCba = false;
                int medalLevel = 0;

                if (!isFriendChannel && TreasureMedalHelper.getCurrentMedalInfo() != null) {
                    medal = TreasureMedalHelper.getCurrentMedalInfo().actualMedal;
                    medalFansLevel = TreasureMedalHelper.getCurrentMedalInfo().actualFansLevel;
                    isCba = TreasureMedalHelper.getCurrentMedalInfo().isCBA;
                }

                ICavalierManager cavalierManager = CoreManager.getCore(ICavalierManager.class);
                CavalierInfo cavalierInfo = cavalierManager.getCavalierInfo(CoreManager.getAuthCore().getUserId());

                int actMedalLevel = 0;
                if (cavalierInfo != null) {
                    // compareTime returning 0 or more means the current time has reached dueTime,
                    // so an expired cavalier medal counts as level 0.
                    if (DateFormatter.compareTime(DateFormatter.getCurrentTime(), cavalierInfo.dueTime) >= 0) {
                        medalLevel = 0;
                    } else {
                        medalLevel = cavalierInfo.medalLevel;
                    }

                    // The combo level follows the same expiry rule against comboDueTime, kept
                    // separately from the medal expiry.
                    if (DateFormatter.compareTime(DateFormatter.getCurrentTime(), cavalierInfo.comboDueTime) >= 0) {
                        actMedalLevel = 0;
                    } else {
                        actMedalLevel = cavalierInfo.comboLevel;
                    }

                }

                // An expired noble gets type 0. Otherwise the regular level wins over the activity
                // noble type, for example level 0 with actNobleType 3 gives 3.
                int nobleType = 0;
                if (!EntIdentity.isNobleExpired()) {
                    if (EntIdentity.myInfo.level > 0) {
                        nobleType = EntIdentity.myInfo.level;
                    } else if (EntIdentity.myInfo.actNobleType > 0) {
                        nobleType = EntIdentity.myInfo.actNobleType;
                    }
                }

                String likeReportId = null;
                // Only messages still going through the normal path get a like-lamp report id.
                // Blocked or redirected shouts keep null.
                if (config.mEnabled) { // 普通喊话
                    likeReportId = CoreManager.getCore(LikeLampClient.class).getReportId(message);
                }

                ActMedalInfo medalInfo = CoreManager.getCore(ActMedalCore.class).getMedal(CoreManager.getAuthCore().getUserId());

                if (medalInfo == null) {
                    // An empty placeholder so the TailInfo constructor can read level and url
                    // without a null check.
                    medalInfo = new ActMedalInfo("", "");
                }

                Map<String, String> tailMap = new HashMap<>();
                // Marks the tail when the song choose tail is active, so the flag travels inside
                // tailMap.
                if (SongChooseTailHolder.getInstance().isCurrentSongChooseTail()) {
                    tailMap.put("songchooseTail", "true");
                }

                MobileLiveMessageBuilder.TailInfo mobileData = new MobileLiveMessageBuilder.TailInfo(nobleType, uid, medalFansLevel, medal, medalLevel, likeReportId,
                        medalInfo.level, medalInfo.url, isCba, tailMap);

                // The combo task level is added only while the combo is unexpired and above 0.
                if (actMedalLevel > 0) {
                    mobileData.tailMap.put("comboTaskLevel", Integer.toString(actMedalLevel));
                }

                // Each event name maps to its members' medal info turned into string maps. When
                // the API returns null, actMedalMap is left unset.
                Map<String, List<ChatMedalInfo>> allEventMedals = CoreApiManager.getInstance().getApi(LiveChannelApi.class).getActMembers();
                if (allEventMedals != null) {
                    mobileData.actMedalMap = new HashMap<>();
                    for (Map.Entry<String, List<ChatMedalInfo>> entry : allEventMedals.entrySet()) {
                        String name = entry.getKey();
                        List<ChatMedalInfo> infoList = entry.getValue();
                        List<Map<String, String>> list = new ArrayList<>();
                        for (ChatMedalInfo info : infoList) {
                            list.add(info.medalInfoToMap());
                        }
                        mobileData.actMedalMap.put(name, list);
                    }
                }

                // The subtitle is rebuilt even when mEnabled is false. It holds the possibly
                // truncated message plus the tail data.
                config.mSubtitle = MobileLiveMessageBuilder.build(message, mobileData);
                return config;
            }
        });

        //监听辅助开关
        CoreManager.getCore(FairChatContract.class).setSecondSwitchListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking the second switch puts the normal icon image back, undoing the selected
                // image set by the icon click.
                if (isChecked) {   //高亮
                    if (emotionIcon != null) {
                        emotionIcon.setImageResource(R.drawable.icon_noble_emotion);
                    }
                } else {    //恢复可以使用表情的状态
                    // Unchecking it adds the noble emotion rich text feature back to the chat
                    // input.
                    CoreManager.getCore(FairChatContract.class).addRichTextFeature(RichTextManager.Feature.NOBLEEMOTION);
                }
            }
        });

        CoreManager.getCore(FairChatContract.class).setFragmentProvider(new FairChatContract.ChatFragmentProvider() {
            @Override
            public Fragment getFragment() {
                // Looks up or creates the fragment on each request and stores it for the tip
                // window.
                emotionFragment = findOrCreateEmotionFragment();

                // Posting to the handler runs the tip after this provider returns, giving the
                // fragment a chance to get a view. If the view is still null, showEmotionTipWindow
                // does nothing.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showEmotionTipWindow();
                    }
                }, 5L);

                return emotionFragment;
            }
        });
    }

    /**
     * Returns null when there is no valid activity. Otherwise it returns a RelativeLayout holding
     * a 30dp square icon centred vertically.
     */
    private View createEmotionIcon() {
        RelativeLayout layout = null;
        if (activity != null && checkActivityValid()) {
            layout = new RelativeLayout(activity);
            emotionIcon = new ImageView(activity);
            RelativeLayout.LayoutParams layoutParam;

            layoutParam = new RelativeLayout.LayoutParams((int) ScreenUtils.dip2px(30.0F, activity), (int)
                    ScreenUtils.dip2px(30.0F, activity));
            emotionIcon.setImageResource(R.drawable.icon_noble_emotion);
            layoutParam.addRule(RelativeLayout.CENTER_VERTICAL);
            layout.addView(emotionIcon, layoutParam);

            // The click listener sits on the wrapping layout, not the image. A click reports a
            // statistic, turns off the normal emoji input and shows the selected icon.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MLogger.debug(this, "[NobleEmotionClickListener],onclick@@@");
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),
                            "51001", "0026", LiveComponent.STATISTIC_LABEL);

                    CoreManager.getCore(FairChatContract.class).setAllowEmoji(false);
                    emotionIcon.setImageResource(R.drawable.icon_noble_emotion_select);
                }
            });
            MLogger.info("ChatModule", "[showNobleEmotionIcon]");
        }
        return layout;
    }

    /**
     * Orientation changes need no work in this module.
     */
    @Override
    public void onOrientationChanges(boolean orientation) {

    }

    /**
     * The argument only updates the nobleLevel field. The uploaded "noblelevel" comes from
     * EntIdentity.myInfo.level, and nothing is uploaded when the user is logged out.
     */
    private void reportNobleLevel(int level) {
        nobleLevel = level;
        if (CoreManager.getAuthCore().isLogined()) {
            Map<String, String> params = new HashMap<>();
            params.put("uid", "" + CoreManager.getAuthCore().getUserId());
            params.put("noblelevel", "" + EntIdentity.myInfo.level);
            CoreManager.getCore(NobleService.class).updateNobleExtras(params);
        }
    }

    /**
     * Each broadcast entry has content, nickname and an extend string. The extend bytes are
     * decoded as a string map to read "noble", and only entries with a non-zero level become danmu
     * messages. For example, "noble" set to "5" shows the content with level 5.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleChatMsgBcForVideo(List<Map<Uint32, String>> msgList) {
        MLogger.debug(this, "[onNobleChatMsgBcForVideo],msgList===" + msgList);

        if (msgList != null) {
            for (int i = 0; i < msgList.size(); i++) {
                String content = msgList.get(i).get(NobleProtocol.ChatBroadcastKeys.CONTENT);
                String nickname = msgList.get(i).get(NobleProtocol.ChatBroadcastKeys.NICKNAME);
                String extra = msgList.get(i).get(NobleProtocol.ChatBroadcastKeys.EXTEND);

                // getBytes uses the platform default charset to turn the extend string back into
                // bytes for the protocol reader.
                ProtocolInputStream inputStream = new ProtocolInputStream(extra.getBytes());
                Map<String, String> resultMap = new HashMap<>();
                ProtocolCodec.readStringMap(inputStream, resultMap);

                int nobleLevel = 0;
                // A missing "noble" key leaves the level at 0, so that entry is skipped.
                if (resultMap.get("noble") != null) {
                    nobleLevel = Integer.parseInt(resultMap.get("noble"));
                }

                if (nobleLevel != 0) {
                    NobleChannelMessage message = new NobleChannelMessage();
                    message.nickname = nickname;
                    message.text = content;
                    message.nobleLevel = nobleLevel;
                    DanMuController.getInstance().handleMessage(message, activity);
                }
            }
        }
    }

    /**
     * Common chat broadcasts are processed the same way as the video handler: decode the extend
     * map, parse "noble", and forward non-zero levels to DanMuController.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobleChatMsgBcForCommonChat(List<Map<Uint32, String>> msgList) {
        MLogger.debug(this, "[noble hanhua] [onNobleChatMsgBcForCommonChat]--msgList size()="
                + (msgList != null ? msgList.size() : 0) + "==msgList==" + msgList);
        if (msgList != null) {
            for (int i = 0; i < msgList.size(); i++) {
                String content = msgList.get(i).get(NobleProtocol.ChatBroadcastKeys.CONTENT);
                String nickname = msgList.get(i).get(NobleProtocol.ChatBroadcastKeys.NICKNAME);
                String extra = msgList.get(i).get(NobleProtocol.ChatBroadcastKeys.EXTEND);

                ProtocolInputStream inputStream = new ProtocolInputStream(extra.getBytes());
                Map<String, String> resultMap = new HashMap<>();
                ProtocolCodec.readStringMap(inputStream, resultMap);

                int nobleLevel = 0;
                if (resultMap.get("noble") != null) {
                    nobleLevel = Integer.parseInt(resultMap.get("noble"));
                }

                if (nobleLevel != 0) {
                    NobleChannelMessage message = new NobleChannelMessage();
                    message.nickname = nickname;
                    message.text = content;
                    message.nobleLevel = nobleLevel;
                    DanMuController.getInstance().handleMessage(message, activity);
                }

            }
        }
    }

    /**
     * The statistic is reported on every result before branching. A result of 0 means success, 1
     * means a refusal described by error, and other values show nothing.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void nobleChatSendResult(int result, int error, Map<Uint32, String> resMap) {
        MLogger.debug(this, "[nobleChatSendResult],result==" + result + "error==" + error +
                "extraData==" + resMap);
        CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(),
                "51001", "0038", LiveComponent.STATISTIC_LABEL);

        if (result == 0) {
            // Without REMAIN_COUNT no toast is shown. If parsing fails the error is logged, and
            // the toast still shows the previous count.
            if (resMap.get(NobleProtocol.SendResultKeys.REMAIN_COUNT) != null) {
                try {
                    remainingChatCount = Integer.parseInt(resMap.get(NobleProtocol.SendResultKeys.REMAIN_COUNT));
                } catch (Throwable e) {
                    MLogger.error(this, e);
                }
                Toast.makeText(activity, "剩余喊话次数：" + remainingChatCount + "，最多输入" +
                        maxInputLength + "个字符", Toast.LENGTH_SHORT).show();
            }
        } else if (result == 1) {
            // Error codes map to toasts: 0 shouting banned, 1 text with five digits treated as
            // advertising, 2 not a noble, 3 shouts used up. Any other code shows a server error.
            switch (error) {
                case 0:
                    Toast.makeText(activity, "禁止喊话", Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    Toast.makeText(activity, "发言带5个数字，涉嫌为广告", Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    Toast.makeText(activity, "非贵族，不能喊话", Toast.LENGTH_SHORT).show();
                    break;
                case 3:
                    Toast.makeText(activity, "喊话次数已经用完", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    Toast.makeText(activity, "服务器出错", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }

    /**
     * Shows today's remaining shout count and the 8-character limit, but only to nobles.
     */
    private void showRemainingChatCount() {
        if (EntIdentity.isNoble()) {
            Toast.makeText(activity, "今日可用" + remainingChatCount + "次喊话,限8字", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the fragment registered under NOBLE_EMOTION_TAG, or else creates NobleEmotionFragment
     * from the nobleemotion package by class name. It returns null when the activity is missing or
     * invalid.
     */
    private Fragment findOrCreateEmotionFragment() {
        Fragment f = null;
        if (activity != null && checkActivityValid()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            f = fm.findFragmentByTag(NOBLE_EMOTION_TAG);
            fm.beginTransaction();
            if (f == null) {
                f = Fragment.instantiate(activity,
                        com.yy.live.module.nobleemotion.NobleEmotionFragment.class.getCanonicalName());
            }
        }

        MLogger.debug("ChatEmotionPopupFragment", "[money] showNobleEmotionFragment fragment=" + f);

        return f;
    }

    /**
     * Same lookup as findOrCreateEmotionFragment, using NOBLE_EMOTION_GUIDE_TAG and creating a
     * NobleEmotionGuide.
     */
    private Fragment findOrCreateGuideFragment() {
        Fragment f = null;
        if (activity != null && checkActivityValid()) {
            FragmentManager fm = activity.getSupportFragmentManager();
            f = fm.findFragmentByTag(NOBLE_EMOTION_GUIDE_TAG);
            if (f == null) {
                f = Fragment.instantiate(activity, NobleEmotionGuide.class.getCanonicalName());
            }
        }

        return f;
    }

    @Override
    public void onDispose() {
        MLogger.debug(this, "[onDispose] @@@");
        emotionFragment = null;
        super.onDispose();
        emotionIcon = null;
        activity = null;
    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onEmotionNotUse(boolean isUse) {
        MLogger.debug(this, "[onEmotionNotUse] isUse=" + isUse);
        // Stores whether noble emotions may be used, as pushed by the identity client.
        emotionUsable = isUse;
    }

    private void showEmotionTipWindow() {
        // The tip window needs the fragment's view as its anchor, so it is skipped until that view
        // exists.
        if (emotionFragment == null || emotionFragment.getView() == null) {
            return;
        }
        NobleChatEmotionTipWindow emotionTipWindow = new NobleChatEmotionTipWindow(activity,
                emotionFragment.getView(), getHandler());
        // The NOBLE_NOT tip is shown only once the emotion manager has an emotion list.
        if (NobleChatEmotionManager.getInstance().getEmotions() != null) {
            emotionTipWindow.show(NobleChatEmotionTipWindow.ShowType.NOBLE_NOT);
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess],channelInfo.channelType==" +
                channelInfo.channelType);
        setupListeners();
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        MLogger.debug(this, "[onChatEmotionComponentDismiss] close input@@");
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentShow() {
        MLogger.debug(this, "[onChatEmotionComponentDismiss] open input@@");
    }

    /**
     * An empty preference means this is the first time for this user: "1" is stored and the panel
     * shows the guide. Later calls install a provider that returns null, so no panel fragment is
     * given.
     */
    private void showGuideIfNeeded(String nobleChatGuideSwith) {
        if (TextUtils.isEmpty(nobleChatGuideSwith)) {
            CommonPrefs.getInstance().put(String.valueOf(CoreManager.getAuthCore().getUserId()) +
                    "nobleChatEmotionGuide", "1");
            CoreManager.getCore(FairChatContract.class).setPanelFragmentProvider(new FairChatContract.PanelFragmentProvider() {
                @Override
                public Fragment getFragment() {
                    return findOrCreateGuideFragment();
                }
            });
        } else {
            CoreManager.getCore(FairChatContract.class).setPanelFragmentProvider(new FairChatContract.PanelFragmentProvider() {
                @Override
                public Fragment getFragment() {
                    return null;
                }
            });
        }
    }
}
