/*
 * Manages a floating, draggable entrance over the live room. For a logged-in user who confirms a
 * dialog, it opens a mobile live broadcast for the current channel, and once broadcasting starts
 * it finishes the old activity. Core events drive visibility: a channel join hides the entrance
 * and updates picture-in-picture, onGetDescantAvailable shows or hides it for the current channel,
 * and gift UI or gift combo events hide it for a while and later restore it. A debug-only
 * preference can force it on. Showing slides the view in from the right; hideTask, posted 3500 ms
 * later, shifts it right and fades it to half alpha, and isShifted lets the next show undo that
 * shift.
 */
package com.yy.mobile.ui.basicfunction;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.LiveActivityNavigator;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.meidabasicvideoview.uicore.MediaVideoBasicCore;
import com.yy.mobile.ui.utils.DensityUtil;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.gift.GiftComboType;
import com.garvato.core.gift.IGiftComboClient;
import com.garvato.core.mobilelive.IMobileLiveLinkClient;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLivePictureInPicture;

/**
 * 手机直播的转天区功能
 */
public class DescantEntranceComponent extends Component implements View.OnClickListener, View.OnTouchListener {
    private RelativeLayout rootLayout;
    private RelativeLayout descantLayout;
    private View entranceLayout;
    private ImageView entranceIcon;
    private MobileLivePictureInPicture mobileLiveLinkCore;
    private ChannelController channelCore;
    private float initialTranslation = 0;

    public DescantEntranceComponent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static DescantEntranceComponent newInstance() {
        return new DescantEntranceComponent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The core registered for MobileLiveCore must also implement MobileLivePictureInPicture,
        // or this cast throws ClassCastException.
        mobileLiveLinkCore = (MobileLivePictureInPicture) CoreManager.getCore(MobileLiveCore.class);
        channelCore = CoreManager.getChannelController();

        // If the channel was already joined before this component existed, the join handling is
        // replayed. rootLayout is still null at this point, so only the picture-in-picture update
        // takes effect.
        if (channelCore.getChannelState() == ChannelState.In_Channel) {
            onJoinChannelSuccess(channelCore.getCurrentChannelInfo());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_descant_entrance, container, false);
        descantLayout = (RelativeLayout) rootLayout.findViewById(R.id.rl_descant);
        entranceLayout = rootLayout.findViewById(R.id.cba_entrance_layout);
        entranceIcon = (ImageView) rootLayout.findViewById(R.id.iv_entrance);
        // Views exist from here on, so the force-on check can show the entrance; it never hides
        // it.
        updateEntranceVisibility();
        return rootLayout;
    }

    private void updateEntranceVisibility() {
        if (isForceOnEnabled()) {
            setEntranceVisible(true);
        }
    }

    /**
     * Both must hold: a debuggable build and the preference set to true.
     */
    private boolean isForceOnEnabled() {
        return AppConfig.getInstance().isDebuggable()
                && CommonPrefs.getInstance().getBoolean(DESCANT_LIVE_ENTRANCE_FORCE_ON, false);
    }

    /**
     * Returns true when the previous call was under 1000 ms ago, and updates the timestamp either
     * way. Example: clicks at 0, 800, 1500 and 2600 ms. The one at 0 passes because lastClickTime
     * starts at 0. The one at 800 is dropped. The one at 1500 is dropped, being 700 ms after 800.
     * The one at 2600 passes.
     */
    boolean isRapidClick() {
        boolean isFastClick = false;
        if (System.currentTimeMillis() - lastClickTime < 1000) {
            isFastClick = true;
            lastClickTime = System.currentTimeMillis();
        } else {
            lastClickTime = System.currentTimeMillis();
        }
        return isFastClick;
    }

    @Override
    public void onClick(View v) {
        if (isRapidClick()) {
            return;
        }
        switch (v.getId()) {
            // Only the entrance layout's id is handled; other ids fall through with no action.
            case R.id.cba_entrance_layout:
                MLogger.info(this,"zhangsan onClickDescantEntrance");
                // 1.先判断是否登录
                if (!isLogined()) {
                    // When not logged in, only the login dialog appears; no confirm dialog is
                    // shown and nothing else changes.
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                } else {
                    // 2.弹出提示弹框
                    getLinkDialogManager().showOkCancelDialog(getString(R.string.cba_descant_dialog_msg), getString(R.string.cba_descant_dialog_ok), getString(R.string.cba_descant_dialog_cancel), false, new DialogLinkManager.OkCancelDialogListener() {
                        {
                            if (Boolean.FALSE) {
                                System.out.println(Hack.class);
                            }
                        }

                        // Cancel only hides the entrance; a later availability event or force-on
                        // can show it again.
                        @Override
                        public void onCancel() {
                            // 取消按钮作用：隐藏入口
                            setEntranceVisible(false);
                        }

                        @Override
                        public void onOk() {
                            // 确定按钮作用：到达转天区并开播
                            ChannelInfo info = com.garvato.core.CoreManager.getChannelController().getCurrentChannelInfo();
                            // The channel ids are read before releaseChannelResources runs on the
                            // next step, and the new activity is started with them.
                            LiveActivityNavigator.toMobileLiveMShowActivity(getContext(), info.topSid, info.subSid);
                            CoreManager.getChannelController().releaseChannelResources();

                            CoreManager.getCore(com.garvato.core.statistic.StatisticApi.class).reportLiveAction(
                                    CoreManager.getCore(IAuthCore.class).getUserId(),
                                    "51031", "0001");
                        }
                    });
                }
                break;
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUICreated(RelativeLayout giftFrame) {
        // 礼物界面创建时，若入口布局可见则暂时隐藏入口
        if(entranceLayout != null && entranceLayout.getVisibility() == View.VISIBLE) {
            // Only hiddenByGift is set here, not isGiftUiShown, so the entrance comes back once a
            // later gift hide or combo-end event finds both gift flags false.
            hiddenByGift = true;
            setEntranceVisible(false);
        }
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIShow() {
        MLogger.debug(this, "onGiftUIShow");
        isGiftUiShown = true;
        applyGiftState(true);
    }

    @CoreEvent(clientClass = IGiftUIListener.class)
    public void onGiftUIHide() {
        MLogger.debug(this, "onGiftUIHide");
        isGiftUiShown = false;
        applyGiftState(false);
    }

    @CoreEvent(clientClass = IGiftComboClient.class)
    public void onGiftComboTypeState(boolean isCombo, GiftComboType type) {
        MLogger.debug(this, "onGiftComboTypeState: " + isCombo + ", " + type);
        isGiftComboActive = isCombo;
        // A combo start hides the entrance like a shown gift UI; a combo end can restore it only
        // if the gift UI is also hidden.
        applyGiftState(isCombo);
    }

    /**
     * With active true, it hides a visible entrance when either gift flag is set. With active
     * false, it restores only an entrance that gifts hid and only when both flags are clear.
     * Example: the UI shows (hidden), a combo starts, the UI hides (still hidden, combo active),
     * then the combo ends (shown again).
     */
    private void applyGiftState(boolean active) {
        if (active) {
            if (entranceLayout != null && entranceLayout.getVisibility() == View.VISIBLE
                    && (isGiftUiShown || isGiftComboActive)) {
                hiddenByGift = true;
                setEntranceVisible(false);
            }
        } else {
            if (entranceLayout != null && entranceLayout.getVisibility() != View.VISIBLE
                    && hiddenByGift && !isGiftUiShown && !isGiftComboActive) {
                hiddenByGift = false;
                setEntranceVisible(true);
            }
        }
    }

    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onStartLive() {
        // 1.开播成功后关闭上一个直播间
        if (checkActivityValid()) {
            MLogger.info(this, "onStartLive finish " + getActivity());
            // Closes the previous room's activity once the new broadcast reports that it has
            // started.
            getActivity().finish();
        }
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // 0.设置入口layout不可见
        if (rootLayout != null) {
            // The null check covers the replay from onCreate, which runs before onCreateView has
            // built the views.
            setEntranceVisible(false);
        }

        // Every join updates picture-in-picture for the current user and the joined channel, with
        // the flag true.
        mobileLiveLinkCore.updatePictureInPicture(CoreManager.getAuthCore().getUserId(), channelInfo.topSid, channelInfo.subSid, true);

    }

    // 4.获取手机转天区权限并出入口
    @CoreEvent(clientClass = IMobileLiveLinkClient.class)
    public void onGetDescantAvailable(long uid,
                                      long topSid, long subSid, boolean isAuthorizedDescant) {
        MLogger.info(this, "onGetDescantAvailable uid:" + uid + ", topSid:" + topSid + ", subSid:" + subSid + ", available:" + isAuthorizedDescant);
        // Results for any channel other than the current one are ignored.
        if (topSid == com.garvato.core.CoreManager.getChannelController().getCurrentChannelInfo().topSid
                && subSid == com.garvato.core.CoreManager.getChannelController().getCurrentChannelInfo().subSid) {
            final boolean aSubSid = isAuthorizedDescant;
            // The view change is posted through getHandler() rather than done directly in the
            // event callback.
            getHandler().post(new Runnable() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void run() {
                    // When force-on is active, availability results cannot hide or reshow the
                    // entrance.
                    if (!isForceOnEnabled()) {
                        setEntranceVisible(aSubSid);
                    }
                }
            });
        }
    }

    @Override
    public void onOrientationChanged(boolean isLandscape) {
        super.onOrientationChanged(isLandscape);
        int offset = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite().getViewY();
        // Puts the entrance's top 18 dp above the middle of the secondary video view. Example:
        // video height 1000 px, view y 200 px, 18 dp at density 3 gives 54 px, so y = 500 - 54 +
        // 200 = 646.
        int y = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite().getVideoHeight() / 2 - DensityUtil.dip2px(getContext(), 18f) + offset;
        entranceLayout.setY(y);
    }

    private void setEntranceVisible(boolean visible) {
        if (visible) {
            // Returning early on an already visible entrance avoids replaying the slide-in and
            // posting hideTask a second time.
            if (entranceLayout.getVisibility() == View.VISIBLE)
                return;
            int offset = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite().getViewY();
            // Each show recomputes y the same way as onOrientationChanged, so a position the user
            // dragged to is reset.
            int y = CoreManager.getCore(MediaVideoBasicCore.class).getSecondaryViewSite().getVideoHeight() / 2 - DensityUtil.dip2px(getContext(), 18f) + offset;
            entranceLayout.setY(y);

            ObjectAnimator xAnimator;
            // 显示出转天区入口动画
            if (isShifted) {
                isShifted = false;
                // 隐藏上一个文字
                float x = entranceLayout.getTranslationX();
                // After a hideTask has run, first jumps instantly left by the entrance width minus the
                // text's left offset. This undoes the rightward shift of that hideTask.
                float targetX = entranceLayout.getWidth() - rootLayout.findViewById(R.id.cba_entrance_tv).getLeft();
                xAnimator = ObjectAnimator.ofFloat(entranceLayout, "translationX", x, x - targetX);
                // Duration 0 makes this an instant jump before the visible slide-in below.
                xAnimator.setDuration(0);
                xAnimator.start();
            }
            entranceLayout.setAlpha(1f);
            MLogger.info(this,"zhangsan entranceX: " + entranceLayout.getX());
            float x = entranceLayout.getTranslationX();
            // Slides in over 500 ms from 300 px to the right of the current translation back to
            // it.
            xAnimator = ObjectAnimator.ofFloat(entranceLayout, "translationX", x + 300, x);

            xAnimator.setDuration(500);
            xAnimator.start();
            entranceLayout.setVisibility(View.VISIBLE);
            entranceLayout.setOnClickListener(this);
            // Listeners are attached on every show. hideTask is then posted for 3500 ms later,
            // which is 3000 ms after the slide-in ends.
            entranceLayout.setOnTouchListener(this);
            // 隐藏文字
            getHandler().postDelayed(hideTask, 3500);
        } else {
            // Hiding cancels a pending hideTask so it cannot shift a hidden view. isShifted is
            // left unchanged, so the next show still undoes an earlier shift.
            getHandler().removeCallbacks(hideTask);
            entranceLayout.clearAnimation();
            entranceLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Moves the entrance right by its width minus the text's left offset, so only the part left of
     * the text stays in place. Example: width 300 px and text left 90 px give a 210 px shift. It
     * also fades to 0.5 alpha over 500 ms.
     */
    Runnable hideTask = new Runnable() {
        {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void run() {
            float x = entranceLayout.getTranslationX();
            float padding = rootLayout.findViewById(R.id.cba_entrance_tv).getLeft();
            float width = entranceLayout.getRight() - padding;
            float targetX = entranceLayout.getWidth() - rootLayout.findViewById(R.id.cba_entrance_tv).getLeft();
            ObjectAnimator xAnimator = ObjectAnimator.ofFloat(entranceLayout, "translationX", x, x + targetX);

            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(entranceLayout, "alpha", 1, 0.5f);
            entranceLayout.setVisibility(View.VISIBLE);
            AnimatorSet set = new AnimatorSet();
            set.playTogether(xAnimator, alphaAnimator);
            set.setDuration(500);
            set.start();
            // Records the shift so that setEntranceVisible(true) jumps back by the same amount
            // before sliding in.
            isShifted = true;
        }
    };

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatInputSwitch(boolean show) {
        if (entranceIcon != null) {
            if (show) {
                // The icon is hidden for chat input only in portrait; closing the input shows it
                // again only if it is GONE.
                if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    entranceIcon.setVisibility(View.GONE);
            } else {
                if (entranceIcon.getVisibility() == View.GONE)
                    entranceIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    int rootHeight = 0;
    int entranceHeight = 0;
    boolean isDragged = false;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Sizes are captured at touch-down and used as the drag bounds for the rest of the
                // gesture; the alpha goes to 1 while touched.
                entranceHeight = entranceLayout.getHeight();
                rootHeight = rootLayout.getHeight();
                entranceLayout.setAlpha(1);
                lastTouchY = event.getRawY();
                isDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = entranceLayout.getY();
                // Raw screen coordinates are used because the view itself moves during the drag,
                // which would skew view-relative deltas.
                float dy = event.getRawY() - lastTouchY;
                y += dy;
                lastTouchY = event.getRawY();

                // Keeps the entrance inside the root. Example: root 1200 px and entrance 100 px
                // limit y to 0..1100.
                if (y < 0)
                    y = 0;
                else if (y > rootHeight - entranceHeight)
                    y = rootHeight - entranceHeight;

                entranceLayout.setY(y);
                isDragged = true;
                break;
            case MotionEvent.ACTION_UP:
                // After 300 ms it fades back to 0.5 alpha over another 300 ms.
                ObjectAnimator animator = ObjectAnimator.ofFloat(entranceLayout, "alpha", entranceLayout.getAlpha(), 0.5f);
                animator.setDuration(300);
                animator.setStartDelay(300);
                animator.start();

                // An undragged press under 300 ms fires the click here. Returning false for it
                // also lets the view's own click handling run, and isRapidClick drops whichever
                // click comes second within 1000 ms.
                if (!isDragged && event.getEventTime() - event.getDownTime() < 300) {
                    entranceLayout.performClick();
                }
                // After a drag, returning true consumes the up event, so the view's own click
                // handling does not run.
                return isDragged;
        }

        // Down and move are left unconsumed, so the view's own press and click tracking keeps
        // seeing them.
        return false;
    }

    /**
     * Preference key read by isForceOnEnabled, and only in debuggable builds.
     */
    private static final String DESCANT_LIVE_ENTRANCE_FORCE_ON =
            "PREF_DESCANT_LIVE_ENTRANCE_FORCE_ON";

    /**
     * Starts at 0, so the first click is never treated as rapid.
     */
    private long lastClickTime = 0L;
    /** True once hideTask has shifted the entrance right and no show has undone it yet. */
    boolean isShifted = false;

    /** 礼物飞机层显示时临时隐藏入口，隐藏时要显示 */
    private boolean hiddenByGift = false;
    /**
     * Set by onGiftUIShow and onGiftUIHide and read by applyGiftState.
     */
    private boolean isGiftUiShown = false;
    /**
     * Set by onGiftComboTypeState and read by applyGiftState.
     */
    private boolean isGiftComboActive = false;

    /**
     * Raw y of the previous touch event; each move applies the difference from it and then
     * replaces it.
     */
    float lastTouchY = 0;
}
