package com.garvato.core.foundation;

import com.garvato.core.CoreMarker;

import java.util.ArrayList;

/**
 * Desc: 间接得到Dns配置信息，然后刷新Dns
 */
public interface HttpDnsConfig extends CoreMarker {

    /**
     * 返回DNS列表
     * @return DNS列表
     */
    ArrayList<String> getDnsServers();

    /**
     * 加载DNS配置
     */
    void loadDnsConfig();
}
