/*
 * Keeps an ordered list of recommended channels around the one being watched, so the user can slip
 * to the next or previous channel, and fetches more pages over HTTP when either end is reached.
 * startChannelList seeds currentChannel and requests page 1. The response listener hands the body
 * to the shared ChannelListParser, which parses on ScheduledTaskExecutor and merges on the main
 * handler. getNextChannel and getPreviousChannel move currentIndex, record history and trigger
 * requests. Channel-link events either reset state through leaveSlipChannel or arm a timeout that
 * clears the list, and switchChannel picks the endpoint and parameters per module type.
 */
package com.garvato.core.slipchannel;

import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.yy.mobile.ui.meidabasicvideoview.uicore.IMediaVideoBasicClient;
import com.yy.mobile.ui.touch.uicore.ITouchComponentClient;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.json.JsonParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.HomeApi;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.UriConfig;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.basechannel.KickoffInfo;
import com.garvato.core.basechannel.MultiKickInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.channel.slipchannel.SlipChannelInfo;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.LocationInfo;
import com.garvato.core.media.IMediaClient;
import com.garvato.core.utils.RequestParamsFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class SlipChannelCore extends AbstractBaseCore implements SlipChannelService {
    /**
     * JSON keys: CODE and DATA are read from the list response, PAGE is sent as a request
     * parameter, and the rest are read from the config response handled in moveToPrevious.
     */
    public static final String DATA = "data";
    public static final String CODE = "code";
    public static final String HISTORY = "history";
    public static final String LIVE_TIME = "livetime";
    public static final String ENABLED = "enabled";
    public static final String NEIGHBOR = "neighbor";
    public static final String PAGE = "page";
    public static final String UPDOWN = "updown";
    /**
     * A list response whose CODE equals this value is treated as a failed load and reported
     * through notifyLoadError.
     */
    public static final int ERROR_CODE = -1;
    /**
     * Navigation directions: getNextChannel sets UP, getPreviousChannel sets DOWN, LAST and FIRST
     * mark prefetches at the list ends, and startChannelList uses NONE. Only UP and DOWN produce
     * notifications, sent as 1 and 3 to silentChangeChannel and silentChangeChannelError.
     */
    public static int DIRECTION_UP = 1;
    public static int DIRECTION_LAST = 3;
    public static int DIRECTION_DOWN = 2;
    public static int DIRECTION_FIRST = 4;
    public static int DIRECTION_NONE = 0;
    /**
     * Handler on the main looper; page merges and timeoutTask run on it, so those changes to
     * channelList happen on the main thread.
     */
    SafeHandler mainHandler = new SafeHandler(Looper.getMainLooper());
    /**
     * Channels around currentChannel in display order, with currentIndex pointing into it; the
     * merge may replace it with a subList of itself when trimming.
     */
    public List<SlipChannelInfo> channelList = new LinkedList<SlipChannelInfo>();
    /**
     * FIFO of channels already left, capped at historyLimit; entries found here are filtered out
     * of every fetched page.
     */
    public Queue<SlipChannelInfo> historyQueue = new LinkedList<SlipChannelInfo>();
    /**
     * Defaults for the config values; the config response in moveToPrevious overwrites any key it
     * contains.
     */
    public int historyLimit = 50;
    public int enabled = 1;
    public int neighborCount = 6;
    public long liveTimeSeconds = 120;
    public int updownCount = 10;
    private SlipChannelInfo currentChannel = null;
    private int currentIndex = 0;

    private String requestUrl = UriConfig.SHAKE2_RECOMMEND_URL;
    /**
     * True from startChannelList until resetData; while false the parser discards responses and
     * video reports are ignored, and while true a second startChannelList returns early.
     */
    private boolean updating = false;
    /**
     * leaveSlipChannel resets state only when both keepAlive and joiningChannel are false.
     */
    private boolean keepAlive = true;
    private boolean joiningChannel = false;
    /**
     * Direction of the last navigation step; it decides whether a fetched page is appended or
     * prepended.
     */
    private int lastDirection = DIRECTION_NONE;
    /**
     * Stays true until the first page is merged, which keeps onMediaVideoBasicFirstHasVideo from
     * requesting a silent skip before then.
     */
    private boolean firstLoad = true;
    /**
     * Zero unless switchChannel set it; zero makes startChannelList reset and use the default URL,
     * and 14 turns on live-uid tracking.
     */
    private int moduleType = 0;
    //0: 初始状态, 1: 数据已加载, 2: 等待数据返回
    public int loadState;
    /**
     * Set to false when the current channel reports no video before its first frame; the next
     * navigation then removes that channel from the list.
     */
    private boolean hasVideo = true;
    /**
     * Next page number to request; only a successful response increments it.
     */
    public int pageNum = 1;
    /**
     * Allows one list request in flight: requestData clears it and the response and error
     * listeners restore it.
     */
    public boolean canRequest = true;
    /**
     * Uids of fetched channels in module 14 on the first live page; visited uids are removed and
     * the rest are sent by flushLiveUids.
     */
    public List<Long> liveUids = new LinkedList<Long>();
    public int recommend = 0;
    public String tag = "";
    public int moduleId;
    public String biz;

    /**
     * Set by startChannelList so that the first onJoinChannelSuccess can reconcile currentChannel
     * with the ids the server joined.
     */
    public boolean pendingJoin = false;


    public SlipChannelCore() {
        CoreManager.addClient(this);
    }





    /**
     * Starts a slip session at the given channel and requests page 1; portrait is not read.
     */
    public void startChannelList(long topsid, long subsid, long uid, String portrait, String tpl) {
        if (updating) {
            MLogger.info(this, "startUpdateChannelList already start!");
            return;
        }
        // Without a prior switchChannel the state is reset to defaults; otherwise the URL,
        // parameters and preloaded list chosen by switchChannel are kept.
        if (moduleType == 0) {
            resetData();
            requestUrl = UriConfig.SHAKE2_RECOMMEND_URL;
            requestParams = RequestParamsFactory.create();
        }

        pendingJoin = true;
        updating = true;
        // initCurrentChannel must run before toggleLiveUid, which reads currentChannel.uid.
        initCurrentChannel(topsid, subsid, uid, tpl);
        // NONE makes the first merge append without trimming, and a load error sends no
        // notification.
        parser.setDirection(DIRECTION_NONE);
        pageNum = 1;
        toggleLiveUid(currentChannel.uid);
        requestData(pageNum);
    }

    /**
     * Sends one page request unless one is already pending; the page goes into the shared
     * requestParams, so whatever switchChannel put there is sent with every page.
     */
    private void requestData(int page) {
        if (canRequest) {
            canRequest = false;
            if (requestParams == null) {
                requestParams = RequestParamsFactory.create();
            }
            requestParams.put(PAGE, String.valueOf(page));
            try {
                MLogger.info(this, "[requestData] page=" + page);

                HttpManager.getInstance().submitStringRequest(requestUrl, requestParams, responseListener, errorListener);
                MLogger.debug(this, "[requestData] url=%s", HttpManager.appendParams(requestUrl, requestParams));
            } catch (Throwable e) {
                MLogger.error(this, "requestChannelListInfoError! " + e);
            }
        }
    }

    /**
     * On success, advances pageNum, allows the next request and runs the shared parser on the
     * background executor without delay.
     */
    ResponseListener<String> responseListener = new ResponseListener<String>() {
        @Override
        public void onResponse(String response) {
            pageNum++;
            canRequest = true;
            parser.setResponse(response);
            ScheduledTaskExecutor.getInstance().postDelayed(parser, 0L);
        }
    };

    /**
     * On failure, allows a retry and tells touch clients that a silent channel change failed,
     * based on the parser direction.
     */
    ErrorListener errorListener = new ErrorListener() {
        @Override
        public void onErrorResponse(RequestError error) {
            MLogger.warn("onErrorResponse", "[onErrorResponse]" + error);
            canRequest = true;
            notifyLoadError();

        }
    };

    /**
     * Maps the parser direction DOWN to 3 and UP to 1; FIRST, LAST and NONE send nothing, so a
     * failed prefetch at a list end is not reported.
     */
    private void notifyLoadError() {
        if (parser.direction == DIRECTION_DOWN) {
            notifyClients(ITouchComponentClient.class, "silentChangeChannelError", 3);
        } else if (parser.direction == DIRECTION_UP) {
            notifyClients(ITouchComponentClient.class, "silentChangeChannelError", 1);
        }
    }

    /**
     * Request parameters shared by every list request; switchChannel edits them and requestData
     * adds the page.
     */
    RequestParams requestParams = RequestParamsFactory.create();

    /**
     * Parses one list response off the main thread and posts the merge to the main handler;
     * direction is set before each request and chooses which notification follows.
     */
    public class ChannelListParser implements Runnable {

        private String response;
        /**
         * Read by both notifyLoadError and the merge step to pick the client callback.
         */
        private int direction;

        public ChannelListParser(String r) {
            response = r;
        }

        public ChannelListParser() {
        }

        public void setResponse(String r) {
            response = r;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        /**
         * Drops fetched entries that are already in history or in channelList, as judged by
         * contains, and then merges the rest according to lastDirection.
         */
        private void handleChannelList(ArrayList<SlipChannelInfo> channelInfoList) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (SlipChannelInfo slipChannelInfo : historyQueue) {
                        if (channelInfoList.contains(slipChannelInfo)) {
                            channelInfoList.remove(slipChannelInfo);
                        }
                    }

                    if (channelList.size() > 0) {
                        for (SlipChannelInfo slipChannelInfo : channelList) {
                            if (channelInfoList.contains(slipChannelInfo)) {
                                channelInfoList.remove(slipChannelInfo);
                            }
                        }
                    }
                    // In module 14 on the first live page, the fetched uids are collected for the
                    // later live-status report.
                    if(moduleType == 14 && CoreManager.getCore(LiveCoreService.class).getCurrentPage() == 1){
                        for (SlipChannelInfo info:channelInfoList) {
                            liveUids.add(info.uid);
                        }
                    }
                    firstLoad = false;
                    // Moving forward appends, then trims the front to updownCount entries before
                    // the current one once the size exceeds 2 * updownCount. Example: updownCount
                    // 10, 25 entries, currentIndex 15 gives startIndex 5, 20 entries kept and
                    // currentIndex 10.
                    if (lastDirection == DIRECTION_UP) {
                        MLogger.info("handleData", "befor handle data index=" + currentIndex + ",current info size="
                                + channelList.size() + ",need add info size=" + channelInfoList.size());
                        channelList.addAll(channelInfoList);
                        currentIndex = channelList.indexOf(currentChannel);
                        if (currentIndex == -1) {
                            // The current channel is not in the merged list, so it is put in the
                            // middle. With 8 entries it goes to index 4, and currentIndex is
                            // set to 4 before the insert.
                            currentIndex = channelList.size() / 2;
                            channelList.add(currentIndex, currentChannel);
                        } else if (channelList.size() > updownCount * 2) {
                            int startIndex = currentIndex - updownCount < 0 ? 0 : currentIndex - updownCount;
                            channelList = channelList.subList(startIndex, channelList.size());
                            currentIndex = currentIndex - startIndex;
                        }
                    } else if (lastDirection == DIRECTION_DOWN) {
                        MLogger.info("handleData", "befor handle data index=" + currentIndex + ",current info size="
                                + channelList.size() + ",need add info size=" + channelInfoList.size());
                        channelList.addAll(0, channelInfoList);
                        currentIndex = channelList.indexOf(currentChannel);
                        if (currentIndex == -1) {
                            currentIndex = channelList.size() / 2;
                            channelList.add(currentIndex, currentChannel);
                        } else if (channelList.size() > updownCount * 2) {
                            int endIndex = currentIndex + updownCount > channelList.size() ? channelList.size() : currentIndex + updownCount;
                            channelList = channelList.subList(0, endIndex);
                        }
                    } else {
                        MLogger.info("handleData", "befor handle data index=" + currentIndex + ",current info size="
                                + channelList.size() + ",need add info size=" + channelInfoList.size());
                        channelList.addAll(channelInfoList);
                        currentIndex = channelList.indexOf(currentChannel);
                        if (currentIndex == -1) {
                            currentIndex = channelList.size() / 2;
                            channelList.add(currentIndex, currentChannel);
                        }
                    }
                    MLogger.info("handleData", "after handle data index=" + currentIndex + ",current info size="
                            + channelList.size());

                    // A loadState of 2 means a navigation call returned null while waiting; now
                    // that data is in, touch clients are told to retry the move in the same
                    // direction.
                    if (loadState == 2) {
                        MLogger.info("handleData", "handleData---mChannelInfoList.size=" + channelList.size());
                        loadState = 1;
                        if (direction == DIRECTION_DOWN) {
                            notifyClients(ITouchComponentClient.class, "silentChangeChannel", 3);
                        } else if (direction == DIRECTION_UP) {
                            notifyClients(ITouchComponentClient.class, "silentChangeChannel", 1);
                        }
                    }
                }
            });

        }

        /**
         * Does nothing once the session has stopped. An empty body, an error code, an empty parsed
         * list or any exception reports a load error, while a response without a DATA array merges
         * nothing and reports nothing.
         */
        @Override
        public void run() {
            try {
                if (updating) {
                    if (EmptyUtils.empty(response)) {
                        MLogger.info("ParserRunnable", "response is null");
                        notifyLoadError();
                    } else {
                        final JsonObject json = new com.google.gson.JsonParser().parse(response).getAsJsonObject();
                        // If CODE is absent, Gson's get returns null and the resulting exception
                        // is caught below as a load error.
                        if (json.get(CODE).getAsInt() == ERROR_CODE) {
                            MLogger.info(this, "ParserRunnable code is error");
                            notifyLoadError();
                        } else {
                            JsonArray mData = json.getAsJsonArray(DATA);
                            if (mData != null) {
                                ArrayList<SlipChannelInfo> channelInfoList = (ArrayList<SlipChannelInfo>) JsonParser.parseJsonList(mData.toString(), SlipChannelInfo.class);

                                if (EmptyUtils.empty(channelInfoList)) {
                                    MLogger.info("ParserRunnable", "ParserRunnable channelInfoList is null");
                                    notifyLoadError();
                                } else {
                                    MLogger.info("ParserRunnable", "channelInfoList.size=" + channelInfoList.size());

                                    handleChannelList(channelInfoList);
                                }
                            }
                        }
                    }
                }
            } catch (Throwable e) {
                MLogger.info(this, "ParserRunnable Throwable: " + e.toString());
                notifyLoadError();
            }
        }

    }
    /**
     * Builds a fresh entry for the requested channel; a tpl that does not parse as a long leaves
     * the default tpl. currentIndex stays 0 until the first merge finds the entry.
     */
    private void initCurrentChannel(long topsid, long subsid, long uid,  String tpl) {
        SlipChannelInfo channelInfo = new SlipChannelInfo();
        channelInfo.sid = topsid;
        channelInfo.ssid = subsid;
        channelInfo.uid = uid;
        try {
            channelInfo.tpl = Long.valueOf(tpl);
        } catch (Throwable e) {
            MLogger.info(this, "tpl convert to long error!");
        }

        MLogger.info(this, "initCurrentChannelInfo sid=" + channelInfo.sid
                + ",ssid=" + channelInfo.ssid + ",uid=" +
                channelInfo.uid + ",tpl=" + channelInfo.tpl);

        currentChannel = channelInfo;
        currentIndex = 0;
    }

    public ChannelListParser parser = new ChannelListParser();

    /**
     * Posted after each join success and delayed by liveTimeSeconds; it clears the list and
     * flushes live uids unless another join success or leaveCurrentChannel cancels it first.
     */
    Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            clearChannelList();
        }
    };




    /**
     * Restores the session defaults; keepAlive, joiningChannel, liveUids, channelCache,
     * requestParams and the config values are left as they are.
     */
    private void resetData() {
        channelList.clear();
        historyQueue.clear();
        updating = false;
        loadState = 0;
        moduleType = 0;
        currentIndex = 0;
        currentChannel = null;
        firstLoad = true;
        lastDirection = DIRECTION_NONE;
        requestUrl = UriConfig.SHAKE2_RECOMMEND_URL;
        hasVideo = true;
        pageNum = 1;
        canRequest = true;
        recommend = 0;
        tag = "";
        moduleId = 0;
        biz = "";
        pendingJoin = false;
    }

    /**
     * Resets only when no join is in progress and the session was not kept alive. The flush must
     * run before resetData because it reads moduleType and recommend, which resetData clears.
     */
    @Override
    public void leaveSlipChannel() {
        if (!keepAlive && !joiningChannel) {
            flushLiveUids();
            resetData();
        }
    }

    /**
     * Sends the uids that were fetched but never visited, with the status argument "2", only for
     * recommended module 14 on the first live page, then empties the list.
     */
    private void flushLiveUids() {
        if(moduleType == 14 && !EmptyUtils.empty(liveUids)
                && CoreManager.getCore(LiveCoreService.class).getCurrentPage() == 1 && recommend == 1){
            CoreManager.getCore(LiveCoreService.class).requestUserLiveStatus(liveUids, biz, moduleId, "2");
            liveUids.clear();
        }
    }

    /**
     * A visited uid that came from a fetched page is removed from the pending list; any other uid,
     * such as the starting channel's, is reported through setLiveAnchor.
     */
    private void toggleLiveUid(long uid){
        if(moduleType == 14 && CoreManager.getCore(LiveCoreService.class).getCurrentPage() == 1 && recommend == 1){
            if(liveUids.contains(uid)){
                liveUids.remove(uid);
            }else {
                CoreManager.getCore(LiveCoreService.class).setLiveAnchor(tag,moduleId,uid);
            }
        }
    }

    /**
     * Ignores null and channels already queued. At the limit the oldest entry is polled before the
     * new one is offered, so with a limit of 50 the 51st distinct channel evicts the first.
     */
    private void addHistoryRecord(SlipChannelInfo channelInfo) {
        if (channelInfo != null && !historyQueue.contains(channelInfo)) {

            try {
                if (historyQueue.size() >= historyLimit) {
                    SlipChannelInfo tmpInfo = historyQueue.poll();
                    historyQueue.offer(channelInfo);
                    MLogger.info(this, "addHistoryRecords channelInfo.sid=" + channelInfo.sid
                            + ",ssid=" + channelInfo.ssid + ",tmpInfo=" + (tmpInfo == null ? "null" : tmpInfo.sid + "--" + tmpInfo.ssid
                            + ",queue.size=" + historyQueue.size()));
                } else {
                    historyQueue.offer(channelInfo);
                    MLogger.info(this, "addHistoryRecords channelInfo.sid=" + channelInfo.sid
                            + ",ssid=" + channelInfo.ssid + ",queue.size=" + historyQueue.size());
                }
            } catch (Throwable e) {
                MLogger.error(this, "addHistoryRecords error!");
            }
        }
    }

    /**
     * Advances to the following channel, or returns null while more data is fetched. The current
     * channel goes to history first, and a channel that showed no video is removed unless the
     * template is social.
     */
    @Override
    public SlipChannelInfo getNextChannel() {
        try {
            SlipChannelInfo tmpInfo = currentChannel;
            if (!EmptyUtils.empty(channelList)) {
                addHistoryRecord(currentChannel);
                if(!hasVideo && !isSocialChannel() && currentIndex < channelList.size()){
                    channelList.remove(currentIndex);
                    MLogger.info(this, "getNextChannelInfo remove stop open channel sid=" + currentChannel.sid + ",ssid=" + currentChannel.ssid);
                    // Step back so that the increment below lands on the entry that moved into the
                    // removed slot. With 5 entries and currentIndex 2, 4 remain, the index
                    // becomes 1, and the increment gives 2.
                    currentIndex = currentIndex - 1;
                }
                currentIndex++;
                lastDirection = DIRECTION_UP;
                // Past the end: request the next page with direction UP, restore the index and
                // mark the wait, so the merge later sends silentChangeChannel 1 and the UI can
                // retry.
                if (currentIndex >= channelList.size()) {
                    parser.setDirection(DIRECTION_UP);
                    MLogger.info(this, "[getNextChannelInfo] mCurrentIndex=" + currentIndex + ",size=" + channelList.size() + ",mPageNum=" + pageNum);
                    requestData(pageNum);
                    currentIndex--;
                    loadState = 2;
                    return null;
                }
                this.currentChannel = channelList.get(currentIndex);
                toggleLiveUid(currentChannel.uid);

                // Landing on the last entry prefetches with LAST, so the page is appended quietly
                // before the user reaches the end.
                if (currentIndex == (channelList.size() - 1)) {
                    parser.setDirection(DIRECTION_LAST);
                    MLogger.info(this, "[getNextChannelInfo] mCurrentIndex=" + currentIndex + ",size=" + channelList.size() + ",mPageNum=" + pageNum);
                    requestData(pageNum);
                }

                if (this.currentChannel == null) {
                    loadState = 2;
                    MLogger.warn(this, "mCurrentIndex=" + currentIndex + ",mChannelInfoList.size="
                            + (channelList == null ? "0" : channelList.size()));
                }
                //重置上一个频道的首帧标记
                if (currentChannel != null) {
                    // Clears the previous channel's first-frame flag, so a later no-video report
                    // on a revisit counts again.
                    tmpInfo.firstSteam = 0;
                    MLogger.info(this, "size=" + channelList.size() + "mCurrentIndex=" + currentIndex
                            + ",mCurrentChannelInfo,uid=" + currentChannel.uid + ",sid=" + currentChannel.sid + ",ssid=" + currentChannel.ssid);
                }

                return this.currentChannel;
            } else {
                // With an empty list, nothing can be returned; a page is requested with UP and the
                // wait is marked.
                parser.setDirection(DIRECTION_UP);
                loadState = 2;
                MLogger.info(this, "[getNextChannelInfo] mCurrentIndex=" + currentIndex + ",size=" + channelList.size() + ",mPageNum=" + pageNum);
                requestData(pageNum);
            }
        } catch (Throwable e) {
            MLogger.error(this, "getNextChannelInfo error=" + e);
        }
        return null;
    }

    /**
     * Clears only a non-empty list; flushLiveUids reports the unvisited uids before the session's
     * list is gone.
     */
    private void clearChannelList() {
        if (channelList.size() > 0) {
            channelList.clear();
            currentIndex = 0;
            flushLiveUids();
            MLogger.info(this, "checkIsClearData clear data");
        }
    }

    @Override
    public SlipChannelInfo getCurrentChannel() {
        return currentChannel;
    }

    /**
     * Mirror of getNextChannel towards index 0: it records history, drops a no-video channel, then
     * steps back or fetches.
     */
    @Override
    public SlipChannelInfo getPreviousChannel() {
        try {
            SlipChannelInfo tmpInfo = currentChannel;
            if (!EmptyUtils.empty(channelList)) {
                addHistoryRecord(currentChannel);
                if(!hasVideo && !isSocialChannel() && currentIndex < channelList.size()){
                    channelList.remove(currentIndex);
                    MLogger.info(this, "getPreviousChannelInfo remove stop open channel sid=" + currentChannel.sid + ",ssid=" + currentChannel.ssid);
                    // Removal shifts the later entries down, so keeping the index and then
                    // decrementing lands on the entry before the removed one. With 5 entries and
                    // index 4, 4 remain, the index stays 4 and becomes 3.
                    currentIndex = Math.min(currentIndex, channelList.size());
                }
                currentIndex--;
                lastDirection = DIRECTION_DOWN;
                // Before the start: request with DOWN so the merge prepends the page, then restore
                // the index and wait.
                if (currentIndex < 0) {
                    parser.setDirection(DIRECTION_DOWN);
                    MLogger.info(this, "[getPreviousChannelInfo] mCurrentIndex=" + currentIndex + ",size=" + channelList.size() + ",mPageNum=" + pageNum);
                    requestData(pageNum);
                    currentIndex++;
                    loadState = 2;
                    return null;
                }

                this.currentChannel = channelList.get(currentIndex);
                toggleLiveUid(currentChannel.uid);

                // Landing on entry 0 prefetches with FIRST; note that the merge still uses
                // lastDirection DOWN and prepends.
                if (currentIndex == 0) {
                    parser.setDirection(DIRECTION_FIRST);
                    MLogger.info(this, "[getPreviousChannelInfo] mCurrentIndex=" + currentIndex + ",size=" + channelList.size() + ",mPageNum=" + pageNum);
                    requestData(pageNum);
                }

                if (this.currentChannel == null) {
                    loadState = 2;
                    MLogger.warn(this, "mCurrentIndex=" + currentIndex + ",mChannelInfoList.size="
                            + (channelList == null ? "0" : channelList.size()));
                }

                //重置上一个频道的首帧标记
                if (currentChannel != null) {
                    MLogger.info(this, "mCurrentIndex=" + currentIndex + ",mCurrentChannelInfo,uid="
                            + currentChannel.uid + ",sid=" + currentChannel.sid + ",ssid=" + currentChannel.ssid);
                    tmpInfo.firstSteam = 0;
                }

                return this.currentChannel;
            } else {
                parser.setDirection(DIRECTION_DOWN);
                loadState = 2;

                MLogger.info(this, "[getPreviousChannelInfo] mCurrentIndex=" + currentIndex + ",size=" + channelList.size() + ",mPageNum=" + pageNum);
                requestData(pageNum);
            }
        } catch (Throwable e) {
            MLogger.error(this, "getPreviousChannelInfo errot=" + e);
        }
        return null;

    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onJoinChannelProgress(long topSid, long subSid, int errCode) {
        // Marks a join in progress so that leaveSlipChannel keeps the session state meanwhile.
        joiningChannel = true;
    }

    /**
     * On the first success after startChannelList, the requested ids are reconciled with the
     * joined ones. Each success restarts the clearing timeout.
     */
    @CoreEvent(library = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        if(pendingJoin){
            //主动进入的频道id与服务器返回的频道id不一致
            if(currentChannel != null && currentChannel.sid != channelInfo.topSid){
                currentChannel.sid = channelInfo.topSid;
                currentChannel.ssid = channelInfo.subSid;

                SlipChannelInfo tmpInfo = null;
                for (int i = 0; i < channelList.size(); i++) {
                    SlipChannelInfo info = channelList.get(i);
                    // The hashCode comparison skips an entry whose hash equals currentChannel's,
                    // such as currentChannel itself.
                    if (currentChannel.sid == info.sid && currentChannel.ssid == info.ssid && info.hashCode() != currentChannel.hashCode()) {
                        tmpInfo = info;
                        break;
                    }
                }

                if(tmpInfo != null){
                    channelList.remove(currentChannel);
                    currentChannel = tmpInfo;
                    currentIndex = channelList.indexOf(currentChannel);
                }
            }
            pendingJoin = false;
        }

        // Removing before posting leaves a single pending timeout counted from the latest join;
        // 120 seconds gives a delay of 120000 ms.
        mainHandler.removeCallbacks(timeoutTask);
        mainHandler.postDelayed(timeoutTask, liveTimeSeconds * 1000);
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onRequestJoinChannelError(ChannelInfo channelInfo, CoreError coreError) {
        // A failed join ends the join phase and lets leaveSlipChannel reset, unless the session is
        // kept alive.
        joiningChannel = false;
        leaveSlipChannel();
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onRequestJoinChannelExist(ChannelInfo channelInfo, CoreError coreError) {

    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onChangeChannelError(long channelTopSid, long channelSubSid, ChannelInfo changeChannelInfo, CoreError coreError) {
        joiningChannel = false;
        leaveSlipChannel();

    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onRequestJoinChannelTimeout(ChannelInfo requestJion, CoreError coreError){
        joiningChannel = false;
        leaveSlipChannel();
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onRequestJoinChannelNoChannel(ChannelInfo requestJion, CoreError coreError){
        joiningChannel = false;
        leaveSlipChannel();
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void leaveCurrentChannel(ChannelInfo channelInfo) {
        joiningChannel = false;
        leaveSlipChannel();
        // Leaving the channel also cancels the pending clear, since the list no longer belongs to
        // a joined channel.
        mainHandler.removeCallbacks(timeoutTask);
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onCurrentMultiKickNotify(String event) {
        joiningChannel = false;
        leaveSlipChannel();
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onCurrentMultiKick(MultiKickInfo multiKickInfo) {
        joiningChannel = false;
        leaveSlipChannel();
    }

    @CoreEvent(library = IChannelLinkClient.class)
    public void onCurrentChannelKickoff(KickoffInfo kickoffInfo) {
        // Only kickoffs with expireTime -1 or 0 end the session; any other value keeps it.
        if (kickoffInfo.expireTime == -1 || kickoffInfo.expireTime == 0) {
            joiningChannel = false;
            leaveSlipChannel();
        }
    }

    @CoreEvent(library = IMediaVideoBasicClient.class)
    public void onMediaVideoBasicFirstHasVideo(int templateType, long topAsid, long topsid, long subSid, boolean hasVideo) {
        if (updating) {
            MLogger.info(this, "onMediaVideoBasicFirstHasVideo,topAsid=" + topAsid
                    + ", topsid=" + topsid + ",subid=" + subSid + ",hasVideo=" + hasVideo
                    + ",mCurrentChannelInfo=" + (currentChannel == null ? "null" :
                    currentChannel.sid + "_" + currentChannel.ssid));
            if (currentChannel != null && (currentChannel.sid == topsid || currentChannel.sid == topAsid)
                    && (currentChannel.ssid == 0 || currentChannel.ssid == subSid)) {
                // A frame sets firstSteam to 1, so later no-video reports for this channel no
                // longer count as missing video.
                if (hasVideo) {
                    currentChannel.firstSteam = 1;
                    this.hasVideo = true;
                } else {
                    // With no frame yet, the channel is marked as having no video. After the first
                    // page and a navigation, a non-social channel also tells clients to move on in
                    // the same direction: 1 for forward, 3 otherwise.
                    if (currentChannel.firstSteam == 0) {
                        this.hasVideo = false;

                        if(!firstLoad && lastDirection != DIRECTION_NONE && (!isSocialChannel())){
                            if (lastDirection == DIRECTION_UP) {
                                MLogger.info(this, "onMediaVideoBasicFirstHasVideo up hasVideo=" + hasVideo);
                                notifyClients(ITouchComponentClient.class, "silentChangeChannel", 1);
                            } else {
                                MLogger.info(this, "onMediaVideoBasicFirstHasVideo down hasVideo=" + hasVideo);
                                notifyClients(ITouchComponentClient.class, "silentChangeChannel", 3);
                            }
                        }

                    }
                }
            } else {
                // A report for a channel other than the current one puts hasVideo back to true.
                this.hasVideo = true;
            }
        }
    }

    @CoreEvent(library = IMediaClient.class)
    public void onVideoAutomaticallyStop(){
        MLogger.info(this, "onVideoAutomaticallyStop");
    }

    /**
     * Despite the name, this only fetches the slip config and overwrites historyLimit, enabled,
     * liveTimeSeconds, updownCount and neighborCount for each key present. Missing keys, errors
     * and parse failures keep the old values.
     */
    @Override
    public void moveToPrevious() {
        ResponseListener<String> responseListener = new ResponseListener<String>() {
            @Override
            public void onResponse(final String response) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (EmptyUtils.empty(response)) {
                            MLogger.info("requestConfigInfo", "response is null");
                        } else {
                            try {
                                final JsonObject json = new com.google.gson.JsonParser().parse(response).getAsJsonObject();
                                if (json.has(HISTORY)) {
                                    historyLimit = json.get(HISTORY).getAsInt();
                                }
                                if (json.has(ENABLED)) {
                                    enabled = json.get(ENABLED).getAsInt();
                                }
                                if (json.has(LIVE_TIME)) {
                                    liveTimeSeconds = json.get(LIVE_TIME).getAsInt();
                                }
                                if (json.has(UPDOWN)) {
                                    updownCount = json.get(UPDOWN).getAsInt();
                                }
                                if (json.has(NEIGHBOR)) {
                                    neighborCount = json.get(NEIGHBOR).getAsInt();
                                }
                                MLogger.info("requestConfigInfo", "requestConfigInfo HISTORY_RECOREDS=" + historyLimit + ",isEnabled=" + enabled);
                            } catch (Throwable e) {
                                MLogger.warn(this, "requestConfigInfo onResponse Throwable");
                            }
                        }
                    }
                }, 0L);
            }
        };

        ErrorListener errorListener = new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.warn("onErrorResponse", "get config error [onErrorResponse]" + error);
            }
        };
        HttpManager.getInstance().submitStringRequest(UriConfig.SHAKE2_CONFIG_URL, RequestParamsFactory.create(), responseListener, errorListener);
    }

    @Override
    public int getCurrentIndex() {
        // Returns neighborCount, the config value, and not the list position.
        return neighborCount;
    }

    @Override
    public int getChannelCount() {
        // Returns the recommend flag that switchChannel copied from the group.
        return recommend;
    }

    /**
     * Resets the session, then configures the endpoint and parameters for the module type. With a
     * null group, moduleType stays 0, so startChannelList resets again, and unknown types keep the
     * default URL.
     */
    @Override
    public void switchChannel(int moduleType, SlipChannelGroup group) {
        resetData();
        if (group != null) {
            this.moduleType = moduleType;
            // moduleId and searchKey are removed first so that values from a previous module are
            // not sent; location fields are added only when a location is known.
            requestParams.remove("moduleId");
            requestParams.remove("searchKey");
            LocationInfo location = CoreManager.getCore(LiveCoreService.class).getLiveDataState();
            if(location != null)
            {
                requestParams.put("lng",String.valueOf(location.longitude));
                requestParams.put("lat", String.valueOf(location.latitude));
                requestParams.put("cty", location.country);
                requestParams.put("prv", location.province);
                requestParams.put("city", location.city);
            }
            requestParams.put("uid", String.valueOf(CoreManager.getCore((IAuthCore.class)).getUserId()));
            switch (moduleType) {
                case -1:
                    requestUrl = UriConfig.SHAKE2_RECOMMEND_URL;
                    break;
                case 1:
                case 16:
                    requestUrl = UriConfig.SHAKE2_TREND_URL;
                    break;
                case 2:
                    // The cached list is looked up by subtitle, while the search key sent is the
                    // title.
                    if (!EmptyUtils.empty(loadChannelsByType(group.subtitle))) {
                        channelList.clear();
                        channelList.addAll(channelCache.get(group.subtitle));
                    }
                    requestUrl = UriConfig.SHAKE2_SEARCH_URL;
                    requestParams.put("searchKey", group.title);
                    break;
                case 14:
                    if (!EmptyUtils.empty(group.channels)) {
                        channelList.clear();
                        channelList.addAll(group.channels);
                    }
                    recommend = group.recommend;
                    tag = group.tag;
                    // If either biz or groupName is empty, both fall back to the index defaults,
                    // and the group object itself is changed.
                    if (EmptyUtils.empty(group.biz) || EmptyUtils.empty(group.groupName)) {
                        group.biz = "index";
                        group.groupName = "idx";
                    }
                    requestUrl = NavUrlHelper.getBaseUrl(group.groupId) + "/mobyy/shake2/" + group.biz + "/" + group.groupName;
                    requestParams.put("moduleId", String.valueOf(group.moduleId));
                    moduleId = group.moduleId;
                    biz = group.biz;
                    break;
                case 15:
                    if(!EmptyUtils.empty(group.channels)){
                        channelList.clear();
                        channelList.addAll(group.channels);
                    }
                    if(group.biz != null){
                        recommend = group.recommend;
                         requestUrl = CoreApiManager.getInstance().getApi(HomeApi.class).getHostById(group.groupId) + "/mobyy/shake2/" + group.biz + "/" + group.groupName;
                         requestParams.put("moduleId", String.valueOf(group.moduleId));
                         moduleId = group.moduleId;
                         biz = group.biz;
                    }
                    break;
                case 20:
                    if(!EmptyUtils.empty(group.channels)){
                        channelList.clear();
                        channelList.addAll(group.channels);
                    }
                    // The %s becomes either empty or a provincial path carrying the footer value,
                    // depending on the footer label.
                    requestUrl = LiveListUriConfig.dataServerUrl+"/social/mobyy/near/shake%s";
                    if(group.footer == null || group.footer.equals("附近")){
                        requestUrl = String.format(requestUrl,"");
                    }else {
                        requestUrl = String.format(requestUrl, "prv?prvOpt=" + group.footer);
                    }
                    MLogger.info(this, "[SlipChannelImp][feng] RequestLocation="+ group.footer);
                    break;
                case 21:
                    if (!EmptyUtils.empty(group.channels)) {
                        channelList.clear();
                        channelList.addAll(group.channels);
                    }
                    requestUrl = LiveListUriConfig.dataServerUrl+"/social/mobyy/square/shake?%s";
                    // The footer becomes the query string only when there is no location and it is
                    // not the nearby label; otherwise the query is empty.
                    if(location == null && group.footer != null && !group.footer.equals("附近")){
                        requestUrl = String.format(requestUrl,group.footer);
                    } else {
                        requestUrl = String.format(requestUrl, "");
                    }
                    MLogger.info(this ,"[SlipChannelImp][ly] RequestLocation="+ group.footer);
                    break;
            }
        }
    }

    /**
     * Channel lists keyed by tag, filled through setChannelList; switchChannel case 2 copies one
     * into channelList.
     */
    private HashMap<String, List<SlipChannelInfo>> channelCache = new HashMap<String, List<SlipChannelInfo>>();

    @Override
    public void setChannelList(String tag, List<SlipChannelInfo> list) {
        // Empty tags and null lists are ignored, and a repeated tag replaces the earlier list.
        if (!EmptyUtils.empty(tag) && list != null) {
            channelCache.put(tag, list);
        }
    }

    @Override
    public List<SlipChannelInfo> loadChannelsByType(String tag) {
        if (EmptyUtils.empty(tag)) {
            return null;
        }
        return channelCache.get(tag);
    }


    /**
     * Two fixed entries are created once, on the first setSlipEnabled(true); isSlipEnabled reports
     * only the flag.
     */
    private List<SlipChannelInfo> fakeChannels = new ArrayList<SlipChannelInfo>();
    private boolean fakeEnabled = false;
    private long fakeSidA = 69558604, fakeSidB = 1331946454;

    @Override
    public boolean isSlipEnabled() {
        return fakeEnabled;
    }

    @Override
    public void setSlipEnabled(boolean enabled) {
        if (enabled && fakeChannels.size() == 0) {
            fakeChannels.add(new SlipChannelInfo(0, fakeSidA, fakeSidA, 16777217));
            fakeChannels.add(new SlipChannelInfo(0, fakeSidB, fakeSidB, 16777217));
        }
        fakeEnabled = enabled;
    }

    @Override
    public void joinSlipChannel(long sid, long subSid, long uid, String imageUrl, String tpl) {
        // keepAlive stays true until moveToNext, so leave events during the session do not reset
        // it.
        keepAlive = true;
        startChannelList(sid, subSid, uid, imageUrl, tpl);
    }

    @Override
    public void moveToNext() {
        // Ends keep-alive and resets at once, unless a join is still in progress.
        keepAlive = false;
        leaveSlipChannel();
    }

    /**
     * Returns the fixed entry whose sid differs from the current top sid, and entry 0 when neither
     * matches.
     */
    private SlipChannelInfo getFakeChannel() {
        if (CoreManager.getChannelController().getCurrentTopSid() == fakeSidA) {
            return fakeChannels.get(1);
        } else if (CoreManager.getChannelController().getCurrentTopSid() == fakeSidB) {
            return fakeChannels.get(0);
        } else {
            return fakeChannels.get(0);
        }
    }

    /**
     * True only when a template config exists and its businessId is "social"; such channels are
     * not removed or skipped for missing video.
     */
    private boolean isSocialChannel(){
        if(TemplateConfigHolder.getInstance().getTemplateConfig()!= null){
            if("social".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)){
                return true;
            }
        }
        return false;
    }
}
