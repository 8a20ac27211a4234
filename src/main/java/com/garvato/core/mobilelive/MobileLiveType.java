/*
 * Declares five constants, four live types plus NOT_LIVING, with no fields or methods.
 */
package com.garvato.core.mobilelive;

/**
 * The Enum MobileLiveType.
 *
 */
public enum MobileLiveType {
    MOBILE_LIVE_TYPE_NORMAL, MOBILE_LIVE_TYPE_LIAN_MAI, MOBILE_LIVE_TYPE_LUN_MAI, MOBILE_LIVE_TYPE_MSHOW, NOT_LIVING;
}
