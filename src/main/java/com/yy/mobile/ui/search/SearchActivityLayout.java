/*
 * A LinearLayout that catches the back key before the input method sees it, so one back press both
 * hides the soft keyboard and runs the hosting activity's onBackPressed instead of only closing
 * the keyboard. The key-down starts tracking through the view's dispatcher state and the matching
 * key-up triggers the action; any other event goes to the normal pre-IME dispatch.
 */
package com.yy.mobile.ui.search;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

/**
 * 处理返回键的layout
 */
public class SearchActivityLayout extends LinearLayout {
    public SearchActivityLayout(Context context) {
        super(context);
    }

    public SearchActivityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Activity getActivity() {
        Context context = getContext();
        // Returns null when the view was inflated with a context that is not itself an Activity,
        // and then the back key is not intercepted.
        return (context instanceof Activity ? (Activity) context : null);
    }

    /**
     * Hide the soft input method from the layout, if any.
     */
    protected void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }

    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        boolean result = false;
        Activity activity = getActivity();

        if (activity != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                // try to handle this event in the activity
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    // Only the first down event is tracked, so auto-repeat from a held key does
                    // not start tracking again.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled()
                            && state.isTracking(event)) {
                        // The up event acts only if its own down was tracked and the press was not
                        // canceled; the keyboard is hidden before the activity handles back.
                        hideSoftInput();
                        activity.onBackPressed();
                        return true;
                    }
                }
            }
        }
        result = super.dispatchKeyEventPreIme(event);

        return result;
    }
}
