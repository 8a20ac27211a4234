/*
 * Fetches the channel-artist configuration over HTTP for the current channel and turns it into an
 * ordered list of display rows for IChannelArtistClient listeners. requestChannelArtistConfig
 * first checks the channel state, then sends aid, sid and ssid. On success it posts the parsing to
 * the scheduled executor, where the banners become one row, followed by one row per item. Each
 * outcome ends in an onChannelArtistConfig notification: HTTP errors, parse failures, non-zero
 * codes, missing data and being outside a channel all report an empty list.
 */
package com.garvato.core.channel.channelartist;

import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.live.gson.BannerInfo;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelArtistCoreImpl extends AbstractBaseCore implements IChannelArtistCore {

    public ChannelArtistCoreImpl() {
        CoreManager.addClient(this);
    }

    /**
     * 请求配置信息。
     */
    @Override
    public void requestChannelArtistConfig(long aid) {
        // This is the success callback. The body is parsed inside a task posted with zero delay,
        // so the JSON work and the client notification run on the executor and not directly in the
        // HTTP callback.
        ResponseListener<String> reqlistener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A body that EmptyUtils treats as empty skips parsing, and the outer
                            // else branch reports an empty list.
                            if (!EmptyUtils.empty(response)) {
                                MLogger.info(this, "reqChannelArtistConfig  response = " + response);
                                // Rows collect here in display order: at most one banner row
                                // first, then one row per item. The failure branches report this
                                // list while it is still empty.
                                ArrayList<ChannelArtistLineData> mDataList = new ArrayList<>();
                                JSONObject body = new JSONObject(response);
                                if (body != null) {
                                    int code = body.optInt("code");
                                    // A non-zero code counts as a server failure. The message is
                                    // logged and the empty list is reported.
                                    if (code != 0) {
                                        MLogger.info(this, "reqChannelArtistConfig  code = " + code + " message = " + body.optString("message"));
                                        CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", mDataList);
                                    } else {
                                        JSONObject data = body.optJSONObject("data");
                                        if (data == null) {
                                            MLogger.info(this, "reqChannelArtistConfig  data = null");
                                            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", mDataList);
                                        } else {
                                            //解析 Banners
                                            JSONArray banners = data.optJSONArray("banners");
                                            // All banner objects are gathered into one
                                            // ChannelArtistBanners, so the client sees them as a
                                            // single row. Entries that are not JSON objects are
                                            // skipped, because optJSONObject returns null for
                                            // them.
                                            if (banners != null && banners.length() > 0) {
                                                ChannelArtistBanners bannerGroup = new ChannelArtistBanners();
                                                for (int i = 0; i < banners.length(); i++) {
                                                    JSONObject array_item = banners.optJSONObject(i);
                                                    if (array_item != null) {
                                                        BannerInfo item = new BannerInfo();
                                                        // optInt and optString return 0 and an empty string
                                                        // for missing keys, so a banner with missing fields
                                                        // is still added.
                                                        item.id = array_item.optInt("id");
                                                        item.thumb = array_item.optString("thumb");
                                                        item.actionUrl = array_item.optString("actionUrl");
                                                        bannerGroup.banners.add(item);
                                                    }
                                                }
                                                // The banner row and its statistic report are added
                                                // only when at least one banner object was parsed.
                                                // An array holding only non-objects yields no row.
                                                if (bannerGroup.banners != null && bannerGroup.banners.size() > 0) {
                                                    ChannelArtistLineData bannerRow = new ChannelArtistLineData();
                                                    bannerRow.data = bannerGroup;
                                                    bannerRow.itemType = ChannelArtistLineData.ChannelArtistItemType.ChannelArtist_Banner;
                                                    mDataList.add(bannerRow);
                                                    //banner类型统计
                                                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0511", "0");
                                                }
                                            }
                                            //解析 items
                                            JSONArray items = data.optJSONArray("items");
                                            // Each item becomes its own JOIN-typed row and sends
                                            // one statistic report whose last argument is the item
                                            // id. For example, an item with id 7 reports "7",
                                            // while the banner row reports "0".
                                            if (items != null && items.length() > 0) {
                                                for (int i = 0; i < items.length(); i++) {
                                                    JSONObject array_item = items.optJSONObject(i);
                                                    if (array_item != null) {
                                                        ChannelArtistItem item = new ChannelArtistItem();
                                                        item.id = array_item.optInt("id");
                                                        item.name = array_item.optString("name");
                                                        item.value = array_item.optString("value");
                                                        item.thumb = array_item.optString("thumb");
                                                        item.actionUrl = array_item.optString("actionUrl");
                                                        ChannelArtistLineData itemRow = new ChannelArtistLineData();
                                                        itemRow.data = item;
                                                        itemRow.itemType = ChannelArtistLineData.ChannelArtistItemType.ChannelArtist_JOIN;
                                                        mDataList.add(itemRow);
                                                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0511", String.valueOf(item.id));
                                                    }
                                                }
                                            }
                                            // This is reached after both arrays are handled, even
                                            // when both were missing. In that case the list is
                                            // empty.
                                            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", mDataList);
                                        }
                                    }
                                } else {
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", mDataList);
                                }
                            } else {
                                CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", new ArrayList<ChannelArtistLineData>());
                            }
                        } catch (Throwable throwable) {
                            CoreManager.getCore(ClientNotifier.class).notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", new ArrayList<ChannelArtistLineData>());
                            MLogger.error(this, "reqChannelArtistConfig throwable = " + throwable);
                        }
                    }
                }, 0);

            }
        };
        // An HTTP failure reports an empty list through the inherited notifyClients instead of the
        // ClientNotifier core.
        ErrorListener errlistener = new com.yy.mobile.http.ErrorListener() {
            @Override
            public void onErrorResponse(RequestError ex) {
                MLogger.error(this, "reqChannelArtistConfig error = " + ex);
                notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", new ArrayList<ChannelArtistLineData>());
            }
        };

        // The request needs the current channel's top and sub ids. Outside a channel it is not
        // sent, and an empty list is reported at once.
        if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
            String url = UrlConfig.ChannelArtistUrl;
            RequestParams params = RequestParamsFactory.createRequestParams();
            params.put("aid", String.valueOf(aid));
            // sid and ssid are taken from the current channel info at send time. Only aid comes
            // from the caller.
            params.put("sid", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
            params.put("ssid", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().subSid));
            MLogger.info(this, "reqChannelArtistConfig url = " + HttpManager.appendParams(url, params));
            HttpManager.getInstance().submitStringRequest(url, params, reqlistener, errlistener);
        } else {
            MLogger.info(this, "reqChannelArtistConfig is not in channel ");
            notifyClients(IChannelArtistClient.class, "onChannelArtistConfig", new ArrayList<ChannelArtistLineData>());
        }
    }
}
