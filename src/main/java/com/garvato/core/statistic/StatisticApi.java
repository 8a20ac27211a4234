/*
 * Declares the statistics contract: a large table of String and int constants used as event IDs,
 * labels, keys, names, codes and content act names, followed by the report methods an
 * implementation supplies. Java inlines constant variables into the code that reads them, so
 * reading one of these literals never initializes the interface, and a changed value reaches a
 * caller only after that caller is rebuilt. Many constants repeat a value already held by another,
 * and equal literals are interned, so such pairs compare equal under both equals and ==. The three
 * default methods at the end each build a new HashMap and pass it to reportMapStat, the one
 * abstract method they all call. The only field computed at run time, begin$, is set by begin$()
 * when the interface is initialized and is always true.
 */
package com.garvato.core.statistic;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreMarker;

import java.io.Serializable;
import java.util.Map;

/**
 * Statistic reporting: event ids, label ids, content act names and report methods.
 * Labels are grouped under the event, key or name declared before them.
 */
public interface StatisticApi extends CoreMarker {
    /**
     * A content act name rather than a digit ID: lowercase letters run together with no
     * separators, the same form as the CONTENT_ACT_ run further down, although this one is
     * declared apart from it. Comparison by equals or in a String switch is case-sensitive, so
     * "MobileLiveUplinkStat" would not match this value.
     */
    public static final String CONTENT_ACT_MOBILE_LIVE_UPLINK_STAT = "mobileliveuplinkstat";

    /**
     * Held as an int, while CODE_10001 and EVENT_10001 hold the same digits as Strings.
     * Integer.valueOf(10001).equals("10001") is false, and an int cannot be a case label in a
     * String switch, so convert with String.valueOf(INT_CODE_10001) before comparing it with
     * either string form.
     */
    public static final int INT_CODE_10001 = 10001;
    /**
     * Event IDs stay Strings, so the leading zero survives: "0103" and EVENT_103's "103" are
     * different strings, yet Integer.parseInt returns 103 for both. Turning IDs into numbers for
     * lookup would therefore merge these two events.
     */
    public static final String EVENT_0103 = "0103";
    /**
     * A label is only a short digit string; the same "0002" is also held by LABEL_0107_0002,
     * LABEL_0106_0002, LABEL_1403_0002 and many more. Keep each label with the event declared
     * above it, because the label string alone cannot say which event it belongs to.
     */
    public static final String LABEL_0103_0002 = "0002";
    public static final String LABEL_0103_0004 = "0004";
    public static final String EVENT_0104 = "0104";
    public static final String EVENT_0105 = "0105";
    public static final String EVENT_0107 = "0107";
    /**
     * The name suffix after the event digits spells the value, so LABEL_0107_0003 holds "0003".
     * The mapping only runs one way: "0003" on its own could equally have come from
     * LABEL_0106_0003, LABEL_0303_0003 or LABEL_0400_B_0003.
     */
    public static final String LABEL_0107_0001 = "0001";
    public static final String LABEL_0107_0002 = "0002";
    public static final String LABEL_0107_0003 = "0003";
    /**
     * LABEL_0107_B_0002 equals LABEL_0107_0002, and LABEL_0107_B_0003 equals LABEL_0107_0003, all
     * under the same event. Because equal literals are interned, even LABEL_0107_B_0002 ==
     * LABEL_0107_0002 is true, so no test on the value reveals which of the two names a caller
     * used.
     */
    public static final String LABEL_0107_B_0002 = "0002";
    public static final String LABEL_0107_B_0003 = "0003";
    /**
     * Declaration order is not numeric: EVENT_0106 follows EVENT_0107 here, and the five-digit IDs
     * below follow no fixed order either. Search by value before adding a constant, since a second
     * name for an existing ID is otherwise easy to add without noticing.
     */
    public static final String EVENT_0106 = "0106";
    public static final String LABEL_0106_0001 = "0001";
    public static final String LABEL_0106_0002 = "0002";
    public static final String LABEL_0106_0003 = "0003";
    public static final String LABEL_0106_0004 = "0004";
    /**
     * EVENT_1403, EVENT_1404, EVENT_1405 and EVENT_1406 each carry exactly two labels, and all
     * four pairs hold the same "0001" and "0002". Once the event ID is dropped, a label from one
     * of these four events is indistinguishable from the others.
     */
    public static final String EVENT_1403 = "1403";
    public static final String LABEL_1403_0001 = "0001";
    public static final String LABEL_1403_0002 = "0002";
    public static final String EVENT_1404 = "1404";
    public static final String LABEL_1404_0001 = "0001";
    public static final String LABEL_1404_0002 = "0002";
    public static final String EVENT_1405 = "1405";
    public static final String LABEL_1405_0001 = "0001";
    public static final String LABEL_1405_0002 = "0002";
    public static final String EVENT_1406 = "1406";
    public static final String LABEL_1406_0001 = "0001";
    public static final String LABEL_1406_0002 = "0002";
    /**
     * EVENT_1803_2 further down holds the same "1803" and carries labels "0001" to "0004", while
     * this group carries "0005" to "0007". The two groups share one event ID without any label
     * value in common, so together they cover "0001" to "0007" once each.
     */
    public static final String EVENT_1803 = "1803";
    public static final String LABEL_1803_0005 = "0005";
    public static final String LABEL_1803_0006 = "0006";
    public static final String LABEL_1803_0007 = "0007";
    public static final String EVENT_0303 = "0303";
    public static final String LABEL_0303_0001 = "0001";
    public static final String LABEL_0303_0002 = "0002";
    public static final String LABEL_0303_0003 = "0003";
    /**
     * A five-digit ID beside the four-digit ones above; both are plain Strings, so neither length
     * nor type marks which family an ID comes from. Its nine labels run "0001" through "0009" with
     * every value in between present.
     */
    public static final String EVENT_50404 = "50404";
    public static final String LABEL_50404_0001 = "0001";
    public static final String LABEL_50404_0002 = "0002";
    public static final String LABEL_50404_0003 = "0003";
    public static final String LABEL_50404_0004 = "0004";
    public static final String LABEL_50404_0005 = "0005";
    public static final String LABEL_50404_0006 = "0006";
    public static final String LABEL_50404_0007 = "0007";
    public static final String LABEL_50404_0008 = "0008";
    public static final String LABEL_50404_0009 = "0009";
    /**
     * EVENT_51021, EVENT_51020 and EVENT_51019 are declared in descending order. String compareTo
     * still matches numeric order for IDs of equal length, but not across lengths:
     * "0103".compareTo("101") is negative although 103 is greater than 101, so sort IDs with care.
     */
    public static final String EVENT_51021 = "51021";
    public static final String LABEL_51021_0001 = "0001";
    public static final String LABEL_51021_0002 = "0002";
    public static final String LABEL_51021_0003 = "0003";
    public static final String EVENT_51020 = "51020";
    public static final String LABEL_51020_0001 = "0001";
    public static final String LABEL_51020_0002 = "0002";
    public static final String LABEL_51020_0003 = "0003";
    /**
     * Six labels, "0001" to "0006"; the first three repeat the values under EVENT_51021 and
     * EVENT_51020, which both stop at "0003".
     */
    public static final String EVENT_51019 = "51019";
    public static final String LABEL_51019_0001 = "0001";
    public static final String LABEL_51019_0002 = "0002";
    public static final String LABEL_51019_0003 = "0003";
    public static final String LABEL_51019_0004 = "0004";
    public static final String LABEL_51019_0005 = "0005";
    public static final String LABEL_51019_0006 = "0006";
    /**
     * A word rather than a digit string heads this label group. It starts lowercase, unlike
     * DISCOVERY's "DisCovery" and TAB_DISCOVER's "TabDiscover"; comparisons are case-sensitive, so
     * these three never equal one another and "discoveryTab".equals("DiscoveryTab") is false.
     */
    public static final String DISCOVERY_TAB = "discoveryTab";
    public static final String LABEL_DISCOVERY_TAB_0001 = "0001";
    /**
     * The letters after DISCOVERY_TAB exist only in the constant names. LABEL_DISCOVERY_TAB_0001
     * and the B, C, D, F, G, H, J and K constants ending in 0001 all hold "0001", so nine names
     * share one string under this group.
     */
    public static final String LABEL_DISCOVERY_TAB_B_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_B_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_C_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_C_0004 = "0004";
    public static final String LABEL_DISCOVERY_TAB_D_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_D_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_D_0003 = "0003";
    public static final String LABEL_DISCOVERY_TAB_D_0004 = "0004";
    public static final String LABEL_DISCOVERY_TAB_D_0005 = "0005";
    public static final String LABEL_DISCOVERY_TAB_E_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_F_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_G_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_G_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_G_0005 = "0005";
    public static final String LABEL_DISCOVERY_TAB_H_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_H_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_H_0003 = "0003";
    public static final String LABEL_DISCOVERY_TAB_H_0004 = "0004";
    public static final String LABEL_DISCOVERY_TAB_H_0005 = "0005";
    public static final String LABEL_DISCOVERY_TAB_H_0006 = "0006";
    public static final String LABEL_DISCOVERY_TAB_I_0003 = "0003";
    public static final String LABEL_DISCOVERY_TAB_J_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_J_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_J_0003 = "0003";
    public static final String LABEL_DISCOVERY_TAB_J_0004 = "0004";
    public static final String LABEL_DISCOVERY_TAB_J_0006 = "0006";
    public static final String LABEL_DISCOVERY_TAB_K_0001 = "0001";
    public static final String LABEL_DISCOVERY_TAB_K_0002 = "0002";
    public static final String LABEL_DISCOVERY_TAB_K_0003 = "0003";
    public static final String LABEL_DISCOVERY_TAB_K_0004 = "0004";
    /**
     * Its only label is "0045". EVENT_51001_2 further down holds the same "51001", so both names
     * refer to one event string.
     */
    public static final String EVENT_51001 = "51001";
    public static final String LABEL_51001_0045 = "0045";
    public static final String EVENT_51003 = "51003";
    public static final String LABEL_51003_0001 = "0001";
    public static final String LABEL_51003_0002 = "0002";
    public static final String LABEL_51003_0003 = "0003";
    /**
     * Same value as EVENT_51003. Both are constant variables, so a String switch that lists
     * EVENT_51003 and EVENT_51003_2 as separate case labels fails to compile with a duplicate case
     * label; use just one of them in any switch.
     */
    public static final String EVENT_51003_2 = "51003";
    /**
     * Labels under this event start at "0004"; LABEL_51404_B_0001 is the only constant here
     * holding "0001", so a "0001" under "51404" maps back to that constant among those declared in
     * this interface.
     */
    public static final String EVENT_51404 = "51404";
    public static final String LABEL_51404_0004 = "0004";
    public static final String LABEL_51404_0005 = "0005";
    public static final String LABEL_51404_0006 = "0006";
    public static final String LABEL_51404_0007 = "0007";
    public static final String LABEL_51404_0008 = "0008";
    public static final String LABEL_51404_0009 = "0009";
    public static final String LABEL_51404_B_0001 = "0001";
    public static final String EVENT_51402 = "51402";
    public static final String LABEL_51402_0001 = "0001";
    public static final String LABEL_51402_0002 = "0002";
    public static final String EVENT_1900 = "1900";
    public static final String EVENT_1908 = "1908";
    public static final String EVENT_1909 = "1909";
    public static final String EVENT_1911 = "1911";
    /**
     * EVENT_1906, EVENT_1906_2 and EVENT_1906_3 further down all hold "1906". Any of the three
     * yields the same ID string, and only one of them may appear as a case label in a single
     * switch.
     */
    public static final String EVENT_1906 = "1906";
    public static final String EVENT_1906_2 = "1906";
    public static final String EVENT_1912 = "1912";
    public static final String EVENT_1913 = "1913";
    /**
     * EVENT_1916_2 further down also holds "1916". From group E to group H the label values do not
     * repeat one another, but LABEL_1916_E_0001 repeats the "0001" of LABEL_1916_0001 and of the
     * B, C and D groups.
     */
    public static final String EVENT_1916 = "1916";
    public static final String LABEL_1916_0001 = "0001";
    public static final String LABEL_1916_B_0001 = "0001";
    public static final String LABEL_1916_B_0002 = "0002";
    public static final String LABEL_1916_B_0003 = "0003";
    public static final String LABEL_1916_C_0001 = "0001";
    public static final String LABEL_1916_C_0002 = "0002";
    public static final String LABEL_1916_D_0001 = "0001";
    public static final String LABEL_1916_D_0002 = "0002";
    public static final String LABEL_1916_D_0003 = "0003";
    public static final String LABEL_1916_D_0004 = "0004";
    public static final String LABEL_1916_D_0005 = "0005";
    public static final String LABEL_1916_E_0001 = "0001";
    public static final String LABEL_1916_E_0014 = "0014";
    public static final String LABEL_1916_E_0015 = "0015";
    public static final String LABEL_1916_E_0016 = "0016";
    public static final String LABEL_1916_E_0018 = "0018";
    public static final String LABEL_1916_F_0017 = "0017";
    public static final String LABEL_1916_F_0019 = "0019";
    public static final String LABEL_1916_F_0020 = "0020";
    public static final String LABEL_1916_F_0021 = "0021";
    public static final String LABEL_1916_F_0022 = "0022";
    public static final String LABEL_1916_F_0024 = "0024";
    public static final String LABEL_1916_G_0023 = "0023";
    public static final String LABEL_1916_H_0006 = "0006";
    public static final String LABEL_1916_H_0007 = "0007";
    /**
     * KEY1 to KEY4 head label groups by a lowercase key name instead of an event ID. The same
     * strings return later as KEY1_2 through KEY1_10 and KEY2_2 through KEY2_6, each equal to its
     * unsuffixed form, so "key1" is held by ten constants in all.
     */
    public static final String KEY1 = "key1";
    public static final String LABEL_KEY1_0001 = "0001";
    public static final String LABEL_KEY1_0002 = "0002";
    public static final String LABEL_KEY1_0003 = "0003";
    public static final String KEY2 = "key2";
    /**
     * Labels under KEY3 are single digits, "1" to "6", not four-digit codes. Padding "1" to four
     * characters gives "0001", the value of LABEL_KEY1_0001, so normalising label width would
     * merge labels of different groups.
     */
    public static final String KEY3 = "key3";
    public static final String LABEL_KEY3_1 = "1";
    public static final String LABEL_KEY3_2 = "2";
    public static final String LABEL_KEY3_3 = "3";
    public static final String LABEL_KEY3_4 = "4";
    public static final String LABEL_KEY3_5 = "5";
    public static final String LABEL_KEY3_6 = "6";
    public static final String KEY4 = "key4";
    public static final String LABEL_KEY4_0001 = "0001";
    public static final String LABEL_KEY4_0002 = "0002";
    public static final String LABEL_KEY4_0003 = "0003";
    public static final String EVENT_0403 = "0403";
    /**
     * EVENT_0400_2 and EVENT_0400_3 further down hold the same "0400". EVENT_0400_3 adds a label
     * "0002", which matches LABEL_0400_B_0002 but none of the unlettered labels in this group.
     */
    public static final String EVENT_0400 = "0400";
    public static final String LABEL_0400_0003 = "0003";
    public static final String LABEL_0400_0004 = "0004";
    public static final String LABEL_0400_0005 = "0005";
    public static final String LABEL_0400_0016 = "0016";
    /**
     * Fifteen labels, "0001" through "0015", with no value skipped. B_0003, B_0004 and B_0005 hold
     * the same strings as LABEL_0400_0003, LABEL_0400_0004 and LABEL_0400_0005, while
     * LABEL_0400_0016 has no B counterpart.
     */
    public static final String LABEL_0400_B_0001 = "0001";
    public static final String LABEL_0400_B_0002 = "0002";
    public static final String LABEL_0400_B_0003 = "0003";
    public static final String LABEL_0400_B_0004 = "0004";
    public static final String LABEL_0400_B_0005 = "0005";
    public static final String LABEL_0400_B_0006 = "0006";
    public static final String LABEL_0400_B_0007 = "0007";
    public static final String LABEL_0400_B_0008 = "0008";
    public static final String LABEL_0400_B_0009 = "0009";
    public static final String LABEL_0400_B_0010 = "0010";
    public static final String LABEL_0400_B_0011 = "0011";
    public static final String LABEL_0400_B_0012 = "0012";
    public static final String LABEL_0400_B_0013 = "0013";
    public static final String LABEL_0400_B_0014 = "0014";
    public static final String LABEL_0400_B_0015 = "0015";
    /**
     * EVENT_51401_2 further down holds the same "51401". The two labels here, "0003" and "0017",
     * differ from all five declared under EVENT_51401_2.
     */
    public static final String EVENT_51401 = "51401";
    public static final String LABEL_51401_0003 = "0003";
    public static final String LABEL_51401_0017 = "0017";
    /**
     * Twenty labels, "0001" to "0020", every value in between present.
     */
    public static final String EVENT_50501 = "50501";
    public static final String LABEL_50501_0001 = "0001";
    public static final String LABEL_50501_0002 = "0002";
    public static final String LABEL_50501_0003 = "0003";
    public static final String LABEL_50501_0004 = "0004";
    public static final String LABEL_50501_0005 = "0005";
    public static final String LABEL_50501_0006 = "0006";
    public static final String LABEL_50501_0007 = "0007";
    public static final String LABEL_50501_0008 = "0008";
    public static final String LABEL_50501_0009 = "0009";
    public static final String LABEL_50501_0010 = "0010";
    public static final String LABEL_50501_0011 = "0011";
    public static final String LABEL_50501_0012 = "0012";
    public static final String LABEL_50501_0013 = "0013";
    public static final String LABEL_50501_0014 = "0014";
    public static final String LABEL_50501_0015 = "0015";
    public static final String LABEL_50501_0016 = "0016";
    public static final String LABEL_50501_0017 = "0017";
    public static final String LABEL_50501_0018 = "0018";
    public static final String LABEL_50501_0019 = "0019";
    public static final String LABEL_50501_0020 = "0020";
    public static final String EVENT_50601 = "50601";
    public static final String EVENT_50602 = "50602";
    public static final String LABEL_50602_0001 = "0001";
    public static final String LABEL_50602_0002 = "0002";
    public static final String LABEL_50602_0003 = "0003";
    /**
     * Same "0001" as LABEL_50602_0001 under the same event, so the two names cannot be told apart
     * by value.
     */
    public static final String LABEL_50602_B_0001 = "0001";
    public static final String EVENT_50701 = "50701";
    public static final String LABEL_50701_0001 = "0001";
    /**
     * Same "51401" as EVENT_51401. Together with LABEL_51401_0003 and LABEL_51401_0017 above, the
     * seven label values under this ID are all different, so within "51401" each label string maps
     * back to exactly one constant.
     */
    public static final String EVENT_51401_2 = "51401";
    public static final String LABEL_51401_2_0001 = "0001";
    public static final String LABEL_51401_2_0002 = "0002";
    public static final String LABEL_51401_2_0004 = "0004";
    public static final String LABEL_51401_2_0005 = "0005";
    public static final String LABEL_51401_2_0006 = "0006";
    /**
     * EVENT_50201_2 further down repeats "50201". Across both groups the six label values "0002",
     * "0001", "0003", "0007", "0008" and "0009" are distinct.
     */
    public static final String EVENT_50201 = "50201";
    public static final String LABEL_50201_0002 = "0002";
    public static final String LABEL_50201_B_0001 = "0001";
    public static final String LABEL_50201_B_0003 = "0003";
    public static final String EVENT_50202 = "50202";
    public static final String LABEL_50202_0001 = "0001";
    public static final String LABEL_50202_0002 = "0002";
    public static final String LABEL_50202_0004 = "0004";
    public static final String LABEL_50202_0005 = "0005";
    public static final String LABEL_50202_0006 = "0006";
    public static final String EVENT_51403 = "51403";
    public static final String LABEL_51403_0001 = "0001";
    public static final String EVENT_0514 = "0514";
    public static final String LABEL_0514_0001 = "0001";
    /**
     * From here many IDs are CamelCase words rather than digit strings. The eventID and eventValue
     * parameters of the report methods are plain Strings with no format check in this interface,
     * so nothing at compile time separates a word ID from a digit ID.
     */
    public static final String LIVE = "Live";
    public static final String TAB_CLICK = "TabClick";
    public static final String LIVE_NOTIFICATION = "LiveNotification";
    public static final String LIVE_ROOM = "LiveRoom";
    public static final String ACCESS_CHANNEL = "AccessChannel";
    public static final String TOTAL_RESIDENCE_TIME = "TotalResidenceTime";
    public static final String LIVE_RESIDENCE_TIME = "LiveResidenceTime";
    public static final String HOME_SUCCEED = "HomeSucceed";
    public static final String BANNER_CLICK = "BannerClick";
    public static final String HOME_LIVE_MORE = "HomeLiveMore";
    public static final String HOME_LIVE_CATEGORY = "HomeLiveCategory";
    public static final String HOME_CATEGORY_BUTTON_CLICK = "HomeCategoryButtonClick";
    public static final String HOME_CATEGORY_ITEM_CLICK = "HomeCategoryItemClick";
    public static final String HOME_TITLE_BAR_ITEM_CLICK = "HomeTitleBarItemClick";
    public static final String MOBILE_NO_REGISTER = "MobileNoRegister";
    /**
     * The value is "ReSetPasswordSucceed" with a capital S inside it; matching is case-sensitive,
     * so the exact casing of the literal counts, not the constant's name.
     */
    public static final String RESET_PASSWORD_SUCCEED = "ReSetPasswordSucceed";
    public static final String LIVE_FLOWER_CLICK = "LiveFlowerClick";
    public static final String LIVE_GIFT_CLICK = "LiveGiftClick";
    public static final String LIVE_TEXT_CLICK = "LiveTextClick";
    public static final String SEND_FLOWER_SUCCEED = "SendFlowerSucceed";
    public static final String CHANNEL_MORE_SUB_CLICK = "ChannelMoreSubClick";
    public static final String FREE_SCHEMA_IN = "FreeSchemaIn";
    public static final String FREE_SCHEMA_TIME = "FreeSchemaTime";
    public static final String FREE_SCHEMA_SPEAKER_SIZE = "FreeSchemaSpeakerSize";
    public static final String SHEN_QU_TANMU_LIKE_CLICK = "ShenQuTanmuLikeClick";
    public static final String CHANNEL_MENU = "ChannelMenu";
    public static final String SHEN_QU_ZP_CLICK = "ShenQuZPClick";
    public static final String SHEN_QU_PLAY_PAGE = "ShenQuPlayPage";
    public static final String SHEN_QU_PLAY_SOURCE = "ShenQuPlaySource";
    public static final String SHEN_QU_COMPLETE_PLAY = "ShenQuCompletePlay";
    public static final String SHEN_QU_PAGE_TAG_CLICK = "ShenQuPageTagClick";
    /**
     * Digit IDs such as EVENT_0202 and EVENT_0210 sit among the word IDs with no marker; both
     * kinds are String constants of the same type.
     */
    public static final String EVENT_0202 = "0202";
    /**
     * MY's "My" is a prefix of MY_CHANNEL's "MyChannel", MY_TASKS's "MyTasks" and several other
     * values, so "MyChannel".startsWith(MY) is true and only equals singles out MY. MY_CHANNEL_2
     * and MY_CHANNEL_3 further down also hold "MyChannel".
     */
    public static final String MY = "My";
    public static final String SEARCH = "Search";
    public static final String HOME_SCROLL = "HomeScroll";
    public static final String EVENT_0210 = "0210";
    public static final String SHEN_QU_DOWN_LOAD_COMPLETE = "ShenQuDownLoadComplete";
    public static final String SHEN_QU_BEGIN_DOWN_LOAD = "ShenQuBeginDownLoad";
    public static final String SHEN_QU_LOCAL_PLAY = "ShenQuLocalPlay";
    public static final String IM_OPEN = "IMOpen";
    public static final String SEND_FRIEND_MESSAGE = "SendFriendMessage";
    public static final String SEND_GROUP_MESSAGE = "SendGroupMessage";
    public static final String IN_CHAT_UI = "InChatUI";
    public static final String PAY = "Pay";
    public static final String MY_CHANNEL = "MyChannel";
    public static final String EVENT_1931 = "1931";
    public static final String EMPTY_LABEL = "";
    /**
     * "DisCovery" has a capital C. "DisCovery".equalsIgnoreCase("discovery") is true while equals
     * is false, so switching to case-insensitive matching would change which values match this
     * constant.
     */
    public static final String DISCOVERY = "DisCovery";
    /**
     * EVENT_0301_2 further down repeats "0301" and adds "0002"; with "0001" and "0003" here, the
     * three label values under "0301" are distinct.
     */
    public static final String EVENT_0301 = "0301";
    public static final String LABEL_0301_0001 = "0001";
    public static final String LABEL_0301_0003 = "0003";
    public static final String SHORT_CUT = "ShortCut";
    public static final String SEC_LIST_GIFT = "SecListGift";
    public static final String LIST_GIFT = "ListGift";
    public static final String LAND_LIST_GIFT = "LandListGift";
    public static final String CHANNEL_COMBO = "ChannelCombo";
    /**
     * The literal is "OhterAppToHome", and OTHER_APP_TO_CHANNEL's is "OhterAppToChannel"; the
     * spelling of both values differs from their constant names, and string matching uses the
     * value.
     */
    public static final String OTHER_APP_TO_HOME = "OhterAppToHome";
    public static final String OTHER_APP_TO_CHANNEL = "OhterAppToChannel";
    public static final String PLUGINS = "Plugins";
    public static final String IM_SEND_MESSAGE = "IMSendMessage";
    public static final String CHANNEL_HEART = "ChannelHeart";
    public static final String OPEN_NOBLE_PROPAGANDA = "OpenNoblePropaganda";
    public static final String SEND_NOBLE_PROPAGANDA = "SendNoblePropaganda";
    public static final String NOBLE_PAGE_SOURCE = "NoblePageSource";
    public static final String TA_INFO = "TaInfo";
    public static final String GUESS_JOY = "GuessJoy";
    public static final String MY_TASKS = "MyTasks";
    public static final String AIR_TICKET = "AirTicket";
    public static final String NICK_NAME_NUM = "NickNameNum";
    public static final String TA_PRIVATE_CHAT = "TaPrivateChat";
    /**
     * In this run EVENT_0400_2 repeats EVENT_0400, and EVENT_0601_2, declared right after
     * EVENT_0602, repeats EVENT_0601. Equal IDs placed among distinct ones read like separate
     * events but send the same string.
     */
    public static final String EVENT_0501 = "0501";
    public static final String EVENT_0400_2 = "0400";
    public static final String EVENT_0204 = "0204";
    public static final String EVENT_0206 = "0206";
    public static final String EVENT_0201 = "0201";
    public static final String EVENT_0503 = "0503";
    public static final String EVENT_0601 = "0601";
    public static final String EVENT_0602 = "0602";
    public static final String EVENT_0601_2 = "0601";
    public static final String EVENT_0603 = "0603";
    public static final String EVENT_0604 = "0604";
    public static final String EVENT_0605 = "0605";
    public static final String EVENT_0606 = "0606";
    public static final String EVENT_0607 = "0607";
    public static final String EVENT_0608 = "0608";
    public static final String EVENT_0609 = "0609";
    public static final String EVENT_0610 = "0610";
    public static final String EVENT_0611 = "0611";
    /**
     * Ten labels, "0001" to "0010". The eight events that follow, up to EVENT_50311, carry no
     * labels and are declared out of numeric order.
     */
    public static final String EVENT_50301 = "50301";
    public static final String LABEL_50301_0001 = "0001";
    public static final String LABEL_50301_0002 = "0002";
    public static final String LABEL_50301_0003 = "0003";
    public static final String LABEL_50301_0004 = "0004";
    public static final String LABEL_50301_0005 = "0005";
    public static final String LABEL_50301_0006 = "0006";
    public static final String LABEL_50301_0007 = "0007";
    public static final String LABEL_50301_0008 = "0008";
    public static final String LABEL_50301_0009 = "0009";
    public static final String LABEL_50301_0010 = "0010";
    public static final String EVENT_50304 = "50304";
    public static final String EVENT_50305 = "50305";
    public static final String EVENT_50308 = "50308";
    public static final String EVENT_50306 = "50306";
    public static final String EVENT_50307 = "50307";
    public static final String EVENT_50310 = "50310";
    public static final String EVENT_50312 = "50312";
    public static final String EVENT_50311 = "50311";
    /**
     * Lettered groups B to E follow. Within this event "0001" is held by B_0001, C_0001 and
     * D_0001, and "0002" by LABEL_50309_0002, C_0002 and E_0002.
     */
    public static final String EVENT_50309 = "50309";
    public static final String LABEL_50309_0002 = "0002";
    public static final String LABEL_50309_B_0001 = "0001";
    public static final String LABEL_50309_C_0001 = "0001";
    public static final String LABEL_50309_C_0002 = "0002";
    public static final String LABEL_50309_C_0003 = "0003";
    public static final String LABEL_50309_C_0004 = "0004";
    public static final String LABEL_50309_D_0001 = "0001";
    public static final String LABEL_50309_D_0008 = "0008";
    public static final String LABEL_50309_E_0002 = "0002";
    /**
     * Same "key1" as KEY1, with its own labels in groups B to F. LABEL_KEY1_2_0001, C_0001, D_0001
     * and E_0001 all hold "0001", and "0002" appears in the B, E and F groups.
     */
    public static final String KEY1_2 = "key1";
    public static final String LABEL_KEY1_2_0001 = "0001";
    public static final String LABEL_KEY1_2_0003 = "0003";
    public static final String LABEL_KEY1_2_0004 = "0004";
    public static final String LABEL_KEY1_2_B_0002 = "0002";
    public static final String LABEL_KEY1_2_B_0005 = "0005";
    public static final String LABEL_KEY1_2_C_0001 = "0001";
    public static final String LABEL_KEY1_2_D_0001 = "0001";
    public static final String LABEL_KEY1_2_E_0001 = "0001";
    public static final String LABEL_KEY1_2_E_0002 = "0002";
    public static final String LABEL_KEY1_2_E_0003 = "0003";
    public static final String LABEL_KEY1_2_F_0002 = "0002";
    public static final String LABEL_KEY1_2_F_0006 = "0006";
    public static final String LABEL_KEY1_2_F_0007 = "0007";
    public static final String LABEL_KEY1_2_F_0009 = "0009";
    /**
     * KEY1_3 and KEY2_2, then KEY1_4, KEY2_3 and KEY3_2, repeat "key1", "key2" and "key3" with no
     * labels of their own.
     */
    public static final String KEY1_3 = "key1";
    public static final String KEY2_2 = "key2";
    public static final String KEY1_4 = "key1";
    public static final String KEY2_3 = "key2";
    public static final String KEY3_2 = "key3";
    public static final String EVENT_0101 = "0101";
    public static final String EVENT_0701 = "0701";
    public static final String EVENT_0801 = "0801";
    public static final String EVENT_0504 = "0504";
    public static final String EVENT_0505 = "0505";
    public static final String EVENT_0901 = "0901";
    public static final String EVENT_0506 = "0506";
    public static final String EVENT_0203 = "0203";
    public static final String EVENT_1110 = "1110";
    public static final String EVENT_1100 = "1100";
    public static final String EVENT_1101 = "1101";
    public static final String EVENT_1104 = "1104";
    public static final String EVENT_1105 = "1105";
    public static final String EVENT_1106 = "1106";
    public static final String EVENT_1107 = "1107";
    public static final String EVENT_1108 = "1108";
    public static final String EVENT_1109 = "1109";
    public static final String EVENT_1113 = "1113";
    public static final String EVENT_1001 = "1001";
    public static final String EVENT_1111 = "1111";
    public static final String EVENT_1112 = "1112";
    public static final String EVENT_1114 = "1114";
    public static final String EVENT_1115 = "1115";
    public static final String EVENT_1118 = "1118";
    public static final String EVENT_1120 = "1120";
    public static final String EVENT_1123 = "1123";
    public static final String EVENT_1802 = "1802";
    public static final String LABEL_1802_0001 = "0001";
    public static final String LABEL_1802_0002 = "0002";
    public static final String LABEL_1802_0003 = "0003";
    public static final String EVENT_0205 = "0205";
    public static final String EVENT_0207 = "0207";
    public static final String EVENT_1301 = "1301";
    public static final String EVENT_1302 = "1302";
    public static final String EVENT_1303 = "1303";
    public static final String EVENT_1401 = "1401";
    public static final String EVENT_1402 = "1402";
    public static final String EVENT_0401 = "0401";
    public static final String EVENT_0402 = "0402";
    public static final String EVENT_0208 = "0208";
    public static final String EVENT_0209 = "0209";
    public static final String EVENT_1102 = "1102";
    public static final String EVENT_1004 = "1004";
    public static final String EVENT_0509 = "0509";
    public static final String EVENT_0903 = "0903";
    public static final String EVENT_1202 = "1202";
    public static final String LABEL_1202_0001 = "0001";
    public static final String LABEL_1202_0002 = "0002";
    public static final String LABEL_1202_0003 = "0003";
    public static final String EVENT_51201 = "51201";
    /**
     * "PushReceiveSucceed" is the tail of "MPushReceiveSucceed", so endsWith or contains on
     * PUSH_RECEIVE_SUCCEED matches both values; only equals separates them.
     */
    public static final String M_PUSH_RECEIVE_SUCCEED = "MPushReceiveSucceed";
    public static final String PUSH_RECEIVE_SUCCEED = "PushReceiveSucceed";
    /**
     * The lettered groups reuse the base values: the labels under PushOpenSucceed are just three
     * strings, "0001", "0002" and "0003", shared by seven constants.
     */
    public static final String PUSH_OPEN_SUCCEED = "PushOpenSucceed";
    public static final String LABEL_PUSH_OPEN_SUCCEED_0001 = "0001";
    public static final String LABEL_PUSH_OPEN_SUCCEED_0002 = "0002";
    public static final String LABEL_PUSH_OPEN_SUCCEED_B_0001 = "0001";
    public static final String LABEL_PUSH_OPEN_SUCCEED_B_0002 = "0002";
    public static final String LABEL_PUSH_OPEN_SUCCEED_C_0001 = "0001";
    public static final String LABEL_PUSH_OPEN_SUCCEED_C_0002 = "0002";
    public static final String LABEL_PUSH_OPEN_SUCCEED_C_0003 = "0003";
    public static final String LIVE_PLAY = "LivePlay";
    public static final String LIVE_RANDOM = "LiveRandom";
    public static final String TAB_LIVE = "TabLive";
    public static final String TAB_DISCOVER = "TabDiscover";
    public static final String TAB_SHEN_QU = "TabShenQu";
    public static final String TAB_USER = "TabUser";
    /**
     * "Button_1" and "Button_2" contain an underscore, unlike the CamelCase words around them;
     * BUTTON_2 alone has labels, "0001" and "0002".
     */
    public static final String BUTTON_1 = "Button_1";
    public static final String BUTTON_2 = "Button_2";
    public static final String LABEL_BUTTON_2_0001 = "0001";
    public static final String LABEL_BUTTON_2_0002 = "0002";
    public static final String IM = "IM";
    public static final String LIVE_NOTICE = "LiveNotice";
    public static final String ACTIVITIES = "Activities";
    /**
     * Eight labels, "0001" to "0008", without a gap.
     */
    public static final String LIVE_PREVIEW_AUDIENCE = "LivePreviewAudience";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0001 = "0001";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0002 = "0002";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0003 = "0003";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0004 = "0004";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0005 = "0005";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0006 = "0006";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0007 = "0007";
    public static final String LABEL_LIVE_PREVIEW_AUDIENCE_0008 = "0008";
    /**
     * LOVE_2 further down holds "Love" too, so the two are interchangeable by value.
     */
    public static final String LOVE = "Love";
    public static final String MUTE = "Mute";
    public static final String SHARE_SUCCEED = "ShareSucceed";
    public static final String AV_SWITCH = "AvSwitch";
    public static final String FULL_SCREEN = "FullScreen";
    public static final String OPUS_TAB = "OpusTab";
    public static final String ONLINE_TAB = "OnLineTab";
    public static final String LIST_TAB = "ListTab";
    public static final String LANDSCAPE_GIFT_ICON = "LandscapeGiftIcon";
    public static final String NOT_TIPS = "NotTips";
    public static final String HOT = "Hot";
    /**
     * "Attention" is held by ATTENTION and ATTENTION_2, and is a prefix of ATTENTION_VALID's
     * "AttentionValid", so startsWith(ATTENTION) matches all three values.
     */
    public static final String ATTENTION = "Attention";
    public static final String SHARE = "Share";
    public static final String ZAN = "Zan";
    public static final String TANMU_ZAN = "TanmuZan";
    public static final String LOVE_2 = "Love";
    public static final String COMMENT = "Comment";
    public static final String BARRAGE_CLICK = "BarrageClick";
    public static final String NEXT_SONG = "NextSong";
    public static final String ATTENTION_VALID = "AttentionValid";
    public static final String PLAY = "Play";
    public static final String LABEL_PLAY_0001 = "0001";
    public static final String LABEL_PLAY_0002 = "0002";
    /**
     * In this run MY_CHANNEL_2 and MY_CHANNEL_3 repeat "MyChannel" and MY_TASKS_2 repeats
     * "MyTasks"; each equals a constant declared earlier.
     */
    public static final String MY_CORE = "MyCore";
    public static final String MY_CHANNEL_2 = "MyChannel";
    public static final String MY_SHEN_QU = "MyShenQu";
    public static final String MY_TASKS_2 = "MyTasks";
    public static final String SIGN_IN = "SignIn";
    public static final String MY_CHANNEL_3 = "MyChannel";
    public static final String MY_FAVOR = "MyFavor";
    public static final String RECENTLY = "Recently";
    /**
     * "NotSufficientFunds" is the tail of "FailureNotSufficientFunds", held by
     * FAILURE_NOT_SUFFICIENT_FUNDS and its two copies, so contains or endsWith matches four
     * constants while equals matches this one value.
     */
    public static final String NOT_SUFFICIENT_FUNDS = "NotSufficientFunds";
    public static final String GIFT = "Gift";
    /**
     * The only all-lowercase value in this run of word IDs; "voucher" does not equal "Voucher".
     */
    public static final String VOUCHER = "voucher";
    /**
     * The colon is part of the value, so AMOUNT_PREFIX + 30 yields "Amount:30"; adding another ':'
     * when joining would give "Amount::30". MODE_PREFIX has the same form.
     */
    public static final String AMOUNT_PREFIX = "Amount:";
    public static final String MODE_PREFIX = "Mode:";
    public static final String PAY_CONFIRM = "PayConfirm";
    public static final String PAY_SUCCEED = "PaySucceed";
    public static final String PAY_FAILURE = "PayFailure";
    public static final String NEWS = "News";
    public static final String FORUMS = "Forums";
    public static final String MEMBERS = "Members";
    /**
     * String IDs; EVENT_10001 and CODE_10001 are equal strings, while INT_CODE_10001 is an int and
     * equals neither.
     */
    public static final String EVENT_10001 = "10001";
    public static final String EVENT_10002 = "10002";
    public static final String EVENT_10003 = "10003";
    public static final String SEC_LIST = "SecList";
    public static final String FAILURE_TEMPLATE = "FailureTemplate";
    public static final String FAILURE_OTHER = "FailureOther";
    /**
     * Three runs of ten constants start here, this one and the _2 and _3 sets, holding the same
     * ten values in the same order. For each pair, such as GIFT_WINDOW and GIFT_WINDOW_3, equals
     * and == are both true, so the suffix leaves no trace in the data.
     */
    public static final String GIFT_WINDOW = "GiftWindow";
    public static final String SELECT_GIFT = "SelectGift";
    public static final String NUMBER = "Number";
    public static final String SEND = "Send";
    public static final String DRAG = "Drag";
    public static final String CONFIRM = "Confirm";
    public static final String SUCCEED = "Succeed";
    public static final String FAILURE_NO_SELECT = "FailureNoSelect";
    public static final String FAILURE_NOT_SUFFICIENT_FUNDS = "FailureNotSufficientFunds";
    /**
     * Ends in an underscore, so FAILURE_PREFIX + "x" is "Failure_x". No other "Failure" word here,
     * such as FAILURE_OTHER's "FailureOther", starts with "Failure_", so
     * startsWith(FAILURE_PREFIX) separates prefixed values from them.
     */
    public static final String FAILURE_PREFIX = "Failure_";
    public static final String GIFT_WINDOW_2 = "GiftWindow";
    public static final String SELECT_GIFT_2 = "SelectGift";
    public static final String NUMBER_2 = "Number";
    public static final String SEND_2 = "Send";
    public static final String DRAG_2 = "Drag";
    public static final String CONFIRM_2 = "Confirm";
    public static final String SUCCEED_2 = "Succeed";
    public static final String FAILURE_NO_SELECT_2 = "FailureNoSelect";
    public static final String FAILURE_NOT_SUFFICIENT_FUNDS_2 = "FailureNotSufficientFunds";
    public static final String FAILURE_PREFIX_2 = "Failure_";
    public static final String GIFT_WINDOW_3 = "GiftWindow";
    public static final String SELECT_GIFT_3 = "SelectGift";
    public static final String NUMBER_3 = "Number";
    public static final String SEND_3 = "Send";
    public static final String DRAG_3 = "Drag";
    public static final String CONFIRM_3 = "Confirm";
    public static final String SUCCEED_3 = "Succeed";
    public static final String FAILURE_NO_SELECT_3 = "FailureNoSelect";
    public static final String FAILURE_NOT_SUFFICIENT_FUNDS_3 = "FailureNotSufficientFunds";
    public static final String FAILURE_PREFIX_3 = "Failure_";
    public static final String COMBO_SHOW = "ComboShow";
    public static final String COMBO_CLICK = "ComboClick";
    public static final String COMBO_SUCCEED = "ComboSucceed";
    /**
     * These four end in a colon like AMOUNT_PREFIX, so GIFT_NUM_PREFIX + 5 is "GiftNum:5".
     */
    public static final String GIFT_NAME_PREFIX = "GiftName:";
    public static final String GIFT_NUM_PREFIX = "GiftNum:";
    public static final String GIFT_GROUP_PREFIX = "GiftGroup:";
    public static final String COMBO_NUM_PREFIX = "ComboNum:";
    /**
     * Each Land constant is its plain counterpart with "Land" in front, for instance
     * "LandComboShow" for COMBO_SHOW and "LandGiftName:" for GIFT_NAME_PREFIX.
     * "LandComboShow".endsWith("ComboShow") is true while startsWith("ComboShow") is false, so
     * prefix tests keep the two families apart and suffix tests do not.
     */
    public static final String LAND_COMBO_SHOW = "LandComboShow";
    public static final String LAND_COMBO_CLICK = "LandComboClick";
    public static final String LAND_COMBO_SUCCEED = "LandComboSucceed";
    public static final String LAND_GIFT_NAME_PREFIX = "LandGiftName:";
    public static final String LAND_GIFT_NUM_PREFIX = "LandGiftNum:";
    public static final String LAND_GIFT_GROUP_PREFIX = "LandGiftGroup:";
    public static final String LAND_COMBO_NUM_PREFIX = "LandComboNum:";
    public static final String VOTE = "Vote";
    public static final String UN_LOGIN = "UnLogin";
    public static final String TIME_OUT = "TimeOut";
    /**
     * SEND_4 is one of six constants holding "Send", with SEND, SEND_2, SEND_3, SEND_5 and SEND_6.
     * SUCCEED_4, NO_NETWORK_2 and FINISH_NUMBER_2 likewise repeat values declared earlier in this
     * run.
     */
    public static final String SEND_4 = "Send";
    public static final String ATTENTION_2 = "Attention";
    public static final String TO_HEART = "ToHeart";
    public static final String I_KNOW_CLICK = "IKnowClick";
    public static final String LOW_KNIGHTHOOD = "LowKnighthood";
    public static final String FINISH_NUMBER = "FinishNumber";
    public static final String NO_NETWORK = "NoNetWork";
    public static final String NO_LIVE = "NoLive";
    public static final String RESIDUE_DEGREE = "ResidueDegree";
    public static final String CLICK_PROPAGANDA = "ClickPropaganda";
    public static final String SUCCEED_4 = "Succeed";
    public static final String NO_NETWORK_2 = "NoNetWork";
    public static final String FINISH_NUMBER_2 = "FinishNumber";
    /**
     * Contains a dot. Used as a regular expression, for example in String.matches or split, the
     * dot matches any character, so "OverNumXAD".matches(OVER_NUM_AD) is true; wrap it in
     * Pattern.quote for a literal match.
     */
    public static final String OVER_NUM_AD = "OverNum.AD";
    public static final String FORBID_PROPAGANDA = "ForbidPropaganda";
    /**
     * The value is "TaAtention" with a single t in the middle, not the spelling of the constant
     * name, so "TaAtention".contains(ATTENTION) is false.
     */
    public static final String TA_ATTENTION = "TaAtention";
    public static final String TA_SHEN_QU = "TaShenQu";
    public static final String CLICK_ANCHOR = "ClickAnchor";
    public static final String CLOSE = "Close";
    public static final String CHANNEL_MENU_TICKET = "ChannelMenuTicket";
    public static final String SEND_5 = "Send";
    /**
     * CLICK and CLICK_2 both hold "Click".
     */
    public static final String CLICK = "Click";
    public static final String ADD_FRIEND = "AddFriend";
    public static final String ADD_GROUP = "AddGroup";
    public static final String JOIN_CHANNEL = "JoinChannel";
    public static final String COPY = "Copy";
    public static final String CLICK_2 = "Click";
    public static final String ICON = "Icon";
    public static final String INFORM = "Inform";
    /**
     * Five labels: "0001", then "0003" to "0006".
     */
    public static final String SEND_6 = "Send";
    public static final String LABEL_SEND_6_0001 = "0001";
    public static final String LABEL_SEND_6_0003 = "0003";
    public static final String LABEL_SEND_6_0004 = "0004";
    public static final String LABEL_SEND_6_0005 = "0005";
    public static final String LABEL_SEND_6_0006 = "0006";
    public static final String SEND_HEART = "SendHeart";
    public static final String WATCH_5_MIN = "Watch5Min";
    /**
     * SendGift labels are spread over lettered groups B to AC after the unlettered ones, and the
     * letters exist only in the names: "0001" alone is held in the base, B, C, F, J and K groups
     * and in every group from N to AC, so the value cannot tell those constants apart.
     */
    public static final String SEND_GIFT = "SendGift";
    public static final String LABEL_SEND_GIFT_0001 = "0001";
    public static final String LABEL_SEND_GIFT_0002 = "0002";
    public static final String LABEL_SEND_GIFT_0003 = "0003";
    public static final String LABEL_SEND_GIFT_0004 = "0004";
    public static final String LABEL_SEND_GIFT_0005 = "0005";
    public static final String LABEL_SEND_GIFT_0011 = "0011";
    public static final String LABEL_SEND_GIFT_0015 = "0015";
    public static final String LABEL_SEND_GIFT_0016 = "0016";
    public static final String LABEL_SEND_GIFT_B_0001 = "0001";
    public static final String LABEL_SEND_GIFT_B_0002 = "0002";
    public static final String LABEL_SEND_GIFT_B_0003 = "0003";
    public static final String LABEL_SEND_GIFT_B_0004 = "0004";
    public static final String LABEL_SEND_GIFT_B_0008 = "0008";
    public static final String LABEL_SEND_GIFT_B_0012 = "0012";
    public static final String LABEL_SEND_GIFT_B_0013 = "0013";
    public static final String LABEL_SEND_GIFT_C_0001 = "0001";
    public static final String LABEL_SEND_GIFT_C_0004 = "0004";
    public static final String LABEL_SEND_GIFT_D_0002 = "0002";
    public static final String LABEL_SEND_GIFT_D_0003 = "0003";
    public static final String LABEL_SEND_GIFT_E_0003 = "0003";
    public static final String LABEL_SEND_GIFT_F_0001 = "0001";
    public static final String LABEL_SEND_GIFT_F_0002 = "0002";
    public static final String LABEL_SEND_GIFT_F_0003 = "0003";
    public static final String LABEL_SEND_GIFT_F_0004 = "0004";
    public static final String LABEL_SEND_GIFT_F_0005 = "0005";
    public static final String LABEL_SEND_GIFT_F_0006 = "0006";
    public static final String LABEL_SEND_GIFT_F_0007 = "0007";
    public static final String LABEL_SEND_GIFT_G_01 = "01";
    public static final String LABEL_SEND_GIFT_G_02 = "02";
    public static final String LABEL_SEND_GIFT_G_03 = "03";
    public static final String LABEL_SEND_GIFT_G_04 = "04";
    public static final String LABEL_SEND_GIFT_G_05 = "05";
    public static final String LABEL_SEND_GIFT_G_06 = "06";
    public static final String LABEL_SEND_GIFT_G_07 = "07";
    public static final String LABEL_SEND_GIFT_G_08 = "08";
    public static final String LABEL_SEND_GIFT_G_09 = "09";
    public static final String LABEL_SEND_GIFT_H_01 = "01";
    public static final String LABEL_SEND_GIFT_H_02 = "02";
    public static final String LABEL_SEND_GIFT_H_03 = "03";
    public static final String LABEL_SEND_GIFT_I_01 = "01";
    public static final String LABEL_SEND_GIFT_I_02 = "02";
    public static final String LABEL_SEND_GIFT_J_0001 = "0001";
    public static final String LABEL_SEND_GIFT_J_0002 = "0002";
    public static final String LABEL_SEND_GIFT_J_0003 = "0003";
    public static final String LABEL_SEND_GIFT_K_0001 = "0001";
    public static final String LABEL_SEND_GIFT_K_0002 = "0002";
    public static final String LABEL_SEND_GIFT_K_0003 = "0003";
    public static final String LABEL_SEND_GIFT_K_0004 = "0004";
    public static final String LABEL_SEND_GIFT_K_0005 = "0005";
    public static final String LABEL_SEND_GIFT_K_0006 = "0006";
    public static final String LABEL_SEND_GIFT_K_0007 = "0007";
    public static final String LABEL_SEND_GIFT_K_0009 = "0009";
    public static final String LABEL_SEND_GIFT_K_0012 = "0012";
    public static final String LABEL_SEND_GIFT_K_0013 = "0013";
    public static final String LABEL_SEND_GIFT_K_0014 = "0014";
    public static final String LABEL_SEND_GIFT_K_0015 = "0015";
    public static final String LABEL_SEND_GIFT_K_0016 = "0016";
    public static final String LABEL_SEND_GIFT_K_0017 = "0017";
    public static final String LABEL_SEND_GIFT_K_0018 = "0018";
    public static final String LABEL_SEND_GIFT_K_0019 = "0019";
    public static final String LABEL_SEND_GIFT_K_0020 = "0020";
    public static final String LABEL_SEND_GIFT_L_0014 = "0014";
    public static final String LABEL_SEND_GIFT_M_0013 = "0013";
    public static final String LABEL_SEND_GIFT_M_0014 = "0014";
    public static final String LABEL_SEND_GIFT_M_0015 = "0015";
    public static final String LABEL_SEND_GIFT_M_0016 = "0016";
    public static final String LABEL_SEND_GIFT_M_0017 = "0017";
    public static final String LABEL_SEND_GIFT_M_0018 = "0018";
    public static final String LABEL_SEND_GIFT_M_0019 = "0019";
    public static final String LABEL_SEND_GIFT_M_0020 = "0020";
    public static final String LABEL_SEND_GIFT_N_0001 = "0001";
    public static final String LABEL_SEND_GIFT_N_0002 = "0002";
    public static final String LABEL_SEND_GIFT_N_0003 = "0003";
    public static final String LABEL_SEND_GIFT_N_0004 = "0004";
    public static final String LABEL_SEND_GIFT_N_0005 = "0005";
    public static final String LABEL_SEND_GIFT_O_0001 = "0001";
    public static final String LABEL_SEND_GIFT_O_0002 = "0002";
    public static final String LABEL_SEND_GIFT_P_0001 = "0001";
    public static final String LABEL_SEND_GIFT_P_0002 = "0002";
    public static final String LABEL_SEND_GIFT_Q_0001 = "0001";
    public static final String LABEL_SEND_GIFT_Q_0002 = "0002";
    public static final String LABEL_SEND_GIFT_Q_0003 = "0003";
    public static final String LABEL_SEND_GIFT_R_0001 = "0001";
    public static final String LABEL_SEND_GIFT_R_0002 = "0002";
    public static final String LABEL_SEND_GIFT_R_0003 = "0003";
    public static final String LABEL_SEND_GIFT_S_0001 = "0001";
    public static final String LABEL_SEND_GIFT_S_0002 = "0002";
    public static final String LABEL_SEND_GIFT_S_0003 = "0003";
    public static final String LABEL_SEND_GIFT_S_0004 = "0004";
    public static final String LABEL_SEND_GIFT_T_0001 = "0001";
    public static final String LABEL_SEND_GIFT_T_0002 = "0002";
    public static final String LABEL_SEND_GIFT_T_0003 = "0003";
    public static final String LABEL_SEND_GIFT_T_0004 = "0004";
    public static final String LABEL_SEND_GIFT_T_0005 = "0005";
    public static final String LABEL_SEND_GIFT_T_0006 = "0006";
    public static final String LABEL_SEND_GIFT_T_0007 = "0007";
    public static final String LABEL_SEND_GIFT_U_0001 = "0001";
    public static final String LABEL_SEND_GIFT_U_0002 = "0002";
    public static final String LABEL_SEND_GIFT_U_0003 = "0003";
    public static final String LABEL_SEND_GIFT_U_0004 = "0004";
    public static final String LABEL_SEND_GIFT_U_0005 = "0005";
    public static final String LABEL_SEND_GIFT_V_0001 = "0001";
    public static final String LABEL_SEND_GIFT_V_0002 = "0002";
    public static final String LABEL_SEND_GIFT_V_0003 = "0003";
    public static final String LABEL_SEND_GIFT_W_0001 = "0001";
    public static final String LABEL_SEND_GIFT_W_0002 = "0002";
    public static final String LABEL_SEND_GIFT_W_0003 = "0003";
    public static final String LABEL_SEND_GIFT_W_0004 = "0004";
    public static final String LABEL_SEND_GIFT_W_0005 = "0005";
    public static final String LABEL_SEND_GIFT_X_0001 = "0001";
    public static final String LABEL_SEND_GIFT_X_0002 = "0002";
    public static final String LABEL_SEND_GIFT_X_0003 = "0003";
    public static final String LABEL_SEND_GIFT_Y_0001 = "0001";
    public static final String LABEL_SEND_GIFT_Y_0002 = "0002";
    public static final String LABEL_SEND_GIFT_Y_0003 = "0003";
    public static final String LABEL_SEND_GIFT_Y_0004 = "0004";
    public static final String LABEL_SEND_GIFT_Z_0001 = "0001";
    /**
     * Twenty-two labels, "0001" to "0022", the longest unbroken run under SendGift.
     */
    public static final String LABEL_SEND_GIFT_AA_0001 = "0001";
    public static final String LABEL_SEND_GIFT_AA_0002 = "0002";
    public static final String LABEL_SEND_GIFT_AA_0003 = "0003";
    public static final String LABEL_SEND_GIFT_AA_0004 = "0004";
    public static final String LABEL_SEND_GIFT_AA_0005 = "0005";
    public static final String LABEL_SEND_GIFT_AA_0006 = "0006";
    public static final String LABEL_SEND_GIFT_AA_0007 = "0007";
    public static final String LABEL_SEND_GIFT_AA_0008 = "0008";
    public static final String LABEL_SEND_GIFT_AA_0009 = "0009";
    public static final String LABEL_SEND_GIFT_AA_0010 = "0010";
    public static final String LABEL_SEND_GIFT_AA_0011 = "0011";
    public static final String LABEL_SEND_GIFT_AA_0012 = "0012";
    public static final String LABEL_SEND_GIFT_AA_0013 = "0013";
    public static final String LABEL_SEND_GIFT_AA_0014 = "0014";
    public static final String LABEL_SEND_GIFT_AA_0015 = "0015";
    public static final String LABEL_SEND_GIFT_AA_0016 = "0016";
    public static final String LABEL_SEND_GIFT_AA_0017 = "0017";
    public static final String LABEL_SEND_GIFT_AA_0018 = "0018";
    public static final String LABEL_SEND_GIFT_AA_0019 = "0019";
    public static final String LABEL_SEND_GIFT_AA_0020 = "0020";
    public static final String LABEL_SEND_GIFT_AA_0021 = "0021";
    public static final String LABEL_SEND_GIFT_AA_0022 = "0022";
    public static final String LABEL_SEND_GIFT_AB_0001 = "0001";
    public static final String LABEL_SEND_GIFT_AC_0001 = "0001";
    public static final String LABEL_SEND_GIFT_AC_0002 = "0002";
    public static final String LABEL_SEND_GIFT_AC_0003 = "0003";
    public static final String LABEL_SEND_GIFT_AC_0004 = "0004";
    /**
     * EVENT_1122_2 further down repeats "1122" with groups B to Q of its own, and the two label
     * sets overlap: LABEL_1122_0001 and LABEL_1122_2_0001 both hold "0001".
     */
    public static final String EVENT_1122 = "1122";
    public static final String LABEL_1122_0001 = "0001";
    public static final String LABEL_1122_0002 = "0002";
    public static final String LABEL_1122_0003 = "0003";
    /**
     * Group B runs "0001" to "0025", twenty-five values, and its first three repeat the unlettered
     * labels just above.
     */
    public static final String LABEL_1122_B_0001 = "0001";
    public static final String LABEL_1122_B_0002 = "0002";
    public static final String LABEL_1122_B_0003 = "0003";
    public static final String LABEL_1122_B_0004 = "0004";
    public static final String LABEL_1122_B_0005 = "0005";
    public static final String LABEL_1122_B_0006 = "0006";
    public static final String LABEL_1122_B_0007 = "0007";
    public static final String LABEL_1122_B_0008 = "0008";
    public static final String LABEL_1122_B_0009 = "0009";
    public static final String LABEL_1122_B_0010 = "0010";
    public static final String LABEL_1122_B_0011 = "0011";
    public static final String LABEL_1122_B_0012 = "0012";
    public static final String LABEL_1122_B_0013 = "0013";
    public static final String LABEL_1122_B_0014 = "0014";
    public static final String LABEL_1122_B_0015 = "0015";
    public static final String LABEL_1122_B_0016 = "0016";
    public static final String LABEL_1122_B_0017 = "0017";
    public static final String LABEL_1122_B_0018 = "0018";
    public static final String LABEL_1122_B_0019 = "0019";
    public static final String LABEL_1122_B_0020 = "0020";
    public static final String LABEL_1122_B_0021 = "0021";
    public static final String LABEL_1122_B_0022 = "0022";
    public static final String LABEL_1122_B_0023 = "0023";
    public static final String LABEL_1122_B_0024 = "0024";
    public static final String LABEL_1122_B_0025 = "0025";
    public static final String EVENT_1117 = "1117";
    public static final String LABEL_1117_0001 = "0001";
    public static final String LABEL_1117_0002 = "0002";
    public static final String LABEL_1117_0003 = "0003";
    public static final String LABEL_1117_0004 = "0004";
    public static final String LABEL_1117_0005 = "0005";
    public static final String EVENT_1119 = "1119";
    public static final String LABEL_1119_0001 = "0001";
    public static final String LABEL_1119_0002 = "0002";
    public static final String LABEL_1119_0003 = "0003";
    public static final String LABEL_1119_0004 = "0004";
    /**
     * Twenty-three labels, "0001" to "0023", with no gap.
     */
    public static final String EVENT_50401 = "50401";
    public static final String LABEL_50401_0001 = "0001";
    public static final String LABEL_50401_0002 = "0002";
    public static final String LABEL_50401_0003 = "0003";
    public static final String LABEL_50401_0004 = "0004";
    public static final String LABEL_50401_0005 = "0005";
    public static final String LABEL_50401_0006 = "0006";
    public static final String LABEL_50401_0007 = "0007";
    public static final String LABEL_50401_0008 = "0008";
    public static final String LABEL_50401_0009 = "0009";
    public static final String LABEL_50401_0010 = "0010";
    public static final String LABEL_50401_0011 = "0011";
    public static final String LABEL_50401_0012 = "0012";
    public static final String LABEL_50401_0013 = "0013";
    public static final String LABEL_50401_0014 = "0014";
    public static final String LABEL_50401_0015 = "0015";
    public static final String LABEL_50401_0016 = "0016";
    public static final String LABEL_50401_0017 = "0017";
    public static final String LABEL_50401_0018 = "0018";
    public static final String LABEL_50401_0019 = "0019";
    public static final String LABEL_50401_0020 = "0020";
    public static final String LABEL_50401_0021 = "0021";
    public static final String LABEL_50401_0022 = "0022";
    public static final String LABEL_50401_0023 = "0023";
    public static final String EVENT_1122_2 = "1122";
    public static final String LABEL_1122_2_0001 = "0001";
    public static final String LABEL_1122_2_0002 = "0002";
    public static final String LABEL_1122_2_B_0001 = "0001";
    public static final String LABEL_1122_2_B_0002 = "0002";
    public static final String LABEL_1122_2_B_0003 = "0003";
    /**
     * Seventeen labels, "0001" to "0017".
     */
    public static final String LABEL_1122_2_C_0001 = "0001";
    public static final String LABEL_1122_2_C_0002 = "0002";
    public static final String LABEL_1122_2_C_0003 = "0003";
    public static final String LABEL_1122_2_C_0004 = "0004";
    public static final String LABEL_1122_2_C_0005 = "0005";
    public static final String LABEL_1122_2_C_0006 = "0006";
    public static final String LABEL_1122_2_C_0007 = "0007";
    public static final String LABEL_1122_2_C_0008 = "0008";
    public static final String LABEL_1122_2_C_0009 = "0009";
    public static final String LABEL_1122_2_C_0010 = "0010";
    public static final String LABEL_1122_2_C_0011 = "0011";
    public static final String LABEL_1122_2_C_0012 = "0012";
    public static final String LABEL_1122_2_C_0013 = "0013";
    public static final String LABEL_1122_2_C_0014 = "0014";
    public static final String LABEL_1122_2_C_0015 = "0015";
    public static final String LABEL_1122_2_C_0016 = "0016";
    public static final String LABEL_1122_2_C_0017 = "0017";
    public static final String LABEL_1122_2_D_0001 = "0001";
    public static final String LABEL_1122_2_E_0001 = "0001";
    public static final String LABEL_1122_2_E_0002 = "0002";
    public static final String LABEL_1122_2_E_0003 = "0003";
    public static final String LABEL_1122_2_E_0004 = "0004";
    public static final String LABEL_1122_2_E_0005 = "0005";
    public static final String LABEL_1122_2_E_0006 = "0006";
    public static final String LABEL_1122_2_F_0001 = "0001";
    public static final String LABEL_1122_2_F_0002 = "0002";
    public static final String LABEL_1122_2_F_0003 = "0003";
    public static final String LABEL_1122_2_G_0001 = "0001";
    public static final String LABEL_1122_2_G_0002 = "0002";
    public static final String LABEL_1122_2_G_0003 = "0003";
    public static final String LABEL_1122_2_G_0004 = "0004";
    public static final String LABEL_1122_2_G_0005 = "0005";
    public static final String LABEL_1122_2_H_0001 = "0001";
    public static final String LABEL_1122_2_H_0002 = "0002";
    public static final String LABEL_1122_2_H_0003 = "0003";
    public static final String LABEL_1122_2_I_0001 = "0001";
    public static final String LABEL_1122_2_I_0002 = "0002";
    public static final String LABEL_1122_2_I_0003 = "0003";
    public static final String LABEL_1122_2_I_0004 = "0004";
    public static final String LABEL_1122_2_J_0002 = "0002";
    public static final String LABEL_1122_2_K_0001 = "0001";
    public static final String LABEL_1122_2_K_0003 = "0003";
    public static final String LABEL_1122_2_L_0001 = "0001";
    public static final String LABEL_1122_2_L_0002 = "0002";
    public static final String LABEL_1122_2_L_0003 = "0003";
    public static final String LABEL_1122_2_L_0004 = "0004";
    public static final String LABEL_1122_2_L_0005 = "0005";
    public static final String LABEL_1122_2_L_0013 = "0013";
    /**
     * Twenty-four labels, "0001" to "0024", the largest lettered group under this event.
     */
    public static final String LABEL_1122_2_M_0001 = "0001";
    public static final String LABEL_1122_2_M_0002 = "0002";
    public static final String LABEL_1122_2_M_0003 = "0003";
    public static final String LABEL_1122_2_M_0004 = "0004";
    public static final String LABEL_1122_2_M_0005 = "0005";
    public static final String LABEL_1122_2_M_0006 = "0006";
    public static final String LABEL_1122_2_M_0007 = "0007";
    public static final String LABEL_1122_2_M_0008 = "0008";
    public static final String LABEL_1122_2_M_0009 = "0009";
    public static final String LABEL_1122_2_M_0010 = "0010";
    public static final String LABEL_1122_2_M_0011 = "0011";
    public static final String LABEL_1122_2_M_0012 = "0012";
    public static final String LABEL_1122_2_M_0013 = "0013";
    public static final String LABEL_1122_2_M_0014 = "0014";
    public static final String LABEL_1122_2_M_0015 = "0015";
    public static final String LABEL_1122_2_M_0016 = "0016";
    public static final String LABEL_1122_2_M_0017 = "0017";
    public static final String LABEL_1122_2_M_0018 = "0018";
    public static final String LABEL_1122_2_M_0019 = "0019";
    public static final String LABEL_1122_2_M_0020 = "0020";
    public static final String LABEL_1122_2_M_0021 = "0021";
    public static final String LABEL_1122_2_M_0022 = "0022";
    public static final String LABEL_1122_2_M_0023 = "0023";
    public static final String LABEL_1122_2_M_0024 = "0024";
    public static final String LABEL_1122_2_N_0001 = "0001";
    public static final String LABEL_1122_2_N_0002 = "0002";
    public static final String LABEL_1122_2_N_0003 = "0003";
    public static final String LABEL_1122_2_O_0001 = "0001";
    public static final String LABEL_1122_2_O_0002 = "0002";
    public static final String LABEL_1122_2_O_0003 = "0003";
    public static final String LABEL_1122_2_O_0004 = "0004";
    public static final String LABEL_1122_2_O_0005 = "0005";
    public static final String LABEL_1122_2_O_0006 = "0006";
    public static final String LABEL_1122_2_O_0007 = "0007";
    public static final String LABEL_1122_2_O_0008 = "0008";
    public static final String LABEL_1122_2_O_0009 = "0009";
    public static final String LABEL_1122_2_O_0010 = "0010";
    public static final String LABEL_1122_2_O_0011 = "0011";
    public static final String LABEL_1122_2_P_0001 = "0001";
    public static final String LABEL_1122_2_P_0002 = "0002";
    public static final String LABEL_1122_2_Q_0001 = "0001";
    public static final String LABEL_1122_2_Q_0002 = "0002";
    public static final String LABEL_1122_2_Q_0003 = "0003";
    public static final String LABEL_1122_2_Q_0004 = "0004";
    public static final String LABEL_1122_2_Q_0005 = "0005";
    public static final String LABEL_1122_2_Q_0006 = "0006";
    public static final String LABEL_1122_2_Q_0007 = "0007";
    public static final String LABEL_1122_2_Q_0008 = "0008";
    public static final String LABEL_1122_2_Q_0009 = "0009";
    public static final String LABEL_1122_2_Q_0010 = "0010";
    public static final String LABEL_1122_2_Q_0011 = "0011";
    public static final String LABEL_1122_2_Q_0012 = "0012";
    /**
     * Group B runs "0001" to "0015"; group C's "0007" and "0008" repeat B_0007 and B_0008, and the
     * unlettered "0001" to "0005" repeat B's first five.
     */
    public static final String EVENT_1103 = "1103";
    public static final String LABEL_1103_0001 = "0001";
    public static final String LABEL_1103_0002 = "0002";
    public static final String LABEL_1103_0003 = "0003";
    public static final String LABEL_1103_0004 = "0004";
    public static final String LABEL_1103_0005 = "0005";
    public static final String LABEL_1103_B_0001 = "0001";
    public static final String LABEL_1103_B_0002 = "0002";
    public static final String LABEL_1103_B_0003 = "0003";
    public static final String LABEL_1103_B_0004 = "0004";
    public static final String LABEL_1103_B_0005 = "0005";
    public static final String LABEL_1103_B_0006 = "0006";
    public static final String LABEL_1103_B_0007 = "0007";
    public static final String LABEL_1103_B_0008 = "0008";
    public static final String LABEL_1103_B_0009 = "0009";
    public static final String LABEL_1103_B_0010 = "0010";
    public static final String LABEL_1103_B_0011 = "0011";
    public static final String LABEL_1103_B_0012 = "0012";
    public static final String LABEL_1103_B_0013 = "0013";
    public static final String LABEL_1103_B_0014 = "0014";
    public static final String LABEL_1103_B_0015 = "0015";
    public static final String LABEL_1103_C_0007 = "0007";
    public static final String LABEL_1103_C_0008 = "0008";
    /**
     * EVENT_1701_2 and EVENT_1701_3 further down also hold "1701". The labels of the three groups,
     * "0009" here, "0001" under _2 and "0003" to "0008" plus "0010" under _3, never coincide.
     */
    public static final String EVENT_1701 = "1701";
    public static final String LABEL_1701_0009 = "0009";
    /**
     * Four label groups under "1005", and "0001" occurs in each of them: the base, B, C and D
     * constants ending in 0001 are equal strings.
     */
    public static final String EVENT_1005 = "1005";
    public static final String LABEL_1005_0001 = "0001";
    public static final String LABEL_1005_0002 = "0002";
    public static final String LABEL_1005_0003 = "0003";
    public static final String LABEL_1005_B_0001 = "0001";
    public static final String LABEL_1005_B_0002 = "0002";
    public static final String LABEL_1005_B_0003 = "0003";
    public static final String LABEL_1005_C_0001 = "0001";
    public static final String LABEL_1005_C_0002 = "0002";
    public static final String LABEL_1005_C_0003 = "0003";
    public static final String LABEL_1005_C_0004 = "0004";
    public static final String LABEL_1005_D_0001 = "0001";
    public static final String LABEL_1005_D_0002 = "0002";
    /**
     * Fifteen content act names, all lowercase with no separators, like
     * CONTENT_ACT_MOBILE_LIVE_UPLINK_STAT near the top. Unlike event IDs, none of them is followed
     * by label constants.
     */
    public static final String CONTENT_ACT_SJYY_VIE_CLASS = "sjyyvieclass";
    public static final String CONTENT_ACT_SJYY_CHANNEL_IN = "sjyychannelin";
    public static final String CONTENT_ACT_SJYY_CHAN_EXIT = "sjyychanexit";
    public static final String CONTENT_ACT_SJYY_INFO = "sjyyinfo";
    public static final String CONTENT_ACT_SJYY_CH_DURATION = "sjyychduration";
    public static final String CONTENT_ACT_HOME_CHANNEL_CLICK = "homechannelclick";
    public static final String CONTENT_ACT_SDK_SJ_VIDEO = "sdksjvideo";
    public static final String CONTENT_ACT_SJYY_HWD_STATE = "sjyyhwdstate";
    public static final String CONTENT_ACT_MOBILE_LIVE_STATISTIC = "mobilelivestatistic";
    public static final String CONTENT_ACT_MOB_YY_VIDEO_STATISTICS = "mobyyvideostatistics";
    public static final String CONTENT_ACT_CPS_REG = "cpsreg";
    public static final String CONTENT_ACT_PULL_LOG = "pulllog";
    public static final String CONTENT_ACT_SJYY_APP_DO = "sjyyappdo";
    public static final String CONTENT_ACT_SJYY_CHN_DO = "sjyychndo";
    public static final String CONTENT_ACT_SJYY_VEDIO_DO = "sjyyvediodo";
    public static final String EVENT_1116 = "1116";
    public static final String LABEL_1116_0001 = "0001";
    public static final String LABEL_1116_0002 = "0002";
    /**
     * Nine labels, "0001" to "0009".
     */
    public static final String EVENT_51305 = "51305";
    public static final String LABEL_51305_0001 = "0001";
    public static final String LABEL_51305_0002 = "0002";
    public static final String LABEL_51305_0003 = "0003";
    public static final String LABEL_51305_0004 = "0004";
    public static final String LABEL_51305_0005 = "0005";
    public static final String LABEL_51305_0006 = "0006";
    public static final String LABEL_51305_0007 = "0007";
    public static final String LABEL_51305_0008 = "0008";
    public static final String LABEL_51305_0009 = "0009";
    /**
     * Codes held as five-digit Strings. A second run further down repeats some of them with a _2
     * suffix; CODE_10000 and CODE_10000_2 are both "10000".
     */
    public static final String CODE_10000 = "10000";
    public static final String CODE_12001 = "12001";
    public static final String CODE_12002 = "12002";
    public static final String CODE_12003 = "12003";
    public static final String CODE_12004 = "12004";
    public static final String CODE_12005 = "12005";
    public static final String CODE_12006 = "12006";
    public static final String CODE_12007 = "12007";
    public static final String CODE_12008 = "12008";
    public static final String CODE_12009 = "12009";
    public static final String CODE_12010 = "12010";
    public static final String CODE_12011 = "12011";
    public static final String CODE_12012 = "12012";
    public static final String CODE_12013 = "12013";
    public static final String CODE_13000 = "13000";
    public static final String CODE_13002 = "13002";
    public static final String CODE_13010 = "13010";
    public static final String CODE_90001 = "90001";
    public static final String CODE_90002 = "90002";
    public static final String CODE_90003 = "90003";
    /**
     * CODE_10001 here holds the digits of INT_CODE_10001 as a string. The "11001" to "11006" codes
     * appear only in this run.
     */
    public static final String CODE_10000_2 = "10000";
    public static final String CODE_10001 = "10001";
    public static final String CODE_11001 = "11001";
    public static final String CODE_11002 = "11002";
    public static final String CODE_11003 = "11003";
    public static final String CODE_11004 = "11004";
    public static final String CODE_11005 = "11005";
    public static final String CODE_11006 = "11006";
    /**
     * Each _2 code equals the unsuffixed code with the same digits: eight of the thirteen "12001"
     * to "12013" values are repeated, while "12005", "12007", "12009", "12012" and "12013" are
     * not.
     */
    public static final String CODE_12001_2 = "12001";
    public static final String CODE_12002_2 = "12002";
    public static final String CODE_12003_2 = "12003";
    public static final String CODE_12004_2 = "12004";
    public static final String CODE_12006_2 = "12006";
    public static final String CODE_12008_2 = "12008";
    public static final String CODE_12010_2 = "12010";
    public static final String CODE_12011_2 = "12011";
    /**
     * Plain ints 0 to 3, unrelated to any String ID. Since 0 is the default of an int field, an
     * int that was never assigned reads as TYPE_0.
     */
    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    /**
     * Each of the five three-digit IDs here has a four-digit counterpart with a leading zero:
     * EVENT_0101, EVENT_0102, EVENT_0103, EVENT_0104 and EVENT_0303. They differ as strings, but
     * Integer.parseInt("0101") and Integer.parseInt("101") both give 101.
     */
    public static final String EVENT_101 = "101";
    public static final String EVENT_102 = "102";
    public static final String EVENT_103 = "103";
    public static final String EVENT_104 = "104";
    public static final String EVENT_303 = "303";
    /**
     * Fourteen labels, "0001" to "0014".
     */
    public static final String EVENT_1201 = "1201";
    public static final String LABEL_1201_0001 = "0001";
    public static final String LABEL_1201_0002 = "0002";
    public static final String LABEL_1201_0003 = "0003";
    public static final String LABEL_1201_0004 = "0004";
    public static final String LABEL_1201_0005 = "0005";
    public static final String LABEL_1201_0006 = "0006";
    public static final String LABEL_1201_0007 = "0007";
    public static final String LABEL_1201_0008 = "0008";
    public static final String LABEL_1201_0009 = "0009";
    public static final String LABEL_1201_0010 = "0010";
    public static final String LABEL_1201_0011 = "0011";
    public static final String LABEL_1201_0012 = "0012";
    public static final String LABEL_1201_0013 = "0013";
    public static final String LABEL_1201_0014 = "0014";
    public static final String EVENT_51706 = "51706";
    public static final String LABEL_51706_0001 = "0001";
    public static final String LABEL_51706_0002 = "0002";
    public static final String LABEL_51706_0003 = "0003";
    public static final String EVENT_1601 = "1601";
    public static final String LABEL_1601_0001 = "0001";
    public static final String LABEL_1601_0002 = "0002";
    public static final String LABEL_1601_0003 = "0003";
    public static final String LABEL_1601_0004 = "0004";
    public static final String LABEL_1601_0005 = "0005";
    public static final String EVENT_1602 = "1602";
    public static final String EVENT_1603 = "1603";
    public static final String LABEL_1603_0001 = "0001";
    public static final String LABEL_1603_0002 = "0002";
    public static final String LABEL_1603_0003 = "0003";
    public static final String LABEL_1603_0004 = "0004";
    public static final String LABEL_1603_0005 = "0005";
    public static final String LABEL_1603_0006 = "0006";
    public static final String EVENT_0802 = "0802";
    /**
     * Ten labels, "0001" to "0010".
     */
    public static final String EVENT_1002 = "1002";
    public static final String LABEL_1002_0001 = "0001";
    public static final String LABEL_1002_0002 = "0002";
    public static final String LABEL_1002_0003 = "0003";
    public static final String LABEL_1002_0004 = "0004";
    public static final String LABEL_1002_0005 = "0005";
    public static final String LABEL_1002_0006 = "0006";
    public static final String LABEL_1002_0007 = "0007";
    public static final String LABEL_1002_0008 = "0008";
    public static final String LABEL_1002_0009 = "0009";
    public static final String LABEL_1002_0010 = "0010";
    public static final String EVENT_1003 = "1003";
    public static final String LABEL_1003_0001 = "0001";
    public static final String LABEL_1003_0002 = "0002";
    public static final String LABEL_1003_0003 = "0003";
    public static final String LABEL_1003_0004 = "0004";
    public static final String LABEL_1003_0005 = "0005";
    public static final String LABEL_1003_0006 = "0006";
    /**
     * EVENT_0902_2 further down repeats "0902" and adds "0004", continuing after the three labels
     * here without overlap.
     */
    public static final String EVENT_0902 = "0902";
    public static final String LABEL_0902_0001 = "0001";
    public static final String LABEL_0902_0002 = "0002";
    public static final String LABEL_0902_0003 = "0003";
    public static final String EVENT_0301_2 = "0301";
    public static final String LABEL_0301_2_0002 = "0002";
    public static final String EVENT_0102 = "0102";
    public static final String LABEL_0102_0001 = "0001";
    public static final String LABEL_0102_0002 = "0002";
    public static final String EVENT_0507 = "0507";
    public static final String LABEL_0507_0001 = "0001";
    public static final String LABEL_0507_0002 = "0002";
    /**
     * LABEL_0508_0001, LABEL_0508_B_0001 and LABEL_0508_C_0001 all hold "0001" under the same
     * event.
     */
    public static final String EVENT_0508 = "0508";
    public static final String LABEL_0508_0001 = "0001";
    public static final String LABEL_0508_0002 = "0002";
    public static final String LABEL_0508_B_0001 = "0001";
    public static final String LABEL_0508_C_0001 = "0001";
    public static final String EVENT_0400_3 = "0400";
    public static final String LABEL_0400_3_0002 = "0002";
    /**
     * Repeats EVENT_0509 declared earlier, which had no labels, so "0001" is the only label under
     * "0509".
     */
    public static final String EVENT_0509_2 = "0509";
    public static final String LABEL_0509_2_0001 = "0001";
    public static final String EVENT_0902_2 = "0902";
    public static final String LABEL_0902_2_0004 = "0004";
    public static final String EVENT_1701_2 = "1701";
    public static final String LABEL_1701_2_0001 = "0001";
    public static final String EVENT_50201_2 = "50201";
    public static final String LABEL_50201_2_0007 = "0007";
    public static final String LABEL_50201_2_0008 = "0008";
    public static final String LABEL_50201_2_0009 = "0009";
    public static final String EVENT_50502 = "50502";
    public static final String LABEL_50502_0001 = "0001";
    public static final String LABEL_50502_0002 = "0002";
    public static final String LABEL_50502_0003 = "0003";
    public static final String EVENT_51604 = "51604";
    public static final String LABEL_51604_0001 = "0001";
    public static final String LABEL_51604_0002 = "0002";
    public static final String EVENT_1801 = "1801";
    public static final String LABEL_1801_0001 = "0001";
    public static final String LABEL_1801_0002 = "0002";
    public static final String LABEL_1801_0003 = "0003";
    public static final String LABEL_1801_0004 = "0004";
    /**
     * EVENT_51902's unlettered labels and its B group hold the same four values, "0001" to "0004",
     * so each value under "51902" is held by two constants.
     */
    public static final String EVENT_51901 = "51901";
    public static final String EVENT_51902 = "51902";
    public static final String LABEL_51902_0001 = "0001";
    public static final String LABEL_51902_0002 = "0002";
    public static final String LABEL_51902_0003 = "0003";
    public static final String LABEL_51902_0004 = "0004";
    public static final String LABEL_51902_B_0001 = "0001";
    public static final String LABEL_51902_B_0002 = "0002";
    public static final String LABEL_51902_B_0003 = "0003";
    public static final String LABEL_51902_B_0004 = "0004";
    public static final String EVENT_0510 = "0510";
    public static final String EVENT_0511 = "0511";
    public static final String LABEL_0511_0001 = "0001";
    public static final String LABEL_0511_0002 = "0002";
    public static final String LABEL_0511_0003 = "0003";
    /**
     * The three labels, one per group, are "0003", "0002" and "0001", all distinct; EVENT_0512
     * further down has the same shape.
     */
    public static final String EVENT_0211 = "0211";
    public static final String LABEL_0211_0003 = "0003";
    public static final String LABEL_0211_B_0002 = "0002";
    public static final String LABEL_0211_C_0001 = "0001";
    public static final String EVENT_1701_3 = "1701";
    public static final String LABEL_1701_3_0003 = "0003";
    public static final String LABEL_1701_3_0004 = "0004";
    public static final String LABEL_1701_3_0005 = "0005";
    public static final String LABEL_1701_3_0006 = "0006";
    public static final String LABEL_1701_3_0007 = "0007";
    public static final String LABEL_1701_3_0008 = "0008";
    public static final String LABEL_1701_3_0010 = "0010";
    /**
     * Labels "0001" to "0005", then "0007" and "0008".
     */
    public static final String EVENT_50003 = "50003";
    public static final String LABEL_50003_0001 = "0001";
    public static final String LABEL_50003_0002 = "0002";
    public static final String LABEL_50003_0003 = "0003";
    public static final String LABEL_50003_0004 = "0004";
    public static final String LABEL_50003_0005 = "0005";
    public static final String LABEL_50003_0007 = "0007";
    public static final String LABEL_50003_0008 = "0008";
    public static final String EVENT_51501 = "51501";
    public static final String LABEL_51501_0001 = "0001";
    public static final String LABEL_51501_0002 = "0002";
    public static final String LABEL_51501_0003 = "0003";
    public static final String LABEL_51501_0005 = "0005";
    public static final String LABEL_51501_0006 = "0006";
    public static final String LABEL_51501_0007 = "0007";
    public static final String EVENT_50009 = "50009";
    public static final String LABEL_50009_0001 = "0001";
    public static final String LABEL_50009_0002 = "0002";
    public static final String LABEL_50009_0003 = "0003";
    /**
     * The unlettered labels "0001", "0002", "0003" and "0009" and group B's "0004" to "0008" are
     * distinct, nine values in all.
     */
    public static final String EVENT_50402 = "50402";
    public static final String LABEL_50402_0001 = "0001";
    public static final String LABEL_50402_0002 = "0002";
    public static final String LABEL_50402_0003 = "0003";
    public static final String LABEL_50402_0009 = "0009";
    public static final String LABEL_50402_B_0004 = "0004";
    public static final String LABEL_50402_B_0005 = "0005";
    public static final String LABEL_50402_B_0006 = "0006";
    public static final String LABEL_50402_B_0007 = "0007";
    public static final String LABEL_50402_B_0008 = "0008";
    /**
     * EVENT_1906_3 in this run is the third "1906", and EVENT_1916_2 repeats "1916".
     */
    public static final String EVENT_1901 = "1901";
    public static final String EVENT_1902 = "1902";
    public static final String EVENT_1903 = "1903";
    public static final String EVENT_1904 = "1904";
    public static final String EVENT_1905 = "1905";
    public static final String EVENT_1906_3 = "1906";
    public static final String EVENT_1907 = "1907";
    public static final String EVENT_1910 = "1910";
    public static final String EVENT_1915 = "1915";
    public static final String LABEL_1915_0002 = "0002";
    public static final String LABEL_1915_0003 = "0003";
    public static final String EVENT_1916_2 = "1916";
    public static final String EVENT_1917 = "1917";
    public static final String EVENT_51101 = "51101";
    public static final String LABEL_51101_0001 = "0001";
    public static final String LABEL_51101_0002 = "0002";
    public static final String LABEL_51101_0003 = "0003";
    /**
     * Groups B to H follow; C runs "0001" to "0017", F "0001" to "0010" and G "0001" to "0013"
     * without gaps, while H starts at "0003". "0001" occurs in the base group and in B, C, D, E, F
     * and G.
     */
    public static final String EVENT_51303 = "51303";
    public static final String LABEL_51303_0001 = "0001";
    public static final String LABEL_51303_0002 = "0002";
    public static final String LABEL_51303_0003 = "0003";
    public static final String LABEL_51303_B_0001 = "0001";
    public static final String LABEL_51303_B_0002 = "0002";
    public static final String LABEL_51303_B_0003 = "0003";
    public static final String LABEL_51303_B_0004 = "0004";
    public static final String LABEL_51303_C_0001 = "0001";
    public static final String LABEL_51303_C_0002 = "0002";
    public static final String LABEL_51303_C_0003 = "0003";
    public static final String LABEL_51303_C_0004 = "0004";
    public static final String LABEL_51303_C_0005 = "0005";
    public static final String LABEL_51303_C_0006 = "0006";
    public static final String LABEL_51303_C_0007 = "0007";
    public static final String LABEL_51303_C_0008 = "0008";
    public static final String LABEL_51303_C_0009 = "0009";
    public static final String LABEL_51303_C_0010 = "0010";
    public static final String LABEL_51303_C_0011 = "0011";
    public static final String LABEL_51303_C_0012 = "0012";
    public static final String LABEL_51303_C_0013 = "0013";
    public static final String LABEL_51303_C_0014 = "0014";
    public static final String LABEL_51303_C_0015 = "0015";
    public static final String LABEL_51303_C_0016 = "0016";
    public static final String LABEL_51303_C_0017 = "0017";
    public static final String LABEL_51303_D_0001 = "0001";
    public static final String LABEL_51303_E_0001 = "0001";
    public static final String LABEL_51303_E_0002 = "0002";
    public static final String LABEL_51303_E_0003 = "0003";
    public static final String LABEL_51303_F_0001 = "0001";
    public static final String LABEL_51303_F_0002 = "0002";
    public static final String LABEL_51303_F_0003 = "0003";
    public static final String LABEL_51303_F_0004 = "0004";
    public static final String LABEL_51303_F_0005 = "0005";
    public static final String LABEL_51303_F_0006 = "0006";
    public static final String LABEL_51303_F_0007 = "0007";
    public static final String LABEL_51303_F_0008 = "0008";
    public static final String LABEL_51303_F_0009 = "0009";
    public static final String LABEL_51303_F_0010 = "0010";
    public static final String LABEL_51303_G_0001 = "0001";
    public static final String LABEL_51303_G_0002 = "0002";
    public static final String LABEL_51303_G_0003 = "0003";
    public static final String LABEL_51303_G_0004 = "0004";
    public static final String LABEL_51303_G_0005 = "0005";
    public static final String LABEL_51303_G_0006 = "0006";
    public static final String LABEL_51303_G_0007 = "0007";
    public static final String LABEL_51303_G_0008 = "0008";
    public static final String LABEL_51303_G_0009 = "0009";
    public static final String LABEL_51303_G_0010 = "0010";
    public static final String LABEL_51303_G_0011 = "0011";
    public static final String LABEL_51303_G_0012 = "0012";
    public static final String LABEL_51303_G_0013 = "0013";
    public static final String LABEL_51303_H_0003 = "0003";
    public static final String LABEL_51303_H_0004 = "0004";
    public static final String LABEL_51303_H_0005 = "0005";
    public static final String EVENT_50403 = "50403";
    public static final String LABEL_50403_0001 = "0001";
    public static final String LABEL_50403_0003 = "0003";
    /**
     * Labels come in groups B to E; the base group and group D both include "0007" and "0008", so
     * those values occur twice under "52101" and also inside LABEL_ARRAY_52101.
     */
    public static final String EVENT_52101 = "52101";
    public static final String LABEL_52101_0001 = "0001";
    public static final String LABEL_52101_0002 = "0002";
    public static final String LABEL_52101_0006 = "0006";
    public static final String LABEL_52101_0007 = "0007";
    public static final String LABEL_52101_0008 = "0008";
    public static final String LABEL_52101_0018 = "0018";
    public static final String LABEL_52101_0019 = "0019";
    public static final String LABEL_52101_0020 = "0020";
    public static final String LABEL_52101_0021 = "0021";
    public static final String LABEL_52101_0022 = "0022";
    public static final String LABEL_52101_0023 = "0023";
    public static final String LABEL_52101_0024 = "0024";
    public static final String LABEL_52101_0026 = "0026";
    public static final String LABEL_52101_0028 = "0028";
    public static final String LABEL_52101_B_0002 = "0002";
    public static final String LABEL_52101_C_0001 = "0001";
    public static final String LABEL_52101_C_0002 = "0002";
    public static final String LABEL_52101_C_0003 = "0003";
    public static final String LABEL_52101_C_0004 = "0004";
    public static final String LABEL_52101_C_0005 = "0005";
    public static final String LABEL_52101_C_0006 = "0006";
    public static final String LABEL_52101_C_0007 = "0007";
    public static final String LABEL_52101_C_0008 = "0008";
    public static final String LABEL_52101_C_0009 = "0009";
    public static final String LABEL_52101_D_0001 = "0001";
    public static final String LABEL_52101_D_0002 = "0002";
    public static final String LABEL_52101_D_0004 = "0004";
    public static final String LABEL_52101_D_0006 = "0006";
    public static final String LABEL_52101_D_0007 = "0007";
    public static final String LABEL_52101_D_0008 = "0008";
    public static final String LABEL_52101_D_0009 = "0009";
    public static final String LABEL_52101_D_0010 = "0010";
    /**
     * The four strings equal LABEL_52101_D_0007 to LABEL_52101_D_0010, in that order. Unlike the
     * String constants, an array is not a constant variable, so reading this field initializes the
     * interface and runs begin$().
     */
    public static final String[] LABEL_ARRAY_52101 = {"0007", "0008", "0009", "0010"};
    public static final String LABEL_52101_D_0011 = "0011";
    public static final String LABEL_52101_D_0012 = "0012";
    public static final String LABEL_52101_D_0013 = "0013";
    /**
     * Holds the values of LABEL_52101_D_0011 and LABEL_52101_D_0012 but not LABEL_52101_D_0013,
     * declared just before it, so iterating the array yields two elements.
     */
    public static final String[] LABEL_ARRAY_52101_2 = {"0011", "0012"};
    public static final String LABEL_52101_E_0001 = "0001";
    public static final String LABEL_52101_E_0002 = "0002";
    public static final String LABEL_52101_E_0003 = "0003";
    public static final String EVENT_0702 = "0702";
    public static final String LABEL_0702_0001 = "0001";
    public static final String LABEL_0702_0002 = "0002";
    public static final String LABEL_0702_0003 = "0003";
    public static final String LABEL_0702_0004 = "0004";
    public static final String LABEL_0702_0005 = "0005";
    public static final String LABEL_0702_B_0002 = "0002";
    public static final String LABEL_0702_C_0001 = "0001";
    /**
     * Same "1803" as EVENT_1803; see the labels "0005" to "0007" there.
     */
    public static final String EVENT_1803_2 = "1803";
    public static final String LABEL_1803_2_0001 = "0001";
    public static final String LABEL_1803_2_0002 = "0002";
    public static final String LABEL_1803_2_0003 = "0003";
    public static final String LABEL_1803_2_0004 = "0004";
    public static final String EVENT_1804 = "1804";
    public static final String LABEL_1804_0002 = "0002";
    public static final String LABEL_1804_0003 = "0003";
    public static final String LABEL_1804_0004 = "0004";
    public static final String LABEL_1804_B_0001 = "0001";
    public static final String EVENT_2101 = "2101";
    public static final String LABEL_2101_0001 = "0001";
    public static final String LABEL_2101_0002 = "0002";
    public static final String LABEL_2101_0003 = "0003";
    /**
     * The sixteen IDs from EVENT_50001 to EVENT_52201 carry no labels; none of them repeats
     * EVENT_50003 or EVENT_50009, which are declared elsewhere with labels.
     */
    public static final String EVENT_50001 = "50001";
    public static final String EVENT_50002 = "50002";
    public static final String EVENT_50004 = "50004";
    public static final String EVENT_50005 = "50005";
    public static final String EVENT_50006 = "50006";
    public static final String EVENT_50007 = "50007";
    public static final String EVENT_50008 = "50008";
    public static final String EVENT_50010 = "50010";
    public static final String EVENT_50011 = "50011";
    public static final String EVENT_50012 = "50012";
    public static final String EVENT_50013 = "50013";
    public static final String EVENT_50014 = "50014";
    public static final String EVENT_50015 = "50015";
    public static final String EVENT_50302 = "50302";
    public static final String EVENT_52001 = "52001";
    public static final String EVENT_52201 = "52201";
    /**
     * EVENT_51004_2 and EVENT_51004_3 further down repeat "51004". Groups B to J here reuse "0001"
     * and "0002" heavily, while the _3 labels "0011" to "0016" occur in none of the groups here.
     */
    public static final String EVENT_51004 = "51004";
    public static final String LABEL_51004_0001 = "0001";
    public static final String LABEL_51004_0002 = "0002";
    public static final String LABEL_51004_B_0001 = "0001";
    public static final String LABEL_51004_B_0002 = "0002";
    public static final String LABEL_51004_B_0003 = "0003";
    public static final String LABEL_51004_B_0004 = "0004";
    public static final String LABEL_51004_B_0005 = "0005";
    public static final String LABEL_51004_B_0006 = "0006";
    public static final String LABEL_51004_C_0001 = "0001";
    public static final String LABEL_51004_C_0002 = "0002";
    public static final String LABEL_51004_D_0001 = "0001";
    public static final String LABEL_51004_E_0001 = "0001";
    public static final String LABEL_51004_E_0002 = "0002";
    public static final String LABEL_51004_F_0001 = "0001";
    public static final String LABEL_51004_G_0001 = "0001";
    public static final String LABEL_51004_G_0002 = "0002";
    public static final String LABEL_51004_H_0001 = "0001";
    public static final String LABEL_51004_I_0001 = "0001";
    public static final String LABEL_51004_I_0002 = "0002";
    public static final String LABEL_51004_J_0001 = "0001";
    public static final String LABEL_51004_J_0002 = "0002";
    public static final String LABEL_51004_J_0021 = "0021";
    /**
     * A second run of key names. "key10" begins with "key1", so "key10".startsWith(KEY1) is true;
     * only equals separates KEY10 from the ten "key1" constants.
     */
    public static final String KEY1_5 = "key1";
    public static final String KEY2_4 = "key2";
    public static final String KEY3_3 = "key3";
    public static final String KEY4_2 = "key4";
    /**
     * KEY5 and KEY5_2 below both hold "key5".
     */
    public static final String KEY5 = "key5";
    public static final String KEY1_6 = "key1";
    public static final String KEY2_5 = "key2";
    public static final String KEY3_4 = "key3";
    public static final String KEY4_3 = "key4";
    public static final String KEY5_2 = "key5";
    public static final String KEY6 = "key6";
    public static final String KEY7 = "key7";
    public static final String KEY8 = "key8";
    public static final String KEY9 = "key9";
    public static final String KEY10 = "key10";
    public static final String KEY1_7 = "key1";
    public static final String KEY1_8 = "key1";
    public static final String KEY2_6 = "key2";
    /**
     * Another name-headed label group, starting lowercase like discoveryTab, with three labels
     * "0001" to "0003".
     */
    public static final String HIIDO_RECOMM = "hiidoRecomm";
    public static final String LABEL_HIIDO_RECOMM_0001 = "0001";
    public static final String LABEL_HIIDO_RECOMM_0002 = "0002";
    public static final String LABEL_HIIDO_RECOMM_0003 = "0003";
    public static final String KEY1_9 = "key1";
    public static final String EVENT_0111 = "0111";
    public static final String LABEL_0111_0001 = "0001";
    public static final String LABEL_0111_0002 = "0002";
    public static final String LABEL_0111_0003 = "0003";
    public static final String LABEL_0111_0004 = "0004";
    /**
     * Eighteen labels, "0001" to "0018".
     */
    public static final String EVENT_0110 = "0110";
    public static final String LABEL_0110_0001 = "0001";
    public static final String LABEL_0110_0002 = "0002";
    public static final String LABEL_0110_0003 = "0003";
    public static final String LABEL_0110_0004 = "0004";
    public static final String LABEL_0110_0005 = "0005";
    public static final String LABEL_0110_0006 = "0006";
    public static final String LABEL_0110_0007 = "0007";
    public static final String LABEL_0110_0008 = "0008";
    public static final String LABEL_0110_0009 = "0009";
    public static final String LABEL_0110_0010 = "0010";
    public static final String LABEL_0110_0011 = "0011";
    public static final String LABEL_0110_0012 = "0012";
    public static final String LABEL_0110_0013 = "0013";
    public static final String LABEL_0110_0014 = "0014";
    public static final String LABEL_0110_0015 = "0015";
    public static final String LABEL_0110_0016 = "0016";
    public static final String LABEL_0110_0017 = "0017";
    public static final String LABEL_0110_0018 = "0018";
    public static final String EVENT_0512 = "0512";
    public static final String LABEL_0512_0003 = "0003";
    public static final String LABEL_0512_B_0002 = "0002";
    public static final String LABEL_0512_C_0001 = "0001";
    public static final String EVENT_0513 = "0513";
    public static final String LABEL_0513_0001 = "0001";
    public static final String LABEL_0513_0002 = "0002";
    public static final String LABEL_0513_0003 = "0003";
    /**
     * Twenty event IDs without labels, in no numeric order; EVENT_51001_2 and EVENT_51004_2 repeat
     * IDs declared earlier.
     */
    public static final String EVENT_51001_2 = "51001";
    public static final String EVENT_51002 = "51002";
    public static final String EVENT_51004_2 = "51004";
    public static final String EVENT_51005 = "51005";
    public static final String EVENT_51006 = "51006";
    public static final String EVENT_51007 = "51007";
    public static final String EVENT_51008 = "51008";
    public static final String EVENT_51009 = "51009";
    public static final String EVENT_51301 = "51301";
    public static final String EVENT_51302 = "51302";
    public static final String EVENT_51018 = "51018";
    public static final String EVENT_51304 = "51304";
    public static final String EVENT_51010 = "51010";
    public static final String EVENT_51014 = "51014";
    public static final String EVENT_51016 = "51016";
    public static final String EVENT_51801 = "51801";
    public static final String EVENT_51024 = "51024";
    public static final String EVENT_51025 = "51025";
    public static final String EVENT_51802 = "51802";
    public static final String EVENT_51029 = "51029";
    /**
     * The single unlettered label is "0054"; group B runs "0015" to "0020", C "0001" to "0015" and
     * D "0001" to "0022" except "0020". B_0015 and C_0015 both hold "0015".
     */
    public static final String EVENT_51704 = "51704";
    public static final String LABEL_51704_0054 = "0054";
    public static final String LABEL_51704_B_0015 = "0015";
    public static final String LABEL_51704_B_0016 = "0016";
    public static final String LABEL_51704_B_0017 = "0017";
    public static final String LABEL_51704_B_0018 = "0018";
    public static final String LABEL_51704_B_0019 = "0019";
    public static final String LABEL_51704_B_0020 = "0020";
    public static final String LABEL_51704_C_0001 = "0001";
    public static final String LABEL_51704_C_0002 = "0002";
    public static final String LABEL_51704_C_0003 = "0003";
    public static final String LABEL_51704_C_0004 = "0004";
    public static final String LABEL_51704_C_0005 = "0005";
    public static final String LABEL_51704_C_0006 = "0006";
    public static final String LABEL_51704_C_0007 = "0007";
    public static final String LABEL_51704_C_0008 = "0008";
    public static final String LABEL_51704_C_0009 = "0009";
    public static final String LABEL_51704_C_0010 = "0010";
    public static final String LABEL_51704_C_0011 = "0011";
    public static final String LABEL_51704_C_0012 = "0012";
    public static final String LABEL_51704_C_0013 = "0013";
    public static final String LABEL_51704_C_0014 = "0014";
    public static final String LABEL_51704_C_0015 = "0015";
    public static final String LABEL_51704_D_0001 = "0001";
    public static final String LABEL_51704_D_0002 = "0002";
    public static final String LABEL_51704_D_0003 = "0003";
    public static final String LABEL_51704_D_0004 = "0004";
    public static final String LABEL_51704_D_0005 = "0005";
    public static final String LABEL_51704_D_0006 = "0006";
    public static final String LABEL_51704_D_0007 = "0007";
    public static final String LABEL_51704_D_0008 = "0008";
    public static final String LABEL_51704_D_0009 = "0009";
    public static final String LABEL_51704_D_0010 = "0010";
    public static final String LABEL_51704_D_0011 = "0011";
    public static final String LABEL_51704_D_0012 = "0012";
    public static final String LABEL_51704_D_0013 = "0013";
    public static final String LABEL_51704_D_0014 = "0014";
    public static final String LABEL_51704_D_0015 = "0015";
    public static final String LABEL_51704_D_0016 = "0016";
    public static final String LABEL_51704_D_0017 = "0017";
    public static final String LABEL_51704_D_0018 = "0018";
    public static final String LABEL_51704_D_0019 = "0019";
    public static final String LABEL_51704_D_0021 = "0021";
    public static final String LABEL_51704_D_0022 = "0022";
    /**
     * The tenth "key1" constant, with labels in groups B to U; its unlettered labels run "0001" to
     * "0013" and then "0021" to "0035".
     */
    public static final String KEY1_10 = "key1";
    public static final String LABEL_KEY1_10_0001 = "0001";
    public static final String LABEL_KEY1_10_0002 = "0002";
    public static final String LABEL_KEY1_10_0003 = "0003";
    public static final String LABEL_KEY1_10_0004 = "0004";
    public static final String LABEL_KEY1_10_0005 = "0005";
    public static final String LABEL_KEY1_10_0006 = "0006";
    public static final String LABEL_KEY1_10_0007 = "0007";
    public static final String LABEL_KEY1_10_0008 = "0008";
    public static final String LABEL_KEY1_10_0009 = "0009";
    public static final String LABEL_KEY1_10_0010 = "0010";
    public static final String LABEL_KEY1_10_0011 = "0011";
    public static final String LABEL_KEY1_10_0012 = "0012";
    public static final String LABEL_KEY1_10_0013 = "0013";
    public static final String LABEL_KEY1_10_0021 = "0021";
    public static final String LABEL_KEY1_10_0022 = "0022";
    public static final String LABEL_KEY1_10_0023 = "0023";
    public static final String LABEL_KEY1_10_0024 = "0024";
    public static final String LABEL_KEY1_10_0025 = "0025";
    public static final String LABEL_KEY1_10_0026 = "0026";
    public static final String LABEL_KEY1_10_0027 = "0027";
    public static final String LABEL_KEY1_10_0028 = "0028";
    public static final String LABEL_KEY1_10_0029 = "0029";
    public static final String LABEL_KEY1_10_0030 = "0030";
    public static final String LABEL_KEY1_10_0031 = "0031";
    public static final String LABEL_KEY1_10_0032 = "0032";
    public static final String LABEL_KEY1_10_0033 = "0033";
    public static final String LABEL_KEY1_10_0034 = "0034";
    public static final String LABEL_KEY1_10_0035 = "0035";
    public static final String LABEL_KEY1_10_B_0001 = "0001";
    public static final String LABEL_KEY1_10_B_0002 = "0002";
    public static final String LABEL_KEY1_10_B_0003 = "0003";
    public static final String LABEL_KEY1_10_B_0004 = "0004";
    public static final String LABEL_KEY1_10_B_0005 = "0005";
    public static final String LABEL_KEY1_10_B_0006 = "0006";
    public static final String LABEL_KEY1_10_B_0007 = "0007";
    public static final String LABEL_KEY1_10_B_0008 = "0008";
    public static final String LABEL_KEY1_10_B_0009 = "0009";
    public static final String LABEL_KEY1_10_B_0010 = "0010";
    public static final String LABEL_KEY1_10_B_0011 = "0011";
    public static final String LABEL_KEY1_10_C_0001 = "0001";
    public static final String LABEL_KEY1_10_C_0002 = "0002";
    public static final String LABEL_KEY1_10_C_0003 = "0003";
    public static final String LABEL_KEY1_10_C_0004 = "0004";
    public static final String LABEL_KEY1_10_C_0005 = "0005";
    public static final String LABEL_KEY1_10_C_0006 = "0006";
    public static final String LABEL_KEY1_10_C_0007 = "0007";
    public static final String LABEL_KEY1_10_C_0008 = "0008";
    public static final String LABEL_KEY1_10_C_0009 = "0009";
    public static final String LABEL_KEY1_10_C_0010 = "0010";
    public static final String LABEL_KEY1_10_C_0011 = "0011";
    public static final String LABEL_KEY1_10_C_0012 = "0012";
    public static final String LABEL_KEY1_10_C_0015 = "0015";
    public static final String LABEL_KEY1_10_C_0016 = "0016";
    /**
     * Group D repeats "0021" to "0030" from the unlettered labels above, so each of those values
     * is held by two constants under this key.
     */
    public static final String LABEL_KEY1_10_D_0014 = "0014";
    public static final String LABEL_KEY1_10_D_0017 = "0017";
    public static final String LABEL_KEY1_10_D_0018 = "0018";
    public static final String LABEL_KEY1_10_D_0019 = "0019";
    public static final String LABEL_KEY1_10_D_0020 = "0020";
    public static final String LABEL_KEY1_10_D_0021 = "0021";
    public static final String LABEL_KEY1_10_D_0022 = "0022";
    public static final String LABEL_KEY1_10_D_0023 = "0023";
    public static final String LABEL_KEY1_10_D_0024 = "0024";
    public static final String LABEL_KEY1_10_D_0025 = "0025";
    public static final String LABEL_KEY1_10_D_0026 = "0026";
    public static final String LABEL_KEY1_10_D_0027 = "0027";
    public static final String LABEL_KEY1_10_D_0028 = "0028";
    public static final String LABEL_KEY1_10_D_0029 = "0029";
    public static final String LABEL_KEY1_10_D_0030 = "0030";
    public static final String LABEL_KEY1_10_D_0037 = "0037";
    public static final String LABEL_KEY1_10_D_0038 = "0038";
    public static final String LABEL_KEY1_10_D_0039 = "0039";
    public static final String LABEL_KEY1_10_D_0040 = "0040";
    public static final String LABEL_KEY1_10_D_0047 = "0047";
    /**
     * Group E's values do not repeat any D value; D_0047 falls inside E's range without colliding
     * with it.
     */
    public static final String LABEL_KEY1_10_E_0044 = "0044";
    public static final String LABEL_KEY1_10_E_0045 = "0045";
    public static final String LABEL_KEY1_10_E_0046 = "0046";
    public static final String LABEL_KEY1_10_E_0048 = "0048";
    public static final String LABEL_KEY1_10_E_0049 = "0049";
    public static final String LABEL_KEY1_10_E_0050 = "0050";
    public static final String LABEL_KEY1_10_E_0051 = "0051";
    public static final String LABEL_KEY1_10_E_0052 = "0052";
    public static final String LABEL_KEY1_10_E_0053 = "0053";
    public static final String LABEL_KEY1_10_E_0055 = "0055";
    public static final String LABEL_KEY1_10_E_0056 = "0056";
    public static final String LABEL_KEY1_10_E_0057 = "0057";
    public static final String LABEL_KEY1_10_E_0058 = "0058";
    public static final String LABEL_KEY1_10_F_0001 = "0001";
    public static final String LABEL_KEY1_10_G_0001 = "0001";
    public static final String LABEL_KEY1_10_G_0002 = "0002";
    public static final String LABEL_KEY1_10_H_0001 = "0001";
    public static final String LABEL_KEY1_10_H_0002 = "0002";
    public static final String LABEL_KEY1_10_H_0003 = "0003";
    public static final String LABEL_KEY1_10_H_0004 = "0004";
    public static final String LABEL_KEY1_10_H_0005 = "0005";
    public static final String LABEL_KEY1_10_H_0006 = "0006";
    public static final String LABEL_KEY1_10_H_0007 = "0007";
    public static final String LABEL_KEY1_10_H_0008 = "0008";
    public static final String LABEL_KEY1_10_H_0009 = "0009";
    public static final String LABEL_KEY1_10_I_0001 = "0001";
    public static final String LABEL_KEY1_10_I_0002 = "0002";
    public static final String LABEL_KEY1_10_I_0003 = "0003";
    public static final String LABEL_KEY1_10_I_0004 = "0004";
    public static final String LABEL_KEY1_10_I_0005 = "0005";
    public static final String LABEL_KEY1_10_I_0006 = "0006";
    public static final String LABEL_KEY1_10_I_0007 = "0007";
    public static final String LABEL_KEY1_10_I_0008 = "0008";
    public static final String LABEL_KEY1_10_I_0009 = "0009";
    public static final String LABEL_KEY1_10_I_0010 = "0010";
    public static final String LABEL_KEY1_10_I_0011 = "0011";
    public static final String LABEL_KEY1_10_I_0019 = "0019";
    public static final String LABEL_KEY1_10_I_0020 = "0020";
    public static final String LABEL_KEY1_10_J_0001 = "0001";
    public static final String LABEL_KEY1_10_J_0002 = "0002";
    public static final String LABEL_KEY1_10_K_0001 = "0001";
    public static final String LABEL_KEY1_10_L_0001 = "0001";
    public static final String LABEL_KEY1_10_L_0002 = "0002";
    public static final String LABEL_KEY1_10_L_0003 = "0003";
    public static final String LABEL_KEY1_10_M_0001 = "0001";
    public static final String LABEL_KEY1_10_M_0002 = "0002";
    public static final String LABEL_KEY1_10_M_0003 = "0003";
    public static final String LABEL_KEY1_10_M_0004 = "0004";
    public static final String LABEL_KEY1_10_M_0005 = "0005";
    /**
     * M_0031 to M_0035 repeat values of the unlettered group, which ends at "0035"; M_0036 does
     * not.
     */
    public static final String LABEL_KEY1_10_M_0031 = "0031";
    public static final String LABEL_KEY1_10_M_0032 = "0032";
    public static final String LABEL_KEY1_10_M_0033 = "0033";
    public static final String LABEL_KEY1_10_M_0034 = "0034";
    public static final String LABEL_KEY1_10_M_0035 = "0035";
    public static final String LABEL_KEY1_10_M_0036 = "0036";
    public static final String LABEL_KEY1_10_N_0001 = "0001";
    public static final String LABEL_KEY1_10_N_0002 = "0002";
    public static final String LABEL_KEY1_10_N_0003 = "0003";
    public static final String LABEL_KEY1_10_N_0004 = "0004";
    public static final String LABEL_KEY1_10_O_0001 = "0001";
    public static final String LABEL_KEY1_10_O_0002 = "0002";
    public static final String LABEL_KEY1_10_O_0003 = "0003";
    public static final String LABEL_KEY1_10_O_0004 = "0004";
    public static final String LABEL_KEY1_10_O_0005 = "0005";
    public static final String LABEL_KEY1_10_O_0006 = "0006";
    public static final String LABEL_KEY1_10_O_0007 = "0007";
    public static final String LABEL_KEY1_10_O_0008 = "0008";
    public static final String LABEL_KEY1_10_O_0009 = "0009";
    public static final String LABEL_KEY1_10_O_0010 = "0010";
    public static final String LABEL_KEY1_10_O_0011 = "0011";
    public static final String LABEL_KEY1_10_O_0012 = "0012";
    public static final String LABEL_KEY1_10_P_0001 = "0001";
    public static final String LABEL_KEY1_10_P_0002 = "0002";
    public static final String LABEL_KEY1_10_Q_0001 = "0001";
    public static final String LABEL_KEY1_10_Q_0002 = "0002";
    public static final String LABEL_KEY1_10_Q_0003 = "0003";
    public static final String LABEL_KEY1_10_Q_0004 = "0004";
    /**
     * Group R starts at "0003" and runs to "0011".
     */
    public static final String LABEL_KEY1_10_R_0003 = "0003";
    public static final String LABEL_KEY1_10_R_0004 = "0004";
    public static final String LABEL_KEY1_10_R_0005 = "0005";
    public static final String LABEL_KEY1_10_R_0006 = "0006";
    public static final String LABEL_KEY1_10_R_0007 = "0007";
    public static final String LABEL_KEY1_10_R_0008 = "0008";
    public static final String LABEL_KEY1_10_R_0009 = "0009";
    public static final String LABEL_KEY1_10_R_0010 = "0010";
    public static final String LABEL_KEY1_10_R_0011 = "0011";
    public static final String LABEL_KEY1_10_S_0001 = "0001";
    public static final String LABEL_KEY1_10_S_0002 = "0002";
    public static final String LABEL_KEY1_10_S_0005 = "0005";
    public static final String LABEL_KEY1_10_S_0006 = "0006";
    public static final String LABEL_KEY1_10_S_0007 = "0007";
    public static final String LABEL_KEY1_10_S_0008 = "0008";
    public static final String LABEL_KEY1_10_S_0009 = "0009";
    public static final String LABEL_KEY1_10_S_0010 = "0010";
    public static final String LABEL_KEY1_10_S_0011 = "0011";
    public static final String LABEL_KEY1_10_S_0012 = "0012";
    public static final String LABEL_KEY1_10_S_0013 = "0013";
    public static final String LABEL_KEY1_10_S_0014 = "0014";
    public static final String LABEL_KEY1_10_T_0001 = "0001";
    public static final String LABEL_KEY1_10_T_0002 = "0002";
    public static final String LABEL_KEY1_10_T_0003 = "0003";
    public static final String LABEL_KEY1_10_U_0001 = "0001";
    public static final String LABEL_KEY1_10_U_0002 = "0002";
    public static final String LABEL_KEY1_10_U_0003 = "0003";
    /**
     * EVENT_51011 and EVENT_51012 each carry the same four labels, "0001" to "0004".
     */
    public static final String EVENT_51011 = "51011";
    public static final String LABEL_51011_0001 = "0001";
    public static final String LABEL_51011_0002 = "0002";
    public static final String LABEL_51011_0003 = "0003";
    public static final String LABEL_51011_0004 = "0004";
    public static final String EVENT_51012 = "51012";
    public static final String LABEL_51012_0001 = "0001";
    public static final String LABEL_51012_0002 = "0002";
    public static final String LABEL_51012_0003 = "0003";
    public static final String LABEL_51012_0004 = "0004";
    public static final String EVENT_51602 = "51602";
    public static final String LABEL_51602_0001 = "0001";
    public static final String LABEL_51602_0002 = "0002";
    public static final String LABEL_51602_0003 = "0003";
    public static final String LABEL_51602_0004 = "0004";
    public static final String LABEL_51602_0005 = "0005";
    public static final String LABEL_51602_0006 = "0006";
    public static final String EVENT_51703 = "51703";
    public static final String LABEL_51703_0001 = "0001";
    public static final String LABEL_51703_0002 = "0002";
    public static final String EVENT_51601 = "51601";
    public static final String EVENT_50205 = "50205";
    public static final String LABEL_50205_0003 = "0003";
    public static final String LABEL_50205_B_0002 = "0002";
    /**
     * Fourteen labels, "0001" to "0014".
     */
    public static final String EVENT_50208 = "50208";
    public static final String LABEL_50208_0001 = "0001";
    public static final String LABEL_50208_0002 = "0002";
    public static final String LABEL_50208_0003 = "0003";
    public static final String LABEL_50208_0004 = "0004";
    public static final String LABEL_50208_0005 = "0005";
    public static final String LABEL_50208_0006 = "0006";
    public static final String LABEL_50208_0007 = "0007";
    public static final String LABEL_50208_0008 = "0008";
    public static final String LABEL_50208_0009 = "0009";
    public static final String LABEL_50208_0010 = "0010";
    public static final String LABEL_50208_0011 = "0011";
    public static final String LABEL_50208_0012 = "0012";
    public static final String LABEL_50208_0013 = "0013";
    public static final String LABEL_50208_0014 = "0014";
    /**
     * Labels "0001" to "0013", then "0016" to "0021".
     */
    public static final String EVENT_51028 = "51028";
    public static final String LABEL_51028_0001 = "0001";
    public static final String LABEL_51028_0002 = "0002";
    public static final String LABEL_51028_0003 = "0003";
    public static final String LABEL_51028_0004 = "0004";
    public static final String LABEL_51028_0005 = "0005";
    public static final String LABEL_51028_0006 = "0006";
    public static final String LABEL_51028_0007 = "0007";
    public static final String LABEL_51028_0008 = "0008";
    public static final String LABEL_51028_0009 = "0009";
    public static final String LABEL_51028_0010 = "0010";
    public static final String LABEL_51028_0011 = "0011";
    public static final String LABEL_51028_0012 = "0012";
    public static final String LABEL_51028_0013 = "0013";
    public static final String LABEL_51028_0016 = "0016";
    public static final String LABEL_51028_0017 = "0017";
    public static final String LABEL_51028_0018 = "0018";
    public static final String LABEL_51028_0019 = "0019";
    public static final String LABEL_51028_0020 = "0020";
    public static final String LABEL_51028_0021 = "0021";
    public static final String EVENT_51702 = "51702";
    public static final String LABEL_51702_0001 = "0001";
    public static final String LABEL_51702_0002 = "0002";
    public static final String LABEL_51702_0003 = "0003";
    public static final String EVENT_51004_3 = "51004";
    public static final String LABEL_51004_3_0011 = "0011";
    public static final String LABEL_51004_3_0012 = "0012";
    public static final String LABEL_51004_3_0013 = "0013";
    public static final String LABEL_51004_3_0014 = "0014";
    public static final String LABEL_51004_3_0015 = "0015";
    public static final String LABEL_51004_3_0016 = "0016";
    public static final String EVENT_51405 = "51405";
    public static final String EVENT_51406 = "51406";
    /**
     * Fourteen unlettered labels, then groups B with two and C with five, all restarting at
     * "0001".
     */
    public static final String EVENT_51026 = "51026";
    public static final String LABEL_51026_0001 = "0001";
    public static final String LABEL_51026_0002 = "0002";
    public static final String LABEL_51026_0003 = "0003";
    public static final String LABEL_51026_0004 = "0004";
    public static final String LABEL_51026_0005 = "0005";
    public static final String LABEL_51026_0006 = "0006";
    public static final String LABEL_51026_0007 = "0007";
    public static final String LABEL_51026_0008 = "0008";
    public static final String LABEL_51026_0009 = "0009";
    public static final String LABEL_51026_0010 = "0010";
    public static final String LABEL_51026_0011 = "0011";
    public static final String LABEL_51026_0012 = "0012";
    public static final String LABEL_51026_0013 = "0013";
    public static final String LABEL_51026_0014 = "0014";
    public static final String LABEL_51026_B_0001 = "0001";
    public static final String LABEL_51026_B_0002 = "0002";
    public static final String LABEL_51026_C_0001 = "0001";
    public static final String LABEL_51026_C_0002 = "0002";
    public static final String LABEL_51026_C_0003 = "0003";
    public static final String LABEL_51026_C_0004 = "0004";
    public static final String LABEL_51026_C_0005 = "0005";
    /**
     * Eleven labels, "0001" to "0011".
     */
    public static final String EVENT_51017 = "51017";
    public static final String LABEL_51017_0001 = "0001";
    public static final String LABEL_51017_0002 = "0002";
    public static final String LABEL_51017_0003 = "0003";
    public static final String LABEL_51017_0004 = "0004";
    public static final String LABEL_51017_0005 = "0005";
    public static final String LABEL_51017_0006 = "0006";
    public static final String LABEL_51017_0007 = "0007";
    public static final String LABEL_51017_0008 = "0008";
    public static final String LABEL_51017_0009 = "0009";
    public static final String LABEL_51017_0010 = "0010";
    public static final String LABEL_51017_0011 = "0011";
    /**
     * Eight labels, "0001" to "0008".
     */
    public static final String EVENT_51306 = "51306";
    public static final String LABEL_51306_0001 = "0001";
    public static final String LABEL_51306_0002 = "0002";
    public static final String LABEL_51306_0003 = "0003";
    public static final String LABEL_51306_0004 = "0004";
    public static final String LABEL_51306_0005 = "0005";
    public static final String LABEL_51306_0006 = "0006";
    public static final String LABEL_51306_0007 = "0007";
    public static final String LABEL_51306_0008 = "0008";
    /**
     * EVENT_51202 has no labels; EVENT_51203's unlettered pair and its B pair both hold "0001" and
     * "0002".
     */
    public static final String EVENT_51202 = "51202";
    public static final String EVENT_51203 = "51203";
    public static final String LABEL_51203_0001 = "0001";
    public static final String LABEL_51203_0002 = "0002";
    public static final String LABEL_51203_B_0001 = "0001";
    public static final String LABEL_51203_B_0002 = "0002";
    /**
     * Twelve labels, "0001" to "0012".
     */
    public static final String EVENT_51022 = "51022";
    public static final String LABEL_51022_0001 = "0001";
    public static final String LABEL_51022_0002 = "0002";
    public static final String LABEL_51022_0003 = "0003";
    public static final String LABEL_51022_0004 = "0004";
    public static final String LABEL_51022_0005 = "0005";
    public static final String LABEL_51022_0006 = "0006";
    public static final String LABEL_51022_0007 = "0007";
    public static final String LABEL_51022_0008 = "0008";
    public static final String LABEL_51022_0009 = "0009";
    public static final String LABEL_51022_0010 = "0010";
    public static final String LABEL_51022_0011 = "0011";
    public static final String LABEL_51022_0012 = "0012";
    /**
     * Six lowercase names without separators, of the same form as the content act names; they hold
     * no digits and carry no labels.
     */
    public static final String DL_DOWNLOAD = "dldownload";
    public static final String DL_LOAD_SO = "dlloadso";
    public static final String PERF_MONITOR = "perfmonitor";
    public static final String PERF_TYPE = "perftype";
    public static final String LM_MONITOR = "lmmonitor";
    public static final String LMSG_LIST = "lmsglist";
    public static final String EVENT_51307 = "51307";
    public static final String LABEL_51307_0001 = "0001";
    public static final String LABEL_51307_0002 = "0002";
    public static final String LABEL_51307_0003 = "0003";
    public static final String EVENT_51023 = "51023";
    public static final String LABEL_51023_0001 = "0001";
    /**
     * Labels begin at "0002"; fifteen values, "0002" to "0016".
     */
    public static final String EVENT_51707 = "51707";
    public static final String LABEL_51707_0002 = "0002";
    public static final String LABEL_51707_0003 = "0003";
    public static final String LABEL_51707_0004 = "0004";
    public static final String LABEL_51707_0005 = "0005";
    public static final String LABEL_51707_0006 = "0006";
    public static final String LABEL_51707_0007 = "0007";
    public static final String LABEL_51707_0008 = "0008";
    public static final String LABEL_51707_0009 = "0009";
    public static final String LABEL_51707_0010 = "0010";
    public static final String LABEL_51707_0011 = "0011";
    public static final String LABEL_51707_0012 = "0012";
    public static final String LABEL_51707_0013 = "0013";
    public static final String LABEL_51707_0014 = "0014";
    public static final String LABEL_51707_0015 = "0015";
    public static final String LABEL_51707_0016 = "0016";
    public static final String EVENT_51308 = "51308";
    public static final String LABEL_51308_0001 = "0001";
    public static final String LABEL_51308_0002 = "0002";
    public static final String LABEL_51308_0003 = "0003";
    public static final String LABEL_51308_0004 = "0004";
    public static final String LOCAL = "local";
    /**
     * The constant named SERVICE_NAME holds "service"; the labels after it are named for
     * SERVICE_NAME, not for the value.
     */
    public static final String SERVICE_NAME = "service";
    public static final String LABEL_SERVICE_NAME_0005 = "0005";
    public static final String LABEL_SERVICE_NAME_0021 = "0021";
    /**
     * EVENT_52301_2 and EVENT_52302_2 further down repeat these two IDs. LABEL_52302_2_0006 holds
     * "0006" just as LABEL_52302_0006 does, so that value arrives under "52302" from two names.
     */
    public static final String EVENT_52301 = "52301";
    public static final String EVENT_52302 = "52302";
    public static final String LABEL_52302_0001 = "0001";
    public static final String LABEL_52302_0002 = "0002";
    public static final String LABEL_52302_0003 = "0003";
    public static final String LABEL_52302_0004 = "0004";
    public static final String LABEL_52302_0006 = "0006";
    public static final String LABEL_52302_0007 = "0007";
    public static final String LABEL_52302_0008 = "0008";
    public static final String LABEL_52302_0012 = "0012";
    /**
     * Group B holds "0001" to "0005" and "0007" to "0009"; the first four repeat the unlettered
     * labels above.
     */
    public static final String LABEL_52302_B_0001 = "0001";
    public static final String LABEL_52302_B_0002 = "0002";
    public static final String LABEL_52302_B_0003 = "0003";
    public static final String LABEL_52302_B_0004 = "0004";
    public static final String LABEL_52302_B_0005 = "0005";
    public static final String LABEL_52302_B_0007 = "0007";
    public static final String LABEL_52302_B_0008 = "0008";
    public static final String LABEL_52302_B_0009 = "0009";
    public static final String EVENT_50206 = "50206";
    public static final String LABEL_50206_0001 = "0001";
    public static final String LABEL_50206_0002 = "0002";
    /**
     * Eighteen labels, "0001" to "0018".
     */
    public static final String EVENT_50207 = "50207";
    public static final String LABEL_50207_0001 = "0001";
    public static final String LABEL_50207_0002 = "0002";
    public static final String LABEL_50207_0003 = "0003";
    public static final String LABEL_50207_0004 = "0004";
    public static final String LABEL_50207_0005 = "0005";
    public static final String LABEL_50207_0006 = "0006";
    public static final String LABEL_50207_0007 = "0007";
    public static final String LABEL_50207_0008 = "0008";
    public static final String LABEL_50207_0009 = "0009";
    public static final String LABEL_50207_0010 = "0010";
    public static final String LABEL_50207_0011 = "0011";
    public static final String LABEL_50207_0012 = "0012";
    public static final String LABEL_50207_0013 = "0013";
    public static final String LABEL_50207_0014 = "0014";
    public static final String LABEL_50207_0015 = "0015";
    public static final String LABEL_50207_0016 = "0016";
    public static final String LABEL_50207_0017 = "0017";
    public static final String LABEL_50207_0018 = "0018";
    public static final String EVENT_51407 = "51407";
    public static final String LABEL_51407_0001 = "0001";
    public static final String EVENT_51408 = "51408";
    public static final String LABEL_51408_0001 = "0001";
    public static final String LABEL_51408_0002 = "0002";
    public static final String EVENT_51409 = "51409";
    public static final String LABEL_51409_0001 = "0001";
    public static final String LABEL_51409_0002 = "0002";
    /**
     * Thirteen labels, "0001" to "0013".
     */
    public static final String EVENT_52501 = "52501";
    public static final String LABEL_52501_0001 = "0001";
    public static final String LABEL_52501_0002 = "0002";
    public static final String LABEL_52501_0003 = "0003";
    public static final String LABEL_52501_0004 = "0004";
    public static final String LABEL_52501_0005 = "0005";
    public static final String LABEL_52501_0006 = "0006";
    public static final String LABEL_52501_0007 = "0007";
    public static final String LABEL_52501_0008 = "0008";
    public static final String LABEL_52501_0009 = "0009";
    public static final String LABEL_52501_0010 = "0010";
    public static final String LABEL_52501_0011 = "0011";
    public static final String LABEL_52501_0012 = "0012";
    public static final String LABEL_52501_0013 = "0013";
    public static final String EVENT_52502 = "52502";
    public static final String LABEL_52502_0001 = "0001";
    public static final String LABEL_52502_0002 = "0002";
    public static final String EVENT_52503 = "52503";
    public static final String LABEL_52503_0001 = "0001";
    public static final String LABEL_52503_0002 = "0002";
    public static final String LABEL_52503_0003 = "0003";
    public static final String LABEL_52503_0004 = "0004";
    public static final String EVENT_52504 = "52504";
    public static final String LABEL_52504_0001 = "0001";
    public static final String LABEL_52504_0002 = "0002";
    public static final String LABEL_52504_0003 = "0003";
    public static final String EVENT_52002 = "52002";
    public static final String LABEL_52002_0001 = "0001";
    public static final String LABEL_52002_0002 = "0002";
    public static final String EVENT_51027 = "51027";
    public static final String LABEL_51027_0001 = "0001";
    public static final String LABEL_51027_0002 = "0002";
    public static final String LABEL_51027_0003 = "0003";
    public static final String LABEL_51027_0004 = "0004";
    /**
     * Eight labels, "0001" to "0008".
     */
    public static final String EVENT_52505 = "52505";
    public static final String LABEL_52505_0001 = "0001";
    public static final String LABEL_52505_0002 = "0002";
    public static final String LABEL_52505_0003 = "0003";
    public static final String LABEL_52505_0004 = "0004";
    public static final String LABEL_52505_0005 = "0005";
    public static final String LABEL_52505_0006 = "0006";
    public static final String LABEL_52505_0007 = "0007";
    public static final String LABEL_52505_0008 = "0008";
    public static final String EVENT_50209 = "50209";
    public static final String LABEL_50209_0001 = "0001";
    /**
     * The only all-lowercase value containing an underscore. Its labels are single digits, "1",
     * "2", "4", "5" and "6", like KEY3's, and never equal four-digit labels such as "0001".
     */
    public static final String LIVE_ENTRANCE = "live_entrance";
    public static final String LABEL_LIVE_ENTRANCE_1 = "1";
    public static final String LABEL_LIVE_ENTRANCE_2 = "2";
    public static final String LABEL_LIVE_ENTRANCE_4 = "4";
    public static final String LABEL_LIVE_ENTRANCE_5 = "5";
    public static final String LABEL_LIVE_ENTRANCE_6 = "6";
    public static final String EVENT_52506 = "52506";
    public static final String LABEL_52506_0001 = "0001";
    public static final String LABEL_52506_0002 = "0002";
    public static final String LABEL_52506_0003 = "0003";
    public static final String EVENT_52507 = "52507";
    public static final String LABEL_52507_0001 = "0001";
    public static final String LABEL_52507_0002 = "0002";
    public static final String LABEL_52507_0003 = "0003";
    public static final String LABEL_52507_0004 = "0004";
    public static final String LABEL_52507_0005 = "0005";
    public static final String LABEL_52507_0006 = "0006";
    /**
     * The only label is "0003".
     */
    public static final String EVENT_52801 = "52801";
    public static final String LABEL_52801_0003 = "0003";
    public static final String EVENT_52601 = "52601";
    public static final String LABEL_52601_0001 = "0001";
    public static final String LABEL_52601_0002 = "0002";
    public static final String LABEL_52601_0003 = "0003";
    public static final String LABEL_52601_0004 = "0004";
    public static final String LABEL_52601_0005 = "0005";
    public static final String EVENT_52301_2 = "52301";
    public static final String LABEL_52301_2_0005 = "0005";
    public static final String EVENT_52302_2 = "52302";
    public static final String LABEL_52302_2_0006 = "0006";
    public static final String EVENT_52401 = "52401";
    public static final String LABEL_52401_0001 = "0001";
    public static final String LABEL_52401_0002 = "0002";
    public static final String LABEL_52401_0003 = "0003";
    public static final String LABEL_52401_0004 = "0004";
    public static final String LABEL_52401_0005 = "0005";
    public static final String EVENT_52901 = "52901";
    public static final String LABEL_52901_0001 = "0001";
    public static final String LABEL_52901_0002 = "0002";
    public static final String LABEL_52901_0003 = "0003";
    public static final String EVENT_52902 = "52902";
    public static final String LABEL_52902_0001 = "0001";
    public static final String EVENT_53001 = "53001";
    public static final String LABEL_53001_0001 = "0001";
    public static final String LABEL_53001_0002 = "0002";
    public static final String LABEL_53001_0003 = "0003";
    /**
     * Repeats EVENT_0207 declared much earlier, which had no labels; the seven labels here, "0004"
     * to "0010", are the only ones under "0207".
     */
    public static final String EVENT_0207_2 = "0207";
    public static final String LABEL_0207_2_0004 = "0004";
    public static final String LABEL_0207_2_0005 = "0005";
    public static final String LABEL_0207_2_0006 = "0006";
    public static final String LABEL_0207_2_0007 = "0007";
    public static final String LABEL_0207_2_0008 = "0008";
    public static final String LABEL_0207_2_0009 = "0009";
    public static final String LABEL_0207_2_0010 = "0010";

    /**
     * An interface field is implicitly public, static and final; because its value comes from a
     * method call it is not a constant variable. It is assigned once, when StatisticApi is
     * initialized: on the first read of begin$ or of either label array, on a call to begin$(), or
     * when an implementing class is initialized, since this interface declares default methods.
     */
    boolean begin$ = begin$();

    /**
     * Implicitly public, like every static interface method. The field and this method may share
     * the name begin$ because Java keeps fields and methods in separate namespaces.
     */
    static boolean begin$() {
        // Boolean.FALSE is unboxed to false, so the print never executes and Hack.class is never
        // evaluated here; the statement only makes this method's code name the Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
        // The result depends on no input or state, so begin$ always ends up true.
        return true;
    }

    // The report methods HiidoStatisticCore implements.
    void init(Context context);
    /**
     * The uid is a primitive long and cannot be null; reportPagePause takes the same Android
     * Activity type without a uid.
     */
    void reportActivityStat(long uid, Activity activity);
    void reportPagePause(Activity activity);
    /**
     * Two String parameters of the same type; swapping userKey and extraKey compiles without
     * error, so keep the argument order.
     */
    void setUserKey(String userKey, String extraKey);
    void setSourceTag(String tag);
    /**
     * One of only four value-returning methods, with getOperatorId, getMac and getDeviceId; every
     * other method here returns void.
     */
    String getStatBizId();
    /**
     * Receives every map built by the default methods below. Map<String, ?> accepts their
     * HashMap<String, Object> because the wildcard matches any value type, so an implementation
     * sees Integer, Long and String values from those callers and cannot cast all values to one
     * type.
     */
    void reportMapStat(long subChannel, String eventID, String eventValue, Map<String, ?> propertyMap);
    /**
     * The property must be statically Serializable: a String, a boxed number or a HashMap
     * compiles, while a variable declared only as Map does not without a cast.
     */
    void reportObjectStat(long subChannel, String eventID, String eventValue, Serializable property);
    /**
     * reportLiveAction, reportLiveItem, reportLiveTab and reportLiveButton share the signature
     * (long, String, String); a call sent to the wrong one of them still compiles.
     */
    void reportLiveAction(long subChannel, String eventID, String eventValue);
    void reportLiveItem(long subChannel, String eventID, String eventValue);
    /**
     * Adds a fourth parameter, extraInfo, after eventValue; three adjacent String parameters make
     * argument order easy to mix up without a compile error.
     */
    void reportEventExtra(long subChannel, String eventID, String eventValue, String extraInfo);
    void reportLiveTab(long subChannel, String eventID, String eventValue);
    /**
     * The five trailing longs have no distinguishing types, so swapping two compiles; pass them in
     * the declared order thirdGoodsId, thirdSkuId, fouthGoodsId, fourthSkuId, orderId.
     */
    void reportFullStat(long subChannel, String eventID, String eventValue, long thirdGoodsId, long thirdSkuId, long fouthGoodsId, long fourthSkuId, long orderId);
    /**
     * courseDetail is an int between the String eventValue and two longs; an int passed where a
     * long is expected widens silently, but a long passed for courseDetail fails to compile
     * without a cast.
     */
    void reportCountStat(long subChannel, String eventID, String eventValue, int courseDetail, long orderId, long miniScore);
    /**
     * skuPrice is an int while the IDs around it are longs, so a value above Integer.MAX_VALUE,
     * 2147483647, cannot be passed without a narrowing cast that changes it.
     */
    void reportDetailStat(long subChannel, String eventID, String eventValue, long spuId, int skuPrice, long skuId, long courseId);
    /**
     * recordChannelEvent, recordChannelEnter, recordChannelExit(long, String), recordSubscribe and
     * recordSubscribeCancel all take (long, String), so only the method name tells these calls
     * apart.
     */
    void recordChannelEvent(long subChannel, String eventID);
    void putCommonParam(@NonNull String key, @NonNull Object commonVaue);
    /**
     * Overloaded by arity with recordChannelExit(long, long, long): a two-argument call always
     * resolves to this form, and recordChannelExit(5, null) is not ambiguous because the other
     * overload needs three arguments.
     */
    void recordChannelExit(long subChannel, String eventID);
    /**
     * acc is a double; an int or long argument widens to double, and longs above 2^53,
     * 9007199254740992, can lose precision in that conversion.
     */
    void reportValueStat(long subChannel, String eventID, double acc);
    void reportValueDetailStat(long subChannel, String eventID, double acc, String detail);
    /**
     * Takes no eventID; an int first argument widens to the long subChannel, so reportCount(1, 2)
     * compiles with subChannel 1 and count 2.
     */
    void reportCount(long subChannel, int count);
    /**
     * Shares the (long, long, long) shape with the three-argument recordChannelExit; topSid and
     * subSid are positional, so reversing them compiles.
     */
    void recordDuration(long subChannel, long topSid, long subSid);
    void recordChannelExit(long subChannel, long topSid, long subSid);
    void recordChannelEnter(long subChannel, String eventID);
    /**
     * setSourceId, setSourceTag, setSourceName and setSourceType each take one String; only the
     * method name distinguishes them.
     */
    void setSourceId(String eventId);
    /**
     * Takes a boxed Boolean, so null compiles; unboxing a null Boolean in a condition throws
     * NullPointerException, so an implementation has to test for null first. reportFlagStat takes
     * the same type.
     */
    void reportBooleanStat(long subChannel, Boolean isTimeStatistic, String eventId);
    void reportFlagStat(Boolean isTimeStatistic, String key);
    /**
     * setUserTag and setUserProp both take two Strings, so a call to one with arguments meant for
     * the other still compiles.
     */
    void setUserTag(String displayDesc, String channelEvent);
    void reportLiveButton(long subChannel, String eventID, String eventValue);
    void setUserProp(String displayDesc, String btAction);
    void setSourceName(String name);
    void recordSubscribe(long subChannel, String eventID);
    void setSourceType(String name);
    void reportActionStat(long uid, int journal, String showTopic, String mrcBoostUers);
    /**
     * recordStayStart and reportStayDuration are linked in this interface only by the shared int
     * stayType parameter.
     */
    void recordStayStart(int stayType);
    void reportStayDuration(long uid, int stayType);
    /**
     * liveOwnerId and brandId are adjacent longs, so those two can be swapped without a compile
     * error; payId is separated from them by a String and an int.
     */
    void reportTimedStat(long payId, String expId, int channelMode, long liveOwnerId, long brandId);
    void recordSubscribeCancel(long subChannel, String eventID);
    /**
     * Eight positional parameters: templateId and typeId are adjacent ints, and uid, anchorId,
     * topSid and subChannelId are four adjacent longs, so swaps inside either run compile without
     * error.
     */
    void reportUplinkStat(int templateId, int typeId, long uid, long anchorId, long topSid, long subChannelId, int position, String dateId);
    void setSwitches(boolean isHardDecodeUsed, boolean isHardDecodeUsablein, boolean isHardDecodePrevCrashed);
    /**
     * Four String parameters, with uid as a String here although other methods take uid as a long;
     * a numeric uid needs converting first, for example String.valueOf(42L) gives "42".
     */
    void reportStartup(String mid, String token, String expstatus, String uid);
    /**
     * reportPayload, reportExtra and reportResult take Object, so any reference, including null,
     * compiles, and a primitive argument is boxed first.
     */
    void reportPayload(Object stat);
    void reportExtra(Object stat);
    void reportResult(Object stat);
    String getOperatorId();
    /**
     * getMac and getDeviceId both need a Context argument, unlike getOperatorId and getStatBizId.
     */
    String getMac(Context context);
    String getDeviceId(Context context);

    /**
     * Packs five counters into a new map and passes it to reportMapStat, with the uid argument
     * going into reportMapStat's subChannel position unchanged. For example, sendCounters(7,
     * "51003", "0001", 3, 10, 1, 0, 2) calls reportMapStat(7, "51003", "0001", {chatCount=3,
     * viewCount=10, giftCount=1, shareCount=0, followCount=2}). An implementation may override
     * this; otherwise the call dispatches to its own reportMapStat.
     */
    default void sendCounters(long uid, String eventId, String label, int chatCount, int viewCount, int giftCount, int shareCount, int followCount) {
        // A fresh map per call, so no report shares entries with another; HashMap keeps no key
        // order, so values must be read by key name rather than position. Each int is autoboxed to
        // Integer when put.
        Map<String, Object> counts = new java.util.HashMap<>();
        counts.put("chatCount", chatCount);
        counts.put("viewCount", viewCount);
        counts.put("giftCount", giftCount);
        counts.put("shareCount", shareCount);
        counts.put("followCount", followCount);
        // Zero counts are still put, so the map always holds all five keys; eventId and label are
        // passed through without any check, null included.
        reportMapStat(uid, eventId, label, counts);
    }

    /**
     * Builds a three-entry map and reports it under the literal event ID "login", which is not one
     * of this interface's constants, with loginType's decimal string as eventValue: reportLogin(9,
     * 2, ip, port) sends eventValue "2".
     */
    default void reportLogin(long uid, int loginType, String ip, String port) {
        Map<String, Object> values = new java.util.HashMap<>();
        values.put("loginType", loginType);
        // HashMap accepts null values, so a null ip or port is stored as a null entry here rather
        // than rejected.
        values.put("ip", ip);
        values.put("port", port);
        // loginType appears twice, as the Integer under "loginType" and as its String form in
        // eventValue; String.valueOf(-1) gives "-1", so negative types pass through too.
        reportMapStat(uid, "login", String.valueOf(loginType), values);
    }

    /**
     * Same pattern under the literal event ID "video", with the caller's label as eventValue and
     * uid again in the subChannel position.
     */
    default void reportVideoEvent(long uid, String label, int type, long micUid, long streamId) {
        Map<String, Object> values = new java.util.HashMap<>();
        values.put("type", type);
        // micUid and streamId box to Long while type boxes to Integer;
        // Long.valueOf(1).equals(Integer.valueOf(1)) is false, so code reading the map cannot
        // compare these entries as one numeric class.
        values.put("micUid", micUid);
        values.put("streamId", streamId);
        reportMapStat(uid, "video", label, values);
    }
}
