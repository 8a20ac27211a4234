/*
 * Shows a one-time tooltip popup near the R.id.zhen_ai view inside a parent layout, after a
 * caller-given delay. show stores the context and parent and posts showTipView on a handler.
 * showTipView inflates and places the popup, and posts destroy after 5000 ms. destroy cancels
 * every pending post and dismisses the popup, and tapping the tip dismisses it as well.
 * isFirstTimeLive is a separate per-user check-and-mark flag.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.CoreManager;

public class TreasureTipPopup {
    private static final String FIRST_TIME_PREF_KEY = "KAI_BO_FRIST";
    private Handler handler = new SafeHandler();
    private PopupWindow popupWindow;
    private View tipView;

    private ViewGroup parentView;
    private Context context;

    public static boolean isFirstTimeLive() {
        boolean isTrue = true;
        long uid = CoreManager.getAuthCore().getUserId();
        // The key is the constant plus the user id plus "new", and -1 means it was never written.
        // The first call for a uid writes 1 and returns true; every later call for that uid
        // returns false, so calling it only to peek consumes the flag.
        if (CommonPrefs.getInstance().getInt(FIRST_TIME_PREF_KEY + uid + "new", -1) == -1) {
            CommonPrefs.getInstance().putInt(FIRST_TIME_PREF_KEY + uid + "new", 1);
        } else {
            isTrue = false;
        }
        return isTrue;
    }

    public void show(long delay, Context context, ViewGroup parentView) {
        this.context = context;
        this.parentView = parentView;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showTipView();
            }
        }, delay);
    }

    public void destroy() {
        // Clearing all callbacks also cancels a show that is still waiting for its delay, so
        // calling destroy early means the popup never appears.
        handler.removeCallbacksAndMessages(null);
        dismiss();
    }

    private void showTipView() {
        // 准备视图参数===
        tipView = LayoutInflater.from(context).inflate(R.layout.treasure_tip_controller, parentView, false);
        // 设置文本内容===
        TextView tipText = (TextView) tipView.findViewById(R.id.treasure_new_tv1);
        final String tipMessage = "打造您的珍爱团，领取超级巨星认证!";
        tipText.setText(tipMessage);

        // 支持点击关闭===
        popupWindow = new PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        showPopupAtAnchor(parentView);
        // The automatic close calls destroy rather than dismiss, so it also clears any other
        // runnable still queued on this handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                destroy();
            }
        }, 5000);
    }


    private void showPopupAtAnchor(View view) {
        View anchorView = parentView.findViewById(R.id.zhen_ai);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // Offsets are converted to pixels with densityDpi / 160. For example, at 480 dpi 2dp
        // becomes 6px and 32dp becomes 96px, so an anchor at screen position (100, 200) places the
        // popup's top-left corner at (106, 296).
        popupWindow.showAtLocation(
                view, Gravity.LEFT | Gravity.TOP,
                location[0] + (int) dpToPx(2, context), location[1] + (int) dpToPx(32, context));
    }

    private void dismiss() {
        // The null check lets destroy run safely even when showTipView never ran.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    private static float dpToPx(float dp, Context ctx) {
        float px = dp * (ctx.getResources().getDisplayMetrics().densityDpi / 160.0f);
        return px;
    }

}
