/*
 * Groups view and display helpers: hit-testing a touch against a view, reading screen size,
 * dismissing a dialog, moving an EditText cursor, packing two ints into a long, and scoring a
 * password. None of these share state; each works only from its arguments.
 */
package com.duowan.mobile.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

public class ViewHelper {
    public static boolean isTouchInsideView(MotionEvent event, View view) {
        // 触摸点在屏幕上的坐标
        float x = event.getRawX();
        float y = event.getRawY();

        // View在屏幕上的左上坐标及宽高
        int[] viewLocation = {0, 0};
        // Both the touch point and the view are in screen coordinates, so the test holds across
        // nested layouts.
        view.getLocationOnScreen(viewLocation);
        int width = view.getWidth();
        int height = view.getHeight();

        // 判断X坐标是否在View中
        boolean xIn = (x >= viewLocation[0] && x <= width + viewLocation[0]) ? true : false;
        // 判断Y坐标是否在View中
        boolean yIn = (y >= viewLocation[1] && y <= viewLocation[1] + height) ? true : false;
        // Both edges are inclusive, so a touch exactly at left+width still counts as inside.
        boolean res = xIn && yIn;
        return res;
    }

    @SuppressWarnings("deprecation")
    public static Point getDisplaySize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        return new Point(display.getWidth(), display.getHeight());
    }

    @SuppressWarnings("deprecation")
    public static Point getRealDisplaySize(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // From API 17, getRealMetrics is available; older versions fall back to getMetrics.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            wm.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * Any exception thrown by dismiss() is discarded, and a null dialog is ignored.
     */
    public static void dismissSafely(Dialog dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public static void moveCursorToEnd(EditText editText) {
        if (editText != null) {
            Editable text = editText.getEditableText();
            if (text != null) {
                // Places the cursor after the last character; a null view or text does nothing.
                editText.setSelection(text.length());
            }
        }
    }

    public static long packIntPair(int boardPart, int modelPart) {
        // boardPart fills the high 32 bits. For example, (1, 2) gives 4294967298.
        long retId = boardPart;
        retId <<= 32;
        // modelPart is sign-extended when added, so a negative value borrows from the high half:
        // (1, -1) gives 0xFFFFFFFF.
        retId += modelPart;
        return retId;
    }

    /**
     * Returns 0 when the password passes every check. Otherwise it returns one code: 1 too short,
     * 2 longer than 20, 3 has a space, 4 a char above 256, 5 all digits, 6 contains the account, 7
     * all one char, 8 ascending lowercase run. A null passwd throws on length().
     */
    public static int calcPasswordStrength(String passwd, String account) {
        int passwdStr = 0;
        int len = passwd.length();
        // Length is checked first, so an over-long password returns 2 before any other test.
        if (len == 0) {
            // 空密码返回 0
        } else if (len > 20) {
            passwdStr = 2; // 过长
        } else if (account != null && account.length() > 0) {
            if (passwd.indexOf(account) >= 0) {
                passwdStr = 6; // 包含账号
            } else {
                boolean stepFlag = true;
                boolean numberFlag = true;
                boolean sameFlag = true;
                char ch = 0;
                char preCh = 0;
                for (int i = 0; i < len; i++) {
                    ch = passwd.charAt(i);
                    // A space or a char above 256 returns at once, before the length test, so "a
                    // b" gives 3 rather than 1.
                    if (ch == 32) {
                        passwdStr = 3; // 含空格
                        return passwdStr;
                    } else if (ch > 256) {
                        passwdStr = 4; // 含非法字符
                        return passwdStr;
                    }

                    if (ch > '9' || ch < '0') {
                        numberFlag = false;
                    }

                    if (i > 0) {
                        preCh = passwd.charAt(i - 1);
                        if (sameFlag && ch != preCh) sameFlag = false;
                        // Only lowercase chars are checked for a step of 1 from the previous char,
                        // and other chars leave stepFlag set; the first char must itself be
                        // lowercase.
                        if (stepFlag && ch >= 'a' && ch <= 'z' && ch - preCh != 1) stepFlag = false;
                    } else {
                        if (ch < 'a' || ch > 'z') {
                            stepFlag = false;
                        }
                    }
                }

                // The order sets priority: too short beats all digits, and all digits beats same
                // char, so "111111" gives 5. As another example, "aaaaaa" fails the step rule and
                // gives 7, while "abcdef" gives 8.
                if (len < 6) {
                    passwdStr = 1; // 过短
                } else if (numberFlag) {
                    passwdStr = 5; // 全是数字
                } else if (sameFlag) {
                    passwdStr = 7; // 全是相同字符
                } else if (stepFlag) {
                    passwdStr = 8; // 连续字母
                }
            }
        } else {
            boolean stepFlag = true;
            boolean numberFlag = true;
            boolean sameFlag = true;
            char ch = 0;
            char preCh = 0;
            for (int i = 0; i < len; i++) {
                ch = passwd.charAt(i);
                if (ch == 32) {
                    passwdStr = 3; // 含空格
                    return passwdStr;
                } else if (ch > 256) {
                    passwdStr = 4; // 含非法字符
                    return passwdStr;
                }

                if (ch > '9' || ch < '0') {
                    numberFlag = false;
                }

                if (i > 0) {
                    preCh = passwd.charAt(i - 1);
                    if (sameFlag && ch != preCh) sameFlag = false;
                    if (stepFlag && ch >= 'a' && ch <= 'z' && ch - preCh != 1) stepFlag = false;
                } else {
                    if (ch < 'a' || ch > 'z') {
                        stepFlag = false;
                    }
                }
            }

            if (len < 6) {
                passwdStr = 1; // 过短
            } else if (numberFlag) {
                passwdStr = 5; // 全是数字
            } else if (sameFlag) {
                passwdStr = 7; // 全是相同字符
            } else if (stepFlag) {
                passwdStr = 8; // 连续字母
            }
        }

        return passwdStr;
    }
}
