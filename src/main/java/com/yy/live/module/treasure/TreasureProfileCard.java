/*
 * Shows the current user's treasure group summary as a centered popup card. The card is filled
 * first from cached group info and again when a group-info event arrives. onCreate fixes isAnchor
 * and the channel controller before the views exist. initView then wires the views, hides the
 * recharge entry for the anchor and renders any cached entry through onQueryTreasureGroupInfo.
 * Taps either open a web page (help, recharge) or dismiss the card and show the fan list or the
 * group rank list as fragments in the container whose id newInstance stored in the arguments.
 * formatCount shortens values above 10000 to units of ten thousand.
 */
package com.yy.live.module.treasure;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.entlive.R;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.PopupComponent;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.NavigationUtilApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;

import java.util.Locale;

public class TreasureProfileCard extends PopupComponent implements View.OnClickListener {
    private TextView userLevelText;
    private TextView userNameText;
    private TextView treasureRankText;
    private TextView numText;
    private TextView upgradeText;
    private TextView noticeText;
    private TextView chargeText;
    private RecycleImageView defaultHeadView;
    private static final String KEY_CONTAINER_ID = "KEY_CONTAINER_ID";


	public static final String TAG = "TreasureProfileCard";
	public static final String CARD_TAG = "card";
	public static final String TREASURE_GROUP_RANK_TAG = "treasure_group_rank";
	
	/**
	 * Read once in onCreate and used for the help and recharge URLs and for the cache key in
	 * initView, so onCreate has to run before the view is built.
	 */
	private ChannelController channelInfo;
	static final String KEY_IS_ANCHOR = "KEY_IS_ANCHOR";
	/**
	 * True when the current user is the anchor, in which case the recharge entry is hidden; unlike
	 * TreasureProfileFragment, the card never re-evaluates it after onCreate.
	 */
	boolean isAnchor;

	public TreasureProfileCard() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	/**
	 * Stores the container id in the arguments bundle, so a recreated card still
	 * knows where to add the fan and rank lists.
	 */
	public static TreasureProfileCard newInstance(ViewGroup viewGroup) {
		TreasureProfileCard truelovePersonCard = new TreasureProfileCard();
		Bundle args = new Bundle();
		// Only the id is stored, because a Bundle cannot hold a view; the lists are later added to
		// the activity's fragment manager under this id, so the ViewGroup must have an id of its
		// own.
		args.putInt(KEY_CONTAINER_ID, viewGroup.getId());
		truelovePersonCard.setArguments(args);
		return truelovePersonCard;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the saved flag is restored instead of asking TrueLoveData again, so the
		// charge entry keeps the state it had before.
		if (savedInstanceState != null) {
			isAnchor = savedInstanceState.getBoolean(KEY_IS_ANCHOR);
		} else {
			isAnchor = TrueLoveData.isCurrentUserAnchor();
		}
		channelInfo = CoreManager.getChannelController();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if(outState != null) {
			// Pairs with the restore in onCreate; without it a recreated card would query the
			// anchor state afresh.
			outState.putBoolean(KEY_IS_ANCHOR, isAnchor);
		}
	}

	private int getContainerId() {
		// Reads the arguments set by newInstance; the id names the container for the fan and rank
		// lists, not for this card.
		return getArguments().getInt(KEY_CONTAINER_ID);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.setCanceledOnTouchOutside(true);
		// Requesting no title has to happen before any content is set on the dialog, so it stays
		// at the start of the window setup.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The fullscreen flag is set and dimming is cleared, so the content behind the transparent
		// background stays undimmed around the card.
		dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.getWindow().setGravity(Gravity.CENTER);
		// The width is fixed at 305dp converted to pixels for this activity, and the height
		// follows the content; this window layout, not the inflated root, decides the card's size.
		dialog.getWindow().setLayout((int) ScreenUtils.dpToPx(305.0F, getActivity()), ViewGroup.LayoutParams.WRAP_CONTENT);
		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the root's XML layout params are not applied and the
		// dialog window sizing from onCreateDialog governs.
		View view = inflater.inflate(R.layout.treasure_profile_card, null);
        initView(view);
		return view;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; ids that match no branch do nothing.
		int i = v.getId();
		if (i == R.id.btn_close_person_card_new) {
            dismiss();

		} else if (i == R.id.profile_help_new_imageview) {
			// The introduction URL is built from the current top mic id, the channel's topSid and
			// subSid and the user id; it opens only when the navigation API is registered,
			// otherwise the tap has no effect.
			String urlString = EntIdentity.buildWebEntryUrl(EntIdentity.WebEntry.truelove_introduce, channelInfo.getCurrentTopMicId(), channelInfo.getCurrentChannelInfo().topSid
					, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
			if (CoreApiManager.getInstance() != null
					&& CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
				CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(),urlString);
			}

		} else if (i == R.id.fan_Tv_new) {
            // The card is dismissed first, then the fan list is shown in the container given to
            // newInstance.
            dismiss();
            showCardFragment();

		} else if (i == R.id.charge_tv_new) {
			// A statistic event is reported before the recharge URL is built; the page then opens
			// under the same navigation-API check as the help icon.
			CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getAuthCore().getUserId(), "51006", "0002", LiveComponent.STATISTIC_TAG);
			String urlString = EntIdentity.buildWebEntryUrl(EntIdentity.WebEntry.channelTrueLoveRecharge, channelInfo.getCurrentTopMicId(), channelInfo.getCurrentChannelInfo().topSid
					, channelInfo.getCurrentChannelInfo().subSid, CoreManager.getAuthCore().getUserId());
			if (CoreApiManager.getInstance() != null
					&& CoreApiManager.getInstance().getApi(NavigationUtilApi.class) != null) {
				CoreApiManager.getInstance().getApi(NavigationUtilApi.class).toJSSupportedWebView(getActivity(),urlString);
			}

		} else if (i == R.id.tv_layout_paihang_new) {
            // Same order as the fan list: dismiss, then show the rank list in the stored
            // container.
            dismiss();
            showGroupRankFragment();

		}
	}

    /**
     * Finds the card's views and registers this class as the listener for the close, help, fan,
     * rank and charge views. It then renders cached group info if the cache has an entry.
     */
    private void initView(View view) {
        view.findViewById(R.id.btn_close_person_card_new).setOnClickListener(this);
        userNameText = (TextView) view.findViewById(R.id.user_name);
        userLevelText = (TextView) view.findViewById(R.id.user_level_new);
        treasureRankText = (TextView) view.findViewById(R.id.treasure_paihang_new);
        numText = (TextView) view.findViewById(R.id.num_new);
        upgradeText = (TextView) view.findViewById(R.id.upgrage_treasure_new);

        view.findViewById(R.id.profile_help_new_imageview).setOnClickListener(this);
        view.findViewById(R.id.fan_Tv_new).setOnClickListener(this);
        view.findViewById(R.id.tv_layout_paihang_new).setOnClickListener(this);


        chargeText = (TextView) view.findViewById(R.id.charge_tv_new);
        defaultHeadView = (RecycleImageView) view.findViewById(R.id.default_head_new);
        noticeText = (TextView) view.findViewById(R.id.treasure_notice_new);
        chargeText.setOnClickListener(this);
        // Needs chargeText found just above and isAnchor already set by onCreate.
        refreshChargeVisibility();

        //读取缓存的所属群组信息（键为用户id加当前主播id）
        TrueLoveData.GroupMedalInfo treasureGroupData = TrueLoveData.AutoFlowerUtils.groupInfoCache.get(String.valueOf(CoreManager.getAuthCore().getUserId())
                + String.valueOf(channelInfo.getCurrentTopMicId()));
        // With no cached entry the layout's default texts stay until onQueryTreasureGroupInfo
        // receives data.
        if(treasureGroupData != null){
            onQueryTreasureGroupInfo(treasureGroupData);
        }

    }

    private void refreshChargeVisibility() {
        if (isAnchor) {
            // GONE rather than INVISIBLE, so the hidden entry also gives up its space in the
            // layout.
            chargeText.setVisibility(View.GONE);
        } else {
            chargeText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Values up to 10000 are returned as plain digits. Larger ones are divided by 10000, rounded
     * to two decimals and trimmed of trailing zeros: 12345 gives "1.23万", 15000 gives "1.5万", and
     * 19999 rounds to "2.00" and becomes "2万".
     */
    private String formatCount(long src){
        String s = src + "";
		// The test is strict, so exactly 10000 is printed as "10000", not as a short form.
		if(src > 10000){
			// Locale.US guarantees a dot as the decimal separator, which the indexOf below looks
			// for; "%.2f" always leaves two digits after it, so the charAt calls stay in range.
			String getRes = String.format(Locale.US, "%.2f", src/10000d);
			MLogger.debug(this,  "getRes=%s", getRes);
			int dotIndex = getRes.indexOf(".");
			// Both decimals zero drops the fraction and the dot; a nonzero first digit with a zero
			// second keeps one decimal; a zero first digit followed by a nonzero second, as in
			// "1.05", is left as it is.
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
        if(treasureGroupData == null){
            return;
        }
        // Results with a nonzero result code or for another user's uid leave every view unchanged.
        if(treasureGroupData.result == 0
                && treasureGroupData.uid == CoreManager.getAuthCore().getUserId()){

            ImageLoader.getInstance().loadImage(treasureGroupData.groupPic,defaultHeadView,
                    new DecodeOptions(80, 80), R.drawable.truelove_default_group_icon);
            // A level of 0 or less keeps the layout's level text; an empty nick or notice likewise
            // keeps whatever was shown before.
            if(treasureGroupData.groupLevel > 0) {
                userLevelText.setText("LV" + treasureGroupData.groupLevel);
            }
            if(!EmptyUtils.empty(treasureGroupData.groupNick)) {
                userNameText.setText(treasureGroupData.groupNick);
            }

            //判断是否是最高级
            if(treasureGroupData.maxLevel - treasureGroupData.groupLevel > 0){
              // Below the maximum level the text shows current vitality, the next level number and
              // the vitality still needed. For example, with vitality 1500 and nextLevel 2000, the
              // text gets "1500", groupLevel + 1 and "500". At the maximum level only the vitality
              // is shown.
              long needvalue = treasureGroupData.nextLevel - treasureGroupData.vitality;
                upgradeText.setText(getResources().getString(R.string.treasure_group_info_new,formatCount(treasureGroupData.vitality),
                        treasureGroupData.groupLevel + 1 , formatCount(needvalue)));
            }else{
                upgradeText.setText(getResources().getString(R.string.treasure_group_info2,formatCount(treasureGroupData.vitality)));
            }
            //宝物排行
            treasureRankText.setText(String.valueOf(treasureGroupData.groupRank));
            //宝物数量
            numText.setText(String.valueOf(treasureGroupData.numb));

            if(!EmptyUtils.empty(treasureGroupData.notice)){

                noticeText.setText(treasureGroupData.notice);
            }


        }

    }

    /**
     * 粉丝榜
     */
    private void showCardFragment() {
        // Reuses the fragment already registered under CARD_TAG when there is one, so repeated
        // taps do not stack copies.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment cardFragment = fragmentManager.findFragmentByTag(CARD_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (null == cardFragment) {
            // Created by class name with no arguments, so TreasureCardFragment starts without any
            // extra state from this card.
            cardFragment = Fragment.instantiate(getActivity(), TreasureCardFragment.class.getCanonicalName());
        }

        // A detached fragment is re-attached, one never added is added to the stored container
        // with its tag, and a hidden one is shown; if it is already visible, an empty transaction
        // is committed.
        if (cardFragment.isDetached()) {
            transaction.attach(cardFragment);
        } else if (!cardFragment.isAdded()) {
            transaction.add(getContainerId(),
                    cardFragment, CARD_TAG);
        } else if (cardFragment.isHidden()) {
            transaction.show(cardFragment);
        }
        // commitAllowingStateLoss does not throw when the activity state is already saved, but
        // then the change can be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 群排榜
     */
    private void showGroupRankFragment() {
        // Same lookup, create, then attach, add or show sequence as showCardFragment, keyed by
        // TREASURE_GROUP_RANK_TAG.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        Fragment rankFragment = fragmentManager.findFragmentByTag(TREASURE_GROUP_RANK_TAG);
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        if (null == rankFragment) {
            rankFragment = Fragment.instantiate(getActivity(), TreasureGroupRankFragment.class.getCanonicalName());
        }

        if (rankFragment.isDetached()) {
            transaction.attach(rankFragment);
        } else if (!rankFragment.isAdded()) {
            // The rank list shares the container id with the fan list; each is found again by its
            // own tag.
            transaction.add(getContainerId(),
                    rankFragment, TREASURE_GROUP_RANK_TAG);
        } else if (rankFragment.isHidden()) {
            transaction.show(rankFragment);
        }
        transaction.commitAllowingStateLoss();
    }

}
