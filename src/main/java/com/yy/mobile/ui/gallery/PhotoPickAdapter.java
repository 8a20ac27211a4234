/*
 * Lays out a user's photos three per row for picking, with a checkbox per photo. Photos the
 * gallery core says the user may not use are greyed out and cannot be chosen. Selection lives in
 * each PhotoInfo's selected flag, not in the adapter. Tapping a cell or ticking its checkbox flips
 * that flag and calls the optional DataChangeListener. getSelectedData then collects every photo
 * whose flag is set. setPhotos replaces the list and resets the selection.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.PhotoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoPickAdapter extends BaseAdapter {

	/**
	 * Each list item carries its own selected flag, so selection follows the PhotoInfo objects
	 * themselves.
	 */
	public ArrayList<PhotoInfo> photoList;
	private LayoutInflater mInflater;
	public Context mContext;
	/**
	 * Passed with each photo's permission to the gallery core to decide whether that photo can be
	 * picked.
	 */
	public long userId;
	private DataChangeListener dataChangeListener;

	public PhotoPickAdapter(Context context, long userId) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
		this.userId = userId;
		if (null == photoList) {
			photoList = new ArrayList<PhotoInfo>();
		}
	}

	/**
	 * Empty or null input skips the add but the list still refreshes.
	 */
	public void addPhotos(List<PhotoInfo> addList) {
		if(addList!= null &&addList.size()>0)
		photoList.addAll(addList);
		notifyDataSetChanged();
	}

	public void setPhotos(List<PhotoInfo> g) {
		photoList.clear();
		if (g != null) {
			photoList.addAll(g);
			// Runs after the copy, so it resets the selected flags on the PhotoInfo objects just
			// passed in, which callers share.
			clearSelection();
		}
		notifyDataSetChanged();
	}

	/**
	 * Counts photos, unlike getCount, which counts rows.
	 */
	public int getPhotoCount() {
		if (null != photoList && photoList.size() > 0) {
			return photoList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Counts rows, rounding up: 7 photos give 7 / 3 = 2 plus 1 for the remainder, so 3 rows.
	 */
	@Override
	public int getCount() {
		// three photos per row
		return photoList.size() % 3 == 0 ? photoList.size() / 3 : (photoList.size() / 3) + 1;
	}

	@Override
	public Object getItem(int position) {
		return getPhotoAt(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public PhotoInfo getPhotoAt(int position) {
		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PickViewHolder holder;
		// Listeners are attached once at inflation; they find their photo through view tags
		// refreshed on every bind.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_photo_new_pick, parent, false);
			holder = new PickViewHolder();
			holder.container1 = convertView.findViewById(com.ixnofen.R.id.container1);
			holder.container1.setOnClickListener(itemClickListener);
			holder.grayMask1 = convertView.findViewById(R.id.android_container_gray1);
			holder.checkBox1 = (CheckBox) holder.container1.findViewById(R.id.selected1);
			holder.checkBox1.setOnCheckedChangeListener(checkChangeListener);
			holder.thumb1 = (RecycleImageView) convertView.findViewById(R.id.thumb1);
			holder.container2 = convertView.findViewById(com.ixnofen.R.id.container2);
			holder.container2.setOnClickListener(itemClickListener);
			holder.grayMask2 = convertView.findViewById(R.id.android_container_gray2);
			holder.checkBox2 = (CheckBox) holder.container2.findViewById(R.id.selected2);
			holder.checkBox2.setOnCheckedChangeListener(checkChangeListener);
			holder.thumb2 = (RecycleImageView) convertView.findViewById(R.id.thumb2);
			holder.container3 = convertView.findViewById(R.id.container3);
			holder.container3.setOnClickListener(itemClickListener);
			holder.grayMask3 = convertView.findViewById(R.id.android_container_gray3);
			holder.checkBox3 = (CheckBox) holder.container3.findViewById(R.id.selected3);
			holder.checkBox3.setOnCheckedChangeListener(checkChangeListener);
			holder.thumb3 = (RecycleImageView) convertView.findViewById(R.id.thumb3);
			// 图片长宽
			int picsize = (int) ((ScreenUtils.getScreenWidth(mContext) - ScreenUtils.convertDpToPixel(10, mContext)) / 3f);
			// Each thumbnail is a square third of the screen width after a 10dp margin, e.g. (1080
			// - 30) / 3 = 350px where 10dp is 30px.
			holder.thumb1.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, picsize));
			holder.thumb2.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, picsize));
			holder.thumb3.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, picsize));
			convertView.setTag(holder);
		} else {
			holder = (PickViewHolder) convertView.getTag();
		}
		// Row position covers photos position*3 to position*3+2; for 7 photos row 2 fills only its
		// first cell.
		PhotoInfo photo = null;

		// Cells past the end of the list become INVISIBLE, not GONE, so the filled cells keep
		// their width.
		if (position * 3 < photoList.size()) {
			holder.container1.setVisibility(View.VISIBLE);
			photo = photoList.get(position * 3);
			// The container tag lets itemClickListener find the photo without knowing the
			// position.
			holder.container1.setTag(photo);
			// Without permission the grey mask covers the cell and the checkbox is hidden, so only
			// a click can reach it, and itemClickListener checks permission again.
			if (CoreManager.getCore(IGalleryCore.class).hasPermission(userId, photo.permission)) {
				holder.grayMask1.setVisibility(View.GONE);
				holder.checkBox1.setVisibility(View.VISIBLE);
				// The tag is set before setChecked so the change listener reads this photo, whose
				// flag already matches, and does not report a change while binding.
				holder.checkBox1.setTag(photo);
				holder.checkBox1.setChecked(photo.selected);
			} else {
				holder.grayMask1.setVisibility(View.VISIBLE);
				holder.checkBox1.setVisibility(View.GONE);
			}

			// A missing thumbnail URL becomes an empty string, leaving the default image in place.
			String url = EmptyUtils.empty(photo.thumbsUrl) ? "" : photo.thumbsUrl;
			DecodeOptions opt = DecodeOptions.getSmallOptions();
			ImageLoader.getInstance().loadImage(url, holder.thumb1, opt, com.ixnofen.R.drawable.icon_default_live, 0);

		} else {

			holder.container1.setVisibility(View.INVISIBLE);
		}
		// Same binding as the first cell, for the middle photo of the row.
		if (position * 3 + 1 < photoList.size()) {
			holder.container2.setVisibility(View.VISIBLE);
			photo = photoList.get(position * 3 + 1);
			holder.container2.setTag(photo);
			if (CoreManager.getCore(IGalleryCore.class).hasPermission(userId, photo.permission)) {
				holder.grayMask2.setVisibility(View.GONE);
				holder.checkBox2.setVisibility(View.VISIBLE);
				holder.checkBox2.setTag(photo);
				holder.checkBox2.setChecked(photo.selected);
			} else {
				holder.grayMask2.setVisibility(View.VISIBLE);
				holder.checkBox2.setVisibility(View.GONE);
			}

			String url = EmptyUtils.empty(photo.thumbsUrl) ? "" : photo.thumbsUrl;
			DecodeOptions opt = DecodeOptions.getSmallOptions();
			ImageLoader.getInstance().loadImage(url, holder.thumb2, opt, com.ixnofen.R.drawable.icon_default_live, 0);

		} else {

			holder.container2.setVisibility(View.INVISIBLE);
		}
		// Same binding as the first cell, for the last photo of the row.
		if (position * 3 + 2 < photoList.size()) {
			holder.container3.setVisibility(View.VISIBLE);
			photo = photoList.get(position * 3 + 2);
			holder.container3.setTag(photo);
			if (CoreManager.getCore(IGalleryCore.class).hasPermission(userId, photo.permission)) {
				holder.grayMask3.setVisibility(View.GONE);
				holder.checkBox3.setVisibility(View.VISIBLE);
				holder.checkBox3.setTag(photo);
				holder.checkBox3.setChecked(photo.selected);
			} else {
				holder.grayMask3.setVisibility(View.VISIBLE);
				holder.checkBox3.setVisibility(View.GONE);
			}

			String url = EmptyUtils.empty(photo.thumbsUrl) ? "" : photo.thumbsUrl;
			DecodeOptions opt = DecodeOptions.getSmallOptions();
			ImageLoader.getInstance().loadImage(url, holder.thumb3, opt, com.ixnofen.R.drawable.icon_default_live, 0);

		} else {

			holder.container3.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	private class PickViewHolder {
		public View container1;
		public View grayMask1;
		public CheckBox checkBox1;
		public RecycleImageView thumb1;
		public View container2;
		public View grayMask2;
		public CheckBox checkBox2;
		public RecycleImageView thumb2;
		public View container3;
		public View grayMask3;
		public CheckBox checkBox3;
		public RecycleImageView thumb3;

	}

	/**
	 * Returns a new list, in display order, holding the same PhotoInfo objects, so editing them
	 * changes the adapter's selection.
	 */
	public ArrayList<PhotoInfo> getSelectedData() {
		ArrayList<PhotoInfo> temp = new ArrayList<PhotoInfo>();
		temp.clear();
		PhotoInfo item;
		for (Iterator iterator = photoList.iterator(); iterator.hasNext();) {
			item = (PhotoInfo) iterator.next();
			if (item.selected) {
				temp.add(item);
			}
		}
		return temp;
	}

	/**
	 * Only clears flags; it does not refresh the views.
	 */
	public void clearSelection() {
		if (null != photoList && photoList.size() > 0) {
			for (Iterator iterator = photoList.iterator(); iterator.hasNext();) {
				PhotoInfo item = (PhotoInfo) iterator.next();
				if (item.selected) {
					item.selected = false;
				}
			}
		}
	}

	/**
	 * Toggles the tapped photo's flag, tells the listener, then rebinds so the checkbox follows.
	 */
	private View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			PhotoInfo p = (PhotoInfo) view.getTag();
			if (null != p) {
				// The permission check is repeated here because the container stays clickable even
				// when greyed out.
				if (CoreManager.getCore(IGalleryCore.class).hasPermission(userId, p.permission)) {
					if (p.selected) {
						p.selected = false;
						if (null != dataChangeListener) {
							dataChangeListener.dataChanged();
						}
					} else {
						p.selected = true;
						if (null != dataChangeListener) {
							dataChangeListener.dataChanged();
						}
					}
					// The rebind calls setChecked, which reaches checkChangeListener, but the flag
					// already matches so no second change is reported.
					notifyDataSetChanged();
				}
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener checkChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			try {
				PhotoInfo p = (PhotoInfo) buttonView.getTag();
				// Reports only real changes, so programmatic setChecked during binding stays
				// silent.
				if (null != p && p.selected != isChecked) {
					p.selected = isChecked;
					if (null != dataChangeListener) {
						dataChangeListener.dataChanged();
					}
				}
			} catch (Exception e) {
				// Errors while handling a check change are logged and dropped, leaving the flag as
				// it was.
				MLogger.error(this, "jdoe, exception occurs, e = " + e);
			}

		}
	};

	/**
	 * One listener at most; setting another replaces it, and null turns notices off.
	 */
	public void setDataChangeListener(DataChangeListener d) {
		this.dataChangeListener = d;
	}

	public DataChangeListener getDataChangeListener() {
		return this.dataChangeListener;
	}

	/**
	 * Told after each change to a photo's selected flag made through the views.
	 */
	public interface DataChangeListener {
		public void dataChanged();
	}

}
