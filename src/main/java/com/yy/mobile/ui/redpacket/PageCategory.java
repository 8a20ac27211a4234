/*
 * Enumerates page categories that RedPacketManager checks before replacing a displayed component.
 */
package com.yy.mobile.ui.redpacket;

public enum PageCategory {

    A,
    B,
    C,
    S;

}
