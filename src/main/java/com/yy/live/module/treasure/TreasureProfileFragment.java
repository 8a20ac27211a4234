/*
 * Shows the current user's treasure group details as a fragment inside a channel component. It
 * uses the same cached-then-event rendering as TreasureProfileCard and adds the medal name, rank,
 * count and score. The container for the fan and rank lists comes from instance() as a ViewGroup;
 * onCreate turns it into fragmentContainerId, which is saved so a recreated fragment still knows
 * it. Whether the recharge button shows is re-evaluated when the fragment becomes visible and when
 * the current channel's mic queue changes. Every click first asks ProfileComponent to hide the
 * personal page, then opens a list or a web page.
 */
package com.yy.live.module.treasure;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.Locale;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.profile.uicore.ProfileComponent;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.micinfo.IChannelMicClient;
import com.garvato.core.channel.micinfo.MicInfo;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;

public class TreasureProfileFragment extends Component implements View.OnClickListener {
	
	public static final String TREASURE_GROUP_RANK_TAG = "treasure_group_rank";
	public static final String CARD_TAG = "card";
	/**
	 * Same key strings as in TreasureProfileCard; each class writes only its own saved Bundle.
	 */
	static final String KEY_IS_ANCHOR = "KEY_IS_ANCHOR";
	static final String KEY_CONTAINER_ID = "KEY_CONTAINER_ID";

	View rootView;
	TextView groupInfoText;
	TextView groupRankInfoText;
	TextView noticeText;
	Button fanceButton;
	Button rankButton;
	Button chargeButton;
	RecycleImageView aboutIconView;
	RecycleImageView treasureIconView;
	TextView groupNickText;
	TextView groupMedalText;
	TextView groupLevelText;
	/**
	 * Unlike the card, this flag is refreshed by onHiddenChanged and onMicQueueChanged, not only
	 * in onCreate.
	 */
	boolean isAnchor;
	private ChannelController channelInfo;
	
	/**
	 * Set only by instance() and cleared in onDestroy. The fan and rank buttons use its id, kept in
	 * fragmentContainerId so that it survives recreation.
	 */
	private ViewGroup fragmentContainer;
	/**
	 * Stays 0 when neither instance() nor a saved state supplied an id.
	 */
	private int fragmentContainerId;

	public TreasureProfileFragment() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 
	 * @param viewGroup 用于添加子fragment的容器
	 * @return 新的TreasureProfileFragment
	 */
	public static TreasureProfileFragment instance(ViewGroup viewGroup){
		TreasureProfileFragment treasureProfileFragment = 
				new TreasureProfileFragment();
		// The ViewGroup goes into a field, not the arguments; a fragment recreated by the system
		// comes through the no-argument constructor with this field null, which onCreate covers
		// with the saved id.
		treasureProfileFragment.fragmentContainer = viewGroup;
		return treasureProfileFragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The saved flag wins on recreation; a fresh fragment asks TrueLoveData.
		if (savedInstanceState != null) {
			isAnchor = savedInstanceState.getBoolean(KEY_IS_ANCHOR);
		} else {
			isAnchor = TrueLoveData.isCurrentUserAnchor();
		}
		// A live ViewGroup from instance() takes precedence; the saved id is used only after
		// recreation, when that field is null.
		if (fragmentContainer != null) {
			fragmentContainerId = fragmentContainer.getId();
		} else if (savedInstanceState != null) {
			fragmentContainerId = savedInstanceState.getInt(KEY_CONTAINER_ID);
		}
		channelInfo = CoreManager.getChannelController();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null){
			outState.putBoolean(KEY_IS_ANCHOR, isAnchor);
			// Saves the id, not the view, so onCreate can restore it on the next instance.
			outState.putInt(KEY_CONTAINER_ID, fragmentContainerId);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with the container but not attached, so the root's XML layout params apply and
		// the fragment manager adds the view itself.
		rootView = inflater.inflate(R.layout.treasure_fragment_profile,
				container, false);
		initView();
		return rootView;
	}
	
	/**
	 * Finds the views, makes this class the click listener for the charge, rank, fan and about
	 * views, and renders cached group info if present.
	 */
	private void initView(){
		treasureIconView = (RecycleImageView)rootView.findViewById(R.id.iv_treasure_icon);
		groupLevelText = (TextView)rootView.findViewById(R.id.tv_group_level);
		groupMedalText = (TextView)rootView.findViewById(R.id.tv_group_media);
		groupNickText = (TextView)rootView.findViewById(R.id.tv_group_nick);
		groupInfoText = (TextView)rootView.findViewById(R.id.tv_group_info);
		groupRankInfoText = (TextView)rootView.findViewById(R.id.tv_group_rank_info);
		noticeText = (TextView)rootView.findViewById(R.id.tv_treasure_notice);
		chargeButton = (Button)rootView.findViewById(R.id.btn_charge);
		rankButton = (Button)rootView.findViewById(R.id.btn_rank);
		fanceButton = (Button)rootView.findViewById(R.id.btn_fance);
		aboutIconView = (RecycleImageView)rootView.findViewById(R.id.icon_treasure_about);
		chargeButton.setOnClickListener(this);
		rankButton.setOnClickListener(this);
		fanceButton.setOnClickListener(this);
		aboutIconView.setOnClickListener(this);
		
		//是否为主播的有判断
		refreshChargeVisibility();
		//读取缓存的所属群组信息（键为用户id加当前主播id）
		TrueLoveData.GroupMedalInfo treasureGroupData = TrueLoveData.AutoFlowerUtils.groupInfoCache.get(String.valueOf(CoreManager.getAuthCore().getUserId())
                + String.valueOf(channelInfo.getCurrentTopMicId()));
        // With no cached entry the defaults stay until onQueryTreasureGroupInfo receives data.
        if(treasureGroupData != null){
            onQueryTreasureGroupInfo(treasureGroupData);
        }
        
	}
	
	private void refreshChargeVisibility() {
		if (isAnchor) {
			chargeButton.setVisibility(View.GONE);
		} else {
			chargeButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// 转为显示的时候才重新判断是否为主播
		if (!hidden) {
			// Becoming hidden keeps the old flag; the refresh below runs in both cases and has no
			// visible effect while hidden.
			isAnchor = TrueLoveData.isCurrentUserAnchor();
		}
		refreshChargeVisibility();
	}
	
	/**
	 * Same shortening as in TreasureProfileCard: 15000 becomes "1.5万", 20000 becomes "2万", and
	 * values up to 10000 stay plain digits.
	 */
	private String formatCount(long src){
        String s = src + "";
		if(src > 10000){
			String getRes = String.format(Locale.US, "%.2f", src/10000d);
			MLogger.debug(this,  "getRes=%s", getRes);
			int dotIndex = getRes.indexOf(".");
			if(getRes.charAt(dotIndex + 1) == '0'
					&& getRes.charAt(dotIndex + 2) == '0'){
				getRes = getRes.substring(0, dotIndex);
			}else if(getRes.charAt(dotIndex + 1) != '0'
					&& getRes.charAt(dotIndex + 2) == '0'){
				getRes = getRes.substring(0, dotIndex + 2);
			}
			return getRes + "万";
		} else {
			return s;
		}
    }
	
	
	@CoreEvent(clientClass = ITrueLoveClient.class)
    public void onQueryTreasureGroupInfo(TrueLoveData.GroupMedalInfo treasureGroupData) {
		MLogger.debug(this, "onQueryTreasureGroupInfo treasureGroupData=" + treasureGroupData);
		//查询宝物-头部详情
            if(treasureGroupData!=null && treasureGroupData.result == 0 && treasureGroupData.uid == CoreManager.getAuthCore().getUserId()){
            	
            	// Reached only for a non-null result with result code 0 for the current user; the
            	// group image is decoded at 140 by 140 with the default group icon as fallback.
            	ImageLoader.getInstance().loadImage(treasureGroupData.groupPic,treasureIconView,
    					new DecodeOptions(140, 140), R.drawable.truelove_default_group_icon);
            	if(treasureGroupData.groupLevel > 0){
	            	groupLevelText.setText("LV" + treasureGroupData.groupLevel);
	            }
            	if(!EmptyUtils.empty(treasureGroupData.groupNick)){
					groupNickText.setText(treasureGroupData.groupNick);
				}

            	//判断是否是最高级
            	if(treasureGroupData.maxLevel - treasureGroupData.groupLevel > 0){
					// Below the maximum level both current and still-needed vitality are shown:
					// vitality 1500 with nextLevel 2000 gives "1500" and "500". Unlike the card's
					// text, this one does not show the next level number.
					long needvalue = treasureGroupData.nextLevel - treasureGroupData.vitality;
    				groupInfoText.setText(getResources().getString(R.string.treasure_group_info,formatCount(treasureGroupData.vitality)
    						,formatCount(needvalue)));
				}else{
					groupInfoText.setText(getResources().getString(R.string.treasure_group_info2,formatCount(treasureGroupData.vitality)));
				}
            	// Rank, count and score are passed as strings into one formatted resource text.
            	groupRankInfoText.setText(getResources().getString(R.string.treasure_group_rank_info
            			, String.valueOf(treasureGroupData.groupRank), String.valueOf(treasureGroupData.numb),
            	 String.valueOf(treasureGroupData.score)));
            	if(!EmptyUtils.empty(treasureGroupData.notice)){
	            		noticeText.setText(treasureGroupData.notice);
            	}
            	if(!EmptyUtils.empty(treasureGroupData.groupMedalName)){
            		// A medal name is shown only when present, and its background follows the
            		// group level; a level outside 1 to 5 yields resource 0, which
            		// setBackgroundResource treats as removing the background.
            		groupMedalText.setText(treasureGroupData.groupMedalName);
            		groupMedalText.setBackgroundResource(TreasureMedalHelper.getGroupBackgroundIcon(
            				treasureGroupData.groupLevel));
            	}
            	
            }
		
	}
	
	@Override
	public void onClick(View onClickView) {
		// The personal page component is hidden before any action, for every clicked view,
		// including ids that match no branch.
		if (CoreManager.getCore(ProfileComponent.class) != null) {
			CoreManager.getCore(ProfileComponent.class).hidePersonalPageComponent(onClickView);
		}
		int id = onClickView.getId();
		if (id == R.id.btn_fance) {
			showCardFragment();
		} else if (id == R.id.btn_rank) {
			showGroupRankFragment();
		} else if (id == R.id.btn_charge) {
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51006", "0002", LiveComponent.STATISTIC_TAG);
			// A statistic event is reported, then the recharge page is opened only if the
			// navigation API is registered.
			String urlString = EntIdentity.buildWebEntryUrl(EntIdentity.WebEntry.channelTrueLoveRecharge, channelInfo.getCurrentTopMicId(), channelInfo.getCurrentChannelInfo().topSid
					, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
			if (CoreApiManager.getInstance() != null
					&& CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
				CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(),urlString);
			}
		} else if (id == R.id.icon_treasure_about) {
			// Opens the introduction page with the same channel and user parameters as the
			// recharge link.
			String urlString = EntIdentity.buildWebEntryUrl(EntIdentity.WebEntry.truelove_introduce, channelInfo.getCurrentTopMicId(), channelInfo.getCurrentChannelInfo().topSid, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
             if (CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
                 CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(), urlString);
             } 
		}
	}

	/**
	 * Mic queue events from other channels are ignored; for the current channel the anchor state
	 * is queried again and the charge button updated to match.
	 */
	@CoreEvent(clientClass = IChannelMicClient.class)
    public void onMicQueueChanged(long topSid,long subSid,MicInfo micQueue) {
		//只考虑是本频道的变化
		if (topSid == channelInfo.getCurrentChannelInfo().topSid && subSid == channelInfo.getCurrentChannelInfo().subSid) {
			MLogger.debug(this, "onMicQueueChanged invoked!");
			isAnchor = TrueLoveData.isCurrentUserAnchor();
			refreshChargeVisibility();
		}
    }
	
	/**
	 * 粉丝榜
	 */
	private void showCardFragment(){
        // Same lookup, create, then attach, add or show order as in TreasureProfileCard, but the
        // target is fragmentContainerId from onCreate.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment cardFragment = fragmentManager.findFragmentByTag(CARD_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        if (null == cardFragment) {
            cardFragment = Fragment.instantiate(getActivity(), TreasureCardFragment.class.getCanonicalName());
        }
        
        if (cardFragment.isDetached()) {
        	transaction.attach(cardFragment);
        } else if (!cardFragment.isAdded()) {
        	// A fragment not yet added goes into the container saved in fragmentContainerId under
        	// CARD_TAG, so later taps find it again.
        	transaction.add(fragmentContainerId,
        			cardFragment, CARD_TAG);
        } else if (cardFragment.isHidden()) {
        	transaction.show(cardFragment);
        }
        transaction.commitAllowingStateLoss();
	}
	
	/**
	 * 群排榜
	 */
	private void showGroupRankFragment(){
		// Mirrors showCardFragment for the group rank list under TREASURE_GROUP_RANK_TAG.
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment rankFragment = fragmentManager.findFragmentByTag(TREASURE_GROUP_RANK_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        
        if (null == rankFragment) {
            rankFragment = Fragment.instantiate(getActivity(), TreasureGroupRankFragment.class.getCanonicalName());
        }
        
        if (rankFragment.isDetached()) {
        	transaction.attach(rankFragment);
        } else if (!rankFragment.isAdded()) {
        	transaction.add(fragmentContainerId,
        			rankFragment, TREASURE_GROUP_RANK_TAG);
        } else if (rankFragment.isHidden()) {
        	transaction.show(rankFragment);
        }
        transaction.commitAllowingStateLoss();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the ViewGroup reference is dropped, so the destroyed fragment no longer holds that
		// view; fragmentContainerId is kept.
		fragmentContainer = null;
	}
	
}
