/*
 * Holds one package-wide static flag, enabled, which starts false.
 */
package com.yy.mobile.ui.likelamp.ui;

public class LampState {
    static boolean enabled;

}
