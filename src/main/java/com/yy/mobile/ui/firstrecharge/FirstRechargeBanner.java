/*
 * Shows a first-recharge banner inside a host container and opens a web page when it is tapped.
 * attach registers the object as a core client and stores the activity, container and style.
 * Gift-panel events then call hide(). For a logged-in user, hide() either hides the banner or asks
 * the first-recharge core for data, depending on two per-user preference flags. The core's reply
 * arrives in onFirstRechargeInfo, which inflates the banner once, in the chosen style, with a day
 * image. onDestroy unregisters and drops the activity, after which the validity check blocks
 * further view changes and clicks.
 */
package com.yy.mobile.ui.firstrecharge;

import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.duowan.mobile.livecore.R;
import com.yy.mobile.ui.firstrecharge.core.FirstRechargeInfo;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeClient;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeView;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeCore;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.gift.packages.IPackageClient;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.LoginApi;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;

public class FirstRechargeBanner implements IFirstRechargeView {
    //横幅放入RelativeLayout并贴在底部
    public static final int STYLE_RELATIVE = 0;
    //横幅插入到LinearLayout的最上方
    public static final int STYLE_LINEAR = 1;
    //横幅直接加入容器，不调整布局
    public static final int STYLE_FLOATING = 2;

    private FragmentActivity activity;
    private ViewGroup container;
    private RelativeLayout bannerLayout;
    private ImageView dayImage;
    /**
     * Holds the latest regDate as text and is passed to the web entry URL on click. It is empty
     * until first-pay info arrives.
     */
    private String regDateText = "";
    /**
     * Set when the banner is inflated: "1" floating, "2" linear, "3" relative. On click it selects
     * which statistic code is reported.
     */
    private String bannerType = "";

    /**
     * Expected to be one of the STYLE constants. Any other value makes onFirstRechargeInfo inflate
     * nothing.
     */
    private int bannerStyle;

    @Override
    public void attach(FragmentActivity activity, final ViewGroup bannerlayout, int bannerStyle) {
        // Registration is what lets the CoreEvent methods below receive gift-panel, first-recharge
        // and package events. onDestroy removes it again.
        CoreManager.addClient(this);
        this.activity = activity;
        this.container = bannerlayout;
        this.bannerStyle = bannerStyle;
    }


    @Override
    public void onDestroy() {
        CoreManager.removeClient(this);
        activity = null;
        container = null;
    }

    @Override
    public void show() {
        if (bannerLayout != null) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hide() {
        if (CoreApiManager.getInstance().getApi(LoginApi.class) != null && CoreApiManager.getInstance().getApi(LoginApi.class).isLogined()) {
            //特效已播放完则隐藏横幅，否则在未播放时请求首充信息
            boolean isPlayFinish = CommonPref.instance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+"play_effect_finish", false);
            if(isPlayFinish){
                // Once the effect has finished, the pending flag is cleared and no query is made.
                CommonPref.instance().putBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+"need_play_effect", false);
                hideBannerIfShown();
            }else{
                boolean isPlay = CommonPref.instance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId()+"need_play_effect", false);
                // A query is sent only when no effect is pending. Its answer comes back
                // asynchronously through onFirstRechargeInfo.
                if(!isPlay){
                    CoreManager.getCore(IFirstRechargeCore.class).queryFirstRechargeInfo();
                }
            }

        }
    }


    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUICreated(RelativeLayout root){
        MLogger.debug(this,"[onGiftUICreated],request:");
        hide();
    }
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIShow(){
        MLogger.debug(this,"[onGiftUIShow],request:");
        hide();
    }

    @CoreEvent(clientClass = IFirstRechargeClient.class)
    public void onFirstRechargeInfo(FirstRechargeInfo info) {
        MLogger.debug(this, "[onFirstRechargeInfo],info:" + info);
        // A missing reply or a user who is not first-pay only hides an existing banner and never
        // inflates one.
        if (info == null || !info.isFirstPay) {
            hideBannerIfShown();
        } else {
            // This is updated on every first-pay reply, even when the banner already exists, so a
            // click uses the latest value.
            regDateText = "" + info.regDate;
            switch (bannerStyle) {
                case STYLE_RELATIVE:
                    // 7 minus regDate picks the day image: regDate 3 gives 4 and
                    // firstrecharge_day4. Results outside 0 to 7 fall back to day0.
                    showRelativeBanner(getDayDrawable(7 - info.regDate));
                    break;
                case STYLE_LINEAR:
                    showLinearBanner(getDayDrawable(7 - info.regDate));
                    break;
                case STYLE_FLOATING:
                    showFloatingBanner(getDayDrawable(7 - info.regDate));
                    break;
                default:
                    break;
            }
        }
    }

    private void showRelativeBanner(int dayDrawable) {
        // Both fields are null only before the first inflation, so each instance inflates once.
        // Later replies do not change the day image.
        if (bannerLayout == null && dayImage == null && isActivityValid()) {
            // This style needs a RelativeLayout container. With any other container it returns
            // without showing anything.
            if (container == null || !(container instanceof RelativeLayout)) {
                return;
            }
            bannerType = "3";
            // With a root given, inflate attaches the layout to the container and returns the
            // container, so the lookups below search the whole container.
            View v = LayoutInflater.from(activity).inflate(R.layout.firstrecharge_banner_layout, container);

            bannerLayout = (RelativeLayout) v.findViewById(R.id.firstrecharge_banner_layout);
            dayImage = (ImageView) v.findViewById(R.id.firstrecharge_day);
            dayImage.setImageResource(dayDrawable);
            bannerLayout.setOnClickListener(bannerClickListener);
            if (bannerLayout.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                ((RelativeLayout.LayoutParams) bannerLayout.getLayoutParams())
                        .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
                bannerLayout.requestLayout();
            }
        }
    }

    private void showLinearBanner(int dayDrawable) {
        if (bannerLayout == null && dayImage == null && isActivityValid()) {
            if (container == null || !(container instanceof LinearLayout)) {
                return;
            }
            bannerType = "2";
            // Inflated without a root, so the view stays detached until it is added with explicit
            // params at index 0, above existing children.
            View v = LayoutInflater.from(activity).inflate(R.layout.firstrecharge_banner_layout, null);
            bannerLayout = (RelativeLayout) v.findViewById(R.id.firstrecharge_banner_layout);
            dayImage = (ImageView) v.findViewById(R.id.firstrecharge_day);
            dayImage.setImageResource(dayDrawable);
            bannerLayout.setOnClickListener(bannerClickListener);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(v, 0, params);
        }
    }

    private void showFloatingBanner(int dayDrawable) {
        if (bannerLayout == null && dayImage == null && isActivityValid()) {
            bannerType = "1";
            // No container type check here. The layout is appended to the container with its own
            // params.
            View v = LayoutInflater.from(activity).inflate(R.layout.firstrecharge_banner_layout, container);

            bannerLayout = (RelativeLayout) v.findViewById(R.id.firstrecharge_banner_layout);
            dayImage = (ImageView) v.findViewById(R.id.firstrecharge_day);
            dayImage.setImageResource(dayDrawable);
            bannerLayout.setOnClickListener(bannerClickListener);
        }
    }

    private void hideBannerIfShown() {
        if (bannerLayout != null && isActivityValid()) {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    private boolean isActivityValid() {
        // Activity.isDestroyed exists only from API 17, so older devices check isFinishing alone.
        return activity != null && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < 17 || !activity.isDestroyed());
    }

    private View.OnClickListener bannerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // After onDestroy the activity is null, so taps neither report nor navigate.
            if (isActivityValid()) {
                if(bannerType.equalsIgnoreCase("1")){
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "51706",
                            "0001");
                }else if(bannerType.equalsIgnoreCase("2")){
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "51706",
                            "0002");
                }else if(bannerType.equalsIgnoreCase("3")){
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(),
                            "51706",
                            "0003");
                }
                // regDateText was filled by the reply that caused the banner to be inflated.
                String url = EntIdentity.getWebEntryUrl(EntIdentity.WebEntry.first_recharge, regDateText);
                // If the navigation API is absent, a tap only reports the statistic.
                if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                    CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(activity, url);
                }
            }
        }
    };

    private int getDayDrawable(int day) {
        switch (day) {
            case 0:
                return R.drawable.firstrecharge_day0;
            case 1:
                return R.drawable.firstrecharge_day1;
            case 2:
                return R.drawable.firstrecharge_day2;
            case 3:
                return R.drawable.firstrecharge_day3;
            case 4:
                return R.drawable.firstrecharge_day4;
            case 5:
                return R.drawable.firstrecharge_day5;
            case 6:
                return R.drawable.firstrecharge_day6;
            case 7:
                return R.drawable.firstrecharge_day7;
            default:
                return R.drawable.firstrecharge_day0;
        }
    }

    @CoreEvent(clientClass = IPackageClient.class)
    public void onPackageGiftClick(GiftConfigItemBase gift) {
        // Only a first_charge free gift that is not available, with a banner present, triggers
        // this. performClick runs bannerClickListener, so the gift tap reports and opens the same
        // page as tapping the banner.
        if(gift instanceof GiftConfigParser.FreeGiftConfigItem){
            GiftConfigParser.FreeGiftConfigItem freeGift = (GiftConfigParser.FreeGiftConfigItem)gift;
            if(freeGift.business == GiftConfigParser.FreeGiftConfigItem.Business.first_charge
                    && !freeGift.isAvaliable && bannerLayout != null){
                bannerLayout.performClick();
            }
        }
    }
}
