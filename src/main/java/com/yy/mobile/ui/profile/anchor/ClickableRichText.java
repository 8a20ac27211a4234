/*
 * Base for rich-text renderers whose link spans pass their clicks on to the renderer's
 * clickListener.
 */
package com.yy.mobile.ui.profile.anchor;

import android.text.style.ClickableSpan;
import android.view.View;

import com.yy.mobile.richtext.RichTextRenderer;

public abstract class ClickableRichText extends RichTextRenderer {

    /**
     * An inner class so it can reach the enclosing renderer's listener; it passes itself along so
     * the listener can check the span's type.
     */
    public class ClickableLinkSpan extends ClickableSpan {

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                clickListener.onClick(view, this);
            }
        }
    }
}
