package com.yy.mobile.ui.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Turns global layout passes of the view into keyboard shown/hidden events. Listeners hear only
 * state changes, not every layout pass.
 */
public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    private final View view;
    private final List<SoftKeyboardListener> listeners = new LinkedList<SoftKeyboardListener>();

    private boolean keyboardShown;
    private int keyboardHeight;

    public SoftKeyboardWatcher(View view) {
        this(view, false);
    }

    /**
     * alreadyOpen sets the starting state, so a first layout with the keyboard already up does not
     * fire onKeyboardShown. The watcher is registered on the view's tree observer here and is
     * never unregistered by this class.
     */
    public SoftKeyboardWatcher(View view, boolean alreadyOpen) {
        this.view = view;
        this.keyboardShown = alreadyOpen;
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();

        view.getWindowVisibleDisplayFrame(r);
        // Root view height minus the visible frame height. For example, 1920 - 1100 = 820, and 820
        // is reported as the keyboard height.
        int heightDiff = view.getRootView().getHeight() - (r.bottom - r.top);
        // 100 px threshold. A difference of exactly 100 changes the state in neither direction.
        if (!keyboardShown && heightDiff > 100) {
            keyboardShown = true;
            //i.e VISIBLE
            notifyKeyboardShown(heightDiff);
        } else if (keyboardShown && heightDiff < 100) {
            //i.e. KEYBOARD GONE
            keyboardShown = false;
            notifyKeyboardHidden();
        }
    }

    /**
     * This method is used to reset the state of the instance in case keyboard should be in the hidden state.
     *
     * @param isShown A boolean flag presenting that keyboard either SHOWN/HIDDEN.
     */
    public void setKeyboardShown(boolean isShown) {
        // Changes only the flag. It notifies no one and leaves keyboardHeight as it was.
        this.keyboardShown = isShown;
    }

    /**
     * This method is used to get state of the keyboard.
     *
     * @return A boolean returns state of the keyboard.
     */
    public boolean isKeyboardShown() {
        return keyboardShown;
    }

    /**
     * This method is used to get height of the keyboard.
     *
     * @return The last reported height of the keyboard.
     */
    public int getKeyboardHeight() {
        // 0 until the first shown event, and it keeps the last shown height after the keyboard
        // hides.
        return keyboardHeight;
    }

    /**
     * This method is used to set listener
     *
     * @param listener An instance of {@link SoftKeyboardListener}.
     */
    public void addListener(SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    /**
     * This method is used to remove listener
     *
     * @param listener An instance of {@link SoftKeyboardListener}.
     */
    /** The name some screens use for addListener. */
    public void setSoftKeyboardListener(SoftKeyboardListener listener) {
        addListener(listener);
    }

    public void removeListener(SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardShown(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        // Null entries are skipped. The list is iterated directly, so callbacks must not add or
        // remove listeners.
        for (SoftKeyboardListener listener : listeners) {
            if (null != listener)
                listener.onKeyboardShown(keyboardHeight);
        }
    }

    private void notifyKeyboardHidden() {
        for (SoftKeyboardListener listener : listeners) {
            if (null != listener)
                listener.onKeyboardHidden();
        }
    }

    /**
     * <p>Listener notified by {@link com.yy.mobile.ui.utils.SoftKeyboardWatcher}.</p>
     * <pre><strong>Notes:</strong></pre>
     * You need to add listener before it can notify of state.
     *
     * @see com.yy.mobile.ui.utils.SoftKeyboardWatcher
     */
    public interface SoftKeyboardListener {
        public void onKeyboardShown(int keyboardHeight);

        public void onKeyboardHidden();
    }
}
