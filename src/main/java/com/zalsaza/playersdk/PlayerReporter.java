/*
 * Builds StatisContent key-value records that describe video playback for a statistics reporter,
 * with one builder for each kind of event: errors, playback statistics, seeks, buffering, progress
 * and network tests. A single ReportInfo holds the session fields. init, setUid and setAppid fill
 * those fields, and each builder copies them into its record along with the time in seconds and
 * the network type read from the Context. resetPlayId starts a play; until it gives playId a
 * non-empty value, the seek, buffer, progress and network-test builders return null.
 * buildPlayStatEvent also stores the video IP, URL and bitrate it sees, and the later seek, buffer
 * and progress records repeat those values, so it should run first within a play. State changes in
 * place without locking, so calls must not overlap across threads.
 */
package com.zalsaza.playersdk;

import android.content.Context;

import com.zalsaza.playersdk.model.DnsInfo;
import com.yy.hiidostatis.api.StatisContent;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * 该类非线程安全
 */
public class PlayerReporter {

    /**
     * Session state shared by every builder. There is one instance per reporter, and its fields
     * are overwritten in place, so a record built later carries whatever the most recent init,
     * setter or buildPlayStatEvent call wrote.
     */
    private class ReportInfo {
        public String  source;
        public long    uid;
        /**
         * Stays null until resetPlayId runs. While it is null or empty, the seek, buffer, progress
         * and network-test builders return null instead of a record.
         */
        public String  playId;
        public int     mode;
        public String  appKey;
        public String  appid;
        /**
         * Sent under the key deviceid in every record.
         */
        public String  box;
        public int     platform;
        public int     sysType;
        /**
         * Sent as sys_ver, just as init received it.
         */
        public String  sysVersion;
        public String  model;
        /**
         * Written only by buildPlayStatEvent, which turns a null URL into an empty string. The
         * seek, buffer and progress records read it back, so it is null until the first stat
         * event.
         */
        public String  video_url;
        /**
         * Set by buildPlayStatEvent from the player status, or to 0 when the status lacks a
         * bitrate. Later seek, buffer and progress records repeat it, and it is the int default 0
         * before any stat event.
         */
        public int     bitrate;
        /**
         * The last video IP that buildPlayStatEvent took from the status map, or an empty string
         * when the map lacks it. Seek, buffer, progress and network-test records copy it.
         */
        public String  videoIp;
        public String  appVersion;
        public String  sdkVersion;
    }

    /**
     * Created with the reporter, so setters and builders can write fields before init without a
     * null check.
     */
    private ReportInfo info = new ReportInfo();

    /**
     * Copied into info.source by init.
     */
    public static final String ACT = "webplayersdk";

    public static final int MODE_NONE = 0;
    public static final int MODE_BASIC = 1;
    public static final int MODE_ADVANCED = 2;
    public static final int MODE_FULL = 3;

    /**
     * May be null. Every builder then reports network as 0 rather than calling
     * NetworkUtils.getNetworkType.
     */
    private Context mContext = null;

    public PlayerReporter(Context context){
        mContext = context;
    }

    /**
     * 重置playid
     */
    public void resetPlayId() {
        // Each call makes a new random UUID. Calling it in the middle of a play gives all later
        // records the new id, which separates them from the records built before.
        info.playId = UUID.randomUUID().toString();
    }

    /**
     * 上报的基本信息
     *
     * @param playerMode
     * @param sysVersion
     * @param model
     * @param box        设备box
     * @param appid
     * @param appVersion
     * @param sdkVersion
     * @param appKey
     */
    public void init(int playerMode, long uid, String sysVersion, String model, String box, String appid, String appVersion, String sdkVersion, String appKey) {
        // Each init call overwrites every configured field. The source is always ACT, whatever the
        // arguments are.
        info.source = ACT;
        info.mode = playerMode;
        info.uid = uid;
        // Platform and system type are fixed here, not taken from the arguments, so every record
        // carries platform 2 and sys 0.
        info.platform = 2;
        info.sysType = 0;
        info.sysVersion = sysVersion;
        info.model = model;
        info.box  = box;
        // appid can later be replaced alone by setAppid. A later init call overwrites both this
        // value and any setAppid value.
        info.appid = appid;
        info.appVersion = appVersion;
        info.sdkVersion = sdkVersion;
        info.appKey = appKey;
    }

    /**
     * 设置uid
     *
     * @param uid
     */
    public void setUid(long uid) {
        // Changes only the uid. The current playId and the other fields stay, so records built
        // after this call keep the same play id under the new uid.
        info.uid = uid;
    }

    public void setAppid(String appid) {
        // Takes effect from the next record built. Records already returned keep the old appid.
        info.appid = appid;
    }

    /**
     * 生成播放错误信息，参考errCode
     *
     * @param videoUrl
     * @param dnsInfo
     */
    public StatisContent buildPlayErrorEvent(String videoUrl, long playTime, Map<String, Object> playerStatus, DnsInfo dnsInfo)
    {
        // Builds the type 5 error record. Unlike the other builders except buildPlayStatEvent, it
        // does not check playId, so it works before resetPlayId.
        StatisContent params = new StatisContent();
        // Milliseconds are divided down to whole seconds, and the fraction is dropped: 12999 ms
        // gives 12. Here the value stays a long.
        params.put("time",  System.currentTimeMillis() / 1000);
        params.put("uid", info.uid);
        // A new random id is used instead of info.playId, so the error record is not linked to the
        // current play id and does not change it.
        params.put("playid", UUID.randomUUID().toString());
        params.put("mode", info.mode);
        params.put("type", 5);
        params.put("appkey", info.appKey);
        params.put("appid", info.appid);
        params.put("deviceid", info.box);
        params.put("platform", info.platform);
        params.put("sys", info.sysType);
        params.put("sys_ver", info.sysVersion);
        params.put("app_ver", info.appVersion);
        params.put("sdk_ver", info.sdkVersion);
        params.put("video_url", videoUrl);
        params.put("device", info.model);
        params.put("play_ts", playTime);
        // Computed separately in each builder, so each record reflects the network type at the
        // moment it was built.
        params.put("network", mContext != null ? NetworkUtils.getNetworkType(mContext) : 0);

        // dnsInfo is optional here. When it is null, the four DNS keys are left out of the record
        // entirely. When it is present, each null getter result is sent as an empty string.
        if (dnsInfo != null) {
            params.put("dns_client_ip", dnsInfo.getDnsClientIp() != null ? dnsInfo.getDnsClientIp() : "");
            params.put("dns_server", dnsInfo.getDnsServer() != null ? dnsInfo.getDnsServer() : "");
            params.put("m3u8_dns_server", dnsInfo.getM3u8DnsServer() != null ? dnsInfo.getM3u8DnsServer() : "");
            params.put("redirect_dns_server", dnsInfo.getRedirectDnsServer() != null ? dnsInfo.getRedirectDnsServer() : "");
        }

        // When playerStatus is null, none of the keys from http_err to redirect_ip are added to
        // the record.
        if (playerStatus != null) {
            // A present errCode must be an Integer, or the cast throws ClassCastException. A
            // missing errCode is reported as 30000. The other status values read below must be
            // Strings.
            params.put("http_err", playerStatus.get("errCode") != null ? ((Integer)playerStatus.get("errCode")).intValue() : (30000));
            params.put("err_reason", playerStatus.get("errReason") != null ? (String)playerStatus.get("errReason") : "");
            params.put("host", playerStatus.get("host") != null ? (String)playerStatus.get("host") : "");
            params.put("video_ip", playerStatus.get("videoIP") != null ? (String)playerStatus.get("videoIP") : "");
            params.put("m3u8_host", playerStatus.get("m3u8Host") != null ? (String)playerStatus.get("m3u8Host") : "");
            params.put("m3u8_ip", playerStatus.get("m3u8IP") != null ? (String)playerStatus.get("m3u8IP") : "");
            params.put("redirect_host", playerStatus.get("redirectHost") != null ? (String)playerStatus.get("redirectHost") : "");
            params.put("redirect_ip", playerStatus.get("redirectIP") != null ? (String)playerStatus.get("redirectIP") : "");
        }

        return params;
    }

    /**
     * 生成播放统计信息
     *
     * @param type  1:缓冲上报，2:seek耗时上报，3:状态上报，5:错误上报，6:网络质量测试上报
     * @param videoUrl
     * @param traceId
     * @param playTime
     * @param firstBufTime
     * @param httpServiceTime
     * @param dnsInfo
     */
    public StatisContent buildPlayStatEvent(int type, String videoUrl, String traceId, long playTime, int width, int height, int firstBufTime, int httpServiceTime, Map<String, Object> playerStatus, DnsInfo dnsInfo) {
        // The returned list is used without a null check. Its first two entries become dns1 and
        // dns2. For example, a one-server list gives dns1 that server and dns2 an empty string,
        // and an empty list gives two empty strings.
        ArrayList<String> dnslist = NetworkUtils.getDnsServers();
        String dnsIp1 = (dnslist.size() >= 1) ? dnslist.get(0) : "";
        String dnsIp2 = (dnslist.size() >= 2) ? dnslist.get(1) : "";
        int network = mContext != null ? NetworkUtils.getNetworkType(mContext) : 0;

        // The URL is normalized here so that both the record and the stored info.video_url that
        // later builders reuse are never null.
        if (videoUrl == null) {
            videoUrl = "";
        }

        // Kept in a local so it can be stored into info.videoIp for the seek, buffer, progress and
        // network-test records.
        String videoIp = "";
        if (playerStatus != null) {
            if (playerStatus.get("videoIP") != null) {
                videoIp = (String)playerStatus.get("videoIP");
            }
        }

        // Two Boolean flags are packed into one value: the m3u8 hit adds 2 and cdnCacheHit adds 1.
        // Both true gives 3, only cdnCacheHit gives 1, and missing or false flags give 0. A
        // present value that is not a Boolean throws ClassCastException.
        int hit = 0;
        if (playerStatus != null) {
            if (playerStatus.get("m3u8CdnCacheHit") != null) {
                Boolean m3u8CacheHit = (Boolean)playerStatus.get("m3u8CdnCacheHit");
                if (m3u8CacheHit) {
                    hit += 2;
                }
            }
            if (playerStatus.get("cdnCacheHit") != null) {
                Boolean cacheHit = (Boolean)playerStatus.get("cdnCacheHit");
                if (cacheHit) {
                    hit += 1;
                }
            }
        }

        // Stored before the record is built, so later builders repeat this play's video IP even if
        // their own status map differs.
        info.videoIp = videoIp;

        StatisContent params = new StatisContent();
        params.put("time", System.currentTimeMillis() / 1000);
        params.put("uid", info.uid);
        params.put("playid", info.playId);
        params.put("mode", info.mode);
        params.put("type", type);
        params.put("appkey", info.appKey);
        params.put("appid", info.appid);
        params.put("deviceid", info.box);
        params.put("platform", info.platform);
        params.put("sys", info.sysType);
        params.put("device", info.model);
        params.put("sys_ver", info.sysVersion);
        params.put("app_ver", info.appVersion);
        params.put("sdk_ver", info.sdkVersion);
        // The URL is saved into the session as well as the record. This is the only place the
        // seek, buffer and progress builders get video_url from.
        info.video_url = videoUrl;
        params.put("video_url", info.video_url);
        params.put("trace_id", traceId);
        params.put("play_ts", playTime);
        params.put("dns1", dnsIp1);
        params.put("dns2", dnsIp2);
        params.put("width", width);
        params.put("height", height);
        params.put("network", network);
        params.put("first_buf_time", firstBufTime);
        params.put("http_service_time", httpServiceTime);

        // A present bitrate must be a Long. intValue narrows it, so values above the int range
        // wrap around. The result is stored in info so that later records repeat it.
        if (playerStatus != null && playerStatus.get("bitrate") != null) {
            info.bitrate = ((Long)playerStatus.get("bitrate")).intValue();
        } else {
            info.bitrate = 0;
        }
        params.put("bitrate", info.bitrate);

        if (playerStatus != null && playerStatus.get("videoIP") != null) {
            params.put("video_ip", (String)playerStatus.get("videoIP"));
        } else {
            params.put("video_ip", "");
        }

        // This builder reads dnsInfo with no null guard, unlike buildPlayErrorEvent, so callers
        // must pass a non-null DnsInfo. The DNS times are cast to int before they are put.
        params.put("dns_time", (int)dnsInfo.getDnsTime());
        params.put("dns_method", dnsInfo.getDnsMethod());
        // Each status metric follows the same rule: a null map or a missing key gives 0. A present
        // value must match the cast, Long for times and sizes and Integer for timeouts, and Long
        // values are narrowed to int.
        params.put("conn_time", (playerStatus != null && playerStatus.get("connTime") != null) ? (((Long)playerStatus.get("connTime")).intValue()) : (0));
        params.put("conn_timeout", (playerStatus != null && playerStatus.get("connTimeout") != null) ? (((Integer)playerStatus.get("connTimeout")).intValue()) : (0));
        params.put("rtt_time", (playerStatus != null && playerStatus.get("rttTime") != null) ? (((Long)playerStatus.get("rttTime")).intValue()) : (0));
        params.put("m3u8_ip", (playerStatus != null && playerStatus.get("m3u8IP") != null) ? (String)playerStatus.get("m3u8IP") : "");
        // m3u8_size is kept as a long, while video_dl_size below is narrowed to int.
        params.put("m3u8_size", (playerStatus != null && playerStatus.get("m3u8Size") != null) ? (((Long)playerStatus.get("m3u8Size")).longValue()) : (0L));
        params.put("m3u8_dns_time", (int)dnsInfo.getM3u8DnsTime());
        params.put("m3u8_conn_time", (playerStatus != null && playerStatus.get("m3u8ConnTime") != null) ? (((Long)playerStatus.get("m3u8ConnTime")).intValue()) : (0));
        params.put("m3u8_conn_timeout", (playerStatus != null && playerStatus.get("m3u8ConnTimeout") != null) ? (((Integer)playerStatus.get("m3u8ConnTimeout")).intValue()) : (0));
        params.put("m3u8_rtt_time", (playerStatus != null && playerStatus.get("m3u8RttTime") != null) ? (((Long)playerStatus.get("m3u8RttTime")).intValue()) : (0));
        params.put("redirect_flag", dnsInfo.getRedirectFlag());
        params.put("redirect_url", (playerStatus != null && playerStatus.get("redirectURL") != null) ? (String)playerStatus.get("redirectURL") : "");
        params.put("redirect_ip", (playerStatus != null && playerStatus.get("redirectIP") != null) ? (String)playerStatus.get("redirectIP") : "");
        params.put("redirect_dns_time", (int)dnsInfo.getRedirectDnsTime());
        params.put("redirect_conn_time", (playerStatus != null && playerStatus.get("redirectConnTime") != null) ? (((Long)playerStatus.get("redirectConnTime")).intValue()) : (0));
        params.put("redirect_conn_timeout", (playerStatus != null && playerStatus.get("redirectConnTimeout") != null) ? (((Integer)playerStatus.get("redirectConnTimeout")).intValue()) : (0));
        params.put("redirect_rtt_time", (playerStatus != null && playerStatus.get("redirectRttTime") != null) ? (((Long)playerStatus.get("redirectRttTime")).intValue()) : (0));
        params.put("m3u8_get_time", (playerStatus != null && playerStatus.get("m3u8GetTime") != null) ? (((Long)playerStatus.get("m3u8GetTime")).intValue()) : (0));
        params.put("video_dl_size", (playerStatus != null && playerStatus.get("videoDownloadSize") != null) ? (((Long)playerStatus.get("videoDownloadSize")).intValue()) : (0));
        params.put("video_get_time", (playerStatus != null && playerStatus.get("videoGetTime") != null) ? (((Long)playerStatus.get("videoGetTime")).intValue()) : (0));
        params.put("demux_cost", (playerStatus != null && playerStatus.get("demuxCost") != null) ? (((Long)playerStatus.get("demuxCost")).intValue()) : (0));
        params.put("probe_cost", (playerStatus != null && playerStatus.get("probeCost") != null) ? (((Long)playerStatus.get("probeCost")).intValue()) : (0));
        params.put("total_process_cost", (playerStatus != null && playerStatus.get("totalProcessCost") != null) ? (((Long)playerStatus.get("totalProcessCost")).intValue()) : (0));

        // Only dns_client_ip is replaced with an empty string when null. The other DNS and host
        // strings are put as the getters return them, null included.
        params.put("dns_client_ip", dnsInfo.getDnsClientIp() != null ? dnsInfo.getDnsClientIp() : "");
        params.put("dns_server", dnsInfo.getDnsServer());
        params.put("m3u8_dns_server", dnsInfo.getM3u8DnsServer());
        params.put("redirect_dns_server", dnsInfo.getRedirectDnsServer());
        params.put("host", dnsInfo.getHost());
        params.put("m3u8_host", dnsInfo.getM3u8Host());
        params.put("redirect_host", dnsInfo.getRedirectHost());
        params.put("dns_success", dnsInfo.getDnsSuccess());
        params.put("dns_cache_hit", dnsInfo.getDnsCacheHit());
        // Sends the packed value computed above: 3 for both hits, 2 for the m3u8 hit only, 1 for
        // the segment hit only.
        params.put("cdn_cache_hit", hit);

        return params;
    }

    /**
     * seek上报
     *
     * @param seekBufTime
     * @param seekCount
     */
    public StatisContent buildSeekEvent(int seekBufTime
            , int seekCount
            , Map<String, Object> playerStatus
            , DnsInfo dnsInfo)
    {
        // Stays null, and null is returned, when no play id has been set by resetPlayId.
        StatisContent params = null;
        if (info.playId == null || info.playId.equals(""))
            return params;

        // Type 2 marks a seek record, matching the type list on buildPlayStatEvent.
        int type = 2;
        
         params = new StatisContent();
        // Here the time in seconds is cast to int, unlike the long that buildPlayStatEvent and
        // buildPlayErrorEvent put.
        params.put("time", (int)(System.currentTimeMillis() / 1000));
        params.put("uid", info.uid);
        params.put("playid", info.playId);
        params.put("mode", info.mode);
        params.put("type", type);
        params.put("appkey", info.appKey);
        params.put("appid", info.appid);
        params.put("deviceid", info.box);
        // First filled from the session value that buildPlayStatEvent left. The key is written
        // again below from playerStatus.
        params.put("video_ip", info.videoIp);
        params.put("platform", info.platform);
        params.put("sys", info.sysType);
        params.put("sys_ver", info.sysVersion);
        params.put("app_ver", info.appVersion);
        params.put("sdk_ver", info.sdkVersion);
        params.put("video_url", info.video_url);
        // Repeats the bitrate from the last stat event, or 0 if none has run since the reporter
        // was created.
        params.put("bitrate", info.bitrate);
        params.put("seek_buf_time", seekBufTime);
        params.put("seek_count", seekCount);
        params.put("network", mContext != null ? NetworkUtils.getNetworkType(mContext) : 0);

        // Packed the same way as in buildPlayStatEvent: the m3u8 hit adds 2 and the segment hit
        // adds 1.
        int hit = 0;
        if (playerStatus != null) {
            if (playerStatus.get("m3u8CdnCacheHit") != null) {
                Boolean m3u8CacheHit = (Boolean)playerStatus.get("m3u8CdnCacheHit");
                if (m3u8CacheHit) {
                    hit += 2;
                }
            }
            if (playerStatus.get("cdnCacheHit") != null) {
                Boolean cacheHit = (Boolean)playerStatus.get("cdnCacheHit");
                if (cacheHit) {
                    hit += 1;
                }
            }
        }

        params.put("video_ip", (playerStatus != null && playerStatus.get("videoIP") != null) ? (String)playerStatus.get("videoIP") : "");
        // dnsInfo is dereferenced without a guard, so it must be non-null. The DNS times are put
        // as returned, without the int cast that buildPlayStatEvent applies.
        params.put("dns_time", dnsInfo.getDnsTime());
        params.put("dns_method", dnsInfo.getDnsMethod());
        params.put("conn_time", (playerStatus != null && playerStatus.get("connTime") != null) ? (((Long)playerStatus.get("connTime")).intValue()) : (0));
        params.put("conn_timeout", (playerStatus != null && playerStatus.get("connTimeout") != null) ? (((Integer)playerStatus.get("connTimeout")).intValue()) : (0));
        params.put("rtt_time", (playerStatus != null && playerStatus.get("rttTime") != null) ? (((Long)playerStatus.get("rttTime")).intValue()) : (0));
        params.put("redirect_ip", (playerStatus != null && playerStatus.get("redirectIP") != null) ? (String)playerStatus.get("redirectIP") : "");
        params.put("redirect_dns_time", dnsInfo.getRedirectDnsTime());
        params.put("redirect_conn_time", (playerStatus != null && playerStatus.get("redirectConnTime") != null) ? (((Long)playerStatus.get("redirectConnTime")).intValue()) : (0));
        params.put("redirect_conn_timeout", (playerStatus != null && playerStatus.get("redirectConnTimeout") != null) ? (((Integer)playerStatus.get("redirectConnTimeout")).intValue()) : (0));
        params.put("redirect_rtt_time", (playerStatus != null && playerStatus.get("redirectRttTime") != null) ? (((Long)playerStatus.get("redirectRttTime")).intValue()) : (0));
        params.put("video_dl_size", (playerStatus != null && playerStatus.get("videoDownloadSize") != null) ? (((Long)playerStatus.get("videoDownloadSize")).intValue()) : (0));
        params.put("video_get_time", (playerStatus != null && playerStatus.get("videoGetTime") != null) ? (((Long)playerStatus.get("videoGetTime")).intValue()) : (0));
        // As in the stat record, only the client IP gets an empty-string default. The other DNS
        // strings may be null.
        params.put("dns_client_ip", dnsInfo.getDnsClientIp() != null ? dnsInfo.getDnsClientIp() : "");
        params.put("dns_server", dnsInfo.getDnsServer());
        params.put("m3u8_dns_server", dnsInfo.getM3u8DnsServer());
        params.put("redirect_dns_server", dnsInfo.getRedirectDnsServer());
        params.put("host", dnsInfo.getHost());
        params.put("m3u8_host", dnsInfo.getM3u8Host());
        params.put("redirect_host", dnsInfo.getRedirectHost());
        params.put("dns_success", dnsInfo.getDnsSuccess());
        params.put("dns_cache_hit", dnsInfo.getDnsCacheHit());

        params.put("cdn_cache_hit", hit);
        return params;
    }

    /**
     * buffer 上报
     *
     * @param bufTime 总时长
     * @param bufCount 次数
     * @param readBytes 读取的byte
     * @param playedAudio 播放的音頻
     * @param displayedVideo 显示的视频帧数
     * @param demuxReadBytes demux的byte数
     * @param decodeAudio 解码的音频
     * @param decodeVideo 解码的视频 帧数
     * @param bufferPosition buffering的位置
     */
    public StatisContent buildBufferEvent(int bufTime
            , int bufCount
            , int readBytes
            , int playedAudio
            , int displayedVideo
            , int demuxReadBytes
            , int decodeAudio
            , int decodeVideo
            , long videoLength
            , String bufferPosition
            , Map<String, Object> playerStatus
            , DnsInfo dnsInfo)
    {
        // Returns null before resetPlayId has set a play id, so callers must handle a missing
        // record.
        StatisContent params = null;
        if (info.playId == null || info.playId.equals(""))
            return params;

        // Type 1 marks a buffering record.
        int type = 1;

        params = new StatisContent();
        // Time in whole seconds, cast to int as in the seek record.
        params.put("time", (int)(System.currentTimeMillis() / 1000));
        params.put("uid", info.uid);
        params.put("playid", info.playId);
        params.put("mode", info.mode);
        params.put("type", type);
        params.put("appkey", info.appKey);
        params.put("appid", info.appid);
        params.put("deviceid", info.box);
        params.put("video_ip", info.videoIp);
        params.put("platform", info.platform);
        params.put("sys", info.sysType);
        params.put("sys_ver", info.sysVersion);
        params.put("app_ver", info.appVersion);
        params.put("sdk_ver", info.sdkVersion);
        params.put("buf_time", bufTime);
        params.put("buf_count", bufCount);
        params.put("video_url", info.video_url);
        params.put("bitrate", info.bitrate);
        // Network type at the moment of building, or 0 when no Context was supplied.
        params.put("network", mContext != null ? NetworkUtils.getNetworkType(mContext) : 0);

        // Same encoding as the other builders, so a record with both flags true carries
        // cdn_cache_hit 3.
        int hit = 0;
        if (playerStatus != null && playerStatus.get("m3u8CdnCacheHit") != null) {
            Boolean m3u8CacheHit = (Boolean)playerStatus.get("m3u8CdnCacheHit");
            if (m3u8CacheHit.booleanValue() == true) {
                hit += 2;
            }
        }
        if (playerStatus != null && playerStatus.get("cdnCacheHit") != null) {
            Boolean cacheHit = (Boolean)playerStatus.get("cdnCacheHit");
            if (cacheHit.booleanValue() == true) {
                hit += 1;
            }
        }

        params.put("video_ip", (playerStatus != null && playerStatus.get("videoIP") != null) ? (String)playerStatus.get("videoIP") : "");
        // Requires a non-null dnsInfo, because every DNS field below is read directly from it.
        params.put("dns_time", dnsInfo.getDnsTime());
        params.put("dns_method", dnsInfo.getDnsMethod());
        params.put("conn_time", (playerStatus != null && playerStatus.get("connTime") != null) ? (((Long)playerStatus.get("connTime")).intValue()) : (0));
        params.put("conn_timeout", (playerStatus != null && playerStatus.get("connTimeout") != null) ? (((Integer)playerStatus.get("connTimeout")).intValue()) : (0));
        params.put("rtt_time", (playerStatus != null && playerStatus.get("rttTime") != null) ? (((Long)playerStatus.get("rttTime")).intValue()) : (0));
        params.put("redirect_ip", (playerStatus != null && playerStatus.get("redirectIP") != null) ? (String)playerStatus.get("redirectIP") : "");
        params.put("redirect_dns_time", dnsInfo.getRedirectDnsTime());
        params.put("redirect_conn_time", (playerStatus != null && playerStatus.get("redirectConnTime") != null) ? (((Long)playerStatus.get("redirectConnTime")).intValue()) : (0));
        params.put("redirect_conn_timeout", (playerStatus != null && playerStatus.get("redirectConnTimeout") != null) ? (((Integer)playerStatus.get("redirectConnTimeout")).intValue()) : (0));
        params.put("redirect_rtt_time", (playerStatus != null && playerStatus.get("redirectRttTime") != null) ? (((Long)playerStatus.get("redirectRttTime")).intValue()) : (0));
        params.put("video_dl_size", (playerStatus != null && playerStatus.get("videoDownloadSize") != null) ? (((Long)playerStatus.get("videoDownloadSize")).intValue()) : (0));
        params.put("video_get_time", (playerStatus != null && playerStatus.get("videoGetTime") != null) ? (((Long)playerStatus.get("videoGetTime")).intValue()) : (0));

        params.put("dns_client_ip", dnsInfo.getDnsClientIp() != null ? dnsInfo.getDnsClientIp() : "");
        params.put("dns_server", dnsInfo.getDnsServer());
        params.put("m3u8_dns_server", dnsInfo.getM3u8DnsServer());
        params.put("redirect_dns_server", dnsInfo.getRedirectDnsServer());
        params.put("host", dnsInfo.getHost());
        params.put("m3u8_host", dnsInfo.getM3u8Host());
        params.put("redirect_host", dnsInfo.getRedirectHost());
        params.put("dns_success", dnsInfo.getDnsSuccess());
        params.put("dns_cache_hit", dnsInfo.getDnsCacheHit());

        params.put("cdn_cache_hit", hit);

        // bufferPosition and the counters below are put exactly as the caller passed them. Nothing
        // is validated or given a default, so a null position is sent as null.
        params.put("buffer_positon", bufferPosition);
        params.put("video_length", videoLength);
        params.put("read_bytes", readBytes);
        params.put("played_audio", playedAudio);
        params.put("displayed_video", displayedVideo);
        params.put("demux_read_bytes", demuxReadBytes);
        params.put("decode_audio", decodeAudio);
        params.put("decode_video", decodeVideo);
        return params;
    }

    /**
     * 播放状态上报
     *
     * @param seekBufTime
     * @param seekCount
     * @param bufTime
     * @param bufCount
     * @param playTime
     * @param httpErr
     */
    public StatisContent buildPlayProgressEvent(String event, int seekBufTime
            , int seekCount
            , int bufTime
            , int bufCount
            , int playTime
            , int httpErr
            , int download_complete)
    {
        // Delegates to the shared counter builder with type 3. It returns null when no play id is
        // set.
        return buildTypedEvent(event, seekBufTime, seekCount, bufTime, bufCount, playTime, httpErr, download_complete, 3);

    }

    /**
     * Shared builder for records that carry only counters. It reads neither dnsInfo nor the
     * network type, so it needs no Context. The type argument fills the type key directly.
     */
    private StatisContent buildTypedEvent(String event, int seekBufTime
        , int seekCount
        , int bufTime
        , int bufCount
        , int playTime
        , int httpErr
        , int download_complete,int type)
    {
        StatisContent params = null;
        if (info.playId == null || info.playId.equals(""))
            return params;

       // Session fields come first, then the counters, so one progress record holds everything
       // needed to match it to the play.
       params = new StatisContent();
        params.put("time", (int)(System.currentTimeMillis() / 1000));
        params.put("uid", info.uid);
        params.put("playid", info.playId);
        params.put("mode", info.mode);
        params.put("type", type);
        params.put("appkey", info.appKey);
        params.put("appid", info.appid);
        params.put("deviceid", info.box);
        params.put("video_ip", info.videoIp);
        params.put("platform", info.platform);
        params.put("sys", info.sysType);
        params.put("sys_ver", info.sysVersion);
        params.put("app_ver", info.appVersion);
        params.put("sdk_ver", info.sdkVersion);
        // video_url and bitrate come from the last buildPlayStatEvent call. Before one has run,
        // they are null and 0.
        params.put("video_url", info.video_url);
        params.put("bitrate", info.bitrate);
        params.put("seek_buf_time", seekBufTime);
        params.put("seek_count", seekCount);
        params.put("buf_time", bufTime);
        params.put("buf_count", bufCount);
        params.put("play_time", playTime);
        // httpErr is passed through unchanged. Unlike buildPlayErrorEvent, there is no default of
        // 30000 here.
        params.put("http_err", httpErr);
        params.put("dl_complete", download_complete);
        return params;
    }

    /**
     * 网络质量测试结果上报
     *
     * @param videoIpDelay
     * @param videoIpJitter
     * @param videoIpPacketloss
     * @param netWorkTestIP1
     * @param testip1Delay
     * @param testip1Jitter
     * @param testip1Packetloss
     * @param netWorkTestIP2
     * @param testip2Delay
     * @param testip2Jitter
     * @param testip2Packetloss
     */
    public StatisContent buildNetworkTestEvent(int videoIpDelay, int videoIpJitter, int videoIpPacketloss
            , String netWorkTestIP1, int testip1Delay, int testip1Jitter, int testip1Packetloss
            , String netWorkTestIP2, int testip2Delay, int testip2Jitter, int testip2Packetloss)
    {
        // Returns null until resetPlayId has given the session a play id.
        StatisContent params = null;
        if (info.playId == null || info.playId.equals(""))
            return params;

        // Type 6 marks a network quality test record.
        int type = 6;

         params = new StatisContent();
        params.put("time", (int)(System.currentTimeMillis() / 1000));
        params.put("uid", info.uid);
        params.put("playid", info.playId);
        params.put("mode", info.mode);
        params.put("type", type);
        params.put("appkey",  info.appKey);
        params.put("appid", info.appid);
        params.put("deviceid", info.box);
        // Sends the session video IP from the last stat event. Unlike the seek and buffer records,
        // it is not refreshed from a status map.
        params.put("video_ip", info.videoIp);
        params.put("platform", info.platform);
        params.put("sys", info.sysType);
        params.put("sys_ver", info.sysVersion);
        params.put("app_ver", info.appVersion);
        params.put("sdk_ver", info.sdkVersion);

        params.put("videoip_delay", videoIpDelay);
        params.put("videoip_jitter", videoIpJitter);
        params.put("videoip_packetloss", videoIpPacketloss);
        // The test IP strings are sent as given, null included. The delay, jitter and loss numbers
        // are not checked for range.
        params.put("testip1", netWorkTestIP1);
        params.put("testip1_delay", testip1Delay);
        params.put("testip1_jitter", testip1Jitter);
        params.put("testip1_packetloss", testip1Packetloss);
        params.put("testip2", netWorkTestIP2);
        params.put("testip2_delay", testip2Delay);
        params.put("testip2_jitter", testip2Jitter);
        params.put("testip2_packetloss", testip2Packetloss);
        return params;
    }

    public String getPlayId() {
        // Returns null before resetPlayId. Error records do not use this id; each one gets its own
        // random id instead.
        return info.playId;
    }
}
