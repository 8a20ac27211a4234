/*
 * Contract for the cavalier manager: it requests cavalier info and daily, weekly and recharge task
 * data by uid, and keeps task state such as count, level, reward count and user name. It also
 * shows or hides the task dialog and builds ChannelMessage entries announcing tasks.
 */
package com.garvato.core.cavalier;

import com.garvato.core.CoreMarker;
import com.garvato.core.channel.ChannelMessage;

public interface ICavalierManager extends CoreMarker {
    ///骑士界面的逻辑
    void refreshCavalierInfo();// 强制刷新骑士信息

    void dismissTaskDialog();

    void showTaskDialog();

    /////////////       任务接口 ///////
    void requestTaskList();

    void clearTaskCache();

    int getTaskCount();

    boolean isTaskRunning();

    String getTaskUserName();

    int getCurrentTaskLevel();

    /**
     * Two builders for the same kind of message: this one takes a type, the next a due time in its
     * place.
     */
    ChannelMessage buildTaskMessage(long uid, String nick, int type, int sid, int nobleLevel);

    ChannelMessage buildTaskMessageByTime(long uid, String nickName, int sid, long dueTime, int nonLevel);

    int getRewardCount();

    void clearRewardState();

    void setTaskEnabled(boolean enable);

    void setTaskVisible(boolean isLand);

    void setTaskMessage(String message);

    /////////////////////////////////////////////////////////////////

    int getCavalierLevel();

    boolean isCavalierShown();

    /**
     * 查询骑士相关信息
     */
    void requestCavalierInfo(long uid);

    /**
     * 查询每日任务进度
     */
    void requestTaskProgress(long uid);

    /**
     * 查询每周任务信息
     */
    void requestWeekTask(long uid);

    void requestRechargeTask(long uid);

    /**
     * Returns the CavalierInfo held for a uid; requestCavalierInfo is the call that asks for fresh
     * data.
     */
    CavalierInfo getCavalierInfo(long uid);

    void updateCavalierValue(long uid, int value, int medalLevel);
}
