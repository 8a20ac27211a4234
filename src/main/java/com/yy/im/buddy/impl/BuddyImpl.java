/*
 * Keeps the signed-in user's buddy list in memory, grouped by folder title, and sends
 * buddy-related protocol requests. The singleton registers itself as a listener when it is built.
 * onBuddyListLoaded fills groupNames and groupedBuddies from a folder event, asks for base info of
 * every buddy in batches, requests the remark list and queues an offline message pull.
 * onUserInfoBatch and onUserDetailInfo then copy returned fields into the same UserInfo objects
 * held in the map and post handler messages about each updated buddy. Each request method builds
 * one protocol request, hands it to the push manager and returns 0 at once, without waiting for a
 * reply.
 */
package com.yy.im.buddy.impl;

import android.os.Handler;
import android.os.Message;
import android.util.Pair;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.outlet.imchat.ImChatSyncSender;
import com.im.outlet.user.UserRequests;
import com.im.protocol.channel.uinfo.UserInfoProtocol;
import com.yy.im.TaskExecutor;
import com.yy.im.YYimImpl;
import com.yy.im.buddy.BuddyEvents;
import com.yy.im.buddy.BuddyService;
import com.yy.im.chat.ChatStore;
import com.yy.im.chat.impl.ChatIndexManager;
import com.yy.im.user.UserEvents;
import com.yy.im.user.UserInfo;
import com.yy.im.user.impl.UserImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 好友信息管理类
 */
public class BuddyImpl implements BuddyService {
    private static final String TAG = "BuddyImpl";

    //用户列表信息
    private List<String> groupNames = new ArrayList<String>();

    /**
     * Maps each title to the buddies of that folder. As a TreeMap it iterates in sorted title
     * order, and a second folder with the same title replaces the first.
     */
    private Map<String, List<UserInfo>> groupedBuddies = new TreeMap<String, List<UserInfo>>();

    /**
     * Guarded by the class lock in getInstance; clear() resets it to null so the next
     * getInstance() builds a new object that registers itself again.
     */
    private static BuddyImpl instance = null;

    public static BuddyImpl getInstance() {
        synchronized (BuddyImpl.class) {
            if (instance == null) {
                instance = new BuddyImpl();
            }
            return instance;
        }
    }

    /**
     * Unregisters this object, empties both collections and drops the singleton. A caller still
     * holding this reference keeps an object with empty data that no longer listens.
     */
    public void clear() {
        unregisterListener(this);
        groupNames.clear();
        groupedBuddies.clear();
        instance = null;
    }

    /**
     * Private so that instances come only from getInstance(). The Boolean.FALSE block never runs,
     * because the value unboxes to false.
     */
    private BuddyImpl() {
        //注册监听
        registerListener(this);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public List<String> getBuddyList() {
        // The lock covers only the return; callers get the field itself, so a later load or
        // clear() changes what they see.
        synchronized (groupNames) {
            return groupNames;
        }
    }

    @Override
    public Map<String, List<UserInfo>> getGroupMap() {
        synchronized (groupedBuddies) {
            return groupedBuddies;
        }
    }

    @Override
    public UserInfo getUserInfo(long uid) {
        // Scans every group in title order and returns the first UserInfo whose uid matches, or
        // null when no group holds it; the cost grows with the total number of buddies.
        synchronized (groupedBuddies) {
            for (Map.Entry<String, List<UserInfo>> entry : groupedBuddies.entrySet()) {
                List<UserInfo> users = entry.getValue();
                for (UserInfo user : users) {
                    if (user.mUid == uid) {
                        return user;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Titles are appended to groupNames on every call and never removed here, so a second load
     * without clear() adds them again, while put() replaces any group with the same title.
     */
    public void onBuddyListLoaded(BuddyEvents.FolderListEvent event) {
        ArrayList<Long> users = new ArrayList<Long>();

        for (Map.Entry<Integer, ArrayList<UserInfo>> item : event.folderUsers.entrySet()) {
            final String title = event.folderNames.get(item.getKey());
            groupNames.add(title);
            groupedBuddies.put(title, item.getValue());
            // get uinfos
            for (UserInfo record : item.getValue()) {
                users.add(record.mUid);
                // max 100 uids, send a pkt
                if (users.size() == 100) {
                    UserImpl.getInstance().getBaseUserInfo(users, new TreeMap<Long, String>());

                    // clear
                    users.clear();
                }
            }
        }

        // send if remains
        if (users.size() > 0) {
            UserImpl.getInstance().getBaseUserInfo(users, new TreeMap<Long, String>());
        }
        //获取总的用户数
        UserRequests.requestRemarkList();

        //请求离线消息
        final Runnable task = new Runnable() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void run() {
                // Runs later on TaskExecutor, so it reads the current user's totals and read
                // summaries as they are when the task runs, not when the list was loaded.
                UserInfo userInfo = YYimImpl.getInstance().getUserInfo();
                ChatStore.ChatSummary cs = ChatIndexManager.getInstance().getSummary(userInfo.mUid);
                ArrayList<Pair<Long, ChatStore.ChatSummary>> maxseqs = ChatIndexManager.getInstance().getReadSummaries(userInfo.mUid);
                int count = maxseqs.size();
                Collection<Long> peerMaxseqs = new ArrayList<Long>();
                // Only the first element of each pair is sent; the paired summaries are dropped.
                for (int i = 0; i < count; i++) {
                    peerMaxseqs.add(maxseqs.get(i).first);
                }
                // cs is used without a null check, so this needs getSummary to return a summary
                // for the current user's uid.
                ImChatSyncSender.pullLoginImMsg(userInfo.mUid, cs.totalCount, cs.unreadCount, peerMaxseqs);
            }
        };
        TaskExecutor.getInstance().post(task);
    }

    /**
     * Matches returned base info to the held buddies by uid and overwrites six fields in place, so
     * every holder of those UserInfo objects sees the change. Buddies missing from userInfoMap are
     * left as they were.
     */
    public void onUserInfoBatch(UserEvents.GetUserSimpleInfoBatchEvent event) {
        Logger.info(TAG, "onGetUserInfoBatch is :%s", event.toString());

        for (Map.Entry<String, List<UserInfo>> entry : groupedBuddies.entrySet()) {
            List<UserInfo> userInfoList = entry.getValue();
            for (final UserInfo userInfo : userInfoList) {
                UserInfo buddy = event.userInfoMap.get(userInfo.mUid);
                if (buddy == null)
                    continue;
                userInfo.mUid = buddy.mUid;
                userInfo.mProfileName = buddy.mProfileName;
                userInfo.mSex = buddy.mSex;
                userInfo.mSign = buddy.mSign;
                userInfo.mStageName = buddy.mStageName;
                userInfo.mJiFen = buddy.mJiFen;

                // One task is posted per updated buddy: it asks UserImpl for that buddy's detail,
                // then sends message code 60006 carrying the UserInfo to the YYimImpl handler.
                // userInfo is final so the anonymous class can capture it.
                TaskExecutor.getInstance().post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        UserImpl.getInstance().requestUserDetail(userInfo.mUid);
                        Handler handler = YYimImpl.getInstance().getHandler();
                        Message msg = handler.obtainMessage();
                        msg.what = 60006;
                        msg.obj = new Object[]{userInfo};
                        handler.sendMessage(msg);
                    }
                });
            }
        }
    }

    /**
     * Copies every detail field from the event onto the held buddy with the same uid, then posts a
     * task that sends message code 60005 with that buddy. The break ends only the search in the
     * current group, so a uid listed under several titles is updated and reported once per group.
     */
    public void onUserDetailInfo(UserEvents.GetUserDetailInfoEvent event) {
        Logger.info(TAG, "onGetUserDetailInfo is :%s", event.toString());

        for (Map.Entry<String, List<UserInfo>> entry : groupedBuddies.entrySet()) {
            List<UserInfo> userInfoList = entry.getValue();
            for (UserInfo userInfo : userInfoList) {
                if (userInfo.mUid != event.userInfo.mUid)
                    continue;
                userInfo.mUid = event.userInfo.mUid;
                userInfo.mImid = event.userInfo.mImid;
                userInfo.mPhotoIndex = event.userInfo.mPhotoIndex;
                userInfo.mProfileName = event.userInfo.mProfileName;
                userInfo.mSex = event.userInfo.mSex;
                userInfo.mStatus = event.userInfo.mStatus;
                userInfo.mHeadPhotoUrl_Basic = event.userInfo.mHeadPhotoUrl_Basic;
                userInfo.mHeadPhotoUrl_100_100 = event.userInfo.mHeadPhotoUrl_100_100;
                userInfo.mHeadPhotoUrl_144_144 = event.userInfo.mHeadPhotoUrl_144_144;
                userInfo.mHeadPhotoUrl_640_640 = event.userInfo.mHeadPhotoUrl_640_640;
                userInfo.mSign = event.userInfo.mSign;

                userInfo.mBirthDay = event.userInfo.mBirthDay;
                userInfo.mCity = event.userInfo.mCity;
                userInfo.mIntro = event.userInfo.mIntro;
                userInfo.mJiFen = event.userInfo.mJiFen;
                userInfo.mStageName = event.userInfo.mStageName;

                userInfo.mArea = event.userInfo.mArea;
                userInfo.mProvince = event.userInfo.mProvince;
                userInfo.mResume = event.userInfo.mResume;
                userInfo.mVersion = event.userInfo.mVersion;


                TaskExecutor.getInstance().post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void run() {
                        Handler handler = YYimImpl.getInstance().getHandler();
                        Message msg = handler.obtainMessage();
                        msg.what = 60005;
                        msg.obj = new Object[]{buddy};
                        handler.sendMessage(msg);
                    }

                    private UserInfo buddy;

                    // An anonymous class cannot declare a constructor, so set() stores the buddy
                    // after construction and returns the Runnable itself, which lets the call be
                    // chained inside post().
                    public Runnable set(UserInfo buddy) {
                        this.buddy = buddy;
                        return this;
                    }
                }.set(userInfo));
                break;
            }
        }
    }

    @Override
    public int loadBuddies() {
        // Sends the friend list request and returns 0 right away; the send result is not read
        // here.
        UserInfoProtocol.FriendListRequest request = new UserInfoProtocol.FriendListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int requestBlackList(int taskId, int start, int count) {
        // taskId, start and count are passed through unchanged; like the other request methods
        // this returns 0 whatever the send does.
        UserInfoProtocol.BlackListRequest request = new UserInfoProtocol.BlackListRequest(taskId, start, count);
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return  0;
    }

    @Override
    public int requestAddMeResultList() {
        UserInfoProtocol.AddMeResultListRequest request = new UserInfoProtocol.AddMeResultListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int requestAddMeReqList() {
        UserInfoProtocol.AddMeReqListRequest request = new UserInfoProtocol.AddMeReqListRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int requestPeerHandleMyAddFriendReq() {
        UserInfoProtocol.PeerHandleMyAddFriendReqRequest request = new UserInfoProtocol.PeerHandleMyAddFriendReqRequest();
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int replyAddMeRequest(long buddyId, String nick, String groupName, byte recType) {
        // buddyId is converted to an int with toUint32 before it is sent, as in every method here
        // that takes a uid.
        UserInfoProtocol.HandleAddMeRequest request = new UserInfoProtocol.HandleAddMeRequest(
                UnsignedBitUtils.toUint32(buddyId), 0, nick, groupName, "", recType
        );
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int requestAddFriendVerify(long buddyId, String nick) {
        UserInfoProtocol.AddFriendVerifyRequest request = new UserInfoProtocol.AddFriendVerifyRequest(
                UnsignedBitUtils.toUint32(buddyId), 0, nick, "", ""
        );
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int removeBuddy(long buddyId) {
        // Removal is sent as a FlagUpdateRequest for the buddy with the arguments 1 and true;
        // nothing in groupedBuddies is changed locally.
        UserInfoProtocol.FlagUpdateRequest request = new UserInfoProtocol.FlagUpdateRequest(
                UnsignedBitUtils.toUint32(buddyId), 1, true
        );
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int addToBlackList(long buddyId) {
        // Only the request is sent; the buddy stays in the local groups.
        UserInfoProtocol.AddToBlackListRequest request = new UserInfoProtocol.AddToBlackListRequest(
                UnsignedBitUtils.toUint32(buddyId)
        );
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int removeFromBlackList(int taskId, Collection<Long> buddyIds) {
        // Each uid is converted to int in the order the collection yields them; an empty
        // collection still sends a request with an empty list.
        ArrayList<Integer> uids = new ArrayList<Integer>();
        for (Long uid : buddyIds) {
            uids.add(UnsignedBitUtils.toUint32(uid));
        }
        UserInfoProtocol.RemoveFromBlackListRequest request = new UserInfoProtocol.RemoveFromBlackListRequest(taskId, uids);
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int updateBuddyNote(long buddyId, String name) {
        // The note text is sent unchanged and no local UserInfo is updated.
        UserInfoProtocol.UpdateRemarkRequest request = new UserInfoProtocol.UpdateRemarkRequest(
                UnsignedBitUtils.toUint32(buddyId), name
        );
        ImSdkRuntime.getInstance().getPushManager().send(request);
        return 0;
    }

    @Override
    public int registerListener(Object listener) {
        // Registration goes through YYimImpl.onRequest and removal through onResponse; both return
        // whatever YYimImpl returns.
        return YYimImpl.getInstance().onRequest(listener);
    }

    @Override
    public int unregisterListener(Object listener) {
        return YYimImpl.getInstance().onResponse(listener);
    }
}
