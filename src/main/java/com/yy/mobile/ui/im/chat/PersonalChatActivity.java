/*
 * Runs a one-to-one chat with one target user, whose uid comes from the intent, and keeps the
 * list, title bar and input buttons in step with core services through @CoreEvent callbacks.
 * onCreate resolves the target before base setup, then requests history, blacklist state, link
 * state and a relationship code that gates the image and voice buttons. Sends pass through
 * sendTextMessage, which can stop at a say-hello or blacklist tip. onSendMsgResult then sets the
 * send state and may prompt, holding pendingResendMsg for the callbacks that resend it. New
 * messages and history pages can trigger a marked resend through a five-message rule.
 */
package com.yy.mobile.ui.im.chat;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.im.protocol.base.Messages;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.MediaFilter.MediaInfo;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.ui.home.BackPressedRegistry;
import com.yy.mobile.ui.home.OnBackPressedListener;
import com.yy.mobile.ui.im.MessageDialogHelper;
import com.yy.mobile.ui.im.MyChatSettingActivity;
import com.yy.mobile.ui.report.utils.ScreenShotUtils;
import com.yy.mobile.ui.sharpgirls.WebViewFragment;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.toast.CustomToast;
import com.yy.mobile.ui.widget.toast.ToastClickableSpan;
import com.yy.mobile.ui.widget.ToastUtil;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreContext;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.CommonConcern;
import com.garvato.core.foundation.DirectSeedingRoomStatus;
import com.garvato.core.foundation.ICommonConcernClient;
import com.garvato.core.foundation.IDirectSeedingRoomStatusClient;
import com.garvato.core.foundation.JudgeProtocol;
import com.garvato.core.im.IIm1v1MsgClient;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IMineMessageClient;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.profile.IProfileClient;
import com.garvato.core.report.IReportClient;
import com.garvato.core.report.ReportApi;
import com.garvato.core.statistic.StatisticApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class PersonalChatActivity extends ChatActivity<Im1v1MsgInfo> implements BackPressedRegistry {
    /**
     * Intent extra key holding the target uid as a long; parseTargetUid reads it with 0 as the
     * missing value.
     */
    public static final String EXTRA_TARGET_UID = "target_uid";
    /**
     * Minimum gap in milliseconds between two prompts of the same kind in onSendMsgResult; 60000
     * ms is one minute.
     */
    public static final int TIP_INTERVAL_MS = 60000;

    private static final String TAG = "PersonalChatActivity";
    /**
     * Prefix of the per-target preference key in showTipsKey; while that key exists, the reply tip
     * is still owed.
     */
    private static final String TIPS_PREFIX = "PersonalChatActivity_show_tips_";

    /**
     * Target of the chat; never null after parseTargetUid, and replaced as a whole when detailed
     * user info with the same id arrives.
     */
    private ImFriendInfo chatFriend;
    private TextView titleView;
    private TextView locationView;
    private ImageView titleStatusImage;
    /**
     * Core for one-to-one messages, taken once in onCreate and used by most message operations
     * here.
     */
    private Im1v1MsgCore imChatCore;
    private int blackListTaskId;
    /**
     * Task id for the say-hello switch request; onUpdateUserMsgSettingState acts only on a result
     * that carries this id.
     */
    private int sayHelloTaskId;
    /**
     * Preference key built from TIPS_PREFIX and the target uid, so each target has its own
     * once-only reply tip.
     */
    private String showTipsKey;

    // 1 friend, 2 say hello, 3 replied, 4 target blacklisted, 5 normal chat, 6 self blacklisted
    private int relationShipType = 5;

    /**
     * Kind and time of the last completed prompt: first is result code 4 or 6 and second is its
     * time in ms. It is set when the bind callback or transmitData arrives, and onSendMsgResult
     * skips the same prompt within TIP_INTERVAL_MS.
     */
    private Pair<Integer, Long> lastPromptState = null;

    /**
     * Counts incoming batches whose last message has msgType 11; it goes back to 0 only when the
     * five-message rule resends a message.
     */
    private int harassCount = 0;
    private List<Im1v1MsgInfo> msgList = new ArrayList<Im1v1MsgInfo>();

    /**
     * Listeners that get back presses before the activity does; they are held weakly so this stack
     * does not keep a finished listener alive.
     */
    private Stack<WeakReference<OnBackPressedListener>> backPressedListeners = new Stack<WeakReference<OnBackPressedListener>>();

    /**
     * Mirrors whether the target is in the user's blacklist; blacklist callbacks set it, and
     * showBlackListTip reads it before each send.
     */
    private boolean inBlackList = false;
    /**
     * Becomes true on the first send result for this target and never resets; it turns off the
     * history-based resend in onQueryMsgByIndex.
     */
    private boolean hasSendResult = false;
    /**
     * Message to resend once phone binding or transmitData completes; it is chosen by seq id when
     * a code 4 or 6 prompt is accepted or opened.
     */
    private Im1v1MsgInfo pendingResendMsg = null;
    /**
     * True between onResume and onPause; onImDelBlackListBatchRes shows its toast only while this
     * is true.
     */
    private boolean isResumed = false;
    /**
     * Lets onQueryMsgByIndex scroll only for the first page of history.
     */
    private boolean firstLoad = true;

    /**
     * Base-class hook; the core builds the message from the media content through
     * buildMediaMsgInfo.
     */
    @Override
    protected Im1v1MsgInfo buildMediaMessage(MediaInfo info) {
        return buildMediaMsgInfo(info);
    }

    /**
     * Base-class hook routed to sendFriendMsg, which appends the one-time str_msg_from suffix, has
     * the core remove the message and scrolls to the end.
     */
    @Override
    protected void deleteMessage(Im1v1MsgInfo info) {
        sendFriendMsg(info);
    }

    /**
     * Base-class hook for loading older history; the given message supplies the anchor timestamp
     * and seq id, and defaults are used when it is null.
     */
    @Override
    protected void loadHistoryMessages(Im1v1MsgInfo info, int type) {
        resendMsgByType(info, type);
    }

    /**
     * Base-class hook that stores text on a media message through the core and then redraws the
     * list.
     */
    @Override
    protected void openMediaMessage(Im1v1MsgInfo info, String msgText) {
        saveMsgWithText(info, msgText);
    }

    /**
     * Returns a fresh outgoing (isSend) message with no content, not a message taken from the
     * list.
     */
    @Override
    protected Im1v1MsgInfo getLatestMsg() {
        return createEmptySendMsgInfo();
    }

    /**
     * Handles a batch blacklist removal. A 200 result clears the blacklist flag in the activity
     * and the adapter when the list holds the target uid, and the toast appears only while
     * resumed. taskId is only logged, so a removal started elsewhere also updates this screen.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onImDelBlackListBatchRes(List<Long> blackList, int taskId, int result) {
        MLogger.debug("BlackListSettingActivity", "onImDelBlackListBatchRes taskId=" + taskId);
        if (result == 200) {
            for (Long blackUid : blackList) {
                // The Long unboxes to long here, so the values are compared, not the references.
                if (blackUid == chatFriend.id) {
                    inBlackList = false;
                    msgAdapter.setInBlackList(false);
                }
            }
            if (isResumed) {
                toast("已解除对ta的拉黑,可以聊天啦");
            }
        }
    }

    /**
     * Single-user removal notice; with code 200 for the target it clears the blacklist flag in the
     * activity and the adapter, so sending is allowed again.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onDelFromBackListNotify(long uid, int resultCode) {
        MLogger.info(TAG, " onDelFromBackListNotify targetUid=" + uid + ",code=" + resultCode);
        if (resultCode == 200 && chatFriend != null && uid == chatFriend.id) {
            inBlackList = false;
            msgAdapter.setInBlackList(false);
        }
    }

    /**
     * On code 200 for the target, marks it blacklisted, shows a toast and closes the chat; any
     * other code for the target keeps the adapter unblocked and toasts a failure.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long uid, int resultCode) {

        if (chatFriend != null && chatFriend.id == uid) {
            if (resultCode == 200) {
                inBlackList = true;
                msgAdapter.setInBlackList(true);
                MLogger.debug(this, "onMoveBuddyToBackListNotify OK");
                Toast.makeText(CoreContext.context, "已添加到黑名单，可到设置页面管理", Toast.LENGTH_SHORT)
                        .show();
                finish();
            } else {
                msgAdapter.setInBlackList(false);
                MLogger.error(this, "onMoveBuddyToBackListNotify Fail");
                Toast.makeText(CoreContext.context, "拉黑失败", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The target is resolved before super.onCreate, so chatFriend is already set while the
        // base-class creation runs.
        parseTargetUid();
        super.onCreate(savedInstanceState);
        firstLoad = true;
        msgAdapter.addFriendInfo(chatFriend);
        imChatCore = CoreManager.getCore(Im1v1MsgCore.class);
        // Asks the core for the opening page of history; the page comes back in onQueryMsgByIndex.
        imChatCore.updateSeqRange(chatFriend.id, 0L, -1L, 20L);
        // The answer arrives in onIsInBlackListRes.
        CoreManager.getCore(BlackListService.class).queryIsInBlackList(chatFriend.id);
        imChatCore.pinConversation(chatFriend.id);
        imChatCore.unpinConversation(chatFriend.id);
        // friendEventListener and the adapter are registered here and removed again in onDestroy.
        CoreFactory.addClient(friendEventListener);
        if (chatFriend != null) {
            showTipsKey = TIPS_PREFIX + chatFriend.id;
        } else {
            showTipsKey = TIPS_PREFIX;
        }
        CoreFactory.addClient(msgAdapter);

        initChannelData();

        // Sets the first relationship code and button state; queryChatRelationShipResp may replace
        // it later.
        initPersonalRelationShipType(chatFriend.id);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (chatFriend != null) {
            CoreManager.getCore(Im1v1MsgCore.class).setUnreadCount(chatFriend.id, 17);
        }
        // isResumed is set after the core call and cleared in onPause, which bounds when the
        // blacklist-removal toast may show.
        isResumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (chatFriend != null) {
            CoreManager.getCore(Im1v1MsgCore.class).setUnreadCount(chatFriend.id, 16);
        }
        isResumed = false;
    }

    /**
     * Reads the target uid. A value of 0 means the extra is missing, so it toasts and calls
     * finish(), but execution continues and the rest still runs with uid 0. When the friend core
     * has no cached entry, a bare ImFriendInfo with only the id is used. Detailed info is always
     * requested, and it arrives in onRequestImDetailUserInfo or onRespImDetailUserInfo.
     */
    private void parseTargetUid() {
        long targetUid = getIntent().getLongExtra(EXTRA_TARGET_UID, 0);
        if (targetUid == 0) {
            Toast.makeText(this, R.string.str_chat_user_not_exist, Toast.LENGTH_SHORT).show();
            finish();
        }

        chatFriend = imFriendCore.getFriendInfo(targetUid);

        imFriendCore.requestImDetailUserInfo(targetUid);
        if (chatFriend == null) {
            chatFriend = new ImFriendInfo();
            chatFriend.id = targetUid;
        }

    }

    /**
     * Requests the target's link state, answered in onImGetUserLinkStateRes, and adds the target
     * to the watched uids; onDestroy stops that subscription.
     */
    public void initChannelData() {

        if (chatFriend != null) {
            if (chatFriend != null) {
                MLogger.info(TAG, "initChannelData uid=" + chatFriend.id);
                List<Long> uids = new ArrayList<Long>();
                uids.add(chatFriend.id);
                CoreManager.getCore(DirectSeedingRoomStatus.class).requestUserLinkState(uids);
                CoreManager.getCore(DirectSeedingRoomStatus.class).addWatchedUids(uids);
            }
        }
    }

    /**
     * Picks the starting relationship code by checks in a fixed order, and the first match wins:
     * online gives 3, target blacklisted 4, own uid blacklisted 6, friend 1, and otherwise 5 after
     * the target is moved into a group. Example: an online user who is also blacklisted gets 3,
     * because isOnline is tested first.
     */
    public void initPersonalRelationShipType(long targetUid) {
        if (CoreManager.getCore(IImFriendCore.class).isOnline(targetUid)) {
            relationShipType = 3;
        } else if (CoreManager.getCore(IImFriendCore.class).isBlacklisted(targetUid)) {
            relationShipType = 4;
        } else if (CoreManager.getCore(IImFriendCore.class).isBlacklisted(CoreFactory.getAuthCore().getUserId())) {
            relationShipType = 6;
        } else if (CoreManager.getCore(IImFriendCore.class).isFriend(targetUid)) {
            relationShipType = 1;
        } else {
            List<Long> targetUids = new ArrayList<Long>();
            targetUids.add(targetUid);
            CoreManager.getCore(IImFriendCore.class).moveToGroup(targetUids);
            relationShipType = 5;
        }

        updateUIByRelationShipType(relationShipType);
        MLogger.info(TAG, "initPersonalRelationShipType mRelationShipType=" + relationShipType);
    }

    /**
     * Maps a server relationship value to a code: 10 gives 3, 0 gives 1, 11 gives 2 and anything
     * else gives 5. The local variable shadows the field, so the field is not changed here.
     */
    public int obtainPersonalRelationShipType(int responseCode) {
        int relationShipType;
        switch (responseCode) {
            case 10:
                relationShipType = 3;
                break;
            case 0:
                relationShipType = 1;
                break;
            case 11:
                relationShipType = 2;
                break;
            default:
                relationShipType = 5;
                break;
        }
        return relationShipType;
    }

    /**
     * Applies a relationship code to the input buttons. Codes 1 and 3 enable them, 2 and 5 disable
     * them, 4 enables them and shows the title status image, and 6 enables them and hides it. Any
     * other value is forced to 5 in the field and disables the buttons. The parameter shadows the
     * field, so only the default branch writes the field.
     */
    public void updateUIByRelationShipType(int relationShipType) {
        switch (relationShipType) {
            case 3:
            case 1:
                setChatButtonsEnabled(true);
                break;
            case 2:
            case 5:
                setChatButtonsEnabled(false);
                break;
            case 4:
                setChatButtonsEnabled(true);
                setTitleStatusVisibility(View.VISIBLE);
                break;
            case 6:
                setChatButtonsEnabled(true);
                setTitleStatusVisibility(View.GONE);
                break;
            default:
                this.relationShipType = 5;
                setChatButtonsEnabled(false);
                break;
        }
    }

    /**
     * Runs when a message from the target arrives. Only code 2 changes: it moves to 3 and enables
     * the buttons, and the reply tip is offered only while the friend core says the target is not
     * online. Codes 1 or 5, for example, stay as they are.
     */
    public void changeUIByRelationShipType() {
        if (relationShipType == 2) {
            relationShipType = 3;
            updateUIByRelationShipType(relationShipType);
            if (chatFriend != null && !CoreManager.getCore(IImFriendCore.class).isOnline(chatFriend.id)) {
                showRelationTipIfNeeded();
            }
        }

    }

    /**
     * Shows the reply tip at most once per stored key. onSendMsgResult writes the key after a
     * msgType 11 send result, and the key is removed right after the tip shows.
     */
    private void showRelationTipIfNeeded() {
        boolean showTips = CommonPrefs.getInstance().contains(showTipsKey);
        if (showTips) {
            showHelloReplyTip();
            CommonPrefs.getInstance().remove(showTipsKey);
        }
    }

    /**
     * Inflates a bubble with fixed text, colours two short ranges, places it above the input bar
     * at the right edge with a 25dp margin, and removes it after 3000 ms.
     */
    private void showHelloReplyTip() {
        final View tipView = LayoutInflater.from(this).inflate(R.layout.black_qipao_down, null);
        SpannableString ss = new SpannableString("对方回复了你,可以使用语音和图片啦!");
        // Colours characters 11 to 12 and 14 to 15 of the fixed text, since span end indexes are
        // exclusive.
        int index = 11;
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(com.prinoto.R.color.font_color_1)),
                index,
                13,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(
                new ForegroundColorSpan(getResources().getColor(com.prinoto.R.color.font_color_1)),
                14,
                16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView tv = (TextView) tipView.findViewById(R.id.toast_txt);
        tv.setText(ss);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.input_container);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, 0, DisplayUtils.dip2px(this, 25f), 0);
        final ViewGroup contentLayout = (ViewGroup) findViewById(R.id.content_layout);
        contentLayout.addView(tipView, layoutParams);
        // Without a handler the bubble is added but never removed.
        if (getHandler() != null) {
            getHandler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The delayed removal can run after the activity is gone, so it checks
                    // validity first.
                    if (!checkActivityValid()) {
                        return;
                    }

                    if (contentLayout != null) {
                        if (tipView != null) {
                            contentLayout.removeView(tipView);
                        }
                    }
                }
            }, 3 * 1000);
        }
    }

    /**
     * Replaces the click listeners of the image and voice buttons on every call. Enabled gives
     * full opacity and the real actions. Disabled dims the buttons to 0.2, and a click only shows
     * a hint toast. Nothing changes once checkActivityValid fails.
     */
    private void setChatButtonsEnabled(boolean enabled) {
        if (!checkActivityValid()) {
            return;
        }
        if (imageBtn != null) {
            if (enabled) {
                imageBtn.setAlpha(1.0f);
                imageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showUploadDialog();
                    }
                });
            } else {
                imageBtn.setAlpha(0.2f);
                imageBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast("对方回复你后即可使用此功能", Toast.LENGTH_SHORT);
                    }
                });
            }
        }
        if (voiceBtn != null) {
            if (enabled) {
                voiceBtn.setAlpha(1.0f);
                voiceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toggleVoiceMode();
                    }
                });
            } else {
                voiceBtn.setAlpha(0.2f);
                voiceBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toast("对方回复你后即可使用此功能", Toast.LENGTH_SHORT);
                    }
                });
            }
        }
    }


    /**
     * Sets the title status image visibility and always hides the location text, whatever
     * visibility is passed in.
     */
    private void setTitleStatusVisibility(int visibility) {
        if (!checkActivityValid()) {
            return;
        }
        if (titleStatusImage != null) {
            titleStatusImage.setVisibility(visibility);
        }

        if (locationView != null) {
            locationView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true and shows a clickable tip when the blacklist flag is set; characters from index
     * 17 to the end of the tip form the clickable span. The buddyId argument is not read. A click
     * removes chatFriend.id under a new task id, and the result comes back in
     * onImDelBlackListBatchRes.
     */
    private boolean showBlackListTip(final long buddyId) {
        boolean isInBlackList = false;
        if (inBlackList) {
            isInBlackList = true;
            String tip = "对方已经被你拉黑,无法发送消息哦.解除拉黑>>";
            CustomToast.showClickableTip(
                    PersonalChatActivity.this,
                    tip,
                    17,
                    tip.length(),
                    new ToastClickableSpan() {

                        @Override
                        public boolean onClick(View view) {
                            List<Long> blackList = new ArrayList<Long>();
                            blackList.add(chatFriend.id);
                            blackListTaskId = (int) ImIdGenerator.getInstance().nextId();
                            CoreManager.getCore(BlackListService.class).removeFromBlackList(blackList, blackListTaskId);
                            return true;
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            // Colours the link text and removes the underline a clickable span
                            // would otherwise draw.
                            ds.setColor(getResources().getColor(com.prinoto.R.color.font_color_1));
                            ds.setUnderlineText(false);
                        }

                    });
        }

        return isInBlackList;
    }

    /**
     * Only a 200 result for the target updates the flag; any other result keeps the previous
     * value.
     */
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onIsInBlackListRes(int taskId, int result, long buddyId, boolean isInBlackList) {
        if (chatFriend != null && chatFriend.id == buddyId && result == 200) {
            inBlackList = isInBlackList;
            msgAdapter.setInBlackList(inBlackList);
        }
    }

    /**
     * Acts only while the relationship code is 2 and MineMsgCore lacks the say-hello tag. It then
     * shows a tip whose text from index 18 onward is clickable and returns true, which stops
     * sendTextMessage.
     */
    private boolean showSayHelloSwitchTip() {
        boolean isShowSayHelloSwitchTip = false;
        if (relationShipType == 2) {
            boolean isSayHelloSwitchOn = CoreManager.getCore(MineMsgCore.class).hasTag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH");
            if (!isSayHelloSwitchOn) {
                isShowSayHelloSwitchTip = true;
                String tip = "打招呼功能被你关闭了哦,需要开启吗?开启>>";
                CustomToast.showClickableTip(
                        PersonalChatActivity.this,
                        tip,
                        18,
                        tip.length(),
                        new ToastClickableSpan() {

                            @Override
                            public boolean onClick(View view) {
                                // The cast to int keeps the low 32 bits of the millisecond clock;
                                // the value only has to match the one onUpdateUserMsgSettingState
                                // compares.
                                sayHelloTaskId = (int) System.currentTimeMillis();
                                CoreManager.getCore(MineMsgCore.class).setPushState(sayHelloTaskId, "RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                                return true;
                            }

                            @Override
                            public void updateDrawState(TextPaint ds) {
                                ds.setColor(getResources().getColor(com.prinoto.R.color.font_color_1));
                                ds.setUnderlineText(false);
                            }

                        });
            }
        }
        return isShowSayHelloSwitchTip;
    }

    /**
     * Shows the channel sign only when the update for the target is non-null and the stored online
     * status is neither offline nor hidden; otherwise initSignVisible gets false.
     */
    @CoreEvent(clientClass = IDirectSeedingRoomStatusClient.class)
    public void onImGetUserLinkStateRes(Map<Long, Messages.ProfileUpdate> userLinkState, String label) {
        MLogger.info(TAG, "onImGetUserLinkStateRes userLinkState");
        if (!EmptyUtils.empty(userLinkState) && chatFriend != null) {
            if (userLinkState.containsKey(chatFriend.id)) {
                Messages.ProfileUpdate profileUpdate = userLinkState.get(chatFriend.id);
                MLogger.info(TAG, "onImGetUserLinkStateRes onlineStatus=" + (chatFriend.onlineStatus != ImFriendInfo.ImOnlineStatus.ImOffline && chatFriend.onlineStatus != ImFriendInfo.ImOnlineStatus.ImHide));
                if (profileUpdate == null || chatFriend.onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline || chatFriend.onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) {
                    initSignVisible(false, profileUpdate);
                } else {
                    initSignVisible(true, profileUpdate);
                }
            }
        }
    }

    /**
     * Posted to the main handler. A code 0 for the current user's uid string records a completed
     * kind-4 prompt for the throttle and resends the message held from the bind dialog. Nothing
     * happens when getHandler returns null.
     */
    @CoreEvent(clientClass = IProfileClient.class)
    public void onJsCallBackPhoneBindState(final int code, final String userId) {
        if (getHandler() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (code == 0 && userId.equals(String.valueOf(CoreFactory.getAuthCore().getUserId()))) {
                        MLogger.info(TAG, "onJsCallBackPhoneBindState");
                        lastPromptState = Pair.create(4, System.currentTimeMillis());
                        if (pendingResendMsg != null) {
                            reSendMsg(pendingResendMsg);
                        }
                    }
                }
            });
        }
    }

    /**
     * Confirms the say-hello switch only when the result is for the current user, succeeded with
     * 0, matches sayHelloTaskId and the relationship code is still 2.
     */
    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onUpdateUserMsgSettingState(int taskId, long userId, int resultCode) {
        MLogger.info(this, "[onUpdateUserMsgSettingState] taskId=" + taskId + ", uid=" + userId + ", resCode=" + resultCode);
        if (userId == CoreFactory.getAuthCore().getUserId()) {
            if (resultCode == 0) {
                if (taskId == sayHelloTaskId) {
                    if (relationShipType == 2) {
                        CustomToast.makeText(this, "已开启打招呼功能,可以跟ta聊天哦", Toast.LENGTH_SHORT).show();
                        CoreManager.getCore(MineMsgCore.class).setMuteFlag("RECEIVE_SAY_HELLO_MSG_SETTING_SWITCH", true);
                    }
                }
            }
        }
    }

    /**
     * Replaces the relationship code with the server value for the target; the byte is widened to
     * int before mapping. For example, 11 gives 2 and disables the buttons, and 10 gives 3 and may
     * show the reply tip. Entries for other uids are ignored.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void queryChatRelationShipResp(Map<Long, Byte> state) {

        if (state.containsKey(chatFriend.id)) {
            relationShipType = obtainPersonalRelationShipType(state.get(chatFriend.id).byteValue());
            if (relationShipType == 3) {
                showRelationTipIfNeeded();
            }
            updateUIByRelationShipType(relationShipType);
            MLogger.info(TAG, "initPersonalRelationShipType mRelationShipType=" + relationShipType);
        }
    }


    /**
     * Resends a message by content type. For an image, a local first media path is re-added
     * through addMsgWithText, while a URL removes the row, updates the core and sends the text
     * again without scrolling. For voice, sendType becomes 34; URL content is resent the same way
     * and local content is deleted through the core. Plain text is removed, updated and sent
     * through sendMessage, which scrolls. Resends pass through the same tips as a new send.
     */
    public void reSendMsg(Im1v1MsgInfo msgInfo) {
        if (msgInfo != null) {
            MLogger.info(TAG, "reSendMsg info=" + msgInfo.getSeqId());
            if (ImageFilter.containsImageTag(msgInfo.msgText)) {

                List<MediaInfo> mediaInfoList = ImageFilter.parseMediaInfos(msgInfo.msgText);
                if (!EmptyUtils.empty(mediaInfoList)) {
                    boolean isUrl = ImageFilter.isUrl(mediaInfoList.get(0).content);
                    if (!isUrl) {
                        imChatCore.addMsgWithText(chatFriend.id, msgInfo, mediaInfoList.get(0).content);
                        msgAdapter.notifyDataSetChanged();
                    } else {
                        msgAdapter.removeMsg(msgInfo);
                        CoreManager.getCore(Im1v1MsgCore.class).updateMsg(chatFriend.id, msgInfo);
                        sendTextMessage(msgInfo.msgText, false);
                    }
                }
            } else if (SoundImageFilter.containsMedia(msgInfo.msgText)) {

                MLogger.debug(this, "im voice msg resend text = " + msgInfo.msgText);
                msgInfo.sendType = 34;
                boolean isUrl = SoundImageFilter.isUrl(msgInfo.msgText);
                if (isUrl) {
                    msgAdapter.removeMsg(msgInfo);
                    CoreManager.getCore(Im1v1MsgCore.class).updateMsg(chatFriend.id, msgInfo);
                    sendTextMessage(msgInfo.msgText, false);
                } else {
                    imChatCore.deleteMsg(chatFriend.id, msgInfo);

                }
                msgAdapter.notifyDataSetChanged();
            } else {
                msgAdapter.removeMsg(msgInfo);
                CoreManager.getCore(Im1v1MsgCore.class).updateMsg(chatFriend.id, msgInfo);
                sendMessage(msgInfo.msgText);
            }
        }
    }

    /**
     * Updates the stored status. Going offline or hidden hides the channel indicator, but coming
     * back online does not show it here.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void onFriendOnlineStatusChangedNotify(long uid, ImFriendInfo.ImOnlineStatus imOnlineState) {
        if (chatFriend != null && chatFriend.id == uid) {
            chatFriend.onlineStatus = imOnlineState;
            if (chatFriend.onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline || chatFriend.onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) {
                channelIndicateLayout.setVisibility(View.GONE);
                isChannelIndicateShown = false;
            }
        }
    }

    /**
     * Installs the handler for taps on unsent messages before the base setup runs. The tag is held
     * weakly and checked again in onOk, because the message may be gone by the time the dialog is
     * confirmed; only Im1v1MsgInfo tags lead to reSendMsg.
     */
    @Override
    public void initListView() {
        msgAdapter.notSendedClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final WeakReference<Object> tagRef = new WeakReference(v.getTag());
                if (tagRef == null || tagRef.get() == null
                        || !(tagRef.get() instanceof Im1v1MsgInfo)) {
                    return;
                }
                dialogManager.showOkCancelDialog(
                        getString(com.ixnofen.R.string.str_send_fail),
                        "重发",
                        "取消",
                        new DialogHelper.OkCancelCallback() {

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onOk() {
                                if (tagRef == null || tagRef.get() == null
                                        || !(tagRef.get() instanceof Im1v1MsgInfo)) {
                                    return;
                                }
                                Im1v1MsgInfo msgInfo = (Im1v1MsgInfo) tagRef.get();
                                reSendMsg(msgInfo);
                            }
                        });
            }
        };
        msgAdapter.setNicknameVisible(false);
        msgAdapter.addFriendInfo(chatFriend);
        super.initListView();
    }


    protected Im1v1MsgInfo createEmptySendMsgInfo() {
        Im1v1MsgInfo msg = new Im1v1MsgInfo();
        msg.isSend = true;
        return msg;
    }

    /**
     * Has the core build an outgoing message for the target from the media content, passing 257
     * and false as given.
     */
    protected Im1v1MsgInfo buildMediaMsgInfo(MediaInfo info) {
        return imChatCore.createMsgInfo(chatFriend.id, info.content,
                257, false);
    }

    /**
     * The title shows the remark in reserve1 when it is non-empty, and otherwise the nickname.
     * Location info is requested only when the target is not blacklisted and arrives in
     * onReceiveLbsTimeResp. The right button opens the target's profile.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();

        View titleBarView = LayoutInflater.from(this).inflate(R.layout.im_personal_chat_title, null);
        titleBar.setCenterView(titleBarView);
        titleView = (TextView) titleBarView.findViewById(R.id.im_personal_chat_title);
        if (chatFriend != null) {
            if (!EmptyUtils.empty(chatFriend.reserve1)) {
                titleView.setText(chatFriend.reserve1);
            } else {
                titleView.setText(chatFriend.nickName);
            }
        }
        locationView = (TextView) titleBarView.findViewById(R.id.im_personal_chat_location);
        titleStatusImage = (ImageView) titleBarView.findViewById(R.id.im_personal_chat_img);

        List<Long> uids = new ArrayList<Long>();
        if (chatFriend != null) {
            uids.add(chatFriend.id);
            if (!CoreManager.getCore(IImFriendCore.class).isBlacklisted(chatFriend.id)) {
                CoreManager.getCore(CommonConcern.class).requestLbsInfo(uids);
            }
        }
        titleBar.setRightImageButton(
                R.drawable.bg_person_chat_profile,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NavigationUtils.toUserInfo(PersonalChatActivity.this, chatFriend.id);
                    }
                });
    }

    /**
     * Captures the current screen to an image path and hands it, with the given context tag, to
     * the report API.
     */
    @CoreEvent(clientClass = IReportClient.class)
    public void onChatSettingGetScreenShot(String context) {
        MLogger.info(this, "[onChatSettingGetScreenShot] contextTag=" + context);
        String imgPath = ScreenShotUtils.captureScreen(this);
        CoreFactory.getCore(ReportApi.class).requestBroadChatScreenShot(context, imgPath);
    }

    /**
     * Fills the location line only when both the distance and time texts exist, joining them as
     * distance, middle dot, time, and then animates the line in.
     */
    @CoreEvent(clientClass = ICommonConcernClient.class)
    public void onReceiveLbsTimeResp(Map<Long, JudgeProtocol.Judge> userTime) {
        if (!EmptyUtils.empty(userTime) && chatFriend != null && locationView != null) {
            if (userTime.containsKey(chatFriend.id)) {
                JudgeProtocol.Judge time = userTime.get(chatFriend.id);
                if (time != null && !EmptyUtils.empty(time.distanceDesc)
                        && !EmptyUtils.empty(time.timeDesc)) {
                    String descTxt = time.distanceDesc + "·" + time.timeDesc;
                    locationView.setText(descTxt);
                    animateViewIn(locationView);
                }
            }
        }
    }

    /**
     * Measures with UNSPECIFIED specs to get the natural height. It then animates height from 0 to
     * that value over 300 ms and afterwards alpha from 0 to 1 over 100 ms, 400 ms in all. The
     * "height" property needs a setHeight setter, which TextView has.
     */
    private void animateViewIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View
                .MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int h = view.getMeasuredHeight();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator height = ObjectAnimator.ofInt(view, "height", 0, h)
                .setDuration(300);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(view, "alpha", 0, 1)
                .setDuration(100);
        set.playSequentially(height, alpha);
        set.start();
    }

    /**
     * Runs a menu choice on the message at pos. Choice 0 copies its text, using the old text
     * clipboard below API 11 and ClipData from 11 on. Choice 1 removes it from the list and
     * updates the core. Choice 2 asks for confirmation, then clears the list and deletes the whole
     * conversation. Nothing runs when pos has no message.
     */
    @Override
    protected void onMessageOperation(int pos, int order) {
        Im1v1MsgInfo msgInfo = msgAdapter.getMsgAt(pos);
        if (msgInfo != null) {
            switch (order) {
                case 0:
                    if (Build.VERSION.SDK_INT < 11) {
                        android.text.ClipboardManager cb;
                        cb = (android.text.ClipboardManager) getApplicationContext().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        cb.setText(msgInfo.msgText);
                    } else {
                        ClipboardManager cb;
                        cb = (ClipboardManager) getApplicationContext()
                                .getSystemService(Context.CLIPBOARD_SERVICE);
                        cb.setPrimaryClip(ClipData.newPlainText("content", msgInfo.msgText));
                    }
                    Toast.makeText(getContext(), R.string.str_tips_im_message_copy, Toast.LENGTH_SHORT)
                            .show();

                    break;
                case 1:
                    msgAdapter.removeItem(pos);
                    CoreManager.getCore(Im1v1MsgCore.class).updateMsg(chatFriend.id, msgInfo);

                    break;
                case 2:
                    MessageDialogHelper.showClearConfirmDialog(this, getDialogManager(),
                            new DialogButton.ClickAction() {

                                @Override
                                public void onClick() {
                                    msgAdapter.clearMsgs();
                                    CoreManager.getCore(Im1v1MsgCore.class).deleteConversation(chatFriend.id);
                                }
                            });

                    break;
                default:
                    MLogger.error(this, "unknow item id!");
                    break;
            }
        }

    }

    @Override
    protected void sendMessage(String msg) {
        sendTextMessage(msg, true);
    }

    /**
     * The tip checks come first, and a say-hello or blacklist tip ends the send with nothing
     * added. Otherwise, if the shared map has no entry for this uid, the str_msg_from text is
     * appended once and the uid is recorded, so later sends stay unchanged. The core then looks up
     * the message for the text, and the adapter adds or updates it.
     */
    protected void sendTextMessage(String msg, boolean scroll) {
        if (showSayHelloSwitchTip()) {
            MLogger.info(TAG, "[sendMessage] show open say hello switch");
        } else if (chatFriend != null && showBlackListTip(chatFriend.id)) {
            MLogger.info(TAG, "[sendMessage] show black list switch");
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "52601", "0004");
        } else {
            CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "SendFriendMessage");
            if (null != chatFriend && null != GarvaToApp.msgFromAppendedMap) {
                if (!GarvaToApp.msgFromAppendedMap.containsKey(chatFriend.id)) {
                    GarvaToApp.msgFromAppendedMap.put(chatFriend.id, false);
                    msg += "\n" + getString(R.string.str_msg_from);
                }
            }
            Im1v1MsgInfo sendMsgInfo;
            if (chatFriend != null) {
                sendMsgInfo = imChatCore.findMsgByKey(chatFriend.id, msg);
                msgAdapter.addOrUpdateMsg(sendMsgInfo);
            } else {
                MLogger.info(TAG, "chat friend chatFriend empty:");
            }
            // reSendMsg passes false here, so a resend does not move the list to the end.
            if (scroll) {
                listView.setSelection(msgAdapter.getCount());
            }
        }
    }


    /**
     * Applies the same one-time suffix rule as sendTextMessage to the message's own text. The core
     * then removes the message, and the list scrolls to the end and redraws.
     */
    protected void sendFriendMsg(Im1v1MsgInfo sendMsgInfo) {
        CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "SendFriendMessage");
        if (null != GarvaToApp.msgFromAppendedMap) {
            if (!GarvaToApp.msgFromAppendedMap.containsKey(chatFriend.id)) {
                GarvaToApp.msgFromAppendedMap.put(chatFriend.id, false);
                sendMsgInfo.msgText += "\n" + getString(R.string.str_msg_from);
            }
        }
        imChatCore.removeMsg(chatFriend.id, sendMsgInfo);
        listView.setSelection(msgAdapter.getCount());
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * Drops the recording row that startRecord appended once recording fails.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onRecordError(long Uid, Im1v1MsgInfo info) {
        if (info != null) {
            msgAdapter.getData().remove(info);
            msgAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Same as onRecordError, but first shows the str_short_say_btn tip.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onRecordTooShort(long Uid, Im1v1MsgInfo info) {
        if (info != null) {
            MLogger.verbose(this, "vx -- onRecordTooShort ");
            ToastUtil.showSimpleTip(this, getResources().getString(R.string.str_short_say_btn));
            msgAdapter.getData().remove(info);
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * After a voice message stops, clears its animated and isopen flags and scrolls to it. It then
     * looks forward for the first later row whose readType is not 18 and that was not sent by the
     * given uid; that row is marked animated and passed to the core's resendMsg, and the search
     * stops. Example: if it stops at row 3, row 4 has readType 18 and row 5 qualifies, only row 5
     * is handed on.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onPlayVoiceStop(long Uid, Im1v1MsgInfo info) {
        if (info != null && msgAdapter.getData() != null && msgAdapter.getData().indexOf(info) >= 0) {
            msgAdapter.getData().get(msgAdapter.getData().indexOf(info)).animated = false;
            msgAdapter.getData().get(msgAdapter.getData().indexOf(info)).isopen = false;
            int index = msgAdapter.getData().indexOf(info);
            listView.setSelection(index);
            if (msgAdapter.getData().indexOf(info) < msgAdapter.getData().size()) {
                for (int i = msgAdapter.getData().indexOf(info) + 1; i < msgAdapter.getData()
                        .size(); i++) {
                    if (msgAdapter.getMsgAt(i).readType != 18
                            && !msgAdapter.getMsgAt(i).isSendByMe(Uid)) {
                        msgAdapter.getData().get(i).animated = true;
                        CoreFactory.getCore(Im1v1MsgCore.class).resendMsg(Uid,
                                msgAdapter.getData().get(i));
                        break;
                    }

                }
            }
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends the core's message for the target as the recording row and scrolls to it; stopRecord
     * and the record-error callbacks remove that row.
     */
    @Override
    protected void startRecord() {
        Im1v1MsgInfo msgInfo = CoreFactory.getCore(Im1v1MsgCore.class).findMsgById(chatFriend.id);
        MLogger.debug(this, "vx --msgInfo  " + msgInfo);
        msgAdapter.getData().add(msgInfo);
        listView.setSelection(msgAdapter.getCount());
        msgAdapter.notifyDataSetChanged();

    }

    /**
     * Tells the core whether to keep the recording. On cancel it removes the last row, which is
     * the row startRecord appended as long as nothing was added after it.
     */
    @Override
    protected void stopRecord(boolean send) {
        CoreFactory.getCore(Im1v1MsgCore.class).setMuted(chatFriend.id, send);
        if (msgAdapter != null) {
            if (!send && msgAdapter.getCount() - 1 >= 0) {
                msgAdapter.removeItem(msgAdapter.getCount() - 1);
            }
            msgAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected boolean isVoiceSupported() {
        return true;
    }

    /**
     * Requests a history range anchored at the given message's timestamp and seq id. With no
     * message it passes -1 and 0, while onCreate opens with 0, -1 and 20; the type is passed
     * through as the last value.
     */
    protected void resendMsgByType(Im1v1MsgInfo info, int type) {
        if (info != null) {
            imChatCore.updateSeqRange(chatFriend.id, info.timeStamp, info.seqId, type);
        } else {
            imChatCore.updateSeqRange(chatFriend.id, -1L, 0L, type);
        }
    }

    /**
     * After the base teardown, removes the two clients added in onCreate and stops the link-state
     * subscription begun in initChannelData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        CoreManager.getCore(DirectSeedingRoomStatus.class).stopSubscription();
        CoreFactory.removeClient(friendEventListener);
        CoreFactory.removeClient(msgAdapter);
    }

    /**
     * Ignores failed lookups. For the target's id it replaces chatFriend with the detailed record
     * and refreshes the title and the adapter.
     */
    @Override
    public void onRequestImDetailUserInfo(ImFriendInfo detailUserInfo, CoreError error) {
        if (error == null) {
            super.onRequestImDetailUserInfo(detailUserInfo, null);
            if (detailUserInfo.id == this.chatFriend.id) {
                MLogger.debug("devlog", "userId = " + detailUserInfo.id + "; ImFriendInfo = " + detailUserInfo);
                chatFriend = detailUserInfo;
                refreshFriendInfo(detailUserInfo);
            }
        }
    }

    /**
     * Reads this.chatFriend, which both callers have just replaced with detailUserInfo; the
     * adapter gets the new record only once the title view exists.
     */
    private void refreshFriendInfo(ImFriendInfo detailUserInfo) {
        if (titleView != null) {
            if (this.chatFriend.reserve1 != null && !this.chatFriend.reserve1.equals("")) {
                titleView.setText(this.chatFriend.reserve1);
            } else {
                titleView.setText(this.chatFriend.nickName);
            }
            msgAdapter.addFriendInfo(detailUserInfo);
        }
    }

    /**
     * Always returns null for group message queries.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public ImGroupMsgInfo onGetLatestGroupMsg(int seqId, int startMsgId) {
        return null;
    }

    /**
     * Same replacement as onRequestImDetailUserInfo, but without an error argument to check.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void onRespImDetailUserInfo(ImFriendInfo detailUserInfo) {
        if (detailUserInfo.id == this.chatFriend.id) {
            MLogger.debug("devlog", "userId = " + detailUserInfo.id + "; ImFriendInfo = " + detailUserInfo);
            chatFriend = detailUserInfo;
            refreshFriendInfo(detailUserInfo);
        }
    }


    /**
     * Handles new messages for the target only, using the first list of the pair. If the last
     * message came from the target, code 2 may move to 3. Then the five-message rule runs: each
     * batch ending with msgType 11 raises harassCount, and at 5 or more, with an incoming last
     * message and at least five rows, the last message's time is compared with the row five from
     * the end.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onGetNewMessage(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> newMsgs,
                                boolean differNewMessage) {

        if (newMsgs == null || newMsgs.size() == 0 || chatFriend == null || newMsgs.get(chatFriend.id) == null) {
            return;
        }
        List<Im1v1MsgInfo> infos = newMsgs.get(chatFriend.id).first;
        if (infos != null && infos.size() > 0) {
            for (Im1v1MsgInfo msgInfo : infos) {
                MLogger.debug("devlog", "msgInfo sendUid = " + msgInfo.sendUid + "; isSend = " + msgInfo.isSend + " timeStamp = " + msgInfo.getTimeStamp() + "msgType = " + msgInfo.msgType);
            }
            if (infos.get(infos.size() - 1).sendUid == chatFriend.id) {
                changeUIByRelationShipType();
            }
            msgAdapter.appendMsgs(infos);
            Im1v1MsgInfo lastMsgInfo = infos.get(infos.size() - 1);
            List<Im1v1MsgInfo> resendList = new ArrayList<Im1v1MsgInfo>();
            if (lastMsgInfo.msgType == 11) {
                harassCount++;
                int msgCount = msgAdapter.getCount();
                if (harassCount >= 5 && !lastMsgInfo.isSend) {
                    if (msgCount >= 5) {
                        if (msgAdapter.getData() != null) {
                            long lastMsgTimeStamp = lastMsgInfo.timeStamp;
                            // With 12 rows, msgCount - 5 is 7, so rows 7 through 11 are the last
                            // five. If row 7 and the last message are within one minute, the last
                            // message gets reverse3 code 1001, the core resends it, and the count
                            // restarts at 0.
                            long msgTimeStamp5 = msgAdapter.getData().get(msgCount - 5).timeStamp;
                            boolean isMoreThan1Minute = DateFormatter.isMoreThanOneMinute(lastMsgTimeStamp, msgTimeStamp5);

                            if (!isMoreThan1Minute) {
                                lastMsgInfo.reverse3 = "{\"code\":1001}";
                                resendList.add(lastMsgInfo);
                                CoreFactory.getCore(Im1v1MsgCore.class).resendMsgs(chatFriend.id, resendList);
                                harassCount = 0;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Only redraws the list for the target, since the rows are already in the adapter.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onNotifyHarassmentMessage(long sendUid) {

        if (sendUid == chatFriend.id) {
            msgAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Copies non-empty reverse3 values from new messages onto list rows with the same seq id,
     * comparing every pair. The list is reset only when at least one row changed; for example, two
     * new messages that each match one row give a count of 2.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onNotifyMsgTabNewMsgs(Map<Long, List<Im1v1MsgInfo>> msgs) {
        MLogger.debug(this, "[onNotifyMsgTabNewMsgs] msgs=" + msgs);
        if (msgs != null && msgs.size() > 0 && chatFriend != null) {
            List<Im1v1MsgInfo> msg = msgs.get(chatFriend.id);
            List<Im1v1MsgInfo> messageList = msgAdapter.getData();
            int count = 0;
            if (msg != null) {
                for (Im1v1MsgInfo nwInfo : msg) {
                    if (!StringUtils.isNullOrEmpty(nwInfo.reverse3)) {
                        for (Im1v1MsgInfo oldInfo : messageList) {
                            if (nwInfo.getSeqId() == oldInfo.getSeqId()) {
                                oldInfo.reverse3 = nwInfo.reverse3;
                                count++;
                            }
                        }
                    }
                }
            }
            if (count > 0) {
                msgAdapter.setMsgList(messageList);
            }
        }

    }

    /**
     * Adds or updates the outgoing row and scrolls to the end, but only when the message's peer is
     * the target.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onSendMsg(Im1v1MsgInfo sendMsgInfo) {
        MLogger.debug(TAG, "chating uid:" + chatFriend.id + " onSendMsg info.content = " + sendMsgInfo);
        if (chatFriend.id == sendMsgInfo.peerUid) {
            msgAdapter.addOrUpdateMsg(sendMsgInfo);
            listView.setSelection(msgAdapter.getCount());
        }
    }

    /**
     * Progress updates replace the row in place without scrolling.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onSendImageProgress(final Im1v1MsgInfo msgInfo2) {
        MLogger.debug(TAG, "chating uid:" + chatFriend.id + " onSendImageProgress info = " + msgInfo2);
        if (chatFriend.id == msgInfo2.peerUid) {
            msgAdapter.addOrUpdateMsg(msgInfo2);
        }
    }

    /**
     * Keeps a failed image message in pendingMediaMsgs under its path when the path is non-empty,
     * then updates its row.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onSendImageError(String path, Im1v1MsgInfo msgInfo) {
        MLogger.debug(TAG, "chating uid:" + chatFriend.id + " onSendImageError info = " + msgInfo);
        if (chatFriend.id == msgInfo.peerUid) {
            if (!EmptyUtils.empty(path) && msgInfo != null) {
                pendingMediaMsgs.put(path, msgInfo);
            }
            msgAdapter.addOrUpdateMsg(msgInfo);
        }
    }

    /**
     * The toast shows only when the message's global seq id is 0; the list redraws in every case,
     * whatever the sender.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onSendVoiceError(long sendUid, Im1v1MsgInfo msgInfo) {
        if (msgInfo != null) {
            if (msgInfo.globSeqid == 0) {
                Toast.makeText(this, getString(R.string.str_im_voice_not_exit), Toast.LENGTH_SHORT).show();
            }
        }
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * Handles result codes for the target. Code 0 marks the message sent, and for types other than
     * 11 the friend core is asked about recent contact. Codes 1 and unknown codes toast a failure
     * and mark it unsent. Code 2 marks it sent silently. Code 3 shows the blacklist tip and marks
     * it unsent. Code 4 may open the phone-binding dialog. Code 5 toasts a fixed notice and marks
     * it unsent. Code 6 may open a web dialog at backUrl. Every result sets hasSendResult, and a
     * type-11 result also stores the reply-tip key if it is absent.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onSendMsgResult(long buddyId, final long globSeqId, byte msgType, int result, String backUrl) {
        if (buddyId == chatFriend.id) {
            MLogger.info(TAG, "onSendMsgResult buddyId=" + buddyId + ",seqId=" + globSeqId + ",textType=" + msgType + ",resCode=" + result);
            hasSendResult = true;
            if (msgType == 11) {
                if (!CommonPrefs.getInstance().contains(showTipsKey)) {
                    CommonPrefs.getInstance().putInt(showTipsKey, 0);
                }
            }
            switch (result) {
                case 0:
                    if (msgAdapter != null) {
                        msgAdapter.updateSendType(globSeqId, ImMsgInfo.SENDED);
                    }
                    if (msgType != 11) {
                        CoreFactory.getCore(IImFriendCore.class).isRecentContact(buddyId);
                    }
                    break;
                case 1:
                    CustomToast.makeText(this,
                            getString(com.ixnofen.R.string.str_send_im_message_failed), Toast.LENGTH_SHORT)
                            .show();
                    if (msgAdapter != null) {
                        msgAdapter.updateSendType(globSeqId, ImMsgInfo.NOT_SENDED);
                    }
                    break;
                case 2:
                    if (msgAdapter != null) {
                        msgAdapter.updateSendType(globSeqId, ImMsgInfo.SENDED);
                    }
                    break;
                case 3:
                    if (chatFriend != null) {
                        showBlackListTip(chatFriend.id);
                        if (msgAdapter != null) {
                            msgAdapter.updateSendType(globSeqId, ImMsgInfo.NOT_SENDED);
                        }
                    }
                    break;
                case 4:
                    if (isForeground() && !getDialogLinkManager().isShowing()) {
                        long now = System.currentTimeMillis();
                        // Prompts unless the last completed prompt was the same kind and less than
                        // TIP_INTERVAL_MS ago. Example: with lastPromptState (4, t), now = t +
                        // 30000 is skipped and t + 60000 prompts again; a previous (6, t) never
                        // blocks a kind-4 prompt.
                        if (lastPromptState == null || lastPromptState.first != 4
                                || now - lastPromptState.second >= TIP_INTERVAL_MS) {
                            getDialogLinkManager().showOkCancelDialog("为了你的帐号安全,请绑定手机再继续聊天哦。", "立即绑定", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onOk() {
                                    NavigationUtils.toBindPhone(PersonalChatActivity.this);
                                    // The message is picked when the user accepts, so
                                    // onJsCallBackPhoneBindState can resend it after binding.
                                    pendingResendMsg = findMsgBySeqId(globSeqId);
                                }
                            });
                        }
                    }

                    break;
                case 5:
                    CustomToast.makeText(getContext(), "聊天太频繁了,请明天再找新朋友聊天哦",
                            Toast.LENGTH_SHORT).show();
                    if (msgAdapter != null) {
                        msgAdapter.updateSendType(globSeqId, ImMsgInfo.NOT_SENDED);
                    }
                    break;
                case 6:
                    // Needs a non-empty backUrl, a foreground activity and no dialog already
                    // showing, and uses the same throttle as code 4 with kind 6.
                    if (!EmptyUtils.empty(backUrl) && isForeground() && !getDialogLinkManager().isShowing()) {
                        long now = System.currentTimeMillis();
                        if (lastPromptState == null || lastPromptState.first != 6
                                || now - lastPromptState.second >= TIP_INTERVAL_MS) {
                            MLogger.info(TAG, "onSendMsgResult url=" + backUrl);
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(), 0);
                            // transmitData resends the message kept here.
                            pendingResendMsg = findMsgBySeqId(globSeqId);
                            WebViewFragment.attachWebDialogToActivity(this, backUrl);
                        }
                    }
                    break;
                default:
                    CustomToast.makeText(this,
                            getString(com.ixnofen.R.string.str_send_im_message_failed), Toast.LENGTH_SHORT)
                            .show();
                    if (msgAdapter != null) {
                        msgAdapter.updateSendType(globSeqId, ImMsgInfo.NOT_SENDED);
                    }
                    break;
            }
        }

    }

    /**
     * Scans from the newest row back, so with duplicate seq ids the latest row wins; returns null
     * when nothing matches or there is no adapter.
     */
    private Im1v1MsgInfo findMsgBySeqId(long seqId) {
        if (msgAdapter != null) {
            List<Im1v1MsgInfo> list = msgAdapter.getData();
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).getSeqId() == seqId) {
                    return list.get(i);
                }
            }
        }
        return null;
    }

    /**
     * Posted to the main handler. It passes the data to the friend core with the current time and
     * an empty map, records a completed kind-6 prompt for the throttle and resends the pending
     * message.
     */
    @CoreEvent(clientClass = IImFriendClient.class)
    public void transmitData(final String transmitData) {
        if (getHandler() != null) {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    CoreManager.getCore(IImFriendCore.class).updateFriendGroup(System.currentTimeMillis(), transmitData, new HashMap());
                    lastPromptState = Pair.create(6, System.currentTimeMillis());
                    if (pendingResendMsg != null) {
                        reSendMsg(pendingResendMsg);
                    }
                }
            });
        }
    }

    /**
     * Handles a page of history for the target. A successful non-empty page is prepended. If the
     * page has at least five messages, no send result has come yet and its last message is an
     * incoming msgType 11, that message gets reverse3 code 1001 and is resent. The first page
     * scrolls to objectMsg.size(), just past the prepended rows. A failure, another buddy or an
     * empty or null page still reports completion, with true as the first argument.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onQueryMsgByIndex(boolean success, long buddyId, long beginIndex,
                                  List<Im1v1MsgInfo> objectMsg, long msgUniqueId) {
        MLogger.debug("devlog", "buddyId = " + buddyId + ";success = " + success);
        if (success && buddyId == chatFriend.id && objectMsg != null && objectMsg.size() > 0) {
            MLogger.debug("devlog", "buddyId = " + buddyId + ";success = " + success + " size= " + objectMsg.size());

            int objectSize = objectMsg.size();
            msgAdapter.prependMsgs(objectMsg);

            if (objectSize >= 5 && !hasSendResult) {
                Im1v1MsgInfo lastMsgInfo = objectMsg.get(objectSize - 1);
                if (lastMsgInfo != null && lastMsgInfo.msgType == 11 && !lastMsgInfo.isSend) {
                    MLogger.info(this, "[kt] onQueryMsgByIndex 5次没回复触发逻辑");
                    List<Im1v1MsgInfo> resendList = new ArrayList<Im1v1MsgInfo>();
                    lastMsgInfo.reverse3 = "{\"code\":1001}";
                    resendList.add(lastMsgInfo);
                    CoreFactory.getCore(Im1v1MsgCore.class).resendMsgs(chatFriend.id, resendList);
                    harassCount = 0;
                }
            }
            MLogger.debug(this, "size is same=" + (msgAdapter.getCount() == objectMsg.size()));
            if (firstLoad) {
                listView.setSelection(objectMsg.size());
                firstLoad = false;
            }
            onRefreshCompleted(false, objectMsg, msgUniqueId);
        } else {
            onRefreshCompleted(true, objectMsg, msgUniqueId);
        }
    }

    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onGetUnreadMsgMessage(boolean success, long buddyId, List<Im1v1MsgInfo> objectMsg) {

    }

    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onBuddyAllMsgReaded(long buddyid) {

    }

    /**
     * The count is narrowed to int before it reaches setUnreadCount.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onQueryCountOf1v1UnreadMsg(long buddyId, long count) {
        MLogger.debug("UnreadMsgNavi", "onQueryCountOf1v1UnreadMsg. buddyId = " + buddyId + ";count = " + count);
        if (buddyId == chatFriend.id) {
            setUnreadCount((int) count);
        }
    }

    /**
     * A null message is logged and ignored; otherwise the target's first unread message becomes
     * the adapter's selected row.
     */
    @CoreEvent(clientClass = IIm1v1MsgClient.class)
    public void onQuery1v1FirstUnreadMsg(long buddyId, Im1v1MsgInfo info) {
        if (info == null) {
            MLogger.error(this, "Personchat onQuery1v1FirstUnreadMsg info is NULL");
            return;
        }
        MLogger.debug("UnreadMsgNavi", "onQuery1v1FirstUnreadMsg. buddyId = " + buddyId + ";info = " + info.toString());
        if (buddyId == chatFriend.id) {
            msgAdapter.setSelectedInfo(info);
        }
    }

    /**
     * An empty path only logs. Otherwise the core returns the message for the target and paths,
     * and a null result shows an invalid-parameter toast. Before the picture row is added, every
     * row loses its animated and isopen flags, and then the list scrolls to the end.
     */
    @Override
    protected void sendPicture(String paths) {
        if (EmptyUtils.empty(paths)) {
            MLogger.error(this, "personal handleImageMessage path is NULL");
            return;
        } else {
            CoreManager.getCore(StatisticApi.class).recordChannelEvent(CoreManager.getCore(IAuthCore.class).getUserId(), "SendFriendMessage");
            Im1v1MsgInfo msgInfo = CoreFactory.getCore(Im1v1MsgCore.class)
                    .findMsgByUid(chatFriend.id, paths);
            if (msgInfo == null) {
                Toast.makeText(this, R.string.send_msg_param_invalid, Toast.LENGTH_SHORT)
                        .show();
            } else {
                for (int i = 0; i < msgAdapter.getCount(); i++) {
                    if (msgAdapter.getData().get(i).animated) {
                        msgAdapter.getData().get(i).animated = false;
                    }
                    if (msgAdapter.getData().get(i).isopen) {
                        msgAdapter.getData().get(i).isopen = false;
                    }
                }
                msgAdapter.addOrUpdateMsg(msgInfo);
                listView.setSelection(msgAdapter.getCount());
            }
        }
    }

    protected void saveMsgWithText(Im1v1MsgInfo msgInfo, String text) {
        CoreFactory.getCore(Im1v1MsgCore.class).addMsgWithText(chatFriend.id,
                msgInfo, text);
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the photo pager for the target with the path rewritten to https, passing 0, 1, the row
     * count and the media info.
     */
    @Override
    protected void openImagePreview(String paths, MediaInfo mediaInfo) {
        MLogger.debug(this, "vx -- queryImageMessage paths  " + paths + " mediaInfo " + mediaInfo);

        NavigationUtils.toPhotoViewPager(getContext(), chatFriend.id, 0, HttpsUrlHelpers.rewriteToHttps(paths),
                1, msgAdapter.getCount(), mediaInfo);
    }


    /**
     * Redraws only while MineMsgCore reports it is syncing; resultCode is only logged.
     */
    @CoreEvent(clientClass = IMineMessageClient.class)
    public void onQuerySecureWap(int resultCode) {
        MLogger.verbose("vx--",
                "onQuerySecureWap resultCode " + resultCode + " getScroll() " + CoreFactory.getCore(MineMsgCore.class).isSyncing());
        if (CoreFactory.getCore(MineMsgCore.class).isSyncing()) {
            msgAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The top listener is popped and gets the press, so each press is consumed by one listener. If
     * that listener's reference was cleared, the press is consumed with no action. The activity's
     * own back handling runs only when the stack is empty.
     */
    @Override
    public void onBackPressed() {
        if (!EmptyUtils.empty(backPressedListeners)) {
            OnBackPressedListener listener = backPressedListeners.pop().get();
            if (listener != null) {
                listener.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Null listeners are ignored, and a listener pushed twice sits on the stack twice.
     */
    @Override
    public void pushBackPressedListener(OnBackPressedListener listener) {
        if (listener != null) {
            backPressedListeners.push(new WeakReference<>(listener));
        }
    }

    /**
     * Pops only when the top listener is alive and its hashCode equals the given value; a cleared
     * top entry or a matching listener lower down stays in place.
     */
    @Override
    public void popBackPressedListener(int hashCodeForPop) {
        if (!EmptyUtils.empty(backPressedListeners)) {
            OnBackPressedListener listener = backPressedListeners.peek().get();
            if (listener != null && listener.hashCode() == hashCodeForPop) {
                backPressedListeners.pop();
            }
        }
    }

    /**
     * Closes the chat whenever a child activity returns MyChatSettingActivity.resultCode, whatever
     * the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLogger.debug(PersonalChatActivity.this, "MyChatSettingActivity onActivityResult");
        if (resultCode == MyChatSettingActivity.resultCode) {
            finish();
        }
    }

    /**
     * Registered in onCreate and removed in onDestroy; its callbacks reach the activity's fields
     * through the outer instance.
     */
    public Object friendEventListener = new Object() {

        // Only the target's remark changes the title, and an empty remark falls back to the
        // nickname.
        @CoreEvent(clientClass = IImFriendClient.class)
        public void updateFriendRemarkInfo(long friendUid, String remarkName) {
            if (chatFriend == null || chatFriend.id != friendUid) {
                return;
            }
            if (!EmptyUtils.empty(remarkName)) {
                titleView.setText(remarkName);
            } else {
                titleView.setText(chatFriend.nickName);
            }
        }

        // Closes the chat when the target is deleted without error; a uid of 0 is ignored.
        @CoreEvent(clientClass = IImFriendClient.class)
        public void onDeleteFriendNotify(long friendUid, CoreError error) {
            MLogger.verbose(TAG, "onDeleteFriendNotify  friendUid" + friendUid);
            if (error == null && friendUid != 0) {
                if (chatFriend != null && chatFriend.id == friendUid) {
                    PersonalChatActivity.this.finish();
                }
            }
        }
    };

}
