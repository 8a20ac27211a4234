/*
 * Queue entry for one broadcast notice that holds sender and receiver nicknames, counts, level,
 * channel ids and a free-form extension map. The constructor copies every argument and derives
 * ssid from the map's subch entry.
 */
package com.garvato.core.messagequeue;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;

import java.util.Map;

public class BroadCastItem extends QueueItem {
    public String fromNick = "";
    public int type;
    public int num;
    public int comboNum;
    public int level;
    public long sid;
    public int bcType;
    public String toNick;
    public String desc;
    public Map<String, String> extendInfo;

    /**
     * Sub-channel id parsed from the subch value in extendInfo; it stays 0 when the map or key is
     * missing or the value is empty or not all digits.
     */
    public long ssid;

    public BroadCastItem(String fromNick, int type, int num, int comboNum, int level, long sid, int bcType, String toNick, String desc, Map<String, String> extendInfo) {
        this.fromNick = fromNick;
        this.type = type;
        this.num = num;
        this.comboNum = comboNum;
        this.level = level;
        this.sid = sid;
        this.bcType = bcType;
        this.toNick = toNick;
        this.desc = desc;
        this.extendInfo = extendInfo;

        ssid = 0L;
        if(extendInfo != null && extendInfo.containsKey("subch")) {
            String subch = extendInfo.get("subch");
            // isDigitsOnly rejects signs and spaces, so "-5" or "12 " leave ssid at 0 while "1234"
            // gives 1234; a digit string too long for a long makes parseLong throw
            // NumberFormatException.
            if(!TextUtils.isEmpty(subch) && TextUtils.isDigitsOnly(subch))
                ssid = Long.parseLong(subch);
        }
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "BCItem { " +
                ", fromNick = " + fromNick +
                ", type = " + type +
                ", num = " + num +
                ", comboNum = " + comboNum +
                ", level = " + level +
                ", sid = " + sid +
                ", bc_type = " + bcType +
                ", toNick = " + toNick +
                ", desc = " + desc +
                ", extendInfo = " + extendInfo +
                " }";
    }
}
