package com.garvato.core.adposmintor;

import com.garvato.core.CoreMarker;

public interface AdPosMonitorService extends CoreMarker {

    /**
     * 通知数据中心上报判断
     * @param pos 广告位
     */
    void clearReportState(String pos);
    /**
     * 请求数据配置
     */
    void requestConfig();

    /**
     * 数据配置是否已就绪
     */
    boolean isConfigReady();

    /**
     * 广告位上报
     * @param  flag 广告位描述
     * @param  pos 广告位置描述
     * @param  isOneTime 是否有限制，单次上报
     */
    void reportAdPosition(String flag, String pos,boolean isOneTime);

}
