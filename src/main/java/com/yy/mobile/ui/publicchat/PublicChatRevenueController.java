/*
 * Queues incoming revenue channel messages and plays them one at a time in a scrolling marquee.
 * appendRevenueMessage queues a copy of each message. The current user's own messages go into a
 * high-priority queue; other messages go into a small normal queue, which can be filtered out.
 * marqueeLoopTask runs on the main handler and is started by scheduleMarquee. It drains the
 * high-priority queue before the normal one, builds styled text for each item, shows it, and
 * reposts itself after a clamped duration. The shared fields mCount, marqueeIdle and
 * taskMarqueeShowing gate that loop. clearQueueTask resets the normal queue 30 seconds after the
 * first normal item of a window, and release cancels every runnable and nulls the handlers.
 */
package com.yy.mobile.ui.publicchat;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.ChannelTicketHandler;
import com.yy.mobile.richtext.ChannelTicketSpan;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;
import com.yy.mobile.ui.publicchat.ui.RevenueMarqueeLayout;
import com.yy.mobile.ui.startask.TaskChannelMessage;
import com.yy.mobile.ui.startask.TaskEffectRes;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.ui.widget.SpaceSpan;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.cavalier.IComboTaskManager;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.channel.NoticeMessage;
import com.garvato.core.pluginsconfig.PluginPropertyKey;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.core.songchoose.ISongChooseClient;
import com.garvato.core.songchoose.SongChooseCore;

import java.util.Comparator;
import java.util.List;

public class PublicChatRevenueController extends BaseViewFragment {

    /**
     * Bounds in milliseconds on how long one item stays before the loop takes the next;
     * MAX_DURATION is also passed to the layout as its maximum scroll time.
     */
    public final long MAX_DURATION = 5000;
    public final long MIN_DURATION = 3000;
    /**
     * Scroll speed used when the plugin property store holds no RevenueMarqueSpeed value.
     */
    public final float DEFAULT_SPEED = 3.5f;
    /**
     * Length of the display window: 30 seconds after the first normal-queue item is shown,
     * clearQueueTask empties the normal queue and resets mCount.
     */
    public final int INTERVAL = 30 * 1000;
    /**
     * Serves both as the capacity of mQueue and as the number of normal items shown per window;
     * once mCount reaches it, appendRevenueMessage drops non-own messages and the loop hides the
     * marquee.
     */
    public final int MAX_QUEUE_COUNT = 5;
    /**
     * Nicknames longer than this are cut to 10 characters plus "...", giving exactly 13
     * characters.
     */
    public final int MAX_CONFIG_NICK_LENGHT = 13;

    /**
     * Runs the marquee loop and hideMarqueeTask on the UI thread.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Bound to the looper of the constructing thread; runs clearQueueTask and randomMessageTask.
     */
    private SafeHandler backgroundHandler = new SafeHandler(Looper.myLooper());
    /**
     * Tiebreaker sequence for items of equal priority; incremented for every queued item and reset
     * to 0 by clearQueue.
     */
    private int orderCounter = 0;
    /**
     * Set by the loop for the item it just took; decides whether the item counts towards mCount.
     */
    private boolean fromHighPriorityQueue = false;

    /**
     * Message categories with their sort values; the queue comparator places higher values first
     * and, within one value, higher order numbers first.
     */
    public static enum Priority {
        COMSUME_TASK(-1),  PLANE_TURN_TABLE(0), TURN_TABLE(1), NOBLE(2), TRUE_LOVE(3), TASK(4), TURN_CHAIR(5), PLUGIN_MESSAGE(6),
        PLANE(7),
        COMBOTASK(8),
        NONE(100);
        private int value = 100;

        private Priority(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }

        /**
         * Maps only -1 to 6; every other number, including 7 and 8, yields NONE rather than PLANE
         * or COMBOTASK.
         */
        public static Priority valueOf(int value) {
            switch(value) {
            case -1:
                return COMSUME_TASK;
            case 0:
                return PLANE_TURN_TABLE;
            case 1:
                return TURN_TABLE;
            case 2:
                return NOBLE;
            case 3:
                return TRUE_LOVE;
            case 4:
                return TASK;
            case 5:
                return TURN_CHAIR;
            case 6:
                return PLUGIN_MESSAGE;
            }
            return NONE;
        }
    }

    /**
     * Pairs a queued message with its priority and its arrival order for the comparator.
     */
    public class QueueItem {

        Priority priority = Priority.NONE;
        int order = 0;
        ChannelMessage message;

        public QueueItem(ChannelMessage msg, Priority pri, int ord) {
            message = msg;
            priority = pri;
            order = ord;
        }

        @Override
        public String toString() {
            // Reads message.text, so it expects a non-null message.
            return "QueueItem { priority = " + priority + "(" + priority.value() + " ) , order = " + order
                    + " , text = " + message.text + " }.";
        }
    }

    private PublicChatBaseModel model;
    /**
     * Count of normal-queue items shown in the current window; reset by clearQueue, by a
     * high-priority item and while song choosing hides the marquee.
     */
    private volatile int mCount = 0;
    /**
     * True when no item is on screen; scheduleMarquee only restarts the loop in this state, so new
     * messages never interrupt a running scroll.
     */
    private volatile boolean marqueeIdle = true;
    /**
     * Set from onCanRevenueMarqueeShow; checked by the loop only while song choosing is enabled.
     */
    private boolean mCanShowMarquee = true;

    /**
     * Holds other users' messages, capped at MAX_QUEUE_COUNT in the constructor.
     */
    private final BoundedSortedQueue<QueueItem> mQueue;
    /**
     * Holds the current user's own messages, capped at 100.
     */
    private final BoundedSortedQueue<QueueItem> mHighPriorityQueue;

    private RevenueMarqueeLayout marqueeLayout;
    private LinearLayout ticketBg;

    /**
     * True while a COMSUME_TASK item is displayed; the loop returns without taking items until
     * hideMarqueeTask clears it.
     */
    private boolean taskMarqueeShowing = false;

    private View rootView;
    private RecycleImageView comboTaskEffectView;
    private RecycleImageView comboTaskMedal;


    /**
     * Sample texts read by randomMessageTask.
     */
    String[] demoMsgs = new String[]{
            "0、 文本区域要足够长 够长了吗 end",
            "1、 文本区域要足够长 够长了吗 好像还没有 再加些文字吧 嗯 加了 再看看 有了 end",
            "2、 在频道47862202狂中价值150万红钻的热气球之约！~ end",
            "3、 文本区域要足够长 够长了吗 好像还没有 再加些文字吧 嗯 end",
            "4、 文本区域要足够长 够长了吗 好像还没有 end",
            "5、 再看看 end",
            "6、 未定义类型信息 优先级最低 end"
    };
    int index = 0;
    /**
     * Builds a random sample notice and feeds it through appendRevenueMessage, then reposts itself
     * after (index + 1) seconds; for example, index 3 reposts after 4000 ms. It stops only when
     * release removes it.
     */
    private Runnable randomMessageTask = new Runnable() {
        @Override
        public void run() {
            index = (int) (Math.random() * demoMsgs.length);
            NoticeMessage noticeMessage = new NoticeMessage();
            noticeMessage.text = demoMsgs[index];
            // About one call in twenty tags the notice with the current user's id, so it goes to
            // the high-priority queue.
            if ((int) (Math.random() * 20) == 1) {
                noticeMessage.uid = CoreManager.getAuthCore().getUserId();
                noticeMessage.text = "自己的信息 " + noticeMessage.text;
            }
            noticeMessage.text = "[knight]" + noticeMessage.text;
            noticeMessage.spannable = new SpannableStringBuilder(noticeMessage.text);
            // The placeholder was just prepended, so this is 0, and the image span covers the
            // placeholder's characters.
            int imageStartIndex = noticeMessage.text.indexOf("[knight]");
            Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.turntable_icon);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            CenteredImageSpan imageSpan = new CenteredImageSpan(drawable, 2.0f);
            imageSpan.endPadding = ScreenUtils.dpToPx(7, getActivity());
            noticeMessage.spannable.setSpan(imageSpan, imageStartIndex, imageStartIndex + ("[knight]").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            noticeMessage.spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.live_common_color_9)), 0, noticeMessage.text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Index 0 to 6 maps to PLANE_TURN_TABLE through PLUGIN_MESSAGE.
            Priority p = Priority.valueOf(index);
            appendRevenueMessage(noticeMessage, p);

            backgroundHandler.postDelayed(this, (index + 1) * 1000);
        }
    };
    /**
     * Ends a consume-task display: the loop was suspended for the task's time, and this hides the
     * marquee, marks it idle and restarts the loop.
     */
    private Runnable hideMarqueeTask = new Runnable() {
        @Override
        public void run() {
            taskMarqueeShowing = false;
            showRevenueMarque(false);
            marqueeIdle = true;
            scheduleMarquee();
        }
    };

    /**
     * Core display loop. Each run takes at most one item and then reposts itself, or it returns
     * without reposting and so stops until scheduleMarquee posts it again.
     */
    private Runnable marqueeLoopTask = new Runnable() {
        @Override
        public void run() {
            // 点歌中且不允许显示时隐藏跑马灯
            if ((CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()) && !mCanShowMarquee) {
                MLogger.debug(this, "wwd2 isSonging=true mCanShowMarquee=false");
                // Ends the current window and cancels its pending reset; the loop stays stopped
                // until onCanRevenueMarqueeShow(true) or a new message reschedules it.
                mCount = 0;
                backgroundHandler.removeCallbacks(clearQueueTask);

                return;
            }


            QueueItem item;
            // High-priority items are taken first and are not limited by mCount.
            if (!mHighPriorityQueue.isEmpty()) {
                // While a combo task or consume-task marquee is showing, the item stays queued and
                // the loop stops; hideMarqueeTask or a later scheduleMarquee resumes it.
                if ((CoreManager.getCore(IComboTaskManager.class) != null && CoreManager.getCore(IComboTaskManager.class).isComboTaskShowing()) || taskMarqueeShowing) {
                    return;
                }
                item = mHighPriorityQueue.poll();
                fromHighPriorityQueue = true;
            } else {
                // Nothing left, or this window's quota is used up: hide, mark idle and stop.
                if (mQueue.isEmpty() || mCount >= MAX_QUEUE_COUNT) {
                    showRevenueMarque(false);
                    marqueeIdle = true;
                    return;
                }
                if ((CoreManager.getCore(IComboTaskManager.class) != null && CoreManager.getCore(IComboTaskManager.class).isComboTaskShowing()) || taskMarqueeShowing) {
                    return;
                }
                item = mQueue.poll();
                fromHighPriorityQueue = false;
            }

            // Forces the idle state, so the consume-task branch below is always taken for this
            // priority.
            if (item.priority == Priority.COMSUME_TASK) {
                marqueeIdle = true;
            }
            // An item without a message is dropped and the loop reruns at once for the next item.
            if (item == null || item.message == null) {
                mainHandler.post(this);
                return;
            }
            // Consume-task items are not scrolled here. The message goes to ICavalierClient
            // listeners, and the loop stays suspended for taskMessage.getTime() milliseconds until
            // hideMarqueeTask runs.
            if (item.priority == Priority.COMSUME_TASK && marqueeIdle) {
                taskMarqueeShowing = true;
                showRevenueMarque(true);
                CoreManager.notifyClients(IPublicChatBroadcastClient.class, "onShowRevenueMarqueByCommonBc", false);
                TaskChannelMessage taskMessage = (TaskChannelMessage) item.message;
                CoreManager.notifyClients(ICavalierClient.class, "onComsueTaskMarquee", taskMessage.uid, taskMessage.level, taskMessage.nickname);
                mainHandler.postDelayed(hideMarqueeTask, taskMessage.getTime());
                return;
            }

            // If building the text fails, the item is dropped and the next one is tried
            // immediately.
            try {
                item.message.spannable = buildSpannable(item);
            } catch (Exception e) {
                mainHandler.post(this);
                MLogger.errorWithStack(PublicChatRevenueController.this, "parse Marque message error.", e);
                return;
            }

            // The nickname is colored and shortened first, and the 15dp gap is inserted afterwards
            // so it sits before all content.
            item.message.spannable = highlightNickname(item.message.spannable, item.message.nickname);
            item.message.spannable = addSpacePrefix(item.message.spannable);

            MLogger.info(PublicChatRevenueController.this, "show marque content = " + item.message.spannable);
            SpannableStringBuilder content = item.message.spannable;
            // An item whose text ended up null or empty is skipped. This covers TRUE_LOVE items
            // that carry no spannable.
            if (TextUtils.isEmpty(content)) {
                mainHandler.post(this);
                return;
            }

            // Marks the marquee busy before it is shown, so messages arriving during the scroll
            // only queue up.
            marqueeIdle = false;
            showRevenueMarque(true);

            marqueeLayout.requestLayout();

            // Ticket items are padded by the ticket background's width less 7.5dp. For example, a
            // 60 px ticket at density 2 gives 60 - 15 = 45 px.
            if (item.priority == Priority.PLANE_TURN_TABLE) {
                int tickPadding = ticketBg.getMeasuredWidth() - (int) (ScreenUtils.dpToPx(7.5f, getActivity()));
                marqueeLayout.setMarqueeText(content, tickPadding, true);
            } else if (item.priority == Priority.COMBOTASK) {
                marqueeLayout.setComboTask(true);
                marqueeLayout.setMarqueeText(content, 0, false);
            } else {
                marqueeLayout.setMarqueeText(content, 0, false);
            }
            // Only the first normal item of a window arms the 30-second reset, so later items do
            // not push it back. A high-priority item instead resets the count and cancels the
            // reset.
            if (!fromHighPriorityQueue) {
                mCount++;
                if (mCount == 1) { //每30秒复位一次（移除队列中的信息,并显示的计数器置零）
                    backgroundHandler.removeCallbacks(clearQueueTask);
                    backgroundHandler.postDelayed(clearQueueTask, INTERVAL);  // 30秒准时清零，不管队列里是否还有内容
                }
            } else {
                mCount = 0;
                backgroundHandler.removeCallbacks(clearQueueTask);
            }

            // A scroll time is clamped to 3000 to 5000 ms: 8000 becomes 5000 and 1200 becomes
            // 3000. Text that fits without scrolling stays for 3000 ms.
            if (marqueeLayout.isMarqueeNeeded()) {
                long duration = marqueeLayout.getDuration();
                if (duration > MAX_DURATION) {
                    duration = MAX_DURATION;
                } else if (duration < MIN_DURATION) {
                    duration = MIN_DURATION;
                }

                mainHandler.postDelayed(this, duration);
            } else {
                mainHandler.postDelayed(this, MIN_DURATION);
            }
        }
    };

    /**
     * Fires INTERVAL after a window's first normal item and empties the normal queue.
     */
    private Runnable clearQueueTask = new Runnable() {
        @Override
        public void run() {
            clearQueue();
        }
    };

    /**
     * Both queues share one comparator; only their capacities differ.
     */
    public PublicChatRevenueController(PublicChatBaseModel model) {
        super();
        this.model = model;
        mQueue = new BoundedSortedQueue<QueueItem>(MAX_QUEUE_COUNT, queueComparator());
        mHighPriorityQueue = new BoundedSortedQueue<QueueItem>(100, queueComparator());
        orderCounter = 0;
    }

    /**
     * Inflates the marquee and reads the configured speed. It starts with both the ticket and the
     * marquee hidden, so the setTicketVisible and showRevenueMarque calls need the views found
     * first.
     */
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container,
                                Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_public_chat_revenue, container, false);
        marqueeLayout = (RevenueMarqueeLayout) rootView.findViewById(R.id.public_chat_revenue);
        ticketBg = (LinearLayout) rootView.findViewById(R.id.public_chat_marque_ticket_bg);

        float sp = (Float) CoreManager.getCore(PluginPropertyStore.class).getProperty(PluginPropertyKey.RevenueMarqueSpeed.getKey(), DEFAULT_SPEED);
        // Uses the configured speed; when the property is missing, getProperty's default makes
        // this DEFAULT_SPEED.
        marqueeLayout.setSpeed(DEFAULT_SPEED == sp ? DEFAULT_SPEED : sp);
        marqueeLayout.setMaxDuration(MAX_DURATION);

        comboTaskEffectView = (RecycleImageView) rootView.findViewById(R.id.comboTask_effect_riv);
        comboTaskMedal = (RecycleImageView) rootView.findViewById(R.id.comboTask_medal);

        setTicketVisible(false);
        showRevenueMarque(false);

        return rootView;
    }

    @Override
    public void attachView(Bundle savedInstanceState, ViewGroup container) {
        super.attachView(savedInstanceState, container);
    }


    /**
     * With the ticket shown, the marquee's right margin drops to 0; with it hidden, the margin
     * becomes 15dp. Before onCreateView, ticketBg is null and nothing happens.
     */
    private void setTicketVisible(boolean visible) {
        if (ticketBg != null) {
            if (visible) {
                ticketBg.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) marqueeLayout.getLayoutParams();
                rl.rightMargin = 0;
                marqueeLayout.setLayoutParams(rl);
            } else {
                ticketBg.setVisibility(View.GONE);
                RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) marqueeLayout.getLayoutParams();
                rl.rightMargin = (int) (ScreenUtils.dpToPx(15, getActivity()));
                marqueeLayout.setLayoutParams(rl);
            }
        }
    }

    /**
     * Forwards the width to the layout; it does nothing before onCreateView or after release.
     */
    public void setMarqueWidth(int width) {
        if (marqueeLayout != null) {
            marqueeLayout.setMarqueWidth(width);
        }
    }

    /**
     * Removes any pending loop post before posting, so only one loop run is queued. After release,
     * mainHandler is null and this does nothing.
     */
    private void scheduleMarquee() {
        if (mainHandler != null && marqueeIdle) {
            mainHandler.removeCallbacks(marqueeLoopTask);
            mainHandler.post(marqueeLoopTask);
        }
    }

    /**
     * Ticket items show the ticket and get a click listener that logs mCount; any other priority
     * hides the ticket and clears the listener.
     */
    private void updateClickListener(QueueItem item) {
        if (item.priority == Priority.PLANE_TURN_TABLE) {
            MLogger.debug("revenue_marquee", "---------------------------飞机票------------------------");
            setTicketVisible(true);

            rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MLogger.debug("revenue_marquee", "点击了 " + mCount);
                }
            });
        } else {
            setTicketVisible(false);
            rootView.setOnClickListener(null);
        }

    }

    /**
     * Higher priority values sort first, and within one value larger order numbers sort first. For
     * example, NONE(100) comes before TASK(4), and order 7 before order 3.
     */
    private Comparator<QueueItem> queueComparator() {
        return new Comparator<QueueItem>() {
            @Override
            public int compare(QueueItem lhs, QueueItem rhs) {
                return compareItems(lhs, rhs);
            }

            public int compareItems(QueueItem d1, QueueItem d2) {
                int d = d2.priority.value() - d1.priority.value();
                return d == 0 ? (d2.order - d1.order) : d;
            }
        };
    }

    /**
     * Inserts a 9-character placeholder at position 0 and covers it with a 15dp SpaceSpan, so it
     * renders as a gap instead of text. Empty input is returned unchanged.
     */
    private SpannableStringBuilder addSpacePrefix(SpannableStringBuilder spannable) {
        if (!TextUtils.isEmpty(spannable)) {
            String text = "<space15>";
            spannable.insert(0, text);
            SpaceSpan spaceSpan = new SpaceSpan(ScreenUtils.dpToPx(15, getActivity()));
            spannable.setSpan(spaceSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /**
     * Resets the ticket, medal and click listener left by the previous item, then builds text by
     * priority. It rewrites message.text in several branches, so it works on the queued copy.
     */
    protected SpannableStringBuilder buildSpannable(QueueItem item) {
        setTicketVisible(false);
        //清理掉动态勋章
        if (rootView != null && rootView.findViewById(R.id.comboTask_medal_fl).getVisibility() == View.VISIBLE) {
            rootView.findViewById(R.id.comboTask_medal_fl).setVisibility(View.GONE);
        }
        rootView.setOnClickListener(null);

        SpannableStringBuilder spannable = null;
        ChannelMessage message = item.message;
        switch (item.priority) {
        case PLANE_TURN_TABLE:
        case TURN_TABLE:
        case PLANE:
        case COMBOTASK:
            // Only the first ticket is used. Its markup is cut out of the text, and a tap passes
            // its topSid and subSid to the model's listener.
            if (ChannelTicketSpan.containsTicket(message.text)) {
                List<ChannelTicketHandler.TicketInfo> ticketList = ChannelTicketHandler.parseTickets(message.text);
                if (ticketList != null && !ticketList.isEmpty()) {
                    final ChannelTicketHandler.TicketInfo ticket = ticketList.get(0);
                    StringBuilder sb = new StringBuilder(message.text);
                    message.text = sb.replace(ticket.start, ticket.end, "").toString();
                    setTicketVisible(true);
                    rootView.setEnabled(true);
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            model.sidChangeListener.onChannelTicketClick(ticket.topSid, ticket.subSid);
                        }
                    });
                }
            }

            // Turntable items get an icon placeholder plus the nickname in front. For example,
            // nickname "Bob" and text "won" give "[lft]Bob won", with the icon over 0 to 5 and
            // bold over 5 to 8.
            if (item.priority == Priority.PLANE_TURN_TABLE || item.priority == Priority.TURN_TABLE) {
                String msgNickName = message.nickname;
                message.text = "[lft]" + msgNickName + " " + message.text;
                spannable = new SpannableStringBuilder(message.text);

                Context context = getActivity();
                if (context != null) {
                    int imageStart = message.text.indexOf("[lft]");
                    if (imageStart > -1) {
                        Drawable drawable = context.getResources().getDrawable(R.drawable.turntable_icon);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                        }
                        CenteredImageSpan span = new CenteredImageSpan(drawable, 2, 0f, ScreenUtils.dpToPx(7, context));
                        spannable.setSpan(span, imageStart, imageStart + ("[lft]").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                int nickStart = message.text.indexOf(msgNickName);

                // The nickname is bolded only when it ends before the end of the text.
                if (nickStart >= 0) {
                    if (nickStart + msgNickName.length() < spannable.length()) {
                        spannable.setSpan(new StyleSpan(Typeface.BOLD), nickStart, nickStart + msgNickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }

                if (context != null) {
                    spannable.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.live_common_color_9)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else if (item.priority == Priority.COMBOTASK) {
                // Level 0 or below shows no medal; otherwise the level indexes FLIGHT_ICONS and
                // the effect view spins.
                int level = ((TaskChannelMessage) message).getLevel();
                if (level > 0) {
                    rootView.findViewById(R.id.comboTask_medal_fl).setVisibility(View.VISIBLE);
                    comboTaskMedal.setBackgroundResource(TaskEffectRes.FLIGHT_ICONS[level]);
                    rotateComboIcon(comboTaskEffectView);
                }
                // The nickname prefix lands in message.text, but when a spannable already exists
                // that spannable is used as is, without the prefix.
                message.text = message.getFormatNick() + " " + message.text;
                spannable = message.spannable;
                if (spannable == null) {
                    spannable = new SpannableStringBuilder(message.text);
                }
            } else {
                if (message.spannable != null) {
                    spannable = message.spannable;
                } else {
                    spannable = buildMessageSpannable(message);
                }
            }
            break;
        // Taken as is; a null spannable makes the loop skip the item.
        case TRUE_LOVE:
            spannable = message.spannable;
            break;
        case NOBLE:
            spannable = buildMessageSpannable(message);
            break;
        default:
            if (message.spannable != null) {
                spannable = message.spannable;
            } else {
                spannable = buildMessageSpannable(message);
            }
            break;
        }

        return spannable;
    }

    /**
     * Prefixes the formatted nickname and colors the whole text, then lets the model add badge
     * spans. A spannable already on the message is reused, so the prefix only appears when the
     * spannable is created here.
     */
    private SpannableStringBuilder buildMessageSpannable(ChannelMessage message) {
        message.text = message.getFormatNick() + " " + message.text;
        SpannableStringBuilder spannable = message.spannable;
        if (spannable == null) {
            spannable = new SpannableStringBuilder(message.text);
        }
        spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.live_common_color_9)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable = model != null ? model.addBadgeSpans(message, spannable) : spannable;
        return spannable;
    }

    /**
     * Colors the whole text, then replaces the first occurrence of the full nickname with a
     * shortened one and bolds it. A 16-character nickname becomes its first 10 characters plus
     * "...", so the text shrinks by 3.
     */
    private SpannableStringBuilder highlightNickname(SpannableStringBuilder spannable, String nick) {
        if (!TextUtils.isEmpty(spannable)) {
            spannable.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.live_common_color_9)), 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (!TextUtils.isEmpty(nick)) {
                // Line separators are removed only from the shortened copy; the search below still
                // uses the original nickname.
                String shortNick = nick.replace(System.getProperty("line.separator"), "");

                if (shortNick.length() > MAX_CONFIG_NICK_LENGHT) {
                    shortNick = shortNick.substring(0, MAX_CONFIG_NICK_LENGHT - 3) + "...";
                }

                // 昵称缩短并加粗
                int nickStart = spannable.toString().indexOf(nick);

                // A nickname that is absent or ends exactly at the end of the text is left as it
                // is.
                if (nickStart >= 0 && (nickStart + nick.length()) < spannable.length()) {
                    spannable.replace(nickStart, nickStart + nick.length(), shortNick);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), nickStart, nickStart + shortNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return spannable;
    }

    /**
     * Only broadcasts the visibility to IPublicChatBroadcastClient listeners; this method does not
     * hide the views itself.
     */
    private void showRevenueMarque(boolean flag) {
        CoreManager.notifyClients(IPublicChatBroadcastClient.class, "onShowRevenueMarque", flag);
    }

    /**
     * Event handler that queues the result of getInstanceCopy. A null copy is ignored, and text
     * building later changes only that object.
     */
    @CoreEvent(clientClass = IPublicChatBroadcastClient.class)
    public void appendRevenueMessage(ChannelMessage message, Priority priority) {
        ChannelMessage msg = message.getInstanceCopy();
        if (msg != null) {
            MLogger.info(this, "appendRevenueMessage msg = " + msg);
            // The user's own messages skip the song-choosing filter and the window quota.
            if (msg.uid == CoreManager.getAuthCore().getUserId()) {
                orderCounter++;
                QueueItem item = new QueueItem(msg, priority, orderCounter);
                mHighPriorityQueue.add(item);
                scheduleMarquee();
            } else {
                boolean needInsert = true;
                // While song choosing is enabled and the current user's song has been chosen,
                // other users' messages are dropped.
                if (CoreManager.getCore(SongChooseCore.class) != null && CoreManager.getCore(SongChooseCore.class).isSongChooseEnabled()) {
                    if (CoreManager.getCore(SongChooseCore.class).isSongChosen(CoreManager.getAuthCore().getUserId())) {
                        needInsert = false;
                    }
                }

                // Once this window has shown MAX_QUEUE_COUNT normal items, further normal messages
                // are discarded rather than queued.
                if ((mCount < MAX_QUEUE_COUNT) && needInsert) {
                    orderCounter++;
                    QueueItem item = new QueueItem(msg, priority, orderCounter);
                    mQueue.add(item);
                    scheduleMarquee();
                }
            }
        }
    }

    /**
     * Empties only the normal queue; high-priority items remain. It marks the marquee idle but
     * does not repost the loop.
     */
    private void clearQueue() {
        mQueue.clear();
        orderCounter = 0;

        mCount = 0;
        marqueeIdle = true;
    }

    /**
     * Showing allowed means the marquee is marked idle and the loop restarts. Showing refused
     * cancels a pending loop post only when idle, and hides the marquee.
     */
    @CoreEvent(clientClass = ISongChooseClient.class)
    public void onCanRevenueMarqueeShow(boolean canShow) {
        MLogger.debug(this, "wwd2 onCanRevenueMarqueeShow " + canShow);
        mCanShowMarquee = canShow;

        if (mCanShowMarquee) {
            marqueeIdle = true;
            scheduleMarquee();
        } else {
            if (mainHandler != null && marqueeIdle) {
                mainHandler.removeCallbacks(marqueeLoopTask);
            }
            showRevenueMarque(false);
        }
    }

    /**
     * Unregisters from core events, clears state and cancels all four runnables, then nulls the
     * handlers so scheduleMarquee and onCanRevenueMarqueeShow no longer post anything.
     */
    public void release() {
        CoreManager.removeClient(this);
        this.clearQueue();
        marqueeIdle = true;
        if (marqueeLayout != null) {
            marqueeLayout.stopMarquee();
        }

        if (mainHandler != null) {
            mainHandler.removeCallbacks(marqueeLoopTask);
            mainHandler.removeCallbacks(hideMarqueeTask);
        }

        if (backgroundHandler != null) {
            backgroundHandler.removeCallbacks(randomMessageTask);
            backgroundHandler.removeCallbacks(clearQueueTask);
        }

        marqueeLayout = null;
        mainHandler = null;
        backgroundHandler = null;
    }

    /**
     * One full turn per second, repeated 5 more times, makes six turns over about 6 seconds.
     */
    private void rotateComboIcon(final RecycleImageView view) {
        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", 0f, 360f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(5);
        rotateAnimation.start();
    }

}
