/*
 * A clickable span whose background color switches between pressed and normal colors as its
 * pressed flag changes.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.dodola.rocoo.Hack;

public abstract class PressableClickableSpan extends ClickableSpan {
    public PressableClickableSpan(int pressedColor, int normalColor) {
        this.pressedColor = pressedColor;
        this.normalColor = normalColor;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private boolean pressed;
    private int pressedColor;
    private int normalColor;

    public void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // Since super is not called, the default link color and underline are not applied; only
        // the background changes.
        ds.bgColor = pressed ? pressedColor : normalColor;
    }
}
