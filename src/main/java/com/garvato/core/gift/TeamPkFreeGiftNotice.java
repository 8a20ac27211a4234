/*
 * Plain holder for a team PK free-gift notice. It is built from the protocol message by converting
 * its unsigned fields to long and int.
 */
package com.garvato.core.gift;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.Map;

public class TeamPkFreeGiftNotice {
    public long uid;

    public long topCid;

    public long subcid;

    public int giftId;

    public int giftNum;

    public boolean isFirst;

    public Map<String, String> extInfo = new HashMap<>();
    
    public String actName = "";
    
    public String actId = "";

    public TeamPkFreeGiftNotice() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public TeamPkFreeGiftNotice(GiftProtocol.PkFreeGiftNotice notice) {

        this.uid = notice.uid.longValue();
        this.topCid = notice.topCid.longValue();
        this.subcid = notice.subCid.longValue();
        this.giftId = notice.giftId.intValue();
        this.giftNum = notice.giftNum.intValue();
        // isFirst is true only when the wire value is exactly 1; any other value, such as 2, gives
        // false.
        this.isFirst = notice.isFirst.intValue() == 1 ? true : false;
        // Copies extData into a new map, so later edits here leave the protocol message unchanged.
        // notice and its fields must be non-null.
        this.extInfo = new HashMap<>(notice.extData);
        // The activity name and id come from fixed keys in the extra data. They stay "" when a key
        // is missing or maps to null.
        if (this.extInfo.get("tag_ActName") != null) {
            this.actName = this.extInfo.get("tag_ActName");
        }
        if (this.extInfo.get("tag_ActId") != null) {
            this.actId = this.extInfo.get("tag_ActId");
        }
    }

    @Override
    public String toString() {
        return "TeamPkFreeGiftNotice{" + "uid=" + uid + ", topcid=" + topCid + ", subcid=" + subcid + ", giftId=" + giftId + ", giftNum=" + giftNum + ", isFirst=" + isFirst + ", actId='" + actId + '\'' + ", actName='" + actName + '\'' + '}';
    }
}
