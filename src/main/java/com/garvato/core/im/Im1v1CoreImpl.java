/*
 * Keeps the logged-in user's one-to-one chat messages in step with the server and sends new ones.
 * Protocol replies arrive on messageHandler, which maintains currentSeq, a global (maxSeq1,
 * maxSeq2) pair persisted through dbClient, and turns pulled messages into per-buddy lists that
 * are stored and pushed to IIm1v1MsgClient listeners. Outgoing text, image and voice messages are
 * built as Im1v1MsgInfo and stored; those carrying media are uploaded over HTTP, and all are
 * handed to MsgSendTask on the scheduled executor. Asynchronous database results come back as
 * @CoreEvent calls to one-shot listener objects, each added with CoreManager.addClient before its
 * dbClient call and removed when its event arrives. Per-user caches are cleared on IM logout or
 * when a database-ready event reports a different user.
 */
package com.garvato.core.im;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Pair;
import android.util.SparseArray;

import com.im.outlet.ImModuleManager;
import com.im.outlet.SeqHelper;
import com.im.outlet.imchat.ImChatSyncSender;
import com.im.outlet.user.UserRequests;
import com.im.protocol.base.ProtocolStructs.MemberInfo;
import com.yy.mobile.YYHandler;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.MediaCacheManager;
import com.yy.mobile.richtext.media.SoundImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter.MediaTag;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.CheckedFileCopy;
import com.yy.mobile.util.HttpsUrlHelpers;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFactory;
import com.garvato.core.CoreManager;
import com.garvato.core.MainThreadRunner;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.db.DbManager;
import com.garvato.core.media.MediaCore;
import com.garvato.core.media.bratevik.ProtoCallbacks.ProtoFrameListener;
import com.garvato.core.media.bratevik.ProtoCallbacks.ProtoStateListener;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.uploadMedia.media.UploadMediaUtils;
import com.garvato.core.uploadMedia.media.UrlGenerator;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.garvato.core.utils.ClientNotifier;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

public class Im1v1CoreImpl extends AbstractBaseCore implements Im1v1MsgCore {

    private static final int seqOffset = 20;
    /**
     * Static id set by onGetMyImIdRes after syncMsgs asks for it; it stays 0 until that reply
     * arrives. addMsg, sendTextMessage and MsgSendTask use it as the second choice for the sender
     * id, after the id in the cached login user info and before 0.
     */
    private static long myImId = 0;
    private static final String TAG = "Im1v1CoreImpl";
    private static final String unFriendUserTableName = "im_un_friend_user_table_name";
    /**
     * Per buddy, the highest (globSeqid, globSeqIdEx) of the last batch the database reported as
     * saved. The onSave1v1MsgSuceess listener in handleIm1v1Msg fills it and markAllRead uploads
     * it. A buddy with no saved batch has no entry, so markAllRead sends nothing for it.
     */
    private Map<Long, Pair<Long, Long>> readedSeqByBuddy = new HashMap<Long, Pair<Long, Long>>();
    /**
     * Per buddy, the local seqId of the latest message reported by onLastestMsg. markAllSent sends
     * it to other devices and skips buddies without an entry.
     */
    private Map<Long, Long> localSeqIdByBuddy = new HashMap<Long, Long>();
    /**
     * Every message built by sendMessage or sendTextMessage is appended to its buddy's list here.
     * The whole map is handed to ImMessageConverter on each pull, and setUnreadCount with 16 drops
     * a buddy's list.
     */
    private Map<Long, List<Im1v1MsgInfo>> unsentMsgsByBuddy = new HashMap<Long, List<Im1v1MsgInfo>>();
    /**
     * Last value given to setUnreadCount for each buddy; hasUnread reads it and the converter
     * receives the whole map.
     */
    private Map<Long, Integer> buddyReadState = new HashMap<Long, Integer>();
    /**
     * Preference key prefixes; appending a group id gives one flag per group, used by
     * pinConversation and unpinConversation.
     */
    private static final String readedStateCountKeyPrefix = "bug_fix_readed_state_count";
    private static final String firstUnreadKeyPrefix = "bug_fix_readed_state_first_unread";
    private long loginUserId;
    /**
     * Highest global sequence pair known locally, and null after logout or a user change.
     * requestMaxSeqInfo replaces it with the stored value and computeMaxSeq only raises it.
     * fixLocalSeq can lower it to the server's pair when a pull comes back empty.
     */
    private MaxSeqInfo currentSeq;
    /**
     * Channel ids kept by loadLocalMsgs when it leaves a channel and used by clearMsgCache to
     * rejoin; a topSid of 0 means there is nothing to rejoin.
     */
    private long topSid;
    private long subSid;

    /**
     * The most recently started recording, which setMuted acts on. recordingVoices holds every
     * recording whose stop or error callback has not yet run.
     */
    private RecordingVoice recordingVoice;
    /**
     * Non-null while a voice message is playing. completePlayVoice, notifyPlayVoiceError and
     * markMsgRead clear it. Whichever of them runs first wins, so a second end-of-playback
     * callback for the same play does nothing.
     */
    private PlayingVoice playingVoice;

    private static final boolean debugEnabled = true;

    /**
     * Text from queryFriendMsgBySeqID for messages not yet stored locally. Each entry waits until
     * handleIm1v1Msg sees a message with the same buddy and seqId and copies the text into that
     * message's reverse3.
     */
    private ArrayList<ImPendingInfo> pendingQueryMsgs = new ArrayList<ImPendingInfo>();
    /**
     * Per buddy, the seqIds whose reverse3 was filled by queryFriendMsgBySeqID; getMsgIdSet
     * creates sets on demand and resetUnread drops them all.
     */
    private HashMap<Long, HashSet<Long>> seqIdSetsByBuddy = new HashMap<Long, HashSet<Long>>();

    private YYHandler messageHandler = new YYHandler(Looper.getMainLooper()) {


        // Flattens every folder's uid list into one list, which is only logged, then starts the
        // login sync. syncMsgs asks the server for this user's IM id, answered in onGetMyImIdRes,
        // and pullOfflineMsgs reloads the stored sequence pair and pulls from it.
        @MessageHandler(message = 42006)
        public void onImGetBuddyListRes(ArrayList<Long> blockUid, ArrayList<Long> blankUid,
                                        Map<Integer, com.im.protocol.base.Messages.UidListResponse> buddyList, Map<Integer, String> folderList) {
            MLogger.debug(TAG, "onImGetBuddyListRes blockUid = " + blockUid + ", blankUid = " + blankUid + ", buddyList = " + buddyList + ", folderList = " + folderList);

            List buddyids = new ArrayList();
            if (!EmptyUtils.empty(buddyList)) {
                for (Integer integer : buddyList.keySet()) {
                    buddyids.addAll(buddyList.get(integer).uidList);
                }
            }

            if (!EmptyUtils.empty(buddyids)) {
                MLogger.debug(TAG, "buddyids is = " + buddyids);
            } else {
                MLogger.warn(TAG, "buddyids is NULL");
            }
            MLogger.info("tq", "Im1v1CoreImpl onImGetBuddyListRes sucess and requestMyYYId");
            syncMsgs();
            pullOfflineMsgs();
        }

        // Reply to the login pull started by loginPullImMsgFromServer. fixLocalSeq acts only when
        // the reply holds no messages; handleIm1v1Msg then stores whatever arrived, together with
        // each buddy's read-up-to pair.
        @MessageHandler(message = 41010)
        public void onPullLoginImMessage(long seqSrv, long seqSrvEx, Map<Long, MemberInfo> chatMsgs, Map<Long, Pair<Long, Long>> readMaxSeqs) {
            MLogger.info(this, "[tq] onPullLoginImMessage seqSrv ==" + seqSrv + "seqSrvEx == " + seqSrvEx);
            fixLocalSeq(seqSrv, seqSrvEx, chatMsgs);

            handleIm1v1Msg(chatMsgs, readMaxSeqs);
        }

        // Without a usable local pair (null, or both parts 0), the handler rebuilds currentSeq
        // from the notified pair with the first part backed off by 20 and does a full login pull
        // with no unread list. Otherwise it asks for messages after currentSeq. Example: seqId 105
        // gives maxSeq1 85, and seqId 12 gives 0 instead of a negative value.
        @MessageHandler(message = 41008)
        public void onNewMsgNotify(long seqId, long seqIdEx) {
            MLogger.info(TAG, "onNewMsgNotify seqId = " + seqId + ", seqIdex = " + seqIdEx);
            if (currentSeq == null || (currentSeq != null && currentSeq.maxSeq1 == 0 && currentSeq.maxSeq2 == 0)) {
                MLogger.info(TAG, "onNewMsgNotify current is NULL or mCurrentSeq = " + currentSeq);
                currentSeq = new MaxSeqInfo(1);
                currentSeq.maxSeq1 = (int) (seqId >= 20 ? (seqId - 20) : 0);
                currentSeq.maxSeq2 = seqIdEx;
                MLogger.info(TAG, "onNewMsgNotify currentseq null to pull seq = " + currentSeq.maxSeq1 + ", seqex = " + currentSeq.maxSeq2 + ", userid = " + CoreManager.getAuthCore().getUserId());
                loginPullImMsgFromServer(CoreManager.getAuthCore().getUserId(), currentSeq.maxSeq1, currentSeq.maxSeq2, null);
            } else {
                MLogger.info(TAG, "onNewMsgNotify mCurrentSeq.maxSeq1 = " + currentSeq.maxSeq1 + ", mCurrentSeq.maxSeq2 = " + currentSeq.maxSeq2 + ", userid = " + CoreManager.getAuthCore().getUserId());
                // Incremental pull; the reply arrives in onPullImChatMsgRes.
                ImChatSyncSender.pullImMsg(currentSeq.maxSeq1, currentSeq.maxSeq2);
            }

        }

        // Reply to an incremental pull. It takes the same path as onPullLoginImMessage but with no
        // read pairs, so resetDbMsgReadedState inside handleIm1v1Msg only logs.
        @MessageHandler(message = 41009)
        public void onPullImChatMsgRes(long seqSrv, long seqSrvEx, Map<Long, MemberInfo> chatMsgs) {
            MLogger.info(this, "onPullImChatMsgRes seqSrv ==" + seqSrv + "seqSrvEx == " + seqSrvEx);
            fixLocalSeq(seqSrv, seqSrvEx, chatMsgs);

            handleIm1v1Msg(chatMsgs, null);
        }

        // Another device reported this buddy as read. The local session for the buddy is removed
        // and clients are told everything is read; seqId is only logged.
        @MessageHandler(message = 42031)
        public void onMutualLoginSyncReadInfo(long friednUid, long seqId) {
            dbClient.removeSession(friednUid);

            MLogger.info(TAG, "onMutualLoginSyncReadInfo friednUid = " + friednUid + ", seqId = " + seqId);

            notifyClients(IIm1v1MsgClient.class, "onBuddyAllMsgReaded", friednUid);
        }

        // Raises currentSeq to the alert's sequence pair and stores it; currentSeq stays as it is
        // if it is null or already higher. alertWords is then written through updateGroupName for
        // fromId and groupId.
        @MessageHandler(message = 41029)
        public void onImAnalyzerMsgAlert(byte resType, long fromId, long fromIdEx, long groupId, int groupType, String alertWords, long seqId, long seqIdEx) {
            MLogger.info(this, "queryFriendMsgBySeqID id=16842960 mFromId =" + fromId + " mResType=" + resType + " mAlertWords=" + alertWords + "seqId ==" + seqId + "seqIdEx ==" + seqIdEx);

            computeMaxSeq(currentSeq, seqId, seqIdEx);

            dbClient.saveMaxSeq(currentSeq);
            dbClient.updateGroupName(fromId, groupId, alertWords);
        }


        // Forwards the server's send result to clients under the local msgSeqId. It then passes
        // the server-assigned global pair to dbClient.deleteGroupRange for that buddy and local
        // id.
        @MessageHandler(message = 41007)
        public void onSendChatMsgRes(long receiveUid, long msgSeqId, byte sendState, int resultCode, String
                resultText, long globSeqId, long globSeqIdEx) {
            MLogger.info(TAG, "onSendChatMsgRes receiveuid = " + receiveUid + ",immsg id seqId = " + msgSeqId + ", GlobSeqId = " + globSeqId);
            notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", receiveUid, msgSeqId, sendState, resultCode, resultText);
            dbClient.deleteGroupRange(receiveUid, msgSeqId, globSeqId, globSeqIdEx);
        }

        // Stores state 32 for the local message and reports it to clients with sendState 0,
        // resultCode 1 and a fixed text, the same values MsgSendTask uses for a failed send. A
        // timeout statistic is reported last.
        @MessageHandler(message = 41018)
        public void onSendImChatTimeout(long peerUid, long localSeqId, long seqIdEx) {
            MLogger.info(TAG, "onSendImChatTimeout peerUid = " + peerUid + ", localSeqId = " + localSeqId);
            dbClient.setGroupState(peerUid, localSeqId, 32);
            notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", peerUid, localSeqId, (byte) 0, 1, "发送消息失败");

            CoreFactory.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "IMSendMessage", "TimeOut");
        }

        // The stored pair is reloaded first. requestMaxSeqInfo always leaves currentSeq non-null
        // before the runnable runs, so the check inside effectively tests whether the stored pair
        // is (0, 0).
        @MessageHandler(message = 41020)
        public void onNewMsgAndReadInfoNotify(final long seqId, final long seqIdEx, final long lastestSyncBuddyUid,
                                              final long lastestSyncReadSeqId) {
            requestMaxSeqInfo(new Runnable() {
                @Override
                public void run() {
                    MLogger.info(TAG, "onNewMsgAndReadInfoNotify seqid = " + seqId + ", seqidex = " + seqIdEx + ", lastestSyncBuddyUid = " + lastestSyncBuddyUid
                            + ", lastestSyncReadSeqId = " + lastestSyncReadSeqId);
                    if (currentSeq == null || (currentSeq != null && currentSeq.maxSeq1 == 0 && currentSeq.maxSeq2 == 0)) {
                        MLogger.info(TAG, "onNewMsgAndReadInfoNotify current is NULL or currentseq  = " + currentSeq);
                        currentSeq = new MaxSeqInfo(1);
                        // Same seeding as onNewMsgNotify: seqId 105 becomes 85, and seqIdEx is
                        // copied unchanged.
                        currentSeq.maxSeq1 = (int) (seqId >= 20 ? (seqId - 20) : 0);
                        currentSeq.maxSeq2 = seqIdEx;
                        MLogger.info(TAG, "onNewMsgAndReadInfoNotify currentseq null to pull seq = " + currentSeq.maxSeq1 + ", seqex = " + currentSeq.maxSeq2 + ", userid = " + CoreManager.getAuthCore().getUserId());
                        loginPullImMsgFromServer(CoreManager.getAuthCore().getUserId(), currentSeq.maxSeq1, currentSeq.maxSeq2, null);
                    } else {
                        // One-shot listener for the buddy's latest read message; it removes itself
                        // on the first onQueryBuddyLastedReadedMsgSeq event, whichever buddy that
                        // event names. It is added before dbClient.clearCache so that a result
                        // raised during that call is caught.
                        CoreManager.addClient(new Object() {
                            @CoreEvent(clientClass = IImDbClient.class)
                            public void onQueryBuddyLastedReadedMsgSeq(boolean success, long buddyid, Im1v1MsgInfo info) {
                                MLogger.info(TAG, "onNewMsgAndReadInfoNotify current is not NULL, buddy = " + buddyid + ", info= " + info + ", success = " + success);
                                CoreManager.removeClient(this);
                                if (success && info != null) {
                                    // The pull is skipped only when SeqHelper.compare of the local
                                    // pair against the notified pair is positive and the buddy's
                                    // latest read message has a seqId above lastestSyncReadSeqId.
                                    // Example: with a positive comparison, info seqId 12 against a
                                    // synced 10 skips the pull, while against 15 it pulls. A
                                    // failed query pulls nothing.
                                    if (SeqHelper.compare(currentSeq.maxSeq1, currentSeq.maxSeq2, seqId, seqIdEx) > 0) {
                                        if (info.getSeqId() > lastestSyncReadSeqId) {
                                            MLogger.info(TAG, "onNewMsgAndReadInfoNotify not login pull im msg, lastestSyncReadSeqId =  " + lastestSyncReadSeqId);
                                            return;
                                        }
                                    }

                                    loginPullImMsg();   // 拉取消息
                                    MLogger.info(TAG, "onNewMsgAndReadInfoNotify login pull im msg");
                                } else {
                                    MLogger.error(TAG, "onQueryBuddyLastedReadedMsgSeq fail, buddyid = " + buddyid);
                                }
                            }
                        });
                        dbClient.clearCache(lastestSyncBuddyUid);
                    }
                }
            });
        }

        // Stored statically so that addMsg, sendTextMessage and MsgSendTask can read it as a
        // fallback sender id.
        @MessageHandler(message = 42045)
        public void onGetMyImIdRes(long myImId) {
            Im1v1CoreImpl.myImId = myImId;
        }
    };
    /**
     * Per buddy, a FIFO of image messages that must reach the server in order; getMsgsByUids fills
     * it and drainImageQueue empties it from the head.
     */
    private Map<Long, BlockingQueue> imageSendQueues = new HashMap<Long, BlockingQueue>();
    /**
     * Per buddy, images whose upload has finished but which still wait behind an earlier,
     * unfinished image at the head of imageSendQueues.
     */
    private Map<Long, List> pendingImageMsgs = new HashMap<Long, List>();
    /**
     * Recordings started by findMsgById whose recorder callbacks or setMuted have not yet removed
     * them.
     */
    private List<RecordingVoice> recordingVoices = new ArrayList<RecordingVoice>();
    /**
     * Used by MsgSendTask, which runs on the scheduled executor, to post database updates and
     * failure notices to the main looper.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ImMsgCore dbClient;


    /**
     * Registers for core events and protocol replies and looks up the database core that every
     * store and query below goes through. It then asks DbManager to fetch IM data.
     */
    public Im1v1CoreImpl() {
        CoreManager.addClient(this);
        ImModuleManager.addHandler(messageHandler);
        dbClient = DbManager.getDbCore(ImMsgCore.class);
        DbManager.fetchImDbData();
    }

    @Override
    public long getTopSid() {
        return topSid;
    }

    @Override
    public long getSubSid() {
        return subSid;
    }

    @Override
    public void setSubSid(long subSid) {
        this.subSid = subSid;
    }

    @Override
    public void setTopSid(long topSid) {
        this.topSid = topSid;
    }

    /**
     * With a channel joined, saves the current channel's top and sub ids on the core CoreManager
     * returns for Im1v1MsgCore, then leaves the channel. With no channel nothing happens.
     * resendMsg calls this before playing a voice.
     */
    @Override
    public void loadLocalMsgs() {
        if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
            CoreManager.getCore(Im1v1MsgCore.class).setTopSid(CoreManager.getChannelController().getCurrentChannelInfo().topSid);
            CoreManager.getCore(Im1v1MsgCore.class).setSubSid(CoreManager.getChannelController().getCurrentChannelInfo().subSid);
            CoreManager.getChannelController().leaveChannel();
        }
    }

    /**
     * Counterpart of loadLocalMsgs. When no channel is joined and a saved topSid is non-zero, it
     * rejoins with the current template id and clears both saved ids, so a second call does
     * nothing.
     */
    @Override
    public void clearMsgCache() {
        if (CoreManager.getChannelController().getChannelState() == ChannelState.No_Channel) {
            long topSid = CoreManager.getCore(Im1v1MsgCore.class).getTopSid();
            long subSid = CoreManager.getCore(Im1v1MsgCore.class).getSubSid();
            if (topSid != 0L) {
                CoreManager.getChannelController().joinChannel(topSid, subSid, CoreManager.getChannelController().getCurrentTemplateId(), "", null);
                setTopSid(0);
                setSubSid(0);
            }
        }
    }

    /**
     * The reply lands in onGetMyImIdRes, which sets myImId.
     */
    @Override
    public void syncMsgs() {
        MLogger.info("tq", "Im1v1CoreImpl.requestMyYYId call");
        UserRequests.requestMyYYId();
    }

    /**
     * Runs only for a reply whose message map is non-null and empty. The local pair is compared
     * part by part and lowered to the server's pair when the server's is smaller. Example: local
     * (50,3) with server (40,9) gives (40,9); local (40,5) with server (40,2) gives (40,2); server
     * (60,0) leaves (50,3). The pair is saved even when unchanged.
     */
    private void fixLocalSeq(long seqSrv, long seqSrvEx, Map<Long, MemberInfo> ChatMsg) {
        MLogger.info(TAG, "seqInfo = " + currentSeq + ", seqSrv = " + seqSrv + ", seqSrvEx = " + seqSrvEx + ", ChatMsg = " + ChatMsg);
        if (ChatMsg != null && ChatMsg.size() == 0) {
            if (currentSeq == null) {
                currentSeq = new MaxSeqInfo(1);
                currentSeq.maxSeq1 = seqSrv;
                currentSeq.maxSeq2 = seqSrvEx;
            } else if (currentSeq.maxSeq1 > seqSrv) {
                currentSeq.maxSeq1 = seqSrv;
                currentSeq.maxSeq2 = seqSrvEx;
            } else if (currentSeq.maxSeq1 == seqSrv) {
                if (currentSeq.maxSeq2 > seqSrvEx) {
                    currentSeq.maxSeq1 = seqSrv;
                    currentSeq.maxSeq2 = seqSrvEx;
                }
            }
            // Saving sits inside the empty-reply branch, so for a reply that carries messages the
            // stored pair is left to handleIm1v1Msg.
            dbClient.saveMaxSeq(currentSeq);
            MLogger.debug(TAG, "after fixLocalSeqIdPullMsg seqInfo = " + currentSeq + ", seqSrv = " + seqSrv + ", seqSrvEx = " + seqSrvEx + ", ChatMsg = " + ChatMsg);
        }
    }

    /**
     * Raises old in place when (seqid, exseqid) is greater, comparing first parts and, on a tie,
     * second parts. Example with old (10,4): (12,0) gives (12,0), (10,7) gives (10,7), and (9,99)
     * leaves (10,4). A null old is only logged, so a caller passing currentSeq must have set it.
     */
    private void computeMaxSeq(MaxSeqInfo old, long seqid, long exseqid) {
        if (old == null) {
            MLogger.error(TAG, "computeSequence error, current seq is NULL");
        } else {
            // compare seq
            if (seqid > old.maxSeq1) {
                old.maxSeq1 = seqid;
                old.maxSeq2 = exseqid;
            } else if (seqid == old.maxSeq1) {
                if (exseqid > old.maxSeq2) {
                    old.maxSeq1 = seqid;
                    old.maxSeq2 = exseqid;
                }
            } else {
                MLogger.info(TAG, "seqid = " + seqid + ", exseqid = " + exseqid);
                MLogger.info(TAG, "mCurrentSeq.maxSeq1 = " + old.maxSeq1 + ", mCurrentSeq.maxSeq2 = " + old.maxSeq2);
            }
        }
    }

    /**
     * @param chatmsgmap    all of the chat msg  收到的消息
     * @param readedSeqPair readed seq pair
     */
    private void handleIm1v1Msg(Map<Long, MemberInfo> chatmsgmap,
                                Map<Long, Pair<Long, Long>> readedSeqPair) {
        // Works in steps. It converts the reply into per-buddy lists, raises and stores the global
        // pair, applies read pairs and fills pending reverse3 texts. It then stores each buddy's
        // messages, reacts to some message types, downloads voices, and finally notifies clients.
        // An empty or null message map ends after the log lines and sends no notification.
        MLogger.trace("handleIm1v1Msg");
        MLogger.info(TAG, "handleIm1v1Msg chatmsg = " + chatmsgmap + ", readMaxSeq = " + readedSeqPair + ", mCurrentSeq = " + currentSeq);

        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> buddyMsgMap;

        // Ensures computeMaxSeq below receives a non-null pair.
        if (currentSeq == null) {
            currentSeq = new MaxSeqInfo(1);
            MLogger.warn(TAG, "handleIm1v1Msg currentseq is NULL");
        }

        if (EmptyUtils.empty(chatmsgmap)) {
            MLogger.warn(TAG, "handleIm1v1Msg chatmsg is NULL");
        } else {
            // 1. get msg map by buddy id
            Pair msgInfoPair = ImMessageConverter.convertToIm1v1MsgInfoMap(CoreManager.getAuthCore().getUserId(),
                    chatmsgmap, readedSeqPair, buddyReadState, unsentMsgsByBuddy);
            // The converter's first result maps each buddy id to (all messages, unread messages);
            // only that part is used here. The converter also receives buddyReadState and
            // unsentMsgsByBuddy.
            buddyMsgMap = (Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>) msgInfoPair.first;

            // 2. compute max seqid and exseqid
            Pair<Long, Long> msgMaxseq = getMessageMaxSeq(buddyMsgMap).first;
            // The global pair is only raised, so an older batch cannot move the stored pair back.
            computeMaxSeq(currentSeq, msgMaxseq.first, msgMaxseq.second);
            dbClient.saveMaxSeq(currentSeq);
            MLogger.info(TAG, "handleIm1v1Msg readed mCurrentSeq = " + currentSeq + ", buddy size = " + buddyMsgMap.size() + ", msgMaxSeq = { " + msgMaxseq.first + " , " + msgMaxseq.second + " } ");

            // 3. update each buddy readed seq
            resetDbMsgReadedState(readedSeqPair);

            // Walks the list from the end so that remove(i) does not shift entries not yet
            // visited. An entry whose buddy sent nothing in this batch, or whose seqId is absent,
            // stays for a later batch.
            for (int i = pendingQueryMsgs.size() - 1; i >= 0; --i) {
                ImPendingInfo info = pendingQueryMsgs.get(i);

                Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>> buddyMsgs = buddyMsgMap.get(info.sendUid);
                if (buddyMsgs == null) {
                    continue;
                }
                List<Im1v1MsgInfo> msgs = buddyMsgs.first;
                for (int j = 0; j < msgs.size(); j++) {
                    Im1v1MsgInfo msg = msgs.get(j);
                    if (msg.getSeqId() == info.seqId) {
                        msg.reverse3 = info.content;
                        pendingQueryMsgs.remove(i);
                        break;
                    }
                }
            }

            // 4. store every buddy message
            for (Long buddyUid : buddyMsgMap.keySet()) {
                List<Im1v1MsgInfo> infolist = buddyMsgMap.get(buddyUid).first;
                List<Im1v1MsgInfo> unreadList = buddyMsgMap.get(buddyUid).second;

                Im1v1MsgInfo lastestMsg = null;

                List<Long> sayHelloUids = new ArrayList<Long>();
                List<Long> promoterUids = new ArrayList<Long>();

                // Scans from the end of the list back and stops at the first message this user
                // sent. The type 11 and type 10/5 sender lists therefore come only from messages
                // after that point, and lastestMsg stays null when this user sent nothing in the
                // batch.
                for (int i = infolist.size() - 1; i >= 0; --i) {
                    final Im1v1MsgInfo info = infolist.get(i);
                    MLogger.debug(this, "[tq] handleIm1v1Msg info msg.type== " + info.msgType);
                    if (info.msgType == 11) {
                        MLogger.debug(this, "[tq] sayhello info == " + info.msgType);
                        sayHelloUids.add(info.sendUid);
                    } else if (info.msgType == 10 || info.msgType == 5) {
                        promoterUids.add(info.sendUid);
                    }

                    if (info.sendUid == CoreManager.getAuthCore().getUserId()) {
                        lastestMsg = info;  // 最后一条自己发送的消息
                        break;
                    }
                }

                // Type 11 senders go to IImFriendCore.addToBlacklist and type 10 or 5 senders to
                // containsAllFriends. A uid is added once per matching message, so the lists can
                // hold duplicates.
                if (!EmptyUtils.empty(sayHelloUids)) {
                    CoreManager.getCore(IImFriendCore.class).addToBlacklist(sayHelloUids);
                }
                if (!EmptyUtils.empty(promoterUids)) {
                    CoreManager.getCore(IImFriendCore.class).containsAllFriends(promoterUids);
                }

                MLogger.info(TAG, "handleIm1v1Msg readed max seq = " + ((readedSeqPair == null || readedSeqPair.get(buddyUid) == null) ? "NULL" : readedSeqPair.get(buddyUid).first));

                try {
                    // save buddy message to db
                    final long friendId = buddyUid;
                    // Registered before setMsgList1v1 so the save result is caught. The success
                    // listener removes itself only when the event's buddy matches this loop's
                    // buddy, while the error listener removes itself on any buddy's error.
                    CoreManager.addClient(new Object() {
                        @CoreEvent(clientClass = IImDbClient.class)
                        public void onSave1v1MsgSuceess(long buddyId, List<Im1v1MsgInfo> infolist) {
                            if (buddyId == friendId) {
                                // cache the buddy's max seq of the saved messages
                                Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> dbInfoMap = new HashMap<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>();
                                // getMessageMaxSeq reads only the first list, so the saved list is
                                // placed in both slots.
                                dbInfoMap.put(buddyId, new Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>(infolist, infolist));
                                Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>> dbMsgMaxSeq = getMessageMaxSeq(dbInfoMap);
                                // Caches the saved batch's highest pair for this buddy, which
                                // markAllRead uploads later.
                                readedSeqByBuddy.put(buddyId, dbMsgMaxSeq.second.get(buddyId));
                                CoreManager.removeClient(this);
                            }
                        }

                        @CoreEvent(clientClass = IImDbClient.class)
                        public void onSave1v1MsgError(long buddyId, List<Im1v1MsgInfo> infolist) {
                            MLogger.error(TAG, "save 1v1 msg error buddyId = " + buddyId + ", infolist size = " + (EmptyUtils.empty(infolist) ? 0 : infolist.size()));
                            CoreManager.removeClient(this);
                        }
                    });

                    MLogger.info(TAG, "handleIm1v1Msg save1v1Msg buddy msg size = " + infolist.size() + ", buddid = " + buddyUid);
                    MLogger.info(TAG, "handleIm1v1Msg save1v1Msg buddy unread msg size = " + unreadList.size() + ", buddid = " + buddyUid);
                    dbClient.setMsgList1v1(buddyUid, infolist);

                    // When this user sent a message in the batch, that message's global pair is
                    // written through updateSeqTriple, and the listener reports the resulting read
                    // state to clients.
                    if (lastestMsg != null) {
                        CoreManager.addClient(new Object() {
                            @CoreEvent(clientClass = IImDbClient.class)
                            public void onUpdate1v1MsgReaded(boolean success, long buddyid, long seqId, long seqIdEx, int readState) {
                                CoreManager.removeClient(this);
                                if (friendId == buddyid) {
                                    if (success) {
                                        notifyClients(IIm1v1MsgClient.class, "onUpdateBuddyMsgReaded", buddyid, readState);
                                    } else {
                                        MLogger.error(TAG, "updateBuddyMsgReaded friend readed state not success");
                                    }
                                }
                            }
                        });
                        dbClient.updateSeqTriple(buddyUid, lastestMsg.globSeqid, lastestMsg.globSeqIdEx);
                    }
                } catch (Exception e) {
                    MLogger.error(TAG, "handleIm1v1Msg error happen, e = " + e);
                }

                // download voice msg
                downloadVoiceMsgs(infolist, null, null);
            }

            // Buddies contained in IImFriendCore.getFriendUidList are left out of this
            // notification by filterBlackList, although they were stored above.
            notifyClients(IIm1v1MsgClient.class, "onGetNewMessage", filterBlackList(buddyMsgMap), true);
        }
    }

    /**
     * Single-message form used by playVoiceMsg, which supplies listeners that start playback.
     */
    private void downloadVoiceMsg(Im1v1MsgInfo msg, ResponseListener<String> responseListener, ErrorListener
            errorListener) {
        List<Im1v1MsgInfo> inList = new ArrayList<Im1v1MsgInfo>();
        inList.add(msg);
        downloadVoiceMsgs(inList, responseListener, errorListener);
    }

    /**
     * Each message whose text carries a media tag with URL content is downloaded, through
     * HttpsUrlHelpers.rewriteToHttps, into getVoiceFilePath keyed by the original URL.
     * playVoiceMsg uses the same key to find the file. Local-path media get only a log line, and
     * missing listeners are replaced by ones that only log.
     */
    private void downloadVoiceMsgs(List<Im1v1MsgInfo> infolist, ResponseListener<String> responseListener, ErrorListener
            errorListener) {
        if (EmptyUtils.empty(infolist)) {
            MLogger.warn(TAG, "downloadVoiceMsg msg is empty");
        } else {
            ResponseListener<String> myresponseListener = (responseListener != null) ? responseListener :
                    new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MLogger.verbose(TAG, "downloadVoiceMsg onResponse = " + response);
                        }
                    };
            ErrorListener myerrorListener = (errorListener != null) ? errorListener : new ErrorListener() {
                @Override
                public void onErrorResponse(RequestError error) {
                    MLogger.error(TAG, "downloadVoiceMsg error = " + error);
                }
            };

            MediaTag mediaTag;
            for (Im1v1MsgInfo info : infolist) {
                if (SoundImageFilter.containsMedia(info.msgText)) {
                    mediaTag = SoundImageFilter.parseMedia(info.msgText);
                    if (SoundImageFilter.isUrl(mediaTag.content)) {
                        HttpManager.getInstance().downloadFile(HttpsUrlHelpers.rewriteToHttps(mediaTag.content),
                                getVoiceFilePath(mediaTag.content),
                                myresponseListener, myerrorListener, new ProgressListener() {
                                    @Override
                                    public void onProgress(ProgressInfo progress) {

                                    }
                                }, true);
                    } else {
                        MLogger.info(TAG, "info is local voice, info = " + info);
                    }
                }
            }
        }
    }

    /**
     * 获取语音文件的本地缓存路径
     */
    public static final String getVoiceFilePath(String key) {
        // Returns "" for an empty key and null when the cache dir cannot be made. Otherwise it
        // returns the cache dir plus the MD5 of the key and ".aud". A given key maps to the same
        // file each time, so downloads, playback and uploadAndSendVoice's copy meet on one path.
        String path = "";
        if (EmptyUtils.empty(key)) {
            path = "";
        } else {
            File file = MediaCacheManager.getInstance().ensureCacheDir();
            path = file == null ? null : file.getAbsolutePath() + File.separator + MD5Utils.getStringMd5(key) + ".aud";
        }
        return path;
    }

    /**
     * For each buddy in the reply's read map, writes the buddy's read pair through updateSeqTriple
     * and forwards the resulting read state to clients. Each one-shot listener removes itself on
     * the first onUpdate1v1MsgReaded event, whichever buddy it names, and notifies only when the
     * buddy matches. A null or empty map is only logged.
     */
    private void resetDbMsgReadedState(Map<Long, Pair<Long, Long>> readedSeqPair) {
        if (EmptyUtils.empty(readedSeqPair)) {
            MLogger.info(TAG, "resetDBMsgReadedState no readed max seq");
        } else {

            for (final long buddyUid : readedSeqPair.keySet()) {
                final Pair<Long, Long> seqPair = readedSeqPair.get(buddyUid);

                CoreManager.addClient(new Object() {
                    @CoreEvent(clientClass = IImDbClient.class)
                    public void onUpdate1v1MsgReaded(boolean success, long buddyid, long seqId, long seqIdEx, int readState) {
                        CoreManager.removeClient(this);
                        if (buddyUid == buddyid) {
                            if (success) {
                                notifyClients(IIm1v1MsgClient.class, "onUpdateBuddyMsgReaded", buddyid, readState);
                            } else {
                                MLogger.error(TAG, "updateBuddyMsgReaded friend readed state not success");
                            }
                        }
                    }
                });
                dbClient.updateSeqTriple(buddyUid, seqPair.first, seqPair.second);
            }
        }
    }

    /**
     * Builds a new map without the buddies that IImFriendCore.getFriendUidList contains. The input
     * is left unchanged, and an empty or null input gives an empty map.
     */
    private Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> filterBlackList(Map<Long, Pair<List<Im1v1MsgInfo>,
            List<Im1v1MsgInfo>>> buddyMsgMap) {
        Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> noBlackLists = new HashMap<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>>();

        if (!EmptyUtils.empty(buddyMsgMap)) {
            for (Long buddyId : buddyMsgMap.keySet()) {
                if (CoreManager.getCore(IImFriendCore.class).getFriendUidList().contains(buddyId)) {
                    MLogger.info(this, "filterBlackList user is in black list uid = " + buddyId);
                } else {
                    noBlackLists.put(buddyId, buddyMsgMap.get(buddyId));
                }

            }
        }

        return noBlackLists;
    }

    private SparseArray<List<Im1v1MsgInfo>> getNotifyMsgTabNewMsgs(Map<Integer, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> newMsgs) {
        SparseArray<List<Im1v1MsgInfo>> sparseArray = new SparseArray<List<Im1v1MsgInfo>>();

        if (!EmptyUtils.empty(newMsgs)) {
            List<Im1v1MsgInfo> noeReadNewMsgList = null;

            for (Integer buddyId : newMsgs.keySet()) {
                Long buddyUid = new Long(buddyId);

                if (CoreManager.getCore(IImFriendCore.class).getFriendUidList().contains(buddyUid)) {
                    MLogger.info(this, "getNotifyMsgTabNewMsgs user is in black list uid = " + buddyUid);
                } else {
                    noeReadNewMsgList = newMsgs.get(buddyId).second;

                    if (!EmptyUtils.empty(noeReadNewMsgList)) {
                        sparseArray.put(buddyId, noeReadNewMsgList);
                    }
                }
            }
        }

        return sparseArray;
    }


    /**
     * Returns the highest pair over every buddy's first list, plus each buddy's own highest pair;
     * both start from new MaxSeqInfo(1, 0, 0) and are raised through computeMaxSeq. Example: buddy
     * A with (5,1) and (7,0) and buddy B with (7,2) give A (7,0), B (7,2) and overall (7,2). A
     * buddy with an empty list maps to the starting pair.
     */
    private Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>> getMessageMaxSeq(Map<Long, Pair<List<Im1v1MsgInfo>, List<Im1v1MsgInfo>>> newMsgs) {
        MaxSeqInfo mMaxSeq = new MaxSeqInfo(1, 0, 0);
        Map<Long, Pair<Long, Long>> buddyMaxSeq = new HashMap<Long, Pair<Long, Long>>();
        if (!EmptyUtils.empty(newMsgs)) {
            List<Im1v1MsgInfo> inList;
            MaxSeqInfo smallMaxSeq;
            for (Long buddyId : newMsgs.keySet()) {
                inList = newMsgs.get(buddyId).first;
                smallMaxSeq = new MaxSeqInfo(1, 0, 0);
                if (!EmptyUtils.empty(inList)) {
                    for (Im1v1MsgInfo im1v1MsgInfo :
                            inList) {
                        MLogger.debug(TAG, "getMessageMaxSeq seqpair = [ " + im1v1MsgInfo.globSeqid + " , "
                                + im1v1MsgInfo.globSeqIdEx + " ], buddyId = " + buddyId);
                        computeMaxSeq(mMaxSeq, im1v1MsgInfo.globSeqid, im1v1MsgInfo.globSeqIdEx);
                        computeMaxSeq(smallMaxSeq, im1v1MsgInfo.globSeqid, im1v1MsgInfo.globSeqIdEx);
                    }
                }
                MLogger.info(TAG, "getMessageMaxSeq each user seqpair = " + smallMaxSeq + ", buddyId = " + buddyId);
                buddyMaxSeq.put(buddyId, new Pair<Long, Long>(smallMaxSeq.maxSeq1, smallMaxSeq.maxSeq2));
            }
        }
        Pair<Long, Long> pair = new Pair<Long, Long>(mMaxSeq.maxSeq1, mMaxSeq.maxSeq2);
        return new Pair<Pair<Long, Long>, Map<Long, Pair<Long, Long>>>(pair, buddyMaxSeq);
    }

    /**
     * The listener forwards the onQueryIm1v1MsgInfoListByIndex result as onQueryMsgByIndex,
     * counting a null error as success. It passes this method's topSid, not a value from the
     * event. syncGroupSeqs then runs, and a SQLException from it is logged.
     */
    @Override
    public void updateSeqRange(long uid, long lastSeqId, long lastSeqId1, final long topSid) {
        CoreManager.addClient(new Object() {
            @CoreEvent(clientClass = IImDbClient.class)
            public void onQueryIm1v1MsgInfoListByIndex(long sid, long buddyUid, List<Im1v1MsgInfo> immsgs, CoreError error) {
                boolean query = error == null;
                notifyClients(IIm1v1MsgClient.class, "onQueryMsgByIndex", query, sid, buddyUid, immsgs, topSid);
                CoreManager.removeClient(this);
            }
        });

        try {
            dbClient.syncGroupSeqs(uid, lastSeqId, lastSeqId1, topSid);
        } catch (SQLException e) {
            MLogger.error(TAG, "syncGroupSeqs failed, e = " + e);
        }
    }

    /**
     * Forwards the onQuery1v1UnreadMsg result as onGetUnreadMsgMessage, counting a null error as
     * success, after calling dbClient.clearDraft for the uid.
     */
    @Override
    public void clearUserMsgs(long uid) {
        CoreManager.addClient(new Object() {
            @CoreEvent(clientClass = IImDbClient.class)
            public void onQuery1v1UnreadMsg(long buddyuid, List<Im1v1MsgInfo> unreadList, CoreError error) {
                MLogger.verbose(TAG, "onQuery1v1UnreadMsg buddyid = " + buddyuid + ", list = " + unreadList + " , error = " + error);
                notifyClients(IIm1v1MsgClient.class, "onGetUnreadMsgMessage", error == null, buddyuid, unreadList);
                CoreManager.removeClient(this);
            }
        });

        dbClient.clearDraft(uid);
    }

    @Override
    public void updateMsgState(long groupId, int conversationType, MsgState state) {

    }

    /**
     * Removes the stored session for the id; setUnreadCount with 17 calls this.
     */
    @Override
    public void clearGroupMsgs(long groupId) {
        dbClient.removeSession(groupId);
    }

    /**
     * 标记消息已读
     * mark the message are readed
     */
    @Override
    public void markAllRead(long groupId) {
        // Uploads the pair cached in readedSeqByBuddy; nothing is sent when no saved batch has
        // been recorded for this id.
        syncServerMsgState(groupId, readedSeqByBuddy.get(groupId));
    }

    /**
     * Sends only for a positive uid with a non-null pair, wrapped in a one-entry map.
     */
    private void syncServerMsgState(long uid, Pair<Long, Long> seqPair) {
        if (uid > 0 && seqPair != null) {
            Map<Long, Pair<Long, Long>> buddyReadedMaxSeqMap = new HashMap<Long, Pair<Long, Long>>();
            buddyReadedMaxSeqMap.put(uid, seqPair);
            MLogger.info(TAG, "syncServerMsgState uid = " + uid + ", seqPair = [ " + seqPair.first + ", " + seqPair.second + " ]");
            ImChatSyncSender.uploadSeqReadCli(buddyReadedMaxSeqMap);
        } else {
            MLogger.warn(TAG, "syncServerMsgState buddyId = " + uid + " or seqPair = " + seqPair);
        }
    }

    /**
     * 同步多端消息状态
     * sync the mutiple devies message state
     */
    @Override
    public void markAllSent(long buddyId) {
        // Sends the local seqId cached by onLastestMsg to other devices; ids of 0 or below, or ids
        // without a cached seqId, are only logged.
        if (buddyId <= 0) {
            MLogger.warn(TAG, "syncMutipleDevicesMsgState uid is INVALID");
        } else {
            Long localSeqId = localSeqIdByBuddy.get(buddyId);
            if (localSeqId == null) {
                MLogger.warn(TAG, "syncMutipleDevicesMsgState localSeqId is null");
            } else {
                ImChatSyncSender.mutualLoginSyncReadInfo(buddyId, localSeqId);
            }
        }
    }

    @Override
    public Im1v1MsgInfo getLatestMsg(long groupId) {
        return null;
    }

    /**
     * A null info keeps the seqId cached earlier.
     */
    @CoreEvent(clientClass = IImDbClient.class)
    public void onLastestMsg(long buddyId, Im1v1MsgInfo info) {
        if (info != null) {
            localSeqIdByBuddy.put(buddyId, info.seqId);
        }
    }

    /**
     * Every count is stored for hasUnread. 17 removes the session and tells clients everything is
     * read. 16 uploads the read pair and local seqId before dropping this buddy's three caches,
     * because markAllRead and markAllSent read those caches; it ends by stopping voice playback
     * through markMsgRead. Other values are only stored.
     */
    @Override
    public void setUnreadCount(long groupId, int count) {
        buddyReadState.put(groupId, count);
        if (count == 17) {
            clearGroupMsgs(groupId);
            notifyClients(IIm1v1MsgClient.class, "onBuddyAllMsgReaded", groupId);
        } else if (count == 16) {
            markAllRead(groupId);
            markAllSent(groupId);
            readedSeqByBuddy.remove(groupId);
            localSeqIdByBuddy.remove(groupId);
            unsentMsgsByBuddy.remove(groupId);
            markMsgRead(0, null);
        }
    }

    /**
     * Example: group 42 gives readedStateCountKeyPrefix followed by 42.
     */
    private String readedStateCountKey(long groupId) {
        return readedStateCountKeyPrefix + String.valueOf(groupId);
    }

    private String firstUnreadKey(long groupId) {
        return firstUnreadKeyPrefix + String.valueOf(groupId);
    }

    /**
     * A buddy never passed to setUnreadCount counts as 16, so the result is true only after
     * setUnreadCount(groupId, 17).
     */
    @Override
    public boolean hasUnread(long groupId) {
        int state = 16;
        if (buddyReadState.containsKey(groupId)) {
            state = buddyReadState.get(groupId);
        }
        return state == 17;
    }

    /**
     * Needs an IM login, otherwise nothing is pulled. The stored pair is reloaded before
     * loginPullImMsg reads it.
     */
    private void pullOfflineMsgs() {
        if (!CoreManager.getImLoginCore().isImLogined()) {
            MLogger.error(TAG, "try to pull offline msgs but not login");
        } else {
            MLogger.verbose(TAG, "begin to queryOfflineMsgs");
            requestMaxSeqInfo(new Runnable() {
                @Override
                public void run() {
                    loginPullImMsg();
                }
            });
        }
    }

    /**
     * Asks the database for unread user ids and, once they arrive, pulls from the server with
     * them. currentSeq is read when the event fires, not when the listener is added. A failed
     * query or a null currentSeq pulls nothing.
     */
    private void loginPullImMsg() {
        if (currentSeq != null) {
            MLogger.trace("loginPullImMsg begin to pull msgs");
            CoreManager.addClient(new Object() {
                @CoreEvent(clientClass = IImDbClient.class)
                public void onQuery1v1UnreadUserIds(boolean success, List<Long> uids) {
                    CoreManager.removeClient(this);
                    MLogger.verbose(TAG, "onQuery1v1UnreadUserIds uid = " + uids + ", success = " + success);
                    if (success) {
                        long reqUid = CoreManager.getAuthCore().getUserId();
                        MLogger.info(TAG, "loginPullImMsg seq = " + currentSeq.maxSeq1 + ", seqex = " + currentSeq.maxSeq2 + ", userid = " + reqUid);
                        loginPullImMsgFromServer(reqUid, currentSeq.maxSeq1, currentSeq.maxSeq2, uids);
                    } else {
                        MLogger.error(TAG, "onQuery1v1UnreadUserIds not success");
                    }
                }
            });
            dbClient.loadUnreadCounts();
        } else {
            MLogger.warn(TAG, "loginPullImMsg seq is NULL");
        }
    }

    /**
     * A (0, 0) pair is logged but the request is still sent.
     */
    private void loginPullImMsgFromServer(long reqUid, long seqId, long seqIdEx, List<Long> readFrienlist) {
        MLogger.v("loginPullImMsgFromServer reqUid = " + reqUid + ", seqId = " + seqId + ", seqIdEx = " + seqIdEx + ", readFrienlist = " + readFrienlist, 2);

        if (seqId == 0 && seqIdEx == 0) {
            MLogger.error(TAG, "loginPullImMsgFromServer seqId INVALID");
        }

        ImChatSyncSender.pullLoginImMsg(reqUid, seqId, seqIdEx, readFrienlist);

    }

    /**
     * Builds a message of type 256 with key as its text, sends it to the server and shows it in
     * the message tab.
     */
    @Override
    public Im1v1MsgInfo findMsgByKey(long uid, String key) {
        return createMsgInfo(uid, key, 256, true);
    }

    /**
     * Same as sendMessage with update2db set, so the tab is notified.
     */
    @Override
    public Im1v1MsgInfo createMsgInfo(long uid, String msgText, int msgType, boolean isSendToServer) {
        return sendMessage(uid, msgText, msgType, isSendToServer, true);
    }


    /**
     * 发送消息
     * send message
     */
    public Im1v1MsgInfo sendMessage(long uid, String msg, int msgTyppe, boolean isSendToServer, boolean update2db) {
        // Returns null for a uid of 0 or below or for empty text. Otherwise the new message is
        // added to unsentMsgsByBuddy, written with updateMsg1v1 and, unless its type is 257,
        // posted to MsgSendTask after 100 ms. generateImageMsg creates type 257 messages, which
        // are sent through removeMsg after their upload.
        Im1v1MsgInfo immsg = null;

        if (uid <= 0) {
            MLogger.warn(TAG, "sendMessage uid is INVALID");
        } else if (EmptyUtils.empty(msg)) {
            MLogger.warn(TAG, "sendMessage msg is INVALID");
        } else {

            // 创建messageinfo
            long seqId = ImLoginCoreImpl.getLocalSeqId();
            immsg = new Im1v1MsgInfo();
            immsg.seqId = seqId;
            immsg.msgText = msg;
            //发送者Id
            if (CoreManager.getImLoginCore().isImLogined()) {
                immsg.sendUid = CoreManager.getAuthCore().getUserId();
            }
            immsg.isSend = true;
            immsg.sendType = 34;
            immsg.readType = 17;
            immsg.msgRawType = msgTyppe;
            immsg.isSendToServer = isSendToServer;
            immsg.peerUid = uid;
            // serverTimeOffset is in seconds. Example: an offset of 3 stamps the message 3000 ms
            // before the device clock.
            immsg.timeStamp = System.currentTimeMillis() - ImLoginCoreImpl.serverTimeOffset * 1000L;

            List<Im1v1MsgInfo> unsentList = unsentMsgsByBuddy.get(uid);
            if (unsentList == null) {
                unsentList = new ArrayList<Im1v1MsgInfo>();
            }
            unsentList.add(immsg);
            unsentMsgsByBuddy.put(uid, unsentList);

            // add msg to client
            if (update2db) {
                // update2db gates only this tab notification; the database write below happens
                // either way.
                notifyNewMsgTab(uid, immsg);
            }

            // 存储到数据库
            try {
                MLogger.info(TAG, "internalSend1v1Msg save to db immsg id:" + immsg.getSeqId());
                dbClient.updateMsg1v1(uid, immsg);
            } catch (SQLException e) {
                MLogger.error(TAG, "sendMsg save msg to db failed");
            }

            // 提交任务
            if (msgTyppe != 257) {
                // The task's constructor runs the friendship check now, when the task is created,
                // not when it runs.
                ScheduledTaskExecutor.getInstance().postDelayed(new MsgSendTask(immsg), 100);
            }
        }

        return immsg;
    }

    @Override
    public List<Im1v1MsgInfo> queryMsgs(long buddyId, List<String> pathList) {
        return getMsgsByUids(buddyId, pathList, false);
    }

    /**
     * Returns null for a buddy of 0 or below or an empty path list. Otherwise it returns one image
     * message per non-empty path, in path order, each already uploading. With isSendToServer unset
     * the queue is not stored, and each upload sends its own message directly.
     */
    @Override
    public List<Im1v1MsgInfo> getMsgsByUids(long buddyId, List<String> pathList, boolean isSendToServer) {
        List<Im1v1MsgInfo> infoList = null;

        if (buddyId <= 0 || EmptyUtils.empty(pathList)) {
            MLogger.error(TAG, "send1v1ImageMsgList buddy = " + buddyId + ", path = " + pathList);
        } else {
            // One FIFO per call holds the messages in the order of pathList. When isSendToServer is
            // set, it is appended to any queue this buddy already has, so uploadImageMsg can keep
            // that order when sending.
            BlockingQueue questQueue = new LinkedBlockingDeque<Im1v1MsgInfo>();
            Im1v1MsgInfo info;
            for (String path : pathList) {
                if (EmptyUtils.empty(path)) {
                    MLogger.error(TAG, "send1v1ImageMsgList path is NULL");
                } else {
                    // generateImageMsg starts the upload here, before this queue is stored in
                    // imageSendQueues below.
                    info = generateImageMsg(buddyId, path, true, isSendToServer);
                    questQueue.offer(info);
                }
            }

            if (isSendToServer && imageSendQueues.containsKey(buddyId)) {
                imageSendQueues.get(buddyId).addAll(questQueue);
            } else if (isSendToServer) {
                imageSendQueues.put(buddyId, questQueue);
            }
            // The returned list is a copy of this call's messages, so later polls of the stored
            // queue do not change it.
            infoList = new ArrayList<Im1v1MsgInfo>(questQueue);
        }

        return infoList;
    }

    /**
     * Stores info and sends it straight through ImChatSyncSender without MsgSendTask, so there is
     * no friendship check and shouldSend is passed as true. The sender id comes from the cached
     * login user info, then myImId, then 0. In the two fallback cases a positive user id also
     * triggers setUserVisible(userId, false).
     */
    @Override
    @Deprecated
    public void addMsg(long buddyId, Im1v1MsgInfo info) {
        if (buddyId <= 0) {
            MLogger.warn(TAG, "sendImageMsg uid is INVALID, buddyId = " + buddyId);
        } else if (info == null || info.seqId <= 0 || EmptyUtils.empty(info.msgText)) {
            MLogger.warn(TAG, "sendImageMsg info is INVALID, info = " + info);
        } else {
            dbClient.setMsg1v1(buddyId, info);

            long yyId = 0;
            if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {// 先从缓存info
                yyId = CoreManager.getUserCore().getCacheLoginUserInfo().yyId;
                MLogger.info(TAG, "getYYId from cache by CoreManager.getUserCore().getCacheLoginUserInfo().yyId =  " + yyId);
            } else // 从内存获取yy号
                if (myImId != 0) {
                    yyId = myImId;

                    MLogger.info(TAG, "getYYId from SDK by requestMyYYId by ImUser.getMyImId() =  " + yyId);

                    if ((CoreManager.getAuthCore().getUserId()) > 0) {
                        MLogger.info(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + info.peerUid);
                        CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                    }
                } else {
                    MLogger.error(TAG, "cache login user info is NULL, not yyid used to send ， set yyid = 0");

                    if ((CoreManager.getAuthCore().getUserId()) > 0) {
                        MLogger.info(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + info.peerUid);
                        CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                    }

                }

            ImChatSyncSender.sendChatMsgWithExtras(yyId, buddyId,
                    info.seqId, 0, info.msgText, true, (byte) 0, (byte) 0, (byte) 0, null);
        }
    }

    /**
     * The first call for a group only sets the preference flag. Each later call registers a
     * listener and calls setMaxSeqs, forwarding onQueryCountOf1v1UnreadMsg to clients. Nothing in
     * this class clears the flag.
     */
    @Override
    public void pinConversation(long groupId) {
        if (groupId <= 0) {
            MLogger.error(TAG, "queryCountOf1v1UnreadMsgs buddy = " + groupId);
        } else {
            if (CommonPrefs.getInstance().getBoolean(readedStateCountKey(groupId), false)) {
                CoreManager.addClient(new Object() {
                    @CoreEvent(clientClass = IImDbClient.class)
                    public void onQueryCountOf1v1UnreadMsg(boolean success, long buddyId, long count) {
                        MLogger.debug(TAG, "onQueryCountOf1v1UnreadMsg success = " + success + ", buddyId = " + buddyId + ", count = " + count);
                        CoreManager.removeClient(this);
                        notifyClients(IIm1v1MsgClient.class, "onQueryCountOf1v1UnreadMsg", buddyId, count);
                    }
                });
                dbClient.setMaxSeqs(groupId, CoreManager.getAuthCore().getUserId());
            } else {
                CommonPrefs.getInstance().putBoolean(readedStateCountKey(groupId), true);
            }
        }
    }

    /**
     * For a positive id, calls setGroupMemberRole with the id and pair, and forwards the
     * onQueryIm1v1ImageMsgs result to clients.
     */
    @Override
    public void clearMsgRange(long groupId, long seqId, long seqIdEx) {
        if (groupId <= 0) {
            MLogger.error(TAG, "query1v1ImageMsgs buddy = " + groupId);
        } else {
            CoreManager.addClient(new Object() {
                @CoreEvent(clientClass = IImDbClient.class)
                public void onQueryIm1v1ImageMsgs(long buddyid, List<Im1v1MsgInfo> list, CoreError error) {
                    CoreManager.removeClient(this);
                    MLogger.debug(TAG, "onQueryIm1v1ImageMsgs buddyid = " + buddyid + ", list = " + EmptyUtils.size(list));
                    notifyClients(IIm1v1MsgClient.class, "onQueryIm1v1ImageMsgs", buddyid, list);
                }
            });

            dbClient.setGroupMemberRole(groupId, seqId, seqIdEx);
        }
    }

    /**
     * Same first-call flag pattern as pinConversation, using firstUnreadKey. Later calls invoke
     * removeConversation and forward onQuery1v1FirstUnreadMsg.
     */
    @Override
    public void unpinConversation(final long groupId) {

        if (groupId <= 0) {
            MLogger.error(TAG, "query1v1ImageMsgs buddy = " + groupId);
        } else {
            if (CommonPrefs.getInstance().getBoolean(firstUnreadKey(groupId), false)) {
                CoreManager.addClient(new Object() {
                    @CoreEvent(clientClass = IImDbClient.class)
                    public void onQuery1v1FirstUnreadMsg(boolean success, long buddyid, Im1v1MsgInfo info) {
                        CoreManager.removeClient(this);
                        MLogger.debug(TAG, "query1v1FirstUnreadMsg buddyid = " + groupId + ", info = " + info);
                        // Uses the method's groupId, not the event's buddyid.
                        notifyClients(IIm1v1MsgClient.class, "onQuery1v1FirstUnreadMsg", groupId, info);
                    }
                });
                dbClient.removeConversation(groupId);
            } else {
                CommonPrefs.getInstance().putBoolean(firstUnreadKey(groupId), true);
            }
        }
    }

    /**
     * Starts recording a voice message to buddy voiceId and returns its message, or null when the
     * cache dir is unavailable. The message is created as type 258 with an empty media tag and is
     * not shown in the tab. Its text is then pointed at the recording file.
     */
    @Override
    public Im1v1MsgInfo findMsgById(long voiceId) {
        Im1v1MsgInfo result = null;
        MediaTag tag = new MediaTag(0, "", "", "");
        String msgText = SoundImageFilter.toMediaString(tag);
        // With isSendToServer false, the task posted by sendMessage does not send; when IM is
        // logged in it only fills the nickname. The voice reaches the server later through
        // notifySendVoiceSuccess.
        Im1v1MsgInfo immsg = sendMessage(voiceId, msgText, 258, false, false);

        File file = MediaCacheManager.getInstance().ensureCacheDir();
        if (file != null) {
            // The file name is the MD5 of sendUid followed by seqId; for example, sendUid 1001 and
            // seqId 7 hash the text 10017.
            String fileName = generateVoiceFileName(immsg);
            String filePath = file.getAbsolutePath() + File.separator + fileName + ".aud";

            tag = new MediaTag(0, filePath, "", "");
            immsg.msgText = SoundImageFilter.toMediaString(tag);

            final RecordingVoice imVoiceMsg = new RecordingVoice();
            imVoiceMsg.msgInfo = immsg;
            imVoiceMsg.buddyUid = voiceId;
            imVoiceMsg.filePath = filePath;
            imVoiceMsg.fileName = fileName;
            imVoiceMsg.dirPath = file.getAbsolutePath();

            recordingVoices.add(imVoiceMsg);
            recordingVoice = imVoiceMsg;
            // elapsedRealtime is monotonic and not moved by clock changes. setMuted subtracts this
            // value from stopTime to get the duration in ms.
            recordingVoice.startTime = SystemClock.elapsedRealtime();

            // Each callback hops to the main thread. onStreamOpened is handled as a recording
            // failure. onConnectionStateChanged is handled as the recording's end: it uploads when
            // setMuted left shouldSendVoice true and marks the message otherwise.
            // onQualityLevelChanged only drops the recording from recordingVoices.
            CoreManager.getMediaCore().startSpeechRecord(filePath, new ProtoStateListener() {
                @Override
                public void onFrameSizeChanged(int width, int height) {

                }

                @Override
                public void onStreamOpened() {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MLogger.error(TAG, "on audio record error, voice msg = " + imVoiceMsg);
                            notifyClients(IIm1v1MsgClient.class, "onRecordError", imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
                            recordingVoices.remove(imVoiceMsg);
                            deleteRecordingInfo(imVoiceMsg);
                        }
                    });

                }

                @Override
                public void onConnectionStateChanged(int audioSid, int videoSid) {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MLogger.verbose(TAG, "on audio record stop data, file record path = " + imVoiceMsg);
                            recordingVoices.remove(imVoiceMsg);
                            // setMuted clears shouldSendVoice for cancelled, empty or too-short
                            // recordings, so those end here instead of being uploaded.
                            if (!imVoiceMsg.shouldSendVoice) {
                                MLogger.info(TAG, "user cancel send voice");
                                deleteRecordingInfo(imVoiceMsg);
                            } else {
                                // Renaming happens before the upload, so uploadAndSendVoice works
                                // on the renamed path.
                                renameUploadVoiceFile(imVoiceMsg);
                                uploadAndSendVoice(imVoiceMsg);
                            }
                        }
                    });

                }

                @Override
                public void onQualityLevelChanged(int upLevel, int downLevel) {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            MLogger.info(TAG, "on audio record reach max duration, voicemsg = " + imVoiceMsg);
                            recordingVoices.remove(imVoiceMsg);
                        }
                    });
                }
            });
            MLogger.verbose(TAG, "start record file = " + filePath);
            result = imVoiceMsg.msgInfo;
        }


        return result;
    }

    /**
     * Leaves the file in place; the message is stored with sendType 32 and msgStatus 49.
     */
    public void deleteRecordingInfo(RecordingVoice info) {
        if (info != null) {
            info.msgInfo.sendType = 32;
            info.msgInfo.msgStatus = 49;
            try {
                dbClient.updateMsg1v1(info.buddyUid, info.msgInfo);
            } catch (SQLException e) {
                MLogger.errorWithStack(TAG, "deleteRecordingInfo SQLException", e);
            }

        } else {
            MLogger.warn(TAG, "deleteRecordingInfo info is NULL");
        }
    }

    /**
     * Renames the recording to a name built by UrlGenerator.buildSizeMd5Key from its size and
     * path, then points filePath and fileName at the new file.
     */
    private void renameUploadVoiceFile(RecordingVoice imVoiceMsg) {
        File file = new File(imVoiceMsg.filePath);
        // The length is read before renameTo, because afterwards the old path no longer names the
        // file.
        MLogger.debug(TAG, "renameUploadVoiceFile file length = " + file.length());

        String dirPath = MediaCacheManager.getInstance().ensureCacheDir().getAbsolutePath();
        File newfile = new File(dirPath + File.separator + buildFileName(file.length(), imVoiceMsg.filePath) + ".aud");
        file.renameTo(newfile);
        // deleteOnExit registers the old path for removal when the JVM exits.
        file.deleteOnExit();
        imVoiceMsg.filePath = newfile.getAbsolutePath();
        imVoiceMsg.fileName = newfile.getName();
    }

    private String buildFileName(long size, String key) {
        return UrlGenerator.buildSizeMd5Key(size, key);
    }

    private String generateVoiceFileName(Im1v1MsgInfo immsg) {
        String key = immsg.sendUid + String.valueOf(immsg.seqId);
        return MD5Utils.getStringMd5(key);
    }

    /**
     * muted works as "send it": true keeps the recording, false cancels it, and recording stops
     * either way. A kept recording is rejected when its playable time is 0 or less, or when it
     * lasted under 1200 ms. Otherwise its whole seconds are written into the media tag. Example:
     * start 10000 and stop 13750 give 3750 ms, kept as 3 seconds. Without a current recording
     * nothing happens.
     */
    @Override
    public void setMuted(long buddyId, boolean muted) {
        if (recordingVoice == null) {
            MLogger.error(TAG, "stopRecord last recording info is NULL, buddyId = " + buddyId
                    + ", shouldSend = " + muted);
        } else {
            MLogger.debug(TAG, "stop record buddyId = " + buddyId + ", shouldSend = " + muted);
            recordingVoice.shouldSendVoice = muted;

            recordingVoice.stopTime = SystemClock.elapsedRealtime();

            CoreManager.getMediaCore().stopSpeechRecord();
            // The cancel path returns before the duration checks and does not notify clients.
            if (!muted) {
                recordingVoices.remove(recordingVoice);
                deleteRecordingInfo(recordingVoice);
                return;
            }

            // These rejections clear shouldSendVoice, so the later stop callback does not upload.
            if (CoreManager.getCore(MediaCore.class).getSpeechPlayTime(recordingVoice.filePath) <= 0L) {
                MLogger.error(TAG, "on audio record error, record file time zero or negative , voice msg = " + recordingVoice);
                notifyClients(IIm1v1MsgClient.class, "onRecordError", recordingVoice.buddyUid, recordingVoice.msgInfo);
                recordingVoice.shouldSendVoice = false;
                deleteRecordingInfo(recordingVoice);
                recordingVoices.remove(recordingVoice);
            } else {
                long recordDuration = recordingVoice.stopTime - recordingVoice.startTime;
                if (recordDuration < 1200) {
                    MLogger.info(TAG, "stopRecord record too short");
                    notifyClients(IIm1v1MsgClient.class, "onRecordTooShort", recordingVoice.buddyUid, recordingVoice.msgInfo);
                    recordingVoice.shouldSendVoice = false;
                    deleteRecordingInfo(recordingVoice);
                    recordingVoices.remove(recordingVoice);
                } else {
                    MLogger.verbose(TAG, "stop record time enough or should send");
                    int seconds = (int) (recordingVoice.stopTime - recordingVoice.startTime) / 1000;
                    MediaTag tag = SoundImageFilter.parseMedia(recordingVoice.msgInfo.msgText);
                    tag.seconds = seconds;
                    recordingVoice.msgInfo.msgText = SoundImageFilter.toMediaString(tag);
                }
            }
        }
    }

    /**
     * playingVoice is cleared before the notification, so a client that starts another voice from
     * onPlayVoiceStop keeps it.
     */
    @Override
    public void completePlayVoice() {

        MLogger.debug(TAG, "completePlayVoice");
        if (playingVoice != null) {
            MLogger.debug(TAG, "completePlayVoice current voice");
            long buddyId = playingVoice.buddyUid;
            Im1v1MsgInfo voiceMsg = playingVoice.voiceMsg;
            playingVoice = null;

            notifyClients(IIm1v1MsgClient.class, "onPlayVoiceStop", buddyId, voiceMsg);
        }
    }

    /**
     * Only messages with a media tag are handled; others are ignored. When a channel is joined,
     * loadLocalMsgs saves and leaves it and playback starts 1000 ms later; otherwise playback
     * starts at once.
     */
    @Override
    public void resendMsg(final long buddyId, final Im1v1MsgInfo info) {
        if (info == null || EmptyUtils.empty(info.msgText) || !SoundImageFilter.containsMedia(info.msgText)) {
            // 不做任何处理
        } else {
            if (CoreManager.getChannelController().getChannelState() != ChannelState.No_Channel) {
                CoreManager.getCore(Im1v1MsgCore.class).loadLocalMsgs();
                (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        playVoiceMsg(buddyId, info);
                    }
                }, 1000);
            } else {
                playVoiceMsg(buddyId, info);
            }

        }
    }

    /**
     * Stops any voice already playing, records the new one and stores readType 18. It then plays
     * from the local cache, downloads into the cache first, or plays a local path directly.
     */
    private void playVoiceMsg(final long buddyId, final Im1v1MsgInfo info) {
        if (playingVoice != null) {
            markMsgRead(playingVoice.buddyUid, playingVoice.voiceMsg);
        }

        playingVoice = new PlayingVoice();
        playingVoice.buddyUid = buddyId;
        playingVoice.voiceMsg = info;
        info.readType = 18;
        try {
            dbClient.updateMsg1v1(buddyId, info);
        } catch (SQLException e) {
            MLogger.error(TAG, "playVoice info = " + info + ", save1v1Msg failed");
        }

        final MediaTag mediaTag = SoundImageFilter.parseMedia(info.msgText);
        if (mediaTag.isUrl()) {
            String localPath = getVoiceFilePath(mediaTag.content);
            // This is empty when the tag content is empty, or null when the cache dir cannot be
            // made.
            if (EmptyUtils.empty(localPath)) {
                MLogger.error(TAG, "playVoice info = " + info + ", path is NULL");
                notifyPlayVoiceError();
            } else {
                final File voiceFile = new File(localPath);
                // A file cached by an earlier download, or copied there by uploadAndSendVoice
                // after a send, is played without downloading again.
                if (voiceFile.exists()) {

                    playVoiceSafely(voiceFile.getAbsolutePath());
                } else {
                    downloadVoiceMsg(info, new ResponseListener<String>() {
                        @Override
                        public void onResponse(String response) {
                            MLogger.info(TAG, "playVoice download succ , response = " + response);
                            final MediaTag mediaTag = SoundImageFilter.parseMedia(info.msgText);
                            // Plays only if this message is still the playing voice and its
                            // current text still maps to the downloaded file.
                            if (playingVoice != null && playingVoice.voiceMsg == info
                                    && voiceFile.getAbsolutePath().equals(getVoiceFilePath(mediaTag.content))) {
                                playVoiceSafely(voiceFile.getAbsolutePath());
                            } else {
                                MLogger.warn(TAG, "download complete but dont play because another voice is playing now");
                            }
                        }
                    }, new ErrorListener() {
                        @Override
                        public void onErrorResponse(RequestError error) {
                            MLogger.error(TAG, "playVoice download failed , error = " + error);
                            notifyPlayVoiceError();
                        }
                    });
                }

            }
        } else {
            // For local content, an empty path or a missing or empty file is reported through
            // notifyPlayVoiceError.
            if (!playVoiceSafely(mediaTag.content)) {
                MLogger.error(TAG, "play voice error with local file");
                notifyPlayVoiceError();
            }
        }
    }

    /**
     * Does nothing when playingVoice is not set; it is cleared before clients are notified.
     */
    public void notifyPlayVoiceError() {
        if (playingVoice == null) {
            return;
        }
        long buddyId = playingVoice.buddyUid;
        Im1v1MsgInfo voiceMsg = playingVoice.voiceMsg;
        playingVoice = null;
        notifyClients(IIm1v1MsgClient.class, "onPlayVoiceError", buddyId, voiceMsg);
    }

    /**
     * Returns true once playback has started, and false for an empty path, a missing file or an
     * empty file. onStreamClosed is handled as an error, and onVideoSizeChanged and
     * onBitrateChanged as completion, all on the main thread. Whichever runs first clears
     * playingVoice, and the later ones find it null.
     */
    private boolean playVoiceSafely(String path) {
        if (EmptyUtils.empty(path)) {
            MLogger.error(TAG, "playVoiceSafely file path is NULL");
        } else if (!FileUtils.isFileExisted(path)) {
            MLogger.error(TAG, "playVoiceSafely file not exsist");
        } else if (new File(path).length() <= 0) {
            MLogger.error(TAG, "playVoiceSafely file size inva");
        } else {
            CoreManager.getMediaCore().startSpeechPlay(path, new ProtoFrameListener() {
                @Override
                public void onDataReceived(int rtpms, int buffersize, int sendlossrate) {
                }

                @Override
                public void onStreamClosed() {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            notifyPlayVoiceError();
                        }
                    });

                }

                @Override
                public void onVideoSizeChanged(int sampleSize, int sampleRate) {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            completePlayVoice();
                        }
                    });
                }

                @Override
                public void onBitrateChanged(int bitrate, int framerate) {
                    MainThreadRunner.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            completePlayVoice();
                        }
                    });
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Ignores both arguments: it clears playingVoice without notifying clients and pauses speech
     * playback. playVoiceMsg and setUnreadCount use it to stop playback.
     */
    @Override
    public void markMsgRead(long groupId, Im1v1MsgInfo info) {
        playingVoice = null;
        CoreManager.getMediaCore().pauseSpeechPlay();
    }

    /**
     * True while a voice is playing.
     */
    @Override
    public boolean isInitialized() {
        return playingVoice != null;
    }

    /**
     * Uploads a stored voice message whose tag holds a local file. On success the tag is rewritten
     * to the returned URL with the same seconds, stored, and queued for sending through
     * notifySendVoiceSuccess. Non-media text, URL text, a missing file, an empty response or an
     * upload error all go to notifySendVoiceError.
     */
    @Override
    public void deleteMsg(final long buddyId, final Im1v1MsgInfo voiceMsg) {
        if (!SoundImageFilter.containsMedia(voiceMsg.msgText)) {
            MLogger.error(TAG, "msg is not voice msg, info = " + voiceMsg);
            notifySendVoiceError(buddyId, voiceMsg);
        } else if (SoundImageFilter.isUrl(voiceMsg.msgText)) {
            MLogger.error(TAG, "msg is url format, info = " + voiceMsg);
            notifySendVoiceError(buddyId, voiceMsg);
        } else {
            final MediaTag mediaTag = SoundImageFilter.parseMedia(voiceMsg.msgText);
            if (!FileUtils.isFileExisted(mediaTag.content)) {
                MLogger.error(TAG, "file not exsists = " + voiceMsg);
                notifySendVoiceError(buddyId, voiceMsg);
            } else {
                UploadMediaUtils.uploadFileByHttp(mediaTag.content, UrlGenerator.MediaType.AUDIO, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response) {
                        MLogger.info(TAG, "uploadAndSendVoiceMsg response = " + response);
                        if (EmptyUtils.empty(response)) {
                            MLogger.error(TAG, "internalUploadAndSendVoice response is NULL");
                            notifySendVoiceError(buddyId, voiceMsg);
                        } else {
                            MediaTag afterMediaTag = new MediaTag(mediaTag.seconds, response, "", "");
                            voiceMsg.msgText = SoundImageFilter.toMediaString(afterMediaTag);

                            try {
                                dbClient.updateMsg1v1(buddyId, voiceMsg);
                            } catch (SQLException e) {
                                MLogger.error(TAG, "uploadAndSendVoiceMsg save 1v1 msg error, e = " + e);
                            }

                            notifySendVoiceSuccess(buddyId, voiceMsg);
                        }
                    }
                }, new ErrorListener() {
                    @Override
                    public void onErrorResponse(RequestError error) {
                        MLogger.error(TAG, "uploadAndSendVoiceMsg error = " + error);
                        notifySendVoiceError(buddyId, voiceMsg);
                    }
                }, new ProgressListener() {
                    @Override
                    public void onProgress(ProgressInfo progress) {
                        MLogger.verbose(TAG, "uploadAndSendVoiceMsg info = " + progress);
                    }
                });

            }
        }
    }

    /**
     * The state is stored before clients are told; a SQLException is printed and the notice is
     * still sent.
     */
    private void notifySendVoiceError(long buddyId, Im1v1MsgInfo voiceMsg) {
        voiceMsg.sendType = 32;

        try {
            dbClient.updateMsg1v1(buddyId, voiceMsg);
        } catch (SQLException e) {
            e.printStackTrace();
        }

        notifyClients(IIm1v1MsgClient.class, "onSendVoiceError", buddyId, voiceMsg);
    }

    /**
     * Called from the record stop callback after renaming. A file with no playable time is
     * reported and marked. Otherwise the text is set to the local path and duration before
     * uploading, so a failed upload still leaves a playable local message.
     */
    private void uploadAndSendVoice(final RecordingVoice imVoiceMsg) {
        if (CoreManager.getCore(MediaCore.class).getSpeechPlayTime(imVoiceMsg.filePath) <= 0L) {
            MLogger.error(TAG, "on audio record error, record file time zero or negative , voice msg = " + imVoiceMsg);
            notifyClients(IIm1v1MsgClient.class, "onRecordError", imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
            recordingVoices.remove(imVoiceMsg);
            deleteRecordingInfo(imVoiceMsg);
            return;
        }

        // Duration in whole seconds from the two elapsedRealtime stamps; 3750 ms gives 3.
        final int totalTime = (int) ((imVoiceMsg.stopTime - imVoiceMsg.startTime) / 1000);
        MLogger.debug(TAG, "internalUploadAndSendVoice begin, info =" + imVoiceMsg + ", time = " + totalTime);
        MediaTag mediaTag = new MediaTag(totalTime, imVoiceMsg.filePath, "", "");

        imVoiceMsg.msgInfo.msgText = SoundImageFilter.toMediaString(mediaTag);

        UploadMediaUtils.uploadFileByHttp(imVoiceMsg.filePath, UrlGenerator.MediaType.AUDIO, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.info(TAG, "internalUploadAndSendVoice response = " + response);
                if (EmptyUtils.empty(response)) {
                    MLogger.error(TAG, "internalUploadAndSendVoice response is NULL");
                    imVoiceMsg.msgInfo.sendType = 32;
                    try {
                        dbClient.updateMsg1v1(imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                    notifyClients(IIm1v1MsgClient.class, "onSendVoiceError", imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
                } else {
                    MediaTag afterMediaTag = new MediaTag(totalTime, response, "", "");
                    imVoiceMsg.msgInfo.msgText = SoundImageFilter.toMediaString(afterMediaTag);
                    MLogger.verbose(TAG, "internalUploadAndSendVoice onResponse msg = " + imVoiceMsg.msgInfo.msgText);

                    try {
                        dbClient.updateMsg1v1(imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
                    } catch (SQLException e) {
                        MLogger.error(TAG, "internalUploadAndSendVoice save 1v1 msg error, e = " + e);
                    }

                    notifySendVoiceSuccess(imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
                    // 拷贝一份到语音缓存路径
                    File nioFilePath = new File(getVoiceFilePath(response));
                    // Copies the recording to the cache path of the returned URL, so playVoiceMsg
                    // finds it without a download. A copy failure is logged, and the send already
                    // queued above still goes ahead.
                    File nioImVoicePath = new File(imVoiceMsg.filePath);
                    try {
                        CheckedFileCopy.copyFile(nioImVoicePath, nioFilePath);
                    } catch (IOException e) {
                        MLogger.error(TAG, "internalUploadAndSendVoice copy file error, e = " + e);
                    }
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.error(TAG, "internalUploadAndSendVoice error = " + error + ", msg = " + imVoiceMsg.msgInfo.msgText);
                // Restores the local path and duration in the tag and stores the message with
                // sendType 32.
                MediaTag mediaTag = SoundImageFilter.parseMedia(imVoiceMsg.msgInfo.msgText);
                mediaTag.seconds = totalTime;
                mediaTag.content = imVoiceMsg.filePath;
                imVoiceMsg.msgInfo.msgText = SoundImageFilter.toMediaString(mediaTag);
                imVoiceMsg.msgInfo.sendType = 32;

                try {
                    dbClient.updateMsg1v1(imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                notifyClients(IIm1v1MsgClient.class, "onSendVoiceError", imVoiceMsg.buddyUid, imVoiceMsg.msgInfo);
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progress) {
                MLogger.verbose(TAG, "internalUploadAndSendImageMsg info = " + progress);
            }
        });
    }


    /**
     * Invalid messages are only logged. Otherwise the message is marked for the server with this
     * buddy as peer, MsgSendTask is posted after 1000 ms, and the message is shown in the tab.
     */
    private void notifySendVoiceSuccess(long buddyId, Im1v1MsgInfo info) {
        if (info == null || info.seqId <= 0 || EmptyUtils.empty(info.msgText)) {
            MLogger.warn(TAG, "send1v1VoiceImage info is INVALID, info = " + info);
        } else {
            info.isSendToServer = true;
            info.peerUid = buddyId;
            info.sendType = 34;
            ScheduledTaskExecutor.getInstance().postDelayed(new MsgSendTask(info), 1000);

            notifyNewMsgTab(buddyId, info);
        }
    }

    /**
     * Wraps one message in a single-entry map, the form onNotifyMsgTabNewMsgs receives.
     */
    private void notifyNewMsgTab(long buddyId, Im1v1MsgInfo info) {
        Map<Long, List<Im1v1MsgInfo>> newMsgList = new HashMap<Long, List<Im1v1MsgInfo>>();
        List<Im1v1MsgInfo> list = new ArrayList<Im1v1MsgInfo>();
        list.add(info);
        newMsgList.put(buddyId, list);
        notifyClients(IIm1v1MsgClient.class, "onNotifyMsgTabNewMsgs", newMsgList);
    }

    /**
     * Creates an image message and uploads it; no send queue is involved, so it is sent by itself
     * once uploaded.
     */
    @Override
    public Im1v1MsgInfo findMsgByUid(long uid, String filePath) {
        return createImageMsg(uid, filePath, false);
    }

    private Im1v1MsgInfo createImageMsg(long buddyId, String path, boolean shouldSend) {
        return generateImageMsg(buddyId, path, shouldSend, false);
    }

    /**
     * Returns null for a buddy of 0 or below or an empty path. The placeholder text is the image
     * content at progress 0, the form onProgress later updates. Type 257 keeps sendMessage from
     * posting a send before the upload.
     */
    private Im1v1MsgInfo generateImageMsg(long buddyId, String path, boolean shouldSend, boolean isSendToSever) {
        Im1v1MsgInfo info = null;
        if (buddyId <= 0 || EmptyUtils.empty(path)) {
            MLogger.error(TAG, "send1v1ImageMsg buddy = " + buddyId + ", path = " + path);
        } else {
            MLogger.info(TAG, "start generate 1v1Image immsg id path:" + path);

            info = createMsgInfo(buddyId, ImageFilter.extractImageContentAt(path, 0), 257, false);

            MLogger.info(TAG, "start upload 1v1Image immsg id:" + info.getSeqId() + " text:" + info.msgText);
            uploadImageMsg(buddyId, info, path, shouldSend, isSendToSever);
        }

        return info;
    }

    /**
     * Sends a message that is already built: marks it for the server with this buddy as peer and
     * posts MsgSendTask after 100 ms. Both image paths end here once their upload is done.
     */
    @Override
    public void removeMsg(long buddyId, Im1v1MsgInfo info) {
        if (info == null || info.seqId <= 0 || EmptyUtils.empty(info.msgText)) {
            MLogger.warn(TAG, "sendImageMsg info is INVALID, info = " + info);
        } else {
            MLogger.info(TAG, "send1v1ImageMsg to server ,immsg id:" + info.getSeqId());

            info.isSendToServer = true;
            info.peerUid = buddyId;
            info.sendType = 34;
            ScheduledTaskExecutor.getInstance().postDelayed(new MsgSendTask(info), 100);
        }
    }

    /**
     * Re-uploads an existing image message from path. It resets the text to progress 0, stamps a
     * new server-corrected time, and uploads without a queue, so the message is sent through
     * removeMsg once the upload is done.
     */
    @Override
    public void addMsgWithText(long buddyId, Im1v1MsgInfo info, String path) {
        if (info == null || info.seqId <= 0 || EmptyUtils.empty(info.msgText)) {
            MLogger.warn(TAG, "sendImageMsg info is INVALID, info = " + info);
        } else if (EmptyUtils.empty(path)) {
            MLogger.error(TAG, "send1v1ImageMsg path is NULL");
        } else {
            info.msgText = ImageFilter.extractImageContentAt(path, 0);
            info.peerUid = buddyId;
            info.sendType = 34;
            info.timeStamp = System.currentTimeMillis() - ImLoginCoreImpl.serverTimeOffset * 1000L;
            uploadImageMsg(buddyId, info, path, false, false);
        }
    }

    /**
     * The upload's result replaces the message text and is stored. Ordered sends go through
     * pendingImageMsgs and drainImageQueue, and unordered ones go straight to removeMsg. On error
     * the text carries progress -1, sendType 32 is stored and onSendImageError is sent.
     */
    private void uploadImageMsg(final long buddyId, final Im1v1MsgInfo imageMsg, final String path, final boolean shouldSend, final boolean isSendToSever) {
        UploadMediaUtils.uploadFileByHttp(path, UrlGenerator.MediaType.IMAGE, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, "internalUploadAndSendImageMsg response = " + response + ",immsg id:" + imageMsg.getSeqId());
                imageMsg.msgText = ImageFilter.extractImageContent(response);
                try {
                    dbClient.updateMsg1v1(buddyId, imageMsg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (shouldSend && isSendToSever) {
                    BlockingQueue questQueue = imageSendQueues.get(buddyId);
                    // If the buddy's queue is empty or absent, the finished image is neither
                    // queued nor sent here.
                    if (EmptyUtils.empty(questQueue)) {
                        // 不做任何处理
                    } else {
                        List<Im1v1MsgInfo> pendingImageList = pendingImageMsgs.get(buddyId);
                        if (EmptyUtils.empty(pendingImageList)) {
                            pendingImageList = new LinkedList<Im1v1MsgInfo>();
                            pendingImageMsgs.put(buddyId, pendingImageList);
                        }

                        pendingImageList.add(imageMsg);
                        drainImageQueue(buddyId, questQueue);
                    }
                } else {
                    removeMsg(buddyId, imageMsg);
                }
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.info(TAG, "internalUploadAndSendImageMsg error = " + error);
                imageMsg.msgText = ImageFilter.extractImageContentAt(path, -1);
                imageMsg.sendType = 32;
                try {
                    dbClient.updateMsg1v1(buddyId, imageMsg);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                notifyClients(IIm1v1MsgClient.class, "onSendImageError", path, imageMsg);

                if (shouldSend) {
                    BlockingQueue questQueue = imageSendQueues.get(buddyId);
                    if (EmptyUtils.empty(questQueue)) {
                        // 不做任何处理
                    } else {
                        // Removing the failed image and draining lets images behind it that have
                        // already finished go out instead of waiting indefinitely.
                        if (questQueue.contains(imageMsg)) {
                            questQueue.remove(imageMsg);
                        }
                        drainImageQueue(buddyId, questQueue);
                    }
                }
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progress) {
                MLogger.debug(TAG, "internalUploadAndSendImageMsg info = " + progress);
                // Integer percent; 300 of 1200 gives 25.
                int percent = (int) (progress.getProgress() * 100L / progress.getTotal());
                imageMsg.msgText = ImageFilter.extractImageContentAt(path, percent);
                imageMsg.sendType = 34;
                if (percent == 100) {
                    MLogger.debug(TAG, "internalUploadAndSendImageMsg 100% immsg id:" + imageMsg.getSeqId());
                }

                notifyClients(IIm1v1MsgClient.class, "onSendImageProgress", imageMsg);

                MLogger.debug(TAG, "internalUploadAndSendImageMsg percent = " + percent);
            }
        });
    }

    /**
     * Sends from the head of the queue while the head has finished uploading, and stops at the
     * first head still uploading. Example: with queue [A, B, C], B finishes first, so pending is
     * [B]; A is at the head and not pending, so nothing is sent. When A finishes, A and B go out
     * and C stays. Returns at once when the buddy has no pending list.
     */
    private void drainImageQueue(long buddyId, BlockingQueue questQueue) {
        List<Im1v1MsgInfo> pendingImageList = pendingImageMsgs.get(buddyId);
        if (pendingImageList == null) {
            return;
        }
        while (!questQueue.isEmpty() && pendingImageList.contains(questQueue.peek())) {
            Im1v1MsgInfo realMsg = (Im1v1MsgInfo) questQueue.poll();
            pendingImageList.remove(realMsg);
            removeMsg(buddyId, realMsg);
        }
    }


    /**
     * Builds the message with sendTextMessage and sends it at once through ImChatSyncSender.
     */
    @Override
    @Deprecated
    public void updateSenderName(long uid, String senName) {
        sendTextMessage(uid, senName, true);
    }

    /**
     * Builds, shows and stores the message like updateSenderName, but without a protocol send.
     */
    @Override
    @Deprecated
    public Im1v1MsgInfo findMsgByText(long uid, String text) {
        return sendTextMessage(uid, text, false);
    }

    /**
     * Stores the list. On the first save success for any buddy it notifies
     * onNotifyHarassmentMessage with that event's uid. Exceptions from the store call are logged.
     */
    @Override
    public void resendMsgs(final long uid, final List<Im1v1MsgInfo> infs) {
        try {

            CoreManager.addClient(new Object() {
                @CoreEvent(clientClass = IImDbClient.class)
                public void onSave1v1MsgSuceess(long uid, List<Im1v1MsgInfo> infolist) {
                    CoreManager.removeClient(this);
                    CoreManager.notifyClients(IIm1v1MsgClient.class, "onNotifyHarassmentMessage", uid);
                }

                @CoreEvent(clientClass = IImDbClient.class)
                public void onSave1v1MsgError(long buddyId, List<Im1v1MsgInfo> infolist) {
                    MLogger.error(TAG, "save 1v1 msg error buddyId = " + buddyId + ", infolist size = " + (EmptyUtils.empty(infolist) ? 0 : infolist.size()));
                    CoreManager.removeClient(this);
                }
            });

            dbClient.setMsgList1v1(uid, infs);
        } catch (Exception e) {
            MLogger.error(TAG, "handleIm1v1Msg error happen, e = " + e);
        }
    }

    /**
     * Needs an auth login, whereas sendMessage checks the IM login. The message gets a local seqId
     * and this user's id. With isBlankMessage it is sent here directly and clients get onSendMsg.
     * Either way it is shown in the tab, added to unsentMsgsByBuddy and written to the database,
     * and no MsgSendTask is posted.
     */
    @Deprecated
    private Im1v1MsgInfo sendTextMessage(long uid, String msg, boolean isBlankMessage) {
        Im1v1MsgInfo immsg = null;

        if (uid <= 0) {
            MLogger.warn(TAG, "sendMessage uid is INVALID");
        } else if (EmptyUtils.empty(msg)) {
            MLogger.warn(TAG, "sendMessage msg is INVALID");
        } else if (CoreManager.getAuthCore().isLogined()) {
            long seqId = ImLoginCoreImpl.getLocalSeqId();
            immsg = new Im1v1MsgInfo();

            immsg.seqId = seqId;
            immsg.msgText = msg;
            immsg.sendUid = CoreManager.getAuthCore().getUserId();//当前用户的uid

            immsg.isSend = true;
            immsg.sendType = 34;
            immsg.readType = 17;

            // The sender id is chosen as in addMsg: the cached login user info, then myImId, then
            // 0.
            if (isBlankMessage) {
                UserInfo info = CoreManager.getUserCore().getCacheLoginUserInfo();
                long yyId = 0L;
                if (info != null) {
                    yyId = info.yyId;
                    MLogger.info(TAG, "getYYId from cache by CoreManager.getUserCore().getCacheLoginUserInfo().yyId =  " + yyId);
                }
                // 从内存获取yy号
                else if (myImId != 0) {
                    yyId = myImId;

                    MLogger.info(TAG, "getYYId from SDK by requestMyYYId by ImUser.getMyImId() =  " + yyId);

                    if (info == null && (CoreManager.getAuthCore().getUserId()) > 0) {
                        MLogger.info(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + immsg.peerUid);
                        CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                    }
                } else {
                    MLogger.error(TAG, "cache login user info is NULL, not yyid used to send ， set yyid = 0");

                    if (info == null && (CoreManager.getAuthCore().getUserId()) > 0) {
                        MLogger.info(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + immsg.peerUid);
                        CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                    }
                }

                ImChatSyncSender.sendChatMsgWithExtras(yyId, uid,
                        seqId, 0, msg, true, (byte) 0, (byte) 0, (byte) 0,
                        null);
            }

            if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                immsg.nickName = CoreManager.getUserCore().getCacheLoginUserInfo().nickName;
            }

            // 设置发送时间
            if (immsg.timeStamp <= 0) {
                immsg.timeStamp = System.currentTimeMillis() - ImLoginCoreImpl.serverTimeOffset * 1000L;
            }


            if (isBlankMessage) {
                // 通知UI层展示本地消息
                notifyClients(IIm1v1MsgClient.class, "onSendMsg", immsg);
            }

            // 通知更新最新消息
            notifyNewMsgTab(uid, immsg);

            List<Im1v1MsgInfo> unsentList;
            if (unsentMsgsByBuddy.containsKey(uid)) {
                unsentList = unsentMsgsByBuddy.get(uid);
            } else {
                unsentList = new ArrayList<Im1v1MsgInfo>();
            }
            unsentList.add(immsg);
            unsentMsgsByBuddy.put(uid, unsentList);

            // update to the database
            try {
                dbClient.updateMsg1v1(uid, immsg);
            } catch (SQLException e) {
                e.printStackTrace();
                MLogger.error(TAG, "sendMsg save msg to db failed");
            }
            // update client ui
            if (immsg.sendType == 32) {
                notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", immsg.peerUid, immsg.seqId, (byte) 0, 1, "发送消息失败");
            }

        } else {
            MLogger.error(TAG, "sendmsg not login");
        }

        return immsg;
    }

    /**
     * A null info is only logged; otherwise the message is passed to setFriendMsg.
     */
    @Override
    public void updateMsg(long buddyId, Im1v1MsgInfo info) {
        if (info == null) {
            MLogger.error(TAG, "deleteMsg uid is INVALID, info = " + info);
        } else {
            dbClient.setFriendMsg(buddyId, info);
        }
    }

    @Override
    public void deleteConversation(long uid) {
        dbClient.clearUnread(uid);
    }

    @Override
    public void cacheMineMsgs(List<MineMessageInfo> infs) {
        dbClient.replaceMineMsgs(infs);
    }

    /**
     * Caches are reset only when the logged-in user differs from the last one seen, so a repeated
     * event for the same user keeps them. loginUserId starts at 0, so the first event with a real
     * user resets them. The two handlers below follow the same rule.
     */
    @CoreEvent(clientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String uid) {
        if (loginUserId != CoreManager.getAuthCore().getUserId()) {
            ImLoginCoreImpl.resetLocalSeqId();
            currentSeq = null;
            readedSeqByBuddy.clear();
            localSeqIdByBuddy.clear();
            unsentMsgsByBuddy.clear();
        }
        loginUserId = CoreManager.getAuthCore().getUserId();
    }

    /**
     * Same check and reset as onImLoginDbReady.
     */
    @CoreEvent(clientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String uid) {
        if (loginUserId != CoreManager.getAuthCore().getUserId()) {
            ImLoginCoreImpl.resetLocalSeqId();
            currentSeq = null;
            readedSeqByBuddy.clear();
            localSeqIdByBuddy.clear();
            unsentMsgsByBuddy.clear();
        }
        loginUserId = CoreManager.getAuthCore().getUserId();
    }

    /**
     * Same check and reset as onImLoginDbReady; configPath is only logged.
     */
    @CoreEvent(clientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String configPath) {
        MLogger.verbose(TAG, "onLastAccountDbReady dbName = " + configPath);
        if (loginUserId != CoreManager.getAuthCore().getUserId()) {
            ImLoginCoreImpl.resetLocalSeqId();
            currentSeq = null;
            readedSeqByBuddy.clear();
            localSeqIdByBuddy.clear();
            unsentMsgsByBuddy.clear();
        }
        loginUserId = CoreManager.getAuthCore().getUserId();
    }

    /**
     * Registers a one-shot onQueryMaxSeq listener, then calls dbClient.setRetryCount(1). The
     * listener replaces currentSeq with the stored pair, or with new MaxSeqInfo(1, 0, 0),
     * overwriting any in-memory value. Only then does it run runnable, so callers see the stored
     * pair.
     */
    private void requestMaxSeqInfo(final Runnable runnable) {
        Object ob = new Object() {
            @CoreEvent(clientClass = IImDbClient.class)
            public void onQueryMaxSeq(int sid, MaxSeqInfo maxSeq, CoreError error) {
                MLogger.verbose(TAG, "requestMaxSeqInfo success with id = " + sid + ", maxSeq = " + maxSeq + ", error = " + error);
                if (maxSeq != null) {
                    currentSeq = maxSeq;
                } else {
                    currentSeq = new MaxSeqInfo(1, 0, 0);
                    MLogger.warn(TAG, "requestMaxSeqInfo result is NULL");
                }

                MLogger.info(TAG, "[onQueryMaxSeq] getImLatestContact mCurrentSeq=" + currentSeq);
                onMaxSeqLoaded();
                if (runnable != null) {
                    runnable.run();
                }

                CoreManager.removeClient(this);
            }
        };

        MLogger.trace("requestMaxSeqInfo with runnable = " + runnable);

        CoreManager.addClient(ob);

        dbClient.setRetryCount(1);
    }

    /**
     * Unconditional reset. loginUserId is kept, so a later database-ready event for the same user
     * does not reset again.
     */
    @CoreEvent(clientClass = IImLoginClient.class)
    public void onImLogout() {
        ImLoginCoreImpl.resetLocalSeqId();
        currentSeq = null;
        readedSeqByBuddy.clear();
        localSeqIdByBuddy.clear();
        unsentMsgsByBuddy.clear();
    }

    private void onMaxSeqLoaded() {
    }

    /**
     * Sequence values per channel key, filled by saveMsgRecord and read by countMsgs; cleared on
     * login success and on logout.
     */
    public Map<String, Long> seqCache = new HashMap<String, Long>();


    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginSucceed(long uid) {
        seqCache.clear();
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLogout() {
        seqCache.clear();
    }

    /**
     * Joins the four parts with underscores; for example, (1, 2, 3, 4) gives 1_2_3_4.
     */
    private String buildCacheKey(long topSid, long subSid, int peerSid, int netId) {
        StringBuilder cacheKeyBuilder = new StringBuilder();
        cacheKeyBuilder.append(topSid).append("_");
        cacheKeyBuilder.append(subSid).append("_");
        cacheKeyBuilder.append(peerSid).append("_");
        cacheKeyBuilder.append(netId);

        return cacheKeyBuilder.toString();
    }

    /**
     * The key parts are (uid, topSid, peerSid, netId), the same order saveMsgRecord uses, so the
     * two match. A missing key gives 0.
     */
    @Override
    public long countMsgs(long uid, long topSid, int peerSid, int netId) {
        Long seq = seqCache.get(buildCacheKey(uid, topSid, peerSid, netId));
        if (seq == null) {
            return 0;
        } else {
            return seq;
        }
    }

    @Override
    public void saveMsgRecord(long uid, long topSid, int peerSid, int netId, long seq) {
        seqCache.put(buildCacheKey(uid, topSid, peerSid, netId), seq);
    }

    /**
     * Sends one message. The friendship check runs in the constructor, at post time. A peer that
     * IImFriendCore.isFriend rejects gets sendState 10 and shouldSend false, and these are passed
     * to the protocol rather than skipping the send.
     */
    private class MsgSendTask implements Runnable {
        private Im1v1MsgInfo msgInfo;
        private byte sendState = 0;
        boolean shouldSend = true;

        private MsgSendTask(Im1v1MsgInfo info) {
            msgInfo = info;

            //对方是否在黑名单中，在的话就标记为非法的
            if (!CoreManager.getCore(IImFriendCore.class).isFriend(msgInfo.peerUid)) {
                sendState = 10;
                shouldSend = false;
            } else {
                sendState = 0;
                shouldSend = true;
            }
        }


        @Override
        public void run() {
            if (msgInfo != null) {
                // Without an IM login the message gets sendType 32 and the failure is posted
                // through mMainHandler.
                if (CoreManager.getImLoginCore().isImLogined()) {
                    if (msgInfo.isSendToServer) {
                        MLogger.info(TAG, "send1v1Msg to server,immsg id:" + msgInfo.getSeqId());

                        UserInfo info = CoreManager.getUserCore().getCacheLoginUserInfo();

                        // Sender id order is the cached login user info (only with a positive
                        // peer), then myImId, then 0. A peer of 0 or below falls through to the
                        // later branches and ends with sendType 32 instead of a send.
                        if (info != null && msgInfo.peerUid > 0) {
                            MLogger.info(TAG, "getYYId from cache by CoreManager.getUserCore().getCacheLoginUserInfo().yyId =  " + info.yyId);

                            ImChatSyncSender.sendChatMsgWithExtras(info.yyId, msgInfo.peerUid,
                                    msgInfo.seqId, 0, msgInfo.msgText, shouldSend, (byte) 0, sendState, (byte) 0,
                                    null);
                        } else // 从内存获取yy号
                            if (myImId != 0) {
                                if (msgInfo.peerUid > 0) {
                                    MLogger.info(TAG, "getYYId from SDK by requestMyYYId by ImUser.getMyImId() =  " + myImId);
                                    ImChatSyncSender.sendChatMsgWithExtras(myImId, msgInfo.peerUid,
                                            msgInfo.seqId, 0, msgInfo.msgText, shouldSend, (byte) 0, sendState, (byte) 0,
                                            null);
                                } else {
                                    msgInfo.sendType = 32;
                                }
                                if (info == null && (CoreManager.getAuthCore().getUserId()) > 0) {
                                    MLogger.info(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + msgInfo.peerUid);
                                    CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                                }
                            } else {
                                MLogger.error(TAG, "cache login user info is NULL, not yyid used to ,set yyid = 0");
                                if (info == null && (CoreManager.getAuthCore().getUserId()) > 0) {
                                    MLogger.info(TAG, "cache login user info is NULL, and retry to get from server by CoreManager.getCore(IUserCore.class).requestDetailUserInfo " + msgInfo.peerUid);
                                    CoreManager.getCore(UserCore.class).setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                                }
                                if (msgInfo.peerUid > 0) {
                                    ImChatSyncSender.sendChatMsgWithExtras(0L, msgInfo.peerUid, msgInfo.seqId, 0,
                                            msgInfo.msgText, shouldSend, (byte) 0, sendState, (byte) 0, null);
                                } else {
                                    msgInfo.sendType = 32;
                                }
                            }
                    }

                    if (CoreManager.getUserCore().getCacheLoginUserInfo() != null) {
                        msgInfo.nickName = CoreManager.getUserCore().getCacheLoginUserInfo().nickName;
                    }

                    // Clients get onSendMsg only for messages sent to the server.
                    if (msgInfo.isSendToServer) {
                        CoreManager.getCore(ClientNotifier.class).notifyClients(IIm1v1MsgClient.class, "onSendMsg", msgInfo);
                    }

                    // The failure is posted to the main looper: the database state is set to 32,
                    // and clients get onSendMsgResult with this task's sendState and resultCode 1.
                    if (msgInfo.sendType == 32) {
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DbManager.getDbCore(ImMsgCore.class).setGroupState(msgInfo.peerUid, msgInfo.seqId, 32);
                                notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", msgInfo.peerUid, msgInfo.seqId, sendState, 1, "发送消息失败");
                            }
                        });
                    }
                } else {
                    MLogger.error(TAG, "MsgTransport sendmsg not login");
                    msgInfo.sendType = 32;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DbManager.getDbCore(ImMsgCore.class).setGroupState(msgInfo.peerUid, msgInfo.seqId, 32);
                            notifyClients(IIm1v1MsgClient.class, "onSendMsgResult", msgInfo.peerUid, msgInfo.seqId, sendState, 1, "发送消息失败");
                        }
                    });
                }
            }
        }
    }

    /**
     * Recording state shared by findMsgById, setMuted and the recorder callbacks; filePath and
     * fileName change when renameUploadVoiceFile runs.
     */
    private class RecordingVoice {
        public long buddyUid;
        public Im1v1MsgInfo msgInfo;
        public String filePath;
        public String fileName;
        public String dirPath;
        /**
         * elapsedRealtime stamps in ms: findMsgById sets the start and setMuted sets the stop.
         */
        public long startTime;
        public long stopTime;
        /**
         * Set by setMuted and read by the record stop callback to choose between uploading and
         * marking the message.
         */
        public boolean shouldSendVoice;

        @Override
        public String toString() {
            return "ImVoiceMsg{" +
                    "msgInfo=" + msgInfo +
                    ", buddyId=" + buddyUid +
                    ", filePath='" + filePath + '\'' +
                    '}';
        }
    }

    /**
     * Buddy and message of the voice playing now, held in playingVoice.
     */
    public static class PlayingVoice {
        long buddyUid;
        Im1v1MsgInfo voiceMsg;
    }

    /**
     * Database event. When the message is found, num goes into reverse3, its seqId is recorded in
     * getMsgIdSet, and the message is stored; the seqId stays recorded even if the store fails.
     * Otherwise the text waits in pendingQueryMsgs until handleIm1v1Msg meets that message.
     */
    @CoreEvent(clientClass = IImDbClient.class)
    public void queryFriendMsgBySeqID(boolean flag, long id, long seqID, String num, Im1v1MsgInfo mInfo) {
        MLogger.info(this, "queryFriendMsgBySeqID id=" + id + " flag =" + flag + " seqID=" + seqID + " num=" + num);

        if (mInfo != null && flag) {
            mInfo.reverse3 = num;
            try {
                getMsgIdSet(id).add(mInfo.seqId);
                dbClient.updateMsg1v1(id, mInfo);
            } catch (SQLException e) {
                MLogger.error(TAG, "queryFriendMsgBySeqID fail, buddyid = " + id + " seqID=" + seqID);
                MLogger.error(TAG, "queryFriendMsgBySeqID fail," + "error" + e.toString());
            }

        } else {
            ImPendingInfo pendingInfo = new ImPendingInfo();
            pendingInfo.sendUid = id;
            pendingInfo.seqId = seqID;
            pendingInfo.content = num;

            pendingQueryMsgs.add(pendingInfo);
        }
    }

    /**
     * Creates an empty set on first use and returns the live set, so entries callers add are kept.
     */
    @Override
    public HashSet<Long> getMsgIdSet(long id) {
        if (!seqIdSetsByBuddy.containsKey(id)) {
            seqIdSetsByBuddy.put(id, new HashSet<Long>());
        }
        return seqIdSetsByBuddy.get(id);
    }

    /**
     * Drops every buddy's set.
     */
    @Override
    public void resetUnread() {
        if (seqIdSetsByBuddy != null) {
            seqIdSetsByBuddy.clear();
        }
    }
}
