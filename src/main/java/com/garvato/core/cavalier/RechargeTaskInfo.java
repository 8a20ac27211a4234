/*
 * Recharge task state for the current user, with a list of reward levels that paseDrawAward fills
 * from a comma-separated string and delDrawAward shrinks one match at a time. hasReward reads that
 * list together with the draw and level flags, and toString prints the fields.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.StringUtils;

import java.util.ArrayList;

/**
 * 充值任务信息
 */
@DontProguardClass
public class RechargeTaskInfo {

    public long uid;    //当前用户
    public int result;
    public String msg = "";
    public float value; //座驾值
    public boolean exists; //不存在骑士：false，存在骑士 true
    public int level; //座驾等级
    public boolean isdraw; //获取骑士鲜花的状态
    public boolean upgrade; //是否升级
    public int isshow; //是否弹窗
    public int ispromote;
    public int maxLevel;
    public boolean fullLevel;
    public float upgradeValue;
    public float growValue;
    public String arawd = "";
    public String drawAward = "";
    public boolean isnoble;//是否是贵族
    /**
     * Starts empty; filled by paseDrawAward and shrunk by delDrawAward.
     */
    public ArrayList<Integer> rewardLevels = new ArrayList<Integer>();

    public RechargeTaskInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Example: "2,5" appends 2 and 5; null or blank input adds nothing. Entries already in the
     * list are kept, so parsing the same string twice adds each level twice.
     */
    public void paseDrawAward(String award) {
        if (award != null && award.trim().length() > 0) {
            String[] awards = award.split(",");
            if (awards != null && awards.length > 0) {
                for (String element : awards) {
                    rewardLevels.add(StringUtils.safeParseInt(element));
                }
            }
        }
    }

    /**
     * Removes only the first entry equal to arg: with [2,5,2] and arg 2 the list becomes [5,2];
     * with no match it is unchanged.
     */
    public void delDrawAward(int arg) {
        int size = rewardLevels.size();
        for (int i = 0; i < size; i++) {
            int value = rewardLevels.get(i);
            if (value == arg) {
                // remove(int) drops by position, which is why the index is passed; breaking right
                // after means the loop never reads past the shortened list.
                rewardLevels.remove(i);
                break;
            }
        }
    }

    public boolean hasReward() {
        // Unlike the knight check in CavalierInfo, there is none here. Example: isdraw true with
        // an empty list and fullLevel false gives false; fullLevel true with ispromote 0 gives
        // true regardless of the list.
        return (isdraw && !rewardLevels.isEmpty()) || (fullLevel && ispromote == 0);
    }

    @Override
    public String toString() {
        return "CavalierInfo{" +
                ", uid=" + uid +
                ", result=" + result +
                ", msg=" + msg +
                ", value=" + value +
                ", exists=" + exists +
                ", leve=" + level +
                ", isdraw=" + isdraw +
                ", upgrade=" + upgrade +
                ", isshow=" + isshow +
                ", ispromote=" + ispromote +
                ", fullLevel=" + fullLevel +
                ", upgradeValue=" + upgradeValue +
                ", arawd=" + arawd +
                ", isDraw=" + isdraw +
                ", drawAward=" + drawAward +
                ", rewardLevels=" + rewardLevels +
                ", isnoble=" + isnoble  + '}';

    }
}
