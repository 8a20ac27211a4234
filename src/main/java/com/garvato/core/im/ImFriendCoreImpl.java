/*
 * Keeps the signed-in user's IM contact state in memory and in step with the IM server, a local
 * database and UI listeners: friends with their folders, the blacklist, profiles of non-friends,
 * say-hello uids and a list of official-account uids. Server replies arrive in mImHandler, one
 * method per message number; each updates the shared maps, saves through friendDb and tells
 * listeners via notifyClients. Outgoing requests go through UserRequests, and long uid lists are
 * split into pages of BATCH_SIZE. Database calls are asynchronous: each passes a fresh token
 * object, and a one-shot listener registered with CoreManager beforehand matches that token and
 * then removes itself. A change of account is detected by comparing userId with the auth core on
 * db-ready and login events, which clear the caches before reloading.
 */
package com.garvato.core.im;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.im.outlet.ImModuleManager;
import com.im.outlet.ImSdkRuntime;
import com.im.outlet.imchat.ImChatSyncSender;
import com.im.outlet.user.UserRequests;
import com.im.protocol.base.Messages;
import com.im.protocol.channel.uinfo.UserInfoProtocol;
import com.yy.mobile.YYHandler;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.ui.programinfo.uicore.IProgramInfoClient;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.T9SearchEngine;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.db.DbManager;
import com.garvato.core.profile.EntUserInfo;
import com.garvato.core.profile.ProfileCore;
import com.garvato.core.utils.RequestParamsFactory;
import com.ixnofen.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 好友管理类.
 * 设置分组，管理在线好友等
 */
public class ImFriendCoreImpl extends AbstractBaseCore implements IImFriendCore {

    private static final String TAG = "ImFriendCoreImplTag";

    /**
     * 分组ID及用户ID缓存
     */
    private Map<Long, Integer> friendFolderIds = new ConcurrentHashMap<Long, Integer>();

    /**
     * 分组ID及名称缓存
     */
    private Map<Integer, String> friendFolderNames = new ConcurrentHashMap<Integer, String>();

    /**
     * 好友列表缓存
     */
    private Map<Long, ImFriendInfo> friendInfos = new ConcurrentHashMap<Long, ImFriendInfo>();

    /**
     * Holds entries that getOrCreateFriendInfo creates for uids not in friendInfos, and friends
     * that markFriendDeleted moves out, so their data stays reachable through getFriendInfo.
     */
    private Map<Long, ImFriendInfo> tempFriendInfos = new ConcurrentHashMap<Long, ImFriendInfo>();

    /**
     * Non-friend profiles loaded from the database by clearBlacklist and merged in by
     * onRequestUnFriendList; cleared by the auth and last-account db-ready events when the account
     * changes.
     */
    private Map<Long, ImFriendInfo> unFriendInfos = new ConcurrentHashMap<Long, ImFriendInfo>();

    /**
     * Replaced as a whole by the list in each buddy-list reply, trimmed by onAddBuddyRes, and
     * returned live by getFriendUidList.
     */
    private List<Long> blackUids = new ArrayList<Long>();

    /**
     * Uid of the account the caches belong to; compared with the auth core's uid to decide whether
     * the caches must be cleared, and set to 0 on logout.
     */
    private long userId;

    private static final int BATCH_SIZE = 100;//批量查找时的分页大小

    /**
     * Brings notifications back onto the main looper from ScheduledTaskExecutor work, as in
     * dispatchUserInfoList, mergeFriendInfos and the channel-list handler.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Registers itself for core events first so the db-ready and login events below reach it;
     * friendDb must be set here because every database path uses it, and the official-account sync
     * is only scheduled, running three seconds later.
     */
    public ImFriendCoreImpl() {
        CoreManager.addClient(this);
        friendDb = DbManager.getDbCore(ImMsgCore.class);
        DbManager.fetchImDbData();
        // From here mImHandler's methods, each bound to one message number by its annotation,
        // receive IM SDK replies on the main looper.
        ImModuleManager.addHandler(mImHandler);

        scheduleOfficialAccountSync();
    }

    /**
     * When an IM user's database is ready and the auth core reports a uid other than the cached
     * one, all friend caches and say-hello uids are dropped so the new account never sees the
     * previous one's data. Then only the server is asked for the friend list (answered by message
     * 42006) and say-hello uids are reloaded; unFriendInfos is kept, unlike in the two variants
     * below.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onImLoginDbReady(String Uid) {
        MLogger.info(TAG, "onLoginReadyDb dbName = " + Uid);
        /**
         * 登陆成功，拿到好友列表，加载好友列表
         */
        if (userId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIds.clear();
            friendFolderNames.clear();
            friendInfos.clear();
            sayHelloUids.clear();
        }
        userId = CoreManager.getAuthCore().getUserId();
        requestFriendList(false, true);
        getBlacklistUids();
    }

    /**
     * Same account-change check, also clearing unFriendInfos, but reads the friend list from the
     * database only, then loads the non-friend list via clearBlacklist and the say-hello uids.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onAuthLoginDbReady(String Uid) {
        MLogger.info(TAG, "onAuthLoginDbReady dbName = " + Uid);
        if (userId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIds.clear();
            friendFolderNames.clear();
            friendInfos.clear();
            sayHelloUids.clear();
            unFriendInfos.clear();
        }
        userId = CoreManager.getAuthCore().getUserId();
        requestFriendList(true, false);
        clearBlacklist();
        getBlacklistUids();
    }

    /**
     * Same steps as onAuthLoginDbReady, for the last-used account's database.
     */
    @CoreEvent(coreClientClass = IImDbReadyClient.class)
    public void onLastAccountDbReady(String Uid) {
        MLogger.info(TAG, "onLastAccountDbReady dbName = " + Uid);
        if (userId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIds.clear();
            friendFolderNames.clear();
            friendInfos.clear();
            sayHelloUids.clear();
            unFriendInfos.clear();
        }
        userId = CoreManager.getAuthCore().getUserId();
        requestFriendList(true, false);
        clearBlacklist();
        getBlacklistUids();

    }

    /**
     * 处理好友请求的回调.
     */
    private YYHandler mImHandler = new YYHandler(Looper.getMainLooper()) {

        /**
         * 消息 CA 验证结果
         */
        @MessageHandler(message = 41031)
        public void onImMsgVerifyCaRes(long userId, int resCode, Map<Integer, String> extNdata) {
            // The first argument is logged as taskId and forwarded unchanged, with the result code
            // and extra data, to IImFriendClient listeners.
            MLogger.info(TAG, "taskId=" + userId + ",resCode=" + resCode + ",extParam=" + extNdata);
            notifyClients(IImFriendClient.class, "onImMsgVerifyCaRes", Long.valueOf(userId), Integer.valueOf(resCode), extNdata);
        }

        /*
         * 查询聊天关系结果
         */
        @MessageHandler(message = 41027)
        public void onImChatStrangerTextType(Map<Long, Byte> textTypes) {
            // A null or empty result is still answered, with a new empty map, so listeners always
            // receive a non-null map.
            if (!EmptyUtils.empty(textTypes)) {
                MLogger.info(TAG, "[onImChatStrangerTextType] size=" + textTypes.size());
                notifyClients(IImFriendClient.class, "queryChatRelationShipResp", textTypes);
            } else {
                MLogger.info(TAG, "[onImChatStrangerTextType] size=0");
                notifyClients(IImFriendClient.class, "queryChatRelationShipResp", new HashMap<Long, Byte>());
            }
        }

        // Full friend-list reply: rebuilds folder membership and per-uid entries, drops friends no
        // longer listed, then sends follow-up requests whose replies fill in profile details,
        // online status and remarks.
        @MessageHandler(message = 42006)
        public void onImGetBuddyListRes(
                ArrayList<Long> blockUid,
                ArrayList<Long> blankUid,
                Map<Integer, Messages.UidListResponse> buddyList,
                Map<Integer, String> folderList) {
            MLogger.info(TAG, "onImGetBuddyListRes blockUid.size = " + EmptyUtils.size(blockUid)
                    + ", blankUid.size = " + EmptyUtils.size(blankUid) + ", buddyList.size = " + EmptyUtils.size(buddyList));

            MLogger.info(TAG, "onImGetBuddyListRes folderList.size = " + EmptyUtils.size(folderList));
            // The blacklist is replaced with the server's list even when buddyList is null.
            blackUids = blankUid;

            if (buddyList != null) {//好友列表不为空
                List<Long> blankUids = new ArrayList<Long>();
                List<ImFriendInfo> friendList = new ArrayList<ImFriendInfo>();

                // Folder names are swapped for the reply's map itself rather than merged;
                // friendFolderIds is rebuilt from scratch so a uid that left every folder no
                // longer passes isFriend.
                friendFolderNames = folderList;//分组id及名称
                friendFolderIds.clear();

                MLogger.info(TAG, "onImGetBuddyListRes friendFolderNameCache.size = " + EmptyUtils.size(friendFolderNames));

                /**
                 * 更新好友分组列表缓存
                 */
                for (Map.Entry<Integer, Messages.UidListResponse> e : buddyList.entrySet()) {
                    // Existing entries are reused so fields already filled, such as nickname,
                    // remark or channel, survive the refresh; only id and folder fields are set
                    // here. Example: uid 7 listed under folder 2 gives friendFolderIds 7→2 and
                    // folderName from folderList for key 2.
                    if (e.getValue().uidList != null) {
                        blankUids.addAll(e.getValue().uidList);
                        for (Long l : e.getValue().uidList) {
                            friendFolderIds.put(l, e.getKey());

                            ImFriendInfo friendInfo = null;//好友资料
                            if (friendInfos.containsKey(l)) {
                                friendInfo = friendInfos.get(l);
                            } else {
                                friendInfo = new ImFriendInfo();
                                friendInfos.put(l, friendInfo);
                                friendInfo.id = l;
                            }
                            friendInfo.folderId = e.getKey();
                            friendInfo.folderName = folderList.get(e.getKey());
                            friendList.add(friendInfo);
                        }
                    }


                }

                /**
                 * 分页拉取人员基本信息
                 */
                removeStaleFriends(blankUids);

                // Asks for the signed-in user's own full profile, answered by message 42001.
                requestImDetailUserInfo(userId);

                // Base info for every friend, tagged with getFriendNicknames so the 42003 reply is
                // recognised by applyNicknames and saved to the database as the friend list.
                addFriendsWithRemarks(blankUids, getFriendNicknames());

                // Online status for the same uids, paged like the base-info request and answered
                // by 42035.
                requestFriendOnlineStatus(blankUids);

                // Remark list, sent after a 100 ms delay and answered by 42040, which fills
                // reserve1.
                requestRemarkList();

                MLogger.info(TAG, "onImGetBuddyListRes friendList.size = " + EmptyUtils.size(friendList));

                MLogger.info(TAG, "onImGetBuddyListRes friendFolders.size = " + EmptyUtils.size(friendFolderNames));
            } else {
                // A null buddy list reaches listeners as error 1003 in the Im domain with no list.
                notifyClients(IImFriendClient.class, "onRequestFriendList", null, new CoreError(CoreError.Domain.Im, 1003, "friend List is null"));
            }
        }

        /**
         * 获取用户基础信息
         */
        @MessageHandler(message = 42003)
        public void onImBatchUserBaseInfoSucceeded(int resCode, Map<Long, Messages.FriendInfo> baseInfos,
                                                   Map<Long, String> context) {
            MLogger.info(TAG, "onImBatchUserBaseInfoSucceeded context = " + context + ", info.size = " + EmptyUtils.size(baseInfos));
            // Nothing is done or reported when baseInfos is null.
            if (baseInfos != null) {

                // This local list hides the friendInfos field inside the method: it collects the
                // entries updated by this reply, while getOrCreateFriendInfo still reads and
                // writes the field.
                List<ImFriendInfo> friendInfos = new ArrayList<ImFriendInfo>();
                for (Map.Entry<Long, Messages.FriendInfo> e : baseInfos.entrySet()) {
                    // Entries are found by the uid inside the value, not the map key; uids outside
                    // friendInfos get or reuse an entry in tempFriendInfos.
                    ImFriendInfo friendInfo = getOrCreateFriendInfo(e.getValue().mId);
                    friendInfo.imId = e.getValue().mImid;
                    friendInfo.nickName = e.getValue().mNickname;
                    friendInfo.headPhotoIndex = e.getValue().mPhotoIndex;
                    friendInfo.headPhotoUrl = e.getValue().mPhotoUrl;
                    friendInfo.sex = ImFriendInfo.ImSex.getSex(e.getValue().mSex);
                    friendInfo.sign = e.getValue().mSign;
                    friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(e.getValue().mStatus);

                    // A positive photo index replaces the URL from the reply with one formatted
                    // from a string resource; index 0 keeps the server's URL.
                    if (friendInfo.headPhotoIndex > 0) {
                        friendInfo.headPhotoUrl = getHeadPhotoUrl(friendInfo.headPhotoIndex);
                    }

                    friendInfos.add(friendInfo);
                }

                /**
                 * 请求好友列表时，保存到数据库.
                 */
                if (applyNicknames(context)) {
                    // Replies to this instance's own friend-list request are saved and announced
                    // as the friend list; replies to anyone else's request are sent as
                    // onRequestImBaseUserInfo with their context echoed back.
                    MLogger.info(TAG, "isRequestFriendListBaseInfoContext = true, context = " + context);

                    // A fresh object serves as the token: the listener ignores database replies
                    // that carry any other token and unregisters itself on the first match, so
                    // each write gets exactly one short-lived listener.
                    final Object callbackToken = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onUpdateFriendInfoList(List<ImFriendInfo> friendInfo, Object rTokem, CoreError error) {
                            if (rTokem.equals(callbackToken)) {
                                CoreManager.removeClient(this);

                                MLogger.info(TAG, "onRequestFriendList size = " + EmptyUtils.size(friendInfo));
                            }
                        }
                    });

                    // The listener is registered before the write, so a reply delivered during the
                    // call is still matched.
                    friendDb.insertFriendEntries(friendInfos, callbackToken);

                    // Listeners hear of the list at once, without waiting for the database write
                    // to finish.
                    notifyClients(IImFriendClient.class, "onRequestFriendList", friendInfos, null);

                } else {//拉取到用户信息数据
                    MLogger.info(TAG, "onImBatchUserBaseInfoSucceeded size = " + EmptyUtils.size(friendInfos));
                    notifyClients(IImFriendClient.class, "onRequestImBaseUserInfo", friendInfos, context, null);
                }
            }
        }

        /**
         * 获取用户信息
         */
        @MessageHandler(message = 42001)
        public void onImUserInfoSucceeded(int resCode, Messages.FullUserInfo info) {
            MLogger.info(TAG, "onImUserInfoSucceeded==resCode=" + resCode);
            // Any code other than 200 is reported as a not-found error with a null friend; a 200
            // with null info is ignored without notification.
            if (resCode != 200) {
                MLogger.debug(TAG, "jx --onRequestImDetailUserInfo info " + info);
                notifyClients(IImFriendClient.class, "onRequestImDetailUserInfo", null, new CoreError(CoreError.Domain.Im, -1, "搜索不到好友"));
            } else if (info != null) {

                // FullUserInfo fields arrive under other names: coins is stored in imId and grade
                // in headPhotoIndex.
                ImFriendInfo friendInfo = getOrCreateFriendInfo(info.mId);

                friendInfo.imId = info.coins;
                friendInfo.nickName = info.mNickname;
                friendInfo.headPhotoIndex = info.grade;

                friendInfo.headPhotoUrl_basic = info.mHeadPhotoUrl_Basic;
                friendInfo.headPhotoUrl_100_100 = info.mHeadPhotoUrl_100_100;
                friendInfo.headPhotoUrl_144_144 = info.mHeadPhotoUrl_144_144;
                friendInfo.headPhotoUrl_640_640 = info.mHeadPhotoUrl_640_640;

                // Photo precedence: a positive index first, then the first non-empty of the 100,
                // 144 and basic URLs, otherwise the 640 URL whatever it holds. Example: index 0,
                // empty 100 URL and a non-empty 144 URL → the 144 URL is used.
                if (friendInfo.headPhotoIndex > 0) {
                    friendInfo.headPhotoUrl = getHeadPhotoUrl(friendInfo.headPhotoIndex);
                } else if (!EmptyUtils.empty(friendInfo.headPhotoUrl_100_100)) {
                    friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_100_100;
                } else if (!EmptyUtils.empty(friendInfo.headPhotoUrl_144_144)) {
                    friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_144_144;
                } else if (!EmptyUtils.empty(friendInfo.headPhotoUrl_basic)) {
                    friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_basic;
                } else {
                    friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_640_640;
                }

                friendInfo.sex = ImFriendInfo.ImSex.getSex(info.mSex);
                friendInfo.sign = info.mSign;
                friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(info.mStatus);
                friendInfo.area = info.mArea;
                friendInfo.birthDay = info.mBirthDay;
                friendInfo.city = info.mCity;
                friendInfo.intro = info.mIntro;
                friendInfo.jiFen = info.mJiFen;
                friendInfo.province = info.mProvince;
                friendInfo.resume = info.mResume;
                friendInfo.version = info.mVersion;

				/**
                 * 这边请求用户的详细资料时候，需要重新刷新数据库
				 */
                if (isFriend(friendInfo.id)) {
                    // Only friends' profiles are written back to the database; both branches send
                    // onRequestImDetailUserInfo, and the friend branch also passes the nickname to
                    // IProgramInfoClient listeners.
                    final Object callbackToken = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onUpdateFriendInfo(ImFriendInfo friendInfo, Object rTokem, CoreError error) {
                            if (rTokem.equals(callbackToken)) {
                                CoreManager.removeClient(this);
                            }
                        }
                    });

                    friendDb.addFriendEntry(friendInfo, callbackToken);

                    MLogger.debug(TAG, "jx --onRequestDetailUserInfoa info " + friendInfo);
                    notifyClients(IImFriendClient.class, "onRequestImDetailUserInfo", friendInfo, null);

                    notifyClients(IProgramInfoClient.class, "onRequestUserNickNameByIM", friendInfo.id, friendInfo.nickName);
                } else {

                    MLogger.debug(TAG, "jx --onRequestImDetailUserInfo info " + friendInfo);
                    notifyClients(IImFriendClient.class, "onRequestImDetailUserInfo", friendInfo, null);
                }

                // Sent for every successful reply, friend or not, after the branch-specific
                // notification.
                notifyClients(IImFriendClient.class, "onRespImDetailUserInfo", friendInfo);


                MLogger.info(TAG, "onImUserInfoSucceeded friendInfo = " + friendInfo);
            }
        }

        @MessageHandler(message = 42019)
        public void onImGetBuddiesAddMeResultListRes(ArrayList<Long> successList) {
            MLogger.info(TAG, "onImGetBuddiesAddMeResultListRes");
        }

        /*
         * 用户信息变更通知
         */
        @MessageHandler(message = 42025)
        public void onBuddyInfoChanged(Messages.UserSummary buddyInfo) {
            // A pushed profile change updates the summary fields of the cached entry, creating a
            // temp entry for an unknown uid; it is saved only for friends, but listeners are told
            // in either case.
            if (buddyInfo != null) {
                MLogger.info(TAG, "onBuddyInfoChanged buddyInfo = " + buddyInfo);
                ImFriendInfo friendInfo = null;
                friendInfo = getOrCreateFriendInfo(buddyInfo.uidValue);
                friendInfo.nickName = buddyInfo.mNickname;
                friendInfo.sex = ImFriendInfo.ImSex.getSex(buddyInfo.mSex);
                friendInfo.sign = buddyInfo.mSign;
                // The pushed rank is stored in jiFen, the same field onAddBuddyRes fills from its
                // rank argument.
                friendInfo.jiFen = buddyInfo.mRank;
                friendInfo.version = buddyInfo.mVersion;

                if (isFriend(friendInfo.id)) {
                    final Object callbackToken = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onUpdateFriendInfo(ImFriendInfo friendInfo, Object rTokem, CoreError error) {
                            if (rTokem.equals(callbackToken)) {
                                CoreManager.removeClient(this);
                            }
                        }
                    });

                    friendDb.addFriendEntry(friendInfo, callbackToken);

                    notifyClients(IImFriendClient.class, "onFriendInfoChangedNotify", friendInfo);
                } else {
                    notifyClients(IImFriendClient.class, "onFriendInfoChangedNotify", friendInfo);
                }
            }
        }

        /*
         * 在线状态变更通知
         */
        @MessageHandler(message = 42010)
        public void onBuddyOnlineStatusChanged(long buddyUid, byte onlineStatus) {
            MLogger.info(TAG, "onBuddyOnlineStatusChanged uid = " + buddyUid
                    + ", onlineStatus = " + onlineStatus);
            // The status is decoded once and that value is both stored and sent, so listeners and
            // getFriendInfo agree; an unknown uid gets a temp entry rather than being skipped.
            ImFriendInfo.ImOnlineStatus o = ImFriendInfo.ImOnlineStatus.getStatus(onlineStatus);
            getOrCreateFriendInfo(buddyUid).onlineStatus = o;

            /**
             * 需要通知好友列表进行相应的状态变化.
             */
            notifyClients(IImFriendClient.class, "onFriendOnlineStatusChangedNotify", buddyUid, o);
        }

        /**
         * 删除用户回调
         */
        @MessageHandler(message = 42024)
        public void onDeleteBuddyRes(int resCode, long buddyUid, int imFolderId) {
            MLogger.info(TAG, "onDeleteBuddyRes resCode = " + resCode
                    + ", buddyUid = " + buddyUid
                    + ", folderId = " + imFolderId);
            // On success only current friends are handled: the database entry is updated through
            // setEntryValue, the in-memory entry moves to tempFriendInfos, then listeners are
            // told; a 200 for a non-friend sends no notification. Failures notify with the result
            // code as the error.
            if (resCode == 200) {

                if (isFriend(buddyUid)) {
                    final Object callbackToken = new Object();
                    CoreManager.addClient(new Object() {
                        @CoreEvent(coreClientClass = IImDbClient.class)
                        public void onDelFriend(long userToken, Object rTokem, CoreError error) {
                            if (rTokem.equals(callbackToken)) {
                                CoreManager.removeClient(this);
                            }
                        }
                    });
                    friendDb.setEntryValue(buddyUid, callbackToken);
                    // Must follow the isFriend check, because markFriendDeleted removes the uid
                    // from friendFolderIds and isFriend would then return false.
                    markFriendDeleted(buddyUid);

                    notifyClients(IImFriendClient.class, "onDeleteFriendNotify", buddyUid, null);
                }
            } else {

                notifyClients(IImFriendClient.class, "onDeleteFriendNotify", buddyUid, new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        /**
         * 删除用户分组回调
         */
        @MessageHandler(message = 42023)
        public void onRemoveFolderRes(int resCode, int folderId) {
            MLogger.info(TAG, "onRemoveFolderRes resCode = " + resCode
                    + ", folderId = " + folderId);
            // On success only the folder name is dropped; friendFolderIds and entries that still
            // carry this folderId stay as they are until the next full list.
            if (resCode == 200) {
                friendFolderNames.remove(folderId);
                notifyClients(IImFriendClient.class, "onDeleteFriendFolderNotify", folderId, null);
            } else {
                notifyClients(IImFriendClient.class, "onDeleteFriendFolderNotify", folderId, new CoreError(CoreError.Domain.Im, resCode));
            }
        }

        /**
         * 添加用户(回调)
         */
        @MessageHandler(message = 42018)
        public void onAddBuddyRes(Messages.FriendInfo addedBuddy, int imFolderId, int rank, int type, String remark) {
            // A null addedBuddy is ignored without notification.
            if (addedBuddy != null) {
                MLogger.info(TAG, "onAddBuddyRes userInfo = " + addedBuddy
                        + ", fid = " + imFolderId + ", rank = " + rank
                        + ", uInfoVar = " + type + ", remark = " + remark);
                long uid = addedBuddy.mId;
                // A newly added friend leaves the blacklist; the long uid is boxed, so
                // List.remove(Object) removes that element rather than treating it as an index.
                if (blackUids != null) {
                    if (blackUids.contains(uid)) {
                        blackUids.remove(uid);
                    }
                }
                ImFriendInfo friendInfo = null;
                // A uid with no entry gets a new one plus a folder mapping, after which isFriend
                // returns true for it; the fields below are then overwritten either way.
                if (friendInfos.containsKey(uid)) {
                    friendInfo = friendInfos.get(uid);
                } else {
                    friendInfo = new ImFriendInfo();
                    friendInfos.put(uid, friendInfo);
                    friendFolderIds.put(uid, imFolderId);
                }
                friendInfo.id = uid;
                friendInfo.folderId = imFolderId;
                friendInfo.folderName = friendFolderNames.get(imFolderId);
                friendInfo.jiFen = rank;
                friendInfo.imId = addedBuddy.mImid;
                friendInfo.nickName = addedBuddy.mNickname;
                friendInfo.headPhotoIndex = addedBuddy.mPhotoIndex;
                friendInfo.headPhotoUrl = addedBuddy.mPhotoUrl;
                friendInfo.sex = ImFriendInfo.ImSex.getSex(addedBuddy.mSex);
                friendInfo.sign = addedBuddy.mSign;
                friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(addedBuddy.mStatus);

                // Same photo-index rule as the base-info reply: only a positive index replaces the
                // URL.
                if (friendInfo.headPhotoIndex > 0) {
                    friendInfo.headPhotoUrl = getHeadPhotoUrl(friendInfo.headPhotoIndex);
                }

                /**
                 * 保存新好友到数据库
                 */
                final Object callbackToken = new Object();
                CoreManager.addClient(new Object() {
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onAddFriend(ImFriendInfo friendInfo, Object rTokem, CoreError error) {
                        if (rTokem.equals(callbackToken)) {
                            CoreManager.removeClient(this);
                            MLogger.info(TAG, "onAddBuddyRes friendInfo.id = " + friendInfo.id);
                        }
                    }
                });

                // setFriendEntry saves the new friend; its listener only unregisters and logs.
                friendDb.setFriendEntry(friendInfo, callbackToken);

                new ArrayList<Long>().add(uid);
                notifyClients(IImFriendClient.class, "onAddFriendNotify", uid, imFolderId, friendInfo);

            }
        }

        /**
         * 搜索用户成功后添加,回调
         */
        @MessageHandler(message = 42015)
        public void onReqAddBuddyByScoreRes(long peerUid, boolean isStart, int code) {
            // This handler and those after it up to onSearchBuddyRes only log and pass the SDK's
            // reply arguments, in order, to IImFriendClient listeners under the given event names.
            MLogger.debug(TAG, "onReqAddBuddyByScoreRes isOk " + isStart + " score " + code);
            notifyClients(IImFriendClient.class, "onSearchAddBuddyByScoreRes", peerUid, isStart, code);
        }

        @MessageHandler(message = 42030)
        public void onReqAddBuddyByJiFenRes(long peerUid, boolean isOk, int score) {
            MLogger.debug(TAG, "onReqAddBuddyByJiFenRes isOk " + isOk + " score " + score);
            notifyClients(IImFriendClient.class, "onSearchAddBuddyByJiFenRes", peerUid, isOk, score);
        }

        @MessageHandler(message = 42014)
        public void onReqAddBuddyByScoreVerifyRes(int ResCode, long PeerId, String Key, String ImgData) {
            MLogger.debug(TAG, "onReqAddBuddyByScoreVerifyRes ResCode " + ResCode + " PeerId " + PeerId + "Key" + Key + "ImgData" + ImgData);
            notifyClients(IImFriendClient.class, "onSearchBuddyResVer2", ResCode, PeerId, Key, ImgData);
        }

        @MessageHandler(message = 42017)
        public void onAnswerByQuestionRes(long friendId, boolean isOk) {
            MLogger.debug(TAG, "jx--- friendId=" + friendId + ",isOk=" + isOk);
            notifyClients(IImFriendClient.class, "onAnswerByQuestionRes", friendId, isOk);
        }

        @MessageHandler(message = 42011)
        public void onGetBuddyTacticsVerifyRes(long buddyUid, int tacticsCode, int score, String yyCode, String imgType, String imgData) {
            MLogger.info(TAG, "jx --onGetBuddyTacticsVerifyRes buddyUid  " + buddyUid + " tactics " + tacticsCode);
            notifyClients(IImFriendClient.class, "onRequestAddFriendStrategy", buddyUid, tacticsCode, score, yyCode, imgType, imgData);
        }

        @MessageHandler(message = 42029)
        public void onReqAddBuddyByQuestionRes(long friendId, boolean isOk, int code, String question, String answer) {
            MLogger.debug(TAG, "jx ---friendId=" + friendId + ",isOk=" + isOk + ",addFriendRes=" + code + ",question=" + question + ",answer=" + answer);
            notifyClients(IImFriendClient.class, "onReqAddBuddyByQuestionRes", friendId, isOk, code, question, answer);
        }

        @MessageHandler(message = 42016)
        public void onSearchBuddyResVer2(int resCode, long Id, int ResAdd, String ImGwId, String KeyWord, int SearchInfo) {
            MLogger.debug("tw", "tw ---onSearchBuddyResVer2 resCode=" + resCode + ",uid=" + Id + ",stat=" + ResAdd + ",key=" + ImGwId + "imageData=" + KeyWord + ",size=" + SearchInfo);
            if (resCode == 404) {
                notifyClients(IImFriendClient.class, "onSearchBuddyResVer2", resCode, Id, ResAdd,
                        ImGwId, KeyWord, SearchInfo);
            } else {
                notifyClients(IImFriendClient.class, "onSearchBuddyResVer2", resCode, Id, ResAdd,
                        ImGwId, KeyWord, SearchInfo);
            }
        }

        @MessageHandler(message = 42005)
        public void onSearchBuddyRes(int searchBuddyRet, long SearchInfo, int SearchType, byte HoleStatus) {
            MLogger.debug("tw", "jx -- onSearchBuddyRes searchRes " + searchBuddyRet);
            notifyClients(IImFriendClient.class, "onSearchBuddyResReturn", searchBuddyRet, SearchInfo, SearchType, HoleStatus);
        }

        /**
         * 307、306 走短信验证通知，其余走普通验证通知
         */
        @MessageHandler(message = 42027)
        public void onReqAddBuddyVerifyRes(int code, long uid, int type, String yyCode, String imgType, String imgData, int ret) {
            MLogger.debug(TAG, "onReqAddBuddyVerifyRes--resCode==" + code);
            // Codes 306 and 307 go to the SMS-verification event; every other code, success
            // included, goes to the ordinary one, with the same arguments.
            if (code == 307 || code == 306) {
                notifyClients(IImFriendClient.class, "onReqAddBuddyVerifyResSms", code, uid, type, yyCode, imgType, imgData, ret);
            } else {
                notifyClients(IImFriendClient.class, "onReqAddBuddyVerifyRes", code, uid, type, yyCode, imgType, imgData, ret);
            }
        }

        @MessageHandler(message = 42009)
        public void onAddBuddyPeerRes(long buddyID, byte type, String context) {
            MLogger.debug(TAG, "onAddBuddyPeerRes --" + context);
            // A user asks to add me as a friend: the request becomes a system message.
            SysMessageInfo request = new SysMessageInfo();
            request.msgType = MineMsgType.AddFriend;
            request.senderUid = buddyID;
            // The sender's name comes from whichever cache getFriendInfo finds first; with no
            // entry or no nickname the uid in decimal is shown, e.g. uid 12345 appears as "12345".
            ImFriendInfo sender = getFriendInfo(buddyID);
            request.senderName = sender != null && sender.nickName != null ? sender.nickName : String.valueOf(buddyID);
            request.msgText = context;
            request.sendTime = System.currentTimeMillis();
            // Stored as not yet passed, stamped with the local clock, and handed to MineMsgCore as
            // a one-element list.
            request.status = SysMessageInfo.SysMsgStatus.UNPASS;
            CoreManager.getCore(MineMsgCore.class).cacheSysMsgs(Collections.singletonList(request));
        }

        /**
         * 添加分组.
         */
        @MessageHandler(message = 42022)
        public void onAddFolderRes(int resCode, int imFolderId, String currentTime) {
            MLogger.debug(TAG, "onAddFolderRes--resCode=" + resCode + ",fid=" + imFolderId);
            notifyClients(IImFriendClient.class, "onAddFolderRes", resCode, imFolderId, currentTime);
        }

        /*
         * 批量获取用户imid
		 */
        @MessageHandler(message = 42032)
        public void onBuddyImidList(Map<Long, Long> info, Map<Long, String> context) {
            MLogger.debug(TAG, "onBuddyImidList context = " + context + ", info.size = " + EmptyUtils.size(info));
            // Only imId is updated here; where the results go (own friend list, non-friend table
            // or another caller) is decided by dispatchUserInfoList from the context.
            if (info != null) {
                List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
                for (Map.Entry<Long, Long> e : info.entrySet()) {
                    ImFriendInfo friendInfo = getOrCreateFriendInfo(e.getKey());
                    friendInfo.imId = e.getValue();
                    updatedFriends.add(friendInfo);
                }
                dispatchUserInfoList(updatedFriends, context);
            }
        }

        /*
         *	批量获取用户简略信息
		 */
        @MessageHandler(message = 42033)
        public void onBuddySimpleInfoList(final Map<Long, Messages.UserBrief> simpleInfo, final Map<Long, String> context) {
            MLogger.info(TAG, "onBuddySimpleInfoList context = " + context + ", info.size = " + EmptyUtils.size(simpleInfo) + " simpleInfo.nickname ");
            if (simpleInfo != null) {

                // The update runs on ScheduledTaskExecutor after 100 ms rather than on the main
                // looper; dispatchUserInfoList then sends listener notifications back to the main
                // thread through mainHandler.
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, Messages.UserBrief> e : simpleInfo.entrySet()) {
                            // Entries are found by the uid inside each brief, not by the map key;
                            // this is the only handler that copies mStageName.
                            ImFriendInfo friendInfo = getOrCreateFriendInfo(e.getValue().mUid);
                            friendInfo.nickName = e.getValue().mNickname;
                            friendInfo.sex = ImFriendInfo.ImSex.getSex(e.getValue().mSex);
                            friendInfo.sign = e.getValue().mSign;
                            friendInfo.jiFen = e.getValue().mRank;
                            friendInfo.mStageName = e.getValue().mStageName;
                            updatedFriends.add(friendInfo);
                        }
                        dispatchUserInfoList(updatedFriends, context);

                        // A remark-list request follows every batch of briefs, so reserve1 is
                        // refreshed whenever nicknames are.
                        requestRemarkList();
                    }
                }, 100L);

            }
        }

        /*
         *	批量获取用户头像信息
		 */
        @MessageHandler(message = 42034)
        public void onBuddyPhotoInfoList(final Map<Long, Messages.PhotoInfo> photoInfo, final Map<Long, String> context) {
            MLogger.info(TAG, "onBuddyPhotoInfoList context = " + context + ", info.size = " + EmptyUtils.size(photoInfo));
            if (photoInfo != null) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, Messages.PhotoInfo> e : photoInfo.entrySet()) {
                            ImFriendInfo friendInfo = getOrCreateFriendInfo(e.getKey());
                            friendInfo.headPhotoIndex = e.getValue().mPhotoIndex;
                            // Index 0 means the description string is used as the URL; any other
                            // index, negative ones included, has its URL formatted from the
                            // resource, whereas the other handlers format only for positive
                            // indexes.
                            if (friendInfo.headPhotoIndex == 0) {
                                friendInfo.headPhotoUrl = e.getValue().photoDesc;
                            } else {
                                friendInfo.headPhotoUrl = getHeadPhotoUrl(friendInfo.headPhotoIndex);
                            }
                            updatedFriends.add(friendInfo);
                        }
                        dispatchUserInfoList(updatedFriends, context);
                    }
                }, 100L);

            }
        }


        /*
         *	批量获取用户在线状态
		 */
        @MessageHandler(message = 42035)
        public void onBuddyOnlineStatusList(final Map<Long, Byte> onlineStatus, final Map<Long, String> context) {
            MLogger.info(TAG, "onBuddyOnlineStatusList context = " + context + ", info.size = " + EmptyUtils.size(onlineStatus));
            if (onlineStatus != null) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, Byte> e : onlineStatus.entrySet()) {
                            ImFriendInfo friendInfo = getOrCreateFriendInfo(e.getKey());
                            friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(e.getValue());
                            updatedFriends.add(friendInfo);
                        }
                        dispatchUserInfoList(updatedFriends, context);
                    }
                }, 100L);

            }
        }


        @MessageHandler(message = 42040)
        public void onBuddyRemarkList(final Map<Long, String> buddyRemarkList) {
            MLogger.debug(TAG, "jx -- onBuddyRemarkList buddyRemarkList " + EmptyUtils.size(buddyRemarkList));
            if (buddyRemarkList != null) {
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
                        for (Map.Entry<Long, String> e : buddyRemarkList.entrySet()) {
                            ImFriendInfo friendInfo = getOrCreateFriendInfo(e.getKey());
                            // Remarks are kept in reserve1; the batch is saved to the database and
                            // listeners receive the whole updated list as a friend list rather
                            // than one event per uid.
                            friendInfo.reserve1 = e.getValue();
                            updatedFriends.add(friendInfo);
                        }
                        updateFriendInfos(updatedFriends);
                    }
                }, 100L);

            }


        }

        @MessageHandler(message = 42041)
        public void onRemarkUpdate(int resCode, final long buddyUid, int type, String remarkName) {
            MLogger.debug(TAG, "onRemarkUpdate=" + resCode + ", remark=" + remarkName);
            // Success needs both code 200 and a non-null remark; anything else sends
            // updateFriendRemarkInfoError with whatever remark came back.
            if (remarkName != null && resCode == 200) {
                if (remarkName != null && resCode == 200) {

                    List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
                    ImFriendInfo friendInfo = getOrCreateFriendInfo(buddyUid);
                    if (remarkName == null) {
                        friendInfo.reserve1 = "";
                    } else {
                        friendInfo.reserve1 = remarkName;
                    }
                    updatedFriends.add(friendInfo);
                    updateFriendInfos(updatedFriends);

                    notifyClients(IImFriendClient.class, "updateFriendRemarkInfo", buddyUid, remarkName);
                }
            } else {

                notifyClients(IImFriendClient.class, "updateFriendRemarkInfoError", buddyUid, remarkName);
            }
        }

        @MessageHandler(message = 42038)
        public void onBuddyChannelList(final int resCode, final ArrayList<Messages.ContactDetail> buddyChannelList) {
            // Failed codes and null lists are dropped without notification.
            if (resCode == 200 && buddyChannelList != null) {
                MLogger.debug(TAG, "jx -- onBuddyChannelList resCode " + resCode + " buddyChannelList.size " + buddyChannelList.size());
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();

                        for (int i = 0; i < buddyChannelList.size(); i++) {
                            ImFriendInfo friendInfo = getOrCreateFriendInfo(buddyChannelList.get(i).fromUid);
                            // Flags 0 and -1 both clear the channel; any other flag goes through
                            // toChannelValueId, so a negative flag such as -2 becomes 4294967294.
                            if (buddyChannelList.get(i).flag == 0) {
                                friendInfo.channelvalueid = 0;
                            } else if (buddyChannelList.get(i).flag == -1) {
                                friendInfo.channelvalueid = 0;
                            } else {
                                friendInfo.channelvalueid = toChannelValueId(buddyChannelList.get(i).flag);
                            }
                            if (buddyChannelList.get(i).nickname != null) {
                                friendInfo.channelsign = buddyChannelList.get(i).nickname;
                            } else {
                                friendInfo.channelsign = "";
                            }
                            updatedFriends.add(friendInfo);

                        }
                        // These results are not written to the database; both listener events go
                        // out on the main thread with the same list.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyClients(IImFriendClient.class, "onRequestFriendList", updatedFriends, null);
                                notifyClients(IImFriendClient.class, "requestFriendStatusChangeChannelInfo", updatedFriends);
                            }
                        });
                    }
                }, 100L);

            }
        }

        /**
         * 修改好友的频道ID
         */
        @MessageHandler(message = 42039)
        public void onBuddyChannelInfoUpdate(final long buddyUid, final long channelID, final String channelSig, String empty1, String empty2) {
            MLogger.debug(TAG, "jx -- onBuddyChannelInfoUpdate channelID " + channelID + " buddyUid" + buddyUid);

            List<ImFriendInfo> updatedFriends = new ArrayList<ImFriendInfo>();
            ImFriendInfo friendInfo = getOrCreateFriendInfo(buddyUid);

            // The id already arrives as a long, so only 0 and -1 map to 0 and any other value,
            // negative ones included, is stored as is.
            if (channelID == 0) {
                friendInfo.channelvalueid = 0;
            } else if (channelID == -1) {
                friendInfo.channelvalueid = 0;
            } else {
                friendInfo.channelvalueid = channelID;
            }

            if (channelSig != null) {
                friendInfo.channelsign = channelSig;
            } else {
                friendInfo.channelsign = "";
            }
            updatedFriends.add(friendInfo);
            // Saved and broadcast as a friend list, then the chat top bar is sent the stored id.
            updateFriendInfos(updatedFriends);

            notifyClients(IImFriendClient.class, "updateChatChannelTopBar", buddyUid, friendInfo.channelvalueid);
        }

        @MessageHandler(message = 42042)
        public void onGetBuddyRemarkListByUids(final Map<Long, String> buddyRemarkList) {
            MLogger.debug(TAG, "hao -- onGetBuddyRemarkListByUids buddyRemarkList " + buddyRemarkList.size());
            notifyClients(IImFriendClient.class, "updateBuddyRemark", buddyRemarkList);
        }

        /**
         * 设置成功回调
         */
        @MessageHandler(message = 42043)
        public void onSetAddBuddyTacticResponse(int resCode, int tactics, final String stringRecord1, final String stringRecord2, int intRecord, boolean isNeedReVerify) {
            MLogger.info(TAG, "jx-- onSetAddBuddyTacticResponse resCode " + resCode + " tactics " + tactics + " isNeedReVerify " + isNeedReVerify);
            notifyClients(IImFriendClient.class, "setAddFriendVerity", resCode, tactics, stringRecord1, stringRecord2, intRecord, isNeedReVerify);
        }


        /**
         * 获取我的验证方式
         */
        @MessageHandler(message = 42044)
        public void onGetMyAddBuddyTacticResponse(int resCode, int tactics, String question, String answer, int intNextCursor, boolean boolIsSilent) {
            MLogger.info(TAG, "jx-- onSetAddBuddyTacticResponse  tactics " + tactics + " question " + question + " answer " + answer + " score " + intNextCursor + " isNeedReVerify " + boolIsSilent);

            /**
             * 根据验证方式的不同，保存不同的参数
             */
            if (resCode == 200) {


                // On success what gets stored depends on the tactic: 1 and 2 store only the
                // tactic; 3 also stores intNextCursor as addFriendScore; 4 stores the tactic,
                // boolIsSilent, the score, question and answer; other tactics store nothing.
                // Listeners receive the raw values in every case, failures included.
                switch (tactics) {
                    case 1:
                        setFriendSortOrder(tactics);//设置验证方式
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, intNextCursor, boolIsSilent);
                        break;
                    case 2:
                        setFriendSortOrder(tactics);//设置验证方式
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, intNextCursor, boolIsSilent);
                        break;
                    case 3:
                        setFriendSortOrder(tactics);//设置验证方式
                        setFriendPageSize(intNextCursor);
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, intNextCursor, boolIsSilent);
                        break;
                    case 4:
                        setFriendSortOrder(tactics);//设置验证方式
                        setAutoAcceptEnabled(boolIsSilent);
                        setFriendPageSize(intNextCursor);
                        setSearchKeyword(question);
                        setSearchFilter(answer);
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, intNextCursor, boolIsSilent);
                        break;
                    default:
                        notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, intNextCursor, boolIsSilent);
                        break;
                }
            } else {
                notifyClients(IImFriendClient.class, "requestMyAddFriendVerity", resCode, tactics, question, answer, intNextCursor, boolIsSilent);
            }
        }

        @MessageHandler(message = 42046)
        public void onImGetSmsVerifyCodeRes(int taskId, int resCode) {
            MLogger.info(TAG, "onImGetSmsVerifyCodeRes taskId=" + taskId + ",code=" + resCode);

        }

    };

    /**
     * Add-friend verification settings taken from the last successful 42044 reply; until then
     * tactic 1, score 1, empty question and answer, and false.
     */
    public int addFriendTactic = 1;
    public String addFriendQuestion = "";
    public String addFriendAnswer = "";
    public int addFriendScore = 1;
    public boolean addFriendNeedVerify = false;

    /**
     * Accessors by field: getRecommendToken and setSearchKeyword use addFriendQuestion;
     * getAddMeMessage and setSearchFilter use addFriendAnswer; getScore and setFriendPageSize use
     * addFriendScore; getFriendCount and setFriendSortOrder use addFriendTactic; hasPendingAddMe
     * and setAutoAcceptEnabled use addFriendNeedVerify.
     */
    @Override
    public String getRecommendToken() {
        return addFriendQuestion;
    }

    @Override
    public String getAddMeMessage() {
        return addFriendAnswer;
    }

    @Override
    public int getScore() {
        return addFriendScore;
    }

    @Override
    public int getFriendCount() {
        return addFriendTactic;
    }

    @Override
    public boolean hasPendingAddMe() {
        return addFriendNeedVerify;
    }

    @Override
    public void setSearchKeyword(String strToke) {
        addFriendQuestion = strToke;
    }

    @Override
    public void setFriendPageSize(int score) {
        addFriendScore = score;
    }

    @Override
    public void setSearchFilter(String msg) {
        addFriendAnswer = msg;
    }

    @Override
    public void setFriendSortOrder(int method) {
        addFriendTactic = method;
    }

    @Override
    public void setAutoAcceptEnabled(boolean isAuto) {
        addFriendNeedVerify = isAuto;
    }

    @Override
    public void searchBuddy(long uid, String key, String value) {
        MLogger.debug(TAG, "--tw requestSearchBuddyByYYCode " + uid);
        UserRequests.searchBuddy(uid, key, value);
    }

    /**
     * The two sources are independent: the database read is answered through
     * queryFriendListFromDb's listener, the server request through message 42006; passing both
     * false does nothing.
     */
    @Override
    public void requestFriendList(boolean fromDb, boolean fromServer) {
        MLogger.info(TAG, "getFriendList db = " + fromDb + ", server = " + fromServer);
        if (fromDb) {
            queryFriendListFromDb();
        }
        if (fromServer) {
            UserRequests.requestFriendList();
        }
    }

    private void queryFriendListFromDb() {
        final Object callbackToken = new Object();
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryFriendList(List<ImFriendInfo> dbFriends, Object token, CoreError error) {
                if (token.equals(callbackToken)) {
                    CoreManager.removeClient(this);

                    List<ImFriendInfo> infos = new ArrayList<ImFriendInfo>();
                    // On a database error nothing is merged and, since infos stays empty, no
                    // listener is told.
                    if (error == null) {
                        // With an empty cache every stored friend is loaded, rebuilding folder ids
                        // and folder names from the stored rows; rows with a null folder name add
                        // no name.
                        if (friendInfos.size() == 0) {


                            for (ImFriendInfo f : dbFriends) {
                                friendInfos.put(f.id, f);
                                friendFolderIds.put(f.id, f.folderId);
                                if (f.folderName != null) {
                                    friendFolderNames.put(f.folderId, f.folderName);
                                }
                                infos.add(f);
                            }
                        } else {

                            // With a populated cache a stored row replaces the cached entry only
                            // when the cached one has no nickname yet; it takes over the cached
                            // folder and any non-null online status. Rows for uids not in the
                            // cache are ignored.
                            for (ImFriendInfo f : dbFriends) {
                                ImFriendInfo friendInfo = friendInfos.get(f.id);
                                if (friendInfo != null && EmptyUtils.empty(friendInfo.nickName)) {
                                    f.folderId = friendInfo.folderId;
                                    f.folderName = friendInfo.folderName;
                                    if (friendInfo.onlineStatus != null) {
                                        f.onlineStatus = friendInfo.onlineStatus;
                                    }
                                    friendInfos.put(f.id, f);
                                    infos.add(f);
                                }
                            }
                        }
                    }
                    if (infos.size() > 0) {
                        // Listeners receive the full stored list, not only the merged rows, and
                        // only when at least one row was taken.
                        notifyClients(IImFriendClient.class, "onRequestFriendList", dbFriends, error);
                    }
                    MLogger.info(TAG, "onRequestFriendList size = "
                            + EmptyUtils.size(dbFriends) + ", update size = "
                            + EmptyUtils.size(infos));
                }
            }
        });

        // The listener above handles the database reply that carries this token.
        friendDb.putEntry(callbackToken);
    }

    @Override
    public void clearBlacklist() {
        // Loads stored non-friend rows through friendDb.setEntryState and caches them by uid in
        // unFriendInfos; the cache is added to, not cleared first.
        final Object callbackToken = new Object();
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onQueryUnFriendList(List<ImFriendInfo> unFriendList, Object token, CoreError error) {

                if (token.equals(callbackToken)) {
                    CoreManager.removeClient(this);
                    // A null list is only logged and no listener is told.
                    if (unFriendList == null) {
                        MLogger.info(TAG, "unFriendList is null");
                        return;
                    }

                    List<ImFriendInfo> infos = new ArrayList<ImFriendInfo>();

                    if (error == null) {


                        for (ImFriendInfo f : unFriendList) {

                            unFriendInfos.put(f.id, f);

                            infos.add(f);
                        }


                    }
                    // Lists of more than 1000 rows are cut to the first 1000 for listeners whether
                    // or not there was an error; shorter lists are sent only when at least one row
                    // was cached, which needs no error. Example: 1500 rows → rows 0 to 999 are
                    // sent.
                    if (unFriendList.size() > 1000) {
                        notifyClients(IImFriendClient.class, "onRequestUnFriendList", unFriendList.subList(0, 1000), error);
                    } else {
                        if (infos.size() > 0) {
                            notifyClients(IImFriendClient.class, "onRequestUnFriendList", unFriendList, error);
                        }
                    }

                    MLogger.info(TAG, "onRequestUnFriendList size = "
                            + EmptyUtils.size(unFriendList) + ", update size = "
                            + EmptyUtils.size(infos));
                }
            }
        });

        friendDb.setEntryState(callbackToken);
    }

    /**
     * This class is itself a client of the onRequestUnFriendList event it sends from
     * clearBlacklist and updateFriendInfos with remarks; it caches each row in unFriendInfos and
     * passes error-free, non-empty lists on as the UI event.
     */
    @CoreEvent(coreClientClass = IImFriendClient.class)
    public void onRequestUnFriendList(List<ImFriendInfo> unFriendList, CoreError error) {

        List<ImFriendInfo> infos = new ArrayList<ImFriendInfo>();

        if (error == null) {


            for (ImFriendInfo f : unFriendList) {

                unFriendInfos.put(f.id, f);

                infos.add(f);
            }


        }
        if (infos.size() > 0) {
            notifyClients(IImFriendClient.class, "onRequestUnFriendListToUI", unFriendList, error);


        }

        MLogger.info(TAG, "onRequestUnFriendList size = "
                + EmptyUtils.size(unFriendInfos) + ", update size = "
                + EmptyUtils.size(unFriendInfos));
    }

    @Override
    public List<ImFriendInfo> getFriendList() {
        // Returns a fresh sorted list, so callers can reorder or edit it without touching the
        // cache, though the entries are the cached objects themselves.
        List<ImFriendInfo> objList = new ArrayList<ImFriendInfo>();
        for (ImFriendInfo o : friendInfos.values()) {
            objList.add(o);
        }

        /**
         * 加入排序到底层数据group->online.
         */
        sortFriendList(objList);
        MLogger.info(TAG, "friendList size = " + objList.size());
        return objList;
    }


    /**
     * Reads a body of the form {"obj":{"version":..., "yyuids":[...]}} into out and returns the
     * version. Example: {"obj":{"version":"1.2","yyuids":[5,6]}} adds 5 and 6 and returns "1.2".
     * Null or empty input returns "" untouched; any failure, including a missing "obj", returns ""
     * but keeps uids parsed before it.
     */
    private String parseOfficialAccount(String data, List<Long> out) {
        String version = "";
        try {

            if (EmptyUtils.empty(data)) {
                return version;
            }

            JSONObject obj = new JSONObject(data);

            JSONObject content = obj.optJSONObject("obj");
            // An absent or JSON-null version becomes "".
            version = content.isNull("version") ? "" : content.optString("version");

            if (!content.isNull("yyuids")) {
                JSONArray jsonUids = content.optJSONArray("yyuids");
                int length = jsonUids.length();

                for (int i = 0; i < length; ++i) {
                    out.add(jsonUids.getLong(i));
                }
            }
        } catch (Throwable t) {
            MLogger.info(this, "[parseOfficialAccount] t=" + t);
            version = "";
        }

        return version;

    }

    /**
     * Returns the official-account uid list, reading local storage on first use; the list is the
     * live field, which later syncs clear and refill.
     */
    @Override
    public List<Long> getOnlineFriendUids() {
        return loadOfficialAccountUids();
    }

    /**
     * True when the id is among the official-account uids, loading them on first use.
     */
    @Override
    public boolean isBlacklisted(long id) {
        List<Long> uids = loadOfficialAccountUids();
        return uids.contains(id);
    }

    /**
     * Official-account state: the uids, the version sent with refresh requests, and whether local
     * storage has been read. Both the lazy loader and the scheduled sync write it.
     */
    private List<Long> officialAccountUids = new ArrayList<Long>();
    private String officialAccountVersion = "";
    private boolean officialAccountLoaded = false;

    /**
     * Reads local storage at most once: the flag is set before reading, so an empty or failed read
     * is not tried again here. An empty version becomes "0.0.1", the value a server response must
     * exceed to be applied.
     */
    private List<Long> loadOfficialAccountUids() {

        if (officialAccountLoaded) {
            return officialAccountUids;
        }
        officialAccountLoaded = true;

        String data = readOfficialAccountFile();

        List<Long> uids = new ArrayList<Long>();
        officialAccountVersion = parseOfficialAccount(data, uids);
        if (EmptyUtils.empty(officialAccountVersion)) {
            officialAccountVersion = "0.0.1";
        }

        // Cleared and refilled rather than replaced, so lists already handed to callers see the
        // new uids.
        officialAccountUids.clear();
        officialAccountUids.addAll(uids);
        MLogger.info(TAG, "[initOfficialAccout] version=" + officialAccountVersion
                        + ",size=" + officialAccountUids.size()
        );

        return officialAccountUids;
    }

    /**
     * The apply-and-fetch step built by scheduleOfficialAccountSync, kept until it has run, so a
     * second one is not built while one is pending.
     */
    private Runnable pendingSyncRunnable;

    /**
     * Three seconds later, on ScheduledTaskExecutor: if local storage was already read, only the
     * server refresh runs; otherwise the file is read and parsed on that thread, and the result is
     * applied on the looper of the thread that called this, followed by a refresh.
     */
    public void scheduleOfficialAccountSync() {

        // Built now, on the calling thread, so the apply step later runs on that thread's looper
        // rather than on the executor.
        final SafeHandler handler = new SafeHandler(Looper.myLooper());
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (officialAccountLoaded) {

                    fetchOfficialAccountUids();

                } else {

                    final String data = readOfficialAccountFile();

                    final List<Long> uids = new ArrayList<Long>();
                    final String tmpOfficialAccountVersion = parseOfficialAccount(data, uids);

                    // When a step is still pending it is posted again as is, and the data parsed
                    // just above is discarded because the pending step holds its own earlier
                    // values.
                    if (pendingSyncRunnable == null) {

                        pendingSyncRunnable = new Runnable() {
                            @Override
                            public void run() {

                                officialAccountLoaded = true;
                                officialAccountVersion = tmpOfficialAccountVersion;
                                if (EmptyUtils.empty(officialAccountVersion)) {
                                    officialAccountVersion = "0.0.1";
                                }

                                officialAccountUids.clear();
                                officialAccountUids.addAll(uids);
                                MLogger.info(TAG, "[initOfficialAccout] version=" + officialAccountVersion
                                                + ",size=" + officialAccountUids.size()
                                );

                                // Asks the server only after the local version is set, so the
                                // request carries it.
                                fetchOfficialAccountUids();

                                pendingSyncRunnable = null;
                            }
                        };
                    }

                    handler.postDelayed(pendingSyncRunnable, 0L);
                }
            }
        }, 3000L);
    }

    /**
     * Requests the official-account list with the current version as a query parameter, e.g.
     * "?version=0.0.1". The response is parsed on the executor; a newer version is written to the
     * file and then applied on the looper of the thread that delivered the response.
     */
    private void fetchOfficialAccountUids() {
        ResponseListener<String> getListener = new ResponseListener<String>() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onResponse(final String response) {
                // Taken on the thread that delivers the response, so the final step runs there.
                final SafeHandler handler = new SafeHandler(Looper.myLooper());

                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean saved = false;
                        final List<Long> uids = new ArrayList<Long>();
                        final String tmpOfficialAccountVersion = parseOfficialAccount(response, uids);

                        // While the preference entry under OFFICIAL_ACCOUNT_VERSION exists, any
                        // parsable response removes it and is written to the file, even when its
                        // version is not newer; readOfficialAccountFile then finds the file
                        // instead of the preference.
                        if (!EmptyUtils.empty(tmpOfficialAccountVersion) && CommonPrefs.getInstance().contains(OFFICIAL_ACCOUNT_VERSION)) {
                            CommonPrefs.getInstance().remove(OFFICIAL_ACCOUNT_VERSION);

                            saveOfficialAccountFile(response);

                            saved = true;
                        }

                        if (!EmptyUtils.empty(tmpOfficialAccountVersion)) {
                            AppInfo newer = AppInfo.fromVersion(tmpOfficialAccountVersion);
                            AppInfo older = AppInfo.fromVersion(officialAccountVersion);
                            // Only a version AppInfo reports as newer replaces the cached uids and
                            // version; the saved flag keeps the file from being written twice for
                            // one response.
                            if (newer.isNewerThan(older)) {
                                if (!saved) {
                                    saveOfficialAccountFile(response);
                                }

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        officialAccountVersion = tmpOfficialAccountVersion;

                                        officialAccountUids.clear();
                                        officialAccountUids.addAll(uids);

                                        MLogger.info(TAG, "[initOfficialAccout] version=" + officialAccountVersion
                                                        + ",size=" + officialAccountUids.size()
                                        );
                                    }
                                }, 0L);
                            }
                        }
                    }
                }, 0L);
            }
        };

        // Errors are only logged; the cached uids and version stay unchanged.
        ErrorListener errorListener = new ErrorListener() {

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.info(TAG, "[getOfficialAccountUids] error=" + error);
            }
        };

        String url = LiveListUriConfig.schoolOfficialListUrl + "?version=" + officialAccountVersion;
        RequestParams params = RequestParamsFactory.createDefaultParams();

        HttpManager.getInstance().submitStringRequest(url, params, getListener, errorListener);
    }

    /**
     * Preference key whose value readOfficialAccountFile returns when the file is missing or
     * empty; removed once a server response has been saved to the file.
     */
    public static final String OFFICIAL_ACCOUNT_VERSION = "official_account_version";

    private final static String OFFICIAL_ACCOUNT_FILE = "myofficialaccount.txt";

    /**
     * Null is written as empty content. Reads and writes lock on the same string constant, so a
     * read never overlaps a write.
     */
    private static void saveOfficialAccountFile(String data) {
        if (data == null) {
            data = "";
        }

        synchronized (OFFICIAL_ACCOUNT_FILE) {
            ZipUtils.writeFile(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), OFFICIAL_ACCOUNT_FILE, data.getBytes());
        }
    }

    /**
     * File contents win; a missing or empty file falls back to the preference value, or "" when
     * there is none. Bytes are decoded with the platform's default charset.
     */
    public static String readOfficialAccountFile() {
        File sourceFile = new File(AppConfig.getInstance().getAppContext().getFilesDir().getPath(), OFFICIAL_ACCOUNT_FILE);
        final byte[] data;

        synchronized (OFFICIAL_ACCOUNT_FILE) {
            data = ZipUtils.readFile(sourceFile);
        }

        String txt = data == null || data.length <= 0 ? "" : new String(data);
        if (data == null || data.length <= 0) {
            txt = CommonPrefs.getInstance().contains(OFFICIAL_ACCOUNT_VERSION) ? CommonPrefs.getInstance().get(OFFICIAL_ACCOUNT_VERSION) : "";
        }

        return txt;
    }

    /**
     * 好友信息数据库
     */
    private ImMsgCore friendDb;

    /**
     * Passes the uid list to ImChatSyncSender's read-list sync; a null or empty list sends
     * nothing.
     */
    @Override
    public void moveToGroup(List<Long> addImId) {
        if (!EmptyUtils.empty(addImId)) {
            ImChatSyncSender.sendMutualLoginSyncReadList(addImId);
            MLogger.info(TAG, "[queryChatRelationShip] uids.len = " + addImId.size());
        }
    }


    /**
     * Sends strCa as an IM chat text message to userId with params; only its length is logged.
     */
    @Override
    public void updateFriendGroup(long userId, String strCa, Map<Integer, String> params) {
        MLogger.info(TAG, "taskId=" + userId + ",strCa=" + (strCa == null ? "" : strCa.length()) + ",extParam=" + params);
        ImChatSyncSender.sendImChatTextMsg(userId, strCa, params);
    }

    /**
     * Returns the live folder-name map; onImGetBuddyListRes swaps in a new map, so a reference
     * kept by a caller can go stale after the next list reply.
     */
    @Override
    public Map<Integer, String> getGroupNameMap() {
        MLogger.info(TAG, "getFriendFolders " + friendFolderNames.size());
        return friendFolderNames;
    }

    /**
     * Returns the live blacklist from the last buddy-list reply.
     */
    @Override
    public List<Long> getFriendUidList() {
        MLogger.info(TAG, "getBlackList size = " + EmptyUtils.size(blackUids));
        return blackUids;
    }

    @Override
    public void addFriendsWithRemarks(final List<Long> blankUids, final Map<Long, String> friendBaseInfoContext) {

        // Base info is asked for with the given context, which 42003 replies echo back. Lists of
        // BATCH_SIZE or more go out in pages, each posted with a 100 ms delay; e.g. 250 uids →
        // 0–99, 100–199 and 200–249. Shorter lists go in one request at once.
        if (blankUids != null && blankUids.size() > 0) {
            MLogger.info(TAG, "requestBaseUserInfo size = " + blankUids.size() + ", context = " + friendBaseInfoContext);
            int size = blankUids.size();
            if (size >= BATCH_SIZE) {
                for (int current = 0; current < size; current += BATCH_SIZE) {
                    int last = current + BATCH_SIZE > size ? size : current + BATCH_SIZE;
                    // Each page is a subList view of the caller's list, read when its task runs.
                    final List<Long> batch = blankUids.subList(current, last);
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UserRequests.requestBaseUserInfo(batch, friendBaseInfoContext);
                        }
                    }, 100L);
                }
            } else {
                UserRequests.requestBaseUserInfo(blankUids, friendBaseInfoContext);
            }
        }
    }

    @Override
    public void requestImDetailUserInfo(long friendId) {
        // Non-positive uids are ignored, including userId 0 after logout.
        if (friendId > 0L) {
            MLogger.info("tw", "requestDetailUserInfo uid = " + friendId);
            UserRequests.requestUserInfo(friendId);
        }
    }

    @Override
    public boolean isFriend(long uid) {
        // Friendship is judged by folder membership in friendFolderIds, so temp and non-friend
        // entries never count.
        return friendFolderIds.containsKey(uid);
    }

    @Override
    public ImFriendInfo getFriendInfo(long uid) {
        MLogger.debug(TAG, "getFriendInfo uid = " + uid);
        // Looks in friendInfos only for friends, then in tempFriendInfos, then in unFriendInfos;
        // null when none holds the uid.
        return isFriend(uid) ? friendInfos.get(uid) :
                tempFriendInfos.get(uid) != null ? tempFriendInfos.get(uid) : unFriendInfos.get(uid);
    }

    @Override
    public ImFriendInfo getFriendInfoCached(long uid) {
        MLogger.verbose(TAG, "getUnFriendInfo uid = " + uid);
        // Looks only in the non-friend cache.
        return unFriendInfos.get(uid);
    }

    @Override
    public void requestAddMeResultList() {
        MLogger.info(TAG, "requestFriendsAddMeResultList");
        UserRequests.requestAddMeResultList();
    }

    @Override
    public void requestFriendOnlineStatus(List<Long> buddyList) {
        // Same paging as addFriendsWithRemarks; replies arrive as 42035.
        if (buddyList != null && buddyList.size() > 0) {
            MLogger.info(TAG, "requestFriendOnlineStatus size = " + buddyList.size());
            int size = buddyList.size();
            if (size >= BATCH_SIZE) {
                for (int current = 0; current < size; current += BATCH_SIZE) {
                    int last = current + BATCH_SIZE > size ? size : current + BATCH_SIZE;
                    final List<Long> batch = buddyList.subList(current, last);
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UserRequests.requestFriendOnlineStatus(batch);
                        }
                    }, 100L);
                }
            } else {
                UserRequests.requestFriendOnlineStatus(buddyList);
            }
        }
    }

    @Override
    public void requestAddMeReqList() {
        MLogger.info(TAG, "requestAddMeReqList");
        UserRequests.requestAddMeReqList();
    }

    @Override
    public void deleteFriend(long friendId) {
        MLogger.info(TAG, "deleteFriend uid = " + friendId);
        UserRequests.deleteFriend(friendId);

    }

    @Override
    public void replyAddMeRequest(long uid, int folderId, String remark, String nickname, String response, AddMeReqOperator op) {
        MLogger.info(TAG, "handleAddMeReq");
        // The operator is sent as the byte of its integer value.
        UserRequests.handleAddMeRequest(uid, folderId, remark, nickname, response, (byte) op.getInt());
    }

    @Override
    public void requestPeerHandleMyAddFriendReq() {
        MLogger.info(TAG, "requestPeerHandleMyAddFriendReq");
        UserRequests.requestPeerHandleMyAddFriendReq();
    }

    @Override
    public void addFriendByQuestion(long uid, int code, String group) {
        MLogger.info(TAG, "AddBuddyByQuestion buddyUid = " + uid + " questionId = " + code + " msg = " + group);
        UserRequests.addFriendByQuestion(uid, code, group);
    }

    @Override
    public void addFriendByScoreVerify(long buddyUid, String yyCode, String imgToken) {
        MLogger.info(TAG, "AddBuddyByScoreVerify buddyUid = " + buddyUid + " key = " + yyCode + " value = " + imgToken);
        UserRequests.addFriendByScoreVerify(buddyUid, yyCode, imgToken);
    }

    @Override
    public void addFriend(long uid, int folderId, String yyCode, String moduleId, String photoId) {
        //请求添加好友
        MLogger.info(TAG, "requestAddBuddyVerify");
        UserRequests.requestAddFriendVerify(uid, folderId, yyCode, moduleId, photoId);
    }

    @Override
    public void requestRemarkList() {
        MLogger.debug(TAG, "jx --  requestRemarkList");
        // Always deferred by 100 ms on the executor; the 42040 reply fills reserve1 for each uid.
        ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                UserRequests.requestRemarkList();
            }
        }, 100L);

    }

    @Override
    public void requestSingleRemark(long buddyUid) {
        MLogger.debug(TAG, "jx --  requestSingleRemark uid = " + buddyUid);
        List<Long> list = new ArrayList<Long>();
        list.add(buddyUid);
        UserRequests.requestUserRemarks(list);

    }

    @Override
    public void updateFriendRemark(long buddyUid, String remarkStr) {
        // A null remark sends nothing; an empty one is sent.
        if (remarkStr != null) {
            MLogger.debug(TAG, "jx --  updateMyRemark  buddyUid = " + buddyUid);
            UserRequests.updateRemark(buddyUid, remarkStr);
        }
    }

    @Override
    public void requestBuddyChannelList(List<Long> buddyList) {
        // Same paging as addFriendsWithRemarks; replies arrive as 42038.
        if (buddyList != null && buddyList.size() > 0) {
            MLogger.info(TAG, "requestChannel size = " + buddyList.size());
            int size = buddyList.size();
            if (size >= BATCH_SIZE) {
                for (int current = 0; current < size; current += BATCH_SIZE) {
                    int last = current + BATCH_SIZE > size ? size : current + BATCH_SIZE;
                    final List<Long> batch = buddyList.subList(current, last);
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            UserRequests.requestBuddyChannelList(batch);
                        }
                    }, 100L);
                }
            } else {
                MLogger.debug(TAG, "jx --- ImUser.getBuddyChannelList " + buddyList.size());
                UserRequests.requestBuddyChannelList(buddyList);
            }
        }

    }

    @Override
    public void updateMyChannelInfo(long channelId, String stringRecordBuf1, String stringRecordBuf2, String stringRecordBuf3) {
        //  修改自己频道信息
        MLogger.info(TAG, "updateMyChannelInfo channelID = " + channelId + ", data1 = " + stringRecordBuf1);
        // The signed-in user's cached profile supplies the top and sub channel ids; each flag is
        // true only for a non-zero id, and with no cached profile both flags are false and both
        // ids 0.
        boolean priv = false;
        boolean sub = false;
        long privateChannel = 0;
        long subChannelId = 0;

        EntUserInfo userInfo = CoreManager.getCore(ProfileCore.class).getUserInfo(userId);
        if (userInfo != null) {
            privateChannel = userInfo.topId;
            subChannelId = userInfo.subId;
            if (userInfo.topId != 0) {
                priv = true;
            }
            if (userInfo.subId != 0) {
                sub = true;
            }
        }
        UserRequests.updateMyChannelInfo(channelId, stringRecordBuf1,
                stringRecordBuf2, priv, privateChannel, sub, subChannelId);
    }

    @Override
    public void requestVerifyCode(int timestamp) {
        // Built as a protocol request and sent through the IM SDK's push manager rather than
        // UserRequests.
        UserInfoProtocol.VerifyCodeRequest request = new UserInfoProtocol.VerifyCodeRequest(timestamp);
        ImSdkRuntime.getInstance().getPushManager().sendRequest(request);

    }

    @Override
    public void addFriendWithVerify(long id, int method, String token, String name, String code, boolean save, String comment) {
        UserInfoProtocol.AddFriendWithVerifyRequest request = new UserInfoProtocol.AddFriendWithVerifyRequest(
                (int) id, method, token, name, code, save, comment);
        ImSdkRuntime.getInstance().getPushManager().sendRequest(request);
    }

    @Override
    public void requestAddFriendStrategy(long uid) {
        MLogger.info(TAG, "requestAddFriendStrategy " + uid);
        UserRequests.requestAddFriendStrategy(uid);
    }

    @Override
    public void reloadFriends() {
        // Only sends the server setting UserRequests.setAddFriendNeedVerify; no friend data is
        // reloaded.
        MLogger.info(TAG, "setAddBuddyNeedVerify");
        UserRequests.setAddFriendNeedVerify();
    }

    @Override
    public void setAddFriendQuestion(String question, String answer) {
        MLogger.info(TAG, "setAddBuddyQuestionLimit question " + question + " answer " + answer);
        // A blank question or answer sends nothing.
        if (!ValidUtils.isBlank(question) && !ValidUtils.isBlank(answer)) {
            UserRequests.setAddFriendQuestionLimit(question, answer);
        }
    }

    @Override
    public void setAddFriendQuestionWithVerify(String question, String answer) {
        MLogger.info(TAG, "setTwoAddFriendVerify question " + question + " answer " + answer);
        // Same blank check as setAddFriendQuestion, for the two-step verification setting.
        if (!ValidUtils.isBlank(question) && !ValidUtils.isBlank(answer)) {
            UserRequests.setTwoAddFriendVerify(question, answer);
        }
    }

    @Override
    public void syncFriendList() {
        // Only sends the server setting UserRequests.setAddFriendRejectVerify; the friend list is
        // not touched.
        MLogger.info(TAG, "setAddBuddyRejectVerify");
        UserRequests.setAddFriendRejectVerify();
    }

    @Override
    public void setAddFriendScoreLimit(int score) {
        MLogger.info(TAG, "setAddBuddyScoreLimit score " + score);
        if (score > 0 || score < 99999) {
            UserRequests.setAddFriendScoreLimit(score);
        }
    }

    @Override
    public void requestMyAddFriendStrategy() {

        MLogger.info(TAG, "getMyAddBuddyTactics");
        UserRequests.requestMyAddFriendTactics();

    }


    /**
     * Synchronized because executor tasks and main-thread handlers both call it; without the lock
     * two callers could each create an entry for the same new uid. Looks in friendInfos, then
     * tempFriendInfos; a miss creates an entry holding only the id, always in tempFriendInfos and
     * never in friendInfos.
     */
    private synchronized ImFriendInfo getOrCreateFriendInfo(long uid) {
        ImFriendInfo friendInfo = null;
        if (friendInfos.containsKey(uid)) {
            friendInfo = friendInfos.get(uid);
        } else if (tempFriendInfos.containsKey(uid)) {
            friendInfo = tempFriendInfos.get(uid);
        } else {
            friendInfo = new ImFriendInfo();
            friendInfo.id = uid;
            tempFriendInfos.put(uid, friendInfo);
        }

        return friendInfo;
    }

    /**
     * Clears the remark, moves the entry object to tempFriendInfos so it stays reachable through
     * getFriendInfo, and removes the folder mapping so isFriend turns false. Unknown uids are left
     * alone.
     */
    private void markFriendDeleted(long uid) {
        if (friendInfos.containsKey(uid)) {

            String strTag = friendInfos.get(uid).reserve1;
            if (!EmptyUtils.empty(strTag)) {
                ImFriendInfo friendInfo = friendInfos.get(uid);
                friendInfo.reserve1 = "";
                friendInfos.put(uid, friendInfo);
            }

            tempFriendInfos.put(uid, friendInfos.get(uid));
            friendInfos.remove(uid);
            friendFolderIds.remove(uid);
        }
    }

    /**
     * Sorts by folderId ascending, then online before offline within a folder; ImOffline and
     * ImHide count as offline, any other status, null included, as online. Example: same folder,
     * lhs hidden and rhs online → 1 − 0 = 1, so rhs sorts first. Exceptions from the sort are
     * logged and not rethrown.
     */
    public static void sortFriendList(List<ImFriendInfo> friendList) {
        Comparator<ImFriendInfo> c = new Comparator() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int compare(Object arg0, Object arg1) {
                return compareFriends((ImFriendInfo) arg0, (ImFriendInfo) arg1);
            }

            public int compareFriends(ImFriendInfo lhs, ImFriendInfo rhs) {
                int ret = 0;
                // A null on either side compares as equal.
                if (lhs != null && rhs != null) {
                    ret = lhs.folderId - rhs.folderId;

                    if (ret == 0) {
                        boolean lhsOnline = (lhs.onlineStatus != ImFriendInfo.ImOnlineStatus.ImOffline && lhs.onlineStatus != ImFriendInfo.ImOnlineStatus.ImHide) ? true : false;
                        boolean rhsOnline = (rhs.onlineStatus != ImFriendInfo.ImOnlineStatus.ImOffline && rhs.onlineStatus != ImFriendInfo.ImOnlineStatus.ImHide) ? true : false;
                        ret = (rhsOnline ? 1 : 0) - (lhsOnline ? 1 : 0);
                    }
                }

                return ret;
            }
        };

        try {
            Collections.sort(friendList, c);
        } catch (Exception e) {
            MLogger.info("ImFriendCoreImpl", "sortFriendList error");
        }

    }

    private static String getHeadPhotoUrl(int imgIndex) {
        // Formats the index into the app's str_friend_head_index_url_format string resource.
        return AppConfig.getInstance().getAppContext().getString(R.string.str_friend_head_index_url_format, imgIndex);
    }

    /*
     * 生成本类请求好友基础信息时使用的上下文标识
	 */
    @Override
    public Map<Long, String> getFriendNicknames() {
        // Builds the tag this instance attaches to its own base-info requests: one entry keyed by
        // its hash code as a long, with the class name as value; replies carry it back and
        // applyNicknames recognises it.
        Map<Long, String> friendBaseInfoNicknames = new HashMap<Long, String>();
        friendBaseInfoNicknames.put((long) this.hashCode(), this.getClass().getName());
        return friendBaseInfoNicknames;
    }

    /*
     * 判断上下文是否为本类生成的好友基础信息请求标识
	 */
    @Override
    public boolean applyNicknames(Map<Long, String> nickname) {
        // True only when the map holds this instance's hash-code key mapped to exactly the class
        // name; null maps and other callers' contexts give false.
        boolean apply = false;
        if (nickname != null) {
            if (nickname.containsKey((long) this.hashCode())
                    && (nickname.get((long) this.hashCode()).equals(this.getClass().getName())))
                apply = true;
        }
        return apply;
    }

    /**
     * 删除不存在的好友列表
     *
     * @param newCacheIds 最新好友id
     */
    private void removeStaleFriends(List<Long> newCacheIds) {
        // A null or empty new list returns at once, so an empty server list never empties the
        // cache. Otherwise each cached friend missing from the new list is removed from
        // friendInfos, which the concurrent map allows during iteration, and deleted from the
        // database by id with no listener waiting.
        if (newCacheIds == null || newCacheIds.size() <= 0) {
            return;
        }

        //保存以前的好友id，需要删除的
        List<Long> oldCacheIds = new ArrayList<Long>();
        for (ImFriendInfo friendInfo : friendInfos.values()) {
            if (!newCacheIds.contains(friendInfo.id)) {
                friendInfos.remove(friendInfo.id);

                oldCacheIds.add(friendInfo.id);
            }
        }

        friendDb.deleteByIds(oldCacheIds, new Object());
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLoginSucceed(long userId2) {
        // Clears friend caches on a change of account like the db-ready events, but requests
        // nothing; unFriendInfos and say-hello uids are kept.
        if (userId != CoreManager.getAuthCore().getUserId()) {
            friendFolderIds.clear();
            friendFolderNames.clear();
            friendInfos.clear();
        }
        userId = CoreManager.getAuthCore().getUserId();
    }

    @CoreEvent(coreClientClass = IImLoginClient.class)
    public void onImLogout() {
        // Drops friend caches and zeroes userId, so the next login always counts as a change of
        // account.
        friendFolderIds.clear();
        friendFolderNames.clear();
        friendInfos.clear();
        userId = 0;
    }

    public static void addSearchSentences(T9SearchEngine searchEngine, List<ImEmptyHolder> info) {
        // The engine is emptied first, so an empty or null list leaves it with no sentences.
        searchEngine.removeAllSentences();

        if (EmptyUtils.empty(info)) {
            return;
        }

        // The first element's type decides how the whole list is read: all as friends or all as
        // group holders.
        if (info.get(0) instanceof ImFriendInfo) {
            for (ImEmptyHolder holder : info) {
                ImFriendInfo friend = (ImFriendInfo) holder;
                String nickName = ((ImFriendInfo) holder).nickName;
                String remarkName = ((ImFriendInfo) holder).reserve1;
                // A non-empty remark is indexed instead of the nickname; every friend's imId
                // digits are also indexed, with a different second argument from names. Ids are
                // cast to int for the engine.
                if (!EmptyUtils.empty(remarkName)) {
                    nickName = remarkName;
                    searchEngine.addSentence(nickName, 1024, (int) friend.id);
                } else if (!EmptyUtils.empty(nickName)) {
                    searchEngine.addSentence(nickName, 1024, (int) friend.id);
                }
                searchEngine.addSentence(String.valueOf(friend.imId), 1536, (int) friend.id);
            }
        } else {
            for (ImEmptyHolder holder : info) {
                ImGroupInfo groupInfo = (ImGroupInfo) holder;
                // Folders are indexed by folder name and other holders by group name, both under
                // folderId; empty names are skipped.
                if (groupInfo.isFolder()) {
                    String name = groupInfo.folderName;
                    if (!EmptyUtils.empty(name)) {
                        searchEngine.addSentence(name, 1024, (int) groupInfo.folderId);
                    }
                } else {
                    String groupName = groupInfo.groupName;
                    if (!EmptyUtils.empty(groupName)) {
                        searchEngine.addSentence(groupName, 1024, (int) groupInfo.folderId);
                    }
                }
            }
        }
    }

    public static List<ImEmptyHolder> searchFriends(T9SearchEngine searchEngine, List<ImEmptyHolder> sourceFriendList, String keyWord) {
        // Each id the engine returns for the keyword is mapped back to a holder by (int) id or
        // folderId, keeping the engine's order; an id absent from the source list adds null. A
        // null result or empty source gives an empty list.
        int[] resultIds = searchEngine.search(keyWord, 3);
        List<ImEmptyHolder> resultList = new ArrayList<ImEmptyHolder>();
        if (resultIds != null && !EmptyUtils.empty(sourceFriendList)) {
            /**
             * 通过id找出朋友
             */
            SparseArray<ImEmptyHolder> friendMap = new SparseArray<ImEmptyHolder>();
            if (sourceFriendList.get(0) instanceof ImFriendInfo) {
                for (ImEmptyHolder holder : sourceFriendList) {
                    friendMap.put((int) ((ImFriendInfo) holder).id, holder);
                }
                for (int id : resultIds) {
                    resultList.add(friendMap.get(id));
                }
            } else {
                for (ImEmptyHolder holder : sourceFriendList) {
                    friendMap.put((int) ((ImGroupInfo) holder).folderId, holder);
                }
                for (int id : resultIds) {
                    resultList.add(friendMap.get(id));
                }
            }
        }

        return resultList;
    }

    public void dispatchUserInfoList(final List<ImFriendInfo> infos, final Map<Long, String> context) {
        // Routes a batch by its context: this instance's friend-list tag merges it into the friend
        // list, the non-friend tag saves it through updateFriendInfos with the context, and
        // anything else only notifies, on the main thread.
        if (applyNicknames(context)) {
            mergeFriendInfos(infos, context);

        } else {
            // The non-friend check goes through the core registered in CoreManager rather than
            // this instance directly.
            if (CoreManager.getCore(IImFriendCore.class).applyRemarks(context)) {
                updateFriendInfos(infos, context);
            } else {
                /**
                 * 不保存数据情况下.
                 */
                MLogger.info(TAG, "onImBatchUserBaseInfoSucceeded size = " + EmptyUtils.size(infos));
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyClients(IImFriendClient.class, "onRequestImBaseUserInfo", infos, context, null);
                    }
                });
            }
        }
    }

    @Override
    public void updateFriendInfos(List<ImFriendInfo> infos, Map<Long, String> remarks) {
        // Writes the entries through setFriendList; when that write reports back, the rows the
        // database returns are sent as onRequestUnFriendList, which this class caches into
        // unFriendInfos.
        final Object callbackToken = new Object();
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onUpdateUnFriendInfoList(List<ImFriendInfo> friendInfo, Object rTokem, CoreError error) {
                if (rTokem.equals(callbackToken)) {
                    notifyClients(IImFriendClient.class, "onRequestUnFriendList", friendInfo, null);
                    CoreManager.removeClient(this);
                }
            }
        });

        friendDb.setFriendList(infos, callbackToken);
    }

    @Override
    public void mergeFriendInfos(final List<ImFriendInfo> infos, Map<Long, String> remarks) {
        // Saves the entries and, once the database confirms with no error, puts the saved rows
        // into friendInfos; listeners are notified on the main thread straight away, before that
        // confirmation.
        final Object callbackToken = new Object();
        CoreManager.addClient(new Object() {
            @CoreEvent(coreClientClass = IImDbClient.class)
            public void onUpdateFriendInfoList(List<ImFriendInfo> savedFriends, Object rTokem, CoreError error) {
                if (rTokem.equals(callbackToken)) {
                    CoreManager.removeClient(this);

                    if (error == null) {
                        for (ImFriendInfo f : savedFriends) {
                            friendInfos.put(f.id, f);
                        }
                    }
                }
            }
        });

        friendDb.insertFriendEntries(infos, callbackToken);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyClients(IImFriendClient.class, "onRequestFriendList", infos, null);
            }
        });

    }

    public void updateFriendInfos(final List<ImFriendInfo> infos) {

        // Saves the entries and posts onRequestFriendList on the main thread; the caches change
        // only through the shared entry objects callers already edited. Null does nothing.
        if (infos != null) {
            final Object callbackToken = new Object();
            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onUpdateFriendInfoList(List<ImFriendInfo> friendInfo, Object rTokem, CoreError error) {
                    if (rTokem.equals(callbackToken)) {
                        CoreManager.removeClient(this);
                    }
                }
            });

            friendDb.insertFriendEntries(infos, callbackToken);
            for (int i = 0; i < infos.size(); i++) {
                if (infos.get(i).channelsign != null) {

                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyClients(IImFriendClient.class, "onRequestFriendList", infos, null);
                }
            });
        }
    }

    /*
    * 将频道id转为统一的long类型,
    */
    private long toChannelValueId(int channelID) {
        // Reads a 32-bit channel id as unsigned: positives pass through, 0 stays 0, negatives are
        // masked to 32 bits, e.g. -1 → 4294967295 and Integer.MIN_VALUE → 2147483648.
        long channelValueID = 0;
        if (channelID > 0) {
            channelValueID = channelID;
        } else {
            channelValueID = channelID & 0xFFFFFFFFL;
        }
        return channelValueID;
    }

    /**
     * Say-hello contact uids, kept alongside database rows; reloaded from the database by
     * getBlacklistUids and cleared by the db-ready events on a change of account.
     */
    private List<Long> sayHelloUids = new ArrayList<Long>();


    @Override
    public boolean isOnline(long uid) {
        // A membership test on the say-hello uids.
        return (sayHelloUids != null
                && sayHelloUids.size() > 0
                && sayHelloUids.contains(uid));
    }

    /**
     * 加入缓存并保存到本地数据库
     */
    @Override
    public void addRecentContact(Long sessionId) {
        // Duplicates are ignored; a new uid is added in memory first and stays there even if the
        // database write throws.
        if (sayHelloUids != null
                && !sayHelloUids.contains(sessionId)) {

            sayHelloUids.add(sessionId);

            try {
                ImSayHelloUserInfo info = new ImSayHelloUserInfo();
                info.sayHelloUid = sessionId;
                friendDb.addSayHelloUser(info);
            } catch (Throwable t) {
                MLogger.error(TAG, "saveSayHelloUid error! throwable = " + t);
            }
        }
    }


    /**
     * 批量加入缓存并保存到本地数据库
     */
    @Override
    public void addToBlacklist(List<Long> sessionIds) {
        // Adds only uids not yet present and saves them in one batch; if the save reports failure,
        // those uids are taken back out of memory, and in either case MineMsgCore is told to start
        // and then reset its sync.
        if (sayHelloUids != null
                && sessionIds != null
                && sessionIds.size() > 0) {

            List<ImSayHelloUserInfo> infos = new ArrayList<ImSayHelloUserInfo>();
            for (Long sessionId : sessionIds) {
                if (!sayHelloUids.contains(sessionId)) {
                    sayHelloUids.add(sessionId);
                    ImSayHelloUserInfo info = new ImSayHelloUserInfo();
                    info.sayHelloUid = sessionId;

                    infos.add(info);
                }
            }

            try {

                // This listener matches no token, so it handles the first save-result event it
                // receives and unregisters.
                CoreManager.addClient(new Object() {
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onSaveSayHelloUserInfoList(boolean succ, List<ImSayHelloUserInfo> infos) {
                        CoreManager.removeClient(this);
                        /**
                         * 保存失败的，就缓存中去掉.
                         */
                        MLogger.debug("onSaveSayHelloUserInfoList", "succ = " + succ + ", onSaveSayHelloUserInfoList=" + infos);

                        if (!succ && infos != null && infos.size() > 0) {
                            for (ImSayHelloUserInfo info : infos) {
                                if (sayHelloUids != null
                                        && sayHelloUids.contains(info.sayHelloUid)) {

                                    sayHelloUids.remove(info.sayHelloUid);
                                }
                            }
                        }

                        CoreManager.getCore(MineMsgCore.class).startSync();
                        CoreManager.getCore(MineMsgCore.class).resetSync();
                    }
                });

                friendDb.saveSayHelloUsers(infos);
            } catch (Throwable t) {
                MLogger.error(TAG, "batchSaveSayHelloUid error! throwable = " + t);
            }
        }
    }

    /**
     * 移出内存，并从本地数据库中也将此人去除.
     */
    @Override
    public boolean isRecentContact(Long sessionId) {
        // Removes the uid from memory and asks the database to drop it; returns true whenever the
        // list exists, even if the uid was absent or the database call threw.
        boolean success = false;
        if (sayHelloUids != null) {
            sayHelloUids.remove(sessionId);
            try {
                friendDb.removeById(sessionId);
            } catch (Throwable t) {
                MLogger.error(TAG, "removeSayHelloUid error! throwable = " + t);
            }
            success = true;
        }

        return success;
    }

    @Override
    public boolean containsAllFriends(List<Long> sessionIds) {
        // Removes all given uids from memory and the database, restarting MineMsgCore's sync when
        // the delete reports back; returns true whenever the list exists.
        boolean success = false;
        if (sayHelloUids != null) {

            sayHelloUids.removeAll(sessionIds);

            try {
                CoreManager.addClient(new Object() {
                    @CoreEvent(coreClientClass = IImDbClient.class)
                    public void onDeleteSayHelloUserInfoList(boolean succ, List<Long> infos) {
                        CoreManager.removeClient(this);
                        MLogger.debug("onDeleteSayHelloUserInfoList", "succ = " + succ + ", mImSayHelloUserInfoList=" + infos);

                        CoreManager.getCore(MineMsgCore.class).startSync();
                        CoreManager.getCore(MineMsgCore.class).resetSync();
                    }
                });

                friendDb.removeSeqIds(sessionIds);
            } catch (Throwable t) {
                MLogger.error(TAG, "batchRemoveSayHelloUid error! throwable = " + t);
            }
            success = true;
        }

        return success;
    }

    @Override
    public List<Long> getBlacklistUids() {
        // Returns the live say-hello list at once; its contents are replaced later, when the
        // database query answers.
        if (sayHelloUids == null) {
            sayHelloUids = new ArrayList<Long>();
        }
        syncSayHelloUids();
        return sayHelloUids;
    }

    /**
     * 从数据库读取数据，保证sayHelloUids一定不会为null
     */
    private void syncSayHelloUids() {
        // The listener, registered before the database call and matching no token, replaces
        // sayHelloUids with the uids in the first query result it receives; listeners of
        // IIm1v1MsgClient are told only when that result is non-empty.
        MLogger.debug(this, "[syncSayHelloUid]");

        try {

            CoreManager.addClient(new Object() {
                @CoreEvent(coreClientClass = IImDbClient.class)
                public void onQuerySayHelloUserInfoList(List<ImSayHelloUserInfo> infos) {
                    if (sayHelloUids == null) {
                        sayHelloUids = new ArrayList<Long>();
                    }
                    sayHelloUids.clear();

                    if (infos != null && infos.size() > 0) {
                        for (ImSayHelloUserInfo info : infos) {
                            sayHelloUids.add(info.sayHelloUid);
                        }
                        /**
                         * 校对消息,发送通知.
                         */
                        notifyClients(IIm1v1MsgClient.class, "onRequestAllSayHelloUid", sayHelloUids);
                    }
                    MLogger.debug(this, "[onQuerySayHelloUserInfoList] mImSayHelloUserUidList size=" + sayHelloUids.size());
                    CoreManager.removeClient(this);
                }
            });

            friendDb.clearAllSayHello();

        } catch (Throwable t) {
            MLogger.error(TAG, "syncSayHelloUid error! throwable=" + t);
        }
    }

    @Override
    public Map<Long, String> getFriendRemarks() {
        // Builds the fixed tag that marks requests whose replies belong in the non-friend table;
        // applyRemarks recognises it and dispatchUserInfoList then stores those replies through
        // updateFriendInfos with the map.
        Map<Long, String> unFriendBaseInfoNicknames = new HashMap<Long, String>();
        unFriendBaseInfoNicknames.put(1193046L, ImFriendCoreImpl.UN_FRIEND_TABLE_CONTEXT);
        return unFriendBaseInfoNicknames;
    }

    private static final String UN_FRIEND_TABLE_CONTEXT = "im_un_friend_user_table_cotext";

    @Override
    public boolean applyRemarks(Map<Long, String> context) {

        // True only for a map holding the fixed key mapped to exactly UN_FRIEND_TABLE_CONTEXT;
        // null gives false.
        if (context != null &&
                context.containsKey(1193046L) && context.get(1193046L).equals(UN_FRIEND_TABLE_CONTEXT))
            return true;

        return false;
    }

    @Override
    public ImFriendInfo toFriendInfo(Messages.FullUserInfo info) {
        // Same field mapping and photo precedence as the 42001 reply, but nothing is saved or
        // sent; null input returns null. The entry comes from getOrCreateFriendInfo, so the cached
        // object is changed in place.
        ImFriendInfo friendInfo = null;
        if (info != null) {
            friendInfo = getOrCreateFriendInfo(info.mId);
            friendInfo.imId = info.coins;
            friendInfo.nickName = info.mNickname;
            friendInfo.headPhotoIndex = info.grade;

            friendInfo.headPhotoUrl_basic = info.mHeadPhotoUrl_Basic;
            friendInfo.headPhotoUrl_100_100 = info.mHeadPhotoUrl_100_100;
            friendInfo.headPhotoUrl_144_144 = info.mHeadPhotoUrl_144_144;
            friendInfo.headPhotoUrl_640_640 = info.mHeadPhotoUrl_640_640;

            if (friendInfo.headPhotoIndex > 0) {
                friendInfo.headPhotoUrl = getHeadPhotoUrl(friendInfo.headPhotoIndex);
            } else if (!EmptyUtils.empty(friendInfo.headPhotoUrl_100_100)) {
                friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_100_100;
            } else if (!EmptyUtils.empty(friendInfo.headPhotoUrl_144_144)) {
                friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_144_144;
            } else if (!EmptyUtils.empty(friendInfo.headPhotoUrl_basic)) {
                friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_basic;
            } else {
                friendInfo.headPhotoUrl = friendInfo.headPhotoUrl_640_640;
            }

            friendInfo.sex = ImFriendInfo.ImSex.getSex(info.mSex);

            friendInfo.sign = info.mSign;

            friendInfo.onlineStatus = ImFriendInfo.ImOnlineStatus.getStatus(info.mStatus);

            friendInfo.area = info.mArea;
            friendInfo.birthDay = info.mBirthDay;
            friendInfo.city = info.mCity;
            friendInfo.intro = info.mIntro;
            friendInfo.jiFen = info.mJiFen;
            friendInfo.province = info.mProvince;
            friendInfo.resume = info.mResume;
            friendInfo.version = info.mVersion;

        }

        return friendInfo;
    }

    @Override
    public Set<Long> getFriendUidSet() {
        // Returns the live key view of friendInfos, which follows later additions and removals;
        // these are cache keys, not the friendFolderIds that isFriend uses.
        return friendInfos != null ? friendInfos.keySet() : null;
    }
}
