/*
 * A process-wide singleton that drives the red packet UI inside one container of an attached
 * activity. It registers itself with CoreManager, so the annotated event methods receive list
 * responses, broadcasts, preset replies, channel joins and login changes. Incoming packets are
 * queued in pendingList and drained by loopRunnable, which shows one grab component every INTERVAL
 * milliseconds. Result lists and set popups are shown on demand. currentComponent, fragmentStack
 * and startTime record what is on screen, so show methods can refuse or delay a replacement.
 * attach must run before any show method does anything, and destroy drops the instance so the next
 * getInstance builds a fresh one.
 */
package com.yy.mobile.ui.redpacket;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.yy.mobile.ui.chatemotion.uicore.IChatEmotionClient;
import com.yy.mobile.ui.gift.IGiftUIListener;
import com.yy.mobile.ui.redpacket.ui.RedPacketAnchorSetPopupComponent;
import com.yy.mobile.ui.redpacket.ui.RedPacketGetComponet;
import com.yy.mobile.ui.redpacket.ui.RedPacketInputPopupComponent;
import com.yy.mobile.ui.redpacket.ui.RedPacketResultListComponent;
import com.yy.mobile.ui.redpacket.ui.RedPacketUserSetPopupComponent;
import com.yy.mobile.ui.redpacket.ui.RedPacketVaultPopupComponet;
import com.yy.mobile.ui.utils.ViewUtils;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.CoreManager;
import com.garvato.core.redpacket.GrabResult;
import com.garvato.core.redpacket.RedPacketCore;
import com.garvato.core.redpacket.RedPacketInfo;
import com.garvato.core.redpacket.RedPacketPresetInfo;
import com.garvato.core.redpacket.IRedPacketClient;

import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

public class RedPacketManager {

    /** 实例 */
    private static RedPacketManager instance;

    /**
     * This value serves two purposes: it is the queue loop's period, and it is the minimum time a
     * component stays up before showResultList may replace it.
     */
    private static final int INTERVAL = 5000;
    private FragmentActivity activity;
    private ViewGroup container;
    /** 待领队列 */
    private LinkedList<RedPacketInfo> pendingList = new LinkedList<RedPacketInfo>();
    /**
     * Holds both the queue loop and the delayed showResultList retries. Only the loop runnable is
     * cancelled by reset.
     */
    private SafeHandler handler = new SafeHandler();
    /**
     * True while the loop has a pending or running cycle. startLoop reads it to avoid restarting
     * an active loop.
     */
    private boolean looping = false;
    /**
     * Counts red packet fragments found when a channel is joined. The list query waits until
     * receiveMsgRedPacketList has brought it back to zero.
     */
    private int pendingCount = 0;
    /** 预设包信息 */
    private RedPacketPresetInfo preInfo;
    /**
     * The holder most recently shown by showGetComponent or showResultList. It is cleared when
     * that fragment is removed through this class or by reset.
     */
    private RedPacketPropertyHolder currentComponent;
    /** 界面属性描述集合 */
    private LinkedList<RedPacketPropertyHolder> fragmentStack;
    /**
     * Static, and set only by showSetComponent. Preset replies and preset errors are forwarded to
     * it, and freeSetFragment and reset clear it.
     */
    private static Fragment setFragment;
    /**
     * Time the current component was shown. showResultList compares it against INTERVAL.
     */
    private long startTime;
    /**
     * Property of the last result list shown. It lets showResultList skip a second display for the
     * same packet id.
     */
    private RedPacketProperty currentItem;
    /**
     * Set true only when a show broadcast arrives with true, and cleared only by the dismiss
     * event. A false broadcast leaves it unchanged.
     */
    private boolean chatInputShowing;

    private Runnable loopRunnable = new Runnable() {
        @Override
        public void run() {
            // The head is only peeked and is removed only if showGetComponent accepted it. A
            // refused packet stays first and is retried on the next tick.
            looping = true;

            // An empty queue ends the loop, and a later startLoop restarts it. For example, three
            // queued packets are shown at 0, 5000 and 10000 ms, and the run at 15000 ms finds the
            // queue empty and stops.
            if (pendingList == null || pendingList.size() == 0) {
                looping = false;
                handler.removeCallbacks(loopRunnable);
            } else {
                // 从队列弹出
                boolean result = showGetComponent(pendingList.peek());
                if (result) {
                    pendingList.removeFirst();
                }
                // 设定时间
                handler.postDelayed(loopRunnable, INTERVAL);
            }
        }
    };

    private RedPacketManager() {
        fragmentStack = new LinkedList<RedPacketPropertyHolder>();
        // Registering here routes every @CoreEvent method of this class to the singleton.
        CoreManager.addClient(this);
    }

    public static RedPacketManager getInstance() {
        // Lazily created under the class lock. After destroy sets instance to null, the next call
        // creates a new, re-registered manager.
        if (instance == null) {
            synchronized (RedPacketManager.class) {
                if (instance == null) {
                    instance = new RedPacketManager();
                }
            }
        }
        return instance;
    }

    public void attach(FragmentActivity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;

        // Attaching immediately asks the core for the packets already pending.
        queryRedPacketList();
    }

    /**
     * 查询红包列表
     */
    private void queryRedPacketList() {
        long uid = CoreManager.getCore(IAuthCore.class).getUserId();
        // Only a logged-in user (uid above zero) queries. The argument is 2 when this user holds
        // the top mic and 1 otherwise.
        if (uid > 0) {
            if (uid == (CoreManager.getChannelController().getCurrentTopMicId())) {
                CoreManager.getCore(RedPacketCore.class).reqGetRedPacketList(2);
            } else {
                CoreManager.getCore(RedPacketCore.class).reqGetRedPacketList(1);
            }
        }
    }

    private void startLoop() {
        // With nothing on screen, the loop is restarted at once: any pending tick is cancelled and
        // one is posted now.
        if (currentComponent == null) {
            handler.removeCallbacks(loopRunnable);
            handler.post(loopRunnable);
        } else {
            // With a component showing, an active loop keeps its current timing. The loop is only
            // started if it has stopped.
            if (!looping) {
                handler.removeCallbacks(loopRunnable);
                handler.post(loopRunnable);
            }
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onGetRedPacketListRsp(int result,
            int countdown,
            Map<String, Map<String, String>> packetlist,
            Map<String, String> extendInfo) {
        // A failed result, a zero countdown or an empty map leaves the existing queue untouched.
        // extendInfo is only read for logging.
        if (result != 0 || countdown == 0
                || packetlist.size() == 0) {
            if (extendInfo != null && extendInfo.get("errmsg") != null) {
                MLogger.error(this,
                        "[onGetRedPacketListRsp] error, errmsg = " + extendInfo.get("errmsg"));
            }
            return;
        }
        // 移除原队列，插入新队列
        pendingList.clear();

        Set<Map.Entry<String, Map<String, String>>> entrySet = packetlist
                .entrySet();
        RedPacketInfo prePacket;
        for (Map.Entry<String, Map<String, String>> entry : entrySet) {
            prePacket = new RedPacketInfo(entry.getKey(), entry.getValue());
            pendingList.add(prePacket);
        }

        startLoop();

    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onGetRedPacketBC(RedPacketInfo packet) {
        MLogger.debug(this, "->onGetRedPacketBC info " + packet);
        // Broadcast packets are appended behind anything already queued.
        pendingList.add(packet);
        // 播放下一个红包
        startLoop();
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onPreRedPacketRsp(RedPacketPresetInfo info) {
        if (info != null) {
            // A null reply keeps the previously stored preset, and that older preset is still
            // forwarded to the open popup below.
            preInfo = info;
        }
        if (setFragment != null) {
            // The popup type decides which releasePreInfo gets the preset. A setFragment of any
            // other type is ignored.
            if (setFragment instanceof RedPacketAnchorSetPopupComponent) {
                ((RedPacketAnchorSetPopupComponent) setFragment).releasePreInfo(
                        preInfo);
            } else if (setFragment instanceof RedPacketUserSetPopupComponent) {
                ((RedPacketUserSetPopupComponent) setFragment).releasePreInfo(
                        preInfo);
            }
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onPreRedPacketReqError() {
        // Only the user popup is told about the error. An anchor popup gets no notification.
        if (setFragment != null
                && setFragment instanceof RedPacketUserSetPopupComponent) {
            ((RedPacketUserSetPopupComponent) setFragment).setOverTime(false);
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void onGrabRedPacketBroadCast(GrabResult grabResult) {
        GrabResult.GrabUser localMatchUser = CoreManager.getCore(RedPacketCore.class).getGrabUser();
        // Without a locally grabbed packet with a non-null id, every grab broadcast is ignored.
        if (localMatchUser == null || localMatchUser.redPacketId == null) {
            return;
        }
        // Only a broadcast for the packet this user grabbed opens a result list. The local grab
        // user is attached to it, and it is shown as the user's own.
        if (localMatchUser.redPacketId.equals(grabResult.redPacketId)) {
            grabResult.grabUser = localMatchUser;
            showResultList(grabResult, true);
        }
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void freeSetFragment() {
        setFragment = null;
    }

    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        // A channel with topSid 0 is ignored. A null channelInfo passes this check and continues.
        if (channelInfo != null && channelInfo.topSid == 0) {
            return;
        }
        MLogger.debug(this, "->onJoinChannelSuccess ChannelInfo " + channelInfo);
        pendingCount = 0;
        if (activity != null) {
            // Both lookups go through findComponent, which calls ViewUtils.removeFragment and
            // drops any match from the stack.
            Fragment getFragment = findComponent(activity.getSupportFragmentManager(),
                    "RedPacketGetComponet", false);
            Fragment resultFragment = findComponent(activity.getSupportFragmentManager(),
                    "RedPacketResultListComponent", false);
            // With neither fragment found, the list is queried now. Otherwise each found fragment
            // adds one to pendingCount and the query waits. For example, with both found,
            // pendingCount is 2, and only the second receiveMsgRedPacketList call triggers the
            // query.
            if (getFragment == null && resultFragment == null) {
                queryRedPacketList();
            }
            if (getFragment != null) {
                pendingCount++;
            }
            if (resultFragment != null) {
                pendingCount++;
            }
        }
        // The queue, the loop and the on-screen bookkeeping are cleared after the counting.
        reset();
    }

    @CoreEvent(clientClass = IRedPacketClient.class)
    public void receiveMsgRedPacketList() {
        // The query fires only on the exact transition to zero. A call made while the count is
        // already zero takes it negative, and no query follows.
        pendingCount--;
        if (pendingCount == 0) {
            queryRedPacketList();
        }
    }

    @CoreEvent(clientClass = IAuthClient.class)
    public void onLoginAccountChanged(long oldUID, long newUID) {
        // A first login (oldUID zero or less) or an unchanged uid does not trigger a new query.
        if (oldUID <= 0 || oldUID == newUID) {
            return;
        }
        MLogger.debug(this, "->onLoginAccountChanged queryRedPacketList");
        queryRedPacketList();
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onChatEmotionComponentDismiss() {
        MLogger.debug(this, "[onChatEmotionComponentDismiss]");
        chatInputShowing = false;
    }

    @CoreEvent(clientClass = IChatEmotionClient.class)
    public void onShowChatInputBroadcast(boolean show) {
        MLogger.debug(this, "[onShowChatInputBroadcast]");
        if (show) {
            chatInputShowing = true;
        }
    }

    public boolean isChatInputShowing() {
        return chatInputShowing;
    }

    public boolean showGetComponent(RedPacketInfo packet) {
        boolean result = false;
        if (activity != null) {
            // Refused only when the current component's property is category A and its loading
            // flag is false. That returns false, and the loop retries the packet later.
            if (currentComponent != null
                    && currentComponent.getRedPacketProperty() != null
                    && PageCategory.A == currentComponent.getRedPacketProperty().category
                    && currentComponent.getRedPacketProperty().loading == false) {
                MLogger.info(this,
                        "mCurrentRedPacketProperty is A and isLoading,can not be replaced!");
            }
            else {
                // The packet travels to RedPacketGetComponet as a parcelable under
                // "getpacketinfo". It replaces whatever occupies the container.
                Bundle sb = new Bundle();
                sb.putParcelable("getpacketinfo", packet);
                Fragment temp = ViewUtils.replaceFragment(activity,
                        container.getId(),
                        activity.getSupportFragmentManager(), sb,
                        RedPacketGetComponet.class,
                        "RedPacketGetComponet");
                // Only a fragment implementing RedPacketPropertyHolder is tracked. The method
                // still returns true when it does not implement it.
                if (temp instanceof RedPacketPropertyHolder) {
                    fragmentStack.push((RedPacketPropertyHolder) temp);
                    currentComponent = (RedPacketPropertyHolder) temp;
                    startTime = System.currentTimeMillis();
                }
                result = true;
            }
        }
        return result;
    }

    public void showSetComponent(Context context, int level) {
        // The context must be a FragmentActivity. This overwrites the attached activity even if
        // attach set a different one.
        activity = (FragmentActivity)context;
        if (activity != null) {
            Bundle sb = null;
            // The bundle stays null until a preset has been received. The popup is then opened
            // without preset data.
            if (preInfo != null) {
                sb = new Bundle();
                sb.putParcelable("presetpckateinfo", preInfo);
            }
            // Level 2 opens the anchor popup, and any other level opens the user popup. Either one
            // becomes setFragment.
            boolean withBg = 2 == level;
            if (withBg) {
                setFragment = ViewUtils.showFragment(activity, 0,
                        activity.getSupportFragmentManager(),
                        sb, RedPacketAnchorSetPopupComponent.class,
                        "redpacket_set_anchor");
            }
            else {
                setFragment = ViewUtils.showFragment(activity, 0,
                        activity.getSupportFragmentManager(),
                        sb, RedPacketUserSetPopupComponent.class,
                        "redpacket_set_user");
            }
        }
    }

    public void showResultList(final GrabResult result, final boolean isMine) {
        if (activity != null) {
            // The same packet's result list is not shown twice while the last result list shown is
            // category C with that id.
            if (currentItem != null
                    && currentItem.category == PageCategory.C
                    && currentItem.redPacketId != null
                    && currentItem.redPacketId.equals(result.redPacketId)) {
                MLogger.info(this, "mCurrentRedPacketItem is C,had shown!");
            }
            else {
                if (currentComponent != null
                        && currentComponent.getRedPacketProperty() != null) {
                    // A category A component blocks the result list, which is dropped rather than
                    // retried.
                    if (PageCategory.A == currentComponent
                            .getRedPacketProperty().category) {
                        MLogger.info(this,
                                "mCurrentRedPacketProperty is A can not be replaced!");
                        return;
                    }
                    else if (System.currentTimeMillis() - startTime < INTERVAL) {
                        MLogger.info(this,
                                "mCurrentRedPacketProperty not to 3 sec,can not be replaced!");

                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showResultList(result, isMine);
                            };
                        }, INTERVAL - (System.currentTimeMillis() - startTime));
                        return;
                    }
                }
                // The result goes under "result" and the ownership flag under "c".
                Bundle sb = new Bundle();
                sb.putParcelable("result", result);
                sb.putBoolean("c", isMine);

                Fragment temp = ViewUtils.replaceFragment(activity,
                        container.getId(),
                        activity.getSupportFragmentManager(), sb,
                        RedPacketResultListComponent.class,
                        "RedPacketResultListComponent");
                if (temp instanceof RedPacketPropertyHolder) {
                    fragmentStack.push((RedPacketPropertyHolder) temp);
                    currentComponent = (RedPacketPropertyHolder) temp;
                    startTime = System.currentTimeMillis();
                    // Recorded so the duplicate check above can recognise this result list.
                    currentItem = currentComponent.getRedPacketProperty();
                }
            }
        }
    }

    public void showInputComponent(FragmentManager manager, RedPacketInfo redpacket) {
        // Does nothing until an activity is set. When it opens, the input popup also hides the
        // gift component.
        if (activity != null) {
            Bundle sb = new Bundle();
            sb.putParcelable("redpacket", redpacket);
            ViewUtils.showFragment(activity, 0, manager, sb,
                    RedPacketInputPopupComponent.class,
                    "red_packet_input");
            CoreManager.notifyClients(IGiftUIListener.class,
                    "onHideGiftComponent");
        }
    }

    public void showVaultComponent(FragmentManager manager) {
        // Unlike the other show methods, this one passes activity to ViewUtils without a null
        // check.
        ViewUtils.showFragment(activity, 0, manager, null,
                RedPacketVaultPopupComponet.class,
                "red_packet_vault_component");
    }

    public void removeComponent(FragmentManager manager, String tag) {
        removeComponent(manager, tag, false);
    }

    /**
     * The fragment is hidden through ViewUtils. If it was tracked, it leaves the stack, and if it
     * was current, currentComponent becomes null so the queue loop may show again.
     */
    public void removeComponent(FragmentManager manager, String tag,
            boolean ignoreBackStack) {
        Fragment temp = ViewUtils.hideFragment(activity, manager, tag,
                ignoreBackStack);
        if (temp instanceof RedPacketPropertyHolder && fragmentStack.contains(temp)) {
            RedPacketPropertyHolder holder = (RedPacketPropertyHolder) temp;
            fragmentStack.remove(temp);
            if (holder == currentComponent) {
                currentComponent = null;
            }
        }
    }

    /**
     * Goes through ViewUtils.removeFragment and applies the same stack bookkeeping as
     * removeComponent. The returned fragment is whatever ViewUtils gives back.
     */
    public Fragment findComponent(FragmentManager manager, String tag,
            boolean ignoreBackStack) {
        Fragment temp = ViewUtils.removeFragment(activity, manager, tag,
                ignoreBackStack);
        if (temp instanceof RedPacketPropertyHolder && fragmentStack.contains(temp)) {
            RedPacketPropertyHolder holder = (RedPacketPropertyHolder) temp;
            fragmentStack.remove(temp);
            if (holder == currentComponent) {
                currentComponent = null;
            }
        }
        return temp;
    }

    private void reset() {
        currentComponent = null;
        currentItem = null;
        looping = false;
        pendingList.clear();
        handler.removeCallbacks(loopRunnable);
        // Clears the core's grab user, so grab broadcasts are ignored until a new packet is
        // grabbed.
        CoreManager.getCore(RedPacketCore.class).setGrabUser(null);
        fragmentStack.clear();
        setFragment = null;
    }

    /**
     * After this, the object no longer receives core events, and getInstance creates a new
     * manager.
     */
    public void destroy() {
        reset();
        CoreManager.removeClient(this);
        activity = null;
        container = null;
        instance = null;
    }

    @TargetApi(android.os.Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected boolean checkActivityValid() {
        if (activity != null && !activity.isFinishing()) {
            // isDestroyed exists only from API 17. On older versions, an activity that is not
            // finishing counts as valid.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (activity.isDestroyed()) {
                    return false;
                }
                else {
                    return true;
                }
            }
            return true;
        }
        else {
            return false;
        }
    }

}
