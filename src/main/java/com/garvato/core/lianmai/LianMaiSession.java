/*
 * Session state on top of LianMaiState: a String-keyed map of LianMaiInfo, apply and invite
 * switches, currentInfo, the session id, two timestamps and an apply count, all reset by clear
 * after super.clear.
 */
package com.garvato.core.lianmai;

import com.dodola.rocoo.Hack;

import java.util.HashMap;

public class LianMaiSession extends LianMaiState {
    public static final int TIMEOUT_MS = 5000;

    /**
     * 存储用户id映射到连麦信息
     */
    public HashMap<String, LianMaiInfo> lianMaiInfos = new HashMap<>();

    /**
     * 申请连麦开关状态
     */
    public boolean applyEnabled = true;

    /**
     * 记录当前连麦开关，以及连麦授权
     */
    public boolean inviteActive = false;

    /**
     * 当前连麦用户
     */
    public LianMaiInfo currentInfo;


    public long sessionId;
    public long lastActionTime;
    public long lastTickTime;
    public int applyCount;


    public LianMaiSession() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Subtracts lastActionTime from wall-clock millis: set to 1000 and read at 6001 gives 5001 >
     * 5000, true, while at 6000 it is false. After clear sets lastActionTime to 0, any real clock
     * reading makes it true.
     */
    public boolean isTimedOut(){
        return System.currentTimeMillis() - lastActionTime > TIMEOUT_MS;
    }

    @Override
    public void clear(){
        super.clear();
        currentInfo = null;

        sessionId = 0;
        lianMaiInfos.clear();
        applyEnabled = true;
        inviteActive = false;

        applyCount = 0;
        lastTickTime = 0;
        lastActionTime = 0;

    }
}
