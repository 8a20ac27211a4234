/*
 * Declares the live-room basic-function core: state setters and getters, small click-callback
 * interfaces, activity-entry management and the function-menu option enum. Components share one
 * instance of this core to exchange UI state for the current room. Setting a callback generally
 * makes the matching button usable. leaveChannelCleanup returns most of this state to defaults
 * when the user leaves a channel.
 */
package com.yy.mobile.ui.basicfunction.uicore;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicfunction.ChannelBrightnessInfo;
import com.yy.mobile.ui.basicfunction.FunctionAction;
import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;

public interface IBasicFunctionCore extends CoreMarker{


    void setScreenOrientation(int screenOrientation);
    int getScreenOrientation();

    /**
     * Invoked for a function-menu action; the core only stores and returns it, and it is cleared
     * on channel leave.
     */
    public interface ActionCallBack {
        public void onMenuAction();
    }
    public void setFunctionMenuCallBack(ActionCallBack callBack);
    public ActionCallBack getFunctionMenuCallBack();
    /**
     * 设置直播间内显示的FunctionMenuOption列表
     */
    public void setFunctionMenuOptions(List<FunctionMenuOption> list);
    /**
     * Returns null rather than an empty list when no options are set.
     */
    public List<FunctionMenuOption> getFunctionMenuOptions();

    public void setFunctionMenuShown(boolean isShown);
    public boolean isFunctionMenuShown();



    public interface ScreenHideCallBack {
        public void onScreenHide();
    }
    /**
     * Passing a non-null callback also marks the screen as hidden; passing null clears that mark.
     */
    public void setScreenHideCallBack(ScreenHideCallBack callBack);
    public boolean isScreenHidden();
    public void notifyScreenHide();
    public void reportStatistic(int revc,long salesId,int option,long sid,String reportKey,String ext,String yyuid ,Map<String,String> map);
    /**
     * Resets per-room state, unregisters the headset receiver and reports room timing; leaving a
     * channel triggers it, and it can also be called directly.
     */
    public void leaveChannelCleanup();
    public void showSlideFunctions();
    public void hideSlideFunctions();

    /**
     * 直播间内是否隐藏直播退出按钮
     */
    public boolean isExitButtonHidden();
    public void setExitButtonHidden(boolean visible);
    public boolean isLiveRomMaxHidden();
    public void setLiveRomMaxHidden(boolean visible);
    public void setLiveRoomBrightness(int value);
    public int getLiveRoomBrightness();
    public void setBrightnessInfo(ChannelBrightnessInfo channelInfo);
    public ChannelBrightnessInfo getBrightnessInfo();

    public interface VoteActionCallBack {
        public void onClick();
    }
    public void setVoteActionCallBack(VoteActionCallBack voteActionCallBack);
    public VoteActionCallBack getVoteActionCallBack();
    public void setVoteActionHidden(boolean visible);
    public boolean isVoteActionHidden();

    public interface AmbientLightCallBack {
        public void onClick();
    }
    public void setAmbientLightCallBack(AmbientLightCallBack ambientLightCallBack);
    public AmbientLightCallBack getAmbientLightCallBack();
    public void setAmbientLightHidden(boolean visible);
    public boolean isAmbientLightHidden();

    public interface LuckyWheelCallBack {
        public void onClick();
    }
    public void setLuckyWheelCallBack(LuckyWheelCallBack luckyWheelCallBack);
    public LuckyWheelCallBack getLuckyWheelCallBack();

    public interface LoveHeartCallBack {
        public void onClick();
    }
    public void setLoveHeartCallBack(LoveHeartCallBack loveHeartCallBack);
    public LoveHeartCallBack getLoveHeartCallBack();

    /**
     * This interface has no setter or getter here, so no caller can supply one through this core.
     */
    public interface ClickCallBack {
        public void onClick();
    }
    /**
     * The argument is the hidden flag, so true means hidden despite the parameter name.
     */
    public void setScreenElementsHidden(boolean visible);
    public boolean isScreenElementsHidden();
    public long getStartTime();
    public void setStartTime(long sta);
    public long getJoinTime();
    public void showScreenElements();
    public void hideScreenElements();

    /**
     * 添加活动入口
     */
    boolean addActionInfo(FunctionAction actionInfo);

    /**
     * 根据标识移除活动入口
     */
    void removeActionInfo(String actionTag);

    /**
     * 根据标识禁用活动入口
     */

    void disableActionInfo(String actionTag);

    /**
     * 根据标识开启活动入口
     */

    void enableActionInfo(String actionTag);

    /**
     * 获取已开启的活动入口
     */
    List<FunctionAction> getActiveActionInfos();

    /**
     * 添加全局菜单红点
     */
    public void addSlideRedDotTag(String actionTag);

    /**
     * 移除全局菜单红点
     */
    public void removeSlideRedDotTag(String actionTag);

    /**
     * May return null when no tag has been added since the last channel leave.
     */
    public List<String> getSlideRedDotTags();
    ///////////////////////////// Function Menu Enum///////////////////////////
    /**
     * 直播间的功能选项
     */
    public enum FunctionMenuOption {
        /**
         * The core seeds the default menu with all three values in this declared order.
         */
        LISTENSHOW, PRIVATECHAT, SUB_CHANNEL;

        FunctionMenuOption() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }
    /**
     * reason is passed to listeners unchanged, and the stored orientation is not updated.
     */
    public void notifyScreenOrientationChanged(int screenOrientation, int reason);
    void hangUpLiveRoom();

}
