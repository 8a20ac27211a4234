/*
 * Binds PhotoInfo entries to cells of a staggered grid. Each thumbnail is sized from the photo's
 * aspect ratio and the grid's column width, then the image is loaded and the comment count shown
 * in a shortened form. When showAuthorInfo is set, an author row with name, time and avatar opens
 * a profile page on click. The adapter owns its list: addPhotos appends, setPhotos replaces, and
 * both refresh the grid. Cells are recycled through StaggeredViewHolder, so getView resets every
 * field it uses for each position.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.handmark.pulltorefresh.library.extras_view.DynamicHeightImageView;
import com.handmark.pulltorefresh.library.extras_view.StaggeredGridView;
import com.yy.mobile.image.CircleImageView;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.home.FaceHelperFactory;
import com.yy.mobile.ui.home.IconResourceHelper;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class GalleryStaggeredAdapter extends BaseAdapter {

    /**
     * Owned by the adapter and filled only by copying, so callers' lists are never kept; getPhotos
     * hands out this live list itself.
     */
    private ArrayList<PhotoInfo> photoList;
    private Context mContext;

    /**
     * Used only for its column width when sizing thumbnails; if it is null every cell gets the
     * fixed 180dp height.
     */
    private StaggeredGridView gridView;

    /**
     * Fixed at construction; decides whether the author row is shown or hidden as GONE.
     */
    private boolean showAuthorInfo;

    public GalleryStaggeredAdapter(Context context, StaggeredGridView gridView, boolean showAuthorInfo) {
        this.mContext = context;
        photoList = new ArrayList<PhotoInfo>();
        this.gridView = gridView;
        this.showAuthorInfo = showAuthorInfo;
    }

    /**
     * Refreshes the grid even when the argument is null.
     */
    public void addPhotos(List<PhotoInfo> addPhotoIndfo) {
        if (addPhotoIndfo != null) {
            photoList.addAll(addPhotoIndfo);
        }
        notifyDataSetChanged();
    }

    public ArrayList<PhotoInfo> getPhotos() {
        return photoList;
    }

    /**
     * Clears first, so a null argument empties the grid.
     */
    public void setPhotos(List<PhotoInfo> g) {
        photoList.clear();
        if (g != null) {
            photoList.addAll(g);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photoList != null ? photoList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return getPhotoAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public PhotoInfo getPhotoAt(int position) {
        return photoList != null ? photoList.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StaggeredViewHolder viewHolder;
        // Fetched before inflation so a bad position fails before any view work.
        final PhotoInfo photo = photoList.get(position);

        // A new cell is inflated and its child views cached in the holder tag; a recycled cell
        // reuses that holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.fragment_photo_staggeredgrid_item, null);

            viewHolder = new StaggeredViewHolder();
            viewHolder.thumb = (DynamicHeightImageView) convertView.findViewById(R.id.thumb1);
            viewHolder.commentCount = (TextView) convertView.findViewById(R.id.stagger_danmu_num);

            viewHolder.infoContainer = (RelativeLayout) convertView.findViewById(R.id.item_gallery_image_info);
            viewHolder.authorAvatar = (CircleImageView) convertView.findViewById(R.id.gallery_item_user_image);
            viewHolder.authorName = (TextView) convertView.findViewById(R.id.gallery_item_username_tv);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.gallery_item_time_tv);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (StaggeredViewHolder) convertView.getTag();
        }

        MLogger.verbose(mContext, "photoIndfo.photos.get(0).width " + photo.width + " photoIndfo.photos.get(0).height"
                + " " + photo.height);

        // The ratio is only usable when both photo dimensions and the column width are non-zero;
        // any zero falls through to the fixed 180dp height.
        if (photo.width != 0 && gridView != null && (gridView.getColumnWidth() != 0) && photo.height != 0) {
            float wImg = (float) photo.width;
            float hImg = (float) photo.height;
            double scale = wImg / hImg;
            // Height keeps the photo's aspect ratio at column width: a 400x800 photo in a 300px
            // column gives scale 0.5 and height 600px, then clamped.
            double height = gridView.getColumnWidth() / scale;
            // keep the height between 105dp and 269dp
            if (height > (int) ScreenUtils.convertDpToPixel(269, mContext)) {
                height = (int) ScreenUtils.convertDpToPixel(269, mContext);
            } else if (height < (int) ScreenUtils.convertDpToPixel(105, mContext)) {
                height = (int) ScreenUtils.convertDpToPixel(105, mContext);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, (int) height);
            viewHolder.thumb.setLayoutParams(params);
        } else {
            // Unknown dimensions get a fixed 180dp height.
            MLogger.verbose(mContext, "ResolutionUtils.convertDpToPixel(20, mContext) "
                    + ScreenUtils.convertDpToPixel(180, mContext));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    (int) ScreenUtils.convertDpToPixel(180, mContext));
            viewHolder.thumb.setLayoutParams(params);
        }

        MLogger.verbose(mContext, "photoIndfo.photos.get(0).thumbsUrl " + photo.thumbsUrl + " "
                + "ImageManager.isGif(photoInfo.photoUrl) " + ImageLoader.isGif(photo.photoUrl));

        // GIFs load their thumbsUrl and other photos their full photoUrl; in both cases the
        // loading colour is set first so a recycled cell does not keep its previous image while
        // the new one loads.
        if (ImageLoader.isGif(photo.photoUrl)) {
            viewHolder.thumb.setImageResource(R.color.gallery_loading_list);
            ImageLoader.getInstance().loadImage(photo.thumbsUrl, viewHolder.thumb,
                    DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_stagger,
                    com.ixnofen.R.drawable.default_stagger);
        } else {
            viewHolder.thumb.setImageResource(R.color.gallery_loading_list);
            ImageLoader.getInstance().loadImage(photo.photoUrl, viewHolder.thumb,
                    DecodeOptions.getDefaultOptions(), com.ixnofen.R.drawable.default_stagger,
                    com.ixnofen.R.drawable.default_stagger);
        }

        // Counts up to 9999 show as plain digits; larger ones go through formatCount.
        if (photo.commentNum > 9999) {
            String forMatString = formatCount(photo.commentNum);
            viewHolder.commentCount.setText(forMatString);
        } else {
            viewHolder.commentCount.setText(photo.commentNum + "");
        }
        MLogger.verbose(mContext, "holder.thumb.getLayoutParams().width " + viewHolder.thumb.getLayoutParams().width
                + " " + "holder.thumb.getLayoutParams().height " + viewHolder.thumb.getLayoutParams().height);

        // Every author field is set or blanked on each bind, because recycled cells would
        // otherwise keep the previous photo's name, time and listener.
        if (showAuthorInfo) {
            viewHolder.infoContainer.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(photo.photoAuthorName)) {
                viewHolder.authorName.setText(photo.photoAuthorName);
            } else {
                viewHolder.authorName.setText("");
            }

            if (!TextUtils.isEmpty(photo.createTime)) {
                viewHolder.timeText.setText(photo.createTime);
            } else {
                viewHolder.timeText.setText("");
            }

            // 用户头像
            IconResourceHelper.loadFace(photo.photoAuthorLogo, -1, FaceHelperFactory.FaceType.FriendFace,
                    viewHolder.authorAvatar, DecodeOptions.getDefaultOptions(),
                    com.ixnofen.R.drawable.default_portrait);
            
            // The listener captures this position's final photo and replaces any listener left on
            // a recycled cell.
            viewHolder.infoContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),
                            "1003", "0004");
					// isAnchor 1 opens one person page, 0 opens another with tab 3; any other
					// value only reports the action.
					if (photo.isAnchor == 1) {
						NavigationUtils.toPersonPage(mContext, photo.photoAnchorId);
					} else if (photo.isAnchor == 0) {
						NavigationUtils.toNewPersonPageTab(mContext, photo.photoAnchorId, 3);
					}
				}
			});
        } else {
            viewHolder.infoContainer.setVisibility(View.GONE);
        }
        
        return convertView;
    }

    /**
     * Expresses the count in units of ten thousand with at most one decimal and the 万 suffix.
     */
    private String formatCount(int count) {
        String str = count + "";
        // For 12345 this gives 1.2345; Math.round(12.345) is 12, giving 1.2 and "1.2万". For 10000,
        // "1.0" loses its zero then its dot to give "1万".
        double c = (double) count / (double) 10000;

        if (c >= 1) {
            // one decimal place, trailing zero and dot dropped
            String rounded = "" + Math.round(c * 10) / 10.0;
            // The guard on a dot keeps the zero strip from eating digits of a whole number; it is
            // always true here because the value is a double.
            str = (rounded.indexOf(".") > 0 ? rounded.replaceAll("0$", "").replaceAll("[.]$", "") : rounded) + "万";
        }
        return str;
    }

    /**
     * Caches a cell's child views so getView looks them up only when inflating.
     */
    static class StaggeredViewHolder {
        DynamicHeightImageView thumb;
        TextView commentCount;
        RelativeLayout infoContainer;
        CircleImageView authorAvatar;
        TextView authorName;
        TextView timeText;
    }
}
