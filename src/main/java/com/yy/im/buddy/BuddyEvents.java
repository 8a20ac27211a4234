/*
 * Turns the positional Object[] payloads of buddy-related replies into typed events, one YYImEvent
 * subclass per reply, each with a fixed id from getEventId. Each constructor reads its own slots
 * of the array by position and casts them. A null array leaves every field at its default (0 or
 * null), and result is either copied from the payload or set to 0. FolderListEvent is the only one
 * that reshapes data, grouping uids into per-folder UserInfo lists.
 */
package com.yy.im.buddy;

import com.dodola.rocoo.Hack;
import com.im.protocol.base.Messages;
import com.yy.im.YYImEvent;
import com.yy.im.user.UserInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class BuddyEvents {
    public BuddyEvents() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Slot 0 holds the token infos. The raw ArrayList cast is unchecked, so a wrongly typed
     * element fails only when it is read.
     */
    public static class GroupListEvent extends YYImEvent {
        public int result;
        public ArrayList<Messages.TargetTokenInfo> items;

        public GroupListEvent(Object[] objects) {
            if (objects != null) {
                result = 0;
                items = (ArrayList)objects[0];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42021;
        }
    }

    /**
     * Slot 0 holds the contact cards; result is fixed at 0 because nothing in the payload is read
     * as a status.
     */
    public static class BuddyListEvent extends YYImEvent {
        public int result;
        public ArrayList<Messages.ContactCard> cards;

        public BuddyListEvent(Object[] objects) {
            if (objects != null) {
                result = 0;
                cards = (ArrayList)objects[0];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42020;
        }
    }

    /**
     * Slot 0 is taken as a uid collection. The cast checks only that the object is a Collection,
     * not its element type.
     */
    public static class BuddyIdListEvent extends YYImEvent {
        public int result;
        public Collection<Long> uids;

        public BuddyIdListEvent(Object[] objects) {
            if (objects != null) {
                result = 0;
                uids = (Collection<Long>)objects[0];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42019;
        }
    }

    public static class BuddyAddEvent extends YYImEvent {
        public int result;
        public long uid;
        public BuddyAddEvent(Object[] objects) {
            if (objects != null) {
                // Slot 0 must be an Integer and slot 1 a Long. Casting Object to int or long
                // unboxes, so, for example, an Integer in slot 1 throws ClassCastException.
                result = (int) objects[0];
                uid = (long) objects[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42027;
        }
    }

    public static class UserInfoEvent extends YYImEvent {
        public int result;
        public UserInfo userInfo;
        public String extra;

        /**
         * Reads only slots 0 and 4, and slot 0 must be a FriendInfo. Its mId fills both the
         * constructor argument and mUid, while birthday and city are set to 0 rather than copied.
         */
        public UserInfoEvent(Object[] objects) {
            if (objects != null) {
                result = 0;
                Messages.FriendInfo info = (Messages.FriendInfo)objects[0];
                userInfo = new UserInfo(info.mId);
                userInfo.mUid = info.mId;
                userInfo.mImid = info.mImid;
                userInfo.mPhotoIndex = info.mPhotoIndex;
                userInfo.mProfileName = info.mNickname;
                userInfo.mSex = info.mSex;
                userInfo.mStatus = info.mStatus;
                userInfo.mPhotoUrl = info.mPhotoUrl;
                userInfo.mSign = info.mSign;
                userInfo.mBirthDay = 0;
                userInfo.mCity = 0;
                extra = (String) objects[4];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42018;
        }
    }

    public static class BuddyRemoveEvent extends YYImEvent {
        public int result;
        public long uid;
        /**
         * Same layout as BuddyAddEvent: result in slot 0 and the uid as a Long in slot 1.
         */
        public BuddyRemoveEvent(Object[] objects) {
            if (objects != null) {
                result = (int) objects[0];
                uid = (long) objects[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42024;
        }
    }

    public static class AddBuddyEvent extends YYImEvent {
        public int result;
        public long uid;
        public byte folderId;
        public String leftMsg;
        /**
         * Slots 0 to 2 hold the uid (Long), the folder id (Byte) and the message. A boxed Integer
         * in slot 1 would fail the byte cast.
         */
        public AddBuddyEvent(Object[] objects) {
            if (objects != null) {
                result = 0;
                uid = (long) objects[0];
                folderId = (byte) objects[1];
                leftMsg = (String) objects[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42009;
        }
    }

    public static class BlackListEvent extends YYImEvent {
        public long uid;
        public int result;
        /**
         * Unlike the add and remove events, the uid comes first and result second.
         */
        public BlackListEvent(Object[] objects) {
            if (objects != null) {
                uid = (long) objects[0];
                result = (int) objects[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42036;
        }
    }


    public static class RemoveFromBlackListEvent extends YYImEvent {
        public int result;
        public int taskId;
        /**
         * Slots 0 and 1 both hold Integers: result, then taskId.
         */
        public RemoveFromBlackListEvent(Object[] objects) {
            if (objects != null) {
                result = (int) objects[0];
                taskId = (int) objects[1];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42048;
        }

        @Override
        public String toString() {
            return "RemoveUserToBlackListEvent{" +
                    "result=" + result +
                    ", taskId=" + taskId +
                    '}';
        }
    }
    public static class UpdateMyRemarkEvent extends YYImEvent {
        public int result;
        public long targetId;
        public int type;
        public String newRemark;

        /**
         * Four slots in order: Integer result, Long target id, Integer type and String remark.
         */
        public UpdateMyRemarkEvent(Object[] obj) {
            if (obj != null) {
                result = (int)obj[0];
                targetId = (long)obj[1];
                type = (int)obj[2];
                newRemark = (String)obj[3];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42041;
        }

        @Override
        public String toString() {
            return "UpdateMyRemarkEvent{" +
                    "result=" + result +
                    ", targetID=" + targetId +
                    ", type=" + type +
                    ", newRemark='" + newRemark + '\'' +
                    '}';
        }
    }

    public static class RecvAddMeReqEvent extends YYImEvent {
        public int result;
        public long uid;
        public String nickname;
        public String leftMsg;

        /**
         * Slots 0 to 2 hold the uid (Long), nickname and message; result is fixed at 0.
         */
        public RecvAddMeReqEvent(Object[] obj) {
            if (obj != null) {
                result = 0;
                uid = (long)obj[0];
                nickname = (String)obj[1];
                leftMsg = (String)obj[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42007;
        }

        @Override
        public String toString() {
            return "RecvAddMeReqEvent{" +
                    "result=" + result +
                    ", uid=" + uid +
                    ", nickname='" + nickname + '\'' +
                    ", leftMsg='" + leftMsg + '\'' +
                    '}';
        }
    }

    public static class FolderListEvent extends  YYImEvent {
        public int result;
        public Map<Integer, String> folderNames;
        public Map<Integer, ArrayList<UserInfo>> folderUsers;

        /**
         * Uses slots 2 and 3 and ignores slots 0 and 1. Every uid in a folder's UidListResponse
         * becomes a UserInfo tagged with that folder's id and name. Example: map {3: [10, 11]} and
         * names {3: "Work"} give folderUsers {3: [UserInfo 10, UserInfo 11]}, both in folder 3
         * named "Work". A folder missing from folderNames gets a null name.
         */
        public FolderListEvent(Object[] objects) {
            if (objects != null) {
                result = 0;
                // Slot 2 must hold a non-null map, since it is iterated without a check.
                Map<Integer, Messages.UidListResponse> map = (Map<Integer, Messages.UidListResponse>)objects[2];
                folderNames = (Map<Integer, String>)objects[3];
                folderUsers = new HashMap<Integer, ArrayList<UserInfo>>();
                for (Map.Entry<Integer, Messages.UidListResponse> entry : map.entrySet()) {
                    entry.getKey().intValue();
                    Messages.UidListResponse uidList = entry.getValue();
                    ArrayList<UserInfo> infos = new ArrayList<UserInfo>();
                    for (Long uid : uidList.uidList) {
                        UserInfo info = new UserInfo(uid);
                        info.mFolderId = entry.getKey();
                        info.mFolderName = folderNames.get(entry.getKey());
                        infos.add(info);
                    }
                    folderUsers.put(entry.getKey(), infos);
                }
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42006;
        }
    }

    public static class GroupMembersEvent extends YYImEvent {
        public int result;
        public int taskId;
        public Collection<Long> uids;

        /**
         * Slots 0 to 2 hold the Integer result, the Integer taskId and the uid collection.
         */
        public GroupMembersEvent(Object[] objects) {
            if (objects != null) {
                result = (int)objects[0];
                taskId = (int)objects[1];
                uids = (Collection<Long>)objects[2];
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getEventId() {
            return 42047;
        }
    }
}
