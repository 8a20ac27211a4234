/*
 * Keeps a right-hand clear icon visible only while the field holds text, and empties the field
 * when a release lands near its right edge. Any non-null right drawable passed to
 * setCompoundDrawables is remembered as the icon. The text listener re-applies it or removes it on
 * each change, and onTouchEvent measures the hit area from that drawable's bounds.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

public class EditTextWithClear extends EditText {
    /**
     * Last non-null right drawable passed to setCompoundDrawables; clearing the slot with null
     * keeps the reference, so the icon can be shown again.
     */
    private Drawable clearIcon;
    private Rect clearIconBounds;

    public EditTextWithClear(Context context) {
        super(context);

        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                updateClearIcon();
            }
        });
    }

    public void updateClearIcon() {
        if (getText().toString().length() == 0) {
            // setCompoundDrawables does not assign bounds, so the icon must already carry bounds
            // from its first placement to draw and to give the hit test a width.
            setCompoundDrawables(null, null, null, null);
        } else {
            setCompoundDrawables(null, null, clearIcon, null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearIconBounds = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clearIconBounds = clearIcon.getBounds();
                // The touch area is three icon widths wide from the right edge. For example, a 40
                // px icon accepts releases beyond getWidth() - 120 in view coordinates.
                if ((int) event.getX() > getWidth() - clearIconBounds.width() * 3) {
                    setText("");
                    // Turning the release into a cancel before the superclass sees it keeps the
                    // same tap from also being handled as a normal click or cursor placement.
                    event.setAction(MotionEvent.ACTION_CANCEL);
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setCompoundDrawables(Drawable left, Drawable top,
                                     Drawable right, Drawable bottom) {
        if (right != null) {
            clearIcon = right;
        }
        super.setCompoundDrawables(left, top, right, bottom);
    }

}
