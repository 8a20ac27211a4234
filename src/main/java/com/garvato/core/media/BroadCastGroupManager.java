/*
 * Turns each stream stats report into groups of broadcasts keyed by line id, and tracks which line
 * and broadcast are current. updateVideoLineInfo drives the pipeline: it parses the report into
 * one config per broadcast id, filters and retypes those configs, groups them by line and
 * orientation, sorts each group by code rate, then picks the current line and rebuilds that line's
 * de-duplicated code-rate lists. All state lives in one VideoLineInfo plus initialState and
 * lastBrokenLineId, and getBroadCastGroupInfo hands out its VideoLineMsg by reference. Line
 * changes, line lists, broken lines and current-broadcast metadata reach clients through
 * CoreManager.notifyClients on IMediaClient.
 */
package com.garvato.core.media;

import android.os.Build;

import com.norletix.video.StreamConstants;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 多路信号的管理控制
 */
public class BroadCastGroupManager implements IBroadCastGroupManager {
    public static final String TAG = "BroadCastGroupManager";
    /**
     * True until the first report has been processed, and true again after release; while true,
     * notifyMultiRoadBroadcast does not report the current line as broken.
     */
    private boolean initialState = true;
    private VideoLineInfo videoLineInfo = new VideoLineInfo();
    /**
     * Last line id reported as broken, or -1 for none; it keeps the same line from being reported
     * twice in a row.
     */
    private int lastBrokenLineId = -1;

    public BroadCastGroupManager(){}

    @Override
    public void updateVideoLineInfo(StreamConstants.StatsReport statsReport) {
        // A null report leaves all state as it was, including initialState.
        if (null == statsReport)
            return;

        // Each report fully replaces the previous grouping: line ids, groups and the ids dropped
        // for H.265 are cleared first, while currentLineId, currentBroadCastId and isMultiLine
        // carry over until something below rewrites them.
        videoLineInfo.videoLineMsg.lineIdList.clear();
        videoLineInfo.broadCastGroupInfoList.clear();
        videoLineInfo.videoLineMsg.multiLineIds.clear();

        // 组装数据结构
        createVideoLineInfo(statsReport);
        // 按码率对broadcastid排序
        sortCodeRateConfigs(videoLineInfo);
        // Runs after sorting because buildCodeRateInfoList only compares neighbouring configs,
        // which must already be in code-rate order.
        refreshLineList();
        // 通知当前播放的broadcast的meta数据
        notifyCurrentBroadcastMetadata();
        MLogger.info(TAG, "updateBroadCastGroupInfo mVideoLineInfo:" + videoLineInfo);

        // Inside a channel, onSubSidChanged may call release before announcing the line list;
        // outside one, the list is announced directly. On the first report initialState is still
        // true at this point, so neither path sends a broken-line notice.
        if (CoreManager.getCore(ChannelController.class).getChannelState() == ChannelState.In_Channel){
            onSubSidChanged(CoreManager.getChannelController().getCurrentChannelInfo().subSid);
        } else {
            notifyMultiRoadBroadcast();
        }

        // Set last, so even when release ran above, the manager leaves the initial state once a
        // report has been handled.
        initialState = false;
    }

    /**
     * Looks up the current broadcast's config and sends its id, the upper 32 bits of its streamKey
     * as sid, and its attribute map; a BroadCastNotFoundException from the lookup is only logged
     * and nothing is sent.
     */
    private void notifyCurrentBroadcastMetadata() {
        try {
            int broadcastId = videoLineInfo.videoLineMsg.currentBroadCastId;
            BroadCastConfigInfo broadCastConfigInfo = videoLineInfo.findCodeRateConfig(broadcastId);
            long streamKey = broadCastConfigInfo.streamKey;
            // Arithmetic shift keeps the high half: a streamKey of 0x0000000500000007 gives sid 5.
            long sid = streamKey >> 32;
            CoreManager.notifyClients(IMediaClient.class, "onNotifyCurrentBroadcastMetadata", broadcastId, sid,
                    broadCastConfigInfo.metaData);
        } catch (BroadCastNotFoundException ex) {
            MLogger.error(TAG, "ex=" + ex );
        }
    }

    @Override
    public void release() {
        videoLineInfo.reset();
        lastBrokenLineId = -1;
        initialState = true;
    }

    /*
    * check current broadcastId where can use multi line
    */
    @Override
    public boolean hasMultiRoadBroadCast() {
        boolean hasMultiRoadBroadCast = false;
        if (videoLineInfo.videoLineMsg.currentLineId == 0 && (null != videoLineInfo.broadCastGroupInfoList && videoLineInfo.broadCastGroupInfoList.size() > 0)) {
            BroadCastConfigInfo broadCastConfigInfo = null;
            try {
                broadCastConfigInfo = videoLineInfo.findCodeRateConfig(videoLineInfo.videoLineMsg.currentBroadCastId);
            } catch (BroadCastNotFoundException e) {
                return hasMultiRoadBroadCast;
            }
            if (null == broadCastConfigInfo) {
                hasMultiRoadBroadCast = false;
            }else{
                // streamSize counts how many stream keys carried this broadcast id in the last
                // report, so 2 or more means the same broadcast arrived on several streams.
                hasMultiRoadBroadCast = broadCastConfigInfo.streamSize > 1 ? true : false;
            }
        }
        return hasMultiRoadBroadCast;
    }

    @Override
    public boolean hasCurrentBroadCast() {
        // True when the current broadcast id has a config; a lookup failure prints its stack trace
        // and yields false.
        boolean hasCurrentBroadCast = false;
        try {
            final BroadCastConfigInfo broadCastConfigInfo = videoLineInfo.findCodeRateConfig(videoLineInfo.videoLineMsg.currentBroadCastId);
            if (broadCastConfigInfo != null){
                hasCurrentBroadCast = true;
            }
        } catch (BroadCastNotFoundException e) {
            e.printStackTrace();
        }
        return hasCurrentBroadCast;
    }

    @Override
    public boolean isBroadCastEnabled() {
        return videoLineInfo.hasCurrentLine();
    }

    /**
     * 当前broadcast是否支持
     */
    @Override
    public boolean isCurrentBroadCastSupported() {
        try {
            final BroadCastConfigInfo broadCastConfigInfo = videoLineInfo.findCodeRateConfig(videoLineInfo.videoLineMsg.currentBroadCastId);
            // The orientation flag comes from setSupportFlag: a landscape config matches only when
            // that flag is true, a vertical one only when it is false.
            if (broadCastConfigInfo != null && broadCastConfigInfo.isLandscapeBroadcast == videoLineInfo.videoLineMsg.isLandScape){
                return true;
            }
        } catch (BroadCastNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void updateChannelInfo(StreamConstants.VideoLinkState videoLinkState) {
        if (null == videoLinkState)
            return;
        // The link state's channelId becomes the current broadcast id; refreshLineList then moves
        // to the line holding it, or keeps the current line if no group holds it.
        videoLineInfo.videoLineMsg.currentBroadCastId = videoLinkState.channelId;
        videoLineInfo.videoLineMsg.currentAppId = videoLinkState.appId;
        refreshLineList();
    }

    private void setCurrentLineId(int currentLineId) {
        // Only a real change is stored and notified, so repeated refreshes on the same line send
        // nothing.
        if (currentLineId != videoLineInfo.videoLineMsg.currentLineId) {
            videoLineInfo.videoLineMsg.currentLineId = currentLineId;
            CoreManager.notifyClients(IMediaClient.class, "onCurrentMultiChangeNotify", currentLineId);
            MLogger.info(TAG, "onCurrentMultiChangeNotify lineId:" + currentLineId);
        }
    }

    @Override
    public void setSupportFlag(boolean flag) {
        // Stores the orientation that isCurrentBroadCastSupported compares each config's
        // isLandscapeBroadcast against.
        videoLineInfo.videoLineMsg.isLandScape = flag;
    }

    @Override
    public VideoLineMsg getBroadCastGroupInfo() {
        // Returns the manager's own VideoLineMsg rather than a copy, so callers see every later
        // update to it.
        return videoLineInfo.videoLineMsg;
    }

    @Override
    public int getLineIdByCodeRate(int codeRate, int videoType, int encodeType) {
        return videoLineInfo.resolveCodeRate(codeRate, videoType, encodeType);
    }

    @Override
    public boolean hasBroadCastId(int broadCastId) {
        // Same lookup pattern as hasCurrentBroadCast, but for any broadcast id.
        boolean hasBroadCastId = false;
        try {
            final BroadCastConfigInfo broadCastConfigInfo = videoLineInfo.findCodeRateConfig(broadCastId);
            if (broadCastConfigInfo != null){
                hasBroadCastId = true;
            }
        } catch (BroadCastNotFoundException e) {
            e.printStackTrace();
        }
        return hasBroadCastId;
    }

    /**
     * 随机选择一条信号
     */
    @Override
    public int chooseRandomLine() {
        int chooseRoadId = 0;
        // With no line ids the result is 0; otherwise nextInt(n) gives an index from 0 to n-1, so
        // each listed line is equally likely.
        if (videoLineInfo.videoLineMsg.lineIdList.size() > 0) {
            Random random = new Random();
            int lineIdIndex = random.nextInt(videoLineInfo.videoLineMsg.lineIdList.size());
            MLogger.info(TAG, "roundChooseLine lineList" + videoLineInfo.videoLineMsg.lineIdList + " choose lineIdIndex" + lineIdIndex);
            if (lineIdIndex >= 0 && videoLineInfo.videoLineMsg.lineIdList.size() > lineIdIndex){
                chooseRoadId = videoLineInfo.videoLineMsg.lineIdList.get(lineIdIndex);
            }
        }
        return chooseRoadId;
    }

    @Override
    public void onSubSidChanged(long newSubSid) {
        // Release happens only when the sub sid stored from the last report and the new one are
        // both positive and differ: stored 1001 and new 1002 releases, while a new value of 0 or
        // an equal value does not.
        if (videoLineInfo.videoLineMsg.currentVideoLineSubSid > 0 && newSubSid > 0 && newSubSid != videoLineInfo.videoLineMsg.currentVideoLineSubSid) {
            // 频道切换： 清空上次的broadcast信息
            release();
        }

        // The line list is announced in every case, after any release.
        notifyMultiRoadBroadcast();
    }

    /**
     * 是否初始状态（还未收到测流信息）
     */
    @Override
    public boolean isInitialState() {
        return initialState;
    }

    private void refreshLineList() {
        // Resolved before the lists are rebuilt, so the loop below matches groups against the
        // updated currentLineId.
        final int lineId = resolveLineId(videoLineInfo.videoLineMsg);
        setCurrentLineId(lineId);
        // Both lists are emptied even when no group matches, so a line with no configs ends up
        // with empty code-rate lists.
        videoLineInfo.videoLineMsg.landScapeCodeRateMsg.codeRateList.clear();
        videoLineInfo.videoLineMsg.verticalCodeRateMsg.codeRateList.clear();
        if (hasBroadCastGroups(videoLineInfo)) {
            for (BroadCastGroupInfo broadCastGroupInfo : videoLineInfo.broadCastGroupInfoList) {
                //使用castId与码率去重
                if (broadCastGroupInfo.lineId == videoLineInfo.videoLineMsg.currentLineId) {
                    // buildCodeRateInfoList prunes the group's own config lists in place, so
                    // dropped duplicates stay out of the group until the next report rebuilds it.
                    videoLineInfo.videoLineMsg.landScapeCodeRateMsg.codeRateList.addAll(buildCodeRateInfoList(broadCastGroupInfo.landscapeConfigs));
                    videoLineInfo.videoLineMsg.verticalCodeRateMsg.codeRateList.addAll(buildCodeRateInfoList(broadCastGroupInfo.verticalConfigs));
                    break;
                }
            }

        }
    }

    /**
     * 构造去重后得码率列表
     */
    private List<BroadCastCodeRateInfo> buildCodeRateInfoList(List<BroadCastConfigInfo> configs) {
        // Removals are collected first and applied after the loop, so the index walk is not
        // disturbed by a shrinking list.
        List<BroadCastConfigInfo> removeList = new ArrayList<>();
        for (int i = 0; i < configs.size(); i++) {
            BroadCastConfigInfo current = configs.get(i);
            BroadCastConfigInfo next = null;
            // 当前流的streamKey
            long steamKey = current.streamKey >> 32;
            long nextStreamKey = 0;
            if (i + 1 < configs.size()) {
                next = configs.get(i + 1);
                nextStreamKey = next.streamKey >> 32;
            }
            //同一个流只保留一个broadcastId，支持H.265的机型保留H.265的，否则保留H.264的
            if (next != null && steamKey == nextStreamKey && current.codeRate == next.codeRate) {
                if (BroadCastGroupFilter.isModelMatched()) {
                    if (current.encodeType == 1) {
                        removeList.add(current);
                    }
                    if (next.encodeType == 1) {
                        removeList.add(next);
                    }
                } else {
                    if (current.encodeType == 2) {
                        removeList.add(current);
                    }
                    if (next.encodeType == 2) {
                        removeList.add(next);
                    }
                }
            }
        }
        configs.removeAll(removeList);
        List<BroadCastCodeRateInfo> result = new ArrayList<>();

        if (isNotEmpty(configs)) {
            // The result keeps the ascending code-rate order of the pruned configs.
            for (int i = 0; i < configs.size(); i++) {
                BroadCastConfigInfo config = configs.get(i);
                result.add(newCodeRateInfo(config.broadCastId, config.codeRate));
            }
        }
        return result;
    }

    private BroadCastCodeRateInfo newCodeRateInfo(int broadCastId, int codeRate) {
        BroadCastCodeRateInfo info = new BroadCastCodeRateInfo();
        info.broadCastId = broadCastId;
        info.codeRate = codeRate;
        return info;
    }

    private boolean isNotEmpty(List<?> list) {
        return list != null && list.size() > 0;
    }

    private boolean hasBroadCastGroups(VideoLineInfo info) {
        return info != null && info.broadCastGroupInfoList != null && info.broadCastGroupInfoList.size() > 0;
    }

    /**
     * Within each group, vertical configs are searched before landscape ones and the first group
     * holding the id wins; -1 means no group has it.
     */
    private int findLineIdByBroadCastId(int broadCastId) {
        for (BroadCastGroupInfo info : videoLineInfo.broadCastGroupInfoList) {
            for (BroadCastConfigInfo config : info.verticalConfigs) {
                if (config.broadCastId == broadCastId) {
                    return info.lineId;
                }
            }
            for (BroadCastConfigInfo config : info.landscapeConfigs) {
                if (config.broadCastId == broadCastId) {
                    return info.lineId;
                }
            }
        }
        return -1;

    }

    private int resolveLineId(VideoLineMsg msg) {
        int lineId = findLineIdByBroadCastId(msg.currentBroadCastId);
        // Falls back to the current line when the broadcast is in no group, so an unknown
        // broadcast id never moves the line.
        return lineId < 0 ? msg.currentLineId : lineId;
    }

    /**
     * 组装数据结构
     */
    private void createVideoLineInfo(StreamConstants.StatsReport statsReport) {
        MLogger.info(TAG, "[createVideoLineInfo] streamKeyToConfig:" + statsReport.subscribes);
        if (statsReport == null) {
            return;
        }
        // Configs go through the parse, filter and retype steps in that order; because retyping
        // looks sources up in the filtered map, a config whose source broadcast was dropped keeps
        // its videoType.
        Map<Integer, BroadCastConfigInfo> broadCastConfigInfoMap = parseAudienceStreamConfigInfo(statsReport);
        /*
         * 1.过滤不支持的appid或者broadcastid
         * 2.过滤不支持H265的机型上的H265流
         */
        broadCastConfigInfoMap = filterBroadAndMultiLine(broadCastConfigInfoMap);
        /*
         * 解析真实的broadcast类型（横屏或则短坚视频）
         */
        broadCastConfigInfoMap = parseRealBroadCastType(broadCastConfigInfoMap);
        if (broadCastConfigInfoMap == null) return;
        // isMultiLine is rewritten only when some config survived filtering; an empty map leaves
        // the previous value in place.
        if (broadCastConfigInfoMap.keySet().size() > 0) {
            videoLineInfo.videoLineMsg.isMultiLine = hasMultiRoadInMap(broadCastConfigInfoMap);
        }
        for (int broadcastId : broadCastConfigInfoMap.keySet()) {
            BroadCastConfigInfo broadCastConfigInfo = broadCastConfigInfoMap.get(broadcastId);
            if (broadCastConfigInfo != null) {
                BroadCastGroupInfo broadCastGroupInfo = null;
                if (videoLineInfo.broadCastGroupInfoList.size() > 0) {
                    for (BroadCastGroupInfo cachedGroupInfo : videoLineInfo.broadCastGroupInfoList) {
                        int lineId;
                        if (broadCastConfigInfo.metaData.containsKey(52)) {
                            lineId = broadCastConfigInfo.metaData.get(52);
                        } else {
                            lineId = 0;
                        }
                        if (cachedGroupInfo.lineId == lineId) {
                            broadCastGroupInfo = cachedGroupInfo;
                            break;
                        }
                    }
                }
                // The first config seen for a line creates that line's group, appended in HashMap
                // iteration order.
                if (broadCastGroupInfo == null) {
                    broadCastGroupInfo = new BroadCastGroupInfo();
                    if (broadCastConfigInfo.metaData.containsKey(52)) {
                        broadCastGroupInfo.lineId = broadCastConfigInfo.metaData.get(52);
                    } else {
                        broadCastGroupInfo.lineId = 0;
                    }
                    videoLineInfo.broadCastGroupInfoList.add(broadCastGroupInfo);
                }
                if (broadCastConfigInfo.isLandscapeBroadcast) {
                    broadCastGroupInfo.landscapeConfigs.add(broadCastConfigInfo);
                } else {
                    broadCastGroupInfo.verticalConfigs.add(broadCastConfigInfo);
                }
                // These two fields end up holding the app id and sub sid of whichever config is
                // processed last; onSubSidChanged compares against that sub sid.
                videoLineInfo.videoLineMsg.currentVideoLineAppId = broadCastConfigInfo.appId;
                videoLineInfo.videoLineMsg.currentVideoLineSubSid = broadCastConfigInfo.subSid;

                // lineIdList holds each line id once.
                if (!videoLineInfo.videoLineMsg.lineIdList.contains(broadCastGroupInfo.lineId)) {
                    videoLineInfo.videoLineMsg.lineIdList.add(broadCastGroupInfo.lineId);
                }
            }
        }
        Collections.sort(videoLineInfo.videoLineMsg.lineIdList, new Comparator<Integer>() {
            @Override
            public int compare(Integer lineId1, Integer lineId2) {
                return lineId1 - lineId2;
            }
        });

        MLogger.info(TAG, "createVideoLineInfo return:" + videoLineInfo);

    }

    /**
     * 按码率对broadcastid排序
     */
    private  void sortCodeRateConfigs(VideoLineInfo info) {
        if (info == null || info.broadCastGroupInfoList == null || info.broadCastGroupInfoList.size() <= 0) {
            return;
        }
        // Each group's landscape and vertical lists are sorted separately and in place, which
        // buildCodeRateInfoList depends on.
        for (BroadCastGroupInfo broadCastGroupInfo : info.broadCastGroupInfoList) {
            if (isNotEmpty(broadCastGroupInfo.landscapeConfigs)) {
                Collections.sort(broadCastGroupInfo.landscapeConfigs, codeRateComparator);
            }
            if (isNotEmpty(broadCastGroupInfo.verticalConfigs)) {
                Collections.sort(broadCastGroupInfo.verticalConfigs, codeRateComparator);
            }
        }
    }


    /**
     * 按码率升序排序
     */
    public final static Comparator<BroadCastConfigInfo> codeRateComparator = new Comparator<BroadCastConfigInfo>() {
        // The difference is negative when one has the lower code rate, so lists sort lowest first:
        // 800 before 1200.
        private int compareCodeRate(BroadCastConfigInfo one, BroadCastConfigInfo another) {
            return one.codeRate - another.codeRate;
        }
        @Override
        public int compare(BroadCastConfigInfo one, BroadCastConfigInfo another) {
            return compareCodeRate(one, another);
        }
    };

    /**
     * 按码率升序排序
     */
    public final static Comparator<BroadCastCodeRateInfo> codeRateInfoComparator = new Comparator<BroadCastCodeRateInfo>() {
        // Same lowest-first ordering as codeRateComparator, applied to BroadCastCodeRateInfo
        // entries.
        private int compareCodeRate(BroadCastCodeRateInfo one, BroadCastCodeRateInfo another) {
            return one.codeRate - another.codeRate;
        }
        @Override
        public int compare(BroadCastCodeRateInfo one, BroadCastCodeRateInfo another) {
            return compareCodeRate(one, another);
        }
    };

    /**
     * 判断是否多路，依据过滤后的map
     */
    private boolean hasMultiRoadInMap(Map<Integer, BroadCastConfigInfo> broadCastConfigInfoMap) {
        // Any single surviving config that carries attribute 52 makes the result true, even if its
        // value is 0; filterBroadAndMultiLine strips a zero attribute 52 only when the channel is
        // not allowed.
        if (broadCastConfigInfoMap != null) {
            for (int broadCastId : broadCastConfigInfoMap.keySet()) {
                BroadCastConfigInfo broadCastConfigInfo = broadCastConfigInfoMap.get(broadCastId);
                if (broadCastConfigInfo != null) {
                    if (broadCastConfigInfo != null && broadCastConfigInfo.metaData != null
                        && broadCastConfigInfo.metaData.containsKey(52)) {
                        MLogger.info(TAG, "hasMultiRoadBroadCast true");
                        return true;
                    }
                }
            }
        }
        MLogger.info(TAG, "hasMultiRoadBroadCast false");
        return false;
    }

    private Map<Integer, BroadCastConfigInfo> filterBroadAndMultiLine(Map<Integer, BroadCastConfigInfo> broadcastInfoMap) {
        if(broadcastInfoMap == null){
            return null;
        }

        // Surviving configs are the same objects as in the input map, so the metaData edit below
        // is visible through both maps.
        Map<Integer, BroadCastConfigInfo> result = new HashMap<Integer, BroadCastConfigInfo>();
        for (int broadcastId : broadcastInfoMap.keySet()) {
            BroadCastConfigInfo broadCastConfigInfo = broadcastInfoMap.get(broadcastId);
            if (broadCastConfigInfo != null) {
                // 过滤appId或者broadcastId
                String appId = "" + broadCastConfigInfo.appId;
                if (BroadCastGroupFilter.isBroadCastGroupFiltered(appId, broadCastConfigInfo.broadCastId)) {
                    MLogger.info(TAG, "filterBroadAndMultiLine appId:" + broadCastConfigInfo.appId + " broadCastId:"
                        + broadCastConfigInfo.broadCastId + " drop for isNotSupportChannelId");
                    continue;
                }
                // 需要有视频数据
                if (!broadCastConfigInfo.hasVideo) {
                    MLogger.info(TAG, "filterBroadAndMultiLine broadCastId:" + broadCastConfigInfo.broadCastId
                        + " drop for hasVideo:" + broadCastConfigInfo.hasVideo);
                    continue;
                }
                // h265的话， 不支持的机型不要丢进去；
                if (broadCastConfigInfo.encodeType == 2
                    && !BroadCastGroupFilter.isModelMatched()) {
                    MLogger.info(TAG, "filterBroadAndMultiLine broadCastId:" + broadCastConfigInfo.broadCastId
                        + " drop for not support h265, model:" + Build.MODEL);
                    // Ids dropped for H.265 on models that do not match are recorded in
                    // multiLineIds, which updateVideoLineInfo clears at the start of each report.
                    videoLineInfo.videoLineMsg.multiLineIds.add(broadCastConfigInfo.broadCastId);
                    continue;
                }

                //如果当前渠道和当前版本序号不开多路信号和lineId>0删除多路信号
                if (!BroadCastGroupFilter.isChannelAllowed(AppConfig.getInstance().getAppContext())) {
                    MLogger.info(TAG, "isCanUseMultiLine version:" + AppInfo.initDataDir(AppConfig.getInstance().getAppContext()));
                    if (broadCastConfigInfo.metaData.containsKey(52)) {
                        if (broadCastConfigInfo.metaData.get(52) != 0) {
                            continue;
                        } else {
                            broadCastConfigInfo.metaData.remove(52);
                        }
                    }
                }
                // 如果下重复的broadcastId，取码率高的
                if (result.containsKey(broadcastId)) {
                    if (broadCastConfigInfo.codeRate > result.get(broadcastId).codeRate) {
                        result.put(broadcastId, broadCastConfigInfo);
                    }
                } else {
                    result.put(broadcastId, broadCastConfigInfo);
                }
            }
        }
        MLogger.info(TAG, "filterBroadAndMultiLine broadcastInfo return:" + broadcastInfoMap);
        return result;
    }

    /**
     * 解析真实的broadcast类型(横屏或者短竖视频)
     */
    public Map<Integer, BroadCastConfigInfo> parseRealBroadCastType(Map<Integer, BroadCastConfigInfo> map) {
        if (map == null) return null;
        // The copy shares the config objects, so setting videoType here also changes the configs
        // held by the input map.
        Map<Integer, BroadCastConfigInfo> broadCastConfigInfoMap = new HashMap<Integer, BroadCastConfigInfo>();
        broadCastConfigInfoMap.putAll(map);
        for(Integer key : broadCastConfigInfoMap.keySet()){
            BroadCastConfigInfo broadCastInfo = broadCastConfigInfoMap.get(key);
            // 类型为2且来源broadcast存在时，按来源broadcast的类型确定
            if (broadCastInfo.videoType == 2 &&
                broadCastConfigInfoMap.containsKey((int) broadCastInfo.fromBroadcastId)) {
                // Only type 2 configs whose fromBroadcastId is in the map are retyped, from their
                // source's videoType: a source of type 0 gives 3 and any other value gives 4. The
                // long id is cast to int for the lookup.
                broadCastInfo.videoType = mapBroadCastType(broadCastConfigInfoMap.get((int) broadCastInfo.fromBroadcastId).videoType);
            }
        }
        MLogger.info(TAG, "[parseRealBroadCastType] broadCastConfigInfoMap=" + broadCastConfigInfoMap);
        return broadCastConfigInfoMap;
    }

    /**
     * 视频类型横屏:3 竖屏:4
     */
    private int mapBroadCastType(int broadCastType) {
        if (broadCastType == 0)
            return 3;
        else
            return 4;
    }

    /**
     * 解析测流数据 流key ---> broadcastId 的映射map
     */

    private Map<Integer, BroadCastConfigInfo> parseAudienceStreamConfigInfo(StreamConstants.StatsReport statsReport) {
        // Flattens the report's nesting of stream key, subscribe info and broadcast id into one
        // config per broadcast id; an entry is skipped when its key, subscribe info, channel map,
        // channel stat or attribute map is null.
        Map<Integer, BroadCastConfigInfo> map = new HashMap<Integer, BroadCastConfigInfo>();
        if (statsReport != null) {
            BroadCastConfigInfo broadCastConfigInfo;
            for (Long streamKey : statsReport.subscribes.keySet()) {
                if (streamKey == null) {
                    continue;
                }

                StreamConstants.SubscribeInfo subscribeInfo = statsReport.subscribes.get(streamKey);
                if (subscribeInfo == null || subscribeInfo.channels == null) {
                    continue;
                }

                for (Integer broadcastId : subscribeInfo.channels.keySet()) {
                    StreamConstants.ChannelStat channelStat = subscribeInfo.channels.get(broadcastId);
                    if (channelStat == null || channelStat.attributes == null) {
                        continue;
                    }

                    broadCastConfigInfo = new BroadCastConfigInfo();

                    broadCastConfigInfo.appId = subscribeInfo.appId;

                    broadCastConfigInfo.broadCastId = broadcastId;
                    broadCastConfigInfo.metaData = channelStat.attributes;

                    // Attribute 38 takes precedence over 7, and either one is divided by 1000 with
                    // integer division, so 1500999 becomes 1500; when both are absent, codeRate
                    // keeps the value BroadCastConfigInfo starts with.
                    if (channelStat.attributes.containsKey(38)) {
                        broadCastConfigInfo.codeRate = channelStat.attributes.get(38) / 1000;
                    } else if (channelStat.attributes.containsKey(7)) {
                        broadCastConfigInfo.codeRate = channelStat.attributes.get(7) / 1000;
                    }

                    //h265 or h264
                    if (channelStat.attributes.containsKey(46)) {
                        broadCastConfigInfo.encodeType = channelStat.attributes.get(46);
                    }

                    if (channelStat.attributes.containsKey(50)) {
                        broadCastConfigInfo.fromBroadcastId = channelStat.attributes.get(50);
                    }

                    if (channelStat.attributes.containsKey(81)) {
                        // Attribute 81 equal to 0 marks a landscape broadcast; when the attribute
                        // is absent the field keeps its initial value.
                        broadCastConfigInfo.isLandscapeBroadcast = (channelStat.attributes.get(81) == 0 ? true : false);
                    }

                    if (channelStat.attributes.containsKey(47)) {
                        broadCastConfigInfo.videoType = channelStat.attributes.get(47);
                    }

                    //数值为1 说明broadcast有视频
                    broadCastConfigInfo.hasVideo = channelStat.count == 1;

                    // The full 64-bit key is stored here, and later code reads only its upper 32
                    // bits.
                    broadCastConfigInfo.streamKey = streamKey;
                    broadCastConfigInfo.subSid = subscribeInfo.subSid;

                    // When the same broadcast id appears under several stream keys, the higher
                    // code rate wins and streamSize counts every occurrence. Rates 800 then 1200
                    // keep the 1200 config with streamSize 2, and a third at 1000 raises that
                    // count to 3. On a tie the earlier config is kept.
                    if (map.containsKey(broadcastId)) {
                        BroadCastConfigInfo previous = map.get(broadcastId);
                        if (broadCastConfigInfo.codeRate > previous.codeRate) {
                            map.remove(broadcastId);
                            broadCastConfigInfo.streamSize = previous.streamSize + 1;
                            map.put(broadcastId, broadCastConfigInfo);
                        } else {
                            previous.streamSize++;
                        }
                    } else {
                        broadCastConfigInfo.streamSize = 1;
                        map.put(broadcastId, broadCastConfigInfo);
                    }
                    MLogger.info(TAG, "parseAudienceStreamConfigInfo " + broadCastConfigInfo);
                }
            }
        }
        return map;
    }

    private void notifyMultiRoadBroadcast() {
        // Single-line reports send nothing from here.
        if (getBroadCastGroupInfo().isMultiLine && getBroadCastGroupInfo().lineIdList != null) {
            MLogger.info(TAG, "notifyMultiRoadBroadcast:" + getBroadCastGroupInfo().lineIdList + " currentLineId:" + getBroadCastGroupInfo().currentLineId);
            // Clearing lastBrokenLineId once the broken line is back lets a later break of that
            // same line be reported again.
            if (getBroadCastGroupInfo().lineIdList.contains(lastBrokenLineId)){
                lastBrokenLineId = -1;
            }
            CoreManager.notifyClients(IMediaClient.class, "onMultiRoadBroadCastNotify", getBroadCastGroupInfo().lineIdList);

            // Once the first report has been handled, a current line that is missing from the new
            // list is reported as broken.
            if (!initialState && !getBroadCastGroupInfo().lineIdList.contains(getBroadCastGroupInfo().currentLineId)) {
                notifyMultiLineBroken(getBroadCastGroupInfo().currentLineId);
            }
        }
    }

    private void notifyMultiLineBroken(int lineId) {
        // Negative ids and the line already reported are ignored, so a line missing from several
        // reports in a row is reported only once.
        if (lineId < 0 || lastBrokenLineId == lineId)
            return;
        lastBrokenLineId = lineId;
        MLogger.info(TAG, "notifyMultiLineBroken lineId:" + lineId);
        CoreManager.notifyClients(IMediaClient.class, "onMultiRoadBroadCastBrokenNotify", lineId);
    }

}
