/*
 * Shows scrolling comment bitmaps on a translucent OpenGL ES 2.0 surface placed over its parent,
 * while DanmakuRenderer does the drawing. Callers start and stop the display with showDanmu and
 * hideDanmu, then feed bitmaps one line at a time through addDanmu. addDanmu accepts a line only
 * when that line's last barrage has scrolled past its release distance. Line occupancy lives in
 * lineStatus and activeBarrages, guarded by this view's monitor, and a repeating task hands a copy
 * of lineStatus to the selection listener every 500 ms. Renderer callbacks refresh line
 * availability and the on-screen list used for touch hit-testing.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicgunview.DanmuViewControl;
import com.yy.mobile.ui.basicgunview.danmuopengl.gunpower.RunningBarrage;
import com.yy.mobile.ui.basicgunview.danmuopengl.util.GlResourceManager;
import com.yy.mobile.ui.basicgunview.newgunpower.AnimationListener;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuListener;
import com.yy.mobile.ui.basicgunview.newgunpower.SelectionListener;
import com.yy.mobile.ui.touch.uicore.ITouchEnableCore;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.utils.DensityUtils;
import com.garvato.core.CoreManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class DanmakuSurfaceView extends GLSurfaceView implements DanmuViewControl  {
    private final String TAG = "ZGDanmakuView";
    /**
     * Computed once when the class loads, as 4 dp converted to pixels through the application
     * context.
     */
    private static final int marginPx = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 4f);
    private DanmakuRenderer renderer;
    /**
     * Bounds every per-line index: lineStatus keys, levelMap defaults and the lines addDanmu
     * accepts.
     */
    private int lineCount = 3;
    private float lineSpacePx;
    private int topMargin = marginPx;
    /**
     * True means the line can take a new barrage; it is written only inside synchronized methods
     * and read by the status task through a copy.
     */
    private HashMap<Integer, Boolean> lineStatus = new HashMap<>();
    /**
     * Holds the most recent barrage placed on each line; its scroll distance decides when the line
     * frees up again.
     */
    private Map<Integer,RunningBarrage> activeBarrages;
    private AtomicBoolean running = new AtomicBoolean(false);

    private ScheduledTaskExecutor lineScheduler;
    private DanmuListener clickListener;
    private SelectionListener selectionListener;
    private ITouchEnableCore touchLocker;
    private AnimationListener switchListener;
    public float width = 0;
    /**
     * Mirror of the renderer's on-screen barrages, refilled on each update; being copy-on-write,
     * the click task can iterate it while the renderer callback replaces its contents.
     */
    private CopyOnWriteArrayList<RunningBarrage> barrageList = new CopyOnWriteArrayList<>();

    private ScheduledTaskExecutor clickScheduler;

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DanmakuSurfaceView(Context context) {
        super(context);
        init(context);
    }

    @Override
    public void attachTo(ViewGroup parent, RelativeLayout.LayoutParams params) {
        // A View can have only one parent, so it is removed from any previous one before addView.
        if (this.getParent() != null) {
            ((ViewGroup) this.getParent()).removeView(this);
        }
        // Together with the translucent format, this lets the surface draw above other content
        // with a transparent background.
        this.setZOrderOnTop(true);
        if (this.getHolder() != null) {
            this.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        }
        GlResourceManager.reset();
        parent.addView(this, params);
    }

    @Override
    public void detachFrom(ViewGroup parent) {
        if (this.getParent() != null) {
            parent.removeView(this);
        }
    }

    private void init (Context context) {
        activeBarrages = new HashMap<>();
        touchLocker = CoreManager.getCore(ITouchEnableCore.class);
        // Requests ES 2.0 with 8 bits per RGBA channel, a 16-bit depth buffer and no stencil; the
        // alpha bits are what the translucent holder format needs.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        try {
            renderer = new DanmakuRenderer(context,this);
            setRenderer(renderer);
        }catch (Throwable e) {
            MLogger.error(this, e);
        }
        getHolder().setFormat(PixelFormat.TRANSLUCENT);
        this.setZOrderOnTop(true);
        // GLSurfaceView accepts setRenderMode only after setRenderer, so this order must stay;
        // on-demand mode keeps the GL thread idle until a barrage is added.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        setSpeed(120);
        setLineSpace(4);
        renderer.setRendererListener(new DanmakuRenderer.RendererListener() {
            @Override
            public void onRenderStart() {
            }

            @Override
            public void onBarragesUpdated(CopyOnWriteArrayList<RunningBarrage> list) {
                // When the renderer reports an empty list, rendering drops back to on-demand so no
                // idle frames are drawn.
                if (list != null && barrageList != null ) {
                    if (barrageList.size() > 0) {
                        barrageList.clear();
                    }
                    barrageList.addAll(list);
                    if (list.size() == 0) {
                        DanmakuSurfaceView.this.setRenderMode(RENDERMODE_WHEN_DIRTY);
                    }
                }
            }

            @Override
            public void onCheckLines() {
                // Recomputes every line's free or busy status from activeBarrages.
                getAvaliableLine();
            }

            @Override
            public void onRenderFinish() {
                DanmakuSurfaceView.this.setRenderMode(RENDERMODE_WHEN_DIRTY);
            }
        });
        // Each line starts at level 1.
        for (int i = 0; i < lineCount; i++) {
            levelMap.put(i, 1);
        }
    }

    @Override
    public void setScreenWidth(float width) {
        this.width = width;
    }

    @Override
    public void setDrawTime( int drawTime ){
    }

    /**
     * Rebuilds the map so it holds exactly the keys 0..lineCount-1, all free; for example, going
     * from 5 lines to 3 leaves only keys 0, 1 and 2.
     */
    public synchronized void resetLineStatus() {
        if (lineStatus.size() > 0) {
            lineStatus.clear();
        }
        for (int i = 0; i < lineCount; i++) {
            lineStatus.put(i,true);
        }
    }

    private void setBarrageRunning(boolean isStart) {

        if (isStart) {
            running.set(true);
            if (switchListener != null) {
                switchListener.onAnimationStart();
            }
            resetLineStatus();
            if (lineScheduler == null) {
                lineScheduler = ScheduledTaskExecutor.getInstance();
            }
            // Runs the status task at once; the task then reposts itself every 500 ms.
            lineScheduler.postDelayed(lineStatusTask,0);
            if (clickScheduler == null) {
                clickScheduler = ScheduledTaskExecutor.getInstance();
            }
        } else {
            running.set(false);
            if (switchListener != null) {
                switchListener.onAnimationEnd();
            }
            resetLineStatus();
            // With this map emptied, the next start treats every line as empty.
            if (activeBarrages != null) {
                activeBarrages.clear();
            }
            if (lineScheduler !=null) {
                lineScheduler.removeCallbacks(lineStatusTask);
            }
            if (clickScheduler != null) {
                clickScheduler.removeCallbacks(clickCheckTask);
            }
            if (barrageList != null && barrageList.size() > 0) {
                barrageList.clear();
            }
        }
    }

    public void flushUtil() {
        GlResourceManager.reset();
    }

    // Reports the line availability every 500 ms while the barrage is running.
    private Runnable lineStatusTask = new Runnable() {
        @Override
        public void run() {
            if (selectionListener != null){
                HashMap<Integer, Boolean> snapshot;
                // Copies under the same lock as the writers, so the listener gets a stable map
                // that later updates cannot change.
                synchronized (DanmakuSurfaceView.this) {
                    snapshot = new HashMap<>(lineStatus);
                }
                selectionListener.onSelectionChanged(snapshot);
            }
            // Keeps the task repeating until hideDanmu or releaseDanmu removes it.
            if (lineScheduler != null){
                lineScheduler.postDelayed(lineStatusTask,500);
            }
        }
    };

    public void setOnSwitchListener(AnimationListener listener) {
        this.switchListener = listener;
    }

    @Override
    public boolean isDanmuShowing() {
        return running.get();
    }

    @Override
    public void showDanmu() {
        setBarrageRunning(true);
    }

    @Override
    public void hideDanmu() {
        setBarrageRunning(false);
    }

    public int getTopMargin() { return topMargin; }

    @Override
    public void onResume() {
       super.onResume();
    }

    @Override
    public void onPause() {
       super.onPause();
    }

    /**
     * A line is free if it has no barrage yet, or if its last barrage has scrolled past its
     * release distance; with a release distance of 200 px, a scroll of 250 frees the line and a
     * scroll of 150 marks it busy.
     */
    private synchronized boolean tryOccupyLine(int line){
        boolean isOk = false;

        if( line > lineCount) {
            isOk = false;
        }else if(activeBarrages.get(line) == null){
            this.setLineStatus(line,true);
            isOk = true;
        }else{
            RunningBarrage barrage = activeBarrages.get(line);
            if(barrage.getScrollDistance() > barrage.getReleaseDistance()) {
                this.setLineStatus(line,true);
                isOk = true;
            }else{
                this.setLineStatus(line, false);
                isOk = false;
            }
        }
        return isOk;
    }

    /**
     * Applies the same rule as tryOccupyLine to every line at once; the renderer triggers it
     * through onCheckLines.
     */
    private synchronized void getAvaliableLine(){

        for (int i=0;i < lineCount;i++){
            if(activeBarrages.get(i) == null){
                this.setLineStatus(i,true);
            }else{
                RunningBarrage barrage = activeBarrages.get(i);
                if(barrage == null) {
                    this.setLineStatus(i,true);
                    continue;
                }

                if(barrage.getScrollDistance() > barrage.getReleaseDistance()) {
                    this.setLineStatus(i, true);
                }else{
                    this.setLineStatus(i, false);
                }
            }
        }
    }

    // Hit-tests the last touch point against the barrages currently on screen.
    private Runnable clickCheckTask = new Runnable() {
        @Override
        public void run() {
            // Nothing on screen, so there is nothing to hit-test.
            if (barrageList == null || barrageList.size() <= 0) {
                return;
            }
            // The hit test runs as a second posted task and reads touchX and touchY when it runs,
            // so a newer ACTION_DOWN can replace the point being tested.
            clickScheduler.postDelayed(new Runnable() {
            @Override
            public void run() {
            for (RunningBarrage danmu : barrageList) {
                // The left edge is measured from the screen width set through setScreenWidth; with
                // width 1080 and rightOffset 300, x is 780, and a touch counts when it lies
                // strictly between 780 and 780 + barrageWidth.
                float x = width - danmu.rightOffset ;
                if (touchX > x && touchX < x + danmu.barrageWidth &&
                        touchY > danmu.barrageY && touchY < danmu.barrageY + danmu.barrageHeight) {

                    // The listener fires only while the network is up, once for each barrage that
                    // contains the point.
                    if (NetworkUtils.isNetworkAvailable(AppConfig.getInstance().getAppContext())) {
                        if (clickListener != null) {
                            clickListener.onDanmuAdded(danmu.senderId,danmu.content);
                        }
                    }
                }
            }
            }
            },0);
        }
    };

    @Override
    public void setSpeed(float speedDIP) {
        // The renderer receives pixels, so the dp value is converted here.
        float speedPx = DensityUtils.getInstance().dpToPxFloat(speedDIP);
        renderer.setSpeed(speedPx);
    }

    /**
     * Lines up to the new count get level 1; existing levelMap entries are kept. While the barrage
     * is running and lineStatus has been filled, the barrage is stopped and started again. This
     * resizes lineStatus and frees all lines.
     */
    @Override
    public void setLines(int lines) {
        this.lineCount = lines;
        for (int i = 0; i < lineCount; i++) {
            levelMap.put(i, 1);
        }
        // Restarts only when the display is running and lineStatus is filled, so the restart
        // rebuilds lineStatus for the new count.
        if (running.get() && !(lineStatus == null || lineStatus.size() <= 0)) {
            this.setBarrageRunning(false);
            this.setBarrageRunning(true);
            MLogger.error(TAG,"reset onBarrageSwitch gapline= "+lineCount);
        }
    }

    @Override
    public int getLines() { return lineCount; }

    @Override
    public void setLineSpace(int lineSpaceDIP) {
        this.lineSpacePx = DensityUtils.getInstance().dpToPx(lineSpaceDIP);
    }

    public synchronized void setLineStatus(int line,boolean status) {
        // Indexes at or above lineCount are logged and ignored.
        if (line < lineCount) {
            lineStatus.put(line,status);
        } else {
            MLogger.error(TAG,"getLineStatus is line > gapLine , gapLine "+lineCount);
        }
    }

    @Override
    public void setOnClickListener(DanmuListener listener) {
        this.clickListener = listener;
    }

    /**
     * Written on the UI thread in onTouchEvent and read later by the hit-test task; fractional
     * coordinates are truncated.
     */
    int touchX = 0,touchY = 0;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = (int)ev.getX();
            touchY = (int)ev.getY();
            if (clickScheduler == null) {
                clickScheduler = ScheduledTaskExecutor.getInstance();
            }
            clickScheduler.postDelayed(clickCheckTask,0);
        }
        // Returning false leaves the touch to views below, so this view gets no further events of
        // the gesture; only the down position is used.
        return false;
    }

    @Override
    public void addDanmu(DanmuBitmapBuilder builder, int line) {
        if (builder == null || line < 0 || line >= lineCount || !running.get()) {
            return;
        }

        if (touchLocker != null && touchLocker.isTouchBlocked()) {
            return;
        }

        // On success tryOccupyLine marks the line free, so the line is set busy below before the
        // barrage is stored.
        if (!tryOccupyLine(line)) {
            return ;
        }

        if ( builder == null ) return ;

        if ( builder.bitmap == null ) return;

        setLineStatus(line,false);
        RunningBarrage msg = new RunningBarrage(builder.senderId,builder.bitmap,builder.content);
        synchronized (this) {
            activeBarrages.put(line, msg);
        }
        msg.setPositionY(lineSpacePx + line * msg.getLineHeight());
        renderer.addBarrage(msg);
        // Continuous mode starts the frame loop, and requestRender makes sure a frame is drawn
        // right away.
        setRenderMode(RENDERMODE_CONTINUOUSLY);
        requestRender();
    }

    @Override
    public void setDanMuListener(SelectionListener listener) {
        this.selectionListener = listener;
    }

    @Override
    public void releaseDanmu() {
        // Stops both scheduled tasks but leaves running and the line state unchanged.
        if (lineScheduler != null) {
            lineScheduler.removeCallbacks(lineStatusTask);
        }
        if (clickScheduler != null) {
            clickScheduler.removeCallbacks(clickCheckTask);
        }
    }

    /**
     * Field initializers run before any constructor body, so the map exists when init fills it.
     */
    private HashMap<Integer,Integer> levelMap = new HashMap<Integer,Integer>();

    @Override
    public synchronized HashMap<Integer, Integer> getLevelMap() {
        return levelMap;
    }

    @Override
    public synchronized void setDanmuBounds(int line, int level) {
            levelMap.put(line, level);
    }
}
