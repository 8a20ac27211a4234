package com.yy.mobile.ui.widget.toast;

import android.text.TextPaint;
import android.view.View;

/**
 * The tappable part of a CustomToast tip: onClick answers whether the tap was handled (the tip
 * then closes); updateDrawState styles the part.
 */
public abstract class ToastClickableSpan {

    public abstract boolean onClick(View view);

    public void updateDrawState(TextPaint ds) {
    }
}
