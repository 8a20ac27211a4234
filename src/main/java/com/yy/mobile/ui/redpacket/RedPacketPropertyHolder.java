/*
 * Fragments implement this so RedPacketManager can track their property.
 */
package com.yy.mobile.ui.redpacket;

public interface RedPacketPropertyHolder {

    RedPacketProperty getRedPacketProperty();

}
