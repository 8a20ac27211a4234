/*
 * Plays gift animations and forwards gift broadcasts to the chat component's gift danmaku in a
 * mobile live room. This happens only while the user is the anchor or the room's gift-animation
 * mode is on. Setup is lazy: the first time this gate is open, at view creation, on resume or when
 * an on-notification arrives, createGiftAnimationController builds a GiftOverlayManager over the
 * animation container and a GiftAnimationController over the root view. The isAnchor and
 * animationMode fields are the gate that every handler checks; both are refreshed in onResume, and
 * the mode is also set by the on/off notification. Orientation changes move the container between
 * portrait and landscape layout params and reset the animation. The gift type recorded by onSend
 * decides which send results trigger an animation.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.gift;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.ChatMessageComponentBehavior;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.behavior.MobileLiveGiftAnimationComponentBehavior;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.gift.IGiftComboClient;
import com.garvato.core.mobilelive.GiftAnimationFunctionOnOrOffMode;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.MobileLiveCore;

/**
 * Description 1.主播如果一进入直播间,他后续将会直接接收到礼物动画弹幕
 *             2.观众如果一进入直播间
 *                 A.礼物动画功能开关打开,观众将能直接收到礼物动画弹幕
 *                 B.礼物动画功能开关关闭,观众将不能直接收到礼物动画弹幕
 */
public class MobileLiveGiftAnimationComponent extends Component implements MobileLiveGiftAnimationComponentBehavior {

    private boolean landscape = false;

    /**
     * Built only alongside the overlay manager, so it stays null until the gate first opens.
     */
    private GiftAnimationController giftDisplay = null;
    private ViewGroup rootView = null;
    /**
     * Type of the last gift passed to onSend. It is 0 until then and is matched against send
     * results.
     */
    private int giftType;


    private GiftOverlayManager animationController = null;
    private ViewGroup animationContainer = null;

    private GiftAnimationFunctionOnOrOffMode animationMode;
    private boolean isAnchor;

    /**
     * The same object as the container's original layout params, with the bottom margin applied.
     * It is reused when switching back to portrait.
     */
    private RelativeLayout.LayoutParams portraitParams;

    /**
     * Full-size params aligned to the parent's bottom, used in place of the margin-based portrait
     * params while in landscape.
     */
    private RelativeLayout.LayoutParams landscapeParams;



    public MobileLiveGiftAnimationComponent() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = (ViewGroup) inflater.inflate(R.layout.view_gift_animation_mobile_live, parent, false);
        animationContainer = (ViewGroup)rootView.findViewById(R.id.gift_animation_item);


        // The user counts as the anchor when the live room's anchor uid equals the logged-in user
        // id.
        isAnchor = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid == CoreManager.getAuthCore().getUserId();
        animationMode = CoreManager.getCore(MobileLiveCore.class).getGiftAnimationMode();
        if (isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
            createGiftAnimationController();
        }

        return rootView;
    }

    private void createGiftAnimationController() {

        // This guard lets onResume and the on-notification call here repeatedly while the
        // controllers are built only once.
        if(animationController==null) {
            MLogger.debug("pro", "MobileLiveGiftAnimationComponent createGiftAnimationController");
            if (animationContainer != null) {
                int paddLeft = getActivity().getResources().getDimensionPixelSize(R.dimen.mobile_live_chat_input_height);
                // The bottom margin stacks three dimensions so the drawing area sits above the
                // chat input and the audience strip. For example, values of 48, 60 and 10 px give
                // a 118 px margin. The chat input height also serves as the manager's left
                // padding.
                int bottomMarginTop = getActivity().getResources().getDimensionPixelSize(R.dimen.mobile_live_chat_input_height) +
                        getActivity().getResources().getDimensionPixelSize(R.dimen.mobile_live_audience_height) +
                        getActivity().getResources().getDimensionPixelSize(R.dimen.mobile_live_audience_margin_bottom);//绘制区域距离底部
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) animationContainer.getLayoutParams();
                layoutParams.bottomMargin = bottomMarginTop;
                animationContainer.setLayoutParams(layoutParams);

                portraitParams = layoutParams;
                // The manager has to exist before the orientation branch below, because
                // onGiftAnimationViewLandscape calls into it.
                animationController = new GiftOverlayManager(getActivity(), animationContainer);
                animationController.setPaddingLeft(paddLeft);

                landscapeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                landscapeParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                // Starting in landscape applies the landscape params at once. Portrait keeps the
                // params already set above.
                if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.landscape = true;
                    onGiftAnimationViewLandscape();
                } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.landscape = false;
                }
            }

            if (rootView != null) {
                giftDisplay = new GiftAnimationController(getActivity(), rootView);
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();

        animationMode = CoreManager.getCore(MobileLiveCore.class).getGiftAnimationMode();
        // Both gate values are read again on each resume. An existing manager is resumed and its
        // container re-laid out; a missing one is created now.
        isAnchor = CoreManager.getCore(MobileLiveCore.class).getLiveInfo().anchorUid == CoreManager.getAuthCore().getUserId();
        if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON){
            if(animationController!=null){
                animationController.onResume();
                if(animationContainer!=null) {
                    animationContainer.requestLayout();
                }
            }else{
                createGiftAnimationController();
            }
        }
        checkNetToast();
    }

    @Override
    public void onPause() {
        MLogger.debug("pro", "MobileLiveGiftAnimationComponent onPause");
        super.onPause();
        // Uses the gate values from the last resume or notification.
        if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
            if (animationController != null) {
                animationController.onPause();
            }
        }
    }

    private void onGiftAnimationViewPortrait(){

        // Acts only when the container is a direct child of rootView. Removing it and adding it
        // back with new params also moves it to the end of rootView's children.
        if(animationContainer.getParent()==rootView) {
            rootView.removeView(animationContainer);
            rootView.addView(animationContainer, portraitParams);
            animationController.onPortrait();
        }
    }

    private void onGiftAnimationViewLandscape(){

        if(animationContainer.getParent()==rootView){
            rootView.removeView(animationContainer);
            rootView.addView(animationContainer, landscapeParams);
            animationController.onLandscape();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Any Throwable raised while switching layouts is caught and dropped, so this callback
        // never passes an error on.
        try {
            super.onConfigurationChanged(newConfig);
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                MLogger.debug("pro", "landscape");
                this.landscape = true;
                if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
                    onGiftAnimationViewLandscape();
                    giftDisplay.resetAnimation(this.landscape);
                }
            } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                MLogger.debug("pro", "portrait");
                this.landscape = false;
                if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
                    onGiftAnimationViewPortrait();
                    giftDisplay.resetAnimation(this.landscape);
                }
            }
        } catch (Throwable e) {

        }
    }

    @Override
    public void onDestroy() {
        MLogger.debug("pro", "MobileLiveGiftAnimationComponent onDestroy");
        if(animationController!=null){
            // The overlay manager is returned to portrait before it is destroyed.
            animationController.onPortrait();
            animationController.onDestroy();
        }
        super.onDestroy();
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onMobileLiveGiftAnimationFunctionOnOrOffNotify(boolean onOrOff){
        MLogger.info("pro","onMobileLiveGiftAnimationFunctionOnOrOffNotify onOrOff = " + onOrOff);
        // Turning on creates the controllers if needed and resumes the manager. When the manager
        // already existed, the current orientation layout is applied again and the animation
        // reset. A newly created one already applied landscape inside
        // createGiftAnimationController.
        if(onOrOff){
            animationMode = GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON;
            boolean existed = animationController!=null;
            if(animationController==null){
                createGiftAnimationController();
            }

            if(animationController!=null){
                animationController.onResume();
                if(existed){
                    if(this.landscape){
                        onGiftAnimationViewLandscape();
                    }else{
                        onGiftAnimationViewPortrait();
                    }
                    if(giftDisplay!=null){
                        giftDisplay.resetAnimation(this.landscape);
                    }
                }
            }
        }else{
            // Turning off only pauses the manager and keeps it for reuse. An anchor still passes
            // every gate through isAnchor.
            animationMode = GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_OFF;
            if(animationController!=null){
                animationController.onPause();
            }
        }
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onMobileLiveSendFreeGiftNotify(GiftProtocol.FreePropsBroadcastMerge protocol) {
        if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
            if (protocol != null) {
                // Each non-null entry becomes one danmaku call. It carries the sender's name,
                // count and id, the head image URL from the extend map, and the gift icon path
                // looked up by gift type.
                for(GiftProtocol.FreePropsBroadcastSingle item:protocol.broadcastArray){
                    if(item!=null){
                        String userIcon = item.extend.get("headUrl");
                        String giftIcon = GiftConfigParser.getInstance().getGiftIconPath(item.type.intValue());
                        getTemplate().getComponentBehavior(ChatMessageComponentBehavior.class).switchGiftDanmaKu(item.fromName,item.num.intValue(),giftIcon,userIcon,item.fromId.longValue());
                    }
                }
            } else {
                MLogger.info("pro", "MobileLiveGiftAnimationComponent onMobileLiveSendFreeGiftNotify: protocol = " + protocol);
            }
        }

    }


    @CoreEvent(clientClass = IGiftClient.class)
    public void onMobileLiveSendPaidGiftNotify(GiftProtocol.PPaidGiftBroadcastMerge protocol) {
        if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
            if (protocol != null) {
                for(GiftProtocol.PPaidGiftBroadcastSingle item:protocol.broadcastArray){
                    if(item!=null){
                        String userIcon = item.extend.get("headUrl");
                        String giftIcon = GiftConfigParser.getInstance().getGiftIconPath(item.type.intValue());
                        getTemplate().getComponentBehavior(ChatMessageComponentBehavior.class).switchGiftDanmaKu(item.fromName,item.num.intValue(),giftIcon,userIcon,item.fromId.longValue());
                    }
                }
            } else {
                MLogger.info("pro", "MobileLiveGiftAnimationComponent onMobileLiveSendPaidGiftNotify: protocol = " + protocol);
            }
        }
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onSendPaidGift(int rescode, int giftType, int giftNum) {
        MLogger.debug("pro", "MobileLiveGiftAnimationComponent onSendPaidGift:" + rescode + ",number=" + giftNum);
        // An animation plays only for result code 0 and the type last recorded by onSend. For
        // example, after onSend with type 20, onSendPaidGift(0, 20, 5) plays with count 5, while
        // (0, 21, 5) plays nothing.
        if (rescode == 0 && this.giftType == giftType) {
            if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
                if (giftDisplay != null) {
                    // Paid gifts are looked up with getGiftItem, while onSendFreeGift uses
                    // getFreeGift for the same type.
                    GiftConfigItemBase giftConfig = GiftConfigParser.getInstance().getGiftItem(giftType);
                    giftDisplay.playGiftAnimation(giftConfig, this.landscape, giftNum);
                }
            }
        }

        if (rescode == GiftProtocol.PSendGiftRsp.PCODE_ERROR) {

        }
    }

    @CoreEvent(clientClass = IGiftComboClient.class)
    public void onSend(GiftConfigItemBase giftConfig, int giftNum) {
        // Records the type so that a later send result can be matched against it.
        this.giftType = giftConfig.type;
    }

    @CoreEvent(clientClass = IGiftClient.class)
    public void onSendFreeGift(int rescode, int giftType, int giftNum) {
        MLogger.debug(this, "zy --mobilelive gift onSendFreeGift:" + rescode + ",number=" + giftNum);
        if (rescode == 0 && this.giftType == giftType) {
            if(isAnchor||animationMode== GiftAnimationFunctionOnOrOffMode.GIFT_ANIMATION_FUNCTION_MODE_ON) {
                if (giftDisplay != null) {
                    GiftConfigParser.FreeGiftConfigItem freeGift = GiftConfigParser.getInstance().getFreeGift(giftType);
                    giftDisplay.playGiftAnimation(freeGift, this.landscape, giftNum);
                }
            }
        }
    }

    @Override
    public void onEmoticonShowOrHide(boolean isChecked) {

    }

}
