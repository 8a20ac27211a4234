/*
 * Collects start-up timings and per-upload counters for watching one live stream, and sends them
 * as the "viewerlivestat" event through the Hiido statistics SDK. getOrCreate keeps one manager
 * per stream id. Each manager is a thread running its own Looper, and every timing and counter is
 * changed only inside Runnables posted to that thread's handler, so the public notify and count
 * methods can be called from any thread. An EVT_START event builds the fixed parameters and starts
 * a Timer that posts an upload 20 seconds later and then every 20 seconds. Each upload adds the
 * durations since start and the counters gathered since the previous upload, then empties those
 * counters. release(streamId) drops the manager, cancels its timer and quits its Looper, and drops
 * the shared SDK handle once no manager is left.
 */
package com.duowan.mobile.statistics;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;

import com.duowan.mobile.utils.Logger;
import com.norletix.video.HwCodecConfig;
import com.norletix.video.MediaVideoImp;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.api.f;
import com.yy.hiidostatis.defs.c;
import com.bratevik.db.UserInfoDb;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Extends Thread so that run() can host the Looper; the private constructor starts the thread
 * itself, so callers never call start().
 */
public class ViewLiveStatManager extends Thread{
    private static final String TAG = "ViewLiveStatManager";
    private static final String SDK_VERSION = "7.1.2-snapshot.1";
    private static final String STAT_KEY = "viewerlivestat";
    
    /** 
     * 开始统计20秒后首次上传, 之后每20秒上传一次.
     */
    private static final int UPLOAD_DELAY_MS = 20 * 1000; 
    private static final int UPLOAD_PERIOD_MS = 20 * 1000;
    
    /**
     * Event codes handled by notifyEvent; any other value is still posted but does nothing.
     */
    public static final int EVT_START = 0;
    public static final int EVT_RECV_HEADER = 1;
    public static final int EVT_RECV_FIRST_FRAME = 2;
    public static final int EVT_FIRST_FRAME_OUT = 3;
    public static final int EVT_UPLOAD = 4;
    
    /**
     * Passed through unchanged as the "viewtype" parameter on EVT_START.
     */
    public static final int  VIEW_TYPE_NORMAL    = 0;
    public static final int  VIEW_TYPE_AUDIO     = 1;
    public static final int  VIEW_TYPE_DOWNLOAD  = 2;
    public static final int  VIEW_TYPE_BAD_VIDEO = 3;
    public static final int  VIEW_TYPE_FALLBACK  = 4;
    
    public static final int STATE_IDLE              = 0;
    public static final int STATE_ACTIVE            = 1;    
    
    /**
     * Shared by all managers; created by initHiidoSdk and set to null when the last manager is
     * released, after which uploads are still built but not sent.
     */
    private static c mStatisApi = null;
    private static Object STAT_API_LOCK = new Object();
    /**
     * Maps stream id to manager; every access is synchronized on the map itself.
     */
    private static HashMap<Long, ViewLiveStatManager> managersByStream = new HashMap<Long, ViewLiveStatManager>();
    
    /**
     * Guards mReady and the handler hand-off between the constructing thread and run().
     */
    private Object mReadyFence = new Object();
    private boolean mReady = false;
    /**
     * Volatile because callers on other threads read it to decide whether to post; it is null
     * before run() starts and again after the Looper quits.
     */
    private volatile Handler mHandler = null;
    private Timer mTimer = null;
    
    /**
     * Built by startStat and null before that and after clear(); buildStat only touches it once
     * startTime is set, which happens in the same Runnable right after startStat.
     */
    private StatisContent               statParams = null;
    /**
     * Set after each upload attempt and reset by clear(); an EVT_UPLOAD event only sends while it
     * is still false.
     */
    private boolean             uploaded = false;

    // 信息统计项
    private int                 mWidth = -1;
    private int                 mHeight = -1;
    /**
     * Wall-clock times in ms from System.currentTimeMillis(); 0 means not yet seen, and buildStat
     * also treats -1 as unset.
     */
    private long                startTime;
    private long                headerRecvTime;
    private long                firstFrameRecvTime;
    private long                firstFrameOutTime;
    /**
     * Taken from the EVT_FIRST_FRAME_OUT param; only values above 0 are reported.
     */
    private int                 frameDelay;
    /**
     * Frames counted per stream index since the last upload.
     */
    private SparseIntArray      frameEventCounts = new SparseIntArray();
    /**
     * Occurrences of each decoder error code since the last upload.
     */
    private SparseIntArray      decErrorCounts = new SparseIntArray();
    /**
     * Occurrences of each exception key since the last upload.
     */
    private HashMap<String, Integer> decExceptionCounts = new HashMap<String, Integer>();
    
    /**
     * Width and height carried as the param of EVT_RECV_HEADER or EVT_RECV_FIRST_FRAME; -1 means
     * unknown and leaves that field out of the upload.
     */
    public static class FrameSize {
    	public FrameSize() {
    	}
    	public FrameSize(int width, int height) {
    		this.mWidth = width;
    		this.mHeight = height;
    	}
    	public int mWidth = -1;
    	public int mHeight = -1;
    }
    
    /**
     * Double-checked creation: the unlocked test skips the lock once the handle exists, and the
     * test inside the lock stops two first callers from both creating it.
     */
    private static void initHiidoSdk() {
        if (mStatisApi == null){
            synchronized (STAT_API_LOCK) {
                if (mStatisApi == null) {

                    Logger.info(TAG, "[ViewLiveStat]"+TAG+":initHiidoSdk, init hiddo sdk");

                    f appConfig = new f();
                    appConfig.eM("YOUR_HIIDO_APP_KEY");
                    
                    mStatisApi = HiidoSDK.BL().BU();
                    mStatisApi.a(HwCodecConfig.getContext(), appConfig);
                    
                }
            }
        }
    }
    
    /**
     * Only drops the shared handle; the lock orders this against the creation in initHiidoSdk.
     */
    private static void releaseHiidoSdk() {
        Logger.info(TAG, "[ViewLiveStat]"+TAG+":releaseHiidoSdk");
        if (mStatisApi != null) {
            synchronized (STAT_API_LOCK) {
                mStatisApi = null;
            }            
        }
    }
    
    /**
     * Blocks the caller until run() has created the handler, so a new manager can accept posts at
     * once. wait(500) wakes at least every half second to re-check mReady, and an interrupt is
     * logged while the wait goes on.
     */
    private ViewLiveStatManager() {
        synchronized (mReadyFence) {
            Logger.info(TAG, "[ViewLiveStat]"+TAG+":Create");
            this.setName(TAG);
            this.start();
            
            while(!mReady) {
                try {
                    // 每次最多等500ms
                    mReadyFence.wait(500);
                } catch (InterruptedException e) {
                    Logger.info(TAG, "[ViewLiveStat]"+TAG+":error:"+e.toString());
                }
            }
        }
    }
    
    /**
     * Repeat calls with one stream id return the same manager. The SDK init runs on every call but
     * does nothing once the handle exists.
     */
    public static ViewLiveStatManager getOrCreate(long streamId) {
        initHiidoSdk();
        
        ViewLiveStatManager ret = null;
        
        synchronized (managersByStream) {
            if (managersByStream.containsKey(streamId)){
                ret = managersByStream.get(streamId);
            }else{
                Logger.info(TAG, "[ViewLiveStat]"+TAG+":getOrCreateViewLiveStatMgr, streamId:" + streamId);
                
                // Constructed while holding the map lock, so other callers wait until the new
                // thread is ready.
                ret = new ViewLiveStatManager();
                managersByStream.put(streamId, ret);
            }
            
            return ret;
        }
        
    }
    
    /**
     * Unknown ids are ignored. The entry is removed under the map lock, but the manager's own
     * release runs after the lock is left.
     */
    public static void release(long streamId) {
        
        ViewLiveStatManager mgr = null;
        synchronized (managersByStream) {
            Logger.info(TAG, "[ViewLiveStat]"+TAG+":release, streamId:" + streamId);
            
            if (!managersByStream.containsKey(streamId)){
                return;
            }
            
            mgr = managersByStream.get(streamId);
            managersByStream.remove(streamId);

            // The SDK handle is dropped with the last stream; a later getOrCreate creates it
            // again.
            if(managersByStream.isEmpty()) {
                releaseHiidoSdk();
            }
        }
        
        if (mgr == null) {
            return;
        }
        
        mgr.release();
    }

    /**
     * Asynchronous: the quit runs after Runnables queued before it, so events and counts already
     * posted are processed first. Nothing happens if the thread has ended and mHandler is null.
     */
    private void release() {
        synchronized (mReadyFence) {
            Logger.info(TAG, "[ViewLiveStat]"+TAG+":release");
            if(mHandler != null) {
                mHandler.post(new Runnable() {
                    public void run() {
                        if(mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                        // Runs on the manager thread, so myLooper() is this manager's Looper;
                        // quitting it ends Looper.loop() in run().
                        Looper.myLooper().quit();
                    }
                });
            }
        }
    }

    /**
     * Used only through post(); it adds no message handling, so all work arrives as Runnables.
     */
    public static class ManagerHandler extends Handler {
        private WeakReference<ViewLiveStatManager> mWeakManager;
        
        public ManagerHandler(ViewLiveStatManager mgr) {
            mWeakManager = new WeakReference<ViewLiveStatManager>(mgr);
        }
    }

    /**
     * The handler must be created after Looper.prepare() so it binds to this thread's queue;
     * notifyAll then frees the waiting constructor.
     */
    public void run(){
        Looper.prepare();
        synchronized (mReadyFence) {
            Logger.info(TAG, "[ViewLiveStat]"+TAG+":run: start");
            mHandler = new ManagerHandler(this);
            mReady = true;
            clear();
            mReadyFence.notifyAll();
        }
        
        // Processes posted Runnables until release() quits the Looper.
        Looper.loop();

        synchronized(mReadyFence) {
            Logger.info(TAG, "[ViewLiveStat]"+TAG+":run: end");
            // Cleared so later notify and count calls see null and return instead of posting to an
            // ended queue.
            mHandler = null;
            mReady = false;
        }        
    }

    /**
     * Each EVT_START restarts the stat: clear() drops earlier timings, counters, params and timer
     * before the new params and a new timer are set up.
     */
    private void startStat( final int  viewType ) {

        clear();

        statParams = new StatisContent();
        
        statParams.put("sdkversion", SDK_VERSION);
        statParams.put("platform", 1);

        statParams.put("osversion", Build.VERSION.SDK_INT);
        statParams.put("model", Build.MODEL);
        statParams.put("isRoot", (HwCodecConfig.isRootDevice() ? 1 : 0));

        statParams.put("viewtype", viewType);
        statParams.put("uid", UserInfoDb.getUserId());
        statParams.put("topSid", MediaVideoImp.getTopSid());
        statParams.put("subSid", MediaVideoImp.getSubSid());
        
        // Timer runs its task on its own thread, so the task only posts statUpload to the handler
        // rather than touching state there. It runs until clear() or release() cancels it.
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {
            
            @Override
            public void run() {
                // mReady turns false once the Looper has ended; a null handler or failed post is
                // caught and logged below.
                if(!mReady) {
                    Logger.info(TAG, "ViewLiveStatManager::startStat: render is not started");
                    return;
                }

                try {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            statUpload();
                        }
                    });
                    
                } catch (Throwable th) {
                    Logger.info(TAG, "ViewLiveStatManager::startStat: error:"+th);
                }
            }
        }, UPLOAD_DELAY_MS, UPLOAD_PERIOD_MS);
    }

    /**
     * Posts a clear(), which also cancels the upload timer, so nothing more is sent until the next
     * EVT_START.
     */
    public void stopStat(){

        try {
            if (mHandler == null) {
                Logger.info(TAG, "ViewLiveStatManager::StatHandler has already released.");
                return;
            }
            
            mHandler.post(new Runnable() {
                public void run() {
                    clear();
                }
            });
        } catch (Throwable th) {
            Logger.info(TAG, "ViewLiveStatManager::StatHandler has already released. error:"+th);
        }

    }

    /**
     * Same as notifyEvent with no param; any throwable from it is logged instead of reaching the
     * caller.
     */
    public void notifyEventTime( final int evtType, final int viewType ) {
        try {
            notifyEvent(evtType, viewType, null);
        } catch (Throwable th) {
            Logger.info(TAG, "notifyEventTime some sth. error, reason:"+th);
        }
    }
    
    public void notifyEvent( final int evtType, final int viewType , final Object param) {
        if (mHandler == null) {
            Logger.info(TAG, "StatHandler has already been released.");
            return;
        }
        
        Logger.info(TAG, "[ViewLiveStat]"+TAG+":notifyEventTime: evtType:"+evtType +", viewType:"+viewType);
        try {
            mHandler.post(new Runnable() {
                public void run() {
                    // Taken when the Runnable runs on the manager thread, not when notifyEvent was
                    // called, so queueing delay is part of each timing.
                    long tick = System.currentTimeMillis();
                    
                    switch (evtType) {
                        case EVT_START:
                            startStat(viewType);
                            // Set after startStat because startStat's clear() zeroes startTime.
                            startTime = tick;
                            break;
                        case EVT_RECV_HEADER: 
                            headerRecvTime = tick;
                            // A new header resets the later milestones so they are measured again
                            // from it.
                            firstFrameRecvTime = 0;
                            firstFrameOutTime = 0;
                            applyFrameSize(param);
                            break;
                        case EVT_RECV_FIRST_FRAME:         
                            firstFrameRecvTime = tick;
                            firstFrameOutTime = 0;
                            applyFrameSize(param);
                            break;
                        case EVT_FIRST_FRAME_OUT: 
                            firstFrameOutTime = tick;
                            // A null param gives 0, which buildStat leaves out.
                            frameDelay = (param == null ? 0 : ((Integer)param));
                            break;
                        case EVT_UPLOAD:
                            // Skipped if an upload, such as a timer upload, has already happened
                            // since the last start or clear.
                            if(!uploaded) {
                                statUpload();
                            }
                            break;
                        default:
                            break;
                    }
                    
                }
            });
        } catch (Throwable th) {
            Logger.info(TAG, "[ViewLiveStat]"+TAG+":notifyEventTime: evtType:"+evtType +", viewType:"+viewType+", error:"+th);
        }
    }
    
    /**
     * Any other param type, null included, leaves the size unchanged.
     */
    private void applyFrameSize(Object obj) {
    	if( obj instanceof FrameSize ) {
    		mWidth = ((FrameSize) obj).mWidth;
    		mHeight = ((FrameSize) obj).mHeight;
    	}
    }
      
    /**
     * The count is sent and reset at the next upload.
     */
    public void countFrameEvent(final int streamIndex) {
        try {
            if (mHandler == null) {
                Logger.info(TAG, "ViewLiveStatManager::reportFrameEvent: StatHandler has already been released.");
                return;
            }
            
            mHandler.post(new Runnable() {
                public void run() {
                    // The default 0 for a missing key means the first call for an index stores 1.
                    int cnt = frameEventCounts.get(streamIndex, 0);
                    frameEventCounts.put(streamIndex, cnt+1);
                }
            });
        } catch (Throwable th) {
            Logger.info(TAG, "ViewLiveStatManager::reportFrameEvent: error:"+th);
        }
    }

    public void countDecError( final int errorCode ){
        try {
            if (mHandler == null) {
                Logger.info(TAG, "reportFrameEvent::StatHandler has already been released.");
                return;
            }
            
            mHandler.post(new Runnable() {
                public void run() {
                    int cnt = decErrorCounts.get(errorCode, 0);
                    decErrorCounts.put(errorCode, cnt+1);
                }
            });
        } catch (Throwable th) {
            Logger.info(TAG, "reportFrameEvent::reportDecError error:"+th);
        }
    }
    
    public void countDecException( final String key ) {
        try {
            if (mHandler == null) {
                Logger.info(TAG, "StatHandler has already been released.");
                return;
            }
            
            mHandler.post(new Runnable() {
                public void run() {
                    // A key not yet in the map starts at 0, so its first report stores 1.
                    int cnt = 0;
                    if(decExceptionCounts.containsKey(key)) {
                        cnt = decExceptionCounts.get(key);
                    }
                    
                    decExceptionCounts.put(key, cnt+1);
                }
            });
        } catch (Throwable th) {
            Logger.info(TAG, "reportFrameEvent::reportDecException error:"+th);
        }
    }

    /**
     * Fills statParams with durations relative to startTime plus the counters since the previous
     * upload. Example: startTime 1000, headerRecvTime 1350, firstFrameRecvTime 1600 and no frame
     * out yet give recvHeaderTime 350, recvFirstFrameTime 600 and firstFrameOutTime -1.
     */
    private void buildStat() {

        // Before any EVT_START, startTime is 0 and statParams is null, so nothing is built.
        if(startTime == 0 || startTime == -1) {
            return;
        }
        
        if(headerRecvTime != 0 && headerRecvTime != -1) {
            statParams.put("recvHeaderTime", headerRecvTime - startTime);
        }
        
        if(firstFrameRecvTime != 0 && firstFrameRecvTime != -1) {
            statParams.put("recvFirstFrameTime", firstFrameRecvTime - startTime);
        }
        
        // Unlike the other timings, a missing first-frame output is sent explicitly as -1.
        if(firstFrameOutTime != 0 && firstFrameOutTime != -1) {
            statParams.put("firstFrameOutTime", firstFrameOutTime - startTime);
        } else {
            statParams.put("firstFrameOutTime", -1);
        }

        if(frameDelay > 0) {
            statParams.put("frameDelay", frameDelay);
        }

        if (mWidth != -1) {
        	statParams.put("width", mWidth);
        }
        if (mHeight != -1) {
        	statParams.put("height", mHeight);
        }

        // Local time of the build in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd.HH-mm-ss");
        statParams.put("timestamp",formatter.format(new Date()));
        
        StringBuilder sb = new StringBuilder();
        // Each entry becomes key-countxx; SparseIntArray iterates keys in ascending order, so code
        // 2 seen three times and code 7 once give "2-3xx7-1xx".
        for ( int i = 0 ; i< decErrorCounts.size(); i++)
        {
            sb.append(decErrorCounts.keyAt(i)).append("-").append(decErrorCounts.valueAt(i)).append("xx");
        }
        
        if (decErrorCounts.size() > 0) {
            statParams.put("decerr", sb.toString());
            decErrorCounts.clear();
        } else if (statParams.containsKey("decerr")) {
            // statParams is reused, so an upload with no new errors empties the last one's entries.
            statParams.put("decerr", "");
        }

        sb = new StringBuilder();
        // Entries are removed as they are read, so the map is empty after the loop and the next
        // upload holds only new exceptions.
        Iterator<Map.Entry<String, Integer>> iter = decExceptionCounts.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry<String, Integer> entry = iter.next();
            
            iter.remove(); // 清除数据
            
            sb.append(entry.getKey()).append("-").append(entry.getValue()).append("xx");
        }
        
        // 条目已在遍历时移除, 故按拼接结果判断
        if (sb.length() > 0) {
            statParams.put("decexc", sb.toString());
            decExceptionCounts.clear();
        } else if (statParams.containsKey("decexc")) {
            statParams.put("decexc", "");
        }
        
        sb = new StringBuilder();
        // Same format by stream index, e.g. indexes 0 and 1 with 500 and 480 frames give
        // "0-500xx1-480xx".
        for (int i =0 ; i < frameEventCounts.size() ; i++) {
            sb.append(frameEventCounts.keyAt(i)).append("-").append(frameEventCounts.valueAt(i)).append("xx");
        }
        
        if(frameEventCounts.size() > 0) {
            statParams.put("framenum", sb.toString());
            frameEventCounts.clear();
        } else if (statParams.containsKey("framenum")) {
            statParams.put("framenum", "");
        }

        Logger.info(TAG, "[ViewLiveStat]"+TAG+"::buildStat:viewerlivestat " + statParams);
    }

    /**
     * Returns to the state before EVT_START and stops the upload timer; called when the thread
     * starts, on each EVT_START and from stopStat, always on the manager thread.
     */
    private void clear() {
    	mWidth = mHeight = -1;
        startTime = headerRecvTime = firstFrameRecvTime = firstFrameOutTime = 0;
        frameDelay = 0;
        uploaded = false;
        
        statParams = null;
        decExceptionCounts.clear();
        decErrorCounts.clear();
        frameEventCounts.clear();
        // A timer task already running may still post one upload; it finds startTime 0 and builds
        // nothing.
        if(mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    // 发送统计
    private void statUpload() {

        // Runs on the manager thread, from the timer or from EVT_UPLOAD. A failure while building
        // or sending is logged, and the finally block still sets uploaded, so EVT_UPLOAD does not
        // retry it.
        try {
            buildStat();
            
            // After the last stream is released the handle is null and the built params are not
            // sent.
            if (mStatisApi != null) {
            	mStatisApi.b(STAT_KEY, statParams, true, true);
            }
        } catch (Throwable th) {
            Logger.error(TAG, "[ViewLiveStat]"+TAG+"::statUpload: exception: "+th);
        } finally {
            uploaded = true;
        }

    }

}
