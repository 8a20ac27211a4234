/*
 * Shows a bubble notice when a noble sale commission event arrives and hides it five seconds after
 * each show. onSaleNobelCommissionWarn builds the message with the noble name and the amount in a
 * highlight colour, sets it on tipText and calls show, whose override schedules hideRunnable. In
 * portrait, onOrientationChanged makes the bubble 200 dp wide, places it 8 dp from the left and
 * uses the top value from setTop. Landscape leaves the layout as it is.
 */
package com.yy.mobile.ui.noble;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.widget.bubblelayout.BubbleLayout;
import com.yy.mobile.util.ScreenUtils;
import com.garvato.core.CoreEvent;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;

/**
 * 显示贵族售卖通告
 *
 */
public class NobleSaleNotifyFragment extends BaseViewFragment {

    BubbleLayout bubbleLayout;
    TextView tipText;
    /**
     * Top margin for portrait placement, set by callers through setTop. A negative value keeps the
     * current top margin, and the default 0 puts the bubble at the top.
     */
    int top;

    /**
     * Opaque ARGB colour applied to the noble name and to the commission amount.
     */
    final static int HIGHLIGHT_COLOR = 0xFFFF4F4F;

    public void setTop(int top) {
        this.top = top;
    }

    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_noble_sale_notify, null);
    }

    @Override
    protected void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        bubbleLayout = (BubbleLayout) contentView;
        tipText = (TextView) findViewById(R.id.tv_tip);
        // Applies the placement as soon as the views exist, rather than waiting for the first
        // rotation.
        onOrientationChanged(isLandScape());
    }

    @Override
    protected void onOrientationChanged(boolean isLandScape) {
        super.onOrientationChanged(isLandScape);
        // Only MarginLayoutParams on an attached view are changed; other parameter types are left
        // untouched.
        if (!isLandScape && contentView != null && contentView.getParent() != null) {
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) params;
                marginLayoutParams.width = (int) ScreenUtils.dpToPx(200f, getActivity());
                marginLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                marginLayoutParams.leftMargin = (int) ScreenUtils.dpToPx(8f, getActivity());
                if (top >= 0) {
                    marginLayoutParams.topMargin = top;
                }
                contentView.setLayoutParams(params);
            }
        }

    }

    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onSaleNobelCommissionWarn(EntIdentity.SaleCommissionInfo notify) {
        if (notify != null) {
            initHidden = false;
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(notify.nick);
            stringBuffer.append("为您开通了");
            int start = stringBuffer.length();
            String levelStr = EntIdentity.getNobleName(notify.buyerLevel);
            stringBuffer.append(levelStr);
            int end = start + levelStr.length();

            stringBuffer.append(",您已获得");
            int startAmount = stringBuffer.length();
            String commissionStr = notify.commission + "元";
            stringBuffer.append(commissionStr);
            int endAmount = startAmount + commissionStr.length();

            stringBuffer.append("佣金!");

            SpannableString spannableString = new SpannableString(stringBuffer.toString());
            spannableString.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), start, end, 33);
            spannableString.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), startAmount, endAmount, 33);

            // The event can arrive before onViewCreated has set tipText; show is still called in
            // that case.
            if (tipText != null) {
                tipText.setText(spannableString);
            }

            show();
        }
    }

    @Override
    public void show() {
        super.show();
        // Each show restarts the 5000 ms countdown, so a second notice extends the display rather
        // than being hidden early by the first timer.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 5000);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    /**
     * Returns the view's bounds in window coordinates. A null view, or a NullPointerException from
     * getLocationInWindow, gives an empty rect with all sides 0.
     */
    public static Rect getViewRect(View v) {
        Rect rect = new Rect();
        int[] location = new int[2];
        if(null != v) {
            try {
                v.getLocationInWindow(location);
            } catch (NullPointerException ex) {
                return rect;
            }
            rect.left = location[0];
            rect.top = location[1];
            rect.right = rect.left + v.getWidth();
            rect.bottom = rect.top + v.getHeight();
        }
        return rect;
    }

    @Override
    public void destroy() {
        super.destroy();
    }
}
