/*
 * Hosts a full-size extend overlay inside the module's first view group. Portrait and landscape
 * variants are inflated into it one second after creation, and only the variant that matches the
 * orientation is visible. The overlay's visibility follows the chat send state from
 * FairChatContract and IChatEmotionClient events, and the show flag sent through ExtendLayoutCore.
 * Gift UI events pulse the current variant's more icon and add a slide red dot tag, which is
 * removed once the slide function component shows.
 */
package com.yy.live.module.extend;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionClient;
import com.yy.mobile.ui.basicfunction.uicore.IBasicFunctionCore;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.utils.AnimatorEndAdapter;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;

public class ExtendLayoutModule extends ELBasicModule {
    /**
     * Root overlay. It stays null when hostContext is null, and then every handler below does
     * nothing.
     */
    FrameLayout extendLayout;
    ViewGroup container;

    @Override
    public void onCreate(ELModuleContext context, String tag) {
        super.onCreate(context, tag);
        // ExtendLayoutCore is registered only if no implementation is registered yet, so creating
        // the module again does not register it twice.
        if (!CoreManager.isRegistered(ExtendLayoutCoreApi.class)) {
            CoreManager.registerCore(ExtendLayoutCoreApi.class, ExtendLayoutCore.class);
        }
        container = context.getViewGroup(0);

        if (hostContext != null) {
            // The overlay is inflated without a parent and then added with MATCH_PARENT params, so
            // it covers the whole container.
            extendLayout = (FrameLayout) LayoutInflater.from(activity).inflate(R.layout.layout_extend_module, null);
            container.addView(extendLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            inflateLayouts();
        }

    }

    /**
     * 延迟加载横竖屏布局
     */
    private void inflateLayouts() {
        // Portrait and landscape content is inflated 1000 ms later on the module handler, and both
        // are attached into extendLayout. Until then extendLayout has no children, so orientation
        // and icon updates are skipped. The delayed run then reapplies the orientation from the
        // current configuration.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (extendLayout != null) {
                    LayoutInflater.from(activity).inflate(R.layout.layout_extend_portrait, extendLayout, true);
                    LayoutInflater.from(activity).inflate(R.layout.layout_extend_landscape, extendLayout, true);
                    updateLayoutForOrientation(hostContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
                }
            }
        }, 1000);
    }


    private void updateLayoutForOrientation(boolean isLandScape) {
        // The child count guard skips updates made before the delayed inflation. The overlay's
        // visibility is decided by the chat send state first, and then exactly one of the two
        // variants is shown.
        if (extendLayout != null && extendLayout.getChildCount() > 0) {
            if (CoreManager.getCore(FairChatContract.class).isSendEnabled()) {
                extendLayout.setVisibility(View.GONE);
            } else {
                extendLayout.setVisibility(View.VISIBLE);
            }
            if (isLandScape) {
                extendLayout.findViewById(R.id.extend_layout_portrait).setVisibility(View.GONE);
                extendLayout.findViewById(R.id.extend_layout_landscape).setVisibility(View.VISIBLE);
            } else {
                extendLayout.findViewById(R.id.extend_layout_portrait).setVisibility(View.VISIBLE);
                extendLayout.findViewById(R.id.extend_layout_landscape).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandScape) {
        updateLayoutForOrientation(isLandScape);
    }

    /**
     * Uses the same send-state rule as updateLayoutForOrientation: sending enabled hides the
     * overlay, disabled shows it.
     */
    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean sendEnable) {
        if (sendEnable) {
            if (extendLayout != null) {
                extendLayout.setVisibility(View.GONE);
            }
        } else {
            if (extendLayout != null) {
                extendLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Receives the events produced by ExtendLayoutCore.toggleExtendLayout. The change lasts only
     * until the next orientation change or chat switch, because both recompute visibility.
     */
    @CoreEvent(clientClass = IExtendLayoutClient.class)
    public void onToggleExtendLayout(boolean show) {
        if (show) {
            if (extendLayout != null) {
                extendLayout.setVisibility(View.VISIBLE);
            }

        } else {
            if (extendLayout != null) {
                extendLayout.setVisibility(View.GONE);
            }
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void showMoreIconAnim() {
        MLogger.debug(this, "showMoreIconAnim");
        // The icon is shown when the pulse starts. When it ends, the getGiftEffect red dot tag is
        // added and the icon is made invisible, which keeps its space. If the icon is not found,
        // no animation runs and neither callback fires.
        playScaleAnimation(new AnimatorEndAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                CoreManager.getCore(IBasicFunctionCore.class).addSlideRedDotTag("getGiftEffect");
                onToggleMoreIcon(false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                onToggleMoreIcon(true);
            }

        });
    }

    /**
     * The icon is chosen by the orientation at call time, so the start and end callbacks each use
     * the orientation current when they run.
     */
    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onToggleMoreIcon(boolean toShow) {
        if (extendLayout != null && extendLayout.getChildCount() > 0) {
            if (!isLandScape()) {
                extendLayout.findViewById(R.id.extend_module_icon_more_portrait).setVisibility(toShow ? View.VISIBLE : View.INVISIBLE);
            } else {
                extendLayout.findViewById(R.id.extend_module_icon_more_landscape).setVisibility(toShow ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    @CoreEvent(clientClass = IBasicFunctionClient.class)
    public void onSlideFunctionComponentStateChanged(boolean isShowing) {
        // Only a showing component clears the tag; hiding the component leaves it in place.
        if (isShowing) {
            CoreManager.getCore(IBasicFunctionCore.class).removeSlideRedDotTag("getGiftEffect");
        }
    }

    /**
     * Scales the current orientation's more icon from 1.0 to 1.2 and back, on both axes together,
     * over 300 ms. The listener, if one is given, receives the start and end events.
     */
    public void playScaleAnimation(AnimatorEndAdapter animatorEndAdapter) {
        if (extendLayout != null) {
            int iconMoreViewId = isLandScape() ? R.id.extend_module_icon_more_landscape : R.id.extend_module_icon_more_portrait;
            View iconMore = extendLayout.findViewById(iconMoreViewId);
            if (iconMore != null) {
                AnimatorSet animatorSet = new AnimatorSet();

                ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(iconMore, "scaleX", new float[]{1.0f, 1.2f, 1.0f});
                ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(iconMore, "scaleY", new float[]{1.0f, 1.2f, 1.0f});
                animatorSet.playTogether(new ObjectAnimator[]{scaleXAnim, scaleYAnim});

                if (animatorEndAdapter != null) {
                    animatorSet.addListener(animatorEndAdapter);
                }
                animatorSet.setDuration(300).start();
            }
        }
    }

}
