/*
 * Shows a tip inside a chat emotion container when a noble emotion can't be used, either because
 * the user is not an active noble or because a send limit applies. show picks the case, inflates
 * the tip into the container on first use, and for the send limit runs a one-second countdown on
 * the supplied Handler. show, the countdown and showTipWindow all report through onEmotionNotUse
 * notifications, and the last send time is kept per user in CommonPrefs. The container passed in
 * must be a RelativeLayout, since show casts it.
 */
package com.yy.live.module.nobleemotion;

import android.app.Activity;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreManager;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;
import com.garvato.core.statistic.StatisticApi;

public class NobleChatEmotionTipWindow {
    /**
     * Static, so shared by every instance; show sets it false only when the non-noble tip is shown
     * and true on every other path.
     */
    public static boolean tipEnabled = true;//Default enable
    public enum ShowType {
        NOBLE_NOT,
        SEND_FREQUENCY;
    }
    /**
     * The not-use panel inside tipLayout, looked up on each showTipWindow; removeNotUseView
     * detaches it from parentLayout.
     */
    private View view;
    private int time;
    private RelativeLayout tipLayout;
    private TextView tipTextView;
    /**
     * Set by hideTipWindow and not reset in this class, so isHidden stays true once the tip has
     * been removed.
     */
    private boolean dismissed = false;
    ShowType showType = ShowType.NOBLE_NOT;
    private View container;
    private RelativeLayout parentLayout;
    private long lastSendTime;
    /**
     * Seconds left before the next send is allowed; counted down by countDownRunnable and shown in
     * the SEND_FREQUENCY text.
     */
    private int countDownSeconds;
    private Activity mActivity;
    private Handler mHandler;

    /**
     * Per-user key for the last send time stored in CommonPrefs, read for the user logged in now.
     */
    private static String getLastEmotionTimeKey() {
        return CoreManager.getAuthCore().getUserId() + "KEY_LAST_EMOTION_TIME";
    }

    public NobleChatEmotionTipWindow(Activity activity, View view, Handler mHandler) {
        mActivity = activity;
        this.container = view;
        this.mHandler = mHandler;
    }

    private SpannableString buildSpannableString() {
        MLogger.debug(this, "[buildSpannableString] mShowType.ordinal=%d", showType.ordinal());
        String str = null;
        SpannableString spannableString = null;
        // Switches on ordinal, so case 0 is NOBLE_NOT and case 1 is SEND_FREQUENCY; reordering the
        // enum would swap the texts.
        switch (showType.ordinal()) {
            case 0:
                str = "贵族表情,专享尊贵,";
                if (!EntIdentity.isNoble()) {
                    str += "开通贵族 >";
                } else if (EntIdentity.isNobleExpired()) {
                    str += "续费贵族 >";
                }
                MLogger.debug(this, "str==%s", str);
                spannableString = new SpannableString(str);
                // The fixed prefix 贵族表情,专享尊贵, is exactly 10 characters, so 0–10 is white and 10 to
                // the end is the link; for an active noble no suffix is added and the link range
                // is empty.
                spannableString.setSpan(new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white)),
                        0, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderLineClickSpan(), 10, str.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                break;
            case 1:
                // E.g. countDownSeconds 5 gives "5秒后可用": pos is 2, so "5秒" gets common_color_1 and
                // "后可用" is white.
                str = String.format("%d秒后可用", countDownSeconds);

                spannableString = new SpannableString(str);
                int pos = str.indexOf("后");
                ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.common_color_1));
                ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(mActivity.getResources().getColor(R.color.white));
                spannableString.setSpan(foregroundColorSpan1, 0, pos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(foregroundColorSpan2, pos, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                break;
        }
        return spannableString;
    }

    /**
     * Draws the link text in common_new_color_richtop without underline and sends taps to
     * clickListener.
     */
    private class UnderLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(mActivity.getResources().getColor(R.color.common_new_color_richtop));
            ds.setUnderlineText(false);// 取消下划线
        }
        @Override
        public void onClick(View widget) {
            MLogger.debug(NobleChatEmotionTipWindow.this, "UnderLineClickSpan onclick");
            clickListener.onClick(widget);
        }
    }

    public void show(ShowType showType) {
        // With no container only a log line is written and no state changes.
        if (container == null) {
            MLogger.info(this, "ChatEmotion set nobleTip failed !");
            return;
        }
        this.showType = showType;
        parentLayout = (RelativeLayout) container;
        if (showType == ShowType.SEND_FREQUENCY) {
            long currentTime = System.currentTimeMillis();
            // The send frequency string is parsed to an int and used as seconds, since the
            // countdown ticks once per 1000 ms.
            int countDownTime = StringUtils.safeParseInt(NobleChatEmotionManager.getInstance().getSendFrequency());
            lastSendTime = CommonPrefs.instance().getLong(getLastEmotionTimeKey());
            MLogger.debug(this, "show lastSendEmotionTime=%d,currentTime=%d,countDownTime=%d", lastSendTime, currentTime, countDownSeconds);
            // A stored -1 takes the first-send path: the countdown starts at once and the tip is
            // not shown.
            if (lastSendTime == -1) {
                countDownSeconds = countDownTime;
                mHandler.post(countDownRunnable);
            } else {
                // A countdown still above zero means this send falls inside the limit, so the
                // remaining seconds are shown; otherwise a fresh countdown starts after notifying
                // onEmotionNotUse with true.
                if (countDownSeconds > 0) {
                    showTipWindow();
                } else {
                    countDownSeconds = countDownTime;
                    CoreManager.notifyClients(IEntIdentityClient.class, "onEmotionNotUse", true);
                    mHandler.post(countDownRunnable);
                }
            }
            // Every SEND_FREQUENCY call stores now as the last send time, whether or not the tip
            // was shown.
            lastSendTime = currentTime;
            CommonPrefs.instance().putLong(getLastEmotionTimeKey(), lastSendTime);
            NobleChatEmotionTipWindow.tipEnabled = true;
        } else if (showType == ShowType.NOBLE_NOT) {
            // An active noble gets no tip; the not-use panel is removed and onEmotionNotUse is
            // sent with true.
            if (EntIdentity.isNoble() && !EntIdentity.isNobleExpired()) {
                NobleChatEmotionTipWindow.tipEnabled = true;
                removeNotUseView();
                CoreManager.notifyClients(IEntIdentityClient.class, "onEmotionNotUse", true);
            } else {
                showTipWindow();
                NobleChatEmotionTipWindow.tipEnabled = false;
            }
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String url = "";
            // Picks a page by status: non-noble opens the first purchase page, expired opens
            // renewal, level below 3 opens upgrade, and each reports its own action code; for an
            // active noble of level 3 or above url stays empty.
            if (!EntIdentity.isNoble()) {
                //点击跳转到非贵族首冲页面
                url = EntIdentity.getWebUrl(EntIdentity.WebEntry.open_noble, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1602", "0007");
            } else if (EntIdentity.isNobleExpired()) {
                //续费贵族
                url = EntIdentity.getWebUrl(EntIdentity.WebEntry.channelNobleRecharge, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1602", "0008");
            } else if (EntIdentity.nobleInfo.level < 3) {
                //升级贵族到次级贵族
                url = EntIdentity.getWebUrl(EntIdentity.WebEntry.moreItemNobleGrowup, CoreManager.getChannelController().getCurrentTopMicId(), CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getAuthCore().getUserId(), "1602", "0009");
            }

            // Navigation happens only when CoreApiManager and its NavigationUtilApi are both
            // available.
            if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance()
                    .getApi(NavigationUtilApi.class) != null) {
                CoreApiManager.getInstance().getApi(NavigationUtilApi.class).
                        toJSSupportedWebView(mActivity, url);
            }
        }
    };

    private void showTipWindow() {
        // The layout is inflated and added centered only once; later calls reuse it and move it to
        // the front.
        if (tipLayout == null) {
            MLogger.debug(this, "[show],come on");
            tipLayout = (RelativeLayout) LayoutInflater.from(mActivity).inflate(R.layout.layout_noble_chat_emotion_window, null);
            tipTextView = (TextView) tipLayout.findViewById(R.id.chat_emotion_tv_other);
            // Returning true consumes the long press so it goes no further.
            tipTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    MLogger.debug(NobleChatEmotionTipWindow.this, "onLongClick");
                    return true;
                }
            });
            // Needed for taps on the ClickableSpan in the text to reach
            // UnderLineClickSpan.onClick.
            tipTextView.setMovementMethod(LinkMovementMethod.getInstance());

            RelativeLayout.LayoutParams lpparam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lpparam.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentLayout.addView(tipLayout, lpparam);
        } else {
            MLogger.debug(this, "else==[show],come on");
            this.bringTipToFront();
        }
        view = tipLayout.findViewById(R.id.noble_emotion_not_use_window);
        view.setVisibility(View.VISIBLE);
        tipTextView.setText(buildSpannableString());
        // Sent each time the tip is shown, with false, the opposite of the calls that clear the
        // tip.
        CoreManager.notifyClients(IEntIdentityClient.class, "onEmotionNotUse", false);
    }

    public void hideTipWindow() {
        if (tipLayout != null) {
            // tipLayout is kept after removal, so the next showTipWindow takes the else branch and
            // bringTipToFront adds it back.
            parentLayout.removeView(tipLayout);
            dismissed = true;
        }
    }

    public boolean isHidden() {
        return dismissed;
    }

    /**
     * Counts countdown ticks; the run that finds it at 2 hides the tip, so the tip is removed
     * about two seconds after the countdown starts while counting goes on.
     */
    int tickCount = 0;
    private Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {
            if (tickCount == 2) {
                hideTipWindow();
                tickCount = 0;
            }

            // At zero the countdown ends: onEmotionNotUse is sent with true and any pending repost
            // is removed.
            if (countDownSeconds == 0) {
                CoreManager.notifyClients(IEntIdentityClient.class, "onEmotionNotUse", true);
                mHandler.removeCallbacks(this);
                return;
            }
            // Decrements before redrawing, so a countdown from 5 first shows "4秒后可用".
            countDownSeconds--;
            if (tipTextView != null && showType == ShowType.SEND_FREQUENCY) {
                tipTextView.setText(buildSpannableString());
            }
            tickCount++;
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Detaches only the inner panel, not tipLayout.
     */
    private void removeNotUseView() {
        if (view != null) {
            parentLayout.removeView(view);
        }
    }

    public void bringTipToFront() {
        if (tipLayout != null) {
            // Removing then re-adding puts tipLayout last among parentLayout's children, drawing
            // it above the others, and also re-attaches it after hideTipWindow.
            parentLayout.removeView(tipLayout);
            parentLayout.addView(tipLayout);
        }
    }

}
