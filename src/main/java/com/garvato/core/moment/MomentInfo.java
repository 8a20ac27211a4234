/*
 * Serializable holder for one moment. It carries an id, user and display fields, a message list,
 * counters and a like flag. It also holds an optional referenced moment in the refer* fields and
 * share settings with defaults. All fields are public and mutable with no checks, and toString
 * prints every field in one line.
 */
package com.garvato.core.moment;

import com.garvato.core.moment.msgParser.msg.Msg;

import java.io.Serializable;
import java.util.List;

public class MomentInfo implements Serializable {

    /**
     * shareTab starts as NORMAL; the enum has four values.
     */
    public enum ShareTab {
        NORMAL, REPLAY, SHORTVIDEO, LIVE
    }

    public  int mTemplateId;
    public  String mid;
    public  long uid;
    public  String name;
    public  String icon;
    public  int identity;
    public  int isDelete;
    /**
     * MsgList and referMsgList start null and toString prints them as null until they are set.
     */
    public  List<Msg> MsgList;
    public  long timeStamp;
    public  int loveNum;
    public  int commNum;
    public  int shareNum;
    public  boolean isMyLove;

    public  int originContentLength; // 默认值为0
    public  int originReferContentLength;// 默认值为0

    /**
     * Share fields start as 0 and empty strings, not null, while the refer* strings start null.
     */
    public  long shareResId = 0;
    public  String shareTitle = "";
    public  String shareContent = "";
    public  String shareVideoUrl = "";
    public  String shareReplayPid = "";
    public  String referMid;// 引用动态的ID
    public  long referUid;
    public  String referName;
    public  String referIcon;
    public  List<Msg> referMsgList;
    public  int referIsDelete;
    public  long usercount;
    public  ShareTab shareTab = ShareTab.NORMAL;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so an unset name prints as 'null' and an
        // unset shareTitle as ''.
        return "MomentInfo{" +
                "mTemplateId=" + mTemplateId +
                ", mid='" + mid + '\'' +
                ", uid=" + uid +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", identity=" + identity +
                ", isDelete=" + isDelete +
                ", MsgList=" + MsgList +
                ", timeStamp=" + timeStamp +
                ", loveNum=" + loveNum +
                ", commNum=" + commNum +
                ", shareNum=" + shareNum +
                ", isMyLove=" + isMyLove +
                ", originContentLength=" + originContentLength +
                ", originReferContentLength=" + originReferContentLength +
                ", shareResId=" + shareResId +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareContent='" + shareContent + '\'' +
                ", shareVideoUrl='" + shareVideoUrl + '\'' +
                ", shareReplayPid='" + shareReplayPid + '\'' +
                ", referMid='" + referMid + '\'' +
                ", referUid=" + referUid +
                ", referName='" + referName + '\'' +
                ", referIcon='" + referIcon + '\'' +
                ", referMsgList=" + referMsgList +
                ", referIsDelete=" + referIsDelete +
                ", usercount=" + usercount +
                ", shareTab=" + shareTab +
                '}';
    }
}
