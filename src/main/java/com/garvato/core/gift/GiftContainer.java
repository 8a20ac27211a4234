/*
 * Buffers incoming gift events until a display layer polls them, and tracks the user's free-gift
 * stock, availability and countdown. Paid gifts with a grade above zero go to two FIFO queues, and
 * grade-zero free gifts to two keyed maps that merge repeat sends into combos; in each pair, one
 * holds gifts the signed-in user sent and the other holds gifts from other users. Adding to a
 * display container can fire the GiftFlashCallback, and the consumer takes items with the poll and
 * get methods. Free-gift data arrives in two steps: setFreeGiftProps builds the list from gift
 * counts, then setFreeGiftCountDown marks countdowns and availability. If either step comes before
 * its data can be applied, the input is cached and checkFreeGiftUpdate replays it later. Queue
 * methods lock the instance; the free-gift list and its caches are also changed under the static
 * LOCK.
 */
package com.garvato.core.gift;

import android.annotation.SuppressLint;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.utils.ClientNotifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <p> 礼物动画的数据Core类 </p><br>
 *
 */
@SuppressLint("UseSparseArrays")
public class GiftContainer extends AbstractBaseCore {

    //============================================================常量定义=======================================================================
    /** 默认倒数时间 */
    public static final int DEFAULT_COUNTDOWN = 300;
    /** Log tag */
    public static final String LOG_TAG = "GIFT";
    /** 失效标示 */
    static final String UNAVAILABLE_FLAG = "FFFF";
    /**
     * Assigned in the constructor rather than at declaration, so this and the other GIFT_TYPE
     * fields read 0 until the first GiftContainer is built.
     */
    public static int GIFT_TYPE_1156;
    /** type = 1155*/
    static int GIFT_TYPE_1155;
    static int GIFT_TYPE_1163;
    /** type = 1158*/
    public static int GIFT_TYPE_1158;
    public static int GIFT_TYPE_1160;
    public static int GIFT_TYPE_1159;
    /** type = 1161*/
    public static int GIFT_TYPE_1161;
    /** type = 1162*/
    public static int GIFT_TYPE_1162;
    public static int GIFT_TYPE_5060;
    //------------------------------------------------------------- 礼物级别 start --------------------------------------------------------------
    protected static Map<Integer, Integer> typeMapOne = new HashMap<>();
    protected static Map<Integer, Integer> typeMapTwo = new HashMap<>();
    //------------------------------------------------------------- 礼物级别 end ----------------------------------------------------------------
    //------------------------------------------------------------- 礼物级别对应的颜色 start --------------------------------------------------------
    protected static final Map<Integer, Integer> gradeFirstValues = new HashMap<>();
    protected static final Map<Integer, Integer> gradeSecondValues = new HashMap<>();
    /**
     * Filled by the constructor with colors for grades 0 to 6; being static, every new instance
     * puts the same seven keys again.
     */
    protected static final Map<Integer, Integer> gradeColors = new HashMap<>();
    //------------------------------------------------------------- 礼物级别对应的颜色 end ----------------------------------------------------------
    /** 数据操作锁 */
    static final Object LOCK = new Object();
    //============================================================常量定义结束===================================================================
    //============================================================变量定义=======================================================================
    /** 他人的礼物通道数据队列 */
    protected LinkedList<GiftChannelMessage> otherChannelMessages;
    /** 自己的礼物通道数据队列 */
    protected LinkedList<GiftChannelMessage> selfChannelMessages;
    /** 自己送的快速刷屏礼物集合 */
    protected LinkedHashMap<String, GiftItem> levelTwoItems;
    /** 他人送的刷屏礼物队列 */
    protected LinkedList<GiftItem> levelThreeQueue;
    /** 自己送的刷屏礼物队列 */
    protected LinkedList<GiftItem> levelOneQueue;
    /** 超限礼物队列 */
    protected LinkedList<GiftItem> limitedItemQueue;
    /** 免费礼物列表 */
    protected List<GiftConfigParser.FreeGiftConfigItem> freeGiftItems;
    /**
     * 他人送的快速刷屏礼物集合
     */
    protected LimitPutLinkHashMap<String, GiftItem> levelFourItems;
    /** 公会刷屏礼物数据队列 自己送的 */
    protected LinkedList<UnionGiftItem> selfUnionQueue;
    /**
     * 公会刷屏礼物数据队列 其它人送的
     */
    protected LinkedList<UnionGiftItem> otherUnionQueue;
    /**
     * 简单礼物信息队列
     */
    protected LinkedList<SimpleGiftItem> simpleGiftQueue;
    /** 免费礼物的倒数秒数 */
    protected int freeGiftCountDown;
    /** 免费礼物的倒数数组 */
    protected ArrayList<Integer> countDownValues;
    /** 全局礼物通道状态 */
    protected boolean channelMessageEnabled;
    /** 免费礼物状态 */
    protected boolean freeGiftEnabled;
    /** 免费礼物倒计时Task */
    protected Runnable countDownTask;
    /** 免费礼物信息的缓存 */
    private Map<String, String> cachedFreeProps;
    /** 免费礼物的倒数缓存 */
    private Map<String, String> pendingCountDownArray;
    /** 免费礼物的冻结缓存 */
    private Map<String, String> pendingFreezeMessages;
    /**
     * When false, the add methods for the four display containers drop new gifts; set through
     * setQueueingEnabled, which also empties those containers.
     */
    private boolean queueingEnabled;
    /**
     * Receives display events from the add methods; it may be null, so every call site checks
     * before calling.
     */
    private GiftFlashCallback flashCallback;
    /**
     * Posted to the executor after setFreeGiftProps rebuilds the free-gift list, so icon
     * preloading runs off the caller's thread.
     */
    private Runnable refreshIconsTask;
    //============================================================变量定义结束===================================================================

    /**
     * 构造方法
     */
    public GiftContainer() {
        levelThreeQueue = new LinkedList<>();
        levelOneQueue = new LinkedList<>();
        // The overflow queue starts empty and is cleared by reset and by
        // setFreeGiftEnabled(false).
        limitedItemQueue = new LimitedLinkedList<>(100L);
        simpleGiftQueue = new LinkedList<>();
        otherUnionQueue = new LinkedList<>();
        selfUnionQueue = new LinkedList<>();
        selfChannelMessages = new LinkedList<>();
        otherChannelMessages = new LinkedList<>();
        cachedFreeProps = new HashMap<>();
        freeGiftItems = new CopyOnWriteArrayList<>();
        countDownValues = new ArrayList<>();
        pendingCountDownArray = new HashMap<>();
        pendingFreezeMessages = new HashMap<>();
        levelFourItems = new LimitPutLinkHashMap<>(100L);
        levelTwoItems = new LinkedHashMap<>();
        freeGiftEnabled = false;
        channelMessageEnabled = false;
        queueingEnabled = true;
        freeGiftCountDown = DEFAULT_COUNTDOWN;
        // Each run takes one second off the countdown, sends the new value to IGiftClient
        // listeners through onFreeGiftStatusUpdate, and posts itself again one second later while
        // the value is still positive. Starting from 3, listeners get 2 at once, then 1, then 0,
        // and the chain stops.
        countDownTask = new Runnable() {
            @Override
            public void run() {
                freeGiftCountDown--;
                CoreManager.getCore(ClientNotifier.class).notifyClients(IGiftClient.class, "onFreeGiftStatusUpdate", freeGiftCountDown);
                // Checked after the decrement, so the run that reaches 0 still notifies but does
                // not post again.
                if (freeGiftCountDown > 0) {
                    ScheduledTaskExecutor.getInstance().postDelayed(countDownTask, 1000L);
                }
            }
        };
        // Wraps preloadGiftIcons so setFreeGiftProps can post it to the executor.
        refreshIconsTask = new Runnable() {
            @Override
            public void run() {
                preloadGiftIcons();
            }
        };
        // Static type codes are set on every construction; later instances write the same values.
        GIFT_TYPE_1156 = 1156;
        GIFT_TYPE_1155 = 1155;
        GIFT_TYPE_1163 = 1163;
        GIFT_TYPE_1158 = 1158;
        GIFT_TYPE_1160 = 1160;
        GIFT_TYPE_1159 = 1159;
        GIFT_TYPE_1161 = 1161;
        GIFT_TYPE_1162 = 1162;
        GIFT_TYPE_5060 = 5060;

        // Grade colors are read from resources at construction time, so the application context
        // must be available before the container is built.
        gradeColors.put(0, resolveColor(R.color.gift_grade0));
        gradeColors.put(1, resolveColor(R.color.gift_grade1));
        gradeColors.put(2, resolveColor(R.color.gift_grade2));
        gradeColors.put(3, resolveColor(R.color.gift_grade3));
        gradeColors.put(4, resolveColor(R.color.gift_grade4));
        gradeColors.put(5, resolveColor(R.color.gift_grade5));
        gradeColors.put(6, resolveColor(R.color.gift_grade6));
    }

    /**
     * Looks the color up in the application context's resources through AppConfig and boxes it for
     * the gradeColors map.
     */
    private Integer resolveColor(int colorId) {
        return AppConfig.getInstance().getAppContext().getResources().getColor(colorId);
    }

    /**
     * Any grade outside 0 to 6 falls back to grade 0 before the static map lookup, so -1 and 9
     * both return the grade-0 entry.
     */
    public int getGradeFirstValue(int grade) {
        if (grade < 0 || grade > 6) {
            grade = 0;
        }
        return gradeFirstValues.get(grade);
    }

    public int getGradeSecondValue(int grade) {
        if (grade < 0 || grade > 6) {
            grade = 0;
        }
        return gradeSecondValues.get(grade);
    }

    /**
     * Uses the same clamp as the two methods above: a grade of 7 returns the color stored for
     * grade 0.
     */
    public int getGradeColor(int grade) {
        if (grade < 0 || grade > 6) {
            grade = 0;
        }
        return gradeColors.get(grade);
    }

    /**
     * 根据giftType获取giftValue
     * @param type type
     * @param num num
     * @return giftValue
     */
    public int getGiftValue(int type, int num) {
        // Reads the gift's configured grade from GiftConfigParser, then lets the quantity adjust
        // it in calcValueByLevel.
        GiftConfigParser gcp = GiftConfigParser.getInstance();
        int configGrade = gcp.getGiftGrade(type);
        // 根据配置表中的定义调整最终的grade等级
        // 公式: grade = 配置的等级(configGrade) + 星级(gradeLevel) - 3
        return calcValueByLevel(configGrade, num);
    }

    /**
     * 重置核心状态
     */
    public void resetState() {
        // Delegates to reset, which clears all queues and free-gift data and cancels the
        // countdown.
        this.reset();
    }

    /**
     * 启动免费礼物倒计时
     */
    public void startCountDown() {
        // Restarts the countdown from the largest known value. Removing pending runs first keeps
        // only one chain of countDownTask alive, and the zero delay makes the first tick happen at
        // once.
        freeGiftCountDown = getMaxCountDown();
        ScheduledTaskExecutor.getInstance().removeCallbacks(countDownTask);
        ScheduledTaskExecutor.getInstance().postDelayed(countDownTask, 0L);
    }

    /**
     * 根据配置等级和礼物数量计算最终等级
     * @param grade 配置等级
     * @param num num
     * @return result
     */
    public int calcValueByLevel(int grade, int num) {
        // Example: config grade 4 with num 66 gives level 3 and a result of 4. With num 30 (level
        // 2) and config grade 0, the sum is -1, so the result is clamped to 0. Any num below 10
        // gives level -1, which also returns 0; that zero is what sends a gift down the free-gift
        // path rather than the paid one.
        int gradeLevel = getGiftLevel(num);
        if (gradeLevel == -1 || ((grade + gradeLevel - 3) < 0)) {
            return 0;

        }
        return grade + gradeLevel - 3;
    }

    /**
     * 添加通道信息
     * @param message GiftChannelMessage
     */
    public synchronized void addChannelMessage(GiftChannelMessage message) {
        // A null message, or any message while channel messages are disabled, is dropped without
        // queuing; the method locks the instance.
        if (message != null && this.channelMessageEnabled) {
            //假如uid==自已的uid 那么说明是自已发的的消息， 需要把其放到自已消息队列中
            if (message.uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                selfChannelMessages.add(message);
            } else {
                otherChannelMessages.add(message);
            }
        }
    }

    /**
     * 清除全部通道大礼物数据
     */
    public void clearChannelMessages() {
        otherChannelMessages.clear();
        selfChannelMessages.clear();
    }

    /**
     * 设置通道大礼物状态
     * @param enabled true: 播放, false: 关闭
     */
    public void setChannelMessageEnabled(boolean enabled) {
        this.channelMessageEnabled = enabled;
    }

    /**
     * 添加简单礼物信息
     * @param senderName senderName
     * @param type       type
     * @param num        num
     * @param channelType channelType
     * @param userLevel level
     * @param roomRole roomRole
     */
    public void addSimpleGift(String senderName, int type, int num, int channelType, int userLevel, int roomRole) {
        // Copies the parameters into a new item and queues it for pollSimpleGift; nothing else is
        // checked.
        SimpleGiftItem item = new SimpleGiftItem();
        item.senderName = senderName;
        item.type = type;
        item.num = num;
        item.channelType = channelType;
        item.level = userLevel;
        item.roomRole = roomRole;
        addSimpleGiftItem(item);
    }

    public void addUnionGift(int unionId, long fromId, long toId, String fromName, String toName) {
        UnionGiftItem item = new UnionGiftItem();
        item.unionId = unionId;
        item.fromId = fromId;
        item.toId = toId;
        item.fromName = fromName;
        item.toName = toName;

        // A union gift from the signed-in user goes to the self queue, which pollUnionGift drains
        // before the other queue.
        if (item.fromId == CoreManager.getCore(IAuthCore.class).getUserId()) {
            addSelfUnionItem(item);
        } else {
            addOtherUnionItem(item);
        }
    }

    /**
     * 添加免费礼物
     * @param medalUrl    medalUrl
     * @param fromUid     fromUid
     * @param fromName    fromName
     * @param toUid       toUid
     * @param toName      toName
     * @param num         num
     * @param type        type
     * @param giftName    giftName
     * @param isFastSend  isFastSend
     * @param extendFiled extendFiled
     */
    public void addFreeGiftItem(String medalUrl, long fromUid, String fromName,
                                 long toUid, String toName, int num, int type, String giftName,
                                 String headUrl, boolean isFastSend, int extendFiled, boolean isPaid,
                                 Map<String, String> extraParams) {
        // 判断是否首次充值礼物
        GiftConfigItemBase freeGift = GiftConfigParser.getInstance().getGiftItem(type);
        // A gift counts as first-charge if its config item is a free gift with the first-charge
        // business, or, failing that, if its name matches the literal and it is not paid.
        boolean isApiFirstChargeGift = false;
        if (freeGift instanceof GiftConfigParser.FreeGiftConfigItem) {
            GiftConfigParser.FreeGiftConfigItem gift = (GiftConfigParser.FreeGiftConfigItem) freeGift;
            isApiFirstChargeGift =
                    gift.business == GiftConfigParser.FreeGiftConfigItem.Business.first_charge;
        }

        // 非首充业务的礼物再按礼物名判断
        if (!isApiFirstChargeGift
                && giftName.equals("fcg")
                && !isPaid) { // 首充礼物
            isApiFirstChargeGift = true;
        }

        // First-charge gifts are forced to grade 0; other gifts take their grade from type and
        // num. Only grade-zero gifts go on, and only while free gifts are enabled; a gift whose
        // grade comes out above 0 is dropped here.
        int grade = isApiFirstChargeGift ? 0 : getGiftValue(type, num);
        // 不包括贡献值礼物
        if (grade == 0 && this.freeGiftEnabled) {
            GiftItem giftItem = new GiftItem();
            giftItem.fromUid = fromUid;
            giftItem.fromName = fromName;
            giftItem.toUid = toUid;
            giftItem.toName = toName;
            giftItem.num = num;
            giftItem.type = type;
            giftItem.giftName = giftName;
            //--------------------同礼物改造------------------------
            giftItem.grade = grade;
            giftItem.medalUrl = medalUrl;
            giftItem.headUrl = headUrl;
            giftItem.isFastSend = isFastSend;
            giftItem.extraFlag = extendFiled;
            giftItem.isPaid = isPaid;
            if (extraParams != null && !extraParams.isEmpty()) {
                giftItem.extraParams.putAll(extraParams);
            }
            // The flag is 1 for first-charge gifts and 0 for others, matching KIND_FIRST_CHARGE
            // and KIND_NORMAL.
            giftItem.freeGiftFlag = isApiFirstChargeGift ? 1 : 0;

            //自已送的礼物区队列
            if (giftItem.fromUid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                //添加特效.
                if (!(giftItem.freeGiftFlag == 1)) { // 非首充礼物
                    if (flashCallback != null) {
                        flashCallback.onFlashReady(false, isFastSend);
                    }
                }
                // The user's own free gifts go to the level-two map, where repeat sends merge into
                // a combo. onFlashReady(false, isFastSend) fires just above, except for
                // first-charge gifts.
                giftItem.flashLevel = GiftFlashLevel.LEVEL_TWO;
                addLevelTwoItem(giftItem);
            } else {
                // Free gifts from others go to the level-four map; no flash callback fires for
                // them here.
                giftItem.flashLevel = GiftFlashLevel.LEVEL_FOUR;
                addLevelFourItem(giftItem);
            }
        }
    }

    /**
     * 添加礼物
     * @param medalUrl     medalUrl
     * @param fromUid      fromUid
     * @param fromHeadUrl  fromHeadUrl
     * @param fromName     fromName
     * @param toUid        toUid
     * @param toName       toName
     * @param num          num
     * @param type         type
     * @param giftName     giftName
     * @param combo        combo
     * @param extraFlag    extraFlag
     * @param actNobleType actNobleType
     * @param grade        grade
     */
    public void addGiftItem(String medalUrl,
                            long fromUid, String fromHeadUrl, String fromName,
                            long toUid, String toName,
                            int num, int type, String giftName,
                            int combo, int extraFlag, int actNobleType, int grade,
                            String imageUri, String sex,
                            boolean isPaid, Map<String, String> extraParams) {
        // Fills a new item from the arguments and uses the caller's grade as given. Only grade > 0
        // is queued, so this path and addFreeGiftItem take disjoint grades.
        GiftItem giftItem = new GiftItem();
        giftItem.fromUid = fromUid;
        giftItem.fromName = fromName;
        giftItem.toUid = toUid;
        giftItem.toName = toName;
        giftItem.num = num;
        giftItem.type = type;
        giftItem.giftName = giftName;
        //--------------------同礼物改造------------------------
        giftItem.grade = grade;
        giftItem.combo = combo;
        giftItem.extraFlag = extraFlag;
        giftItem.actNobleType = actNobleType;
        giftItem.medalUrl = medalUrl;
        giftItem.imageUri = imageUri;
        giftItem.sex = sex;
        giftItem.headUrl = fromHeadUrl;
        giftItem.isPaid = isPaid;
        if (extraParams != null && !extraParams.isEmpty()) {
            giftItem.extraParams.putAll(extraParams);
        }
        //--------------------同礼物改造------------------------

        //过滤掉免费礼物
        if (giftItem.grade > 0) {
            //自已送的礼物区队列
            if (giftItem.fromUid == CoreManager.getCore(IAuthCore.class).getUserId()) {
                //添加特效.
                if (flashCallback != null) {
                    // The user's own paid gifts report onFlashReady(true, false) before being
                    // queued at level one; gifts from others go to the level-three queue.
                    flashCallback.onFlashReady(true, false);
                }
                giftItem.flashLevel = GiftFlashLevel.LEVEL_ONE;
                addLevelOneItem(giftItem);
            } else {
                giftItem.flashLevel = GiftFlashLevel.LEVEL_THREE;
                addLevelThreeItem(giftItem);
            }
        }
    }

    /**
     * @param num 礼物数量
     * @return 得到星数
     */
    protected int getGiftLevel(int num) {
        // Maps a quantity to a level from 1 to 6 using the ranges [10,30), [30,66), [66,188),
        // [188,520), [520,1314) and 1314 or more; anything below 10, including zero and negatives,
        // returns -1. Example: 520 returns 5 and 519 returns 4.
        int level = -1;
        if (num >= 10) {
            if (10 <= num && num < 30) {
                level = 1;
            } else if (30 <= num && num < 66) {
                level = 2;
            } else if (66 <= num && num < 188) {
                level = 3;
            } else if (188 <= num && num < 520) {
                level = 4;
            } else if (520 <= num && num < 1314) {
                level = 5;
            } else if (1314 <= num) {
                level = 6;
            }
        }
        return level;
    }

    //==================================================================================================
    /**
     * 重置信息数据
     */
    public void reset() {
        // Display containers are cleared without the instance lock; the free-gift list and its
        // caches are cleared inside LOCK, matching the code that writes them.
        MLogger.verbose(this, "reset");
        levelThreeQueue.clear();
        levelOneQueue.clear();
        limitedItemQueue.clear();

        synchronized (LOCK) {
            freeGiftItems.clear();
            cachedFreeProps.clear();
            pendingCountDownArray.clear();
            pendingFreezeMessages.clear();
        }

        selfUnionQueue.clear();
        otherUnionQueue.clear();
        otherChannelMessages.clear();
        selfChannelMessages.clear();
        countDownValues.clear();
        levelFourItems.clear();
        levelTwoItems.clear();
        // Ends by cancelling the countdown ticks, so after a reset no further
        // onFreeGiftStatusUpdate is sent until startCountDown runs again.
        free();
    }

    /**
     * 重置倒数定时任务
     */
    public void free() {
        // Removes any pending countDownTask run; freeGiftCountDown keeps its current value.
        ScheduledTaskExecutor.getInstance().removeCallbacks(countDownTask);
    }

    /**
     * 变更免费礼物接口状态
     * @param free false:关闭, true:开通
     */
    public void setFreeGiftEnabled(boolean free) {
        this.freeGiftEnabled = free;

        // Disabling free gifts also empties the overflow queue; re-enabling does not refill it.
        if (!free) {
            // 接口关闭时需清空数据
            clearLimitedQueue();
        }
    }

    //---------------------------------------------------------- PUT PART START ----------------------------------------------------------------
    //==================================================================================================

    /**
     * 添加进三级(小窗)礼物刷屏队队列
     * @param giftItem GiftItem
     */
    protected synchronized void addLevelThreeItem(GiftItem giftItem) {
        // Adds to the queue before notifyFirstItem, so the count includes this item and
        // onSingleItem fires when it is the only one across all four display containers.
        if (queueingEnabled) {
            levelThreeQueue.add(giftItem);
            // Called with the instance lock held, since this method is synchronized.
            notifyFirstItem();
            if (flashCallback != null) {
                flashCallback.onFlashShow(GiftFlashLevel.LEVEL_THREE);
            }
        }
    }

    /**
     * 添加进一级礼物刷屏队队列
     * @param giftItem GiftItem
     */
    protected synchronized void addLevelOneItem(GiftItem giftItem) {
        // Same order as level three: add, check for a single item, then report LEVEL_ONE to the
        // callback.
        if (queueingEnabled) {
            levelOneQueue.add(giftItem);
            notifyFirstItem();
            if (flashCallback != null) {
                flashCallback.onFlashShow(GiftFlashLevel.LEVEL_ONE);
            }
        }
    }

    /**
     * 添加简单礼物信息
     * @param item SimpleGiftItem
     */
    protected synchronized void addSimpleGiftItem(SimpleGiftItem item) {
        // Unlike the display adds, this ignores queueingEnabled, so simple gifts keep queuing
        // while display queuing is off.
        simpleGiftQueue.add(item);
    }

    protected synchronized void addOtherUnionItem(UnionGiftItem item) {
        otherUnionQueue.add(item);
    }

    protected synchronized void addSelfUnionItem(UnionGiftItem item) {
        selfUnionQueue.add(item);
    }

    /**
     * 插入三级(小窗)刷屏队列头部
     * @param giftItem Girt Item
     */
    @Deprecated
    protected synchronized void insertLevelThreeItemFirst(GiftItem giftItem) {
        // Puts the item at the head so the next level-three poll returns it; it does not check
        // queueingEnabled.
        levelThreeQueue.addFirst(giftItem);
    }

    //---------------------------------------------------------- PUT PART END ----------------------------------------------------------------

    //---------------------------------------------------------- GET SUPPORT PART START ------------------------------------------------------------
    //==================================================================================================

    /**
     * 取出一个简单礼物信息
     * @return SimpleGiftItem
     */
    public synchronized SimpleGiftItem pollSimpleGift() {
        // Returns null once the queue is empty.
        return simpleGiftQueue.poll();
    }

    public synchronized UnionGiftItem pollUnionGift() {
        // The user's own union gifts take priority: the other queue is polled only after the self
        // queue is empty.
        UnionGiftItem selfGift = selfUnionQueue.poll();
        return selfGift == null ? otherUnionQueue.poll() : selfGift;
    }

    /**
     * 取出一级刷屏礼物数据
     * @return GiftItem
     */
    public synchronized GiftItem pollLevelOneItem() {
        // Drains level one first and falls back to level three, so a single consumer serves both
        // paid-gift queues with the user's own gifts first.
        GiftItem giftItem = levelOneQueue.poll();
        return giftItem == null ? levelThreeQueue.poll() : giftItem;
    }

    /**
     * 取出他人的刷屏礼物数据
     * @return GiftChannelMessage
     */
    public synchronized GiftChannelMessage pollOtherChannelMessage() {
        return otherChannelMessages.poll();
    }

    /**
     * 取出自已的刷屏礼物数据
     * @return GiftChannelMessage
     */
    public synchronized GiftChannelMessage pollSelfChannelMessage() {
        return selfChannelMessages.poll();
    }

    /**
     * 获得他人全局礼物队列
     * @return
     */
    public synchronized LinkedList<GiftChannelMessage> getOtherChannelMessages() {
        // Returns the live list rather than a copy, so anything the caller changes is seen by the
        // container.
        return otherChannelMessages;
    }

    /**
     * 获得自已全局礼物队列
     * @return
     */
    public synchronized LinkedList<GiftChannelMessage> getSelfChannelMessages() {
        return selfChannelMessages;
    }

    /**
     * 插入到头部，用于优先显示
     * @param channelMessage
     */
    public void insertChannelMessageFirst(GiftChannelMessage channelMessage) {
        // Routes by sender like addChannelMessage but puts the message at the head so it is polled
        // next. It does not check channelMessageEnabled and does not take the instance lock.
        if (channelMessage.uid == CoreManager.getCore(IAuthCore.class).getUserId()) {
            selfChannelMessages.addFirst(channelMessage);
        } else {
            otherChannelMessages.addFirst(channelMessage);
        }
    }

    /**
     * 获取三级刷屏礼物列表大小
     * @return 大小
     */
    public synchronized int getLevelThreeCount() {
        return levelThreeQueue.size();
    }

    //---------------------------------------------------------- GET SUPPORT PART END ------------------------------------------------------------

    //---------------------------------------------------------- LIMITED SUPPORT PART START ------------------------------------------------------
    //==================================================================================================

    /**
     * 添加进超限礼物队列
     * @param giftItem GiftItem
     */
    private synchronized void addLimitedItem(GiftItem giftItem) {
        // Appends to the overflow queue that pollLimitedItem and getLimitedCount read.
        limitedItemQueue.add(giftItem);
    }

    /**
     * 清空超限队列
     */
    private synchronized void clearLimitedQueue() {
        limitedItemQueue.clear();
    }

    /**
     * 插入超限列表头部
     * @param limitedItem
     */
    private synchronized void insertLimitedItemFirst(GiftItem limitedItem) {
        limitedItemQueue.addFirst(limitedItem);
    }

    /**
     * 添加进四级(快速刷屏)礼物map
     * @param giftItem GiftItem
     */
    private synchronized void addLevelFourItem(GiftItem giftItem) {
        // Repeat sends with the same key update the stored item rather than adding a new entry.
        // Example: the first send of num 1 stores initialNum 1 and comboCount 1. A second num 1
        // raises comboCount to 2 with no entry in numChanges. A third send of num 10 raises
        // comboCount to 3 and records numChanges {3: 10}.
        if (queueingEnabled) {
            // The key is built from sender uid, gift type and, if present, the slogan suffix, so
            // the same gift with a different slogan starts its own combo.
            String key = giftItem.getKey();
            // The first branch only updates the stored item; the item passed in is thrown away.
            if (levelFourItems.containsKey(key)) {
                //-------------------更新刷屏礼物信息 start-----------------
                int lastNumValue = levelFourItems.get(key).num;
                //1.更新新的num
                levelFourItems.get(key).num = giftItem.num;
                //2.更新礼物连击数
                levelFourItems.get(key).comboCount++;
                //3.更新连击显示数值关系
                //当前值与最新值不同时才插入但列表,插入的值为当前的礼物num
                if (lastNumValue != giftItem.num) {
                    // comboCount has already been incremented, so the entry is keyed by the combo
                    // number at which the quantity changed.
                    int currentCombo = levelFourItems.get(key).comboCount;
                    levelFourItems.get(key).numChanges.put(currentCombo, giftItem.num);
                }
                //--------------------更新刷屏礼物信息 end-----------------
            } else {
                // A new key stores the item itself, and its current num becomes initialNum, the
                // base the combo display starts from.
                levelFourItems.put(key, giftItem);
                if (levelFourItems.get(key) != null) {
                    levelFourItems.get(key).initialNum = giftItem.num;
                }
            }

            // Runs for both new and repeat sends. When a repeat send updates the only item
            // present, the total count is still 1, so onSingleItem fires again.
            notifyFirstItem();
        }
    }

    /**
     * 添加进二级(快速刷屏)礼物map
     * @param giftItem GiftItem
     */
    private synchronized void addLevelTwoItem(GiftItem giftItem) {
        if (queueingEnabled) {
            //二级礼物区逻辑
            String key = giftItem.getKey();
            // Same merge rules as addLevelFourItem, with one difference: onFlashShow(LEVEL_TWO)
            // fires only when a new key is stored, not on combo updates.
            if (levelTwoItems.containsKey(key)) {
                //-------------------更新刷屏礼物信息 start-----------------
                int lastNumValue = levelTwoItems.get(key).num;
                //1.更新新的num
                levelTwoItems.get(key).num = giftItem.num;
                //2.更新礼物连击数
                levelTwoItems.get(key).comboCount++;
                //3.更新连击显示数值关系
                //当前值与最新值不同时才插入但列表,插入的值为当前的礼物num
                if (lastNumValue != giftItem.num) {
                    int currentCombo = levelTwoItems.get(key).comboCount;
                    levelTwoItems.get(key).numChanges.put(currentCombo, giftItem.num);
                }
                //--------------------更新刷屏礼物信息 end-----------------
            } else {
                // LinkedHashMap keeps insertion order, so combos are shown in the order their
                // first send arrived, and later sends do not move an entry.
                levelTwoItems.put(key, giftItem);
                levelTwoItems.get(key).initialNum = giftItem.num;
                if (flashCallback != null) {
                    flashCallback.onFlashShow(GiftFlashLevel.LEVEL_TWO);
                }
            }

            notifyFirstItem();
        }
    }

    private void notifyFirstItem() {
        // Counts only the four display containers. The simple, union, channel and overflow queues
        // do not affect the single-item signal.
        int totalCount = levelFourItems.size()
                + levelTwoItems.size()
                + levelThreeQueue.size()
                + levelOneQueue.size();

        // Fires only when the total is exactly 1, for example when the first gift reaches empty
        // displays. Adding a second item gives 2 and stays silent.
        if (totalCount == 1 && flashCallback != null) {
            flashCallback.onSingleItem();
        }
    }

    /**
     * 取出超限礼物数据
     * @return GiftItem
     */
    public synchronized GiftItem pollLimitedItem() {
        // Returns null when the overflow queue is empty.
        return limitedItemQueue.poll();
    }

    /**
     * 获取超限礼物列表大小
     * @return 大小
     */
    public synchronized int getLimitedCount() {
        return limitedItemQueue.size();
    }
    //---------------------------------------------------------- LIMITED SUPPORT PART END --------------------------------------------------------

    //---------------------------------------------------------- FREE GIFTS SUPPORT PART START ---------------------------------------------------
    //==================================================================================================

    /**
     * 获取免费礼物数据列表大小
     * @return 免费礼物数据列表大小
     */
    public int getFreeGiftItemCount() {
        // Counts entries in the list, not gift units; see getFreeGiftTotalCount for the sum of
        // their num values.
        return freeGiftItems.size();
    }

    /**
     * 获取免费礼物的倒数时间
     * @return 秒
     */
    public int getCountDown() {
        return freeGiftCountDown;
    }

    /**
     * 获取默认倒数时长
     * @return 秒
     */
    public int getDefaultCountDown() {
        return GiftContainer.DEFAULT_COUNTDOWN;
    }

    /** Seconds of the free gift countdown already run: the longest countdown less what is left. */
    public int getFreeGiftElapsed() {
        // Example: with countdowns of 60 and 120 loaded and 100 seconds left, the maximum is 120,
        // so 20 seconds have passed. With no countdowns loaded, the maximum is the 300-second
        // default.
        return getMaxCountDown() - freeGiftCountDown;
    }

    /**
     * 获取免费礼物的最大倒数时间
     * @return 最大倒数时间
     */
    public int getMaxCountDown() {
        // Falls back to DEFAULT_COUNTDOWN while no countdown values have been loaded, or after
        // reset or an empty countdown update clears them.
        if (countDownValues.size() == 0) {
            return getDefaultCountDown();
        } else {
            return Collections.max(countDownValues);
        }
    }

    /**
     * 获取排序后的免费礼物列表
     * @return 礼物列表
     */
    public List<GiftConfigParser.FreeGiftConfigItem> getSortedFreeGifts() {
        // Sorts a copy, then writes the order back into freeGiftItems under LOCK, so later reads
        // such as icon preloading see the sorted order. An empty list is returned unchanged.
        if (freeGiftItems != null && freeGiftItems.size() > 0) {
            List<GiftConfigParser.FreeGiftConfigItem> sortedList = new ArrayList<>();
            for (GiftConfigParser.FreeGiftConfigItem freeGift : freeGiftItems) {
                sortedList.add(freeGift);
            }

            // Ordering keys in priority: items that are both available and have isCountDown set
            // come first, then prepaid items before other kinds, then lower orderId first, with
            // equal orderId broken by type.
            Collections.sort(sortedList, new Comparator<GiftConfigParser.FreeGiftConfigItem>() {
                @Override
                public int compare(GiftConfigParser.FreeGiftConfigItem lhs, GiftConfigParser.FreeGiftConfigItem rhs) {
                    int ret = -1;

                    // After setFreeGiftCountDown, gifts with an active countdown have isCountDown
                    // false, so gifts that can be sent now sort ahead of gifts still counting down
                    // or unavailable.
                    if (lhs.isAvaliable && lhs.isCountDown && !(rhs.isAvaliable && rhs.isCountDown)) {
                        ret = -1; // 可用的排前面
                    } else if (rhs.isAvaliable && rhs.isCountDown && !(lhs.isAvaliable && lhs.isCountDown)) {
                        ret = 1;
                    } else if (lhs instanceof GiftConfigParser.PrePaidGiftConfigItem && !(rhs instanceof GiftConfigParser.PrePaidGiftConfigItem)) {
                        ret = -1; // 预付费礼物排前面
                    } else if (!(lhs instanceof GiftConfigParser.PrePaidGiftConfigItem) && rhs instanceof GiftConfigParser.PrePaidGiftConfigItem) {
                        ret = 1;
                    } else if (lhs.orderId == rhs.orderId) {
                        // type is compared as an object through compareTo, so items with equal
                        // orderId get a stable order by ascending type.
                        ret = lhs.type.compareTo(rhs.type);
                    } else if (lhs.orderId < rhs.orderId) {
                        ret = -1;
                    } else if (lhs.orderId >= rhs.orderId) {
                        // This is reached only when lhs.orderId is greater, so the comparator
                        // returns 1 here.
                        ret = 1;
                    }
                    return ret;
                }
            });
            MLogger.debug(this, "getFreeGift sorted tmep " + sortedList);
            // Clear and addAll run inside LOCK so other code that takes LOCK, such as
            // getFreeGiftTotalCount, never sees the list half rebuilt.
            synchronized (LOCK) {
                freeGiftItems.clear();
                freeGiftItems.addAll(sortedList);
            }
        }
        // Returns the container's own list, not the sorted copy.
        return freeGiftItems;
    }

    /**
     * 判断礼物是否是预付费的免费礼物
     * @param type type
     * @return true预付费礼物, false其他礼物
     */
    public boolean isPrePaidFreeGift(int type) {
        // Finds the type in the current list, but the answer comes from the parser's free-gift
        // config for that type, not from the list entry. A type not in the list returns false.
        if (this.freeGiftItems != null) {
            for (GiftConfigParser.FreeGiftConfigItem freeGiftItem : this.freeGiftItems) {
                if (freeGiftItem.type != null && freeGiftItem.type == type) {
                    // Returns on the first match, so any later entries with the same type are not
                    // checked.
                    GiftConfigItemBase paidGift = GiftConfigParser.getInstance().getFreeGift(type);
                    return paidGift instanceof GiftConfigParser.PrePaidGiftConfigItem;
                }
            }
        }
        return false;
    }

    /**
     * 设置最新的免费礼物信息
     * @param propsInfoArray 免费礼物数据
     */
    public synchronized void setFreeGiftProps(Map<String, String> propsInfoArray) {
        // A null map is ignored and leaves both the list and the cache as they are.
        MLogger.info(this, "huiping, setFreeGift propsInfoArray = " + propsInfoArray);
        if (propsInfoArray != null) {
            // While the parser has no free-gift config, the whole map is stored for
            // checkFreeGiftUpdate to replay and the current list is left unchanged.
            if (GiftConfigParser.getInstance().getFreeGiftList().size() == 0) {
                synchronized (LOCK) {
                    // Replaces the cache reference instead of copying entries, so a later update
                    // overwrites any earlier cached map.
                    cachedFreeProps = propsInfoArray;
                }
            } else {
                Set<Map.Entry<String, String>> set = propsInfoArray.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                synchronized (LOCK) {
                    // The list is rebuilt from scratch, so a type missing from this update
                    // disappears from the list.
                    freeGiftItems.clear();
                }
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    // Keys are gift types and values are counts, both decimal strings; an entry
                    // that does not parse becomes 0.
                    int type = parseIntSafe(entry.getKey());
                    int num = parseIntSafe(entry.getValue());
                    MLogger.info(this, "huiping, get free gift: TYPE:" + type + ", NUM:" + num);
                    // Zero or unparsable counts, and types with no free-gift config, are skipped;
                    // only owned, configured gifts enter the list.
                    if (num > 0) {
                        GiftConfigParser.FreeGiftConfigItem freeGift = GiftConfigParser.getInstance().getFreeGift(type);
                        if (freeGift != null) {
                            // The parser's config item is stored in the list with its num set from
                            // this update.
                            freeGift.num = num;
                            synchronized (LOCK) {
                                freeGiftItems.add(freeGift);
                            }
                        }
                    }
                }
                // The icon preload runs on the executor; it reads the list without re-sorting it,
                // so the list is never emptied off the main thread.
                ScheduledTaskExecutor.getInstance().postDelayed(refreshIconsTask, 0L);
                // Icon preloading is only posted by this point; it runs later on the executor.
                MLogger.debug(this, "huiping, setFreeGift: " + freeGiftItems.toString());

                synchronized (LOCK) {
                    // Clears the cache only after the map has been applied, which matters when
                    // checkFreeGiftUpdate passes cachedFreeProps itself as the argument.
                    cachedFreeProps.clear();
                }
            }
        }
    }

    /**
     * 预加载礼物图标
     */
    private void preloadGiftIcons() {
        // Takes the live list; a for-each over CopyOnWriteArrayList walks a snapshot, so a rebuild
        // running at the same time does not disturb this loop.
        List<GiftConfigParser.FreeGiftConfigItem> freeGiftConfigItems = freeGiftItems;
        for (GiftConfigParser.FreeGiftConfigItem item : freeGiftConfigItems) {
            ImageLoader.getInstance().loadImage(item.iconPath, new RecycleImageView(getContext()), DecodeOptions.getSmallOptions(), 0);
        }
        // Of the paid gifts, only the first in the parser's list has its icon preloaded.
        List<GiftConfigParser.PaidGiftConfigItem> paidGiftConfigItems = GiftConfigParser.getInstance().getPaidGiftList();
        if (paidGiftConfigItems.size() > 0) {
            ImageLoader.getInstance().loadImage(paidGiftConfigItems.get(0).iconPath, new RecycleImageView(getContext()), DecodeOptions.getSmallOptions(), 0);
        }
        // Three fixed gift types have their icons loaded too, each only if the parser has a config
        // item for it.
        int[] giftTypes = new int[]{402, 1003, 1006};
        for (int i = 0; i < giftTypes.length; i++) {
            int giftType = giftTypes[i];
            GiftConfigItemBase giftConfigItemBase = GiftConfigParser.getInstance().getGiftItem(giftType);
            if (giftConfigItemBase != null) {
                ImageLoader.getInstance().loadImage(giftConfigItemBase.iconPath, new RecycleImageView(getContext()), DecodeOptions.getSmallOptions(), 0);
            }
        }
    }

    /**
     * 设置当前的倒数
     * @param countDownArray 当前倒数数组
     */
    public void setFreeGiftCountDown(Map<String, String> countDownArray, Map<String, String> freezeMessages) {
        // A null or empty countdown map takes the last branch and restores every free gift to its
        // default state.
        MLogger.info(this, "huiping, setFreeGift countDownArray = " + countDownArray);
        if (countDownArray != null && countDownArray.size() != 0) {
            // With no free gifts listed yet, countdowns can't be matched to items. They are cached
            // only when props are also cached, because checkFreeGiftUpdate replays them only after
            // replaying the props.
            if (freeGiftItems.size() == 0) {
                // 免费礼物列表为空, 先缓存
                if (!EmptyUtils.empty(cachedFreeProps)) {
                    synchronized (LOCK) {
                        // The countdown map is stored by reference; the freeze messages are copied
                        // into a new HashMap.
                        pendingCountDownArray = countDownArray;
                        pendingFreezeMessages = new HashMap<>(freezeMessages);
                    }
                }
            } else {
                // Clears the old countdown values and resets every item before applying the new
                // data, so gifts not named in this update return to the available state with no
                // countdown.
                countDownValues.clear();
                resetFreeGiftItems();
                Set<Map.Entry<String, String>> set = countDownArray.entrySet();
                Iterator<Map.Entry<String, String>> it = set.iterator();
                while (it.hasNext()) {
                    Map.Entry<String, String> entry = it.next();
                    int type = parseIntSafe(entry.getKey());
                    // 失效的礼物
                    if (UNAVAILABLE_FLAG.equals(entry.getValue())) {
                        // An entry whose value is UNAVAILABLE_FLAG marks the matching gift
                        // unavailable, attaches its freeze message if one is given, and is not
                        // parsed as a number.
                        for (GiftConfigParser.FreeGiftConfigItem giftConfigItem : freeGiftItems) {
                            if (giftConfigItem != null && giftConfigItem.type != null && giftConfigItem.type == type) {
                                giftConfigItem.isAvaliable = false;
                                applyFreezeMessage(freezeMessages, giftConfigItem);
                                break;
                            }
                        }
                        continue;
                    }
                    // Example: entries for type 10 with 60 and type 11 with 120 give countdowns of
                    // 60 and 120 on those items, and countDownValues holds [60, 120], so the
                    // countdown starts from 120.
                    int countDown = parseIntSafe(entry.getValue());
                    MLogger.info(this, "huiping, get free gift: TYPE:" + type + ", NUM:" + countDown);
                    // A zero or unparsable countdown leaves the item as the reset set it:
                    // available, isCountDown true, countdown 0.
                    if (countDown > 0) {
                        for (GiftConfigParser.FreeGiftConfigItem item : freeGiftItems) {
                            if (item != null && item.type != null && item.type == type) {
                                // isCountDown false together with a positive countDown marks a
                                // gift that is waiting; the sort comparator puts these after gifts
                                // that can be sent now.
                                item.countDown = countDown;
                                item.isCountDown = false;
                                item.isAvaliable = true;
                                countDownValues.add(countDown);
                                break;
                            }
                        }
                    }
                }
                MLogger.debug(this, "huiping, setFreeGift: " + freeGiftItems.toString());
                // Clears the pending caches once live data has been applied, so
                // checkFreeGiftUpdate does not apply them again.
                synchronized (LOCK) {
                    pendingCountDownArray.clear();
                    pendingFreezeMessages.clear();
                }
                // Restarts the shared ticker from the largest countdown just loaded, or from the
                // 300-second default if no entry had a positive value.
                startCountDown();
            }
        } else {
            // 还原所有礼物
            countDownValues.clear();
            // Restores every item to its default state; the ticker is left running.
            resetFreeGiftItems();
        }
    }

    /**
     * 还原所有免费礼物
     */
    private void resetFreeGiftItems() {
        // Defaults applied to each item: available, isCountDown true, countdown 0 and an empty
        // freeze message.
        for (GiftConfigParser.FreeGiftConfigItem freeGift : freeGiftItems) {
            if (freeGift != null) {
                freeGift.isCountDown = true;
                freeGift.isAvaliable = true;
                freeGift.countDown = 0;
                freeGift.freezeMsg = "";
            }
        }
    }

    /**
     * 根据 "type-状态|type-状态" 格式的配置更新免费礼物的可用状态
     */
    public void setFreeGiftAvailable(String gifts, Map<String, String> freezeMessages) {
        MLogger.debug(this, "setFreeGiftAvailable countDownArray=" + gifts);
        // A blank string returns before anything changes; an empty list also returns, after a log
        // entry.
        if (StringUtils.isBlank(gifts)) {
            return;
        }

        try {
            // Unlike setFreeGiftCountDown, nothing is cached here; an update that arrives before
            // the list is built is dropped.
            if (freeGiftItems.size() == 0) {
                MLogger.info(this, "setFreeGiftAvailable mFreeProps size=0");
                return;
            }

            // 先把所有的礼物置为有效, 并且 FreezeMessage 置空
            for (GiftConfigParser.FreeGiftConfigItem freeGift : freeGiftItems) {
                // Every gift is made available with its freeze message cleared first, so a gift
                // not named in the string ends up available.
                if (freeGift != null) {
                    freeGift.isAvaliable = true;
                    freeGift.freezeMsg = "";
                }
            }

            // Example: for "12-1|13-" followed by UNAVAILABLE_FLAG, gift 12 stays available and
            // gift 13 becomes unavailable and gets its freeze message.
            String[] giftArray = gifts.split("\\|");
            for (String s : giftArray) {
                String[] item = s.split("-");

                // A segment without a dash, or one with nothing after it, splits into fewer than
                // two parts and is skipped.
                if (item.length > 1) {
                    int type = parseIntSafe(item[0]);
                    // Any status other than UNAVAILABLE_FLAG counts as available.
                    boolean isAvailable = !UNAVAILABLE_FLAG.equals(item[1]);

                    for (GiftConfigParser.FreeGiftConfigItem freeGift : freeGiftItems) {
                        if (freeGift != null && freeGift.type != null && freeGift.type == type) {
                            freeGift.isAvaliable = isAvailable;
                            if (!isAvailable) {
                                applyFreezeMessage(freezeMessages, freeGift);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception is logged and swallowed. Segments handled before it stay applied, and
            // the rest are not applied.
            MLogger.error(this, "setFreeGiftAvailable error=" + e);
        }
    }

    private void applyFreezeMessage(Map<String, String> freezeMessages, GiftConfigParser.FreeGiftConfigItem giftConfigItem) {
        // Looks up "freeze_" followed by the type. A null or empty message leaves freezeMsg
        // unchanged, which callers have already reset to an empty string.
        String freeze = freezeMessages.get("freeze_" + giftConfigItem.type);
        if (!StringUtils.isNullOrEmpty(freeze)) {
            giftConfigItem.freezeMsg = freeze;
        }
    }

    /**
     * 获取免费礼物总数
     * @return 总数
     */
    public int getFreeGiftTotalCount() {
        // Adds up num over the list under LOCK, skipping the flower and bowknot item kinds.
        // Example: gifts of 3, 2 and a flower item of 5 give 5.
        int count = 0;
        synchronized (LOCK) {
            // Indexed access stays consistent because setFreeGiftProps and getSortedFreeGifts
            // change the list under the same LOCK.
            for (int i = 0; i < freeGiftItems.size(); i++) {
                // 花和蝴蝶结礼物不计入个数
                if (!(freeGiftItems.get(i) instanceof GiftConfigParser.FolwerFreeGiftConfigItem)
                        && !(freeGiftItems.get(i) instanceof GiftConfigParser.BowknotFreeGiftConfigItem)) {
                    count += freeGiftItems.get(i).num;
                }
            }
        }
        MLogger.debug(this, "huiping, getFreeGiftCount count = " + count);
        return count;
    }

    /**
     * Returns 0 for null or non-numeric input and logs the error, so callers treat bad input the
     * same as zero.
     */
    private int parseIntSafe(String value) {
        int i = 0;
        try {
            i = Integer.valueOf(value);
        } catch (Exception e) {
            MLogger.error(this, "parseInt error! " + e);
        }
        return i;
    }

    public void checkFreeGiftUpdate() {
        // Only the props cache triggers a replay; a pending countdown without cached props is not
        // applied here.
        if (!EmptyUtils.empty(cachedFreeProps)) {
            MLogger.info(this, "checkFreeGiftUpdate mFreePropsCache is not empty");
            // Props are replayed first because setFreeGiftCountDown only applies countdowns when
            // the free-gift list is not empty.
            setFreeGiftProps(cachedFreeProps);
            // 免费礼物缓存中其实有两份数据, 上面的是剩余个数, 下面的是倒计时的数组
            if (!EmptyUtils.empty(pendingCountDownArray)) {
                // Passes the pending maps themselves, which setFreeGiftCountDown clears after
                // applying them; if the list is still empty, the same maps are cached again.
                setFreeGiftCountDown(pendingCountDownArray, pendingFreezeMessages);
            }
        } else {
            MLogger.info(this, "checkFreeGiftUpdate mFreePropsCache is empty");
        }
    }

    //---------------------------------------------------------- FREE GIFTS SUPPORT PART END -----------------------------------------------------
    public void setFlashCallback(GiftFlashCallback callback) {
        // Replaces any earlier callback; there is only ever one.
        this.flashCallback = callback;
    }

    /**
     * Returns the live map, not a copy.
     */
    public synchronized LinkedHashMap<String, GiftItem> getLevelTwoItems() {
        return levelTwoItems;
    }

    public synchronized LinkedHashMap<String, GiftItem> getLevelFourItems() {
        return levelFourItems;
    }

    public synchronized LinkedList<GiftItem> getLevelOneQueue() {
        return levelOneQueue;
    }

    public synchronized LinkedList<GiftItem> getLevelThreeQueue() {
        return levelThreeQueue;
    }

    /**
     * Removes a finished combo by its getKey value; a missing key does nothing.
     */
    public synchronized void removeItem(String key, boolean isLevelTwo) {
        if (isLevelTwo) {
            levelTwoItems.remove(key);
        } else {
            levelFourItems.remove(key);
        }
    }

    /**
     * Locks the map object itself rather than the container, and the key must already be in the
     * chosen map.
     */
    public void setItemFlag(String key, boolean isLevelTwo, boolean flagged) {
        if (isLevelTwo) {
            synchronized (levelTwoItems) {
                levelTwoItems.get(key).flagged = flagged;
            }
        } else {
            synchronized (levelFourItems) {
                levelFourItems.get(key).flagged = flagged;
            }
        }
    }

    public void clearFlashCallback() {
        flashCallback = null;
    }

    /**
     * Turning queuing off also empties all four display containers. Simple, union, channel and
     * overflow queues are left alone.
     */
    public synchronized void setQueueingEnabled(boolean queueingEnabled) {
        this.queueingEnabled = queueingEnabled;
        if (!queueingEnabled) {
            levelFourItems.clear();
            levelTwoItems.clear();
            levelThreeQueue.clear();
            levelOneQueue.clear();
        }
    }

    /**
     */
    public static class SimpleGiftItem {
        /**
         * Plain holder queued by addSimpleGift and read through pollSimpleGift; senderName
         * defaults to an empty string.
         */
        public int channelType;
        public int roomRole;
        public int level;
        public int num;
        public int type;
        public String senderName = "";
    }

    /**
     */
    public static class UnionGiftItem {
        /**
         * Holder routed by addUnionGift into the self or other queue by comparing fromId with the
         * signed-in uid.
         */
        public int unionId;
        public long fromId;
        public long toId;
        public String fromName = "";
        public String toName = "";

        @Override
        public String toString() {
            // Lists every field; the names are shown in single quotes.
            return "UnionGiftItem{" +
                    "unionId=" + unionId +
                    ", fromId=" + fromId +
                    ", toId=" + toId +
                    ", fromName='" + fromName + '\'' +
                    ", toName='" + toName + '\'' +
                    '}';
        }
    }

    /**
     * 礼物信息定义
     */
    public static class GiftItem {
        //============================================================常量定义=======================================================================
        public static final String SLOGAN_PREFIX_KEY = "slogan_prefix";
        public static final String SLOGAN_SUFFIX_KEY = "slogan_suffix";
        public static final String FROM_NAME_COLOR_KEY = "KEY_FROM_NAME_COLOR";
        public static final String TO_NAME_COLOR_KEY = "KEY_TO_NAME_COLOR";
        public static final String SEND_GIFT_MSG_KEY = "KEY_SEND_GIFTMSG";

        /**
         * Codes for freeGiftFlag: addFreeGiftItem sets 1 for first-charge gifts and 0 for others.
         */
        public static final int KIND_NORMAL = 0x00;
        public static final int KIND_FIRST_CHARGE = 0x01;
        //============================================================常量定义结束===================================================================

        public int spareCount;
        /**
         * Starts at 1 for the first send, and each merged repeat send in the level-two or
         * level-four map adds 1.
         */
        public int comboCount;
        /**
         * Set only through GiftContainer.setItemFlag; the container itself never reads it.
         */
        public boolean flagged;
        public Map<String, String> extraParams;            // 额外参数信息
        public String key;
        public int freeGiftFlag;    // 0为普通的，1为首次充值礼物

        public long fromUid;
        public String fromName = "";
        public long toUid;
        public String toName = "";
        public int num;
        /**
         * Overwritten when the item is first stored in a combo map; later sends change num but not
         * this value.
         */
        public int initialNum = 1; //处理重复通道信息时候的第一次数量
        /**
         * Maps a combo number to the quantity sent from that combo on, and is written only when
         * the quantity changes. Insertion order follows combo order.
         */
        public LinkedHashMap<Integer, Integer> numChanges = new LinkedHashMap<>(); //记录显示在连击前面的num数
        public int type;
        public String giftName = "";
        /**
         * For free gifts this is always 0; for queued paid gifts it is above 0, as the routing in
         * the add methods requires.
         */
        public int grade;
        public int combo;
        public int extraFlag;
        public boolean isFastSend = false;
        public String medalUrl;
        public String imageUri;
        public boolean isPaid;
        public int actNobleType;
        public String sex;
        /**
         * Set just before the item is stored, to match the container it goes to: ONE or THREE for
         * paid gifts, TWO or FOUR for free gifts.
         */
        public GiftFlashLevel flashLevel;
        public String headUrl;


        /**
         * comboCount starts at 1 so the first send counts as combo 1, and extraParams is created
         * here so callers can putAll without a null check.
         */
        public GiftItem() {
            spareCount = 0;
            comboCount = 1;
            flagged = false;
            extraParams = new HashMap<>();
            freeGiftFlag =0;
        }

        /**
         * 提供外部获取key的方法
         * @return fromUid_type 或 fromUid_type_slogan
         */
        public String getKey() {
            // Example: fromUid 42 and type 7 with no slogan suffix give "42_7"; with suffix "abc"
            // they give "42_7_abc". The default locale formats the numbers.
            String sloganKey = extraParams.get(SLOGAN_SUFFIX_KEY);
            if (!EmptyUtils.empty(sloganKey)) {
                return String.format(Locale.getDefault(), "%d_%d_%s", fromUid, type, sloganKey);
            } else {
                return String.format(Locale.getDefault(), "%d_%d", fromUid, type);
            }
        }

        @Override
        public String toString() {
            return "GiftItem{" +
                    "from_uid=" + fromUid +
                    ", from_name='" + fromName + '\'' +
                    ", to_uid=" + toUid +
                    ", to_name='" + toName + '\'' +
                    ", num=" + num +
                    ", type=" + type +
                    ", giftName='" + giftName + '\'' +
                    ", grade=" + grade +
                    ", combo=" + combo +
                    ",imageUri=" + imageUri +
                    ", headUrl=" + headUrl +
                    ",sex=" + sex +
                    ",isFastSend=" + isFastSend +
                    ",isPaid="+isPaid +
                    '}';
        }
    }

    /**
     * 礼物等级
     */
    public enum GiftFlashLevel {
        /**
         * The index runs 1 to 4 in declaration order. The add methods pass these values to
         * onFlashShow and store them on each item's flashLevel.
         */
        LEVEL_ONE(1), LEVEL_TWO(2), LEVEL_THREE(3), LEVEL_FOUR(4);
        private int index;

        GiftFlashLevel(int level) {
            this.index = level;
        }

        /**
         * Returns the number given in the constant's declaration, which matches its level name.
         */
        public int index() {
            return index;
        }
    }

    /**
     * 刷屏队列的回调
     */
    public interface GiftFlashCallback {

        /**
         * 自己送出礼物时回调
         * @param useWindow 是否为有等级的礼物
         * @param isFastSend 是否快速送出
         */
        void onFlashReady(boolean useWindow, boolean isFastSend);

        /**
         * 刷新队列中有元素
         * @param level 刷新的队列等级
         */
        void onFlashShow(GiftFlashLevel level);

        /**
         * 刷新队列中只有一个元素需要获取数据
         */
        void onSingleItem();
    }

    /** Set when the live room shows the new gift stream (MobileLiveNewGiftStream). */
    private boolean newGiftStream;

    /**
     * Stores the flag; setting it does not change how any queue is handled.
     */
    public void setNewGiftStream(boolean newGiftStream) {
        this.newGiftStream = newGiftStream;
    }
}
