/*
 * Keeps the chat emotion list and a shortcut-to-GIF map, both built from an XML config file whose
 * URL comes from the caller and is remembered in CommonPrefs. checkChatEmotionConfig decides
 * whether to download that file or re-parse the cached copy. After a download, parseConfig
 * rebuilds both collections and downloadGifs then fetches each face's GIF into the config
 * directory. The constructor re-parses the file for the remembered URL on the executor, so a
 * cached list can be ready before the next check. Parsing holds the emotion list's lock, which
 * getEmotions also takes, so readers get a whole snapshot.
 */
package com.garvato.core.noble.emotion;

import android.text.TextUtils;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.noble.EntIdentity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 贵族聊天表情、聊天频率
 */

public class NobleChatEmotionManager {

    /**
     * These collections are filled from executor or download callbacks and read by callers.
     * getEmotions hands out a copy taken under the list's lock, so callers never iterate the list
     * while it is cleared and refilled.
     */
    private List<ChatEmotion> emotions = Collections.synchronizedList(new ArrayList<ChatEmotion>());
    private List<NobleSendFrequency> sendFrequencies = Collections.synchronizedList(new ArrayList<NobleSendFrequency>());
    /**
     * Rebuilt together with emotions inside parseConfig while the emotions lock is held; when two
     * faces share a shortcut, the later face's GIF URL wins.
     */
    private Map<String, String> gifUrlByShortcut = Collections.synchronizedMap(new HashMap<String, String>());

    private NobleChatEmotionManager() {
        // Parsing is posted with zero delay instead of running inline, so getInstance returns
        // without reading the file on the caller's thread; nothing happens when no URL has been
        // stored yet.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                String configUrl = CommonPrefs.getInstance().get("chatEmotionProps");
                if (!TextUtils.isEmpty(configUrl)) {
                    parseConfig(configUrl);
                }
            }
        }, 0);
    }

    public String getIdentity() {
        return EntIdentity.instance.identity;
    }

    private static NobleChatEmotionManager instance;
    /**
     * Lazy creation is synchronized, so concurrent first calls build one instance and the
     * constructor's startup parse is posted once.
     */
    public static synchronized NobleChatEmotionManager getInstance() {
        if (null == instance) {
            instance = new NobleChatEmotionManager();
        }
        return instance;
    }

    /**
     * Example flow: for an unchanged URL whose cached file is larger than 1000 bytes, the file is
     * re-parsed on the executor; for a new URL, or a missing or too small file, it is downloaded
     * and then parsed in the download callback.
     */
    public void checkChatEmotionConfig(final String configUrl) {
        if (EmptyUtils.empty(configUrl)){
            return;
        }
        MLogger.info(this,"[checkNobleChatEmotionConfig] configUrl="+configUrl);
        final String configFilePath = getConfigFilePath(configUrl);
        // Runs before the existence check so that a file of 1000 bytes or less is removed, counts
        // as missing and forces a new download.
        delIfFileInvalid(configFilePath);
        if (!FileUtils.isFileExisted(configFilePath)) {
            MLogger.info(this,"[checkNobleChatEmotionConfig], download nobleChatEmotionConfig configUrl = " + configUrl+", save to " + configFilePath);
            downloadConfig(configUrl, configFilePath);
        } else{
            // The file name alone cannot tell config versions apart, so a URL that differs from
            // the remembered one, compared ignoring case, is downloaded again even when a file
            // with that name exists.
            if (!configUrl.equalsIgnoreCase(CommonPrefs.getInstance().get("chatEmotionProps"))) {
                downloadConfig(configUrl, configFilePath);
            } else {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        parseConfig(configUrl);
                    }
                }, 0);
            }
        }
        // Stored as soon as the download or parse is started, not when it succeeds; if the
        // download fails the file stays absent, so the next call with the same URL still downloads
        // it.
        CommonPrefs.getInstance().put("chatEmotionProps", configUrl);

    }

    /**
     * Returns null rather than an empty list when nothing has been parsed, so callers must check
     * for null; the copy is taken under the same lock parseConfig holds while refilling.
     */
    public List<ChatEmotion> getEmotions() {
        synchronized (emotions) {
            if (emotions.size() > 0) {
                return new ArrayList<ChatEmotion>(emotions);
            }
        }
        return null;
    }

    /**
     * A GIF already on disk under its file name is skipped. Failures are only logged, so a later
     * call retries them. A face without url_gif_mob is skipped.
     */
    public void downloadGifs() {
        // Iterates this independent copy, so a re-parse running at the same time does not change
        // the loop.
        List<ChatEmotion> emotions = getEmotions();
        if (emotions != null && emotions.size() > 0) {
            for (ChatEmotion emotion : emotions) {
                String gifUrl = emotion.getUrl_gif_mob();
                if (TextUtils.isEmpty(gifUrl)) {
                    continue;
                }
                // GIFs use the same name-from-URL rule as the config file, so they share the
                // config directory and two URLs ending in the same file name map to one file.
                String gifFilePath = getConfigFilePath(gifUrl);
                MLogger.debug(this,"[downloadGifToNative],gifUrl==%s,gifFilePath==&s" + gifUrl+ gifFilePath);
                // Only existence is checked here; the size rule applied to the config file is not
                // used for GIFs.
                if (!FileUtils.isFileExisted(gifFilePath)) {
                    HttpManager.getInstance().downloadFile(gifUrl, gifFilePath, new ResponseListener() {

                        @Override
                        public void onResponse(Object response) {

                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.error(this,"[downloadGifToNative], onErrorResponse: "+ error.toString());
                        }
                    }, new ProgressListener() {
                        @Override
                        public void onProgress(ProgressInfo progressInfo) {

                        }
                    });
                }
            }
        }
    }

    public String getGifUrl(String shortcut) {
        // A shortcut missing from the last parse and a face that had no url_gif_mob both yield
        // null.
        if (gifUrlByShortcut == null || shortcut == null) return null;
        return gifUrlByShortcut.get(shortcut);
    }

    /**
     * Keeps the text after the last separator as the file name under the app config directory; for
     * example "a/b/faces.xml" becomes "<configDir>/faces.xml", and a string with no separator is
     * used whole.
     */
    private String getConfigFilePath(String url) {
        int index = url.lastIndexOf(File.separatorChar);
        String fileName = url;
        if (index != -1) {
            fileName = fileName.substring(index + 1);
        }
        String filePath = AppConfig.getInstance().getConfigDir().getAbsolutePath() + File.separator + fileName;
        MLogger.debug(this,"[getChatEmotionConfigFilePath], filePath = " + filePath);
        return filePath;
    }

    /**
     * @param filePath
     * @return true file valid, false invalid
     */
    private boolean delIfFileInvalid(String filePath) {
        // File.length() is 0 for a missing file, so a missing path counts as invalid and no delete
        // is tried; for example, an 800-byte file is deleted and false is returned, while a
        // 1001-byte file is kept and true is returned.
        boolean valid = false;
        if (!EmptyUtils.empty(filePath)) {
            File file = new File(filePath);
            long byteSize = file.length();
            if (byteSize > 1000) {
                MLogger.debug(this,"[delIfFileInvalid], file valid, length = " + byteSize + " byte");
                valid = true;
            } else {
                if (file.exists()) {
                    file.delete();
                    MLogger.error(this,"[delIfFileInvalid], file inValid, length = " + byteSize + " byte, delete it!");
                }
            }
        }
        return valid;
    }

    private void downloadConfig(final String url, final String filePath) {
        HttpManager.getInstance().downloadFile(
                url, filePath,
                new ResponseListener() {
                    @Override
                    public void onResponse(Object response) {
                        // Parsing runs first so the emotion list is rebuilt before downloadGifs
                        // takes its snapshot; the GIF fetch is then posted to the executor rather
                        // than run inside this callback.
                        parseConfig(url);
                        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                downloadGifs();
                            }
                        }, 1);
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        // A failed download is only logged, and the collections keep whatever the
                        // last parse left in them.
                        MLogger.error(this, "[checkNobleChatEmotionConfig], onErrorResponse: " + error.toString());
                    }
                }, new ProgressListener() {

                    @Override
                    public void onProgress(ProgressInfo progressInfo) {
                    }
                }
        );
    }

    /**
     * Both collections are cleared before parsing. A failed parse therefore leaves them empty, or
     * holding the faces read before the error. The list's lock is held throughout, so readers,
     * which copy the list under that lock, never see it partly filled.
     */
    private void parseConfig(String url) {
        // If no file exists for this URL, the parse throws, the error is logged and both
        // collections stay empty.
        String filePath = getConfigFilePath(url);
        //解析表情配置文件
        synchronized (emotions) {
            gifUrlByShortcut.clear();
            emotions.clear();
            MLogger.info(this,"parseChatEmotionConfig....fileName...." + filePath);
            try {
                File file = new File(filePath);
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                try {
                    // 禁止DOCTYPE，防止外部实体注入
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                    // 解析器不支持该特性时按默认方式解析
                }
                // When the feature is set, a file with a DOCTYPE declaration is rejected; the
                // exception reaches the catch below and leaves both collections empty.
                Document doc = factory.newDocumentBuilder().parse(file);
                parseFaces(doc.getDocumentElement());
            } catch (Exception e) {
                MLogger.error(this,"parseChatEmotionConfig error=" + e);
            }
        }
    }

    private void parseFaces(Element root) {
        // getElementsByTagName matches faces elements at any depth below the root, so repeated or
        // nested groups all contribute, in document order.
        NodeList facesList = root.getElementsByTagName("faces");
        if (facesList != null && facesList.getLength() > 0) {
            for (int i = 0; i < facesList.getLength(); i++) {
                Element faces = (Element) facesList.item(i);
                NodeList items = faces.getChildNodes();
                for (int j = 0; j < items.getLength(); j++) {
                    // Type 1 is Node.ELEMENT_NODE, so the whitespace text nodes between tags are
                    // skipped.
                    if (items.item(j).getNodeType() == 1) {
                        Element item = (Element) items.item(j);
                        // The face tag is matched ignoring case, but the field tags below must
                        // match case exactly; any other tags are ignored.
                        if (item.getNodeName().equalsIgnoreCase("face")) {
                            ChatEmotion emotion = new ChatEmotion();
                            NodeList list = item.getChildNodes();
                            for (int k = 0; k < list.getLength(); k++) {
                                if (list.item(k).getNodeType() == 1) {
                                    Element reportItem = (Element) list.item(k);
                                    if (reportItem.getNodeName().equals("id")) {
                                        // Each matched field tag needs text content: an empty
                                        // element has no first child, and the resulting exception
                                        // ends the whole parse in parseConfig's catch, keeping
                                        // only the faces already added.
                                        String id = reportItem.getFirstChild().getNodeValue();
                                        emotion.setId(id);
                                        MLogger.debug(this,"[parse],id = " + id);
                                    } else if (reportItem.getNodeName().equals("name")) {
                                        String name = reportItem.getFirstChild().getNodeValue();
                                        emotion.setName(name);
                                        MLogger.debug(this,"[parse],name =" + name);
                                    } else if (reportItem.getNodeName().equals("shortcut")) {
                                        String shortcut = reportItem.getFirstChild().getNodeValue();
                                        emotion.setShortcut(shortcut);
                                        MLogger.debug(this,"[parse],shortcut = " + shortcut);
                                    } else if (reportItem.getNodeName().equals("url_png_mob")) {
                                        String url_png_mob = reportItem.getFirstChild().getNodeValue();
                                        emotion.setUrl_png_mob(url_png_mob);
                                        MLogger.debug(this,"[parse],url_png_mob = " + url_png_mob);
                                    } else if (reportItem.getNodeName().equals("url_gif_mob")) {
                                        String url_gif_mob = reportItem.getFirstChild().getNodeValue();
                                        emotion.setUrl_gif_mob(url_gif_mob);
                                        MLogger.debug(this,"[parse],url_gif_mob = " + url_gif_mob);
                                    }
                                }
                            }
                            // Every face element is added, including ones that lack some of the
                            // five field tags.
                            emotions.add(emotion);
                            // A later face with the same shortcut replaces the earlier GIF URL in
                            // the map, while both faces stay in the emotions list.
                            gifUrlByShortcut.put(emotion.getShortcut(), emotion.getUrl_gif_mob());
                        }
                    }
                }
                MLogger.debug(this,"[parse]***chatEmotions size=***" + emotions.size() + emotions);
            }
        }
    }

    //发言频率列表
    public List<NobleSendFrequency> getSendFrequencies() {
        // Returns null for an empty list; a non-empty list is handed out as the shared
        // synchronized list itself, not a copy.
        if (sendFrequencies != null && sendFrequencies.size() > 0) {
            return sendFrequencies;
        }
        return null;
    }

    public String getSendFrequency() {
        NobleSendFrequency frequency = null;
        // Example: with level 3 and entries for levels 1, 3 and 5, the entry for 3 gives the
        // result; with level 4 nothing matches and null is returned.
        long nobleLevel = EntIdentity.instance.level;
        String sec = null;
        MLogger.debug(this,"[getSendFrequency()],nobleLevel:" + nobleLevel);
        NobleChatEmotionManager emotionManager = NobleChatEmotionManager.getInstance();
        List<NobleSendFrequency> sendFrequencies = emotionManager.getSendFrequencies();
        if (sendFrequencies == null || sendFrequencies.size() <= 0) {
            return sec;
        } else {
            for (NobleSendFrequency f : sendFrequencies) {
                // The first entry whose level, converted with Long.valueOf, equals the user's
                // level wins, so later entries for the same level are never used.
                if (nobleLevel == Long.valueOf(f.getLevel())) {
                    frequency = f;
                    break;
                }
            }
            if (frequency != null) {
                sec = frequency.getSec();
            }
            return sec;
        }
    }
}
