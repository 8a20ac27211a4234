/*
 * Holds static drawable tables for task effects, each indexed directly by task level.
 */
package com.yy.mobile.ui.startask;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;

/**
 * 任务特效资源配置类
 */
public class TaskEffectRes {

    public static final String COMBO_TASK_LEVEL_KEY = "comboTaskLevel";

    /**
     * Slot 0 holds 0 so a level can index directly: levels 1 to 9 map to the nine icons, e.g.
     * FLIGHT_ICONS[3] is the third icon, and any index past 9 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static int[] FLIGHT_ICONS = {0, R.drawable.feiji_icon01_32, R.drawable.feiji_icon02_32,
                R.drawable.feiji_icon03_32, R.drawable.feiji_icon04_32, R.drawable.feiji_icon05_32,
                R.drawable.feiji_icon06_32, R.drawable.feiji_icon07_32, R.drawable.feiji_icon08_32, R.drawable.feiji_icon09_32};

    /**
     * Same 1-to-9 level layout as FLIGHT_ICONS, using the _me_72 drawables.
     */
    public static int[] FLIGHT_ICONS_ME = {0, R.drawable.feiji_icon01_me_72, R.drawable.feiji_icon02_me_72,
            R.drawable.feiji_icon03_me_72, R.drawable.feiji_icon04_me_72, R.drawable.feiji_icon05_me_72,
            R.drawable.feiji_icon06_me_72, R.drawable.feiji_icon07_me_72, R.drawable.feiji_icon08_me_72, R.drawable.feiji_icon09_me_72};

    /**
     * Covers levels 1 to 3 only; index 0 is the empty slot.
     */
    public static int[] MEDAL_ICONS = {0, R.drawable.mission_medal01,
            R.drawable.mission_medal02, R.drawable.mission_medal03};

    /**
     * Covers levels 1 to 4 and pairs index for index with CONSUME_TASK_BACKGROUNDS.
     */
    public static int[] CONSUME_TASK_ICONS = {0, R.drawable.comsume_task_xz_1, R.drawable.comsume_task_xz_2,
            R.drawable.comsume_task_xz_3, R.drawable.comsume_task_xz_4};

    public static int[] CONSUME_TASK_BACKGROUNDS = {0, R.drawable.comsume_task_1_bg, R.drawable.comsume_task_2_bg,
            R.drawable.comsume_task_3_bg, R.drawable.comsume_task_4_bg};

    public TaskEffectRes() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
