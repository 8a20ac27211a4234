/*
 * Turns lists of channel entries, each carrying numbered byte attributes decoded as strings, into
 * ChannelInfo objects, and keeps a current ChannelInfo up to date. editTopChannels appends entries
 * whose parent is 0 or the current top sid to a flat list. editSubChannels then hangs deeper
 * entries under the list element whose subSid matches their parent, and sortChannelList orders
 * both levels by order, largest first. updateChannelInfo copies name, type, mode and password
 * state from a matching list element back into the current channel, while parseChannelInfo fills
 * the current channel straight from raw entries. Every public static method except mergeTreeMaps
 * is synchronized on the class, so those calls never interleave with each other.
 */
package com.garvato.core.channel;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.bratevik.outlet.OutletSessionMessages;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelInfoUtils {
    /**
     * Template ids are compared as decimal strings. The branches below test the same literals
     * rather than these constants, so changing a constant here does not change how entries are
     * classified.
     */
    public static final String TEMPLATE_CONCERT = "33554490";
    public static final String TEMPLATE_EDUCATION = "33554434";
    public static final String TEMPLATE_ENTERTAINMENT = "16777217";
    public static final String TEMPLATE_ENT_1931 = "33554452";
    public static final String TEMPLATE_FINANCE = "268435457";
    public static final String TEMPLATE_FRIEND = "268435460";
    public static final String TEMPLATE_GAME_LIVE = "67108867";
    public static final String TEMPLATE_JU_BA = "33554494";
    public static final String TEMPLATE_NEW_1931 = "33554493";
    public static final String TEMPLATE_PK = "33554465";
    public static final String TEMPLATE_RUI_XUE = "33554487";
    public static final String TEMPLATE_WO_DI = "268435465";

    public ChannelInfoUtils() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Creates one new ChannelInfo per qualifying entry and appends it to channelInfoList; nothing
     * already in the list is replaced or deduplicated, so calling it twice with the same entries
     * yields duplicates. A null channelInfo is logged and replaced by a fresh object, whose
     * default topSid then decides which pid values qualify. Parsing stops with
     * NumberFormatException at the first entry whose subSid, pid or order text is not a number,
     * and entries handled before it stay added.
     */
    public static synchronized void editTopChannels(OutletSessionMessages.SlotEntry[] entries, ChannelInfo channelInfo, List<ChannelInfo> channelInfoList) {
        int length = entries.length;
        ChannelInfo currentChannelInfo = channelInfo;
        for (int i = 0; i < length; i++) {
            OutletSessionMessages.SlotEntry tempSE = entries[i];
            // new String(byte[]) decodes with the platform default charset; an empty byte array
            // gives the empty string that the checks below test for.
            String subSid = new String(tempSE.getByteAttr(257));
            String channelName = new String(tempSE.getByteAttr(256));
            String iconUrl = new String(tempSE.getByteAttr(292));
            String style = new String(tempSE.getByteAttr(275));
            String haspasswd = new String(tempSE.getByteAttr(274));
            String pid = new String(tempSE.getByteAttr(262));
            String templateid = new String(tempSE.getByteAttr(8196));
            String order = new String(tempSE.getByteAttr(290));
            // The null check sits inside the loop but fires at most once, because the replacement
            // object is reused for the remaining entries. It is never returned to the caller, so
            // the top name and logo set on it at the root step are not visible outside.
            if (currentChannelInfo == null) {
                MLogger.error("ChannelInfoUtils", "editTopChInfo currentChannelInfo  is null");
                currentChannelInfo = new ChannelInfo();
            }
            // An entry is top-level when it has a subSid and its pid is either "0" or the current
            // topSid in decimal. For example, with topSid 1000, pid "1000" or "0" qualifies, while
            // pid "2001" is left for editSubChannels, which uses the exact opposite test.
            if (!subSid.equals("") && (pid.equals("0") || pid.equals(String.valueOf(currentChannelInfo.topSid)))) {
                ChannelInfo topChannelInfo = new ChannelInfo();
                topChannelInfo.topASid = currentChannelInfo.topASid;
                topChannelInfo.topSid = currentChannelInfo.topSid;
                // An empty name falls back to channelTopName of the freshly built object, that is
                // its default, not the current channel's top name.
                topChannelInfo.channelName = TextUtils.isEmpty(channelName) ? topChannelInfo.channelTopName : channelName;
                topChannelInfo.subSid = TextUtils.isEmpty(subSid) ? topChannelInfo.subSid : Long.parseLong(subSid);
                topChannelInfo.parentSid = TextUtils.isEmpty(pid) ? topChannelInfo.topSid : Long.parseLong(pid);
                // The order text must be a decimal int; an empty value keeps the default order.
                topChannelInfo.order = TextUtils.isEmpty(order) ? topChannelInfo.order : Integer.parseInt(order);
                topChannelInfo.templateid = TextUtils.isEmpty(templateid) ? topChannelInfo.templateid : templateid;
                // With an empty templateid, channelType keeps its default. TEMPLATE_ENTERTAINMENT,
                // TEMPLATE_CONCERT, TEMPLATE_NEW_1931 and TEMPLATE_JU_BA give Ent_Type, and only
                // TEMPLATE_NEW_1931 also sets is1931Type. TEMPLATE_ENT_1931 gives Ent_1931_Type,
                // TEMPLATE_GAME_LIVE gives Game_Type, TEMPLATE_FRIEND gives FRIEND and TEMPLATE_PK
                // gives PK. Any other id, including TEMPLATE_EDUCATION, TEMPLATE_FINANCE,
                // TEMPLATE_RUI_XUE and TEMPLATE_WO_DI, gives Base_Type.
                if (!TextUtils.isEmpty(templateid)) {
                    if (templateid.equals("16777217") || templateid.equals("33554490") || templateid.equals("33554493") || templateid.equals("33554494")) {
                        topChannelInfo.channelType = ChannelInfo.ChannelType.Ent_Type;
                        if (templateid.equals("33554493")) {
                            topChannelInfo.is1931Type = true;
                        }
                    } else if (templateid.equals("33554452")) {
                        topChannelInfo.channelType = ChannelInfo.ChannelType.Ent_1931_Type;
                    } else if (templateid.equals("67108867")) {
                        topChannelInfo.channelType = ChannelInfo.ChannelType.Game_Type;
                    } else if (templateid.equals("268435460")) {
                        topChannelInfo.channelType = ChannelInfo.ChannelType.FRIEND;
                    } else if (templateid.equals("33554465")) {
                        topChannelInfo.channelType = ChannelInfo.ChannelType.PK;
                    } else {
                        topChannelInfo.channelType = ChannelInfo.ChannelType.Base_Type;
                    }
                }
                // Any value other than "0", including an empty one, marks the channel as password
                // protected.
                topChannelInfo.hasPassWord = !haspasswd.equals("0");
                // Only the exact style "0" or "1" picks the free or admin mode; every other value,
                // whether empty or padded like " 0", falls to MicQueue_Mode.
                if (style.equals("0")) {
                    topChannelInfo.channelMode = ChannelInfo.ChannelMode.Free_Mode;
                } else if (style.equals("1")) {
                    topChannelInfo.channelMode = ChannelInfo.ChannelMode.ADMIN_Mode;
                } else {
                    topChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
                }
                // The entry describing the top channel itself (subSid equal to topSid) also
                // refreshes the current channel's top name and logo and is flagged as root. It
                // gets order 99999999, so the descending sort in sortChannelList puts it above any
                // entry whose order is smaller.
                if (topChannelInfo.subSid == currentChannelInfo.topSid) {
                    currentChannelInfo.channelTopName = TextUtils.isEmpty(channelName) ? currentChannelInfo.channelTopName : channelName;
                    currentChannelInfo.channelLogo = TextUtils.isEmpty(iconUrl) ? currentChannelInfo.channelLogo : iconUrl;
                    topChannelInfo.channelTopName = TextUtils.isEmpty(channelName) ? topChannelInfo.channelTopName : channelName;
                    topChannelInfo.channelLogo = TextUtils.isEmpty(iconUrl) ? topChannelInfo.channelLogo : iconUrl;
                    topChannelInfo.isRootChannel = true;
                    topChannelInfo.order = 99999999;
                }
                // With a null list the entry is built and discarded, and the error is logged once
                // per qualifying entry.
                if (channelInfoList != null) {
                    channelInfoList.add(topChannelInfo);
                } else {
                    MLogger.error("ChannelInfoUtils", "editTopChInfo channelInfoList  is null");
                }
            }
        }
    }

    /**
     * Builds the entries that are not top-level and attaches each one to the element of
     * channelInfoList whose subSid equals its parentSid; it never adds to the list itself. Only
     * direct list elements are searched, so editTopChannels must fill the list first. An entry
     * whose parent is itself a sub channel finds no match, unless that parent is also a list
     * element, and is dropped. A null channelInfo, empty fields and parse failures behave as in
     * editTopChannels.
     */
    public static synchronized void editSubChannels(OutletSessionMessages.SlotEntry[] entries, ChannelInfo channelInfo, List<ChannelInfo> channelInfoList) {
        int length = entries.length;
        ChannelInfo currentChannelInfo = channelInfo;
        for (int i = 0; i < length; i++) {
            OutletSessionMessages.SlotEntry tempSE = entries[i];
            String subSid = new String(tempSE.getByteAttr(257));
            String channelName = new String(tempSE.getByteAttr(256));
            String iconUrl = new String(tempSE.getByteAttr(292));
            String style = new String(tempSE.getByteAttr(275));
            String haspasswd = new String(tempSE.getByteAttr(274));
            String pid = new String(tempSE.getByteAttr(262));
            String templateid = new String(tempSE.getByteAttr(8196));
            String order = new String(tempSE.getByteAttr(290));
            if (currentChannelInfo == null) {
                MLogger.error("ChannelInfoUtils", "editSubChInfo currentChannelInfo  is null");
                currentChannelInfo = new ChannelInfo();
            }
            // This is the exact complement of the top-level test for a non-empty subSid, and an
            // empty pid also passes. For example, with topSid 1000 the pids "2001" and "" qualify,
            // but "0" and "1000" do not.
            if (!subSid.equals("") && !pid.equals("0") && !pid.equals(String.valueOf(currentChannelInfo.topSid))) {
                ChannelInfo subChannelInfo = new ChannelInfo();
                subChannelInfo.topASid = currentChannelInfo.topASid;
                subChannelInfo.topSid = currentChannelInfo.topSid;
                subChannelInfo.channelName = TextUtils.isEmpty(channelName) ? subChannelInfo.channelTopName : channelName;
                subChannelInfo.subSid = TextUtils.isEmpty(subSid) ? subChannelInfo.subSid : Long.parseLong(subSid);
                // If pid is empty, the parent falls back to the entry's own subSid, so the entry
                // attaches to a list element with that same subSid, if one exists.
                subChannelInfo.parentSid = TextUtils.isEmpty(pid) ? subChannelInfo.subSid : Long.parseLong(pid);
                subChannelInfo.order = TextUtils.isEmpty(order) ? subChannelInfo.order : Integer.parseInt(order);
                subChannelInfo.templateid = TextUtils.isEmpty(templateid) ? subChannelInfo.templateid : templateid;
                // The template mapping is the same as in editTopChannels.
                if (!TextUtils.isEmpty(templateid)) {
                    if (templateid.equals("16777217") || templateid.equals("33554490") || templateid.equals("33554493") || templateid.equals("33554494")) {
                        subChannelInfo.channelType = ChannelInfo.ChannelType.Ent_Type;
                        if (templateid.equals("33554493")) {
                            subChannelInfo.is1931Type = true;
                        }
                    } else if (templateid.equals("33554452")) {
                        subChannelInfo.channelType = ChannelInfo.ChannelType.Ent_1931_Type;
                    } else if (templateid.equals("67108867")) {
                        subChannelInfo.channelType = ChannelInfo.ChannelType.Game_Type;
                    } else if (templateid.equals("268435460")) {
                        subChannelInfo.channelType = ChannelInfo.ChannelType.FRIEND;
                    } else if (templateid.equals("33554465")) {
                        subChannelInfo.channelType = ChannelInfo.ChannelType.PK;
                    } else {
                        subChannelInfo.channelType = ChannelInfo.ChannelType.Base_Type;
                    }
                }
                subChannelInfo.hasPassWord = !haspasswd.equals("0");
                if (style.equals("0")) {
                    subChannelInfo.channelMode = ChannelInfo.ChannelMode.Free_Mode;
                } else if (style.equals("1")) {
                    subChannelInfo.channelMode = ChannelInfo.ChannelMode.ADMIN_Mode;
                } else {
                    subChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
                }
                // Unlike editTopChannels, a root match here leaves order unchanged.
                if (subChannelInfo.subSid == currentChannelInfo.topSid) {
                    currentChannelInfo.channelTopName = TextUtils.isEmpty(channelName) ? currentChannelInfo.channelTopName : channelName;
                    currentChannelInfo.channelLogo = TextUtils.isEmpty(iconUrl) ? currentChannelInfo.channelLogo : iconUrl;
                    subChannelInfo.channelTopName = TextUtils.isEmpty(channelName) ? subChannelInfo.channelTopName : channelName;
                    subChannelInfo.channelLogo = TextUtils.isEmpty(iconUrl) ? subChannelInfo.channelLogo : iconUrl;
                    subChannelInfo.isRootChannel = true;
                }
                // A null list is logged, and the built entry is then discarded.
                if (channelInfoList == null) {
                    MLogger.error("ChannelInfoUtils", "editSubChInfo channelInfoList  is null");
                }
                if (channelInfoList != null && channelInfoList.size() > 0) {
                    // attach the sub channel to its parent, if the parent is in the list
                    Iterator<ChannelInfo> it = channelInfoList.iterator();
                    while (it.hasNext()) {
                        ChannelInfo parentChannelInfo = it.next();
                        // The first match wins and the loop stops, so with duplicate subSids in
                        // the list only the earliest element receives the child. Repeated calls
                        // append a duplicate child, since nothing is deduplicated.
                        if (parentChannelInfo.subSid == subChannelInfo.parentSid) {
                            if (parentChannelInfo.subChannelList == null) {
                                // The list is created lazily on the first child; a
                                // CopyOnWriteArrayList lets readers iterate it while children are
                                // being added.
                                parentChannelInfo.subChannelList = new CopyOnWriteArrayList<>();
                            }
                            parentChannelInfo.subChannelList.add(subChannelInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts the top-level list in place and then each non-empty child list, both with the same
     * descending comparator; deeper levels are not visited. Collections.sort is stable, so
     * elements with equal order keep their relative input order. The list passed in must be
     * mutable.
     */
    private static void sortChannelsAndSubs(List<ChannelInfo> channelInfoList) {
        Comparator<ChannelInfo> comparatorOrder = new Comparator<ChannelInfo>() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int compare(ChannelInfo channelInfo, ChannelInfo channelInfo2) {
                return compareByOrder(channelInfo, channelInfo2);
            }

            // descending by order
            public int compareByOrder(ChannelInfo lhs, ChannelInfo rhs) {
                // Example: orders 5, 99999999 and 3 sort to 99999999, 5, 3. A positive result
                // places rhs first whenever rhs.order is larger.
                return lhs.order != rhs.order ? rhs.order - lhs.order : 0;
            }
        };
        Collections.sort(channelInfoList, comparatorOrder);
        for (ChannelInfo info : channelInfoList) {
            if (info != null && info.subChannelList != null && info.subChannelList.size() > 0) {
                // Sorting a copy and then clearing and refilling keeps the same list object in
                // place, so any holder of subChannelList sees the new order. A reader running
                // between clear and addAll can see the list empty.
                List<ChannelInfo> list = new ArrayList<>(info.subChannelList);
                Collections.sort(list, comparatorOrder);
                info.subChannelList.clear();
                info.subChannelList.addAll(list);
            }
        }
    }

    /**
     * This is the locked public entry point for sorting; a null list is only logged.
     */
    public static synchronized void sortChannelList(List<ChannelInfo> channelInfoList) {
        if (channelInfoList != null) {
            sortChannelsAndSubs(channelInfoList);
        } else {
            MLogger.error("ChannelInfoUtils", "eachSortChInfo channelInfoList  is null");
        }
    }

    /**
     * Looks for currentChannelInfo.subSid first among the list elements and then among each
     * element's direct children, in list order, and copies name, type, password state, mode and
     * template id from the first match. It returns that same object on a match, and null when
     * nothing matches or the list is null or empty. currentChannelInfo must be non-null whenever
     * the list has elements. parentSid, order and logo are not copied.
     */
    public static synchronized ChannelInfo updateChannelInfo(ChannelInfo currentChannelInfo, List<ChannelInfo> channelInfoList) {
        if (channelInfoList != null && channelInfoList.size() > 0) {
            for (ChannelInfo topChannelInfo : channelInfoList) {
                if (topChannelInfo.subSid == currentChannelInfo.subSid) {
                    currentChannelInfo.channelName = topChannelInfo.channelName;
                    currentChannelInfo.channelType = topChannelInfo.channelType;
                    currentChannelInfo.hasPassWord = topChannelInfo.hasPassWord;
                    currentChannelInfo.channelMode = topChannelInfo.channelMode;
                    currentChannelInfo.templateid = topChannelInfo.templateid;
                    currentChannelInfo.channelType = topChannelInfo.channelType;
                    return currentChannelInfo;
                }
                if (topChannelInfo.subChannelList != null) {
                    for (ChannelInfo subChannelInfo : topChannelInfo.subChannelList) {
                        if (subChannelInfo.subSid == currentChannelInfo.subSid) {
                            currentChannelInfo.channelName = subChannelInfo.channelName;
                            currentChannelInfo.channelType = subChannelInfo.channelType;
                            currentChannelInfo.hasPassWord = subChannelInfo.hasPassWord;
                            currentChannelInfo.channelMode = subChannelInfo.channelMode;
                            // For a child match, the template id and channel type come from the
                            // enclosing top-level element, while name, password state and mode
                            // come from the child.
                            currentChannelInfo.templateid = topChannelInfo.templateid;
                            currentChannelInfo.channelType = topChannelInfo.channelType;
                            return currentChannelInfo;
                        }
                    }
                }
            }
        } else {
            // The error is logged for an empty list as well as for a null one.
            MLogger.error("ChannelInfoUtils", "editThisChInfo channelInfoList  is null");
        }
        return null;
    }

    /**
     * Updates currentChannelInfo in place from raw entries instead of building new objects. Each
     * entry is checked twice, independently: any entry with pid "0" refreshes the top name and
     * logo, and the entry whose subSid text equals the current subSid fills the detailed fields.
     * Unlike the edit methods, an empty attribute here leaves the existing value untouched. A null
     * currentChannelInfo is logged and the entries are ignored; a null incList throws.
     */
    public static synchronized void parseChannelInfo(OutletSessionMessages.SlotEntry[] incList, ChannelInfo currentChannelInfo) {
        if (currentChannelInfo == null) {
            MLogger.error("ChannelInfoUtils", "parseChannelInfo currentChannelInfo is null");
        } else {
            for (OutletSessionMessages.SlotEntry tempSE : incList) {
                String subSid = new String(tempSE.getByteAttr(257));
                String channelName = new String(tempSE.getByteAttr(256));
                String iconUrl = new String(tempSE.getByteAttr(292));
                String style = new String(tempSE.getByteAttr(275));
                String haspasswd = new String(tempSE.getByteAttr(274));
                String pid = new String(tempSE.getByteAttr(262));
                String templateid = new String(tempSE.getByteAttr(8196));
                String order = new String(tempSE.getByteAttr(290));
                String queueWaitingTime = new String(tempSE.getByteAttr(294));
                String maxWaitingQueueLength = new String(tempSE.getByteAttr(295));
                String needBindMobile = new String(tempSE.getByteAttr(323));
                String forbidGuestUrl = new String(tempSE.getByteAttr(308));
                String forbidMemberUrl = new String(tempSE.getByteAttr(318));
                String forbidGuestVoice = new String(tempSE.getByteAttr(306));
                String guestLimit = new String(tempSE.getByteAttr(297));
                String guestJoinMaixu = new String(tempSE.getByteAttr(296));
                String isTxtLimit = new String(tempSE.getByteAttr(288));
                String txtLimitTime = new String(tempSE.getByteAttr(289));
                String guestTxtLimit = new String(tempSE.getByteAttr(304));
                // Every entry is logged in full, matching or not, before any check.
                MLogger.info("ChannelInfoUtils", " parseChannelInfo sid = " + subSid + " name = " + channelName + " pid = " + pid + " logo = " + iconUrl + " style = " + style + " haspasswd = " + haspasswd + " templateid = " + templateid + " order = " + order + " waitingTime = " + queueWaitingTime + " maxLength = " + maxWaitingQueueLength + " bindMobile = " + needBindMobile + " forbidGuestUrl = " + forbidGuestUrl + " forbidMemberUrl = " + forbidMemberUrl + " forbidGuestVoice = " + forbidGuestVoice + " guestLimit = " + guestLimit + " guestJoinMaixu = " + guestJoinMaixu + " isTxtLimit = " + isTxtLimit + " txtLimitTime = " + txtLimitTime + " guestTxtLimit = " + guestTxtLimit);
                MLogger.info("ChannelInfoUtils", " parseChannelInfo currentChannelInfo topASid = " + currentChannelInfo.topASid + " currentChannelInfo topsid = " + currentChannelInfo.topSid + " currentChannelInfo subsid = " + currentChannelInfo.subSid);
                // Any entry with pid "0" is treated as the top channel here, whether or not its
                // subSid equals topSid.
                if (!TextUtils.isEmpty(subSid) && pid.equals("0")) {
                    currentChannelInfo.channelTopName = TextUtils.isEmpty(channelName) ? currentChannelInfo.channelTopName : channelName;
                    currentChannelInfo.channelLogo = TextUtils.isEmpty(iconUrl) ? currentChannelInfo.channelLogo : iconUrl;
                }
                // The comparison is on text: with subSid 2001, only the exact string "2001"
                // matches, not " 2001" or "02001".
                if (!TextUtils.isEmpty(subSid) && subSid.equals(String.valueOf(currentChannelInfo.subSid))) {
                    currentChannelInfo.channelName = TextUtils.isEmpty(channelName) ? currentChannelInfo.channelName : channelName;
                    // pid and order are parsed with Long.parseLong and Integer.parseInt, which
                    // throw NumberFormatException on non-numeric text and stop the remaining
                    // entries from being processed. Fields already set for this entry stay set.
                    currentChannelInfo.parentSid = TextUtils.isEmpty(pid) ? currentChannelInfo.parentSid : Long.parseLong(pid);
                    currentChannelInfo.order = TextUtils.isEmpty(order) ? currentChannelInfo.order : Integer.parseInt(order);
                    currentChannelInfo.templateid = TextUtils.isEmpty(templateid) ? currentChannelInfo.templateid : templateid;
                    // The template mapping is the same as in editTopChannels; an empty templateid
                    // keeps the current type.
                    if (!TextUtils.isEmpty(templateid)) {
                        if (templateid.equals("16777217") || templateid.equals("33554490") || templateid.equals("33554493") || templateid.equals("33554494")) {
                            currentChannelInfo.channelType = ChannelInfo.ChannelType.Ent_Type;
                            if (templateid.equals("33554493")) {
                                currentChannelInfo.is1931Type = true;
                            }
                        } else if (templateid.equals("33554452")) {
                            currentChannelInfo.channelType = ChannelInfo.ChannelType.Ent_1931_Type;
                        } else if (templateid.equals("67108867")) {
                            currentChannelInfo.channelType = ChannelInfo.ChannelType.Game_Type;
                        } else if (templateid.equals("268435460")) {
                            currentChannelInfo.channelType = ChannelInfo.ChannelType.FRIEND;
                        } else if (templateid.equals("33554465")) {
                            currentChannelInfo.channelType = ChannelInfo.ChannelType.PK;
                        } else {
                            currentChannelInfo.channelType = ChannelInfo.ChannelType.Base_Type;
                        }
                    }
                    if (!TextUtils.isEmpty(haspasswd)) {
                        currentChannelInfo.hasPassWord = !haspasswd.equals("0");
                    }
                    if (!TextUtils.isEmpty(style)) {
                        // Here style is trimmed first, so " 1" selects ADMIN_Mode, whereas the
                        // edit methods would give MicQueue_Mode for it.
                        if (style.trim().equals("0")) {
                            currentChannelInfo.channelMode = ChannelInfo.ChannelMode.Free_Mode;
                        } else if (style.trim().equals("1")) {
                            currentChannelInfo.channelMode = ChannelInfo.ChannelMode.ADMIN_Mode;
                        } else {
                            currentChannelInfo.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
                        }
                    }
                    // Flags become true only for the exact text "1"; any other non-empty value,
                    // such as "0" or "true", makes them false, and an empty value keeps the
                    // current flag.
                    if (!TextUtils.isEmpty(guestLimit)) {
                        currentChannelInfo.isGuestLimited = "1".equals(guestLimit);
                    }
                    // These two use Integer.parseInt and throw on non-numeric text, while
                    // txtLimitTime below goes through StringUtils.safeParseInt.
                    currentChannelInfo.guestWaitingTime = TextUtils.isEmpty(queueWaitingTime) ? currentChannelInfo.guestWaitingTime : Integer.parseInt(queueWaitingTime);
                    currentChannelInfo.guestMaxLength = TextUtils.isEmpty(maxWaitingQueueLength) ? currentChannelInfo.guestMaxLength : Integer.parseInt(maxWaitingQueueLength);
                    if (!TextUtils.isEmpty(needBindMobile)) {
                        currentChannelInfo.needBindMobile = "1".equals(needBindMobile);
                    }
                    if (!TextUtils.isEmpty(forbidGuestUrl)) {
                        currentChannelInfo.forbidGuestSendUrl = "1".equals(forbidGuestUrl);
                    }
                    if (!TextUtils.isEmpty(forbidMemberUrl)) {
                        currentChannelInfo.forbidMemberSendUrl = "1".equals(forbidMemberUrl);
                    }
                    if (!TextUtils.isEmpty(forbidGuestVoice)) {
                        currentChannelInfo.forbidGuestVoice = "1".equals(forbidGuestVoice);
                    }
                    if (!TextUtils.isEmpty(guestJoinMaixu)) {
                        currentChannelInfo.guestJoinMaixu = "1".equals(guestJoinMaixu);
                    }
                    if (!TextUtils.isEmpty(isTxtLimit)) {
                        currentChannelInfo.isTxtLimit = "1".equals(isTxtLimit);
                    }
                    if (!TextUtils.isEmpty(txtLimitTime)) {
                        currentChannelInfo.txtLimitTime = StringUtils.safeParseInt(txtLimitTime);
                    }
                    if (!TextUtils.isEmpty(guestTxtLimit)) {
                        currentChannelInfo.guestTxtLimit = "1".equals(guestTxtLimit);
                    }
                    // isRootChannel is only ever set to true here; a false value is never written.
                    if (currentChannelInfo.subSid == currentChannelInfo.topSid) {
                        currentChannelInfo.isRootChannel = true;
                    }
                    MLogger.info("ChannelInfoUtils", " parseChannelInfo " + currentChannelInfo);
                }
            }
        }
    }

    /**
     * Copies every mapping of rdMap into ldMap, overwriting on equal keys, and returns ldMap
     * itself, so the caller's map is changed. Example: ldMap {1=5, 2=7} and rdMap {2=9, 3=1} leave
     * ldMap as {1=5, 2=9, 3=1}. When ldMap is null, rdMap itself is returned without copying. When
     * rdMap is null or empty, ldMap is returned as is, possibly null. Unlike the other methods, it
     * is not synchronized.
     */
    public static TreeMap<Long, Integer> mergeTreeMaps(TreeMap<Long, Integer> ldMap, TreeMap<Long, Integer> rdMap) {
        if (rdMap == null || rdMap.size() == 0) {
            return ldMap;
        }
        if (ldMap != null) {
            for (int i = 0; i < rdMap.size(); i++) {
                for (Long key : rdMap.keySet()) {
                    ldMap.put(key, rdMap.get(key));
                }
            }
        } else {
            ldMap = rdMap;
        }
        return ldMap;
    }
}
