/*
 * Decides where a requested channel opens, using a channel-type reply delivered through
 * CoreClientManager or, failing that, a timed fallback. The constructor registers the instance as
 * a client and loads the stored id interval list. startTimeout then schedules timeoutRunnable. A
 * reply cancels the timeout, unregisters, and navigates according to its type. The timeout
 * unregisters and falls back to the original ids, checked against the interval ranges. A reply may
 * also carry a new interval list, which is saved for later instances.
 */
package com.yy.mobile.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.TimeUnits;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreClientManager;
import com.garvato.core.CoreEvent;
import com.garvato.core.dispensechannel.IDispenseChannelClient;
import com.garvato.core.mobilelive.MobileLiveConstants;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 类型跳转类，跳到手游等。保证有超时时间。
 *
 */
public class ChannelTypeRouter {
    /**
     * Preference key of the comma-separated interval list, written by onRequestChannelType and
     * read only in the constructor.
     */
    public static final String CHANNEL_INTERVAL_KEY = "mobile_channel_interval";


    public final static int TYPE_NONE = -1;
    public final static int TYPE_DEFAULT = 0;
    public final static int TYPE_MOBILE = 1;
    public final static int TYPE_GAME_VOICE = 2;

    private Handler mHandler = null;
    private Context mContext = null;
    private String channelIntervals = ""; //channel interval, format like: "3080000000,3090000000,5000000000,5001000000"

    private SharedPreferences preferences = null;

    private boolean timedOut;

    /**
     * Fallback when no reply came in time. A non-numeric topCid shows the not-exist toast. A
     * numeric one is tested against each parsed range: inside any range it also gets the toast,
     * outside all of them it opens topCid/subCid as given. With the default list, 3085000000 lies
     * in [3080000000, 3090000000] and gets the toast.
     */
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            CoreClientManager.removeClient(ChannelTypeRouter.this);
            timedOut = true;

            MLogger.info(ChannelTypeRouter.this, "requestChannelType timeout");
            if (StringUtils.isAllDigits(topCid)) {
                ArrayList<CidRange> ranges = parseChannelRanges();

                long topCidValue = StringUtils.safeParseLong(topCid);
                boolean valid = false;
                for (CidRange c : ranges) {
                    if (c.contains(topCidValue)) {
                        valid = true;
                        break;
                    }
                }


                if (valid) {
                    Toast.makeText(mContext, R.string.str_channel_not_exist, Toast.LENGTH_SHORT).show();
                } else {
                    long subCidValue = StringUtils.safeParseLong(subCid);
                    NavigationUtils.toChannel(mContext, topCidValue, subCidValue, from);
                }
            } else {
                Toast.makeText(mContext, R.string.str_channel_not_exist, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Posted by postChannelNotExist for every reply that cannot be routed.
     */
    private Runnable notExistRunnable = new Runnable() {
        @Override
        public void run() {
            ToastUtil.showToastRes(mContext, R.string.str_channel_not_exist);
        }
    };

    private String topCid;
    private String subCid;
    private String from;

    /**
     * A null handler is replaced by a SafeHandler so later post and removeCallbacks calls have a
     * target. Registration happens here, but the fallback exists only after startTimeout is
     * called. The default interval list applies until a reply has saved one.
     */
    public ChannelTypeRouter(Handler handler, Context context, String topCid, String subCid, String from) {
        if (handler == null) {
            mHandler = new SafeHandler();
        } else {
            mHandler = handler;
        }
        mContext = context;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        channelIntervals = preferences.getString(CHANNEL_INTERVAL_KEY, "3080000000,3090000000");

        this.topCid = topCid;
        this.subCid = subCid;
        this.from = from;

        CoreClientManager.addClient(this);
    }

    @CoreEvent(clientClass = IDispenseChannelClient.class)
    public void onRequestChannelType(String topCid, String subCid, String reTopCid, String reSubCid,
                               int type, long uid, Map<String, String> map) {
        MLogger.info(this, "receive requestChannelType topCid:" + topCid + ",subCid:" + subCid
                        + ",reTopCid:" + reTopCid + ",reSubCid:" + reSubCid + ",type:" + type + ",uid:" + uid
        );

        // Cancelling first keeps timeoutRunnable from also toasting or navigating once a reply has
        // arrived.
        mHandler.removeCallbacks(timeoutRunnable);
        CoreClientManager.removeClient(this);

        // A nonzero uid is required for mobile, and a non-empty shoupinId in map for game voice.
        // Failing those, and for any other type including TYPE_NONE, the not-exist toast is
        // posted.
        switch (type) {
            case TYPE_DEFAULT:
                long newTopCid = StringUtils.safeParseLong(reTopCid);
                long newSubCid = StringUtils.safeParseLong(reSubCid);
                NavigationUtils.toChannel(mContext, newTopCid, newSubCid, from);
                break;
            case TYPE_MOBILE:
                if (uid != 0) {
                    NavigationUtils.toMobileLiveTemplate(mContext, uid, "", MobileLiveConstants.LIVE_TYPE_TURN);
                } else {
                    postChannelNotExist();
                }
                break;
            case TYPE_GAME_VOICE:
                newTopCid = StringUtils.safeParseLong(reTopCid);
                newSubCid = StringUtils.safeParseLong(reSubCid);
                String shoupinId = "";
                if (map != null) {
                    shoupinId = map.get("shoupinId");
                }
                if (!TextUtils.isEmpty(shoupinId)) {
                    NavigationUtils.toGameVoiceChannel(mContext, newTopCid, newSubCid, shoupinId, "", "");
                } else {
                    postChannelNotExist();
                }
                break;
            default:
                postChannelNotExist();
                break;
        }

        // A non-empty temporary_interval replaces the stored list asynchronously via apply;
        // because the list is read in the constructor, only later routers see it.
        if (map != null) {
            String interval = map.get("temporary_interval");
            if (!TextUtils.isEmpty(interval)) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(CHANNEL_INTERVAL_KEY, interval);
                editor.apply();
            }
        }
    }

    public void startTimeout() {
        mHandler.postDelayed(timeoutRunnable, TimeUnits.TIMEOUT_UNIT.toMillis(3));
    }

    private void postChannelNotExist() {
        mHandler.post(notExistRunnable);
    }

    /**
     * Reads the list as consecutive low,high pairs and drops an odd trailing value, so "1,2,3"
     * gives only [1,2]. On an exception the ranges built so far are returned; an empty result
     * sends every numeric topCid to navigation.
     */
    private ArrayList<CidRange> parseChannelRanges() {
        ArrayList<CidRange> ranges = new ArrayList<>();

        try {
            String[] strs = channelIntervals.split(",");
            if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length / 2; i++) {
                    String start = strs[2 * i];
                    String end = strs[2 * i + 1];

                    CidRange c = new CidRange(start, end);
                    ranges.add(c);
                }
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }

        return ranges;
    }

    /**
     * Inclusive range; bounds are ordered on construction, so "9,5" and "5,9" both give [5,9].
     */
    static class CidRange {
        long low;
        long high;

        public CidRange(String start, String end) {
            long l = StringUtils.safeParseLong(start);
            long h = StringUtils.safeParseLong(end);

            if (l < h) {
                this.low = l;
                this.high = h;
            } else {
                this.low = h;
                this.high = l;
            }
        }

        public boolean contains(long n) {
            return n >= this.low && n <= this.high;
        }
    }
}
