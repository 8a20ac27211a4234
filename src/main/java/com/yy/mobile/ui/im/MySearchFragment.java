/*
 * Provides a search overlay for instant-messaging friends or groups. setFlag picks the mode, sets
 * the hint and opens the panel, and each edit of the input runs performSearch against the friend
 * or group list through a T9 search engine. Results collect in matchedList, which
 * SearchResultAdapter then holds by reference, so clearing matchedList also empties the shown
 * rows. Tapping a result opens the chat or, when the host MyChatActivity is in share-ticket mode,
 * pops its share dialog and sends to that contact or group. The engine is created in onCreate and
 * closed in onDestroy, so searches work only between those calls.
 */
package com.yy.mobile.ui.im;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.EasyClearEditText;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.T9SearchEngine;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.im.IImFriendCore;
import com.garvato.core.im.IImGroupCore;
import com.garvato.core.im.ImEmptyHolder;
import com.garvato.core.im.ImFriendInfo;
import com.garvato.core.im.ImGroupInfo;
import com.garvato.core.im.ImGroupMsgCore;
import com.garvato.core.im.ImLoginCore;
import com.garvato.core.im.Im1v1MsgCore;
import com.garvato.core.im.ImFriendCoreImpl;

import java.util.ArrayList;
import java.util.List;

public class MySearchFragment extends BaseFragment {

	/**
	 * True searches friends and false searches groups; only setFlag writes it, and every text
	 * change reads it.
	 */
	private boolean friendSearch = false;
	private View touchBgView;
	private TextView searchCancelTip;
	private T9SearchEngine t9SearchEngine;
	/**
	 * Scratch list: performSearch fills it with the full friend or group list, replaces it with
	 * the engine's match result, then drains it into matchedList, leaving it empty or replaced by
	 * a new list.
	 */
	private List<ImEmptyHolder> candidateList;
	/**
	 * Ordered results for the current keyword, and the list the adapter displays after setData;
	 * item clicks read its first entry to choose between friend and group handling.
	 */
	private List<ImEmptyHolder> matchedList;
	private LinearLayout historyArea;
	private ListView patternListView;
	/**
	 * showView sets this even before the view exists, and hideView clears it.
	 */
	private boolean searchOpen = false;
	private EasyClearEditText searchInput;
	private SearchResultAdapter searchAdapter;
	private View searchContainer;
	private MySearchFragment selfFragment;
	private Handler handler = getHandler();

	public static MySearchFragment getInstance(){
		return new MySearchFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// performSearch feeds sentences into this engine, so it must exist before any search.
		t9SearchEngine = new T9SearchEngine();
		t9SearchEngine.create();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		t9SearchEngine.close();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_search_im, container, false);
		touchBgView = view.findViewById(R.id.touch_bg);
		// A tap on the background and a tap on the cancel tip both hide the keyboard and close the
		// overlay, and they leave the results untouched.
		touchBgView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLogger.debug(this, "zs --- mTouchBack");
				KeyboardUtils.hideKeyboard(getActivity());
				hideView();
			}
		});
		searchCancelTip = (TextView)view.findViewById(R.id.search_cancel_tip);
		searchCancelTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MLogger.debug(this, "zs --- mTouchBack");
				KeyboardUtils.hideKeyboard(getActivity());
				hideView();
			}
		});
		// The lists are created here, so performSearch and the click handler depend on
		// onCreateView having run.
		candidateList = new ArrayList<ImEmptyHolder>();
		matchedList = new ArrayList<ImEmptyHolder>();
		historyArea = (LinearLayout) view.findViewById(R.id.history_area);
		patternListView = (ListView) view.findViewById(R.id.listview_pattern);
		searchAdapter = new SearchResultAdapter(getActivity());
		patternListView.setAdapter(searchAdapter);
		searchAdapter.clearData();
		patternListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(final AdapterView<?> parent, View view,final int position, long id) {
				// The branch comes from the type of the first matched entry, and the tapped row is
				// then cast to that same type. With no matches nothing opens, but the overlay
				// still closes.
				if (!EmptyUtils.empty(matchedList)) {
					if (matchedList.get(0) instanceof ImFriendInfo) {
						// In share-ticket mode the tap only opens the host's dialog and returns
						// early, skipping the keyboard and overlay hiding; sending happens later
						// in onSend.
						if (isShareTicketMode()) {
							showShareTicketDialog(new DialogHelper.ShareTicketCallback() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onSend(String textMessage, String imageUrl) {
									// Sending needs an IM login. The text goes first, the image
									// URL goes as a second message only when it is non-empty, and
									// then the host finishes with result code 5002.
									if (CoreManager.getCore(ImLoginCore.class).isImLoggedIn()) {
										CoreManager.getCore(Im1v1MsgCore.class).findMsgByKey(
												((ImFriendInfo) searchAdapter.getItem(position)).id, textMessage);
										if (!EmptyUtils.empty(imageUrl)) {
											CoreManager.getCore(Im1v1MsgCore.class).findMsgByKey(
													((ImFriendInfo) searchAdapter.getItem(position)).id, imageUrl);
										}
										getActivity().setResult(5002);
										getActivity().finish();
									} else {
										Toast.makeText(getActivity(),
												getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT).show();
									}
								}
							});
							return;
						}
						NavigationUtils.toPersonalChat(getActivity(), ((ImFriendInfo) searchAdapter.getItem(position)).id);
					}
					if (matchedList.get(0) instanceof ImGroupInfo) {
						if (isShareTicketMode()) {
							showShareTicketDialog(new DialogHelper.ShareTicketCallback() {
								@Override
								public void onCancel() {

								}

								@Override
								public void onSend(String textMessage, String imageUrl) {
									if (CoreManager.getCore(ImLoginCore.class).isImLoggedIn()) {
										// Group messages carry the sender's nickname, which is
										// looked up in the friend core by the logged-in user's id.
										String Name = CoreManager.getCore(IImFriendCore.class).getFriendInfo(CoreManager.getAuthCore().getUserId()).nickName;
										CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(
												((ImGroupInfo) searchAdapter.getItem(position)).groupId,
												((ImGroupInfo) searchAdapter.getItem(position)).folderId, textMessage,
												Name);
										if (!EmptyUtils.empty(imageUrl)) {
											CoreManager.getCore(ImGroupMsgCore.class).findGroupMsg(
													((ImGroupInfo) searchAdapter.getItem(position)).groupId,
													((ImGroupInfo) searchAdapter.getItem(position)).folderId, imageUrl,
													Name);
										}
										getActivity().setResult(5002);
										getActivity().finish();
									} else {
										Toast.makeText(getActivity(),
												getString(R.string.str_share_channel_ticket_failed), Toast.LENGTH_SHORT).show();
									}
								}
							});
							return;
						}
						NavigationUtils.toGroupChat(getActivity(), ((ImGroupInfo)searchAdapter.getItem(position)).groupId,
								((ImGroupInfo)searchAdapter.getItem(position)).folderId, 0);
					}
				}
				KeyboardUtils.hideKeyboard(getActivity());
				hideView();
			}
		});
		searchInput = (EasyClearEditText) view.findViewById(R.id.search_input);
		searchInput.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener());
		searchContainer = view.findViewById(R.id.search_fragment);
		// The panel stays hidden until showView runs.
		searchContainer.setVisibility(View.GONE);
		searchInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Trimming makes whitespace-only input count as empty. An empty keyword clears the
				// results, and any other keyword drops old matches and reruns the search in the
				// current mode.
				String keyword = s.toString().trim();
				if (EmptyUtils.empty(keyword)) {
					if (matchedList != null) {
						matchedList.clear();
						searchAdapter.notifyDataSetChanged();
					}
				} else {
					if (matchedList != null && matchedList.size()>0) {
						matchedList.clear();
					}
					historyArea.setVisibility(View.VISIBLE);
					performSearch(keyword, friendSearch);
				}
			}
		});
		return view;
	}
	
	private void focusSearchInput() {
		if (searchInput != null) {
			searchInput.requestFocus();
			// The keyboard is requested with a 500 ms delay after focus.
			KeyboardUtils.showKeyboard(getActivity(), searchInput, 500L);
		}
	}
	
	public boolean isSearchIsOpen() {
		return searchOpen;
	}
	
	/**
	 * Clearing the text fires afterTextChanged with an empty keyword, which empties matchedList
	 * and refreshes the list, so each opening starts blank. Before the view exists, only the flag
	 * changes.
	 */
	public void showView() {
		searchOpen = true;
		if (searchInput != null) {
			searchInput.setText("");
			searchContainer.setVisibility(View.VISIBLE);
			focusSearchInput();
		}
	}
	
	/**
	 * This needs onCreateView to have run, since it touches searchContainer directly.
	 */
	public void hideView() {
		searchContainer.setVisibility(View.GONE);
		searchOpen = false;
	}

	/**
	 * Switching mode clears the shown rows first so friend and group results never mix, then sets
	 * the matching hint and opens the overlay.
	 */
	public void setFlag(boolean flag) {
		friendSearch = flag;
		if (searchAdapter != null)
			searchAdapter.clearData();
		if (friendSearch) {
			if (searchInput != null) {
				searchInput.setHint(R.string.str_search_friend);
			}
		} else {
			if (searchInput != null) {
				searchInput.setHint(R.string.str_search_group);
			}
		}
		showView();
	}


	/**
	 * Results are appended to matchedList, so the caller must clear it first, as afterTextChanged
	 * does.
	 */
	private void performSearch(final String keyword, boolean isFriend) {
		// afterTextChanged never passes an empty keyword here, so this branch only hides the
		// history area.
		if (EmptyUtils.empty(keyword))
			historyArea.setVisibility(View.GONE);
		else {
			if (isFriend) {
				// 搜索联系人
				List<ImFriendInfo> allFriends = CoreManager.getCore(IImFriendCore.class).getFriendList();
				if (!EmptyUtils.empty(allFriends)) {
					candidateList.addAll(allFriends);
					// The whole friend list is loaded into the engine as sentences, and the
					// matching subset it returns replaces candidateList.
					ImFriendCoreImpl.addSearchSentences(t9SearchEngine, candidateList);
					candidateList = ImFriendCoreImpl.searchFriends(t9SearchEngine, candidateList, keyword);
					MLogger.verbose(this, " baseImListinfos.size " + (candidateList != null ? candidateList.size() : 0));
					if (null != candidateList) {
						// online friends go first, the rest are appended afterwards
						for (int i = 0; i < candidateList.size(); i++) {
							MLogger.verbose(this, "onlineStatus-  " + ((ImFriendInfo) candidateList.get(i)).onlineStatus + " " + ((ImFriendInfo) candidateList.get(i)));
							if (((ImFriendInfo) candidateList.get(i)).onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline ||
									((ImFriendInfo) candidateList.get(i)).onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) {
							} else {
								matchedList.add((ImFriendInfo) candidateList.get(i));
								candidateList.remove(i);
								// Stepping i back after a removal keeps the next element, which
								// has shifted into slot i, from being skipped. For matches [A
								// online, B offline, C online], A moves out, B stays, C moves out,
								// and the final order is A, C, B.
								i--;
							}
						}

						// Offline and hidden friends are still in candidateList, so they land
						// after the online ones; the clear then readies candidateList for the next
						// search.
						matchedList.addAll(candidateList);
						if (null != candidateList)
							candidateList.clear();
						searchAdapter.setData(matchedList);
					} else {
						// setData ignores null, so the previous rows stay shown, and candidateList
						// gets a fresh list so the next addAll has a target.
						searchAdapter.setData(candidateList);
						candidateList = new ArrayList<ImEmptyHolder>();
					}
					searchAdapter.notifyDataSetChanged();
				}
			} else {
				// 搜索群
				List<ImGroupInfo> allGroups = CoreManager.getCore(IImGroupCore.class).getGroupList();
				if (!EmptyUtils.empty(allGroups)) {
					// Group matches keep the engine's order with no status sorting.
					candidateList.addAll(allGroups);
					ImFriendCoreImpl.addSearchSentences(t9SearchEngine, candidateList);
					candidateList = ImFriendCoreImpl.searchFriends(t9SearchEngine, candidateList, keyword);
					MLogger.verbose(this, "zs--groupinfo = " + candidateList);
					// When the result is non-null, this reference is replaced at once by
					// matchedList, and clearing candidateList afterwards does not empty the
					// displayed rows.
					searchAdapter.setData(candidateList);
					if (null != candidateList) {
						matchedList.addAll(candidateList);
						searchAdapter.setData(matchedList);
						candidateList.clear();
					} else {
						searchAdapter.setData(candidateList);
						candidateList = new ArrayList<ImEmptyHolder>();
					}
					searchAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Share mode applies only when the host is a MyChatActivity that reports isShareTicket.
	 */
	private boolean isShareTicketMode() {
		if (getActivity() instanceof MyChatActivity) {
			return ((MyChatActivity) getActivity()).isShareTicket();
		}
		return false;
	}

	/**
	 * With any other host no dialog appears, so the callback is never invoked.
	 */
	private void showShareTicketDialog(DialogHelper.ShareTicketCallback cb) {
		if (getActivity() instanceof MyChatActivity) {
			((MyChatActivity) getActivity()).popShareFlyTicketWin(cb);
		}
	}
	/**
	 * Renders friend and group rows from a list it holds by reference. setData swaps that
	 * reference and ignores null, so later changes the caller makes to the list show after
	 * notifyDataSetChanged.
	 */
	public class SearchResultAdapter extends BaseAdapter {
		
	    private List<ImEmptyHolder> items;
	    private LayoutInflater mInflater = null;
	    private Context mContext;
	    
	    public SearchResultAdapter(Context context) {
	        mContext = context;

	        mInflater = (LayoutInflater) mContext
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        items = new ArrayList<ImEmptyHolder>();
	    }
	    
	    class ViewHolder {
	        CircleImageView avatarView;
	        TextView nameText;
	        TextView groupNameText;
			ImageView onlineMaskView;
	    }
		
		public void setData(List<ImEmptyHolder> infos) {
			if (infos != null) {
				items  = infos;
			}
		}
		
		/**
		 * Clears the held list in place, which after setData(matchedList) also empties
		 * matchedList, and refreshes through the fragment's searchAdapter field.
		 */
		public void clearData() {
			if (items != null) {
				items.clear();
				searchAdapter.notifyDataSetChanged();
			}
		}
	    
	    @Override
	    public int getCount() {
	        return items != null ? items.size() : 0;
	    }

	    @Override
	    public Object getItem(int position) {
	        return items != null ? items.get(position) : new ImEmptyHolder();
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	    	ViewHolder hodler = null;
	        // Inflated rows keep their child views in a ViewHolder tag, so recycled rows skip the
	        // findViewById lookups.
	        if (convertView == null) {
	        	hodler = new ViewHolder();
	            convertView = mInflater.inflate(R.layout.im_mylistsearch_item, null);
	            convertView.setTag(hodler);
	            hodler.avatarView = (CircleImageView) convertView
	                    .findViewById(R.id.img_bg);
	            hodler.nameText = (TextView) convertView
	                    .findViewById(R.id.item_name);
				hodler.groupNameText = (TextView) convertView
						.findViewById(R.id.item_group_name);
				hodler.onlineMaskView = (ImageView) convertView
						.findViewById(R.id.online_top_bg);
	        } else {
	        	hodler = (ViewHolder) convertView.getTag();
	        }
			// Any item that is not an ImFriendInfo is cast to ImGroupInfo.
			if (items.get(position) instanceof ImFriendInfo) {
				if (items.get(position) != null) {
					// Offline and hidden friends show the mask and grey name text; every other
					// status hides the mask and uses black text. Recycled rows therefore never
					// keep a stale state.
					if (((ImFriendInfo) items.get(position)).onlineStatus == ImFriendInfo.ImOnlineStatus.ImOffline ||
							((ImFriendInfo) items.get(position)).onlineStatus == ImFriendInfo.ImOnlineStatus.ImHide) {
						hodler.onlineMaskView.setVisibility(View.VISIBLE);
						hodler.nameText.setTextColor(Color.parseColor("#b9b9b9"));
					} else {
						hodler.onlineMaskView.setVisibility(View.GONE);
						hodler.nameText.setTextColor(Color.parseColor("#000000"));
					}
					ImageLoader.getInstance().loadImage(((ImFriendInfo) items.get(position)).headPhotoUrl,
							hodler.avatarView, DecodeOptions.getDefaultOptions(),
							com.ixnofen.R.drawable.default_portrait, com.ixnofen.R.drawable.default_portrait);
					// The reserve1 value is shown when non-empty, otherwise the nickname; the
					// second line shows the friend's folderName.
					if (!EmptyUtils.empty(((ImFriendInfo) items.get(position)).reserve1 )){
						hodler.nameText.setText(((ImFriendInfo) items.get(position)).reserve1);
					} else {
						hodler.nameText.setText(((ImFriendInfo) items.get(position)).nickName);
					}
					hodler.groupNameText.setText(((ImFriendInfo) items.get(position)).folderName);
					hodler.groupNameText.setVisibility(View.VISIBLE);
				}
			} else {
				if (items.get(position) != null) {
					hodler.nameText.setTextColor(Color.parseColor("#242424"));
					// Group avatars come from logoUrl and logoIndex, with a fallback drawable.
					IconResourceHelper.loadFaceIcon(((ImGroupInfo) items.get(position)).logoUrl, ((ImGroupInfo) items.get(position)).logoIndex,
							FaceHelperFactory.FaceType.GroupFace, hodler.avatarView, DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.quntouxiang);
					// Group rows hide the folder-name line and the online mask. Friend rows
					// restore both.
					hodler.groupNameText.setVisibility(View.GONE);
					hodler.onlineMaskView.setVisibility(View.GONE);
					// Folder entries show their folderName, and plain groups show groupName.
					if (((ImGroupInfo) items.get(position)).isFolder()) {
						hodler.nameText.setText(((ImGroupInfo)items.get(position)).folderName);
					} else {
						hodler.nameText.setText(((ImGroupInfo)items.get(position)).groupName);
					}
				}
			}
	        return convertView;
	    }
	}
}
