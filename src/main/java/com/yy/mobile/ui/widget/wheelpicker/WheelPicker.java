/*
 * Draws the items of a list as text rows, itemSpace pixels apart, centred on the selected index,
 * and turns vertical drags into a new selection. During a drag offset shifts every row with the
 * finger; on release it is rounded to whole rows, the selection moves by that many clamped to the
 * list, offset returns to 0 and the listener is told. selected stays within 0..size-1, or 0 for an
 * empty list.
 */
package com.yy.mobile.ui.widget.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of items: the selected one sits in the middle between two indicator lines, and a drag
 * turns the wheel by whole items; letting go selects the middle item and tells the listener.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint indicatorPaint = new Paint();
    private List<?> data = new ArrayList<>();
    private OnItemSelectedListener listener;
    private int selected;
    /**
     * Row pitch in pixels; also the height of the band between the indicator lines.
     */
    private int itemSpace = 48;
    private boolean indicator;
    private float downY;
    /**
     * Finger travel since the down; positive means dragged downwards.
     */
    private float offset;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        indicatorPaint.setColor(Color.LTGRAY);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        // Keeps the old selection if it still fits, else clamps; an empty list gives min(selected,
        // -1) then max(0, ...) = 0.
        selected = Math.max(0, Math.min(selected, this.data.size() - 1));
        invalidate();
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    public void setIndicator(boolean show) {
        indicator = show;
        invalidate();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
    }

    public void setIndicatorSize(int size) {
        indicatorPaint.setStrokeWidth(size);
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        // Shifts the baseline so the text's visual centre sits on y.
        float textOffset = -(textPaint.ascent() + textPaint.descent()) / 2;
        for (int i = 0; i < data.size(); i++) {
            float y = centerY + (i - selected) * itemSpace + offset;
            // Skips rows more than one item beyond either edge.
            if (y < -itemSpace || y > getHeight() + itemSpace) {
                continue;
            }
            // Only a settled selected row is black; while dragging every row is grey.
            textPaint.setColor(i == selected && offset == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, y + textOffset, textPaint);
        }
        if (indicator) {
            canvas.drawLine(0, centerY - itemSpace / 2f, getWidth(), centerY - itemSpace / 2f, indicatorPaint);
            canvas.drawLine(0, centerY + itemSpace / 2f, getWidth(), centerY + itemSpace / 2f, indicatorPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                offset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Rounds to whole rows: itemSpace 48 and offset 100 give 2, so a downward drag
                // selects two items earlier; offset 20 rounds to 0 and keeps the selection.
                int steps = Math.round(offset / itemSpace);
                offset = 0;
                setSelectedItemPosition(selected - steps);
                // Called on every release, even when the selection did not change, but never for
                // an empty list.
                if (listener != null && !data.isEmpty()) {
                    listener.onItemSelected(this, data.get(selected), selected);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
