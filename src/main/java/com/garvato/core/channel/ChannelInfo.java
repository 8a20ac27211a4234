/*
 * One channel as the channel core keeps it, stored by ORMLite in the Channel_ChannelInfo table.
 * Every field marked DatabaseField is a column. The copy constructor and reset both walk the full
 * field list, so a new field must be added to both of them as well as to the class. The sub
 * channel list lives only in memory.
 */
package com.garvato.core.channel;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One channel (a top channel or a sub channel) as the channel core keeps it: its ids, names,
 * type and mode, and the text and voice limits set for it. core.db keeps it as a table (by topSid).
 */
@DatabaseTable(tableName = "Channel_ChannelInfo")
public class ChannelInfo implements Serializable {

    /**
     * ORMLite stores an enum column by its constant name by default, so renaming a constant breaks
     * rows already saved.
     */
    public enum ChannelType {
        NULL_TYPE, Base_Type, Ent_Type, Ent_1931_Type, Game_Type, FRIEND, PK, MOBILE_LIVE, MOBILE_LIVE_HOST, ENTERTAINMENT, BASIC
    }

    public enum ChannelMode {
        Free_Mode, ADMIN_Mode, MicQueue_Mode
    }

    @DatabaseField
    public long topASid;
    /**
     * topSid is the primary key, so the table holds one row per top channel, whatever its subSid.
     */
    @DatabaseField(id = true)
    public long topSid;
    @DatabaseField
    public long subSid;
    @DatabaseField
    public long parentSid;
    @DatabaseField
    public String channelName = "";
    @DatabaseField
    public String channelTopName = "";
    @DatabaseField
    public String channelLogo = "";
    @DatabaseField
    public String templateid = "";
    @DatabaseField
    public int order;
    @DatabaseField
    public int onlineCount;
    /**
     * A new or reset channel has NULL_TYPE and Free_Mode rather than null, so callers can compare
     * without a null check.
     */
    @DatabaseField
    public ChannelType channelType = ChannelType.NULL_TYPE;
    @DatabaseField
    public ChannelMode channelMode = ChannelMode.Free_Mode;
    @DatabaseField
    public boolean is1931Type;
    @DatabaseField
    public boolean isRootChannel;
    @DatabaseField
    public boolean hasPassWord;
    @DatabaseField
    public boolean isControlMic;
    @DatabaseField
    public boolean isDisableMic;
    @DatabaseField
    public boolean disableAllText;
    @DatabaseField
    public boolean disableVisitorText;
    @DatabaseField
    public boolean isGuestLimited;
    @DatabaseField
    public boolean forbidGuestVoice;
    @DatabaseField
    public boolean forbidGuestSendUrl;
    @DatabaseField
    public boolean forbidMemberSendUrl;
    @DatabaseField
    public boolean guestJoinMaixu;
    @DatabaseField
    public boolean needBindMobile;
    @DatabaseField
    public boolean isTxtLimit;
    @DatabaseField
    public boolean guestTxtLimit;
    @DatabaseField
    public int guestMaxLength;
    @DatabaseField
    public int guestWaitingTime;
    @DatabaseField
    public int txtLimitTime;
    @DatabaseField
    public long enterChannelTime;
    /**
     * This is not a DatabaseField and is not stored. A row read back from the table gets the empty
     * list from this initializer.
     */
    public List<ChannelInfo> subChannelList = new ArrayList<>();
    /**
     * It is private and has no setter. Outside the table it changes only through the copy
     * constructor and reset, and it is read through channelOrderType().
     */
    @DatabaseField
    private int channelOrderType;

    /**
     * ORMLite builds rows through this no-argument constructor, so it must stay.
     */
    public ChannelInfo() {
    }

    /**
     * A null source leaves the new object at the defaults of a new ChannelInfo.
     */
    public ChannelInfo(ChannelInfo other) {
        if (other == null) {
            return;
        }
        topASid = other.topASid;
        topSid = other.topSid;
        subSid = other.subSid;
        parentSid = other.parentSid;
        channelName = other.channelName;
        channelTopName = other.channelTopName;
        channelLogo = other.channelLogo;
        templateid = other.templateid;
        order = other.order;
        onlineCount = other.onlineCount;
        channelType = other.channelType;
        channelMode = other.channelMode;
        is1931Type = other.is1931Type;
        isRootChannel = other.isRootChannel;
        hasPassWord = other.hasPassWord;
        isControlMic = other.isControlMic;
        isDisableMic = other.isDisableMic;
        disableAllText = other.disableAllText;
        disableVisitorText = other.disableVisitorText;
        isGuestLimited = other.isGuestLimited;
        forbidGuestVoice = other.forbidGuestVoice;
        forbidGuestSendUrl = other.forbidGuestSendUrl;
        forbidMemberSendUrl = other.forbidMemberSendUrl;
        guestJoinMaixu = other.guestJoinMaixu;
        needBindMobile = other.needBindMobile;
        isTxtLimit = other.isTxtLimit;
        guestTxtLimit = other.guestTxtLimit;
        channelOrderType = other.channelOrderType;
        guestMaxLength = other.guestMaxLength;
        guestWaitingTime = other.guestWaitingTime;
        txtLimitTime = other.txtLimitTime;
        enterChannelTime = other.enterChannelTime;
        // The list is new, but its ChannelInfo entries are the same objects as in the source.
        // Adding or removing entries does not affect the source, but editing an entry does.
        subChannelList = new ArrayList<>(other.subChannelList);
    }

    /** Back to a new ChannelInfo's values, as when the channel is left. */
    public void reset() {
        // Takes the defaults from a fresh instance, so the field initializers ("" for strings,
        // NULL_TYPE, Free_Mode) stay the one place where defaults are set.
        ChannelInfo empty = new ChannelInfo();
        topASid = empty.topASid;
        topSid = empty.topSid;
        subSid = empty.subSid;
        parentSid = empty.parentSid;
        channelName = empty.channelName;
        channelTopName = empty.channelTopName;
        channelLogo = empty.channelLogo;
        templateid = empty.templateid;
        order = empty.order;
        onlineCount = empty.onlineCount;
        channelType = empty.channelType;
        channelMode = empty.channelMode;
        is1931Type = empty.is1931Type;
        isRootChannel = empty.isRootChannel;
        hasPassWord = empty.hasPassWord;
        isControlMic = empty.isControlMic;
        isDisableMic = empty.isDisableMic;
        disableAllText = empty.disableAllText;
        disableVisitorText = empty.disableVisitorText;
        isGuestLimited = empty.isGuestLimited;
        forbidGuestVoice = empty.forbidGuestVoice;
        forbidGuestSendUrl = empty.forbidGuestSendUrl;
        forbidMemberSendUrl = empty.forbidMemberSendUrl;
        guestJoinMaixu = empty.guestJoinMaixu;
        needBindMobile = empty.needBindMobile;
        isTxtLimit = empty.isTxtLimit;
        guestTxtLimit = empty.guestTxtLimit;
        guestMaxLength = empty.guestMaxLength;
        guestWaitingTime = empty.guestWaitingTime;
        txtLimitTime = empty.txtLimitTime;
        enterChannelTime = empty.enterChannelTime;
        // The list object is kept and emptied, so any code that holds a reference to it also sees
        // it empty. Copies made earlier own their own list and keep their entries.
        subChannelList.clear();
        channelOrderType = empty.channelOrderType;
    }

    public int channelOrderType() {
        return channelOrderType;
    }

    @Override
    public String toString() {
        // Only the ids, names, type and mode are shown; the limits and flags are left out.
        return "ChannelInfo{topASid=" + topASid + ", topSid=" + topSid + ", subSid=" + subSid
                + ", channelName=" + channelName + ", channelType=" + channelType + ", channelMode=" + channelMode + "}";
    }
}
