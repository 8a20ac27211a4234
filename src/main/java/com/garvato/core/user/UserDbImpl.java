/*
 * Local database side of user and follow data. Each public method first checks its input, then
 * submits a DbTask. The task's execute does the ORMLite work and puts any answer in
 * taskResult.value, and onSucceed casts its result argument back to that type. Both onSucceed and
 * onFail log, and for queries they also notify IUserDbClient listeners by callback name, with a
 * null error slot on success. Input that fails the checks (null or empty lists, uids not above
 * zero) submits no task and notifies no one. The follower and following queries go from
 * User_FollowInfo rows to uids, then load only those users' basic columns through queryUserInfos.
 */
package com.garvato.core.user;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreError;
import com.garvato.core.db.AbstractBaseDb;
import com.garvato.core.db.DbTask;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UserDbImpl extends AbstractBaseDb implements UserDbCore {

    private final static String TAG = "UserDb";

    public UserDbImpl() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Loads only the basic columns of the given users.
     */
    private List<UserInfo> queryUserInfos(Dao<UserInfo, Long> userDao, final List<Long> uid) throws SQLException {
        // Builds a query of the form SELECT nickName, signature, gender, iconIndex, iconUrl WHERE
        // userId IN (uid). Fields outside this list are not read from the table. Users with no
        // stored row are simply absent, so the list can be shorter than uid. Every caller in this
        // class passes a non-empty list.
        QueryBuilder<UserInfo, Long> queryBuilder = userDao.queryBuilder();
        Where<UserInfo, Long> where = queryBuilder.where();
        where.in("userId", uid);
        queryBuilder.selectColumns("nickName", "signature", "gender", "iconIndex", "iconUrl");
        return queryBuilder.query();
    }

    @Override
    public void queryBasicUserInfo(final List<Long> uid, final String tag) {
        // A null or empty list returns at once with no onQueryBasicUserInfo callback, so a caller
        // waiting on that callback hears nothing.
        if (uid != null && uid.size() > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao<UserInfo, Long> userDao = getDao(UserInfo.class);
                    MLogger.info(TAG, "queryBasicUserInfo number " + uid.size());
                    taskResult.value = queryUserInfos(userDao, uid);
                }

                @Override
                public void onSucceed(Object result) {
                    List<UserInfo> userInfos = (List<UserInfo>) result;
                    MLogger.info(TAG, "queryBasicUserInfo number " + (userInfos == null ? 0 : userInfos.size()) + " succeeded");
                    // Listeners get tag and the requested uid list back, so they can match this
                    // answer to their request. The order of userInfos comes from the query and
                    // need not follow uid.
                    notifyClients(IUserDbClient.class, "onQueryBasicUserInfo", tag, uid, userInfos, null);
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.errorWithStack(TAG, "queryBasicUserInfo number " + uid.size()
                            + " failed: " + coreError.message, coreError.cause);
                    // A failure fires the same callback with a null list and the error, so
                    // listeners must check the last argument rather than only the list.
                    notifyClients(IUserDbClient.class, "onQueryBasicUserInfo", tag, uid, null, coreError);
                }
            });
        }
    }

    @Override
    public void saveDetailUserInfo(final UserInfo userInfo) {
        // Only a user with a positive id is saved; null or uid 0 is dropped without any log.
        if (userInfo != null && userInfo.userId > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao<UserInfo, Long> userDao = getDao(UserInfo.class);
                    // The stored row is read first so that values the incoming object lacks are
                    // kept. flowerNum always comes from the stored row, e.g. a stored 7 replaces
                    // an incoming 0. Each icon URL is taken from the stored row only when the
                    // incoming one is null or empty. These assignments change the caller's own
                    // object.
                    UserInfo oldUserInfo = userDao.queryForId(userInfo.userId);
                    if (oldUserInfo != null) {
                        userInfo.flowerNum = oldUserInfo.flowerNum;
                        if (TextUtils.isEmpty(userInfo.iconUrl)) {
                            userInfo.iconUrl = oldUserInfo.iconUrl;
                        }
                        if (TextUtils.isEmpty(userInfo.iconUrl_100_100)) {
                            userInfo.iconUrl_100_100 = oldUserInfo.iconUrl_100_100;
                        }
                        if (TextUtils.isEmpty(userInfo.iconUrl_144_144)) {
                            userInfo.iconUrl_144_144 = oldUserInfo.iconUrl_144_144;
                        }
                        if (TextUtils.isEmpty(userInfo.iconUrl_640_640)) {
                            userInfo.iconUrl_640_640 = oldUserInfo.iconUrl_640_640;
                        }
                    }
                    // createOrUpdate inserts when no row has this userId; otherwise it overwrites
                    // the row's columns with the merged object.
                    userDao.createOrUpdate(userInfo);
                }

                @Override
                public void onSucceed(Object result) {
                    MLogger.verbose(TAG, "saveDetailUserInfo uid" + userInfo.userId + " nickName " + userInfo.nickName + " icon=" + userInfo.iconUrl + " succeeded");
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.errorWithStack(TAG, "saveDetailUserInfo uid" + userInfo.userId + " nickName " + userInfo.nickName
                            + " failed: " + coreError.message, coreError.cause);
                }
            });
        }
    }

    @Override
    public void queryDetailUserInfo(final long uid, final String tag) {
        // A uid of zero or below sends no onQueryDetailUserInfo at all.
        if (uid > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao<UserInfo, Long> userInfoDao = getDao(UserInfo.class);
                    MLogger.info(TAG, "queryDetailUserInfo userId " + uid);
                    // queryForId gives null when the user is not stored. That null reaches
                    // listeners as a success, with a null info and a null error.
                    UserInfo userInfo = userInfoDao.queryForId(uid);
                    taskResult.value = userInfo;
                }

                @Override
                public void onSucceed(Object result) {
                    UserInfo userInfo = (UserInfo) result;
                    MLogger.info(TAG, "queryDetailUserInfo userId " + uid + " succeeded: nickName = " + (userInfo != null ? userInfo.nickName : null));
                    notifyClients(IUserDbClient.class, "onQueryDetailUserInfo", tag, uid, userInfo, null);
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.errorWithStack(TAG, "queryDetailUserInfo userId " + uid + " failed: " + coreError.message, coreError.cause);
                    notifyClients(IUserDbClient.class, "onQueryDetailUserInfo", tag, uid, null, coreError);
                }
            });
        }
    }

    @Override
    public void updateUserFlowerNum(final long uid, final int flowerNum) {
        // Runs for any uid, with no check first. Only the flowerNum column of the row with this id
        // changes, and no row is created, so a user with no stored row keeps no count. Once a row
        // exists, saveDetailUserInfo carries its flowerNum forward, so this method is what changes
        // the stored count.
        submitTask(new DbTask() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void execute() throws SQLException {
                Dao<UserInfo, Long> userInfoDao = getDao(UserInfo.class);
                MLogger.info(TAG, "updateUserFlowerNum userId " + uid + " flowerNum " + flowerNum);
                UpdateBuilder<UserInfo, Long> updateBuilder = userInfoDao.updateBuilder();
                updateBuilder.where().idEq(uid);
                updateBuilder.updateColumnValue("flowerNum", flowerNum);
                updateBuilder.update();
            }

            @Override
            public void onSucceed(Object result) {
                MLogger.info(TAG, "updateUserFlowerNum userId " + uid + " flowerNum " + flowerNum + " succeeded");
            }

            @Override
            public void onFail(CoreError coreError) {
                MLogger.error(TAG, "updateUserFlowerNum userId " + uid + " flowerNum " + flowerNum + " failed");
            }
        });
    }

    @Override
    public void saveFollowInfo(final List<FollowInfo> followInfos) {
        // A null or empty list is ignored.
        if (followInfos != null && followInfos.size() > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    final Dao<FollowInfo, Long> followInfoDao = getDao(FollowInfo.class);
                    // A single item is written directly. Longer lists go through callBatchTasks,
                    // so ORMLite runs all their writes as one batch call.
                    if (followInfos.size() == 1) {
                        FollowInfo followInfo = followInfos.get(0);
                        // Pairs where either uid is not above zero are skipped without an error.
                        // The key comes from FollowInfo.getId, so saving the same pair again
                        // overwrites its row rather than adding one.
                        if (followInfo.followerId > 0 && followInfo.followingId > 0){
                            followInfoDao.createOrUpdate(followInfo);
                        }
                    } else {
                        try {
                        followInfoDao.callBatchTasks(new Callable<Void>() {
                            {
                                if (Boolean.FALSE) {
                                    System.out.println(Hack.class);
                                }
                            }

                            @Override
                            public Void call() throws SQLException {
                                MLogger.info(TAG, "saveFollowInfo number " + followInfos.size());
                                for (FollowInfo followInfo : followInfos) {
                                    // Same positive-uid filter as the single-item path. Duplicate
                                    // pairs in the list end as one row, with the later item's
                                    // reserve fields winning.
                                    if (followInfo.followerId > 0 && followInfo.followingId > 0){
                                        followInfoDao.createOrUpdate(followInfo);
                                    }
                                }
                                return null;
                            }
                        });
                        } catch (SQLException e) {
                            // An SQLException is rethrown as is so onFail sees the original error;
                            // anything else is wrapped to fit execute's declared SQLException.
                            throw e;
                        } catch (Exception e) {
                            // ORMLite 5.1 declares Exception here; only the batch's SQLException can come out.
                            throw new SQLException(e);
                        }
                    }
                }

                @Override
                public void onSucceed(Object result) {
                    MLogger.info(TAG, "saveFollowInfo number " + followInfos.size() + " succeeded");
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.error(TAG, "saveFollowInfo number " + followInfos.size() + " failed: " + coreError.message + coreError.cause);
                }
            });
        }
    }

    @Override
    public void queryFollowInfo(final long followerId, final long followingId) {
        // Both uids must be positive, or no onQueryFollowInfo is sent.
        if(followerId > 0 && followingId > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao<FollowInfo, String> followInfoDao = getDao(FollowInfo.class);
                    MLogger.info(TAG, "queryFollowInfo follower " + followerId + " following " + followingId);
                    // This temporary FollowInfo exists only to reuse getId, so the lookup key is
                    // formed exactly as rows are saved: follower 12 and following 34 look up "12
                    // 34".
                    FollowInfo followInfo = new FollowInfo();
                    followInfo.followerId = followerId;
                    followInfo.followingId = followingId;
                    // A missing row gives null, which listeners receive as a success with a null
                    // relation and a null error.
                    taskResult.value = followInfoDao.queryForId(followInfo.getId());
                }

                @Override
                public void onSucceed(Object result) {
                    MLogger.info(TAG, "queryFollowInfo follower " + followerId + " following "
                            + followingId + " succeeded: " + result);
                    // Arguments go to listeners as follower first, then following, then the
                    // relation and the error.
                    notifyClients(IUserDbClient.class, "onQueryFollowInfo", followerId, followingId, (FollowInfo) result, null);
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.errorWithStack(TAG, "queryFollowInfo follower " + followerId + " following " + followingId
                            + " failed: " + coreError.message, coreError.cause);
                    notifyClients(IUserDbClient.class, "onQueryFollowInfo", followerId, followingId, null, coreError);
                }
            });
        }
    }

    @Override
    public void queryFollowers(final long myUid) {
        if (myUid > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao<FollowInfo, Long> followInfoDao = getDao(FollowInfo.class);
                    MLogger.info(TAG, "queryFollowers userId " + myUid);
                    // Followers of myUid are rows whose followingId is myUid. Their followerId
                    // values are collected, e.g. rows (5,9) and (7,9) for myUid 9 give [5, 7].
                    List<FollowInfo> followers = followInfoDao.queryBuilder().where().eq(FollowInfo.FOLLOWING_ID_COLUMN, myUid).query();
                    // When no row matches, no user query runs and taskResult.value is not set
                    // here. onSucceed logs a null result as zero.
                    if (followers != null && followers.size() > 0) {
                        ArrayList<Long> idList = new ArrayList<Long>();
                        for (FollowInfo followInfo : followers) {
                            idList.add(followInfo.followerId);
                        }
                        Dao<UserInfo, Long> userDao = getDao(UserInfo.class);
                        // Only the basic columns of the followers are loaded, and a follower with
                        // no stored UserInfo row is missing from the list.
                        taskResult.value = queryUserInfos(userDao, idList);
                    }
                }

                @Override
                public void onSucceed(Object result) {
                    List<UserInfo> followers = (List<UserInfo>) result;
                    MLogger.info(TAG, "queryFollowers userId " + myUid + " succeeded num " + (followers != null ? followers.size() : 0));
                    // Listeners get myUid and the follower list. On failure the same callback
                    // carries a null list and the error.
                    notifyClients(IUserDbClient.class, "onQueryFollowers", myUid, followers, null);
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.errorWithStack(TAG, "queryFollowers userId " + myUid + " failed: " + coreError.message, coreError.cause);
                    notifyClients(IUserDbClient.class, "onQueryFollowers", myUid, null, coreError);
                }
            });
        }
    }

    @Override
    public void queryFollowings(final long myUid) {
        if(myUid > 0) {
            submitTask(new DbTask() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void execute() throws SQLException {
                    Dao<FollowInfo, Long> followInfoDao = getDao(FollowInfo.class);
                    MLogger.info(TAG, "queryFollowings userId " + myUid);
                    // Followings of myUid are the reverse lookup: rows whose followerId is myUid.
                    // Their followingId values are collected, e.g. rows (9,5) and (9,7) give [5,
                    // 7].
                    List<FollowInfo> following = followInfoDao.queryBuilder().where().eq(FollowInfo.FOLLOWER_ID_COLUMN, myUid).query();
                    // With no matching row, no user query runs and taskResult.value is not set
                    // here.
                    if (following != null && following.size() > 0) {
                        ArrayList<Long> idList = new ArrayList<Long>();
                        for (FollowInfo followInfo : following) {
                            idList.add(followInfo.followingId);
                        }
                        Dao<UserInfo, Long> userDao = getDao(UserInfo.class);
                        // As with followers, users with no stored UserInfo row drop out, and only
                        // the basic columns are filled.
                        taskResult.value = queryUserInfos(userDao, idList);
                    }
                }

                @Override
                public void onSucceed(Object result) {
                    List<UserInfo> followings = (List<UserInfo>) result;
                    MLogger.info(TAG, "queryFollowings userId " + myUid + " succeeded num " + (followings != null ? followings.size() : 0));
                    // Listeners get myUid and the followings list. On failure the same callback
                    // carries a null list and the error.
                    notifyClients(IUserDbClient.class, "onQueryFollowings", myUid, followings, null);
                }

                @Override
                public void onFail(CoreError coreError) {
                    MLogger.errorWithStack(TAG, "queryFollowings userId " + myUid + " failed: " + coreError.message, coreError.cause);
                    notifyClients(IUserDbClient.class, "onQueryFollowings", myUid, null, coreError);
                }
            });
        }
    }
}
