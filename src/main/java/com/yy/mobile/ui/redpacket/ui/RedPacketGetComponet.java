/*
 * A fragment component that shows one red packet and lets the user grab it. It reads the packet
 * info from its arguments under "getpacketinfo", both on create and each time it is shown again.
 * Once the views are bound, initViews fills in the sender and yesterday's top-sender line. The rob
 * button either reveals a password or spins and sends a grab request to RedPacketCore. The answer
 * arrives through the CoreEvent handler onGrabRedPacketRsp, which either switches this card to its
 * result layout or hands off to RedPacketManager's result list. redPacketProperty holds the page
 * category, packet id and loading flag that this class updates and exposes through
 * RedPacketPropertyHolder.
 */
package com.yy.mobile.ui.redpacket.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.redpacket.PageCategory;
import com.yy.mobile.ui.redpacket.RedPacketManager;
import com.yy.mobile.ui.redpacket.RedPacketProperty;
import com.yy.mobile.ui.redpacket.RedPacketPropertyHolder;
import com.yy.mobile.ui.utils.CountFormatter;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.ToastUtil;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.ui.widget.Rotate3dAnimation;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.redpacket.GrabResult;
import com.garvato.core.redpacket.IRedPacketClient;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.redpacket.RedPacketInfo;

/**
 * 抢红包界面
 */
public class RedPacketGetComponet extends Component implements View.OnClickListener, RedPacketPropertyHolder {

    /**
     * Also used as the key passed to RedPacketManager.findComponent when this card closes itself,
     * so changing it changes which component is looked up.
     */
    public static final String TAG = "RedPacketGetComponet";

    /**
     * Set in onCreateView and stays null if inflation threw, which is why the event handlers check
     * it before use.
     */
    View rootView;
    //红包发送人头像 和昵称
    CircleImageView userAvatarView;
    ImageView backgroundImage;
    TextView userNameView;
    /**
     * 发了一个红包；或 发了一个口令红包
     */
    TextView sendTipView;
    //上半部分的弧形
    RelativeLayout arcLayout;
    //底部文字部分
    TextView bottomTextView;
    // 上半部显示抢到的金额
    TextView robMoneyView;
    //抢红包结果信息
    TextView robInfoView;
    //底部显示金贝和蓝钻
    protected TextView bottomGoldView;
    protected TextView bottomDiamondView;
    //口令显示内容
    RelativeLayout robCommandLayout;
    TextView robCommandText;
    /**
     * 拆开按钮
     */
    Button robButton;
    RelativeLayout robResultLayout;
    /**
     * 请求loading 中
     */
    View loadingView;

    Animation slideInAnimation;

    Animation slideOutAnimation;
    /**
     * Static, so one value is shared by every instance. It starts at -120 px and is recomputed in
     * portrait by onViewCreated. For example, with a density of 2 and a screen height of 1280 px:
     * 290dp is 580 px, 1280/2 - 240 = 400, and the offset is -(580-400) = -180, a 180 px lift.
     */
    private static int translationOffset = -120;

    //是否是口令红包
    boolean isPasswordPacket;
    //flag for is rob anim now
    boolean isRobbing;
    //红包信息
    RedPacketInfo redPacketInfo;
    /**
     * 红包属性
     */
    RedPacketProperty redPacketProperty = new RedPacketProperty();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When there are no arguments, redPacketInfo stays null and initViews skips filling in the
        // packet fields.
        Bundle bundle = this.getArguments();
        if (null != bundle) {
            redPacketInfo = bundle.getParcelable("getpacketinfo");
            MLogger.debug(this, "->onCreate getpacketinfo=" + redPacketInfo);
        }
    }

    Animation getSlideInAnimation() {
        // Loaded once and cached, so the first call needs an attached activity.
        if (slideInAnimation ==null){
            slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_shake_in_from_up);
        }
        return slideInAnimation;
    }

    Animation getSlideOutAnimation() {
        if (slideOutAnimation ==null){
            slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_shake_out_to_bottom);
        }
        return slideOutAnimation;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Every fragment transition uses these two shake animations; transit and nextAnim are
        // ignored.
        if (enter) {
            return getSlideInAnimation();
        } else
            return getSlideOutAnimation();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=null;
        // An inflation failure is only logged and null is returned; onViewCreated then skips all
        // binding because it checks root for null.
        try{
            view = inflater.inflate(R.layout.redpacket_get_layout, container,false);
            rootView =view ;
        }catch (Throwable e){
            MLogger.error(this,e.getMessage());
        }
        return view;
    }

    /**
     * 点击红包外区域时 隐藏软键盘
     */
    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onClickAreaDetection(MotionEvent motionEvent){
        // Compares raw screen coordinates with the root's rectangle in the window. Only a touch
        // outside the card broadcasts onHideSoftKeyboard.
        if(rootView !=null&& !ViewUtils.locateViewInWindow(rootView).contains(((int) motionEvent.getRawX()), (int)motionEvent.getRawY()) ){
            CoreManager.notifyClients(IRedPacketClient.class,"onHideSoftKeyboard");
        }
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        if (root!=null) {
            // The offset is recomputed only in portrait; landscape keeps whatever value the static
            // field already holds.
            if (!isLandScape()) {
                int menuHeight = dpToPxInt(290);
                int available = ScreenUtils.getScreenHeight(getActivity()) / 2 - dpToPxInt(120);
                translationOffset = -(menuHeight - available);
            }
            arcLayout = (RelativeLayout) root.findViewById(R.id.arc_layout);
            root.findViewById(R.id.icon_close).setOnClickListener(this);
            robButton = (Button) root.findViewById(R.id.btn_rob);
            robButton.setOnClickListener(this);
            userAvatarView = (CircleImageView) root.findViewById(R.id.icon_user);
            backgroundImage = (ImageView) root.findViewById(R.id.iv_red_packet_bg);
            userNameView = (TextView) root.findViewById(R.id.tv_user_name);
            sendTipView = (TextView) root.findViewById(R.id.tv_send_tip);

            robResultLayout = (RelativeLayout) root.findViewById(R.id.layout_rob_result);
            robCommandLayout = (RelativeLayout) root.findViewById(R.id.layout_rob_commond);

            bottomGoldView = (TextView) root.findViewById(R.id.tv_bottom_gold);
            bottomDiamondView = (TextView) root.findViewById(R.id.tv_bottom_blud_diamond);
            robMoneyView = (TextView) root.findViewById(R.id.tv_rob_money);
            robInfoView = (TextView) root.findViewById(R.id.tv_rob_info);
            robCommandText = (TextView) root.findViewById(R.id.tv_rob_commond);
            robCommandText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the password text first runs the root click handler, which can open
                    // the input component, and then broadcasts the packet's word to
                    // setRedPacketWords clients.
                    rootView.performClick();
                    if (redPacketInfo != null)
                        CoreManager.notifyClients(IRedPacketClient.class, "setRedPacketWords", redPacketInfo.getWord());
                }
            });

            bottomTextView = (TextView) root.findViewById(R.id.tv_bottom);
            loadingView = root.findViewById(R.id.view_loading);

            //根布局点击事件
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The input component opens only when no spin is running, loading is hidden
                    // and the password layout is visible. That combination occurs only after
                    // showResultLayout has run for a password packet.
                    final boolean isNotRobbing = !isRobbing;
                    boolean isNotLoading = loadingView.getVisibility() != View.VISIBLE;
                    // 非抢红包动画中，非loading中，显示口令时，点击后显示发送框
                    if (isNotRobbing && isNotLoading && robCommandLayout.getVisibility() == View.VISIBLE) {
                        RedPacketManager.getInstance().showInputComponent(getChildFragmentManager(), redPacketInfo);
                    }
                }
            });
            // initViews uses every view bound above, so it must run last.
            initViews();
        }
    }



    private void initViews() {
        MLogger.debug(this, "->initViews view " + rootView.getVisibility()
                + ",layoutParameters=" + rootView.getLayoutParams() + ",parent=" + rootView.getParent());
        backgroundImage.setBackgroundResource(R.drawable.red_packet_top_bg);
        loadingView.setVisibility(View.GONE);
        if (redPacketInfo != null) {

            // True only for a logged-in user (id above 0) who is not the anchor; a logged-out user
            // always gets false.
            boolean ownerPassword = CoreManager.getAuthCore().getUserId() > 0L ?
                    CoreManager.getAuthCore().getUserId() != redPacketInfo.getAnchorId() : false;
            // A type-2 packet counts as a password packet only when the viewer is neither its
            // sender nor the anchor. For example, a packet sent by user 7 in anchor 9's room is a
            // password packet for viewer 5, but for viewer 9 it is treated as a normal packet.
            isPasswordPacket = redPacketInfo.getRedPacketType() == 2
                    && redPacketInfo.getUid() != CoreManager.getAuthCore().getUserId()
                    && ownerPassword;

            ImageLoader.getInstance().loadImage(redPacketInfo.getAvatarUrl(), userAvatarView,
                    DecodeOptions.getDefaultOptions(), R.drawable.search_anchor_icon);

            userNameView.setText(redPacketInfo.getNick() == null ? "" : redPacketInfo.getNick());
            robCommandText.setText(getString(R.string.red_packet_words, redPacketInfo.getWord() == null ? "" : redPacketInfo.getWord()));
            sendTipView.setText(isPasswordPacket ? "发了一个口令红包" : "发了一个红包");
            // White text with a light-yellow nickname for the closed card; showResultLayout
            // redraws the same line in grey and gold.
            showBottomInfo(0xffffffff, 0xfffbe296);

            // Resets the property to page A with loading true every time the view is filled,
            // including when a hidden card is shown again.
            redPacketProperty.category = PageCategory.A;
            redPacketProperty.redPacketId = redPacketInfo.getRedPacketId();
            redPacketProperty.loading = true;
            redPacketProperty.className = this.getClass().getCanonicalName();
        }

        // If the chat input is already open when the card is built and the card has not moved yet,
        // the portrait offset is applied at once, without animating.
        if (RedPacketManager.getInstance().isChatInputShowing() && rootView.getTranslationY() == 0.0F)
            rootView.setTranslationY(translationOffset);
    }

    /**
     * 显示最高抢红包用户信息
     * @param colorTemp 普通文字颜色
     * @param colorBr 昵称颜色
     */
    private void showBottomInfo(int colorTemp,int colorBr){
        // Builds "prefix nick 共发 amount Y币" and tracks three end offsets so each part can get its
        // own color span.
        StringBuilder builder = new StringBuilder();
        builder.append("昨日最高 ");
        int prefixEnd = builder.length();
        String maxMoneyUser = redPacketInfo.getYesterdayUserNick() == null ? "" : redPacketInfo.getYesterdayUserNick();
        // Nicknames longer than 6 chars are cut and get an ellipsis. For example, "昨日最高 " gives
        // prefixEnd = 5, and "abcdefgh" becomes "abcdef…", so nickEnd = 12. The nickname span is
        // colored with colorBr.
        builder.append(maxMoneyUser.length() > 6 ? maxMoneyUser.substring(0, 6) + "…" :maxMoneyUser);
        int nickEnd = builder.length();
        builder.append(" 共发 ");
        // The division by 1000 appears only in the log; the shown text formats the raw amount with
        // CountFormatter.
        MLogger.debug(this,"showBottomInfo-> money="+redPacketInfo.getYesterdayMaxYBAmount()/1000f);
        builder.append(CountFormatter.formatCount(redPacketInfo.getYesterdayMaxYBAmount()) );
        builder.append(" Y币");
        int amountEnd = builder.length();

        SpannableString ss = new SpannableString(builder.toString());
        ss.setSpan(new ForegroundColorSpan(colorTemp), 0, prefixEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(colorBr), prefixEnd, nickEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(colorTemp), nickEnd, amountEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        bottomTextView.setText(ss);
        // 没有最高记录时不显示
        if (redPacketInfo.getYesterdayMaxYBAmount() <= 0  ||  EmptyUtils.empty(redPacketInfo.getYesterdayUserNick())){
            bottomTextView.setText("");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        MLogger.debug(this, "->onHiddenChanged hidden=" + hidden);
        if (!hidden) {
            if (rootView != null) {
                Bundle bundle = this.getArguments();
                if (null != bundle) {
                    // Arguments are read again, so a packet newly put into the arguments replaces
                    // the old one when the card is shown again.
                    redPacketInfo = bundle.getParcelable("getpacketinfo");
                    MLogger.debug(this, "->onHiddenChanged getpacketinfo=" + redPacketInfo);
                }
                // Restores the closed state: a 150dp arc, a visible rob button, hidden result and
                // password layouts and the normal background. showRobResultAnimated relies on the
                // 150dp height, since a height already at 120dp skips its animation.
                arcLayout.setLayoutParams(new RelativeLayout.LayoutParams(-1, dpToPxInt(150)));
                robButton.setVisibility(View.VISIBLE);
                robResultLayout.setVisibility(View.GONE);
                robCommandLayout.setVisibility(View.GONE);
                rootView.setBackgroundResource(R.drawable.redpacket_rob_bg_normal);
                initViews();
            }
        } else {
            // On hide, the spin is stopped and loading is hidden; loading is hidden only when the
            // button exists.
            if (robButton != null) {
                robButton.clearAnimation();
                if (loadingView!=null){
                    loadingView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onOrientationChanged(boolean portrait) {
        super.onOrientationChanged(portrait);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (robButton != null)
            robButton.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Broadcasts receiveMsgRedPacketList to the packet clients as the card is destroyed.
        CoreManager.notifyClients(IRedPacketClient.class, "receiveMsgRedPacketList");
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_rob) {
            // Checks run in order: ignore taps while spinning, then the network check, then login.
            // A logged-out user gets a login dialog only if BaseFragmentApi is registered.
            if (isRobbing) return;
            if (!checkNetToast()) return;
            if (!isLogined()) {
                if (CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
                    CoreApiManager.getInstance().getApi(BaseFragmentApi.class)
                            .showLoginDialogWithText(getActivity(), "登录后才能使用该功能");
                }
                return;
            }
            // A password packet sends no request here; it animates straight to the password view.
            // A normal packet clears the loading flag, starts the spin and asks the core to grab
            // the packet by its id.
            if (isPasswordPacket) {
                showRobResultAnimated(true, null);
            } else {
                redPacketProperty.loading = false;
                startRobAnimation();
                if (redPacketInfo != null)
                    CoreManager.getCore(RedPacketCore.class).reqGrabRedPacket(redPacketInfo.getRedPacketId());
            }
        } else if (v.getId() == R.id.icon_close) {
            // Closing looks the card up by TAG with true; the result-2 branch of the response uses
            // false instead.
            RedPacketManager.getInstance().findComponent(getActivity().getSupportFragmentManager(), TAG, true);
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public   void onGrabRedPacketRsp(GrabResult grabResult) {
        MLogger.debug(this, "->onGrabRedPakcetRsp GrabRedPacketInfo " + grabResult);
        redPacketProperty.loading = true;
        // Result 0 is success. With money above 0 the amount is shown; otherwise a non-empty grab
        // list goes to RedPacketManager's list and an empty one shows the result card with an
        // "over" text. All three set page B. A null grabUser returns before anything changes.
        if (grabResult.result == 0) {
            if (grabResult.grabUser==null){
                return;
            }
            if (grabResult.grabUser.money > 0) {
                redPacketProperty.category = PageCategory.B;
                showRobResultAnimated(isPasswordPacket, grabResult);
            } else {
                if (grabResult.grabUserList!=null&&grabResult.grabUserList.size()>0) {
                    redPacketProperty.category = PageCategory.B;
                    RedPacketManager.getInstance().showResultList(grabResult,true);
                }else{
                    redPacketProperty.category = PageCategory.B;
                    showRobResultAnimated(isPasswordPacket, grabResult);
                }
            }
        } else {
            // Any nonzero result first falls back to page A, stops the spin and hides loading.
            // Only results 5 and 2 move on from there.
            redPacketProperty.category = PageCategory.A;
            if (robButton != null)
                robButton.clearAnimation();
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);

            // Result 5 means the round has ended and is handled like an empty grab: the list when
            // one exists, otherwise the result card, both on page B.
            if (grabResult.result == 5) {
                if (grabResult.grabUserList!=null&&grabResult.grabUserList.size()>0) {
                    redPacketProperty.category = PageCategory.B;
                    //本轮已结束，有抢到的列表时直接显示列表
                    RedPacketManager.getInstance().showResultList(grabResult,true);
                }else{
                    MLogger.debug(this,"->onGrabRedPakcetRsp result=5,本轮已结束");
                    redPacketProperty.category = PageCategory.B;
                    showRobResultAnimated(isPasswordPacket, grabResult);
                }
            } else if (grabResult.result == 2) {
                MLogger.info(this,"->onGrabRedPakcetRsp had grab it!");
                ToastUtil.showToast(grabResult.errorMsg);
                RedPacketManager.getInstance().findComponent(getActivity().getSupportFragmentManager(), TAG, false);
            } else {
                ToastUtil.showToast(grabResult.errorMsg);
            }
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onGrabRedPacketReqError() {
        // The timeout toast appears only while the card is visible. Either way, the card returns
        // to page A with loading true so the user can retry.
        if (!isHidden())
            ToastUtil.showToast("请求超时,请重试");
        redPacketProperty.loading = true;
        if (robButton != null) {
            robButton.clearAnimation();
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);
        }
        redPacketProperty.category = PageCategory.A;
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onLoading() {
        // Showing loading clears the loading flag; while loadingView is visible, root clicks do
        // not open the input.
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
            redPacketProperty.loading = false;
        }
    }

    /**
     * 3d 旋转
     */
    private void startRobAnimation() {

        // Spins 0 to 360 degrees around the button's center with a depth of 20, taking 1 s per
        // turn. The repeat count of Integer.MAX_VALUE keeps it running until clearAnimation stops
        // it.
        final Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, robButton.getWidth() / 2, robButton.getHeight() / 2, 20f, false);
        rotation.setDuration(1000);                      //设置动画持续时间
        rotation.setRepeatCount(Integer.MAX_VALUE);
        rotation.setRepeatMode(-1);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // isRobbing follows the animation lifecycle and is what blocks repeat rob taps and
                // root clicks while the request is in flight.
                isRobbing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isRobbing = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        robButton.startAnimation(rotation);                         //开始动画

    }

    /**
     * 动画显示结果
     */
    private void showRobResultAnimated(final boolean showCommand, final GrabResult grabResult) {
        // When the arc is already 120dp the layout is swapped directly. Otherwise a 500 ms set
        // shrinks the arc from 150 to 120dp with an accelerating curve while fading in the
        // password layout or the result layout.
        if (arcLayout.getLayoutParams().height == dpToPxInt(120)) {
            showResultLayout(grabResult);
        } else {
            final ValueAnimator animator = ValueAnimator.ofFloat(150, 120);
            animator.setInterpolator(new AccelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float height = (float) animation.getAnimatedValue();
                    // Each frame checks that the activity is still valid, so layout params are not
                    // changed after it has gone.
                    if (checkActivityValid()) {
                        arcLayout.getLayoutParams().height = dpToPxFloat(height);
                        arcLayout.requestLayout();
                    }
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The result layout is filled at the start, so the layout being faded in
                    // already has its content and visibility set.
                    showResultLayout(grabResult);
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    // For a password reveal, the root click at the end opens the input component,
                    // since the password layout is now visible and no spin was started.
                    if (showCommand) {
                        rootView.performClick();
                    }
                }
            });
            ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(showCommand ? robCommandLayout : robResultLayout, "alpha", 0, 1);
            //组合Anim
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(500);
            animatorSet.playTogether(animator, alphaAnim);
            animatorSet.start();
        }
    }

    private void showResultLayout(GrabResult grabResult) {
        // Switches to the large top image, hides the rob button and uses the result background.
        // Password packets get the password layout with the bottom text hidden; other packets get
        // the result layout.
        ImageLoader.getInstance().loadImageResource(R.drawable.red_packet_top_bg_big, backgroundImage, DecodeOptions.getFullSizeRgb565Options());
        robButton.clearAnimation();
        robButton.setVisibility(View.GONE);
        rootView.setBackgroundResource(R.drawable.redpacket_rob_bg_result);
        if (isPasswordPacket) {
            robCommandLayout.setVisibility(View.VISIBLE);
            robResultLayout.setVisibility(View.GONE);
            bottomTextView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
        } else {
            bottomTextView.setVisibility(View.VISIBLE);
            robResultLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            robCommandLayout.setVisibility(View.GONE);
        }
        //red packet info
        if (redPacketInfo != null) {
            // Redraws yesterday's top line in grey with a gold nickname, to match the result
            // background.
            showBottomInfo(0xff999999, 0xfffac200);
        }

        if (grabResult != null) {
            // Any grab result overrides the password choice above: the result layout is shown and
            // the password layout hidden.
            robCommandLayout.setVisibility(View.GONE);
            robResultLayout.setVisibility(View.VISIBLE);
            bottomTextView.setVisibility(View.VISIBLE);
            robInfoView.setVisibility(View.VISIBLE);
            bottomGoldView.setVisibility(View.INVISIBLE);
            bottomDiamondView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
            showGrabMoney(grabResult);
            // With no money, the info text is hidden. The sender's own packet (owner uid equal to
            // toUId) keeps the bottom text; an anchor sees gold and diamond totals instead; anyone
            // else sees the bottom text.
            if (grabResult.grabUser == null || grabResult.grabUser.money <= 0) {
                robInfoView.setVisibility(View.INVISIBLE);
                if (grabResult.owerUid > 0 && grabResult.owerUid == grabResult.toUId) {
                    //自己发的红包
                    bottomTextView.setVisibility(View.VISIBLE);
                    bottomGoldView.setVisibility(View.INVISIBLE);
                    bottomDiamondView.setVisibility(View.INVISIBLE);
                } else if (grabResult.grabUser != null && grabResult.grabUser.isAnchor) {
                    bottomTextView.setVisibility(View.INVISIBLE);
                    bottomGoldView.setVisibility(View.VISIBLE);
                    bottomDiamondView.setVisibility(View.VISIBLE);
                    bottomDiamondView.setText(getString(R.string.red_packet_diamond, String.valueOf(grabResult.diamond)));
                    bottomGoldView.setText(getString(R.string.red_packet_gold, CountFormatter.formatCount(grabResult.gold)));
                } else {
                    bottomTextView.setVisibility(View.VISIBLE);
                    bottomGoldView.setVisibility(View.INVISIBLE);
                    bottomDiamondView.setVisibility(View.INVISIBLE);
                }
            } else {
                bottomTextView.setVisibility(View.VISIBLE);
                robInfoView.setVisibility(View.VISIBLE);
                bottomGoldView.setVisibility(View.INVISIBLE);
                bottomDiamondView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void showGrabMoney(final GrabResult grabResult) {
        // Does nothing when grabUser is null, so the text shown earlier stays.
        if (robMoneyView != null && grabResult.grabUser != null) {
            // A positive amount is shown with the diamond icon. Otherwise result 5 shows the
            // round-ended text, any other result shows red_packet_over, and the icon is removed.
            if (grabResult.grabUser.money > 0L) {
                robMoneyView.setText(String.valueOf(grabResult.grabUser.money));
                Drawable drawable = ImageLoader.getInstance().loadDrawable(R.drawable.icon_red_diamond, DecodeOptions.getDefaultOptions());
                robMoneyView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                if (grabResult.result == 5){
                    robMoneyView.setText("本轮红包已结束");
                }
                else {
                    robMoneyView.setText(getString(R.string.red_packet_over));
                }
                robMoneyView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            }
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onSoftKeyboardVisibie(boolean visible) {
        // Landscape only, and only while visible: the card slides up 100dp when the keyboard shows
        // and returns to 0 when it hides.
        if (isLandScape() && !isHidden() && rootView != null) {
            rootView.animate().translationY(visible ? dpToPxInt(-100) : 0.0f);
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onShowChatInputBroadcast(boolean showChatInput) {
        MLogger.debug(this,"->onShowChatInputBroadcast showChatInput=" +showChatInput );
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait only. The card moves by the shared offset only when it has not moved yet,
            // so repeated broadcasts do not restart the animation.
            if (rootView != null && !isHidden() && showChatInput&&rootView.getTranslationY() == 0.0F) {
                rootView.animate().translationY(translationOffset);
            }
        }
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        MLogger.debug(this,"[onChatEmotionComponentDismiss] close input@@");
        // Closing the emotion panel in portrait always animates the card back to 0, undoing the
        // offset above.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (rootView != null && !isHidden()) {
                rootView.animate().translationY(0.0F);
            }
        }
    }

    private int dpToPxInt(int dp) {
        return DensityUtils.dip2px(getActivity(), dp);
    }

    private int dpToPxFloat(float dp) {
        return DensityUtils.dip2px(getActivity(), dp);
    }

    private boolean isLandScape() {
        // Returns false when there is no activity, so a detached card counts as portrait.
        return getActivity() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Returns the same instance this class keeps changing, so callers see the current category, id
     * and loading flag.
     */
    @Override
    public RedPacketProperty getRedPacketProperty() {
        return redPacketProperty;
    }
}
