/*
 * Shows and hides the soft keyboard through the Context's InputMethodManager. The many public
 * names funnel into showKeyboard, the flags overload of showSoftInput, hideKeyboard, or
 * hideSoftKeyboard(Activity), which picks a view to hide from. Every path does nothing when the
 * context or the view is null. The delayed variants post showKeyboard to the main looper, so it
 * runs on the UI thread after the delay.
 */
package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtils {

    /**
     * A null context gives null, so callers test one value for both a missing context and a
     * missing service.
     */
    private static InputMethodManager imm(Context context) {
        return context == null ? null : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void showKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            // Focus is requested first because the input method shows for the focused view; on an
            // unfocused view the request can have no effect.
            view.requestFocus();
            // SHOW_IMPLICIT marks the request as not made explicitly by the user; use the
            // three-argument showSoftInput to pass other flags.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            // Hiding needs only the window token, so any view in the window will do; flags 0 puts
            // no condition on the hide.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Hides the keyboard from whatever view of the activity has focus. */
    public static void hideSoftKeyboard(Activity activity) {
        if (activity != null) {
            View focus = activity.getCurrentFocus();
            // With nothing focused, the decor view stands in, since it belongs to the same window
            // and carries its token.
            hideKeyboard(activity, focus != null ? focus : activity.getWindow().getDecorView());
        }
    }

    public static void hideSoftKeyboard(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideSoftInput(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        hideKeyboard(context, view);
    }

    public static void showSoftKeyboard(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void showSoftInput(Context context, View view) {
        showKeyboard(context, view);
    }

    public static void showSoftInput(Context context, View view, int flags) {
        InputMethodManager imm = imm(context);
        if (imm != null && view != null) {
            view.requestFocus();
            imm.showSoftInput(view, flags);
        }
    }

    public static void showKeyboard(Context context, View view, long delayMillis) {
        showKeyboardDelayed(context, view, delayMillis);
    }

    public static void showKeyboardDelayed(final Context context, final View view, long delayMillis) {
        // Posting to the main looper lets any thread call this; context and view stay referenced
        // until the delay passes.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(context, view);
            }
        }, delayMillis);
    }

    public static void showSoftInputDelayed(Context context, View view, long delayMillis) {
        showKeyboardDelayed(context, view, delayMillis);
    }
}
