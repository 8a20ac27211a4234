/*
 * Shows tip banners in a container, colours parts of the text, and hides the banner on a close tap
 * or 8 seconds after it was shown. showTip, onTypeCViolationNotice and showMoralStateTip each set
 * tipView's text, store the tip in currentTip and call a show helper that restarts the hide timer.
 * currentTip's level decides what a tap on the text does. onToastMoralQualityStateNotice reads a
 * stored state and flag from preferences, and shows a given state's tip at most once per calendar
 * month. The constructor registers with CoreManager and onDestroy unregisters. tipView exists only
 * after onCreateView, so every show path needs the view created first.
 */
package com.yy.mobile.ui.chatemotion;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.chatemotion.data.MoralQualityKeys;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.commontip.core.CommonTipData;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.ui.utils.DateFormatter;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.UriConfig;
import com.garvato.core.statistic.StatisticApi;

import java.util.Calendar;

/**
 * 公共提示View
 */
public class CommonTipView extends BaseViewFragment {

    private TextView tipView;
    private FragmentActivity activity;
    private ViewGroup container;

    //维持一个当前的
    private CommonTipData currentTip;
    /**
     * Optional callback. It runs when a tap on a tip is accepted, after the banner hides and
     * before the web page opens.
     */
    private OnTipActionListener tipActionListener;

    public void setTipActionListener(OnTipActionListener tipActionListener) {
        this.tipActionListener = tipActionListener;
    }

    /**
     * Registers this object with CoreManager. Pair it with onDestroy, which removes it again.
     */
    public CommonTipView(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
        CoreManager.addClient(this);
    }

    @Override
    protected void onCreatePrepare(Bundle bundle) {
        super.onCreatePrepare(bundle);
        initHidden = true;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.layout_common_tip, parent, false);
        tipView = (TextView) root.findViewById(R.id.tv_tip_info);

        tipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored only when the tip's level is 1, which onTypeCViolationNotice
                // sets. With no tip, or any other level, the tap hides the banner, calls the
                // listener, opens UriConfig.RP_INFO_URL when a NavigationUtilApi is available, and
                // reports statistics action "0002".
                if (null == currentTip || currentTip.level != 1) {
                    hide();
                    if (tipActionListener != null) {
                        tipActionListener.onTipAction();
                    }
                    if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                        CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, UriConfig.RP_INFO_URL);
                    }
                    CoreManager.getCore(StatisticApi.class)
                            .reportLiveAction(CoreManager.getAuthCore().getUserId(), "51020", "0002");
                }
            }
        });

        root.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels the pending auto-hide so the timer does not fire again after a manual
                // close.
                if (null != hideRunnable) {
                    getHandler().removeCallbacks(hideRunnable);
                }
                hide();
                // The show helpers make the container visible, so it is hidden here as well.
                if (null != container) {
                    container.setVisibility(View.GONE);
                }

                // Reports statistics action "0003" for a close tap; "0001" is reported when
                // showTip shows a tip.
                CoreManager.getCore(StatisticApi.class)
                        .reportLiveAction(CoreManager.getAuthCore().getUserId(), "51020", "0003");
            }
        });

        return root;
    }

    @Override
    protected void onDestroy() {
        // Clears the tip, unregisters from CoreManager and drops the activity reference.
        currentTip = null;
        CoreManager.removeClient(this);
        activity = null;
    }

    @Override
    protected void onOrientationChanged(boolean isPortrait) {
        super.onOrientationChanged(isPortrait);

        if (null != contentView) {
            View view = contentView;
            if (view.getParent() != null) {
                // The cast needs the content view's parent to be a RelativeLayout. Any other
                // layout would throw ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                // Portrait lifts the banner 75dp above the bottom edge; landscape puts it flush
                // with the bottom.
                if (isPortrait) {
                    params.bottomMargin = DensityUtils.dip2px(activity, 75);
                } else {
                    params.bottomMargin = DensityUtils.dip2px(activity, 0);
                }
                view.setLayoutParams(params);
            }
        }
    }

    /**
     * Posted on the handler by both show helpers. It hides the banner and the container.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
            if (null != container) {
                container.setVisibility(View.GONE);
            }
        }
    };

    private void showTemporarily() {
        super.show();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        // Removing the callback before posting restarts the countdown instead of stacking hides. A
        // tip shown at 0s and another at 5s both hide at 13s.
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 8 * 1000);
    }

    public void showTip(CommonTipData tipData) {
        // Null tips, and tips with null or empty text, are ignored, with no display change and no
        // statistics.
        if (tipData != null && null != tipData.txt && !tipData.txt.isEmpty()) {
            // The text must contain "查看详情>>". Otherwise indexOf returns -1 and setSpan rejects the
            // range. For "ab查看详情>>" (8 chars) the marker starts at 2, so white covers 0–2 and
            // yellow covers 2–8.
            int beginIndex = tipData.txt.indexOf("查看详情>>");
            SpannableString spannableString = new SpannableString(tipData.txt.toString());
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), beginIndex, tipData.txt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tipView.setText(spannableString);
            // The stored tip's level controls later taps. A showTip tip with level 1 cannot be
            // tapped through.
            currentTip = tipData;
            showTemporarily();

            CoreManager.getCore(StatisticApi.class)
                    .reportLiveAction(CoreManager.getAuthCore().getUserId(), "51020", "0001");
        }
    }

    /**
     * Same steps as showTemporarily: show, make the container visible, and restart the 8-second
     * hide.
     */
    private void showWithAutoHide() {
        super.show();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }
        getHandler().removeCallbacks(hideRunnable);
        getHandler().postDelayed(hideRunnable, 8 * 1000);
    }

    /**
     * 违规C类消息通知<br>
     */
    public void onTypeCViolationNotice(String noticeInfo) {
        MLogger.debug(this, "[onMoralQualityNotice] noticeInfo=" + noticeInfo);
        // Does nothing unless fair chat is enabled. Level 1 makes the text tap inert, and the
        // plain SpannableString gives the notice no colour spans.
        if (CoreManager.getCore(FairChatContract.class).isFairChatEnabled()) {
            SpannableString spannableString = new SpannableString(noticeInfo);
            CommonTipData tipData = new CommonTipData();
            tipData.txt = spannableString.toString();
            tipData.level = 1;
            currentTip = tipData;
            CoreManager.getCore(FairChatContract.class).refreshFairChat();

            tipView.setText(spannableString);
            showWithAutoHide();
        }
    }

    /**
     * 系统消息，判断是否此时弹出
     */
    public void onToastMoralQualityStateNotice() {
        // With the defaults (state -1, flag 0) no case matches, so nothing is shown. Any non-zero
        // flag suppresses every state.
        int moralQualityState = CommonPrefs.instance().getInt(MoralQualityKeys.getStateKey(), -1);
        int moralQualityStateFlag = CommonPrefs.instance().getInt(MoralQualityKeys.getFlagKey(), 0);
        MLogger.debug(this, "[onToastMoralQualityStateNotice] moralQualityState = " + moralQualityState);

        // Each state has its own "yyyy-MM" record. A state's tip shows only when its stored month
        // differs from the current one.
        String cureentMonth = DateFormatter.format(Calendar.getInstance().getTime(), "yyyy-MM");
        boolean stateCheckMonthChange = !CommonPrefs.instance().getString(MoralQualityKeys.getMonthStateRecordKey(moralQualityState), "").equals(cureentMonth);

        if (stateCheckMonthChange && moralQualityStateFlag == 0) {
            // States 1, 2 and 3 share tip kind 1 and state 4 uses kind 2. The month is recorded
            // even if showMoralStateTip skips showing because the activity is not valid. Other
            // states show nothing and record nothing.
            switch (moralQualityState) {
                case 1:
                case 2:
                case 3:
                    showMoralStateTip(1);
                    CommonPrefs.instance().putString(MoralQualityKeys.getMonthStateRecordKey(moralQualityState), cureentMonth);
                    break;
                case 4:
                    showMoralStateTip(2);
                    CommonPrefs.instance().putString(MoralQualityKeys.getMonthStateRecordKey(moralQualityState), cureentMonth);
                    break;
            }
        }
    }

    /**
     * The argument is a tip kind, 1 or 2, not the stored state. Both kinds set level 2, so a tap
     * opens the web page. The tap handler opens UriConfig.RP_INFO_URL directly rather than reading
     * tipData.url.
     */
    private void showMoralStateTip(int moralQualityState) {
        if (checkActivityValid()) {
            if (moralQualityState == 1) {
                String noticeInfo = getString(R.string.str_tip_moral_quality_state_middle);
                // The string resource must contain "查看详情>>". Text before it is coloured #ffffff
                // and the rest #fac200.
                int beginIndex = noticeInfo.indexOf("查看详情>>");
                SpannableString spannableString = new SpannableString(noticeInfo.toString());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, beginIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), beginIndex, noticeInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                CommonTipData tipData = new CommonTipData();
                tipData.webView = true;
                tipData.txt = spannableString.toString();
                tipData.url = UriConfig.RP_INFO_URL;
                tipData.level = 2;
                currentTip = tipData;
                CoreManager.getCore(FairChatContract.class).refreshFairChat();

                tipView.setText(spannableString);
                showWithAutoHide();
            } else if (moralQualityState == 2) {
                String noticeInfo = getString(R.string.str_tip_moral_quality_state_high);
                // Both markers must be in the resource, "无法在公屏发言。" before "查看详情>>". Otherwise
                // setSpan gets an invalid range. The text is split into three spans: #ffffff up to
                // the first marker, #ff4f4f up to the second, and #fac200 to the end.
                int beginLiveTextColorIndex = noticeInfo.indexOf("无法在公屏发言。");
                int detailStartIndex = noticeInfo.indexOf("查看详情>>");
                SpannableString spannableString = new SpannableString(noticeInfo.toString());
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, beginLiveTextColorIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4f4f")), beginLiveTextColorIndex, detailStartIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#fac200")), detailStartIndex, noticeInfo.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                CommonTipData tipData = new CommonTipData();
                tipData.webView = true;
                tipData.txt = spannableString.toString();
                tipData.url = UriConfig.RP_INFO_URL;
                tipData.level = 2;
                currentTip = tipData;
                CoreManager.getCore(FairChatContract.class).refreshFairChat();

                tipView.setText(spannableString);
                showWithAutoHide();
            }
        }
    }

    /**
     * Implemented by the owner to react when the user taps through a tip.
     */
    public interface OnTipActionListener {
        void onTipAction();
    }
}
