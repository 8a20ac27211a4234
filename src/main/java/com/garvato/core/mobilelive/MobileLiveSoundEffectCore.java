/*
 * Keeps the list of sound effects fetched from a config URL and links each entry to a downloaded
 * file in a "soundEffect" folder under the app data directory. refreshLinks fetches the list when
 * it is empty. Otherwise it resets each entry's local state, re-marks it from the folder and
 * reports the list through onQuerySoundEffectType. The local file name is the MD5 of the URL plus
 * the URL's extension, built the same way in addLink, syncLocalFiles and markLocalStates, so all
 * three agree on which file belongs to which entry. addLink fetches or reuses one entry's file and
 * reports it through onDownloadAudioFile.
 */
package com.garvato.core.mobilelive;

import com.google.gson.JsonArray;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.media.ILiveClient;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MobileLiveSoundEffectCore extends AbstractBaseCore implements MobileLiveLinkList {

    /** 音效目录 */
    private static final String SOUND_EFFECT_DIR = "soundEffect";

    /**
     * Key of the JSON array of effects in the config response.
     */
    private static final String DATA = "effect";

    /** 音效接口获取的音效列表*/
    private List<MobileLiveSoundEffect> soundEffectList = new ArrayList<>();

    /** 本地音效目录*/
    private File soundEffectDir = null;

    public MobileLiveSoundEffectCore() {
        CoreManager.addClient(this);
    }

    @Override
    public void refreshLinks() {
        // An empty list triggers a network request, and clients are notified later from its
        // callbacks. Otherwise states are reset before re-marking, so an entry whose file has
        // vanished goes back to state false.
        if (EmptyUtils.empty(soundEffectList)) {
            requestSoundEffectList();
        } else {
            resetSoundEffectStates();
            if (hasLocalSoundEffectFiles()) {
                markLocalStates();
            }
            // On this path clients are notified at once with the existing list.
            CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveSoundEffectClient.class, "onQuerySoundEffectType", soundEffectList);
        }
    }

    private void requestSoundEffectList() {
        ResponseListener<String> responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // Parsing and the folder sync are posted as a task with zero delay instead of
                // running inside the response callback.
                final Runnable repeatRunnable = new Runnable() {

                    @Override
                    public void run() {
                        MLogger.info(this, "querySoundEffectInfo rsp=" + response);
                        try {
                            JsonArray dataArray = new com.google.gson.JsonParser().parse(response).getAsJsonObject().getAsJsonArray(DATA);

                            // A missing or empty "effect" array keeps the previous list, and
                            // clients are still notified with it.
                            if (dataArray != null && dataArray.size() > 0) {
                                soundEffectList.clear();
                                soundEffectList = JsonParser.parseJsonList(dataArray.toString(), MobileLiveSoundEffect.class);
                            }
                            // Marks entries whose file exists and deletes files that match no
                            // entry.
                            syncLocalFiles();
                        } catch (Exception e) {
                            // Any parse failure is logged, and the notification below still goes
                            // out with the list as it stands.
                            MLogger.error(this, "querySoundEffectInfo exception" + e);
                        }
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveSoundEffectClient.class, "onQuerySoundEffectType", soundEffectList);
                    }
                };

                ScheduledTaskExecutor.getInstance().postDelayed(repeatRunnable, 0);
            }

        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                // On failure clients get the same onQuerySoundEffectType callback as on success,
                // carrying the current and possibly empty list.
                CoreManager.getCore(ClientNotifier.class).notifyClients(IMobileLiveSoundEffectClient.class, "onQuerySoundEffectType", soundEffectList);

                MLogger.error(this, "querySoundEffectInfo error");
            }
        };

        String url = UrlConfig.SoundEffectConfigUrl;
        RequestParams params = RequestParamsFactory.createRequestParams();
        params.setCachePolicy(new PassthroughCachePolicy());
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
    }

    @Override
    public void addLink(final MobileLiveSoundEffect item) {
        // An entry without a url or name is ignored and gets no callback.
        if (item != null && !EmptyUtils.empty(item.url) && !EmptyUtils.empty(item.name)) {
            String url = item.url;
            if (EmptyUtils.empty(item.urlMd5)) {
                // The file name is the MD5 of the whole URL followed by the URL's text from its
                // last dot onward. For example, a URL ending in "b.mp3" gives "<md5 of url>.mp3".
                item.urlMd5 = MD5Utils.getStringMd5(url) + url.substring(url.lastIndexOf("."));
            }
            File rootDir = AppConfig.getInstance().getDataDir();
            if (!rootDir.exists()) {
                rootDir.mkdir();
            }
            // The folder is created on demand so the download below has a parent directory.
            File dir = new File(rootDir.getAbsoluteFile() + File.separator + SOUND_EFFECT_DIR);
            if (!dir.exists()) {
                dir.mkdir();
            }
            final File file = new File(dir.getAbsolutePath() + File.separator + item.urlMd5);
            // An existing file sets state and filePath as a finished download would, then triggers the callback.
            if (file.exists()) {
                item.state = true;
                item.filePath = file.getAbsolutePath();
                notifyClients(IMobileLiveSoundEffectClient.class, "onDownloadAudioFile", item);
            } else {
                HttpManager.getInstance().downloadFile(url, file.getAbsolutePath(),
                        new ResponseListener<String>() {

                            @Override
                            public void onResponse(String response) {
                                item.state = true;
                                item.filePath = file.getAbsolutePath();
                                notifyClients(IMobileLiveSoundEffectClient.class, "onDownloadAudioFile", item);
                                MLogger.info(this, "json response=" + response);
                            }
                        }, new ErrorListener() {

                            @Override
                            public void onErrorResponse(RequestError error) {
                                //failed
                                MLogger.error(this, "downloadAudioFile error");
                                // Failure fires the same callback as success but leaves state and
                                // filePath unchanged, so clients must read item.state to tell the
                                // two apart.
                                notifyClients(IMobileLiveSoundEffectClient.class, "onDownloadAudioFile", item);
                            }
                        }, new ProgressListener() {

                            @Override
                            public void onProgress(ProgressInfo progressInfo) {}

                        }, true);
            }
        }
    }

    @Override
    public List<MobileLiveSoundEffect> getLinks() {
        return soundEffectList;
    }

    @Override
    public void clearLinks() {
        // Clearing keeps the same list object. The next refreshLinks then sees an empty list and
        // fetches again.
        if (!EmptyUtils.empty(soundEffectList)) {
            soundEffectList.clear();
        }
    }

    /**
     * 扫描本地文件目录，同步列表状态
     */
    public void syncLocalFiles() {
        if (EmptyUtils.empty(soundEffectList)) {
            return;
        }
        File rootDir = AppConfig.getInstance().getDataDir();
        if (!rootDir.exists()) {
            return;
        }
        File dir = new File(rootDir.getAbsoluteFile() + File.separator + SOUND_EFFECT_DIR);
        if (dir.exists() && dir.list().length > 0) {
            File[] files = dir.listFiles();
            // If the listing fails, every entry is reset to not downloaded.
            if (files == null) {
                resetSoundEffectStates();
            } else {
                for (int i = 0; i < files.length; i++) {
                    boolean needDelete = true;
                    for (MobileLiveSoundEffect item : soundEffectList) {
                        if (!EmptyUtils.empty(item.url) && !EmptyUtils.empty(item.name)) {
                            item.urlMd5 = MD5Utils.getStringMd5(item.url) + item.url.substring(item.url.lastIndexOf("."));
                            if (files[i].getName().equals(item.urlMd5)) {
                                item.state = true;
                                item.filePath = files[i].getAbsolutePath();
                                needDelete = false;
                                break;
                            }
                        }
                    }
                    // A file that belongs to no entry in the current list is removed from disk.
                    if (needDelete) {
                        files[i].delete();
                    }
                }
            }
        }
    }

    /**
     * 音效目录存在且有文件
     */
    private boolean hasLocalSoundEffectFiles() {
        if(EmptyUtils.empty(soundEffectList)) {
            return false;
        }
        File rootDir = AppConfig.getInstance().getDataDir();
        if (!rootDir.exists()) {
            return false;
        }
        File dir = new File(rootDir.getAbsoluteFile() + File.separator + SOUND_EFFECT_DIR);
        if (!dir.exists()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return false;
        }
        soundEffectDir = dir;
        return true;
    }

    /**
     * 标记本地目录的文件
     */
    private void markLocalStates() {
        // Only sets state to true and never clears it, which is why refreshLinks resets first.
        // Unlike syncLocalFiles, it computes urlMd5 only when missing and deletes nothing.
        String[] fileNames = soundEffectDir.list();
        if (fileNames == null || fileNames.length <= 0) {
            return;
        }
        for (int i = 0; i < fileNames.length; i++) {
            for (MobileLiveSoundEffect item : soundEffectList) {
                if (!EmptyUtils.empty(item.url) && !EmptyUtils.empty(item.name)) {
                    if (EmptyUtils.empty(item.urlMd5)) {//没有文件名时根据url计算
                        item.urlMd5 = MD5Utils.getStringMd5(item.url) + item.url.substring(item.url.lastIndexOf("."));
                    }
                    if (fileNames[i].equals(item.urlMd5)) {
                        item.state = true;
                        item.filePath = soundEffectDir + "/" + item.urlMd5;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 重置列表状态
     */
    private void resetSoundEffectStates() {
        // Entries without a url or name are left as they are, and isPlaying is not touched.
        for (MobileLiveSoundEffect item : soundEffectList) {
            if (!EmptyUtils.empty(item.url) && !EmptyUtils.empty(item.name)) {
                item.state = false;
                item.filePath = "";
            }
        }
    }

    /**
     * 音效结束
     * @param filePath 文件路径
     */
    @CoreEvent(clientClass = ILiveClient.class)
    public void onSoundEffectPlayEnd(String filePath) {
        // Matches by exact filePath and clears isPlaying on the first match only. A path that
        // matches no entry sends no notification.
        if (filePath == null || filePath.isEmpty()) {
            return;
        }
        for(MobileLiveSoundEffect item : soundEffectList) {
            if (item == null) {
                continue;
            }
            if (!EmptyUtils.empty(item.filePath) && item.filePath.equals(filePath)) {
                item.isPlaying = false;
                notifyClients(IMobileLiveSoundEffectClient.class, "onClientSoundEffectPlayEnd");
                break;
            }
        }
    }

}
