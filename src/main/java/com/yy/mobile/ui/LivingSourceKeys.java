/*
 * String constants naming the entry point a live room is opened from, such as home page, live bar,
 * slide, drag, search, nearby, square, recommendation and token.
 */
package com.yy.mobile.ui;

/**
 * 直播入口来源的key
 */
public class LivingSourceKeys {
    public static final String LIVING_HOME_PAGE = "living_home_page";
    public static final String LIVING_BAR = "living_bar";

    public static final String SLIDE = "slide";
    public static final String DRAG = "drag";

    public static final String SEARCH_GAME = "search_game";
    public static final String NEAR_BY_LIVE = "near_by_live";
    public static final String SQUARE_LIVE = "square_live";
    public static final String RECOMMEND = "recommed";
    public static final String TOKEN = "token";



}
