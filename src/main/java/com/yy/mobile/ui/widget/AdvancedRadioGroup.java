/*
 * Every CompoundButton under the group shares one listener, attached by bind when a child is added
 * and reached through nested containers at that moment. When a button turns on, the listener sets
 * the updating flag and walks the whole tree, unchecking every other button. It then clears the
 * flag and reports the checked button's id.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A radio group whose buttons may sit anywhere inside it, not only as direct children (e.g. a
 * tab with a badge beside it): checking one button unchecks the others and tells the listener.
 */
public class AdvancedRadioGroup extends LinearLayout {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(AdvancedRadioGroup group, int checkedId);
    }

    private OnCheckedChangeListener listener;
    private boolean updating;
    private final CompoundButton.OnCheckedChangeListener buttonListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // The updating flag keeps the setChecked(false) calls made by uncheckOthers from
            // re-entering. Turning a button off is ignored as well, so only a button turning on is
            // reported.
            if (updating || !isChecked) {
                return;
            }
            updating = true;
            uncheckOthers(AdvancedRadioGroup.this, button);
            updating = false;
            if (listener != null) {
                // The id is the button's view id; a button without one reports View.NO_ID.
                listener.onCheckedChanged(AdvancedRadioGroup.this, button.getId());
            }
        }
    };

    public AdvancedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only views added as direct children of the group trigger bind. A button added later
        // inside a container that is already attached does not get the listener.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                bind(child);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    private void bind(View view) {
        // A CompoundButton is bound and not searched further, and any listener set on it earlier
        // is replaced.
        if (view instanceof CompoundButton) {
            ((CompoundButton) view).setOnCheckedChangeListener(buttonListener);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    private void uncheckOthers(ViewGroup group, CompoundButton checked) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The checked button itself is skipped, so its state is left as it is.
            if (child instanceof CompoundButton && child != checked) {
                ((CompoundButton) child).setChecked(false);
            } else if (child instanceof ViewGroup) {
                uncheckOthers((ViewGroup) child, checked);
            }
        }
    }
}
