/*
 * Serializable record of a finished consume task: a result code, the knight's uid and level, a
 * level name, web data and a web-visible flag, filled by callers.
 */
package com.garvato.core.cavalier;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.DontProguardClass;

import java.io.Serializable;

/**
 * 消费任务完成
 */

@DontProguardClass
public class ComsumeTaskFinishInfo implements Serializable {
    public int reslut; //任务完成结果
    public long uid;  //骑士的uid
    public int level; //骑士等级
    public String taskName = ""; //骑士的等级名称
    public String webData;
    public boolean isWebShow = false;//web是否展示


    public ComsumeTaskFinishInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Prints isWebShow first and leaves out webData, so the web address never appears in this
     * output.
     */
    @Override
    public String toString() {
        return "ComsumeTaskFinishInfo{" +
                "isWebShow=" + isWebShow +
                ", reslut=" + reslut +
                ", uid=" + uid +
                ", level=" + level +
                ", taskName='" + taskName + '\'' +
                '}';
    }
}
