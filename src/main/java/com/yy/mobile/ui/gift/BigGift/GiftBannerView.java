/*
 * Builds the banner shown with a big-gift effect: it inflates a layout, finds the background, user
 * name, gift name, icon and count views, and fills them through bindData and setGiftNumber. The
 * banner width and padding are converted from dp on each construction into static fields shared by
 * all instances. bindData updates the name texts only when the names change, but loads the gift
 * icon on every call.
 */
package com.yy.mobile.ui.gift.BigGift;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.streamlight.NobleIconResolver;
import com.yy.mobile.util.ScreenUtils;

public class GiftBannerView {


    private static final int BANNER_WIDTH_DP = 260;
    private static final int BANNER_PADDING_DP = 22;
    /**
     * Static, so each new instance's init overwrites it; it is zero until the first banner is
     * built.
     */
    public static int bannerWidth = 0;
    public static int bannerPadding = 0;
    private Context mContext;
    private View rootView;

    private TextView userNameView, giftNameView, giftNumberView;
    private RecycleImageView giftIconView, bgImage;

    private String userName, giftName;
    private int giftNumber = 1;



    public GiftBannerView(Context context) {
        mContext = context;
        // Inflated with no parent, so the caller attaches getView() to a container.
        rootView = LayoutInflater.from(context).inflate(R.layout.banner_big_gift_layout, null);
        init();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @return 返回当前控件的covertView
     */
    public View getView() {
        return rootView;
    }

    private void init() {
        bgImage = (RecycleImageView) rootView.findViewById(R.id.banner_bg_id);

        bannerWidth = (int) ScreenUtils.dpToPx(BANNER_WIDTH_DP, mContext);
        bannerPadding = (int) ScreenUtils.dpToPx(BANNER_PADDING_DP, mContext);

        userNameView = (TextView) rootView.findViewById(R.id.banner_userName);
        giftNameView = (TextView) rootView.findViewById(R.id.banner_giftName);
        giftIconView = (RecycleImageView) rootView.findViewById(R.id.banner_giftIcon);
        giftNumberView = (TextView) rootView.findViewById(R.id.banner_giftNumber);
        // Must run after giftNumberView is found, because setGiftNumber writes to it directly.
        setGiftNumber(1);

        setBannerBackground(R.drawable.big_gift_effect_bg);
    }

    /**
     * 设置背景
     *
     * @param bannerBg
     */
    public void setBannerBackground(int bannerBg) {
        if (bgImage != null)
            bgImage.setBackgroundResource(bannerBg);
    }

    /**
     * 绑定用户信息和动画礼物信息
     *
     * @param userName
     * @param giftName
     * @param giftIcon
     * @param nobleLevel
     */
    public void bindData(String userName, String giftName, String giftIcon, int nobleLevel) {
        // A null user or gift name leaves the whole banner unchanged, including the icon.
        if (userName == null || giftName == null) {
            return;
        }
        // The noble badge is set only when the name changes, so a repeated name with a different
        // level keeps the old badge; level 3 draws a 20x20 dp icon left of the name, while level 0
        // adds 2 dp of top padding instead.
        if (!userName.equals(this.userName)) {
            this.userName = userName;
            if (userNameView != null) {
                userNameView.setText(userName);
                if (nobleLevel > 0) {
                    Drawable drawable = mContext.getResources().getDrawable(NobleIconResolver.getNobleIcon(nobleLevel));
                    if (drawable != null) {
                        drawable.setBounds(0, 0, (int) ScreenUtils.dpToPx(20, mContext), (int) ScreenUtils.dpToPx(20, mContext));
                        userNameView.setCompoundDrawables(drawable, null, null, null);
                    }
                } else {
                    userNameView.setPadding(0, (int) ScreenUtils.dpToPx(2, mContext), 0, 0);
                }
            }
        }

        if (!giftName.equals(this.giftName)) {
            this.giftName = giftName;
            if (giftNameView != null) {
                // The gift name is shown after the prefix character 送.
                String giftNameSend = String.format("送%s", giftName);
                giftNameView.setText(giftNameSend);
            }
        }

        // The icon is loaded on every call, with ic_default_gift as the fallback image.
        if (giftIconView != null)
            ImageLoader.getInstance().loadImage(giftIcon,
                    giftIconView, DecodeOptions.getDefaultOptions(), R.drawable.ic_default_gift);
    }

    /**
     * 设置礼物数量
     *
     * @param num
     */
    public void setGiftNumber(int num) {
        // This stores the count and refreshes the count text.
        giftNumber = num;
        // Example: a count of 5 is shown as "x5".
        giftNumberView.setText(String.format("x%d", giftNumber));
    }
}
