/*
 * Shows a two-column picker as a fragment. The left list holds the keys of a grouped map from
 * LiveCoreService, with a default key always first, and the right list holds the entries stored
 * under the chosen key. Both lists are padded with two blank rows at each end, and every read of a
 * choice takes the row two below the first visible one. When scrolling stops, each list snaps to a
 * whole row, updates selectedLeft or selectedRight and reports the pair through setLiveExtraX. The
 * confirm button sets a loading flag, reports the pair through setLiveExtraW and removes the
 * fragment. setTag must be called before the view is created, because TAG keys every service call.
 */
package com.yy.mobile.ui.home.navto;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.garvato.core.live.livedata.LocateTipsConfig;
import com.ixnofen.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseLocateDialog extends Fragment {


	/**
	 * Key passed to every LiveCoreService call. It stays null unless setTag runs before
	 * onCreateView.
	 */
	private String TAG;

	private View shadowView;
	private TextView confirmView;
	private RelativeLayout titleLayout;
	private TextView leftHeader;
	private TextView rightHeader;
	private ListView leftList;
	private ListView rightList;

	/**
	 * Half of 35dp in pixels. A row hidden by more than this when scrolling stops makes the list
	 * snap forward to the next row.
	 */
	private int halfHeaderHeight;


	private LeftListAdapter leftAdapter;
	private RightListAdapter rightAdapter;

	private List<String> leftItems = new ArrayList<String>();
	/**
	 * Its insertion order fixes the order of the left list.
	 */
	private LinkedHashMap<String, List<String>> cityMap = new LinkedHashMap<String, List<String>>();

	/**
	 * Both choices start at the default key and are replaced from the saved state in bindViews
	 * when that state has non-null values.
	 */
	private String selectedLeft = "\u9644\u8fd1";
	private String selectedRight = "\u9644\u8fd1";

	/**
	 * Shared by the shadow and title areas. Tapping either closes the picker without calling
	 * setLiveExtraW or changing the loading flag.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			dismissDialog();
		}
	};

	public static ChooseLocateDialog newInstance() {
		ChooseLocateDialog leftDialog = new ChooseLocateDialog();
		return leftDialog;
	}

	public void setTag(String tag) {
		this.TAG = tag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LayoutInflater lf = LayoutInflater.from(getActivity());
		View root = lf.inflate(R.layout.choose_locate_dialog, container, false);
		bindViews(root);
		return root;
	}


	void bindViews(View v) {
		shadowView = v.findViewById(R.id.near_locate_dialog_shadow);
		confirmView = (TextView) v.findViewById(R.id.near_locate_dialog_confirm);
		leftHeader = (TextView) v.findViewById(R.id.txt_above_near_locate_dialog_left);
		rightHeader = (TextView) v.findViewById(R.id.txt_above_near_locate_dialog_right);
		leftList = (ListView) v.findViewById(R.id.near_locate_dialog_left_list);
		rightList = (ListView) v.findViewById(R.id.near_locate_dialog_right_list);
		titleLayout = (RelativeLayout) v.findViewById(R.id.rl_near_locate_dialog_title);

		leftAdapter = new LeftListAdapter(getActivity());
		leftList.setAdapter(leftAdapter);

		rightAdapter = new RightListAdapter(getActivity());
		rightList.setAdapter(rightAdapter);

		leftList.setSelected(true);
		rightList.setSelected(true);

		// With a density of 3, 35dp is 105 px, so halfHeaderHeight becomes 52 after integer
		// division.
		halfHeaderHeight = DisplayUtils.dip2px(getContext(), 35.0F) / 2;

		// Rebuilt on each call so the default key comes first. If the service map also has that
		// key, putAll replaces its list but keeps its first position, since a LinkedHashMap keeps
		// the original insertion order on replace.
		cityMap = new LinkedHashMap<String, List<String>>();
		List<String> defaultItem = new ArrayList<String>();
		defaultItem.add("\u9644\u8fd1");
		cityMap.put("\u9644\u8fd1", defaultItem);

		// A null service map leaves only the default entry.
		if (CoreManager.getCore(LiveCoreService.class).getGroupedLiveList() != null) {
			cityMap.putAll(CoreManager.getCore(LiveCoreService.class).getGroupedLiveList());
		}

		// Saved state for this TAG. Its two text fields restore the previous left and right
		// choices.
		LocateTipsConfig selectedItem = CoreManager.getCore(LiveCoreService.class).getLiveDataStateOf(TAG);
		if(selectedItem != null){
		    if (selectedItem.defaultTextThree != null) {
		        selectedLeft = selectedItem.defaultTextThree;
            }
		    if (selectedItem.defaultTextFour != null) {
                selectedRight = selectedItem.defaultTextFour;
            }
		}

		// two blank padding rows before and after the real items
        leftItems.clear();
        leftItems.add("");
        leftItems.add("");

		// Keys are copied in map order between the padding rows, so the map's key i sits at index
		// i+2.
		for (Map.Entry<String, List<String>> en : cityMap.entrySet()) {
			leftItems.add(en.getKey().toString());
		}
		leftItems.add("");
		leftItems.add("");

		// setData also sets the left header text. refresh(false) fills the right list from the
		// saved left key, or from the default key when nothing is saved.
		leftAdapter.setData(leftItems,selectedItem);
		rightAdapter.refresh(false);
		if(selectedItem != null){
			// Subtracting 2 places the saved key two rows below the first visible row, where the
			// scroll handler reads it. For example, the first real key at index 2 gives selection
			// 0, and a key not found gives -1-2 = -3, which is clamped to 0.
			int targetSel = leftItems.indexOf(selectedItem.defaultTextThree) - 2;
			targetSel = targetSel < 0 ? 0 : targetSel;
			leftList.setSelection(targetSel);
		}

		shadowView.setOnClickListener(clickListener);
		titleLayout.setOnClickListener(clickListener);
		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (leftList == null || rightList == null) {
					return;
				}
				
				// The loading flag is false only when both columns are on the default key.
				if("\u9644\u8fd1".equals(selectedLeft) && "\u9644\u8fd1".equals(selectedRight)){
					CoreManager.getCore(LiveCoreService.class).setLoadingState(false,TAG);
				}else{
					CoreManager.getCore(LiveCoreService.class).setLoadingState(true,TAG);
				}
				CoreManager.getCore(LiveCoreService.class).setLiveExtraW(selectedLeft, selectedRight,TAG);
				dismissDialog();
			}
		});

		leftList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					// getTop of the first child is zero or negative while that row is partly
					// scrolled off, so y is the number of its pixels hidden above the list.
					int position = leftList.getFirstVisiblePosition();
					View firstView = leftList.getChildAt(0);
					if (firstView != null) {
						int y = -firstView.getTop();
						leftHeader.setVisibility(View.VISIBLE);
						if (y != 0) {
							// snap to the nearer row
							if (y > halfHeaderHeight) {
								// For example, with halfHeaderHeight 52, a row hidden by 60 px
								// moves the selection to the next row, while 40 px snaps back to
								// the same row.
								position++;
							}
							leftList.setSelection(position);
						}
						// The chosen key is two rows below the first visible row, which matches
						// the two leading blank rows.
						selectedLeft = leftAdapter.itemAt(position + 2);
						leftHeader.setText(selectedLeft);
						List<String> rights = cityMap.get(leftAdapter.itemAt(position + 2));
						// refresh(true) looks up the right items by selectedLeft, so it follows the
						// new left key.
						if (!EmptyUtils.empty(rights)) {
							// The first entry becomes the right choice and is reported here.
							// refresh(true) then rebuilds the right list, scrolls it to the top
							// and picks that same entry from items.get(2).
							selectedRight = rights.get(0);
							CoreManager.getCore(LiveCoreService.class).setLiveExtraX(selectedLeft, selectedRight,TAG);
						}
						rightAdapter.refresh(true);

					}
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					// The header hides while the user drags and reappears when scrolling stops.
					leftHeader.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		rightList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					int position = rightList.getFirstVisiblePosition();
					View firstView = rightList.getChildAt(0);
					if (firstView != null) {
						int y = -firstView.getTop();
						rightHeader.setVisibility(View.VISIBLE);
						if (y != 0) {
							if (y > halfHeaderHeight) {
								position++;
							}
							rightList.setSelection(position);
						}
						// Uses the same two-row offset as the left list, and only the right choice
						// changes here.
						selectedRight = rightAdapter.itemAt(position + 2);
						rightHeader.setText(selectedRight);
						CoreManager.getCore(LiveCoreService.class).setLiveExtraX(selectedLeft, selectedRight,TAG);
					}
				} else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
					rightHeader.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		});

	}

	/**
	 * Holds the padded entries for the current left key. refresh rebuilds them and also moves the
	 * right list's scroll position, selectedRight and the right header.
	 */
	private class RightListAdapter extends BaseAdapter {
		private Context mContext;

		public RightListAdapter(Context context) {
			mContext = context;
		}

		List<String> items = new ArrayList<String>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return itemAt(position);
		}

		public String itemAt(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View container = convertView;
			TextView view = null;
			// The TextView is cached as the row's tag, so recycled rows skip findViewById.
			if (container == null) {
				LayoutInflater lf = LayoutInflater.from(mContext);
				container = lf.inflate(com.duowan.mobile.R.layout.near_dialog_right_list_item, parent, false);
				view = (TextView) container.findViewById(com.duowan.mobile.R.id.txt_right_list_item);
				container.setTag(view);
			} else {
				view = (TextView) container.getTag();
			}
			if (view != null) {
				view.setText(itemAt(position));
			}
			return container;
		}

		/**
		 * With isLeft true, the left choice has changed: the list jumps to its top and the first
		 * real entry is chosen. With isLeft false, the saved state is restored: the entries come
		 * from the saved left key and the saved right value is selected, or the default key is
		 * used when nothing is saved.
		 */
		public void refresh(boolean isLeft) {
			LocateTipsConfig selectedItem = CoreManager.getCore(LiveCoreService.class).getLiveDataStateOf(TAG);
			List<String> rightItems = null;
			if (isLeft) {
				rightItems = cityMap.get(selectedLeft);
			} else if (selectedItem == null) {
				rightItems = cityMap.get("\u9644\u8fd1");
			} else {
				rightItems = cityMap.get(selectedItem.defaultTextThree);
			}

			// If the key has no list in cityMap, the old items, header and choice stay as they
			// were, and nothing is reported.
			if (rightItems != null) {
				items.clear();
				items.add("");
				items.add("");
				items.addAll(rightItems);
				items.add("");
				items.add("");
				this.notifyDataSetChanged();
				if (isLeft) {
					rightList.setSelection(0);
					selectedRight = items.get(2);
				} else {
					if (selectedItem != null) {
						selectedRight = selectedItem.defaultTextFour;
					} else {
						selectedRight = "\u9644\u8fd1";
					}
					if (selectedItem != null) {
						// Index minus the two leading blanks, clamped to 0 when the value is
						// absent, as for the left list.
						int targetSel = items.indexOf(selectedRight) - 2;
						targetSel = targetSel < 0 ? 0 : targetSel;
						rightList.setSelection(targetSel);
					}
				}
				rightHeader.setText(selectedRight);
				// Each successful refresh reports the pair, including the first one triggered from
				// bindViews.
				CoreManager.getCore(LiveCoreService.class).setLiveExtraX(selectedLeft, selectedRight,TAG);
			}
		}
	}

	public void dismissDialog() {
		// commitAllowingStateLoss lets the removal run even after the activity's state has been
		// saved, though that removal can then be lost on restore.
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
	}

	/**
	 * Renders rows the same way as the right adapter but with the left item layout. Its items are
	 * set once from bindViews.
	 */
	private class LeftListAdapter extends BaseAdapter {
		private Context mContext;

		public LeftListAdapter(Context context) {
			mContext = context;
		}

		List<String> items = new ArrayList<String>();

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return itemAt(position);
		}

		public String itemAt(int pos) {
			return items.get(pos);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View container = convertView;
			TextView view = null;
			if (container == null) {
				LayoutInflater lf = LayoutInflater.from(mContext);
				container = lf.inflate(com.duowan.mobile.R.layout.near_dialog_left_list_item, parent, false);
				view = (TextView) container.findViewById(com.duowan.mobile.R.id.txt_left_list_item);
				container.setTag(view);
			} else {
				view = (TextView) container.getTag();
			}
			if (view != null) {
				view.setText(itemAt(position));
			}
			return container;
		}

		/**
		 * Replaces the items with a copy of the given list and sets the left header to the saved
		 * left key or the default key. A null list changes nothing.
		 */
		public void setData(List<String> newurl, LocateTipsConfig selectedItem) {
			if (newurl != null) {
				items.clear();
				items.addAll(newurl);
				this.notifyDataSetChanged();
				if(selectedItem != null){
					leftHeader.setText(selectedItem.defaultTextThree);
				}else{
				    leftHeader.setText("\u9644\u8fd1");
				}
			}
		}
	}
}
