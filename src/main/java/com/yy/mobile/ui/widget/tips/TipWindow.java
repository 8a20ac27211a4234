/*
 * Builds a popup whose only content is a padded, rounded text bubble, with focus and touch
 * behaviour taken from the constructor flags. setMessage sets the text and measures it at its
 * natural size, so getMeasuredWidth and getMeasuredHeight are meaningful only after it has been
 * called; before that they return 0.
 */
package com.yy.mobile.ui.widget.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small tip bubble shown beside a view. The caller places it, using the measured size of its
 * message (getMeasuredWidth/Height) to put it above, below or beside the anchor.
 */
public class TipWindow extends PopupWindow {
    /**
     * Indexed by the absolute style modulo 3, so style 4 or -1 both pick index 1.
     */
    private static final int[] STYLE_COLORS = {0xCC000000, 0xFFFAC200, 0xFF1E88E5};

    private final TextView messageView;

    public TipWindow(Context context, boolean focusable, boolean outsideTouchable, boolean touchable, int style) {
        this(context, focusable, outsideTouchable, touchable, style, false);
    }

    /** style picks the bubble colour (0 dark, 1 yellow, 2 blue); big uses a larger text. */
    public TipWindow(Context context, boolean focusable, boolean outsideTouchable, boolean touchable, int style, boolean big) {
        super(context);
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, big ? 16 : 13);
        // Padding scales with big: 12dp or 8dp horizontally, half that vertically, and the same
        // value serves as corner radius.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, big ? 12 : 8,
                context.getResources().getDisplayMetrics());
        messageView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable bubble = new GradientDrawable();
        bubble.setColor(STYLE_COLORS[Math.abs(style) % STYLE_COLORS.length]);
        bubble.setCornerRadius(padding);
        messageView.setBackground(bubble);
        setContentView(messageView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The popup frame has no background, so only the bubble drawn by the text view shows.
        setBackgroundDrawable(null);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        setTouchable(touchable);
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        // Unspecified specs give the text its single-line natural size before the popup is shown.
        messageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    public int getMeasuredWidth() {
        return messageView.getMeasuredWidth();
    }

    public int getMeasuredHeight() {
        return messageView.getMeasuredHeight();
    }
}
