/*
 * Builds the content and window settings for a floating panel that asks whether to close the live
 * broadcast. createView inflates the panel and, when the live online count minus one is positive,
 * puts that number into a warning line. It wires the close and continue buttons to statistic
 * reports. The continue button, and taps on the stand view, hide the window through the guarded
 * dismiss(). The close button clears the channel message cache and notifies the model manager, but
 * does not hide the window itself. createLayoutParams gives a full-width, wrap-height,
 * non-focusable window pinned to the top.
 */
package com.yy.mobile.ui.screencapture.ui;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.model.ModelManager;
import com.garvato.core.statistic.StatisticApi;

public class ExitView extends FloatWindow {
    public ExitView(Context context) {
        super(context);
    }

    @Override
    public View createView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_float_exit, null);

        // The warning line appears only when interval is positive, that is when getLiveOnlineCount()
        // is above 1. Otherwise R.id.message keeps its layout visibility.
        long interval = CoreManager.getCore(MobileLiveCore.class).getLiveOnlineCount() - 1;
        Spanned message = null;
        if (interval > 0) {
            message = Html.fromHtml(context.getString(R.string.mobile_live_leave_title_tips, interval));
        }
        if (message != null) {
            TextView warningText = (TextView) view.findViewById(R.id.message);
            warningText.setText(message);
            warningText.setVisibility(View.VISIBLE);
        }
        TextView contentText = (TextView) view.findViewById(R.id.message_content);
        contentText.setText("你确定要关闭直播吗？");
        contentText.setVisibility(View.VISIBLE);
        // The close action leaves the window on screen. Only the cancel button and the stand view
        // call dismiss().
        TextView okButton = (TextView) view.findViewById(R.id.btn_ok);
        okButton.setText("关闭直播");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CoreManager.getChannelController().getMessageCache().clear();
                ModelManager.getInstance().notifyState(17);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0017");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0004");
            }
        });
        TextView cancelButton = (TextView) view.findViewById(R.id.btn_cancel);
        cancelButton.setText("继续直播");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "51312", "0018");
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "0205", "0005");
            }
        });
        // A listener that does nothing still makes the view clickable. Taps on it are therefore
        // consumed here and never reach the stand view's dismiss handler or anything beneath it.
        view.findViewById(R.id.layout_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        view.findViewById(R.id.view_stand).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    @Override
    public android.view.WindowManager.LayoutParams createLayoutParams() {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        // The window type depends on API level and, in two cases, on manufacturer. Below 19 the
        // type is PHONE. From 19 to 23 it is TOAST. At 24 it is SYSTEM_ALERT for one manufacturer
        // and TOAST otherwise. Above 24 it is PHONE, except SYSTEM_ALERT for one manufacturer at
        // exactly 25.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT > 24) {
                if (Build.MANUFACTURER.equalsIgnoreCase("OPPO") && Build.VERSION.SDK_INT == 25) {
                    params.type = android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
                } else {
                    params.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
                }
            }

            else if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi") &&
                    Build.VERSION.SDK_INT == 24) {
                params.type = android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            } else {
                params.type = android.view.WindowManager.LayoutParams.TYPE_TOAST;
            }
        } else { // 4.4以下
            params.type = android.view.WindowManager.LayoutParams.TYPE_PHONE;
        }
        params.format = 1;

        // Not focusable, so the window never takes key input or shows a soft keyboard.
        params.flags = android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.gravity = Gravity.TOP;
        params.y = 0;
        params.x = 0;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        return params;
    }

    /**
     * Hides the window only while isShown() reports it visible, so repeated taps do not call
     * hide() on an already hidden window.
     */
    private void dismiss() {
        if (isShown()) {
            hide();
        }
    }
}
