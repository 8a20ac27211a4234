/*
 * Keeps the anchor's saved song list in memory, fetches recommended and searched songs from the
 * server, and downloads, verifies and unpacks song archives. Database events replace or edit
 * musicInfos, and clients are told of each change through notifyClients. A download goes from
 * addMusicWithCallback to addMusic, which checks the MD5, unzips, renames the files and hands a
 * MobileLiveMusicInfo to setMusicInfo for storage, while musicProgressMap tracks each song in
 * flight. Playback permission needs two server answers. The constructor queries the global switch,
 * and setMusicEnabled(false) starts a location request whose result, in onReceiveLocation,
 * triggers the rights query that sets bgMusicValid.
 */
package com.garvato.core.mobilelive;

import android.text.TextUtils;

import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.http.CacheEntryForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.liveapi.yyconnector.YyConnectorApi;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.foundation.ILocationClient;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.livemusic.IMobileLiveMusicDbClient;
import com.garvato.core.lyric.LyricManager;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播间音乐相关接口，播放、下载
 */
public class MobileLiveMusicCore extends AbstractBaseCore implements MobileLiveMusicManager {

    public static final String TYPE_MUSIC = "music";
    /**
     * Preference key under which saveLastPlayed stores the id of the song most recently chosen.
     */
    public static final String LAST_PLAYED_ID_KEY = "last_played_music_id";
    /**
     * Preference flag set to true each time onSaveMusicinfoSuccess adds a song.
     */
    public static final String ANCHOR_HAS_NEW_KEY = "anchor_music_list_has_new";

    /**
     * Status codes passed as the first argument of the hot and search list notifications.
     */
    public static final int STATUS_OK = 0;
    public static final int STATUS_ERROR = 1;
    /**
     * Starts true and changes only when a rights response carries a "rights" field, so playback
     * counts as permitted until the server says otherwise.
     */
    private boolean bgMusicValid = true; // 背景音乐是否有效
    /**
     * Id of the latest location request; onReceiveLocation ignores results carrying any other id.
     */
    private long locationUid; // 位置请求的Id
    /**
     * Stays null until a matching location arrives; while null, the rights request is sent without
     * location parameters.
     */
    private LocationCache userLocation = null;
    /**
     * Starts false and is set only by the "bgMusicRecommandList" item of the switch response, so
     * isMusicPaused returns false until that response arrives.
     */
    private boolean mobileLiveSwitch; // 移动直播总开关值,true代表开,false代表关
    /**
     * Shared by the hot-list and search queries: each clears it when sending and appends to it on
     * response. The same list object is handed to clients, so a later query empties the list a
     * client already holds.
     */
    private List<MobileLiveServerMusicInfo> musicSearchResults = new ArrayList<MobileLiveServerMusicInfo>(); // 存放歌曲搜索结果
    /**
     * Mirror of the stored song list. getMusicList returns it directly, and the database event
     * handlers below edit it in place.
     */
    private List<MobileLiveMusicInfo> musicInfos = new ArrayList<MobileLiveMusicInfo>();
    /**
     * Maps a server song id to its download percentage. An entry exists only while a download
     * runs, and its presence stops a second download of the same id.
     */
    private Map<Integer, Integer> musicProgressMap;

    /**
     * Clears the music state on the IMobileLiveMusicCore core before registering, then queries the
     * switch after a 100 ms delay rather than inside the constructor.
     */
    public MobileLiveMusicCore() {
        CoreManager.getCore(IMobileLiveMusicCore.class).clearMusic();
        // Registering with CoreManager as a client is what lets the @CoreEvent handlers below be
        // reached.
        CoreManager.addClient(this);
        musicProgressMap = new HashMap<Integer, Integer>();
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                queryMobileSwitch(UrlConfig.MobliveSwitchInfoUrl);// 查询移动直播总开关的值
            }
        }, 100);
    }

    @Override
    public boolean isMusicPlaying() {
        // Playing state comes from LyricManager alone, not from any field of this class.
        return LyricManager.getInstance().isPlaying();
    }

    @Override
    public boolean isMusicPaused() {
        // Both server answers must allow music: with the switch on but rights returned as 0, this
        // returns false.
        MLogger.info(this, "mMobileLiveSwitch=" + mobileLiveSwitch + ", bgMusicValidToOasAnchor=" + bgMusicValid);
        return mobileLiveSwitch && bgMusicValid;
    }
    @Override
    public void setMusicEnabled(boolean enabled) {
        // Only disabling starts a location request; passing true does nothing.
        if (!enabled) { // 不可用
            // A fresh id for each request makes onReceiveLocation drop answers to earlier
            // requests.
            locationUid = ImIdGenerator.getInstance().nextId();
            // If no LocationApi is registered, no location arrives, so the rights query never runs
            // and bgMusicValid keeps its default.
            if (CoreApiManager.getInstance().getApi(LocationApi.class) != null) {
                CoreApiManager.getInstance().getApi(LocationApi.class).getRealRecentLocation(locationUid, 0);
            }
        }
    }

    @Override
    public void setMusicVolume(int page) {
        // Requests one page of recommended songs, sending the page number as "page", and reports
        // it through "onQueryHotMusicListRsp" along with the server's isLastPage value.
        RequestParams params = RequestParamsFactory.getDefaultParams();
        params.put("page", String.valueOf(page));
        MLogger.info(this, "QueryHotMusicReq page = " + page + " params = " + params);
        if (musicSearchResults != null && musicSearchResults.size() > 0) {
            musicSearchResults.clear();
        }
        HttpManager.getInstance().submitStringRequest(UrlConfig.BgMusicRecommendUrl, params,  new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.info(MobileLiveMusicCore.this, "requestHotMusic onResponse:" + response);
                // A null or empty body, or a code other than 0, produces no notification at all.
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == 0) {
                            JSONObject data = json.getJSONObject("data");
                            int isLastPage = data.getInt("isLastPage"); // 是否是最后一页
                            JSONArray dataArray = data.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); ++i) {
                                // Each item must have all seven keys. A missing key throws, which
                                // sends STATUS_ERROR with a null list even when earlier items were
                                // already appended.
                                JSONObject item = (JSONObject)dataArray.get(i);
                                MobileLiveServerMusicInfo musicItem = new MobileLiveServerMusicInfo();
                                musicItem.id = item.getInt("id");
                                musicItem.title = item.getString("title");
                                musicItem.singerName = item.getString("singer");
                                // Kept as the raw integer; addMusic treats only 1 as an
                                // accompaniment track.
                                musicItem.isAccompaniable = item.getInt("accompaniment");
                                musicItem.fileUrl = item.getString("fileUrl");
                                musicItem.fileSize = item.getInt("fileSize");
                                musicItem.md5 = item.getString("fileMd5");
                                musicSearchResults.add(musicItem);
                            }
                            // Clients receive the shared list itself, not a copy.
                            notifyClients(IMobileliveMusicClient.class, "onQueryHotMusicListRsp", STATUS_OK, musicSearchResults, isLastPage);
                        }
                    } catch (Throwable e) {
                        notifyClients(IMobileliveMusicClient.class, "onQueryHotMusicListRsp", STATUS_ERROR, null, 0);
                        MLogger.error(MobileLiveMusicCore.this, " requestHotMusic onResponse error! " + e);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                // Here "this" is the ErrorListener, so the log tag is the listener rather than the
                // core.
                MLogger.error(this, "requestHotMusic onErrorResponse! " + e);
                notifyClients(IMobileliveMusicClient.class, "onQueryHotMusicListRsp", STATUS_ERROR, null, 0);
            }
        });
    }

    @Override
    public void setMusicPath(String query) {
        // Same flow as the recommended list, but sends the query as "word" to the search URL and
        // answers with "onQuerySearchMusicListRsp". A null query goes out as the text "null"
        // through String.valueOf.
        RequestParams params = RequestParamsFactory.getDefaultParams();
        params.put("word", String.valueOf(query));
        MLogger.info(this, "QuerySearchMusicReq word = " + query +  " params = " + params);
        if (musicSearchResults != null && musicSearchResults.size() > 0) {
            musicSearchResults.clear();
        }
        HttpManager.getInstance().submitStringRequest(UrlConfig.BgMusicSearchUrl, params,  new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.info(MobileLiveMusicCore.this, "requestSearchMusic onResponse:" + response);
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == 0) {
                            JSONObject data = json.getJSONObject("data");
                            int isLastPage = data.getInt("isLastPage");
                            JSONArray dataArray = data.getJSONArray("data");
                            for (int i = 0; i < dataArray.length(); ++i) {
                                JSONObject item = (JSONObject)dataArray.get(i);
                                MobileLiveServerMusicInfo musicItem = new MobileLiveServerMusicInfo();
                                musicItem.id = item.getInt("id");
                                musicItem.title = item.getString("title");
                                musicItem.singerName = item.getString("singer");
                                musicItem.isAccompaniable = item.getInt("accompaniment");
                                musicItem.fileUrl = item.getString("fileUrl");
                                musicItem.fileSize = item.getInt("fileSize");
                                musicItem.md5 = item.getString("fileMd5");
                                musicSearchResults.add(musicItem);
                            }
                            notifyClients(IMobileliveMusicClient.class, "onQuerySearchMusicListRsp", STATUS_OK, musicSearchResults, isLastPage);
                        }
                    } catch (Throwable e) {
                        notifyClients(IMobileliveMusicClient.class, "onQuerySearchMusicListRsp", STATUS_ERROR, null, 0);
                        MLogger.error(MobileLiveMusicCore.this, " requestSearchMusic onResponse error! " + e);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                MLogger.error(this, "requestSearchMusic onErrorResponse! " + e);
                notifyClients(IMobileliveMusicClient.class, "onQuerySearchMusicListRsp", STATUS_ERROR, null, 0);
            }
        });
    }

    @Override
    public List<MobileLiveMusicInfo> getMusicList() {
        // Returns the live list, so callers see later database updates without asking again.
        return musicInfos;
    }

    @Override
    public boolean hasMusic(String musicId) {
        // musicId must not be null because equals is called on it; the first song with an equal id
        // wins.
        for (MobileLiveMusicInfo info : musicInfos) {
            if (musicId.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MobileLiveMusicInfo getMusicInfo(String musicId) {
        for (MobileLiveMusicInfo info : musicInfos) {
            if (musicId.equals(info.getId())) {
                return info;
            }
        }
        // When no song matches, a new blank object comes back instead of null.
        return new MobileLiveMusicInfo();
    }

    @Override
    public boolean isMusicMatched(String musicId, String musicFilePath) {
        for (MobileLiveMusicInfo info : musicInfos) {
            // True when a different song already uses the same file. With {id A, path p} stored,
            // ("B","p") gives true and ("A","p") gives false.
            if (musicFilePath.equals(info.getMusicFilePath()) && (!musicId.equals(info.getId()))) {
                return true;
            }
        }
        return false;
    }

    @CoreEvent(clientClass = IMobileLiveMusicDbClient.class)
    public void onQueryMusicInfos(List<MobileLiveMusicInfo> musicInfos) {
        // A null list is ignored with no notification. Otherwise the contents are replaced in
        // place, so references from getMusicList stay valid.
        if (musicInfos != null) {
            this.musicInfos.clear();
            this.musicInfos.addAll(musicInfos);
            notifyClients(IMobileliveMusicClient.class, "onAnchorMusicListChangeNotify", this.musicInfos);
        }
    }

    @CoreEvent(clientClass = IMobileLiveMusicDbClient.class)
    public void onSaveMusicinfoSuccess(MobileLiveMusicInfo musicinfo) {
        // Appends without checking for an existing id, sets the new-song flag, then sends two
        // notifications.
        musicInfos.add(musicinfo);
        CommonPrefs.getInstance().putBoolean(ANCHOR_HAS_NEW_KEY, true);
        notifyClients(IMobileliveMusicClient.class, "onAnchorMusicListChangeNotify", musicInfos);
        notifyClients(IMobileliveMusicClient.class, "onHasNewMusicNotify");
    }

    @CoreEvent(clientClass = IMobileLiveMusicDbClient.class)
    public void onDeleteMusicInfoSuccess(String id) {
        // Returning right after the remove stops the for-each loop from going on over a changed
        // list, which would throw ConcurrentModificationException. Only the first match is
        // removed.
        for (MobileLiveMusicInfo musicInfo : musicInfos) {
            if (id.equals(musicInfo.getId())) {
                musicInfos.remove(musicInfo);
                notifyClients(IMobileliveMusicClient.class, "onAnchorMusicListChangeNotify", musicInfos);
                return;
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveMusicDbClient.class)
    public void onDeleteMusicInfoByMusicPathSuccess(String musicPath) {
        // Same single-removal pattern as onDeleteMusicInfoById, matched on the music file path.
        for (MobileLiveMusicInfo musicInfo : musicInfos) {
            if (musicPath.equals(musicInfo.getMusicFilePath())) {
                musicInfos.remove(musicInfo);
                notifyClients(IMobileliveMusicClient.class, "onAnchorMusicListChangeNotify", musicInfos);
                return;
            }
        }
    }
    @Override
    public void addMusicWithCallback(final MobileLiveServerMusicInfo musicItem, final String filePath, final PlaybackListener callback) {
        // 点击下载统计
        Property property = new Property();
        property.putString("key1", (musicItem != null ? musicItem.id : 0) + "");
        CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51308", "0005", property);

        // filePath is the archive location; addMusic later unzips it into the same folder.
        File file = new File(filePath);
        try {
            if (file.exists()) {
                MLogger.info(this, "downloadMusic musicInfo:" + musicItem.title + " fileexists Path:" + filePath);
                // A file whose MD5 matches is reused with no network request. Posting the work
                // keeps the callback asynchronous, as it is on the download path.
                if (MD5Utils.getFileMd5(file).equals(musicItem.md5)) {
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addMusic(musicItem, filePath);// 保存歌曲信息到数据库
                            callback.onTimeChanged(100);
                            CoreManager.notifyClients(IMobileliveMusicClient.class, "onDownloadMusicSuccess", musicItem, filePath);
                        }
                    }, 0);
                    return;
                } else {
                    // A file with a wrong hash is deleted so the download below starts fresh.
                    file.delete();
                }
            }
        } catch (IOException e) {
            // If hashing throws, the file is left in place, so the exists check below fails and
            // neither a download nor a callback follows.
            e.printStackTrace();
        }
        if (!file.exists()) {
            MLogger.info(this, "downloadMusic musicInfo:" + musicItem.title + " filePath:" + filePath);
            // When a download for this id is already running, the call returns with no callback.
            if(!musicProgressMap.containsKey(musicItem.id)) {
                musicProgressMap.put(musicItem.id, 0);
                // 服务器歌曲从网络下载到指定位置
                HttpManager.getInstance().downloadFile(musicItem.fileUrl, filePath, new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                boolean md5Matched = false;
                                try {
                                    md5Matched = MD5Utils.getFileMd5(new File(filePath)).equals(musicItem.md5);
                                } catch (IOException e) {
                                    MLogger.error(MobileLiveMusicCore.this, "downloadMusic md5 error:" + e);
                                }
                                // addMusic runs even on a hash mismatch; it checks the hash again
                                // itself and deletes the file rather than saving it.
                                addMusic(musicItem, filePath);// 保存歌曲信息到数据库
                                // Removing the entry before the callbacks lets a retry start at
                                // once.
                                musicProgressMap.remove(musicItem.id);
                                if (md5Matched) {
                                    callback.onTimeChanged(100);
                                    CoreManager.notifyClients(IMobileliveMusicClient.class, "onDownloadMusicSuccess", musicItem, filePath);
                                } else {
                                    callback.onTimeChanged(200);
                                    CoreManager.notifyClients(IMobileliveMusicClient.class, "onDownloadMusicFailed", musicItem.id + "");
                                }
                            }
                        }, 0);

                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        musicProgressMap.remove(musicItem.id);
                        callback.onTimeChanged(200);
                        CoreManager.notifyClients(IMobileliveMusicClient.class, "onDownloadMusicFailed", musicItem.id + "");
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                        // Multiplying by 100L before dividing keeps whole-percent precision: 512
                        // of 2048 bytes gives 51200 / 2048 = 25.
                        int progress = (int) ((progressInfo.getProgress() * 100L) / progressInfo.getTotal());
                        // The map is updated before notifying, so getMusicProgressMap already
                        // shows the new value when clients react.
                        musicProgressMap.put(musicItem.id, progress);
                        CoreManager.notifyClients(IMobileliveMusicClient.class, "onDownloadMusicProgress", musicItem.id + "", progress);
                    }
                }, false);
            }
        }
    }

    /**
     * 歌曲下载成功，保存到本地
     */
    @Override
    public void addMusic(MobileLiveServerMusicInfo musicItem, String filePath) {
        // Unpacks a verified archive and builds the record to save. The archive is expected to
        // hold "music.mp3" and "lyric.lrc", which are renamed after the title. musicInfos is not
        // changed here; it changes only when onSaveMusicinfoSuccess arrives.
        File file = new File(filePath);
        try {
            MLogger.info(this, "onMusicDownSuccess musicInfo:" + musicItem.id + " filePath:" + filePath
                    + " md5:" + (MD5Utils.getFileMd5(file).equals(musicItem.md5)));
            if (file.exists() && MD5Utils.getFileMd5(file).equals(musicItem.md5)) {
                String targetPath = file.getParent();
                // Extracts into the archive's own folder, which renameFileIfPossible later uses as
                // the boundary for the new names.
                ZipUtils.unzip(file, targetPath, "");
                file.delete();
                MobileLiveMusicInfo musicInfo = new MobileLiveMusicInfo();
                // With an empty title neither path is assigned, so the record has no music or
                // lyric path.
                if (!TextUtils.isEmpty(musicItem.title)) {
                    // With folder /d and title "Song", music.mp3 becomes /d/Song.mp3 if the rename
                    // checks pass; otherwise /d/music.mp3 is kept.
                    musicInfo.musicFilePath = renameFileIfPossible(targetPath + File.separator + "music.mp3", targetPath + File.separator + musicItem.title + ".mp3");
                }
                if (!TextUtils.isEmpty(musicItem.title)) {
                    musicInfo.lyricFilePath = renameFileIfPossible(targetPath + File.separator + "lyric.lrc", targetPath + File.separator + musicItem.title + ".lrc");
                }
                // Only 1 means accompaniment; any other value gives false.
                musicInfo.isAccompany = (musicItem.isAccompaniable == 1) ? true : false;
                musicInfo.musicName = musicItem.title;
                musicInfo.singer = musicItem.singerName;
                // The "server_id_" prefix marks downloaded songs; updateMusic and removeMusic
                // branch on it.
                musicInfo.musicId = "server_id_" + musicItem.id;
                musicInfo.size = musicItem.fileSize;
                CoreManager.getCore(IMobileLiveMusicCore.class).setMusicInfo(musicInfo); // 数据库中存歌曲信息
            } else {
                // A missing file or a hash mismatch deletes the file and saves nothing.
                file.delete();
            }
        } catch (Exception e) {
            MLogger.error(this, "onMusicDownSuccess error:" + e);
        }
    }

    @Override
    public void updateMusic(String musicId, String musicPath, String lyricPath) {
        MLogger.info(this, "playMusic musicPath" + musicPath + " lrcPath:" + lyricPath);
        if (musicInfos == null || musicInfos.size() == 0) {
            //没有歌曲，清空
            CoreManager.getCore(IMobileLiveMusicCore.class).clearMusic();
        }
        // 统计自定义歌曲
        if (!TextUtils.isEmpty(musicId)) {
            Property property = new Property();
            // Server songs are counted as "service" and every other id as "local".
            property.putString("key1", musicId.startsWith("server_id_") ? "service" : "local");
            CoreManager.getCore(StatisticApi.class).reportMapStat(CoreManager.getCore(IAuthCore.class).getUserId(), "51308", "0004", property);
        }
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51308", "0001");
        // getMusicInfo may return a blank object here, which saveLastPlayed then skips if its id
        // is empty.
        saveLastPlayed(getMusicInfo(musicId));
        LyricManager.getInstance().playLyric(musicId, musicPath, lyricPath);
    }

    @Override
    public void removeMusic(MobileLiveMusicInfo musicInfo) {
        // Passes the id to setMusicArtist of IMobileLiveMusicCore; this method leaves musicInfos
        // unchanged.
        CoreManager.getCore(IMobileLiveMusicCore.class).setMusicArtist(musicInfo.getId());
        // Only server-downloaded songs have their music and lyric files deleted; files of other
        // songs stay on disk.
        if (musicInfo.getId().startsWith("server_id_")) {
            File musicFile = new File(musicInfo.musicFilePath);
            File lrcFile = new File(musicInfo.lyricFilePath);
            if (musicFile.exists() && musicFile.isFile()) {
                musicFile.delete();
            }
            if (lrcFile.exists() && lrcFile.isFile()) {
                lrcFile.delete();
            }
        }
    }

    @Override
    public MobileLiveMusicInfo getMusicInfoByName(String currentMusicId) {
        MLogger.info(this, "getMusicLoopNextMusicInfo mMobileLiveMusicInfos:" + musicInfos.size() + " currentMusicId:" + currentMusicId);
        if (musicInfos.size() == 0) {
            return null;
        }
        if (currentMusicId != null) {
            for (int i = 0; i < musicInfos.size(); i++) {
                if (currentMusicId.equals(musicInfos.get(i).getId())) {
                    MLogger.info(this, "getMusicLoopNextMusicInfo current index: " + i);
                    // At the last index the position wraps to 0; otherwise it moves forward by
                    // one.
                    i = i == musicInfos.size() - 1 ? 0 : i + 1;
                    MobileLiveMusicInfo musicInfo = musicInfos.get(i);
                    saveLastPlayed(musicInfo);
                    return musicInfo;
                }
            }
        }
        MobileLiveMusicInfo firstMusicInfo = musicInfos.get(0);
        saveLastPlayed(firstMusicInfo);
        return firstMusicInfo;
    }

    @Override
    public Map<Integer, Integer> getMusicProgressMap() {
        // Returns the live map, which the download listeners keep editing.
        return musicProgressMap;
    }

    private void saveLastPlayed(MobileLiveMusicInfo musicInfo) {
        // Songs with an empty id, such as the blank fallback from getMusicInfo, are neither stored
        // nor announced.
        if (!TextUtils.isEmpty(musicInfo.getId())) {
            CommonPrefs.getInstance().put(LAST_PLAYED_ID_KEY, musicInfo.getId());
            notifyClients(IMobileliveMusicClient.class, "onLastPlayedMusicInfoChanged", musicInfo);
        }
    }

    @Override
    public void destory() {
        // Empties the song list and progress map only; the switch values, the location and the
        // client registration are kept.
        MLogger.info(this, "destory");
        musicInfos.clear();
        musicProgressMap.clear();
    }

    @Override
    public boolean isMusicSaved(String id, String filePath) {
        // True only for a non-empty path to an existing regular file. A stale path notifies
        // clients and removes the song's files, while an empty path just returns false.
        if (!TextUtils.isEmpty(filePath)) {
            File checkExist = new File(filePath);
            if (checkExist.exists() && checkExist.isFile()) {
                return true;
            } else {
                notifyClients(IMobileliveMusicClient.class, "onMusicPlayErrorByFileIsNotExist", id);
                removeMusic(getMusicInfo(id));
            }
        }
        return false;
    }

    @CoreEvent(clientClass = IMobileliveMusicClient.class)
    public void onMusicPlayError(String id) {
        // Drops the song from the in-memory list and then applies removeMusic to its files. An
        // empty id does nothing.
        if (!TextUtils.isEmpty(id)) {
            MobileLiveMusicInfo info = getMusicInfo(id);
            musicInfos.remove(info);
            removeMusic(info);
        }
    }

    /**
     * 重命名文件
     * @return 文件路径
     */
    private String renameFileIfPossible(String source, String target) {
        // Returns the path that ends up naming the file: target when the rename checks pass,
        // otherwise source. The target must resolve inside the source's folder, so a title such as
        // "../x" makes /d/../x.mp3 resolve to /x.mp3, which is refused, and /d/music.mp3 is kept.
        File sourceFile = new File(source);
        if (sourceFile.exists() && sourceFile.isFile() && !TextUtils.isEmpty(target)
                && isInsideFolder(new File(target), sourceFile.getAbsoluteFile().getParentFile())) {
            File targetFile = new File(target);
            if (targetFile.exists() && targetFile.isFile()) {
                // An existing file of the same name is removed first so the rename replaces it.
                targetFile.delete();
            }
            // The result of renameTo is not checked; once the checks pass, target is returned.
            sourceFile.renameTo(targetFile);
        } else {
            return source;
        }
        return target;
    }

    private static boolean isInsideFolder(File file, File folder) {
        // Canonical paths resolve ".." and links before the prefix test. The separator is appended
        // so that folder /a/b does not match /a/bc/f. Any IOException counts as outside.
        if (folder == null) {
            return false;
        }
        try {
            String folderPath = folder.getCanonicalPath();
            String prefix = folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
            return file.getCanonicalPath().startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 从服务器查询移动直播总开关
     */
    public void queryMobileSwitch(String url) {
        // Reads the global switch list from the server. Each item pairs an itemKey with "switchs",
        // where 1 means on. "stickerswitcher" goes to MobileLiveInviteList, "bgMusicRecommandList"
        // sets mobileLiveSwitch and "pcRecordSwitcher" goes to YyConnectorApi; other keys are
        // ignored.
        RequestParams params = RequestParamsFactory.getDefaultParams();
        params.setCacheEntry(new CacheEntryForever());
        HttpManager.getInstance().submitStringRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.info(this, "requestMobileSwitch onResponse:" + response);
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == 0) {
                            // optJSONArray gives null when "data" is missing or not an array, and
                            // then nothing changes.
                            JSONArray dataArray = json.optJSONArray("data");
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); ++i) {
                                    JSONObject item = (JSONObject) dataArray.get(i);
                                    String itemKey = item.optString("itemKey");
                                    // A missing "switchs" throws and stops the loop; items handled
                                    // earlier keep their applied values.
                                    boolean isSwitchOpen = (item.getInt("switchs") == 1) ? true : false;
                                    MLogger.info(this, "isSwitchOpen = " + isSwitchOpen);
                                    if ("stickerswitcher".equals(itemKey)) {
                                        CoreManager.getCore(MobileLiveInviteList.class).setInviteEnabled(isSwitchOpen);
                                    } else if ("bgMusicRecommandList".equals(itemKey)) {
                                        mobileLiveSwitch = isSwitchOpen;
                                    } else if ("pcRecordSwitcher".equals(itemKey)) {
                                        CoreManager.getCore(YyConnectorApi.class).setAudioEnabled(isSwitchOpen);
                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, "requestMobileSwitch onResponse error! " + e);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                MLogger.error(this, "requestMobileSwitch onErrorResponse! " + e);
            }
        });
    }

    /**
     * 请求背景音乐权限
     */
    public void requestBgMusicValidity(String url) {
        // Asks the server whether background music is allowed, attaching country, province and
        // coordinates once a location has been received.
        RequestParams params = RequestParamsFactory.getDefaultParams();
        if (userLocation != null) {
            params.put("cty", userLocation.country);
            params.put("prv", userLocation.province);
            params.put("lng", String.valueOf(userLocation.longitude));
            params.put("lat", String.valueOf(userLocation.latitude));
        }
        params.setCacheEntry(new CacheEntryForever());
        HttpManager.getInstance().submitStringRequest(url, params, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.info(this, "requestBgmusicValidToOasAnchor onResponse:" + response);
                if (response != null && response.length() != 0) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.getInt("code") == 0) {
                            JSONObject data = json.getJSONObject("data");
                            if (data != null && data.has("rights")) {
                                // 1 allows music and any other value forbids it. A missing
                                // "rights" field, a failed parse or a network error keeps the
                                // previous value.
                                bgMusicValid = (data.getInt("rights") == 1) ? true : false;
                            }
                        }
                    } catch (Throwable e) {
                        MLogger.error(this, "requestBgmusicValidToOasAnchor onResponse error! " + e);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError e) {
                MLogger.error(this, "requestBgmusicValidToOasAnchor onErrorResponse! " + e);
            }
        });
    }

    @CoreEvent(clientClass = ILocationClient.class)
    public void onReceiveLocation(long requestId, LocationCache locationCache) {
        // Answers to other requests and null locations are ignored. A match stores the location
        // and sends the rights query 100 ms later, which completes the chain started by
        // setMusicEnabled(false).
        if (requestId == locationUid && locationCache != null) {
            userLocation = locationCache;
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                                  @Override
                                  public void run() {
                                      requestBgMusicValidity(MobileLiveUriConfig.BG_MUSIC_RIGHTS_URI);
                                  }
                              },
                    100);
        }
    }
}
