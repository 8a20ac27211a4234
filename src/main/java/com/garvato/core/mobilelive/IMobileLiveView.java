/*
 * Declares view-side operations for a live channel: ballot limits and popup animation ratio, popup
 * components per channel, task, recharge and true-love entrances, noble info and badge drawables,
 * sharing, channel selection and config lookups. Implementations hold the UI state behind these
 * calls. The two default methods only delegate, so an implementation that provides onUidsReceived
 * and createStartTaskView gets them as well.
 */
package com.garvato.core.mobilelive;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.widget.RelativeLayout;

import com.yy.mobile.ui.basicchanneltemplate.component.BasePopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ChannelComponent;
import com.yy.mobile.ui.common.AbsStatusFragment;
import com.yy.mobile.ui.firstrecharge.core.IFirstRechargeView;
import com.yy.mobile.ui.shortcutRecharge.RechargeWebCallback;
import com.yy.mobile.ui.startask.TaskEffectView;
import com.yy.mobile.ui.startask.TaskPanelListener;
import com.yy.mobile.ui.truelove.ITrueloveEntrance;
import com.yy.mobile.ui.ylink.UniversalChannelApi;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;
import com.garvato.core.gift.GiftConfigItemBase;
import com.garvato.core.live.livedata.HomeItemInfo;
import com.garvato.core.noble.NobleInfo;

import java.util.List;
import java.util.Vector;

public interface IMobileLiveView extends CoreMarker {

    /**
     * 获取通道最小增长票数
     *
     * @return
     */
    public int getMinBallot();

    /**
     * 获取通道最大增长票数
     *
     * @return
     */
    public int getMaxBallot();

    /**
     * 获取弹幕动画倍率
     *
     * @return
     */
    public float getRatio();

    /**
     * 获取弹幕控件
     *
     * @return
     */
    public BasePopupComponent getPopupComponent();

    /**
     * A second popup component besides getPopupComponent; getPopupForChannel instead picks one by
     * sub-channel id.
     */
    public BasePopupComponent getSecondaryPopup();

    public TaskEffectView getStartTaskUi();

    /**
     * Orientation is asked through two separate methods, so callers should not assume one is the
     * negation of the other.
     */
    public boolean isPortrait();

    public boolean isLandscape();

    /**
     * 获取首冲厅
     *
     * @return
     */
    public IFirstRechargeView getFirstRechargeUi();

    /**
     * 获取挚爱
     *
     * @return
     */
    public ITrueloveEntrance getTrueLoveUi();

    public boolean isShowingGuide();

    public void hideRecharge();

    public void showGuide();

    public void resetState();

    /**
     * 开播/开聊任务
     */
    public TaskPanelListener createStartTaskView(Activity activity, RelativeLayout rootView);

    /**
     * 设置弹幕控件
     *
     * @param popupComponents
     */
    public void setPopupComponents(SparseArray<ChannelComponent> popupComponents);

    /**
     * Fans arrive as protocol Uint32 values in a Vector, along with the channel uid and a ticket
     * count; queryUsers also feeds this method.
     */
    public void onUidsReceived(Vector<Uint32> fans, long channelUid, long tickets);

    public void registerLiveData(HomeItemInfo homeItemInfo);

    public void updateBallot(int ballot, long sourceUid, int ticket);

    /**
     * Unlike onUidsReceived, here the top fans come as a List, together with a guest count.
     */
    public void onFansListReceived(long channeluid, List<Uint32> topFans, int guests);

    public boolean isSameChannel(String guestid, String currentChannelSubsid);

    public void updateCountdown(int countdown, long guestIds, int ticket, int count);

    public BasePopupComponent getPopupForChannel(long subSid);

    public void removeChannel(long currentChannelUid);

    public NobleInfo getNobleInfo(long nobleLevel);

    public void refreshNoble(long subSid);

    /**
     * This and getBadgeDrawable both map a long type to a Drawable; which drawable a type gives is
     * up to the implementation.
     */
    public Drawable getAvatarDrawable(long nobleType);

    /**
     * 获取头像框
     *
     * @param type
     * @return
     */
    Drawable getBadgeDrawable(long type);

    /**
     * 选择需要的频道的tab
     *
     * @param channelId
     */
    void selectChannel(long channelId);

    void setDrawerEnabled(boolean enable);

    void setInteractive(boolean interactive);


    RechargeWebCallback getShortcutRechargeUi(boolean isLandscape, int rechargeType);


    void showShareDialog(Activity activity, String media);

    /**
     * Takes any Context, although the parameter is named activity.
     */
    boolean isInstalled(Context activity);

    AbsStatusFragment getStatusFragment(long topInfo, boolean isMobileChannel);

    GiftConfigItemBase getGiftConfig(int type);

    void onSharedName(String followMesage);

    boolean isBound(String baseTablePath);

    String getAppId();

    UniversalChannelApi getTemplateSelectorInstance();

    /**
     * 获取配置URL
     *
     * @return
     */
    String buildUrl(String first, String second, String third);


    void setFlag(String flag, boolean b);

    int getLimitedCount(int groupCount, boolean b);

    /** Asks the noble infos of these users, as onUidsReceived does. */
    default void queryUsers(Vector<Uint32> uids, long topSid, long subSid) {
        // Passes uids, topSid and subSid positionally as onUidsReceived's fans, channelUid and
        // tickets.
        onUidsReceived(uids, topSid, subSid);
    }

    /** The recharge task panel is the one createStartTaskView builds. */
    default TaskPanelListener createRechargeTaskPanel(Activity activity, RelativeLayout rootView) {
        // Overriding createStartTaskView also changes what this returns, since this method adds
        // nothing of its own.
        return createStartTaskView(activity, rootView);
    }
}
