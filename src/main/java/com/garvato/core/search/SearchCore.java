/*
 * Turns search UI calls into HTTP requests or ent protocol requests, and turns their replies into
 * ISearchClient, ISearchResultClient or IShenquClient notifications. HTTP replies are handled by
 * listeners created for each call. Protocol replies all arrive at onReceive, which matches the app
 * id, then the sub app id, and casts the packet to the matching SearchResultProtocol response
 * class. Several things are kept in fields and shared between methods: an in-memory search history
 * mirrored to SearchHistoryStore, cached hot search keys, the recommend page models, the result
 * tab list searched by getCountForType, and the current keyword. The constructor registers the
 * instance for core events and calls SearchResultProtocol.registerAll, so it has to run before any
 * reply can be handled.
 */
package com.garvato.core.search;

import android.text.TextUtils;
import android.util.SparseArray;

import com.duowan.mobile.YYApp;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.queue.FixedSizeQueue;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.CoreEventManager;
import com.garvato.core.CoreRegistry;
import com.garvato.core.UrlConfig;
import com.garvato.core.CoreManager;
import com.garvato.core.search.model.BaseSearchResultModel;
import com.garvato.core.search.model.ChannelSearchResult;
import com.garvato.core.search.model.LiveRecommend;
import com.garvato.core.search.model.LiveSearchResult;
import com.garvato.core.search.model.SearchResultDispatcher;
import com.garvato.core.search.model.SearchResultHolder;
import com.garvato.core.search.model.SearchResultModelAnchor;
import com.garvato.core.search.model.SearchResultModelLiveAll;
import com.garvato.core.search.model.SearchResultModelLiving;
import com.garvato.core.search.model.SearchResultModelManager;
import com.garvato.core.search.model.SearchResultModelMobile;
import com.garvato.core.search.model.TagRecommend;
import com.garvato.core.search.model.gson.SearchResultPage;
import com.garvato.core.search.model.gson.SearchResultTabInfo;
import com.garvato.core.search.model.ShenquSearchData;
import com.garvato.core.search.model.MusicSearchData;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现搜索接口
 */

public class SearchCore extends AbstractBaseCore implements ISearchCore {
    /**
     * Flag written by setSearchEnabled and returned by hasMore. It starts as true, and no other
     * method in this class reads it.
     */
    private Boolean searchEnabled = true; // 是否可搜索

    /**
     * Cache of hot search keys, filled by hotSearchKeysListener. showEmpty goes to the network
     * only while this list is empty, so if the server keeps returning an empty list, every
     * showEmpty call sends a new request.
     */
    private List<String> hotSearchKeys = new ArrayList<String>();

    /**
     * 搜索历史关键词
     */
    public static final int historyLimit = 10;
    /**
     * In-memory history, created with historyLimit as its size argument. showLoading fills it from
     * historyStore only when it is empty. Each change made by showRelatedWord or showHistoryWord
     * is written back to the store as a full list.
     */
    private Queue<String> searchHistory = new FixedSizeQueue<String>(historyLimit);

    /**
     * 搜索结果(推荐页配置)
     */
    private List<BaseSearchResultModel> recommendContents = new ArrayList<BaseSearchResultModel>();

    /**
     * 搜索结果Tab信息
     */
    private List<SearchResultTabInfo> resultTabs = new ArrayList<SearchResultTabInfo>();

    /**
     * 存储每次搜索时候键入的关键词
     */
    String key = "";

    /**
     * Parses the hot search key reply. Unlike the other HTTP handlers here, success means code 1,
     * not 0. getInt and getJSONArray throw on a missing field, which lands in the JSONException
     * catch, so no notification is sent.
     */
    ResponseListener<String> hotSearchKeysListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            MLogger.info(this, "on response =" + response);
            if (response != null) {
                try {
                    JSONObject objectJson = new JSONObject(response);
                    int statusCode = objectJson.getInt("code");
                    if (statusCode == 1) {

                        JSONArray jsonArray = objectJson.getJSONArray("data");
                        // The old keys are cleared only when the new array has entries. An empty
                        // data array therefore keeps the previous keys, and clients are still
                        // notified with them below.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            hotSearchKeys.clear();
                            int arraySize = jsonArray.length();
                            int i;
                            for (i = 0; i < arraySize; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                hotSearchKeys.add(jsonObject.getString("name"));
                            }
                        }
                        MLogger.info(this, "response data =%s", jsonArray);

                        // The live field is passed to clients, not a copy, so a later refill of
                        // hotSearchKeys changes the list that clients already received.
                        notifyClients(ISearchClient.class,
                                "OnGetHotSearchKeys", hotSearchKeys);

                    }
                } catch (JSONException e) {
                    MLogger.error(this, "response from %s error!", UrlConfig.LiveSearchRecommendUrl, e);
                }
            }
        }
    };

    /**
     * Shared failure handler for the hot key request. It only logs, so hotSearchKeys keeps its
     * contents, and the next showEmpty call retries if the list is still empty.
     */
    ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            MLogger.error(this, "response from %s error!", UrlConfig.LiveSearchRecommendUrl);
        }
    };

    private SearchHistoryStore historyStore;

    public SearchCore() {
        historyStore = SearchHistoryStore.getInstance();
        CoreEventManager.addClient(this);
        SearchResultProtocol.registerAll();
    }

    /**
     * Publishes the search history to clients. The store is read only when the in-memory queue is
     * empty, so after the first load, later calls reuse the queue without reading the store again.
     */
    @Override
    public void showLoading() {
        if (searchHistory.isEmpty()) {
            List<String> history = historyStore.loadWords();
            searchHistory.addAll(history);
        }

        // Clients get a fresh ArrayList built from the queue, so changing the received list cannot
        // change the history held here.
        List<String> copy = new ArrayList<String>();
        copy.addAll(searchHistory);
        notifyClients(ISearchClient.class, "OnGetHisSearchKeys", copy);
    }

    /**
     * Clears the history both in memory and in the store. If only the queue were cleared, the next
     * showLoading would find it empty and reload the old words from historyStore.
     */
    @Override
    public void hideLoading() {
        searchHistory.clear();
        historyStore.clear();
    }

    /**
     * Replies from the cache when hot keys are already known, and otherwise starts a request. The
     * answer reaches clients later, through hotSearchKeysListener, as the same OnGetHotSearchKeys
     * event.
     */
    @Override
    public void showEmpty() {
        if (hotSearchKeys.isEmpty()) {
            fetchHotSearchKeysFrom(UrlConfig.LiveSearchRecommendUrl);
        } else {
            notifyClients(ISearchClient.class,
                    "OnGetHotSearchKeys", hotSearchKeys);
        }
    }

    /**
     * Sends a SearchHistoryRequest that carries only the keyword through sendEntRequest. No local
     * history is read or changed here.
     */
    @Override
    public void showHotWord(String keyword) {
        SearchResultProtocol.SearchHistoryRequest request = new SearchResultProtocol.SearchHistoryRequest();
        request.keyword = keyword;
        sendEntRequest(request);
    }

    /**
     * Records a keyword in the search history. This is also called from onReceive for the first
     * page of a suggestion reply.
     */
    @Override
    public void showRelatedWord(String keyword) {
        // Null or empty keywords are ignored, so neither the queue nor the store changes.
        if (keyword != null && !keyword.isEmpty()) {
            // Removing the keyword before offering it moves a repeated keyword to the tail instead
            // of storing it twice. For example, with [a, b, c] and keyword b, the queue becomes
            // [a, c, b].
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }
            searchHistory.offer(keyword);

            // The whole queue, copied into a new list, is handed to saveWords on every change, not
            // just the added word.
            List<String> copy = new ArrayList<String>();
            copy.addAll(searchHistory);
            historyStore.saveWords(copy);
        }
    }

    /**
     * Deletes one keyword from the history and saves what remains. Unlike showRelatedWord, it
     * never adds a word. A keyword that is not in the queue still causes the unchanged list to be
     * saved.
     */
    @Override
    public void showHistoryWord(String keyword) {
        if (keyword != null && !keyword.isEmpty()) {
            if (searchHistory.contains(keyword)) {
                searchHistory.remove(keyword);
            }

            List<String> copy = new ArrayList<String>();
            copy.addAll(searchHistory);
            historyStore.saveWords(copy);
        }
    }

    /**
     * Sends a SearchKeywordRequest that holds only the keyword. The method only sends; it changes
     * no field and returns nothing.
     */
    @Override
    public void showRecommendWord(String keyword) {
        SearchResultProtocol.SearchKeywordRequest request = new SearchResultProtocol.SearchKeywordRequest();
        request.keyword = keyword;
        sendEntRequest(request);
        MLogger.debug("Konka", "[Search].[Assoc].[Req] Key = " + keyword);
    }

    /**
     * Same pattern as showRecommendWord, but with a SearchTopicRequest. Only the keyword field is
     * set here.
     */
    @Override
    public void showSearchTip(String keyword) {
        SearchResultProtocol.SearchTopicRequest request = new SearchResultProtocol.SearchTopicRequest();
        request.keyword = keyword;
        sendEntRequest(request);
        MLogger.debug("Konka", "[Search].[AssocV5].[Req] Key = " + keyword);
    }

    /**
     * searchType and searchEntry are sent as categoryId and subCategoryId, wrapped in Uint32. The
     * SearchCategoryDetailResponse branch of onReceive passes the categoryId and subCategoryId
     * carried by its reply on to OnNewSearchRsp.
     */
    @Override
    public void requestSearch(String keyword, int searchType, int searchEntry) {
        SearchResultProtocol.SearchCategoryDetailRequest request = new SearchResultProtocol.SearchCategoryDetailRequest();
        request.keyword = keyword;
        request.categoryId = new Uint32(searchType);
        request.subCategoryId = new Uint32(searchEntry);
        sendEntRequest(request);

        MLogger.info("Konka", "[Search].[New].[Req] Key = " + keyword);
    }

    /**
     * Sends a SearchPagedRequest without setting any field, so only the defaults of the request
     * class are sent.
     */
    @Override
    public void showError() {
        SearchResultProtocol.SearchPagedRequest request = new SearchResultProtocol.SearchPagedRequest();
        sendEntRequest(request);
        MLogger.debug("Konka", "[Search].[Recommend].[ShenQu].[Req]");
    }

    /**
     * Fetches hot tags from SearchHotUrl over HTTP and leaves the search history untouched. A
     * reply counts only if it is non-empty JSON with code 0 and a data array. Each element is
     * parsed into a TagRecommend, and the full list goes to OnHotTagSerachKeyRsp.
     */
    @Override
    public void clearHistory() {
        MLogger.debug("Konka", "[Serach].[HotTag].[Req]");
        HttpManager.getInstance().submitStringRequest(UrlConfig.SearchHotUrl, null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (TextUtils.isEmpty(response)) {
                            MLogger.debug("Konka", "[Serach].[HotTag].[Req] response = null");
                            return;
                        }
                        // 解析response
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            int returnCode;
                            // optInt returns 0 when code is absent, so a reply without a code
                            // field is treated as success here.
                            returnCode = responseObj.optInt("code");
                            if (returnCode != 0) {
                                MLogger.debug("Konka", "[Serach].[HotTag].[Req] code != 0");
                                return;
                            }
                            JSONArray dataJsonArray = responseObj.optJSONArray("data");
                            if (dataJsonArray == null) {
                                MLogger.debug("Konka", "[Serach].[HotTag].[Req] data == null");
                                return;
                            }
                            List<TagRecommend> TagRecommend_list = new ArrayList<TagRecommend>();
                            for (int i = 0; i < dataJsonArray.length(); i++) {
                                TagRecommend mTagRecommend;
                                // optJSONObject returns null for an element that is not an object,
                                // and the toString call then throws. The catch below logs this,
                                // and no partial list is sent.
                                mTagRecommend = JsonParser.parseObject(dataJsonArray.optJSONObject(i).toString(), TagRecommend.class);
                                TagRecommend_list.add(mTagRecommend);
                            }
                            notifyClients(ISearchClient.class, "OnHotTagSerachKeyRsp", TagRecommend_list);
                        } catch (Exception ex) {
                            MLogger.errorWithStack("Konka", "req Search HotTag ERROR", ex);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.debug("Konka", "[Serach].[HotTag].[Req].[Failure].[Error]");
                    }
                }
        );
    }


    /**
     * Fetches hot live items from SearchRecommendUrl and does not touch the history. It notifies
     * OnHotLiveRsp with the reply message and the LiveRecommend list parsed from data.liveList.
     */
    @Override
    public void refreshHistory() {
        HttpManager.getInstance().submitStringRequest(UrlConfig.SearchRecommendUrl, null, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.debug("Konka", "[Serach].[HotLive].[Req]");
                        if (TextUtils.isEmpty(response)) {
                            MLogger.debug("Konka", "[Serach].[HotLive].[Req] response = null");
                            return;
                        }
                        MLogger.debug("Konka", "[Serach].[HotLive].[Req] response = " + response);
                        // 解析response
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            int returnCode;
                            returnCode = responseObj.optInt("code");
                            String message;
                            // The message is read before the code check, but it is only used when
                            // the code is 0.
                            message = responseObj.optString("message");

                            if (returnCode != 0) {
                                MLogger.debug("Konka", "[Serach].[HotLive].[Req] code != 0");
                                return;
                            }
                            // If data is missing, optJSONObject returns null and the chained call
                            // throws a NullPointerException, which the catch-all logs. Only a data
                            // object that exists but lacks liveList reaches the null check below.
                            JSONArray liveList_json = responseObj.optJSONObject("data").optJSONArray("liveList");
                            if (liveList_json == null) {
                                MLogger.debug("Konka", "[Serach].[HotLive].[Req] liveList_json == null");
                                return;
                            }
                            List<LiveRecommend> liverecommend_list = new ArrayList<LiveRecommend>();
                            for (int i = 0; i < liveList_json.length(); i++) {
                                LiveRecommend mLiveRecommend;
                                mLiveRecommend = JsonParser.parseObject(liveList_json.optJSONObject(i).toString(), LiveRecommend.class);
                                liverecommend_list.add(mLiveRecommend);
                            }
                            notifyClients(ISearchClient.class, "OnHotLiveRsp", message, liverecommend_list);
                        } catch (Exception ex) {
                            MLogger.debug("Konka", "[Serach].[HotLive].[Req] response = " + ex);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.debug("Konka", "[Serach].[HotLive].[Req].[Failure].[Error]");
                    }
                }

        );
    }

    /**
     * Requests the recommend page from SearchRecommendV3Url, sending the user id from IAuthCore,
     * the IMEI and the MAC as parameters.
     */
    @Override
    public void showCategories() {
        RequestParams requestParams = RequestParamsFactory.createParams();
        requestParams.put("uid", String.valueOf(CoreManager.getCore(IAuthCore.class).getUserId()));
        requestParams.put("imei", PhoneInfoUtil.getImei(YYApp.ns));
        requestParams.put("mac", RequestParamsFactory.getMac());
        HttpManager.getInstance().submitStringRequest(UrlConfig.SearchRecommendV3Url, requestParams, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.debug("pro", "[Serach].[reqRecommendContent].[Req]");
                        if (TextUtils.isEmpty(response)) {
                            MLogger.info("pro", "[Serach].[reqRecommendContent].[Req] response = null");
                            return;
                        }
                        MLogger.info("pro", "[Serach].[reqRecommendContent].[Req] response = " + response);
                        // 解析response
                        try {
                            JSONObject responseObj = new JSONObject(response);
                            int returnCode;
                            returnCode = responseObj.optInt("code");
                            if (returnCode != 0) {
                                MLogger.info("pro", "[Serach].[reqRecommendContent].[Req] code != 0");
                                return;
                            }
                            String message;
                            message = responseObj.optString("message");
                            MLogger.info("pro", "[Serach].[reqRecommendContent].[Req] message = " + message);
                            // The field gets a new list instead of being filled in place. A list
                            // obtained earlier from getSearchResults keeps the old models, and the
                            // new list is what later calls return.
                            recommendContents = SearchResultModelManager.parseRecommendRsp(responseObj);
                            notifyClients(ISearchClient.class,
                                    "OnRecommendContentRsp",
                                    recommendContents);
                        } catch (Exception ex) {
                            MLogger.info("pro", "[Serach].[reqRecommendContent].[Req] response = " + ex);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.info("pro", "[Serach].[reqRecommendContent].[Req].[Failure].[Error]");
                    }
                }

        );
    }

    /**
     * Returns the field itself, not a copy. It is the initial empty list until a showCategories
     * reply with code 0 is parsed.
     */
    @Override
    public List<BaseSearchResultModel> getSearchResults() {
        return recommendContents;
    }

    /**
     * Returns the position in resultTabs of the first tab whose id equals type, or -1 if none
     * matches. With tab ids [5, 9, 12], type 9 gives 1 and type 7 gives -1. resultTabs is set by
     * selectCategory and by the page 0 SearchPageResponse in onReceive.
     */
    @Override
    public int getCountForType(int type) {
        for (int i = 0; i < resultTabs.size(); i++) {
            if (resultTabs.get(i).id == type) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void requestSuggestions(String keyword, int searchType, int searchEntry) {
        // Same shape as requestSearch, but with a SearchCategoryRequest. The
        // SearchCategoryResponse branch of onReceive sends its result as OnV3SearchRsp.
        SearchResultProtocol.SearchCategoryRequest request = new SearchResultProtocol.SearchCategoryRequest();
        request.keyword = keyword;
        request.categoryId = new Uint32(searchType);
        request.subCategoryId = new Uint32(searchEntry);

        sendEntRequest(request);

        MLogger.info("Konka", "[Search].[V3].[Req] Key = " + keyword +
                ", +searchType= " + searchType + ", searchEntry=" + searchEntry);
    }

    /**
     * Broadcasts onGoToTab through the static CoreEventManager instead of this core's
     * notifyClients. No state is stored.
     */
    @Override
    public void setPageIndex(int position) {
        CoreEventManager.notifyClients(ISearchClient.class, "onGoToTab", position);
    }

    /**
     * Stores the keyword exactly as given, null included. getCurrentKeyword returns it, and
     * returns an empty string before the first call.
     */
    @Override
    public void saveKeyword(String keyword) {
        key = keyword;
    }

    @Override
    public String getCurrentKeyword() {
        return key;
    }

    /**
     * Broadcasts onResearch to ISearchResultClient listeners with the index. No request is sent
     * and no field changes.
     */
    @Override
    public void selectTab(int index) {
        CoreEventManager.notifyClients(ISearchResultClient.class, "onResearch", index);
    }

    /**
     * Returns the static pageInfos of SearchResultModelManager directly, so every caller shares
     * the same SparseArray.
     */
    @Override
    public SparseArray<SearchResultPage> getCategoryList() {
        return SearchResultModelManager.pageInfos;
    }


    /**
     * Loads the result tab list over HTTP from SearchTabUrl, with the default parameters from
     * RequestParamsFactory.
     */
    @Override
    public void selectCategory(int index) {
        String url = UrlConfig.SearchTabUrl;
        RequestParams requestParams = RequestParamsFactory.createParams();


        HttpManager.getInstance().submitStringRequest(url, requestParams, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String jsonString) {
                        MLogger.info(this, "[kaede][searchv3] getResultTabData onResponse");
                        try {
                            JSONObject jsonObject = new JSONObject(jsonString);
                            // optInt with a default of -1 means a reply without code is rejected
                            // here, unlike the handlers above that call optInt without a default
                            // and so accept a missing code.
                            if (jsonObject.optInt("code", -1) == 0) {
                                String jsonStringToParse = jsonObject.optString("data");
                                // resultTabs is replaced before the validity check, so even a list
                                // that fails the check becomes the list getCountForType searches.
                                resultTabs = JsonParser.parseList(jsonStringToParse, SearchResultTabInfo.class);

                                // 检查数据有效性
                                if (CollectionUtils.empty(resultTabs) || resultTabs.get(0).name == null)
                                    return;

                                // 发布
                                notifyClients(ISearchClient.class, "onGetResultTabData", resultTabs);
                            }
                        } catch (Throwable e) {
                            // Throwable is caught, so failures from new JSONObject or JsonParser
                            // are printed and logged, and no tab event is sent.
                            e.printStackTrace();
                            MLogger.info(this, "[kaede][searchv3] getResultTabData", e);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.info(this, "[kaede][searchv3] getResultTabData onErrorResponse");
                    }
                }
        );

        // This log runs right after the request is submitted, before any reply arrives.
        MLogger.info(this, "[kaede][searchv3] getResultTabData send request");
    }

    @Override
    public void showTopicDetail(String keyword, int categoryId) {
        // Sends a SearchReportRequest whose count field carries categoryId, with the IMEI as
        // deviceId and the MAC in extendInfo, and no paging entries. The SearchResultResponse
        // branch of onReceive reads the reply's count as the result type.
        SearchResultProtocol.SearchReportRequest request = new SearchResultProtocol.SearchReportRequest();
        request.count = categoryId;
        request.keyword = keyword;
        request.extendInfo.put("deviceId", PhoneInfoUtil.getImei(YYApp.ns));
        request.extendInfo.put("mac", RequestParamsFactory.getMac());
        sendEntRequest(request);

        MLogger.info(this, "[kaede][searchv3] reqV3Search send request");
    }

    @Override
    public void showSearchResults(String keyword, int categoryId, String pageIndex, String pageSize, String codecType) {
        // Same request as showTopicDetail, plus paging. pageIndex and pageSize go in unchanged as
        // the start and rows strings, and codecType goes in as correct.
        SearchResultProtocol.SearchReportRequest request = new SearchResultProtocol.SearchReportRequest();
        request.count = categoryId;
        request.keyword = keyword;
        request.extendInfo.put("deviceId", PhoneInfoUtil.getImei(YYApp.ns));
        request.extendInfo.put("mac", RequestParamsFactory.getMac());
        request.extendInfo.put("start", pageIndex);
        request.extendInfo.put("rows", pageSize);
        request.extendInfo.put("correct", codecType);
        sendEntRequest(request);

        MLogger.info(this, "[searchv5] reqV5Search send request");
    }

    @Override
    public void showTopicResults(String keyword, int categoryId, String pageIndex, String pageSize) {
        // Same as showSearchResults, but without the correct entry.
        SearchResultProtocol.SearchReportRequest request = new SearchResultProtocol.SearchReportRequest();
        request.count = categoryId;
        request.keyword = keyword;
        request.extendInfo.put("deviceId", PhoneInfoUtil.getImei(YYApp.ns));
        request.extendInfo.put("mac", RequestParamsFactory.getMac());
        request.extendInfo.put("start", pageIndex);
        request.extendInfo.put("rows", pageSize);
        sendEntRequest(request);

        MLogger.info(this, "reqSearchGameTagData send request");
    }

    @Override
    public void setSearchEnabled(boolean enabled) {
        searchEnabled = enabled;
    }

    /**
     * Returns the flag set by setSearchEnabled, which is true until that method is called with
     * false.
     */
    @Override
    public Boolean hasMore() {
        return searchEnabled;
    }

    private void fetchHotSearchKeysFrom(String url) {
        // Submits with null parameters. Replies go to hotSearchKeysListener and failures to
        // errorListener, which logs LiveSearchRecommendUrl whatever url was passed.
        HttpManager.getInstance().submitStringRequest(url, null, hotSearchKeysListener, errorListener);

    }

    @Override
    public void onKeywordChanged(String keyword, String clickid) {
        // Reports a keyword and clickid pair to FeedbackUrl. The reply body is ignored and
        // failures are only logged, so nothing in this class depends on the result.
        try {
            // 以搜索关键字及对应的点击，上报clickid
            String url = UrlConfig.FeedbackUrl;
            RequestParams requestParams = RequestParamsFactory.createParams();

            requestParams.put("keyword", keyword);
            requestParams.put("clickid", clickid);

            HttpManager.getInstance().submitStringRequest(url, requestParams, new ResponseListener<String>() {
                @Override
                public void onResponse(String jsonString) {
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.info(this, "clickuid feekback error");
                }
            });
        } catch (Exception e) {
            MLogger.error(this, e.toString());
        }

        // Runs even when building or submitting the request threw, because the catch above only
        // logs.
        MLogger.info(this, "sendClickUid");
    }

    /**
     * Handles every protocol reply delivered to this core. Packets whose app id or sub app id
     * match none of the branches fall through with no effect.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase baseProto) {

        // SERVICE_SEARCH carries the suggestion, keyword list, topic, detail list and category
        // replies. SERVICE_SEARCH_EXT, further down, carries the tab page and search list replies.
        if (baseProto.getAppId().equals(SearchResultProtocol.CommandIds.SERVICE_SEARCH)) {
            // 引导建议回包
            if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchSuggestionsResponse.COMMAND_ID)) {
                // Reply to a paged suggestion query. Its results go to OnChannelSearchRsp along
                // with the page index and keyword.
                SearchResultProtocol.SearchSuggestionsResponse response = (SearchResultProtocol.SearchSuggestionsResponse) baseProto;
                // 如果为第一页相应，缓存之
                if (response.pageIndex.longValue() == 0) {
                    // Only the first page records the keyword in history, so paging through one
                    // search's results does not move that keyword in the history on every page.
                    showRelatedWord(response.keyword);
                }
                // 发送回调
                notifyClients(ISearchClient.class, "OnChannelSearchRsp", response.pageIndex.longValue(),
                        response.keyword, response.results);

            }
            // 联想相关回包
            else if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchKeywordListResponse.COMMAND_ID)) {
                // Keyword list replies are forwarded unchanged as OnGetAssocSearchRsp, with the
                // reply's keyword and items.
                SearchResultProtocol.SearchKeywordListResponse response = (SearchResultProtocol.SearchKeywordListResponse) baseProto;
                MLogger.debug("Konka", "[Search].[Assoc].[Rsp] SearchKey = " + response.keyword);
                MLogger.info(this, "response = " + response.items);
                notifyClients(ISearchClient.class,
                        "OnGetAssocSearchRsp",
                        response.keyword,
                        response.items);
            }
            // 联想相关回包V5
            else if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchTopicResponse.COMMAND_ID)) {
                SearchResultProtocol.SearchTopicResponse response = (SearchResultProtocol.SearchTopicResponse) baseProto;
                MLogger.debug("Konka", "[Search].[Assoc].[RspV5] SearchKey = " + response.keyword);
                MLogger.info("Konka", "response = " + response.topicName);
                // topicName holds a JSON document, and its response object is handed to
                // handleAssocRsp. A document that fails to parse is only printed, and
                // OnGetAssocSearchV5Rsp is not sent.
                String topicName = response.topicName;
                JSONObject mJsonObject;
                try {
                    mJsonObject = new JSONObject(topicName);
                    notifyClients(ISearchClient.class,
                            "OnGetAssocSearchV5Rsp",
                            response.keyword,
                            SearchResultModelManager.handleAssocRsp(mJsonObject.optJSONObject("response")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            // 深圈回包
            else if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchDetailListResponse.COMMAND_ID)) {
                SearchResultProtocol.SearchDetailListResponse response = (SearchResultProtocol.SearchDetailListResponse) baseProto;
                MLogger.debug("Konka", "[Search].[Recommend].[ShenQu] Result = " + response.pageIndex + " Size = " + response.detailList.size() + "/n " + response.detailList.toString());

                // Each ShenquDetailMarshall is copied field by field into a MusicSearchData, with
                // the wrapper numbers converted to long or int. Six further fields are looked up
                // in the extend map by fixed Uint32 keys, so a key that extend lacks leaves that
                // field null.
                List<MusicSearchData> list = new ArrayList<>();
                for (ShenquDetailMarshall marshall : response.detailList) {
                    MusicSearchData searchData = new MusicSearchData();
                    searchData.resId = marshall.resId.longValue();
                    searchData.ownerId = marshall.ownerId.longValue();
                    searchData.ownername = marshall.ownername;
                    searchData.resurl = marshall.resurl;
                    searchData.songname = marshall.songname;
                    searchData.snapshoturl = marshall.snapshoturl;
                    searchData.margin = marshall.margin.intValue();

                    searchData.artistName = marshall.extend.get(new Uint32(1017));
                    searchData.avatarUrl = marshall.extend.get(new Uint32(1002));
                    searchData.picUrl = marshall.extend.get(new Uint32(1004));
                    searchData.lyricUrl = marshall.extend.get(new Uint32(1005));
                    searchData.albumName = marshall.extend.get(new Uint32(1013));
                    searchData.genre = marshall.extend.get(new Uint32(1006));

                    list.add(searchData);
                    MLogger.debug("Konka", "shenQuRecommend.ownername = " + searchData.ownername);
                }
                notifyClients(ISearchClient.class, "OnQueryHotTagShenquRsp", response.pageIndex.intValue(), list);
            }
            // 搜索回包, 一次性获取所有数据
            else if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchCategoryDetailResponse.COMMAND_ID)) {
                // Each item maps a Uint32 kind to a field map. Kind 0 becomes a LiveSearchResult
                // in channelList, kind 1 a ShenquSearchData in shenquList, kind 2 a
                // ChannelSearchResult in anchorList, and any other kind is dropped. Here kind 2 is
                // kept for every categoryId; categoryId 0 only adds a debug log.
                SearchResultProtocol.SearchCategoryDetailResponse responseItem = (SearchResultProtocol.SearchCategoryDetailResponse) baseProto;
                SearchResultHolder serachRsp = new SearchResultHolder();
                MLogger.info("Konka", "[Search].[New].[Rsp] serachRsp = " + responseItem.items.toString());
                for (int m = 0; m < responseItem.items.size(); m++) {
                    Map<Uint32, Map<String, String>> map = responseItem.items.get(m);
                    Set<Uint32> set = map.keySet();
                    for (Uint32 i : set) {
                        Map<String, String> itemMap = map.get(i);
                        if (i.intValue() == 0) {
                            LiveSearchResult liveResult = new LiveSearchResult();
                            liveResult.fillFromMap(itemMap);
                            serachRsp.channelList.add(liveResult);
                        } else if (i.intValue() == 1) {
                            ShenquSearchData shenquResult = new ShenquSearchData();
                            shenquResult.fillFromMap(itemMap);
                            serachRsp.shenquList.add(shenquResult);
                        } else if (i.intValue() == 2) {
                            if (responseItem.categoryId.intValue() == 0) {
                                MLogger.debug(this, "[kaede] [Search].[V3].[Rsp] channelResult=" + itemMap.toString());
                            }

                            ChannelSearchResult channelResult = new ChannelSearchResult();
                            channelResult.fillFromMap(itemMap);
                            serachRsp.anchorList.add(channelResult);
                        }
                    }
                }
                MLogger.info("Konka",
                        "[Search].[New].[Rsp] SearchKey = " + responseItem.keyword
                                + " liveResultList.Size = " + serachRsp.channelList.size()
                                + " shenQuResultList.Size = " + serachRsp.shenquList.size());
                // 通知
                notifyClients(ISearchClient.class, "OnNewSearchRsp",
                        responseItem.keyword, responseItem.categoryId.intValue(),
                        responseItem.subCategoryId.intValue(),
                        serachRsp);
            }
            // 搜索回包
            else if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchCategoryResponse.COMMAND_ID)) {
                // Same decoding as the detail reply, except that kind 2 is kept only when
                // categoryId is 0. For example, with categoryId 3, a kind 2 item is added by the
                // branch above but dropped here. The result goes to OnV3SearchRsp instead of
                // OnNewSearchRsp.
                SearchResultProtocol.SearchCategoryResponse responseItem = (SearchResultProtocol.SearchCategoryResponse) baseProto;
                SearchResultHolder serachRsp = new SearchResultHolder();
                MLogger.info("Konka", "[Search].[V3].[Rsp] serachRsp = " + responseItem.items.toString());
                for (int m = 0; m < responseItem.items.size(); m++) {
                    Map<Uint32, Map<String, String>> map = responseItem.items.get(m);
                    Set<Uint32> set = map.keySet();
                    for (Uint32 i : set) {
                        Map<String, String> itemMap = map.get(i);
                        if (i.intValue() == 0) {
                            LiveSearchResult liveResult = new LiveSearchResult();
                            liveResult.fillFromMap(itemMap);
                            serachRsp.channelList.add(liveResult);
                        } else if (i.intValue() == 1) {
                            ShenquSearchData shenquResult = new ShenquSearchData();
                            shenquResult.fillFromMap(itemMap);
                            serachRsp.shenquList.add(shenquResult);
                        } else if (i.intValue() == 2 && responseItem.categoryId.intValue() == 0) {
                            MLogger.debug(this, "[kaede] [Search].[V3].[Rsp] channelResult=" + itemMap.toString());
                            ChannelSearchResult channelResult = new ChannelSearchResult();
                            channelResult.fillFromMap(itemMap);
                            serachRsp.anchorList.add(channelResult);
                        }
                    }
                }
                MLogger.info("Konka",
                        "[Search].[V3].[Rsp] SearchKey = " + responseItem.keyword
                                + " liveResultList.Size = " + serachRsp.channelList.size()
                                + " shenQuResultList.Size = " + serachRsp.shenquList.size());
                // 通知
                notifyClients(ISearchClient.class, "OnV3SearchRsp",
                        responseItem.keyword, responseItem.categoryId.intValue(),
                        responseItem.subCategoryId.intValue(),
                        serachRsp);
            }
        }
        else if (baseProto.getAppId().equals(SearchResultProtocol.CommandIds.SERVICE_SEARCH_EXT)) {
            // 搜索Tab数据回包
            if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchPageResponse.COMMAND_ID)) {
                // Only page 0 is parsed; later pages of this reply arrive here but are ignored.
                // The tabs are read from the tab array inside the JSON message.
                MLogger.info(this, "[kaede][searchv3] getResultTabData rsp");
                SearchResultProtocol.SearchPageResponse response = (SearchResultProtocol.SearchPageResponse) baseProto;
                long pageIndex = response.pageIndex.longValue();
                // 如果为第一页，缓存之
                if (pageIndex == 0) {
                    MLogger.info(this, "[kaede][searchv3] getResultTabData rsp tabData = " + response.message);
                    try {
                        JSONObject jsonObj = new JSONObject(response.message);
                        // getJSONArray throws if tab is missing, and the catch turns that into an
                        // early return with no event.
                        JSONArray jsonArray = jsonObj.getJSONArray("tab");
                        String jsonStringToParse = jsonArray.toString();
                        // As in selectCategory, resultTabs is replaced before the validity check,
                        // so getCountForType searches this list even when no event is sent.
                        resultTabs = JsonParser.parseList(jsonStringToParse, SearchResultTabInfo.class);

                        // 检查数据有效性
                        if (CollectionUtils.empty(resultTabs) || resultTabs.get(0).name == null)
                            return;

                        // 发布
                        notifyClients(ISearchClient.class, "onGetResultTabData", resultTabs);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        return;
                    }
                }
            }
            // 搜索列表数据回包
            else if (baseProto.getSubAppId().equals(SearchResultProtocol.SearchResultResponse.COMMAND_ID)) {
                // Decodes the reply to the SearchReportRequest sent by showTopicDetail,
                // showSearchResults and showTopicResults. The raw extra string is forwarded to
                // IShenquClient before any parsing, so raw listeners get it even when the parsing
                // below fails.
                MLogger.info(this, "[kaede][searchv3] reqV3Search rsp");
                SearchResultProtocol.SearchResultResponse response = (SearchResultProtocol.SearchResultResponse) baseProto;

                String searchKey;
                // 扩展信息中带有raw_searchKey时以其为搜索关键词，否则使用回包中的关键词
                if (response.extendInfo != null && response.extendInfo.size() > 0 && response.extendInfo.containsKey("raw_searchKey")) {
                    searchKey = response.extendInfo.get("raw_searchKey");
                    notifyClients(IShenquClient.class, "onGetV3SearchResultRaw", response.count, searchKey, response.extra);
                } else {
                    searchKey = response.keyword;
                    notifyClients(IShenquClient.class, "onGetV3SearchResultRaw", response.count, searchKey, response.extra);
                }

                int resultCode = response.resultCode;
                int type = response.count;
                String searchResult = response.extra;
                MLogger.info(this, "[kaede][searchv3] getResultTabData rsp : resultCode = "
                        + resultCode + " searchKey = " + searchKey
                        + " searchResult = " + searchResult);
                try {
                    JSONObject dataObj = new JSONObject(searchResult);
                    JSONObject testOption = dataObj.optJSONObject("response");
                    JSONObject headOption = dataObj.optJSONObject("responseHeader");
                    // Models are built only when extra has a response object. Without one, neither
                    // onGetSearchGameResult nor onGetV3SearchResult is sent. responseHeader may be
                    // absent and is then passed on as null.
                    if (testOption != null && dataObj.keys().hasNext()) {
                        List<BaseSearchResultModel> beanList = SearchResultDispatcher.dispatchRspData(searchKey, type, testOption, headOption);
                        //生成slipchannelinfo
                        if (!CollectionUtils.empty(beanList)) {
                            List<SlipChannelInfo> channelInfoList = new ArrayList<SlipChannelInfo>();
                            for (int i = 0; i < beanList.size(); i++) {
                                BaseSearchResultModel model = beanList.get(i);
                                if (model instanceof SearchResultModelAnchor) {
                                    SearchResultModelAnchor anchor = (SearchResultModelAnchor) model;
                                    // An anchor with siteLiveOn 1 gets template 1 whatever its
                                    // tpl. Otherwise it is added with its own tpl only if liveOn
                                    // is 1, and an anchor with neither flag is left out.
                                    if ((anchor).siteLiveOn == 1) {
                                        channelInfoList.add(new SlipChannelInfo(anchor.uid, anchor.entLiveSid, anchor.entLiveSsid, 1));
                                    } else if (anchor.liveOn == 1) {
                                        channelInfoList.add(new SlipChannelInfo(anchor.uid, anchor.entLiveSid, anchor.entLiveSsid, anchor.tpl));
                                    }
                                } else if (model instanceof SearchResultModelMobile) {
                                    SearchResultModelMobile mobile = (SearchResultModelMobile) model;
                                    // Mobile models supply cid for both the sid and the ssid
                                    // position, with template 1. Their string ids go through
                                    // safeParseLong.
                                    channelInfoList.add(new SlipChannelInfo(StringUtils.safeParseLong(mobile.uid), StringUtils.safeParseLong(mobile.cid), StringUtils.safeParseLong(mobile.cid), 1));
                                } else if (model instanceof SearchResultModelLiveAll) {
                                    SearchResultModelLiveAll liveAll = (SearchResultModelLiveAll) model;
                                    channelInfoList.add(new SlipChannelInfo(StringUtils.safeParseLong(liveAll.uid), StringUtils.safeParseLong(liveAll.sid), StringUtils.safeParseLong(liveAll.ssid), StringUtils.safeParseLong(liveAll.tpl)));
                                } else if (model instanceof SearchResultModelLiving) {
                                    SearchResultModelLiving living = (SearchResultModelLiving) model;
                                    // Living models put liveId in the uid position, and their
                                    // other values are passed as they are.
                                    channelInfoList.add(new SlipChannelInfo(living.liveId, living.entLiveSid, living.entLiveSsid, living.tpl));
                                }
                            }
                            SlipChannelService service = CoreRegistry.getCore(SlipChannelService.class);
                            // The list is stored under the type as a string, for example type 4
                            // under "4". setChannelList is not called when beanList is empty.
                            service.setChannelList(String.valueOf(type), channelInfoList);
                        }
                        // Types -23 and -25 go to ISearchClient onGetSearchGameResult, and all
                        // other types go to ISearchResultClient onGetV3SearchResult. The catch
                        // below keeps the same routing.
                        if (type == -23
                                || type == -25) {
                            notifyClients(ISearchClient.class, "onGetSearchGameResult", type, searchKey, beanList);
                        } else {
                            notifyClients(ISearchResultClient.class, "onGetV3SearchResult", type, searchKey, beanList);
                        }
                    }
                } catch (JSONException e) {
                    // When extra is not valid JSON, the listener that would have received the
                    // success result gets an empty list instead, so it still receives a reply for
                    // this type and key.
                    if (type != -23
                            && type != -25) {
                        notifyClients(ISearchResultClient.class, "onGetV3SearchResult", type, searchKey, new ArrayList<BaseSearchResultModel>());
                    } else {
                        notifyClients(ISearchClient.class, "onGetSearchGameResult", type, searchKey, new ArrayList<BaseSearchResultModel>());
                    }
                    MLogger.error(this, "parse data error");
                    e.printStackTrace();
                }
            }
        }
    }
}
