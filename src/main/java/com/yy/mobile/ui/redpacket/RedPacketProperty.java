/*
 * Describes the red packet component currently on screen for RedPacketManager.
 */
package com.yy.mobile.ui.redpacket;

public class RedPacketProperty {

    /** 红包 ID */
    public String redPacketId;

    /** 类型 */
    public PageCategory category;

    public String className;

    /**
     * Defaults to true. RedPacketManager refuses to replace a category A component only when this
     * flag is false.
     */
    public boolean loading = true;

    public long timeMillis;

}
