/*
 * Shows a list of ShenquDetailMarshall items as video rows with owner name, snapshot, song name
 * and share count. A tap on a row opens the short video player for that item. A tap on the share
 * area hands the item and its count view to ShenquService. A touch listener tints the row while it
 * is pressed, and the list is shared with callers through setData and getData.
 */
package com.yy.mobile.ui.profile.personal;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.shenqu.ShenquDetailMarshall;
import com.garvato.core.shenqu.ShenquService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShenquSongAdapter extends BaseAdapter {
	private Context mContext;
	private List<ShenquDetailMarshall> songs = new ArrayList();
	private long mUid = 0;

	public ShenquSongAdapter(Context context,long uid) {
		mContext = context;
		mUid = uid;
	}

	public int getCount() {
		return songs.size();
	}

	public Object getItem(int position) {
		return getSong(position);
	}

	public ShenquDetailMarshall getSong(int position) {
		// Out-of-range positions return null; getView reads fields of the result directly, so the
		// position must be valid.
		if (position >= 0 && position < songs.size()) {
			return songs.get(position);
		}
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		ShenquSongViewHolder holder;

		ShenquDetailMarshall info = getSong(position);

		if (convertView == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.layout_favor_song_item, parent, false);

			holder = new ShenquSongViewHolder();
			holder.anchorNameView = (TextView) view
					.findViewById(R.id.anthorName);
			holder.songNameView = (TextView) view.findViewById(R.id.songName);

			holder.snapshotView = (RecycleImageView) view
					.findViewById(R.id.videoSnapshot);
			holder.shareCountView = (TextView) view
					.findViewById(R.id.shareCountTxt);
			holder.shareLayout = view.findViewById(R.id.shareLayout);

			// Returning false leaves the long press unconsumed, so default long-click handling is
			// not blocked.
			view.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					return false;
				}
			});


			view.setTag(holder);
		} else {
			view = convertView;
			holder = (ShenquSongViewHolder) view.getTag();
		}


		holder.anchorNameView.setText(info.ownername);
		ImageLoader.getInstance().loadImage(info.snapshoturl, holder.snapshotView, DecodeOptions.getDefaultOptions(),
				com.ixnofen.R.drawable.icon_default_live);
		holder.songNameView.setText(info.songname);
		holder.shareCountView.setText(info.getShareCount());

		// The touch listener is shared by all rows and returns false, so taps still reach the
		// click listener set next.
		view.setOnTouchListener(touchListener);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getSong(position) is looked up again at tap time, so the row opens whatever item
				// sits at that position then.
				HashMap map = new HashMap();
				map.put("extra_key_play_snapshort_url",getSong(position).getOriginalSnapshotUrl());
				map.put("extra_key_play_from", 3);
				NavigationUtils.toShortVideoDisplay(mContext,getSong(position).resId.longValue(),getSong(position).resurl,getSong(position).getHeightRatio(),map);
			}
		});

		// A final copy so the anonymous listener can capture the holder and pass this row's count
		// view to the service.
		final ShenquSongViewHolder shareHolder = holder;
		holder.shareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetworkUtils.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, com.ixnofen.R.string.str_network_not_capable, Toast.LENGTH_SHORT).show();
					return;
				}

				ShenquService shenquService = CoreManager.getCore(ShenquService.class);
				// No share action runs when the service is not registered.
				if(shenquService != null){
					shenquService.bindDetailView(mContext,getSong(position),shareHolder.shareCountView,ShenquSongAdapter.this);

				}
			}
		});

		return view;
	}


	/**
	 * Does not notify; the caller must call notifyDataSetChanged.
	 */
	public void setData(List<ShenquDetailMarshall> data) {
		this.songs = data;
	}

	public List<ShenquDetailMarshall> getData() {
		return songs;
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Masking with ACTION_MASK drops the pointer-index bits so that multi-touch action
			// codes match the cases below.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				// 触摸shape时改变背影
			case MotionEvent.ACTION_DOWN:
				// 0x1A000000 is black at alpha 0x1A (26 of 255, about 10%), which gives a light
				// grey tint while the row is pressed.
				v.setBackgroundColor(0x1A000000);
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// 有抬起事件时，恢复背影色
				v.setBackgroundColor(Color.WHITE);
				break;
			}
			return false;
		}

	};

	class ShenquSongViewHolder {
		TextView anchorNameView;
		TextView songNameView;
		RecycleImageView snapshotView;
		TextView shareCountView;
		View shareLayout;
	}
}
