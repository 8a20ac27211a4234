/*
 * A clickable text span that paints its background in one of two colours, chosen by a pressed flag
 * the caller sets.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

public abstract class PressableClickableSpan extends ClickableSpan {
    private int pressedColor;
    private int normalColor;

    public PressableClickableSpan(int pressedColor, int normalColor) {
        this.pressedColor = pressedColor;
        this.normalColor = normalColor;
    }

    private boolean pressed;

    /**
     * Only stores the flag; the new colour appears the next time the text is drawn.
     */
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Only the background colour is set, and super is not called, so the link colour and
        // underline of ClickableSpan are not applied.
        ds.bgColor = pressed ? pressedColor : normalColor;
    }
}
