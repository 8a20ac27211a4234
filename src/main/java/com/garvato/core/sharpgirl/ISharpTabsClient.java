/*
 * Callback interface for Sharp Girl results: tab configs for an app id, feed data, the unread
 * message count, the outcome of praising a photo with its new and old values, and shortcut
 * recommendation data.
 */
package com.garvato.core.sharpgirl;

import com.garvato.core.ICoreClient;
import com.garvato.core.live.gson.NavConfig;

import java.util.List;

public interface ISharpTabsClient extends ICoreClient {

  /**
   * 取tab
   */
  public void onSharpTabs(int appid, final List<NavConfig> navConfigs);

  /**
   * 取Sharp Girl数据
   */
  public void onSharpInfos(Object data);

  /**
   * 查询未读消息回调
   * @param count 未读消息数
   */
  public void onQueryUnReadMessageCount(int count);

  /**
   * 赞一张图片回调
   * @param succeed 是否成功
   */
  public void onPraisePhoto(boolean succeed, int now, int old);

  /**
   * 是否推荐快捷方式回调
   */
  public void onIsRecommendShortCut(Object data);

}
