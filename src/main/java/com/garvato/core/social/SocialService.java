/*
 * Declares the contract for the social lists: keyword search with paging, follow items, nearby
 * members, recommended channels and protocol handling. Callers set list data and paging values
 * through the setters, run searches or requests, and read the results back through the getters.
 * Outcomes are reported through notifyResult as an error code, a message and a type.
 */
package com.garvato.core.social;

import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.garvato.core.CoreMarker;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.social.data.LiveItemInfo;
import com.garvato.core.social.data.NearbyUser;

import java.util.List;

public interface SocialService extends CoreMarker {
  void setUids(List<Long> uids);
  void setFollowItems(List<LiveItemInfo> followInfos);
  void setChannels(List<SlipChannelInfo> channels);
  void setMembers(List<NearbyUser> members);
  void setTotalCount(int totalCount);
  void setPageSize(int pageSize);
  void setKeywords(List<String> values);
  void setPageIndex(int pageIndex);

  void searchByKeyword(String keyword);

  void notifyResult(int error, String message, int type);

  void setLoading(boolean value);
  boolean hasMore();
  /**
   * Together with setPageIndex, setPageSize, setTotalCount and hasMore, this forms the page-number
   * paging state.
   */
  void resetPaging();
  void clearSearch();

  String getTitle();

  void handleProtocol(Bytes data);
  void requestRecommend();

  List<Long> getUids();
  int getPageIndex();

  int getTotalCount();
  /**
   * A string cursor, offered alongside the page-index getters.
   */
  String getNextCursor();
  String getSearchKey();

  List<ItemTypeData> getListItems();
  List<LiveItemInfo> getFollowItems();
  List<NearbyUser> getMembers();
  List<LiveItemInfo> getCachedFollowItems();
  void clearFollowers();
  void refreshFollowers();
  void clearData();

  List<SlipChannelInfo> filterChannels(SlipChannelInfo channel);

  /** The nearby-people screen's name for notifyResult: page, request context, request type. */
  default void requestNearByPeople(int page, String context, int type) {
    notifyResult(page, context, type);
  }
}
