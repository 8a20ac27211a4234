/*
 * Popup window that shows one tip text from an inflated layout, sized to its content. Both
 * constructors go through initView. It sets the text, and adds the bubble or pull-left background
 * with 14dp side padding when the style asks for one. It then sets the window to focusable and not
 * touchable. setText changes the text after construction.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.ScreenUtils;

/**
 * 提示
 *
 */
public class TipPopup extends PopupWindow {

    /**
     * Any style value other than STYLE_BUBBLE or STYLE_PULL_LEFT, this one included, keeps the
     * layout's own background and padding.
     */
    public static final int STYLE_DEFAULT = 1;

    public static final int STYLE_BUBBLE = 2;
    
    public static final int STYLE_PULL_LEFT  = 3;

    private View contentView;

    private TextView textView;

    public TipPopup(Context mContent, String tips) {
        initView(mContent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, tips, STYLE_DEFAULT);
    }

    public TipPopup(Context mContent, String tips, int style) {
        initView(mContent, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, tips, style);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    private void initView(Context mContent, int w, int h, String tips, int style) {
        this.contentView = LayoutInflater.from(mContent).inflate(R.layout.layout_text_tips_layout, null);
        this.textView = (TextView) contentView.findViewById(R.id.text_tips);
        textView.setText(tips);
        if (style == STYLE_BUBBLE) {
            textView.setBackgroundResource(R.drawable.basic_black2_qipao_bg);
            // Converts 14dp to pixels; the int cast drops any fraction.
            int padding = (int) ScreenUtils.dipToPx(14f, mContent);
            textView.setPadding(padding, 0, padding, 0);
        }else if (style == STYLE_PULL_LEFT) {
        	textView.setBackgroundResource(R.drawable.pull_left_black_bg);
        	int padding = (int) ScreenUtils.dipToPx(14f, mContent);
            textView.setPadding(padding, 0, padding, 0);
		}
        setContentView(contentView);
        setFocusable(true);
        // The window takes focus but neither receives touches itself nor reacts to touches outside
        // it.
        setOutsideTouchable(false);
        // A ColorDrawable made with no color gives the window a transparent background.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(false);
        setWidth(w);
        setHeight(h);
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    public int getTextHeight() {
        // Reads the height stored in the text view's layout params, which may be a WRAP_CONTENT or
        // MATCH_PARENT constant rather than pixels; it is not the measured height.
        return textView.getLayoutParams().height;
    }

}
