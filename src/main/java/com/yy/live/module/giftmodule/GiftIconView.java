/*
 * Lazily inflates a gift entry view holding an icon image and a support button, and switches
 * between them. Every method except the constructor and getView returns without effect while
 * rootView is null, so getView must run first. show and hide set the root's visibility, record the
 * icon flag in GiftIconCoreApi, and notify IGiftUIListener clients only when visibility actually
 * changes. setGiftIconState picks which child is shown, and playScaleAnimation pulses the whole
 * root.
 */
package com.yy.live.module.giftmodule;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.liveapi.gift.IGiftServiceApi;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.gift.core.GiftIconCoreApi;
import com.yy.mobile.ui.utils.AnimatorEndAdapter;
import com.yy.mobile.ui.utils.Visibility;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

/**
 * 礼物视图模块
 */
public class GiftIconView implements Visibility {

    /**
     * Used only as the context for inflating the layout.
     */
    Activity mActivity;
    RecycleImageView iconImage;
    Button supportButton;
    View rootView;

    public GiftIconView(Activity mActivity) {
        this.mActivity = mActivity;
    }

    /**
     * The same listener goes on both children, so a click lands on whichever one is visible; a
     * call made before getView is dropped and is not replayed later.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        if (rootView == null || listener == null) {
            return;
        }
        if (supportButton != null) {
            supportButton.setOnClickListener(listener);
        }
        if (iconImage != null) {
            iconImage.setOnClickListener(listener);
        }
    }

    @Override
    public View getView() {
        // Inflation happens once, and later calls return the same root; the support button starts
        // hidden, so the icon is what shows first.
        if (rootView == null) {
            rootView = LayoutInflater.from(mActivity).inflate(R.layout.layout_gift_module, null);
            iconImage = (RecycleImageView) rootView.findViewById(R.id.icon_gift);
            supportButton = (Button) rootView.findViewById(R.id.icon_support);
            supportButton.setVisibility(View.GONE);
            iconImage.setImageDrawable(buildIconDrawable());
        }
        MLogger.info(this, "gift icon view is created ok!");
        return rootView;
    }

    /**
     * StateListDrawable uses the first entry whose state set matches, so the empty set must be
     * added last as the fallback; added first, it would match every state and the pressed image
     * would never show.
     */
    private StateListDrawable buildIconDrawable() {
        //创建selector选择器，创建之前，先创建好集合
        StateListDrawable bg = new StateListDrawable();
        BitmapDrawable pressf = ImageLoader.getInstance()
                .loadBitmapDrawable(R.drawable.gift_icon_press, DecodeOptions.getFullSizeRgb565Options());
        BitmapDrawable normal = ImageLoader.getInstance()
                .loadBitmapDrawable(R.drawable.gift_icon_normal, DecodeOptions.getFullSizeRgb565Options());
        bg.addState(new int[]{android.R.attr.state_pressed}, pressf);// 触摸或者按下的图像
        bg.addState(new int[]{android.R.attr.state_focused}, pressf); // 获得焦点的图像
        bg.addState(new int[]{}, normal);// 默认图片
        return bg;
    }

    @Override
    public void show() {
        if (rootView != null) {
            MLogger.info(this, "gift icon view show");
            // INVISIBLE counts as not visible here, so going from INVISIBLE or GONE to VISIBLE
            // notifies true, while calling show on an already visible view notifies nothing.
            boolean needNotify = rootView.getVisibility() == View.VISIBLE;
            rootView.setVisibility(View.VISIBLE);
            // The drawable is rebuilt and reloaded on every show, even when the view is already
            // visible.
            iconImage.setImageDrawable(buildIconDrawable());
            CoreManager.getCore(GiftIconCoreApi.class).setIconVisible(true);
            if (!needNotify) {
                CoreManager.notifyClients(IGiftUIListener.class, "onGiftIconVisibleChanged", true);
            }
        }
    }

    @Override
    public void hide() {
        if (rootView != null) {
            MLogger.info(this, "gift icon view hide");
            // The core flag is set to false on every call, but listeners hear false only when the
            // view was VISIBLE; going from INVISIBLE to GONE sends nothing.
            boolean needNotify = rootView.getVisibility() == View.VISIBLE;
            rootView.setVisibility(View.GONE);
            CoreManager.getCore(GiftIconCoreApi.class).setIconVisible(false);
            if (needNotify) {
                CoreManager.notifyClients(IGiftUIListener.class, "onGiftIconVisibleChanged", false);
            }
        }
    }

    public void playScaleAnimation(AnimatorEndAdapter listener) {
        if (rootView != null) {
            AnimatorSet set = new AnimatorSet();
            // Both axes run together from 1.0 up to 1.2 and back to 1.0 over 300 ms, so the view
            // ends at its original size.
            set.playTogether(
                    ObjectAnimator.ofFloat(rootView, "scaleX", new float[]{1.0F, 1.2F, 1.0F}),
                    ObjectAnimator.ofFloat(rootView, "scaleY", new float[]{1.0F, 1.2F, 1.0F}));
            if (listener != null) {
                set.addListener(listener);
            }
            set.setDuration(300l).start();
        }
    }

    public void setGiftIconState(IGiftServiceApi.GiftIconState state) {
        if (rootView != null) {
            // A hidden view is shown first, which can fire the visibility notification before the
            // state is applied.
            if (rootView.getVisibility() != View.VISIBLE) {
                show();
            }
            // For gift the icon is shown with a fresh drawable and the button hidden, and for
            // pkgift the reverse; any other state only makes the root visible.
            if (state == IGiftServiceApi.GiftIconState.gift) {
                iconImage.setVisibility(View.VISIBLE);
                iconImage.setImageDrawable(buildIconDrawable());
                supportButton.setVisibility(View.GONE);
            } else if (state == IGiftServiceApi.GiftIconState.pkgift) {
                iconImage.setVisibility(View.GONE);
                supportButton.setVisibility(View.VISIBLE);
            }
        }
    }

}
