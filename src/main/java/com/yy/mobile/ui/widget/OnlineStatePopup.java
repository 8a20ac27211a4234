/*
 * A popup with two choices, online and hidden. The current state decides which label is
 * highlighted, and tapping either label notifies the listener and then closes the popup. initView
 * inflates the layout, colours the labels, wires both clicks, and sets the window's size, focus,
 * touch handling and background. STATE_ONLINE and STATE_HIDDEN are the values the constructor's
 * state argument is compared with.
 */
package com.yy.mobile.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;

/**
 * <p> 在线状态选择Popup </p>
 */
public class OnlineStatePopup extends PopupWindow {

    private View popupView;
    /**
     * May be null; taps still close the popup.
     */
    private StateChangeListener listener;
    private TextView onlineText;
    private TextView hideText;

    public OnlineStatePopup(Context context, int state, StateChangeListener listener) {
        super(context);
        initView(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, state, listener);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void initView(Context context, int width, int height, int state, StateChangeListener listener) {
        this.listener = listener;
        popupView = LayoutInflater.from(context).inflate(R.layout.mychat_onlinestate_change_popupwindow, null);
        onlineText = (TextView) popupView.findViewById(R.id.mychat_state_online);
        hideText = (TextView) popupView.findViewById(R.id.mychat_state_hide);
        // The selected state's label gets the highlight colour and the other gets the plain one.
        // Any other state value leaves both labels in their layout colours.
        if (state == STATE_HIDDEN) {
            hideText.setTextColor(context.getResources().getColor(com.prinoto.R.color.bg_high_light));
            onlineText.setTextColor(context.getResources().getColor(com.ixnofen.R.color.common_color_9));
        } else if (state == STATE_ONLINE) {
            onlineText.setTextColor(context.getResources().getColor(com.prinoto.R.color.bg_high_light));
            hideText.setTextColor(context.getResources().getColor(com.ixnofen.R.color.common_color_9));
        }
        onlineText.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (OnlineStatePopup.this.listener != null) {
                    OnlineStatePopup.this.listener.onOnlineSelected();
                }
                // Closes after the callback, whether or not a listener is set.
                dismiss();
            }
        });
        hideText.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                if (OnlineStatePopup.this.listener != null) {
                    OnlineStatePopup.this.listener.onHideSelected();
                }
                dismiss();
            }
        });


        setWidth(width);
        setHeight(height);
        setFocusable(true);
        setOutsideTouchable(true);
        // An empty ColorDrawable gives a transparent background; older platform versions need a
        // background before outside touches can dismiss a PopupWindow.
        setBackgroundDrawable(new ColorDrawable());
        setTouchable(true);
        setContentView(popupView);
    }

    /**
     * Receives the user's choice: one call per tap, made before the popup closes.
     */
    public interface StateChangeListener {
        void onOnlineSelected();

        void onHideSelected();
    }

    /**
     * Values for the constructor's state argument.
     */
    public static int STATE_ONLINE = 0;
    public static int STATE_HIDDEN = 1;
}
