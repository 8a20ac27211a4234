/*
 * Schedules rendered text bitmaps to scroll right to left across a fixed number of horizontal
 * lines. Each add method puts a Danmu on the DanmuQueue and, while running, calls fillLines, which
 * takes one Danmu for each line that is not busy, renders it through ShellBuilder, builds a
 * Barrage with buildBarrage and starts it. Starting a Barrage marks its line busy. When a Barrage
 * ends, that line's LineCallback polls the next Danmu onto the same row or frees the line.
 * onDrawFrame also lets one pending Barrage enter a free line, or follow a current one on its row
 * once it cannot catch up. The lineBusy and lineCallbacks arrays are both indexed by line.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageTextureView extends IconAnimationTextureView {
    private static final String TAG = "BarrageTextureView";
    /**
     * 不确定指定的位置
     */
    private static final float NO_POSITION = -1;
    /**
     * Length limit used only for text containing emoticons. Plain text is cut to the
     * shenqu_maxtextlength resource instead.
     */
    private static final int MAX_TEXT_LENGTH = 20;
    public static final int ORDER_FORWARD = 1;
    /**
     * With this order, lines are scanned from the last index to the first, so the bottom row fills
     * first.
     */
    public static final int ORDER_REVERSE = 2;
    /**
     * barrage默认与顶端的margin
     */
    private static final int DEFAULT_TOP_MARGIN
            = DisplayUtils.dip2px(GarvaToApp.appContext, 4.0f);
    /**
     * 滚进屏幕的barrage与屏幕边缘的最小距离
     */
    private static final int EDGE_MARGIN = DisplayUtils.dip2px(GarvaToApp.appContext, 10.0f);
    /**
     * Kept in pixels. It defaults to 0 and is converted from dp in setShellGap.
     */
    private int shellGap;//弹幕间距
    /**
     * Both per-line arrays take their size from this value when the fields are initialized. Only
     * setLines changes it afterwards.
     */
    private int lineCount = 8;//弹幕行数
    private int topMargin = DEFAULT_TOP_MARGIN;//弹幕顶部距离
    private int textSize = 18;//弹幕字体大小，单位Power
    private boolean avatarMode = false;
    private boolean giftMode = false;
    private DanmuQueue barrageQueue = null;//所有弹幕的队列
    private ShellBuilder shellBuilder = null;//外壳构建
    /**
     * Built without a Y value and held across frames until onDrawFrame finds it a row.
     */
    private Barrage pendingBarrage = null;//正在悬挂等待进入的弹幕
    /**
     * Lines are identified by callback identity, so lineOfCallback maps a callback back to its
     * index.
     */
    private LineCallback[] lineCallbacks = new LineCallback[lineCount];//动画结束监听器
    private AtomicBoolean[] lineBusy = new AtomicBoolean[lineCount];
    /**
     * While this is false, the add methods still enqueue but do not call fillLines.
     */
    private AtomicBoolean running = new AtomicBoolean(false);//弹幕管理器的运行状态
    private int shellOrder = ORDER_FORWARD;//弹幕顺序，默认从上到下
    private Context mContext;

    public BarrageTextureView(Context context) {
        super(context);
        mContext = context;
        // init ends in startBarrage, so a new view is already running.
        init(context);
    }

    public BarrageTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(mContext);
    }

    public void setCurruntDanmuType(ShellBuilder.DanmuType currentDanmuType) {
        if (shellBuilder != null) {
            shellBuilder.setCurruntDanmuType(currentDanmuType);
        }
    }

    /**
     * Replaces both per-line arrays and reruns init, which also creates a new queue and
     * ShellBuilder and restarts. Anything still queued is dropped. The gap and top margin that
     * were already set are kept.
     */
    public void setLines(int lines) {
        this.lineCount = lines;
        lineCallbacks = new LineCallback[lineCount];
        lineBusy = new AtomicBoolean[lineCount];
        init(mContext);
    }


    /**
     * Affects only Danmu created afterwards and the height probe in setLayoutParams.
     */
    public void setPowerTextSize(int powerTextSize) {
        this.textSize = powerTextSize;
    }

    /**
     * Set this before setLayoutParams so the computed view height includes the gap.
     */
    public void setShellGap(int dp) {
        shellGap = DisplayUtils.dip2px(getContext(), dp);
    }

    public void setShellOrder(int order) {
        // Any other value is ignored, and the current order is kept.
        if (order == ORDER_FORWARD || order == ORDER_REVERSE) {
            shellOrder = order;
        }
    }

    public void setTopMargin(int dp) {
        topMargin = DisplayUtils.dip2px(getContext(), dp);
    }

    public void setAvatarMode(boolean avatarMode) {
        this.avatarMode = avatarMode;
    }

    public void setGiftMode(boolean giftMode) {
        this.giftMode = giftMode;
    }

    /**
     * 清空弹幕队列
     */
    public void clear() {
        // Empties only the waiting queue. Barrages already scrolling and pendingBarrage are left
        // alone.
        if (barrageQueue != null) {
            barrageQueue.clear();
        }
    }

    /**
     * 开始弹幕。
     */
    public void startBarrage() {
        // Stopping first frees every line, so fillLines can fill each row again from the queue.
        stopBarrage();
        running.set(true);
        fillLines();
    }

    /**
     * 停止弹幕。
     */
    public void stopBarrage() {
        // The flag is cleared before anything stops, so the add methods stop calling fillLines
        // from this point.
        running.set(false);
        stopAll();
        // Lines are freed explicitly so the next fillLines treats every row as empty.
        resetLineBusy();
    }

    /**
     * 创建指定图片(可能是文字化的也可能不是)的弹幕。
     *
     * @param bitmap 需要滚动的弹幕对应的图片(文本，已转换为图片形式)
     */
    @Override
    public Task createTask(Bitmap bitmap) {
        return new Barrage(bitmap);
    }

    /**
     * 检查正在滚动的弹幕，让等待的弹幕进入空闲行或插入当前行。
     *
     * @param task       当前正在滚动的弹幕
     * @param renderSize 该弹幕当前的位置
     */
    @Override
    protected void onDrawFrame(Task task, Frame renderSize) {
        // Runs for each drawn task with its current frame position. Example with counter 1080,
        // bitmap width 300 and EDGE_MARGIN 30: 780 > x + 30 holds for x < 750, so the right edge
        // is at least 30 px inside the screen. shifted lets each barrage make room for a follower
        // only once.
        if (task instanceof Barrage) {
            Barrage current = (Barrage) task;
            if (current != null
                    && current.bitmap != null //如果弹幕的图片不为空
                    && shellBuilder.getCounter() - current.bitmap.getWidth() > renderSize.x + EDGE_MARGIN //弹幕已完全滚入屏幕并留出边距
                    && !current.shifted) {//弹幕尚未超车
                // Only one Danmu is polled and held at a time. Later frames reuse it until it is
                // placed.
                if (pendingBarrage == null) {//没有正在等待进入的弹幕，需要从弹幕管理器的队列中取出一个
                    final Danmu danmu = barrageQueue.poll();
                    if (danmu != null) {
                        //在屏幕外制定弹幕的布局等等，e.g.Y值未知
                        pendingBarrage = buildBarrage(shellBuilder.renderDanmu(danmu), NO_POSITION);
                    }
                }
                // If no line is free, the pending barrage joins current's row only when current's
                // remaining time is shorter than the time the pending one needs to cross counter
                // minus EDGE_MARGIN. Example: totals 4000 ms, current three quarters done leaves
                // 1000 ms. The pending one needs 4000*1050/1380 ≈ 3043 ms, so it joins.
                if (pendingBarrage != null) {
                    // The scan follows shellOrder, so free rows fill top first or bottom first,
                    // the same way as in fillLines.
                    for (int i = 0; i < lineBusy.length; i++) {
                        int index = (shellOrder == ORDER_FORWARD ? i : lineBusy.length - i - 1);
                        //有空闲行即可让正在等待的弹幕滚入:设置Y值，初始化，设置结束回调，滚入(start())
                        if (!lineBusy[index].get()) {
                            // Row Y is topMargin + (height + gap) * index. With 12, 45, 6 and
                            // index 2 that gives 114. The pending bitmap's height is used, so this
                            // assumes every row has the same height.
                            pendingBarrage.setY(topMargin + (pendingBarrage.bitmap.getHeight() + shellGap) * index)
                                    .setEndCallback(lineCallbacks[index])
                                    .start();
                            pendingBarrage = null;
                            return;
                        }
                    }
                    //检测等待的弹幕能否挤进当前行:正在滚动的弹幕剩余时间小于等待的弹幕滚过可见距离所需的时间，就不会追上，可插入。
                    if (current.totalDuration * 1.0f
                            * (current.duration - current.elapsed) / current.duration //正在滚动的弹幕剩余的滚动时间
                            < pendingBarrage.totalDuration * 1.0f
                            * (shellBuilder.getCounter() - EDGE_MARGIN) //滚动到可见距离的行程
                            / (shellBuilder.getCounter() + pendingBarrage.bitmap.getWidth()) //totalDuration的行程
                            ) {//插入bitmaps
                        // Uses the row current is bound to. If its callback was taken over, the
                        // row is derived from its rounded frame Y instead.
                        int index = current.line >= 0 ? current.line : lineIndexOf((int) (renderSize.y + 0.5), current.bitmap.getHeight());
                        // Reuses current's exact Y. Binding the row's callback makes this barrage
                        // the one that refills the row when it ends.
                        pendingBarrage.setY(renderSize.y)
                                .setEndCallback(lineCallbacks[index])
                                .start();
                        pendingBarrage = null;
                        // Stops current from admitting a second follower on later frames.
                        current.shifted = true;
                    }
                }
            }
        }
    }

    /**
     * Fills both per-line arrays, so they must already be sized to lineCount. It also replaces the
     * queue and ShellBuilder, which discards queued items.
     */
    private void init(Context context) {
        setUpdateModel(1);
        for (int i = 0; i < lineCount; i++) {
            lineBusy[i] = new AtomicBoolean(false);
            lineCallbacks[i] = new LineCallback();
        }
        barrageQueue = new DanmuQueue();
        // The counter starts as the display width in pixels. It serves as the start X and as the
        // visible distance in the timing test.
        shellBuilder = new ShellBuilder(
                getResources().getDisplayMetrics().widthPixels);
        // This starts the barrage as part of initialization.
        initOrientation();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (shellBuilder != null) {
            // Only barrages built after a rotation start from the new width.
            shellBuilder.setCounter(getResources().getDisplayMetrics().widthPixels);
        }
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        if (shellBuilder != null) {
            Danmu danmu;
            // avatarMode is checked first, so it wins when giftMode is also set.
            if (avatarMode) {
                danmu = new Danmu(Danmu.PRIORITY_LOW, "A", 4000, textSize, Color.WHITE, avatarMode, null);
            } else if (giftMode) {
                danmu = new Danmu(Danmu.PRIORITY_LOW, "A", 4000, textSize, Color.WHITE, giftMode, null, null);
            } else {
                danmu = new Danmu(Danmu.PRIORITY_LOW, "A", 4000, textSize, Color.WHITE, (Vector<Bitmap>) null);
            }
            ShellBuilder.RenderResult result = shellBuilder.renderDanmu(danmu);
            if (result != null && result.mBitmap != null) {
                params.height = (result.mBitmap.getHeight() + shellGap) * lineCount + topMargin;
            } else {
                params.height = (45 + shellGap) * lineCount + topMargin;
            }
        }
        super.setLayoutParams(params);
    }

    /**
     * Applies the params exactly as given, skipping the height computation.
     */
    public void setBarrageViewLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        super.setLayoutParams(params);
    }

    /**
     * Inverse of the row Y formula, using integer division. With the numbers above, y 114 gives
     * (114 - 12) / 51 = 2.
     */
    private int lineIndexOf(int y, int height) {
        return (y - topMargin) / (height + shellGap);
    }

    /**
     * Compares references and returns -1 for null or for a callback no longer in the array, such
     * as after setLines.
     */
    private int lineOfCallback(EndCallback callback) {
        for (int i = 0; i < lineCallbacks.length; i++) {
            if (callback != null && lineCallbacks[i] == callback) {
                return i;
            }
        }
        return -1;
    }


    //开始时填充所有弹幕行，之后弹幕滚动滚到结束地方时动态插入
    private void fillLines() {
        // Each idle row takes at most one Danmu per call. Rows are scanned in shellOrder, and Y is
        // given directly from the row formula.
        for (int i = 0; i < lineBusy.length; i++) {
            int index = shellOrder == ORDER_FORWARD ? i : lineBusy.length - i - 1;
            if (!lineBusy[index].get()) {
                final Danmu danmu = barrageQueue.poll();
                if (danmu != null) {
                    ShellBuilder.RenderResult renderResult = shellBuilder.renderDanmu(danmu);
                    if (renderResult.mBitmap != null) {
                        Barrage com = buildBarrage(renderResult,
                                topMargin + (renderResult.mBitmap.getHeight() + shellGap) * index);
                        if (com != null) {
                            com.setEndCallback(lineCallbacks[index]).start();
                        }
                    }
                }
            }
        }
    }

    //根据渲染结果来获取弹幕
    private Barrage buildBarrage(ShellBuilder.RenderResult renderResult, float y) {
        // X runs from the counter to minus the bitmap width, so the barrage starts just past the
        // right edge and ends fully past the left edge.
        if (renderResult.mBitmap == null) {
            return null;
        }
        Barrage barrage = (Barrage) createTask(renderResult.mBitmap);
        if (barrage == null) {
            return null;
        }
        barrage.fromShell = renderResult.myself;
        barrage.setX(shellBuilder.getCounter(),
                -(renderResult.mBitmap.getWidth()))
                .setDuration(renderResult.mDuration);//播放时间
        // -1 means the caller will set Y later, so a real Y of -1 cannot be requested.
        if (NO_POSITION != y) {
            barrage.setY(y);
        }
        return barrage;
    }

    private void resetLineBusy() {
        for (AtomicBoolean busy : lineBusy) {
            busy.set(false);
        }
    }

    private void initOrientation() {
        int current = getResources().getConfiguration().orientation;
        startBarrage();
    }

    /**
     * 普通文本弹幕。
     *
     * @param content  弹幕的文本内容
     * @param duration 弹幕的显示时间(毫秒)
     */
    public void addText(String content, int duration) {
        // Enqueues even when stopped. When the superclass reports idle, tasks are stopped and
        // lines freed first, so every row counts as free for fillLines. The other add methods
        // follow the same pattern.
        barrageQueue.enqueue(new Danmu(Danmu.PRIORITY_NORMAL, content, duration));
        if (running.get()) {
            if (isIdle()) {
                stopAll();
                resetLineBusy();
            }
            fillLines();
        }
    }

    public void addTextWithBitmap(String content, int duration, int color, Bitmap nickBitmap) {
        barrageQueue.enqueue(new Danmu(Danmu.PRIORITY_NORMAL, content, duration, textSize, color, nickBitmap));
        if (running.get()) {
            if (isIdle()) {
                stopAll();
                resetLineBusy();
            }
            fillLines();
        }
    }

    /**
     * Same as addTextWithBitmap, but the caller's type is stored on the Danmu before it is queued.
     */
    public void addTypedBarrage(String displayText, int duration, int color, Bitmap nickBitmap, int barrageType) {
        Danmu danmu = new Danmu(Danmu.PRIORITY_NORMAL, displayText, duration, textSize, color, nickBitmap);
        danmu.mType = barrageType;
        barrageQueue.enqueue(danmu);
        if (running.get()) {
            if (isIdle()) {
                stopAll();
                resetLineBusy();
            }
            fillLines();
        }
    }

    /**
     * Null text is ignored, and a non-positive duration becomes 4000 ms. Text with emoticons is
     * truncated to MAX_TEXT_LENGTH. Other text is cut to the resource length and "..." is
     * appended.
     */
    public void addStyledBarrage(String displayText, int duration, int color, Bitmap nickBitmap, int barrageType, boolean isSelf) {
        if (displayText != null) {
            if (duration <= 0) {
                duration = 4000;
            }
            if (EmoticonHandler.hasEmoticon(displayText, GarvaToApp.appContext)) {
                displayText = EmoticonHandler.truncate(displayText, MAX_TEXT_LENGTH);
            } else {
                if (displayText.length() > getResources().getInteger(R.integer.shenqu_maxtextlength)) {
                    displayText = displayText.substring(0, getResources().getInteger(R.integer.shenqu_maxtextlength)) + "...";
                }
            }

            Danmu danmu = new Danmu(Danmu.PRIORITY_NORMAL, displayText, duration, textSize, color, nickBitmap);
            danmu.padding = 10;
            danmu.mType = barrageType;
            // Your own barrage gets high priority and its own color. Masking with 0xFFFFFFFF
            // leaves the color value unchanged.
            if (isSelf) {
                danmu.priority = Danmu.PRIORITY_HIGH;
                danmu.myself = isSelf;
                danmu.mColor = 0xFFFFFFFF & 0xFFFF8900;
            }
            barrageQueue.enqueue(danmu);
            if (running.get()) {
                if (isIdle()) {
                    stopAll();
                    resetLineBusy();
                }
                fillLines();
            }
        }
    }

    /**
     * Queues a Danmu carrying both a nickname bitmap and a content bitmap.
     */
    public void addBitmapBarrage(String content, int duration, int color, Bitmap nickBitmap, Bitmap contentBitmap) {
        barrageQueue.enqueue(new Danmu(Danmu.PRIORITY_NORMAL, content, duration, textSize, color,
                nickBitmap, contentBitmap));
        if (running.get()) {
            if (isIdle()) {
                stopAll();
                resetLineBusy();
            }
            fillLines();
        }
    }

    /**
     * 带有图标的文本弹幕
     *
     * @param content     弹幕的文本内容
     * @param duration    弹幕的显示时间(毫秒)
     * @param textColor   文本的显示颜色
     * @param shellBitmap 用于替换的位图
     */
    public void addVectorBarrage(String content, int duration, int textColor, Vector<Bitmap> shellBitmap) {
        // Queued with high priority, using the supplied vector of bitmaps.
        barrageQueue.enqueue(new Danmu(Danmu.PRIORITY_HIGH, content, duration, textSize, textColor, shellBitmap));
        if (running.get()) {
            if (isIdle()) {
                stopAll();
                resetLineBusy();
            }
            fillLines();
        }
    }

    /**
     * 对外接口：特殊数字弹幕。
     *
     * @param content   弹幕的文本内容
     * @param duration  弹幕的显示时间(按十分之一换算为秒)
     * @param fromSelf  true代表自己发的弹幕，false代表群友发的弹幕
     * @param isMonster true表示群友发的弹幕是特殊属性的用户，false则是普通属性
     * @param countText string 表示弹幕数字
     */
    public void addCountBarrage(String content, int duration, boolean fromSelf, boolean isMonster, String countText) {
        if (content != null) {
            // Duration arrives in tenths of a second. Integer division drops the remainder, so 25
            // becomes 2 * 1000 = 2000 ms, and anything under 10 falls back to 4000 ms.
            int realDuration = (duration / 10) * 1000;
            if (realDuration <= 0) {
                realDuration = 4000;
            }
            //群友文字超字数限制
            if (EmoticonHandler.hasEmoticon(content, GarvaToApp.appContext)) {
                content = EmoticonHandler.truncate(content, MAX_TEXT_LENGTH);
            } else {
                if (content.length() > getResources().getInteger(R.integer.shenqu_maxtextlength)) {
                    content = content.substring(0, getResources().getInteger(R.integer.shenqu_maxtextlength)) + "...";
                }
            }
            Danmu danmu = new Danmu(Danmu.PRIORITY_NORMAL, content, realDuration);
            if (isMonster) {
                danmu.mColor = 0xFFFFFF00;
            }
            // Checked after isMonster, so your own color wins when both flags are set.
            if (fromSelf) {
                danmu.mColor = 0xFFFFFFFF & 0xFFFF8900;
            }
            //设置计数
            if (countText != null && countText.length() > 0) {
                danmu.setCount(countText);
            }
            barrageQueue.enqueue(danmu);
            if (running.get()) {
                if (isIdle()) {
                    stopAll();
                    resetLineBusy();
                }
                fillLines();
            }
        }
    }

    /**
     * No fallback is applied to duration here. Every such Danmu gets high priority and myself set
     * to true.
     */
    public void addHighlightBarrage(String content, int duration, boolean fromSelf) {
        if (content != null) {
            if (EmoticonHandler.hasEmoticon(content, getContext())) {
                content = EmoticonHandler.truncate(content, MAX_TEXT_LENGTH);
            } else {
                if (content.length() > getResources().getInteger(R.integer.shenqu_maxtextlength)) {
                    content = content.substring(0, getResources().getInteger(R.integer.shenqu_maxtextlength)) + "...";
                }
            }
            Danmu danmu = new Danmu(Danmu.PRIORITY_HIGH, content, duration);
            danmu.mColor = 0xFFFFFFFF & 0xFFFF0000;
            danmu.myself = true;
            if (fromSelf) {
                danmu.mColor = 0xFFFFFFFF & 0xFFFF8900;
            }
            barrageQueue.enqueue(danmu);
            if (running.get()) {
                if (isIdle()) {
                    stopAll();
                    resetLineBusy();
                }
                fillLines();
            }
        }
    }

    /**
     * Takes a boxed Boolean, so a null argument fails on unboxing.
     */
    public void setRunning(Boolean running) {
        if (running) {
            startBarrage();
        } else {
            stopBarrage();
        }
    }

    /**
     * A scrolling task that records its row and whether a follower has already joined behind it.
     */
    public class Barrage extends Task {

        private boolean shifted = false;//是否已经超车标志
        private Boolean fromShell = false;
        private String sourceText = "";
        /**
         * Stays -1 unless the end callback is one of the current lineCallbacks.
         */
        private int line = -1;//绑定的行回调所在的行

        private Barrage(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public Task setEndCallback(EndCallback endCallback) {
            Task result = super.setEndCallback(endCallback);
            line = lineOfCallback(endCallback);
            if (endCallback instanceof LineCallback) {
                ((LineCallback) endCallback).bind(result);//结束回调绑定
            }
            return result;
        }

        @Override
        public void start() {
            super.start();
            // The line is taken from the bound line callback, or else derived from Y, so setY
            // must precede start(). The flag stays set until the line's bound callback finds the
            // queue empty or cannot build the next barrage.
            int index = line >= 0 ? line : lineIndexOf((int) (getYValues()[0] + 0.5), bitmap.getHeight());
            lineBusy[index].set(true);//将该行置为忙状态,前一个在执行的弹幕运动到动画结束的时候才会出现可再填的情况。
        }
    }

    /**
     * One per row. It weakly tracks the newest barrage on that row and refills the row when a
     * bound barrage ends.
     */
    public class LineCallback implements EndCallback {
        private WeakReference<Task> barrageRef = null;

        public void bind(Task task) {
            // Detaches the older barrage so only the newest barrage on the row carries this
            // callback.
            if (barrageRef != null) {
                Task previous = barrageRef.get();
                if (previous != null) {
                    previous.setEndCallback(null);
                }
            }
            // The weak reference does not keep the task from being garbage collected.
            barrageRef = new WeakReference<>(task);
        }

        //通过callback回调，动画执行完后自动执行下一个弹幕
        @Override
        public void onEnd(Task task) {
            // The ended task's bitmap is recycled, so that task must not be drawn again.
            if (task != null && task.bitmap != null && !task.bitmap.isRecycled()) {//回收bitmap
                task.bitmap.recycle();
            }
            // The bound barrage is the newest one on this line. This callback's line is refilled,
            // and the next barrage reuses that barrage's Y and this same callback. If the queue is
            // empty or the next barrage cannot be built, the line is freed instead.
            Task current = barrageRef.get();
            if (current != null) {
                // Found by identity. It falls back to the bound barrage's Y if this callback has
                // left the array.
                int index = lineOfCallback(this);
                if (index < 0) {
                    index = lineIndexOf((int) (current.getYValues()[0] + 0.5), current.bitmap.getHeight());
                }
                final Danmu danmu = barrageQueue.poll();
                if (danmu != null) {
                    ShellBuilder.RenderResult renderResult = shellBuilder.renderDanmu(danmu);
                    // Reuses the bound barrage's Y so the next barrage stays on the same row.
                    Barrage barrage = buildBarrage(renderResult, current.getYValues()[0]);
                    if (barrage != null) {
                        // When the index came from lineOfCallback, this is the same callback, so
                        // it binds itself to the new barrage.
                        barrage.setEndCallback(lineCallbacks[index]).start();
                    } else {
                        lineBusy[index].set(false);
                    }
                } else {
                    lineBusy[index].set(false);
                }
            }
        }
    }
}
