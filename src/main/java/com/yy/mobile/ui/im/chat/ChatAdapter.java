/*
 * Binds a list of chat messages, one-to-one (Im1v1MsgInfo) or group (ImGroupMsgInfo), to the rows
 * of an AdapterView, with the other party's messages on the left and the current user's on the
 * right. Callers feed messages through the add, append, prepend, remove and send-status methods,
 * which call the overridden notifyDataSetChanged; it re-sorts msgList by timestamp before the
 * framework redraws. getView reuses one ChatViewHolder per row and picks a side with selectSide.
 * It then binds a time bar, the body through bindMessageContent and setupMessageLayout, a safety
 * tip parsed from the message's reverse3 JSON, the nickname, the portrait and the send state.
 * Friend data comes from friendInfoMap, filled by addFriendInfo(s), while currentFriendInfo and
 * inBlackList are set by the caller and read later by voice-bubble clicks and tip dialogs.
 */
package com.yy.mobile.ui.im.chat;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.im.outlet.SeqHelper;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.RichTextRenderer;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.richtext.wrap.RichTextWrapper;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.im.ImTipHelper;
import com.yy.mobile.ui.profile.anchor.AtMentionRichText;
import com.yy.mobile.ui.profile.anchor.UrlRichText;
import com.yy.mobile.ui.report.utils.ScreenShotUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.Im1v1MsgInfo;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupMsgInfo;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.im.ImMsgInfo;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.MineMsgCore;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 聊天消息Adapter
 */
public class ChatAdapter<T extends ImMsgInfo> extends BaseAdapter {
    private static final String TAG = ChatAdapter.class.getSimpleName();
    /**
     * 最大链接个数
     */
    public static final int MAX_LINK_COUNT = 20;

    /**
     * Host activity used to inflate rows, open dialogs and navigate; the dialog and web paths cast
     * it to BaseActivity, so those clicks need it to be one.
     */
    private Activity activity;

    /**
     * Backing list for every row; notifyDataSetChanged sorts it in place, so insertion position
     * does not decide display order.
     */
    private List<T> msgList;

    /**
     * Friend profiles keyed by ImFriendInfo.id; a later put for the same id replaces the earlier
     * profile, and getView looks up the sender uid here.
     */
    private Map<Long, ImFriendInfo> friendInfoMap;

    /**
     * Compared against a gap in seconds; bindTimeTextWithPrev divides the millisecond difference
     * by 1000 before comparing.
     */
    private static final int MAX_TIME_GAP_SECONDS = 5 * 60; // 5分钟内不显示时间条

    /**
     * Written by initLeftViews when a row is inflated and applied to both side content views, so
     * the left side must be initialised first.
     */
    private int maxWidth;

    /**
     * Set by the caller; its id is passed to resendMsg and markMsgRead when a voice bubble is
     * clicked, and opening a one-to-one voice message logs an error and does nothing while it is
     * null.
     */
    private ImFriendInfo currentFriendInfo;

    /**
     * Read on each bind by setNicknameText; when false, name views are hidden and their text is
     * not updated.
     */
    private boolean nicknameVisible = true;


    private AnimationDrawable animationDrawable = null;
    /**
     * Message compared with equals in getView to decide where the unread divider goes.
     */
    private T selectedInfo;

    /**
     * Attached to the right-side failed-send view only when a row is first inflated, so it must be
     * assigned before the first getView; updateSendStatus puts the failed message into that view's
     * tag for the listener to read.
     */
    public View.OnClickListener notSendedClickListener;

    // 正则表达式规则
    public static final String LINK_REGEX =
            "\\(?((http|https)://|www[.])[-A-Za-z0-9+&@#/%?=~_()|!:,.;]*[-A-Za-z0-9+&@#/%=~_()|]";
    // 外链文件url
    public static final String OUTLINK_FILE_PREFIX = "http://outlinkfile.bs2dl.yy.com/";
    // 截图url
    public static final String SCREENSHOT_URL_REGEX = "http://[0-9a-f].((dx)|(wt))imscreenshot[0-9a-f]?.yy." +
            "((yystatic)|(duowan)).(com|(com:[0-9]*))/.*";

    /**
     * linkMatcher, linkReplacedText and linkCount are scratch state of bindMessageContent, reset
     * at the start of each call, so their values mean nothing outside one call.
     */
    Matcher linkMatcher;
    // YY域名匹配
    public static final String YY_DOMAIN = ".yy.com";
    public static final Pattern YY_DOMAIN_PATTERN = Pattern.compile(YY_DOMAIN);
    /**
     * Matches a link in the LINK_REGEX form wrapped in [dyimg] and [/dyimg] tags;
     * bindMessageContent unwraps these matches into bare links.
     */
    Pattern pattern = Pattern.compile("\\[dyimg\\]" + LINK_REGEX + "\\[/dyimg\\]");
    String linkReplacedText = null;
    /**
     * imgTag上link个数
     */
    int linkCount = 0;

    /**
     * Starts with an empty message list and friend map; nothing is shown until messages are added.
     */
    public ChatAdapter(Activity activity) {
        this.activity = activity;
        friendInfoMap = new HashMap<Long, ImFriendInfo>();
        msgList = new ArrayList<T>();
    }

    /**
     * Does not refresh the list; the new setting applies the next time rows are bound.
     */
    public void setNicknameVisible(boolean visible) {
        nicknameVisible = visible;
    }

    private ImFriendInfo findFriendInfo(long id) {
        return friendInfoMap.get(id);
    }

    /**
     * A null profile is logged and ignored; otherwise it is stored by id and the list is redrawn
     * so names and portraits can change.
     */
    public void addFriendInfo(ImFriendInfo friendInfo) {
        if (null != friendInfo) {
            friendInfoMap.put(friendInfo.id, friendInfo);
            notifyDataSetChanged();
        } else {
            MLogger.warn("hjinw", "ImFriendInfo is null");
        }
    }

    /**
     * Stores the profiles and redraws once; the list and its entries must be non-null, since the
     * loop reads friendInfo.id directly.
     */
    public void addFriendInfos(List<ImFriendInfo> imFriendInfos) {
        for (ImFriendInfo friendInfo : imFriendInfos) {
            friendInfoMap.put(friendInfo.id, friendInfo);
        }
        notifyDataSetChanged();
    }

    public ImFriendInfo getFriendInfo(long uid) {
        return friendInfoMap.get(uid);
    }

    /**
     * Setting null clears the selection without a redraw, so a divider already shown stays until
     * the next refresh.
     */
    public void setSelectedInfo(T selectedInfo) {
        this.selectedInfo = selectedInfo;
        if (selectedInfo != null) {
            notifyDataSetChanged();
        }
    }

    public T getSelectedInfo() {
        return selectedInfo;
    }

    /**
     * Duplicate detection relies on ImMsgInfo.equals: a known message keeps its original instance
     * in the list and is updated in place through update, while a new one is appended and then
     * moved by the sort.
     */
    public void addOrUpdateMsg(T msgInfo) {
        if (null != msgInfo) {
            if (!msgList.contains(msgInfo)) {
                msgList.add(msgInfo);
            } else {
                int index = msgList.indexOf(msgInfo);
                T tmpMsg = msgList.get(index);
                tmpMsg.update(msgInfo);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Equal entries already in the list are removed first so the incoming objects replace them;
     * duplicates inside msgInfos are all added, and the final order comes from the timestamp sort
     * in notifyDataSetChanged.
     */
    public void appendMsgs(List<T> msgInfos) {
        if (msgInfos != null && msgInfos.size() > 0) {
            for (T msgInfo : msgInfos) {
                if (msgList.contains(msgInfo)) {
                    msgList.remove(msgInfo);
                }
            }
            msgList.addAll(msgInfos);
            notifyDataSetChanged();
        }
    }

    /**
     * Same replacement rule as appendMsgs, inserting at index 0; after the sort, the front
     * placement only survives for entries that compare equal, since the sort keeps the order of
     * equal elements.
     */
    public void prependMsgs(List<T> msgInfos) {
        if (msgInfos != null && msgInfos.size() > 0) {
            for (T msgInfo : msgInfos) {
                if (msgList.contains(msgInfo)) {
                    msgList.remove(msgInfo);
                }
            }
            msgList.addAll(0, msgInfos);
            notifyDataSetChanged();
        }
    }
    /**
     * Removes the first element equal to msgInfo; null is ignored without a redraw.
     */
    public void removeMsg(T msgInfo) {
        if (null != msgInfo) {
            msgList.remove(msgInfo);
            notifyDataSetChanged();
        }
    }
    /**
     * Returns the first message whose text equals the argument, or null; every message scanned
     * must have a non-null msgText.
     */
    public T findMsgByText(String text) {
        for (T msgInfo : msgList) {
            if (msgInfo.msgText.equals(text)) {
                return msgInfo;
            }
        }
        return null;
    }

    /**
     * Returns the live list, so changes made through it bypass the redraw and the sort.
     */
    public List<T> getData() {
        return msgList != null ? msgList : null;
    }

    public void clearMsgs() {
        msgList.clear();
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list by reference and sorts it in place on the redraw that follows.
     */
    public void setMsgList(List<T> msgList) {
        this.msgList = msgList;
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public void removeItem(int position) {
        msgList.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    /**
     * A position at or past the end yields null instead of throwing; getView relies on this to
     * skip rows.
     */
    public T getMsgAt(int position) {
        return position >= getCount() ? null : msgList.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getMsgAt(position);
    }

    /**
     * Row ids are positions, so they change whenever the sort moves a message.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan returning the first message with that sequence id, or null.
     */
    public ImMsgInfo findMsgBySeqId(long seqId) {
        for (ImMsgInfo msg : msgList) {
            if (msg.getSeqId() == seqId) {
                return msg;
            }
        }
        return null;
    }

    /**
     * Only the first match is changed, and the list is redrawn only when a match exists.
     */
    public void updateSendType(long seqId, int sendType) {
        for (T msg : msgList) {
            if (msg.getSeqId() == seqId) {
                msg.sendType = sendType;
                notifyDataSetChanged();
                break;
            }
        }
    }

    private void setMaxWidth(int screenWidth) {
        maxWidth = screenWidth;
    }

    /**
     * View references for one side of a row. The left holder never gets statusContainer,
     * notSendedView, sendingView or rightBubble, and the right holder never gets redDotView or
     * leftBubble, so those stay null on that side.
     */
    class SideViewHolder {
        public RichTextWrapper contentView;
        public TextView nameView;
        public CircleImageView portraitView;
        public View statusContainer;
        public View notSendedView;
        public View sendingView;
        public ViewGroup container;

        public ImageView voiceAnimView;

        public TextView voiceTimeView;
        public FrameLayout leftBubble;
        public LinearLayout voiceLayout;
        public FrameLayout rightBubble;

        public ImageView redDotView;
        public View officialIconView;
    }

    /**
     * Per-row cache stored as the row view's tag; both sides are built for every row and
     * selectSide hides one of them.
     */
    class ChatViewHolder {
        public TextView unreadDividerView;
        public TextView noticeView; // 安全提示
        public TextView timeView;

        public SideViewHolder leftHolder; // 对方发送的消息
        public SideViewHolder rightHolder; // 自己发送的消息
    }

    /**
     * Builds or reuses a row and binds message position to it: divider, side, time bar, body,
     * safety tip, name, portrait, badge, send state and portrait click.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatViewHolder holder = null;
        // A null convertView means a fresh row: inflate it, resolve views once and keep the holder
        // in the tag for reuse.
        if (convertView == null) {
            holder = new ChatViewHolder();

            holder.rightHolder = new SideViewHolder();
            holder.leftHolder = new SideViewHolder();

            convertView = LayoutInflater.from(activity).inflate(R.layout.activity_chat_item, null);
            holder.noticeView = (TextView) convertView.findViewById(R.id.tv_safe_notice);

            // initLeftViews must run first because it computes maxWidth, which initRightViews
            // applies to the right content view.
            initLeftViews(holder, convertView);
            initRightViews(holder, convertView);

            // 设置当前view绑定holder
            convertView.setTag(holder);

        } else {
            holder = (ChatViewHolder) convertView.getTag();
        }
        // Rows past the end of the list are returned as they are, without rebinding.
        T msgInfo = getMsgAt(position);
        if (msgInfo == null) {
            return convertView;
        }

        // The divider shows when the row is at least 10 rows from the end and either matches
        // selectedInfo or sits at position 300 with readType 16. With 50 messages, position 45
        // gives 50 - 45 = 5, so no divider there.
        boolean isSmallDot = selectedInfo != null && selectedInfo.equals(msgInfo);
        boolean isUnreadNotice = position == 300 && msgInfo.readType == 16;
        if (getCount() - position >= 10 && (isSmallDot || isUnreadNotice)) {
            MLogger.debug("UnreadMsgNavi", "last unread reach. position : %d", position);
            if (holder.unreadDividerView == null) {
                // The ViewStub is inflated once per row view; later binds just toggle the inflated
                // TextView.
                ViewStub divider = (ViewStub) convertView.findViewById(R.id.unread_divider_stub);
                holder.unreadDividerView = (TextView) divider.inflate();
            } else {
                holder.unreadDividerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (holder.unreadDividerView != null) {
                holder.unreadDividerView.setVisibility(View.GONE);
            }
        }

        final long uid = msgInfo.getSendUid();

        ImFriendInfo imFriendInfo = findFriendInfo(msgInfo.getSendUid());
        // Decides the side: true puts the message on the right, and the status views only exist
        // there.
        boolean isSelf = msgInfo.isSendByMe(CoreManager.getAuthCore().getUserId());

        // show side
        SideViewHolder sideHolder = selectSide(holder, isSelf);

        // Looked up again on each bind rather than cached at inflate time.
        holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);

        // bind time
        if (position - 1 >= 0 && getMsgAt(position - 1) != null) {
            // With a previous message, the time bar shows only when more than MAX_TIME_GAP_SECONDS
            // passed since it.
            bindTimeTextWithPrev(holder.timeView, msgInfo.getTimeStamp(), getMsgAt(position - 1).getTimeStamp());
        } else if (position == 0) {
            // The first row compares against -300 ms, so its gap is (timestamp + 300) / 1000
            // seconds, which exceeds 300 for any millisecond timestamp above about 300700; in
            // practice the first row shows its time.
            bindTimeTextWithPrev(holder.timeView, msgInfo.getTimeStamp(), -MAX_TIME_GAP_SECONDS);
        } else {
            // bindTimeText passes 0 as the previous time, which hides the time bar.
            bindTimeText(holder.timeView, msgInfo.getTimeStamp());
        }

        // The text is passed through StringUtils.narrow before rendering; the body chosen here
        // also sets up voice versus text layout.
        bindMessageContent(sideHolder.contentView, StringUtils.narrow(msgInfo.msgText), holder, msgInfo, position);

        if (!StringUtils.isNullOrEmpty(msgInfo.reverse3)) { // 带安全提示的消息
            MLogger.debug(TAG,"[ChatAdapter] msgInfo.reverse3=" + msgInfo.reverse3 );
            try {
                // reverse3 holds JSON with an integer "code"; a missing key or malformed JSON
                // throws and reaches the catch below, which hides the notice.
                JSONObject tipJson = new JSONObject(msgInfo.reverse3);
                int tipCode = tipJson.getInt("code");

                long userId = CoreManager.getAuthCore().getUserId();
                // Two stored timestamps per user, peer and tip code: kind 1 tracks the latest time
                // the tip was shown moving forward, kind 2 the earliest time moving back through
                // history.
                long lastMsgTsCode = CoreManager.getCore(Im1v1MsgCore.class).countMsgs(userId, uid, tipCode, 1);
                long lastMsgTsNotice = CoreManager.getCore(Im1v1MsgCore.class).countMsgs(userId, uid, tipCode, 2);

                long msgTs = msgInfo.getTimeStamp();

                boolean isShowTip = false;

                // If either record is missing (0), the tip is shown and both records start at this
                // message's time.
                if (lastMsgTsCode == 0 || lastMsgTsNotice == 0) {
                    isShowTip = true;
                    lastMsgTsCode = msgTs;
                    lastMsgTsNotice = msgTs;
                } else {
                    // A message already holding a record shows the tip again, so rebinding the
                    // same row keeps its tip.
                    if (msgTs == lastMsgTsCode || msgTs == lastMsgTsNotice) {
                        isShowTip = true;
                    } else if (msgTs > lastMsgTsCode && msgTs - lastMsgTsCode > ImTipHelper.getTipIntervalMillis(tipCode)) {
                        // Later messages show the tip once more than the code's interval has
                        // passed. With an interval of 600000 ms and a record at T, a message at T
                        // + 900000 shows the tip and moves the forward record there, while one at
                        // T + 300000 does not.
                        isShowTip = true;
                        lastMsgTsCode = msgTs;
                    } else if (msgTs < lastMsgTsNotice && lastMsgTsNotice - msgTs > ImTipHelper.getTipIntervalMillis(tipCode)) {
                        isShowTip = true;
                        // Older messages loaded from history follow the same rule backwards,
                        // moving the earliest record down.
                        lastMsgTsNotice = msgTs;
                    }
                }

                // Records are written back on every bind with a tip code, even when nothing
                // changed.
                CoreManager.getCore(Im1v1MsgCore.class).saveMsgRecord(userId, uid, tipCode, 1, lastMsgTsCode);
                CoreManager.getCore(Im1v1MsgCore.class).saveMsgRecord(userId, uid, tipCode, 2, lastMsgTsNotice);

                if (isShowTip) {
                    // Each bind that shows the tip reports stat "52601"/"0001" with the tip code
                    // as key1, so scrolling back over a tipped row reports again.
                    Property property = new Property();
                    property.putString("key1", String.valueOf(tipCode));
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52601", "0001", property);

                    // A null span from ImTipHelper means this code has no tip text, and the notice
                    // view is left as it was.
                    SpannableString tipSpannableString = ImTipHelper.getChatWarnTipSpan(tipCode);
                    if (tipSpannableString != null) {
                        if (tipCode == 1 || tipCode == 2 || tipCode == 1001) {
                            // Codes 1, 2 and 1001 share one clickable action: report a click stat
                            // and offer a popup with report, blacklist or unblacklist, and cancel.
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    // Draws the clickable part in the paint's link colour without
                                    // an underline; the ForegroundColorSpan added below sets the
                                    // visible colour.
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    Property property = new Property();
                                    property.putString("key1", String.valueOf(tipCode));
                                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52601", "0002", property);

                                    List<DialogButton> buttons = new ArrayList<>();
                                    buttons.add(new DialogButton("举报", new DialogButton.ClickAction() {
                                        @Override
                                        public void onClick() {
                                            //调用截图
                                            String filePath = ScreenShotUtils.captureScreen(activity);

                                            // The screenshot is taken before navigating; the
                                            // report page opens only when sender uid and current
                                            // user id are positive and the screenshot path is
                                            // non-empty, otherwise the values are just logged.
                                            MLogger.info(this, "[ChatAdapter] mUid=" + msgInfo.getSendUid() + ", screenshotPath=" + filePath);
                                            //跳转到Im聊天举报页

                                            if (msgInfo.getSendUid() > 0 && CoreManager.getAuthCore().getUserId() > 0
                                                    && !StringUtils.isNullOrEmpty(filePath)) {
                                                NavigationUtils.toImReport(CoreManager.getAuthCore().getUserId(),
                                                        msgInfo.getSendUid(), filePath, activity);
                                            } else {
                                                MLogger.info(TAG, "SendUid = " + msgInfo.getSendUid() + "UserId = " + CoreManager.getAuthCore().getUserId());
                                            }

                                        }
                                    }));

                                    // inBlackList is read when the tip is clicked, not when the
                                    // row was bound, so the button matches the caller's latest
                                    // setInBlackList.
                                    if (!inBlackList) {
                                        buttons.add(new DialogButton("拉黑", new DialogButton.ClickAction() {
                                            @Override
                                            public void onClick() {
                                                new DialogLinkManager(activity).showOkCancelGravityDialogDefault(
                                                        activity.getString(com.ixnofen.R.string.str_blacklist_tip),
                                                        "确定",
                                                        "取消",
                                                        true,
                                                        true,
                                                        new DialogLinkManager.OkCancelDialogListener() {
                                                            @Override
                                                            public void onCancel() {
                                                            }

                                                            @Override
                                                            public void onOk() {
                                                                // Adds the sender captured from this row to the
                                                                // blacklist once the user confirms, then records
                                                                // that uid in mUid.
                                                                CoreManager.getCore(BlackListService.class).addToBlackList(uid);
                                                                mUid = uid;
                                                            }
                                                        }
                                                );
                                            }
                                        }));
                                    } else {
                                        buttons.add(new DialogButton("取消拉黑", new DialogButton.ClickAction() {
                                            @Override
                                            public void onClick() {
                                                new DialogLinkManager(activity).showOkCancelGravityDialogDefault(
                                                        activity.getString(com.ixnofen.R.string.str_blacklist_tip),
                                                        "确定",
                                                        "取消",
                                                        true,
                                                        true,
                                                        new DialogLinkManager.OkCancelDialogListener() {
                                                            @Override
                                                            public void onCancel() {

                                                            }

                                                            @Override
                                                            public void onOk() {
                                                                List<Long> uids = new ArrayList<Long>();
                                                                uids.add(uid);
                                                                // Removal takes a list of uids and an int request id
                                                                // drawn from ImIdGenerator, narrowed from long by
                                                                // the cast.
                                                                int reqId = (int) ImIdGenerator.getInstance().nextId();
                                                                CoreManager.getCore(BlackListService.class).removeFromBlackList(uids, reqId);
                                                                mUid = uid;
                                                            }
                                                        }
                                                );
                                            }
                                        }));
                                    }

                                    // Cancel action does nothing beyond closing the popup.
                                    DialogButton cancelButton = new DialogButton("取消", new DialogButton.ClickAction() {
                                        @Override
                                        public void onClick() {
                                        }
                                    });

                                    ((BaseActivity) activity).getDialogManager().showPopupListWithCancel(buttons, cancelButton);
                                }
                            };
                            // 末尾的"举报或拉黑"可点击
                            if (tipCode == 1) {
                                String tipText = "如果对方言语冒犯了你，请举报或拉黑";
                                // Offsets come from this literal rather than from
                                // tipSpannableString, so the span text must end at the same
                                // length. Here the literal has 17 characters, giving the range 12
                                // to 17.
                                tipSpannableString.setSpan(clickableSpan,
                                        tipText.length() - 5,
                                        tipText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#42a4ff"));
                                tipSpannableString.setSpan(foregroundColorSpan,
                                        tipText.length() - 5,
                                        tipText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (tipCode == 2) {
                                String tipText = "如果对方非法传播广告内容，请举报或拉黑";
                                tipSpannableString.setSpan(clickableSpan,
                                        tipText.length() - 5,
                                        tipText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#42a4ff"));
                                tipSpannableString.setSpan(foregroundColorSpan,
                                        tipText.length() - 5,
                                        tipText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else if (tipCode == 1001) {
                                String tipText = "如果对方的言语对你造成了骚扰，请举报或拉黑";
                                tipSpannableString.setSpan(clickableSpan,
                                        tipText.length() - 5,
                                        tipText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#42a4ff"));
                                tipSpannableString.setSpan(foregroundColorSpan,
                                        tipText.length() - 5,
                                        tipText.length(),
                                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }
                        else if (tipCode == 3) {
                            // Code 3 gets its own clickable part, which reports stat "0002" and
                            // opens UrlConfig.GroupEmbedDescUrl in the JS-enabled web view.
                            ClickableSpan clickableSpan = new ClickableSpan() {
                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    ds.setColor(ds.linkColor);
                                    ds.setUnderlineText(false);
                                }

                                @Override
                                public void onClick(View widget) {
                                    Property property = new Property();
                                    property.putString("key1", String.valueOf(tipCode));
                                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52601", "0002", property);

                                    NavigationUtils.toJSSupportedWebView((BaseActivity) activity, UrlConfig.GroupEmbedDescUrl);
                                }
                            };
                            // 末尾的"查看官方人员识别方法"可点击
                            String tipText = "若对方自称官方人员，请一定要先核实对方身份，谨防受骗!查看官方人员识别方法";
                            // The last ten characters of this literal are made clickable; as
                            // above, the indexes rely on the tip span having the same length.
                            tipSpannableString.setSpan(clickableSpan,
                                    tipText.length() - 10,
                                    tipText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#42a4ff"));
                            tipSpannableString.setSpan(foregroundColorSpan,
                                    tipText.length() - 10,
                                    tipText.length(),
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }


                        // The span is shown on the shared notice view above the message.
                        holder.noticeView.setText(tipSpannableString);
                        // LinkMovementMethod is what routes taps to the ClickableSpan; without it
                        // the link text would show but not respond.
                        holder.noticeView.setMovementMethod(LinkMovementMethod.getInstance());
                        // 屏蔽长按复制功能
                        holder.noticeView.setLongClickable(false);
                        holder.noticeView.setVisibility(View.VISIBLE);
                    }
                }
            } catch (Throwable t) {
                // Any failure in the tip block, including JSON and core calls, clears and hides
                // the notice.
                MLogger.info(TAG, "Parse SateNotice Tip Error! throwable=" + t);
                holder.noticeView.setText("");
                holder.noticeView.setVisibility(View.GONE);
            }
        } else if (!isSelf && CoreManager.getCore(ISensitiveWordsCore.class).containFinanceSensitiveWord(msgInfo.msgText)) {
            // Without a tip code, received messages that contain a finance-sensitive word get a
            // fixed warning; the user's own messages are not checked.
            holder.noticeView.setText(activity.getString(com.ixnofen.R.string.str_safe_notice_message_with_finance_sensitive_word));
            holder.noticeView.setVisibility(View.VISIBLE);
        } else {
            // Recycled rows must lose a notice from a previous message, so it is cleared and
            // hidden here.
            holder.noticeView.setText("");
            holder.noticeView.setVisibility(View.GONE);
        }
        if (imFriendInfo != null) {
            MLogger.debug(this, "[kaede] imFriendInfo nickname=" + imFriendInfo.nickName);
            // A non-empty reserve1 on the friend profile is shown in place of nickName.
            if (EmptyUtils.empty(imFriendInfo.reserve1)) {
                setNicknameText(sideHolder.nameView, imFriendInfo.nickName);
            } else {
                setNicknameText(sideHolder.nameView, imFriendInfo.reserve1);
            }
        } else {
            MLogger.debug(this, "[kaede] msgInfo nickname=" + msgInfo.nickName);
            // Without a profile, the message's own nickname is used with a trailing bracketed
            // number removed.
            String nickname = stripNicknameSuffix(msgInfo.nickName);
            setNicknameText(sideHolder.nameView, nickname);
        }
        if (imFriendInfo != null) {
            // Unknown senders get an empty URL, leaving loadPortrait to show the default_portrait
            // drawable passed for both fallbacks.
            loadPortrait(sideHolder.portraitView, imFriendInfo.headPhotoUrl);
        } else {
            loadPortrait(sideHolder.portraitView, "");
        }
        //官方标签
        if (imFriendInfo != null) {
            // The side's icon is visible when IImFriendCore reports this friend's id as
            // blacklisted, and hidden otherwise or without a profile.
            if (CoreManager.getCore(IImFriendCore.class).isBlacklisted(imFriendInfo.id)) {
                sideHolder.officialIconView.setVisibility(View.VISIBLE);
            } else {
                sideHolder.officialIconView.setVisibility(View.GONE);
            }
        } else {
            sideHolder.officialIconView.setVisibility(View.GONE);
        }
        try {
            // On the left side the status views are null; setViewVisible tolerates that, but
            // setTag in the failed-send case throws NullPointerException, which is caught and
            // logged here.
            updateSendStatus(sideHolder, msgInfo);
        } catch (NullPointerException e) {
            MLogger.warn(this, " showStatus is null " + e);
        }

        // Only the left portrait gets a click listener; uid 0 is ignored, other uids open the
        // sender's profile.
        holder.leftHolder.portraitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (uid != 0) {
                    NavigationUtils.toProfileDefault(activity, uid);
                }
            }
        });

        return convertView;
    }

    /**
     * Receives the uid of the last confirmed blacklist add or remove from the tip popup.
     */
    private long mUid;

    /**
     * Removes a "(digits)" group at the very end, e.g. "Tom(123)" becomes "Tom" and "Tom()" also
     * becomes "Tom"; null passes through unchanged.
     */
    private String stripNicknameSuffix(String nickname) {
        // 去掉昵称末尾的"(数字)"
        try {
            if (nickname != null)
                nickname = nickname.replaceAll("\\([0-9]*\\)$", "");
        } catch (Throwable t) {
        }
        return nickname;
    }

    /**
     * Resolves left-side views; the voice layout, red dot and left bubble exist only on this side.
     */
    private void initLeftViews(ChatViewHolder holder, View convertView) {
        holder.leftHolder.container = (ViewGroup) convertView.findViewById(R.id.left_container);
        holder.leftHolder.voiceLayout = (LinearLayout) convertView.findViewById(R.id.voice_together_left);
        holder.leftHolder.redDotView = (ImageView) convertView.findViewById(com.prinoto.R.id.redDot);
        if (holder.leftHolder.container.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            // maxWidth is screen width minus three 55dp margins minus 10 px; on a 1080 px screen
            // at density 3, 55dp is 165 px, giving 1080 - 495 - 10 = 575. It is set only when the
            // container uses margin layout params, otherwise the previous value stays.
            int margin = DisplayUtils.dip2px(activity, 55.0f);
            setMaxWidth(ScreenUtils.getScreenWidth(activity) - margin * 3 - 10);
        }
        holder.leftHolder.portraitView = (CircleImageView) convertView.findViewById(R.id.left_portrait);
        holder.leftHolder.nameView = (TextView) convertView.findViewById(R.id.left_name);
        holder.leftHolder.contentView = new RichTextWrapper((TextView) convertView.findViewById(R.id.left_message));
        holder.leftHolder.contentView.setMaxWidth(maxWidth);
        holder.leftHolder.leftBubble = (FrameLayout) convertView.findViewById(R.id.left_bubble);
        holder.leftHolder.voiceAnimView= (ImageView)convertView.findViewById(R.id.left_voice_animation);
        holder.leftHolder.voiceTimeView=(TextView)convertView.findViewById(R.id.left_voice_msg_time);
        holder.leftHolder.officialIconView = convertView.findViewById(R.id.im_chat_official_left_icon);
    }

    /**
     * Resolves right-side views, including the send status views the left side lacks; maxWidth
     * must already be set by initLeftViews.
     */
    private void initRightViews(ChatViewHolder holder, View convertView) {
        holder.rightHolder.container = (ViewGroup) convertView.findViewById(R.id.right_container);
        holder.rightHolder.portraitView = (CircleImageView) convertView.findViewById(R.id.right_portrait);
        holder.rightHolder.statusContainer = convertView.findViewById(R.id.right_status_containner);
        holder.rightHolder.nameView = (TextView) convertView.findViewById(R.id.right_name);
        holder.rightHolder.contentView = new RichTextWrapper((TextView) convertView.findViewById(R.id.right_message));
        holder.rightHolder.contentView.setMaxWidth(maxWidth);
        holder.rightHolder.notSendedView = convertView.findViewById(R.id.right_not_sended);
        holder.rightHolder.sendingView = convertView.findViewById(R.id.right_sending);
        holder.rightHolder.rightBubble = (FrameLayout) convertView.findViewById(R.id.right_bubble);
        holder.rightHolder.voiceLayout=(LinearLayout)convertView.findViewById(R.id.voice_mine_right);
        holder.rightHolder.voiceAnimView= (ImageView)convertView.findViewById(R.id.right_voice_animation);
        holder.rightHolder.voiceTimeView=(TextView)convertView.findViewById(R.id.right_voice_msg_time);
        holder.rightHolder.officialIconView = convertView.findViewById(R.id.im_chat_official_right_icon);
        // A listener assigned after this row was inflated is not attached to it.
        if (notSendedClickListener != null) {
            holder.rightHolder.notSendedView.setOnClickListener(notSendedClickListener);
        }

    }

    /**
     * Shows exactly one of the two side containers and returns the holder that the rest of getView
     * fills.
     */
    private SideViewHolder selectSide(ChatViewHolder holder, boolean isSelf) {
        SideViewHolder sideHolder = null;
        if (isSelf) { // 自己发送的消息，所有消息气泡都放在右边
            holder.leftHolder.container.setVisibility(View.GONE);
            holder.rightHolder.container.setVisibility(View.VISIBLE);
            sideHolder = holder.rightHolder;
        } else {
            holder.leftHolder.container.setVisibility(View.VISIBLE);
            holder.rightHolder.container.setVisibility(View.GONE);
            sideHolder = holder.leftHolder;
        }
        return sideHolder;
    }

    /**
     * GIF portraits get FaceHelperFactory.gifOptions so they can animate; other URLs use the plain
     * load, both with default_portrait as fallback.
     */
    private void loadPortrait(CircleImageView imageView, String imageUrl) {
        if (ImageLoader.isGifUrl(imageUrl)) {
            ImageLoader.getInstance().loadImage(imageUrl, imageView, DecodeOptions.getDefaultOptions(),
                    com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait, FaceHelperFactory.gifOptions);
        } else {
            ImageLoader.getInstance().loadImage(imageUrl, imageView,
                    DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait);
        }

    }

    /**
     * Renders one body: one-to-one voice messages go straight to the voice layout, while other
     * text has [dyimg] links unwrapped, is truncated, has at-mentions rendered and, when it has
     * URLs but no media or image tags, is rendered as clickable links.
     */
    private void bindMessageContent(RichTextWrapper richText, String msg, final ChatViewHolder holder, final ImMsgInfo msgInfo, final int position) {
        if (msgInfo instanceof Im1v1MsgInfo) {
            String tempMsg = msg;
            // 语音消息隐藏RichTextWrapper控件
            if (SoundImageFilter.containsMedia(tempMsg)) {
                // The voice text is still set on the hidden RichTextWrapper after the voice layout
                // is configured; group messages with media skip this path.
                setupMessageLayout(holder,true,tempMsg,msgInfo,position);
                richText.setText(tempMsg);
                return;
            }
        }
        // Matches are taken from the original msg, while replacements build up in
        // linkReplacedText.
        linkMatcher = pattern.matcher(msg);
        linkReplacedText = null; // last replaced text
        linkCount = 0;
        // find runs before the count check, and skipped matches still count, so at most 21 matches
        // are handled: counts 0 through 20 pass the test and the 22nd find is not processed.
        while (linkMatcher.find() && linkCount <= MAX_LINK_COUNT) {
            linkCount++;
            String linkText = linkMatcher.group();
            linkText = linkText.replace("[dyimg]", "").replace("[/dyimg]", "");

            // Outlink files and screenshot URLs keep their [dyimg] tags so they still render as
            // images.
            if (linkText.startsWith(OUTLINK_FILE_PREFIX)
                    || linkText.matches(SCREENSHOT_URL_REGEX)) { // 不处理
                continue;
            }
            // String.replace swaps every occurrence of the tagged text, so repeated tags of one
            // link are all unwrapped on the first match.
            if (linkReplacedText == null) {
                linkReplacedText = msg.replace(linkMatcher.group(), linkText);
            } else {
                if (linkReplacedText.contains(linkMatcher.group())) {
                    linkReplacedText = linkReplacedText.replace(linkMatcher.group(), linkText);
                }
            }
        }
        if(linkReplacedText != null){
            msg = linkReplacedText;
            linkReplacedText = null;
        }
        // Messages with image tags get no padding; plain text gets 20 px on the left and right.
        if (ImageFilter.containsImageTag(msg)) {
            richText.getTextView().setPadding(0, 0, 0, 0);
        } else {
            richText.getTextView().setPadding(20, 0, 20, 0);
        }

        // 大于等于500字截断
        if(msg.length() >= 500) {
            // Bodies of 500 characters or more are cut by EmoticonHandler.truncate to 500, which
            // is given the emoticon-aware cut.
            msg = EmoticonHandler.truncate(msg, 500);
        }
        // 处理at和url
        if (AtMentionRichText.containsAtMention(msg)) {
            // The at-mention renderer runs over the whole text, and its resulting message string
            // replaces msg for the later steps.
            AtMentionRichText atMention = new AtMentionRichText();
            SpannableString spanText = new SpannableString(msg);
            atMention.render(activity, spanText, spanText.length());
            msg = atMention.getMsg();
        }
        // Voice and image tags block the URL path so their markup goes to setRichText instead.
        boolean isVoiceMsg = SoundImageFilter.containsMedia(msg);
        boolean isImMsg = ImageFilter.containsImageTag(msg);
        if (!isVoiceMsg && !isImMsg && UrlRichText.containsUrl(msg)) {
            MLogger.verbose(this, "zs --- message " + msg);
            UrlRichText urlRich = new UrlRichText();
            SpannableString spanText = new SpannableString(msg);
            urlRich.render(activity, spanText, spanText.length());

            urlRich.setClickListener(new RichTextRenderer.ClickListener() {
                @Override
                public void onClick(View view, Object span) {

                    if (span instanceof UrlRichText.UrlSpan) {
                        UrlRichText.UrlSpan urlSpan = (UrlRichText.UrlSpan) span;
                        // Drops the last three characters of the span's URL before use, so a URL
                        // shorter than three characters would throw here.
                        browseUrl = urlSpan.getUrl();
                        browseUrl = browseUrl.substring(0, browseUrl.length() - 3);
                        final String url = browseUrl;
                        MLogger.verbose("zs -- ", " urlBrower " + url);
                        if (!browseUrl.isEmpty() && browseUrl.length() > 4
                                && !browseUrl.substring(0, 4).equals("http")) {
                            browseUrl = "http://" + browseUrl;
                        }
                        final String uriHost = Uri.parse(browseUrl).getHost();
                        if (uriHost != null) {
                            MLogger.verbose("zs -- ", " urlBrower " + browseUrl);
                            // The tag count is looked up with url, the value before the scheme was
                            // added. 0 opens directly, 1 shows a warning that can still continue,
                            // 2 shows a block notice and opens nothing, and other values do
                            // nothing.
                            int tag = CoreManager.getCore(MineMsgCore.class).getTagCount(url);
                            if (tag == 0) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore
                                        (IAuthCore.class).getUserId(), "1801", "0001");
                                openUrl(uriHost);
                            } else if (tag == 1) {
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore
                                        (IAuthCore.class).getUserId(), "1801", "0002");
                                ((BaseActivity) activity).getDialogManager().showOkCancelTitleDialog("安全警告", "该网址可能存在危险，请只打开来源可靠的网址！",
                                        "继续访问", 0, "返回YY", 0, true, new DialogHelper.OkCancelCallback() {
                                            @Override
                                            public void onCancel() {

                                            }

                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore
                                                        (IAuthCore.class).getUserId(), "1801", "0003");
                                                openUrl(uriHost);
                                            }
                                        });
                            } else if (tag == 2) {
                                ((BaseActivity) activity).getDialogManager().showOkBigTipDialog("高危警告", "该网址被大量用户举报为盗号木马网站，已被禁止访问",
                                        true, new DialogHelper.OkCallback() {
                                            @Override
                                            public void onOk() {
                                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore
                                                        (IAuthCore.class).getUserId(), "1801", "0004");
                                            }
                                        });
                            }
                        }
                    }
                }
            });
            // Layout is reset for text before the spannable is set, so recycled voice rows show
            // their content view again.
            setupMessageLayout(holder, false, msg, msgInfo, position);
            richText.setPlainText(urlRich.getSpannable(), msgInfo, false);

        } else {
            setupMessageLayout(holder, false, msg, msgInfo, position);
            // Remaining text, including voice and image tags that skipped the URL path, goes
            // through setRichText.
            richText.setRichText(msg, msgInfo);
        }
    }

    /**
     * Holds the URL of the last tapped link; openUrl reads it, so it must be set before openUrl is
     * called.
     */
    public String browseUrl;

    /**
     * Hosts ending in YY_DOMAIN, compared in lowercase, open in the JS-enabled web view, others in
     * the general one. The leading dot in YY_DOMAIN means the bare domain without a subdomain does
     * not match.
     */
    public void openUrl(String host) {
        if (host != null && host.toLowerCase(Locale.US).endsWith(YY_DOMAIN)) {
            NavigationUtils.toJSSupportedWebView(activity, browseUrl);
        } else {
            NavigationUtils.toGeneralWebView(activity, browseUrl);
        }
    }

    /**
     * Visibility follows nicknameVisible; when hidden, the old text is left in place.
     */
    private void setNicknameText(TextView nameView, String nickname) {
        setViewVisible(nameView, nicknameVisible);
        if (nicknameVisible) {
            nameView.setText(nickname);
        }
    }

    /**
     * A null holder does nothing; a null message hides the status container, and unknown send
     * types hide all status views.
     */
    private void updateSendStatus(SideViewHolder sideHolder, ImMsgInfo showStatus) {
        if (null == sideHolder) {
            return;
        }
        if (null == showStatus) {
            setViewVisible(sideHolder.statusContainer, false);
        } else {
            MLogger.info(this, "update1v1MsgSended " + " showStatus--- info.sendType == ImMsgInfo.NOT_SENDED " + (showStatus.sendType == ImMsgInfo.NOT_SENDED)
                    + " info.sendType == ImMsgInfo.SENDING " + (showStatus.sendType == ImMsgInfo.SENDING) + " info.msgText = " + showStatus.msgText);
            if (showStatus.sendType == ImMsgInfo.NOT_SENDED) {
                // The failed message goes into the view's tag so notSendedClickListener can find
                // what to resend.
                sideHolder.notSendedView.setTag(showStatus);
                setViewVisible(sideHolder.statusContainer, true);
                setViewVisible(sideHolder.notSendedView, true);
                setViewVisible(sideHolder.sendingView, false);
            } else if (showStatus.sendType == ImMsgInfo.SENDING) {
                setViewVisible(sideHolder.statusContainer, true);
                setViewVisible(sideHolder.notSendedView, false);
                setViewVisible(sideHolder.sendingView, true);
            } else {
                setViewVisible(sideHolder.statusContainer, false);
                setViewVisible(sideHolder.notSendedView, false);
                setViewVisible(sideHolder.sendingView, false);
            }
        }
    }
    /**
     * Passing 0 as the previous time makes the time bar hidden while still setting its text.
     */
    private void bindTimeText(TextView timeView, long timeStamp) {
        bindTimeTextWithPrev(timeView, timeStamp, 0);
    }

    /**
     * Timestamps are milliseconds; the bar shows when a previous time is given and the gap exceeds
     * MAX_TIME_GAP_SECONDS. A gap of 301000 ms gives 301 s and shows, while 300000 ms gives 300 s
     * and does not.
     */
    private void bindTimeTextWithPrev(TextView timeView, long timeStamp, long prevTimeStamp) {
        boolean showTimeView = prevTimeStamp != 0 && (int) ((timeStamp - prevTimeStamp) / 1000) > MAX_TIME_GAP_SECONDS;
        // The calendar is used only to read the current year; moving it to 23:59:59 does not
        // change the year.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        int nowYear = cal.get(Calendar.YEAR);

        cal.clear();
        cal.setTimeInMillis(timeStamp);
        int msgYear = cal.get(Calendar.YEAR);

        // TimeUtils.formatTime fills the year, mon, day, hour and min tokens; the year form is
        // used for messages from another calendar year.
        String pattern = "mon\u6708day\u65e5 hour:min";
        // 非本年内显示年份
        if (nowYear != msgYear) {
            pattern = "year\u5e74mon\u6708day\u65e5 hour:min";
        }
        String desc = TimeUtils.formatTime(timeStamp, pattern);
        // 今天的消息只显示时分
        if (TimeUtils.isSameDay(timeStamp, System.currentTimeMillis())) {
            // For today's messages the first seven characters are dropped; with two-digit month
            // and day, "03月05日 14:20" becomes "14:20".
            desc = desc.substring(7);
        }
        timeView.setText(desc);
        setViewVisible(timeView, showTimeView);
    }

    /**
     * Null-safe visibility toggle; views missing on one side are simply skipped.
     */
    private void setViewVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Marks every group message matching both request id and folder id with sendType 33, the value
     * updateMsgSendStatus also uses on success, and takes the server timestamp, which can move it
     * in the sort.
     */
    public void updateGroupMsgSent(long requestId, long foldId, long timestamp) {
        MLogger.info(this, "updateGroupMsg seqId = " + requestId + " fId = " + foldId + " ts = " + timestamp);
        // 更新群消息的发送状态和时间戳
        for (T msgInfo : msgList) {
            if (msgInfo instanceof ImGroupMsgInfo &&
                    msgInfo.getSeqId() == requestId &&
                    ((ImGroupMsgInfo) msgInfo).folderId == foldId) {
                MLogger.info(this, "updateGroupMsg timestamp = " + timestamp + " seqId = " + requestId + " fId = " + foldId);
                ((ImGroupMsgInfo) msgInfo).sendType = 33;
                msgInfo.setTimeStamp(timestamp);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks matching group messages as NOT_SENDED without changing their timestamp; the redraw
     * happens even with no match.
     */
    public void updateGroupMsgSendedFailed(long requestId, long foldId, long timestamp) {
        //无论如何，更新发送失败的状态
        for (T msgInfo : msgList) {
            if (msgInfo instanceof ImGroupMsgInfo &&
                    msgInfo.getSeqId() == requestId &&
                    ((ImGroupMsgInfo) msgInfo).folderId == foldId) {
                ((ImGroupMsgInfo) msgInfo).sendType = ImMsgInfo.NOT_SENDED;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Touches one-to-one messages only: success sets sendType 33, failure NOT_SENDED, for every
     * entry with that sequence id.
     */
    public void updateMsgSendStatus(boolean isSuccess, long seqID) {
        MLogger.info(this, "update1v1MsgSended start");
        for (T msgInfo : msgList) {
            // 修改状态为已发送/未发送
            if (msgInfo instanceof Im1v1MsgInfo
                    && msgInfo.getSeqId() == seqID) {
                int status = isSuccess ? 33 : ImMsgInfo.NOT_SENDED;
                ((Im1v1MsgInfo) msgInfo).sendType = status;
                MLogger.info(this, "update1v1MsgSended " + "((Im1v1MsgInfo) info).sendType=" + ((Im1v1MsgInfo) msgInfo).sendType + " sendStatus=" + status);
            }
        }
        notifyDataSetChanged();
    }

    public void onPositionChanged(int lastVisibleItemIndex) {
    }

    /**
     * Every mutator ends here, so msgList stays ordered by timestamp, with equal one-to-one
     * timestamps ordered by SeqHelper on globSeqid and globSeqIdEx. Other equal pairs compare as 0
     * and keep their order, since Collections.sort is stable.
     */
    @Override
    public void notifyDataSetChanged() {
        try {
            if (null != msgList && msgList.size() > 0) {
                Collections.sort(msgList, new Comparator<T>() {
                    @Override
                    public int compare(T lhs, T rhs) {
                        return compareInfos(lhs, rhs);
                    }

                    // 按时间戳排序，时间相同的单聊消息按全局序号排序
                    public int compareInfos(T lhs, T rhs) {
                        // Ascending timestamps put the oldest message first and the newest at the
                        // bottom.
                        if (lhs.getTimeStamp() > rhs.getTimeStamp()) {
                            return 1;
                        } else if (lhs.getTimeStamp() < rhs.getTimeStamp()) {
                            return -1;
                        } else if (lhs instanceof Im1v1MsgInfo && rhs instanceof Im1v1MsgInfo) {
                            return SeqHelper.compare(((Im1v1MsgInfo) lhs).globSeqid, ((Im1v1MsgInfo) lhs).globSeqIdEx, ((Im1v1MsgInfo) rhs).globSeqid, ((Im1v1MsgInfo) rhs).globSeqIdEx);
                        } else {
                            return 0;
                        }
                    }
                });
            }
        } catch (NullPointerException e) {
            MLogger.warn(this, " chatAdapter notifyDataSetChange " + e);
        }
        // The framework redraw runs even if sorting threw a NullPointerException.
        super.notifyDataSetChanged();
    }

    public ImFriendInfo getCurrentFriendInfo() {
        return currentFriendInfo;
    }

    /**
     * Must be set before voice bubbles are clicked, since their handlers pass its id to the
     * message core.
     */
    public void setCurrentFriendInfo(ImFriendInfo currentFriendInfo) {
        this.currentFriendInfo = currentFriendInfo;
    }

    /**
     * Switches a row between voice and text layouts on both sides at once, since either side may
     * be visible after selectSide. The voice case also wires the play toggle on the visible side.
     */
    public void setupMessageLayout(ChatViewHolder holder,boolean isVoice, String msg, ImMsgInfo msgInfo, int position) {
        if (isVoice){
            holder.leftHolder.voiceLayout.setBackgroundResource(R.drawable.bg_chat_voice_together_selector);
            holder.rightHolder.voiceLayout.setBackgroundResource(R.drawable.bg_chat_voice_mine_selector);
            MLogger.verbose(this, "zs -- msgInfo.readType " + (msgInfo.readType));
            // The red dot on the left voice bubble is hidden when readType is 18 and shown for any
            // other value.
            if (msgInfo.readType == 18){
                holder.leftHolder.redDotView.setVisibility(View.GONE);
            }else{
                holder.leftHolder.redDotView.setVisibility(View.VISIBLE);
            }
            holder.rightHolder.voiceAnimView.setVisibility(View.VISIBLE);
            holder.leftHolder.voiceAnimView.setVisibility(View.VISIBLE);
            holder.leftHolder.voiceTimeView.setVisibility(View.VISIBLE);
            holder.rightHolder.voiceTimeView.setVisibility(View.VISIBLE);
            holder.leftHolder.contentView.setVisibility(View.GONE);
            holder.rightHolder.contentView.setVisibility(View.GONE);
            // Resetting the image resources gives fresh frame drawables; the cast below needs
            // these resources to be animation lists.
            holder.rightHolder.voiceAnimView.setImageResource(R.drawable.chat_yuying_animated_drawable_formine);
            holder.leftHolder.voiceAnimView.setImageResource(R.drawable.chat_yuying_animated_drawable);
            if(msgInfo.isSendByMe(CoreManager.getAuthCore().getUserId())){
                // An animated message runs its frames; otherwise the animation is stopped and the
                // static mine icon replaces it.
                AnimationDrawable animationDrawable = (AnimationDrawable)holder.rightHolder.voiceAnimView.getDrawable();
                if (msgInfo.animated) {
                    animationDrawable.start();
                } else{
                    animationDrawable.stop();
                    holder.rightHolder.voiceAnimView.setImageResource(R.drawable.im_voice_chat_mine);
                }

                holder.rightHolder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });

                // Each click flips isopen: opening a one-to-one message, when currentFriendInfo is
                // set, makes it the only one in the list marked animated and open, then calls
                // resendMsg. Closing clears its flags and calls markMsgRead.
                holder.rightHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgInfo.isopen = !msgInfo.isopen;
                        if (msgInfo.isopen) {
                            if(msgInfo != null && msgInfo instanceof Im1v1MsgInfo){
                                if(currentFriendInfo == null) MLogger.error(this, "friend info is NULL");
                                else{
                                    if (null != getData()) {
                                        // Clearing the flags on every other message stops any
                                        // other bubble animating at the next redraw.
                                        for (T msg : getData()) {
                                            if (msg.equals(msgInfo)) {
                                                msg.animated = true;
                                                msg.isopen = true;
                                                continue;
                                            }

                                            msg.animated = false;
                                            msg.isopen = false;
                                        }

                                        CoreManager.getCore(Im1v1MsgCore.class).resendMsg(currentFriendInfo.id, (Im1v1MsgInfo) msgInfo);

                                        notifyDataSetChanged();
                                    }
                                }
                            }else if(msgInfo != null && msgInfo instanceof ImGroupMsgInfo){
                            }
                        }else
                        {
                            msgInfo.isopen = false;
                            msgInfo.animated = false;

                            // Closing casts msgInfo to Im1v1MsgInfo and uses currentFriendInfo.id,
                            // so it expects a one-to-one message and a set friend.
                            CoreManager.getCore(Im1v1MsgCore.class).markMsgRead(currentFriendInfo.id, (Im1v1MsgInfo) msgInfo);

                            notifyDataSetChanged();
                        }
                    }
                });

            }else{
                // The received side mirrors the mine side with the together drawables and the same
                // click toggle.
                AnimationDrawable animationDrawable = (AnimationDrawable)holder.leftHolder.voiceAnimView.getDrawable();
                if (msgInfo.animated) {
                    animationDrawable.start();
                } else{
                    animationDrawable.stop();
                    holder.leftHolder.voiceAnimView.setImageResource(R.drawable.im_voice_chat_tegether);
                }
                holder.leftHolder.voiceLayout.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return false;
                    }
                });
                // Same toggle as the right side, except it reads getData without a null check.
                holder.leftHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        msgInfo.isopen = !msgInfo.isopen;
                        MLogger.verbose(this,"zs -- msg.info leftHolder " + msgInfo.isopen);
                        if (msgInfo.isopen) {
                            if(msgInfo != null && msgInfo instanceof Im1v1MsgInfo){
                                if(currentFriendInfo == null) MLogger.error(this, "friend info is NULL");
                                else{
                                    for (T msg : getData()) {
                                        if (msg.equals(msgInfo)) {
                                            msg.animated = true;
                                            msg.isopen = true;
                                            continue;
                                        }
                                        msg.animated = false;
                                        msg.isopen = false;
                                    }

                                    CoreManager.getCore(Im1v1MsgCore.class).resendMsg(currentFriendInfo.id, (Im1v1MsgInfo) msgInfo);
                                    notifyDataSetChanged();
                                }
                            }else if(msgInfo != null && msgInfo instanceof ImGroupMsgInfo){
                            }
                        }else{
                            msgInfo.isopen = false;
                            msgInfo.animated = false;
                            //markMsgRead
                            CoreManager.getCore(Im1v1MsgCore.class).markMsgRead(currentFriendInfo.id, (Im1v1MsgInfo) msgInfo);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
            // The duration comes from the parsed media tag's seconds and is shown on both sides,
            // e.g. 7 becomes "7''".
            if (SoundImageFilter.containsMedia(msg)){
                SoundImageFilter.MediaTag mediaTag = SoundImageFilter.parseMedia(msg);
                if (null != mediaTag){
                    int voiceTime = mediaTag.seconds;
                    holder.leftHolder.voiceTimeView.setText(voiceTime+"''");
                    holder.rightHolder.voiceTimeView.setText(voiceTime+"''");
                }
            }
            // Clears bubble backgrounds so the voice layout's own background is the only one
            // drawn.
            holder.leftHolder.leftBubble.setBackgroundResource(0);
            holder.rightHolder.rightBubble.setBackgroundResource(0);
        }else {
            // Text layout: both voice layouts get the normal bubble backgrounds while voice icons,
            // durations and the red dot are hidden.
            holder.leftHolder.redDotView.setVisibility(View.GONE);
            holder.leftHolder.voiceLayout.setBackgroundResource(R.drawable.chatmsgother);
            holder.rightHolder.voiceLayout.setBackgroundResource(R.drawable.chatmsgmine);
            holder.leftHolder.contentView.setVisibility(View.VISIBLE);
            holder.rightHolder.contentView.setVisibility(View.VISIBLE);

            holder.rightHolder.voiceAnimView.setVisibility(View.GONE);
            holder.leftHolder.voiceAnimView.setVisibility(View.GONE);

            holder.leftHolder.voiceTimeView.setVisibility(View.GONE);
            holder.rightHolder.voiceTimeView.setVisibility(View.GONE);
        }
    }

    /**
     * Chooses between the blacklist and unblacklist buttons in the tip popup; it is read when the
     * tip is clicked, so set it whenever the peer's status changes.
     */
    public boolean inBlackList = false;

    public void setInBlackList(boolean arg) {
        inBlackList = arg;
    }


}
