package com.garvato.core.mobilelive;

/**
 * Whether the live room's gift function is on, as the live config says.
 */
public enum GiftFunctionOnOrOffMode {
    GIFT_FUNCTION_MODE_UNKNOW, GIFT_FUNCTION_MODE_ON, GIFT_FUNCTION_MODE_OFF
}
