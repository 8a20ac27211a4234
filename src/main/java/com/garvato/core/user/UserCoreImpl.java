/*
 * Keeps user profiles in a bounded in-memory map backed by a local database and refreshed over the
 * protocol channel, and runs follow and portrait-upload HTTP calls for the logged-in user. Profile
 * reads go cache first, then database, then network: a cache miss queries UserDbCore, whose
 * onQuery events either deliver stored rows (refreshing them once older than six hours) or fall
 * through to requestUserInfos. The network reply reaches the message handler, which parses,
 * caches, saves and notifies IUserClient listeners. Each request carries a context string whose
 * first character, basicCtxPrefix or detailCtxPrefix, tells that handler which callback to fire.
 * Edits of the logged-in profile go out from setLoginUserInfo and return through the 10016
 * handler, which merges the confirmed fields into the cached record.
 */
package com.garvato.core.user;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Looper;

import com.im.protocol.base.Messages;
import com.yy.mobile.YYHandler;
import com.yy.mobile.http.DefaultRequestParams;
import com.yy.mobile.http.ErrorListener;
import com.yy.mobile.http.HttpManager;
import com.yy.mobile.http.ProgressInfo;
import com.yy.mobile.http.ProgressListener;
import com.yy.mobile.http.RequestError;
import com.yy.mobile.http.RequestParams;
import com.yy.mobile.http.ResponseListener;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.udbauth.AuthSDK;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.UrlConfig;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.db.DbManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.utils.ClientNotifier;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.ixnofen.R;
import com.bratevik.outlet.ChannelCallback;
import com.bratevik.outlet.OutletMessages;
import com.bratevik.outlet.PacketCodec;
import com.bratevik.outlet.SdkFacade;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class UserCoreImpl extends AbstractBaseCore implements UserCore {
    /**
     * First character of the context string for batch lookups; onIMUInfo reads it back through
     * getText() to choose onRequestBasicUserInfo over onRequestDetailUserInfo.
     */
    private static final String basicCtxPrefix = "1";
    /**
     * First character of the context string for single-user lookups, made in setUserVisible; any
     * context not starting with basicCtxPrefix is handled as detail.
     */
    private static final String detailCtxPrefix = "2";
    private static final String TAG = "UserCoreImpl";

    /**
     * Set to true after any successful portrait upload and never reset here; isLogin returns it.
     */
    private boolean portraitUploaded = false;
    /**
     * Profiles keyed by uid, shared by the handler task, database events and callers, so it is
     * wrapped as a synchronized map; cacheUserInfo keeps it near 300 entries.
     */
    private Map<Long, UserInfo> userInfoCache;

    private UserDbCore userDatabase;
    private ChannelCallback protoOutlet;

    private YYHandler messageHandler;

    /**
     * Largest number of uids sent in one list packet by requestUserInfos.
     */
    private int pageSize = 50;
    /**
     * Held in a field so the anonymous listener registered with CoreManager stays referenced by
     * this object.
     */
    private Object buddyEventListener;

    /**
     * Sets up the reply handler on the main looper, then wires the database, core events and the
     * SDK channel; addClient(this) is what routes the onQuery database events below to this
     * object.
     */
    public UserCoreImpl() {
        userInfoCache = Collections.synchronizedMap(new HashMap<Long, UserInfo>());
        messageHandler = new YYHandler(Looper.getMainLooper()) {
            // Reply to setLoginUserInfo: on success for a logged-in user, copies each returned
            // extra onto the cached login profile, using the same keys setLoginUserInfo writes,
            // e.g. key 2 is nickName and key 54 is signature.
            @YYHandler.MessageHandler(message = 10016)
            public void onUInfoModRes(OutletMessages.ExtraResultResponse resp) {
                MLogger.info(TAG, "onUInfoModRes resCode=" + resp.resCode + " limit_end_time=" + new String(resp.payload));
                // The edit result is always forwarded to clients below, even when the update fails
                // or the user is logged out; only the local merge depends on these checks.
                if (resp.resCode == 0 && CoreManager.getAuthCore().isLogined()) {
                    UserInfo uInfo = getUserInfo(CoreManager.getAuthCore().getUserId());
                    try {
                        if (uInfo != null) {
                            for (int i = 0; i < resp.extras.size(); i++) {
                                int o = resp.extras.keyAt(i);
                                String val = new String(resp.extras.get(o));
                                MLogger.info(TAG, "onUInfoModRes key=" + o + " val=" + val);

                                if (o == 2) {
                                    uInfo.nickName = val;
                                } else if (o == 54) {
                                    uInfo.signature = val;
                                } else if (o == 56) {
                                    uInfo.description = val;
                                } else if (o == 8) {
                                    // Numeric fields go through Integer.valueOf, so a non-numeric
                                    // value throws and drops into the catch, which refetches from
                                    // the network instead.
                                    uInfo.area = Integer.valueOf(val);
                                } else if (o == 3) {
                                    uInfo.birthday = getBirthdayOrDefault(Integer.valueOf(val));
                                } else if (o == 10) {
                                    uInfo.city = Integer.valueOf(val);
                                } else if (o == 5) {
                                    setGender(uInfo, Integer.valueOf(val));
                                } else if (o == 9) {
                                    uInfo.province = Integer.valueOf(val);
                                }
                            }
                            //cache new user info
                            cacheUserInfo(CoreManager.getAuthCore().getUserId(), uInfo);

                            //save updated user info
                            userDatabase.saveDetailUserInfo(uInfo);

                            // The profile was just cached, so passing false makes setUserVisible
                            // answer from the cache at once with onRequestDetailUserInfo.
                            setUserVisible(CoreManager.getAuthCore().getUserId(), false);
                        } else {
                            // No cached profile to merge into, so true forces a fresh fetch of the
                            // whole record from the network.
                            setUserVisible(CoreManager.getAuthCore().getUserId(), true);
                        }
                    } catch (Throwable throwable) {
                        MLogger.error(TAG, "onUInfoModRes" + throwable);
                        setUserVisible(CoreManager.getAuthCore().getUserId(), true);
                    }
                }
                notifyClients(IUserClient.class, "onRequestEditUser", resp.resCode);
            }

            // Reply to requestUserInfos: each channel entry is a tag-to-bytes map for one user,
            // parsed into a new UserInfo, cached, saved and then reported to clients.
            @YYHandler.MessageHandler(message = 10015)
            public void onIMUInfo(final OutletMessages.ChannelListResponse uinfoRes) {
                if (uinfoRes != null && uinfoRes.resCode == 0) {
                    MLogger.info(TAG, "onIMUInfo ctx:" + uinfoRes.getText() + ", uinfos.size=" + uinfoRes.channels.length);

                    // The parsing runs as a posted task with zero delay rather than inside the
                    // handler callback; uinfoRes is captured final so the task can read it later.
                    ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A null context counts as detail, so the loop stops after the first
                            // user.
                            boolean isBasicInfo = uinfoRes.getText() != null && uinfoRes.getText().startsWith(basicCtxPrefix);

                            List<Long> uidList = new ArrayList<>();
                            List<UserInfo> userList = new ArrayList<>();

                            for (OutletMessages.ChannelEntry channelEntry : uinfoRes.channels) {
                                UserInfo userInfo = new UserInfo();
                                for (Map.Entry<String, byte[]> entry : channelEntry.entries.entrySet()) {
                                    String tag = entry.getKey();
                                    byte[] bValue = entry.getValue();
                                    String valStr = new String(bValue);
                                    // Blank values are skipped, so a missing tag leaves the
                                    // UserInfo field at its default rather than an empty string.
                                    if (!ValidUtils.isBlank(valStr)) {
                                        if (tag.equals("id")) {
                                            userInfo.userId = Long.valueOf(valStr);
                                            // uidList drops repeated ids while userList keeps one
                                            // entry per channel entry, so the two lists can differ
                                            // in size.
                                            if (!uidList.contains(userInfo.userId)) {
                                                uidList.add(userInfo.userId);
                                            }
                                        } else if (tag.equals("nick")) {
                                            userInfo.nickName = valStr;
                                        } else if (tag.equals("sex")) {
                                            setGender(userInfo, Integer.valueOf(valStr));
                                        } else if (tag.equals("birthday")) {
                                            userInfo.birthday = getBirthdayOrDefault(Integer.valueOf(valStr));
                                        } else if (tag.equals("area")) {
                                            userInfo.area = Integer.valueOf(valStr);
                                        } else if (tag.equals("province")) {
                                            userInfo.province = Integer.valueOf(valStr);
                                        } else if (tag.equals("city")) {
                                            userInfo.city = Integer.valueOf(valStr);
                                        } else if (tag.equals("sign")) {
                                            userInfo.signature = valStr;
                                        } else if (tag.equals("intro")) {
                                            userInfo.description = valStr;
                                        } else if (tag.equals("jifen")) {
                                            // Integer division happens before Math.floor, so the
                                            // value is truncated: a jifen of 125 gives 2 credits,
                                            // 59 gives 0.
                                            userInfo.credits = (int) Math.floor(Integer.valueOf(valStr) / 60);
                                        } else if (tag.equals("yyno")) {
                                            userInfo.yyId = Long.valueOf(valStr);
                                        } else if (tag.equals("logo_index")) {
                                            // Only this tag is guarded; a bad value is logged and
                                            // iconIndex keeps its previous value.
                                            try {
                                                userInfo.iconIndex =  Integer.valueOf(valStr);
                                            } catch (Throwable throwable) {
                                                MLogger.error(TAG, " userId : " + userInfo.userId + "valStr : " + valStr + "throwable : " + throwable);
                                            }
                                        } else if (tag.equals("custom_logo")) {
                                            userInfo.iconUrl = valStr;
                                        } else if (tag.equals("hd_logo_100")) {
                                            userInfo.iconUrl_100_100 = valStr;
                                        } else if (tag.equals("hd_logo_144")) {
                                            userInfo.iconUrl_144_144 = valStr;
                                        } else if (tag.equals("hd_logo_640")) {
                                            userInfo.iconUrl_640_640 = valStr;
                                        } else if (tag.equals("stage_name")) {
                                            userInfo.reserve1 = valStr;
                                        }
                                    }
                                }

                                //如果有默认头像，则不显示自定义头像
                                fixIconUrls(userInfo);
                                // Caching happens before updateTime is set, but it is the same
                                // object, so the cached entry still gets the new time.
                                cacheUserInfo(userInfo.userId, userInfo);
                                userInfo.updateTime = new Date().getTime();
                                userList.add(userInfo);
                                userDatabase.saveDetailUserInfo(userInfo);
                                // Runs after the save, so for the anonymous uid the database keeps
                                // the server nickname while the cached and delivered object shows
                                // the default nick.
                                applyAnonymousNick(userInfo);

                                // A detail reply reports only the first user and returns from the
                                // task, so later entries are neither cached nor saved and no basic
                                // notification is sent.
                                if (!isBasicInfo) {
                                    MLogger.info(TAG, "onRequestDetailUserInfo uid:" + userInfo.userId + " nickName:" + userInfo.nickName + ", ctx:" + uinfoRes.getText());
                                    CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestDetailUserInfo", userInfo.userId, userInfo, false, null);
                                    return;
                                }
                            }
                            MLogger.info(TAG, "onRequestBasicUserInfo idList.size() = " + uidList.size() + " userList.size():" + userList.size() + ", ctx:" + uinfoRes.getText());
                            // The context goes back to clients so they can match this reply to the
                            // string joinUserIds returned.
                            CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestBasicUserInfo", uidList, userList, false, null, uinfoRes.getText());
                        }
                    }, 0);
                }
            }
        };
        userDatabase = DbManager.getDbCore(UserDbCore.class);
        CoreManager.addClient(this);
        this.protoOutlet = SdkFacade.getInstance().getCallback();
        SdkHandlerManager.getInstance().getSdkHandler().addHandler(messageHandler);

        registerBuddyListener();
    }

    /**
     * Registers a listener object whose annotated method CoreManager calls on IImFriendClient
     * events; it only updates the logged-in user's own cached nickname.
     */
    private void registerBuddyListener() {
        buddyEventListener = new Object() {
            @CoreEvent(clientClass = IImFriendClient.class)
            public void onBuddyInfoChanged(Messages.UserSummary userSummary) {
                MLogger.info(TAG, "onBuddyInfoChanged uid=" + userSummary.uidValue + " nickName=" + userSummary.mNickname);
                if (CoreManager.getAuthCore().isLogined()) {
                    // Other users' summaries are ignored, and the self update needs an existing
                    // cached profile, so nothing happens before the first profile load.
                    if (CoreManager.getAuthCore().getUserId() == userSummary.uidValue) {
                        UserInfo uInfo = getUserInfo(CoreManager.getAuthCore().getUserId());
                        if (uInfo != null) {
                            try {
                                uInfo.nickName = userSummary.mNickname;

                                //cache new user info
                                cacheUserInfo(CoreManager.getAuthCore().getUserId(), uInfo);

                                //save updated user info
                                userDatabase.saveDetailUserInfo(uInfo);

                                //notify im-client
                                CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onImUserInfoChanged", uInfo.userId, uInfo);

                            } catch (Throwable throwable) {
                                MLogger.error(TAG, "onBuddyInfoChanged" + throwable);
                            }
                        }
                    }
                }
            }
        };
        CoreManager.addClient(buddyEventListener);
    }


    /**
     * Values above zero pass through unchanged; zero or negative becomes the current year minus 18
     * followed by 0101, giving an 8-digit yyyyMMdd-style int.
     */
    public int getBirthdayOrDefault(int birthday) {
        if (birthday <= 0) {
            try {
                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR) - 18;
                String defaultBirthday = String.valueOf(year) + "0101";
                // Only a four-digit year gives length 8; any other length, or a parse failure,
                // falls back to the fixed default.
                if (defaultBirthday != null && !defaultBirthday.isEmpty() && defaultBirthday.length() == 8) {
                    birthday = Integer.parseInt(defaultBirthday);
                } else {
                    birthday = 20050411;
                }
            } catch (NumberFormatException ex) {
                birthday = 20050411;
            }
        }
        return birthday;
    }

    /**
     * Female maps to 0, Male to 1 and anything else to 2; setGender reads the same codes back, so
     * the two stay in step. Dereferences gender, so callers must ensure it is set.
     */
    private int genderToCode(UserInfo userInfo) {
        return userInfo.gender.equals(UserInfo.Gender.Female) ? 0 : userInfo.gender.equals(UserInfo.Gender.Male) ? 1 : 2;
    }

    /**
     * Inverse of genderToCode; any code other than 0 or 1, including 2, becomes Unknown.
     */
    private void setGender(UserInfo userInfo, int genderCode) {
        switch (genderCode) {
            case 0:
                userInfo.gender = UserInfo.Gender.Female;
                break;
            case 1:
                userInfo.gender = UserInfo.Gender.Male;
                break;
            default:
                userInfo.gender = UserInfo.Gender.Unknown;
                break;
        }
    }

    /************** tools *************************/
    @Override
    public synchronized void setUserVisible(final long uid, boolean userInfo) {
        // The boolean is a refresh flag: false serves from the cache, or on a miss from the
        // database via onQueryDetailUserInfo; true always asks the network. Uids of zero or below
        // are ignored.
        if (uid <= 0) {
            return;
        }

        // The detail prefix makes onIMUInfo fire onRequestDetailUserInfo for the reply to this
        // request.
        String ctx = detailCtxPrefix + System.currentTimeMillis();
        MLogger.info(TAG, "requestDetailUserInfo " + uid + " refreshOnly " + userInfo + " ctx " + ctx);

        if (!userInfo) {
            if (userInfoCache.containsKey(uid)) {
                UserInfo cachedInfo = userInfoCache.get(uid);
                applyAnonymousNick(cachedInfo);
                // The true argument marks the result as coming from local storage rather than the
                // network.
                CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, cachedInfo, true, null);

            } else {
                userDatabase.queryDetailUserInfo(uid, ctx);
            }
        } else {
            List<Long> uidList = new ArrayList<>();
            uidList.add(uid);
            this.requestUserInfos(ctx, uidList);
        }
    }

    /**
     * 解决昵称显示问题
     *
     * @param userInfo
     */
    private void applyAnonymousNick(UserInfo userInfo) {
        // Applies only while logged out, and only to the anonymous uid's profile; the passed
        // object is changed in place.
        if (!CoreManager.getCore(IAuthCore.class).isLogined()) {
            long anonymousUid = CoreManager.getCore(IAuthCore.class).getAnoymousUid();
            if (userInfo.userId == anonymousUid) {
                userInfo.nickName = getContext().getString(R.string.str_default_nick);
            }
        }
    }

    /**
     * send request for detail users info, in pages of pageSize uids
     *
     * @param uidList
     */
    private synchronized void requestUserInfos(String ctx, List<Long> uidList) {

        // Null or empty lists send nothing. The requested tag names below must match those parsed
        // in onIMUInfo, or the reply fields are lost.
        if (uidList == null || uidList.size() == 0) {
            return;
        }

        PacketCodec.ListPacket listPacket = new PacketCodec.ListPacket();
        listPacket.setMessage(ctx);
        listPacket.items.add("id".getBytes());
        listPacket.items.add("nick".getBytes());
        listPacket.items.add("sex".getBytes());
        listPacket.items.add("birthday".getBytes());
        listPacket.items.add("area".getBytes());
        listPacket.items.add("province".getBytes());
        listPacket.items.add("city".getBytes());
        listPacket.items.add("sign".getBytes());
        listPacket.items.add("intro".getBytes());
        listPacket.items.add("jifen".getBytes());
        listPacket.items.add("yyno".getBytes());
        listPacket.items.add("logo_index".getBytes());
        listPacket.items.add("custom_logo".getBytes());
        listPacket.items.add("hd_logo_100".getBytes());
        listPacket.items.add("hd_logo_144".getBytes());
        listPacket.items.add("hd_logo_640".getBytes());
        listPacket.items.add("stage_name".getBytes());


        // Splits into pages: 120 uids with pageSize 50 give page 2 and remainder 20, so page
        // becomes 3 and packets carry 50, 50 and 20 uids; exactly 100 gives two full pages. Lists
        // of 50 or fewer go in one packet.
        if (uidList.size() > pageSize) {
            int page = uidList.size() / pageSize;
            int pageCount = uidList.size() % pageSize;
            if (pageCount != 0) {
                page += 1;
            }

            for (int i = 0; i < page; i++) {
                int index = i * pageSize;
                long[] indexOfUidList = null;

                if (pageCount != 0 && i == page - 1) {
                    indexOfUidList = new long[pageCount];
                } else {
                    indexOfUidList = new long[pageSize];
                }
                for (int j = 0; j < indexOfUidList.length && index < uidList.size(); j++, index++) {
                    indexOfUidList[j] = uidList.get(index);
                }
                MLogger.info(TAG, "reqGetIMUInfoReq indexOfUidList: " + indexOfUidList.length);
                // The same packet object is sent for every page, with only its values replaced, so
                // every page carries the same context and tag list.
                listPacket.values = indexOfUidList;
                this.protoOutlet.getPacketType(listPacket);
            }
        } else {
            long[] arrUids = new long[uidList.size()];
            for (int i = 0; i < uidList.size(); i++) {
                arrUids[i] = uidList.get(i);
            }
            listPacket.values = arrUids;
            this.protoOutlet.getPacketType(listPacket);
        }
    }

    /**
     * When the map holds 300 or more entries, removes the first key met in iteration order that is
     * neither 0 nor the logged-in uid, then adds the new entry. Eviction happens even when uid is
     * already present, so replacing a key at 300 entries leaves 299. A uid of zero or below, or a
     * null profile, is never stored.
     */
    private void cacheUserInfo(long uid, UserInfo userInfo) {
        // The eviction loop holds the map's own lock so no other thread changes the key set while
        // it is being walked; removal via the map is safe only because the loop breaks right
        // after.
        synchronized (userInfoCache) {
        if (userInfoCache.size() >= 300) {
            Iterator<Long> it = userInfoCache.keySet().iterator();
            while (it.hasNext()) {
                Long i = it.next();

                //系统用户，或者当前用户不清理
                if (i == 0 || i == CoreManager.getAuthCore().getUserId()) {
                    continue;
                }
                userInfoCache.remove(i);
                break;
            }
        }
        }
        if (uid > 0 && userInfo != null) {
            userInfoCache.put(uid, userInfo);
        }
    }

    /**
     * Reads the memory cache only; returns null when the uid is not cached, without touching the
     * database or network.
     */
    @Override
    public UserInfo getUserInfo(long uid) {
        return userInfoCache.get(uid);
    }

    /********************* user core functions, public methods *********************/
    @SuppressLint("UseSparseArrays")
    @Override
    public synchronized String joinUserIds(final List<Long> uidList, boolean userInfo) {
        // Returns the new basic-prefixed context, or null for a null or empty list; callers match
        // it against the ctx passed to onRequestBasicUserInfo.
        String ctx = null;

        if (uidList == null || uidList.size() == 0) {
            return ctx;
        }

        ctx = basicCtxPrefix + System.currentTimeMillis();
        MLogger.info(TAG, "requestBasicUserInfo ctx:" + ctx + ",refreshOnly:" + userInfo + ", size " + uidList.size());

        if (!userInfo) {
            List<UserInfo> userInfoList = new ArrayList<>();
            for (int i = 0; i < uidList.size(); i++) {
                Long uid = uidList.get(i);
                if (userInfoCache.containsKey(uid)) {
                    userInfoList.add(userInfoCache.get(uid));
                }
            }
            // A cache answer is given only when every requested uid is present; a single miss
            // sends the whole list to the database, whose reply arrives in onQueryBasicUserInfo.
            if (userInfoList.size() == uidList.size()) {
                //当在缓存中已经存在所有用户信息时，直接返回，否则刷新用户信息
                CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestBasicUserInfo", uidList, userInfoList, true, null, ctx);

            } else {
                userDatabase.queryBasicUserInfo(uidList, ctx);
            }
        } else {
            //refresh user info
            requestUserInfos(ctx, uidList);
        }
        return ctx;
    }

    /**
     * Checks, over HTTP, whether the logged-in user follows uid; when nobody is logged in it
     * reports not following at once without a request.
     */
    @Override
    public void requestUserInfo(long uid) {
        if (uid <= 0) {
            return;
        }

        long logUid = CoreManager.getAuthCore().getUserId();

        if (logUid <= 0) {
            notifyClients(IUserClient.class, "onRequestIsFollowingUser", uid, false, false, null);
            return;
        }

        this.requestFollowStatus(logUid, uid);
    }

    /**
     * Only the non-refresh path does anything, a database query answered through onQueryFollowers;
     * with refreshOnly true the call has no effect.
     */
    @Override
    public void setUserSilenced(long uid, boolean refreshOnly) {
        if (uid <= 0) {
            return;
        }

        if (!refreshOnly) {
            //粉丝
            userDatabase.queryFollowers(uid);
        }
    }

    /**
     * Same shape as setUserSilenced but queries followings, answered through onQueryFollowings;
     * refreshOnly true does nothing.
     */
    @Override
    public void setUserBanned(long uid, boolean refreshOnly) {
        if (uid <= 0) {
            return;
        }

        if (!refreshOnly) {
            //关注
            userDatabase.queryFollowings(uid);
        }
    }

    /**
     * Sends a follow request with mode 0 on behalf of the logged-in user; nothing is sent for a
     * bad uid or when logged out, and no callback fires then.
     */
    @Override
    public void requestDetailUserInfo(long uid) {
        if (uid <= 0) {
            return;
        }

        long logUid = CoreManager.getAuthCore().getUserId();

        if (logUid <= 0) {
            return;
        }

        this.sendFollowRequest(logUid, uid, 0);
    }

    /**
     * Like requestDetailUserInfo but with mode 1; the result arrives as onRequestFollowUser
     * carrying the mode and uid.
     */
    @Override
    public void requestBasicUserInfo(final long uid) {
        if (uid <= 0) {
            return;
        }

        long logUid = CoreManager.getAuthCore().getUserId();

        if (logUid <= 0) {
            return;
        }
        this.sendFollowRequest(logUid, uid, 1);
    }


    /**************** user db events *********************/
    @CoreEvent(clientClass = IUserDbClient.class)
    public void onQueryBasicUserInfo(String ctx, List<Long> uidList, List<UserInfo> userInfoList, CoreError error) {

        // Stored rows are used only when there is no error and exactly one row per uid; an error,
        // an empty result or a partial match sends the full list to the network with the same
        // context.
        if (error == null && uidList != null && userInfoList != null && userInfoList.size() > 0
                && uidList.size() == userInfoList.size()) {
            MLogger.info(TAG, "IUserDbClient onQueryBasicUserInfo userIdList = " + uidList.size() + " ctx " + ctx);
            CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestBasicUserInfo", uidList, userInfoList, true, null, ctx);

            //请求更新用户数据
            if (new Date().getTime() - userInfoList.get(0).updateTime > 6 * 3600 * 1000) {
                MLogger.info(TAG, "IUserDbClient update onQueryBasicUserInfo reqGetIMUInfoReq userIdList = " + uidList.size() + " ctx " + ctx);
                this.requestUserInfos(ctx, uidList);
            }
        } else if (uidList != null) {
            MLogger.info(TAG, "IUserDbClient onQueryBasicUserInfo reqGetIMUInfoReq userIdList = " + uidList.size() + " ctx " + ctx);
            this.requestUserInfos(ctx, uidList);
        }
    }

    /**
     * Database answer to setUserVisible: a stored profile is delivered at once and refetched when
     * older than six hours; an error or missing row goes straight to the network.
     */
    @CoreEvent(clientClass = IUserDbClient.class)
    public void onQueryDetailUserInfo(String ctx, long uid, UserInfo userInfo, CoreError error) {
        if (error == null && userInfo != null) {
            MLogger.info(TAG, "IUserDbClient onRequestDetailUserInfo userId = " + uid + " ctx " + ctx);
            applyAnonymousNick(userInfo);
            CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestDetailUserInfo", uid, userInfo, true, null);

            //请求更新用户数据
            if (new Date().getTime() - userInfo.updateTime > 6 * 3600 * 1000) {
                MLogger.info(TAG, "IUserDbClient update onQueryDetailUserInfo reqGetIMUInfoReq userId = " + uid + " ctx " + ctx);
                List<Long> uidList = new ArrayList<>();
                uidList.add(uid);
                this.requestUserInfos(ctx, uidList);
            }
        } else {
            MLogger.info(TAG, "IUserDbClient onQueryDetailUserInfo reqGetIMUInfoReq userId = " + uid + " ctx " + ctx);
            List<Long> uidList = new ArrayList<>();
            uidList.add(uid);
            this.requestUserInfos(ctx, uidList);
        }
    }

    /**
     * Following is decided by whether a stored FollowInfo row exists; database errors are dropped
     * without notifying clients.
     */
    @CoreEvent(clientClass = IUserDbClient.class)
    public void onQueryFollowInfo(long logUid, long followUid, FollowInfo followInfo, CoreError error) {
        if (error == null) {
            boolean isFollowing = followInfo != null ? true : false;
            CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestIsFollowingUser", followUid, isFollowing, true, null);
        }
    }

    /**
     * Only a non-empty follower list is reported; errors and empty results send no callback.
     */
    @CoreEvent(clientClass = IUserDbClient.class)
    public void onQueryFollowers(long uid, List<UserInfo> userInfoList, CoreError error) {
        if (error == null && userInfoList != null && userInfoList.size() > 0) {
            CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestFollowers", uid, userInfoList, true, null);
        }
    }

    /**
     * Mirrors onQueryFollowers for followings: silent on error or empty list.
     */
    @CoreEvent(clientClass = IUserDbClient.class)
    public void onQueryFollowings(long uid, List<UserInfo> userInfoList, CoreError error) {
        if (error == null && userInfoList != null && userInfoList.size() > 0) {
            CoreManager.getCore(ClientNotifier.class).notifyClients(IUserClient.class, "onRequestFollowings", uid, userInfoList, true, null);
        }
    }

    /**************** user network functions, private methods *************************/

    private void sendFollowRequest(long uid, final long followUid, final int mode) {
        // The mode is sent as the cancel parameter and the encoded AuthSDK ticket authenticates
        // the call. Success is found by searching the raw body for "code":1 rather than parsing
        // JSON, so spacing in the response changes the result.
        String url = String.format("%s/live/follow?from=%s&version=%s&lang=%s&uid=%d&liveId=%d&cancel=%d&ticket=%s&retUserInfo=%d",
                "http://data.example", "android", "5", "zh-cn", uid, followUid, mode, Uri.encode(AuthSDK.getTicket()), 0);
        HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, " followOrUnFollow onResponse " + response);
                boolean success = response.contains("\"code\":1");
                //0:关注，1：取消关注
                notifyClients(IUserClient.class, "onRequestFollowUser", success, mode, followUid);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.debug(TAG, "followOrUnFollow RequestError " + error);
                notifyClients(IUserClient.class, "onRequestFollowUser", false, mode, followUid);
            }
        });
    }

    /**
     * Queries follow status for the pair; the answer counts as following only when the body
     * contains the exact text "followed":1, and any HTTP error reports not following.
     */
    private void requestFollowStatus(long uid, final long followUid) {
        String url = String.format("%s/live/followStatus?from=%s&version=%s&lang=%s&uid=%d&liveId=%d",
                "http://data.example", "android", "5", "zh-cn", uid, followUid);

        HttpManager.getInstance().submitStringRequest(url, null, new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, "requestIsFollowing response + " + response);
                boolean success = response.contains("\"followed\":1");
                notifyClients(IUserClient.class, "onRequestIsFollowingUser", followUid, success, false, null);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                notifyClients(IUserClient.class, "onRequestIsFollowingUser", followUid, false, false, null);
            }
        });
    }

    /**
     * 修改用户信息
     *
     * @param uInfo
     */
    @Override
    public void setLoginUserInfo(UserInfo uInfo) {
        // Does nothing when logged out or given null. Only changed-looking fields are sent; the
        // reply arrives in the 10016 handler.
        if (!CoreManager.getAuthCore().isLogined() || uInfo == null) {
            return;
        }

        //修改用户信息
        PacketCodec.MapPacket msg = new PacketCodec.MapPacket();
        if (!ValidUtils.isBlank(uInfo.nickName)) {
            byte[] bytes = uInfo.nickName.getBytes();
            msg.putEntry(2, bytes);
        }
        // Signature is checked only for null, so an empty string is still sent and can clear it;
        // nickname and description are skipped when blank.
        if (uInfo.signature != null) {
            byte[] bytes = uInfo.signature.getBytes();
            msg.putEntry(54, bytes);
        }
        if (!ValidUtils.isBlank(uInfo.description)) {
            byte[] bytes = uInfo.description.getBytes();
            msg.putEntry(56, bytes);
        }
        // Numeric fields equal to zero are left out, so zero cannot be written through this call.
        if (!ValidUtils.isNullOrZero(uInfo.area)) {
            byte[] bytes = String.valueOf(uInfo.area).getBytes();
            msg.putEntry(8, bytes);
        }
        if (!ValidUtils.isNullOrZero(uInfo.birthday)) {
            byte[] bytes = String.valueOf(uInfo.birthday).getBytes();
            msg.putEntry(3, bytes);
        }
        if (!ValidUtils.isNullOrZero(uInfo.city)) {
            byte[] bytes = String.valueOf(uInfo.city).getBytes();
            msg.putEntry(10, bytes);
        }
        if (!ValidUtils.isNullOrZero(uInfo.gender)) {
            byte[] bytes = String.valueOf(genderToCode(uInfo)).getBytes();
            msg.putEntry(5, bytes);
        }
        if (!ValidUtils.isNullOrZero(uInfo.province)) {
            byte[] bytes = String.valueOf(uInfo.province).getBytes();
            msg.putEntry(9, bytes);
        }

        // Hands the map packet to the SDK channel; the server's answer comes back as the extras
        // read in onUInfoModRes.
        this.protoOutlet.getPacketType(msg);
    }

    /**
     * Big-endian encoding, most significant byte first: 258 gives bytes 0, 0, 1, 2, and -1 gives
     * four 0xFF bytes.
     */
    public static final byte[] intToBytes(int i) {
        byte[] buff = new byte[4];
        buff[0] = (byte) (i >>> 24);
        buff[1] = (byte) (i >>> 16);
        buff[2] = (byte) (i >>> 8);
        buff[3] = (byte) i;
        return buff;
    }

    /**
     * Uploads an in-memory JPEG; on success the returned size URLs go into the cached profile of
     * uInfo's uid, and clients get the size map with a null path.
     */
    @Override
    public void uploadPortraitData(byte[] bytes, final UserInfo uInfo) {
        HttpManager.getInstance().submitUploadWithProgress(UrlConfig.HdLogoUrl, buildPortraitParams(bytes), new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, "on uploadPortrait response =" + response);

                Map<String, String> iconsMap = parseIconsMap(response);

                // Only a cached user is updated: the passed info may hold no more than the uid, and
                // saving it would blank the stored nickname and other details.
                UserInfo cachedUser = uInfo != null ? getUserInfo(uInfo.userId) : null;
                if (cachedUser != null) {
                    applyPortraitIcons(cachedUser.userId, cachedUser, iconsMap);
                }

                // The flag is set on any successful response, even when no cached user was updated
                // or the body held no icon lines.
                portraitUploaded = true;
                notifyClients(IUserClient.class, "onUploadPortrait", null, iconsMap, null);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.debug(TAG, "on uploadPortrait error =" + error);
                notifyClients(IUserClient.class, "onUploadPortrait", null, null, error);
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {

            }
        });
    }

    /**
     * File-based upload; unlike uploadPortraitData it falls back to the passed user when none is
     * cached, so that object is cached and saved as is. Dereferences user, so it must not be null.
     */
    @Override
    public void uploadPortrait(final String f, final UserInfo user) {
        HttpManager.getInstance().submitUploadWithProgress(UrlConfig.HdLogoUrl, buildPortraitFileParams(f), new ResponseListener<String>() {
            @Override
            public void onResponse(String response) {
                MLogger.debug(TAG, "on uploadPortrait response =" + response);

                Map<String, String> iconsMap = parseIconsMap(response);

                UserInfo cachedUser = getUserInfo(user.userId);
                applyPortraitIcons(user.userId, cachedUser != null ? cachedUser : user, iconsMap);

                portraitUploaded = true;
                notifyClients(IUserClient.class, "onUploadPortrait", f, iconsMap, null);
            }
        }, new ErrorListener() {
            @Override
            public void onErrorResponse(RequestError error) {
                MLogger.debug(TAG, "on uploadPortrait error =" + error);
                notifyClients(IUserClient.class, "onUploadPortrait", f, null, error);
            }
        }, new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {

            }
        });
    }

    private static Map<String, String> parseIconsMap(String response) {
        Map<String, String> iconsMap = new HashMap<String, String>();
        String[] strings = response.split("\n");
        for (int i = 0; i < strings.length; i++) {
            String token = strings[i];
            int pos = token.indexOf(":");
            if (pos < 0) {
                continue;
            }
            iconsMap.put(token.substring(0, pos), token.substring(pos + 1));
        }
        return iconsMap;
    }

    /**
     * Every size is overwritten, so a size missing from the response becomes null rather than
     * keeping the old URL.
     */
    private void applyPortraitIcons(long uid, UserInfo u, Map<String, String> iconsMap) {
        u.iconUrl = iconsMap.get("60*60");
        u.iconUrl_100_100 = iconsMap.get("100*100");
        u.iconUrl_144_144 = iconsMap.get("144*144");
        u.iconUrl_640_640 = iconsMap.get("640*640");
        u.updateTime = new Date().getTime();

        //cache new user info
        cacheUserInfo(uid, u);

        //save updated user info
        userDatabase.saveDetailUserInfo(u);
    }

    /**
     * Both upload builders send the logged-in uid and cookie with the image under the screenshot
     * field; this one names the part hdLogo.jpg.
     */
    private RequestParams buildPortraitParams(byte[] bitmapBytes) {
        RequestParams params = new DefaultRequestParams();
        params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        params.put("cookie", CoreManager.getAuthCore().getCookie());
        RequestParams.ByteArrayPart bytesPart = new RequestParams.ByteArrayPart(bitmapBytes, "hdLogo.jpg", "image/jpeg", null);
        params.putFileData("screenshot", bytesPart);
        return params;
    }

    /**
     * Names the part after the file's MD5 so each distinct image gets its own name; if hashing
     * throws IOException the fixed hdLogo.jpg name is used.
     */
    private RequestParams buildPortraitFileParams(String filePath) {
        RequestParams params = new DefaultRequestParams();
        params.put("uid", String.valueOf(CoreManager.getAuthCore().getUserId()));
        params.put("cookie", CoreManager.getAuthCore().getCookie());

        String file_name = "hdLogo.jpg";
        try {
            file_name = MD5Utils.getFileMd5(filePath) + ".jpg";
        } catch (IOException e) {
            e.printStackTrace();
        }

        RequestParams.FilePart filePart = new RequestParams.FilePart(new File(filePath), file_name, "image/jpeg", null);
        params.putFile("screenshot", filePart);
        return params;
    }

    /**
     * Returns null when nobody is logged in or the login profile has not been cached yet.
     */
    @Override
    public UserInfo getLoginUserInfo() {
        return getUserInfo(CoreManager.getAuthCore().getUserId());
    }

    /**
     * Order matters: the 100 px URL is first copied from iconUrl when blank, then cleared whenever
     * iconIndex is non-zero, so the index always wins.
     */
    private void fixIconUrls(UserInfo userInfo) {
        if (ValidUtils.isBlank(userInfo.iconUrl_100_100)) {
            userInfo.iconUrl_100_100 = userInfo.iconUrl;
        }

        if (userInfo.iconIndex != 0) {
            userInfo.iconUrl_100_100 = "";
        }
    }

    /**
     * Returns whether a portrait upload has succeeded since this object was created, not the auth
     * state.
     */
    @Override
    public boolean isLogin() {
        return this.portraitUploaded;
    }

    /** The cached user whose yy id reads yyUid gets uInfo. */
    @Override
    public void saveUserInfo(String yyUid, UserInfo uInfo) {
        // Walks a copy of the cached values, so the loop never iterates the live map view; the
        // first profile whose yyId as decimal text equals yyUid is used, and no match does
        // nothing.
        if (yyUid == null || userInfoCache == null) return;
        for (UserInfo cached : new ArrayList<>(userInfoCache.values())) {
            if (cached != null && yyUid.equals(String.valueOf(cached.yyId))) {
                saveUserInfo(cached.userId, uInfo);
                return;
            }
        }
    }

    /** A photo key holds the yy id as text. */
    @Override
    public void saveUserInfo(byte[] photoKey, UserInfo uInfo) {
        // Decodes the key as UTF-8 and delegates to the String overload; a null key is ignored.
        if (photoKey != null) saveUserInfo(new String(photoKey, java.nio.charset.StandardCharsets.UTF_8), uInfo);
    }

    /**
     * Replaces only an entry that is already cached; an unknown uid is ignored, and a null uInfo
     * stores nothing, though the eviction step in cacheUserInfo still runs.
     */
    @Override
    public void saveUserInfo(long logonUid, UserInfo uInfo) {
        if (userInfoCache != null && userInfoCache.containsKey(logonUid)) {
            //refresh user info
            MLogger.info(TAG, "saveUserInfoCache uInfo = " + uInfo);
            cacheUserInfo(logonUid, uInfo);
        }
    }
}
