/*
 * Scrolls queued danmu as bitmaps from right to left across a fixed number of horizontal lines,
 * each line a band of rendered height plus shellGap, stacked below topMargin. The add methods
 * enqueue a Danmu and, while running, call fillLines, which starts an item on each free line. Each
 * started item is bound to its line's ItemCallback, which on end starts the next queued danmu at
 * the same y or frees the line. onFrameDrawn places items early, on a free line or behind a
 * running item. The lineBusy flags are set in BarrageItem.start and cleared by the callbacks and
 * stopBarrage.
 */
package com.yy.mobile.ui.shenqu.tanmu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.duowan.mobile.R;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicBoolean;

public class BarrageView extends IconAnimationView {

    private static final String TAG = "BarrageView";
    /**
     * Sentinel for buildItem meaning "leave y unset"; the caller must set y before start().
     */
    private static final float NO_OFFSET = -1f;
    /**
     * Character limit given to EmoticonHandler.truncate when the text holds emoticons; plain text
     * is cut by an integer resource instead.
     */
    private static final int MAX_LINE_CHARS = 20;
    public static final int ORDER_FORWARD = 1;
    public static final int ORDER_REVERSE = 2;
    private static final int DEFAULT_TOP_MARGIN = DisplayUtils.dip2px(GarvaToApp.ns, 4);
    private static final int EDGE_MARGIN = DisplayUtils.dip2px(GarvaToApp.ns, 10);
    /**
     * Sizes both lineItems and lineBusy; change it only through setLines so the arrays stay the
     * same length.
     */
    private int   lineCount = 8; // default lines
    private int   topMargin = DEFAULT_TOP_MARGIN;
    private int   textSize  = 18;
    private int shellGap;

    private boolean avatarMode; // 头像弹幕模式
    private boolean giftMode; //礼物弹幕模式
    private DanmuQueue     danmuQueue   = null;
    private ShellBuilder   shellBuilder = null;
    /**
     * Rendered in onFrameDrawn but not yet placed; it is kept across frames until a free line or
     * merge slot appears, and the queue is not polled again while it is held.
     */
    private BarrageItem    pendingItem  = null;
    /**
     * Index i of lineItems and lineBusy describes the same line; callbacks are matched to lines by
     * identity in lineOf.
     */
    private ItemCallback[] lineItems    = new ItemCallback[lineCount];
    private AtomicBoolean[] lineBusy    = new AtomicBoolean[lineCount];
    /**
     * Decides whether the add methods start items at once or only queue them.
     */
    private AtomicBoolean running       = new AtomicBoolean(false);
    private int order = ORDER_FORWARD;

    public void setCurruntDanmuType(ShellBuilder.DanmuType type) {
        if (shellBuilder != null) {
            shellBuilder.setCurruntDanmuType(type);
        }
    }

    /**
     * Reallocates both line arrays and reruns init, which also replaces the queue and
     * ShellBuilder, so danmu still queued are dropped, and which restarts the barrage when in
     * landscape.
     */
    public void setLines(int lineCount){
        this.lineCount = lineCount;
        lineItems = new ItemCallback[this.lineCount];
        lineBusy = new AtomicBoolean[this.lineCount];
        init(mContext);
    }

    /**
     * Affects only Danmu built after the call; addStyledDanmu replaces it with 10.
     */
    public void setPowerTextSize(int powerTextSize){
        this.textSize = powerTextSize;
    }

    /**
     * Converts dp to pixels; the gap enters every y and height computation, so set it before
     * setLayoutParams and before items start.
     */
    public void setShellGap(int shellGap) {
        this.shellGap = DisplayUtils.dip2px(getContext(), shellGap);
    }

    public void setShellOrder(int order){
        if(order == ORDER_FORWARD ||
                order == ORDER_REVERSE){
            this.order = order;
        }
    }

    /**
     * Converts dp to pixels, like setShellGap.
     */
    public void setTopMargin(int topMargin){
        this.topMargin = DisplayUtils.dip2px(getContext(), topMargin);
    }

    private Context mContext;

    public BarrageView(Context context) {
        super(context);
        mContext = context;
        init(context);
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(context);
    }

    public void setAvatarMode(boolean avatarMode){
        this.avatarMode = avatarMode;
    }

    public void setGiftMode(boolean giftMode){
    	this.giftMode = giftMode;
    }
    
    /**
     * Empties only the queue; items already on screen keep moving.
     */
    public void clear() {
        if (danmuQueue != null) {
            danmuQueue.clear();
        }
    }

    public void startBarrage() {
        // Stopping first cancels stale items and frees every line, so fillLines sees all lines as
        // available.
        stopBarrage();
        running.set(true);
        fillLines();
    }

    public void stopBarrage() {
        running.set(false);
        cancelAll();
        resetLineFlags();
    }

    @Override
    public Animation createAnimation(Bitmap bm) {
        return new BarrageItem(bm);
    }

    /**
     * Launches at most one follower per running item (guarded by placed), using a pending danmu
     * that persists across frames until it is placed.
     */
    @Override
    protected void onFrameDrawn(Animation runningItem, Frame frame) {
        if (!(runningItem instanceof BarrageItem)) {
            return;
        }
        final BarrageItem barrageItem = (BarrageItem) runningItem;
        if (barrageItem == null || barrageItem.bitmap == null) {
            return;
        }
        // wait until the running item has left enough room at the right edge
        if (shellBuilder.getCounter() - barrageItem.bitmap.getWidth() <= frame.x + EDGE_MARGIN) {
            return;
        }
        // a follower has already been launched behind this item
        if (barrageItem.placed) {
            return;
        }
        // Polling only when nothing is pending keeps a danmu rendered on an earlier frame from
        // being lost.
        if (pendingItem == null) {
            Danmu next = danmuQueue.poll();
            if (next != null) {
                pendingItem = buildItem(shellBuilder.renderDanmu(next), NO_OFFSET);
            }
        }
        if (pendingItem == null) {
            return;
        }
        // A free line is always preferred over merging; order decides whether the top or bottom
        // free line is taken first.
        for (int forward = 0; forward < lineBusy.length; ++forward) {
            final int lineId;
            if (order == ORDER_FORWARD){
                lineId = forward;
            } else {
                lineId = lineBusy.length - forward - 1;
            }
            if (lineBusy[lineId].get() == false) {
                // Same y rule as fillLines, y = (height + gap) * line + topMargin; start() takes
                // this line from the bound listener and marks it busy.
                pendingItem.setY((pendingItem.bitmap.getHeight() + shellGap) * lineId + topMargin).setEndListener(lineItems[lineId]).start();
                pendingItem = null;
                return;
            }
        }
        // all lines busy, try merge this item
        final float itemLeftTime = 1f * barrageItem.duration * (barrageItem.frameCount - barrageItem.elapsed) / barrageItem.frameCount;
        final float neededTime = 1f * pendingItem.duration * (shellBuilder.getCounter() - EDGE_MARGIN) / (shellBuilder.getCounter() + pendingItem.bitmap.getWidth());
        if (!(itemLeftTime < neededTime)) {
            return;
        }
        // Uses the running item's bound line; without one, rounds y to the nearest pixel before
        // mapping it back to a line index.
        int lineId = barrageItem.line >= 0 ? barrageItem.line : lineIndexOf((int) (frame.y + 0.5), barrageItem.bitmap.getHeight());
        // The follower reuses the running item's y and line callback; attach clears the running
        // item's end listener, so only the follower's end advances the line.
        pendingItem.setY(frame.y).setEndListener(lineItems[lineId]).start();
        pendingItem = null;
        // Prevents this item from launching a second follower on later frames.
        barrageItem.placed = true;
    }

    /**
     * Runs from each constructor and from setLines; it rebuilds every line slot, the queue and the
     * ShellBuilder, and clears all busy flags.
     */
    private void init(Context context) {
        setZOrderOnTop(true);
        setUpdateModel(1);
        for (int ii = 0; ii < lineCount; ++ii) {
            lineBusy[ii] = new AtomicBoolean(false);
            lineItems[ii] = new ItemCallback();
        }
        danmuQueue = new DanmuQueue();
        // The counter holds the screen width in pixels, which buildItem uses as the start x.
        shellBuilder = new ShellBuilder(getResources().getDisplayMetrics().widthPixels);
        startIfLandscape();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Keeps the start x at the new screen width after rotation, so later items enter from the
        // actual right edge.
        if (shellBuilder != null) {
            shellBuilder.setCounter(getResources().getDisplayMetrics().widthPixels);
        }
    }
    
    /**
     * Applies params as given, skipping the height computation in setLayoutParams.
     */
    public void setBarrageViewLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }
        super.setLayoutParams(params);
    }
    
    /**
     * Sets the height to fit lineCount lines. Example: bitmap height 45, gap 6, topMargin 12 and 8
     * lines give (45+6)·8+12 = 420 px; before init has built shellBuilder, params pass through
     * unchanged.
     */
    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (params == null) {
            throw new NullPointerException("Layout parameters cannot be null");
        }

        // Update the height of the view
        if (shellBuilder != null) {
            // A one-character dummy rendered in the current mode supplies the line height; its
            // bitmap is never shown.
            Danmu dummyDanmu;
            if (avatarMode) {
                dummyDanmu = new Danmu(Danmu.PRIORITY_LOW, "A", 4000, textSize, 0xffffffff, avatarMode, null);
            } else if (giftMode){
            	dummyDanmu = new Danmu(Danmu.PRIORITY_LOW, "A", 4000, textSize, 0xffffffff, giftMode, null, null);
            } else {
                dummyDanmu = new Danmu(Danmu.PRIORITY_LOW, "A", 4000, textSize, 0xffffffff, (java.util.Vector<Bitmap>) null);
            }
            ShellBuilder.RenderResult r = shellBuilder.renderDanmu(dummyDanmu);
            if (r != null && r.mBitmap != null) {
                params.height = (r.mBitmap.getHeight() + shellGap) * lineCount + topMargin;
            } else {
                // Falls back to 45 px per line when rendering yields no bitmap.
                params.height = (45 + shellGap) * lineCount + topMargin;
            }
        }
        super.setLayoutParams(params);
    }

    /**
     * Inverse of the y rule. Example: topMargin 12, gap 6, height 45, y 114 gives (114−12)/51 = 2.
     */
    private int lineIndexOf(int y, int height) {
        return (y - topMargin) / (shellGap + height);
    }

    /**
     * Returns −1 for a null listener or one not among lineItems.
     */
    private int lineOf(EndListener listener) {
        for (int ii = 0; ii < lineItems.length; ++ii) {
            if (listener != null && lineItems[ii] == listener) {
                return ii;
            }
        }
        return -1;
    }

    /**
     * fill each line with next danmu item
     */
    private void fillLines() {
        for (int forward = 0; forward < lineBusy.length; ++forward) {
            final int ii;
            if (order == ORDER_FORWARD){
                ii = forward;
            } else {
                ii = lineBusy.length - forward - 1;
            }
            // Each free line polls at most once; a danmu whose render has no bitmap is polled and
            // dropped, and the loop moves on.
            if (lineBusy[ii].get() == false) {
                Danmu next = danmuQueue.poll();
                if (next == null) {
                    continue;
                }
                ShellBuilder.RenderResult r = shellBuilder.renderDanmu(next);
                if (r.mBitmap == null) {
                    continue;
                }
                BarrageItem ni = buildItem(r, (r.mBitmap.getHeight() + shellGap) * ii + topMargin);
                if (ni == null) {
                    continue;
                }
                ni.setEndListener(lineItems[ii]).start();
            }
        }
    }

    /**
     * build animation item from bitmap with X, Y and duration values prepared
     *
     * @param yOffset specify the Y offset, or {@value #NO_OFFSET} to use default
     */
    private BarrageItem buildItem(ShellBuilder.RenderResult r, float yOffset) {
        if (r.mBitmap == null) {
            return null;
        }
        // Goes through createAnimation, so the cast to BarrageItem holds as long as that override
        // returns BarrageItem.
        final BarrageItem ni = (BarrageItem) createAnimation(r.mBitmap);
        if (ni == null) {
            return null;
        }
        ni.highlight = r.myself;
        // Moves from x = screen width to x = −width, entering at the right edge and leaving fully
        // off the left, over the duration chosen by the render.
        ni.setX(shellBuilder.getCounter(), -r.mBitmap.getWidth()).setDuration(r.mDuration);
        if (NO_OFFSET != yOffset) {
            ni.setY(yOffset);
        }
        return ni;
    }

    private void resetLineFlags() {
        for (AtomicBoolean ab: lineBusy) {
            ab.set(false);
        }
    }

    /**
     * Called at the end of init, so a view built in landscape starts at once; in portrait it waits
     * for startBarrage or setRunning.
     */
    private void startIfLandscape() {
        final boolean isLandscape = Configuration.ORIENTATION_LANDSCAPE == getResources().getConfiguration().orientation;
        if (isLandscape) {
            startBarrage();
        }
    }

    /**
     * All add methods share this tail: enqueue, then, if running, clear lines when the base view
     * reports stopped, and fill the free lines.
     */
    public void addDanmu(String text, int duration) {
        danmuQueue.enqueue(new Danmu(Danmu.PRIORITY_NORMAL, text, duration));
        if (running.get()) {
            // When the base view reports stopped, leftover items are cancelled and all lines freed
            // first, so fillLines can use every line.
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }

    public void addBitmapDanmu(String text, int duration, int color, Bitmap avatar) {
        danmuQueue.enqueue(new Danmu(Danmu.PRIORITY_NORMAL, text, duration, textSize, color, avatar));
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }

    }
    
    public void addStyledDanmu(String text, int duration, int color, Bitmap icon, int mType, boolean isOwn) {
        if (null == text) {
            return;
        }

        // A duration of zero or less falls back to 4000 ms.
        if(duration <= 0) {
            duration = 4000;
        }
        // Emoticon text is truncated by EmoticonHandler; plain text longer than the resource limit
        // is cut and gets "..." appended.
        if(EmoticonHandler.hasEmoticon(text, GarvaToApp.ns)) {
            text = EmoticonHandler.truncate(text, MAX_LINE_CHARS);
        } else {
            int maxLength = getResources().getInteger(R.integer.shenqu_maxtextlength);
            if(text.length() > maxLength) {
                text = text.substring(0, maxLength) + "...";
            }
        }
        Danmu d = new Danmu(Danmu.PRIORITY_NORMAL, text, duration, textSize, color, icon);
        // Overrides the textSize passed to the constructor.
        d.textSize = 10;
        d.mType = mType;
        // Own messages get high priority, the myself flag and a fixed orange color.
        if (isOwn){
            d.priority = Danmu.PRIORITY_HIGH;
            d.myself = isOwn;
            d.mColor = 0xFFFF8900;
        }
        danmuQueue.enqueue(d);
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }
    
    public void addTypedDanmu(String text, int duration, int color, Bitmap icon, int mType) {
        Danmu d = new Danmu(Danmu.PRIORITY_NORMAL, text, duration, textSize, color, icon);
        d.mType = mType;
        danmuQueue.enqueue(d);
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }

    public void addIconDanmu(String text, int duration, int color, Bitmap avatar, Bitmap icon) {
        danmuQueue.enqueue(new Danmu(Danmu.PRIORITY_NORMAL, text, duration, textSize, color, avatar, icon));
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }

    public void addFrameDanmu(String text, int duration, int textColor, Vector<Bitmap> frames) {
        // Frame danmu are queued with high priority, unlike the other plain add methods.
        danmuQueue.enqueue(new Danmu(Danmu.PRIORITY_HIGH, text, duration, textSize, textColor, frames));
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }

    public void addTextDanmu(String rawText, int sec, boolean isRed, boolean isYellow, String sign) {
        if (null == rawText) {
            return;
        }

        // Integer division: sec 45 gives 4·1000 = 4000 ms; any sec below 10 gives 0 and falls back
        // to 4000.
        int duration = sec/10 * 1000;
        if(duration <= 0) {
            duration = 4000;
        }
        String text = rawText;
        if(EmoticonHandler.hasEmoticon(text, GarvaToApp.ns)) {
            text = EmoticonHandler.truncate(text, MAX_LINE_CHARS);
        } else {
            int maxLength = getResources().getInteger(R.integer.shenqu_maxtextlength);
            if(text.length() > maxLength) {
                text = text.substring(0, maxLength) + "...";
            }
        }
        Danmu d = new Danmu(Danmu.PRIORITY_NORMAL, text, duration);
        if (isYellow) {
            d.mColor = 0xFFFFFF00;
        }
        // Applied after yellow, so red wins when both flags are set.
        if(isRed) {
            d.mColor = 0xFFFF8900;
        }
        // The sign is attached only when non-empty.
        if (null != sign && sign.length() > 0) {
            d.setCount(sign);
        }
        danmuQueue.enqueue(d);
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }
    
    public void addHighlightDanmu(String rawText, int sec, boolean isOrange) {
        if (null == rawText) {
            return;
        }

        String text = rawText;
        if(EmoticonHandler.hasEmoticon(text, getContext())) {
            text = EmoticonHandler.truncate(text, MAX_LINE_CHARS);
        } else {
            int maxLength = getResources().getInteger(R.integer.shenqu_maxtextlength);
            if(text.length() > maxLength) {
                text = text.substring(0, maxLength) + "...";
            }
        }
        int duration = sec/10 * 1000;
        if(duration <= 0) {
            duration = 4000;
        }
        // High priority with the myself flag; red by default, orange when isOrange.
        Danmu d = new Danmu(Danmu.PRIORITY_HIGH, text, duration);
        d.mColor = 0xFFFF0000;
        d.myself = true;
        if(isOrange) {
            d.mColor = 0xFFFF8900;
        }
        danmuQueue.enqueue(d);
        if (running.get()) {
            if (isStopped()) {
                cancelAll();
                resetLineFlags();
            }
            fillLines();
        }
    }

    /**
     * Unboxes isRunning, so a null argument throws.
     */
    public void setRunning(Boolean isRunning) {
        if (isRunning) {
            startBarrage();
        } else {
            stopBarrage();
        }
    }

    /**
     * One per line: when the line's latest item ends, the next queued danmu starts on the same y,
     * or the line is marked free if the queue is empty or the next item cannot be built.
     */
    public class ItemCallback implements EndListener {

        /**
         * Weakly holds the latest item started on this line; attach clears the previous item's end
         * listener so only the newest item triggers the next start.
         */
        private WeakReference<Animation> itemRef = null;

        public void attach(Animation item) {
            Animation oldAnim = null;
            if (itemRef != null && (oldAnim = itemRef.get()) != null) {
                oldAnim.setEndListener((EndListener) null);
            }
            itemRef = new WeakReference<Animation>(item);
        }

        @Override
        public void onAnimationEnd(Animation item) {
            // Finished bitmaps are recycled here because items are never reused.
            if (item != null && item.bitmap != null && !item.bitmap.isRecycled()) {
                item.bitmap.recycle();
            }
            Animation current = itemRef.get();
            if (current != null) {
                // Finds the line by identity, falling back to the item's rounded y when this
                // callback is not in lineItems.
                int lineId = lineOf(this);
                if (lineId < 0) {
                    lineId = lineIndexOf((int) (current.getY()[0] + 0.5), current.bitmap.getHeight());
                }
                Danmu next = danmuQueue.poll();
                if (next != null) {
                    ShellBuilder.RenderResult r = shellBuilder.renderDanmu(next);
                    // The next item takes the finished item's y, so the line keeps its position.
                    BarrageItem nextItem = buildItem(r, current.getY()[0]);
                    if (nextItem != null) {
                        nextItem.setEndListener(lineItems[lineId]).start();
                    } else {
                        lineBusy[lineId].set(false);
                    }
                } else {
                    lineBusy[lineId].set(false);
                }
            }
        }
    }

    public class BarrageItem extends Animation {

        /**
         * to track if a follower has already been merged behind this item
         */
        private boolean placed = false;
        /**
         * Copied from the render result's myself flag in buildItem.
         */
        private Boolean highlight = false;
        private String label = "";
        /**
         * −1 until setEndListener binds a line callback.
         */
        private int line = -1; // line of the bound ItemCallback

        private BarrageItem(Bitmap bitmap) {
            super(bitmap);
        }

        @Override
        public Animation setEndListener(EndListener listener) {
            Animation item = super.setEndListener(listener);
            // Recomputed on every bind; binding null, as attach does, resets it to −1.
            line = lineOf(listener);
            if (listener instanceof ItemCallback) {
                ((ItemCallback) listener).attach(item);
            }
            return item;
        }

        @Override
        public void start() {
            // The busy flag is set right after the animation starts, so the line counts as taken
            // from then on.
            super.start();
            // The busy flag is taken from the bound line, or else from Y, so setY must come
            // before start().
            int lineId = line >= 0 ? line : lineIndexOf((int) (this.getY()[0] + 0.5), bitmap.getHeight());
            lineBusy[lineId].set(true);
        }
    }

}
