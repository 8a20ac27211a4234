/*
 * Shows a bubble popup below an anchor view with first-recharge coupon counts from
 * TurnTableManager.entryInfo, then bounces it. setActivity must be called before showPopup.
 * showPopup builds the popup on first use and afterwards toggles it on each call. Tapping the
 * bubble dismisses it and asks turntable clients to open the turntable. onDestroy dismisses the
 * popup, cancels the animation and drops the window, so the next showPopup builds a new one.
 */
package com.yy.mobile.ui.firstrecharge;

import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.widget.bubblelayout.ArrowDirection;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.garvato.core.CoreManager;

public class FirstRechargePopup {
    private FragmentActivity activity;
    private PopupWindow popupWindow;
    private BubbleLayout bubbleLayout;
    private TextView bubbleText;
    private ObjectAnimator bubbleAnimator;

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void onDestroy() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (bubbleAnimator != null) {
            bubbleAnimator.cancel();
            bubbleAnimator = null;
        }
        popupWindow = null;
    }

    private void initPopup(View anchor) {
        //1、Content部分
        RelativeLayout bubbleContainer = new RelativeLayout(activity);

        //2、气泡框部分
        bubbleLayout = new BubbleLayout(activity);
        // The arrow is on top, pointing up toward the anchor, with its offset 73dp from the
        // bubble's left edge.
        bubbleLayout.setArrowDirection(ArrowDirection.TOP.getValue());
        bubbleLayout.setCornersRadius(DensityUtils.dip2px(activity, 10.0f));
        bubbleLayout.setBubbleColor(Color.parseColor("#88ffffff"));
        bubbleLayout.setArrowSize(DensityUtils.dip2px(activity, 15.0f), DensityUtils.dip2px(activity, 6.0f));
        bubbleLayout.setPadding(
                DensityUtils.dip2px(activity, 10.0f),
                DensityUtils.dip2px(activity, 10.0f),
                DensityUtils.dip2px(activity, 10.0f),
                DensityUtils.dip2px(activity, 5.0f));
        bubbleLayout.setArrowPosition(DensityUtils.dip2px(activity, 73.0f));

        bubbleText = new TextView(activity);
        ViewGroup.LayoutParams textParam = new ViewGroup.LayoutParams(
                DensityUtils.dip2px(activity, 160.0f),
                DensityUtils.dip2px(activity, 50.0f));
        bubbleText.setTextColor(Color.parseColor("#ffffff"));
        bubbleText.setTextSize(13);
        bubbleText.setGravity(4);
        bubbleLayout.addView(bubbleText, textParam);
        bubbleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null&&popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // The popup is dismissed first, then slide functions are hidden, then turntable
                // clients are notified with the name "requestOpenTurnTable".
                CoreManager.getCore(IBasicFunctionCore.class).hideSlideFunctions();
                CoreManager.notifyClients(IChannelTurntableClient.class,"requestOpenTurnTable");
            }
        });
        bubbleContainer.addView(bubbleLayout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        // Width wraps the bubble and height is fixed at 70dp.
        popupWindow = new PopupWindow(bubbleContainer, ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dip2px(activity, 70.0f));
        // Focusable and outside-touchable with a non-null background, so a tap outside the popup
        // dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopup(View anchor) {
        if (popupWindow == null) {
            initPopup(anchor);
        }
        // Calling showPopup while the popup is visible closes it instead of refreshing it.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {

            SpannableStringBuilder sb = new SpannableStringBuilder("首充礼包累计发放");
            int start = sb.length();
            // The got/total pair is coloured orange. For example, 2 of 5 gives "2/5".
            sb.append(TurnTableManager.entryInfo.fc_got_coupon + "/" + TurnTableManager.entryInfo.fc_coupon_can_get);
            int end = sb.length();
            sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8900")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

           // Any fc_lastday other than 1 also shows tomorrow's coupon count. A value of 1 says all
           // coupons are given out.
           if(TurnTableManager.entryInfo.fc_lastday!=1){
               sb.append("张抽奖劵, 明天登录直播间可再得");
               start = sb.length();
               sb.append(String.valueOf(TurnTableManager.entryInfo.fc_tomorrow_coupon));
               end = sb.length();
               sb.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8900")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
               sb.append("张。");

           }else{
               sb.append("张抽奖劵, 所有奖劵已发放完毕");
           }
            bubbleText.setText(sb);

            Rect anchorRect = ViewUtils.locateViewInWindow(anchor);
            // For example, an anchor centred at x 500px on a density-2 screen gives left 500 - 160
            // = 340. The top edge sits at the anchor's bottom.
            int left =anchorRect.centerX() - DensityUtils.dip2px(activity, 80.0f);//向左偏移文本宽度的一半
            int top = anchorRect.bottom;
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, left, top);
            startBounceAnimation();
        }
    }
    public void hideWindow(){
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void startBounceAnimation() {
        if (bubbleAnimator == null) {
            // Created once and bound to the current bubbleLayout. Ten repeats mean eleven 500ms
            // runs, about 5.5 seconds of bouncing by up to 10px.
            bubbleAnimator = ObjectAnimator.ofFloat(bubbleLayout, "translationY", 0, 10, 0);
            bubbleAnimator.setDuration(500);
            bubbleAnimator.setRepeatCount(10);
        }
        // Starting an animator that is already running restarts it from the beginning.
        bubbleAnimator.start();
    }
}
