/*
 * Nested ProtoPacket subclasses that decode server messages about users, contacts, locations and
 * uid lists, each by reading its fields in a fixed order. Every unmarshall calls the base class's
 * unmarshall first and then pulls fields one after another with pop methods that take no buffer
 * argument, so they all read from the same packet state the base call set up. The order of the
 * pops must match the sender's field order exactly, because each read starts where the previous
 * one stopped. Every 32-bit uid-style value passes through UnsignedBitUtils.toUnsignedLong into a
 * long field. Only UidListPacket also encodes, through marshall.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;
import com.im.base.UnsignedBitUtils;
import com.im.protobase.ProtoPacket;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class Messages {
    public Messages() {
        // The body never executes because Boolean.FALSE unboxes to false; it only references the
        // Hack class, and each nested constructor repeats the same pattern.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /***
     * 版本信息
     */
    public static class VersionInfo extends ProtoPacket {
        public int mVersion;
        public byte flags;

        public VersionInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            // This must precede the pops below, since they read from whatever the base class was
            // handed here.
            super.unmarshall(bb);

            // Wire order is a 4-byte int and then a single byte; swapping these two lines would
            // read the version from the wrong bytes.
            mVersion = popInt();

            flags = popByte();
        }
    }

    /**
     * Adds no members of its own; every field and method comes from the package-level
     * ProfileUpdate, so it can also be reached as Messages.ProfileUpdate.
     */
    public static class ProfileUpdate extends com.im.protocol.base.ProfileUpdate {
    }

    public static class TargetTokenInfo extends ProtoPacket {
        public long targetUid;

        public String token;
        public byte opType;

        public TargetTokenInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            // The uid is read as a signed int and stored only after
            // UnsignedBitUtils.toUnsignedLong, the same treatment every uid and coins field in
            // this file gets.
            targetUid = UnsignedBitUtils.toUnsignedLong(popInt());
            // Strings in this packet are read with popString16, while ContactDetail uses
            // popString32; each field must use the same variant its writer used, or every later
            // field is misread.
            token = popString16("utf-8");
            opType = popByte();
        }
    }

    public static class ContactDetail extends ProtoPacket {
        public long fromUid;

        public int flag;

        public String nickname;
        public String remark;

        public String avatarPath;

        public ContactDetail() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            fromUid = UnsignedBitUtils.toUnsignedLong(popInt());
            flag = popInt();

            // All three ContactDetail strings use popString32, unlike most other packets here.
            nickname = popString32("utf-8");
            remark = popString32("utf-8");

            avatarPath = popString32("utf-8");
        }
    }

    public static class ContactCard extends ProtoPacket {
        public long targetUid;

        public String mNickname;

        public String token;
        public String note;

        public ContactCard() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            // Order is uid, nickname, token, note; note is read last, so a sender that omits it
            // still leaves the first three fields in place only if the buffer simply ends there.
            targetUid = UnsignedBitUtils.toUnsignedLong(popInt());
            mNickname = popString16("utf-8");
            token = popString16("utf-8");
            note = popString16("utf-8");
        }
    }

    /***
     * 用户照片信息2
     */
    public static class PhotoInfo extends ProtoPacket {
        public int mPhotoIndex;
        public String photoDesc;

        public PhotoInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            mPhotoIndex = popInt();
            // Unlike the other string fields, photoDesc is read with the no-argument popString16,
            // so its charset comes from that overload rather than an explicit "utf-8".
            photoDesc = popString16();
        }
    }

    /**
     * 用户信息
     */
    public static class FullUserInfo extends ProtoPacket {
        public long mId;

        public String mNickname;
        public byte mSex;

        public int mBirthDay;

        public int mArea;
        public int mProvince;
        public int mCity;

        public String mResume;
        public int mVersion;

        public int mJiFen;

        public String mSign;
        public String mIntro;
        public byte mStatus;

        public String mHeadPhotoUrl_Basic;

        public String mHeadPhotoUrl_100_100;
        public String mHeadPhotoUrl_144_144;
        public String mHeadPhotoUrl_640_640;

        public int grade;

        public long coins;

        public String mStageName;

        public FullUserInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Holds the single copy of the 20-field profile order, so both unmarshall overloads stay
         * in step; it must only run after one of the super.unmarshall calls has loaded the packet.
         */
        private void readProfileFields() {
            mId = UnsignedBitUtils.toUnsignedLong(popInt());

            mNickname = popString16("utf-8");

            mSex = popByte();

            mBirthDay = popInt();

            mArea = popInt();
            mProvince = popInt();
            mCity = popInt();

            mResume = popString16("utf-8");
            mVersion = popInt();

            mJiFen = popInt();

            mSign = popString16("utf-8");
            mIntro = popString16("utf-8");
            mStatus = popByte();

            mHeadPhotoUrl_Basic = popString16("utf-8");

            mHeadPhotoUrl_100_100 = popString16("utf-8");
            mHeadPhotoUrl_144_144 = popString16("utf-8");

            mHeadPhotoUrl_640_640 = popString16("utf-8");

            grade = popInt();

            // coins occupies only four bytes on the wire and is widened the same way as the uid.
            coins = UnsignedBitUtils.toUnsignedLong(popInt());

            mStageName = popString16("utf-8");
        }

        @Override
        public void unmarshall(byte[] bytes) {
            // The byte-array entry point decodes the same layout as the ByteBuffer one, so a
            // change to the profile layout only needs editing in readProfileFields.
            super.unmarshall(bytes);

            readProfileFields();
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            readProfileFields();
        }
    }

    /***
     * 标识了用户的基本信息
     */
    public static class UserBrief extends ProtoPacket {
        public long mUid;

        public String mNickname;

        public int mRank;

        public byte mSex;

        public String mSign;
        public String mStageName;

        public UserBrief() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            mUid = UnsignedBitUtils.toUnsignedLong(popInt());
            mNickname = popString16("utf-8");

            // In UserBrief the sex byte follows rank directly; UserSummary below places it later.
            mRank = popInt();

            mSex = popByte();

            mSign = popString16("utf-8");
            mStageName = popString16("utf-8");
        }
    }

    /***
     * 用户简要信息
     */
    public static class UserSummary extends ProtoPacket {
        public long uidValue;

        public String mNickname;
        public int mRank;

        public byte mSex;

        public String mSign;

        public int mVersion;
        public byte flags;

        public UserSummary() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            // UserSummary's layout is uid, nickname, rank, sign, version, sex, flags, which
            // differs from UserBrief even though the two share field names, so code from one must
            // not be copied into the other.
            uidValue = UnsignedBitUtils.toUnsignedLong(popInt());
            mNickname = popString16("utf-8");

            mRank = popInt();

            mSign = popString16("utf-8");

            mVersion = popInt();
            mSex = popByte();
            flags = popByte();
        }
    }

    /***
     * uid 列表
     */
    public static class UidListPacket extends ProtoPacket {
        /**
         * marshall iterates this list, so callers must set it before encoding; a null list throws
         * NullPointerException in the for-each loop.
         */
        public ArrayList<Long> mUids;

        public UidListPacket() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void marshall(ByteBuffer out) {
            super.marshall(out);

            // Each Long is narrowed to a 32-bit Integer through toUint32 so the list can be
            // written as an Integer collection, mirroring how unmarshall widens them back.
            ArrayList<Integer> intList = new ArrayList<Integer>();

            for (Long uid : mUids) {
                intList.add(UnsignedBitUtils.toUint32(uid));
            }

            // Written after super.marshall so the base class's output comes first, matching the
            // read order in unmarshall.
            pushCollection(intList, Integer.class);
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            // The cast is unchecked; it relies on popCollection returning an ArrayList of Integer
            // as requested by the two class arguments.
            ArrayList<Integer> intList = (ArrayList<Integer>) popCollection(ArrayList.class, Integer.class);

            // A fresh list is created on every decode, so a reused packet object never keeps uids
            // from an earlier message.
            mUids = new ArrayList<Long>();

            for (Integer x : intList) {
                mUids.add(UnsignedBitUtils.toUnsignedLong(x));
            }
        }
    }

    /**
     *
     * 用户位置信息
     */
    public static class LocationInfo extends ProtoPacket {
        public long mUid;
        public String mCountry;
        public String mProvince;
        public String mCity;
        public String mDistrict;
        public double latitude;
        public double longitude;

        public int radius;

        public LocationInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            // LocationInfo reads four strings and two doubles before the uid, unlike the other
            // packets, where the uid comes first.
            mCountry = popString16("utf-8");
            mProvince = popString16("utf-8");
            mCity = popString16("utf-8");
            mDistrict = popString16("utf-8");
            latitude = popDouble();
            longitude = popDouble();

            // The uid sits between the coordinates and radius on the wire, so moving this read
            // changes which bytes every later field uses.
            mUid = UnsignedBitUtils.toUnsignedLong(popInt());

            radius = popInt();
        }
    }

    /**
     * Both unmarshall overloads repeat the same field sequence inline, so any layout change must
     * be made in both.
     */
    public static class FriendInfo extends ProtoPacket {
        public long mId;
        public long mImid;

        public int mPhotoIndex;

        public String mNickname;
        public byte mSex;

        public byte mStatus;

        public String mPhotoUrl;

        public String mSign;

        public FriendInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);

            // Two consecutive 4-byte ids are read, mId and then mImid, each widened to long.
            mId = UnsignedBitUtils.toUnsignedLong(popInt());
            mImid = UnsignedBitUtils.toUnsignedLong(popInt());

            mPhotoIndex = popInt();

            mNickname = popString16("utf-8");
            mSex = popByte();

            mStatus = popByte();

            mPhotoUrl = popString16("utf-8");

            mSign = popString16("utf-8");
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            mId = UnsignedBitUtils.toUnsignedLong(popInt());
            mImid = UnsignedBitUtils.toUnsignedLong(popInt());

            mPhotoIndex = popInt();

            mNickname = popString16("utf-8");
            mSex = popByte();

            mStatus = popByte();

            mPhotoUrl = popString16("utf-8");

            mSign = popString16("utf-8");
        }
    }

    public static class PeerCodeInfo extends ProtoPacket {
        public long peerUid;
        public int code;

        public PeerCodeInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            // Just two 4-byte values: a widened uid followed by a signed int code.
            peerUid = UnsignedBitUtils.toUnsignedLong(popInt());

            code = popInt();
        }
    }

    /***
     * Uid 列表响应
     */
    public static class UidListResponse extends ProtoPacket {
        /**
         * Decode-only counterpart of UidListPacket: the same Integer collection is widened into
         * longs, with no marshall.
         */
        public ArrayList<Long> uidList;

        public UidListResponse() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void unmarshall(byte[] bytes) {
            super.unmarshall(bytes);

            // As in UidListPacket, the list is rebuilt from the popped Integer collection; the
            // ByteBuffer overload below repeats this exact loop.
            ArrayList<Integer> intList = (ArrayList<Integer>) popCollection(ArrayList.class, Integer.class);

            uidList = new ArrayList<Long>();

            for (Integer b : intList) {
                uidList.add(UnsignedBitUtils.toUnsignedLong(b));
            }
        }

        @Override
        public void unmarshall(ByteBuffer bb) {
            super.unmarshall(bb);

            ArrayList<Integer> intList = (ArrayList<Integer>) popCollection(ArrayList.class, Integer.class);

            uidList = new ArrayList<Long>();

            for (Integer b : intList) {
                uidList.add(UnsignedBitUtils.toUnsignedLong(b));
            }
        }
    }

}
