/*
 * Backs the live home list. It fetches nav tabs, per-tab home and paged feeds, preview and topic
 * lists, config maps, UI switches and area codes over HTTP, and sends reservation, anchor and
 * view-report requests as ent protocol messages. HTTP bodies are parsed either on a background
 * task or by LiveDataParser, and results reach UI code only as ILiveCoreClient notifications,
 * mostly through the ClientNotifier core. Per-page state lives in maps keyed by a caller-chosen
 * tag string: pageStates holds rows, scroll items and pageable ids, optStateMap holds location tip
 * settings, navIndexMap holds selected sub-nav indexes, and labelDataMap holds label windows. Near
 * and discover feeds are handed to MobileLiveCore.startFindLocation, and onGetFindLocation, which
 * takes the same URL, listeners, bucket and tag, later submits them with buildLocationParams.
 * Cached fields start empty, 0 or -1, and the getters return those values until the matching
 * request has completed.
 */
package com.garvato.core.live;

import com.baidu.location.BDLocation;
import com.duowan.mobile.YYApp;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreMarker;
import com.garvato.core.ICoreClient;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.ProtoRegistry;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.live.gson.AnchorLiveInfo;
import com.garvato.core.live.livedata.ChannelNameList;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LineDataListener;
import com.garvato.core.live.livedata.LiveDataParser;
import com.garvato.core.live.livedata.LiveDataQuery;
import com.garvato.core.live.livedata.LiveInfo;
import com.garvato.core.live.livedata.LiveListResult;
import com.garvato.core.live.livedata.LiveUIController;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.live.livedata.TopicData;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.live.livenav.LiveNavTab;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.plugincenter.HomeEnterInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.http.CacheTtlForever;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.PassthroughCachePolicy;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LocationApi;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.ProtocolCodec;
import com.yy.mobile.yyprotocol.core.ProtocolInputStream;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.mobile.yyprotocol.core.Uint64;
import io.reactivex.schedulers.Schedulers;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import org.json.JSONObject;
import com.garvato.core.live.LiveCore.*;

public class LiveListCoreImpl extends AbstractBaseCore implements ILiveCore {

    /**
     * Keys for server JSON bodies and request parameters. The handlers below read DATA and
     * CODE_KEY from responses and send PAGE_NO_KEY as the page parameter.
     */
    public static final String DATA = "data";
    public static final String MESSAGE = "message";
    public static final String TYPE = "type";
    public static final String CODE_KEY = "code";
    public static final String PAGE_NO_KEY = "page_no";

    /**
     * Shared cache policy attached to the config-style requests for biz names, idx config, anchor
     * info, UI switches and area info. Located requests in sendLocatedRequest build their own
     * policy instead.
     */
    private final PassthroughCachePolicy requestHeader;
    private final CacheTtlForever requestOptions;
    /**
     * Page number that starts a fresh list. The paged handlers reset the tag's LiveCoreState on it
     * and tell the parser the page is first, and failure notifications put it in their last-page
     * slot.
     */
    public static final int FIRST_PAGE = 1;

    /**
     * Server code that most handlers treat as failure. resetPaging instead requires 0.
     */
    private static int ERROR_CODE = -1;

    /**
     * Nav tabs from the first non-empty nav response. getNavItems returns this object itself, and
     * getCurrentNavIndex and recordNavIndexes walk it.
     */
    private List<LiveNavInfo> navList;
    /**
     * Biz-name map replaced as a whole by a successful clearNavCache response and returned as is
     * by getBizMap.
     */
    private HashMap<String, String> bizNameMap;
    /**
     * Area group key to area names, in response order, filled by clearCache and returned as is by
     * getGroupedLiveList.
     */
    private LinkedHashMap<String, List<String>> areaMap;
    /**
     * Area name to area code, filled by clearCache. getChannelId and buildLocationParams read it,
     * and an empty map changes how both behave.
     */
    private HashMap<String, String> areaCodeMap;
    /**
     * Holds only the modCount, zeroInterval, reqInterval and preload strings copied by
     * clearLiveList. getBizMapSnapshot returns it.
     */
    private HashMap<String, String> configMap;
    /**
     * Switch values copied from the UI controller list by reloadNav. getPageCount returns
     * styleSwitch.
     */
    private int styleSwitch;
    /**
     * When this is 1, setBizValue sends view reports. getCurrentPage returns the raw value.
     */
    private int reportNoViewSwitch;
    /**
     * Nav chosen through setNavItem, including the side effect of getCurrentNavIndex finding a
     * match.
     */
    private LiveNavInfo selectedNav;
    /**
     * Last location fix that passed the error-code check in onGetFindLocation. It stays null until
     * then, and buildLocationParams then sends only bkt.
     */
    private LocationInfo location;
    private SlipChannelGroup slipChannel;
    /**
     * Stored and read only through setNavTab and getNavInfo.
     */
    private LiveNavTab navCategory;
    /**
     * Page state used by getLiveItemAt. It is kept apart from pageStates and never looked up by
     * tag.
     */
    private LiveCoreState defaultPageState;
    /**
     * Page state per tag: row cache, scroll items keyed by position, pageable ids, the isLoading
     * flag and the view-report batch. Feed responses replace entries, and the put and get helpers
     * read them.
     */
    private HashMap<String, LiveCoreState> pageStates;
    private int topNavIndex;
    private int subNavIndex;
    /**
     * Selected sub-nav index per nav biz or other tag. recordNavIndexes rebuilds it from navList,
     * and setLivePosition adds to it.
     */
    private HashMap<String, Integer> navIndexMap;
    /**
     * Label list and current window start per tag, stored by putLiveDataItem and paged by
     * getLiveDataList.
     */
    private HashMap<String, ChannelNameList> labelDataMap;
    /**
     * Location tip settings per tag. The setLiveExtra and setLoadingState methods write them, and
     * buildLocationParams reads them.
     */
    private HashMap<String, LocateTipsConfig> optStateMap;
    /**
     * Preview entries grouped by biz, with "All" first. setTabIndex builds it, and getLiveIds,
     * getLiveTitles, clearLiveItems and setPageLoaded read it.
     */
    private LinkedHashMap<String, ArrayList<LiveInfo>> navItemMap;
    /**
     * Index into the "All" preview list, or a raw value, as set by setPageLoaded and returned by
     * getLiveCount.
     */
    private int selectedIndex;
    /**
     * Key into navItemMap chosen by clearLiveItems and returned by getCurrentChannelId.
     */
    private String selectedCategory;
    /**
     * Loaded flag for the nav list, written only through setLoading and read by isNavLoaded.
     */
    private boolean isSuccess;
    /**
     * Hold the last reservation request so that its response can be reported. They are -1 and null
     * until the first request.
     */
    private int reserveRequestType;
    private Uint32 reserveProgramId;
    /**
     * Channel pair set by setAnchorFocus and placed in the refreshLiveList URL path.
     */
    private long channelId;
    private long subChannelId;

    /**
     * Starts every cache empty and every index at its unset value, so the getters return empty
     * maps, null, 0 or -1 until requests fill them.
     */
    public LiveListCoreImpl() {
        requestHeader = new PassthroughCachePolicy();
        requestOptions = new CacheTtlForever();
        navList = new ArrayList<>();
        bizNameMap = new HashMap<>();
        areaMap = new LinkedHashMap<>();
        areaCodeMap = new HashMap<>();
        configMap = new HashMap<>();
        // Both switches stay 0 until reloadNav reads them. With reportNoViewSwitch at 0,
        // setBizValue sends no view reports.
        styleSwitch = 0;
        reportNoViewSwitch = 0;
        pageStates = new HashMap<>();
        // -1 means unset for both values until setTabCount or setTabType is called.
        topNavIndex = -1;
        subNavIndex = -1;
        navIndexMap = new HashMap<>();
        labelDataMap = new HashMap<>();
        optStateMap = new HashMap<>();
        navItemMap = new LinkedHashMap<>();
        // Index 0 is the first entry of the "All" preview list, the same value setPageLoaded falls
        // back to when a refresh finds no match.
        selectedIndex = 0;
        // Must match the "All" key written by groupNavItemsByBiz.
        selectedCategory = "All";
        isSuccess = false;
        reserveRequestType = -1;
        channelId = 0;
        subChannelId = 0;
        // Registers this instance with CoreManager and registers the live protocols every time it
        // is constructed.
        CoreManager.addClient(this);
        LiveProtocols.registerProtocols();
    }

    /**
     * Returns whatever setNavTab stored last, or null before any call.
     */
    @Override
    public LiveNavTab getNavInfo() {
        return navCategory;
    }

    @Override
    public void setNavTab(LiveNavTab navCategory) {
        this.navCategory = navCategory;
    }

    /**
     * Resets the shared navList to one default entry and returns that same list, not a copy.
     */
    private List<LiveNavInfo> createDefaultNavList() {
        LiveNavInfo navInfo = new LiveNavInfo();
        navInfo.id = 1;
        navInfo.serv = 1;
        navInfo.name = "广场";
        navInfo.icon = 0;
        navInfo.biz = "index";
        navList.clear();
        navList.add(navInfo);
        return navList;
    }

    /**
     * Requests the nav tab list with the persisted location. On a background thread it parses the
     * body into LiveNavInfo entries, stores the first non-empty result in navList, starts the
     * first tab's home feed and rebuilds navIndexMap before notifying onRequestLiveNavInfo.
     */
    @Override
    public void resetLiveState() {

        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // Parsing moves off the response callback onto the RxJava io scheduler. The other
                // handlers in this class post to ScheduledTaskExecutor with zero delay instead.
                Schedulers.io().scheduleDirect(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            int errorCode = ERROR_CODE;
                            com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                            // A body that is not a JSON object throws here. The catch then reports
                            // an empty list and clears the loaded flag.
                            JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                            MLogger.info(this, response);
                            // A body without a "code" field makes get() return null. The resulting
                            // exception takes the catch path, which sends an empty list.
                            if (jsonObjectA.get(CODE_KEY).getAsInt() == ERROR_CODE) {
                                MLogger.info(this, "error code = " + ERROR_CODE);
                                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestLiveNavInfo", navList);
                            } else {
                                List<LiveNavInfo> originalNavList = new ArrayList<>();
                                com.google.gson.JsonArray data = jsonObjectA.getAsJsonArray(DATA);
                                MLogger.info(this, "requestNavData datalist = " + data);
                                if (data != null && data.size() > 0) {
                                    // parseJsonList receives the array as text. When data is
                                    // missing or empty, no parse is attempted and the list stays
                                    // empty.
                                    originalNavList = JsonParser.parseJsonList(data.toString(), LiveNavInfo.class);
                                }
                                // The nav is marked loaded even when the response carried no
                                // entries.
                                setLoading(true);
                                LiveNavInfo liveNavInfo;
                                MLogger.info(this, "requestNavData size = " + originalNavList.size());
                                // navList is filled only while it is still empty, so the first
                                // non-empty nav response stays for the life of this core. Later
                                // responses are passed to clients but never stored.
                                if (originalNavList.size() > 0 && navList.size() <= 0) {
                                    navList.addAll(originalNavList);
                                    // The first entry of the response is treated as the landing
                                    // tab whose home feed is loaded right away.
                                    liveNavInfo = navList.get(0);
                                    ensureHomePage(liveNavInfo);
                                    MLogger.info(this, "navList add originalNavList");
                                }
                                // recordNavIndexes reads navList after this response is merged.
                                recordNavIndexes();
                                // Clients receive the freshly parsed list, which may be empty, and
                                // not navList. In the -1 branch above they receive navList
                                // instead.
                                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestLiveNavInfo", originalNavList);
                            }
                        } catch (Throwable t) {
                            MLogger.error(this, "requestNavData Throwable error");
                            // Every failure path clears the loaded flag and notifies with an empty
                            // list, never null.
                            setLoading(false);
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestLiveNavInfo", new ArrayList<LiveNavInfo>());
                        }
                    }
                });

            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestNavData onErrorResponse = " + error);
                setLoading(false);
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestLiveNavInfo", new ArrayList<LiveNavInfo>());
            }
        };
        // This is the only request in the class that goes through requestWithLocation. It reads
        // the location from the LocationApi persisted cache and not from the location field.
        requestWithLocation(LiveListUriConfig.navsUrl, responseListener, errorListener);
        MLogger.info(this, "requestNavData");
    }

    /**
     * Loads the home feed of a nav's home sub-nav when no rows are cached under its tag. A null
     * nav does nothing.
     */
    private void ensureHomePage(LiveNavInfo item) {
        if (item == null) {
            return;
        }
        LiveNavSubItem navSubItem = item.homeSubItem();
        // The cache key is nav biz + sub-nav biz + "idx". Other code has to build the same string
        // to find this page state.
        String tag = item.biz + (navSubItem.biz) + "idx";
        // Example: nav biz "index" with sub-nav biz "rec" gives tag "indexrecidx", and
        // getLiveDataItems reads that tag's row cache.
        ArrayList<LineData> dataList = getLiveDataItems(tag);
        // The home page is requested only when nothing is cached for the tag, so repeated nav
        // loads do not refetch it.
        if (dataList == null) {
            // Bucket 0 is passed, so nav-triggered home loads always use bucket 0 whatever the
            // caller of requestHomePage would pass.
            requestHomePage(item, navSubItem, 0, tag);
        }
    }

    /**
     * Fetches the biz-name map from resourceBizUrl and, on the executor thread, replaces
     * bizNameMap with it. Nothing is notified, so getBizMap shows the new map only on the next
     * read.
     */
    @Override
    public void clearNavCache() {
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            // The TypeToken makes Gson build a HashMap from the top-level JSON
                            // object. A body that is not an object throws into the catch.
                            Type type = new com.google.gson.reflect.TypeToken<HashMap<?, ?>>() {

                            }.getType();
                            // The whole map is replaced on success. A parse failure keeps the
                            // previous map.
                            bizNameMap = gson.fromJson(response, type);
                        } catch (Throwable t) {
                            MLogger.error(this, "requestBizName Throwable error" + t.toString());
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestBizName onErrorResponse = " + error);
            }
        };
        String url = LiveListUriConfig.resourceBizUrl;
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.setCachePolicy(requestHeader);
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "requestBizName");
    }

    /**
     * Fetches the idx config JSON and copies four keys into configMap, which getBizMapSnapshot
     * returns. No client is notified, so readers see new values only on their next read.
     */
    @Override
    public void clearLiveList() {

        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                            JsonObject jsonObject = jsonParser.parse(response).getAsJsonObject();
                            String value;
                            // Only these four keys are copied, as strings. A key missing from the
                            // response keeps its previous value, so configMap is merged, never
                            // replaced.
                            if (jsonObject.has("modCount")) {
                                // getAsString turns a number into its text, so readers of
                                // configMap must parse the values back. A non-primitive value
                                // throws, which stops the copy and keeps the keys already copied.
                                value = jsonObject.get("modCount").getAsString();
                                configMap.put("modCount", value);
                            }
                            if (jsonObject.has("zeroInterval")) {
                                value = jsonObject.get("zeroInterval").getAsString();
                                configMap.put("zeroInterval", value);
                            }
                            if (jsonObject.has("reqInterval")) {
                                value = jsonObject.get("reqInterval").getAsString();
                                configMap.put("reqInterval", value);
                            }
                            if (jsonObject.has("preload")) {
                                value = jsonObject.get("preload").getAsString();
                                configMap.put("preload", value);
                            }
                        } catch (Throwable t) {
                            MLogger.error(this, "requestIdxConfig Throwable error" + t.toString());
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestIdxConfig onErrorResponse = " + error);
            }
        };
        String url = LiveListUriConfig.idxJsonUrl;
        RequestParams params = RequestParamsFactory.createRequestParams();
        params.setCachePolicy(requestHeader);
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
        MLogger.info(this, "requestIdxConfig");
    }

    /**
     * Fetches the first screen of one nav and sub-nav feed and hands the body to
     * LiveDataParser.loadData. Results come back through the listener below as onRequestHomePage
     * notifications carrying the tag.
     */
    @Override
    public void requestHomePage(LiveNavInfo navItem, LiveNavSubItem navSubItem, int bkt, final String tag) {
        LineDataListener broadcastListener = new LineDataListener() {

            @Override
            public void onPositionUpdated(int pos, int offset) {
                // A position update from the parser goes out as onRequestHomePage with null data
                // and position 0, the same shape the HTTP error path sends.
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestHomePage", null, tag, 0);
            }

            @Override
            public void onDataLoaded(List<LineData> dataList, int pos) {
                // Loaded rows go out with the parser's position and the tag, so clients can match
                // replies to the tab that asked.
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestHomePage", dataList, tag, pos);
            }
        };
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // A non-empty body replaces the whole page state for the tag, which drops stored
                // scroll positions, pageable ids and cached rows. An empty body keeps the old
                // state and is still handed to the parser.
                if (!EmptyUtils.empty(response)) {
                    putLiveState(tag, new LiveCoreState());
                }
                MLogger.info("requestHomePage", "onResponse = " + (response == null ? 0 : response.length()));
                // The tag passed here is the key whose LiveCoreState was just replaced, so parser
                // output for this call belongs to that page state.
                LiveDataParser.getInstance().loadData(response, broadcastListener, tag, navItem, navSubItem);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error("requestHomePage", "onErrorResponse = " + error);
                // The error path uses the inherited notifyClients instead of the ClientNotifier
                // core, with the same null-data, position-0 payload.
                notifyClients(ILiveCoreClient.class, "onRequestHomePage", null, tag, 0);
            }
        };
        // The URL depends only on the nav pair. The bucket travels separately, as bkt on the
        // direct path or through startFindLocation on the located path.
        String url = NavUrlHelper.buildNavUrl(navItem, navSubItem);
        boolean needAuth = NavUrlHelper.isNearOrDiscover(navItem, navSubItem);
        MobileLiveCore mobileLiveCore = null;
        // MobileLiveCore is looked up only for near or discover navs. Those requests go through
        // requestLiveAuth, and the location step returns to onGetFindLocation.
        if (needAuth) {
            mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        }
        if (mobileLiveCore != null) {
            // A default LocateTipsConfig is created before the request so that buildLocationParams
            // finds one for this tag. An existing config is never overwritten.
            if (optStateMap.get(tag) == null) {
                LocateTipsConfig config = new LocateTipsConfig();
                optStateMap.put(tag, config);
            }
            // The URL, both listeners, bkt and tag are handed over unsent. onGetFindLocation takes
            // the same arguments and builds the parameters from bkt and tag.
            mobileLiveCore.startFindLocation(getContext(), url, responseListener, errorListener, bkt, tag);
        } else {
            // Ordinary navs are sent directly with only the bucket parameter and no location.
            RequestParams options = RequestParamsFactory.createRequestParams();
            options.put("bkt", String.valueOf(bkt));
            HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        }
        MLogger.info(this, "requestHomePage");
    }

    /**
     * Fetches one page of a nav and sub-nav feed, count rows per page, and feeds it to
     * LiveDataParser.loadPagedData. Each result is reported as onRequestMorePage with the data, a
     * position and the tag.
     */
    @Override
    public void requestNavData(LiveNavInfo navItem, LiveNavSubItem navSubItem, int count, int page, int bucket, final String tag) {
        LineDataListener broadcastListener = new LineDataListener() {

            @Override
            public void onPositionUpdated(int pos, int offset) {
                // Position updates are reported as page FIRST_PAGE with null data, the same shape
                // as the HTTP error path below.
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestMorePage", null, Integer.valueOf(FIRST_PAGE), tag);
            }

            @Override
            public void onDataLoaded(List<LineData> dataList, int pos) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestMorePage", dataList, Integer.valueOf(pos), tag);
            }
        };
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // Page state is reset on the first page or when none exists yet. On later pages it
                // is kept, so rows and positions accumulate.
                if (pageStates.get(tag) == null || page == FIRST_PAGE) {
                    pageStates.put(tag, new LiveCoreState());
                }
                MLogger.info("requestMorePage", "onResponse = " + (response == null ? 0 : response.length()));
                // The boolean tells the parser whether this page starts a fresh list.
                LiveDataParser.getInstance().loadPagedData(response, broadcastListener, page == FIRST_PAGE ? true : false, count, tag);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "onErrorResponse = " + error);
                notifyClients(ILiveCoreClient.class, "onRequestMorePage", null, Integer.valueOf(FIRST_PAGE), tag);
            }
        };
        // Unlike the home-page URL, this one carries count and page itself.
        String url = NavUrlHelper.buildNavUrl(navItem, navSubItem, count, page);
        // MobileLiveCore is looked up on every call here, and the located path needs both the
        // near/discover check and a non-null core.
        MobileLiveCore mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        boolean needAuth = NavUrlHelper.isNearOrDiscover(navItem, navSubItem);
        // Paged requests always send bucket 0, whatever path they take. Unlike requestHomePage, no
        // LocateTipsConfig is created here.
        if (needAuth && mobileLiveCore != null) {
            mobileLiveCore.startFindLocation(getContext(), url, responseListener, errorListener, 0, tag);
        } else {
            RequestParams params = RequestParamsFactory.createRequestParams();
            params.put("bkt", "0");
            HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
        }
        MLogger.info(this, "requestMorePage");
    }

    /**
     * Fetches one page of a label feed by name and page and parses it like requestNavData, but
     * reports onRequestLabelPage with the data, a position and the tag.
     */
    @Override
    public void setLiveStatus(String name, int page, int count, final String tag) {

        LineDataListener broadcastListener = new LineDataListener() {

            @Override
            public void onPositionUpdated(int pos, int offset) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestLabelPage", null, Integer.valueOf(FIRST_PAGE), tag);
            }

            @Override
            public void onDataLoaded(List<LineData> dataList, int pos) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestLabelPage", dataList, Integer.valueOf(pos), tag);
            }
        };
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // The body is not checked for emptiness, so an empty page-1 body still resets the
                // tag's state and reaches the parser.
                if (pageStates.get(tag) == null || page == FIRST_PAGE) {
                    pageStates.put(tag, new LiveCoreState());
                }
                LiveDataParser.getInstance().loadPagedData(response, broadcastListener, page == FIRST_PAGE ? true : false, count, tag);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "onErrorResponse = " + error);
                notifyClients(ILiveCoreClient.class, "onRequestLabelPage", null, Integer.valueOf(FIRST_PAGE), tag);
            }
        };
        // Tag pages are always fetched directly, with no auth or location step.
        String url = NavUrlHelper.buildTagUrl(name, page);
        // No bkt parameter is added here, unlike every nav feed request.
        RequestParams params = RequestParamsFactory.createRequestParams();
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
        MLogger.info(this, "onRequestLabelPage");
    }

    /**
     * Requests one page of the preview list. On a background task it rebuilds navItemMap for
     * getLiveIds, getLiveTitles and clearLiveItems, and every failure is reported through
     * notifyPreviewFailed(page).
     */
    @Override
    public void setTabIndex(final int page) {
        final ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // An empty body fails at once, without scheduling a parse or touching navItemMap.
                if (EmptyUtils.empty(response)) {
                    notifyPreviewFailed(page);
                } else {
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                int errorCode = ERROR_CODE;
                                com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                                // A missing code field makes get return null and the call throws.
                                // The catch then reports failure for this page.
                                if (jsonObjectA.get(CODE_KEY).getAsInt() == ERROR_CODE) {
                                    notifyPreviewFailed(page);
                                } else {
                                    // The grouped map is replaced only when code is not -1. If
                                    // data is missing after that, it stays empty and getLiveIds
                                    // returns null.
                                    navItemMap = new LinkedHashMap<>();
                                    LiveListResult liveListResult = null;
                                    JsonObject dataObj = jsonObjectA.getAsJsonObject(DATA);
                                    if (null != dataObj) {
                                        // parseObject maps the data object into LiveListResult. If
                                        // the result is null, failure is reported and navItemMap
                                        // stays the empty map created above.
                                        liveListResult = JsonParser.parseObject(dataObj, LiveListResult.class);
                                    }
                                    if (liveListResult == null) {
                                        notifyPreviewFailed(page);
                                    } else {
                                        // The map is filled before the notification below is sent.
                                        groupNavItemsByBiz(liveListResult.data);
                                        // Clients get success code 0, the full list, the requested
                                        // page and the server's last-page flag.
                                        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onPreviewInfo", 0, liveListResult.data,
                                                page, liveListResult.isLastPage);
                                    }
                                }
                            } catch (Throwable t) {
                                notifyPreviewFailed(page);
                            }
                        }
                    }, 0);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                notifyPreviewFailed(page);
            }
        };
        String url = LiveListUriConfig.previewListUrl;
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.put(PAGE_NO_KEY, String.valueOf(page));
        // Every new request resets the selected category to "All", the key that groupNavItemsByBiz
        // fills with the full list.
        selectedCategory = "All";
        // selectedCategory is reset as soon as the request is sent, before any response arrives
        // and even if the request fails.
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "[livingpreview].[request]");
    }

    /**
     * Requests the preview for the channel pair stored by setAnchorFocus and reports onPreviewInfo
     * for page 1. Every failure is reported as notifyPreviewFailed(FIRST_PAGE).
     */
    @Override
    public void refreshLiveList() {
        final ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                if (EmptyUtils.empty(response)) {
                    notifyPreviewFailed(FIRST_PAGE);
                } else {
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            try {
                                int errorCode = ERROR_CODE;
                                com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                                // If code cannot be read, the exception goes to the catch below,
                                // which reports failure for page 1.
                                if (jsonObjectA != null) {
                                    errorCode = jsonObjectA.get(CODE_KEY).getAsInt();
                                }
                                if (errorCode == ERROR_CODE) {
                                    notifyPreviewFailed(FIRST_PAGE);
                                } else {
                                    // Unlike setTabIndex, the result is read from the top-level
                                    // object and not from "data". navItemMap is left untouched.
                                    LiveListResult liveListResult = JsonParser.parseObject(jsonObjectA, LiveListResult.class);
                                    if (liveListResult == null) {
                                        notifyPreviewFailed(FIRST_PAGE);
                                    } else {
                                        // The last argument is FIRST_PAGE and not a last-page flag
                                        // from the server.
                                        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onPreviewInfo", 0,
                                                liveListResult.data, FIRST_PAGE, FIRST_PAGE);
                                    }
                                }
                            } catch (Throwable t) {
                                notifyPreviewFailed(FIRST_PAGE);
                            }
                        }
                    }, 0);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                notifyPreviewFailed(FIRST_PAGE);
            }
        };
        // Example: channelId 123 and subChannelId 456 give previewBaseUrl + "live/123/456". Both
        // are 0 until setAnchorFocus is called.
        String url = LiveListUriConfig.previewBaseUrl + "live/" + channelId + "/" + subChannelId;
        // No page, bucket or cache parameters are added. The channel pair in the path is the whole
        // selector.
        RequestParams options = RequestParamsFactory.createRequestParams();
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "[channelpreview].[request]");
    }

    /**
     * The failure shape for onPreviewInfo is ERROR_CODE, null data, the page that failed, and
     * FIRST_PAGE in the last-page slot.
     */
    void notifyPreviewFailed(int page) {
        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onPreviewInfo", ERROR_CODE,
                null, page, FIRST_PAGE);
    }

    /**
     * Requests one page of the topic list and reports onTopicListInfo with a code, the list, the
     * page and a last-page flag. Failures send null data and FIRST_PAGE in the flag slot.
     */
    @Override
    public void setTabPosition(final int page) {
        final ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                if (EmptyUtils.empty(response)) {
                    // An empty body reports -1 immediately, without a background task.
                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicListInfo", ERROR_CODE,
                            null, page, FIRST_PAGE);
                } else {
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            // Set to -1 before parsing so that a failure before "code" is read
                            // reports -1. A failure after that reports the server's code with null
                            // data.
                            int errorCode = ERROR_CODE;
                            try {
                                com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                                errorCode = jsonObjectA.get(CODE_KEY).getAsInt();
                                if (errorCode == ERROR_CODE) {
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicListInfo", errorCode,
                                            null, page, FIRST_PAGE);
                                } else {
                                    LiveListResult liveListResult = null;
                                    JsonObject dataObj = jsonObjectA.getAsJsonObject(DATA);
                                    if (null != dataObj) {
                                        // A code other than -1 with no data object reports that
                                        // code with null data, so clients must check the data
                                        // argument as well as the code.
                                        liveListResult = JsonParser.parseObject(dataObj, LiveListResult.class);
                                    }
                                    if (liveListResult == null) {
                                        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicListInfo", errorCode,
                                                null, page, FIRST_PAGE);
                                    } else {
                                        // On success the server's own code is passed on, not the
                                        // fixed 0 that setTabIndex sends.
                                        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicListInfo", errorCode,
                                                liveListResult.data, page, liveListResult.isLastPage);
                                    }
                                }

                            } catch (Throwable t) {
                                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicListInfo", errorCode,
                                        null, page, FIRST_PAGE);
                            }
                        }
                    }, 0);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicListInfo", ERROR_CODE,
                        null, page, FIRST_PAGE);
            }
        };
        String url = LiveListUriConfig.topicListUrl;
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.put(PAGE_NO_KEY, String.valueOf(page));
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "[LivingTopicList].[request]");
    }

    /**
     * Fetches one page of a topic's details, chosen by title_id, into a TopicData and reports
     * onTopicDetailInfo with the code and the data. An empty body or an HTTP error sends -1 and
     * null.
     */
    @Override
    public void setPageSize(final int page, final int title_id) {
        final ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // This copy serves only the empty-body case. The task below declares its own.
                int errorCode = ERROR_CODE;
                if (EmptyUtils.empty(response)) {
                    notifyClients(ILiveCoreClient.class, "onTopicDetailInfo", errorCode, null);
                } else {
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            TopicData data = null;
                            int errorCode = ERROR_CODE;
                            try {
                                com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                                errorCode = jsonObjectA.get(CODE_KEY).getAsInt();
                                // When "data" is absent, clients get the server's code with null
                                // data. Any missing key inside data throws, and the result is
                                // reported with -1.
                                JsonObject dataObj = jsonObjectA.getAsJsonObject(DATA);
                                if (null != dataObj) {
                                    String dataList = "dataList";
                                    String isLastPageKey = "isLastPage";
                                    String bannerUrlKey = "bannerUrl";
                                    String topicNameKey = "topicName";
                                    String topicDescKey = "topicDesc";
                                    com.google.gson.JsonArray dataArr = dataObj.getAsJsonArray(dataList);
                                    data = new TopicData();
                                    data.isLastPage = dataObj.get(isLastPageKey).getAsInt();
                                    data.bannerUrl = dataObj.get(bannerUrlKey).getAsString();
                                    data.topicName = dataObj.get(topicNameKey).getAsString();
                                    data.topicDesc = dataObj.get(topicDescKey).getAsString();
                                    data.dataList = (ArrayList<HomeItemInfo>) JsonParser.parseList(dataArr, HomeItemInfo.class);
                                    // The page comes from the request argument and not from the
                                    // response.
                                    data.page = page;
                                }
                            } catch (Throwable t) {
                                // The code is reset to -1 but data is kept. A failure after the
                                // TopicData is created therefore sends -1 together with a partly
                                // filled object.
                                errorCode = ERROR_CODE;
                            }
                            // A single notification is sent for every parse outcome, success or
                            // failure.
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onTopicDetailInfo", errorCode, data);
                        }
                    }, 0);
                }
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                notifyClients(ILiveCoreClient.class, "onTopicDetailInfo", ERROR_CODE, null);
            }
        };
        // title_id becomes the last path segment, and the page goes in the page_no parameter.
        // Example: id 42 with page 2 gives topicDataUrl + "/42" with page_no=2.
        String url = LiveListUriConfig.topicDataUrl + "/" + String.valueOf(title_id);
        MLogger.info(this, " url = " + url);
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.put(PAGE_NO_KEY, String.valueOf(page));
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
    }

    /**
     * Appends two-column rows built from liveInfoList to list and overwrites each item's pos in
     * place. An empty input adds nothing, and list is never cleared, so new rows follow what it
     * already holds.
     */
    @Override
    public void mergeLiveData(List<HomeItemInfo> liveInfoList, List<LineData> list) {
        if (!EmptyUtils.empty(liveInfoList)) {
            // 先解析成两列
            for (int i = 0; i < liveInfoList.size() - 1; i = i + 2) {
                // Items are paired in list order, and each item's pos is overwritten with its
                // 1-based place. Example: five items give rows (1,2) and (3,4). The loop stops at
                // size() - 1 so that i + 1 stays in range, which leaves the fifth item to the
                // odd-count branch below. The third LineData argument is one more than the
                // position of 1005 in typeIds, so it is 0 when 1005 is absent.
                LineData lineData = new LineData(0, 1005, LiveDataParser.typeIds.indexOf(1005) + 1);
                // Each row wraps one LiveDataQuery, whose primary and secondary slots hold the two
                // items of the pair.
                LiveDataQuery query = new LiveDataQuery();
                query.primaryItems = liveInfoList.get(i);
                query.primaryItems.pos = i + 1;
                query.secondaryItems = liveInfoList.get(i + 1);
                query.secondaryItems.pos = i + 2;
                lineData.data = query;
                list.add(lineData);
            }
            // An odd count leaves one item unpaired. It goes into a final row with a null
            // secondary slot, so row consumers must allow secondaryItems to be null. Example: five
            // items give a last row holding item 5 with pos 5.
            if (liveInfoList.size() % 2 == 1) {
                LineData lineData = new LineData(0, 1005, LiveDataParser.typeIds.indexOf(1005) + 1);
                LiveDataQuery query = new LiveDataQuery();
                query.primaryItems = liveInfoList.get(liveInfoList.size() - 1);
                query.primaryItems.pos = liveInfoList.size();
                query.secondaryItems = null;
                lineData.data = query;
                list.add(lineData);
            }
        }
    }

    /**
     * Loads a sub-nav's home feed like requestHomePage, but reports onRequestSubNavHomePage with
     * the nav item and the caller's index instead of the tag.
     */
    @Override
    public void requestNavDataByPage(LiveNavInfo navItem, LiveNavSubItem navSubItem, int bkt, final String tag, final int index) {
        LineDataListener broadcastListener = new LineDataListener() {

            @Override
            public void onPositionUpdated(int pos, int offset) {
                // Position updates and errors both report an empty list with pos -1 for this
                // index.
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestSubNavHomePage",
                        new ArrayList<LineData>(), navItem, -1, index);
            }

            @Override
            public void onDataLoaded(List<LineData> dataList, int pos) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestSubNavHomePage",
                        dataList, navItem, pos, index);
            }
        };
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                if (!EmptyUtils.empty(response)) {
                    putLiveState(tag, new LiveCoreState());
                }
                MLogger.info("requestSubNavHomePage", "onResponse = " + (response == null ? 0 : response.length()));
                LiveDataParser.getInstance().loadData(response, broadcastListener, tag, navItem, navSubItem);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestSubNavHomePage onErrorResponse = " + error);
                notifyClients(ILiveCoreClient.class, "onRequestSubNavHomePage", new ArrayList<LineData>(), navItem, -1, index);
            }
        };
        String url = NavUrlHelper.buildNavUrl(navItem, navSubItem);
        // MobileLiveCore is fetched on every call and both conditions are tested together. The
        // outcome matches the two-step check in requestHomePage.
        MobileLiveCore mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        boolean needAuth = NavUrlHelper.isNearOrDiscover(navItem, navSubItem);
        if (needAuth && mobileLiveCore != null) {
            if (optStateMap.get(tag) == null) {
                LocateTipsConfig config = new LocateTipsConfig();
                optStateMap.put(tag, config);
            }
            // The caller's bkt is passed through here, unlike the paged requests, which always
            // send 0.
            mobileLiveCore.startFindLocation(getContext(), url, responseListener, errorListener, bkt, tag);
        } else {
            RequestParams options = RequestParamsFactory.createRequestParams();
            options.put("bkt", String.valueOf(bkt));
            HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        }
        MLogger.info(this, "requestSubNavHomePage");
    }

    /**
     * Loads a further page of a sub-nav feed like requestNavData, reporting
     * onRequstSubNavMorePages with the data, position, the caller's index and count instead of the
     * tag.
     */
    @Override
    public void requestNavDataAsync(LiveNavInfo navItem, LiveNavSubItem navSubItem, final int count, final int page, final int index, final String tag) {
        LineDataListener broadcastListener = new LineDataListener() {

            @Override
            public void onPositionUpdated(int pos, int offset) {
                // Same failure shape as the sub-nav home page: an empty list, -1, and the caller's
                // index and count.
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequstSubNavMorePages",
                        new ArrayList<LineData>(), -1, index, count);
            }

            @Override
            public void onDataLoaded(List<LineData> dataList, int pos) {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequstSubNavMorePages",
                        dataList, pos, index, count);
            }
        };
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                // The tag keys the page state and the parser call only. It appears in none of the
                // notifications.
                if (pageStates.get(tag) == null || page == FIRST_PAGE) {
                    pageStates.put(tag, new LiveCoreState());
                }
                MLogger.info("requestSubNavMorePages", "onResponse = " + (response == null ? 0 : response.length()));
                LiveDataParser.getInstance().loadPagedData(response, broadcastListener, page == FIRST_PAGE ? true : false, count, tag);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestSubNavMorePages onErrorResponse = " + error);
                notifyClients(ILiveCoreClient.class, "onRequstSubNavMorePages", new ArrayList<LineData>(), -1, index, count);
            }
        };
        String url = NavUrlHelper.buildNavUrl(navItem, navSubItem, count, page);
        MobileLiveCore mobileLiveCore = CoreManager.getCore(MobileLiveCore.class);
        boolean needAuth = NavUrlHelper.isNearOrDiscover(navItem, navSubItem);
        if (needAuth && mobileLiveCore != null) {
            mobileLiveCore.startFindLocation(getContext(), url, responseListener, errorListener, 0, tag);
        } else {
            RequestParams options = RequestParamsFactory.createRequestParams();
            options.put("bkt", "0");
            HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        }
        MLogger.info(this, "requestSubNavMorePages");
    }

    /**
     * Handles protocol replies delivered as IEntClient events, matching each one on service id and
     * command id. Pop messages go to onMobMsgPop, anchor info goes to onAnchorChanged, and
     * reservation replies go to onReservationProgramReq or onReservationProgramResult.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase phs) {
        if (phs.getAppId().equals(LiveProtocols.ServiceIds.LIVE_SERVICE_ID)
                && phs.getSubAppId().equals(LiveProtocols.MobMsgPopRsp.COMMAND_ID)) {
            LiveProtocols.MobMsgPopRsp rsp = (LiveProtocols.MobMsgPopRsp) phs;
            notifyClients(ILiveCoreClient.class, "onMobMsgPop", rsp.title, rsp.content);
        }
        if (phs.getAppId().equals(LiveProtocols.ServiceIds.ANCHOR_SERVICE_ID)
                && phs.getSubAppId().equals(LiveProtocols.AnchorLiveInfoRsp.COMMAND_ID)) {
            LiveProtocols.AnchorLiveInfoRsp anInfo = (LiveProtocols.AnchorLiveInfoRsp) phs;
            onAnchorChanged(anInfo.anchorid, anInfo.content);
        }
        // The three service checks are independent ifs, so one header is tested against each in
        // turn.
        if (phs.getAppId().equals(LiveProtocols.ServiceIds.RESERVATION_SERVICE_ID)) {
            if (phs.getSubAppId().equals(LiveProtocols.ReservationProgramRspEx.COMMAND_ID)) {
                LiveProtocols.ReservationProgramRspEx rsp = (LiveProtocols.ReservationProgramRspEx) phs;
                MLogger.info(this, " onReceive: PIsReservationProgramRsp = " + rsp.toString());
                // Clients receive event ids as plain ints, each mapped to a boolean result.
                Map<Integer, Boolean> map = convertReservationMap(rsp.resultMap);
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onReservationProgramReq", map);
            } else if (phs.getSubAppId().equals(LiveProtocols.ReservationProgramRsp.COMMAND_ID)) {
                LiveProtocols.ReservationProgramRsp rsp = (LiveProtocols.ReservationProgramRsp) phs;
                MLogger.debug(this, "onReceive: PReservationProgramRsp = " + rsp.toString());
                // Result 0 means success, and any other value means failure.
                boolean result = rsp.result.intValue() == 0 ? true : false;
                // The response does not identify the request, so the type and id stored by the
                // last setLiveCount(int, Uint32) call are echoed back. Before any call they are -1
                // and null.
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onReservationProgramResult", result, reserveRequestType, reserveProgramId);
            }
        }
    }

    public void onAnchorChanged(long anchorId, String message) {

    }

    private Map<Integer, Boolean> convertReservationMap(Map<Uint32, Uint32> resultMap) {
        if (resultMap == null) {
            return null;
        }
        Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
        // Keys are walked one at a time and each value is looked up. A key whose value is null
        // throws on intValue.
        for (Iterator<Uint32> iterator = resultMap.keySet().iterator(); iterator == null ? false : iterator.hasNext(); ) {
            Uint32 uint32 = iterator.next();
            // A value of 1 maps to true and any other value to false. A null map gives null and
            // not an empty map.
            boolean value = resultMap.get(uint32).intValue() == 1 ? true : false;
            // Example: {7=1, 9=0} gives {7=true, 9=false}, and a value of 2 would also give false.
            map.put(uint32.intValue(), value);
        }
        return map;
    }

    /**
     * Only forwards the flag to clients as onNotifyHiddenChanged. Nothing is stored.
     */
    @Override
    public void setHasMore(boolean hasMore) {
        notifyClients(ILiveCoreClient.class, "onNotifyHiddenChanged", hasMore);
    }

    /**
     * Forwards the index to clients as navToItem without storing it.
     */
    @Override
    public void navToItem(int index) {
        notifyClients(ILiveCoreClient.class, "navToItem", index);
    }

    /**
     * resetLiveState sets this flag true after a parsed nav reply with a code other than -1 and
     * false on any failure. It is false before the first reply.
     */
    @Override
    public boolean isNavLoaded() {
        return isSuccess;
    }

    @Override
    public void setLoading(boolean success) {
        isSuccess = success;
    }

    /**
     * Fetches anchor live info for groupId and token and reports onRequestChannelAnchorInfo with
     * an AnchorLiveInfo.
     */
    @Override
    public void saveLiveTitle(long groupId, final String token) {
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!EmptyUtils.empty(response)) {
                                int errorCode = ERROR_CODE;
                                com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                                errorCode = jsonObjectA.get(CODE_KEY).getAsInt();
                                // A code of -1 or an empty body notifies nothing. Only exceptions
                                // and HTTP errors send an empty AnchorLiveInfo.
                                if (errorCode != ERROR_CODE) {
                                    JsonObject jsonObject = jsonObjectA.getAsJsonObject(DATA);
                                    // info starts as an empty AnchorLiveInfo, so a reply without
                                    // data still sends an object. When data exists, the parsed
                                    // result replaces it.
                                    AnchorLiveInfo info = new AnchorLiveInfo();
                                    if (jsonObject != null) {
                                        info = JsonParser.parseObject(jsonObject, AnchorLiveInfo.class);
                                    }
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestChannelAnchorInfo", info);
                                }
                            }
                        } catch (Throwable t) {
                            MLogger.error(this, "requestChannelAnchorInfo Throwable error");
                            CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRequestChannelAnchorInfo", new AnchorLiveInfo());
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestChannelAnchorInfo onErrorResponse = " + error);
                notifyClients(ILiveCoreClient.class, "onRequestChannelAnchorInfo", new AnchorLiveInfo());
            }
        };
        // groupId and token are concatenated into the query string as given.
        String url = LiveListUriConfig.liveAnchorUrl + "uid=" + groupId + "&tpl=" + token;
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.setCachePolicy(requestHeader);
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "requestChannelAnchorInfo url= " + url);
    }

    /**
     * Fetches the home UI switch list and copies the style and reportNoView values into fields
     * read by getPageCount, getCurrentPage and setBizValue. Nothing is notified.
     */
    @Override
    public void reloadNav() {
        ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            if (!EmptyUtils.empty(response)) {
                                int errorCode = ERROR_CODE;
                                com.google.gson.JsonParser jsonParser = new com.google.gson.JsonParser();
                                JsonObject jsonObjectA = jsonParser.parse(response).getAsJsonObject();
                                List<LiveUIController> controllerList = new ArrayList<>();
                                errorCode = jsonObjectA.get(CODE_KEY).getAsInt();
                                if (errorCode != ERROR_CODE) {
                                    com.google.gson.JsonArray data = jsonObjectA.getAsJsonArray(DATA);
                                    if (data != null && data.size() > 0) {
                                        // parseList maps each array element to a LiveUIController,
                                        // whose itemKey selects the field and whose switchs holds
                                        // the value.
                                        controllerList = JsonParser.parseList(data, LiveUIController.class);
                                    }
                                    if (!EmptyUtils.empty(controllerList)) {
                                        for (LiveUIController controller : controllerList) {
                                            // Only "style" and "reportNoView" are read, and a
                                            // later entry with the same key overwrites an earlier
                                            // one. A null itemKey throws, which leaves any switch
                                            // already set in place.
                                            if (controller.itemKey.equals("style")) {
                                                styleSwitch = controller.switchs;
                                            } else if (controller.itemKey.equals("reportNoView")) {
                                                reportNoViewSwitch = controller.switchs;
                                            }
                                        }
                                    }
                                }

                            }
                        } catch (Throwable t) {
                            MLogger.error(this, "requestHomePageUIController Throwable error");
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestHomePageUIController onErrorResponse = " + error);
            }
        };
        String url = LiveListUriConfig.switchInfoUrl;
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.setCachePolicy(requestHeader);
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "requestHomePageUIController");
    }

    /**
     * Searches the navs in order for the first sub-nav whose biz is "duanpai" and returns that
     * sub-nav's index within its nav. Example: navs [A with subs (x, duanpai)] returns 1. It
     * returns -1 when nothing matches or navList is empty.
     */
    @Override
    public int getCurrentNavIndex() {
        if (!EmptyUtils.empty(navList)) {
            for (LiveNavInfo navItem : navList) {
                if (!EmptyUtils.empty(navItem.getNavs())) {
                    for (int i = 0; i < navItem.getNavs().size(); i++) {
                        if (!EmptyUtils.empty(navItem.getNavs().get(i).biz)
                                && ("duanpai".equals(navItem.getNavs().get(i).biz))) {
                            // The match is also made the current nav, so calling this getter
                            // changes what getCurrentNavItem returns.
                            setNavItem(navItem);
                            return i;
                        }
                    }
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    @Override
    public LiveNavInfo getCurrentNavItem() {
        return selectedNav;
    }

    @Override
    public void setNavItem(LiveNavInfo selectedNav) {
        this.selectedNav = selectedNav;
    }

    /**
     * Builds and sends an ent request listing uids the user has seen. It carries the device IMEI,
     * the biz, and an extendInfo map with moduleId, the MAC from RequestParamsFactory and the mac
     * argument.
     */
    @Override
    public void requestUserLiveStatus(List<Long> uids, String biz, int moduleId, String mac) {
        LiveProtocols.SendEverSeenLiveUidsReq req = new LiveProtocols.SendEverSeenLiveUidsReq();
        req.imei = PhoneInfoUtil.getImei(YYApp.appContext);
        req.biz = biz;
        List<Uint64> uidList = new ArrayList<>();
        // Each Long uid is converted with Uint64.toUInt. A null element throws on longValue.
        for (int i = 0; i < uids.size(); i++) {
            uidList.add(Uint64.toUInt(uids.get(i).longValue()));
        }
        req.uids = uidList;
        // extendInfo is written into directly, so it must already exist on a newly built request.
        req.extendInfo.put("moduleId", String.valueOf(moduleId));
        req.extendInfo.put("mac", RequestParamsFactory.getMac());
        // The parameter named mac is sent under "type". The "mac" entry comes from
        // RequestParamsFactory.getMac().
        req.extendInfo.put("type", mac);
        sendEntRequest(req);
    }

    /**
     * Empty tags and null states are ignored, so pageStates never holds them. An existing state
     * for the tag is replaced.
     */
    @Override
    public void putLiveState(String tag, LiveCoreState state) {
        if (!EmptyUtils.empty(tag) && state != null) {
            pageStates.put(tag, state);
        }
    }

    /**
     * Returns null for an empty tag or a tag with no stored state.
     */
    @Override
    public LiveCoreState getLiveState(String tag) {
        if (EmptyUtils.empty(tag)) {
            return null;
        }
        return pageStates.get(tag);
    }

    /**
     * Stores per-scroll list state in the tag's fragmentMap and creates the tag's LiveCoreState
     * first when none exists. scrollY is the key, so repeating a scrollY replaces the earlier
     * item.
     */
    @Override
    public void putLiveItem(String tag, int scrollY, LiveListState itemState) {
        if (!EmptyUtils.empty(tag) && itemState != null) {
            if (getLiveState(tag) == null) {
                putLiveState(tag, new LiveCoreState());
            }
            getLiveState(tag).fragmentMap.put(scrollY, itemState);
        }
    }

    /**
     * Returns null when the tag is empty, has no state, or has no item under scrollY.
     */
    @Override
    public LiveListState getLiveItem(String tag, int scrollY) {
        if (EmptyUtils.empty(tag) || getLiveState(tag) == null) {
            return null;
        }
        return getLiveState(tag).fragmentMap.get(scrollY);
    }

    /**
     * Appends position to the tag's pageableIds and sets rowCount on the item stored under the
     * same position key. Each step is skipped on its own when its target is missing.
     */
    @Override
    public void setLiveExtraZ(String tag, int position, int rowCount) {
        if (getLiveState(tag) != null) {
            getLiveState(tag).pageableIds.add(position);
        }
        if (getLiveItem(tag, position) != null) {
            getLiveItem(tag, position).rowCount = rowCount;
        }
    }

    /**
     * Returns the state's own list, not a copy, or null when the tag has no state.
     */
    @Override
    public List<Integer> getPageableIds(String tag) {
        if (getLiveState(tag) != null) {
            return getLiveState(tag).pageableIds;
        }
        return null;
    }

    /**
     * Removes uid from the uid set of the item at index and records in the tag's isLoading whether
     * a removal happened.
     */
    @Override
    public void setLiveAnchor(String tag, int index, long uid) {
        boolean loading = false;
        // A non-null item implies the page state exists, so getLiveState(tag) below cannot be
        // null.
        if (getLiveItem(tag, index) != null) {
            loading = getLiveItem(tag, index).uidSet.remove(uid);
            // The flag is sticky. Once a removal succeeds it stays true until setBizValue clears
            // it.
            if (!getLiveState(tag).isLoading) {
                getLiveState(tag).isLoading = loading;
            }
        } else if (getLiveState(tag) != null) {
            // With a state but no item, loading is still false at this point, so isLoading is
            // cleared here.
            getLiveState(tag).isLoading = loading;
        }
    }

    /**
     * When reportNoViewSwitch is 1 and the tag's isLoading is set, sends one requestUserLiveStatus
     * per fragment with a non-empty uid set. The fragment's scroll key becomes moduleId, and "1"
     * is the last argument.
     */
    @Override
    public void setBizValue(String tag, String bizValue) {
        if (reportNoViewSwitch == 1 && pageStates.get(tag) != null && pageStates.get(tag).isLoading) {
            for (Map.Entry<Integer, LiveListState> entry : getLiveState(tag).fragmentMap.entrySet()) {
                LinkedHashSet<Long> uidSet = entry.getValue().uidSet;
                if (!EmptyUtils.empty(uidSet)) {
                    requestUserLiveStatus(new ArrayList<Long>(uidSet), bizValue, entry.getKey().intValue(), "1");
                    // The flag is cleared after the first request, but the loop goes on and still
                    // reports the remaining fragments.
                    getLiveState(tag).isLoading = false;
                }
            }
        }
    }

    /**
     * Returns navList itself, so callers that change it change the core's nav list.
     */
    @Override
    public List<LiveNavInfo> getNavItems() {
        return navList;
    }

    /**
     * Returns the map last set by clearNavCache, or the initial empty map.
     */
    @Override
    public HashMap<String, String> getBizMap() {
        return bizNameMap;
    }

    /**
     * Returns configMap itself, as filled by clearLiveList.
     */
    @Override
    public HashMap<String, String> getBizMapSnapshot() {
        return configMap;
    }

    /**
     * Returns styleSwitch from reloadNav, or 0 before any reply.
     */
    @Override
    public int getPageCount() {
        return styleSwitch;
    }

    /**
     * Returns reportNoViewSwitch from reloadNav, or 0 before any reply.
     */
    @Override
    public int getCurrentPage() {
        return reportNoViewSwitch;
    }

    /**
     * sourceType is used as the fragmentMap key, the same key that putLiveItem stores under.
     */
    @Override
    public int getLivePosition(String tag, int sourceType) {
        // Returns 0 when no item state exists for the tag and index.
        return getLiveItem(tag, sourceType) != null ? getLiveItem(tag, sourceType).posCount : 0;
    }

    /**
     * Replaces the tag's row cache only when a state exists. With no state, the rows are dropped.
     * ensureHomePage reads this cache to decide whether to fetch.
     */
    @Override
    public void putLiveDataList(String tag, ArrayList<LineData> lineDataList) {
        if (getLiveState(tag) != null) {
            getLiveState(tag).dataList = lineDataList;
        }
    }

    /**
     * Null covers both a tag with no state and a state with no rows. ensureHomePage fetches in
     * either case.
     */
    @Override
    public ArrayList<LineData> getLiveDataItems(String tag) {
        return getLiveState(tag) != null ? getLiveState(tag).dataList : null;
    }

    /**
     * Read back by getTotalCount.
     */
    @Override
    public void setTabCount(int tabCount) {
        topNavIndex = tabCount;
    }

    @Override
    public int getTotalCount() {
        return topNavIndex;
    }

    @Override
    public int getLoadedCount() {
        return subNavIndex;
    }

    /**
     * Read back by getLoadedCount.
     */
    @Override
    public void setTabType(int tabType) {
        subNavIndex = tabType;
    }

    @Override
    public void setSlipChannelGroup(SlipChannelGroup group) {
        slipChannel = group;
    }

    @Override
    public SlipChannelGroup getSlipChannelInfo() {
        return slipChannel;
    }

    /**
     * Sends an ent AnchorInfoReq with eventId wrapped as Uint32 and content as its message. No
     * local state changes.
     */
    @Override
    public void removeLiveTitle(long eventId, String content) {
        LiveProtocols.AnchorInfoReq req = new LiveProtocols.AnchorInfoReq();
        req.eventId = new Uint32(eventId);
        req.message = content;
        sendEntRequest(req);
    }

    /**
     * Returns a new list of the navItemMap keys in insertion order, so "All" comes first after
     * setTabIndex. It returns null when the map is empty.
     */
    @Override
    public ArrayList<String> getLiveIds() {
        if (EmptyUtils.empty(navItemMap)) {
            return null;
        }
        ArrayList<String> strings = new ArrayList<>();
        Iterator<String> iterator = navItemMap.keySet().iterator();
        while (iterator.hasNext()) {
            strings.add(iterator.next().toString());
        }
        return strings;
    }

    /**
     * Returns the stored group list itself for a key such as "All" or a biz. It returns null when
     * the map or the key is empty, or when the key is absent.
     */
    @Override
    public ArrayList<LiveInfo> getLiveTitles(String channelId) {
        if (EmptyUtils.empty(navItemMap) || EmptyUtils.empty(channelId)) {
            return null;
        }
        return navItemMap.get(channelId);
    }

    /**
     * Adds to navItemMap without clearing it, and setTabIndex supplies a fresh map before each
     * call. Example: items a (biz x), b (no biz) and c (biz x) give All=[a, b, c] and x=[a, c].
     */
    private void groupNavItemsByBiz(ArrayList<LiveInfo> allNavItems) {
        if (!EmptyUtils.empty(allNavItems)) {
            // "All" holds the same list object as the grouped view, and it comes first because the
            // map keeps insertion order.
            navItemMap.put("All", allNavItems);
            for (int i = 0; i < allNavItems.size(); i++) {
                LiveInfo navItem = allNavItems.get(i);
                // Items without a biz appear only under "All". Each biz group keeps the response
                // order.
                if (!EmptyUtils.empty(navItem.biz)) {
                    if (!navItemMap.containsKey(navItem.biz)) {
                        navItemMap.put(navItem.biz, new ArrayList<LiveInfo>());
                    }
                    navItemMap.get(navItem.biz).add(navItem);
                }
            }
        }
    }

    /**
     * Selects a category and at once reports its stored list as onPreviewInfo with code 0, page 1
     * and flag 1. No request is made, and an unknown category sends null data.
     */
    @Override
    public void clearLiveItems(String channelId) {
        selectedCategory = channelId;
        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onPreviewInfo", 0,
                getLiveTitles(channelId), 1, 1);
    }

    @Override
    public String getCurrentChannelId() {
        return selectedCategory;
    }

    /**
     * Returns selectedIndex as last set by setPageLoaded, or 0 initially.
     */
    @Override
    public int getLiveCount() {
        return selectedIndex;
    }

    /**
     * With refresh, resolves channelId to its position in the "All" preview list and leaves 0 when
     * it is not found. Without refresh, channelId itself becomes the index. Example: All ids [10,
     * 20, 30] with channelId 20 gives 1.
     */
    @Override
    public void setPageLoaded(int channelId, boolean refresh) {
        if (refresh) {
            selectedIndex = 0;
            // For -1 and -100 the index is left at 0 and no lookup is done.
            if (channelId == -1 || channelId == -100) {
                return;
            }
            ArrayList<LiveInfo> navItems = getLiveTitles("All");
            if (!EmptyUtils.empty(navItems)) {
                for (int i = 0; i < navItems.size(); i++) {
                    // The first matching id wins, so duplicate ids resolve to the earliest entry.
                    if (navItems.get(i).id == channelId) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
        } else {
            selectedIndex = channelId;
        }

    }

    /**
     * Sends one IsReservationProgramReq asking about all the given event ids together. An empty
     * list sends nothing.
     */
    @Override
    public void setPageableIds(List<Integer> eventIds) {
        if (!EmptyUtils.empty(eventIds)) {
            LiveProtocols.IsReservationProgramReq req = new LiveProtocols.IsReservationProgramReq();
            for (int i = 0; i < eventIds.size(); i++) {
                req.eventIdSet.add(new Uint32(eventIds.get(i).intValue()));
            }
            sendEntRequest(req);
            MLogger.debug(this, "isReservationProgramReq: req = " + req.toString());
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {

    }

    /**
     * Saves requestCount and status, then sends a ReservationProgramReq with requestCount as the
     * event id and status as the action. Each call overwrites the saved pair, so a result is
     * reported with whichever pair was saved last.
     */
    @Override
    public void setLiveCount(int requestCount, Uint32 status) {
        LiveProtocols.ReservationProgramReq req = new LiveProtocols.ReservationProgramReq();
        reserveRequestType = requestCount;
        reserveProgramId = status;
        req.eventId = new Uint32(requestCount);
        req.action = status;
        sendEntRequest(req);
        MLogger.debug(this, "reservationProgram: req = " + req.toString());
    }

    /**
     * Stores the channel pair that refreshLiveList puts into its URL path.
     */
    @Override
    public void setAnchorFocus(long channelId, long subId) {
        this.channelId = channelId;
        this.subChannelId = subId;
    }

    /**
     * Returns the sub-nav index stored for tag by setLivePosition or recordNavIndexes, or -1 when
     * the tag is empty or has no entry.
     */
    @Override
    public int getLiveItemCount(String tag) {
        if (EmptyUtils.empty(tag) || navIndexMap == null || !navIndexMap.containsKey(tag)) {
            return -1;
        }
        return navIndexMap.get(tag);
    }

    @Override
    public void setLivePosition(String tag, int pos) {
        // Negative positions and empty tags are ignored, so -1 from getLiveItemCount always means
        // not set.
        if (!EmptyUtils.empty(tag) && pos >= 0) {
            if (navIndexMap == null) {
                navIndexMap = new HashMap<>();
            }
            navIndexMap.put(tag, pos);
        }
    }

    /**
     * Rebuilds navIndexMap from navList, replacing the whole map. Any position stored earlier
     * through setLivePosition is discarded, including positions for tags that are not a nav biz.
     */
    void recordNavIndexes() {
        if (!EmptyUtils.empty(navList)) {
            navIndexMap = new HashMap<>();
            for (int i = 0; i < navList.size(); i++) {
                int tabCount = 0;
                LiveNavInfo navItem = navList.get(i);
                // Example: a nav with two sub-navs where the second has selected == 1 stores 1
                // under its biz.
                tabCount = EmptyUtils.empty(navItem.navs) ? 0 : navItem.navs.size();
                // Only the first three sub-navs can be the selected one. Example: with five
                // sub-navs and selected == 1 only on the fifth, index 0 is stored.
                if (tabCount > 3) {
                    tabCount = 3;
                }
                if (tabCount > 0) {
                    int currentNavIndex = 0;
                    for (int j = 0; j < tabCount; j++) {
                        // The first sub-nav with selected == 1 wins. When none is marked, 0 is
                        // stored under navItem.biz. Navs with no sub-navs get no entry, so
                        // getLiveItemCount returns -1 for them.
                        if (navItem.navs.get(j).selected == 1) {
                            currentNavIndex = j;
                            break;
                        }
                    }
                    setLivePosition(navItem.biz, currentNavIndex);
                }

            }
        }
    }

    /**
     * Takes the same URL, listeners, bucket and tag that the near and discover paths hand to
     * startFindLocation. It updates the cached location when the fix passes checkLocationErrCode
     * and submits the request with buildLocationParams. A null bdLocation throws at the first
     * line.
     */
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetFindLocation(BDLocation bdLocation, String url,
                                  ResponseListener<String> responseListener, ErrorListener errorListener, int bkt, String tag) {
        boolean status = NavUrlHelper.checkLocationErrCode(bdLocation.getLocType());
        // The location is refreshed only when the fix passes the error-code check. The request is
        // sent either way, with the last good location or with none.
        if (status) {
            location = new LocationInfo(bdLocation.getLongitude(), bdLocation.getLatitude(), bdLocation.getCountry(),
                    bdLocation.getProvince(), bdLocation.getCity());
        }
        HttpManager.getInstance().submitStringRequest(url, buildLocationParams(bkt, tag), responseListener, errorListener);
    }

    /**
     * Builds request parameters where bkt is always present and the location and area fields
     * appear only once a location has been cached. Example: with tips enabled for the tag and
     * defaultTextTwo naming an area in areaCodeMap, prvOpt and that area's code as cityOpt are
     * added.
     */
    private RequestParams buildLocationParams(int bkt, String tag) {
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.put("bkt", String.valueOf(bkt));
        if (location != null) {
            options.put("lng", String.valueOf(location.longitude));
            options.put("lat", String.valueOf(location.latitude));
            options.put("cty", location.country);
            options.put("prv", location.province);
            options.put("city", location.city);
            LocateTipsConfig config = getLiveDataStateOf(tag);
            // The optional area fields are sent only when this tag has tips enabled and area codes
            // are loaded. cityOpt looks up the code for defaultTextTwo and is null when that name
            // is unknown.
            if (config != null && config.tipsEnabled && !EmptyUtils.empty(areaCodeMap)) {
                options.put("prvOpt", config.defaultTextOne);
                options.put("cityOpt", areaCodeMap.get(config.defaultTextTwo));
            }
        }
        return options;
    }

    /**
     * Sets the state that getLiveItemAt reads. It is not stored in pageStates under any tag.
     */
    @Override
    public void setLiveCoreState(LiveCoreState state) {
        defaultPageState = state;
    }

    /**
     * Returns null when no default state is set, its fragmentMap is null, or nothing is stored
     * under scroll.
     */
    @Override
    public LiveListState getLiveItemAt(int scroll) {
        if (defaultPageState == null || defaultPageState.fragmentMap == null) {
            return null;
        }
        return defaultPageState.fragmentMap.get(scroll);
    }

    /**
     * Returns the last fix that passed the check in onGetFindLocation, or null before the first
     * one.
     */
    @Override
    public LocationInfo getLiveDataState() {
        return location;
    }

    /**
     * Replaces the tag's LocateTipsConfig with a fresh one, so its texts, tips and tipsEnabled
     * fall back to LocateTipsConfig's defaults.
     */
    @Override
    public void removeLiveItems(String tag) {
        if (!EmptyUtils.empty(tag)) {
            LocateTipsConfig config = new LocateTipsConfig();
            optStateMap.put(tag, config);
        }
    }

    /**
     * Null for a null tag or a tag with no config. requestHomePage and requestNavDataByPage seed a
     * config for near and discover tags.
     */
    @Override
    public LocateTipsConfig getLiveDataStateOf(String tag) {
        return tag != null ? optStateMap.get(tag) : null;
    }

    /**
     * Sets tipsEnabled for the tag and creates a config when none exists. buildLocationParams
     * sends prvOpt and cityOpt only while it is true.
     */
    @Override
    public void setLoadingState(boolean loadingState, String tag) {
        if (!EmptyUtils.empty(tag)) {
            LocateTipsConfig config = getLiveDataStateOf(tag);
            if (config == null) {
                config = new LocateTipsConfig();
            }
            config.tipsEnabled = loadingState;
            optStateMap.put(tag, config);
        }
    }

    /**
     * Stores the two default texts in the tag's config, creating it when needed.
     * buildLocationParams later sends the first as prvOpt and the code of the second as cityOpt.
     */
    @Override
    public void setLiveExtraW(String defaultTextOne, String defaultTextTwo, String tag) {
        if (!EmptyUtils.empty(tag)) {
            LocateTipsConfig config = getLiveDataStateOf(tag);
            if (config == null) {
                config = new LocateTipsConfig();
            }
            config.defaultTextOne = defaultTextOne;
            config.defaultTextTwo = defaultTextTwo;
            optStateMap.put(tag, config);
            // For "fragment_tag_more" the page is refreshed instead of having its sub-nav renamed.
            if ("fragment_tag_more".equals(tag)) {
                clearLiveState(tag);
            } else {
                CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onChangeSubNavName", defaultTextTwo, tag);
            }
        }
    }

    /**
     * Stores the third and fourth texts in the tag's config. Nothing is notified, and no request
     * built here sends them.
     */
    @Override
    public void setLiveExtraX(String defaultTextThree, String defaultTextFour, String tag) {
        if (!EmptyUtils.empty(tag)) {
            LocateTipsConfig config = getLiveDataStateOf(tag);
            if (config == null) {
                config = new LocateTipsConfig();
            }
            config.defaultTextThree = defaultTextThree;
            config.defaultTextFour = defaultTextFour;
            optStateMap.put(tag, config);
        }
    }

    /**
     * Stores locateTips in the tag's config and creates the config when none exists.
     */
    @Override
    public void setLiveExtraY(String locateTips, String positionTips, String tag) {
        if (!EmptyUtils.empty(tag)) {
            LocateTipsConfig config = getLiveDataStateOf(tag);
            if (config == null) {
                config = new LocateTipsConfig();
            }
            config.locateTips = locateTips;
            optStateMap.put(tag, config);
        }
    }

    /**
     * Fetches the area JSON and fills areaMap with each group's names and areaCodeMap with
     * name-to-code pairs. getGroupedLiveList, getChannelId and buildLocationParams read the
     * result.
     */
    @Override
    public void clearCache() {
        ResponseListener responseListener = new ResponseListener<String>() {

            @SuppressWarnings("unchecked")
            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            com.google.gson.Gson gson = new com.google.gson.Gson();
                            Type type = new com.google.gson.reflect.TypeToken<LinkedHashMap<?, ?>>() {

                            }.getType();
                            // Expected shape: an object mapping each group key to a list of
                            // objects with "name" and optionally "code". Example:
                            // {"G":[{"name":"A","code":"1"}]} adds G=[A] to areaMap and A=1 to
                            // areaCodeMap.
                            LinkedHashMap<String, List<LinkedTreeMap>> map = gson.fromJson(response, type);
                            if (!EmptyUtils.empty(map)) {
                                for (Map.Entry<String, List<LinkedTreeMap>> entry : map.entrySet()) {
                                    List<LinkedTreeMap> treeMaps = entry.getValue();
                                    // An empty group is skipped entirely and adds no areaMap key.
                                    if (!EmptyUtils.empty(treeMaps)) {
                                        List<String> names = new ArrayList<>();
                                        for (LinkedTreeMap<String, String> treeMap : treeMaps) {
                                            // Entries without "name" are skipped. A name without
                                            // "code" is listed but gets no code, so getChannelId
                                            // returns null for it.
                                            if (treeMap.containsKey("name")) {
                                                names.add(treeMap.get("name"));
                                                if (treeMap.containsKey("code")) {
                                                    areaCodeMap.put(treeMap.get("name"), treeMap.get("code"));
                                                }
                                            }
                                        }
                                        // Both maps are merged into and never cleared. A name that
                                        // appears in two groups keeps the code seen last.
                                        areaMap.put(entry.getKey().toString(), names);
                                    }
                                }
                            }
                        } catch (Throwable t) {
                            MLogger.error(this, "requestAreaInfo Throwable error" + t.toString());
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "requestAreaInfo onErrorResponse = " + error);
            }
        };
        String url = LiveListUriConfig.areaJsonUrl;
        RequestParams options = RequestParamsFactory.createRequestParams();
        options.setCachePolicy(requestHeader);
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "requestAreaInfo");
    }

    /**
     * Returns areaMap itself, in the group order of the response.
     */
    @Override
    public LinkedHashMap<String, List<String>> getGroupedLiveList() {
        return areaMap;
    }

    /**
     * Only notifies onRefreshNearPage for the tag. No local state is cleared here.
     */
    @Override
    public void clearLiveState(String tag) {
        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onRefreshNearPage", tag);
    }

    /**
     * Only notifies onScrollToHead with the tag and index. Nothing is stored.
     */
    @Override
    public void setLiveFlag(String tag, int index) {
        CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onScrollToHead", tag, index);
    }

    /**
     * Maps an area name to its code. Before any codes load, the name comes back unchanged, and
     * after loading an unknown name gives null.
     */
    @Override
    public String getChannelId(String area) {
        return !EmptyUtils.empty(areaCodeMap) ? areaCodeMap.get(area) : area;
    }

    /**
     * Collects token-to-uid entries for newly reached items of the tag and reports them in batches
     * through removeChannel.
     */
    @Override
    public void putLiveListItem(String tag, HomeItemInfo info) {
        LiveCoreState coreState = getLiveState(tag);
        if (coreState != null && info != null) {
            HashMap map = coreState.bizMap;
            // Only items whose pos is beyond the last recorded pos are counted, so scrolling back
            // over earlier items records nothing twice. This needs coreState.bizMap to be
            // non-null.
            if (map != null && info.pos > coreState.currentPage) {
                if (map.containsKey(info.token)) {
                    // Uids sharing a token are joined with '-'. Example: token "a" seen with uid 5
                    // and then uid 7 is stored as "5-7".
                    map.put(info.token, map.get(info.token) + "-" + info.uid);
                } else {
                    // The first sighting of a token stores its uid alone, as text.
                    map.put(info.token, "" + info.uid);
                }
                coreState.currentPage = info.pos;
                coreState.pageCount++;
                // Every 20 recorded items, the collected map is reported and reset by
                // removeChannel.
                if (coreState.pageCount >= 20) {
                    removeChannel(tag);
                }
            }
        }
    }

    /**
     * Reports the tag's collected token and uid pairs as one statistic with ids "52001" and "0001"
     * for the current user, under the "hiidoRecomm" property, and then resets the batch.
     */
    @Override
    public void removeChannel(String tag) {
        LiveCoreState coreState = getLiveState(tag);
        if (coreState != null) {
            HashMap<String, String> bizs = coreState.bizMap;
            if (!EmptyUtils.empty(bizs)) {
                Property property = new Property();
                String result = "";
                Iterator<Map.Entry<String, String>> iterator = bizs.entrySet().iterator();
                for (; iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    // Builds "token|uids$token|uids$" and then drops the trailing '$'. Example:
                    // {a=5-7, b=9} gives "a|5-7$b|9" in HashMap iteration order, so the entry
                    // order is not fixed.
                    result = result + entry.getKey().toString() + "|" + entry.getValue().toString() + "$";
                }
                if (result.length() != 0) {
                    property.putString("hiidoRecomm", result.substring(0, result.length() - 1));
                    CoreManager.getCore(StatisticApi.class).reportObjectStat(
                            CoreManager.getCore(IAuthCore.class).getUserId(), "52001", "0001", property);
                    // The counter and map are reset only after a report has been sent. An empty
                    // map keeps pageCount unchanged.
                    coreState.pageCount = 0;
                    coreState.bizMap.clear();
                }
            }
        }
    }

    /**
     * Stores a label list for tag, replacing any earlier list and its window start.
     */
    @Override
    public void putLiveDataItem(String tag, ChannelNameList info) {
        labelDataMap.put(tag, info);
    }

    @Override
    public ArrayList<HomeItemInfo> getLiveDataList(String tag, boolean replace) {
        ArrayList<HomeItemInfo> data = new ArrayList<>();
        try {
            if (!EmptyUtils.empty(tag)) {
                ChannelNameList info = labelDataMap.get(tag);
                if (info != null && info.names != null) {
                    // With fewer than 8 names, all of them are returned and count is left alone.
                    // With 8 or more, an 8-item window starting at count is returned.
                    if (info.names.size() < 8) {
                        data.addAll(info.names);
                    } else {
                        if (replace) {
                            // Each replace moves the window start forward by 8, wrapping modulo
                            // the list size. Example: 20 names with count 0 become count 8 and
                            // return names 8 to 15. The next call makes count 16. The window then
                            // wraps past the end back to the start of the list.
                            info.count = (info.count + 8) % info.names.size();
                        }
                        for (int k = 0; k < 8; k++) {
                            // Indexes wrap, so a window near the end continues from the start.
                            // Example: 10 names with count 6 return names 6 to 9 and then 0 to 3.
                            data.add(info.names.get((info.count + k) % info.names.size()));
                        }
                    }
                }
            }
        } catch (Throwable t) {
            // Any exception is logged, and the caller gets the list as built so far. That list may
            // be empty, and it is never null.
            MLogger.error(this, "getLabelList error" + t);
        }
        return data;
    }

    /**
     * Returns the current window start of the tag's labels, or 0 when none are stored or the tag
     * is empty.
     */
    @Override
    public int getChannelIndex(String tag) {
        if (!EmptyUtils.empty(tag)) {
            ChannelNameList info = labelDataMap.get(tag);
            return info != null ? info.count : 0;
        }
        return 0;
    }

    /**
     * Fetches the operational config. When its code is 0 and data exists, it notifies
     * onReqOperationalConfig with the icon and url strings. Every failure is only logged.
     */
    @Override
    public void resetPaging() {
        final ResponseListener responseListener = new ResponseListener<String>() {

            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        int errorCode = ERROR_CODE;
                        try {
                            // This handler uses org.json instead of Gson, and the opt methods give
                            // default values for missing fields instead of throwing.
                            JSONObject jsonObjectA = new JSONObject(response);
                            errorCode = jsonObjectA.optInt(CODE_KEY);
                            // Unlike the other handlers, only code 0 counts as success. A missing
                            // code reads as 0 through optInt, and then a missing "data" throws
                            // into the catch.
                            if (errorCode != 0) {
                                MLogger.info(this, " reqOperationalConfig code != 0");
                            } else {
                                JSONObject obj = jsonObjectA.getJSONObject(DATA);
                                if (obj != null) {
                                    obj.optInt("id");
                                    // Missing icon or url fields do not throw, so clients may
                                    // receive optString's default for them.
                                    String icon = obj.optString("icon");
                                    String url = obj.optString("url");
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(ILiveCoreClient.class, "onReqOperationalConfig", icon, url);
                                }
                            }
                        } catch (Throwable t) {
                            MLogger.error(this, "reqOperationalConfig Throwable error");
                        }
                    }
                }, 0);
            }
        };
        ErrorListener errorListener = new ErrorListener() {

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "reqOperationalConfig onErrorResponse = " + error);
            }
        };
        String url = LiveListUriConfig.operationConfigUrl;
        RequestParams options = RequestParamsFactory.createRequestParams();
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
        MLogger.info(this, "reqOperationalConfig");
    }

    /**
     * Reads the persisted location through the LocationApi bridge and passes it on. The cached
     * location field is not used on this path.
     */
    private void requestWithLocation(String url, ResponseListener<String> responseListener, ErrorListener errorListener) {
        sendLocatedRequest(url, CoreApiManager.getInstance().getApi(LocationApi.class).getPersistCacheLocation(),
                responseListener, errorListener);
    }

    /**
     * Adds lng, lat, cty, prv and city from the given cache. Unlike buildLocationParams, it never
     * adds bkt or the area options.
     */
    private void sendLocatedRequest(String url, LocationCache cache,
                                    ResponseListener<String> responseListener, ErrorListener errorListener) {
        RequestParams options = RequestParamsFactory.createRequestParams();
        // Each located request gets its own cache policy instead of the shared requestHeader.
        PassthroughCachePolicy policy = new PassthroughCachePolicy();
        options.setCachePolicy(policy);
        // Location fields are added only when a persisted location exists. Otherwise the request
        // goes out without them.
        if (cache != null) {
            options.put("lng", String.valueOf(cache.longitude));
            options.put("lat", String.valueOf(cache.latitude));
            options.put("cty", cache.country);
            options.put("prv", cache.province);
            options.put("city", cache.city);
            MLogger.info(this, "readLocation success");
        }
        HttpManager.getInstance().submitStringRequest(url, options, responseListener, errorListener);
    }
}
