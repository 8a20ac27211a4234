/*
 * Draws lines of scrolling text ("bullets") that enter past the right edge and move left. Once the
 * view is attached to a window, a main-thread handler repaints it every 1000/fps ms. Bullets wait
 * in a time-ordered pending set until their timestamp falls within one second before the frame's
 * time, then join the active list. Each frame moves active bullets left by their speed, gives
 * unplaced ones a row from the enabled gravity bands, and returns off-screen ones to the pending
 * set. Row geometry comes from onLayout, and nothing moves until start or resume clears the
 * initial paused state.
 */
package com.yy.mobile.ui.widget.barrage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.yy.mobile.ui.widget.barrage.BarrageResponse.BarrageMessage;
import com.yy.mobile.util.log.MLogger;
import com.garvato.baseapi.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

/**
 * 弹幕显示器，提供UI显示。
 *
 * 弹幕的添加方式可以通过add数组添加和队列push添加。
 */
public class BarrageView extends View {

    // 弹幕从屏幕顶部出来
    public static final int        GRAVITY_TOP    = 0x001;
    // 弹幕从屏幕中间出来
    public static final int        GRAVITY_MIDDLE = 0x002;
    public static final int        GRAVITY_BOTTOM = 0x008;

    public static final int MSG_TYPE_ONE = 0x00001001;
    public static final int MSG_TYPE_TWO = 0x00001002;
    public static final int MSG_TYPE_THREE = 0x00001003;
    public static final int MSG_TYPE_FOUR = 0x00001004;


    /**
     * Frames per second for the refresh loop; 30 gives a 33 ms interval in getRefreshInterval.
     */
    private static final int DEFAULT_FPS = 30;

    // 视图FPS影响弹幕的移动平滑度和CPU消耗
    private int fps = DEFAULT_FPS;

    private Handler mMainHandler;
    /**
     * Bit mask tested bitwise in pickRow, so flags can be combined, for example GRAVITY_TOP |
     * GRAVITY_BOTTOM gives 9 and enables two bands.
     */
    private int barrageGravity = GRAVITY_TOP;
    private boolean hidden    = false;

    private BulletComparator comparator          = new BulletComparator();
    /**
     * Sorted by timestamp, then by content; a bullet that compares equal to one already present
     * (same timestamp and text) is not added, since TreeSet treats a zero comparison as a
     * duplicate.
     */
    private TreeSet<Bullet>  pendingBullets       = new TreeSet<Bullet>(comparator);
    private List<Bullet>     activeBullets         = new ArrayList<Bullet>();
    private int              mWidth                  = 0;
    private int              mHeight                 = 0;
    /**
     * Set by the first onLayout; onDraw skips updates until then because line height and row bands
     * are not yet computed.
     */
    private boolean          ready                   = false;
    private float                   textSize;
    private Paint                             paint;
    private float                       lineSpacing    = 15;
    /**
     * Starts true, so onDraw draws bullets in place without moving them until start or resume is
     * called.
     */
    private boolean          paused                  = true;
    /**
     * Only stops releasing pending bullets; active ones keep moving until they leave the screen.
     */
    private boolean          stopped                 = false;
    private int              maxLines                = 0;
    /**
     * Band sizes derived from maxLines in onLayout: rowsPerBand equals oneThirdRows, and
     * twoThirdsRows is its double, the offset of the bottom band.
     */
    private int              oneThirdRows             = 0;
    private int              twoThirdsRows             = 0;

    private int              rowsPerBand             = 0;
    private int              lineHeight              = 0;
    /**
     * One candidate row per enabled band, filled by pickRow; three slots for the three gravity
     * bands.
     */
    private int rowOffsets[]    = new int[3];
    private int              lastRow                 = 0;

    /**
     * Keeps repeated attach calls from starting a second refresh loop.
     */
    private boolean          handlerStarted      = false;

    private static final int LEGACY_CODE      = 0x000010A0;

    public BarrageView(Context context) {
        super(context);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Clears both flags, so it also resumes releasing pending bullets after stop.
     */
    public void start() {
        paused = false;
        stopped = false;
    }

    public void stop() {
        stopped = true;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * False until refreshTask first runs after attach and reset on detach; onDraw draws nothing
     * while it is false.
     */
    private boolean drawEnabled = false;
    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawEnabled) {
            return;
        }

        // Paused frames skip both the position update and the canvas clear, so bullets stay where
        // they are.
        if (paused) {
            drawBullets(canvas);
            super.onDraw(canvas);
            return;
        }

        // Only after the first layout, when lineHeight and the row bands exist for pickRow.
        if (ready) {
            long now = getNowTime();
            updateBullets(now);
            // 清空画布，准备接受新缓冲。
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            // 隐藏弹幕，意味着不绘制。
            if (hidden) {
                // The canvas is already cleared and positions were still advanced, so bullets
                // reappear further along when shown again.
                return;
            }
            // 绘制弹幕
            drawBullets(canvas);
        }
        super.onDraw(canvas);

    }

    /**
     * Bullets with null content are skipped; the shared paint takes each bullet's color and size
     * in turn and keeps the last one's values afterwards.
     */
    private void drawBullets(Canvas canvas) {
        for (Bullet bullet : activeBullets) {
            if (null != bullet.getContent()) {
                paint.setColor(bullet.getColor());
                paint.setTextSize(bullet.getTextSize());
                canvas.drawText(bullet.getContent(), bullet.getX(), bullet.getY(), paint);
            }
        }
    }

    private  long getNowTime() {
        return 0L;
    }

    /**
     * 更新且创建弹幕。
     *
     * 判断pending弹幕时间戳来选择是否出现。
     * 判断已经出现的弹幕位置，动态改变位置实现移动。
     *
     * @param now 当前时间戳，如果不匹配则不启动。
     */
    private  void updateBullets(long now) {
        SystemClock.uptimeMillis();
        Iterator<Bullet> i = pendingBullets.iterator();
        if (!stopped) {
            while (i.hasNext()) {
                Bullet bullet = i.next();

                // Releases a bullet whose timestamp lies in [now - 1000, now]; with now 5000,
                // timestamps 4000 to 5000 move to the screen while 3999 stays pending.
                if (bullet.timestamp() <= now && now - bullet.timestamp() <= 1000) {


                    // Starts one text width beyond the right edge: width 100 in a 720 px view
                    // gives x = 820.
                    bullet.setX(bullet.getWidth() + mWidth);

                    activeBullets.add(bullet);

                    // Removal goes through the iterator so the TreeSet can be changed during the
                    // loop.
                    i.remove();
                }
            }
        }
        i = activeBullets.iterator();
        while (i.hasNext()) {
            Bullet bullet = i.next();

            // Removed only once the whole text has passed the left edge, x < -width; with width
            // 100, x = -101 is removed but x = -100 still moves.
            if (bullet.getX() < -bullet.getWidth()) {
                i.remove();
                // y = -1 marks the bullet as unplaced, so it gets a fresh row if it is released
                // again.
                bullet.setY(-1);

                // 移出屏幕的弹幕放回队列。
                pendingBullets.add(bullet);
            } else {
                // Speed is truncated to whole pixels per frame, so a speed of 5.0 moves x from 820
                // to 815.
                bullet.setX((int) (bullet.getX() - bullet.getSpeed()));
                if (bullet.getY() < 0) {
                    int row = pickRow();
                    // y is the text baseline: row 2 with lineHeight 40 and spacing 15 gives 95.
                    bullet.setY((int) (row * lineHeight + lineSpacing));
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {

        // Geometry is recomputed only when the bounds change.
        if(changed) {
            mWidth = right - left;
            mHeight = bottom - top;

            // Reset to the view's size because drawBullets leaves the paint at the last bullet's
            // text size.
            paint.setTextSize(textSize);
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            lineHeight = (int)(fm.bottom - fm.top + lineSpacing);
            // A view 400 px high with lineHeight 40 gives maxLines 9, bands of 3 rows and
            // twoThirdsRows 6.
            maxLines = mHeight / lineHeight -1;
            oneThirdRows = maxLines / 3;
            rowsPerBand = oneThirdRows;
            twoThirdsRows = oneThirdRows * 2;
        }

        if(!ready) {
            ready = true;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * Reschedules itself on every run, so the loop continues until onDetachedFromWindow removes
     * its callbacks.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            drawEnabled = true;
            invalidate();
            // The interval is read each tick, so a setFPS call takes effect at the next repost.
            mMainHandler.postDelayed(this, getRefreshInterval());
        }
    };

    private Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return false;
        }
    };

    @Override
    protected void onAttachedToWindow() {

        if(!handlerStarted) {
            // The handler is bound to the main looper, so invalidate and the bullet updates run on
            // the UI thread.
            mMainHandler = new Handler(Looper.getMainLooper());
            handlerStarted = true;
            mMainHandler.postDelayed(refreshTask, getRefreshInterval());
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {

        if (handlerStarted) {
            // Removes the pending refresh post; the loop restarts on the next attach because
            // handlerStarted is cleared.
            mMainHandler.removeCallbacksAndMessages(null);
            mMainHandler = null;
            drawEnabled = handlerStarted = false;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Wraps the text in a message with sendTime = now and no uid, so the bullet's uid becomes 0;
     * addBullet puts it on screen at once, whatever now is.
     */
    public void addBarrage(String content, long now) {
        if(content != null) {
            BarrageMessage mBarrageMessage = new BarrageMessage();
            mBarrageMessage.sendTime = String.valueOf(now);
            mBarrageMessage.content = content;

            BulletImpl bullet = new BulletImpl(mBarrageMessage);
            addBullet(bullet);
        }
    }

    /**
     * 直接添加到显示中的弹幕。
     */
    public void addBullet(Bullet newBullet) {
        // Skips the pending set and its timestamp check; a BulletImpl still has y = -1, so it gets
        // a row on the next update.
        if (null != newBullet) {
            newBullet.setX(newBullet.getWidth() + mWidth);
            activeBullets.add(newBullet);
        }
    }


    /**
     * Goes to the pending set, where entries equal by the comparator are kept once; only a null
     * collection logs a warning.
     */
    public void addBullets(List<Bullet> collection) {
        if (null != collection) {
            pendingBullets.addAll(collection);
        } else {
            MLogger.warn(this, "BarrageView fail to append 'bullets', collection may null or empty.");
        }
    }

    /**
     * 添加弹幕到队列中。
     *
     * @param bullet
     */
    public void queueBullet(Bullet bullet) {
        // Waits in the pending set until its timestamp falls within the release window of a frame.
        if (null != bullet) {
            pendingBullets.add(bullet);
        }
    }

    public void setBarrageGravity(int barrageGravity) {
        this.barrageGravity = barrageGravity;
    }

    public int getBarrageGravity() {
        return barrageGravity;
    }

    public void hide() {
        hidden = true;
    }

    public void show() {
        hidden = false;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Must not be zero, because getRefreshInterval divides 1000 by it; the division is integer, so
     * 60 gives 16 ms.
     */
    public void setFPS(int fps) {
        this.fps = fps;
    }

    public int getFPS() {
        return this.fps;
    }

    /**
     * The 20 px text size is what onLayout uses to measure the line height.
     */
    private void init() {
        textSize = 20.0f;
        paint = new Paint();

        if(null == getResources())
            paint.setColor(0xFFFFFFFF);
        else
            paint.setColor(getResources().getColor(R.color.color_white));
    }

    /**
     * Chooses a 1-based row: one random row from each enabled band, then one of those at random;
     * if it equals lastRow, it moves up or down by up to 4 rows, clamped.
     */
    private int pickRow() {
        int minRow = -1;
        int maxRow = 0;
        int numRows = 0;
        // With gravity 9 and rowsPerBand 3, the top candidate falls in 1..3 and the bottom
        // candidate in 7..9.
        if ((barrageGravity & GRAVITY_TOP) == GRAVITY_TOP) {
            rowOffsets[numRows] = (int) (Math.random() * rowsPerBand) + 1;
            numRows++;
            maxRow += rowsPerBand;
            // GRAVITY_TOP's value 1 is also the top band's first row.
            minRow = GRAVITY_TOP;
        }

        if ((barrageGravity & GRAVITY_MIDDLE) == GRAVITY_MIDDLE) {
            rowOffsets[numRows] = (int) (Math.random() * rowsPerBand)
                    + oneThirdRows + 1;
            numRows++;
            maxRow += rowsPerBand;
            if (minRow < 0)
                minRow = oneThirdRows + 1;
        }


        if ((barrageGravity & GRAVITY_BOTTOM) == GRAVITY_BOTTOM) {
            rowOffsets[numRows] = (int) (Math.random() * rowsPerBand) + twoThirdsRows + 1;
            numRows++;
            maxRow += rowsPerBand;
            if (minRow < 0)
                minRow = twoThirdsRows + 1;
        }
        int row = rowOffsets[(int) (Math.random() * numRows)];
        // Candidates lastRow - k and lastRow + k (k from 0 to 4) are clamped to minRow and maxRow;
        // one of the two is picked and stored in lastRow.
        if (lastRow == row) {
            rowOffsets[0] = Math.max(lastRow - (int)(Math.random() * 5),
                    minRow);
            rowOffsets[1] = Math.min(lastRow + (int)(Math.random() * 5),
                    maxRow);
            row = rowOffsets[(int) (Math.random() * 2)];
            lastRow = row;
        }
        return row;
    }

    private long getRefreshInterval() {
        // Whole milliseconds between frames.
        return 1000 / fps;
    }

    /**
     * The Comparator is raw, so every element must be a Bullet or the cast throws
     * ClassCastException.
     */
    private class BulletComparator implements Comparator {

        @Override
        public int compare(Object arg0, Object arg1) {
            return compareBullets((Bullet) arg0, (Bullet) arg1);
        }

        public int compareBullets(Bullet b1, Bullet b2) {
            return b1.compareTo(b2);
        }
    }


    /**
     * 弹幕几何接口。
     * 实现接口的类，表示一个弹幕。弹幕类型可扩展，通过实现此接口来定义。
     *
     * 弹幕实例，可实现这两个接口来完成显示的行为属性定义。
     */
    public interface BulletGeometry {

        /**
         * 获取文字大小。
         * @return
         */
        public float getTextSize();

        /**
         * 获取速度。
         * @return
         */
        public float    getSpeed();


        /**
         * 获取X。
         * @return
         */
        public int      getX();

        /**
         * 设置X。
         * @param x
         */
        public void     setX(int x);


        /**
         * 获取Y。
         * @return
         */
        public int      getY();

        /**
         * 设置Y。
         * @param y
         */
        public void     setY(int y);


        /**
         * 获取宽度。
         * @return
         */
        public int      getWidth();


        /**
         * 获取文字颜色。
         * @return
         */
        public int      getColor();
    }


    /**
     * A bullet's compareTo decides its place and duplicate handling in the pending set.
     */
    public interface Bullet extends BulletGeometry, Comparable<Bullet> {

        /**
         * 获取消息内容
         * @return
         */
        public String   getContent();

        /**
         * 时间戳。
         * @return
         */
        public long     timestamp();

        /**
         * 发送端ID。
         * @return
         */
        public long getUid();
    }


    /**
     * 定义弹幕实现。
     *
     * 根据项目需要可以直接实现Bullet及其Geometry实现弹幕。
     */
    public static class BulletImpl implements Bullet {
        private static final int     DEFAULT_TEXT_SIZE = 18;
        /**
         * One Paint shared by every BulletImpl for measuring; its text size is set before each
         * measurement.
         */
        private static Paint               measurePaint   = new Paint();
        private static final int[] COLORS      = { 0xFFFFFFFF, 0xFFFFBB33, 0xFF9933CC, 0xFF669900 };
        private static final int   ACCENT_COLOR     = 0xFFFF4444;
        /**
         * Static cursor into COLORS, shared by all bullets and moved by pickColor.
         */
        private static int        col          = 0;
        private static final int   DEFAULT_GAP      = 12;
        /**
         * Each 50 px of text width adds 1 to the base speed of 3.
         */
        private static final int   SPEED_DIVISOR        = 50;
        /**
         * 消息内容。
         */
        private String                            content        = null;


        private long                      mTimestamp     = 0;
        private int                        x              = 0;
        /**
         * -1 means no row has been assigned yet.
         */
        private int                        y            = -1;

        /**
         * Kept when the measured width is 0, for example null or empty content.
         */
        private float                   speed          = 2.0f;
        private int                  width            = 0;
        private int                  color            = 0;
        private float                   textSize       = 0;


        /**
         * 发送者ID
         */
        private long                      mUid;

        public BulletImpl(BarrageMessage message) {
            try {
                // A null or non-numeric sendTime becomes Long.MAX_VALUE, which sorts after every
                // parsable timestamp and is released only when now reaches that value.
                mTimestamp = Long.valueOf(message.sendTime);
            } catch (Exception e) {
                MLogger.error(this, e);
                mTimestamp = Long.MAX_VALUE;
            }

            try {
                // A null or non-numeric uid becomes 0.
                mUid = Long.valueOf(message.uid);
            } catch (Exception e) {
                mUid = 0L;
            }
            this.content = message.content;
            this.color = pickColor();


            this.textSize = getDefaultTextSize();

            if (null != content) {
                measurePaint.setTextSize(textSize);
                width = (int) measurePaint.measureText(content);
            }

            if (width > 0) {
                // Integer division: width 120 gives 3 + 2 = 5 px per frame, so longer text moves
                // faster.
                speed = 3 + (width / SPEED_DIVISOR);
            }
    }

        /**
         * 彩色弹幕。
         */
        private int pickColor() {
            // A draw below 0.6 gives white and resets col to 0, 1 or 2; otherwise the color cycles
            // through COLORS. For example, 0.3 sets col to 1 and gives white, then 0.8 gives
            // COLORS[1] and moves col to 2.
            int color;
            double random = Math.random();
            if (random < 0.6f) {
                col = (int)(random * COLORS.length);
                color = COLORS[0];
            } else {
                color = COLORS[col++ % COLORS.length];
            }
            return color;
        }

        @Override
        public int compareTo(Bullet another) {
            return compareByTimeThenText(another);
        }

        /**
         * Earlier timestamps sort first; ties fall back to content in reverse lexical order, so
         * "b" sorts before "a".
         */
        public int compareByTimeThenText(Bullet o) {
            long delta = timestamp() - o.timestamp();
            if (delta > 0) {
                return 1;
            } else if (delta < 0) {
                return -1;
            }

            // Both contents must be non-null when timestamps tie, since compareTo is called on
            // them.
            return o.getContent().compareTo(getContent());
        }


        /**
         * Matches the view's 20 px line-measuring size, so measured widths and rows agree.
         */
        private float getDefaultTextSize() {
            return 20.0f;
        }

        @Override
        public long timestamp() {
            return mTimestamp;
        }

        @Override
        public String getContent() {
            return this.content;
        }

        @Override
        public void setX(int x) {
            this.x = x;
        }

        @Override
        public float getSpeed() {
            return this.speed;
        }

        @Override
        public int getX() {
            return x;
        }

        @Override
        public void setY(int y) {
            this.y = y;
        }

        @Override
        public int getY() {
            return y;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getColor() {
            return this.color;
        }

        @Override
        public float getTextSize() {
            return textSize;
        }

        @Override
        public long getUid() {
            return mUid;
        }
    }

}
