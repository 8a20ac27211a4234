/*
 * Holds one daily knight task's progress for a user: completed against total standards, honour
 * value against the upgrade need, a promote flag, the top level value and an award count array.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

/**
 * 骑士任务进度信息
 */
@DontProguardClass
public class TaskProgressInfo {
    public int taskType; //任务类型
    public int completeCount; //已完成的标准数
    public int taskCount; //总标准数
    public long uid; //登录用户UID
    public String typeName; //任务名称
    public int value; //累计荣誉值
    public int upgradeValue; //升级所需的荣誉值
    public int ispromote; //是否进入升级流程，即弹出升级进度条
    public int maxLevelValue;//骑士等级的最高值
    /**
     * Has no initializer, so it is null until assigned; check it before indexing.
     */
    public int[] awardCount;

    public TaskProgressInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
