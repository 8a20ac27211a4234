/*
 * One public-chat message with its sender's levels, medals and tail data. getFormatNick builds the
 * sender's display name from these, writing the tags into medals and tail. The copy constructor
 * gives a copy its own medals, tail map and medal list, but the spannable and act medal stay
 * shared.
 */
package com.garvato.core.channel;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

import com.yy.mobile.ui.actmedal.core.ActMedalInfo;
import com.yy.mobile.util.StringUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One message of a channel's public chat. Its display text reads as medals, nickname, tail, then
 * the content (see {@link #getFormatNick()}).
 */
public class ChannelMessage {

    public enum ChannelMsgType {
        COMMON_MESSAGE_TYPE, NOTICE_MESSAGE_TYPE, CUSTOMS_MESSAGE_TYPE, SUBSCRIBE_MESSAGE_TYPE, SHARE_MESSAGE_TYPE,
        NOBLEEMOTION_MESSAGE_TYPE, TURE_LOVE_TYPE, TURE_LOVE_UPGRADE_TYPE, TURNCHAIR_MESSAGE_TYPE, TURNTABLE_MESSAGE_TYPE
    }

    /**
     * A message counts as a common chat message unless a type is set.
     */
    public ChannelMsgType channel_message_type = ChannelMsgType.COMMON_MESSAGE_TYPE;
    public long uid;
    public long sid;
    public String nickname = "";
    public String avatarUrl;
    public String text = "";
    /**
     * This field and tail are overwritten on each getFormatNick call, so any value set before the
     * call is lost.
     */
    public StringBuilder medals = new StringBuilder();
    public String tail = "";
    public Map<String, String> tailMap = new HashMap<>();
    public SpannableStringBuilder spannable;
    /**
     * A weak reference, so a message does not keep the TextView it was drawn into alive.
     */
    public WeakReference<TextView> spannableTarget;
    public String gifUri;
    public int priority;
    public int nobleLevel;
    public int knightLevel;
    public int trueLoveLevel;
    public String trueloveMedal;
    public boolean isCBA;
    public boolean isReplay;
    public boolean isPaidLikeLamp;
    public ActMedalInfo actMedalInfo;
    public List<ChatMedalInfo> commonMedals = new ArrayList<>();

    public ChannelMessage() {
    }

    /**
     * The source must not be null. spannableTarget is not copied, so the copy starts with no view.
     * A null commonMedals stays null.
     */
    public ChannelMessage(ChannelMessage other) {
        channel_message_type = other.channel_message_type;
        uid = other.uid;
        sid = other.sid;
        nickname = other.nickname;
        avatarUrl = other.avatarUrl;
        text = other.text;
        medals = new StringBuilder(other.medals);
        tail = other.tail;
        tailMap = new HashMap<>(other.tailMap);
        spannable = other.spannable;
        gifUri = other.gifUri;
        priority = other.priority;
        nobleLevel = other.nobleLevel;
        knightLevel = other.knightLevel;
        trueLoveLevel = other.trueLoveLevel;
        trueloveMedal = other.trueloveMedal;
        isCBA = other.isCBA;
        isReplay = other.isReplay;
        isPaidLikeLamp = other.isPaidLikeLamp;
        actMedalInfo = other.actMedalInfo;
        commonMedals = other.commonMedals == null ? null : new ArrayList<>(other.commonMedals);
    }

    /**
     * The sender as the chat shows them: medals, nickname, then tail. The medals are the noble and
     * true-love tags, the tail the "[knight]" tag where the chat puts the one tail icon (song-choose,
     * combo task, act medal or knight); both are rebuilt on each call.
     */
    public String getFormatNick() {
        // Reset first, so repeated calls do not stack the same tags twice.
        medals = new StringBuilder();
        tail = "";
        if (nobleLevel > 0) {
            medals.append("[noblelv]");
        }
        if (!StringUtils.isBlank(trueloveMedal)) {
            medals.append("[truelove]");
        }
        // Any one of these conditions gives the tail, for example songchooseTail "true" in
        // tailMap, or knightLevel 1 with the map empty.
        if (StringUtils.safeParseBoolean(tailMap.get("songchooseTail")) || StringUtils.safeParseInt(tailMap.get("comboTaskLevel")) > 0
                || knightLevel > 0 || (actMedalInfo != null && !StringUtils.isNullOrEmpty(actMedalInfo.url))) {
            tail = "[knight]";
        }
        // With nobleLevel 2, trueloveMedal "x", nickname "Ann" and no tail condition, this gives
        // "[noblelv][truelove]Ann".
        return medals + nickname + tail;
    }

    public ChannelMessage getInstanceCopy() {
        return new ChannelMessage(this);
    }

    @Override
    public String toString() {
        return "ChannelMessage{type=" + channel_message_type + ", uid=" + uid + ", nickname=" + nickname + ", text=" + text + "}";
    }
}
