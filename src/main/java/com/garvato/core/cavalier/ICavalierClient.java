/*
 * Listener contract for cavalier task events: implementations are told about reward counts,
 * new-device tasks, daily progress lists, other users' levels, opening notices and task
 * completion.
 */
package com.garvato.core.cavalier;

import com.garvato.core.ICoreClient;

import java.util.List;

public interface ICavalierClient extends ICoreClient {

    //任务列表通知
    void onTaskReward(int reward_count);

    void onTaskNewDevices(int type);

    /**
     * Receives a result code together with one TaskProgressInfo per daily task.
     */
    void onTaskProgress(int result, List<TaskProgressInfo> tasks); // 每日任务进度

    void onCavalierOtherInfo(long uid, int level, int current_level);

    //开通骑士通知
    void onTaskNickGuid(int type, int sid, int nick);

    void onTaskFinish(int uid, int task_level, int type, String message);

}
