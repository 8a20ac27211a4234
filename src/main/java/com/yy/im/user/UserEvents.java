/*
 * Event types that turn the loosely typed Object[] argument arrays from the IM layer into typed
 * public fields, with one nested class per user-related result or notification. Each constructor
 * reads its array by fixed position and casts each slot. The caller must therefore place values in
 * exactly the order and types the constructor expects, or a ClassCastException follows. Two of the
 * classes convert protocol records into UserInfo objects, and the rest store the array slots as
 * they are. Each class returns its own fixed constant from getEventId.
 */
package com.yy.im.user;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.Messages;
import com.yy.im.YYImEvent;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * all user events
 */
public class UserEvents {

    public UserEvents() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /** 获取用户详细信息 */
    public static class GetUserDetailInfoEvent extends YYImEvent {

        /**
         * 操作结果
         */
        public int result;

        /**
         * 用户详细信息
         */
        public UserInfo userInfo;

        /**
         * Expects args[0] as an Integer result and args[1] as a Messages.FullUserInfo. A null
         * array leaves result at 0 and userInfo null, while a null slot throws a
         * NullPointerException on unboxing or field access.
         */
        public GetUserDetailInfoEvent(Object[] args) {
            if(args != null) {
                result = (Integer) args[0];
                Messages.FullUserInfo fullUserInfo = (Messages.FullUserInfo) args[1];
                // Builds a UserInfo keyed by the record's id and copies the record field by field:
                // coins goes into mImid, grade into mPhotoIndex and mNickname into mProfileName,
                // so readers of UserInfo see those values under those names. Fields the record
                // doesn't supply, such as mStatus, keep what the UserInfo constructor set.
                userInfo = new UserInfo(fullUserInfo.mId);
                userInfo.mUid = fullUserInfo.mId;
                userInfo.mImid = fullUserInfo.coins;
                userInfo.mPhotoIndex = fullUserInfo.grade;
                userInfo.mProfileName = fullUserInfo.mNickname;
                userInfo.mSex = fullUserInfo.mSex;
                userInfo.mHeadPhotoUrl_Basic = fullUserInfo.mHeadPhotoUrl_Basic;
                userInfo.mHeadPhotoUrl_100_100 = fullUserInfo.mHeadPhotoUrl_100_100;
                userInfo.mHeadPhotoUrl_144_144 = fullUserInfo.mHeadPhotoUrl_144_144;
                userInfo.mHeadPhotoUrl_640_640 = fullUserInfo.mHeadPhotoUrl_640_640;
                userInfo.mSign = fullUserInfo.mSign;
                userInfo.mBirthDay = fullUserInfo.mBirthDay;
                userInfo.mCity = fullUserInfo.mCity;
                userInfo.mIntro = fullUserInfo.mIntro;
                userInfo.mJiFen = fullUserInfo.mJiFen;
                userInfo.mStageName = fullUserInfo.mStageName;
                userInfo.mArea = fullUserInfo.mArea;
                userInfo.mProvince = fullUserInfo.mProvince;
                userInfo.mResume = fullUserInfo.mResume;
                userInfo.mVersion = fullUserInfo.mVersion;
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId()
        {
            // Fixed id for this event; every other class in this file returns its own constant
            // instead.
            return 42001;
        }

        @Override
        public String toString() {
            return "GetUserDetailInfoEvent{" +
                    "result=" + result +
                    ", userInfo=" + userInfo +
                    '}';
        }
    }

    /**
     * 用户信息列表事件
     */
    public static class GetUserInfoListEvent extends YYImEvent {
        /**
         * 用户信息列表
         */
        public Collection<UserInfo> userInfos;

        public int result;

        /**
         * Stores args[1] as given, without copying, so the collection stays shared with whoever
         * built the array. The cast is unchecked, so a wrong element type shows up only when
         * elements are read.
         */
        public GetUserInfoListEvent(Object[] args) {
            if(args != null) {
                result = (Integer) args[0];
                userInfos = (Collection<UserInfo>) args[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId()
        {
            return 0;
        }
    }

    /**
     * 获取部分用户基本信息
     */
    public static class GetUserSimpleInfoBatchEvent extends YYImEvent {
        public int result;

        public Map<Long, UserInfo> userInfoMap;
        public Map<Long, String> context;               // 上下文关联信息

        /**
         * Expects args[0] as a map from id to Messages.UserBrief and args[1] as the context map.
         * Here result is set to 0 rather than read from the array.
         */
        public GetUserSimpleInfoBatchEvent(Object[] args) {
            if(args != null) {
                result = 0;
                Map<Long, Messages.UserBrief> userBriefMap = (Map<Long, Messages.UserBrief>) args[0];
                userInfoMap = new HashMap<Long, UserInfo>();
                // Each brief becomes a minimal UserInfo holding uid, nickname, sex, sign, stage
                // name and mRank (stored in mJiFen). The new map is keyed by the incoming map's
                // key, not by mUid, so the two agree only if the producer keyed it by uid. An
                // empty brief map yields an empty userInfoMap.
                for(Map.Entry<Long, Messages.UserBrief> entry : userBriefMap.entrySet()) {
                    long l = entry.getKey();
                    Messages.UserBrief user = entry.getValue();
                    UserInfo userInfo = new UserInfo(user.mUid);
                    userInfo.mUid = user.mUid;
                    userInfo.mProfileName = user.mNickname;
                    userInfo.mSex = user.mSex;
                    userInfo.mSign = user.mSign;
                    userInfo.mStageName = user.mStageName;
                    userInfo.mJiFen = user.mRank;
                    userInfoMap.put(l, userInfo);
                }
                // The context map is kept as the same object passed in, not copied.
                context = (Map<Long, String>) args[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId()
        {
            return 42033;
        }

        @Override
        public String toString() {
            return "GetUserSimpleInfoBatchEvent{" +
                    "result=" + result +
                    ", userInfos=" + userInfoMap +
                    ", context=" + context +
                    '}';
        }
    }

    /**
     * 用户信息更新事件
     */
    public static class UserInfoUpdatedEvent extends YYImEvent {
        /**
         * 用户信息
         */
        public UserInfo userInfo;

        public UserInfoUpdatedEvent(Object[] args) {
            // Unlike the result events above, there is no null check, so a null args array throws
            // a NullPointerException; args[0] must be a UserInfo.
            userInfo = (UserInfo) args[0];
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId()
        {
            return 60005;
        }
    }

    /**
     * 用户详细信息变动时触发的事件
     */
    public static class UserInfoChangedEvent extends YYImEvent {
        /**
         *  用户变更后的UserInfo
         */
        public UserInfo userInfo;

        public UserInfoChangedEvent(Object[] args) {
            // Same contract as UserInfoUpdatedEvent, but the id differs (60006 instead of 60005),
            // which is the only thing separating two events that carry identical data.
            userInfo = (UserInfo) args[0];
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId()
        {
            return 60006;
        }
    }

    /**
     * 获取用户扩展字段
     */
    public static class GetUserExtraInfoEvent extends YYImEvent {

        public int result;

        public int startIndex;
        public int count;

        public Collection<Messages.LocationInfo> items;

        /**
         * Reads four slots: an Integer result, an Integer start index, an Integer count, and a
         * collection of Messages.LocationInfo stored without copying. An array shorter than four
         * throws ArrayIndexOutOfBoundsException.
         */
        public GetUserExtraInfoEvent(Object[] args) {
            if(args != null) {
                result = (Integer) args[0];
                startIndex = (Integer) args[1];
                count = (Integer) args[2];
                items = (Collection<Messages.LocationInfo>) args[3];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId()
        {
            return 42052;
        }
    }
}
