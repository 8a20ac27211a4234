/*
 * Parses game-channel (-23) and anchor-tag (-25) search responses into display rows.
 * handleGameRspData stores the type in the searchType static inherited from
 * SearchResultModelManager. parseGameDocs then reads that same field to pick the JSON section,
 * record paging under the type and append the end footer. Any other type yields an empty list.
 */
package com.garvato.core.search.model;

import android.util.SparseArray;

import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于处理手游搜索结果解析
 */
public class SearchResultGameModelManager extends SearchResultModelManager {
    /**
     * Row class per type for this parser: every doc of a page uses the class registered for the
     * page's type. The footer row is built from the parent's classByType.
     */
    public static SparseArray<Class<? extends BaseSearchResultModel>> classByType2 = new SparseArray<Class<? extends BaseSearchResultModel>>();

    static {
        classByType2.put(MODEL_FOOTER, SearchResultModelFooter.class);
        classByType2.put(TYPE_GAME_CHANNEL, SearchResultGameMode.class);
        classByType2.put(TYPE_ANCHOR_TAG, SearchResultModeAnchorTag.class);
    }

    public static List<BaseSearchResultModel> handleGameRspData(String rspStr, int searchType, JSONObject allJson) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // Must be set before parseGameDocs runs, because parseGameDocs reads this field instead of
        // taking a type argument.
        SearchResultGameModelManager.searchType = searchType;
        switch (searchType) {
            case TYPE_GAME_CHANNEL:
                if (!isEmptyResult(searchType, allJson)) {
                    datas.addAll(parseGameDocs(allJson));
                }
                break;
            case TYPE_ANCHOR_TAG:
                if (!isEmptyResult(searchType, allJson)) {
                    datas.addAll(parseGameDocs(allJson));
                }
                break;
        }
        MLogger.info("SeachResultGameModelManager", "handleSearchV5RspData datas = " + datas.toString());
        return datas;
    }

    /**
     * 解析手游频道或主播标签的搜索结果
     */
    public static List<BaseSearchResultModel> parseGameDocs(JSONObject allJson) throws JSONException {
        List<BaseSearchResultModel> datas = new ArrayList<BaseSearchResultModel>();
        // Throws JSONException when allJson has no object under the type key, e.g. "-23".
        JSONObject json = allJson.getJSONObject(String.valueOf(searchType));
        recordPageInfo(searchType, searchType, json);
        JSONArray models = json.getJSONArray("docs");
        if (models != null) {
            for (int n = 0; n < models.length(); n++) {
                datas.add(JsonParser.parseJsonObject(models.getString(n), classByType2.get(searchType)));
            }
        }
        appendEndFooter(searchType, MODEL_FOOTER, datas);
        return datas;
    }
}
