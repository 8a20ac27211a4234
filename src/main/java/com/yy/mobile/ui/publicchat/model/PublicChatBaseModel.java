/*
 * Buffers incoming channel chat messages through several queues, turns each into a styled
 * spannable line, and hands the accumulated list to a view callback. dispatchMessage copies a
 * message and routes it by priority: copies below 3 go to a small throttle queue that is flushed
 * after a delay, and the rest go straight to the pending queue. Inside enqueuePending, bursts of
 * gift and flower messages are diverted to a gift queue that is drained three at a time.
 * MessageProcessor takes one pending message per run on the shared executor, parses embedded user
 * info, builds spans by message type, decorates badges and the nickname, and appends the result to
 * publicMessages. publicFlushTask then delivers that queue on the main looper at most once every
 * 500 ms. initModel must run first, because a null context stops the processor, and onModelDestroy
 * cancels every task and clears every queue.
 */
package com.yy.mobile.ui.publicchat.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageHolder;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.ChannelTicketHandler;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.richtext.RichTextManager;
import com.yy.mobile.richtext.RichTextProcessor;
import com.yy.mobile.richtext.RichTextUserInfo;
import com.yy.mobile.richtext.VipEmoticonHandler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.liveapi.LiveChannelApi;
import com.yy.mobile.ui.actmedal.core.ActMedalCore;
import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.publicchat.UserNickSpan;
import com.yy.mobile.ui.publicchat.PublicChatController.ExitDialogHandler;
import com.yy.mobile.ui.startask.TaskEffectRes;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.ui.truelove.TreasureMedalHelper;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.MessageValidator;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.ChannelMessageFilter;
import com.garvato.core.channel.ChatMedalInfo;
import com.garvato.core.channel.NoticeMessage;
import com.garvato.core.flower.FlowerChinneMessage;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.noble.NobleLevelUpgradeChannelMessage;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;
import com.garvato.core.noble.emotion.NobleEmotionFilter;
import com.garvato.core.role.RoleUtils;
import com.garvato.core.sensitivewords.ISensitiveWordsCore;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holds the chat pipeline's queues, scheduling flags and span-building helpers. A subclass reacts
 * through the empty onModelAttached and onStateChanged hooks and receives output through
 * viewListener.
 */
public class PublicChatBaseModel {
    protected ExitDialogHandler dialogHost;
    protected int giftIconSize;
    /**
     * Formatted messages ready for display, capped at 200 by dropping the oldest. dispatchQueue
     * hands this queue object itself to the view, not a snapshot of it.
     */
    protected final ConcurrentLinkedQueue<ChannelMessage> publicMessages = new ConcurrentLinkedQueue<>();
    /**
     * Copies waiting for MessageProcessor. enqueuePending drops the oldest entry once the queue
     * reaches 200.
     */
    protected final ConcurrentLinkedQueue<ChannelMessage> pendingMessages = new ConcurrentLinkedQueue<>();
    /**
     * Gift and flower messages deferred by the burst limit. New entries are discarded once it
     * holds 100, and giftFlushTask drains it.
     */
    protected ConcurrentLinkedQueue<ChannelMessage> giftDelayQueue = new ConcurrentLinkedQueue<>();
    /**
     * Messages with priority below 3, held at most 10 at a time and moved to pending by
     * throttleFlushTask after throttleDelayMs.
     */
    protected final ConcurrentLinkedQueue<ChannelMessage> throttledMessages = new ConcurrentLinkedQueue<>();
    /**
     * Runs publicFlushTask on the main looper, so delivery to the view happens on the UI thread.
     */
    protected SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    protected ChannelMessageFilter messageFilter = new ChannelMessageFilter();
    public RichTextProcessor richTextManager = new RichTextProcessor();
    protected Context mContext;
    /**
     * Counts gift and flower messages entering enqueuePending. Only giftFlushTask resets it, so
     * non-gift messages arriving in between do not restart the count.
     */
    protected int giftBurstCount = 0;
    /**
     * Each of the two flags is true while its runnable is posted and not yet run. They stop
     * repeated scheduling within one batch.
     */
    protected boolean giftFlushScheduled = false;
    protected boolean throttleFlushScheduled = false;
    private int giftDelayMs = 500;
    private int throttleDelayMs = 500;
    /**
     * The channel a tapped ticket points to, stored before the dialog host is asked to confirm the
     * switch.
     */
    public long pendingTopSid = 0;
    public long pendingSubSid = 0;
    /**
     * Gates the channel-switch prompt and is also passed into each UserNickSpan built by
     * addNickSpans.
     */
    public boolean switchPromptEnabled = true;
    protected int nobleIconSize;
    /**
     * Rich-text features applied by applyFeatures. The constructor fills the list and
     * onModelDestroy clears it.
     */
    public List<RichTextManager.Feature> richTextFeatures = new ArrayList<>();
    /**
     * Set to true when a list is first handed to viewListener. Nothing in this class resets it.
     */
    protected boolean dispatched ;
    protected PublicChatMessageCallback viewListener;
    // ==================== Reusable Runnables ====================
    protected Runnable throttleFlushTask = new Runnable() {
        @Override
        public void run() {
            synchronized (throttledMessages) {
                while (throttledMessages.size() > 0) {
                    enqueuePending(throttledMessages.poll());
                }
            }
            throttleFlushScheduled = false;
        }
    };
    /**
     * Resets the burst counter so up to three gifts can reach pending directly. It then re-sends
     * up to three deferred gifts through dispatchMessage, which copies each one again and routes
     * it by priority. For example, 8 deferred gifts are released in batches of 3, 3 and 2 over
     * three runs, each run 500 ms after the last.
     */
    protected Runnable giftFlushTask = new Runnable() {
        @Override
        public void run() {
            giftBurstCount = 0;
            giftFlushScheduled = false;
            for (int i = 0; i < 3; i++) {
                if (giftDelayQueue.size() > 0) {
                    dispatchMessage(giftDelayQueue.poll());
                }
            }
            // Reschedules only while deferred gifts remain. The flag is set again so
            // enqueuePending does not post a second copy of the task.
            if (giftDelayQueue.size() > 0) {
                ScheduledTaskExecutor.getInstance().removeCallbacks(giftFlushTask);
                ScheduledTaskExecutor.getInstance().postDelayed(giftFlushTask, giftDelayMs);
                giftFlushScheduled = true;
            }
        }
    };
    /**
     * Single reusable processor instance. Its processing flag tells enqueuePending whether a run
     * is already underway.
     */
    protected MessageProcessor messageProcessor = new MessageProcessor();
    /**
     * Delivery step posted to mainHandler. flushThrottled may repost this same task with a delay.
     */
    protected Runnable publicFlushTask = new Runnable() {
        @Override
        public void run() {
            flushThrottled(publicMessages);
        }
    };
    /**
     * Wall-clock time of the last delivery to the view. Starting at 0 makes the first flush
     * deliver immediately.
     */
    protected long interval = 0;
    /**
     * Called when a channel ticket in a chat line is tapped. With subSid > 0, a tap on the current
     * sub-channel is ignored. Otherwise a tap is ignored when both topSid and subSid match the
     * current channel, so topSid 100/subSid 0 is ignored in channel 100/0 but prompts in 100/5.
     */
    public ChannelTicketHandler.ChannelTicketListener sidChangeListener = new ChannelTicketHandler.ChannelTicketListener() {
        @Override
            public void onChannelTicketClick(long topSid, long subSid) {
            if (subSid > 0) {
                if (subSid == CoreManager.getChannelController()
                        .getCurrentChannelInfo().subSid) {
                    return;
                }
            } else {
                if (topSid == CoreManager.getChannelController()
                        .getCurrentChannelInfo().topSid && subSid == CoreManager.getChannelController()
                        .getCurrentChannelInfo().subSid) {
                    return;
                }
            }
            // Suppresses the prompt while the local user is broadcasting live and holds the top
            // mic.
            if (CoreManager.getCore(MobileLiveCore.class).isLiveBroadcasting() &&
                    CoreManager.getCore(ChannelController.class).getCurrentTopMicId() == CoreManager.getAuthCore().getUserId())
                return;

            // The target is stored before showDialog, so the dialog host can read pendingTopSid
            // and pendingSubSid when the user confirms.
            if (switchPromptEnabled) {
                pendingTopSid = topSid;
                pendingSubSid = subSid;
                if (dialogHost != null) {
                    dialogHost.showDialog();
                }
            }
        }

    };

    /**
     * Seeds the default rich-text features that the noble-emotion, turntable and default branches
     * apply to message text.
     */
    public PublicChatBaseModel() {
        super();
        richTextFeatures.add(RichTextManager.Feature.CHANNELAIRTICKET);
        richTextFeatures.add(RichTextManager.Feature.EMOTICON);
        richTextFeatures.add(RichTextManager.Feature.GROUPTICKET);
        richTextFeatures.add(RichTextManager.Feature.NOBLEEMOTION);
        richTextFeatures.add(RichTextManager.Feature.NOBLEGIFEMOTION);
    }

    /**
     * Must be called before messages are processed. It stores the context the processor requires,
     * registers this object as a core client, and converts icon sizes from dp to pixels: 20 dp for
     * gifts and flowers, 18 dp for noble and tail badges. It then wires sidChangeListener into the
     * rich-text ticket handlers.
     */
    public void initModel(Context mContext) {
        this.mContext = mContext;
        CoreManager.addClient(this);
        giftIconSize = (int) ScreenUtils.dpToPx(20f, AppConfig.getInstance().getAppContext());
        nobleIconSize = (int) ScreenUtils.dpToPx(18f, AppConfig.getInstance().getAppContext());
        richTextManager.initHandlers(sidChangeListener);
        richTextManager.setNobleEmoticonHandler(new NobleEmotionFilter());
    }

    /**
     * Hook for subclasses, with no behaviour here.
     */
    public void onModelAttached() {

    }

    // ==================== Message Dispatch ====================

    protected void dispatchMessage(ChannelMessage message) {
        // Messages without text are dropped before routing.
        if (message == null || message.text == null) return;

        // Later steps trim the text, prefix the nickname and attach spans. They act on what
        // getInstanceCopy returns, and a null result drops the message.
        ChannelMessage cm = message.getInstanceCopy();
        if (cm == null) return;
        // Priority below 3 goes through the throttle queue, and 3 or higher goes straight to
        // pending. For example, priority 2 is throttled and priority 5 is not.
        if (cm.priority < 3) {
            enqueueThrottled(cm);
        } else {
            enqueuePending(cm);
        }
    }

    /**
     * Adds to the throttle queue while it holds fewer than 10 messages. When it is full, only a
     * priority-2 message is admitted: it evicts the first priority-1 entry, or the head if none
     * exists. Any other priority is dropped when the queue is full.
     */
    private void enqueueThrottled(ChannelMessage cm) {
        if (throttledMessages.size() < 10) {
            throttledMessages.add(cm);
        } else if (cm.priority == 2) {
            boolean found = false;
            for (ChannelMessage msg : throttledMessages) {
                if (msg.priority == 1) {
                    throttledMessages.remove(msg);
                    found = true;
                    break;
                }
            }
            if (!found) {
                throttledMessages.poll();
            }
            throttledMessages.add(cm);
        }

        // Posts one flush per batch, whether or not the message was admitted. throttleFlushTask
        // clears the flag when it runs.
        if (!throttleFlushScheduled) {
            ScheduledTaskExecutor.getInstance().removeCallbacks(throttleFlushTask);
            ScheduledTaskExecutor.getInstance().postDelayed(throttleFlushTask, throttleDelayMs);
            throttleFlushScheduled = true;
        }
    }

    private void enqueuePending(ChannelMessage cm) {
        // Locked because throttleFlushTask and the executor can both reach this method.
        synchronized (pendingMessages) {
            if (pendingMessages.size() >= 200) {
                pendingMessages.poll();
            }

            // after three gift or flower messages in a row, further ones are deferred to the gift queue
            if (cm instanceof GiftChannelMessage || cm instanceof FlowerChinneMessage) {
                // The fourth and later gift or flower messages since the last gift flush are
                // diverted. With the counter at 3, a new gift makes it 4 and is queued for later.
                giftBurstCount++;
                if (giftBurstCount > 3) {
                    if (giftDelayQueue.size() < 100) {
                        giftDelayQueue.add(cm);
                    }
                    // The diverted message returns early, so it never reaches pending and does not
                    // wake the processor.
                    if (!giftFlushScheduled) {
                        ScheduledTaskExecutor.getInstance().removeCallbacks(giftFlushTask);
                        ScheduledTaskExecutor.getInstance().postDelayed(giftFlushTask, giftDelayMs);
                        giftFlushScheduled = true;
                    }
                    return;
                }
            }
            pendingMessages.add(cm);
        }

        // Wakes the processor only when it is idle. A running processor reposts itself while
        // pending is non-empty.
        if (!messageProcessor.processing) {
            ScheduledTaskExecutor.getInstance().postDelayed(messageProcessor, 0L);
        }
    }

    /**
     * Formats one pending message per run and reposts itself until pending is empty, so each
     * executor slot handles a single message.
     */
    private class MessageProcessor implements Runnable {
        boolean processing = false;
        @Override
        public void run() {
            processing = true;
            // Without a context the run ends without taking a message, so pending keeps it for a
            // later run.
            if (mContext == null) {
                processing = false;
                return;
            }
            if (pendingMessages.size() <= 0) {
                processing = false;
                return;
            }
            ChannelMessage channelMessage = pendingMessages.poll();
            try {
                // Trimming happens before the live-message check and before the nickname is
                // prefixed.
                channelMessage.text = channelMessage.text.trim();
                // For embedded live messages, the text is replaced by the parsed payload, and
                // badge, medal and tail fields are copied onto the message for addBadgeSpans to
                // use.
                if (MobileLiveMessageBuilder.isLiveMessage(channelMessage.text)) {
                    RichTextUserInfo richTextUserInfo = MobileLiveMessageBuilder.parseLiveMessage(channelMessage.text);
                    channelMessage.text = richTextUserInfo.text;
                    if (!StringUtils.isNullOrEmpty(richTextUserInfo.trueloveMedalUrl)) {
                        CoreManager.getCore(LikeLampClient.class).setLampValue(richTextUserInfo.trueloveMedalUrl, channelMessage.uid);
                    }
                    // An empty result means no known noble emoticon codes were found, so the
                    // parsed text is kept.
                    String emoText = extractEmoticonPrefix(channelMessage.text);
                    if (!TextUtils.isEmpty(emoText)) {
                        channelMessage.text = emoText;
                    }
                    // A noble level already set on the message takes precedence over the parsed
                    // one.
                    if (channelMessage.nobleLevel <= 0)
                        channelMessage.nobleLevel = richTextUserInfo.nobleLevel;
                    channelMessage.trueloveMedal = richTextUserInfo.trueloveMedal;
                    channelMessage.trueLoveLevel = richTextUserInfo.trueLoveLevel;
                    channelMessage.isCBA = richTextUserInfo.isCBA;
                    if (richTextUserInfo.comboTaskLevel > 0) {
                        channelMessage.tailMap.put("comboTaskLevel", Integer.toString(richTextUserInfo.comboTaskLevel));
                    }
                    channelMessage.knightLevel = richTextUserInfo.knightLevel;
                    // An ActMedalInfo is always attached for live messages. addBadgeSpans only
                    // uses it when its url is non-empty.
                    channelMessage.actMedalInfo = new ActMedalInfo(richTextUserInfo.nobleBadge, richTextUserInfo.knightBadge);
                    if (richTextUserInfo.isVip) {
                        channelMessage.tailMap.put("songchooseTail", String.valueOf(richTextUserInfo.isVip));
                    }
                    List<Map<String, String>> medals = richTextUserInfo.commonMedals;
                    if (medals != null) {
                        channelMessage.commonMedals = new ArrayList<>();
                        for (Map<String, String> item : medals) {
                            ChatMedalInfo medalInfo = new ChatMedalInfo(item);
                            channelMessage.commonMedals.add(medalInfo);
                        }
                    }
                }
                // A text that maps to a noble GIF re-types the message, which selects the
                // noble-emotion branch below.
                String nobleEms = NobleChatEmotionManager.getInstance().getGifUrl(channelMessage.text);
                if (!EmptyUtils.empty(nobleEms)) {
                    channelMessage.gifUri = nobleEms;
                    channelMessage.channel_message_type = ChannelMessage.ChannelMsgType.NOBLEEMOTION_MESSAGE_TYPE;
                }

                // VIP emoticon markup is replaced by a fixed placeholder text before filtering and
                // formatting.
                channelMessage.text = VipEmoticonHandler.replaceVipEmoticon(channelMessage.text, "[会员表情]");

                // Filtered messages end the run without being published. Any remaining pending
                // messages wait until the next enqueuePending restarts the processor.
                if (MessageValidator.shouldFilterMessage(channelMessage, messageFilter)) {
                    processing = false;
                    return;
                }

                // The local user's own messages show the current profile nickname rather than the
                // one carried in the message.
                if (CoreManager.getAuthCore().isLogined() && channelMessage.uid == CoreManager
                        .getAuthCore().getUserId() && CoreManager.getUserCore().getCurrentUserInfo() != null) {
                    channelMessage.nickname = CoreManager.getUserCore().getCurrentUserInfo().nickName;
                }

                // Custom messages skip formatting and are published with their text unchanged.
                if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.CUSTOMS_MESSAGE_TYPE)) {

                } else {
                    // contentStart is the sum of the medals, nickname and tail lengths, and the
                    // type branches colour from there to the end. For example, medals of length 6,
                    // a nickname of length 3 and an empty tail give contentStart 9.
                    channelMessage.text = channelMessage.getFormatNick() + " " + channelMessage.text;
                    SpannableStringBuilder ssBuilder = null;
                    final int nickEnd = channelMessage.medals.length() + channelMessage.nickname.length();
                    final int contentStart = nickEnd + channelMessage.tail.length();

                    // Gift lines are built and decorated by buildGiftSpan, which stores the result
                    // in the message's spannable. ssBuilder stays null, so no second decoration
                    // happens here.
                    if (channelMessage instanceof GiftChannelMessage) {
                        showGiftMessage(mContext, (GiftChannelMessage) channelMessage, channelMessage.nickname, contentStart);
                    } else if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.NOBLEEMOTION_MESSAGE_TYPE)) {
                        if (!TextUtils.isEmpty(channelMessage.text) && mContext != null) {
                            // Only noble users get rich-text features in emotion lines; others get
                            // plain text.
                            if (channelMessage.nobleLevel > 0) {
                                ssBuilder = richTextManager.applyFeatures(mContext, channelMessage.text, richTextFeatures);
                            } else {
                                ssBuilder = new SpannableStringBuilder(channelMessage.text);
                            }
                            final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
                            ssBuilder.setSpan(nickSpan, contentStart, ssBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                    } else if (channelMessage instanceof FlowerChinneMessage) {
                        // The whole flower line is coloured, not only the content after the
                        // nickname.
                        ssBuilder = buildFlowerSpan(mContext, (FlowerChinneMessage) channelMessage);
                        final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#ffda81"));
                        ssBuilder.setSpan(nickSpan, 0, channelMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (channelMessage instanceof NobleLevelUpgradeChannelMessage) {
                        ssBuilder = new SpannableStringBuilder(channelMessage.text);
                        final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
                        ssBuilder.setSpan(nickSpan, contentStart, channelMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.TURE_LOVE_TYPE)) {
                        ssBuilder = new SpannableStringBuilder(channelMessage.text);
                        final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
                        ssBuilder.setSpan(nickSpan, contentStart, channelMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.TURNTABLE_MESSAGE_TYPE)) {
                        if (mContext != null) {
                            ssBuilder = richTextManager.applyFeatures(mContext, channelMessage.text, richTextFeatures);
                            final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
                            ssBuilder.setSpan(nickSpan, contentStart, ssBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Only the first turntable marker is replaced with the icon, with a 6
                            // dp right margin.
                            int id = channelMessage.text.indexOf("[lft]");
                            if (id > -1) {
                                Drawable drawable = mContext.getResources().getDrawable(R.drawable.turntable_icon);
                                if (drawable != null) {
                                    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                                }
                                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(drawable, 2, 0.0F, ScreenUtils.dpToPx(6.0F, mContext));
                                ssBuilder.setSpan(centeredImageSpan, id, id + "[lft]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            }
                        }

                    } else if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE)) {
                        // Notice lines keep the spannable built by the sender, such as
                        // sendSecurityNotice.
                        ssBuilder = channelMessage.spannable;

                    } else if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.SHARE_MESSAGE_TYPE) ||
                            channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.SUBSCRIBE_MESSAGE_TYPE)) {
                        ssBuilder = new SpannableStringBuilder(channelMessage.text);

                        final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#ffda81"));
                        ssBuilder.setSpan(nickSpan, contentStart, channelMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                    } else if (channelMessage.channel_message_type.equals(ChannelMessage.ChannelMsgType.TURNCHAIR_MESSAGE_TYPE)) {
                        // Turn-chair lines keep an existing spannable. Without one, ssBuilder
                        // stays null and nothing is decorated.
                        if (channelMessage.spannable != null) {
                            ssBuilder = channelMessage.spannable;
                        }
                    } else if (!TextUtils.isEmpty(channelMessage.text)) {
                        ssBuilder = buildRichText(mContext, channelMessage, richTextFeatures);
                    }
                    // Badges and the nickname style are added only when a branch produced a
                    // builder.
                    if (ssBuilder != null) {
                        channelMessage.spannable = decorateMessage(channelMessage, ssBuilder);
                    }
                }
            } catch (Throwable throwable) {
                // Any failure while formatting is logged, and the message is still published below
                // in whatever state it reached.
                MLogger.error(this, "channel message : " + throwable);
            }

            // Locked so appends and the 200-entry cap stay consistent. The oldest line is dropped
            // before adding.
            synchronized (publicMessages) {
                if (publicMessages.size() >= 200) {
                    publicMessages.poll();
                }
                if (channelMessage.uid != CoreManager.getAuthCore().getUserId()) {
                    // When another user's text contains a finance-sensitive word, a coloured
                    // safety notice is appended right after that message.
                    if (CoreManager.getCore(ISensitiveWordsCore.class).containFinanceSensitiveWord(channelMessage.text)) {
                        NoticeMessage noticeMessage = new NoticeMessage();
                        noticeMessage.text = "YY安全提示：聊天中若有涉及财产的操作，请一定要先核实好友身份，谨防受骗！";
                        noticeMessage.spannable = new SpannableStringBuilder(noticeMessage.text);
                        final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#bae05d"));
                        noticeMessage.spannable.setSpan(nickSpan, 0, noticeMessage.spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        publicMessages.add(channelMessage);
                        publicMessages.add(noticeMessage);
                    } else {
                        publicMessages.add(channelMessage);
                    }
                } else {
                    publicMessages.add(channelMessage);
                }
            }

            // Removing before posting leaves at most one delivery queued on the main thread.
            mainHandler.removeCallbacks(publicFlushTask);
            mainHandler.post(publicFlushTask);
            processing = false;

            // Keeps draining one message per run until pending is empty.
            if (pendingMessages.size() > 0) {
                ScheduledTaskExecutor.getInstance().postDelayed(messageProcessor, 0L);
            }
        }
    }

    /**
     * Rate-limits delivery to one call every 500 ms. For example, with the last delivery at 1000
     * and now at 1300, delta is 300, so the task reruns in 200 ms. At 1600 or later it delivers
     * and records the new time.
     */
    protected void flushThrottled(ConcurrentLinkedQueue<ChannelMessage> list) {
        long now = System.currentTimeMillis();
        long delta = now - interval;
        if (delta < 500) {
            mainHandler.removeCallbacks(publicFlushTask);
            mainHandler.postDelayed(publicFlushTask, 500 - delta);
        } else {
            interval = now;
            dispatchQueue(list);
        }
    }

    protected void dispatchQueue(ConcurrentLinkedQueue<ChannelMessage> list) {
        // Without a listener nothing is delivered, and the messages stay in the queue for a later
        // flush.
        if (viewListener != null) {
            dispatched = true;
            viewListener.onMessagesUpdated(list);
        }
    }

    /**
     * Collects '#' plus two-digit codes that map to a noble GIF, removes them from the text, and
     * puts at most the first three codes, 9 characters, in front of the remaining text. For
     * example, "#01hi#02" with both codes known gives "#01#02hi". If no code is known, the result
     * is empty and the caller keeps its text.
     */
    private String extractEmoticonPrefix(String text) {
        String emoText = "";
        StringBuilder builder = new StringBuilder();
        Pattern pattern = Pattern.compile("#\\d{2}");
        Matcher matcher = pattern.matcher(text);
        // The matcher runs over the original string, so a repeated code such as "#01#01" is
        // appended twice even though replace already removed every copy from the text.
        while(matcher.find()) {
            if (!TextUtils.isEmpty(NobleChatEmotionManager.getInstance().getGifUrl(matcher.group())))  {
                builder.append(matcher.group());
                if (text.indexOf(matcher.group()) != -1) {
                    text = text.replace(matcher.group(), "");
                }
            }
        }
        // Each code is 3 characters, so the 9/6/3 thresholds keep three, two or one whole code.
        if (builder.toString().length() >= 9) {
            emoText = builder.substring(0, 9) + text;
        } else if (builder.toString().length() >= 6) {
            emoText = builder.substring(0, 6) + text;
        } else if (builder.toString().length() >= 3) {
            emoText = builder.substring(0, 3) + text;
        }
        return emoText;
    }

    /**
     * Puts a flower icon, or the rose icon for true-love senders, over each placeholder flag in
     * the text. If the nickname itself contains the flag, no icons are placed, so text in the name
     * is never turned into an image. Returns null without a context.
     */
    private SpannableStringBuilder buildFlowerSpan(Context mContext, FlowerChinneMessage message) {
        if (mContext == null) return null;
        int drawabletemp = R.drawable.icon_xiao_hua;
        if (message.isTrueLoveLv) {
            drawabletemp = R.drawable.icon_xiao_hua_rose;
        }
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(message.text);
        Matcher matcher = Pattern.compile("REPLACE_IMGE_FLAG").matcher(message.text);
        while (matcher.find()) {
            if (!message.nickname.contains("REPLACE_IMGE_FLAG")) {
                BitmapDrawable gift1 = ImageLoader.getInstance().getDrawableFromResource(giftIconSize, giftIconSize, drawabletemp);
                // Bounds are fixed to giftIconSize so every flower icon lines up with gift icons.
                gift1.setBounds(0, 0, giftIconSize, giftIconSize);
                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(gift1, 2.0F);
                ssBuilder.setSpan(centeredImageSpan, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return ssBuilder;
    }

    /**
     * Badges go first because addBadgeSpans can remove markers from message.medals. addNickSpans
     * then reads the shortened medals length as the nickname offset.
     */
    public SpannableStringBuilder decorateMessage(ChannelMessage message, SpannableStringBuilder messageBuilder){
        messageBuilder = addBadgeSpans(message, messageBuilder);
        messageBuilder = addNickSpans(message, messageBuilder);
        return messageBuilder;
    }

    /**
     * Turns markers in the line into centered image spans for the noble level, admin role,
     * true-love medal, one tail badge, and common medals. Returns null when the message, the
     * builder or the context is missing. Margins are measured on a snapshot taken before any
     * marker is removed.
     */
    public SpannableStringBuilder addBadgeSpans(ChannelMessage message, SpannableStringBuilder messageBuilder) {
        if (message == null || messageBuilder == null || mContext == null) return null;
        final String orignalMessage = messageBuilder.toString();
        if (message.nobleLevel > 0) {
            // The noble icon covers only the first marker, sized to nobleIconSize.
            int index = messageBuilder.toString().indexOf("[noblelv]");
            if (index > -1) {
                Drawable noble_icon = mContext.getResources().getDrawable(NobleIconResolver.getNobleIcon(message.nobleLevel));
                if (noble_icon != null) {
                    noble_icon.setBounds(0, 0, nobleIconSize, nobleIconSize);

                    int marginLeft = this.measureLeftPadding(orignalMessage, index);
                    int marginRight = this.measureRightPadding(orignalMessage, index + "[noblelv]".length());
                    CenteredImageSpan centeredImageSpan = new CenteredImageSpan(noble_icon,
                            2,
                            ScreenUtils.dpToPx(marginLeft, mContext),
                            ScreenUtils.dpToPx(marginRight, mContext));
                    messageBuilder.setSpan(centeredImageSpan, index, index + "[noblelv]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        int roleIndex = messageBuilder.toString().indexOf("[role]");
        if (roleIndex > -1) {
            // When the user has no admin icon, the marker is removed from the builder, medals and
            // text together, so the nickname offsets computed later stay aligned.
            Drawable roleDrawable = RoleUtils.getAdminIcon(message.uid);
            int iconWidth = (int) ScreenUtils.dpToPx(16.0F, mContext);
            int iconHeight = (int) ScreenUtils.dpToPx(15.0F, mContext);
            if (roleDrawable != null) {
                roleDrawable.setBounds(0, 0, iconWidth, iconHeight);

                int marginLeft = this.measureLeftPadding(orignalMessage, roleIndex);
                int marginRight = this.measureRightPadding(orignalMessage, roleIndex + "[role]".length());
                CenteredImageSpan centeredImageSpan = new CenteredImageSpan(roleDrawable,
                        2,
                        ScreenUtils.dpToPx(marginLeft, mContext),
                        ScreenUtils.dpToPx(marginRight, mContext));
                messageBuilder.setSpan(centeredImageSpan, roleIndex, roleIndex + "[role]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                messageBuilder.replace(roleIndex, roleIndex + "[role]".length(), "");
                message.medals.replace(roleIndex, roleIndex + "[role]".length(), "");
                message.text = message.text.replace("[role]", "");
            }
        }
        if (!StringUtils.isEmpty(message.trueloveMedal) && message.trueLoveLevel > 0) {
           int startIndex = messageBuilder.toString().indexOf("[truelove]");
            if (startIndex > -1) {
                 // CBA users get the special medal drawable. Both variants take the level and the
                 // medal value.
                 Drawable myMedal = message.isCBA  ? TreasureMedalHelper.getInstance().createSpecialMedalDrawable(message.trueLoveLevel, message.trueloveMedal, mContext) :
                         TreasureMedalHelper.getInstance().createMedalDrawable(message.trueLoveLevel, message.trueloveMedal, mContext);
                int marginLeft = this.measureLeftPadding(orignalMessage, startIndex);
                int marginRight = this.measureRightPadding(orignalMessage, startIndex + "[truelove]".length());
                 CenteredImageSpan imageSpan = new CenteredImageSpan(myMedal,
                         2,
                         ScreenUtils.dpToPx(marginLeft, mContext),
                         ScreenUtils.dpToPx(marginRight, mContext));
                 messageBuilder.setSpan(imageSpan, startIndex, startIndex + "[truelove]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        // The knight slot shows one image, chosen in this order: the VIP tail badge, then the
        // combo-task icon, then the activity medal, then the knight-level icon.
        if (StringUtils.toBoolean(message.tailMap.get("songchooseTail"))) {
            int sIndex = messageBuilder.toString().indexOf("[knight]");
            if (sIndex > -1) {
                Drawable songchooseMedal =  mContext.getResources().getDrawable(R.drawable.diange_weideng);
                if (songchooseMedal != null) {
                    songchooseMedal.setBounds(0, 0, nobleIconSize, nobleIconSize);
                }
                int marginLeft = this.measureLeftPadding(orignalMessage, sIndex);
                int marginRight = this.measureRightPadding(orignalMessage, sIndex + "[knight]".length());
                CenteredImageSpan imageSpan = new CenteredImageSpan(songchooseMedal,
                        2,
                        ScreenUtils.dpToPx(marginLeft, mContext),
                        ScreenUtils.dpToPx(marginRight, mContext));
                messageBuilder.setSpan(imageSpan, sIndex, sIndex + "[knight]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            if (message.tailMap.containsKey("comboTaskLevel")) {
                // The parsed combo level is used directly as an index into FLIGHT_ICONS.
                int typeData = StringUtils.toInt(message.tailMap.get("comboTaskLevel"));
                int index = messageBuilder.toString().indexOf("[knight]");
                if (index > -1) {
                    Drawable comboTaskMedal = mContext.getResources().getDrawable(TaskEffectRes.FLIGHT_ICONS[typeData]);
                    if (comboTaskMedal != null) {
                        comboTaskMedal.setBounds(0, 0, nobleIconSize, nobleIconSize);
                    }
                    int marginLeft = measureLeftPadding(orignalMessage, index);
                    int marginRight = measureRightPadding(orignalMessage, index + "[knight]".length());
                    CenteredImageSpan imageSpan = new CenteredImageSpan(comboTaskMedal, 2,
                            ScreenUtils.dpToPx(marginLeft, mContext),
                            ScreenUtils.dpToPx(marginRight, mContext));
                    messageBuilder.setSpan(imageSpan, index, index + "[knight]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                if (message.actMedalInfo != null && !StringUtils.isNullOrEmpty(message.actMedalInfo.url)) {
                    messageBuilder = addActMedalSpan(mContext, message, messageBuilder);
                } else {
                    // Level 0 and levels past the icon table are skipped, so the marker stays as
                    // text.
                    if (message.knightLevel > 0 && message.knightLevel < TaskEffectRes.MEDAL_ICONS.length) {
                        int knightIndex = messageBuilder.toString().indexOf("[knight]");
                        if (knightIndex > -1) {
                            Drawable knightMedal = mContext.getResources().getDrawable(TaskEffectRes.MEDAL_ICONS[message.knightLevel]);
                            if (knightMedal != null) {
                                knightMedal.setBounds(0, 0, nobleIconSize, nobleIconSize);
                            }
                            int marginLeft = measureLeftPadding(orignalMessage, knightIndex);
                            int marginRight = measureRightPadding(orignalMessage, knightIndex + "[knight]".length());
                            CenteredImageSpan imageSpan = new CenteredImageSpan(knightMedal,
                                    2,
                                    ScreenUtils.dpToPx(marginLeft, mContext),
                                    ScreenUtils.dpToPx(marginRight, mContext));
                            messageBuilder.setSpan(imageSpan, knightIndex, knightIndex + "[knight]".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            }
        }

        if (!EmptyUtils.empty(message.commonMedals)) {
            messageBuilder = addCommonMedalSpans(message, messageBuilder);
        }

        return messageBuilder;
    }

    /**
     * Returns a left margin in dp. It is 0 at the start of the line or out of range, 5 when the
     * character before is a ']' closing another marker, and 6 otherwise. In "[role][noblelv]Amy",
     * the noble marker at index 6 follows ']' and gets 5.
     */
    private int measureLeftPadding(String original, int start) {
        if (start > 0 && start < original.length()) {
            if (original.charAt(start - 1) == ']') {
                return 5;
            }
            return 6;
        }
        return 0;
    }

    /**
     * Returns a right margin in dp. It is 0 when the marker ends the line, 5 when another marker's
     * '[' follows, and 6 otherwise. After "[role]" in "[role][noblelv]", the next character is
     * '[', so the result is 5.
     */
    private int measureRightPadding(String original, int end) {
        if (end > 0 && end < original.length()) {
            if (original.charAt(end) == '[') {
                return 5;
            }
            return 6;
        }
        return 0;
    }

    /**
     * Replaces the first "[key]" marker for each common medal with the drawable resource that
     * LiveChannelApi returns for the key. A marker that is missing or reaches the end of the line
     * is skipped.
     */
    private SpannableStringBuilder addCommonMedalSpans(ChannelMessage message, SpannableStringBuilder builder) {
        String orignalMessage = builder.toString();
        for (ChatMedalInfo medal : message.commonMedals) {
            if (medal != null) {
                String key = medal.imgKey;
                int resId = CoreApiManager.getInstance().getApi(LiveChannelApi.class).getActStatus(key);
                String newKey = "[" + key + "]";
                Drawable danceMedal = mContext.getResources().getDrawable(resId);
                int preIndex = orignalMessage.indexOf(newKey);
                if (preIndex < 0 || newKey.length() + preIndex >= orignalMessage.length()) {
                    continue;
                }
                if (danceMedal != null) {
                    danceMedal.setBounds(0, 0, danceMedal.getIntrinsicWidth(), danceMedal.getIntrinsicHeight());
                    int marginLeft = measureLeftPadding(orignalMessage, preIndex);
                    int marginRight = measureRightPadding(orignalMessage, preIndex + newKey.length());
                    CenteredImageSpan imageSpan = new CenteredImageSpan(danceMedal,
                            2,
                            ScreenUtils.dpToPx(marginLeft, mContext),
                            ScreenUtils.dpToPx(marginRight, mContext));
                    builder.setSpan(imageSpan, preIndex, preIndex + newKey.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.replace(preIndex, preIndex + newKey.length(), "");
                    message.medals.replace(preIndex, preIndex + newKey.length(), "");
                    message.text = message.text.replace(newKey, "");
                    orignalMessage = builder.toString();
                }
            }
        }

        return builder;
    }

    /**
     * Colours the nickname and makes it clickable. It starts right after the medals prefix, so
     * medals of length 6 and nickname "Amy" give the range 6 to 9. An empty nickname adds nothing.
     */
    public SpannableStringBuilder addNickSpans(ChannelMessage message, SpannableStringBuilder messageBuilder){
        if (message.nickname.length() > 0) {
            final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#ffda81"));
            messageBuilder.setSpan(nickSpan, message.medals.length(), message.medals.length() + message.nickname.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            final UserNickSpan clickSpan = new UserNickSpan(switchPromptEnabled, message.uid);
            messageBuilder.setSpan(clickSpan, message.medals.length(), message.medals.length() + message.nickname.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return messageBuilder;
    }

    /**
     * Returns null without a context. Empty text gives an empty builder rather than running the
     * rich-text features.
     */
    protected SpannableStringBuilder buildRichText(Context context, ChannelMessage channelMessage, List<RichTextManager.Feature> features) {
        if (context == null) {
            return null;
        }

        SpannableStringBuilder messageBuilder = new SpannableStringBuilder(channelMessage.text);
        if (!TextUtils.isEmpty(channelMessage.text) && channelMessage.text != null) {
            messageBuilder = richTextManager.applyFeatures(context, channelMessage.text, features);
        }

        return messageBuilder;
    }

    /**
     * Builds the activity-medal span at once, using the default bitmap when the image is not
     * cached. If the image is uncached, it starts a load; on a successful load it rebuilds the
     * message's spannable from the builder passed in and reflushes publicMessages so the view
     * redraws. The builder returned by createMedalSpan replaces the caller's builder.
     */
    public SpannableStringBuilder addActMedalSpan(final Context context, final ChannelMessage message, SpannableStringBuilder messageBuilder) {
        final String url = message.actMedalInfo.url;
        if (!EmptyUtils.empty(url)) {
            int height = CoreManager.getCore(ActMedalCore.class).getBadgeHeight(AppConfig.getInstance().getAppContext());
            int width = CoreManager.getCore(ActMedalCore.class).getBadgeWidth(AppConfig.getInstance().getAppContext());
            SpannableStringBuilder builder = message.actMedalInfo.createMedalSpan(mContext, message, messageBuilder, R.drawable.xunzhang_default_bitmap, width, height);
            final SpannableStringBuilder finalMessageBuilder = messageBuilder;
            if (ImageLoader.getInstance().getCached(url, DecodeOptions.getSmallOptions()) == null) {
                ImageLoader.getInstance().loadImage(url, new RecycleImageView(context),
                        DecodeOptions.getSmallOptions(), 0, 0, ImageLoader.getInstance().getDefaultOptions(),
                        new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                if (response instanceof ImageHolder) {
                                    ImageHolder holder = (ImageHolder) response;
                                    if (holder.drawable != null && holder.drawable.getBitmap() != null) {
                                        int height = CoreManager.getCore(ActMedalCore.class).getBadgeHeight(AppConfig.getInstance().getAppContext());
                                        int width =  CoreManager.getCore(ActMedalCore.class).getBadgeWidth(AppConfig.getInstance().getAppContext());
                                        message.spannable = message.actMedalInfo.createMedalSpan(mContext, message, finalMessageBuilder, R.drawable.xunzhang_default_bitmap, width, height);
                                        flushThrottled(publicMessages);
                                    }
                                }
                            }
                        }, null);
            }
            messageBuilder = builder;
        }

        return messageBuilder;
    }

    /**
     * Builds the gift line at once with the default icon. When the gift's icon URL is known but
     * not cached, it loads the image, rebuilds the line on success, and asks the view to refresh
     * that message through updateGiftDrawable. Without a context nothing is built, and the
     * message's spannable is left unset.
     */
    protected void showGiftMessage(final Context context, final GiftChannelMessage giftChannelMessage, final String nickName, final int messageStart) {
        if (context == null) {
            return;
        }

        String giftIconUrl = GiftConfigParser.getInstance().getGiftIconPath(giftChannelMessage.giftTypeId);
        if (!EmptyUtils.empty(giftIconUrl)) {
            if (ImageLoader.getInstance().getCached(giftIconUrl, DecodeOptions.getSmallOptions()) == null) {
                buildGiftSpan(giftChannelMessage, messageStart, nickName);
                ImageLoader.getInstance().loadImage(giftIconUrl, new RecycleImageView(context),
                        DecodeOptions.getSmallOptions(), 0, 0, ImageLoader.getInstance().getDefaultOptions(),
                        new ResponseListener() {
                            @Override
                            public void onResponse(Object response) {
                                if (response instanceof ImageHolder) {
                                    ImageHolder holder = (ImageHolder) response;
                                    if (holder.drawable != null && holder.drawable.getBitmap() != null) {
                                        buildGiftSpan(giftChannelMessage, messageStart, nickName);
                                        if (viewListener != null) {
                                            viewListener.updateGiftDrawable(giftChannelMessage);
                                        }
                                    }
                                }
                            }
                        }, null);
            } else {
                buildGiftSpan(giftChannelMessage, messageStart, nickName);
            }
        } else {
            buildGiftSpan(giftChannelMessage, messageStart, nickName);
        }
    }


    /**
     * Builds the gift spannable with icons at giftIconSize, plus the noble icon for noble senders.
     * It colours from messageStart to the end and then decorates badges and the nickname. Both the
     * first build and the post-load rebuild go through here.
     */
    protected void buildGiftSpan(GiftChannelMessage giftChannelMessage, int messageStart, String nickName){
        if (giftChannelMessage == null || mContext == null) {
            return;
        }
        SpannableStringBuilder ssBuilder;
        if (giftChannelMessage.nobleLevel > 0) {
            ssBuilder = giftChannelMessage.getSpannableString(mContext, NobleIconResolver.getNobleIcon(giftChannelMessage.nobleLevel), R.drawable.ic_default_gift , R.drawable.xunzhang_default_bitmap, giftIconSize, giftIconSize);
        } else {
            ssBuilder = giftChannelMessage.getSpannableString(mContext, R.drawable.ic_default_gift , R.drawable.xunzhang_default_bitmap, giftIconSize, giftIconSize);
        }

        // For combo gifts, the count after the last 'X' and before the last unit character is
        // enlarged to 19 dp.
        if (giftChannelMessage.type == GiftChannelMessage.GiftType.ComboGift) {
            int lastX = giftChannelMessage.text.lastIndexOf("X") + 1;
            int groupIndex = giftChannelMessage.text.lastIndexOf("组");
            ssBuilder.setSpan(new AbsoluteSizeSpan(19, true), lastX, groupIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        final ForegroundColorSpan nickSpan = new ForegroundColorSpan(Color.parseColor("#7bf0d6"));
        ssBuilder.setSpan(nickSpan, messageStart, giftChannelMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        giftChannelMessage.spannable = decorateMessage(giftChannelMessage, ssBuilder);
    }

    /**
     * Size in pixels, set by initModel. It is 0 before initModel runs.
     */
    public int getGiftIconSize() {
        return giftIconSize;
    }

    protected ChannelInfo getChannelInfo() {
        return CoreManager.getChannelController().getCurrentChannelInfo();
    }

    protected ChannelAdminListInfo getAdminListInfo() {
        return CoreManager.getChannelController().getAdminListInfo();
    }

    public void setDialogHost(ExitDialogHandler host) {
        this.dialogHost = host;
    }

    public void setViewListener(PublicChatMessageCallback listener) {
        this.viewListener = listener;
    }

    /**
     * Hook for subclasses, with no behaviour here.
     */
    public void onStateChanged(boolean dispatched, boolean listening, boolean connected, boolean changed) {

    }

    /**
     * Queues a fully coloured safety notice for the current top channel through the normal
     * dispatch path. The processor keeps this prebuilt spannable because the type is
     * NOTICE_MESSAGE_TYPE.
     */
    protected void sendSecurityNotice() {
        NoticeMessage noticeMessage = new NoticeMessage();
        noticeMessage.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
        noticeMessage.uid = 0;
        noticeMessage.sid = getChannelInfo().topSid;
        noticeMessage.nickname = "";
        noticeMessage.text = "YY安全提示：聊天中若有涉及财产的操作，请一定要先核实好友身份，谨防受骗！";
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(noticeMessage.text);
        final ForegroundColorSpan
                nickSpan = new ForegroundColorSpan(Color.parseColor("#bae05d"));
        ssBuilder.setSpan(nickSpan, 0, noticeMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeMessage.spannable = ssBuilder;
        dispatchMessage(noticeMessage);
    }

    /**
     * Same flow as sendSecurityNotice, with the content-policy notice text.
     */
    protected void sendGreenLiveNotice() {
        NoticeMessage noticeMessage = new NoticeMessage();
        noticeMessage.channel_message_type = ChannelMessage.ChannelMsgType.NOTICE_MESSAGE_TYPE;
        noticeMessage.uid = 0;
        noticeMessage.sid = getChannelInfo().topSid;
        noticeMessage.nickname = "";
        noticeMessage.text = "YY官方倡导绿色直播，对直播内容进行24小时在线巡查。任何传播违法、违规、低俗、暴力等不良信息将会封停账号。";
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(noticeMessage.text);
        final ForegroundColorSpan
                nickSpan = new ForegroundColorSpan(Color.parseColor("#bae05d"));
        ssBuilder.setSpan(nickSpan, 0, noticeMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noticeMessage.spannable = ssBuilder;
        dispatchMessage(noticeMessage);
    }

    /**
     * Unregisters the client, cancels every posted task, clears every queue and flag, and drops
     * the listeners, the rich-text handlers and the context. publicFlushTask and messageProcessor
     * are set to null, so this instance is not reused after this call.
     */
    public void onModelDestroy() {
        CoreManager.removeClient(this);
        mainHandler.removeCallbacks(publicFlushTask);
        publicFlushTask = null;

        ScheduledTaskExecutor.getInstance().removeCallbacks(messageProcessor);
        ScheduledTaskExecutor.getInstance().removeCallbacks(giftFlushTask);
        ScheduledTaskExecutor.getInstance().removeCallbacks(throttleFlushTask);

        messageProcessor = null;

        publicMessages.clear();
        pendingMessages.clear();
        giftDelayQueue.clear();
        throttledMessages.clear();
        giftFlushScheduled = false;
        throttleFlushScheduled = false;

        viewListener = null;
        dialogHost = null;
        sidChangeListener = null;

        richTextManager.dispose();
        richTextFeatures.clear();
        mContext = null;
    }

    /**
     * Distinguishes a live chat from a replayed one. This class itself does not read it.
     */
    public enum ModelType {
        LIVE,
        REPLAY
    }
}
