/*
 * Shows a small tip banner warning the user that a noble identity, its coupons or its renewal
 * rebate is expiring or has expired, and opens the noble recharge page when the banner is tapped.
 * After the view is created, a logged-in user's noble honor is queried. The IEntIdentityClient
 * response then triggers initData, which reads the shared EntIdentity card and warn-type data,
 * picks the message and action text, and shows or hides the banner. The chosen case is kept in
 * tipType so that a later click can report a matching statistic. The static statProperty carries
 * the current top channel id into every such report.
 */
package com.yy.live.module.noble;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.ui.utils.BaseViewFragment;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.noble.IEntIdentityClient;
import com.garvato.core.noble.NobleProtocol;
import com.garvato.core.noble.NobleService;
import com.garvato.core.statistic.StatisticApi;

public class NobleExpireTipView extends BaseViewFragment implements View.OnClickListener{
    TextView messageView;
    TextView actionView;
    
    /**
     * Static, so it is shared by every instance; key1 holds the top channel id as a string and is
     * overwritten by each onCreateView and onJoinChannelSuccess.
     */
    public static final Property statProperty = new Property();
    /**
     * Stays empty until initData picks a case; the values "1" to "4" select the event code that
     * onClick reports.
     */
    private String tipType = "";

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    
    @Override
    protected void onCreatePrepare(Bundle savedInstanceState) {
        super.onCreatePrepare(savedInstanceState);
        
        // The tip starts hidden and becomes visible only when initData builds a non-empty message.
        initHidden = true;
    }
    
    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
    	statProperty.putString("key1", String.valueOf(CoreManager.getChannelController().getCurrentChannelInfo().topSid));
        return inflater.inflate(R.layout.layout_noble_dueto, null);
    }

    /**
     * initData writes into messageView and actionView, which are bound in onViewCreated, so a
     * response that arrives before the content view exists is ignored.
     */
    @CoreEvent(clientClass = IEntIdentityClient.class)
    public void onNobelGrowupCardRsp(NobleProtocol.NobleGrowupCardRsp rsp){
        if(contentView != null){
            initData();
        }
    }
    @Override
    protected void onViewCreated(View contentView, @Nullable Bundle bundle) {
        super.onViewCreated(contentView, bundle);
        messageView = (TextView) findViewById(R.id.tv1);
        actionView = (TextView) findViewById(R.id.tv2);
        findViewById(R.id.tv_close).setOnClickListener(this);

        // Applies the fixed bottom placement right away, using the orientation the activity
        // currently has.
        onOrientationChanged(getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        messageView.setOnClickListener(this);
        actionView.setOnClickListener(this);

        // The query is sent only for a logged-in user, and its response is what fills and shows
        // the tip.
        if(isLogined()) {
            CoreManager.getCore(NobleService.class).queryNobleHonor(CoreManager.getAuthCore().getUserId());
        }
    }

    private void initData() {
        // With no card or a non-positive uid, nothing is changed and the tip keeps its current
        // visibility.
        if(EntIdentity.currentCard == null || EntIdentity.currentCard.uid <= 0) {
            return;
        }
        String message="";
        String type = EntIdentity.getIdentityName(EntIdentity.currentCard.nobleLevel);
        int rebateDeposit = EntIdentity.currentCard.rebateDeposit;
        // actNobleWarnExp selects the case below; any value outside 1 to 4 leaves message empty,
        // so the tip is hidden.
        int expireType = EntIdentity.myInfo.actNobleWarnExp;
        // The default action text contains rebateDeposit followed by a percent sign; case 3 and
        // the same-day branch of case 1 replace it.
        String actionMsg = "续费返利" + rebateDeposit + "%红钻券 >";

        if(expireType == 4){
            tipType = "1";
            message = "您有"+EntIdentity.currentCard.couponCount + "张" + type + "抵用券今天将过期，";
        }else if(expireType == 1){
            tipType = "2";
            // Whole days come from integer division: 200000 seconds / 86400 gives 2, which uses
            // the days-left message, while 50000 gives 0, which uses the same-day message and
            // switches the action to renewCouponAmount.
            int daysLeft = (int) (EntIdentity.currentCard.expireSeconds / (24 * 3600));
            if(daysLeft > 0){
                message = "您的" + type + "身份" + daysLeft + "天后过期，";
            } else {
                message = "您的" + type + "身份今天将过期，";
                actionMsg = "续费立得"+ EntIdentity.currentCard.renewCouponAmount +"红钻券 >";
            }
        }else if(expireType == 3){
            tipType = "3";
            message = "您的续费返利特权今天将过期，";
            actionMsg = "快去续费吧 >";
        }else if(expireType == 2){
            tipType = "4";
            message = "您的" + type + "身份已过期，";
        }

        // An empty message means no case matched, so the tip is hidden and also marked to stay
        // hidden.
        if(EmptyUtils.empty(message)) {
            initHidden = true;
            hide();
        } else {
            messageView.setText(message);
            actionView.setText(actionMsg);
            initHidden = false;
            show();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    protected void onOrientationChanged(boolean landscape) {
        super.onOrientationChanged(landscape);

        // Runs only when the view is attached under a RelativeLayout; both orientations get the
        // same placement, centred at the bottom with a 66dp margin and a size of 240dp by 44dp.
        if(contentView != null && contentView.getParent() != null && contentView.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = (int) ScreenUtils.dpToPx(66f, getActivity());
            layoutParams.height = (int) ScreenUtils.dpToPx(44f, getActivity());
            layoutParams.width = (int) ScreenUtils.dpToPx(240f, getActivity());
            contentView.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View v) {
        // The close button only hides the tip, with no statistic and no navigation.
        if(v.getId() == R.id.tv_close) {
            hide();
        } else {
        	// Each tip type reports its own event code; an empty tipType skips the report, but the
        	// recharge page still opens.
        	if (tipType != null && !tipType.equals("")) {
        		if (tipType.equals("1")) {
        			CoreManager.getCore(StatisticApi.class).reportObjectStat(
        	                CoreManager.getCore(IAuthCore.class).getUserId(),
        	                "51010",
        	                "0011",
        	                statProperty);
        		} else if (tipType.equals("2")) {
        			CoreManager.getCore(StatisticApi.class).reportObjectStat(
        	                CoreManager.getCore(IAuthCore.class).getUserId(),
        	                "51010",
        	                "0012",
        	                statProperty);
        		} else if (tipType.equals("3")) {
        			CoreManager.getCore(StatisticApi.class).reportObjectStat(
        	                CoreManager.getCore(IAuthCore.class).getUserId(),
        	                "51010",
        	                "0013",
        	                statProperty);
        		} else if (tipType.equals("4")) {
        			CoreManager.getCore(StatisticApi.class).reportObjectStat(
        	                CoreManager.getCore(IAuthCore.class).getUserId(),
        	                "51010",
        	                "0014",
        	                statProperty);
        		}
        	}
        	// The recharge URL is built from the current top mic id, the top and sub channel ids
        	// and the user id.
        	String url = EntIdentity.buildWebUrl(
	                EntIdentity.WebEntry.channelNobleRecharge,
	                CoreManager.getChannelController().getCurrentTopMicId(),
	                CoreManager.getChannelController().getCurrentChannelInfo().topSid,
	                CoreManager.getChannelController().getCurrentChannelInfo().subSid,
	                CoreManager.getAuthCore().getUserId());
        	// If NavigationUtilApi is not registered, the click has no further effect.
        	if (CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
        		CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), url);
        	}
        }
    }
    
    @CoreEvent(clientClass = IChannelLinkClient.class)
    public void onJoinChannelSuccess(ChannelInfo channelInfo) {
        MLogger.debug(this, "[onJoinChannelSuccess]");
        // Keeps key1 in step with a channel joined after the view was created.
        statProperty.putString("key1", String.valueOf(channelInfo.topSid));
    }
}
