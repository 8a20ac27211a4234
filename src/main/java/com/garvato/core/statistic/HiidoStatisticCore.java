/*
 * Wraps the HiidoSDK statistics client behind IStatisticCore. init registers a uid provider and a
 * listener with HiidoReporter, and the report methods build Property or StatisContent payloads and
 * pass them to HiidoSDK.BL(); most of them catch every Throwable and only log it, so a statistics
 * failure does not reach the caller. State lives in static fields (sid, subSid, the source tag,
 * two one-shot flags, a time switch) and in the instance map timeRecords, which holds start
 * timestamps in milliseconds. Timing works in pairs: a start method stores
 * System.currentTimeMillis() under a key, and a later finish method reads it, removes it and
 * reports the elapsed time, while a cancel method removes it without reporting. A finish call with
 * no stored start does nothing. recordSubscribeCancel is the one path that sends an HTTP request
 * through HttpManager instead of the SDK.
 */
package com.garvato.core.statistic;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.duowan.mobile.YYApp;
import com.duowan.mobile.media.H264DecRender;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.hiidostatis.api.OnStatisListener;
import com.yy.hiidostatis.api.StatisContent;
import com.yy.hiidostatis.defs.listener.a;
import com.yy.hiidostatis.defs.obj.Act;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.AppUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.Env;
import com.garvato.core.EnvUriSetting;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.AccountInfo;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.statistic.hiido.HiidoReporter;
import com.ixnofen.R;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 海度统计SDK的封装类。
 * <p>
 * 启动（初始化）：调用init。
 */

public class HiidoStatisticCore extends AbstractBaseCore implements IStatisticCore {


    /**
     * Only read by getStatisticKey; no code in this class assigns it, so it stays at its initial
     * value.
     */
    private static String statisticKey = "";

    /**
     * 控制开关，时间统计
     */
    private static Boolean timeStatEnabled = false;

    /**
     * Starts as true and is cleared by the first recordChannelExit(long, String) call, so only
     * that first call reports. Being static, the gate is shared by every instance and lasts for
     * the life of the process.
     */
    private static Boolean firstEventReported = true;

    /**
     * One-shot gate for the "HomeScroll" event in recordChannelEvent. Nothing in this class sets
     * it back to true.
     */
    private static Boolean homeScrollPending = true;

    /**
     * Set by setUserKey. It is read fresh each time by the map built in init's listener, by
     * reportStayDuration and by reportTimedStat.
     */
    private static String sid = "";

    /**
     * Companion to sid, also set by setUserKey and sent under the "subsid" field by the same three
     * places.
     */
    private static String subSid = "";

    // default value
    private static String source = "0";

    /**
     * Key for the video session start in timeRecords. The map is shared with event-id keys, so an
     * event id with this exact text would overwrite or consume the video start.
     */
    private static String videoDurationKey = "video_sdk_key";
    /**
     * 事件发生时间记录
     */
    private Map<String, Long> timeRecords = new HashMap<String, Long>();

    /**
     * Does no setup. SDK registration happens in init.
     */
    public HiidoStatisticCore() {

    }

    /**
     * Registers with HiidoReporter. The fourth argument is HiidoReporter.HIIDO_URL only when the
     * environment's URI setting is Dev or Test, and null otherwise. The last argument is the
     * channel id read from the context.
     */
    @Override
    public void init(Context context) {
        MLogger.info("Haiido", "HiidoStatistic init");
        HiidoReporter.reportStatis(context, new OnStatisListener() {
            @Override
            public long getCurrentUid() {
                // The SDK asks for the uid through this callback. If looking up the auth core or
                // reading the user id throws, the callback falls back to 0 so it still returns a
                // value.
                long uid = 0l;
                try {
                    uid = CoreManager.getCore(IAuthCore.class).getUserId();
                } catch (Throwable t) {
                    MLogger.info("HiidoStatistic", "OnStatisListener get UserId Error!", t);
                    uid = 0l;
                }
                return uid;
            }
        }, new a() {
            @Override
            public Act CP() {
                return Act.MBSDK_DO;
            }

            @Override
            public Map<String, String> CL() {
                // A new map is built on every call from the current static sid and subSid, so
                // values set later through setUserKey show up without registering again.
                Map<String, String> map = new HashMap<String, String>();
                map.put("", sid);
                map.put("subsid", subSid);
                return map;
            }
        }, (Env.getEnvInstance().getUriSetting() == EnvUriSetting.Dev
                || Env.getEnvInstance().getUriSetting() == EnvUriSetting.Test) ?
                HiidoReporter.HIIDO_URL : null, AppUtils.getChannelId(context));
    }


    /**
     * 上报页面统计
     *
     * @param uid
     * @param activity
     */
    @Override
    public void reportActivityStat(long uid, Activity activity) {
        // Any Throwable from the SDK is logged and dropped, so the activity callback that calls
        // this cannot fail because of statistics.
        try {
            HiidoSDK.BL().a(uid, activity);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 页面上报，选项为 REPORT_ON_FUTURE_RESUME
     *
     * @param activity
     */
    @Override
    public void reportPagePause(Activity activity) {
        try {
            HiidoSDK.BL().a(activity, HiidoSDK.PageActionReportOption.REPORT_ON_FUTURE_RESUME);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * Stores the values with no checks. They apply to every later payload that reads sid or
     * subSid, including the listener map registered in init.
     */
    @Override
    public void setUserKey(String userKey, String extraKey) {
        sid = userKey;
        subSid = extraKey;
    }

    /**
     * The new tag is ignored while the channel state is In_Channel, so the source stays fixed for
     * the whole stay in a channel. A tag set before entering is kept.
     */
    @Override
    public void setSourceTag(String tag) {
        // you can not change it when in one chanel
        if (CoreManager.getChannelController().getChannelState() != ChannelState.In_Channel) {
            source = tag;
        }
    }

    /**
     * Returns "0" until setSourceTag has accepted a tag.
     */
    @Override
    public String getStatBizId() {
        return source;
    }

    /**
     * Map格式的统计数据上报
     * <p>
     * Map的value只支持String类型和数字类型
     * 如果key为空、value为null，或者value为非支持的类型，该key会被忽略
     * if key is empty or value is null, or value is not the type mentioned above，the key-value will be ignored
     */
    @Override
    public void reportMapStat(long subChannel, String eventID, String eventValue, Map<String, ?> propertyMap) {
        // This method has no try block of its own. A null map throws before the loop starts, and a
        // non-String key makes the cast throw, and either exception reaches the caller.
        Property property = new Property();
        Iterator iterator = propertyMap.entrySet().iterator();
        Map.Entry entry;
        Object key, value;
        while (iterator.hasNext()) {
            entry = (Map.Entry) iterator.next();
            key = entry.getKey();
            value = entry.getValue();
            // Entries with an empty or null key, or a null value, are skipped without any log.
            if (TextUtils.isEmpty((String) key) || value == null) continue;

            if (value instanceof String) {
                property.putString((String) key, (String) value);
            } else if (value instanceof Double) {
                property.putDouble((String) key, (Double) value);

            } else if (value instanceof Number) {
                property.putDouble((String) key, ((Number) value).doubleValue());
            }
        }
        // If no entry survives the filter, nothing is sent at all. For example, a map holding only
        // an empty key and a null-valued key produces size 0 and no report.
        if (property.size() > 0) {
            reportObjectStat(subChannel, eventID, eventValue, property);
        }
    }

    /**
     * Object的数据格式的统计数据上报，对象必须是
     * com.yy.hiidostatis.defs.obj.Property
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     * @param property
     */
    @Override
    public void reportObjectStat(long subChannel, String eventID, String eventValue, Serializable property) {
        // The log line is written before the type check. A non-Property argument then throws
        // IllegalArgumentException, which the catch below logs, so the caller sees no error.
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            if (!(property instanceof Property))
                throw new IllegalArgumentException("type of property is not com.yy.hiidostatis.defs.obj.Property");
            HiidoSDK.BL().a(subChannel, eventID, eventValue, (Property) property);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }


    }

    /**
     * 不带任何的上报属性
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportLiveAction(long subChannel, String eventID, String eventValue) {
        MLogger.info("HiidoStatistic", eventID + " = " + eventValue);
        try {
            // Sends the event with its value and no properties.
            HiidoSDK.BL().e(subChannel, eventID, eventValue);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 上报当前频道的topsid
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportLiveItem(long subChannel, String eventID, String eventValue) {
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            Property p = new Property();
            // key1 holds the current channel's topSid as a decimal string, or "0" when there is no
            // current channel info. A throw from the controller call is caught below and the event
            // is dropped.
            ChannelInfo currentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

            if (currentChannelInfo == null) {
                p.putString("key1", "0");
            } else {
                p.putString("key1", String.valueOf(currentChannelInfo.topSid));
            }


            HiidoSDK.BL().a(subChannel, eventID, eventValue, p);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }


    /**
     * 上报当前频道的topsid、当前首麦ID和附加信息
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportEventExtra(long subChannel, String eventID, String eventValue, String extraInfo) {
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            Property p = new Property();
            ChannelInfo currentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

            if (currentChannelInfo == null) {
                p.putString("key1", "0");
            } else {
                p.putString("key1", String.valueOf(currentChannelInfo.topSid));
            }
            ChannelController channelController = CoreManager.getChannelController();
            if (channelController != null) {
                // The top mic id is turned into a string by concatenation, so a value of 0 is sent
                // as "0".
                p.putString("key2", "" + channelController.getCurrentTopMicId());
            } else {
                p.putString("key2", "0");
            }
            p.putString("key3", extraInfo);
            HiidoSDK.BL().a(subChannel, eventID, eventValue, p);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 上报当前频道的topsid和当前首麦ID
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportLiveTab(long subChannel, String eventID, String eventValue) {
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            Property p = new Property();
            ChannelInfo currentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

            if (currentChannelInfo == null) {
                p.putString("key1", "0");
            } else {
                p.putString("key1", String.valueOf(currentChannelInfo.topSid));
            }
            ChannelController channelController = CoreManager.getChannelController();
            if (channelController != null) {
                // The top mic id goes under key3 here, and key2 is left unset. In reportEventExtra
                // the mic id goes under key2 and key3 holds the extra info.
                p.putString("key3", "" + channelController.getCurrentTopMicId());
            } else {
                p.putString("key3", "0");
            }
            HiidoSDK.BL().a(subChannel, eventID, eventValue, p);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 上报当前频道的topsid、subsid和五个附加数值
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportFullStat(long subChannel, String eventID, String eventValue, long thirdGoodsId, long thirdSkuId, long fouthGoodsId, long fourthSkuId, long orderId) {
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            Property p = new Property();
            ChannelInfo currentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();

            // Without current channel info, both key1 and key2 are sent as "0".
            if (currentChannelInfo == null) {
                p.putString("key1", "0");
                p.putString("key2", "0");
            } else {
                p.putString("key1", String.valueOf(currentChannelInfo.topSid));
                p.putString("key2", String.valueOf(currentChannelInfo.subSid));
            }
            // The five ids are sent as decimal strings exactly as given, with no clamping, so -1
            // becomes "-1". reportCountStat and reportDetailStat handle non-positive values
            // differently.
            p.putString("key3", String.valueOf(thirdGoodsId));
            p.putString("key4", String.valueOf(thirdSkuId));
            p.putString("key5", String.valueOf(fouthGoodsId));
            p.putString("key6", String.valueOf(fourthSkuId));
            p.putString("key7", String.valueOf(orderId));

            HiidoSDK.BL().a(subChannel, eventID, eventValue, p);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 上报当前频道的topsid和细节项
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportCountStat(long subChannel, String eventID, String eventValue, int courseDetail, long orderId, long miniScore) {
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            Property p = new Property();
            ChannelInfo currentChannelInfo = CoreManager.getChannelController().getCurrentChannelInfo();
            if (currentChannelInfo == null) {
                p.putString("key1", "0");
            } else {
                p.putString("key1", String.valueOf(currentChannelInfo.topSid));
            }


            // courseDetail is reduced to a flag: 5 gives "1", while 0 or any negative value gives
            // "0".
            if (courseDetail > 0) {
                p.putString("key2", "1");
            } else {
                p.putString("key2", "0");
            }
            // Positive ids are sent as decimal text, and zero or negative values collapse to "0".
            // For example, -7 is sent as "0".
            if (orderId > 0) {
                p.putString("key3", "" + orderId);
            } else {
                p.putString("key3", "0");
            }
            if (miniScore > 0) {
                p.putString("key4", "" + miniScore);
            } else {
                p.putString("key4", "0");
            }

            HiidoSDK.BL().a(subChannel, eventID, eventValue, p);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 上报细节项
     *
     * @param subChannel
     * @param eventID
     * @param eventValue
     */
    @Override
    public void reportDetailStat(long subChannel, String eventID, String eventValue, long spuId, int skuPrice, long skuId, long courseId) {
        MLogger.info("HiidoStatistic Property", eventID + " = " + eventValue);
        try {
            Property p = new Property();
            // Only an exact 0 is mapped to "0". Negative spuId values pass through, so -3 is sent
            // as "-3", unlike the "> 0" checks below.
            if (spuId == 0) {
                p.putString("key1", "0");
            } else {
                p.putString("key1", String.valueOf(spuId));
            }
            // The price itself is not sent, only whether it is positive: 1999 gives "1" and 0
            // gives "0".
            if (skuPrice > 0) {
                p.putString("key2", "1");
            } else {
                p.putString("key2", "0");
            }
            if (skuId > 0) {
                p.putString("key3", "" + skuId);
            } else {
                p.putString("key3", "0");
            }
            if (courseId > 0) {
                p.putString("key4", "" + courseId);
            } else {
                p.putString("key4", "0");
            }

            HiidoSDK.BL().a(subChannel, eventID, eventValue, p);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * 上报事件，HomeScroll 只上报一次
     */
    @Override
    public void recordChannelEvent(long subChannel, String eventID) {
        // eventID must be non-null, because equals is called on it outside the try block.
        MLogger.info("HiidoStatistic", "event_id = " + eventID);
        //  limit report
        if (eventID.equals("HomeScroll")) {
            // The first "HomeScroll" clears the static flag and is reported. Every later one in
            // the same process returns here without reporting. Other event ids are not limited.
            if (!homeScrollPending) return;
            else homeScrollPending = false;
        }
        try {
            // The event is sent with a null value.
            HiidoSDK.BL().e(subChannel, eventID, null);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * A StatisContent is passed to the SDK directly. A HiidoStatisticContent is first copied
     * through toSdkContent from its TreeMap. Any other type throws IllegalArgumentException, which
     * the catch turns into a log entry.
     */
    @Override
    public void putCommonParam(@NonNull String key, @NonNull Object commonVaue) {
        try {
            if (commonVaue instanceof StatisContent) {
                HiidoSDK.BL().b(key, (StatisContent) commonVaue);
            } else if (commonVaue instanceof HiidoStatisticContent) {
                HiidoSDK.BL().b(key, toSdkContent(((HiidoStatisticContent) commonVaue).getTreeMapContent()));
            } else {
                throw new IllegalArgumentException("type of content is not com.yy.hiidostatis.api.StatisContent");
            }

        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * The flag is cleared before the SDK call, so even a call that throws uses up the single
     * report, and no later call retries it.
     */
    @Override
    public void recordChannelExit(long subChannel, String eventID) {
        try {
            if (firstEventReported) {
                firstEventReported = false;
                HiidoSDK.BL().e(subChannel, eventID, null);
            }
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * Sends a numeric value with a null detail. The timing finish methods in this class call it
     * with whole seconds converted to double.
     */
    @Override
    public void reportValueStat(long subChannel, String eventID, double acc) {
        try {
            HiidoSDK.BL().a(subChannel, eventID, acc, null);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    @Override
    public void reportValueDetailStat(long subChannel, String eventID, double acc, String detail) {
        try {
            HiidoSDK.BL().a(subChannel, eventID, acc, detail);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * The subChannel argument is sent under the "uid" field.
     */
    @Override
    public void reportCount(long subChannel, int count) {
        try {
            StatisContent params = new StatisContent();
            params.put("uid", subChannel);
            params.put("", count);
            params.put("", 1);
            HiidoSDK.BL().b("", params);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * topSid and subSid come from the arguments, not from the static sid and subSid set by
     * setUserKey.
     */
    @Override
    public void recordDuration(long subChannel, long topSid, long subSid) {
        try {
            StatisContent params = new StatisContent();
            params.put("uid", subChannel);
            params.put("", topSid);
            params.put("subsid", subSid);
            HiidoSDK.BL().b("sjyychannelin", params);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * Builds the same fields as recordDuration, also from the arguments, but sends them under a
     * different act name.
     */
    @Override
    public void recordChannelExit(long subChannel, long topSid, long subSid) {
        try {
            StatisContent params = new StatisContent();
            params.put("uid", subChannel);
            params.put("", topSid);
            params.put("subsid", subSid);
            HiidoSDK.BL().b("", params);
        } catch (Throwable tr) {
            MLogger.error("HiidoSDK", tr);
        }
    }

    /**
     * Finishes a timer started by setSourceId or reportFlagStat. The entry is removed and the
     * duration is reported even when it is 0; recordSubscribe skips non-positive durations
     * instead. For example, a start at 10000 ms with now at 12500 ms reports 2, because the
     * division truncates. This method does not read timeStatEnabled.
     */
    @Override
    public void recordChannelEnter(long subChannel, String eventID) {
        if (timeRecords.get(eventID) != null) {
            long begin = timeRecords.get(eventID);
            long duration = calcDurationSeconds(begin, System.currentTimeMillis());
            timeRecords.remove(eventID);
            reportValueStat(subChannel, eventID, duration);
        }
    }

    @Override
    public void setSourceId(String eventId) {
        // timeStatEnabled starts as false, so nothing is recorded here until reportFlagStat or
        // reportBooleanStat has set it to true. Recording again for the same id overwrites the
        // earlier start.
        if (!timeStatEnabled) return;
        timeRecords.put(eventId, System.currentTimeMillis());
    }

    @Override
    public void reportBooleanStat(long subChannel, Boolean isTimeStatistic, String eventId) {
        // The switch is updated even when there is no pending record for eventId.
        timeStatEnabled = isTimeStatistic;
        if (timeRecords.get(eventId) != null) {
            long begin = timeRecords.get(eventId);
            long duration = calcDurationSeconds(begin, System.currentTimeMillis());
            timeRecords.remove(eventId);
            reportValueStat(subChannel, eventId, duration);
        }
    }

    /*
    * 设置时间统计开关，并记录事件开始时间
    * */
    @Override
    public void reportFlagStat(Boolean isTimeStatistic, String key) {
        // The start is recorded whatever the switch value, even when isTimeStatistic is false.
        timeStatEnabled = isTimeStatistic;
        MLogger.info("Konka", "onEventTimeStatisticBegin Event = %s", key);
        timeRecords.put(key, System.currentTimeMillis());
    }

    /**
     * The key is the plain concatenation of the two strings. reportLiveButton finishes it and
     * setUserProp cancels it. Different pairs can collide: "ab" + "c" and "a" + "bc" both give
     * "abc".
     */
    @Override
    public void setUserTag(String displayDesc, String channelEvent) {
        timeRecords.put(displayDesc + channelEvent, System.currentTimeMillis());
    }

    /**
     * Only positive durations are reported. An 800 ms interval truncates to 0 seconds, so it is
     * dropped, but its record is still removed and cannot be finished later.
     */
    @Override
    public void reportLiveButton(long subChannel, String eventID, String eventValue) {
        // 如果是时长统计
        if (timeRecords.get(eventID + eventValue) != null) {
            long begin = timeRecords.get(eventID + eventValue);
            long duration = calcDurationSeconds(begin, System.currentTimeMillis());
            timeRecords.remove(eventID + eventValue);
            if (duration > 0) {
                // eventValue is sent as the detail string next to the duration in seconds.
                reportValueDetailStat(subChannel, eventID, duration, eventValue);
            }
            // we only report duration record
        }
    }

    /**
     * Cancels a timer started by setUserTag without reporting it. A missing key is a no-op.
     */
    @Override
    public void setUserProp(String displayDesc, String btAction) {
        if (timeRecords.get(displayDesc + btAction) != null) {
            timeRecords.remove(displayDesc + btAction);
        }
    }

    /**
     * Overwrites any earlier start under the same name, unlike recordStayStart, which keeps the
     * first one. recordSubscribe finishes this timer and setSourceType cancels it.
     */
    @Override
    public void setSourceName(String name) {
        timeRecords.put(name, System.currentTimeMillis());
    }

    /**
     * Works like recordChannelEnter, except that a duration of 0 seconds or less is removed
     * without being reported.
     */
    @Override
    public void recordSubscribe(long subChannel, String eventID) {
        // 如果是时长统计
        if (timeRecords.get(eventID) != null) {
            long begin = timeRecords.get(eventID);
            long duration = calcDurationSeconds(begin, System.currentTimeMillis());
            timeRecords.remove(eventID);
            if (duration > 0) {
                reportValueStat(subChannel, eventID, duration);
            }
            // we only report duration record
        }
    }

    /**
     * Cancels a pending start without reporting it.
     */
    @Override
    public void setSourceType(String name) {
        if (timeRecords.get(name) != null) {
            timeRecords.remove(name);
        }
    }

    /**
     * The source parameter hides the static source field, so the tag from setSourceTag is not used
     * here.
     */
    @Override
    public void reportLaunchSource(long uid, String source) {
        try {
            StatisContent params = new StatisContent();
            params.put("uid", uid);
            params.put("source", source);
            HiidoSDK.BL().b("sjyylaunchsource", params);
        } catch (Throwable t) {
            MLogger.error("HiidoSDK", t);
        }
    }

    /**
     * The parameters map to differently named fields: journal goes to ufrom, showTopic to log_ip
     * and mrcBoostUers to port. The IMSI is looked up from the app context on every call.
     */
    @Override
    public void reportActionStat(long uid, int journal, String showTopic, String mrcBoostUers) {
        try {
            StatisContent statParams = new StatisContent();
            statParams.put("uid", uid);
            statParams.put("ufrom", journal);
            statParams.put("log_ip", showTopic);
            statParams.put("port", mrcBoostUers);
            statParams.put("imsi", PhoneInfoUtil.getImsi(AppConfig.getInstance().getAppContext()));
            HiidoSDK.BL().b("", statParams);
        } catch (Throwable t) {
            MLogger.error("HiidoSDK", t);
        }

    }

    /**
     * 记录停留开始时间（同一类型只记录首次）
     */
    @Override
    public void recordStayStart(int stayType) {
        // Only the first start for a stay type is kept: calls at 1000 ms and then 5000 ms keep
        // 1000. The key is the decimal form of stayType, so type 3 shares the key "3" with any
        // event id "3" used by the other timing methods.
        if (timeRecords.get(String.valueOf(stayType)) == null) {
            timeRecords.put(String.valueOf(stayType), System.currentTimeMillis());
        }
    }

    /**
     * 上报停留时长
     */
    @Override
    public void reportStayDuration(long uid, int stayType) {
        try {
            // Does nothing if recordStayStart was not called for this type. Raw start and end
            // milliseconds are sent, not a computed duration.
            if (timeRecords.get(String.valueOf(stayType)) != null) {
                StatisContent params = new StatisContent();
                params.put("uid", uid);
                params.put("", sid);
                params.put("subsid", subSid);
                params.put("start_time", timeRecords.get(String.valueOf(stayType)).longValue());
                params.put("end_time", System.currentTimeMillis());
                params.put("stay_type", stayType);
                // user_type is 0 when uid is 0 and 1 for any other uid.
                if (uid == 0) {
                    params.put("user_type", 0);
                } else {
                    params.put("user_type", 1);
                }
                // The record is removed before the SDK call, so a failed send is not retried and
                // the next stay starts fresh.
                timeRecords.remove(String.valueOf(stayType));
                MLogger.debug("sjyychduration", params.toString());
                HiidoSDK.BL().b("sjyychduration", params);
            }
        } catch (Throwable t) {
            MLogger.error("HiidoSDK", t);
        }
    }

    /*
    * 视频时长统计
    *
    * channelMode 为 1 或 2：记录开始时间
    * channelMode 为 3：计算并上报时长
    * */
    @Override
    public void reportTimedStat(long payId, String expId, int channelMode, long liveOwnerId, long brandId) {

        try {
            StatisContent params = new StatisContent();

            // Modes 1 and 2 start the session, but an existing start is kept. A mode 2 call after
            // mode 1 therefore reuses the same start and the same sessid. sessid is the start
            // time, payId and IMEI joined as text: a start of 5000 with payId 42 gives "500042"
            // followed by the IMEI.
            if (channelMode == 1 || channelMode == 2) {
                params.put("", 0);
                if (timeRecords.get(videoDurationKey) == null) {
                    timeRecords.put(videoDurationKey, System.currentTimeMillis());
                }
                params.put("sessid", "" + timeRecords.get(videoDurationKey) + payId + PhoneInfoUtil.getImei(getContext()));

            } else if (channelMode == 3) {
                // Mode 3 without a recorded start only logs and returns, and no payload is sent.
                if (timeRecords.get(videoDurationKey) == null) {
                    MLogger.debug(getContext(),
                            "Error! SDK Video Duration Statistic, not begin time!");
                    return;
                }
                // This duration stays in milliseconds, unlike the other timers, which go through
                // calcDurationSeconds.
                long duration = System.currentTimeMillis() - timeRecords.get(videoDurationKey);
                params.put("sessid", "" + timeRecords.get(videoDurationKey) + payId + PhoneInfoUtil.getImei(getContext()));
                // The start is removed before the duration check, so a zero or negative duration
                // ends the session without a report.
                timeRecords.remove(videoDurationKey);
                if (duration <= 0) {
                    MLogger.debug(getContext(),
                            "Error! SDK Video Duration Statistic, Duration less than or equal to 0");
                    return;
                }
                params.put("", duration);
            }

            // Any mode other than 1, 2 or 3 skips both branches above and still sends these common
            // fields, with no sessid and no duration.
            params.put("uid", payId);
            params.put("decorate", expId);
            params.put("type", channelMode);
            params.put("hostid", liveOwnerId);
            params.put("", sid);
            params.put("subsid", subSid);
            params.put("appname", getContext().getString(R.string.app_name));
            params.put("streamid", brandId);
            params.put("occurtime", System.currentTimeMillis());
            MLogger.debug("sendSDKVideoDurationStatistic", params.toString());
            HiidoSDK.BL().b("", params);
        } catch (Throwable t) {
            MLogger.error("HiidoSDK", t);
        }
    }

    /**
     * This method has no try block. The query parameters are appended with "&" to
     * UrlConfig.GuildStaticReportUrl. Only the token goes through Uri.encode; subChannel and
     * eventID are appended as they are. The response and any error are only logged.
     */
    @Override
    public void recordSubscribeCancel(long subChannel, String eventID) {
        String url = UrlConfig.GuildStaticReportUrl
                + "&endpoint=5"
                + "&anchoruid=" + subChannel
                + "&recordid=" + eventID;

        // the token is not written to the log
        MLogger.debug("sendNewStarStatistic", url);
        url = url + "&token=" + Uri.encode(AuthSDK.aHl());
        HttpManager.getInstance().submitStringRequest(url,
                null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.debug("sendNewStarStatistic", response);

                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.debug("sendNewStarStatistic", error.toString());
                    }
                });

    }

    /***
     * 首页频道点击统计
     * @param templateId
     * @param typeId
     * @param uid
     * @param anchorId
     * @param topSid
     * @param subChannelId
     * @param position
     * @param dateId
     */
    @Override
    public void reportUplinkStat(int templateId, int typeId, long uid,
                                 long anchorId, long topSid, long subChannelId, int position,
                                 String dateId) {
        // Every argument is sent unchanged, and dateId keeps whatever string format the caller
        // passes.
        try {
            StatisContent statParams = new StatisContent();
            statParams.put("templateid", templateId);
            statParams.put("typeid", typeId);
            statParams.put("uid", uid);
            statParams.put("anchorid", anchorId);
            statParams.put("", topSid);
            statParams.put("subsid", subChannelId);
            statParams.put("position", position);
            statParams.put("dateid", dateId);
            MLogger.info("sendFYStatistic", statParams.toString());
            HiidoSDK.BL().b("homechannelclick", statParams);
        } catch (Throwable t) {
            MLogger.error("HiidoSDK", t);
        }

    }


    /**
     * 计算两个时间之间的时间差（秒）
     *
     * @param startTimeMillis
     * @param endTimeMillis
     * @return
     */
    private long calcDurationSeconds(long startTimeMillis, long endTimeMillis) {
        long duration = 0;
        try {
            Date finishDate = new Date(endTimeMillis);
            Date beginDate = new Date(startTimeMillis);
            // The Date objects only round-trip the same millisecond values. The result is (end -
            // start) / 1000, truncated toward zero: 2999 ms gives 2, and -1500 ms gives -1.
            duration = finishDate.getTime() - beginDate.getTime();

            // tranfer seconds
            duration = duration / 1000;

        } catch (Throwable t) {
            try {
                MLogger.error("DateDuration", t);
            } catch (Throwable t2) {
            }
        }
        return duration;
    }

    /*
     * 统计设备相关信息
     * isHardDecodeUsed
     * boolean: 用户手机是否支持硬解
     * isHardDecodePrevCrashed
     * boolean: 此前硬解是否崩溃
     */
    @Override
    public void setSwitches(boolean isHardDecodeUsed, boolean isHardDecodeUsablein, boolean isHardDecodePrevCrashed) {
        // Each boolean is sent as 1 or 0: isHardDecodeUsed under capableharddecode,
        // isHardDecodeUsablein under isharddecoder and isHardDecodePrevCrashed under
        // isprevcrashed.
        try {
            StatisContent params = new StatisContent();
            int capableharddecode = 0;
            if (isHardDecodeUsed) {
                capableharddecode = 1;
            }
            params.put("capableharddecode", capableharddecode);
            int isHardDecodeUsable = 0;
            if (isHardDecodeUsablein) {
                isHardDecodeUsable = 1;
            }
            params.put("isharddecoder", isHardDecodeUsable);
            int isprevcrashed = 0;
            if (isHardDecodePrevCrashed) {
                isprevcrashed = 1;
            }
            params.put("isprevcrashed", isprevcrashed);
            params.put("codec", H264DecRender.findCodec("video/avc", false));
            int osVersion = Build.VERSION.SDK_INT;
            params.put("osversion", osVersion);
            String yyVersion = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
            params.put("yyversion", yyVersion);
            String model = Build.MODEL;
            params.put("model", model);
            String manufacturer = Build.MANUFACTURER;
            params.put("manufacturer", manufacturer);
            IAuthCore accountCore = CoreManager.getAuthCore();
            // uid comes from the last login account, or stays 0 when there is none. A throw from
            // getAuthCore or getLastLoginAccount is caught below and nothing is sent.
            AccountInfo accountInfo = accountCore.getLastLoginAccount();
            long uid = 0;
            if (accountInfo != null) {
                uid = accountInfo.userId;
            }
            params.put("uid", uid);
            //do report
            MLogger.debug(this,
                    "sendHardwareDecodePrevCrashed content:" + params.getContent());
            HiidoSDK.BL().b("",
                    params);
        } catch (Throwable t) {
            MLogger.error("HiidoSDK", t);
        }
    }

    /**
     * Here uid is a String. The IMEI, MAC and channel id are read through YYApp.context, while the
     * version name comes from AppConfig's app context.
     */
    @Override
    public void reportStartup(String mid, String token, String expstatus, String uid) {
        try {
            StatisContent params = new StatisContent();
            params.put("uid", uid);
            params.put("imei", PhoneInfoUtil.getImei(YYApp.context));
            params.put("mac", PhoneInfoUtil.getMac(YYApp.context));
            params.put("", AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName());
            params.put("", "2");
            params.put("from", AppUtils.getChannelId(YYApp.context));
            params.put("outeruid", mid);//第三方UID
            params.put("source", expstatus);
            MLogger.info(this, "sendOtherAPPJoinYYReg content:" + params.getContent());
            // the token is added after logging so that it is not written to the log
            params.put("token", token);
            HiidoSDK.BL().b("", params);
        } catch (Throwable t) {
            MLogger.error("HiidoSDK sendOtherAPPJoinYYReg ", t);
        }
    }

    /**
     * Arguments of any other type are ignored silently, unlike putCommonParam, which logs an
     * error. The same SDK call is used by reportExtra and reportResult; the three differ only in
     * their log text.
     */
    @Override
    public void reportPayload(Object stat) {
        try {
            if (stat instanceof StatisContent) {
                MLogger.info(this, "sendAPPDo content:" + ((StatisContent) stat).getContent());
                HiidoSDK.BL().a("", (StatisContent) stat);
            } else if (stat instanceof HiidoStatisticContent) {
                HiidoSDK.BL().a("", toSdkContent(((HiidoStatisticContent) stat).getTreeMapContent()));
            }
        } catch (Throwable t) {
            MLogger.error("HiidoSDK sendAPPDo ", t);
        }
    }

    /**
     * Same dispatch as reportPayload: StatisContent is passed directly, HiidoStatisticContent is
     * converted first, and anything else is ignored.
     */
    @Override
    public void reportExtra(Object stat) {
        try {
            if (stat instanceof StatisContent) {
                MLogger.info(this, "sendChannelDo content:" + ((StatisContent) stat).getContent());
                HiidoSDK.BL().a("", (StatisContent) stat);
            } else if (stat instanceof HiidoStatisticContent) {
                HiidoSDK.BL().a("", toSdkContent(((HiidoStatisticContent) stat).getTreeMapContent()));
            }
        } catch (Throwable t) {
            MLogger.error("HiidoSDK sendChannelDo ", t);
        }

    }

    /**
     * Same dispatch as reportPayload and reportExtra, with its own log tag.
     */
    @Override
    public void reportResult(Object stat) {
        try {
            if (stat instanceof StatisContent) {
                MLogger.info(this, "sendVedioDo content:" + ((StatisContent) stat).getContent());
                HiidoSDK.BL().a("", (StatisContent) stat);
            } else if (stat instanceof HiidoStatisticContent) {
                HiidoSDK.BL().a("", toSdkContent(((HiidoStatisticContent) stat).getTreeMapContent()));
            }

        } catch (Throwable t) {
            MLogger.error("HiidoSDK sendVideoDo ", t);
        }
    }

    public static String getStatisticKey() {
        return statisticKey;
    }

    /**
     * Returns an empty string when the app context is null or the SDK call throws.
     */
    @Override
    public String getOperatorId() {
        try {
            if (AppConfig.getInstance().getAppContext() != null) {
                return HiidoSDK.BL().cx(AppConfig.getInstance().getAppContext());
            }
        } catch (Throwable t) {
            MLogger.error("HiidoSDK getHdid ", t);
        }
        return "";
    }

    /**
     * The context parameter is not used; the SDK is given AppConfig's app context instead. Returns
     * an empty string on a null context or an error.
     */
    @Override
    public String getMac(Context context) {
        try {
            if (AppConfig.getInstance().getAppContext() != null) {
                return HiidoSDK.BL().getMac(AppConfig.getInstance().getAppContext());
            }
        } catch (Throwable t) {
            MLogger.error("HiidoSDK getMac ", t);
        }
        return "";
    }

    /**
     * As with getMac, the passed context is ignored in favour of AppConfig's app context, and
     * failures give an empty string.
     */
    @Override
    public String getDeviceId(Context context) {
        try {
            if (AppConfig.getInstance().getAppContext() != null) {
                return HiidoSDK.BL().getDeviceId(AppConfig.getInstance().getAppContext());
            }
        } catch (Throwable t) {
            MLogger.error("HiidoSDK getDeviceId ", t);
        }
        return "";
    }

    /**
     * Copies the entries in the TreeMap's ascending key order. It is used by putCommonParam and by
     * reportPayload, reportExtra and reportResult for HiidoStatisticContent arguments.
     */
    public StatisContent toSdkContent(TreeMap<String, String> map) {
        StatisContent content = new StatisContent();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            content.put(entry.getKey(), entry.getValue());
        }
        return content;
    }
}
