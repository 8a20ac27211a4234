package com.garvato.core.live.LiveCore;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.live.livedata.ChannelNameList;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.live.livedata.LineData;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.garvato.core.live.livedata.LiveInfo;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.live.livenav.LiveNavInfo;
import com.garvato.core.live.livenav.LiveNavSubItem;
import com.garvato.core.live.livenav.LiveNavTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 直播核心
 */
public interface LiveCoreService extends CoreMarker{
    void setNavTab(LiveNavTab navTab);
    void setNavItem(LiveNavInfo navInfo);
    /**
     * Takes page and pageSize, then lastId before channelGroup. requestNavDataByPage puts
     * channelGroup before lastId, so argument lists do not carry over between the two.
     */
    void requestNavData(LiveNavInfo navInfo, LiveNavSubItem subItem, int page, int pageSize, int lastId, String channelGroup);
    void requestNavDataByPage(LiveNavInfo navInfo, LiveNavSubItem subItem, int page, String channelGroup, int lastId);
    void putLiveItem(String key, int offset, LiveListState item);
    void putLiveState(String key, LiveCoreState state);
    void putLiveListItem(String key, HomeItemInfo item);
    void putLiveDataItem(String key, ChannelNameList item);
    /**
     * setLiveExtraW and setLiveExtraX share the signature (key, sid, ssid), so calling the wrong
     * one still compiles.
     */
    void setLiveExtraW(String key, String sid, String ssid);
    void setLiveExtraX(String key, String sid, String ssid);
    void setLiveExtraY(String key, String flag, String noModule);
    /**
     * lines is a plain int here, while setLiveCount takes it as a Uint32.
     */
    void setLiveExtraZ(String key, int offset, int lines);
    void requestUserLiveStatus(List<Long> subscribeList, String entry, int expectLines, String channelId);
    int getLiveCount();
    void resetLiveState();
    void resetPaging();
    void clearNavCache();
    void clearLiveList();
    boolean isNavLoaded();
    void refreshLiveList();
    LiveNavInfo getCurrentNavItem();
    int getCurrentNavIndex();
    void reloadNav();
    List<LiveNavInfo> getNavItems();
    HashMap<String,String> getBizMapSnapshot();
    int getPageCount();
    int getCurrentPage();
    int getTotalCount();
    int getLoadedCount();
    SlipChannelGroup getSlipChannelInfo();
    void setSlipChannelGroup(SlipChannelGroup slipChannelInfo);
    ArrayList<String> getLiveIds();
    String getCurrentChannelId();
    LocationInfo getLiveDataState();
    void setAnchorFocus(long assid, long ssid);
    void clearCache();
    LinkedHashMap<String,List<String>> getGroupedLiveList();
    /**
     * Replaces the whole state object, including fragmentMap, pageableIds, dataList, paging fields
     * and bizMap.
     */
    void setLiveCoreState(LiveCoreState newState);
    LiveNavTab getNavInfo();
    void refreshLiveListPage(int page, boolean isRefresh);
    LiveListState getLiveItem(String key, int offset);
    int getLivePosition(String key, int offset);
    void setLivePosition(String key, int pos);
    void setLiveFlag(String key, int offset);
    void requestNavDataAsync(LiveNavInfo navItem, LiveNavSubItem subItem, int pageSize, int moduleIndex, int actionType, String entry);
    void setLiveAnchor(String key, int offset, long yyId);
    void setLiveCount(int offset, Uint32 lines);
    void setPageableIds(List<Integer> pageableIds);
    void setBizValue(String key, String value);
    void putLiveDataList(String key, ArrayList<LineData> dataList);
    /**
     * pageSize comes before offset here, the reverse of most offset-taking methods in this
     * interface.
     */
    void setPageSize(int pageSize, int offset);
    void setLiveStatus(String key, int offset, int status, String flag);
    void setLoadingState(boolean isLoading,String key);
    HashMap<String,String> getBizMap();
    List<Integer> getPageableIds(String key);
    void setLoading(boolean isLoading);
    void setHasMore(boolean hasMore);
    void mergeLiveData(List<HomeItemInfo> infoList,List<LineData> lines);
    void navToItem(int itemIndex);

    LiveCoreState getLiveState(String key);
    ArrayList<LineData> getLiveDataItems(String key);
    ArrayList<LiveInfo> getLiveTitles(String key);
    void clearLiveItems(String key);
    ArrayList<HomeItemInfo> getLiveDataList(String key, boolean checkEmptyData);
    int getLiveItemCount(String key);
    void removeLiveItems(String key);
    LocateTipsConfig getLiveDataStateOf(String key);
    void clearLiveState(String key);
    String getChannelId(String uid);
    void removeChannel(String key);
    int getChannelIndex(String key);
    void requestHomePage(LiveNavInfo navInfo, LiveNavSubItem subItem, int expectLines, String channelGroup);
    void setTabIndex(int tabIndex);
    void setTabPosition(int tabPosition);
    void setTabCount(int tabCount);
    void setTabType(int tabType);
    LiveListState getLiveItemAt(int index);
    void saveLiveTitle(long uid,String title);
    void removeLiveTitle(long uid,String title);
}
