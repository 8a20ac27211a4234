/*
 * Holds the chat input panel's state for the current channel: texts, listeners, providers and
 * flags that UI code sets and reads back, with most setters also broadcasting the change to
 * IChatEmotionClient listeners through CoreManager. It sends typed chat as a channel request,
 * echoes the user's own text into the local danmu, gift and channel message paths, and fetches
 * quick-speech word lists over HTTP. It also sends moral-quality protocol requests, and its
 * onReceive handler stores or broadcasts the replies, keeping state and timing values in
 * CommonPrefs. The constructor registers the object with CoreManager so the @CoreEvent methods
 * receive broadcasts. Leaving a channel calls initData, which resets most of the panel state.
 */
package com.yy.mobile.ui.chatemotion.uicore;

import android.graphics.Color;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.duowan.mobile.livecore.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.ui.basicgunview.uicore.IDanmuViewBasicClient;
import com.yy.mobile.ui.chatemotion.data.MoralQualityKeys;
import com.yy.mobile.ui.chatemotion.data.WordsMessageInfo;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualityAppIds;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualityNoticeInfoRsp;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualityStateReq;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualityStateRsp;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.MoralQualitySubAppIds;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.PQueryUserMoralReq;
import com.yy.mobile.ui.chatemotion.uicore.MessageTransformerImpl.PQueryUserMoralRsp;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChannelRequestInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.PublicChatMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.IGiftCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChatEmotionCoreImpl extends AbstractBaseCore implements FairChatContract {

    private static final String TAG = ChatEmotionCoreImpl.class.getSimpleName();

    /**
     * Read only through getChannelCore, which fills it on first use.
     */
    private ChannelController channelCore;
    private MessageTransformer messageFilter;
    private FairChatContract.ChatFragmentProvider nobleIconPanelCallback;
    private CompoundButton.OnCheckedChangeListener hanHuaCheckedListener;
    /**
     * Shared by setTipText, setTitleText and setHintText and returned by getFairHintText; initData
     * resets it to "".
     */
    private String inputText = "";
    /**
     * Set by setDefaultText and returned by getFairTipText; initData sets it to null, so
     * getFairTipText returns null after a reset until it is set again.
     */
    private String pendingText = "";
    /**
     * Backs setMaxLength/getMaxLength; it is -1 until set, and initData does not reset it.
     */
    private int selectedIndex = -1;
    /**
     * Backs setShowTail and isOnlySelfVisible.
     */
    private boolean hanHuaBtnEnabled = false;
    /**
     * Backs setEnableSend and isSwitchChecked.
     */
    private boolean emotionPanelShown = false;
    private CompoundButton.OnCheckedChangeListener normalEmoIconCheckedListener;
    private FairChatContract.PanelFragmentProvider speechCallback;
    private FairChatContract.ViewProvider nobleIconEntranceCallback;
    /**
     * Null until prepareMessage first runs; hideFeatureTips clears it and sets it back to null,
     * while initData only clears it.
     */
    private List<FairChatContract.FairChatConfig> cachedMessages = null;
    /**
     * Replaced with a new list on each parsed quick-speech response; on the error paths whatever
     * it currently holds is broadcast.
     */
    private List<WordsMessageInfo> speechWords = new ArrayList<>();
    /**
     * Bound to the main looper, so the delayed runnable in onChannelCurrentLoginRolers runs on the
     * UI thread.
     */
    private SafeHandler mainThreadHandler = new SafeHandler(Looper.getMainLooper());
    private boolean chatInputShown = true;
    /**
     * Starts with EMOTICON; addRichTextFeature only appends, so duplicates are kept and the list
     * never becomes empty or null. initData does not reset it.
     */
    private List<RichTextManager.Feature> features = new ArrayList<RichTextManager.Feature>() {{
        add(RichTextManager.Feature.EMOTICON);
    }};
    /**
     * Backs setDisplayType and getFairMode; initData resets it to 0.
     */
    private int tabIndex = 0;

    /**
     * isChatVisible returns true only when a checker is set and its check() returns false.
     */
    private ConditionChecker sendChecker;
    /**
     * Holds the value given to setTopSid and returned by getCurrentTopSid; initData resets it to
     * 0.
     */
    private long lastQueryTime;
    /**
     * Backs setAllowAt and isSendEnabled; initData does not reset it.
     */
    private boolean quickSpeechEnabled;

    public ChatEmotionCoreImpl() {
        CoreManager.addClient(this);
        MessageTransformerImpl.registerProtocols();
    }

    /**
     * The controller is looked up once and cached for every later call.
     */
    private ChannelController getChannelCore() {
        if (channelCore == null) {
            channelCore = CoreManager.getChannelController();
        }
        return channelCore;
    }

    @Override
    public void setMessageTransformer(MessageTransformer t) {
        this.messageFilter = t;
    }

    @Override
    public FairChatConfig transformMessage(FairChatConfig initialMsg) {
        // With no transformer set, the message is returned unchanged.
        return messageFilter != null ? messageFilter.transform(initialMsg) : initialMsg;
    }

    @Override
    public void setConditionChecker(ConditionChecker cc) {
        this.sendChecker = cc;
    }

    @Override
    public boolean isChatVisible() {
        // Returns false when no checker has been set.
        return sendChecker != null && !sendChecker.check();
    }

    @Override
    public void setViewProvider(ViewProvider provider) {
        this.nobleIconEntranceCallback = provider;
        // The notification carries no argument; clients read the provider back through
        // getTailLightInfo.
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetNobleIconEntranceCallBack");
    }

    @Override
    public ViewProvider getTailLightInfo() {
        return this.nobleIconEntranceCallback;
    }

    @Override
    public void sendMessage(final FairChatConfig chatMsgInfo) {
        // The request goes out only when the user is logged in, the message is non-null and the
        // channel state is In_Channel; otherwise only a log line is written.
        try {
            if (CoreManager.getAuthCore().isLogined()) {
                if (chatMsgInfo != null && getChannelCore().getChannelState() == ChannelState.In_Channel) {
                    // The request carries the current top and sub sid plus the message's mCount
                    // and mSubtitle.
                    ChannelRequestInfo channelRequestInfo = new ChannelRequestInfo(31,
                            getChannelCore().getCurrentChannelInfo().topSid,
                            getChannelCore().getCurrentChannelInfo().subSid, chatMsgInfo.mCount, chatMsgInfo.mSubtitle);

                    channelRequestInfo.data = "0".getBytes();
                    // The signature is the gender code as decimal text: Female gives "0", Male
                    // gives "1", anything else "2".
                    if (CoreManager.getUserCore().getCurrentUserInfo() != null) {
                        channelRequestInfo.signature = (Integer.toString(getGenderCode(CoreManager.getUserCore().getCurrentUserInfo()))).getBytes();
                    } else {
                        // A detail request is issued, and the code is then computed from whatever
                        // getCurrentUserInfo returns at that moment; if that is still null,
                        // getGenderCode returns 2, giving "2".
                        CoreManager.getUserCore().requestDetailUserInfo(CoreManager.getAuthCore().getUserId(), false);
                        channelRequestInfo.signature = (Integer.toString(getGenderCode(CoreManager.getUserCore().getCurrentUserInfo()))).getBytes();
                    }

                    getChannelCore().sendChannelRequest(channelRequestInfo);
                    // The log records the channel's guest limits and role map, with a null check
                    // on the power info.
                    MLogger.info(TAG, "[IChatEmotionCoreImpl Request] => [sendMessage] [currentChannelInfo.topSid] : "
                            + getChannelCore().getCurrentChannelInfo().topSid + " [currentChannelInfo.subSid] : " + getChannelCore().getCurrentChannelInfo().subSid + " uid : "
                            + CoreManager.getAuthCore().getUserId() + " message : " + chatMsgInfo.mSubtitle + " message Length : " + chatMsgInfo.mCount
                            + " [currentChannelInfo.guestMaxLength] : " + getChannelCore().getCurrentChannelInfo().guestMaxLength + " [currentChannelInfo.forbidGuestSendUrl] : " +
                            getChannelCore().getCurrentChannelInfo().forbidGuestSendUrl + " [currentChannelInfo.forbidMemberSendUrl] : " +
                            getChannelCore().getCurrentChannelInfo().forbidMemberSendUrl + " [currentChannelInfo.isGuestLimited] : " + getChannelCore().getCurrentChannelInfo().isGuestLimited
                            + " [currentChannelLoginUserPowerInfo.channelRolerMap] : " +
                            (getChannelCore().getLoginUserPowerInfo() == null ? "null" : getChannelCore().getLoginUserPowerInfo().channelRolerMap));
                } else {
                    MLogger.info(TAG, "[ChannelLinkCoreImp Request] => [sendMessage] is fail and is not In_Channel");
                }
            } else {
                MLogger.info(TAG, "[ChannelLinkCoreImp Request] => [sendMessage] is fail message is null or is not login");
            }
        } catch (Throwable e) {
            MLogger.error(this, e);
        }
    }

    /**
     * 获取用户性别码
     */
    private int getGenderCode(UserInfo userInfo) {
        // The default of 2 covers a null user and any gender other than Female or Male.
        int gender = 2;
        if (userInfo != null) {
            if (userInfo.gender.equals(UserInfo.Gender.Female)) {
                gender = 0;
            } else if (userInfo.gender.equals(UserInfo.Gender.Male)) {
                gender = 1;
            }
        }
        return gender;
    }

    @Override
    public void sendOwnMessage(String text) {
        // Two separate message objects are built from the same text: the first goes to danmu
        // clients and the gift core, the second is appended to the channel message list, so the
        // consumers never share one instance.
        ChannelMessage channelMessage = buildChannelMessage(text);
        MLogger.info(this, "sendOwnMessage message = " + channelMessage);
        notifyClients(IDanmuViewBasicClient.class, "onMineMessage", channelMessage);
        CoreManager.getCore(IGiftCore.class).onGiftChannelMessage(channelMessage);

        ChannelMessage publicMessage = buildChannelMessage(text);
        getChannelCore().appendChannelMessage(publicMessage);
    }

    private ChannelMessage buildChannelMessage(String m) {
        PublicChatMessage msg = new PublicChatMessage();
        // The sid is always set, but the uid is filled only while In_Channel; otherwise it keeps
        // PublicChatMessage's default.
        msg.sid = getChannelCore().getCurrentChannelInfo().topSid;
        if (getChannelCore().getChannelState() == ChannelState.In_Channel) {
            final long myUid = CoreManager.getAuthCore().getUserId();
            msg.uid = myUid;
        }
        msg.text = m;

        // The account name is used when there is no user info or its nickName is null.
        if (CoreManager.getUserCore().getCurrentUserInfo() != null && CoreManager.getUserCore().getCurrentUserInfo().nickName != null) {
            msg.nickname = CoreManager.getUserCore().getCurrentUserInfo().nickName;
        } else {
            msg.nickname = CoreManager.getAuthCore().getAccountName();
        }

        return msg;
    }

    @Override
    public void setDefaultText(String text) {
        pendingText = text;
    }

    @Override
    public String getFairTipText() {
        return pendingText;
    }

    @Override
    public void setTipText(String inputText) {
        this.inputText = inputText;
    }

    @Override
    public void setTitleText(String text) {
        // Unlike setTipText, this also pushes the text into the input box through
        // onSetTextToInput.
        this.inputText = text;
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetTextToInput", text);
    }

    /** Keeps the text that getFairHintText gives back, as setTipText does; the input box is not written. */
    @Override
    public void setHintText(String text) {
        setTipText(text);
    }

    @Override
    public String getFairHintText() {
        return this.inputText;
    }

    @Override
    public void setSendText(String text) {
        // Nothing is stored; clients append the text to the input box.
        CoreManager.notifyClients(IChatEmotionClient.class, "onAppendTextToInput", text);
    }

    @Override
    public void setMaxLength(int index) {
        this.selectedIndex = index;
    }

    @Override
    public int getMaxLength() {
        return this.selectedIndex;
    }

    @Override
    public void setShowTail(boolean showHanHuaEntrance) {
        this.hanHuaBtnEnabled = showHanHuaEntrance;
        // The flag is stored for isOnlySelfVisible and broadcast to clients.
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetHanHuaBtnEnable", showHanHuaEntrance);
    }

    @Override
    public boolean isOnlySelfVisible() {
        return this.hanHuaBtnEnabled;
    }

    @Override
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.hanHuaCheckedListener = checkedListener;
        // The listener is stored for getSwitchListener and also sent to clients.
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetHanHuaChkStateChangeListener", checkedListener);
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getSwitchListener() {
        return this.hanHuaCheckedListener;
    }

    @Override
    public void setEnableSend(boolean enable) {
        this.emotionPanelShown = enable;
    }

    @Override
    public boolean isSwitchChecked() {
        return this.emotionPanelShown;
    }

    @Override
    public void setSecondSwitchListener(CompoundButton.OnCheckedChangeListener checkedListener) {
        this.normalEmoIconCheckedListener = checkedListener;
        // The listener is stored for getSecondSwitchListener and also sent to clients.
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetNormalEmoIconCheckedChangeListener", checkedListener);
    }

    @Override
    public CompoundButton.OnCheckedChangeListener getSecondSwitchListener() {
        return this.normalEmoIconCheckedListener;
    }

    @Override
    public void setAllowEmoji(boolean enable) {
        // Only broadcast; no state is kept.
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetNormalEmotionIconChecked", enable);
    }

    @Override
    public void setPanelFragmentProvider(PanelFragmentProvider panelProvider) {
        this.speechCallback = panelProvider;
    }

    @Override
    public PanelFragmentProvider getPanelFragmentProvider() {
        return this.speechCallback;
    }

    @Override
    public void addRichTextFeature(RichTextManager.Feature feature) {
        // A null feature is ignored.
        if (feature != null&&feature instanceof RichTextManager.Feature) {
            this.features.add(feature);
        }
    }

    @Override
    public List<RichTextManager.Feature> getRichTextFeatures() {
        // Returns null rather than an empty list when there are no features.
        return features != null && features.size() > 0 ? features : null;
    }

    @Override
    public void showFeatureTips() {
        // Only broadcasts onDeleteInputMsg; no state changes.
        CoreManager.notifyClients(IChatEmotionClient.class, "onDeleteInputMsg");
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onForbidUserSendMsgBc(int forbidType) {
        MLogger.info(this, "IChatEmotionCoreImpl onForbidUserSendMsgBc");
        try {
            if (CoreManager.getCore(MobileLiveCore.class).getForbidCountdown() >= 0) {
                if (forbidType == 1) {
                    Toast.makeText(getContext(), getContext().getString(R.string.mobile_live_danmaku_forbid_two_m_by_anchor), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.mobile_live_danmaku_forbid_two_m_by_manager), Toast.LENGTH_SHORT).show();
                }
            } else {
                if (forbidType == 1) {
                    Toast.makeText(getContext(), getContext().getString(R.string.mobile_live_danmu_forbid_send_message_forever_by_anchor), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), getContext().getString(R.string.mobile_live_danmu_forbid_send_message_forever_by_manager), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            // Any exception while choosing or showing the toast is logged at debug level and no
            // toast appears.
            MLogger.debug(this, "主播被官方禁言异常");
            e.printStackTrace();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onChannelCurrentLoginRolers(ChannelInfo channelInfo, final ChannelLoginUserPowerInfo loginUserPowerInfo, boolean isChange) {
        // Acts only when the roles changed, the power info is non-null and the user is MA for that
        // info's own top and sub sid.
        if (isChange && loginUserPowerInfo != null) {
            if (loginUserPowerInfo.isChannelMA(loginUserPowerInfo.topSid, loginUserPowerInfo.subSid)) {
                // After 3000 ms on the main thread, clients get onRealNameCertificate with the
                // power info.
                mainThreadHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
                        clientNotifier.notifyClients(IChatEmotionClient.class, "onRealNameCertificate", loginUserPowerInfo);
                    }
                }, 3000);
            }
        }
    }


    @Override
    public void prepareMessage(FairChatConfig chatMsgInfo) {
        // Appends to a lazily created list, so duplicates are kept; any failure is logged and not
        // rethrown.
        try {
            if (cachedMessages == null) {
                cachedMessages = new ArrayList<>();
            }
            if (cachedMessages != null) {
                cachedMessages.add(chatMsgInfo);
            }
        } catch (Throwable e) {
            MLogger.info(this, "[ouyangyj] cache chatMsgInfo failed ! " + e);
        }
    }

    @Override
    public boolean acceptChannel(ChannelChatMessageInfo previewMessageInfo) {
        // Always returns false without looking at the message.
        return false;
    }

    @Override
    public void acceptChannel(boolean inputShown) {
        this.chatInputShown = inputShown;
    }


    @Override
    public void hideFeatureTips() {
        // Clearing and nulling the cache makes the next prepareMessage start a fresh list.
        if (cachedMessages != null) {
            cachedMessages.clear();
            cachedMessages = null;
        }
    }

    @Override
    public void setDisplayType(int index) {
        this.tabIndex = index;
    }

    @Override
    public int getFairMode() {
        return this.tabIndex;
    }

    @Override
    public void toggleFairMode() {
        // The list is fetched with a string request to CHANNEL_WORDS_URL using the default params;
        // the response is handled on ScheduledTaskExecutor with zero delay. Success, parse failure
        // and HTTP error all end in an onGetSpeechList broadcast.
        ResponseListener<String> callback = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            MLogger.info(this, "getQuickSpeech response = " + response);
                            // A response that is not a JSON object throws here, and the catch
                            // broadcasts the previous list.
                            JsonObject jsonObject = new com.google.gson.JsonParser().parse(response).getAsJsonObject();
                            if (jsonObject != null) {
                                // speechWords is replaced with a new list for each parsed
                                // response, so repeated calls do not add to the old one.
                                speechWords = new ArrayList<>();
                                // The "words" string array becomes one WordsMessageInfo holding
                                // all of them: {"words":["a","b"]} yields one entry with two
                                // words.
                                JsonArray wordsArray = jsonObject.getAsJsonArray("words");
                                if (wordsArray != null && wordsArray.size() > 0) {
                                    WordsMessageInfo wordsMessageInfo = new WordsMessageInfo();
                                    Type type = new TypeToken<List<String>>() {
                                    }.getType();
                                    wordsMessageInfo.words = (new Gson()).fromJson(wordsArray, type);
                                    speechWords.add(wordsMessageInfo);
                                }
                                // Each "channelWords" element is mapped to its own
                                // WordsMessageInfo after the words entry; two words plus three
                                // channelWords objects give a list of four entries.
                                JsonArray channelWordsArray = jsonObject.getAsJsonArray("channelWords");
                                if (channelWordsArray != null && channelWordsArray.size() > 0) {
                                    for (int i = 0; i < channelWordsArray.size(); i++) {
                                        WordsMessageInfo w = JsonParser.parseJsonObject(channelWordsArray.get(i).getAsJsonObject(), WordsMessageInfo.class);
                                        speechWords.add(w);
                                    }
                                }
                            }
                            ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
                            clientNotifier.notifyClients(IChatEmotionClient.class, "onGetSpeechList", speechWords);
                        } catch (Throwable e) {
                            // The list broadcast here is whatever speechWords holds at this point:
                            // the old list if parsing failed early, or a partly filled new one if
                            // a later step threw.
                            MLogger.error(this, "getQuickSpeech Throwable error" + e.toString());
                            ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
                            clientNotifier.notifyClients(IChatEmotionClient.class, "onGetSpeechList", speechWords);
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // The error path broadcasts the current list, which is the last good result or the
                // initial empty list.
                MLogger.error(this, "getQuickSpeech onErrorResponse = " + error);
                ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
                clientNotifier.notifyClients(IChatEmotionClient.class, "onGetSpeechList", speechWords);
            }
        };
        String url = UriConfig.CHANNEL_WORDS_URL;
        RequestParams params = RequestParamsFactory.getDefaultRequestParams();
        params.setCachePolicy(new PassthroughCachePolicy());
        HttpManager.getInstance().submitStringRequest(url, params, callback, errorListener);
        MLogger.info(this, "getQuickSpeech");
    }

    @Override
    public void setAllowAt(boolean allow) {
        this.quickSpeechEnabled = allow;
    }

    @Override
    public boolean isSendEnabled() {
        return this.quickSpeechEnabled;
    }

    @Override
    public void setFragmentProvider(ChatFragmentProvider provider) {
        this.nobleIconPanelCallback = provider;
        CoreManager.notifyClients(IChatEmotionClient.class, "onSetNobleIconPanelCallBack");
    }

    @Override
    public ChatFragmentProvider getFragmentProvider() {
        return this.nobleIconPanelCallback;
    }

    @Override
    public void setAllowSongChoose(boolean bl) {
        // Only broadcast as onShowChatInputBroadcast; no state is kept.
        ClientNotifier clientNotifier = CoreManager.getCore(ClientNotifier.class);
        clientNotifier.notifyClients(IChatEmotionClient.class, "onShowChatInputBroadcast", bl);
    }

    @Override
    public void setFooterText(String chatMsgInfo) {
        // Builds a notice-type message with priority 2, uid 0, an empty nickname and the current
        // topSid, colors the whole text with a fixed foreground color and appends it to the
        // channel message list.
        try {
            PublicChatMessage aiPublicChatMessage = new PublicChatMessage();
            aiPublicChatMessage.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
            aiPublicChatMessage.priority = 2;
            aiPublicChatMessage.uid = 0;
            aiPublicChatMessage.sid = getChannelCore().getCurrentChannelInfo().topSid;
            aiPublicChatMessage.nickname = "";
            aiPublicChatMessage.text = chatMsgInfo;
            SpannableStringBuilder spannable = new SpannableStringBuilder(aiPublicChatMessage.text);
            // The span covers the full text; null text throws at text.length(), the catch logs it
            // and nothing is appended.
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#bae05d")), 0, aiPublicChatMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            aiPublicChatMessage.spannable = spannable;
            getChannelCore().appendChannelMessage(aiPublicChatMessage);
        } catch (Exception e) {
            MLogger.error(this, e.getMessage());
        }
    }

    @Override
    public void clearChatInput() {
        // Sends a MoralQualityStateReq with extendInfo "new"="1"; the reply is handled in
        // onReceive under APP_SUB_STATE. It also runs after every successful login.
        MLogger.debug(this, "[requestMoralQualityState]");
        MoralQualityStateReq moralQualityStateReq = new MoralQualityStateReq();
        moralQualityStateReq.extendInfo.put("new", "1");
        sendEntRequest(moralQualityStateReq);
    }

    @Override
    public void refreshFairChat() {
        // Stores the current time in milliseconds, which isFairChatEnabled measures against.
        CommonPrefs.getInstance().putLong(MoralQualityKeys.getLastUserIdKey(), System.currentTimeMillis());
    }

    @Override
    public boolean isFairChatEnabled() {
        // True when no time was stored or the elapsed whole seconds exceed the stored period
        // (default 0). With period 60, a time stored 90,000 ms ago gives 90 > 60, true; 30,000 ms
        // gives 30, false. With period 0, less than 1000 ms elapsed gives 0 > 0, false.
        int reportToastPeriod = CommonPrefs.getInstance().getInt("moral_quality_notice_toast_period", 0);
        long now = System.currentTimeMillis();
        long lastUidRefreshTime = CommonPrefs.getInstance().getLong(MoralQualityKeys.getLastUserIdKey(), 0L);
        return (lastUidRefreshTime == 0) || (now - lastUidRefreshTime) / 1000 > reportToastPeriod;
    }

    @Override
    public void setTopSid(long topSid) {
        this.lastQueryTime = topSid;
    }

    @Override
    public long getCurrentTopSid() {
        return lastQueryTime;
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        // Each successful login requests the moral-quality state again.
        clearChatInput();
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase protoBase) {
        // Responses with other app ids are ignored; within this app id the sub app id selects
        // which response type the object is cast to.
        if (protoBase.getAppId().equals(MoralQualityAppIds.APP_ID)) {
            if (protoBase.getSubAppId().equals(MoralQualitySubAppIds.APP_SUB_NOTICE))
            {
                MoralQualityNoticeInfoRsp rspInfo = (MoralQualityNoticeInfoRsp) protoBase;
                MLogger.info(this, "[onReceive] notice=" + rspInfo);
                CoreManager.notifyClients(IChatEmotionClient.class, "onTypeCViolationNotice", rspInfo.noticeInfo);
            } else if (protoBase.getSubAppId().equals(MoralQualitySubAppIds.APP_SUB_STATE)) {

                MoralQualityStateRsp qualityStateRsp = (MoralQualityStateRsp) protoBase;
                MLogger.info(this, "[onReceive] qualityStateRsp=" + qualityStateRsp);
                // Values are stored only when the state is between 0 and 4 inclusive; otherwise
                // the stored state, period and flag all stay unchanged.
                if (qualityStateRsp.state.intValue() >= 0 &&
                        qualityStateRsp.state.intValue() <= 4) {
                    CommonPrefs.getInstance().putInt(MoralQualityKeys.getStateKey(), qualityStateRsp.state.intValue());

                    // This period is read by isFairChatEnabled in seconds.
                    int reportToastPeriod = qualityStateRsp.noticeToastPeriod.intValue();
                    CommonPrefs.getInstance().putInt("moral_quality_notice_toast_period", reportToastPeriod);

                    int typeCVioFlag = qualityStateRsp.typeCViolationFlag.intValue();
                    CommonPrefs.getInstance().putInt(MoralQualityKeys.getFlagKey(), typeCVioFlag);
                }
            } else if (protoBase.getSubAppId().equals(MoralQualitySubAppIds.APP_SUB_QUERY_USER_MORAL)){
                PQueryUserMoralRsp queryUserMoralRsp = (PQueryUserMoralRsp)protoBase;
                MLogger.info(this, "[onReceive] PQueryUserMoralRsp=" + queryUserMoralRsp);
                // Clients receive the moral value as an int.
                CoreManager.notifyClients(IChatEmotionClient.class, "onQueryUserMoralRsp", queryUserMoralRsp.moral.intValue());
            }
        }
    }

    @Override
    public void initData() {
        this.sendChecker = null;
        this.messageFilter = null;
        this.nobleIconPanelCallback = null;
        this.hanHuaCheckedListener = null;
        this.inputText = "";
        this.pendingText = null;
        this.normalEmoIconCheckedListener = null;
        this.hanHuaBtnEnabled = false;
        this.emotionPanelShown = false;
        this.tabIndex = 0;
        this.speechCallback = null;
        if (this.cachedMessages != null) {
            this.cachedMessages.clear();
        }
        this.nobleIconEntranceCallback = null;
        this.lastQueryTime = 0L;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        MLogger.debug(this, "IChatEmotionCoreImpl leaveChannel init cache data");
        // Leaving a channel resets the panel state so the next channel starts clean.
        initData();
    }

    @Override
    public void hideFairChat() {
        // Sends a PQueryUserMoralReq; the answer arrives in onReceive under
        // APP_SUB_QUERY_USER_MORAL and is broadcast as onQueryUserMoralRsp.
        MLogger.debug(this, "[requestQueryUserMoral]");
        PQueryUserMoralReq req = new PQueryUserMoralReq();
        sendEntRequest(req);
    }

}
