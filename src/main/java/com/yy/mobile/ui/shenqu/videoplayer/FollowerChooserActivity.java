/*
 * Shows a checkable list of users under title rows and returns the checked ones to the caller. The
 * first section holds recent users whose uids were saved in preferences; the second holds the
 * paged list of followed users. onCreate first starts the recent-user lookups, whose rows go to
 * the top, then starts page 1 through ShenquService. Follower pages arrive through the
 * IShenquClient event handlers, which append to the followers list that FollowerAdapter renders.
 * Scrolling to the end loads the next page until the server reports no more data.
 */
package com.yy.mobile.ui.shenqu.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelper;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.valid.ValidUtils;
import com.yy.mobile.ylink.bridge.coreapi.ShenquPersonInfoHandlerApi;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntError;
import com.garvato.core.shenqu.IShenquClient;
import com.garvato.core.shenqu.ShenquService;
import com.garvato.core.statistic.StatisticApi;
import com.garvato.core.user.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FollowerChooserActivity extends BaseActivity {
	/**
	 * Number of rows asked for per page from ShenquService.
	 */
	private static final int PAGE_SIZE = 20;

	private SimpleTitleBar titleBar;
	private PullToRefreshListView listView;
	private FollowerAdapter adapter;
	/**
	 * Single backing list of title and person rows in display order; the adapter holds this same
	 * reference, so each change must be followed by notifyDataSetChanged.
	 */
	private List<FollowerItem> followers = new ArrayList<FollowerItem>();
	/**
	 * Next page to request, 1-based; advanced in onQueryShenquFollowerList after a non-empty page
	 * unless that page was the last.
	 */
	private int pageIndex = 1;
	private EndlessListScrollListener scrollListener;
	/**
	 * Set from the last follower reply; when true, shouldLoadData blocks further page loads.
	 */
	private boolean noMoreData;
	/**
	 * Collects recent users as their lookups answer, so they can be inserted as one block once all
	 * have arrived.
	 */
	private List<FollowerItem> pendingFollowers = new ArrayList<FollowerItem>();

	/**
	 * Used both as the preferences key for saved uids and as the result extra name for the chosen
	 * users.
	 */
	public static final String LAST_SUBSCRIBE_DATAS_KEY = "last_subscribe_datas";
	public static final String SEPARATOR = ";";

	@Override protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_follow_chooser);
		initTitleBar();
		initListView();

		// Recent users are set up first so their title row takes index 0 before any follower rows
		// exist.
		loadRecentUsers();

		pageIndex = 1;
		loadFollowers(pageIndex,true);
	}

	private void loadFollowers(int page,boolean loadState) {
	    if(checkNetToast())
	    {
		// Only full loads show the loading state; scroll loads pass false so the current rows stay
		// visible.
		if(loadState)
		    showLoading();
	    	ShenquService service = CoreManager.getCore(ShenquService.class);
	    	if(null!=service){
	    	    // Only the page and size are handed to the service here; rows are added later in
	    	    // onQueryShenquFollowerList.
	    	    service.setPageInfo(page, PAGE_SIZE);
	    	}
	    } else {
	    	showReload();
	    }
	}
	
    @Override public View.OnClickListener getLoadListener(){
    	return new View.OnClickListener() {
    	    @Override public void onClick(View view){
    		pageIndex = 1;
    		loadFollowers(pageIndex,true);
    	    }
    	};
    }

	/**
	 * A result of 0 appends the page; any other result empties the whole list, recent users
	 * included.
	 */
	@CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquFollowerList(int result,List<Map<String,String>> users,boolean noMoreData){
    	MLogger.debug(this, " == onQueryShenquFollowerList == ");
    	hideStatus();
    	if(result==0){
    		if(users.size()>0){
    			// The title of the followed section is added only with the first non-empty page.
    			if(pageIndex==1){
	    			FollowerItem categoryItem = new FollowerItem();
	    			categoryItem.type = FollowerItem.TYPE_TITLE;
	    			categoryItem.title = "正在关注";
	    			followers.add(categoryItem);
    			}
    			this.noMoreData = noMoreData;
    			// Example: page 1 returns 20 users with noMoreData false, so pageIndex becomes 2
    			// and the next scroll asks for page 2; with noMoreData true it stays 1 and
    			// shouldLoadData stops further loads.
    			pageIndex = this.noMoreData?pageIndex:(pageIndex+1);
	    		
	    		for(Map<String,String> user:users){
	    			FollowerItem followerItem = new FollowerItem();
	    			followerItem.uid = Long.parseLong(user.get("uid"));
	    			followerItem.nickName = user.get("nick_name");
	    			followerItem.logoUrl = user.get("logo_url");
	    			try {
	    				followerItem.logoIndex = Integer.parseInt(user.get("logo_idx"));
					} catch (Exception e) {
						// keep the default logo index
					}
	    			followers.add(followerItem);
	    		}
    		}
    	}else{
    		followers.clear();
    	}
    	
    	// Notified on every reply so the list view matches a cleared or unchanged list too.
    	adapter.notifyDataSetChanged();
    	// The empty check covers the whole list, so recent users alone keep the no-data view
    	// hidden.
    	if(adapter.isEmpty())
    	    showNoData();
    	// Ends the scroll load on every reply so another page can be requested.
    	scrollListener.onLoadComplete();
    }
    
	@CoreEvent(clientClass = IShenquClient.class)
    public void onQueryShenquFollowerListError(EntError error){
    	MLogger.debug(this, " == onQueryShenquFollowerListError == ");
    	hideStatus();
    	scrollListener.onLoadComplete();
    	adapter.notifyDataSetChanged();
    }

    private void loadRecentUsers(){
   	 // Null when nothing is saved or a saved part is not a number; then no recent section is
   	 // built.
   	 final List<Long> uids = readSavedUids();
   	 if (!ValidUtils.isEmpty(uids)){
   	     // This loading state is cleared by hideStatus in the follower callbacks, not by the
   	     // recent lookups.
   	     showLoading();
	     FollowerItem categoryItem = new FollowerItem();
	     categoryItem.type = FollowerItem.TYPE_TITLE;
	     categoryItem.title = "最近@过";
	     followers.add(0, categoryItem);
	     for(final Long uid:uids){
		 // One handler per uid, since a handler tracks a single uid and listener; a cached user is
		 // answered synchronously inside requestUserInfo.
		 ShenquPersonInfoHandler.newInstance().requestUserInfo(uid,new
		 ShenquPersonInfoHandlerApi.UserInfoListener() {
		     @Override public void onRetrieve(UserInfo info){
			FollowerItem followerItem = new FollowerItem();
			followerItem.uid = info.userId;
			followerItem.logoUrl = info.iconUrl_100_100;
			followerItem.nickName = info.nickName;
			followerItem.logoIndex = info.iconIndex;
			pendingFollowers.add(followerItem);
			// insert all recent users below their title once every request has answered
			if(pendingFollowers.size()==uids.size()){
			    // Example: with three saved uids the block goes in only on the third answer, and
			    // rows keep answer order, not saved order.
			    followers.addAll(1, pendingFollowers);
			    adapter.notifyDataSetChanged();
			}
		     }
		 });
	     }
	    }
   }

    private void initTitleBar(){
    	titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
    	titleBar.setTitlte("我关注的人");
    	
    	View view = View.inflate(this, R.layout.follower_button_textlayout, null);
    	TextView confirmBtn = (TextView)view.findViewById(R.id.btnTv);
		confirmBtn.setText("完成");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<FollowerItem> followerItems = new ArrayList<FollowerItem>();
				// A user may appear in both sections; contains uses FollowerItem.equals, which
				// compares uid only, so each chosen user is returned once.
				for(FollowerItem item:followers){
					if(item.isCheck&&!followerItems.contains(item)){
						
						followerItems.add(item);
					}
				}
				Intent intent = new Intent();
				// Only uid and nickName survive this parcel, as FollowerItem.writeToParcel writes
				// just those.
				intent.putParcelableArrayListExtra(LAST_SUBSCRIBE_DATAS_KEY, followerItems);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
		});
		titleBar.setRightView(view);
    	
		view = View.inflate(this, R.layout.follower_button_textlayout, null);
		confirmBtn = (TextView)view.findViewById(R.id.btnTv);
		confirmBtn.setText("重选");
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Title rows are reset too, which shows nothing since they have no checkbox.
				for(FollowerItem item:followers)
					item.isCheck = false;
				adapter.notifyDataSetChanged();
			}
		});
		titleBar.setLeftView(view);
    }
    
    private void initListView() {
    	adapter = new FollowerAdapter(followers);
    	scrollListener = new EndlessListScrollListener((StatusLayout)findViewById(R.id.statustype_container));
    	listView = (PullToRefreshListView)findViewById(R.id.follower_list);
        listView.setAdapter(adapter);

        scrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override public void onLoadData(){
                if (checkNetToast()) {
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(
                            CoreManager.getCore(IAuthCore.class).getUserId(), "1103", "0004");
                    // Scroll loads reuse the current pageIndex, which the last reply already
                    // advanced.
                    loadFollowers(pageIndex,false);
                }
            }

            @Override public boolean shouldLoadData(){
                if (noMoreData){
                    // nothing left to load: close the loading footer after a short delay
                    final Handler handler = new Handler();
                    // The Handler binds to the calling thread's looper, so onLoadComplete runs
                    // there 500 ms later.
                    handler.postDelayed(new Runnable() {
                        @Override public void run(){
                            scrollListener.onLoadComplete();
                        }
                    }, 500);
                    return false;
                }
                return true;
            }
        });

        // PauseOnScrollListener wraps scrollListener, so the endless loading still gets the scroll
        // events.
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, scrollListener));
    }
    
    // uids stored in preferences as a list separated by SEPARATOR
    private List<Long> readSavedUids(){
   	 // Example: "1001;1002" gives [1001, 1002]; "1001;abc" throws on the second part and the
   	 // method returns null rather than a partial list.
   	 String datas = CommonPrefs.getInstance().get(LAST_SUBSCRIBE_DATAS_KEY);
   	 if (!ValidUtils.isBlank(datas)){
   	     try{
   		List<Long> uids = new ArrayList<Long>();
   		String[] values = datas.split(SEPARATOR);
   		for (String v : values)
   		    uids.add(Long.parseLong(v));
   		return uids;
   	     } catch (NumberFormatException e){
   		e.printStackTrace();
   	     }
   	 }
   	 return null;
    }


    private class FollowerAdapter extends BaseAdapter {
    	List<FollowerItem> followers;
    	public FollowerAdapter(List<FollowerItem> followers) {
    		this.followers = followers;
		}
    	
		@Override
		public int getCount() {
			return followers.size();
		}

		@Override
		public int getViewTypeCount() {
			// Two view types, 0 and 1, let ListView keep recycled title and person views apart.
			return FollowerItem.TYPE_COUNT;
		}
		
		@Override
		public int getItemViewType(int position) {
			return getFollower(position).type;
		}

		@Override
		public Object getItem(int position) {
			return getFollower(position);
		}
		
		public FollowerItem getFollower(int position){
			return followers.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Position serves as id, so ids shift when the recent block is inserted at index 1.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FollowerItem asset = getFollower(position);
			// Because getItemViewType separates the kinds, a recycled convertView already matches
			// asset.type.
			if (convertView == null) {
				if(asset.type==FollowerItem.TYPE_PERSON){
					PersonViewHolder holder = new PersonViewHolder();
					convertView = View.inflate(getContext(), R.layout.follower_chooser_item, null);
					holder.logoView = (CircleImageView)convertView.findViewById(R.id.logoIv);
					holder.nickNameView = (TextView)convertView.findViewById(R.id.nickName);
					holder.checkBox = (CheckBox)convertView.findViewById(R.id.checkBox);
					ItemClickListener listener = new ItemClickListener();
					convertView.setOnClickListener(listener);
					convertView.setTag(holder);
					// The click listener is kept under its own tag key so the holder tag stays
					// free and a recycled row can re-point it.
					convertView.setTag(R.layout.follower_chooser_item,listener);
				}else{
					CategoryViewHolder holder = new CategoryViewHolder();
					convertView = View.inflate(getContext(), R.layout.follower_category_item, null);
					holder.categoryView=(TextView)convertView.findViewById(R.id.categoryTv);
					convertView.setTag(holder);
				}
			}
			Object holder = convertView.getTag();
			if(holder instanceof CategoryViewHolder){
				((CategoryViewHolder)holder).categoryView.setText(asset.title);
			}else if(holder instanceof PersonViewHolder){
				PersonViewHolder personHolder = (PersonViewHolder)holder;
				
				FaceHelper.loadFace(asset.logoUrl, asset.logoIndex,
						FaceHelperFactory.FaceType.FriendFace, personHolder.logoView,
						DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_portrait);
				personHolder.nickNameView.setText(asset.nickName);
				// The checkbox is always set from the model, so a recycled row never shows the
				// previous item's state.
				personHolder.checkBox.setChecked(asset.isCheck);
				
				ItemClickListener listener = (ItemClickListener)convertView.getTag(R.layout.follower_chooser_item);
				// Re-pointing the listener on each bind makes a click toggle the item now shown.
				listener.item = asset;
				listener.checkBox = personHolder.checkBox;
			}
			return convertView;
		}
    }
    
    private class CategoryViewHolder {
		TextView categoryView;
	}
    
    private class PersonViewHolder {
		CircleImageView logoView;
		TextView nickNameView;
		CheckBox checkBox;
	}
    
    /**
     * Toggles the model first, then mirrors it on the checkbox; the confirm button reads the
     * model.
     */
    private class ItemClickListener implements View.OnClickListener {
    	FollowerItem item;
    	CheckBox checkBox;
		@Override
		public void onClick(View v) {
			item.isCheck = !item.isCheck;
			checkBox.setChecked(item.isCheck);
		}
	}
}
