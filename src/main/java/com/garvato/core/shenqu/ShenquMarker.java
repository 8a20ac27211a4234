package com.garvato.core.shenqu;

/**
 * 神曲协议实体类的标记接口
 */
public interface ShenquMarker {
}
