/*
 * Integer codes for private chat states, from idle and sending through sent to failure cases;
 * STATE_DEFAULT has the same value as STATE_SENDING, 1.
 */
package com.yy.mobile.ui.privatechat.uicore;

public class PrivateChatConstants {
  public static final int STATE_IDLE = 0;
  public static final int STATE_SENDING = 1;
  public static final int STATE_SENT = 2;
  public static final int STATE_FAILED = 3;
  public static final int STATE_TIMEOUT = 4;
  public static final int STATE_FORBIDDEN = 7;              // 发言权限受限

  public static final int STATE_BANNED = 8;

  public static final int STATE_DEFAULT = STATE_SENDING;

}
