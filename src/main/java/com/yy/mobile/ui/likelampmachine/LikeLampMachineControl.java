/*
 * Adds "passer-by" lamps when too few paid lamps arrive. A single registered instance receives
 * lamp lists from ILikeLampClient and adds the times of every month-pay entry to a static counter.
 * The first batch that makes the counter nonzero schedules a check for 5 seconds later. If the
 * counter is then still below 7, that check schedules enough machine lamps to reach 7, spread over
 * several seconds. The check then resets the window. The counter, the pending flag and sourceStr
 * are shared between the event thread and the delayed task, guarded by the class lock.
 */
package com.yy.mobile.ui.likelampmachine;

import com.yy.mobile.ui.likelamp.core.ILikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampClient;
import com.yy.mobile.ui.likelamp.core.LikeLampInfo;
import com.yy.mobile.util.asynctask.ScheduledTaskExecutor;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.MobileLiveCore;

import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 类说明：点亮小灯泡的机器人
 * 收到包月点亮后等待5秒，若累计不足7个，由机器人分散补足到7个
 */
public class LikeLampMachineControl{

    /**
     * Month-pay lamps counted in the current 5-second window; the delayed check sets it back to 0.
     */
    private static int totalLampCount = 0;
    /**
     * True while a check is pending, so later batches only add to the count instead of scheduling
     * another check.
     */
    private static volatile boolean lampTaskScheduled = false;
    private static LikeLampMachineControl instance = new LikeLampMachineControl();
    private Random random = new Random();
    /**
     * Source of the last month-pay entry seen; the delayed check uses it to look up the lamp URL.
     */
    private String sourceStr = "";

    private LikeLampMachineControl() {
        // Registration happens on construction and is undone only by destory().
        CoreManager.addClient(this);
    }

    /**
     * 获取实例的工具方法
     */
    public static LikeLampMachineControl getInstance() {
        if (instance == null) {
            instance = new LikeLampMachineControl();
        }
        return instance;
    }

    /**
     * After this, getInstance() builds a fresh instance, which registers itself with CoreManager
     * again.
     */
    public void destory() {
        instance = null;
        CoreManager.removeClient(this);
    }

    @CoreEvent(clientClass = ILikeLampClient.class)
    public void onRecieveLampList(List<LikeLampInfo> lampInfoList) {
        if (lampInfoList != null && lampInfoList.size() > 0) {
            synchronized (LikeLampMachineControl.class) {
            for (LikeLampInfo data : lampInfoList) {
                // Only entries whose isMonthPayLamp is "1" count, and a null flag simply fails the
                // test.
                if ("1".equals(data.isMonthPayLamp)) {
                    totalLampCount += data.times;
                    sourceStr = data.sourceStr;
                }
            }
            MLogger.debug(this, "now size is:" + totalLampCount);
            // Example: a batch with times 3 sets the count to 3 and schedules the check; a batch
            // with times 2 two seconds later makes it 5 but schedules nothing; at 5 s the check
            // adds 7 - 5 = 2 machine lamps.
            if (!lampTaskScheduled && totalLampCount != 0) {
                lampTaskScheduled = true;
                ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (LikeLampMachineControl.class) {
                            // At 7 or more no machine lamps are added, but the window is reset
                            // either way.
                            if (totalLampCount < 7) {
                                addMachineLamps(sourceStr, 7 - totalLampCount);
                            }
                            totalLampCount = 0;
                            lampTaskScheduled = false;
                        }
                    }
                }, 5000);
            }
            }
        }
    }

    /**
     * 分散增加路人点赞
     */
    private void addMachineLamps(String source, final int count) {
        Map<String, String> urls = CoreManager.getCore(LikeLampClient.class).getLampExtras();
        // With no URL mapped for the source, no machine lamps are posted.
        if (urls == null || urls.get(source) == null) {
            return;
        }
        final String url = urls.get(source);
        // Machine lamps are skipped while getLiveOnlineCount() is below 2.
        if (CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount() < 2) {
            return;
        }
        MLogger.debug("LikeLampMachineControl+addmachine", source + ":" + count);
        // count is at least 1 here because the caller passes 7 minus a value below 7. For count 2:
        // tmp 2500 is capped to 1600, base 800; for count 7: tmp 714, base 357.
        int tmp = 5000 / count;
        int time = tmp > 1600 ? 1600 : tmp;
        int base = time / 2;
        int result = 0;
        for (int i = 0; i < count; i++) {
            // Delays accumulate, so each lamp fires after the previous one, with each gap being
            // base plus an offset from -100 to 399 ms.
            result += base + random.nextInt(500) - 100;
            MLogger.debug(this, "result is :" + result);
            ScheduledTaskExecutor.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Every scheduled lamp sends the same URL to all ILikeLampClient clients.
                    CoreManager.notifyClients(ILikeLampClient.class, "addLampByMachineAuto", url);
                }
            }, result);
        }
    }
}
