/*
 * A movement method that lets a TextView highlight and fire its PressableClickableSpans. On touch
 * down it remembers the span under the finger. Moving off that span drops it. On release the click
 * goes to that span, or to the parent view when no span was hit.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dodola.rocoo.Hack;

// Tracks the pressed state of PressableClickableSpan and forwards taps outside spans to the parent view
public class ClickableSpanMovementMethod extends LinkMovementMethod {
    /**
     * The span currently held down; null when no span is pressed.
     */
    private PressableClickableSpan pressedSpan;

    /**
     * Created lazily on the first call and shared afterward, so pressedSpan is shared by every
     * TextView that uses this instance.
     */
    private static ClickableSpanMovementMethod instance;

    public ClickableSpanMovementMethod() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static ClickableSpanMovementMethod getInstance() {
        if (instance == null)
            instance = new ClickableSpanMovementMethod();
        return instance;
    }

    @Override
    public boolean onTouchEvent(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Selecting the span's range marks the pressed text.
                pressedSpan = findSpanAt(widget, buffer, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(buffer, buffer.getSpanStart(pressedSpan), buffer.getSpanEnd(pressedSpan));
                }
                break;
            case MotionEvent.ACTION_MOVE: {
                final PressableClickableSpan internalSpan = findSpanAt(widget, buffer, event);
                // Leaving the span cancels the press, so a later release does not click it.
                if (pressedSpan != null && internalSpan != pressedSpan) {
                    pressedSpan.setPressed(false);
                    pressedSpan = null;
                    Selection.removeSelection(buffer);
                }
                break;
            }
            default:
                if (pressedSpan != null) {
                    pressedSpan.setPressed(false);
                    // The parent LinkMovementMethod handles the event, which on release clicks the
                    // span at the touch point; its return value is ignored.
                    super.onTouchEvent(widget, buffer, event);

                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // A cancel with no pressed span is consumed.
                    return true;
                } else if (widget.getParent() instanceof ViewGroup) {
                    ((ViewGroup) widget.getParent()).performClick();
                }
                pressedSpan = null;
                Selection.removeSelection(buffer);
                break;
        }

        // This is true only while a span stays pressed; after release or cancel the field is
        // already null, so the result is false.
        return pressedSpan != null;
    }

    private PressableClickableSpan findSpanAt(final TextView widget, final Spannable buffer, final MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // The touch point is moved into text coordinates. For example, x=50 with total left
        // padding 10 and scrollX 0 gives x=40.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

        // Asking for spans at a single offset returns those covering that character; the first one
        // found is used.
        PressableClickableSpan[] link = buffer.getSpans(off, off, PressableClickableSpan.class);
        return link.length > 0 ? link[0] : null;
    }
}
