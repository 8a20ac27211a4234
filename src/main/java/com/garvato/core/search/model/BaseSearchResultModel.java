/*
 * Serializable base type for every search list row; each subclass constructor stamps an integer
 * code into resultType, and list code reads that code to tell rows apart. The parsing hooks all
 * return null here, and a subclass overrides only the overload that matches its input, fills its
 * own fields and returns this so calls can chain. Each hook is generic in T, so the returned
 * object is cast to whatever type the caller assigns it to. A mismatch shows up as a
 * ClassCastException at the call site, not inside the model.
 */
package com.garvato.core.search.model;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseSearchResultModel implements Serializable {

    /**
     * Codes for structural rows rather than content; SearchResultModelSeparator and
     * SearchResultModelEmpty assign the first two in their constructors.
     */
    public final static int INT_TYPE_SEPARATOR  = -10000;
    public final static int INT_TYPE_EMPTY      = -10010;
    public final static int INT_TYPE_FOOTER     = -10020;
    public final static int INT_TYPE_CURRENT_KEY = -10030;

    /** 搜索结果页面 */
    public final static int INT_TYPE_ALL = -20;
    public final static int INT_TYPE_ALL_MORE_PAGES = -21;  //作为“更多直播”的标记
    public final static int INT_TYPE_TOPIC_DUANPAI = -5;
    public final static int INT_TYPE_CHANNEL_CHANNEL_SHOU = -6;
    public final static int INT_TYPE_CHANNEL_CHANNEL_SHOU_EX_EMPLICIT = -7;
    public final static int INT_TYPE_MOBILE_LIVING = -8;
    public final static int INT_TYPE_LIVING_ALL = -9;
    public final static int INT_TYPE_ASSOC_TEXT = -3;
    public final static int INT_TYPE_GAME = -23;

    /**
     * Assigned by the SearchResultModelTitle constructor to header rows.
     */
    public final static int INT_TYPE_TITLE = -10086;
    public final static int INT_TYPE_ANCHOR_TAG_DATA = -25;


    /**
     * Content codes assigned by subclass constructors; for example SearchResultModelAnchor sets 1,
     * SearchResultModelLiving sets 11 and SearchResultModelTopic sets 115.
     */
    public final static int INT_TYPE_ANCHOR = 1;
    public final static int INT_TYPE_CHANNEL = 2;
    public final static int INT_TYPE_LIVING = 11;
    public final static int INT_TYPE_SHENQU = 110;
    public final static int INT_TYPE_CHANNEL_SHOU = 112;
    public final static int INT_TYPE_CHANNEL_SHOU_EXPICIT = 1121;
    public final static int INT_TYPE_TIEZI = 113;
    public final static int INT_TYPE_TIEBA = 114;
    public final static int INT_TYPE_TOPIC = 115;
    public final static int INT_TYPE_DUANPAI = 116;
    public final static int INT_TYPE_MIX = 117;
    public final static int INT_TYPE_MIX_MOBILE_LIVING = 1171;

    public final static int INT_TYPE_MOBILE = 118;
    public final static int INT_TYPE_MOBILEREPLAY = 119;
    public final static int INT_TYPE_PLAY = 120;
    public final static int INT_TYPE_GAME_TAG = 121;
    public final static int INT_TYPE_THINK_TAG = 122;
    public final static int INT_TYPE_LIVE_TAG = 123;
    public final static int INT_TYPE_ANCHOR_TAG = 124;

    /**
     * Stays 0 when a subclass constructor does not assign it, as with SearchResultModelFooter and
     * SearchResultModelLiveAll, and 0 matches none of the constants above.
     */
    public int resultType;
    //新版搜索　来源
    public boolean isFromMixTab = false;
    public boolean isFromRecommend = false;

    public boolean isFromMobileLivingTab = false;
    public boolean isFromChannelLive = false;
    public boolean isFromeAnchorTab = false;


    /**
     * Default does nothing and returns null; only a subclass that overrides this overload, such as
     * SearchResultModelTitle, returns a usable object.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseSearchResultModel> T doHandler( String title) {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseSearchResultModel> T doHandler(Boolean showMore) {
        return null;
    }

    @SuppressWarnings("unchecked")
    public <T extends BaseSearchResultModel> T doHandler(int tab) {
        return null;
    }


    /**
     * Default returns null, so a caller gets null from any subclass that does not override it.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseSearchResultModel> T doParseJson(String json) {
        return null;
    }

    /**
     * Declares JSONException so that overrides can use strict getters; SearchResultModelTopic uses
     * getJSONObject, which throws on a non-object element.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseSearchResultModel> T doHandler(JSONArray array) throws JSONException {
        return null;
    }

    /**
     * The overload most feed models override; they read fields with opt* getters, which return
     * defaults for missing keys instead of throwing.
     */
    @SuppressWarnings("unchecked")
    public <T extends BaseSearchResultModel> T doHandler(JSONObject object) {
        return null;
    }

    @Override
    public String toString() {
        // Prints only the type code, so two rows of the same type print identically.
        return "resultType = " + resultType;
    }
}
