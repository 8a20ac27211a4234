/*
 * Shows the user's IM blacklist as a pull-to-refresh, endlessly paged list and lets them take
 * people off it. Uids come from the blacklist service's cached list. Profiles are requested from
 * the friend core and kept in friendInfoMap, and the adapter joins the two per row. Core callbacks
 * drive the updates: a batch response stops the loading indicators, and remove or move
 * notifications edit the profile map. A ten-second handler timeout ends the loading state if no
 * response comes. An edit-mode flag, toggled from the title bar or cleared by Back, decides
 * whether tapping a row removes it or opens that person's page.
 */
package com.yy.mobile.ui.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.PauseOnScrollListener;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EndlessListScrollListener;
import com.yy.mobile.ui.widget.SimpleRightTextTitleBar;
import com.yy.mobile.ui.widget.StatusLayout;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.BlackList.BlackListService;
import com.garvato.core.BlackList.IImBlackListClient;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendClient;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImIdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackListSettingActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private SimpleRightTextTitleBar titleBar;
    
    /**
     * When true, rows show the delete icon and a tap removes that user from the blacklist instead
     * of opening their page.
     */
    private boolean editMode;
    
    protected BlackListService blackListCore = CoreManager.getCore(BlackListService.class);
    
    private EndlessListScrollListener endlessScrollListener;
    
    private BlackListAdapter adapter = new BlackListAdapter();
    /**
     * Profiles keyed by uid. The rows' order and count come from blackListCore.getBlackList(), and
     * this map only supplies the face and name for each row.
     */
    private Map<Long, ImFriendInfo> friendInfoMap = new HashMap<Long, ImFriendInfo>();
    private Map<Long, String> sourceMap;
    
    /**
     * Set when a batch comes back null or shorter than 20 entries. It stops the endless listener
     * from asking for more until a pull-to-refresh clears it.
     */
    private boolean noMoreData = false ;
    /**
     * Uid of the row last long-pressed, read later by the "more options" dialog's remove button.
     */
    private long selectedUid;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_black_list_setting);
	    
	    initTitleBar();
	    initListView();
	    // Clears the service cache before the first request, so the list starts from an empty
	    // cache on each open.
	    blackListCore.clearCache();
	    loadBlackList();
	    showLoading();
    }
    
    @Override
    public void onBackPressed() {
    	// While editing, Back only leaves edit mode and restores the title-bar label. A second
    	// Back closes the screen.
    	if (editMode) {
    		editMode = !editMode;
            titleBar.setRightText("解除");
            adapter.notifyDataSetChanged();
    	} else {
    		super.onBackPressed();
    	}
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows on return, since profiles or blacklist entries may have changed while
        // the screen was paused.
        if (adapter != null) {
			adapter.notifyDataSetChanged();
        }
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending load timeout so it cannot run against this activity's views after it
		// is destroyed.
		if(getHandler()!=null){
			getHandler().removeCallbacks(refreshRunnable);
		}
	}
    
    
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onImGetBlackListBatchRes(List<Long> blackList, int taskID, int rcode) {
        MLogger.debug("BlackListSettingActivity", "onImGetBlackListBatchRes rcode=" + rcode + "taskID=" + taskID);
        // A batch shorter than 20 entries, or a null batch, is taken as the last page. For
        // example, a reply of 7 uids sets noMoreData, and shouldLoadData then returns false.
        if (blackList == null || blackList.size() < 20) {
            noMoreData = true ;
        }

        // A response arrived, so the pending ten-second timeout is cancelled before the indicators
        // are stopped here directly.
        if(getHandler()!=null){
        	getHandler().removeCallbacks(refreshRunnable);
        }
        endlessScrollListener.onLoadComplete();
		listView.onRefreshComplete();
        // Only a successful, non-empty batch triggers a profile request for its uids, passing the
        // shared source map built by buildSourceMap.
        if (rcode == 200 && blackList != null && blackList.size() > 0) {
        	CoreManager.getCore(IImFriendCore.class).addFriendsWithRemarks(blackList,
					buildSourceMap());
        }
    }
    
    @CoreEvent(clientClass = IImFriendClient.class)
	public void onRequestImBaseUserInfo(List<ImFriendInfo> tempList,
			Map<Long, String> longLat, CoreError coreError) {
    	MLogger.debug("BlackListSettingActivity", "onRequestImBaseUserInfo list=" + tempList.size());
    	// Profiles are stored only when there is no error. The loop runs from the end, so for a
    	// duplicate id the entry nearest the front of tempList is written last and kept. For
    	// example, entries for id 5 at index 0 and 3 leave the index-0 one.
    	if (coreError == null) {
			int len = tempList.size();
			for (int i = len - 1; i >= 0; i--) {
				friendInfoMap.put(tempList.get(i).id, tempList.get(i));
			}
    		adapter.notifyDataSetChanged();
    	}
	}
    
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onImDelBlackListBatchRes(List<Long> list, int taskId, int rcode) {
        MLogger.debug("BlackListSettingActivity", "onImDelBlackListBatchRes taskId=" + taskId);
        if (rcode == 200) {
        	// Successfully removed uids lose their cached profiles, then the rows are redrawn.
        	if (friendInfoMap != null && list != null) {
        		for (int i = 0; i < list.size(); i++) {
					friendInfoMap.remove(list.get(i));
				}
        	}
        	adapter.notifyDataSetChanged();
        }
    }
    
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onDelFromBackListNotify(long uid, int rcode) {
        MLogger.debug("BlackListSettingActivity", "onDelFromBackListNotify taskId=" + uid);
        if (rcode == 200) {
            friendInfoMap.remove(uid);
            adapter.notifyDataSetChanged();
        }
    }
    
    @CoreEvent(clientClass = IImBlackListClient.class)
    public void onMoveBuddyToBackListNotify(long uid, int rcode) {

        // When a user is moved onto the blacklist, their profile is requested right away so the
        // new row can show a face and name.
        if (rcode == 200) {
            List<Long> uidList = new ArrayList<Long>();
            uidList.add(uid);
        	CoreManager.getCore(IImFriendCore.class).addFriendsWithRemarks(uidList, buildSourceMap());
        }
    }
    
    /**
     * Built lazily on first use and reused afterwards. It holds a single fixed-key entry whose
     * value is this activity's toString().
     */
    private Map<Long, String> buildSourceMap() {
		if (sourceMap == null) {
			sourceMap = new HashMap<Long, String>();
			sourceMap.put(4547670l, String.valueOf(this));
		}
		return sourceMap;
	}
    
    private void initTitleBar() {
        titleBar  = (SimpleRightTextTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte(getString(R.string.str_black_list_manager));
        titleBar.setLeftBtnWithListener(com.ixnofen.R.drawable.icon_nav_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleBar.setRightTextWithListener("解除", new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Toggles edit mode and swaps the right-hand label between the two states, then
                // redraws so the delete icons appear or hide.
                BlackListSettingActivity.this.editMode = !BlackListSettingActivity.this.editMode;
                if (BlackListSettingActivity.this.editMode) {
                    titleBar.setRightText("完成");
                } else {
    				titleBar.setRightText("解除");
                }
                if (adapter != null) {
                	adapter.notifyDataSetChanged();
                }
            }
        });
    }
    
    private void initListView() {
        listView = (PullToRefreshListView)findViewById(R.id.black_list);

        listView.setAdapter(adapter);
        listView.getRefreshableView().setSelector(com.ixnofen.R.drawable.transparent);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// The list position is shifted by one before lookup, so position 3 reads item 2,
            	// and position 0 is clamped to item 0. The long-click handler does the same.
            	int pos = position > 0 ? position - 1 : 0;
            	ImFriendInfo info = (ImFriendInfo)adapter.getItem(pos);
            	// Rows whose profile has not arrived yet give a null info and are ignored in both
            	// modes.
            	if (editMode) {
            		//del from black list
            		if (info != null) {
                		List<Long> uidList = new ArrayList<Long>();
                		uidList.add(info.id);
                		// Removal is requested with a fresh id from ImIdGenerator narrowed to int.
                		// The row disappears only when the removal callback reports 200.
                		blackListCore.removeFromBlackList(uidList, (int)ImIdGenerator.getInstance().nextId());
            		}
            	} else {
					if (info != null) {
						NavigationUtils.toNewPersonPage(view.getContext(), info.id);
					}
            	}
            }
        });
        // Registered on the inner ListView. It returns true so the long press is consumed, and it
        // records the uid for the dialog.
        listView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            	int pos = position > 0 ? position - 1 : 0;
            	ImFriendInfo info = (ImFriendInfo)adapter.getItem(pos);
            	if (info != null) {
            		selectedUid = info.id;
            		showMoreDialog(view.getContext());
            	}
                return true;
            }
        });
        endlessScrollListener = new EndlessListScrollListener((StatusLayout)findViewById(com.ixnofen.R.id.status_layout));
        // Threshold of 2 is passed to the endless listener, which asks shouldLoadData before
        // calling onLoadData.
        endlessScrollListener.setThreshold(2);
        endlessScrollListener.setEndlessListener(new EndlessListScrollListener.EndlessListener() {
            @Override
            public void onLoadData() {
                // Without a network, any loading indicator is stopped immediately, so the footer
                // and pull header do not stay spinning.
                if (!checkNetToast()) {
                    endlessScrollListener.onLoadComplete();
					listView.onRefreshComplete();
                   return;
                }
                
               if (!noMoreData) {
            	   BlackListSettingActivity.this.loadBlackList();
               }
            }

            @Override
            public boolean shouldLoadData() {
                return checkNetToast() && !noMoreData;
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	// A pull-to-refresh clears the end-of-data flag, so paging can resume after a new
            	// request.
            	noMoreData = false ;
               loadBlackList();
            }
        });
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true,
                endlessScrollListener));
    }
    
    /**
     * Each request reschedules a single ten-second timeout. Removing the pending runnable first
     * means overlapping loads never leave two timeouts queued.
     */
    private void loadBlackList() {
    	
    	if(getHandler()!=null){
    	    getHandler().removeCallbacks(refreshRunnable);
    	    getHandler().postDelayed(refreshRunnable, 10000);
    	}
        // Asks the service for the list with an argument of -1. The result comes back through
        // onImGetBlackListBatchRes.
        CoreManager.getCore(BlackListService.class).requestBlackList(-1);
    }
    
    // ends the loading state if no response arrived in time
    private Runnable refreshRunnable = new Runnable() {
		
		@Override
		public void run() {
	        endlessScrollListener.onLoadComplete();
			listView.onRefreshComplete();
		}
	};
	
	private void showMoreDialog(Context context) {
		
		// The single dialog action removes selectedUid, the uid recorded by the last long press,
		// using the same request path as a tap in edit mode.
		final DialogButton delButton = new DialogButton("解除", new DialogButton.ClickAction() {
					@Override
					public void onClick() {
						List<Long> uidList = new ArrayList<Long>();
                		uidList.add(selectedUid);
                		blackListCore.removeFromBlackList(uidList, (int)ImIdGenerator.getInstance().nextId());
					}
				});
		List<DialogButton> dialogList = new ArrayList<DialogButton>();
		dialogList.add(delButton);
		
		getDialogManager().showCommonPopupText("更多选项", dialogList, "取消");
	}

	/**
	 * Caches the row's child views in the view tag so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		CircleImageView avatar;
		ImageView onlineTopBg;
		TextView nameText;
		ImageView deleteIcon;
	}
	
	public class BlackListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Has a side effect: every count check switches the status layout, showing the no-data
			// state at 0 and hiding it otherwise.
			int len = 0;
			if (blackListCore.getBlackList() != null) {
				len = blackListCore.getBlackList().size();
			}
			if (len == 0) {
				// empty list: show the no-data state
				showNoData();
			} else {
				hideStatus();
			}
			return len;
		}

		@Override
		public Object getItem(int position) {
			// Returns the cached profile for the uid at this position, or null when the position
			// is past the list or the profile is not loaded yet.
			ImFriendInfo info = null;
			if (blackListCore.getBlackList() != null
					&& position < blackListCore.getBlackList().size()) {
				long uid = blackListCore.getBlackList().get(position);
				info = friendInfoMap.get(uid);
			}
			return info;
		}

		@Override
		public long getItemId(int position) {
			long itemId = -1;
			if (blackListCore.getBlackList() != null
					&& position < blackListCore.getBlackList().size()) {
				// Returns the uid itself as the item id, or -1 when the position is out of range.
				itemId = blackListCore.getBlackList().get(position);
			}
			return itemId;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;
			// A view is inflated when there is nothing to recycle or the recycled view has no
			// holder tag.
			if (convertView == null || convertView.getTag() == null) {
				try {
					view = LayoutInflater
							.from(parent.getContext())
							.inflate(R.layout.item_black_list, parent, false);

				} catch (InflateException e) {
					MLogger.errorWithStack(this, "getView", e);
					// When inflation fails, the failure is logged and the incoming convertView is
					// returned unchanged.
					return view;
				} catch (OutOfMemoryError e) {
					MLogger.errorWithStack(this, "getView", e);
					return view;
				} catch (Exception e) {
					MLogger.errorWithStack(this, "getView", e);
					return view;
				}
				holder = new ViewHolder();
				holder.avatar = (CircleImageView) view.findViewById(R.id.img_bg);
				holder.onlineTopBg = (ImageView) view.findViewById(R.id.online_top_bg);
				holder.nameText = (TextView) view.findViewById(R.id.item_name);
				holder.deleteIcon = (ImageView) view.findViewById(R.id.delete_pic);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// Reads the uid at this position straight from the service list, so position must be
			// below getCount.
			ImFriendInfo info = friendInfoMap.get(blackListCore.getBlackList().get(position));
			if (info != null) {
				IconResourceHelper.loadFace(info.headPhotoUrl,
						info.headPhotoIndex,
						FaceHelperFactory.FaceType.FriendFace,
						holder.avatar,
						DecodeOptions.getDefaultOptions(),
						com.ixnofen.R.drawable.default_portrait);
			
				// The stage name takes precedence, and the nickname is used only when the stage
				// name is empty.
				if (!EmptyUtils.empty(info.mStageName)) {
					holder.nameText.setText(info.mStageName);
				} else if (info.nickName != null) {
					holder.nameText.setText(info.nickName);
				}
			} else {
				// Without a profile, an empty URL and index 0 are passed, which makes the default
				// portrait resource show.
				IconResourceHelper.loadFace("",
						0,
						FaceHelperFactory.FaceType.FriendFace,
						holder.avatar,
						DecodeOptions.getDefaultOptions(),
						com.ixnofen.R.drawable.default_portrait);
			}
			if (editMode) {
                holder.deleteIcon.setVisibility(View.VISIBLE);
			} else {
                holder.deleteIcon.setVisibility(View.GONE);
			}
			return view;
		}

	}
	
}
