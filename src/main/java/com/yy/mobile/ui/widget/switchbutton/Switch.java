/*
 * Subclasses the platform Switch without changing its behaviour; each of the three constructors
 * passes its arguments straight to the matching platform constructor.
 */
package com.yy.mobile.ui.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings screens.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
