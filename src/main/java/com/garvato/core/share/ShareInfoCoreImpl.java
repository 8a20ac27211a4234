/*
 * Loads the share texts from a config URL and serves them by object type, own-or-others' position
 * and text kind, and also tracks server time. The constructor registers the timestamp protocol
 * classes, adds this core as an event client, then calls init. A successful response is parsed
 * into eight ShareDetailInfo slots on the scheduled executor and then written to a file. A failed
 * request parses the cached file, or the older preferences copy, instead. getShareText and
 * parseShareInfo are both synchronized on the instance, so a lookup never runs partway through a
 * parse; requestTimestamp, onReceive and getTimestamp share the two timestamp fields.
 */
package com.garvato.core.share;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.basicfunction.ShareUrlUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.io.File;

public class ShareInfoCoreImpl extends AbstractBaseCore implements ShareInfoCore {
    /**
     * Preferences key for share JSON kept in preferences rather than in the file;
     * loadShareInfoFromFile reads it as a last resort, and each successful fetch deletes it.
     */
    private static final String SHARE_JSON_KEY = "share_json_info";
    /**
     * Name of the cache file under the app files directory; this constant is also the lock object
     * for both the read and the write of that file.
     */
    private static final String MY_SHARE_FILE_NAME = "myshareinfo.txt";

    /**
     * Package-private and read again on every init, so a changed value affects the next fetch.
     */
    String reqUrl = UrlConfig.Share2ConfigUrl;
    /**
     * The eight slots stay null until the first parse; until then getShareText returns null for
     * every request.
     */
    private ShareDetailInfo liveMine;
    private ShareDetailInfo liveTheirs;
    private ShareDetailInfo shenquMine;
    private ShareDetailInfo shenquTheirs;
    private ShareDetailInfo duanpaiMine;
    private ShareDetailInfo duanpaiTheirs;
    private ShareDetailInfo previewTheirs;
    private ShareDetailInfo topicTheirs;

    /**
     * Both timestamps are in seconds; a server value of 0 means no timestamp response has arrived
     * yet.
     */
    private long serverTimestamp = 0L;
    private long clientTimestamp = 0L;

    public ShareInfoCoreImpl() {
        // onReceive later casts the matching incoming header to TimestampResponse, so these
        // classes are registered before any request is sent.
        ShareProtocol.registerProtocols();
        CoreManager.addClient(this);
        // The fetch starts as soon as the core is constructed, and refreshShareInfo repeats it.
        init();
    }

    /**
     * 获取不同类型、不同页面的分享文案.
     */
    public void init() {
        HttpManager.getInstance().submitStringRequest(reqUrl, null, new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                // An empty response returns here without falling back to the cache, so any slots
                // parsed earlier stay as they are.
                if (EmptyUtils.empty(response)) {
                    MLogger.error(this, "response is empty or is not Success!");
                    return;
                }
                // A zero delay moves parsing and file writing off the response callback onto the
                // executor.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If parsing throws, the preferences copy is not removed and the file is
                        // not overwritten, so the last good cache survives.
                        parseShareInfo(response);

                        // Once the file holds a fresh copy the preferences copy is dropped, so the
                        // load fallback reaches it only while no file exists.
                        if (CommonPrefs.getInstance().contains(SHARE_JSON_KEY)) {
                            CommonPrefs.getInstance().remove(SHARE_JSON_KEY);
                        }
                        saveShareInfoToFile(response);
                    }
                }, 0L);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(final RequestError error) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Error path: an empty string means nothing is cached, and the slots are
                        // left unchanged.
                        String response = loadShareInfoFromFile();
                        if (EmptyUtils.empty(response)) {
                            MLogger.info(this, "response is null");
                        } else {
                            parseShareInfo(response);
                        }
                    }
                }, 0L);
            }
        });
    }

    /**
     * Expects top-level objects live, shenqu and duanpai, each with mine and theirs, plus preview
     * and topic with theirs only. If a section is missing, getAsJsonObject gives null and the
     * chained get throws, after the earlier slots of this pass have already been replaced.
     */
    private synchronized void parseShareInfo(String response) {
        JsonObject shareInfoJO = new JsonParser().parse(response).getAsJsonObject();

        liveMine = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("live").get("mine"), ShareDetailInfo.class);
        liveTheirs = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("live").get("theirs"), ShareDetailInfo.class);
        shenquMine = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("shenqu").get("mine"), ShareDetailInfo.class);
        shenquTheirs = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("shenqu").get("theirs"), ShareDetailInfo.class);
        duanpaiMine = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("duanpai").get("mine"), ShareDetailInfo.class);
        duanpaiTheirs = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("duanpai").get("theirs"), ShareDetailInfo.class);
        previewTheirs = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("preview").get("theirs"), ShareDetailInfo.class);
        topicTheirs = JsonUtils.fromJson(shareInfoJO.getAsJsonObject("topic").get("theirs"), ShareDetailInfo.class);
    }

    /**
     * @param type     参照 ShareInfoCore.TYPE_*
     * @param position 参照 ShareInfoCore.POSITION_*
     * @param kind     参照 ShareInfoCore.KIND_*
     */
    @Override
    public synchronized String getShareText(int type, int position, int kind) {
        String result = null;
        ShareDetailInfo temp = null;
        // Any position other than POSITION_MINE picks the theirs slot, and PREVIEW and TYPE_TOPIC
        // ignore position. An unknown type leaves temp null, so the method returns null without
        // logging.
        switch (type) {
            case TYPE_LIVE:
                if (position == POSITION_MINE) {
                    temp = liveMine;
                } else {
                    temp = liveTheirs;
                }
                break;
            case TYPE_SHENQU:
                if (position == POSITION_MINE) {
                    temp = shenquMine;
                } else {
                    temp = shenquTheirs;
                }
                break;
            case TYPE_DUANPAI:
                if (position == POSITION_MINE) {
                    temp = duanpaiMine;
                } else {
                    temp = duanpaiTheirs;
                }
                break;
            case PREVIEW:
                temp = previewTheirs;
                break;
            case TYPE_TOPIC:
                temp = topicTheirs;
                break;
        }
        // temp is null for an unknown type or before the first parse; either way the result is
        // null.
        if (temp != null) {
            switch (kind) {
                case KIND_DEFAULT_DESC:
                    result = temp.defaultDesc;
                    break;
                case KIND_DEFAULT_TITLE:
                    result = temp.defaultTitle;
                    break;
                case KIND_DESC_FORMAT:
                    result = temp.descFormat;
                    break;
                case KIND_SHARE_WORDS:
                    // Share words are the only kind with several values, and each call returns one
                    // at random.
                    result = pickRandomWord(temp.shareWords);
                    break;
                case KIND_TITLE_FORMAT:
                    result = temp.titleFormat;
                    break;
                case KIND_WEIBO_TOPIC:
                    result = temp.weiboTopic;
                    break;
                case KIND_INIT_DESC:
                    result = temp.initDesc;
                    break;
                default:
                    // An unknown kind is logged and the method returns null.
                    MLogger.info(this, "type:" + type + "position:" + position + "kind:" + kind + "temp:" + temp);
                    break;
            }
        }
        return result;
    }

    @Override
    public ShareContent getShareContent(int type, int position, String title, String objBackupUrl) {
        // Passes all four arguments straight to the ShareContentBuilder singleton; none of this
        // core's slots are passed.
        return ShareContentBuilder.getInstance().buildShareContent(type, position, title, objBackupUrl);
    }

    @Override
    public void requestTimestamp() {
        // Once a server time is known, a new request goes out only when ShareUrlUtil.isExpired
        // judges the receipt time against now, both in seconds. Before the first response, every
        // call sends a request.
        if (serverTimestamp > 0L) {
            if (ShareUrlUtil.isExpired(clientTimestamp, System.currentTimeMillis() / 1000L)) {
                sendEntRequest(new ShareProtocol.TimestampRequest());
                MLogger.info(this, "[ServerTimestamp] reqMobTimestamp ts=" + System.currentTimeMillis() / 1000L);
            }
        } else {
            sendEntRequest(new ShareProtocol.TimestampRequest());
            MLogger.info(this, "[ServerTimestamp] reqMobTimestamp ts=" + System.currentTimeMillis() / 1000L);
        }
    }

    @Override
    public long getTimestamp() {
        long currentTimestamp;
        if (serverTimestamp > 0L) {
            // Extrapolates from the last receipt. For example, a server value of 1000 received at
            // client time 900, read at client time 950, gives 1000 + (950 - 900) = 1050.
            currentTimestamp = serverTimestamp + (System.currentTimeMillis() / 1000L - clientTimestamp);
        } else {
            // With no server time yet, this falls back to the local clock in seconds and logs a
            // warning.
            currentTimestamp = System.currentTimeMillis() / 1000L;
            MLogger.warn(this, "[getTimestamp] mServerTimestmap is not obtain!!!  currentTimestmap=" + currentTimestamp);
        }
        return currentTimestamp;
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase headerBase) {
        // Only headers tagged with service 96 and response command 305 are handled; everything
        // else is ignored.
        if (headerBase.getAppId().equals(ShareProtocol.ShareServiceIds.SERVICE_ID) && headerBase.getSubAppId().equals(ShareProtocol.ShareCommandIds.RESPONSE_COMMAND_ID)) {
            ShareProtocol.TimestampResponse resTimestampEvent = (ShareProtocol.TimestampResponse) headerBase;
            // The local receive time, in seconds, becomes the baseline that getTimestamp and
            // requestTimestamp measure elapsed time from.
            clientTimestamp = System.currentTimeMillis() / 1000L;
            serverTimestamp = resTimestampEvent.serverTimestamp.longValue();
            MLogger.info(this, "[ServerTimestamp] receive ts=" + serverTimestamp + ",currentTimestmap=" + clientTimestamp);
        }
    }

    @Override
    public String toString() {
        return "ShareInfoCoreImpl{" +
                "reqUrl='" + reqUrl + '\'' +
                ", LiveMine=" + liveMine +
                ", LiveThier=" + liveTheirs +
                ", ShenquMine=" + shenquMine +
                ", ShenquThier=" + shenquTheirs +
                ", DuanpaiMine=" + duanpaiMine +
                ", DuanpaiThier=" + duanpaiTheirs +
                ", PreviewThier=" + previewTheirs +
                ", TopicThier=" + topicTheirs +
                ", mServerTimestmap=" + serverTimestamp +
                ", mClientTimestmap=" + clientTimestamp +
                '}';
    }

    //随机取一句分享语
    private String pickRandomWord(String[] shareWords) {
        // A null or empty word list gives null rather than throwing.
        if (shareWords == null || shareWords.length == 0) {
            return null;
        }
        // Math.random is in [0, 1), so the index falls in 0..length-1; for example, 0.7 * 3 = 2.1
        // truncates to 2.
        int index = (int) (Math.random() * shareWords.length);
        return shareWords[index];
    }

    private static void saveShareInfoToFile(String shareInfo) {
        // A null string is stored as an empty file, which loadShareInfoFromFile treats as having
        // no cached data.
        if (shareInfo == null) {
            shareInfo = "";
        }
        synchronized (MY_SHARE_FILE_NAME) {
            // getBytes uses the default charset, which matches the new String(bytes) used when the
            // file is read back.
            ZipUtils.writeFile(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), MY_SHARE_FILE_NAME, shareInfo.getBytes());
        }
    }

    public static String loadShareInfoFromFile() {
        File file = new File(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), MY_SHARE_FILE_NAME);
        byte[] bytes;
        synchronized (MY_SHARE_FILE_NAME) {
            bytes = ZipUtils.readFile(file);
        }
        // A missing or empty file falls through to the preferences copy, and then to an empty
        // string.
        if (bytes != null && bytes.length > 0) {
            return new String(bytes);
        }

        //兼容旧数据：分享信息直接存储在sharedPreferences中，而没有存储在文件中
        if (CommonPrefs.getInstance().contains(SHARE_JSON_KEY)) {
            return CommonPrefs.getInstance().get(SHARE_JSON_KEY);
        }
        return "";
    }

    /**
     * Holds the texts of one section of the JSON; getShareText reads its public fields directly.
     */
    class ShareDetailInfo {

        /**
         * 微博话题
         */
        public String weiboTopic;

        /**
         * 分享标题
         */
        public String titleFormat;

        /**
         * 默认标题
         */
        public String defaultTitle;

        /**
         * 描述
         */
        public String descFormat;

        /**
         * 默认描述
         */
        public String defaultDesc;

        /**
         * 编辑界面描述
         */
        public String initDesc;

        /**
         * 分享语
         */
        public String[] shareWords;

        @Override
        public String toString() {
            return "ShareDetailInfo{" +
                    "weiboTopic='" + weiboTopic + '\'' +
                    ", titleFormat='" + titleFormat + '\'' +
                    ", defaultTitle='" + defaultTitle + '\'' +
                    ", descFormat='" + descFormat + '\'' +
                    ", defaultDesc='" + defaultDesc + '\'' +
                    ", initDesc='" + initDesc + '\'' +
                    ", shareWords=" + shareWords +
                    '}';
        }
    }

    /**
     * Runs the whole fetch again; a success overwrites the slots and the cached file.
     */
    @Override
    public void refreshShareInfo() {
        init();
    }
}
