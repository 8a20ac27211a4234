/*
 * Shows the logged-in user's fan-group card for the current top-mic anchor and a paged list of the
 * group's members. Group details come from a static cache keyed by user id followed by anchor id,
 * and are drawn by onQueryTreasureGroupInfo. Member pages are requested in queryMembers with an
 * offset and a page size of 20. Results arrive asynchronously in onQueryTreasureGroupUserInfo,
 * which appends them, advances the offset and sets loadComplete when a page comes back short.
 * refreshList resets the offset and sets refreshing so that the next result replaces the list
 * instead of extending it. Two runnables posted on a handler close the pull-to-refresh and
 * endless-scroll indicators later; onDestroy removes them.
 */
package com.yy.live.module.treasure;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.basicchanneltemplate.component.Component;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.SafeHandler;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.ylink.bridge.CoreApiManager;
import com.yy.mobile.ylink.bridge.coreapi.BaseFragmentApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.ent.EntError;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.truelove.TrueLoveService;

import java.util.ArrayList;
import java.util.List;

public class TreasureCardFragment extends Component {
	public static final String FRAGMENT_TAG = "card";
	private View view;
	private RecycleImageView headerImageView;
	private TextView groupNameView;
	private TextView scoreView;
	private TextView rankView;
	private TextView inGroupTimeView;
	private TextView outGroupTimeView;

	private PullToRefreshListView memberListView;
	private EndlessListScrollListener scrollListener;
	private MemberAdapter adapter;

	/**
	 * Ends the pull-to-refresh animation; posted with a delay when no request can be sent.
	 */
	private Runnable runnable;
	/**
	 * Ends the endless-scroll footer and may show the end-of-list toast; posted when
	 * shouldLoadData sees loadComplete.
	 */
	private Runnable loadCompleteRunnable;
	private Handler handler;
	
	private ChannelController channelInfo;

	public static TreasureCardFragment newInstance() {
		TreasureCardFragment fragment = new TreasureCardFragment();
		return fragment ;
	}
	
	/**
	 * Paging state: offset counts members received so far and is the next request's start.
	 * loadComplete blocks further loads. firstPage stays true until a non-empty page arrives.
	 * refreshing marks a request whose result must replace the list.
	 */
	final int pageSize = 20;
	int offset ;
	private boolean loadComplete = false,firstPage = true;
	private boolean refreshing ;
	TrueLoveData.GroupMedalInfo groupData;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.treasure_fragment_groupcard, null);
		channelInfo = CoreManager.getChannelController();
		//分组信息
		getActivity().getIntent().getExtras();
		// The cache key is the two ids concatenated as strings, e.g. user 123 and anchor 456 give
		// "123456". A missing entry leaves groupData null, and the header keeps its layout
		// defaults.
		groupData =  TrueLoveData.AutoFlowerUtils.groupInfoMap.get(String.valueOf(CoreManager.getAuthCore().getUserId())+String.valueOf(channelInfo.getCurrentTopMicId()));
		MLogger.debug(this,"[onCreateView],treasureGroupData"+groupData);
		handler = new SafeHandler();
		initViews();
		runnable = new Runnable() {
			
			@Override
			public void run() {
				memberListView.onRefreshComplete();
			}
		};
		loadCompleteRunnable = new Runnable() {
			
			@Override
			public void run() {
				scrollListener.onLoadComplete();
				if(checkNetToast())
				{
					toast("已经到底了");
				}
			}
		};
		MLogger.debug("treasure","onCreat");
		// The event handler is called directly to draw the cached group without waiting for an
		// event.
		if(groupData != null){
			onQueryTreasureGroupInfo(groupData);
		}
		// Runs after initViews because it uses memberListView, and it sends the first page request
		// itself.
		setupList();
		return view;
	}

	private void initViews() {
		headerImageView = (RecycleImageView) view.findViewById(R.id.GroupHeader_image);
		groupNameView = (TextView) view.findViewById(R.id.GroupName);
		scoreView = (TextView) view.findViewById(R.id.GroupScore);
		rankView = (TextView) view.findViewById(R.id.GroupRank);
		inGroupTimeView = (TextView) view.findViewById(R.id.InGroupTime);
		outGroupTimeView = (TextView) view.findViewById(R.id.outGroupTime);

		memberListView = (PullToRefreshListView) view.findViewById(R.id.GroupMemberlist);
		memberListView.setShowIndicator(false);
		SimpleTitleBar sBar = (SimpleTitleBar) view.findViewById(R.id.title_bar1);
		sBar.setTitlte("粉丝");
    	sBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			hideFragment();
    		}
    	});
    	sBar.setVisibility(View.VISIBLE);
    	// When this flag is set, the "title" layout is hidden and the second title bar is set up;
    	// both back buttons call hideFragment.
    	if(TrueLoveData.isShowTitleBar()){
    		RelativeLayout relativeLayout =(RelativeLayout)view.findViewById(R.id.title);
            relativeLayout.setVisibility(View.GONE);
    		SimpleTitleBar ssBar = (SimpleTitleBar) view.findViewById(R.id.title_bar);
    		ssBar.setTitlte("粉丝");
    		ssBar.setLeftBtnWithListener(R.drawable.icon_nav_back, new View.OnClickListener() {
    			
    			@Override
    			public void onClick(View v) {
    				hideFragment();
    			}
    		});
    		ssBar.setVisibility(View.VISIBLE);
    	}
	}
	
	
	private void setupList(){
        adapter = new MemberAdapter(getActivity());
        memberListView.setScrollingWhileRefreshingEnabled( true );
        // A pull with network restarts the list from offset 0; without network the user is warned
        // and the spinner is stopped after 300 ms.
        memberListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(isNetworkAvailable()){
					refreshList();
				}else{
					checkNetToast();
					handler.postDelayed(runnable, 300);
				}
            }
        });
        scrollListener = new EndlessListScrollListener((StatusLayout) view.findViewById(R.id.status_layout_groupcard_fragment));
        // The scroll listener calls shouldLoadData first and onLoadData only when it returns true.
        // Once loadComplete is set, no further request is made, and the footer is closed after 500
        // ms.
        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public boolean shouldLoadData() {

                if (loadComplete) {
                	MLogger.debug("treasure","loadComplete");
                	handler.postDelayed(loadCompleteRunnable, 500);
                    return false;
                } else {
                    return true;
                }
            }
            
            @Override
            public void onLoadData() {
                loadMore();
            }
        });

        memberListView.setOnScrollListener(scrollListener);
        memberListView.setAdapter(adapter);
        // The first request starts at offset 0 and shows the loading view because firstPage is
        // still true.
        loadMore();
	}
	
	/**
	 * The result of this request clears the adapter before adding members, because refreshing is
	 * true.
	 */
	private void refreshList(){
        offset = 0;
        refreshing=true;
        queryMembers(offset,pageSize);
	}
	
    /**
     * Continues from the current offset; the result is appended to the rows already shown.
     */
    private void loadMore(){
    	refreshing=false;
    	queryMembers(offset,pageSize);
    }
    
    /**
     * Reads the cached group entry for this user and the current top mic into groupData again,
     * then renders it; no group request is sent from here.
     */
    private void reloadGroupInfo(){
		if(isNetworkAvailable()){
			if(isLogined()){
				Long memberId = CoreManager.getAuthCore().getUserId();
				if(memberId>0 ){
					MLogger.debug("treasure","onQueryTreasureGroupInforequestStart"+memberId);
					groupData = TrueLoveData.AutoFlowerUtils.groupInfoMap.get(String.valueOf(memberId)+String.valueOf(channelInfo.getCurrentTopMicId()));
					onQueryTreasureGroupInfo(groupData);
				}
				
			}else{
				if (CoreApiManager.getInstance()!=null&&CoreApiManager.getInstance().getApi(BaseFragmentApi.class)!=null) {
					CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(),"请先登录");
				}
			}
    	}else{
    		checkNetToast();
    	}
    }
    
    /**
     * A request is sent only with network, a logged-in user and a top-mic id above 0. The answer
     * arrives later in onQueryTreasureGroupUserInfo or onQueryTreasureGroupUserInfoError. If the
     * user is not logged in, or there is no top mic, the refresh spinner is closed after 300 ms.
     * Without network, the first page shows the reload view, while later pages just close both
     * indicators.
     */
    private void queryMembers(int offset, int size){
    	if(isNetworkAvailable()){
			if(isLogined()){
				if(channelInfo.getCurrentTopMicId()>0){
					if(firstPage){
						showLoading();
					}
					long anchorId = channelInfo.getCurrentTopMicId();
					MLogger.debug(this,"TreasureGroupUserInfo"+anchorId);
		    		CoreManager.getCore(TrueLoveService.class).setLoveStatus(anchorId,offset,size);
				}else{
					handler.postDelayed(runnable, 300);
				}
			}else{
				if (CoreApiManager.getInstance()!=null&&CoreApiManager.getInstance().getApi(BaseFragmentApi.class)!=null) {
					CoreApiManager.getInstance().getApi(BaseFragmentApi.class).showLoginDialogWithText(getActivity(),"请先登录");
				}
				handler.postDelayed(runnable, 300);
			}
    	}else{
    		checkNetToast();
    		if(firstPage){
    			showReload();
    		}else{
    			scrollListener.onLoadComplete();
    			memberListView.onRefreshComplete();
    		}
    	}
    }
	
    
    @CoreEvent(clientClass=ITrueLoveClient.class)
    public void onQueryTreasureGroupInfo(TrueLoveData.GroupMedalInfo info){
    // A null group is ignored, leaving the previous values on screen.
    if(info != null){
    	MLogger.debug("treasure","onQueryMyGroupInfo"+info.toString());
    	if(info.groupNick != null){
    		groupNameView.setText(info.groupNick);
    	}
    	scoreView.setText( "活跃度 : " + String.valueOf(info.scoreRank)  );
    	rankView.setText("活跃度排名 : " +  String.valueOf(info.usrRank)  );
    	// Only the part of joinTime before its first space is shown, e.g. "A B" becomes "A入团". A
    	// value made only of spaces splits into an empty array, which the length check skips.
    	if(info.joinTime != null && info.joinTime.contains(" ")){
    		if(info.joinTime.split(" ").length > 0){
       		String month = info.joinTime.split(" ")[0];
        	inGroupTimeView.setText(month + "入团");
    	}
    	}
    	if(info.endTime != null){
    		outGroupTimeView.setText( info.endTime  + "特权到期");
    	}
    	String groupPic = info.groupPic;
    	ImageLoader.getInstance().loadImage(groupPic, headerImageView,new DecodeOptions(140,140),R.drawable.info_header_bg);
    }
    }
    
    
    /**
     * Accepts only resultCode 0 for the anchor still on the top mic, so replies for an earlier
     * anchor are ignored.
     */
    @CoreEvent(clientClass=ITrueLoveClient.class)
    public void onQueryTreasureGroupUserInfo(long resultCode, long anchorId, ArrayList<TrueLoveData.TreasureGroupUser>  userinfos){
    	MLogger.debug("treasure","onQueryMyGroupInfo"+userinfos.toString());
    	if( resultCode == 0 && anchorId == channelInfo.getCurrentTopMicId() ){
    		// An empty first page shows the no-members view. An empty later page takes the other
    		// branch: the offset stays the same and loadComplete becomes true.
    		if(userinfos.size() == 0 && firstPage){
    			showNoData(0, R.string.truelove_group_zero_member);
    		}else{
    			firstPage = false;
    			hideStatus();
    			// Clearing happens just before adding, so a refresh swaps the rows in one update.
    			if(refreshing){
    				adapter.clearAll();
    				refreshing = false;
    			}
    			adapter.addMembers(userinfos);
    			scrollListener.onLoadComplete();
    			// For example, pages of 20 and then 7 leave offset at 27; the 7 is below pageSize,
    			// so loading stops.
    			offset += userinfos.size();
    			loadComplete = userinfos.size() < pageSize;
    			adapter.notifyDataSetChanged();
    			memberListView.onRefreshComplete();
    		}
    	}
    }
    
    @Override
    public void onLoginSucceed(long userId) {
    	super.onLoginSucceed(userId);
    	reloadGroupInfo();
    	refreshList();
    }
    
    @CoreEvent(clientClass=ITrueLoveClient.class)
    public void onQueryTreasureGroupUserInfoError(EntError error){
    	MLogger.debug("treasure","onQueryMyGroupInfo error="+error);
    	if(error != null){
    		hideStatus();
    		if(!isNetworkAvailable() && firstPage){
    			showReload();
    		}
			scrollListener.onLoadComplete();
			memberListView.onRefreshComplete();
    	}
    }
    
    @Override
	public View.OnClickListener getLoadListener() {
		return new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MLogger.debug("treasure", "Reload onclick");
				refreshList();
			}
		};
	}

	@Override
	public void onDestroy() {
		hideStatus();
		// Removes delayed posts so neither runnable touches the list after destruction.
		handler.removeCallbacks(runnable);
		handler.removeCallbacks(loadCompleteRunnable);
		super.onDestroy();
	}
	
	/**
	 * Hides, rather than removes, the fragment registered under FRAGMENT_TAG.
	 * commitAllowingStateLoss lets the transaction go through even after the activity's state is
	 * saved.
	 */
	private void hideFragment() {
		FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
		Fragment fragment = fragmentManager.findFragmentByTag(FRAGMENT_TAG);
		FragmentTransaction transaction = fragmentManager.beginTransaction();

		if (fragment != null && !fragment.isHidden()) {
			transaction.hide(fragment);
		}
		transaction.commitAllowingStateLoss();
	}
	
	
	/**
	 * Holds members in the order they were received across pages; refreshList's result is the only
	 * thing that clears it.
	 */
	class MemberAdapter extends BaseAdapter {
		
		public List<TrueLoveData.TreasureGroupUser> members = new ArrayList<TrueLoveData.TreasureGroupUser>();
		private LayoutInflater inflater;
		
		public MemberAdapter(Activity activity){
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public int getCount() {
			return members!=null ? members.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return members!=null && position>=0 && position < members.size() ? members.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view without a holder tag gets a new holder built on that same view
            // instead of being inflated again.
            if(convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.list_treasure_item_groupmumber, null);
                }
                holder = new ViewHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.Name);
                holder.avatarView = (CircleImageView) convertView.findViewById(R.id.img);
                holder.scoreView = (TextView) convertView.findViewById(R.id.ScoreValue);
                convertView.setTag(holder);
            }
            if (members != null && position >= 0 && position < members.size()) {
                TrueLoveData.TreasureGroupUser userinfo = members.get(position);
                if (userinfo != null) {
                	MLogger.debug("treasure","onQueryMyGroupInfo error="+holder.avatarView.getTag()+"="+userinfo.icon);
                    ImageLoader.getInstance().loadImage(userinfo.icon , holder.avatarView,DecodeOptions.defaultOptions(),R.drawable.default_portrait);
                    holder.nameView.setText(userinfo.nick);
                    holder.scoreView.setText("活跃度 : " + userinfo.score);
                }
            }

            return convertView;
        }

        /**
         * A null list leaves the members unchanged.
         */
        public void addMembers(List<TrueLoveData.TreasureGroupUser> users){
			if(users!=null){
				members.addAll(users);
			}
		}
        
        public void clearAll(){
        	members.clear();
        }
        
        class ViewHolder {
            TextView nameView;
            CircleImageView avatarView;
            TextView scoreView;
        }
        
    }
	
}
