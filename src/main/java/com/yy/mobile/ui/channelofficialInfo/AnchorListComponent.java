/*
 * Shows the anchors of the current channel in a list and keeps each anchor's subscription flag in
 * step with the subscription core. onViewCreated asks OfficialInfoCore for the current channel's
 * info. The reply arrives in OnReqAnchorListRsp, which fills in known subscription states, moves
 * the current anchor to the top and batch-queries the rest; those answers arrive in
 * onQueryBookAnchorBatchResult. Subscribe and unsubscribe taps from rows store the row position
 * and uid in currentPosition and mUid, and the matching result events use that pair to flip the
 * flag on that row.
 */
package com.yy.mobile.ui.channelofficialInfo;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.duowan.mobile.entlive.R;
import com.duowan.mobile.utils.CollectionUtils;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.channelofficialInfo.uicore.IChannelInfoOfficialUIClient;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.widget.ListViewForScrollView;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channelofficialInfo.IChannelOfficialInfoClient;
import com.garvato.core.channelofficialInfo.OfficialInfoCore;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.subscribe.IAttentionFriendClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 频道简介 主播列表
 * 
 */
public class AnchorListComponent extends Component implements AnchorListItem.SubscribeListener {

	public static final String TAG = AnchorListComponent.class.getSimpleName();
	private View rootView;
	private ListViewForScrollView anchorListView;
	private AnchorListAdapter adapter;
	private ChannelController channelCore;
	/**
	 * Row position and uid of the last subscribe, unsubscribe or card action; result events update
	 * a row only when their uid equals mUid, and an mUid of 0 matches nothing.
	 */
	private int currentPosition;
	private long mUid;

	public AnchorListComponent() {

	}

	public static AnchorListComponent newInstance() {
		AnchorListComponent fragment = new AnchorListComponent();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached controller whose current channel supplies the topSid and subSid used by
		// requestData.
		channelCore = CoreManager.getChannelController();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		rootView = inflater.inflate(R.layout.fragment_anchor_list_layout,
				container, false);
		anchorListView = (ListViewForScrollView) rootView.findViewById(R.id.anchor_list);
		adapter = new AnchorListAdapter(getContext());
		adapter.setSubscribeListener(this);
		anchorListView.setAdapter(adapter);
		anchorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AnchorInfo anchor = adapter.getAnchor(position);
				// Tapping the anchor marked current closes the info component through a client
				// notification. Any other anchor is reported to statistics and opens its info
				// card, but only while the context and its resources exist.
				if (anchor.isCurrent) {
					CoreManager.notifyClients(IChannelInfoOfficialUIClient.class, "closeChannelInfoComponent");
				}else {
					if(getContext() != null && getContext().getResources() != null){
						CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(),"51019","0002");
						currentPosition = position;
						mUid = anchor.uid;
						AnchorInfoCardPopupComponent.newInstance(anchor.uid, anchor.avatar,true,true).show(getChildFragmentManager(), "ANCHORINFOCARD_COMPENENT");
					}
				}
			}
		});
		return rootView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Loading starts once the view exists, because requestData and the response handler touch
		// rootView and the list.
		requestData();
	}

	@CoreEvent(clientClass=IChannelOfficialInfoClient.class)
	public void OnReqAnchorListRsp(List<AnchorInfo> list) {
		List<Long> uids = new ArrayList<>();
		// A null or empty reply shows the no-anchors state instead of the list.
		if (list != null&&list.size()>0) {

			AnchorInfo cur = null;
			boolean hasCurrent = false;
			//这里需要拿到主播的订阅状态
			for (AnchorInfo anchor : list) {
				// Anchors whose attention state the core already knows get their subscribed flag
				// from isBooked; the others are gathered into uids for one batch query.
				if(CoreManager.getCore(IAttentionFriendCore.class).isAttention(anchor.uid)) {
					boolean isSubscribe = CoreManager.getCore(IAttentionFriendCore.class).isBooked(anchor.uid);
					anchor.isSubscribe = isSubscribe;
				}else{
					uids.add(anchor.uid);
				}
				// Only the first anchor matching the current top mic uid is marked current, and it
				// is then moved to index 0, e.g. [A, B, C] with B current becomes [B, A, C].
				if (anchor.uid == CoreManager.getChannelController().getCurrentTopMicId() && !hasCurrent) {
					anchor.isCurrent=true;
					hasCurrent = true;
					cur = anchor;
				}
			}
			if(cur!=null){
				list.remove(cur);
				list.add(0, cur);
			}
			// The batch query's answer is applied in onQueryBookAnchorBatchResult to the anchors
			// the adapter holds when that answer arrives.
			checkSubscribeStatus(uids);
			adapter.setAnchors(list);
			anchorListView.setVisibility(View.VISIBLE);
			hideStatus();
		}else{
			showNoData(R.drawable.icon_no_anchors, R.string.anchor_list_tips);
		}
	}


	private void requestData() {
		// Without network, a reload prompt is shown instead of a request. With network, the
		// loading state stays until OnReqAnchorListRsp shows the list or the no-data state.
		if (isNetworkAvailable()) {
			showLoading();
			CoreManager.getCore(OfficialInfoCore.class).updateOfficialInfo(channelCore.getCurrentChannelInfo().topSid,
					channelCore.getCurrentChannelInfo().subSid);
		}
		else {
			 showReload(rootView, 0, 0);
		}
	}

	private void checkSubscribeStatus(List<Long> uids) {
		// An empty or null list sends no query.
		if (!CollectionUtils.empty(uids)) {
			CoreManager.getCore(IAttentionFriendCore.class).onBookListUpdate(CoreManager.getCore(IAuthCore.class).getUserId(),uids);
		}
	}

	@Override
	public void onSubscribeListener(int position, long uid) {
		// Nothing happens without network or a valid activity; a logged-out user gets the login
		// dialog instead of a subscription.
		if (!checkNetToast()||!checkActivityValid()) {
			return;
		}
		if (!isLogined()) {
			if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
				CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) getContext(),"登录后才能使用该功能");
			}
			return;
		}
		// Position and uid are stored before the request, so onSubscribeResult can find the row
		// the result belongs to.
		currentPosition = position;
		mUid = uid;
		CoreManager.getCore(IAttentionFriendCore.class).subscribe(uid);
		CoreManager.getCore(StatisticApi.class).reportLiveTab(CoreManager.getCore(IAuthCore.class).getUserId(),"51019","0006");
	}

	@Override
	public void onUnSubscribeListener(int position, long uid) {
		if (!checkNetToast()||!checkActivityValid()) {
			return;
		}
		if (!isLogined()) {
			if(CoreApiManager.getInstance() != null && CoreApiManager.getInstance().getApi(BaseFragmentApi.class) != null) {
				CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText((Activity) getContext(),"登录后才能使用该功能");
			}
			return;
		}
		currentPosition = position;
		mUid = uid;
		// Unsubscribing needs confirmation: the request is sent only from onOk, and cancelling
		// leaves everything unchanged.
		new DialogLinkManager(getContext()).showOkCancelDialog("确定不再关注吗?", "不再关注", "取消", true, true, new DialogLinkManager.OkCancelDialogListener() {

			@Override
			public void onOk() {
				CoreManager.getCore(IAttentionFriendCore.class).unSubscribe(uid);
			}

			@Override
			public void onCancel() {
			}
		});		
	}
	
	@CoreEvent(clientClass = ISubscribeClient.class)
	public void onSubscribeResult(long uid, boolean isSuccess, String toast) {
		// Only a successful result for the uid stored by the last action updates the row at
		// currentPosition; results for other uids are ignored.
		if (uid == mUid && mUid != 0 && isSuccess) {
			adapter.getAnchor(currentPosition).isSubscribe = true;
			adapter.notifyDataSetChanged();
		}
	}
	
	@CoreEvent(clientClass = ISubscribeClient.class)
	public void onUnSubscribeResult(long uid, boolean isSuccess) {
		// Same matching rule as onSubscribeResult, but the flag is cleared instead of set.
		if (uid == mUid && mUid != 0 && isSuccess) {
			adapter.getAnchor(currentPosition).isSubscribe = false;
			adapter.notifyDataSetChanged();
		}
	}
	
	
	@CoreEvent(clientClass = IAttentionFriendClient.class)
	public void onQueryBookAnchorBatchResult(long yyId, Map<Long, Boolean> AnchorAnchorList) {
		// Answers for another user, or answers that arrive while no activity is attached, are
		// dropped. Anchors in the map take the map's value, and anchors missing from it keep their
		// flag.
		if(getActivity() != null && yyId == CoreManager.getCore(IAuthCore.class).getUserId()){
			MLogger.info(TAG, "uid:" + yyId + " AnchorAnchorList:" + AnchorAnchorList);
			List<AnchorInfo> anchors = adapter.getAnchors();
			if (!CollectionUtils.empty(anchors)) {
				for (AnchorInfo info : anchors) {
					if (AnchorAnchorList.containsKey(info.uid)) {
						info.isSubscribe = AnchorAnchorList.get(info.uid);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the adapter's listener so rows can no longer call back into this destroyed
		// component.
		adapter.setSubscribeListener(null);
	}
}
