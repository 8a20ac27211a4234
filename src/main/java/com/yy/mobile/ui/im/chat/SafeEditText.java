/*
 * An EditText whose long click cannot throw: performLongClick catches any Throwable from the
 * framework, logs it and reports the click as not handled. Each constructor only delegates to
 * EditText and logs which overload ran, named by its argument count.
 */
package com.yy.mobile.ui.im.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import com.yy.mobile.util.log.MLogger;

public class SafeEditText extends EditText {

    private static final String TAG = "SafeEditText";

    /**
     * The four-argument EditText constructor exists only from API 21, so this overload must not
     * run on older devices.
     */
    @TargetApi(21)
    public SafeEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        MLogger.info(TAG, "SafeEditText4");
    }

    public SafeEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        MLogger.info(TAG, "SafeEditText3");
    }

    public SafeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        MLogger.info(TAG, "SafeEditText2");
    }

    public SafeEditText(Context context) {
        super(context);
        MLogger.info(TAG, "SafeEditText1 ");
    }

    @Override
    public boolean performLongClick() {
        try {
            MLogger.info(TAG, "performLongClick");
            return super.performLongClick();
        } catch (Throwable t) {
            MLogger.error(this, t);
        }
        return false;
    }

}
