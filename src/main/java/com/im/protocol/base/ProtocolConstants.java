/*
 * Groups protocol codes as nested interfaces of ProtocolConstants, so a class that implements
 * ProtocolConstants or one of the groups can use the names unqualified. The int and byte fields
 * are constant variables: the language inlines their values into each class that reads them, so
 * changing a value means recompiling those classes. ShortMasks and ShortFlags differ, because
 * their fields are boxed Short objects set during interface initialization; they are not
 * constants, cannot be case labels, and compare safely only with equals or after unboxing. Several
 * groups reuse one value for two names, noted where it happens.
 */
package com.im.protocol.base;

import com.dodola.rocoo.Hack;

public interface ProtocolConstants {
    /**
     * OPTION_CODES_2 to OPTION_CODES_6 are the single bits 1, 2, 4, 8 and 16, OPTION_CODES_1 is 0,
     * OPTION_CODES_7 is 3, and OPTION_CODES_8 to OPTION_CODES_11 are the consecutive values 45 to
     * 48.
     */
    public interface OptionCodes {
        public static final int OPTION_CODES_1 = 0;
        public static final int OPTION_CODES_2 = 1;
        public static final int OPTION_CODES_3 = 2;
        public static final int OPTION_CODES_4 = 4;
        public static final int OPTION_CODES_5 = 8;
        public static final int OPTION_CODES_6 = 16;
        public static final int OPTION_CODES_7 = 3;
        public static final int OPTION_CODES_8 = 45;
        public static final int OPTION_CODES_9 = 46;
        public static final int OPTION_CODES_10 = 47;
        public static final int OPTION_CODES_11 = 48;
    }

    /**
     * Two int values, 0 and 1.
     */
    public interface VisibleFlags {
        public static final int VISIBLE_FLAGS_1 = 0;
        public static final int VISIBLE_FLAGS_2 = 1;
    }

    /**
     * Byte values 0 to 2, all within the signed byte range.
     */
    public interface ByteKinds {
        public static final byte BYTE_KINDS_1 = 0;
        public static final byte BYTE_KINDS_2 = 1;
        public static final byte BYTE_KINDS_3 = 2;
    }

    /**
     * Byte values 0 to 2, the same numbers as ByteKinds, so a bare byte does not show which group
     * it belongs to.
     */
    public interface ByteStates {
        public static final byte BYTE_STATES_1 = 0;
        public static final byte BYTE_STATES_2 = 1;
        public static final byte BYTE_STATES_3 = 2;
    }

    /**
     * Not in ascending order: TYPE_IDS_16 is 2 although it is declared last. TYPE_IDS_13 to
     * TYPE_IDS_15 are above one million, so they need an int to hold them and do not fit a short.
     */
    public interface TypeIds {
        public static final int TYPE_IDS_1 = 0;
        public static final int TYPE_IDS_2 = 1;
        public static final int TYPE_IDS_3 = 21;
        public static final int TYPE_IDS_4 = 22;
        public static final int TYPE_IDS_5 = 23;
        public static final int TYPE_IDS_6 = 24;
        public static final int TYPE_IDS_7 = 25;
        public static final int TYPE_IDS_8 = 26;
        public static final int TYPE_IDS_9 = 27;
        public static final int TYPE_IDS_10 = 200;
        public static final int TYPE_IDS_11 = 201;
        public static final int TYPE_IDS_12 = 202;
        public static final int TYPE_IDS_13 = 1000403;
        public static final int TYPE_IDS_14 = 1000508;
        public static final int TYPE_IDS_15 = 1100001;
        public static final int TYPE_IDS_16 = 2;
    }

    /**
     * Byte values 0 to 5, each one step above the previous.
     */
    public interface ByteEnumB {
        public static final byte BYTE_ENUM_B_1 = 0;
        public static final byte BYTE_ENUM_B_2 = 1;
        public static final byte BYTE_ENUM_B_3 = 2;
        public static final byte BYTE_ENUM_B_4 = 3;
        public static final byte BYTE_ENUM_B_5 = 4;
        public static final byte BYTE_ENUM_B_6 = 5;
    }

    /**
     * Not ordered by suffix: _1 and _2 are 3 and 4, and _3 to _5 are 0 to 2, so together they
     * cover 0 to 4 once each.
     */
    public interface ByteEnumA {
        public static final byte BYTE_ENUM_A_1 = 3;
        public static final byte BYTE_ENUM_A_2 = 4;
        public static final byte BYTE_ENUM_A_3 = 0;
        public static final byte BYTE_ENUM_A_4 = 1;
        public static final byte BYTE_ENUM_A_5 = 2;
    }

    /**
     * MODE_FLAGS_2 and MODE_FLAGS_4 are both 1, so a value of 1 cannot tell them apart and a
     * switch cannot list both as case labels. MODE_FLAGS_5 is 255, which a signed byte holds as
     * -1, so a byte must be masked with & 0xFF before it is compared to it.
     */
    public interface ModeFlags {
        public static final int MODE_FLAGS_1 = 0;
        public static final int MODE_FLAGS_2 = 1;
        public static final int MODE_FLAGS_3 = 2;
        public static final int MODE_FLAGS_4 = 1;
        public static final int MODE_FLAGS_5 = 255;
    }

    /**
     * Mostly ascending, but SERVER_CODES_23 is 453 and sits between 505 and 506. Codes 47 to 52
     * run 10100 to 10105, and codes 53 to 64 run 10110 to 10121.
     */
    public interface ServerCodes {
        public static final int SERVER_CODES_1 = 200;
        public static final int SERVER_CODES_2 = 202;
        public static final int SERVER_CODES_3 = 204;
        public static final int SERVER_CODES_4 = 300;
        public static final int SERVER_CODES_5 = 301;
        public static final int SERVER_CODES_6 = 400;
        public static final int SERVER_CODES_7 = 401;
        public static final int SERVER_CODES_8 = 403;
        public static final int SERVER_CODES_9 = 404;
        public static final int SERVER_CODES_10 = 405;
        public static final int SERVER_CODES_11 = 406;
        public static final int SERVER_CODES_12 = 407;
        public static final int SERVER_CODES_13 = 408;
        public static final int SERVER_CODES_14 = 409;
        public static final int SERVER_CODES_15 = 414;
        public static final int SERVER_CODES_16 = 415;
        public static final int SERVER_CODES_17 = 416;
        public static final int SERVER_CODES_18 = 417;
        public static final int SERVER_CODES_19 = 418;
        public static final int SERVER_CODES_20 = 419;
        public static final int SERVER_CODES_21 = 504;
        public static final int SERVER_CODES_22 = 505;
        public static final int SERVER_CODES_23 = 453;
        public static final int SERVER_CODES_24 = 506;
        public static final int SERVER_CODES_25 = 507;
        public static final int SERVER_CODES_26 = 508;
        public static final int SERVER_CODES_27 = 509;
        public static final int SERVER_CODES_28 = 510;
        public static final int SERVER_CODES_29 = 511;
        public static final int SERVER_CODES_30 = 512;
        public static final int SERVER_CODES_31 = 513;
        public static final int SERVER_CODES_32 = 703;
        public static final int SERVER_CODES_33 = 704;
        public static final int SERVER_CODES_34 = 706;
        public static final int SERVER_CODES_35 = 707;
        public static final int SERVER_CODES_36 = 708;
        public static final int SERVER_CODES_37 = 761;
        public static final int SERVER_CODES_38 = 763;
        public static final int SERVER_CODES_39 = 764;
        public static final int SERVER_CODES_40 = 767;
        public static final int SERVER_CODES_41 = 783;
        public static final int SERVER_CODES_42 = 784;
        public static final int SERVER_CODES_43 = 785;
        public static final int SERVER_CODES_44 = 786;
        public static final int SERVER_CODES_45 = 787;
        public static final int SERVER_CODES_46 = 788;
        public static final int SERVER_CODES_47 = 10100;
        public static final int SERVER_CODES_48 = 10101;
        public static final int SERVER_CODES_49 = 10102;
        public static final int SERVER_CODES_50 = 10103;
        public static final int SERVER_CODES_51 = 10104;
        public static final int SERVER_CODES_52 = 10105;
        public static final int SERVER_CODES_53 = 10110;
        public static final int SERVER_CODES_54 = 10111;
        public static final int SERVER_CODES_55 = 10112;
        public static final int SERVER_CODES_56 = 10113;
        public static final int SERVER_CODES_57 = 10114;
        public static final int SERVER_CODES_58 = 10115;
        public static final int SERVER_CODES_59 = 10116;
        public static final int SERVER_CODES_60 = 10117;
        public static final int SERVER_CODES_61 = 10118;
        public static final int SERVER_CODES_62 = 10119;
        public static final int SERVER_CODES_63 = 10120;
        public static final int SERVER_CODES_64 = 10121;
    }

    /**
     * _1 to _5 are 1 to 5. The rest are three-digit values out of order: 406, 510 to 512, 761,
     * then 301 and 303 to 305.
     */
    public interface HttpResultCodes {
        public static final int HTTP_RESULT_CODES_1 = 1;
        public static final int HTTP_RESULT_CODES_2 = 2;
        public static final int HTTP_RESULT_CODES_3 = 3;
        public static final int HTTP_RESULT_CODES_4 = 4;
        public static final int HTTP_RESULT_CODES_5 = 5;
        public static final int HTTP_RESULT_CODES_6 = 406;
        public static final int HTTP_RESULT_CODES_7 = 510;
        public static final int HTTP_RESULT_CODES_8 = 511;
        public static final int HTTP_RESULT_CODES_9 = 512;
        public static final int HTTP_RESULT_CODES_10 = 761;
        public static final int HTTP_RESULT_CODES_11 = 301;
        public static final int HTTP_RESULT_CODES_12 = 303;
        public static final int HTTP_RESULT_CODES_13 = 304;
        public static final int HTTP_RESULT_CODES_14 = 305;
    }

    /**
     * Shares 200, 2 to 5, 404 and 406 with ApiCodes. HTTP_CODES_8 to HTTP_CODES_14 are the
     * consecutive values 301 to 307.
     */
    public interface HttpCodes {
        public static final int HTTP_CODES_1 = 200;
        public static final int HTTP_CODES_2 = 2;
        public static final int HTTP_CODES_3 = 3;
        public static final int HTTP_CODES_4 = 4;
        public static final int HTTP_CODES_5 = 5;
        public static final int HTTP_CODES_6 = 404;
        public static final int HTTP_CODES_7 = 406;
        public static final int HTTP_CODES_8 = 301;
        public static final int HTTP_CODES_9 = 302;
        public static final int HTTP_CODES_10 = 303;
        public static final int HTTP_CODES_11 = 304;
        public static final int HTTP_CODES_12 = 305;
        public static final int HTTP_CODES_13 = 306;
        public static final int HTTP_CODES_14 = 307;
    }

    /**
     * MISC_CODES_1 and MISC_CODES_3 are both 0, so they compare equal and cannot both be case
     * labels in one switch.
     */
    public interface MiscCodes {
        public static final int MISC_CODES_1 = 0;
        public static final int MISC_CODES_2 = 1;
        public static final int MISC_CODES_3 = 0;
    }

    /**
     * Byte values 0 to 14, each suffix one above its value.
     */
    public interface ByteCodes {
        public static final byte BYTE_CODES_1 = 0;
        public static final byte BYTE_CODES_2 = 1;
        public static final byte BYTE_CODES_3 = 2;
        public static final byte BYTE_CODES_4 = 3;
        public static final byte BYTE_CODES_5 = 4;
        public static final byte BYTE_CODES_6 = 5;
        public static final byte BYTE_CODES_7 = 6;
        public static final byte BYTE_CODES_8 = 7;
        public static final byte BYTE_CODES_9 = 8;
        public static final byte BYTE_CODES_10 = 9;
        public static final byte BYTE_CODES_11 = 10;
        public static final byte BYTE_CODES_12 = 11;
        public static final byte BYTE_CODES_13 = 12;
        public static final byte BYTE_CODES_14 = 13;
        public static final byte BYTE_CODES_15 = 14;
    }

    /**
     * Values 0 to 6 in order, with RESCODE_SUCCESS as the 0 entry.
     */
    public interface ResCodes {
        public static final int RESCODE_SUCCESS = 0;
        public static final int RES_CODES_2 = 1;
        public static final int RES_CODES_3 = 2;
        public static final int RES_CODES_4 = 3;
        public static final int RES_CODES_5 = 4;
        public static final int RES_CODES_6 = 5;
        public static final int RES_CODES_7 = 6;
    }

    /**
     * Values 160, 161, 162, 164, 168, 170 and 172 are not consecutive, so a range test over 160 to
     * 172 also accepts numbers outside the group.
     */
    public interface CloseCodes {
        public static final int CLOSE_CODES_1 = 160;
        public static final int CLOSE_CODES_2 = 161;
        public static final int CLOSE_CODES_3 = 162;
        public static final int CLOSE_CODES_4 = 164;
        public static final int CLOSE_CODES_5 = 168;
        public static final int CLOSE_CODES_6 = 170;
        public static final int CLOSE_CODES_7 = 172;
    }

    /**
     * Two byte values, 0 and 1.
     */
    public interface SwitchBytes {
        public static final byte SWITCH_BYTES_1 = 0;
        public static final byte SWITCH_BYTES_2 = 1;
    }

    /**
     * OP_CODES_5 is declared byte with the value 4, while _1 to _4 are ints 0 to 3. Comparisons
     * widen the byte to int, and all five values fit a byte.
     */
    public interface OpCodes {
        public static final int OP_CODES_1 = 0;
        public static final int OP_CODES_2 = 1;
        public static final int OP_CODES_3 = 2;
        public static final int OP_CODES_4 = 3;
        public static final byte OP_CODES_5 = (byte) 4;
    }

    /**
     * Int values 0 to 2.
     */
    public interface AckCodes {
        public static final int ACK_CODES_1 = 0;
        public static final int ACK_CODES_2 = 1;
        public static final int ACK_CODES_3 = 2;
    }

    /**
     * Fields of an interface are implicitly public static final, and initialized is declared
     * first, so initialize() runs during initialization of ShortMasks before the Short fields are
     * set. It always returns true.
     */
    public interface ShortMasks {
        static boolean initialized = initialize();

        public static boolean initialize() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
            return true;
        }

        /**
         * Eleven distinct single bits from 0x1 to 0x400 (bits 0 to 10). After unboxing they
         * combine with | and are tested with &; for example, SHORT_MASKS_1 | SHORT_MASKS_3 gives
         * the int 0x5. Compare the Short objects with equals, because == compares references and
         * autoboxing guarantees shared instances only from -128 to 127, which leaves out
         * SHORT_MASKS_8 (0x80 = 128) and everything above it.
         */
        public static final Short SHORT_MASKS_1 = (short) 0x1;
        public static final Short SHORT_MASKS_2 = (short) 0x2;
        public static final Short SHORT_MASKS_3 = (short) 0x4;
        public static final Short SHORT_MASKS_4 = (short) 0x8;
        public static final Short SHORT_MASKS_5 = (short) 0x10;
        public static final Short SHORT_MASKS_6 = (short) 0x20;
        public static final Short SHORT_MASKS_7 = (short) 0x40;
        public static final Short SHORT_MASKS_8 = (short) 0x80;
        public static final Short SHORT_MASKS_9 = (short) 0x100;
        public static final Short SHORT_MASKS_10 = (short) 0x200;
        public static final Short SHORT_MASKS_11 = (short) 0x400;
    }

    /**
     * Uses the same initialization pattern as ShortMasks. The four single bits 0x1 to 0x8 all lie
     * within -128 to 127.
     */
    public interface ShortFlags {
        static boolean initialized = initialize();

        public static boolean initialize() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
            return true;
        }

        public static final Short SHORT_FLAGS_1 = (short) 0x1;
        public static final Short SHORT_FLAGS_2 = (short) 0x2;
        public static final Short SHORT_FLAGS_3 = (short) 0x4;
        public static final Short SHORT_FLAGS_4 = (short) 0x8;
    }

    /**
     * RANGE_CODES_1 is 3 and _2 to _4 are 0 to 2, covering 0 to 3 once each.
     */
    public interface RangeCodes {
        public static final int RANGE_CODES_1 = 3;
        public static final int RANGE_CODES_2 = 0;
        public static final int RANGE_CODES_3 = 1;
        public static final int RANGE_CODES_4 = 2;
    }

    /**
     * GROUP_CODES_1 and GROUP_CODES_4 are both 0, so a stored 0 does not tell them apart.
     */
    public interface GroupCodes {
        public static final int GROUP_CODES_1 = 0;
        public static final int GROUP_CODES_2 = 1;
        public static final int GROUP_CODES_3 = 2;
        public static final int GROUP_CODES_4 = 0;
    }

    /**
     * _1 to _7 match HttpCodes (200, 2, 3, 4, 5, 404, 406), and API_CODES_8 adds 407. Both groups
     * are plain ints, so a stored value does not record which group it came from.
     */
    public interface ApiCodes {
        public static final int API_CODES_1 = 200;
        public static final int API_CODES_2 = 2;
        public static final int API_CODES_3 = 3;
        public static final int API_CODES_4 = 4;
        public static final int API_CODES_5 = 5;
        public static final int API_CODES_6 = 404;
        public static final int API_CODES_7 = 406;
        public static final int API_CODES_8 = 407;
    }

    /**
     * Byte values 0 to 4.
     */
    public interface FlagBytes {
        public static final byte FLAG_BYTES_1 = 0;
        public static final byte FLAG_BYTES_2 = 1;
        public static final byte FLAG_BYTES_3 = 2;
        public static final byte FLAG_BYTES_4 = 3;
        public static final byte FLAG_BYTES_5 = 4;
    }

    /**
     * Values 0, 1, 2 and 255. The 255 entry is an int and reads as -1 in a signed byte, so byte
     * values need & 0xFF before they are compared with it.
     */
    public interface ResultCodes {
        public static final int RESULT_CODES_1 = 0;
        public static final int RESULT_CODES_2 = 1;
        public static final int RESULT_CODES_3 = 2;
        public static final int RESULT_CODES_4 = 255;
    }

    /**
     * Has the same values as ResultCodes (0, 1, 2, 255), and the same & 0xFF rule applies to byte
     * input.
     */
    public interface LevelCodes {
        public static final int LEVEL_CODES_1 = 0;
        public static final int LEVEL_CODES_2 = 1;
        public static final int LEVEL_CODES_3 = 2;
        public static final int LEVEL_CODES_4 = 255;
    }

    /**
     * Values 0 to 5 in order.
     */
    public interface TypeCodes {
        public static final int TYPE_CODES_1 = 0;
        public static final int TYPE_CODES_2 = 1;
        public static final int TYPE_CODES_3 = 2;
        public static final int TYPE_CODES_4 = 3;
        public static final int TYPE_CODES_5 = 4;
        public static final int TYPE_CODES_6 = 5;
    }

    /**
     * Declared out of numeric order: 72 to 75, 255, 0 to 5, 53, 64 to 68, then 70. No value
     * repeats within the group, but ERROR_CODES_3 (74) equals SESSION_CODES_1.
     */
    public interface ErrorCodes {
        public static final int ERROR_CODES_1 = 72;
        public static final int ERROR_CODES_2 = 73;
        public static final int ERROR_CODES_3 = 74;
        public static final int ERROR_CODES_4 = 75;
        public static final int ERROR_CODES_5 = 255;
        public static final int ERROR_CODES_6 = 0;
        public static final int ERROR_CODES_7 = 1;
        public static final int ERROR_CODES_8 = 2;
        public static final int ERROR_CODES_9 = 3;
        public static final int ERROR_CODES_10 = 4;
        public static final int ERROR_CODES_11 = 5;
        public static final int ERROR_CODES_12 = 53;
        public static final int ERROR_CODES_13 = 64;
        public static final int ERROR_CODES_14 = 65;
        public static final int ERROR_CODES_15 = 66;
        public static final int ERROR_CODES_16 = 67;
        public static final int ERROR_CODES_17 = 68;
        public static final int ERROR_CODES_18 = 70;
    }

    /**
     * Values 0 to 5 in order, the same numbers as TypeCodes.
     */
    public interface ActionCodes {
        public static final int ACTION_CODES_1 = 0;
        public static final int ACTION_CODES_2 = 1;
        public static final int ACTION_CODES_3 = 2;
        public static final int ACTION_CODES_4 = 3;
        public static final int ACTION_CODES_5 = 4;
        public static final int ACTION_CODES_6 = 5;
    }

    /**
     * Values 0, 1, 2 and 255, like ResultCodes, so byte input must be masked with & 0xFF before
     * the 255 comparison.
     */
    public interface StateCodes {
        public static final int STATE_CODES_1 = 0;
        public static final int STATE_CODES_2 = 1;
        public static final int STATE_CODES_3 = 2;
        public static final int STATE_CODES_4 = 255;
    }

    public interface ToggleCodes {
        public static final int TOGGLE_CODES_1 = 0;
        public static final int TOGGLE_CODES_2 = 1;
    }

    /**
     * Values 0 to 2 in order.
     */
    public interface ModeCodes {
        public static final int MODE_CODES_1 = 0;
        public static final int MODE_CODES_2 = 1;
        public static final int MODE_CODES_3 = 2;
    }

    /**
     * 1 to 5, then 255, and REPLY_CODES_7 is 0 although it is declared last.
     */
    public interface ReplyCodes {
        public static final int REPLY_CODES_1 = 1;
        public static final int REPLY_CODES_2 = 2;
        public static final int REPLY_CODES_3 = 3;
        public static final int REPLY_CODES_4 = 4;
        public static final int REPLY_CODES_5 = 5;
        public static final int REPLY_CODES_6 = 255;
        public static final int REPLY_CODES_7 = 0;
    }

    /**
     * Values 1 to 5 with no 0 entry.
     */
    public interface NotifyCodes {
        public static final int NOTIFY_CODES_1 = 1;
        public static final int NOTIFY_CODES_2 = 2;
        public static final int NOTIFY_CODES_3 = 3;
        public static final int NOTIFY_CODES_4 = 4;
        public static final int NOTIFY_CODES_5 = 5;
    }

    /**
     * SESSION_CODES_1 shares the value 74 with ErrorCodes.ERROR_CODES_3.
     */
    public interface SessionCodes {
        public static final int SESSION_CODES_1 = 74;
        public static final int SESSION_CODES_2 = 1;
    }

}
