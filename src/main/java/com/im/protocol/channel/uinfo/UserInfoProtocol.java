/*
 * Builds outgoing user-info, friend, remark, blacklist and location request packets. Each nested
 * static class extends BaseOutgoingPacket, keeps its constructor arguments in fields, reports a
 * fixed message type from getMessageType, and, where it overrides marshall, pushes those fields in
 * a set order before returning super.marshall(). A caller builds a request with its values and
 * then calls marshall to get the bytes; instances share no state. Collections and maps are kept by
 * reference, not copied, so changes a caller makes to them before marshall runs show up in the
 * output. Each getMessageType returns a literal equal to its class's MESSAGE_TYPE rather than
 * reading the constant.
 */
package com.im.protocol.channel.uinfo;

import com.dodola.rocoo.Hack;
import com.im.protocol.channel.OutgoingPackets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

public class UserInfoProtocol extends OutgoingPackets {
    public UserInfoProtocol() {
        // Never runs; it only keeps a reference to the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Message type 269. Sends an int tag id, a pushString16 name and a single byte for the tag
     * type.
     */
    public static class LocationResultReport extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 269;
        int tagId;
        String tagName;
        byte tagType;

        public LocationResultReport(int tagId, String tagName, byte tagType) {
            this.tagId = tagId;
            this.tagName = tagName;
            this.tagType = tagType;
            // Boolean.FALSE is a Boolean object, not a constant expression, so this branch and its
            // class reference stay in the code, while unboxing it to false keeps the body from
            // ever running; every constructor below repeats this.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            // The literal 269 matches MESSAGE_TYPE but is not read from it, so a change to one
            // needs the same change to the other; every class below follows this pattern.
            return 269;
        }

        @Override
        public byte[] marshall() {
            // The order of the push calls fixes the order of the values in the packet: tagId, then
            // tagName, then tagType. Reordering these lines changes the bytes even though the
            // values stay the same.
            pushInt(this.tagId);
            pushString16(this.tagName);
            pushByte(this.tagType);
            // super.marshall() comes last so that it runs after every value above has been pushed;
            // a push placed after this line would not affect the returned array.
            return super.marshall();
        }
    }

    /**
     * Message type 268. Sends a group id followed by a collection of user ids.
     */
    public static class UserIdListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 268;
        Collection<Integer> userIds;
        int groupId;

        public UserIdListRequest(int groupId, Collection<Integer> userIds) {
            // The caller's collection is stored as is, so ids added or removed before marshall is
            // called are what gets sent.
            this.userIds = userIds;
            this.groupId = groupId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 268;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.groupId);
            // Integer.class tells pushCollection the element type, which has to agree with the
            // Collection<Integer> field.
            pushCollection(this.userIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 261. Sends a group id followed by a map from user id to a one-byte flag.
     */
    public static class UserFlagMapRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 261;
        int groupId;
        Map<Integer, Byte> userFlags;

        public UserFlagMapRequest(int groupId, Map<Integer, Byte> userFlags) {
            this.groupId = groupId;
            this.userFlags = userFlags;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 261;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.groupId);
            // Byte.class is the map's value type; the Integer keys come from the field's declared
            // type Map<Integer, Byte>.
            pushMap(this.userFlags, Byte.class);
            return super.marshall();
        }
    }

    /**
     * Message type 260. Carries two ints whose packet order differs from the constructor's
     * argument order.
     */
    public static class IntPairRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 260;
        int sessionId;
        int pageSize;

        public IntPairRequest(int sessionId, int pageSize) {
            this.sessionId = sessionId;
            this.pageSize = pageSize;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 260;
        }

        @Override
        public byte[] marshall() {
            // pageSize is pushed before sessionId, the reverse of the constructor order; new
            // IntPairRequest(7, 20) pushes 20 and then 7.
            pushInt(this.pageSize);
            pushInt(this.sessionId);
            return super.marshall();
        }
    }

    /**
     * Message type 259. Sends a session id followed by a collection of member ids.
     */
    public static class UserLinkmanStateRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 259;
        int sessionId;
        Collection<Integer> memberIds;

        public UserLinkmanStateRequest(int sessionId, Collection<Integer> memberIds) {
            this.sessionId = sessionId;
            this.memberIds = memberIds;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 259;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.sessionId);
            // The collection goes after the int, so a receiver reads the session id first.
            pushCollection(this.memberIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 258. Its only content is a collection of member ids.
     */
    public static class IdCollectionRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 258;
        Collection<Integer> memberIds;

        public IdCollectionRequest(Collection<Integer> memberIds) {
            this.memberIds = memberIds;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 258;
        }

        @Override
        public byte[] marshall() {
            pushCollection(this.memberIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 257. Sends three ints in constructor order: valueA, valueB, valueC.
     */
    public static class TripleIntRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 257;
        int valueA;
        int valueB;
        int valueC;

        public TripleIntRequest(int valueA, int valueB, int valueC) {
            this.valueA = valueA;
            this.valueB = valueB;
            this.valueC = valueC;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 257;
        }

        @Override
        public byte[] marshall() {
            // new TripleIntRequest(1, 2, 3) pushes 1, 2 and 3 in that order.
            pushInt(this.valueA);
            pushInt(this.valueB);
            pushInt(this.valueC);
            return super.marshall();
        }
    }

    /**
     * Message type 256. Has no fields, so the packet carries only what the inherited marshall
     * produces.
     */
    public static class DeleteMyLocationRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 256;

        public DeleteMyLocationRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 256;
        }

        @Override
        public byte[] marshall() {
            // Only delegates, so its output is the same as if this override were absent.
            return super.marshall();
        }
    }

    /**
     * Message type 255. Sends four place-name strings followed by latitude and longitude as
     * doubles.
     */
    public static class LocationReport extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 255;
        String mCountry;
        String mProvince;
        String mCity;
        String mDistrict;
        double latitude;
        double longitude;

        public LocationReport(String mCountry, String mProvince, String mCity, String mDistrict, double latitude, double longitude) {
            this.mCountry = mCountry;
            this.mProvince = mProvince;
            this.mCity = mCity;
            this.mDistrict = mDistrict;
            this.latitude = latitude;
            this.longitude = longitude;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 255;
        }

        @Override
        public byte[] marshall() {
            // Country, province, city and district go in that order, each through pushString16.
            pushString16(this.mCountry);
            pushString16(this.mProvince);
            pushString16(this.mCity);
            pushString16(this.mDistrict);
            // Latitude is pushed before longitude, matching the constructor's argument order.
            pushDouble(this.latitude);
            pushDouble(this.longitude);
            return super.marshall();
        }
    }

    /**
     * Message type 254. Sends a session id followed by an option int.
     */
    public static class CheckInBlackListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 254;
        int option;
        int sessionId;

        /**
         * The constructor takes sessionId first but assigns option first; only the push order in
         * marshall affects the bytes.
         */
        public CheckInBlackListRequest(int sessionId, int option) {
            this.option = option;
            this.sessionId = sessionId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 254;
        }

        @Override
        public byte[] marshall() {
            // new CheckInBlackListRequest(3, 1) pushes 3 and then 1.
            pushInt(this.sessionId);
            pushInt(this.option);
            return super.marshall();
        }
    }

    /**
     * Message type 253. Sends a group id followed by a collection of member ids, the same layout
     * as UserIdListRequest under a different type.
     */
    public static class RemoveFromBlackListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 253;
        Collection<Integer> memberIds;
        int groupId;

        public RemoveFromBlackListRequest(int groupId, Collection<Integer> memberIds) {
            this.memberIds = memberIds;
            this.groupId = groupId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 253;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.groupId);
            pushCollection(this.memberIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 252. Sends three ints: sessionId, then valueB, then valueC.
     */
    public static class BlackListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 252;
        int sessionId;
        int valueB;
        int valueC;

        public BlackListRequest(int sessionId, int valueB, int valueC) {
            this.sessionId = sessionId;
            this.valueB = valueB;
            this.valueC = valueC;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 252;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.sessionId);
            pushInt(this.valueB);
            pushInt(this.valueC);
            return super.marshall();
        }
    }

    /**
     * Message type 251. The layout matches AddFriendVerifyRequest (type 18) up to mValue, then
     * adds a boolean and one more string.
     */
    public static class AddFriendWithVerifyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 251;
        int userId;
        int roomId;
        String keyName;
        String keyValue;
        String mValue;
        boolean flag;
        String extra;

        public AddFriendWithVerifyRequest(int userId, int roomId, String keyName, String keyValue, String mValue, boolean flag, String extra) {
            this.userId = userId;
            this.roomId = roomId;
            this.keyName = keyName;
            this.keyValue = keyValue;
            this.mValue = mValue;
            this.flag = flag;
            this.extra = extra;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 251;
        }

        @Override
        public byte[] marshall() {
            // The two ints come first, then three pushString16 strings, then the flag, then extra.
            pushInt(this.userId);
            pushInt(this.roomId);
            pushString16(this.keyName);
            pushString16(this.keyValue);
            pushString16(this.mValue);
            // The boolean sits between mValue and extra, so a receiver must read it before the
            // last string.
            pushBool(this.flag);
            pushString16(this.extra);
            return super.marshall();
        }
    }

    /**
     * Message type 250. Its only content is a single session id int.
     */
    public static class VerifyCodeRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 250;
        int sessionId;

        public VerifyCodeRequest(int sessionId) {
            this.sessionId = sessionId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 250;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.sessionId);
            return super.marshall();
        }
    }

    /**
     * Message type 501. It has no fields and does not override marshall, so the inherited marshall
     * alone builds its bytes.
     */
    public static class MyYYIdRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 501;

        public MyYYIdRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 501;
        }
    }

    /**
     * Message type 50. Like the other field-less requests, it relies on the inherited marshall.
     */
    public static class MyAddFriendTacticsRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 50;

        public MyAddFriendTacticsRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 50;
        }
    }

    /**
     * Message type 49. It has no fields and no marshall override.
     */
    public static class AddFriendRejectVerifyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 49;

        public AddFriendRejectVerifyRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 49;
        }
    }

    /**
     * Message type 48. Sends two strings through pushString16, keyOne first.
     */
    public static class TwoAddFriendVerifyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 48;
        /**
         * These fields are public and can be reassigned after construction; marshall sends
         * whatever they hold when it runs.
         */
        public String keyOne;
        public String keyTwo;

        public TwoAddFriendVerifyRequest(String keyOne, String keyTwo) {
            this.keyOne = keyOne;
            this.keyTwo = keyTwo;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 48;
        }

        @Override
        public byte[] marshall() {
            pushString16(this.keyOne);
            pushString16(this.keyTwo);
            return super.marshall();
        }
    }

    /**
     * Message type 47. Sends firstName and then secondName, both through pushString16.
     */
    public static class AddFriendQuestionLimitRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 47;
        public String firstName;
        public String secondName;

        public AddFriendQuestionLimitRequest(String firstName, String secondName) {
            this.firstName = firstName;
            this.secondName = secondName;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 47;
        }

        @Override
        public byte[] marshall() {
            pushString16(this.firstName);
            pushString16(this.secondName);
            return super.marshall();
        }
    }

    /**
     * Message type 46. Its only content is one int count.
     */
    public static class AddFriendScoreLimitRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 46;
        public int count;

        public AddFriendScoreLimitRequest(int count) {
            this.count = count;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 46;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.count);
            return super.marshall();
        }
    }

    /**
     * Message type 45. It has no fields and uses the inherited marshall.
     */
    public static class AddFriendNeedVerifyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 45;

        public AddFriendNeedVerifyRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 45;
        }
    }

    /**
     * Message type 44. Its only content is a collection of member ids.
     */
    public static class UserRemarksRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 44;
        public Collection<Integer> memberIds;

        public UserRemarksRequest(Collection<Integer> memberIds) {
            this.memberIds = memberIds;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 44;
        }

        @Override
        public byte[] marshall() {
            pushCollection(this.memberIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 43. Sends a user id followed by the remark text.
     */
    public static class UpdateRemarkRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 43;
        public int userId;
        public String text;

        public UpdateRemarkRequest(int userId, String text) {
            this.userId = userId;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 43;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            // The text goes through pushString32, not the pushString16 used by most requests here,
            // so the receiver must read it with the matching variant.
            pushString32(this.text);
            return super.marshall();
        }
    }

    /**
     * Message type 42. It has no fields and uses the inherited marshall.
     */
    public static class RemarkListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 42;

        public RemarkListRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 42;
        }
    }

    /**
     * Message type 41. Sends a user id, two pushString32 strings and then two boolean/int pairs.
     */
    public static class UpdateMyChannelInfoRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 41;
        public int userId;
        public String nickname;
        public String signature;
        public boolean flagA;
        public int intA;
        public boolean flagB;
        public int intB;

        public UpdateMyChannelInfoRequest(int userId, String nickname, String signature, boolean flagA, int intA, boolean flagB, int intB) {
            this.userId = userId;
            this.nickname = nickname;
            this.signature = signature;
            this.flagA = flagA;
            this.intA = intA;
            this.flagB = flagB;
            this.intB = intB;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 41;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            // The nickname and signature both use pushString32, like the remark text in type 43.
            pushString32(this.nickname);
            pushString32(this.signature);
            // The booleans and ints alternate, flagA, intA, flagB, intB; grouping the two booleans
            // together would change the layout.
            pushBool(this.flagA);
            pushInt(this.intA);
            pushBool(this.flagB);
            pushInt(this.intB);
            return super.marshall();
        }
    }

    /**
     * Message type 40. Its only content is a collection of friend ids.
     */
    public static class BuddyChannelListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 40;
        public Collection<Integer> friendIds;

        public BuddyChannelListRequest(Collection<Integer> friendIds) {
            this.friendIds = friendIds;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 40;
        }

        @Override
        public byte[] marshall() {
            pushCollection(this.friendIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 38. Its only content is one user id int.
     */
    public static class AddToBlackListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 38;
        public int userId;

        public AddToBlackListRequest(int userId) {
            this.userId = userId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 38;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            return super.marshall();
        }
    }

    /**
     * Message type 33. Sends a user id, a room id and a pushString16 text.
     */
    public static class ReferencedTextRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 33;
        public int userId;
        public int roomId;
        public String text;

        public ReferencedTextRequest(int userId, int roomId, String text) {
            this.userId = userId;
            this.roomId = roomId;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 33;
        }

        @Override
        public byte[] marshall() {
            // userId is pushed before roomId, matching the constructor order.
            pushInt(this.userId);
            pushInt(this.roomId);
            pushString16(this.text);
            return super.marshall();
        }
    }

    /**
     * Message type 37. Its only content is a collection of ids, held in the field removedIds.
     */
    public static class FriendOnlineStatusRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 37;
        public Collection<Integer> removedIds;

        public FriendOnlineStatusRequest(Collection<Integer> removedIds) {
            this.removedIds = removedIds;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 37;
        }

        @Override
        public byte[] marshall() {
            pushCollection(this.removedIds, Integer.class);
            return super.marshall();
        }
    }

    /**
     * Message type 36. It has no fields and uses the inherited marshall.
     */
    public static class PeerHandleMyAddFriendReqRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 36;

        public PeerHandleMyAddFriendReqRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 36;
        }
    }

    /**
     * Message type 35. It has no fields and uses the inherited marshall.
     */
    public static class AddMeReqListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 35;

        public AddMeReqListRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 35;
        }
    }

    /**
     * Message type 34. It has no fields and uses the inherited marshall.
     */
    public static class AddMeResultListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 34;

        public AddMeResultListRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 34;
        }
    }

    /**
     * Message type 32. It has the same layout as type 33: two ints followed by one pushString16
     * string.
     */
    public static class AddFriendByQuestionRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 32;
        public int userId;
        public int roomId;
        public String mMsg;

        public AddFriendByQuestionRequest(int userId, int roomId, String mMsg) {
            this.userId = userId;
            this.roomId = roomId;
            this.mMsg = mMsg;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 32;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            pushInt(this.roomId);
            pushString16(this.mMsg);
            return super.marshall();
        }
    }

    /**
     * Message type 31. Sends a user id followed by two pushString16 strings, keyName first.
     */
    public static class AddFriendByScoreVerifyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 31;
        public int userId;
        public String keyName;
        public String mValue;

        public AddFriendByScoreVerifyRequest(int userId, String keyName, String mValue) {
            this.userId = userId;
            this.keyName = keyName;
            this.mValue = mValue;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 31;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            pushString16(this.keyName);
            pushString16(this.mValue);
            return super.marshall();
        }
    }

    /**
     * Message type 30. Its only content is one user id int.
     */
    public static class SimpleIdRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 30;
        public int userId;

        public SimpleIdRequest(int userId) {
            this.userId = userId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 30;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            return super.marshall();
        }
    }

    /**
     * Message type 29. Sends two ints, three pushString16 strings and finally one byte.
     */
    public static class HandleAddMeRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 29;
        public int recordId;
        public int sessionId;
        public String nameA;
        public String mMsg;
        public String textB;
        public byte kind;

        public HandleAddMeRequest(int recordId, int sessionId, String nameA, String mMsg, String textB, byte kind) {
            this.recordId = recordId;
            this.sessionId = sessionId;
            this.nameA = nameA;
            this.mMsg = mMsg;
            this.textB = textB;
            this.kind = kind;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 29;
        }

        @Override
        public byte[] marshall() {
            // recordId is pushed before sessionId, matching the constructor order.
            pushInt(this.recordId);
            pushInt(this.sessionId);
            pushString16(this.nameA);
            pushString16(this.mMsg);
            pushString16(this.textB);
            // The byte kind is the last value pushed, so it follows all three strings.
            pushByte(this.kind);
            return super.marshall();
        }
    }

    /**
     * Message type 27. It has no fields and uses the inherited marshall.
     */
    public static class FriendListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 27;

        public FriendListRequest() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 27;
        }
    }

    /**
     * Message type 26. Its only content is one target id int.
     */
    public static class TargetIdRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 26;
        int targetId;

        public TargetIdRequest(int targetId) {
            this.targetId = targetId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 26;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.targetId);
            return super.marshall();
        }
    }

    /**
     * Message type 25. Sends a folder id followed by its new name through pushString16.
     */
    public static class FolderRenameRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 25;
        int mFolderId;
        String mFolderName;

        public FolderRenameRequest(int mFolderId, String mFolderName) {
            this.mFolderId = mFolderId;
            this.mFolderName = mFolderName;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 25;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.mFolderId);
            pushString16(this.mFolderName);
            return super.marshall();
        }
    }

    /**
     * Message type 24. Unlike most requests here, the id collection comes before the scalar
     * values.
     */
    public static class MarkedIdListRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 24;
        /**
         * Declared as ArrayList rather than Collection, so callers must pass an ArrayList; it is
         * kept by reference like the other collections.
         */
        ArrayList<Integer> memberIds;
        int index;
        boolean enabled;

        public MarkedIdListRequest(ArrayList<Integer> memberIds, int index, boolean enabled) {
            this.memberIds = memberIds;
            this.index = index;
            this.enabled = enabled;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 24;
        }

        @Override
        public byte[] marshall() {
            // Pushes the list, then index, then enabled; new MarkedIdListRequest(ids, 2, true)
            // sends the list, then 2, then true.
            pushCollection(this.memberIds, Integer.class);
            pushInt(this.index);
            pushBool(this.enabled);
            return super.marshall();
        }
    }

    /**
     * Message type 23. Sends two ints and a boolean in constructor order.
     */
    public static class FlagUpdateRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 23;
        int option;
        int count;
        boolean enabled;

        public FlagUpdateRequest(int option, int count, boolean enabled) {
            this.option = option;
            this.count = count;
            this.enabled = enabled;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 23;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.option);
            pushInt(this.count);
            pushBool(this.enabled);
            return super.marshall();
        }
    }

    /**
     * Message type 22. The second int is always 0, because the constructor sets counter to 0 and
     * nothing else assigns it. For example, new DeleteFriendRequest(5) sends 5 and then 0.
     */
    public static class DeleteFriendRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 22;
        int option;
        int counter;

        public DeleteFriendRequest(int option) {
            this.option = option;
            this.counter = 0;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 22;
        }

        @Override
        public byte[] marshall() {
            // option goes first and counter second.
            pushInt(this.option);
            pushInt(this.counter);
            return super.marshall();
        }
    }

    /**
     * Message type 21. Sends three ints: option, valueA, valueB.
     */
    public static class TripleValueRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 21;
        int option;
        int valueA;
        int valueB;

        public TripleValueRequest(int option, int valueA, int valueB) {
            this.option = option;
            this.valueA = valueA;
            this.valueB = valueB;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 21;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.option);
            pushInt(this.valueA);
            pushInt(this.valueB);
            return super.marshall();
        }
    }

    /**
     * Message type 20. Its only content is one int.
     */
    public static class CounterRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 20;
        int counter;

        public CounterRequest(int counter) {
            this.counter = counter;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 20;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.counter);
            return super.marshall();
        }
    }

    /**
     * Message type 19. Its only content is one pushString16 string.
     */
    public static class NameRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 19;
        String text;

        public NameRequest(String text) {
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 19;
        }

        @Override
        public byte[] marshall() {
            pushString16(this.text);
            return super.marshall();
        }
    }

    /**
     * Message type 18. Sends two ints followed by three pushString16 strings; type 251 extends
     * this layout.
     */
    public static class AddFriendVerifyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 18;
        int userId;
        int roomId;
        String keyName;
        String keyValue;
        String mValue;

        public AddFriendVerifyRequest(int userId, int roomId, String keyName, String keyValue, String mValue) {
            this.userId = userId;
            this.roomId = roomId;
            this.keyName = keyName;
            this.keyValue = keyValue;
            this.mValue = mValue;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 18;
        }

        @Override
        public byte[] marshall() {
            // The ints go before the strings, userId then roomId, then keyName, keyValue, mValue.
            pushInt(this.userId);
            pushInt(this.roomId);
            pushString16(this.keyName);
            pushString16(this.keyValue);
            pushString16(this.mValue);
            return super.marshall();
        }
    }

    /**
     * Message type 17. Its only content is one user id int.
     */
    public static class AddFriendStrategyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 17;
        int userId;

        public AddFriendStrategyRequest(int userId) {
            this.userId = userId;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 17;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            return super.marshall();
        }
    }

    /**
     * Message type 16. Sends a user id, a counter int and a pushString16 text.
     */
    public static class IndexedTextRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 16;
        int userId;
        int counter;
        String text;

        public IndexedTextRequest(int userId, int counter, String text) {
            this.userId = userId;
            this.counter = counter;
            this.text = text;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 16;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.userId);
            pushInt(this.counter);
            pushString16(this.text);
            return super.marshall();
        }
    }

    /**
     * Message type 15. Sends an item id followed by two pushString16 strings.
     */
    public static class SearchBuddyRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 15;
        public int itemId;
        public String nameA;
        public String nameB;

        public SearchBuddyRequest(int itemId, String nameA, String nameB) {
            this.itemId = itemId;
            this.nameA = nameA;
            this.nameB = nameB;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 15;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.itemId);
            pushString16(this.nameA);
            pushString16(this.nameB);
            return super.marshall();
        }
    }

    /**
     * Message type 12. Sends a collection of member ids followed by a map from int key to string.
     */
    public static class GroupMapRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 12;
        public Collection<Integer> memberIds;
        public Map<Integer, String> labels;

        public GroupMapRequest(Collection<Integer> memberIds, Map<Integer, String> labels) {
            this.memberIds = memberIds;
            this.labels = labels;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 12;
        }

        @Override
        public byte[] marshall() {
            // The collection is pushed before the map, and both go through the caller's own
            // references.
            pushCollection(this.memberIds, Integer.class);
            // String.class is the map's value type, to match Map<Integer, String>; type 261 passes
            // Byte.class for its map in the same way.
            pushMap(this.labels, String.class);
            return super.marshall();
        }
    }

    /**
     * Message type 11. Its only content is one int count.
     */
    public static class CodeRequest extends BaseOutgoingPacket {
        public static final int MESSAGE_TYPE = 11;
        public int count;

        public CodeRequest(int count) {
            this.count = count;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public int getMessageType() {
            return 11;
        }

        @Override
        public byte[] marshall() {
            pushInt(this.count);
            return super.marshall();
        }
    }
}
