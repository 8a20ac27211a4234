/*
 * Contract for the channel rich-list core. The request methods send queries whose answers the
 * implementation stores in the lists returned by the getters, and clear empties those lists.
 */
package com.yy.mobile.ui.richtop.core;

import com.garvato.core.CoreMarker;

import java.util.List;

public interface RichTopCore extends CoreMarker {
    public List<RichTopInfo> getRichTopList();

    public List<RichTopInfo> getLiveRichTopList();

    public List<RichTopGiftInfo> getRichTopGiftList();

    public List<RichTopLiveGiftInfo> getLiveGiftList();

    public boolean isLoading();

    public boolean isRequesting();

    public void queryWeekTotal();

    public void queryLiveTotal();

    public void requestRichTop(int start, int count);

    public void requestRichTopLive(int start, int count);

    public void requestRichTopGift(int start, int count);

    /**
     * Both rank requests take the same three values, and the implementation sends topSid in the
     * request's uid field.
     */
    void requestLiveRank(long type, long position, long topSid);

    public void requestGuardRank(long type, long position, long topSid);

    /**
     * 清空土豪，榜一大哥缓存
     */
    public void clear();

    /**
     * The implementation sets the flag to the value passed, true or false.
     */
    public void setLoading(boolean isLoading);

    public void setRequesting(boolean isRequesting);
}
