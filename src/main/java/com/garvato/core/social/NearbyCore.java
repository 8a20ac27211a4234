/*
 * Drives a location-based discovery feature: each entry point takes a fresh task id, asks the
 * location service for a fix, and sends its request right away if a fix is returned, or later when
 * onReceiveLocation gets a reply carrying that id. The three request kinds are a live-list page
 * over HTTP (nearby or one province), a people-nearby protocol request, and a gray-release switch
 * query. HTTP live-list replies go through NearByDataParser into nearByCallback, and protocol
 * replies come back through onReceive, routed by sub-app id. Shared mutable state is the latest
 * location, the page number, the selected province title and the people-list bytes, which are
 * persisted to preferences and read back while under three days old.
 */
package com.garvato.core.social;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.common.baselist.ItemTypeData;
import com.yy.mobile.util.PhoneInfoUtil;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.ent.DefaultRetryPolicy;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.foundation.ILocationClient;
import com.garvato.core.foundation.LocationCache;
import com.garvato.core.foundation.LocationService;
import com.garvato.core.im.ImIdGenerator;
import com.garvato.core.slipchannel.SlipChannelService;
import com.garvato.core.social.SocialProtocols.ClearRequestProto;
import com.garvato.core.social.SocialProtocols.ExtendInfoProto;
import com.garvato.core.social.SocialProtocols.RefreshProto;
import com.garvato.core.social.SocialProtocols.SocialListProto;
import com.garvato.core.social.SocialProtocols.StatusProto;
import com.garvato.core.social.SocialProtocols.TotalCountProto;
import com.garvato.core.social.SocialProtocols.UnreadCountProto;
import com.garvato.core.social.SocialProtocols.UpdateLocationProto;
import com.garvato.core.social.data.ListCallback;
import com.garvato.core.social.data.LiveItemInfo;
import com.garvato.core.social.data.NearByDataParser;
import com.garvato.core.social.data.NearbyUser;
import com.garvato.core.statistic.StatisticManager;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.List;

public class NearbyCore extends AbstractBaseCore implements SocialService{

    /**
     * Log tag, used only by the province-list response in clearSearch.
     */
    private static String TAG = NearbyCore.class.getSimpleName();
    /**
     * Filled once by the first successful province-list fetch, with "附近" inserted at index 0;
     * later clearSearch calls reuse it instead of fetching again.
     */
    private List<String> prvList = new ArrayList<>();
    /**
     * Current title: "附近" selects the nearby live endpoint, and any other value is sent as the
     * prvOpt province.
     */
    private String selectedPrv;
    private List<LiveItemInfo> nearByLiveList = new ArrayList<>();
    private List<NearbyUser> nearByPeopleList = new ArrayList<>();
    /**
     * Appended to by setChannels, reset by a non-empty page-1 live response, and sliced by
     * filterChannels.
     */
    private List<SlipChannelInfo> slipChannelList = new ArrayList<>();

    private LocationService locationManager;
    private LocationCache location;
    /**
     * Half-width of the window taken around the first channel; it is re-read from
     * SlipChannelService on each filterChannels call.
     */
    private int slipRange;
    private int pageNo;
    /**
     * Each of the three task ids ties an asynchronous location reply back to the request that
     * asked for it; onReceiveLocation compares an incoming id against them.
     */
    private long pageTaskId;
    private long peopleTaskId;
    private long taskId;
    /**
     * Context of the last type-1 people request; a reply whose context equals it is treated as the
     * near-me list.
     */
    private String requestContext = "";
    /**
     * Built by notifyResult and read by sendNearByPeopleRequest, so notifyResult must run before
     * any people request is sent.
     */
    private UpdateLocationProto peopleRequest;
    /**
     * Stored by setTotalCount and returned by getPageIndex.
     */
    private int sortMode = 0;
    /**
     * Also returned by getTotalCount.
     */
    private int showState = 0;  // 灰度开关：0 非灰度用户，1 灰度用户，2 本地记录为灰度用户
    private SocialRequest grayRequest;  // 灰度开关请求
    private SocialUnreadNotifier nearByShareData;
    private List<Long> nearByUidList;  // 存放 uid 合集
    /**
     * Each entry holds one byte of a marshalled SocialListProto as an unsigned value from 0 to
     * 255.
     */
    private List<Integer> cachedPeopleData;  // 附近人缓存数据
    /**
     * Overwritten by notifyResult and setPageSize, and saved alongside the people cache by
     * resetPaging.
     */
    private int gender = 2;

    public NearbyCore() {
        CoreManager.addClient(this);
        locationManager = CoreManager.getCore(LocationService.class);
        SocialProtocols.registerProtocols();
        selectedPrv = "附近";
        // The field declared below has no initializer, so this is its only assignment in the
        // class.
        cachedNearByList = new ArrayList<>();
    }

    @Override
    public List<LiveItemInfo> getCachedFollowItems() {
        return cachedNearByList;
    }

    private List<LiveItemInfo> cachedNearByList;

    @Override
    public void clearData() {
        // Handles the gray-release switch reply, which decides whether the people-nearby entry is
        // shown.
        ResponseListener<String> grayReleaseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                // The JSON parsing and state update run as a task posted with zero delay, not
                // inside the HTTP callback.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Malformed JSON is caught below and only logged, which leaves
                            // showState unchanged and grayRequest still set.
                            JsonObject json = new JsonParser().parse(response).getAsJsonObject();
                            // If the reply has no "show" key, showState keeps its earlier value,
                            // and a nonzero earlier value still triggers the notification below.
                            if (json.has("show")) {
                                showState = json.get("show").getAsInt();
                                // 灰度打开，后台标记是灰度用户
                                if (showState == 1) {
                                    nearByShareData = new SocialUnreadNotifier();
                                    // Once the server has marked the user, the flag persists, so a
                                    // later non-1 reply yields state 2 instead of 0.
                                    CommonPrefs.getInstance().putBoolean("share_pre_is_show_near_by_people", true);
                                } else {
                                    // 灰度关闭，后台未标记是灰度用户
                                    if (CommonPrefs.getInstance().getBoolean("share_pre_is_show_near_by_people", false)) {
                                        showState = 2;  // 非灰度用户，但本地记录为灰度用户
                                    } else {
                                        showState = 0;  // 非灰度用户
                                    }
                                }
                            }
                            // States 1 and 2 both make clients show the people-nearby entry.
                            if (showState != 0) { // 灰度用户
                                CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "notifyShowNearByPeople");
                            }
                            MLogger.info(this, "[requestGrayReleaseSwitch]: isShow=" + showState);
                            // Cleared only after a successful parse; with it null,
                            // sendGrayReleaseSwitchRequest sends nothing, so a later location
                            // reply carrying this taskId does not repeat the query.
                            grayRequest = null;
                        } catch (Throwable t) {
                            MLogger.error(this, "[requestGrayReleaseSwitch]: Throwable=" + t.toString());
                        }
                    }
                }, 0);
            }
        };
        ErrorListener grayErrorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(this, "[requestGrayReleaseSwitch]: onErrorResponse=" + error.toString());
            }
        };
        // The request is built before the location is requested because the location may arrive
        // through onReceiveLocation, which calls sendGrayReleaseSwitchRequest and reads
        // grayRequest.
        grayRequest = new SocialRequest();
        grayRequest.resultCallback = grayReleaseListener;
        grayRequest.errorListener = grayErrorListener;
        grayRequest.url = LiveListUriConfig.dataServerUrl + "/grayscale/info";
        grayRequest.httpRequest = RequestParamsFactory.createDefaultParams();
        taskId = ImIdGenerator.getInstance().nextId();
        // A fix returned here is used at once; if it is null, sending waits for onReceiveLocation
        // with this taskId. Without a location manager, the earlier location is kept and reused.
        if (locationManager != null) {
            location = locationManager.getLocation(taskId, 0);
        }
        if (location != null) {
            sendGrayReleaseSwitchRequest();
        }
    }

    /**
     * Stores the page number, then loads that page of the live list either immediately or when the
     * location reply for pageTaskId arrives.
     */
    @Override
    public void setPageIndex(int pageIndex) {
        this.pageNo = pageIndex;
        pageTaskId = ImIdGenerator.getInstance().nextId();
        if (locationManager != null) {
            location = locationManager.getLocation(pageTaskId, 0);
        }
        if (location != null) {
            String curProvince = getTitle();  // 如果是“附近”，返回的是“附近”二字，否则返回各个省
            if (curProvince.equals("附近")) {  // 附近列表
                sendNearByLiveRequest();
            } else {  // 具体省的列表
                sendSelectedLiveRequest(curProvince);
            }
        }
    }

    /**
     * Receives every location reply. A null fix falls back to the most recent stored location, so
     * a request can still be sent with stale coordinates.
     */
    @CoreEvent(clientClass = ILocationClient.class)
    public void onReceiveLocation(long taskId, LocationCache location) {
        if (location != null && locationManager != null) {
            this.location = location;
        } else { // 这次请求中没有获取到经纬度，则用上一次成功获取到的
            this.location = locationManager.getRecentLocation();
        }
        // An id that matches none of the three task ids only updates the stored location.
        if (taskId == pageTaskId) {
            String curProvince = getTitle();  // 如果是“附近”，返回的是“附近”二字，否则返回各个省
            if (curProvince.equals("附近")) {  // 附近列表
                sendNearByLiveRequest();
            } else {  // 具体省的列表
                sendSelectedLiveRequest(curProvince);
            }
        } else if (taskId == peopleTaskId) {
            sendNearByPeopleRequest();
        } else if (this.taskId == taskId) {
            sendGrayReleaseSwitchRequest();
        }
        MLogger.info(this, "[onReceiveLocation]: taskID=" + taskId, "locationvalid=" + (location != null));
    }

    /**
     * Adds the "near" key and the location fields to grayRequest's params and submits them;
     * nothing is sent without a location or a pending grayRequest.
     */
    private void sendGrayReleaseSwitchRequest() {
        if(location != null && grayRequest != null && grayRequest.httpRequest != null) {
            grayRequest.httpRequest.put("key", "near");
            grayRequest.httpRequest.put("cty", location.country);
            grayRequest.httpRequest.put("prv", location.province);
            grayRequest.httpRequest.put("city", location.city);
            HttpManager.getInstance().submitStringRequest(grayRequest.url, grayRequest.httpRequest, grayRequest.resultCallback, grayRequest.errorListener);
        }
        MLogger.info(this, "[sendGrayReleaseSwitchRequest]: taskId=" + taskId + ", locationValid=" + (location != null));
    }

    private void sendNearByLiveRequest() {
        // Starts timing the page load under the shared metric name; the people request starts the
        // same metric.
        StatisticManager.getInstance().getOrCreateTimecost("nearby_page_load_timecost").begin();
        String nearbyLiveURL = LiveListUriConfig.dataServerUrl + "/social/mobyy/near/idx";
        RequestParams params = RequestParamsFactory.createDefaultParams();
        // The page number comes from the last setPageIndex call.
        params.put("page", String.valueOf(pageNo));
        // Without a location, only the page number is sent.
        if (location != null) {
            params.put("lng", String.valueOf(location.longitude));
            params.put("lat", String.valueOf(location.latitude));
            params.put("cty", location.country);
            params.put("prv", location.province);
            params.put("city", location.city);
            MLogger.info(this, "[sendNearByLiveRequest]: province=" + params.getUrlParams().get("prv") + ", city=" + params.getUrlParams().get("city"));
        }
        // The reply goes to the shared responseListener and errorListener, so nearby and province
        // pages are handled the same way.
        HttpManager.getInstance().submitStringRequest(nearbyLiveURL, params, responseListener, errorListener);
        MLogger.info(this, "[sendNearByLiveRequest]: taskId=" + taskId + ", locationValid=" + (location != null));
    }

    /** 指定省份的直播列表 */
    private void sendSelectedLiveRequest(String prov) {
        StatisticManager.getInstance().getOrCreateTimecost("nearby_page_load_timecost").begin();
        // The province, user id and IMEI go into the URL's query string through String.format,
        // while the page number and location fields are added through params as for the nearby
        // request.
        String url = String.format(LiveListUriConfig.dataServerUrl + "/social/mobyy/near/prv?prvOpt=%s&uid=%s&imei=%s", prov, CoreManager.getAuthCore().getUserId(), PhoneInfoUtil.getImei(getContext()));
        RequestParams params = RequestParamsFactory.createDefaultParams();
        params.put("page", String.valueOf(pageNo));
        if (location != null) {
            params.put("lng", String.valueOf(location.longitude));
            params.put("lat", String.valueOf(location.latitude));
            params.put("cty", location.country);
            params.put("prv", location.province);
            params.put("city", location.city);
            MLogger.info(this, "[sendSelectedLiveRequest]: province=" + params.getUrlParams().get("prv") + ", city=" + params.getUrlParams().get("city") + ", prvOpt="+ prov);
        }
        HttpManager.getInstance().submitStringRequest(url, params, responseListener, errorListener);
        MLogger.info(this, "[sendSelectedLiveRequest]: taskId=" + taskId + ", locationValid=" + (location != null));
    }

    /**
     * Fills peopleRequest with the current location and sends it through the ent core; the reply
     * comes back in onReceive as a SocialListProto.
     */
    private void sendNearByPeopleRequest() {
        StatisticManager.getInstance().getOrCreateTimecost("nearby_page_load_timecost").begin();
        if(location != null) {
            peopleRequest.latitude = String.valueOf(location.latitude);
            peopleRequest.longitude = String.valueOf(location.longitude);
            peopleRequest.country = location.country;
            peopleRequest.province = location.province;
            peopleRequest.city = location.city;
            peopleRequest.district = location.district;
            CoreManager.getEntCore().sendRequest(peopleRequest, new DefaultRetryPolicy(5000, 1, 0.5f, false));
            MLogger.info(this, "[sendNearByPeopleRequest]: province=" + peopleRequest.province + ", city=" + peopleRequest.city + ", dept=" + peopleRequest.district);
        } else {
            // Without a location, clients get an immediate reply with the "super_context" context
            // and a null list. Its argument order matches the one handleNearByPeopleRsp uses, but
            // the last flag is false here.
            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onRequestNearByPeople",
                    "super_context", null, true, false);
            MLogger.info(this, "[sendNearByPeopleRequest]: location = null");
        }
    }

    /**
     * Never returns null; a null list is replaced with an empty one first.
     */
    @Override
    public List<LiveItemInfo> getFollowItems() {
        if (nearByLiveList == null) {
            nearByLiveList = new ArrayList<>();
        }
        return nearByLiveList;
    }

    @Override
    public void setFollowItems(List<LiveItemInfo> members) {
        // A null or empty input is ignored and the previous list is kept; otherwise a shallow copy
        // is stored, so later changes to the caller's list do not reach it.
        if (!EmptyUtils.empty(members)) {
            nearByLiveList = new ArrayList<>(members);
        }
    }

    /**
     * Returns a new list holding the window around firstChannelInfo, found with indexOf and
     * equals. For example, with slipRange 2, ten channels and the first channel at index 1, the
     * window is [0, 4), which is four channels. The result is empty if the channel is not found or
     * either input is empty.
     */
    @Override
    public List<SlipChannelInfo> filterChannels(SlipChannelInfo firstChannelInfo) {
        List<SlipChannelInfo> validList = new ArrayList<>();
        if (firstChannelInfo != null && !EmptyUtils.empty(slipChannelList)) {
            SlipChannelService slipChannelService = CoreManager.getCore(SlipChannelService.class);
            slipRange = slipChannelService.getCurrentIndex();
            int firstPosition = slipChannelList.indexOf(firstChannelInfo);
            if (firstPosition != -1) {
                int[] range = computeSlipRange(slipChannelList.size(), firstPosition);
                int from = range[0];
                int to = range[1];
                validList.addAll(slipChannelList.subList(from, to));
            }
        }
        return validList;
    }

    /**
     * Appends instead of replacing, so repeated calls keep duplicates until a page-1 live response
     * resets the list.
     */
    @Override
    public void setChannels(List<SlipChannelInfo> channels) {
        if (!EmptyUtils.empty(channels)) {
            if (slipChannelList == null) {
                slipChannelList = new ArrayList<>();
            }
            slipChannelList.addAll(channels);
        }
    }

    /**
     * Forwards the flag to clients as the hidden-changed event.
     */
    @Override
    public void setLoading(boolean isLoading) {
        notifyClients(ISocialCoreClient.class, "onNotifyNearByHiddenChanged", isLoading);
    }

    /**
     * Returns a start index (inclusive) and an end index (exclusive), clamped to [0, total] so
     * that subList cannot go out of range. With total 5, position 4 and range 2, start is 2 and
     * end is 7, which is clamped to 5.
     */
    private int[] computeSlipRange(int total, int firstPosition) {
        int start = firstPosition - slipRange;
        int end = firstPosition + slipRange + 1;
        return new int[] {start < 0 ? 0 : start, end > total ? total : end};
    }

    /**
     * A type-1 request from a user in state 2 gets a synthetic empty reply without any network
     * call. In every other case a new request is built; for example, type 1 with keyWords "k" and
     * cur 20 sets requestContext to "k", pageSize to 20 and gender to 20.
     */
    @Override
    public void notifyResult(int type, String keyWords, int cur) {
        if (type == 1
                && showState == 2) { // 灰度用户，请求附近的人，调用假接口
            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onRequestNearByPeople",
                    "super_context", null, true, false);
            MLogger.info(this, "[requestNearByPeople]: fake");
        } else { // 非灰度用户调用真接口
            peopleTaskId = ImIdGenerator.getInstance().nextId();
            peopleRequest = new UpdateLocationProto();
            // Only type-1 requests update requestContext, so only their replies can be recognised
            // as near-me in handleNearByPeopleRsp.
            if (type == 1) {
                requestContext = keyWords;
            }
            peopleRequest.sourceType = new Uint32(type);  // 指定请求类型
            peopleRequest.context = keyWords;  // 透传参数
            peopleRequest.pageSize = new Uint32(cur);
            gender = cur;
            // The gender ordinal and birthday are set only for a logged-in user with user info;
            // otherwise those fields keep their defaults.
            if (CoreManager.getAuthCore().isLogined()) {
                UserInfo userInfo = CoreManager.getUserCore().getCurrentUserInfo();
                if (userInfo != null) {
                    peopleRequest.pageIndex = new Uint32(userInfo.gender.ordinal());
                    peopleRequest.userKey = String.valueOf(userInfo.birthday);
                }
            }
            // As with the other requests, a returned fix sends at once, and otherwise the send
            // waits for onReceiveLocation with peopleTaskId.
            if(locationManager != null) location = locationManager.getLocation(peopleTaskId, 0);
            if (location != null) {
                sendNearByPeopleRequest();
            }
        }
    }

    /**
     * Handles only replies whose app id is the social service and whose sub-app id matches one of
     * four protocols; each cast relies on the registration done in the constructor.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase result) {
        if (result.getAppId().equals(SocialProtocols.AppIds.socialService)) {
            if (result.getSubAppId().equals(SocialProtocols.SocialListProto.protoId)) {
                handleNearByPeopleRsp((SocialListProto) result);
            } else if (result.getSubAppId().equals(SocialProtocols.StatusProto.protoId)) {
                StatusProto proto = (StatusProto) result;
                CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onActivateQueryRsp", proto.status.intValue());
            } else if (result.getSubAppId().equals(SocialProtocols.UnreadCountProto.protoId)) {
                UnreadCountProto proto = (UnreadCountProto) result;
                CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onDelLbs", proto.result.intValue());
            } else if (result.getSubAppId().equals(SocialProtocols.TotalCountProto.protoId)) {
                TotalCountProto proto = (TotalCountProto) result;
                CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onActivateSubmitRsp", proto.totalCount.intValue());
            }
        }
    }

    /**
     * A total of zero is the success path and any other value reports failure with a null list.
     * Both paths pass true as the last argument, which sendNearByPeopleRequest's no-location reply
     * passes as false.
     */
    private void handleNearByPeopleRsp(SocialListProto proto) {
        if (proto.total.intValue() == 0) {
            NearByDataParser parser = NearByDataParser.getInstance();
            boolean isNearMe = false;
            if (!EmptyUtils.empty(requestContext)) {
                isNearMe = requestContext.equals(proto.context);  // 附近的人
                // A near-me reply that has items resets the people list to empty and pushes the
                // user's own location.
                if (isNearMe && proto != null && !EmptyUtils.empty(proto.items)) {
                    nearByPeopleList = new ArrayList<NearbyUser>();
                    CoreManager.getCore(LocationService.class).updateMyLocation();
                }
            }
            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onRequestNearByPeople",
                    proto.context, parser.buildDisplayList(proto.items, isNearMe, true), proto.flag.intValue() == 1, true);
            MLogger.info(this, "[onRequestNearByPeopleRsp]: ctx=" + proto.context);
        } else {
            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onRequestNearByPeople",
                    proto.context, null, true, true);
            MLogger.info(this, "[onRequestNearByPeopleRsp]: ctx=" + proto.context + ", errMsg=" + proto.msg);
        }
    }

    /**
     * This and the next two methods each send a newly constructed proto with no fields set here;
     * replies are routed by onReceive.
     */
    @Override
    public void refreshFollowers() {
        RefreshProto proto = new RefreshProto();
        sendEntRequest(proto);
        MLogger.info(this, "[queryActivateStatus]");
    }

    @Override
    public void clearFollowers() {
        ExtendInfoProto proto = new ExtendInfoProto();
        sendEntRequest(proto);
        MLogger.info(this, "[submitActivateInfo]");
    }

    @Override
    public void requestRecommend() {
        ClearRequestProto proto = new ClearRequestProto();
        sendEntRequest(proto);
        MLogger.info(this, "[delLbs]");
    }

    /**
     * Lazily creates the list so callers never get null.
     */
    @Override
    public List<Long> getUids() {
        if (nearByUidList == null) {
            nearByUidList = new ArrayList<>();
        }
        return nearByUidList;
    }

    /**
     * A null or empty input is ignored and clients are not notified; otherwise a copy is stored
     * and sent to clients.
     */
    @Override
    public void setUids(List<Long> uids) {
        if (!EmptyUtils.empty(uids)) {
            nearByUidList = new ArrayList<>(uids);
            notifyClients(ISocialCoreClient.class, "onGetNearByUidList", nearByUidList);
        }
    }

    /**
     * Returns the value stored by setTotalCount.
     */
    @Override
    public int getPageIndex() {
        return sortMode;
    }

    @Override
    public void setTotalCount(int count) {
        sortMode = count;
    }

    /**
     * Returns the gray state: 0, 1 or 2.
     */
    @Override
    public int getTotalCount() {
        return showState;
    }

    /**
     * Saves the people bytes together with the current time and gender, but only when there is
     * something to save; the saved time starts the age window that getListItems checks.
     */
    @Override
    public void resetPaging() {
        if (!EmptyUtils.empty(cachedPeopleData)) {
            CommonPrefs.getInstance().putLong("share_pre_near_by_people_cached_time", System.currentTimeMillis());
            CommonPrefs.getInstance().putInt("share_pre_near_by_people_cached_gender", gender);
            CommonPrefs.getInstance().putIntList("share_pre_near_by_people_cached_data", cachedPeopleData);
            MLogger.info(this, "[setNearByPeopleCache]");
        }
    }

    /**
     * Rebuilds the people list from the saved bytes when they are fresh. It turns each stored int
     * back into a byte, unmarshalls a SocialListProto, and builds the display list as near-me. It
     * returns null when there is no fresh cache or any step throws.
     */
    @Override
    public List<ItemTypeData> getListItems() {
        try {
            long cachedTime = CommonPrefs.getInstance().getLong("share_pre_near_by_people_cached_time", -1);
            // -1 is the default for a cache that was never saved, so it always counts as absent.
            if (cachedTime != -1 && System.currentTimeMillis() - cachedTime < 259200000) {  // 缓存3天有效
                // Reassigning cachedPeopleData here means a later resetPaging saves the same data
                // again with a new timestamp.
                cachedPeopleData = CommonPrefs.getInstance().getIntList("share_pre_near_by_people_cached_data");
            } else {
                cachedPeopleData = new ArrayList<>();
            }
            if (!EmptyUtils.empty(cachedPeopleData)) {
                int size = cachedPeopleData.size();
                byte[] bytes = new byte[size];
                for (int i = 0 ; i < size ; i++) {
                    // Keeps the low eight bits; a stored 200 becomes the byte -56, which is the
                    // same bit pattern that handleProtocol stored.
                    bytes[i] = (byte) (cachedPeopleData.get(i) & 0xFF);
                }
                NearByDataParser parser = NearByDataParser.getInstance();
                SocialListProto proto = new SocialListProto();
                proto.unmarshall(new Bytes(bytes));
                return parser.buildDisplayList(proto.items, true, false);
            }
        } catch (Throwable t) {
            MLogger.error(this, "[getNearByPeopleCacheData]: err = " + t.toString());
        }
        return null;
    }

    /**
     * Copies the bytes as unsigned ints, so -56 becomes 200, and saves them only when no list is
     * stored yet. A null byte array leaves cachedPeopleData unchanged.
     */
    @Override
    public void handleProtocol(Bytes list) {
        if (list != null) {
            byte[] bytes = list.getBytes();
            if (bytes != null) {
                cachedPeopleData = new ArrayList<>();
                for (int i = 0 ; i < bytes.length ; i++) {
                    cachedPeopleData.add(bytes[i] & 0xFF);
                }
            }
            if (EmptyUtils.empty(CommonPrefs.getInstance().getIntList("share_pre_near_by_people_cached_data"))) {
                resetPaging();
            }
        }
    }

    /**
     * True once any location fix has been stored.
     */
    @Override
    public boolean hasMore() {
        return location != null;
    }

    /**
     * Lazily creates the list so callers never get null.
     */
    @Override
    public List<NearbyUser> getMembers() {
        if (nearByPeopleList == null) {
            nearByPeopleList = new ArrayList<>();
        }
        return nearByPeopleList;
    }

    /**
     * A null or empty input is ignored; otherwise a shallow copy is stored.
     */
    @Override
    public void setMembers(List<NearbyUser> members) {
        if (!EmptyUtils.empty(members)) {
            nearByPeopleList = new ArrayList<>(members);
        }
    }

    /**
     * The notifier is created only when the gray reply has state 1, so this returns null until
     * then.
     */
    @Override
    public String getSearchKey() {
        if (nearByShareData != null) {
            return nearByShareData.getMsgText();
        }
        return null;
    }

    /**
     * Sets the gender value that resetPaging saves with the cache.
     */
    @Override
    public void setPageSize(int size) {
        gender = size;
    }

    /**
     * Fetches the province list only while none is held. On failure, clients get an empty list and
     * prvList stays empty, so the next call fetches again.
     */
    @Override
    public void clearSearch() {
        if (prvList.size() > 0) {
            notifyClients(ISocialCoreClient.class, "onRequestPrvList", prvList);
        } else {
            String url = String.format("%s/social/mobyy/near/prvlist", LiveListUriConfig.dataServerUrl);
            HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {
                @Override
                public void onResponse(String response) {
                    MLogger.debug(TAG, "requestPrvList response + " + response);
                    prvList = NearByDataParser.getInstance().parseStringList(response);
                    // Putting "附近" first makes index 0 the nearby option, which setKeywords relies
                    // on by moving the selected province to index 1.
                    prvList.add(0, "附近");
                    notifyClients(ISocialCoreClient.class, "onRequestPrvList", prvList);
                }
            }, new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    notifyClients(ISocialCoreClient.class, "onRequestPrvList", new ArrayList<String>());
                }
            });
        }
    }

    /**
     * Changes the caller's list in place. With ["附近", "A", "B", "C"] and title "C", the list
     * becomes ["附近", "C", "A", "B"]. If the title is not in the list, the list is left unchanged.
     */
    @Override
    public void setKeywords(List<String> keywords) {
        if (!getTitle().equals("附近") && keywords.size() > 1) {
            if (keywords.remove(getTitle())) {
                keywords.add(1, getTitle());
            }
        }
    }

    /**
     * Returns the province of the stored fix, or null with an error log when there is no fix.
     */
    @Override
    public String getNextCursor() {
        if(location != null) {
            return location.province;
        }else{
            MLogger.error(this, "getGpsProvince location is null");
        }
        return null;
    }

    @Override
    public String getTitle() {
        return selectedPrv;
    }

    /**
     * Changes the title only; the new province takes effect on the next setPageIndex call or page
     * location reply.
     */
    @Override
    public void searchByKeyword(String keyword) {
        selectedPrv = keyword;
    }

    /**
     * Receives parsed live-list results from NearByDataParser and passes them to clients, sending
     * true when the parser reports total equal to 1.
     */
    final ListCallback nearByCallback = new ListCallback() {

        /**
         * 实现ListCallback里面的onResponse方法
         */
        @Override
        public void onResponse(List<ItemTypeData> resultData, int total) {
            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onRequestNearByLive"
                    , resultData, total == 1);
        }

        // A parse failure reaches clients as a null list with true, the same shape that
        // errorListener sends.
        @Override
        public void onParseError() {
            CoreManager.getCore(ClientNotifier.class).notifyClients(ISocialCoreClient.class, "onRequestNearByLive"
                    , null, true);
        }
    };

    /**
     * A non-empty page-1 reply clears the live and channel lists before parsing, so later pages
     * append to a fresh set. pageNo is read when the reply arrives, not when the request was sent.
     */
    ResponseListener<String> responseListener = new ResponseListener<String>() {

        @Override
        public void onResponse(String response) {
            if (!EmptyUtils.empty(response) && pageNo == 1) {
                nearByLiveList = new ArrayList<>();
                slipChannelList = new ArrayList<>();
            }
            NearByDataParser.getInstance().parseNearbyList(response, nearByCallback, pageNo);
        }
    };

    /**
     * Network failures reach clients as a null list with true, the same shape as a parse error.
     */
    ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            notifyClients(ISocialCoreClient.class, "onRequestNearByLive",
                    null, true);
            MLogger.error(this, "onErrorResponse = " + error);
        }
    };


}
