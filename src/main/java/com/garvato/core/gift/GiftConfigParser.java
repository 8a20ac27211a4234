/*
 * Keeps the app's gift catalogue in memory. It downloads a gift configuration XML into the config
 * directory, parses it into per-section maps of free, paid, combo and prepaid gifts plus a
 * separate map of big-gift animations, and serves lookups from those maps. checkGiftConfig is the
 * network entry point: it downloads when no usable cached file exists and then hands the file to
 * parseGiftConfigFromUrl, while loadLocalGiftConfig walks cached files newest first until one
 * yields paid gifts. Both paths go through parseXml, after which checkBigGifts flags paid gifts
 * that also have a big-gift entry and clients are notified. Map writes during parsing and the list
 * copies take the static LOCK, and reset restores the retry budgets held in instance fields.
 */
package com.garvato.core.gift;

import android.util.Xml;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.http.httpsparser.HttpsParser;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.asynctask.AsyncTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.IoUtils;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.pref.CommonPref;
import com.garvato.core.CoreManager;
import com.garvato.core.utils.ClientNotifier;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 礼物下载，解析，缓存
 */
public class GiftConfigParser {
    //key=gift type ,value=specific gift item
    private Map<GiftConfigType,LinkedHashMap<Integer,GiftConfigItemBase>> itemsByType;
    //key=gift type,value=big gift
    private Map<Integer,BigGiftConfigItem> bigGifts;
    /**
     * URL of the last configuration that parseGiftConfigFromUrl or parseGiftConfigLegacy parsed
     * without error. checkGiftConfig skips re-parsing when asked for this same URL while paid
     * gifts are already cached. It stays null until the first successful parse from a URL, so
     * loads of local files alone never enable that skip.
     */
    private String lastConfigUrl;
    /**
     * Re-query budget after a failed parse. At 0 it allows one call to IGiftCore.queryGiftConfig,
     * after which it is set to 1 and stays there until reset, so a second broken file does not
     * trigger another query.
     */
    private int queryRetryCount = 0;
    /**
     * Remaining download retries for checkGiftConfig. Each download error with a positive count
     * decrements it and calls checkGiftConfig again, so starting from 3 a URL gets one first
     * attempt plus up to three retries (3, 2, 1, 0). A successful download sets it back to 3.
     */
    private int downloadRetryCount = 3;
    private static GiftConfigParser instance;

    /**
     * Restores both retry budgets, so a later failure can again re-query once and retry a download
     * three times. Cached gift data is left untouched.
     */
    public void reset(){
        queryRetryCount = 0;
        downloadRetryCount = 3;
    }
    // 存储所有礼物的map，包括bigGift也需要
    public GiftConfigParser(){
        // Only the four gift sections get a map here. GiftConfigType.None and
        // GiftConfigType.BigGift have no entry, which is why getItemsByType returns null for them
        // and parseItem finds no map for items outside a known section; big gifts are kept in
        // bigGifts instead. LinkedHashMap keeps items in the order they appear in the XML, because
        // each section is cleared before it is refilled.
        itemsByType = new HashMap<GiftConfigType, LinkedHashMap<Integer, GiftConfigItemBase>>();
        itemsByType.put(GiftConfigType.FreeGift, new LinkedHashMap<Integer, GiftConfigItemBase>());
        itemsByType.put(GiftConfigType.PaidGift, new LinkedHashMap<Integer, GiftConfigItemBase>());
        itemsByType.put(GiftConfigType.GiftCombo, new LinkedHashMap<Integer, GiftConfigItemBase>());
        itemsByType.put(GiftConfigType.PrepaidGift, new LinkedHashMap<Integer, GiftConfigItemBase>());

        // Big-gift animation entries keyed by their BIGGIFT_PROPS_TYPE value. checkBigGifts
        // matches these keys against paid gift type ids to set isBig.
        bigGifts = new HashMap<Integer, BigGiftConfigItem>();
    }
    /**
     * Static monitor taken around each map clear and put made while parsing, and while
     * getPaidGiftList and getFreeGiftList copy a section. It is held per operation, not for a
     * whole parse, so a copy taken while a file is being read can see a section that was just
     * cleared and is only partly refilled.
     */
    static final Object LOCK = new Object();


    /**
     * Lazily creates the shared parser on the first call. The method is synchronized on the class,
     * so concurrent first calls through this path still create only one instance.
     */
    public static synchronized GiftConfigParser getInstance(){
        if(null==instance){
            instance = new GiftConfigParser();
        }
        return instance;
    }
    /**
     * Copies the paid section into a new list in XML order while holding LOCK, so callers can
     * iterate the result while a later parse clears or refills the map. The gift objects
     * themselves are the cached ones, not copies. Returns an empty list when no paid gifts are
     * loaded.
     */
    public List<PaidGiftConfigItem> getPaidGiftList(){
        LinkedHashMap<Integer,GiftConfigItemBase> map = itemsByType.get(GiftConfigType.PaidGift);
        List<PaidGiftConfigItem> list = new ArrayList<PaidGiftConfigItem>();
        synchronized (LOCK){
            for(Map.Entry<Integer,GiftConfigItemBase> entry : map.entrySet()){
                GiftConfigItemBase configItem = entry.getValue();
                // Entries added through addItems can be of any GiftConfigItemBase subtype, so only
                // PaidGiftConfigItem instances are kept.
                if(configItem instanceof PaidGiftConfigItem){
                    list.add((PaidGiftConfigItem)configItem);
                }

            }
            return list;
        }
    }
    /**
     * Takes the same kind of snapshot as getPaidGiftList, for the free section. Prepaid gifts live
     * in their own map and are not included, even though PrePaidGiftConfigItem is a
     * FreeGiftConfigItem.
     */
    public List<FreeGiftConfigItem> getFreeGiftList(){
        LinkedHashMap<Integer,GiftConfigItemBase> map = itemsByType.get(GiftConfigType.FreeGift);
        List<FreeGiftConfigItem> list = new ArrayList<FreeGiftConfigItem>();
        synchronized (LOCK){
            for(Map.Entry<Integer,GiftConfigItemBase> entry : map.entrySet()){
                GiftConfigItemBase configItem = entry.getValue();
                if(configItem instanceof FreeGiftConfigItem){
                    list.add((FreeGiftConfigItem)configItem);
                }
            }
            return list;
        }
    }
    /**
     * Looks the id up in the free section first. When the id is absent there, the prepaid section
     * is tried, so a prepaid id still resolves. An id present in the free map under a non-free
     * item type returns null without the prepaid fallback.
     */
    public FreeGiftConfigItem getFreeGift(int type){
        LinkedHashMap<Integer,GiftConfigItemBase> map = itemsByType.get(GiftConfigType.FreeGift);
        GiftConfigItemBase base = map.get(type);
        if(null!=base&&base instanceof FreeGiftConfigItem){
            return (FreeGiftConfigItem)base;
        }else if(null==base ){
            return getPrepaidGift(type);
        }

        return null;
    }

    /**
     * Returns the prepaid item for the id, or null when the id is absent or holds another type.
     * The cast to FreeGiftConfigItem holds because PrePaidGiftConfigItem extends it.
     */
    public FreeGiftConfigItem getPrepaidGift(int type){
        LinkedHashMap<Integer,GiftConfigItemBase> map = itemsByType.get(GiftConfigType.PrepaidGift);
        GiftConfigItemBase base = map.get(type);
        if(null!=base&&base instanceof PrePaidGiftConfigItem){
            return (FreeGiftConfigItem)base;
        }
        return null;
    }

    /**
     * Returns null when no big gift is registered for the id. containsKey is checked first, so the
     * result is either the stored entry or null.
     */
    public BigGiftConfigItem getBigGift(int type){
        if(!bigGifts.containsKey(type)){
            return null;
        }
        return bigGifts.get(type);
    }
    /**
     * Returns the live map, not a copy. A later parse clears and refills this same object.
     */
    public Map<Integer,BigGiftConfigItem> getBigGifts() {
        return bigGifts;
    }
    /**
     * Searches the sections in a fixed order (free, prepaid, paid, then combo) and returns the
     * first hit. If the same id appears in several sections, for example id 20 as both a free and
     * a paid gift, the free item wins. Returns null when no section holds the id.
     */
    public GiftConfigItemBase getGiftItem(int giftId){

        GiftConfigItemBase base = itemsByType.get(GiftConfigType.FreeGift).get(giftId);
        if(null==base){
            base = itemsByType.get(GiftConfigType.PrepaidGift).get(giftId);
        }
        if(null==base){
            base = itemsByType.get(GiftConfigType.PaidGift).get(giftId);
        }
        if(null==base){
            base = itemsByType.get(GiftConfigType.GiftCombo).get(giftId);
        }
        if(null!=base){
            return base;
        }

        return null;
    }

    /**
     * Reads only the combo section and casts the stored value. Returns null when the id is not
     * there.
     */
    public ComboGiftConfigItem getComboGift(int giftId){
        ComboGiftConfigItem base = (ComboGiftConfigItem) itemsByType.get(GiftConfigType.GiftCombo).get(giftId);
        return base;
    }

    /**
     * Resolves the id through getGiftItem and returns 0 when nothing matches. Neither subclass
     * shown here declares its own grade field, so every branch reads the grade inherited from
     * GiftConfigItemBase.
     */
    public int getGiftGrade(int giftId){
        GiftConfigItemBase base = getGiftItem(giftId);
        if(null==base){
            return 0;
        }else if(base instanceof PaidGiftConfigItem){
            return ((PaidGiftConfigItem) base).grade;
        }else if(base instanceof FreeGiftConfigItem){
            return  ((FreeGiftConfigItem) base).grade;
         }
        return base.grade;
    }

    /**
     * Only paid and free-style gifts carry a price. Prepaid items match the FreeGiftConfigItem
     * branch because they extend it. Combo gifts and unknown ids give 0, since instanceof is false
     * for null.
     */
    public int getGiftPrice(int giftId){
        GiftConfigItemBase base = getGiftItem(giftId);
        if(base instanceof PaidGiftConfigItem){
            return  ((PaidGiftConfigItem) base).price;
        }else if(base instanceof FreeGiftConfigItem){
            return  ((FreeGiftConfigItem) base).price;
        }
        return 0;
    }

    /**
     * Returns the stored map itself, so changes made by the caller alter the cache.
     * GiftConfigType.None and BigGift have no map and give null.
     */
    public LinkedHashMap<Integer,GiftConfigItemBase> getItemsByType(GiftConfigType type){
        return itemsByType.containsKey(type) ? itemsByType.get(type) : null;
    }

    /**
     * The argument is used as a gift id and resolved through getGiftItem's section order. Returns
     * null when the id is unknown.
     */
    public String getGiftIconPath(int giftType){
        GiftConfigItemBase  giftConfigItem = getGiftItem(giftType);
        return giftConfigItem != null ? giftConfigItem.iconPath : null;
    }

    /**
     * Returns the URL unchanged. The configuration URL in checkGiftConfig and most URL attributes
     * parsed below pass through here, so this is the single place where they could be rewritten.
     */
    private String normalizeUrl(String url){
        return url;
    }

    /**
     * 解析本地礼物配置信息
     */
    public void loadLocalGiftConfig() {
        // Runs on AsyncTaskExecutor. It lists the cached configuration files, orders them newest
        // first and hands them to parseLocalXmlFiles, which keeps trying files until one yields
        // paid gifts. No parsing happens when the config directory is null or holds no matching
        // files.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MLogger.info("GiftConfigParser","->parseLocalGiftConfig start!");
                File configDir = BasicConfig.getInstance().getConfigDir();
                if(null!=configDir){
                    File[] xmls = null;
                    // The test is on the name suffix only, so any file whose name ends in xml is
                    // picked up, not only names ending in .xml.
                    File[] xmlsAll = configDir.listFiles(new FilenameFilter() {
                        @Override
                        public boolean accept(File dir, String filename) {
                            return filename.endsWith("xml");
                        }
                    });

                    if(null!=xmlsAll&&xmlsAll.length>0){
                        // 按修改时间从新到旧排序
                        Arrays.sort(xmlsAll,new Comparator<File>(){
                            public int compare(File f1, File f2){
                                // Compares by sign rather than returning the difference, because
                                // the long millisecond gap would not fit in the int result. A file
                                // modified later than the other sorts before it, so xmlsAll[0] is
                                // the newest.
                                long diff = f1.lastModified()-f2.lastModified();
                                if(diff>0)
                                    return -1;
                                else if(diff==0)
                                    return 0;
                                else
                                    return 1;
                            }
                        });
                        xmls = xmlsAll;
                    }

                    if(null==xmls || xmls.length==0){
                        MLogger.info("GiftConfigParser","->parseLocalGiftConfig local files is null!");
                        return;
                    }

                    // A mutable copy is needed because parseLocalXmlFiles consumes the list with
                    // poll, one file per attempt.
                    LinkedList<File> localXmls = new LinkedList<File>(Arrays.asList(xmls));
                    if(localXmls.isEmpty()){
                        MLogger.info("GiftConfigParser","->parseLocalGiftConfig local have no xmls!");
                        return;
                    }
                    MLogger.debug("GiftConfigParser","->parseLocalGiftConfig find local xmls " + localXmls );
                    parseLocalXmlFiles(localXmls);
                }
            }
        },10);
    }

    /**
     * 使用DOM解析本地缓存的旧格式礼物配置
     */
    @Deprecated
    private void parseLocalXmlLegacy(LinkedList<String> localXmls) {
        // Older DOM-based loader over cached file names relative to the config directory. It
        // consumes the head of the list, deletes that file when it cannot be parsed, and recurses
        // on the rest. A readable file that yields no paid gifts is kept but also skipped in
        // favour of the next one.
        String curConfigPath = BasicConfig.getInstance().getConfigDir().getAbsolutePath() + File.separator + localXmls.poll();
        NodeList documentNodes = parseXmlDocument(curConfigPath);
        // documentNodes is null when parseXmlDocument failed. Such a file is deleted before the
        // next name is tried.
        if(null==documentNodes || documentNodes.getLength() == 0){
            MLogger.info("GiftConfigParser","->parseLocalGiftConfig nodeList is null or empty,delete error xml");
            FileUtils.removeFile(curConfigPath);
            if(!localXmls.isEmpty()){
                parseLocalXmlLegacy(localXmls);
            }
            return ;
        }

        // Big gifts are cleared once per document, while each gift section is cleared by
        // parseItemsLegacy only when that section's element is present. Sections missing from this
        // file therefore keep what an earlier parse stored.
        synchronized (LOCK){
            bigGifts.clear();
        }
        // item(0) is the first child of the document node, taken as the root element. Its children
        // are the section elements; unrecognised names, such as whitespace text nodes, fall
        // through every branch.
        NodeList nodes = documentNodes.item(0).getChildNodes();
        int size = nodes.getLength();
        for (int i = 0; i < size; i++) {
            Node node = nodes.item(i);
            String name = node.getNodeName();
            if (name.equals("paid")) {
                parseItemsLegacy(node, GiftConfigType.PaidGift);
            } else if (name.equals("free")) {
                parseItemsLegacy(node,GiftConfigType.FreeGift);
            } else if (name.equals("combi")) {
                parseItemsLegacy(node,GiftConfigType.GiftCombo);
            } else if (name.equals("prepaid")) {
                parseItemsLegacy(node,GiftConfigType.PrepaidGift);
            } else if(name.equals("bigGift")){
                parseBigGiftsLegacy(node);
            }

        }
        // Must run after all sections are read, because it flags paid gifts by looking them up in
        // the freshly filled bigGifts map.
        checkBigGifts();

        // A file counts as loaded only if the paid section ended up non-empty. Only then are
        // clients told onGiftConfigGet and the free-gift container asked to recheck.
        if(null != itemsByType.get(GiftConfigType.PaidGift) && !itemsByType.get(GiftConfigType.PaidGift).isEmpty()){
        	MLogger.info(this,"huiping, parseLocalGiftConfig succ! paidItems size "+itemsByType.get(GiftConfigType.PaidGift).size());
        	CoreManager.getCore(ClientNotifier.class).notifyClient(IGiftClient.class, "onGiftConfigGet");
            CoreManager.getCore(IGiftCore.class).getGiftContainer().checkFreeGiftUpdate();
        }else {
        	if(!localXmls.isEmpty()){
        		parseLocalXmlLegacy(localXmls);
        	}
        }
    }

    /**
     * 使用XMLPullParser解析本地缓存的新格式礼物配置
     */
    private void parseLocalXmlFiles(LinkedList<File> localXmls) {
        // Loader used by loadLocalGiftConfig. It takes the newest remaining file and parses it
        // with parseXml; on any exception it deletes that file and recurses with the rest. A parse
        // that succeeds but leaves the paid section empty also moves on to the next file, without
        // deleting. Recursion depth is at most the number of files, and an exception midway leaves
        // the sections already read in the maps.
        File curFile = localXmls.poll();
        String curFilePath = curFile.getAbsolutePath();
        try{
            parseXmlFile(curFilePath);
        }catch(Exception e){
            MLogger.error(this,"parseLocalXmlNew error="+e);
            FileUtils.removeFile(curFilePath);
            if(!localXmls.isEmpty()){
                parseLocalXmlFiles(localXmls);
            }
            return;
        }

        // Flags big paid gifts only after the whole file is read, since bigGifts is rebuilt during
        // the parse.
        checkBigGifts();

        // Success here does not set lastConfigUrl, so checkGiftConfig will still parse its own
        // URL's file once even when this load filled the cache.
        if(null != itemsByType.get(GiftConfigType.PaidGift) && !itemsByType.get(GiftConfigType.PaidGift).isEmpty()){
            MLogger.info(this,"huiping, parseLocalXmlNew succ! paidItems size "+itemsByType.get(GiftConfigType.PaidGift).size());
            CoreManager.getCore(ClientNotifier.class).notifyClient(IGiftClient.class, "onGiftConfigGet");
            CoreManager.getCore(IGiftCore.class).getGiftContainer().checkFreeGiftUpdate();
        }else {
            if(!localXmls.isEmpty()){
                parseLocalXmlFiles(localXmls);
            }
        }
    }
    /**
     * Preference key under which checkGiftConfig stores the most recent configuration URL it was
     * asked to check.
     */
    final static String LAST_GIFT_CONFIG_URL_KEY = "GiftProps";
    /**
     * 检测礼物配置信息
     */
    public void checkGiftConfig(final String configUrl) {
        // Entry point for a configuration URL. On a background task it records the URL and
        // discards a cached file of 1000 bytes or less. It then does one of three things:
        // downloads the file and parses it; notifies onGiftConfigUpdate when the same URL was
        // already parsed and paid gifts are cached; or parses the existing cached file. Empty URLs
        // are ignored.
        if (EmptyUtils.empty(configUrl)) {
            return;
        }
        // Read on the calling thread before the task is queued, so it reflects the cache at call
        // time, not at the moment the task runs.
        final boolean hasGiftItems = (itemsByType.get(GiftConfigType.PaidGift).size() > 0);
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MLogger.info(this, "checkGiftConfig configUrl=" + configUrl);
                final String url = normalizeUrl(configUrl);
                CommonPref.getInstance().put(LAST_GIFT_CONFIG_URL_KEY, url);
                // The local file name is the URL's last path segment, so two URLs ending in the
                // same name share one cached file.
                final String path = getLocalConfigPath(url);
                delIfFileInvalid(path);
                // Downloading happens only when no file remains after the size check, so a cached
                // file larger than 1000 bytes is reused without contacting the server.
                if (!FileUtils.isFileExisted(path)) {
                    MLogger.info(this, "huiping, download giftConfig url = "+url+", save to "+path);
                    HttpManager.getInstance().downloadFile(url, path, new ResponseListener() {
                        @Override
                        public void onResponse(Object response) {
                            MLogger.info("GiftConfigParser", "download xml success!");
                            parseGiftConfigFromUrl(url);
                            // Reaching onResponse refills the retry budget for the next check.
                            // Parsing itself runs as a separate queued task.
                            downloadRetryCount = 3;
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.error(this, "huiping, onErrorResponse: " + error.toString());
                            // The host-to-IP lookup for the log runs on its own task, so the error
                            // callback does not wait on it.
                            AsyncTaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    MLogger.error(this,"Network error ,url:"+url+",ip:"+ NetworkUtils.getIpByHost(HttpsParser.getHost(url)));
                                }
                            },0);
                            // Each retry re-enters checkGiftConfig, which re-runs the size check
                            // before downloading again. With the budget at 3, a failing URL is
                            // tried four times in total; after that the error is only logged until
                            // a success or reset refills the budget.
                            if(downloadRetryCount > 0){
                                MLogger.info("GiftConfigParser","downloadErrorCount ="+downloadRetryCount);
                                downloadRetryCount--;
                                checkGiftConfig(url);
                            }
                        }

                    }, new ProgressListener() {
                        @Override public void onProgress(ProgressInfo progressInfo) {}
                    });
                }else if(hasGiftItems && url.equals(lastConfigUrl)){
                    // Requires both conditions: paid gifts were present when checkGiftConfig was
                    // called, and lastConfigUrl equals this URL, which only a successful URL parse
                    // sets. Otherwise the cached file is parsed again.
                    MLogger.info(this,"mGiftConfigMap has paidGiftItems,no need to parseXml!");
                    CoreManager.getCore(ClientNotifier.class).notifyClient(IGiftClient.class, "onGiftConfigUpdate");
                }else {
                	// Reached for a cached file that passed the size check when the cache is empty
                	// or the URL differs from lastConfigUrl.
                	parseGiftConfigFromUrl(url);
                }

            }
        },0);
    }


    /**
     * 解析元素格式的xml配置
     *
     * @param url
     *            礼物配置的xml地址
     */
    @Deprecated
    private void parseGiftConfigLegacy(final String url) {

        // Older DOM-based counterpart of parseGiftConfigFromUrl for element-style configuration
        // files. It reads the cached file for the URL. On an unreadable or empty document it backs
        // the file up, deletes it and re-queries the configuration at most once per reset.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MLogger.info(this, "huiping, parseGiftConfig url = "+url);
                String path = getLocalConfigPath(url);
                NodeList documentNodes = parseXmlDocument(path);
                if(null==documentNodes || documentNodes.getLength() == 0){
                    MLogger.info(this,"nodeList is null or empty,delete error xml");
                    //这里错误的配置文件则备份，防止被误删
                    FileUtils.copyFile(path,getBackupConfigPath(url));
                    FileUtils.removeFile(path);
                    // queryRetryCount caps this at one re-query. A second failure after that only
                    // backs up and deletes the file.
                    if (queryRetryCount < 1) {
                        queryRetryCount = 1;
                        MLogger.info(this,"parseGiftConfig retry queryGiftConfig");
                        CoreManager.getCore(IGiftCore.class).queryGiftConfig();
                    }
                    return ;
                }

                synchronized (LOCK){
                    bigGifts.clear();
                }
                NodeList nodes = documentNodes.item(0).getChildNodes();
                int size = nodes.getLength();
                for (int i = 0; i < size; i++) {
                    Node node = nodes.item(i);
                    String name = node.getNodeName();
                    if (name.equals("paid")) {
                        parseItemsLegacy(node, GiftConfigType.PaidGift);
                    } else if (name.equals("free")) {
                        parseItemsLegacy(node,GiftConfigType.FreeGift);
                    } else if (name.equals("combi")) {
                        parseItemsLegacy(node,GiftConfigType.GiftCombo);
                    } else if (name.equals("prepaid")) {
                        parseItemsLegacy(node,GiftConfigType.PrepaidGift);
                    } else if(name.equals("bigGift")){
                        parseBigGiftsLegacy(node);
                    }

                }
                checkBigGifts();
                // Unlike the local loaders, success here does not require paid gifts: clients are
                // notified and lastConfigUrl is set even when the paid section is empty.
                if(null != itemsByType.get(GiftConfigType.PaidGift)){
                	MLogger.info(this,"huiping, parseGiftConfig succ! paidItems size"+itemsByType.get(GiftConfigType.PaidGift).size());
                }
                CoreManager.getCore(ClientNotifier.class).notifyClient(IGiftClient.class, "onGiftConfigGet");
                CoreManager.getCore(IGiftCore.class).getGiftContainer().checkFreeGiftUpdate();
                lastConfigUrl = url;
            }
        },0);

    }

    /**
     * 使用XML pull parser解析新格式的xml配置，自定义属性（Attr）的格式，而不是之前元素（Node）的格式
     */
    private void parseGiftConfigFromUrl(final String configUrl) {

        // Parses the cached file for the URL with parseXml on a background task. Any exception,
        // including a NumberFormatException from a bad attribute value or a missing file, sends
        // the file to the backup directory. The file is then deleted so the next checkGiftConfig
        // downloads it afresh, and the configuration is re-queried once per reset.
        AsyncTaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                MLogger.info(this, "huiping, parseGiftConfigNew url = "+configUrl);
                String path = getLocalConfigPath(configUrl);
                try{
                    parseXmlFile(path);
                }catch(Exception e){
                    MLogger.error(this,"parseGiftConfigNew error="+e);
                    //这里错误的配置文件则备份，防止被误删
                    FileUtils.copyFile(path,getBackupConfigPath(configUrl));
                    // Deleting is what forces checkGiftConfig into its download branch next time,
                    // since it downloads only when no cached file exists.
                    FileUtils.removeFile(path);
                    if (queryRetryCount < 1) {
                        queryRetryCount = 1;
                        MLogger.info(this,"parseGiftConfigNew retry queryGiftConfig");
                        CoreManager.getCore(IGiftCore.class).queryGiftConfig();
                    }

                    return;
                }
                // Runs after parseXml returns, so isBig reflects the big gifts of this file.
                checkBigGifts();
                if(null != itemsByType.get(GiftConfigType.PaidGift)){
                    MLogger.info(this,"huiping, parseGiftConfigNew succ! paidItems size"+itemsByType.get(GiftConfigType.PaidGift).size());
                }
                CoreManager.getCore(ClientNotifier.class).notifyClient(IGiftClient.class, "onGiftConfigGet");
                CoreManager.getCore(IGiftCore.class).getGiftContainer().checkFreeGiftUpdate();
                // Set only on success. checkGiftConfig compares against it to skip re-parsing the
                // same URL.
                lastConfigUrl = configUrl;
            }
        },0);

    }


    /**
     * 解析xml格式的礼物配置文件
     * @param path 礼品配置文件在磁盘中的路径
     */
    private void parseXmlFile(String path) throws IOException, XmlPullParserException {
        // Opens the file for parseXml and closes it in finally, so the stream is released even
        // when parsing throws. A missing file surfaces to the caller as FileNotFoundException,
        // which is an IOException.
        InputStream inputStream = new FileInputStream(path);
        try {
            parseXml(inputStream);
        } finally {
            IoUtils.close(inputStream);
        }
    }

    /**
     * pull解析新格式的xml配置
     */
    private void parseXml(InputStream inputStream) throws IOException, XmlPullParserException {
    	com.yy.mobile.rapidboot.RapidBootLoggers.logger.log("parseXml start!");
        // Streaming parser for attribute-style configuration. As read by the branches below, the
        // expected shape is section elements named paid, free, combi, prepaid and bigGift, each
        // holding item elements whose attributes carry the gift fields. currentType remembers the
        // open section, so each item is routed to the right parser. Parse errors and bad numbers
        // propagate to the caller.
        XmlPullParser pullParser = Xml.newPullParser();
        pullParser.setInput(inputStream, "utf-8");
        // 当前的解析类型
        GiftConfigType currentType = GiftConfigType.None;
        // 逐个事件遍历，直到文档结束
        while(pullParser.getEventType() != XmlPullParser.END_DOCUMENT){
            // The loop reads the current event before advancing, so START_DOCUMENT, which the
            // parser reports right after setInput, is handled once at the top.
            switch (pullParser.getEventType()) {
                case XmlPullParser.START_DOCUMENT:
                    // Big gifts are rebuilt from scratch for every document, whether or not it
                    // contains a bigGift section.
                    synchronized (LOCK){
                        bigGifts.clear();
                    }
                    break;
                case XmlPullParser.START_TAG:
                    if ("paid".equals(pullParser.getName())) {
                        currentType = GiftConfigType.PaidGift;
                        // Each section is emptied when its start tag is met, so a file replaces
                        // only the sections it contains. A file without a prepaid element, for
                        // example, leaves earlier prepaid items in place.
                        clearItems(currentType);
                    } else if ("free".equals(pullParser.getName())) {
                        currentType = GiftConfigType.FreeGift;
                        clearItems(currentType);
                    } else if ("combi".equals(pullParser.getName())) {
                        currentType = GiftConfigType.GiftCombo;
                        clearItems(currentType);
                    } else if ("prepaid".equals(pullParser.getName())) {
                        currentType = GiftConfigType.PrepaidGift;
                        clearItems(currentType);
                    } else if("bigGift".equals(pullParser.getName())){
                        // No clearItems here: itemsByType has no BigGift entry, and bigGifts was
                        // already cleared at document start.
                        currentType = GiftConfigType.BigGift;
                    }
                    // Checked separately from the section names, so any item tag is routed by the
                    // currently open section. An item outside every section arrives with
                    // GiftConfigType.None.
                    if("item".equals(pullParser.getName())){
                        parseItem(pullParser, currentType);
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("configData".equals(pullParser.getName()) ) {
                        MLogger.info(this,"parseLocalXmlNew success!");
                    } else if ("paid".equals(pullParser.getName())) {
                        // Closing a section returns currentType to None, so stray items between
                        // sections are not filed under the previous section.
                        currentType = GiftConfigType.None;
                    } else if ("free".equals(pullParser.getName())) {
                        currentType = GiftConfigType.None;
                    } else if ("combi".equals(pullParser.getName())) {
                        currentType = GiftConfigType.None;
                    } else if ("prepaid".equals(pullParser.getName())) {
                        currentType = GiftConfigType.None;
                    } else if ("bigGift".equals(pullParser.getName())) {
                        currentType = GiftConfigType.None;
                    }
                    break;
            }
            // Advances last. After the final event getEventType reports END_DOCUMENT and the loop
            // ends.
            pullParser.next();
        }
        IoUtils.close(inputStream);
        com.yy.mobile.rapidboot.RapidBootLoggers.logger.log("parseXml end!");
    }

    /**
     *解析新格式xml配置中的礼物Item.
     * @param currentType 当前解析的礼物类型
     */
    private void parseItem(XmlPullParser pullParser,GiftConfigType currentType){
        LinkedHashMap<Integer,GiftConfigItemBase> typeMap = null;
        GiftConfigItemBase giftItem = null;
        // For BigGift and None the lookup gives null. BigGift returns before the map is used, and
        // None matches no case, so its item is dropped.
        typeMap = itemsByType.get(currentType);
        switch (currentType){
            case FreeGift:
                giftItem = parseFreeGift(pullParser);
                break;
            case PaidGift:
                giftItem = parsePaidGift(pullParser);
                break;
            case GiftCombo:
                giftItem = parseComboGift(pullParser);
                break;
            case PrepaidGift:
                giftItem = parsePrePaidGift(pullParser);
                break;
            case BigGift:
                parseBigGift(pullParser);
                return ;
        }
        if(null!=giftItem){
            synchronized (LOCK){
                // Keyed by the item's type id. A later item with the same id replaces the earlier
                // one but keeps its original position in the LinkedHashMap.
                typeMap.put(giftItem.type, giftItem);
            }
        }
    }




    /**
     * Empties one section under LOCK. The map object stays the same, so references handed out by
     * getItemsByType see the change.
     */
    private void clearItems(GiftConfigType configType){
        LinkedHashMap<Integer,GiftConfigItemBase> itemBase = itemsByType.get(configType);
        synchronized (LOCK){
            itemBase.clear();
        }
    }


    /**
     * 检查大礼物
     */
    private void checkBigGifts() {
        // Sets isBig on each paid gift whose type id is also a key in bigGifts and clears it on
        // the others. When bigGifts is empty the loop is skipped and isBig keeps whatever value it
        // had, which for newly parsed items is the false set in the PaidGiftConfigItem
        // constructor.
        if(bigGifts.isEmpty()){
            MLogger.info(this,"checkBigGift is emtpty");
        }else{
            LinkedHashMap<Integer,GiftConfigItemBase> paidItems = itemsByType.get(GiftConfigType.PaidGift);
            for(Map.Entry<Integer,GiftConfigItemBase> configItemEntry : paidItems.entrySet()){
                GiftConfigItemBase configItem = configItemEntry.getValue();
                if(configItem instanceof PaidGiftConfigItem){
                    PaidGiftConfigItem gift = (PaidGiftConfigItem) configItem;
                    if(bigGifts.containsKey(gift.type)){
                        gift.isBig = true;
                    }else{
                        gift.isBig = false;
                    }
                }
            }
        }
    }

    /**
     * DOM counterpart of parseBigGift: collects every item child into bigGifts. It does not clear
     * the map; its callers clear it before walking the sections.
     */
    @Deprecated
    private void parseBigGiftsLegacy(Node node){
        NodeList nodes = node.getChildNodes();
        int size = nodes.getLength();
        Node item = null;
        for (int i = 0; i < size; i++) {
            item = nodes.item(i);
            if (item.getNodeName().equals("item")) {
                BigGiftConfigItem bigGift = parseBigGiftNode(item);
                //把大礼物单独列出来.
                synchronized (LOCK){
                    bigGifts.put(bigGift.type, bigGift);
                }
            }
        }
    }

    /**
     * Big gifts bypass itemsByType and go straight into bigGifts, keyed by type id, replacing any
     * earlier entry with the same id.
     */
    private void parseBigGift(XmlPullParser parser){
        BigGiftConfigItem bigGiftConfigItem = parseBigGiftAttrs(parser);
        synchronized (LOCK){
            bigGifts.put(bigGiftConfigItem.type, bigGiftConfigItem);
        }
    }

    /**
     * Clears the target section, then parses each item child with the DOM parser for that section,
     * keyed by type id. Any other child, such as whitespace text, is skipped by the name test.
     */
    @Deprecated
    private void parseItemsLegacy(Node node, GiftConfigType giftType) {
        LinkedHashMap<Integer, GiftConfigItemBase> giftMap = itemsByType.get(giftType);
        GiftConfigItemBase giftItem = null;
        synchronized (LOCK){
            giftMap.clear();
        }
        /* 把礼物一个一个遍历，先判断是否为<item>标签 */
        NodeList nodes = node.getChildNodes();
        int size = nodes.getLength();
        Node item = null;
        for (int i = 0; i < size; i++) {
            item = nodes.item(i);
            if (item.getNodeName().equals("item")) {
                switch (giftType){
                    case FreeGift:
                        giftItem = parseFreeGiftNode(item);
                        break;
                    case PaidGift:
                        giftItem = parsePaidGiftNode(item);
                        break;
                    case GiftCombo:
                        giftItem = parseComboGiftNode(item);
                        break;
                    case PrepaidGift:
                        giftItem = parsePrePaidGiftNode(item);
                        break;
                    // BigGift and None have no DOM item parser here; big gifts go through
                    // parseBigGiftsLegacy instead.
                    default:
                        giftItem = null;
                }

                if (null != giftItem) {
                    synchronized (LOCK){
                        giftMap.put(giftItem.type, giftItem);
                    }
                }
            }
        }
    }

    /**
     * Reads the attributes of the current bigGift item tag into a new entry. Unlisted attributes
     * are ignored, and fields that are left out keep their defaults, which are empty strings for
     * the URLs. A non-numeric type, duration or frame value throws NumberFormatException out of
     * parseXml.
     */
    private BigGiftConfigItem parseBigGiftAttrs(XmlPullParser pullParser){
        BigGiftConfigItem bigGiftConfigItem = new BigGiftConfigItem();
        int attrCount = pullParser.getAttributeCount();
        for(int i =0; i<attrCount;++i){
            String attrName = pullParser.getAttributeName(i);
            String attrValue = pullParser.getAttributeValue(i);
            if("BIGGIFT_PROPS_TYPE".equals(attrName)){
                bigGiftConfigItem.type = Integer.parseInt(attrValue);
            }else if("BIGGIFT_PROPS_PC_URL".equals(attrName)){
                bigGiftConfigItem.pcUrl = normalizeUrl(attrValue);
            }else if("BIGGIFT_PROPS_MOBILETIME".equals(attrName)){
                bigGiftConfigItem.duration = Integer.parseInt(attrValue);
            }else if("BIGGIFT_PROPS_MOBILEFRAME".equals(attrName)){
                bigGiftConfigItem.mobileFrame = Integer.parseInt(attrValue);
            }else if("BIGGIFT_PROPS_THUMBNAIL_URL".equals(attrName)){
                bigGiftConfigItem.iconUrl = normalizeUrl(attrValue);
            } else if ("BIGGIFT_PROPS_MOBILE_URL".equals(attrName)) {
                bigGiftConfigItem.mobileUrl = normalizeUrl(attrValue);
            }else if ("BIGGIFT_PROPS_MOBILE_SVG_URL".equals(attrName)) {
                bigGiftConfigItem.mobileSvgUrl = normalizeUrl(attrValue);
            }
        }
        return bigGiftConfigItem;
    }

    /**
     * Same attribute mapping as parseBigGiftAttrs, read from a DOM node instead of the pull
     * parser.
     */
    @Deprecated
    private BigGiftConfigItem parseBigGiftNode(Node item){
        BigGiftConfigItem bigGiftConfigItem = new BigGiftConfigItem();
        /* 判断每个礼物的属性 */
        NamedNodeMap namedNodeMap = item.getAttributes();
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            /* 把每个礼物的 ID与name加入 */
            if (namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_TYPE")) {
                bigGiftConfigItem.type = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            } else if (namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_PC_URL")) {
                bigGiftConfigItem.pcUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            } else if (namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_MOBILETIME")) {
                bigGiftConfigItem.duration = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            } else if(namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_MOBILEFRAME")) {
                bigGiftConfigItem.mobileFrame = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_THUMBNAIL_URL")) {
                bigGiftConfigItem.iconUrl = namedNodeMap.item(j).getNodeValue();
            }else if (namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_MOBILE_URL")) {
                bigGiftConfigItem.mobileUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("BIGGIFT_PROPS_MOBILE_SVG_URL")) {
                bigGiftConfigItem.mobileSvgUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }
        }
        return bigGiftConfigItem;
    }

    /**
     * Prepaid items reuse the paid attribute names (PAID_PROPS_*) and the shared price attribute,
     * but are built as PrePaidGiftConfigItem so they inherit the free-gift defaults. The name
     * regex removes only a literal trailing 5.0: "Rose5.0" becomes "Rose", while "5.0Rose" and
     * "Rose5x0" are unchanged.
     */
    private FreeGiftConfigItem parsePrePaidGift(XmlPullParser pullParser){
        PrePaidGiftConfigItem freeGiftConfigItem = new PrePaidGiftConfigItem();
        int attrCount = pullParser.getAttributeCount();
        for(int i = 0; i<attrCount; ++i){
            String attrName = pullParser.getAttributeName(i);
            String attrValue = pullParser.getAttributeValue(i);
            if("PAID_PROPS_TYPE".equals(attrName)){
                 freeGiftConfigItem.type = Integer.parseInt(attrValue);
            }else if("PAID_PROPS_NAME".equals(attrName)){
                //删除了xml中礼物名称末尾的5.0
                freeGiftConfigItem.name =attrValue.replaceAll("5\\.0$", "");
            }else if("DWB_PROPS_PRICE".equals(attrName)){
                freeGiftConfigItem.price = Integer.parseInt(attrValue);
            }else if("PAID_PROPS_GRADE".equals(attrName)){
                freeGiftConfigItem.grade =  Integer.parseInt(attrValue);
            }else if("PAID_PROPS_DESCRIPTION".equals(attrName)){
                freeGiftConfigItem.description = attrValue;
            }else if("PAID_PROPS_GIF_PATH".equals(attrName)){
                freeGiftConfigItem.gifPath = normalizeUrl(attrValue);
            }else if("PROPS_MOBILE_ICON_PATH".equals(attrName)){
                freeGiftConfigItem.iconPath = normalizeUrl(attrValue);
            }
        }
        return freeGiftConfigItem;
    }


    /**
     * DOM counterpart of parsePrePaidGift, with the same attribute mapping and name trimming.
     */
    @Deprecated
    private FreeGiftConfigItem parsePrePaidGiftNode(Node item){
        PrePaidGiftConfigItem freeGiftConfigItem = new PrePaidGiftConfigItem();
        /* 判断每个礼物的属性 */
        NamedNodeMap namedNodeMap = item.getAttributes();
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            /* 把每个礼物的 ID与name加入 */
            if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_TYPE")) {
                 freeGiftConfigItem.type = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            } else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_NAME")) {
                //删除了xml中礼物名称末尾的5.0
                freeGiftConfigItem.name = namedNodeMap.item(j).getNodeValue().replaceAll("5\\.0$", "");
            } else if (namedNodeMap.item(j).getNodeName().equals("DWB_PROPS_PRICE")) {
                freeGiftConfigItem.price = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_GRADE")) {
                freeGiftConfigItem.grade = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_DESCRIPTION")) {
                freeGiftConfigItem.description = namedNodeMap.item(j).getNodeValue();
            }else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_GIF_PATH")) {
                freeGiftConfigItem.gifPath = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("PROPS_MOBILE_ICON_PATH")) {
                freeGiftConfigItem.iconPath = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }
        }
        return freeGiftConfigItem;
    }

    /**
     * Builds a paid gift from the current item tag's attributes. isBig is left false for
     * checkBigGifts to set once the whole file is read.
     */
    private PaidGiftConfigItem parsePaidGift(XmlPullParser pullParser){
        PaidGiftConfigItem paidGiftConfigItem = new PaidGiftConfigItem();
        int attrCount = pullParser.getAttributeCount();
        for(int i = 0; i<attrCount; ++i){
            String attrName = pullParser.getAttributeName(i);
            String attrValue = pullParser.getAttributeValue(i);
            if("PAID_PROPS_TYPE".equals(attrName)){
                paidGiftConfigItem.type = Integer.parseInt(attrValue);
            }else if("PAID_PROPS_NAME".equals(attrName)){
                //删除了xml中礼物名称末尾的5.0
                paidGiftConfigItem.name =attrValue.replaceAll("5\\.0$", "");
            }else if("DWB_PROPS_PRICE".equals(attrName)){
                paidGiftConfigItem.price = Integer.parseInt(attrValue);
            }else if("PAID_PROPS_GRADE".equals(attrName)){
                paidGiftConfigItem.grade =  Integer.parseInt(attrValue);
            }else if("PAID_PROPS_DESCRIPTION".equals(attrName)){
                paidGiftConfigItem.description = attrValue;
            }else if("PAID_PROPS_GIF_PATH".equals(attrName)){
                paidGiftConfigItem.gifPath = normalizeUrl(attrValue);
            }else if("PROPS_MOBILE_ICON_PATH".equals(attrName)){
                paidGiftConfigItem.iconPath = normalizeUrl(attrValue);
            }
        }
        return paidGiftConfigItem;
    }

    /**
     * DOM counterpart of parsePaidGift, with the same attribute mapping.
     */
    @Deprecated
    private PaidGiftConfigItem parsePaidGiftNode(Node item){
        PaidGiftConfigItem paidGiftConfigItem = new PaidGiftConfigItem();
        /* 判断每个礼物的属性 */
        NamedNodeMap namedNodeMap = item.getAttributes();
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            /* 把每个礼物的 ID与name加入 */
            if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_TYPE")) {
                paidGiftConfigItem.type = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            } else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_NAME")) {
                //删除了xml中礼物名称末尾的5.0
                paidGiftConfigItem.name = namedNodeMap.item(j).getNodeValue().replaceAll("5\\.0$", "");
            } else if (namedNodeMap.item(j).getNodeName().equals("DWB_PROPS_PRICE")) {
                paidGiftConfigItem.price = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_GRADE")) {
                paidGiftConfigItem.grade = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_DESCRIPTION")) {
                paidGiftConfigItem.description = namedNodeMap.item(j).getNodeValue();
            }else if (namedNodeMap.item(j).getNodeName().equals("PAID_PROPS_GIF_PATH")) {
                paidGiftConfigItem.gifPath = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("PROPS_MOBILE_ICON_PATH")) {
                paidGiftConfigItem.iconPath = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }
        }
        return paidGiftConfigItem;
    }



    /**
     * Free gifts use their own FREE_PROPS_* names, and the image attribute fills gifPath. Fields
     * missing from the tag keep the FreeGiftConfigItem defaults, such as num 0, price 0 and
     * business act.
     */
    private FreeGiftConfigItem parseFreeGift(XmlPullParser pullParser){
        FreeGiftConfigItem freeGiftConfigItem = new FreeGiftConfigItem();
        int attrCount = pullParser.getAttributeCount();
        for(int i = 0; i<attrCount; ++i){
            String attrName = pullParser.getAttributeName(i);
            String attrValue = pullParser.getAttributeValue(i);
            if("FREE_PROPS_TYPE".equals(attrName)){
                freeGiftConfigItem.type = Integer.parseInt(attrValue);
            }else if("FREE_PROPS_NAME".equals(attrName)){
                //删除了xml中礼物名称末尾的5.0
                freeGiftConfigItem.name =attrValue.replaceAll("5\\.0$", "");
            }else if("FREE_PROPS_NUM".equals(attrName)){
                freeGiftConfigItem.num =  Integer.parseInt(attrValue);
            } else if("FREE_PROPS_DESCRIPTION".equals(attrName)){
                freeGiftConfigItem.description = attrValue;
            }else if("PROPS_MOBILE_ICON_PATH".equals(attrName)){
                freeGiftConfigItem.iconPath = normalizeUrl(attrValue);
            }else if("FREE_PROPS_IMAGE".equals(attrName)){
                freeGiftConfigItem.gifPath = normalizeUrl(attrValue);
            }else if("FREE_PROPS_GRADE".equals(attrName)){
                freeGiftConfigItem.grade =  Integer.parseInt(attrValue);
            }else if("DWB_PROPS_PRICE".equals(attrName)){
                freeGiftConfigItem.price = Integer.parseInt(attrValue);
            }else if("FREE_PROPS_BUSINESS".equals(attrName)){
                // Unknown business codes fall back to act through Business.get (for example, 7
                // gives act); a non-numeric value throws.
                freeGiftConfigItem.business = FreeGiftConfigItem.Business.get(Integer.parseInt(attrValue));
            }else if("FREE_PROPS_ORDERID".equals(attrName)){
                freeGiftConfigItem.orderId = Integer.parseInt(attrValue);
            }
        }
        return freeGiftConfigItem;
    }

    /**
     * DOM counterpart of parseFreeGift. Business and order id are read with
     * StringUtils.safeParseInt instead of Integer.parseInt.
     */
    @Deprecated
    private FreeGiftConfigItem parseFreeGiftNode(Node item){
        FreeGiftConfigItem freeGiftConfigItem = new FreeGiftConfigItem();
        /* 判断每个礼物的属性 */
        NamedNodeMap namedNodeMap = item.getAttributes();
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            /* 把每个礼物的 ID与name加入 */
            if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_TYPE")) {
                freeGiftConfigItem.type = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            } else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_NAME")) {
                //删除了xml中礼物名称末尾的5.0
                freeGiftConfigItem.name = namedNodeMap.item(j).getNodeValue().replaceAll("5\\.0$", "");
            } else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_NUM")) {
                freeGiftConfigItem.num = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_DESCRIPTION")) {
                freeGiftConfigItem.description = namedNodeMap.item(j).getNodeValue();
            }else if (namedNodeMap.item(j).getNodeName().equals("PROPS_MOBILE_ICON_PATH")) {
                freeGiftConfigItem.iconPath = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_IMAGE")) {
                freeGiftConfigItem.gifPath = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_GRADE")) {
                freeGiftConfigItem.grade = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("DWB_PROPS_PRICE")) {
                freeGiftConfigItem.price = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_BUSINESS")) {
                freeGiftConfigItem.business = FreeGiftConfigItem.Business.get(StringUtils.safeParseInt(namedNodeMap.item(j).getNodeValue()));
            }else if (namedNodeMap.item(j).getNodeName().equals("FREE_PROPS_ORDERID")) {
                freeGiftConfigItem.orderId = StringUtils.safeParseInt(namedNodeMap.item(j).getNodeValue());
            }
        }
        return freeGiftConfigItem;
    }

    /**
     * pull解析
     */
    private ComboGiftConfigItem parseComboGift(XmlPullParser pullParser){
        // Builds a combo gift. COMBI_PAID_PROPS_ID holds comma-separated pairs of integers joined
        // by a colon, stored in propsId as key and value.
        ComboGiftConfigItem comboGiftConfigItem = new ComboGiftConfigItem();
        int attrCount = pullParser.getAttributeCount();
        for(int i = 0; i < attrCount; ++i){
            String attrName = pullParser.getAttributeName(i);
            String attrValue = pullParser.getAttributeValue(i);
            if("COMBI_TYPE".equals(attrName)){
                comboGiftConfigItem.type = Integer.parseInt(attrValue);
            }else if("COMBI_NAME".equals(attrName)){
                //删除了xml中礼物名称末尾的5.0
                comboGiftConfigItem.name =attrValue.replaceAll("5\\.0$", "");
            }else if("COMBI_PAID_PROPS_ID".equals(attrName)){
                // Example: "101:2,102:5" gives propsId {101=2, 102=5} in that order. A piece
                // without a colon is skipped, parts after the second are ignored ("101:2:9" gives
                // 101=2), a repeated key keeps the last value, and a non-numeric part throws
                // NumberFormatException.
                String[] strings = attrValue.split("\\,");
                for(int j = 0; j < strings.length; ++j){
                    String[] strings1 = strings[j].split("\\:");
                    if(strings1.length > 1){
                        comboGiftConfigItem.propsId.put(Integer.valueOf(strings1[0]), Integer.valueOf(strings1[1]));
                    }
                }
            } else if ("COMBI_MB_ICON_URL".equals(attrName)) {
                comboGiftConfigItem.mbIconUrl = normalizeUrl(attrValue);
            } else if ("COMBI_MB_EFFECT_URL".equals(attrName)) {
                comboGiftConfigItem.mbEffectUrl = normalizeUrl(attrValue);
            } else if ("FLASH_URL".equals(attrName)) {
                comboGiftConfigItem.flashUrl = normalizeUrl(attrValue);
            }else if ("COMBI_7Z_RES_URL".equals(attrName)) {
                comboGiftConfigItem._7zResUrl = normalizeUrl(attrValue);
            }else if ("COMBI_WEB_RES_URL".equals(attrName)) {
                comboGiftConfigItem.webResUrl = normalizeUrl(attrValue);
            }
        }
        return comboGiftConfigItem;
    }

    /**
     * dom解析
     */
    @Deprecated
    private ComboGiftConfigItem parseComboGiftNode(Node item){
        // DOM counterpart of parseComboGift, with the same pair-list handling.
        ComboGiftConfigItem comboGiftConfigItem = new ComboGiftConfigItem();
        /* 判断每个礼物的属性 */
        NamedNodeMap namedNodeMap = item.getAttributes();
        for (int j = 0; j < namedNodeMap.getLength(); j++) {
            /* 把每个礼物的 ID与name加入 */
            if (namedNodeMap.item(j).getNodeName().equals("COMBI_TYPE")) {
                comboGiftConfigItem.type = Integer.valueOf(namedNodeMap.item(j).getNodeValue());
            } else if (namedNodeMap.item(j).getNodeName().equals("COMBI_NAME")) {
                //删除了xml中礼物名称末尾的5.0
                comboGiftConfigItem.name = namedNodeMap.item(j).getNodeValue().replaceAll("5\\.0$", "");
            } else if (namedNodeMap.item(j).getNodeName().equals("COMBI_PAID_PROPS_ID")) {
                String[] strings = namedNodeMap.item(j).getNodeValue().split("\\,");
                for(int i = 0; i < strings.length; ++i){
                    String[] strings1 = strings[i].split("\\:");
                    if(strings1.length > 1){
                        comboGiftConfigItem.propsId.put(Integer.valueOf(strings1[0]), Integer.valueOf(strings1[1]));
                    }
                }
            }else if (namedNodeMap.item(j).getNodeName().equals("COMBI_MB_ICON_URL")) {
                comboGiftConfigItem.mbIconUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("COMBI_MB_EFFECT_URL")) {
                comboGiftConfigItem.mbEffectUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("FLASH_URL")) {
                comboGiftConfigItem.flashUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("COMBI_7Z_RES_URL")) {
                comboGiftConfigItem._7zResUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }else if (namedNodeMap.item(j).getNodeName().equals("COMBI_WEB_RES_URL")) {
                comboGiftConfigItem.webResUrl = normalizeUrl(namedNodeMap.item(j).getNodeValue());
            }
        }
        return comboGiftConfigItem;
    }

    /**
     * Parses a file into a DOM and returns the document's child nodes, or null on any parsing or
     * I/O error, which callers treat like an empty document. The stream is closed in finally
     * either way.
     */
    @Deprecated
    private NodeList parseXmlDocument(String filePath) {
        NodeList nodeList = null;
        FileInputStream is = null;
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            try {
                // 禁止DOCTYPE声明，防止外部实体注入
                documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
                // 解析器不支持该特性时沿用默认配置
            }
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            is = new FileInputStream(filePath);
            Document document = documentBuilder.parse(is);
            nodeList = document.getChildNodes();
        } catch (Exception e) {
            MLogger.error(this, e.toString());
        } finally {
            IoUtils.close(is);
        }
        return nodeList;
    }


    /**
     * Maps a URL to its cache file: the text after the last separator character, appended to the
     * config directory. For example, with '/' as separator, a/b/gift_v2.xml becomes the config
     * directory path plus /gift_v2.xml. A string without a separator is used whole as the file
     * name.
     */
    private String getLocalConfigPath(String configUrl) {
        String configName = configUrl;
        int lastIndex = configUrl.lastIndexOf(File.separatorChar);
        if(lastIndex != -1) {
            configName = configUrl.substring(lastIndex + 1);
        }
        return BasicConfig.getInstance().getConfigDir().getAbsolutePath() + File.separator + configName;
    }

    /**
     * Same name derivation as getLocalConfigPath but inside the backup directory, so a broken file
     * keeps its name when copied aside.
     */
    private String getBackupConfigPath(String configUrl) {
        String configName = configUrl;
        int lastIndex = configUrl.lastIndexOf(File.separatorChar);
        if(lastIndex != -1) {
            configName = configUrl.substring(lastIndex + 1);
        }
        return BasicConfig.getInstance().getBackupConfigDir().getAbsolutePath() + File.separator + configName;
    }

    /**
     * Deletes a cached file of 1000 bytes or smaller and returns true only for a larger file.
     * Trace: 1001 bytes is kept and returns true; exactly 1000 bytes is deleted and returns false.
     * A missing file reports length 0, so it also returns false, but exists() is false and nothing
     * is deleted.
     */
    private boolean delIfFileInvalid(String filePath) {
        boolean result = false;
        if (EmptyUtils.empty(filePath)) {
            return result;
        }
        File file = new File(filePath);
        long fileSize = file.length();
        if(fileSize > 1000) {// 不足1000字节的配置文件视为无效
            result = true;
            MLogger.debug(this, "huiping, file valid, length = " + fileSize+" byte");
        }else {
            if(file.exists()) {
                file.delete();
                MLogger.error(this, "huiping, file inValid, length = " + fileSize+" byte, delete it!");
            }
        }
        return result;
    }

    /**
     * Big-gift animation entry built from BIGGIFT_PROPS_* attributes. URL fields default to empty
     * strings, so an absent attribute leaves "" rather than null.
     */
    public static class BigGiftConfigItem{
        public int duration;//礼物持续时间
        public int mobileFrame;//移动播放帧数
        public int type;
        public String pcUrl = ""; //PC大动画资源zip包下载地址
        public String mobileUrl = "";  //移动端帧动画png  图片信息下载地址.
        public String mobileSvgUrl = "";  //移动端svg下载地址.
        public String iconUrl = ""; //礼物缩略图.
    }

    /**
     * Paid gift entry. price is an Integer object filled from DWB_PROPS_PRICE.
     */
    public static class PaidGiftConfigItem extends GiftConfigItemBase{
        public Integer price;
        /**
         * Set by checkBigGifts after each parse; false from construction until then.
         */
        public boolean isBig;
        public PaidGiftConfigItem(){
            super(GiftConfigType.PaidGift);
            isBig = false;
        }

        @Override
        public String toString() {
            return "GiftPaidPropsItem [price=" + price + ", grade=" + grade
                    + ",isBig=" + isBig + ", description=" + description
                    + ", gifPath=" + gifPath + ", type=" + type
                    + ", name=" + name + ", iconPath=" + iconPath + "]";
        }
    }

    /**
     * Free gift entry. It is also the base class for prepaid items and for the two fixed local
     * gifts below.
     */
    public static class FreeGiftConfigItem extends GiftConfigItemBase{
        public Integer num;
        public Integer countDown;
        public boolean isCountDown;
        public Integer price;
        public boolean isAvaliable;
        public Business business;
        public int orderId;
        public String freezeMsg;

        /**
         * Defaults for attributes a configuration may omit: num, countDown, price and orderId are
         * 0, the gift is available and counting down, business is act, and the freeze message is
         * empty.
         */
        public FreeGiftConfigItem(){
            super(GiftConfigType.FreeGift);
            this.num = 0;
            this.countDown = 0;
            this.isAvaliable = true;
            this.price = 0;
            isCountDown = true;
            business = Business.act;
            orderId = 0;
            freezeMsg = "";

        }


        @Override
        public String toString() {
            return "GiftFreePropsItem [num=" + num + ",countDown=" + countDown
                    	+",isAvaliable=" + isAvaliable + ",price=" + price
                    	+",isCountDown=" + isCountDown
                    + ", description=" + description
                    + ", gifPath=" + gifPath + ", grade=" + grade
                    + ", type=" + type +",freezeMsg=" + freezeMsg
                    +",business=" +business
                    +",orderId="+orderId
                    + ", name=" + name + ", iconPath=" + iconPath + "]";
        }

        /**
         * Business category of a free gift. The configuration codes start at 1 and differ from the
         * enum ordinals, so the two get methods translate in both directions.
         */
        public static enum Business {
            act,
            first_charge,
            reward_task,
            treasure,
            compet;
            /**
             * Code to enum: 1 act, 2 first_charge, 3 reward_task, 4 treasure, 5 compet. Any other
             * value, such as 0 or 6, maps to act.
             */
            public static Business get(int ret) {
                return ret == 1 ? Business.act
                        : ret == 2 ? Business.first_charge
                        : ret == 3 ? Business.reward_task
                        : ret == 4 ? Business.treasure
                        : ret == 5 ? Business.compet : Business.act;
            }
            /**
             * Enum to code, the reverse of get(int). null matches no constant and gives 1, the
             * same as act.
             */
            public static int get(Business businessType) {
                return businessType == Business.act ? 1
                        : businessType == Business.first_charge ? 2
                        : businessType == Business.reward_task ? 3
                        : businessType == Business.treasure ? 4
                        : businessType == Business.compet ? 5:1;
            }
        }
    }

    /**
     * Prepaid gift. The implicit super() runs the FreeGiftConfigItem constructor, so it starts
     * with the same defaults.
     */
    public static class PrePaidGiftConfigItem extends FreeGiftConfigItem{
        public static final String PREFIX = "pp_";
        public PrePaidGiftConfigItem(){

        }

        /**
         * Prefixed id string; for example, type 12 gives "pp_12".
         */
        public String  getId(){
            return PREFIX+this.type;
        };
    }

    /**
     * Built-in free gift with the fixed negative type id -1001 and an empty gif path. No parser
     * here creates it.
     */
    public static class BowknotFreeGiftConfigItem extends FreeGiftConfigItem{
        public BowknotFreeGiftConfigItem(){
            super();
            this.type = -1001;
            this.name = "蝴蝶结";
            this.gifPath = "";
        }
    }

    /**
     * Built-in free gift with type id -1000 and gifPath "flower_gif". No parser here creates it.
     */
    public static class FolwerFreeGiftConfigItem extends FreeGiftConfigItem{
        public FolwerFreeGiftConfigItem(){
            super();
            this.type = -1000;
            this.name = "鲜花";
            this.gifPath = "flower_gif";
        }


    }

    /**
     * Combo gift entry. propsId starts as an empty ordered map, so the parsers can put pairs into
     * it directly.
     */
    public static class ComboGiftConfigItem extends GiftConfigItemBase{

        public LinkedHashMap<Integer,Integer> propsId;
        public String mbIconUrl;
        public String mbEffectUrl;
        public String flashUrl;
        public String _7zResUrl;
        public String webResUrl;

        public ComboGiftConfigItem(){
            super(GiftConfigType.GiftCombo);
            propsId = new LinkedHashMap<Integer, Integer>();

        }


        @Override
        public String toString() {
            return "GiftComboPropsItem{" +
                    "type=" + type +
                    ", name=" + name +
                    ", propsId=" + propsId.toString()+
                    ", mbIconUrl='" + mbIconUrl +
                    "', mbEffectUrl='" + mbEffectUrl +
                    "', flashUrl='" + flashUrl +
                    "', _7zResUrl='"+ _7zResUrl+
                    "', webResUrl='"+ webResUrl+
                    "'}";
        }
    }

    /**
     * Adds items built elsewhere into the section chosen by each item's getType(), keyed by type
     * id, so an existing id is replaced in place. A null or empty list does nothing.
     */
    public void addItems(List<? extends GiftConfigItemBase> items){
        if(null!=items && !items.isEmpty()){
            for(GiftConfigItemBase item : items){
                LinkedHashMap<Integer,GiftConfigItemBase> map = itemsByType.get(item.getType());
                map.put(item.type, item);
            }
        }
    }


}
