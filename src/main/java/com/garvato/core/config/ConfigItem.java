package com.garvato.core.config;

import com.garvato.core.config.cache.CacheAccess;
import com.garvato.core.config.cache.ConfigCache;
import com.garvato.core.ent.RetryPolicy;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.Map;

/**
 * 通用配置，所有的配置请求数据都可以抽象为这个规范。如：
 * 配置的标识隐藏在bssCode + configName中；
 * 配置的更新可能依赖用户定向的版本号(configVersion)或扩展字段(extendInfo)；
 * 配置内容本身是一个key-value对；
 * 配置内容及其更新语义及结构由后台定义。
 *
 * 除此之外，一种type的request还可包含以下额外信息：
 * target: 后台配置推送时依赖的字段；
 * networkType: 网络类型；
 * osVersion: 手机操作系统版本号；
 * deviceId：设备标识；
 * operator：运营商；
 * model：手机硬件标识；
 * 以及一些versionInfo。
 */
public interface ConfigItem extends CacheAccess {

    /**
     * 提供一个设置listener的方法，配置数据变更时回调。
     */
    void setListener(ConfigListener listener);

    /**
     * 配置的标识key，以 bssCode + "-" + configName 作为key。
     */
    String getConfigKey();

    /**
     * 扩展其他字段，给后台的pull接口提供定向条件。
     */
    Map<String, String> getExtendInfo();

    /**
     * Called after each successful server response has been merged.
     */
    ConfigListener getListener();

    ProtoHeaderBase getRequest();

    RetryPolicy getEntOptions();

    @Override
    ConfigCache getCache();

    /**
     * 获取配置名称，该名称和bssCode一起作为标识。
     */
    String getConfigName();

    /**
     * 获取数据合并处理器，这是一个委托接口，需要Item的实现提供对原始数据的处理。
     */
    DataMerger getDataHandler();

    /**
     * Its name() is the prefix of getConfigKey, before the dash.
     */
    BssCode.NamedCode getBssCode();

    /**
     * 合并数据。
     *
     * @param newDatas 后台返回的配置数据
     */
    void mergeData(Map<String, String> newDatas,Map<String, String> extend);

    /**
     * 调用此接口请求配置更新。
     */
    void update();


    /**
     * Receives the server's config and extend maps, either from a response or from a cache entry
     * that has not expired.
     */
    interface DataMerger {
        void merge(Map<String, String> datas,Map<String, String> extend);
    }
}
