/*
 * Copies plain text to the system clipboard, and does nothing when the clipboard service is
 * unavailable.
 */
package com.yy.mobile.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public class ClipboardUtil {

    public static void copyText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // "text" is only the clip's label; the content is the text argument.
            cm.setPrimaryClip(ClipData.newPlainText("text", text));
        }
    }

    public static void copyToClipboard(Context context, String text) {
        copyText(context, text);
    }
}
