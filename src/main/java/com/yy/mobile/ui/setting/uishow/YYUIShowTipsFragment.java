/*
 * Demonstrates tip popups placed below, above, left and right of buttons, plus larger left and
 * right variants, each closed after a fixed time. Every show method follows the same order:
 * dismiss any tip still showing, cancel the pending hide, build a new TipWindow, position it from
 * the anchor's screen location, then post hideRunnable after time milliseconds. The single
 * tipWindow field and hideRunnable are shared, so one tip is held at a time and each new tap
 * restarts the timer. onDestroyView cancels the timer and dismisses the tip so neither outlives
 * the view.
 */
package com.yy.mobile.ui.setting.uishow;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.widget.tips.TipWindow;

/**
 * @purpose ui类展示入口
 * 
 */
public class YYUIShowTipsFragment extends BaseFragment {
    
    //上下左右显示tip的默认View
    private Button downButton;
    private Button upButton;
    private Button leftButton;
    private Button rightButton;
    //左右显示大号tip的默认View
    private Button bigLeftButton;
    private Button bigRightButton;
    
    /**
     * The one tip currently held; replaced on each show and set back to null by dismissTip.
     */
    private TipWindow tipWindow;
    /**
     * Display time in milliseconds passed to postDelayed, so each tip lasts three seconds.
     */
    private long time = 3000l;
    
    public static YYUIShowTipsFragment newInstance() {
        return new YYUIShowTipsFragment();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.yyuishowtips_fragment, null);
        //底部的Tip
        downButton = (Button) view.findViewById(R.id.yyui_showtip_down);
        downButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button passes its own style number and itself as the anchor; the number
                // goes straight to the TipWindow constructor.
                showTipBelow("你好，我在测试", 2, downButton);
            }
        });
        //顶部的Tip
        upButton = (Button) view.findViewById(R.id.yyui_showtip_up);
        upButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipAbove("你好，我在测试", 0, upButton);
            }
        });
        //左边的Tip
        leftButton = (Button) view.findViewById(R.id.yyui_showtip_left);
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipLeft("你好，我在测试", 1, leftButton);
            }
        });
        //右边的Tip
        rightButton = (Button) view.findViewById(R.id.yyui_showtip_right);
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipRight("你好，我在测试", 3, rightButton);
            }
        });
        //左边的大页的Tip
        bigLeftButton = (Button) view.findViewById(R.id.yyui_big_showtip_left);
        bigLeftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigTipLeft("我在测试", 1, bigLeftButton);
            }
        });
        //右边的大页的tip
        bigRightButton = (Button) view.findViewById(R.id.yyui_big_showtip_right);
        bigRightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showBigTipRight("我在测试", 3, bigRightButton);
            }
        });
        
        return view;
    }
        
    /**
     * One shared instance, so removeCallbacks in any show method cancels whichever hide is
     * pending.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            dismissTip();
        }
    };
    
    private void showTipBelow(String content, int style, View anchor) {
        if (checkActivityValid()) {
            // Closes the previous tip first so two popups are never left on screen at once.
            if (tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
                tipWindow = null;
            }
            // Without this, an old timer would cut the new tip short: tap at 0 ms, tap again at
            // 2000 ms, and the first hide would close the second tip at 3000 ms, after only 1000
            // ms.
            getHandler().removeCallbacks(hideRunnable);
            
            tipWindow = new TipWindow(getActivity(), false, false, false, style);
            tipWindow.setMessage(content);
            // Drops the tip below the anchor, shifted 14 pixels left of the anchor's left edge.
            tipWindow.showAsDropDown(anchor, -14, 0);
            getHandler().postDelayed(hideRunnable, time);
        }
    }
    
    private void showTipAbove(String content, int style, View anchor) {
        if (checkActivityValid()) {
            if (tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
                tipWindow = null;
            }
            getHandler().removeCallbacks(hideRunnable);
            
            tipWindow = new TipWindow(getActivity(), false, false, false, style);
            tipWindow.setMessage(content);
            int[] location = new int[2];
            // Fills location with the anchor's top-left screen coordinates; x and y below are
            // absolute positions, since showAtLocation gets NO_GRAVITY.
            anchor.getLocationOnScreen(location);
            int x = location[0] - 14;
            // Subtracting the tip's measured height puts the tip's bottom at the anchor's top; x
            // keeps the same 14-pixel shift as the drop-down.
            int y = location[1] - tipWindow.getMeasuredHeight();
            tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            getHandler().postDelayed(hideRunnable, time);
        }
    }
    
    private void showTipLeft(String content, int style, View anchor) {
        if (checkActivityValid()) {
            if (tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
                tipWindow = null;
            }
            getHandler().removeCallbacks(hideRunnable);
            
            tipWindow = new TipWindow(getActivity(), false, false, false,  style);
            tipWindow.setMessage(content);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // Subtracting the tip's width makes its right edge meet the anchor's left edge.
            int x = location[0] - tipWindow.getMeasuredWidth();
            // Centers the tip vertically on the anchor: anchor top 500, tip height 80 and anchor
            // height 40 give y = 500 - (80 - 40)/2 = 480, so both middles sit at 520.
            int y = location[1] - (tipWindow.getMeasuredHeight() - anchor.getMeasuredHeight())/2;
            tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            getHandler().postDelayed(hideRunnable, time);
        }
    }
    
    private void showTipRight(String content, int style, View anchor) {
        if (checkActivityValid()) {
            if (tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
                tipWindow = null;
            }
            getHandler().removeCallbacks(hideRunnable);
            
            tipWindow = new TipWindow(getActivity(), false, false, false, style);
            tipWindow.setMessage(content);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            // The tip starts at the anchor's right edge; y is centered as in showTipLeft.
            int x = location[0] + anchor.getMeasuredWidth();
            int y = location[1] - (tipWindow.getMeasuredHeight() - anchor.getMeasuredHeight())/2;
            tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            getHandler().postDelayed(hideRunnable, time);
        }
    }
    
    private void showBigTipLeft(String content, int style, View anchor) {
        if (checkActivityValid()) {
            if (tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
                tipWindow = null;
            }
            getHandler().removeCallbacks(hideRunnable);
            
            // Same placement as showTipLeft, but built with the six-argument constructor whose
            // last argument is true.
            tipWindow = new TipWindow(getActivity(), false, false, false, style, true);
            tipWindow.setMessage(content);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0] - tipWindow.getMeasuredWidth();
            int y = location[1] - (tipWindow.getMeasuredHeight() - anchor.getMeasuredHeight())/2;
            tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            getHandler().postDelayed(hideRunnable, time);
        }
    }
    
    private void showBigTipRight(String content, int style, View anchor) {
        if (checkActivityValid()) {
            if (tipWindow != null && tipWindow.isShowing()) {
                tipWindow.dismiss();
                tipWindow = null;
            }
            getHandler().removeCallbacks(hideRunnable);
            
            // Mirror of showBigTipLeft, using showTipRight's x so the tip starts at the anchor's
            // right edge.
            tipWindow = new TipWindow(getActivity(), false, false, false, style, true);
            tipWindow.setMessage(content);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int x = location[0] + anchor.getMeasuredWidth() ;
            int y = location[1] - (tipWindow.getMeasuredHeight() - anchor.getMeasuredHeight())/2;
            tipWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            getHandler().postDelayed(hideRunnable, time);
        }
    }
    
    //消失Tip
    private void dismissTip() {
        // Handles both a null field and a tip that is already closed, and clears the field in
        // either case so the next show starts fresh.
        if (tipWindow != null) {
            if (tipWindow.isShowing()) {
                tipWindow.dismiss();
            }
            tipWindow = null;
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the pending hide before dismissing, so hideRunnable cannot run after the view is
        // gone.
        getHandler().removeCallbacks(hideRunnable);
        dismissTip();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
}
