/*
 * Turns a search response, keyed by result-type codes written as strings, into an ordered list of
 * display rows. handleV3Rsp stores the requested type in the static searchType and chooses which
 * sections to parse. The parse methods read that field to record paging (start, numFound) in
 * pageInfos and, through isSearchEnd, to append a footer row once the last page is reached.
 * classByType maps each type code to the row class that JsonParser or createModel builds. All
 * state is static and shared with SearchResultGameModelManager, so searchType must be set before
 * the parse methods that a call triggers.
 */
package com.garvato.core.search.model;

import android.util.SparseArray;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.search.ISearchCore;
import com.garvato.core.search.model.gson.SearchResultPage;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析搜索结果
 */
public class SearchResultModelManager {
    /**
     * Type of the request being parsed. handleV3Rsp and handleGameRspData set it, and the parse
     * methods read it to decide where paging is stored and whether a footer is added.
     */
    public static int searchType;
    /**
     * Last paging info per search type. -21 and -20 share the -20 entry, and that entry is cleared
     * at the start of each -20 request.
     */
    public static SparseArray<SearchResultPage> pageInfos = new SparseArray<SearchResultPage>();
    /**
     * Maps a type code to the row class that createModel or JsonParser builds. Several codes share
     * a class, such as 121, 122 and 123, or 11 and -8.
     */
    public static SparseArray<Class<? extends BaseSearchResultModel>> classByType = new SparseArray<Class<? extends BaseSearchResultModel>>();

    private static final String TAG = "SearchResultModelManager";

    /** 搜索类型 */
    protected static final int TYPE_GAME_CHANNEL = -23; // 手游频道类型
    protected static final int TYPE_ANCHOR_TAG = -25;

    /** 底部模型 */
    protected static final int MODEL_FOOTER = -10020;

    static {
        classByType.put(MODEL_FOOTER, SearchResultModelFooter.class);
        classByType.put(-10000, SearchResultModelSeparator.class);
        classByType.put(-10086, SearchResultModelTitle.class);
        classByType.put(-10010, SearchResultModelEmpty.class);
        classByType.put(2, SearchResultModelChannel.class);
        classByType.put(1, SearchResultModelAnchor.class);
        classByType.put(115, SearchResultModelTopic.class);
        classByType.put(116, SearchResultModelDuanpai.class);
        classByType.put(114, SearchResultModelTieba.class);
        classByType.put(113, SearchResultModelTiezi.class);
        classByType.put(110, SearchResultModelShenqu.class);
        classByType.put(11, SearchResultModelLiving.class);
        classByType.put(-8, SearchResultModelLiving.class);
        classByType.put(118, SearchResultModelMobile.class);// 手游直播
        classByType.put(119, SearchResultModelMobileReplay.class);// 手游回放
        classByType.put(120, SearchResultModelLiveAll.class);// 全部直播
        classByType.put(121, SearchResultModelGameTag.class);
        classByType.put(-10030, SearchResultModeKey.class);
        classByType.put(122, SearchResultModelGameTag.class);
        classByType.put(124, SearchResultModeAnchorData.class);
        classByType.put(123, SearchResultModelGameTag.class);
        classByType.put(-3, SearchAssocResultText.class);
    }

    /** 标记列表中每个结果的isFromMixTab */
    public static void markFromMixTab(List<BaseSearchResultModel> datas, boolean flag) {
        // A null list is a no-op. Each row's flag is overwritten, so a later call with false
        // undoes an earlier true.
        if (datas != null) {
            Iterator<BaseSearchResultModel> i = datas.iterator();
            while (i.hasNext()) {
                i.next().isFromMixTab = flag;
            }
        }
    }

    /**
     * Sets isFromMobileLivingTab on every row; a null list is left alone.
     */
    public static void markFromMobileLivingTab(List<BaseSearchResultModel> datas, boolean flag) {
        if (datas != null) {
            Iterator<BaseSearchResultModel> i = datas.iterator();
            while (i.hasNext()) {
                i.next().isFromMobileLivingTab = flag;
            }
        }
    }

    /**
     * handleV3Rsp uses this for both the recommended section and the hot section of a -9 request.
     */
    public static void markFromChannelLive(List<BaseSearchResultModel> datas, boolean isChanneLive) {
        if (datas != null) {
            Iterator<BaseSearchResultModel> i = datas.iterator();
            while (i.hasNext()) {
                i.next().isFromChannelLive = isChanneLive;
            }
        }
    }

    /**
     * Sets isFromeAnchorTab on every row; a null list is a no-op.
     */
    public static void markFromAnchorTab(List<BaseSearchResultModel> datas, boolean isAnchorTab) {
        if (datas != null) {
            Iterator<BaseSearchResultModel> i = datas.iterator();
            while (i.hasNext()) {
                i.next().isFromeAnchorTab = isAnchorTab;
            }
        }
    }

    /** 通过类型生成数据模型 */
    public static BaseSearchResultModel createModel(int v3Type) {
        // Returns null when the type has no registered class (clz is null and the resulting
        // exception is caught) or when instantiation fails. Callers that pass arbitrary types, as
        // parseRecommendRsp does, check the result for null.
        Class<? extends BaseSearchResultModel> clz = classByType.get(v3Type);
        BaseSearchResultModel model = null;
        try {
            model = clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }


    /** 判断全空 */
    public static Boolean isEmptyResult(int keyType, JSONObject json) throws JSONException {
        // A missing numFound counts as 0, which means empty. A missing object under the key, e.g.
        // "117", throws JSONException instead.
        int numFound = json.getJSONObject(String.valueOf(keyType)).optInt("numFound", 0);
        return numFound <= 0;
    }

    /** 没有纠正时返回true */
    public static Boolean isNoCorrection(JSONObject json) {
        // A missing or non-positive "correct" value means there is no correction: 0 gives true and
        // 1 gives false.
        return json.optInt("correct", 0) <= 0;
    }

    /** 根据单独类型查询结果。 */
    public static List<BaseSearchResultModel> parseDocsByType(int v3Type, JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject jobj = json.getJSONObject(String.valueOf(v3Type));
        // Paging is keyed by the current searchType. For -20 with v3Type 2 nothing is stored,
        // because only subtype 117 is kept for -20.
        recordPageInfo(searchType, v3Type, jobj);
        JSONArray models = jobj.getJSONArray("docs");
        for (int n = 0; n < models.length(); n++) {
            // Every doc becomes the class registered for v3Type, no matter what type the doc
            // itself carries.
            datas.add(JsonParser.parseJsonObject(models.getString(n), classByType.get(v3Type)));
        }
        // Whether a footer is added depends on the paging stored for searchType, not for v3Type.
        appendEndFooter(searchType, MODEL_FOOTER, datas);
        return datas;
    }

    /** 单独解析类型115的话题结果 */
    public static BaseSearchResultModel parseTopicRsp(JSONObject json) throws JSONException {
        JSONObject jobj = json.getJSONObject(String.valueOf(115));
        JSONArray models = jobj.getJSONArray("docs");
        // Builds one SearchResultModelTopic from the whole docs array through doHandler, or
        // returns null for an empty array. No paging or footer is handled here.
        return (models != null && models.length() > 0) ? new SearchResultModelTopic().doHandler(models) : null;
    }

    /** 解析综合查询结果 */
    public static List<BaseSearchResultModel> parseMixedRsp(JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject jobj = json.getJSONObject(String.valueOf(117));
        // With searchType -21 or -20, recordPageInfo stores this section's paging under -20.
        recordPageInfo(searchType, 117, jobj);
        JSONArray models = jobj.getJSONArray("docs");
        if (models != null) {
            for (int i = 0; i < models.length(); i++) {
                // Each doc picks its own row class from its "type" field. Docs with a missing or
                // non-positive type are dropped: type -1 is skipped, while type 2 is parsed with
                // SearchResultModelChannel.
                int modelType = models.getJSONObject(i).optInt("type", -1);
                if (modelType > 0) {
                    datas.add(JsonParser.parseJsonObject(models.getString(i), classByType.get(modelType)));
                }
            }
        }
        appendEndFooter(searchType, MODEL_FOOTER, datas);
        return datas;
    }

    /** 解析类型1171的结果，不记录分页 */
    public static List<BaseSearchResultModel> parseTypedListRsp(JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // Uses the same per-doc dispatch as parseMixedRsp, but for the "1171" section, and records
        // no paging and appends no footer.
        JSONObject jobj = json.getJSONObject(String.valueOf(1171));
        JSONArray models = jobj.getJSONArray("docs");
        if (models != null) {
            for (int i = 0; i < models.length(); i++) {
                int modelType = models.getJSONObject(i).optInt("type", -1);
                if (modelType > 0) {
                    datas.add(JsonParser.parseJsonObject(models.getString(i), classByType.get(modelType)));
                }
            }
        }
        return datas;
    }

    /** 单独解析搜索直播频道 */
    public static List<BaseSearchResultModel> parseLiveRsp(JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject jobj = json.getJSONObject(String.valueOf(-9));
        // With searchType -9 this paging is stored under -9, which appendEndFooter then checks.
        recordPageInfo(searchType, -9, jobj);
        JSONArray models = jobj.getJSONArray("docs");
        if (models != null) {
            for (int i = 0; i < models.length(); i++) {
                int modelType = models.getJSONObject(i).optInt("type", -1);
                if (modelType > 0) {
                    datas.add(JsonParser.parseJsonObject(models.getString(i), classByType.get(modelType)));
                }
            }
        }
        appendEndFooter(searchType, MODEL_FOOTER, datas);
        return datas;
    }

    /** 解析搜索标签的结果—— 单独的结构。 */
    public static List<BaseSearchResultModel> parseTagRsp(JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject jobj = json.getJSONObject(String.valueOf(121));
        BaseSearchResultModel model = null;
        if (jobj != null) {
            // The whole "121" object, not its docs array, becomes a single row.
            model = JsonParser.parseJsonObject(jobj.toString(), classByType.get(121));
            datas.add(model);
        }
        return datas;
    }

    /**
     * Generalises parseTagRsp: the object under type becomes one row of the class that classTypes
     * maps to that type. No paging or footer is handled.
     */
    public static List<BaseSearchResultModel> parseSingleDoc(JSONObject json, int type, SparseArray<Class<? extends BaseSearchResultModel>> classTypes) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject jobj = json.getJSONObject(String.valueOf(type));
        BaseSearchResultModel model = null;
        if (jobj != null) {
            model = JsonParser.parseJsonObject(jobj.toString(), classTypes.get(type));
            datas.add(model);
        }
        return datas;
    }

    private static List<BaseSearchResultModel> parseKeyModel(JSONObject jobj) {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        BaseSearchResultModel model = null;
        if (jobj != null) {
            // The whole keyword object becomes one SearchResultModeKey row, registered as type
            // -10030.
            model = JsonParser.parseJsonObject(jobj.toString(), classByType.get(-10030));
            datas.add(model);
        }
        return datas;
    }

    public static List<BaseSearchResultModel> handleV3Rsp(String rspStr, int searchType, JSONObject allJson, JSONObject keywordJson) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // Set first, because every parse call below reads this field for paging and footers.
        SearchResultModelManager.searchType = searchType;
        switch (searchType) {
            case -21:
                // Mix-tab page: only the 117 section is parsed, and its rows are flagged as coming
                // from the mix tab.
                if (!isEmptyResult(117, allJson)) {
                    List<BaseSearchResultModel> mixed = parseMixedRsp(allJson);
                    markFromMixTab(mixed, true);
                    datas.addAll(mixed);
                }
                break;
            case -20:
                // Drops the previous -20 paging. Because parseDocsByType(2, ...) below records
                // nothing for -20, this branch ends up with no end footer.
                clearCachedInfo();
                // The checks short-circuit, so a later key only needs to exist when every earlier
                // section is empty. The empty-result row and the recommendations are shown only
                // when every section is empty and there is no correction. With no recommendations
                // the list stays empty.
                if (isEmptyResult(2, allJson) && isEmptyResult(1, allJson) && isEmptyResult(117, allJson) && isNoCorrection(allJson) && isEmptyResult(121, allJson)) {
                    List<BaseSearchResultModel> recommendDatas = CoreManager.getCore(ISearchCore.class).getContentRecommendList();
                    if (!(EmptyUtils.empty(recommendDatas))) {
                        datas.add(createModel(-10010));
                        datas.addAll(recommendDatas);
                    }
                    break;
                }
                // 搜索结果修正提示
                if (keywordJson != null && !isNoCorrection(keywordJson)) {
                    // The correction row goes first, ahead of the channel section.
                    datas.addAll(parseKeyModel(keywordJson));
                }
                if (!isEmptyResult(2, allJson)) {
                    // Adds a separator and then a title row; the title model receives its label
                    // and a false flag through chained doHandler calls.
                    datas.add(createModel(-10000));
                    datas.add(createModel(-10086).doHandler("直播间/频道").doHandler(Boolean.valueOf(false)));
                    List<BaseSearchResultModel> anchors = parseDocsByType(2, allJson);
                    markFromMixTab(anchors, true);
                    datas.addAll(anchors);
                }
                break;
            case -9:
                // When both the hot (-9) and recommended (123) sections are empty, the list is
                // returned empty with no footer.
                if (isEmptyResult(-9, allJson) && isEmptyResult(123, allJson)) {
                    break;
                }
                if (!isEmptyResult(123, allJson)) {
                    datas.add(createModel(-10000));
                    datas.add(createModel(-10086).doHandler("为你推荐").doHandler(Boolean.valueOf(false)));
                    List<BaseSearchResultModel> recommendLives = parseSingleDoc(allJson, 123, classByType);
                    markFromChannelLive(recommendLives, true);
                    datas.addAll(recommendLives);
                }
                if (!isEmptyResult(-9, allJson)) {
                    if (!isEmptyResult(123, allJson)) {
                        // A separator between the two sections is added only when the recommended
                        // section came before it.
                        datas.add(createModel(-10000));
                    }
                    List<BaseSearchResultModel> hotLives = parseLiveRsp(allJson);
                    markFromChannelLive(hotLives, true);
                    datas.addAll(hotLives);
                    // Leaves here because parseLiveRsp decides the footer itself from the -9
                    // paging.
                    break;
                }
                // Reached only when 123 had results and -9 was empty. parseSingleDoc adds no
                // footer, so one is added here unconditionally.
                datas.add(createModel(MODEL_FOOTER));
                break;
            case 115:
                // The topic page: one row for each served topic (parseTopicRsp folds them into the
                // single title row of a result list).
                if (!isEmptyResult(115, allJson)) {
                    // recordPageInfo keeps nothing for type 115, so isSearchEnd(115) is false and
                    // no footer is appended to the topic list.
                    datas.addAll(parseDocsByType(115, allJson));
                }
                break;
            // Any other type produces an empty list.
            default:
                break;
        }
        MLogger.info(TAG, "[hollis] handleSearchV3RspData datas = " + datas.toString());
        return datas;
    }

    /** 加载获取推荐结果数据 */
    public static List<BaseSearchResultModel> parseRecommendRsp(JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONArray models = json.getJSONArray("data");
        if (models != null) {
            // A title row with the localized recommendation label goes first, followed by one row
            // per doc that has a positive type.
            datas.add(createModel(-10086).doHandler(AppConfig.getInstance().getAppContext().getResources().getString(R.string.str_search_contentRecommend)).doHandler(Boolean.valueOf(false)));
            for (int i = 0; i < models.length(); i++) {
                int modelType = models.getJSONObject(i).optInt("type", -1);
                if (modelType > 0) {
                    // Rows here are built by createModel and filled by the model's doHandler with
                    // the doc object, not through JsonParser. A type with no registered class, or
                    // a null doHandler result, drops the doc.
                    BaseSearchResultModel model = createModel(modelType);
                    if (model != null) {
                        model = model.doHandler(models.getJSONObject(i));
                    }
                    if (model != null) {
                        model.isFromRecommend = true;
                        datas.add(model);
                    }
                }
            }

        }
        return datas;
    }

    /** 目前tag和assoc联想词接口 */
    public static List<BaseSearchResultModel> handleAssocRsp(JSONObject allJson) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // Both 122 and -3 are checked, so allJson needs an object under each key. The tag row
        // comes before the associated-word rows.
        if (!isEmptyResult(122, allJson)) {
            datas.addAll(parseSingleDoc(allJson, 122, classByType));
        }
        if (!isEmptyResult(-3, allJson)) {
            datas.addAll(parseAssocTexts(allJson));
        }
        MLogger.info("SeachResultTagManager", "handleSearchAssocRsp datas = " + datas.toString());
        return datas;
    }

    public static List<BaseSearchResultModel> parseAssocTexts(JSONObject json) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        JSONObject jobj = json.getJSONObject(String.valueOf(-3));
        JSONArray models = jobj.getJSONArray("docs");
        if (models != null) {
            for (int n = 0; n < models.length(); n++) {
                // Each doc under "-3" becomes a SearchAssocResultText row, with no paging or
                // footer.
                datas.add(JsonParser.parseJsonObject(models.getString(n), classByType.get(-3)));
            }
        }
        return datas;
    }


    // ================================分页相关================================
    /** 记录分页信息: 起始位置和总结果数 */
    protected static void recordPageInfo(int type, int subType, JSONObject json) {
        // Only the listed types keep paging. -25, -23, -9, 1 and 110 store it under their own key.
        // -21 and -20 store it under -20, and only for subtype 117; -5 stores it only for subtype
        // 116. For example, type 1 with subtype 1 stores at key 1, while -20 with subtype 2 stores
        // nothing.
        switch (type) {
            case -25:
            case -23:
            case -9:
            case 1:
            case 110: {
                // A new object is created on each call and replaces any earlier entry for the key.
                SearchResultPage pageInfo = new SearchResultPage();
                fillPageInfo(pageInfo, json);
                pageInfos.put(type, pageInfo);
                break;
            }
            case -21:
            case -20:
                if (subType == 117) {
                    SearchResultPage pageInfo = new SearchResultPage();
                    fillPageInfo(pageInfo, json);
                    pageInfos.put(-20, pageInfo);
                }
                break;
            case -5:
                if (subType == 116) {
                    SearchResultPage pageInfo = new SearchResultPage();
                    fillPageInfo(pageInfo, json);
                    pageInfos.put(-5, pageInfo);
                }
                break;
            default:
                break;
        }
    }

    private static void fillPageInfo(SearchResultPage pageInfo, JSONObject json) {
        // Missing fields read as 0.
        pageInfo.numFound = json.optInt("numFound");
        pageInfo.start = json.optInt("start");
    }

    /** 上一次显示的位置+20已经大于等于总位置，或起始位置已到1000，则来到了末尾 */
    private static boolean isSearchEnd(int type) {
        // With no paging recorded at all, the list is not at its end.
        if (pageInfos == null || pageInfos.size() <= 0) return false;
        // -21 reads the -20 entry because recordPageInfo stores the paging of both types there.
        type = (type == -21) ? -20 : type;
        SearchResultPage pageInfo = pageInfos.get(type);
        // The list is at its end when one more page of 20 reaches numFound, or when start reaches
        // 1000. With start 40 and numFound 55, 60 >= 55, so it has ended; with numFound 100, 60 <
        // 100, so it has not. A type with no entry is not at its end.
        return (pageInfo != null && (pageInfo.start + 20L >= pageInfo.numFound || pageInfo.start >= 1000L));

    }

    protected static void appendEndFooter(int type, int modelType, List<BaseSearchResultModel> datas) {
        // An empty list gets no footer from here.
        if (isSearchEnd(type) && !(EmptyUtils.empty(datas))) {
            datas.add(createModel(modelType));
        }
    }

    private static void clearCachedInfo() {
        // Only the -20 entry is removed; paging for other types is kept.
        if (pageInfos.get(-20) != null) {
            pageInfos.remove(-20);
        }
    }

}
