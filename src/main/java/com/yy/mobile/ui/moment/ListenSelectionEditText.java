/*
 * An EditText that keeps the caret and selection out of the interior of ImageSpan and
 * ForegroundColorSpan ranges, so these spans behave as single units. Every selection change runs
 * the adjustment, which pushes a selection endpoint that falls strictly inside a span to a later
 * position. A backspace with a collapsed caret just after a coloured span first selects the whole
 * span, so the normal delete handling removes it in one step.
 */
package com.yy.mobile.ui.moment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ListenSelectionEditText extends EditText{
    public ListenSelectionEditText(Context context) {
        super(context);
    }

    public ListenSelectionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListenSelectionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ListenSelectionEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }



    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        adjustSelectionOutsideSpans(this);
    }

    // Keeps the selection from ending up inside an image span or a coloured span
    public void adjustSelectionOutsideSpans(EditText editText){
        // Only endpoints strictly inside a span are moved; an endpoint equal to a span's start or
        // end is left alone. For an image span [3,5) with the caret at 4, the start moves to 5,
        // and because the end (4) is below 5 it also becomes 5, giving (5,5).
        ImageSpan[] imageSpans = editText.getEditableText().getSpans(0, editText.length(),ImageSpan.class);
        for(int i=0;i<imageSpans.length;i++){
            if(editText.getEditableText().getSpanStart(imageSpans[i])<editText.getSelectionStart()
                    &&editText.getEditableText().getSpanEnd(imageSpans[i])>editText.getSelectionStart()){
                // The end is kept if it already reaches the new start, otherwise it is bumped by
                // one so the selection is never reversed.
                editText.setSelection(editText.getSelectionStart()+1, editText.getSelectionEnd()>=(editText.getSelectionStart()+1)? editText.getSelectionEnd(): editText.getSelectionEnd()+1);
            }

            if(editText.getEditableText().getSpanStart(imageSpans[i])<editText.getSelectionEnd()
                    &&editText.getEditableText().getSpanEnd(imageSpans[i])>editText.getSelectionEnd()){
                // An end inside an image span moves forward by one and the start stays where it
                // is.
                editText.setSelection(editText.getSelectionStart(),editText.getSelectionEnd()+1);
            }

        }

        ForegroundColorSpan[] atSpans = editText.getEditableText().getSpans(0, editText.length(), ForegroundColorSpan.class);
        for(int i=0;i<atSpans.length;i++){
            if(editText.getEditableText().getSpanStart(atSpans[i])<editText.getSelectionStart()
                    &&editText.getEditableText().getSpanEnd(atSpans[i])>editText.getSelectionStart()){
                // A start inside a coloured span jumps to the span's end, and the end is raised to
                // that point if needed. For a span [2,8) with the caret at 5, the selection
                // becomes (8,8).
                editText.setSelection(editText.getEditableText().getSpanEnd(atSpans[i]),editText.getSelectionEnd()>editText.getEditableText().getSpanEnd(atSpans[i])? editText.getSelectionEnd():editText.getEditableText().getSpanEnd(atSpans[i]));
            }

            if(editText.getEditableText().getSpanStart(atSpans[i])<editText.getSelectionEnd()
                    &&editText.getEditableText().getSpanEnd(atSpans[i])>editText.getSelectionEnd()){
                // An end inside a coloured span is extended to the span's end. With start 0 and
                // end 5 in span [2,8), the selection becomes (0,8).
                editText.setSelection(editText.getSelectionStart(),editText.getEditableText().getSpanEnd(atSpans[i]));
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        ForegroundColorSpan[] atSpans = null;
        // Deleting right after a coloured span first selects the whole span
        if(keyCode == KeyEvent.KEYCODE_DEL &&getSelectionEnd() == getSelectionStart()) {
            atSpans = getEditableText().getSpans(0, this.length(), ForegroundColorSpan.class);
            for(int i = 0; i < atSpans.length; ++i) {
                // Only the first span whose end equals the caret is used. For span [2,8) with the
                // caret at 8, the selection becomes (2,8), and the delete passed to super then
                // removes that range.
                if(this.getSelectionStart() == getEditableText().getSpanEnd(atSpans[i])) {
                    this.setSelection(getEditableText().getSpanStart(atSpans[i]), getEditableText().getSpanEnd(atSpans[i]));
                    break;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
