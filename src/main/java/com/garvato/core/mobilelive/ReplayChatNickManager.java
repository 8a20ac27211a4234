/*
 * Replays chat for a recorded live broadcast. Tape data arrives in time segments through onGetTape
 * and is cached by segment index; as the replay position moves, onReplayTimeChanged prunes the
 * cache to a three-segment window, requests missing or following segments from MobileLiveCore, and
 * posts the messages due at the current second to IMobileLiveReplayClient listeners.
 * onReplaySeekbarChanged resets which seconds were already posted. Messages without a name get a
 * uid and nick picked at random from a list shared by all instances and loaded once on a
 * background task from an XML file, unpacked from an asset when the file is absent.
 */
package com.garvato.core.mobilelive;

import android.content.Context;
import android.util.SparseArray;

import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.PublicChatMessage;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ReplayChatNickManager {

    /**
     * Window width in segments: ensureSegment keeps cached segments whose beginTime lies within
     * this many segments from the target segment's start, and requests another only while fewer
     * than this many are cached.
     */
    private static final int CACHE_SIZE = 3;
    /**
     * Static, so every instance shares one list; it also serves as the lock for reads and for the
     * one-time fill.
     */
    private static List<ReplayNick> replayNicks = new ArrayList<ReplayNick>();
    /**
     * Starts at 10000 ms and is replaced by any positive durationTime a tape reports. Every
     * segment index is position divided by this, so a change renumbers segments: 25000 ms is
     * segment 2 at 10000 but segment 1 at 20000.
     */
    private int segmentDurationMs = 10 * 1000;
    /**
     * Keyed by segment index as computed in onGetTape.
     */
    private SparseArray<TapeDataInfo> tapeCache;
    /**
     * Marks segment indexes already requested; an entry is cleared only when ensureSegment evicts
     * that segment.
     */
    private SparseArray<Boolean> requestedSegments;
    /**
     * Keys are replay seconds whose messages have been posted, not segment indexes.
     */
    private SparseArray<Boolean> notifiedSegments;

    public ReplayChatNickManager(Context context) {
        tapeCache = new SparseArray<TapeDataInfo>();
        requestedSegments = new SparseArray<Boolean>();
        notifiedSegments = new SparseArray<Boolean>();
        CoreManager.addClient(this);

        loadReplayNicks(context);
    }

    private void loadReplayNicks(final Context context) {
        // Nothing loads if an earlier instance already filled the shared list. Both branches post
        // with a delay of 0, so parsing runs on the executor rather than the caller's thread, and
        // until it finishes sendReplayMessage keeps messages' own names.
        if (replayNicks.size() <= 0) {
            final String replayDir = getReplayDir();
            final String nickFilePath = replayDir + "replay_chat_nick.xml";
            if (FileUtils.isFileExisted(nickFilePath)) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNicksFromFile(nickFilePath);
                    }
                }, 0);
            } else {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ZipUtils.unzipAsset(context, "replay_chat_nick.bin", replayDir);
                        } catch (IOException e) {
                            MLogger.error(this, "[loadReplayChatNickZip]," + "e==" + e);
                        } finally {
                            // In finally, so parsing is attempted even after unzipping fails; if
                            // no file exists, parseXmlDocument logs the error and returns null and
                            // the list stays empty.
                            loadNicksFromFile(nickFilePath);
                        }
                    }
                }, 0);
            }
        }
    }

    private void loadNicksFromFile(final String nickFilePath) {
        NodeList resultNodelist = parseXmlDocument(nickFilePath);
        if (resultNodelist != null) {
            // item(0) is the document's first top-level node, read as the root. Each of its
            // children must be an element: a text or comment node has null attributes, and a uid
            // that is not a number makes parseLong throw.
            NodeList nodeList = resultNodelist.item(0).getChildNodes();
            int nodeLen = nodeList.getLength();
            List<ReplayNick> loaded = new ArrayList<ReplayNick>();
            for (int i = 0; i < nodeLen; i++) {
                Node node = nodeList.item(i);
                NamedNodeMap attrs = node.getAttributes();
                int attrLen = attrs.getLength();
                ReplayNick replayNick = new ReplayNick();
                for (int j = 0; j < attrLen; j++) {
                    node = attrs.item(j);
                    String name = node.getNodeName();
                    if ("uid".equals(name)) {
                        replayNick.uid = Long.parseLong(node.getNodeValue());
                    } else if ("nick".equals(name)) {
                        replayNick.nick = node.getNodeValue();
                    }
                }
                // An entry missing an attribute keeps uid 0 or a null nick and is still added.
                loaded.add(replayNick);
            }
            // Entries are built in a local list and added in one step under the lock, and only
            // into an empty list, so readers never see a half-filled list and a second load adds
            // nothing.
            synchronized (replayNicks) {
                if (replayNicks.isEmpty()) {
                    replayNicks.addAll(loaded);
                }
            }
        }
    }

    class ReplayNick {
        public long uid;
        public String nick;

        @Override
        public String toString() {
            return "ReplayInfo{" +
                    "uid=" + uid +
                    ", nick='" + nick + '\'' +
                    '}';
        }
    }

    private NodeList parseXmlDocument(String channelXmlPath) {
        NodeList dcocList = null;
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        try {
            // refuse DOCTYPE declarations so that external entities are never resolved
            builderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the platform parser does not support this feature
        }
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(channelXmlPath), "UTF-8"));
            Document doc = builderFactory.newDocumentBuilder().parse(new InputSource(bufferedReader));
            if (doc != null) {
                // Returns the document's top-level nodes; any exception, including a missing file,
                // is logged and null is returned.
                dcocList = doc.getChildNodes();
            }
        } catch (Exception e) {
            MLogger.error(this, e.toString());
        } finally {
            if (null != bufferedReader) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    MLogger.error(this, e.toString());
                }
            }
        }
        return dcocList;
    }

    private String getReplayDir() {
        return CoreManager.getContext().getFilesDir() + File.separator;
    }

    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplayTimeChanged(String fromKey, int target, int fromUser) {
        // Acts only when getReplayStatus() returns 0; onReplaySeekbarChanged uses the same test.
        if (CoreManager.getCore(MobileLiveReplay.class).getReplayStatus() == 0) {
            // target is in milliseconds: 23500 gives second 23 and, at the 10000 ms default,
            // segment 2.
            final int targetSeconds = target / 1000;
            final int targetSegment = toSegmentIndex(target);

            final TapeDataInfo tapeDataInfo = tapeCache.get(targetSegment);
            // The segment is looked up before ensureSegment runs, so messages for this tick come
            // from what was cached on entry; a missing segment shows nothing until a later tick
            // after onGetTape has stored it.
            ensureSegment(fromKey, targetSegment, tapeDataInfo, target);
            notifyReplayMessages(targetSeconds, tapeDataInfo);
        }
    }

    private void ensureSegment(String fromKey, int targetSegment, TapeDataInfo tapeDataInfo, int targetInMs) {
        if (tapeDataInfo == null) {        //如果当前片段数据为null则向服务器请求
            requestSegment(fromKey, targetSegment);
        } else {
            // Example at 10000 ms with target segment 2 and cached beginTimes 10000, 20000, 30000
            // and 50000: the window is 20000 up to 49999, so 10000 and 50000 are evicted. Because
            // 30000 equals the next wanted start, that start moves to 40000, and with two entries
            // left segment 4 is requested. The chain relies on SparseArray iterating keys in
            // ascending order.
            int targetNeededStartTime = segmentDurationMs * targetSegment;
            int nextSegmentNeededStartTime = targetNeededStartTime + segmentDurationMs;
            int start = 0;
            while (start < tapeCache.size()) {
                TapeDataInfo tmpTapeDataInfo = tapeCache.valueAt(start);
                int beginTime = tmpTapeDataInfo.beginTime;
                int l = segmentDurationMs * CACHE_SIZE;
                if (beginTime >= targetNeededStartTime && beginTime < targetNeededStartTime + l) {        //按照段开始时间判断是否删除段
                    // The index advances only when an entry is kept; removeAt shifts later entries
                    // down, so the same index is examined again after a removal.
                    start++;        //取下个时间段
                    // if the segment is already preloaded
                    // then next segment should be a target SegmentDurationMs later
                    if (tmpTapeDataInfo.beginTime == nextSegmentNeededStartTime) {
                        nextSegmentNeededStartTime = tmpTapeDataInfo.beginTime + segmentDurationMs;
                    }
                } else {
                    int key = tapeCache.keyAt(start);
                    tapeCache.removeAt(start);
                    // Clearing the request flag lets the evicted segment be requested again later.
                    requestedSegments.remove(key);
                    MLogger.info(this, "delete data i " + key);
                }
            }

            // At most one segment is requested per call, so refilling the window takes several
            // ticks.
            if (tapeCache.size() < CACHE_SIZE) {        //小于缓存总容量，请求下一段
                int segment = toSegmentIndex(nextSegmentNeededStartTime);
                requestSegment(fromKey, segment);
            }
        }
    }

    private void requestSegment(String fromKey, int neededSegment) {
        Boolean result = requestedSegments.get(neededSegment);
        // The flag is set before the request goes out and is cleared only by eviction, so a reply
        // that never arrives is not asked for again.
        if (result == null) {
            MLogger.info(this, "sendReq " + neededSegment);
            requestedSegments.put(neededSegment, true);
            // The request carries the segment's start time in milliseconds; segment 3 asks for
            // 30000.
            CoreManager.getCore(MobileLiveCore.class).requestTape(fromKey, segmentDurationMs * neededSegment);
        }
    }

    /**
     * 检查段内容，通知屏幕发消息
     * @param replayTime     回播时间（秒）
     * @param tapeDataInfo   回播片段数据
     */
    private void notifyReplayMessages(int replayTime, TapeDataInfo tapeDataInfo) {
        if (tapeDataInfo != null) {
            Map<Integer, List<MobileLiveTanmuInfo>> discussMap = tapeDataInfo.discussMap;
            if (discussMap != null && discussMap.size() > 0) {
                for (Map.Entry<Integer, List<MobileLiveTanmuInfo>> entry : discussMap.entrySet()) {
                    int second = entry.getKey();
                    List<MobileLiveTanmuInfo> messages = entry.getValue();
                    if (notifiedSegments.get(second) != null) { // already notified, ignore it.
                        continue;
                    }
                    // Only an entry whose second exactly equals replayTime is posted, so if the
                    // ticks skip a second, that second's messages are never shown.
                    if (second != replayTime) {     //如果当前消息发送时间不对，暂不处理
                        // not the right time
                        continue;
                    } else {            //如果发送时间等于回播时间
                        // right time
                        // ok, let's send it.
                        notifiedSegments.put(second, true);
                        int count = messages.size();
                        // The count is sent first, then one notification per message.
                        CoreManager.notifyClients(IMobileLiveReplayClient.class, "notifyReplayMessageCount", count);

                        for (int i = 0; i < count; i++) {
                            MobileLiveTanmuInfo message = messages.get(i);
                            sendReplayMessage(message);
                        }
                    }
                }
            }
        }
    }

    private void sendReplayMessage(MobileLiveTanmuInfo message) {
        long uid = message.uid;
        String nick = message.name;
        synchronized (replayNicks) {
            // Held under the lock because the background load may be filling the list. A message
            // with an empty name takes both uid and nick from one random entry; with 200 entries
            // the index falls anywhere from 0 to 199.
            if (StringUtils.isNullOrEmpty(nick) && replayNicks.size() > 0) {
                int randomIndex = (int) (Math.random() * replayNicks.size());
                ReplayNick replayNick = replayNicks.get(randomIndex);
                uid = replayNick.uid;
                nick = replayNick.nick;
            }
        }

        PublicChatMessage chatMessage = new PublicChatMessage();
        chatMessage.sid = CoreManager.getChannelController().getCurrentTopMicId();
        chatMessage.text = message.content;
        chatMessage.uid = uid;
        chatMessage.nickname = nick;
        chatMessage.isReplay = true;
        List<PublicChatMessage> list = new ArrayList<PublicChatMessage>();
        list.add(chatMessage);
        // Each message is sent alone in a one-element list, with 0 as the first argument.
        CoreManager.notifyClients(IMobileLiveReplayClient.class, "updateReplayCurrentMessage", 0, list);
    }

    //获取回播数据
    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetTape(TapeDataInfo tapeDataInfo) {
        //处理获取到回播的包消息
        if (tapeDataInfo != null && tapeDataInfo.consumed == false) {
            if (tapeDataInfo.durationTime > 0) {
                // The index below is computed with the newly adopted duration, so a tape reporting
                // 20000 ms that begins at 40000 is stored as segment 2, not 4.
                segmentDurationMs = tapeDataInfo.durationTime;
            }

            int segment = toSegmentIndex(tapeDataInfo.beginTime);
            tapeCache.put(segment, tapeDataInfo);
        }
    }

    //表示回播进度面板变化
    @CoreEvent(clientClass = IMobileLiveReplayClient.class)
    public void onReplaySeekbarChanged(int target) {
        if (CoreManager.getCore(MobileLiveReplay.class).getReplayStatus() == 0) {
            // Clearing lets the messages of any second be posted again after a seek in either
            // direction.
            notifiedSegments.clear();    //清空已读消息段
            int targetSegment = toSegmentIndex(target);    //目标片段数据
            TapeDataInfo tapeDataInfo = tapeCache.get(targetSegment);
            if (tapeDataInfo != null) {
                tapeDataInfo.consumed = true;
                // Re-broadcast to IMobileLiveClient listeners with consumed set, so this class's
                // own onGetTape ignores it.
                CoreManager.notifyClients(IMobileLiveClient.class, "onGetTape", tapeDataInfo);
            }
        }
    }

    private int toSegmentIndex(int target) {
        // Integer division rounds down: at the default duration 9999 ms is segment 0 and 10000 is
        // segment 1. Only positive durations are ever adopted, so the divisor is never zero.
        return target / segmentDurationMs;
    }

    public void destory() {
        // Only unregisters this instance; the shared nick list stays loaded for later instances.
        CoreManager.removeClient(this);
    }

}
