package com.garvato.core.basechannel;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.util.LongSparseArray;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager3;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.ChannelUserInfo;
import com.garvato.core.channel.IChannelMicStateClient;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.MediaSession;
import com.garvato.core.utils.IClientNotifyCore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

public class ChannelLinkCore extends AbstractBaseCore implements ExtendedChannelController {
    private static final String TAG = "ChannelLinkCoreImp";
    private static final int SAFE_REPORT_CODE = 256266;
    private static final String SAFE_REPORT_ACTION = "udbsafe.report";
    public static final String SUB_PASSWORD_PREFIX = "sub_pwd_";
    /**
     * Every task here is posted to this handler, so they all run on the main thread.
     */
    private SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());

    private ChannelState channelState;
    private boolean initialized = false;
    private Runnable topMicStopTask;
    private Runnable countdownTask;
    private Runnable firstMicClockTask = new Runnable() {
        {
            // Boolean.FALSE unboxes to false, so the print never runs. Only the reference to Hack
            // remains.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Remaining seconds are recomputed from elapsedRealtime on each tick rather than
            // decremented, so late callbacks do not add up drift. For example, a total of 60 with
            // 12500 ms elapsed gives 60 - 12 = 48, because integer division drops the partial
            // second.
            if (ChannelLinkCore.this.inTopMicInterval > 0L && ChannelLinkCore.this.adminUidList.size() > 0) {
                long elapsed = SystemClock.elapsedRealtime() - ChannelLinkCore.this.inTopMicStartTime;
                ChannelLinkCore.this.inTopMicInterval = ChannelLinkCore.this.inTopMicIntervalTotal - elapsed / 1000L;
                ChannelLinkCore.this.notifyClients(IChannelMicStateClient.class, "channelMicStateFirstMicUpdateClock", ChannelLinkCore.this.currentChannelInfo, ChannelLinkCore.this.inTopMicInterval);
                // Under mic control the clock stops without calling onFirstMicIntervalEnd or
                // sending the stop notification. Otherwise it re-posts itself every second.
                if (ChannelLinkCore.this.currentChannelInfo.isControlMic) {
                    ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.firstMicClockTask);
                    MLogger.info(ChannelLinkCore.TAG, "inTopMicIntervalClockTask isControlMic=true");
                } else {
                    ChannelLinkCore.this.mainHandler.postDelayed(this, 1000L);
                }
                return;
            }
            // This is reached once the interval is used up or no admin uids remain. The interval
            // is forced to 0 so clients get 0, not a negative value.
            MLogger.info(ChannelLinkCore.TAG, "inTopMicIntervalClockTask is stop inTopMicInterval = " + ChannelLinkCore.this.inTopMicInterval);
            ChannelLinkCore.this.inTopMicInterval = 0L;
            ChannelLinkCore.this.onFirstMicIntervalEnd();
            ChannelLinkCore.this.notifyClients(IChannelMicStateClient.class, "channelMicStateFirstMicStopUpdateClock", ChannelLinkCore.this.currentChannelInfo, ChannelLinkCore.this.inTopMicInterval);
            // Clears any queued copy so only one loop of this clock is ever pending.
            ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.firstMicClockTask);
        }
    };
    private int micCountdown = 0;
    private long inTopMicInterval;
    private long inTopMicIntervalTotal;
    private List<Long> adminUidList;
    private boolean isUserListLoaded = false;
    private LongSparseArray<ChannelUserInfo> channelUserInfoMap = new LongSparseArray<>();
    private ChannelInfo currentChannelInfo;
    private long inTopMicStartTime;
    private String templateId = "0";
    private int maxTopMicCount = 100;
    private ArrayList<Integer> channelRoleList;
    private ArrayList<Long> forbiddenUids = new ArrayList<>();
    private TreeMap<Long, Integer> onlineCountMap;
    private int onlineCount;
    private Runnable onlineCountTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Pushes the online count every 3 seconds while in the channel. Leaving the channel
            // ends the loop and clears isLoginReady.
            if (ChannelLinkCore.this.channelState == ChannelState.In_Channel) {
                CoreManager3.getCore(IClientNotifyCore.class).notifyAllClients(IChannelLinkClient.class, "updateCurrentChannelOnlineCount", ChannelLinkCore.this.onlineCount, ChannelLinkCore.this.onlineCountMap);
                ChannelLinkCore.this.mainHandler.postDelayed(ChannelLinkCore.this.onlineCountTask, 3000L);
                return;
            }
            ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.onlineCountTask);
            ChannelLinkCore.this.isLoginReady = false;
        }
    };
    public int kickOffRetryCount = 0;
    public int accountChangeRetryCount = 0;
    private int channelInfoRetryCount = 0;
    private long micStopTime;
    private long lastTopASid;
    private long lastTopSid;
    private long lastSubSid;
    private Runnable topMicIntervalTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            // Counts micCountdown down by one per second. At 0, or with an empty admin list, it is
            // clamped to 0 and clients are told once.
            if (ChannelLinkCore.this.micCountdown <= 0 || ChannelLinkCore.this.adminUidList.size() <= 0) {
                ChannelLinkCore.this.micCountdown = 0;
                MLogger.info(ChannelLinkCore.TAG, "joinTopMicTask is topMicInterval is 0");
                ChannelLinkCore.this.notifyClients(IChannelMicStateClient.class, "channelMicStateFirstMicStopTenUpdateClock", ChannelLinkCore.this.currentChannelInfo, ChannelLinkCore.this.micCountdown);
                ChannelLinkCore.this.mainHandler.removeCallbacks(ChannelLinkCore.this.topMicIntervalTask);
                return;
            }
            ChannelLinkCore.this.micCountdown--;
            ChannelLinkCore.this.mainHandler.postDelayed(ChannelLinkCore.this.topMicIntervalTask, 1000L);
        }
    };
    private long lastOnlineUpdateTime;
    private AccountChangedRunnable loginChangeTask;
    private KickOffRunnable kickOffTask;
    private String bulliteTimestamp;
    private boolean isChatCtrlEnabled;
    private boolean isLoginReady;
    private boolean isBlacklistLoaded;
    private int micRequestCount = 0;
    private int maxTopMicSeconds = 60;
    private boolean inMutiMic;
    private HashMap<String, String> channelExtras;
    private HashMap<String, String> channelProperties;
    private boolean isJoinedTopMic;
    private int[] hashFactors;
    private MediaCore mediaCore;
    private MediaSession mediaSession;
}
