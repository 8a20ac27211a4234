/*
 * Shows the device's albums and routes the user's choice. onCreateView builds the list and asks
 * PhotoLoader for album infos, with this fragment as the callback; onAlbumInfos then fills the
 * adapter once. In preview-cover mode a tap returns the folder name and bucket id to the host's
 * caller. Otherwise a tap opens PhotoPickActivity for that bucket with request 2003; an OK result
 * is passed through and finishes the host, and extras returned with result code 2 are merged into
 * the arguments. Arguments and the preview flag are saved in instance state and read back on
 * recreation.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.util.ArrayList;
import java.util.List;

public class AlbumPickFragment extends BaseFragment implements PhotoLoadCallback {
	private ListView listView;
	private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
	private AlbumAdapter adapter;
	private boolean isPreviewCover;

	public AlbumPickFragment() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

	public static AlbumPickFragment newInstance(Bundle bundle) {
		AlbumPickFragment fragment = new AlbumPickFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = inflater.inflate(R.layout.layout_sharp_girl_pick_albums, container, false);
		// Saved state holds a copy of all arguments plus the flag, so it can stand in for them.
		Bundle mArguments = savedInstanceState != null ? savedInstanceState : getArguments();
		isPreviewCover = mArguments.getBoolean("params_preview_cover", false);
		listView = (ListView) contentView.findViewById(R.id.listview);
		listView.setOnItemClickListener(itemClickListener);

		adapter = new AlbumAdapter(getActivity());
		listView.setAdapter(adapter);

		// The adapter is attached before the request so onAlbumInfos has somewhere to put the
		// results.
		PhotoLoader.getInstance().loadAlbumInfos(getActivity(), this);
		return contentView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Arguments are copied here because onActivityResult may have added extras to them.
		outState.putAll(getArguments());
		outState.putBoolean("params_preview_cover", isPreviewCover);
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 2003 is the request code used when opening PhotoPickActivity from the item click.
		if(requestCode == 2003){
			if (resultCode == Activity.RESULT_OK) {
				getActivity().setResult(Activity.RESULT_OK, data);
				getActivity().finish();
			} else if(resultCode == 2 && data != null) {
				// Merged extras travel with the arguments into the next PhotoPickActivity launch.
				getArguments().putAll(data.getExtras());
			}
		}
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		{
			if (Boolean.FALSE) System.out.println(Hack.class);
		}

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
			AlbumInfo info = adapter.getAlbumInfo(i);
			if(info != null){
				MLogger.verbose(this, "devuser, info = " + info);
				if(isPreviewCover) {
					Intent data = new Intent();
					data.putExtra("params_folder_name", info.folder);
					data.putExtra("params_bucket_id", info.bucketId);
					AlbumPickFragment.this.getActivity().setResult(Activity.RESULT_OK, data);
					AlbumPickFragment.this.getActivity().finish();
				}else {
					Intent intent = new Intent(getActivity(), PhotoPickActivity.class);
					intent.putExtras(getArguments());
					// The bucket id is put after the arguments, so it overrides any bucket id they
					// carry.
					intent.putExtra("params_bucket_id", info.bucketId);
					AlbumPickFragment.this.startActivityForResult(intent, 2003);
				}
			}
		}
	};

	public static class AlbumAdapter extends BaseAdapter {

		private List<AlbumInfo> albums = new ArrayList<AlbumInfo>();
		private LayoutInflater mInflater;


		/* (non-Javadoc)
		 * @see android.widget.BaseAdapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return getAlbumInfo(position);
		}

		public AlbumAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
            if (Boolean.FALSE) System.out.println(Hack.class);
        }

		/**
		 * Appends rather than replaces; null or empty lists add nothing but still notify the list.
		 */
		public void setData(List<AlbumInfo> albums){
			if(albums != null && albums.size() > 0) {
				this.albums.addAll(albums);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return albums.size();
		}

		public AlbumInfo getAlbumInfo(int position) {
			return albums.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		private class ViewHolder {
			RecycleImageView thumbView;
			TextView nameView;
			TextView countView;

			private ViewHolder() {
				if (Boolean.FALSE) System.out.println(Hack.class);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.item_sharp_albums, parent, false);
				holder = new ViewHolder();
				holder.thumbView = (RecycleImageView) convertView.findViewById(R.id.thumb);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.countView = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			AlbumInfo info = getAlbumInfo(position);
			MLogger.verbose(this, "devuser, LocalAlbumModel.AlbumInfo = " + info);
			if (info != null) {
				// Falls back to the full image when the thumbnail path is empty.
				String uriString = EmptyUtils.empty(info.thumb) ? info.image : info.thumb;
				ImageLoader.getInstance().loadImage(uriString, holder.thumbView, DecodeOptions.getSmallOptions(), com.ixnofen.R.drawable.default_live_drawable);
				holder.nameView.setText(info.folder);
				// A count of 12 shows as "(12)".
				holder.countView.setText("(" + String.valueOf(info.count) + ")");
			}

			return convertView;
		}
	}

	@Override
	public void onAlbumInfos(List<AlbumInfo> info) {
		// The count check accepts only the first non-null delivery, so a repeated delivery cannot
		// append a second copy.
		if(adapter != null && info != null && adapter.getCount() == 0){
			if(isPreviewCover){
				try{
					int allCount = 0;
					// Example: albums with counts 3 and 5 give an 8-photo entry that uses the
					// first album's images as its cover.
					for(AlbumInfo albumEntry : info){
						allCount += albumEntry.count;
					}
					AlbumInfo all = new AlbumInfo();
					all.folder = "所有照片";
					all.bucketId = "REQUEST_ALL_PHOTOS";
					all.count = allCount;
					all.image = info.get(0).image;
					all.thumb = info.get(0).thumb;
					// The entry is inserted at position 0 of the list passed in. If that list is
					// empty, get(0) throws before the insert and no combined entry is added.
					info.add(0, all);
				}catch (Exception ignored){
					//ignored
				}
			}
			adapter.setData(info);
		}
	}

	@Override
	public void onPhotoInfos(List<PhotoItem> photoItems) {

	}

}
