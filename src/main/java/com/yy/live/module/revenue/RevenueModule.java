/*
 * Shows web-page panels for channel revenue activities over the live room. On init it adds a
 * bottom-aligned container to view group 1 and, once in a channel, requests the competition
 * activity, then after 3 seconds requests channel activities if the manager's cache is still
 * empty. Core events from the revenue client create, refresh or remove one web-view fragment per
 * activity tag, with at most two tracked in activeActs and one of those hidden by tagId order.
 * isPaused and pendingResume hold fragment transactions back until onResume, which replays the
 * manager's cache. updateGiftPosition tells gift clients and PublicLiveConfig whether any panel is
 * showing, and RevenueWebListener pushes cached JSON into each page once it loads and sends page
 * data back to the manager.
 */
package com.yy.live.module.revenue;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.duowan.mobile.entlive.R;
import com.yy.live.basic.ELBasicModule;
import com.yy.live.basic.ELModuleContext;
import com.yy.live.publicapi.PublicLiveConfig;
import com.yy.mobile.ui.BaseLinkFragment;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewEventListener;
import com.yy.mobile.ylink.bridge.coreapi.IWebViewFragmentInterface;
import com.yy.mobile.ylink.bridge.coreapi.WebViewFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.CoreManager;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.revenue.IChannelRevenueClient;
import com.garvato.core.channel.revenue.ChannelRevenueCore;
import com.garvato.core.channel.revenue.ChannelRevenueManager;
import com.garvato.core.channel.revenue.RevenueAct;
import com.garvato.core.channel.revenue.MobileActTagInfo;
import com.garvato.core.gift.IGiftClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 频道收益活动分模块
 * 管理收益活动fragment的显示
 */
public class RevenueModule extends ELBasicModule {
    /**
     * Fallback fragment tag for when there is no activity info; createRevenueAct and findFragment
     * must pick the same tag, or lookups miss the fragment.
     */
    private static final String REVENUE_FRAGMENT_TAG = "TAG_WVFRAGMENT_REVENUE";
    /**
     * These sizes are static, so they are computed once per process; zero means "not computed
     * yet", and each is a pixel value from density, e.g. density 3 gives a portrait margin of 144
     * and act sizes of 135 by 342.
     */
    private static int landscapeBottomMargin = 0;
    private static int portraitBottomMargin = 0;
    private static int landscapeLeftMargin = 0;
    private static int actHeightDp = 0;
    private static int actWidthDp = 0;
    /**
     * Activities treated as displayed, capped at two by createRevenueAct; index 0 is the one added
     * first, and its tagId is compared with index 1 to choose which fragment to hide.
     */
    private List<MobileActTagInfo> activeActs = new ArrayList<>();
    private RelativeLayout revenueContainer;
    private RelativeLayout webViewContainer;
    private boolean isPaused = false;
    /**
     * Set when a show arrives while paused; onResume then reloads from the manager's cache, not
     * from the arguments of the deferred call.
     */
    private boolean pendingResume = false;//等待resume后显示
    private boolean isLandscape = false;

    private Handler handler;
    /**
     * Runs once, 3 seconds after the competition request, to fetch channel activities only if none
     * have arrived by then.
     */
    private Runnable delayedRequest;
    /**
     * Gate so that tryRequestActs sends its requests once per channel entry; cleared when the
     * requests go out and set again on init and on a channel join.
     */
    private boolean shouldRequestActs = true;

    public RevenueModule() {

    }

    @Override
    public void init(ELModuleContext eContext, String moduleId) {
        super.init(eContext, moduleId);
        //如果没有注册直播模型，先注册
        if(!CoreManager.isRegistered(ChannelRevenueManager.class)){
            CoreManager.registerCore(ChannelRevenueManager.class, ChannelRevenueCore.class);
        }
        ViewGroup topBar = eContext.getViewGroup(1);//需要显示的viewGroup
        revenueContainer = (RelativeLayout) LayoutInflater.from(eContext.getComponent().getActivity()).inflate(R.layout.revenuemodule_layout, null);
        webViewContainer = (RelativeLayout) revenueContainer.findViewById(R.id.wv_fragment_revenue);
        // 48 density-independent pixels lift the container above the bottom bar in portrait;
        // onOrientationChanges swaps in the landscape values on these same LayoutParams.
        if (portraitBottomMargin == 0)
            portraitBottomMargin = (int) ((eContext.getComponent().getActivity().getResources().getDisplayMetrics().density * 48));
        if (actHeightDp == 0) {
            actHeightDp = (int) (45f * (eContext.getComponent().getActivity().getResources().getDisplayMetrics().density));
        }
        if (actWidthDp == 0) {
            actWidthDp = (int) (114f * (eContext.getComponent().getActivity().getResources().getDisplayMetrics().density));
        }
        //LayoutParams的设置
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.bottomMargin = portraitBottomMargin;
        topBar.addView(revenueContainer, layoutParams);

        shouldRequestActs = true;
        // The Handler binds to the looper of the thread that calls init, and both delayed requests
        // and postDelayed commits run there.
        if (handler == null) {
            handler = new Handler();
        }

        if (delayedRequest == null) {
            delayedRequest = new Runnable() {
                @Override
                public void run() {
                    // Reads the current channel ids only when the runnable fires, so it uses the
                    // channel active at that moment, not at init.
                    if (CoreManager.getCore(ChannelRevenueManager.class).getActMap() == null || CoreManager.getCore(ChannelRevenueManager.class).getActMap().size() == 0) {
                        requestChannelAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);//请求频道活动
                    }
                    handler.removeCallbacks(delayedRequest);
                }
            };
        }
        // If the user is not yet in a channel nothing is sent here; onJoinChannelSuccess calls
        // tryRequestActs again.
        tryRequestActs();
    }

    @Override
    public void onResume() {
        super.onResume();
        MLogger.info("yChannelRevenue", "[channel].[onResume]");
        isPaused = false;
        if (pendingResume) {
            pendingResume = false;
            // Replays whatever the manager has cached, so an act deferred by createRevenueAct is
            // shown now if it is still in the cache.
            showCachedActs();
        }
    }

    @Override
    public void onOrientationChanges(boolean isLandscape) {
        this.isLandscape = isLandscape;
        if (checkActivityValid()) {
            if (isLandscape) {

                // Landscape margins are computed lazily on first use; e.g. density 2 gives a
                // bottom margin of 192 px and a left margin of 100 px.
                if (landscapeBottomMargin == 0) {
                    landscapeBottomMargin = (int) (96 * (component.getResources().getDisplayMetrics().density));
                }
                if (landscapeLeftMargin == 0) {
                    landscapeLeftMargin = (int) (50 * (component.getResources().getDisplayMetrics().density));
                }
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)
                        revenueContainer.getLayoutParams();
                containerParams.setMargins(landscapeLeftMargin, containerParams.topMargin, containerParams.rightMargin, landscapeBottomMargin);
            } else {
                RelativeLayout.LayoutParams containerParams = (RelativeLayout.LayoutParams)
                        revenueContainer.getLayoutParams();
                // Portrait resets the left margin to 0 and restores the bottom margin from init,
                // keeping the top and right margins as they were.
                containerParams.setMargins(0, containerParams.topMargin, containerParams.rightMargin, portraitBottomMargin);
            }
            // Gift clients are told again after the move so they can place themselves against the
            // current activity state.
            updateGiftPosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onDispose() {
        super.onDispose();
        // Marks the channel inactive and empties the manager's act cache and the showing flag, so
        // a new module instance starts with nothing.
        CoreManager.getCore(ChannelRevenueManager.class).setChannelActive(false);
        CoreManager.getCore(ChannelRevenueManager.class).clearActs();
        PublicLiveConfig.isRevenueActShowing = false;
        if (activeActs != null) {
            activeActs.clear();
        }
        if (handler != null) {
            // The pending 3-second request is dropped before the handler reference is cleared.
            handler.removeCallbacks(delayedRequest);
            handler=null;
        }
    }

    /**
     * @description 有没有赛季活动没关系，先请求赛季活动，3秒后再请求频道活动
     */
    private void tryRequestActs() {
        if (!shouldRequestActs) return;
        // Requests go out only when the controller reports In_Channel and channel info is
        // available; in any other case shouldRequestActs stays true so a later call can retry.
        if (CoreManager.getChannelController().getChannelState() != null && CoreManager.getChannelController().getChannelState() == ChannelState.In_Channel) {
            if (CoreManager.getChannelController().getCurrentChannelInfo() != null) {
                shouldRequestActs = false;
                requestCompetitionAct(CoreManager.getChannelController().getCurrentChannelInfo().topSid, CoreManager.getChannelController().getCurrentChannelInfo().subSid);
                // The channel-activity request waits 3000 ms, giving the competition activity time
                // to arrive first.
                handler.postDelayed(delayedRequest, 3 * 1000);
            }
        }
    }

    /**
     * @description 显示缓存的竞选活动，没有则显示缓存的收益活动
     */
    private void showCachedActs() {
        MLogger.info("yChannelRevenue", "[channel].[chatfragment].[getActCache]");
        // A cached competition activity takes priority: when one exists, the channel activities in
        // the map are not shown by this call.
        RevenueAct revenueAct = CoreManager.getCore(ChannelRevenueManager.class).getCompetAct();
        if (revenueAct != null) {
            showRevenueAct(revenueAct.url, revenueAct.jsonData, revenueAct.actTagInfo);
        } else {
            Map map = CoreManager.getCore(ChannelRevenueManager.class).getActMap();
            if (map == null || map.size() == 0) return;
            MLogger.info("yChannelRevenue", "[channel].[chatfragment].[getActCache] 111111111111111111111111");
            // Iterates a copy, so the loop does not depend on the manager's map staying unchanged
            // while acts are shown.
            Map actMapCopy = new HashMap(map);
            //收益活动
            Iterator actIterator = actMapCopy.entrySet().iterator();
            while (actIterator.hasNext()) {
                Map.Entry entry = (Map.Entry) actIterator.next();
                RevenueAct de = (RevenueAct) entry.getValue();
                if (de != null) {
                    // Each entry goes through showRevenueAct, so the two-activity cap in
                    // createRevenueAct still applies and a third entry is dropped.
                    showRevenueAct(de.url, de.jsonData, de.actTagInfo);
                }
            }
        }
    }

    /**
     * @description 根据顶级频道和子频道，唯一标识一个频道
     * 请求频道竞选活动
     */
    private void requestCompetitionAct(long tSind, long sSid) {
        MLogger.info("yChannelRevenue", "reqCompetitionAct");
        // With a competition activity already cached, the channel is marked inactive before
        // channel info is requested again.
        if (CoreManager.getCore(ChannelRevenueManager.class).getCompetAct() != null) {
            CoreManager.getCore(ChannelRevenueManager.class).setChannelActive(false);
        }
        CoreManager.getCore(ChannelRevenueManager.class).requestChannelInfo(tSind, sSid);
    }

    /**
     * @description 请求频道活动
     */
    private void requestChannelAct(long tSid, long sSid) {
        MLogger.info("yChannelRevenue", "reqChannelAct");
        // Closes and clears previously shown channel activities first, so the new response does
        // not stack on old fragments.
        clearCachedActs();
        CoreManager.getCore(ChannelRevenueManager.class).requestRevenueActShow(tSid, sSid, 0L);
    }

    /**
     * @description 清除缓存活动
     */
    private void clearCachedActs() {
        Map map = CoreManager.getCore(ChannelRevenueManager.class).getActMap();
        if (map != null && map.size() > 0) {
            MLogger.info("yChannelRevenue", "[reqChannelAct].[clearCacheAct]");
            Map tempMap = new HashMap(map);
            Iterator iterator = tempMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                RevenueAct act = (RevenueAct) entry.getValue();

                if (act != null) {
                    // Each cached act's fragment is closed by its tag; acts whose fragment was
                    // never added are left to clearActs below.
                    closeRevenueAct(act.actTagInfo);
                }
            }
            // clearActs runs only when the map had entries; an empty or null map leaves the
            // manager untouched.
            CoreManager.getCore(ChannelRevenueManager.class).clearActs();
        }
    }

    //关闭所有的显示的活动
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo info) {
        MLogger.debug("yChannelRevenue", "onJoinChannelSuccess ");
        // On joining a channel, everything from the previous channel is torn down in order: close
        // shown fragments, empty the list, strip the container's views, clear the cache, then
        // request again.
        shouldRequestActs = true;
        if (activeActs != null && activeActs.size() > 0) {
            for (MobileActTagInfo actTagInfo : activeActs) {
                closeRevenueAct(actTagInfo);// 关闭所有显示活动
            }
        }

        if (activeActs != null) {
            activeActs.clear();
        }

        if (webViewContainer != null) {
            // Removing all views drops any page views still in the container after their fragments
            // were closed.
            webViewContainer.removeAllViews();
        }
        clearCachedActs();
        tryRequestActs();
    }

    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void showRevenueAct(String url, String jsonStr, MobileActTagInfo actInfo) {

        MLogger.info("yChannelRevenue", "[channel].[actionUi].[showRevenueAct]  showRevenueAct url=" + url + ",actInfo=" + actInfo + ", jsonStr=" + jsonStr);
        // An activity needs a non-empty url, tag info and actTag; anything else is ignored without
        // logging a reason.
        if (EmptyUtils.empty(url) || actInfo == null || EmptyUtils.empty(actInfo.actTag)) {
            return;
        }
        //如果已经显示，就更新url
        if (activeActs != null && activeActs.size() > 0 && activeActs.contains(actInfo)) {
            String tag;
            if (actInfo != null) {
                tag = actInfo.actTag;
            }
            // When the shown act's fragment is found and implements the web-view interface, only
            // its URL is reloaded; otherwise the code falls through and builds a new fragment.
            BaseLinkFragment fragment = findFragment(actInfo);
            if (fragment instanceof IWebViewFragmentInterface) {
                ((IWebViewFragmentInterface) fragment).setUrl(url, true);
                return;
            }
        }
        createRevenueAct(url, jsonStr, actInfo);
        updateGiftPosition();
    }

    private void createRevenueAct(final String url, final String jsonStr, MobileActTagInfo actInfo) {
        MLogger.info("yChannelRevenue", "[channel].[webView].[createRevenueAct] jsonStr=" + jsonStr + " ,url=" + url);
        try {
            //是不能在非onResume中执行FragmentTransaction操作的
            if (isPaused) {
                pendingResume = true;
                return;
            }

            if (actInfo != null && !activeActs.contains(actInfo)) {
                //判断已经显示的action数量
                if (activeActs.size() < 2) {
                    activeActs.add(actInfo);
                } else {
                    MLogger.warn("yChannelRevenue", "[channel].[actionUi].[createRevenueAct]  actions  more than 2!");
                    return;
                }
            }

            final BaseLinkFragment mWVFragment = createFragment(url, actInfo);

            // Needs the container inflated in init to be in the activity's view tree; otherwise
            // the fragment is not shown, but the JavaScript refresh below still runs.
            if (checkActivityValid() && component.getActivity().findViewById(R.id.wv_fragment_revenue) != null) {
                final FragmentTransaction fragmentTransaction = component.getChildFragmentManager().beginTransaction();
                if (mWVFragment.isDetached()) {
                    MLogger.info("yChannelRevenue", "11111111111111111");
                    fragmentTransaction.attach(mWVFragment);
                    fragmentTransaction.commitAllowingStateLoss();
                } else if (!mWVFragment.isAdded()) {
                    MLogger.info("yChannelRevenue", "22222222222222222222");
                    String tag;
                    // Tag chosen the same way as in findFragment, so later lookups, updates and
                    // closes reach this fragment.
                    if (actInfo == null) {
                        tag = REVENUE_FRAGMENT_TAG;
                    } else {
                        tag = actInfo.actTag;
                    }
                    fragmentTransaction.add(R.id.wv_fragment_revenue, mWVFragment, tag);
                    //控制显示的fragment
                    if(activeActs!= null && activeActs.size()>1){
                        MLogger.info("yChannelRevenue","3333333333333333333333333333333");
                        try{
                            final BaseLinkFragment revenueFrag = findFragment(activeActs.get(0));
                            // The first act's fragment cannot be found yet, e.g. its own add has
                            // not run, so the hide decision and commit wait 3 seconds on the same
                            // transaction.
                            if(revenueFrag== null){
                                MLogger.info("yChannelRevenue","44444444444444444444444444444");
                                final MobileActTagInfo pendingAct = actInfo;
                                this.getHandler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        MLogger.debug(this, "postDelayed commit fragment");
                                        // If the pending act was removed from activeActs in the
                                        // meantime, the transaction is dropped without committing.
                                        if (pendingAct != null && !activeActs.contains(pendingAct)) {
                                            return;
                                        }
                                        try {
                                            // Re-reads activeActs at run time, since a close
                                            // during the wait can leave fewer than two entries,
                                            // and then nothing is hidden.
                                            BaseLinkFragment needHideFragment = activeActs.size() > 1 ? findFragment(activeActs.get(0)) : null;
                                            if(needHideFragment!=null){
                                                if(Integer.parseInt(activeActs.get(0).tagId) >= Integer.parseInt(activeActs.get(1).tagId)){
                                                    fragmentTransaction.hide(mWVFragment);
                                                }else {
                                                    fragmentTransaction.hide(needHideFragment);
                                                }
                                            }
                                        } catch (Exception e) {
                                            MLogger.error("yChannelRevenue","[channel].[actionUi].[createRevenueAct] error="+e.getMessage());
                                        }
                                        fragmentTransaction.commitAllowingStateLoss();
                                    }
                                },3*1000);
                                // Returning here skips the immediate commit and the refreshAct
                                // push below for this act.
                                return;
                            }else {
                                MLogger.info("yChannelRevenue","555555555555555555555555555");
                                if(Integer.parseInt(activeActs.get(0).tagId) >= Integer.parseInt(activeActs.get(1).tagId)){
                                    fragmentTransaction.hide(mWVFragment);
                                    MLogger.info("yChannelRevenue","666666666666666666666666666");
                                }else {
                                    MLogger.info("yChannelRevenue","7777777777777777777777");
                                    fragmentTransaction.hide(revenueFrag);
                                }
                            }
                        }catch (Exception e){
                            MLogger.error("yChannelRevenue","[channel].[actionUi].[createRevenueAct] error="+e.getMessage());
                        }
                    }

                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                MLogger.warn("yChannelRevenue", "[channel].[actionUi].[createRevenueAct]  Can't not show mWVFragment");
            }
            final MobileActTagInfo actInfo2 = actInfo;
            // Pushes the manager's cached JSON for this tag into the page, sending an empty string
            // when none is cached; onPageFinished pushes it again once the page has loaded.
            String jsonData = CoreManager.getCore(ChannelRevenueManager.class).getActJson(actInfo2.actTag);
            executeJs("refreshAct", jsonData == null ? "" : jsonData, actInfo);
        } catch (Exception e) {
            MLogger.errorWithStack("yChannelRevenue", "[channel].[actionUi].[createRevenueAct] error =" + e.getMessage(), e);
        }
    }

    private BaseLinkFragment createFragment(String url, MobileActTagInfo actInfo) {
        //创建fragment
        RevenueWebListener listener = new RevenueWebListener();
        listener.actInfo = actInfo;
        return CoreApiManager.getInstance().getApi(WebViewFragmentApi.class).createWebViewFragment(url, true, listener, false);
    }

    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void showCacheAct(int dummy) {
        if (checkActivityValid()) {
            showCachedActs();
        }
    }

    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void updateRevenueAct(String json, MobileActTagInfo actInfo) {
        // Calls the page's refreshAct function with the new JSON; a missing fragment makes this a
        // silent no-op in executeJs.
        executeJs("refreshAct", json, actInfo);
        updateGiftPosition();
    }

    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void updateCompetRevenueAct(String json, MobileActTagInfo actInfo) {
        MLogger.info("yChannelRevenue", "[channel].[actionUi].[updateCompetRevenueAct]  actInfo=" + actInfo + ", json=" + json);
        // Competition updates go to the page's updateGiftCompetition function instead of
        // refreshAct.
        executeJs("updateGiftCompetition", json, actInfo);
        updateGiftPosition();
    }

    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void resWebToServer(String data, MobileActTagInfo actInfo) {
        // Server replies to data the page sent are handed back to the page's resultToWeb function.
        executeJs("resultToWeb", data, actInfo);
        updateGiftPosition();
    }

    @CoreEvent(clientClass = IChannelRevenueClient.class)
    public void closeRevenueAct(MobileActTagInfo actInfo) {
        if (actInfo == null) {
            return;
        }
        if (!checkActivityValid()) {
            return;
        }
        BaseLinkFragment mWVFragment = findFragment(actInfo);
        MLogger.info("yChannelRevenue", "[channel].[actionUi].[closeRevenueAct] actInfo=" + actInfo + ",mWVFragment=" + mWVFragment);
        if (mWVFragment != null) {
            // The act leaves activeActs only when its fragment is found; if the lookup misses, the
            // list is unchanged.
            activeActs.remove(actInfo);
            FragmentTransaction fragmentTransaction = component.getChildFragmentManager().beginTransaction();
            fragmentTransaction.remove(mWVFragment);
            //展示fragment
            if(activeActs!= null && activeActs.size()>=1){
                //展示
                for(int i=0;i<activeActs.size();i++){
                    BaseLinkFragment revenueFrag = findFragment(activeActs.get(i));
                    if(revenueFrag!= null && revenueFrag.isHidden()){
                        fragmentTransaction.show(revenueFrag);
                    }
                }
            }
            fragmentTransaction.commitAllowingStateLoss();
        }

        // With no acts left, the container collapses to height 0; onPageFinished or changeHeight
        // sets a height again.
        if (webViewContainer != null && activeActs != null && activeActs.size() == 0) {
            webViewContainer.getLayoutParams().height = 0;
            webViewContainer.requestLayout();
        }

        updateGiftPosition();
    }

    private void updateGiftPosition() {
        // Gift clients get onChangePosition with true when any act is tracked and false otherwise,
        // and the public flag mirrors that value.
        if (activeActs != null && activeActs.size() > 0) {
            CoreManager.notifyClients(IGiftClient.class, "onChangePosition", true);
            PublicLiveConfig.isRevenueActShowing = true;
        } else {
            CoreManager.notifyClients(IGiftClient.class, "onChangePosition", false);
            PublicLiveConfig.isRevenueActShowing = false;
        }
    }

    private void executeJs(String funcName, String jsonArgs, MobileActTagInfo actInfo) {
        // A null actInfo is only logged; the lookup then uses the fallback tag.
        if (actInfo == null) {
            MLogger.error("yChannelRevenue", "exejs actinfo is NULL");
        }
        BaseLinkFragment mWVFragment = findFragment(actInfo);
        // JSONObject.quote escapes and wraps the argument, so {"a":1} reaches the page as the
        // string literal "{\"a\":1}" rather than as raw script.
        if (mWVFragment instanceof IWebViewFragmentInterface) {
            if (EmptyUtils.empty(jsonArgs)) {
                jsonArgs = "";
                MLogger.warn("yChannelRevenue", "[exeJs].jsonArgs=null");
            }
            ((IWebViewFragmentInterface) mWVFragment).loadJavaScript("javascript:" + funcName + "(" + JSONObject.quote(jsonArgs.trim()) + ")");
        }
    }

    // 按活动tag查找已添加的fragment，actInfo为空时使用默认tag
    private BaseLinkFragment findFragment(MobileActTagInfo actInfo) {
        BaseLinkFragment fragment;
        // Returns null whenever the activity is not valid, and every caller treats null as no
        // fragment.
        if (!checkActivityValid()) {
            fragment = null;
        } else {
            String tag = actInfo == null ? REVENUE_FRAGMENT_TAG : actInfo.actTag;
            fragment = (BaseLinkFragment) component.getChildFragmentManager().findFragmentByTag(tag);
            // A miss is logged only for a real activity; a lookup by the fallback tag may miss
            // silently.
            if (actInfo != null && fragment == null) {
                MLogger.error("yChannelRevenue", "fragment\u627e\u4e0d\u5230");
            }
        }
        return fragment;
    }

    /**
     * Inner class, so it reads the module's container, component and activity checks directly.
     */
    class RevenueWebListener implements IWebViewEventListener {
        /**
         * Set by createFragment right after construction; stays null only if the act itself is
         * null.
         */
        protected MobileActTagInfo actInfo;

        /** Returns null: the page's own view is used. */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return null;
        }

        @Override
        public void shouldOverrideUrlLoading(WebView webView, String s) {

        }

        @Override
        public void onPageFinished(final WebView webView, final String url) {
            MLogger.info("yChannelRevenue", "[channel].[webView].[onPageFinished] url=" + url);
            if (checkActivityValid() && webViewContainer != null) {
                // Colour 0 is fully transparent, so the room shows behind the page.
                webView.setBackgroundColor(0);
                // Gives the container a default height of 64 dp rounded to the nearest pixel, e.g.
                // density 3 gives 192.5, stored as 192.
                webViewContainer.getLayoutParams().height = (int) ((48 + 16) * component.getResources().getDisplayMetrics().density + 0.5);
                webViewContainer.requestLayout();
            }

            // Competition JSON defaults to an empty string when no competition activity is cached.
            String rankJsonData = "";
            if (CoreManager.getCore(ChannelRevenueManager.class).getCompetAct() != null) {
                rankJsonData = CoreManager.getCore(ChannelRevenueManager.class).getCompetAct().jsonData;
            }

            String actJson = "";
            if (actInfo != null) {
                actJson = CoreManager.getCore(ChannelRevenueManager.class).getActJson(actInfo.actTag);
            }
            if (webView != null) {
                // Up to API 18 scripts go through loadUrl; evaluateJavascript exists from API 19
                // on.
                if (Build.VERSION.SDK_INT <= 18) {
                    webView.loadUrl("javascript:" + "refreshAct" + "(" + JSONObject.quote(actJson == null ? "" : actJson.trim()) + ")");
                    webView.loadUrl("javascript:updateGiftCompetition(" + JSONObject.quote(rankJsonData.trim()) + ")");
                } else {
                    webView.evaluateJavascript("javascript:" + "refreshAct" + "(" + JSONObject.quote(actJson == null ? "" : actJson.trim()) + ")", null);
                    webView.evaluateJavascript("javascript:updateGiftCompetition(" + JSONObject.quote(rankJsonData.trim()) + ")", null);
                }
            }
        }

        @Override
        public void onReceivedError(WebView webView, int i, String s, String s1) {

        }

        @Override
        public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

        }

        @Override
        public void onViewCreated(View view) {

        }

        @Override
        public void onActWebData(final String data) {
            // Forwards page data to the manager with this act's tag and tagId; with no act info
            // the data is dropped.
            if (actInfo != null) {
                CoreManager.getCore(ChannelRevenueManager.class).requestWebAct(data, actInfo.actTag, actInfo.tagId);
            }
        }

        @Override
        public void handleBackAction() {

        }

        @Override
        public void onReceivedTitle(WebView webView, String s) {

        }

        @Override
        public Animation createAnim(int enter, boolean in, int enterTime) {
            // No animation is supplied while the activity is invalid; otherwise entering scales in
            // from the top and leaving scales out to the bottom.
            if (!checkActivityValid()) {
                return null;
            }
            return in ?
                    AnimationUtils.loadAnimation(component.getActivity(), R.anim.scale_in_from_top) :
                    AnimationUtils.loadAnimation(component.getActivity(), R.anim.scale_out_to_bottom);
        }

        @Override
        public void changeHeight(int rankBarHeight) {
            MLogger.info("yChannelRevenue", "[channel].[webView].[changeHeight] changeHeight=" + rankBarHeight);
            if (webViewContainer != null && checkActivityValid()) {
                // The page's value is used as-is for the height, with no density scaling.
                webViewContainer.getLayoutParams().height = rankBarHeight;
                webViewContainer.requestLayout();
            }
        }
    }


}
