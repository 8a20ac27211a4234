/*
 * Declares the contract of a core component for a week-star feature: an open flag, anchor id and
 * nick, a rank keyed by top and sub channel ids and anchor that can be shown or refreshed, a
 * gift-enabled flag, and a clearable list of top gifts as string maps.
 */
package com.yy.mobile.ui.weekstar.core;

import com.garvato.core.CoreMarker;

import java.util.Map;
import java.util.Vector;

public interface WeekStarCore extends CoreMarker {

    boolean isWeekStarOpen();

    void setWeekStarOpen(boolean open);

    void setAnchorId(long anchorId);

    void setAnchorNick(String nickName);

    void updateRank(long top_cid, long sub_cid, long anchorId);

    void setRankVisible(boolean visible);

    boolean isRankShowing();

    void refreshRank();

    boolean isGiftEnabled();

    void setGiftEnabled(boolean enabled);

    Vector<Map<String, String>> getTopGiftList();

    void clearTopGifts();
}
