/*
 * Shows a profile's photo strip as grid tiles of two view types: photo tiles, and "add photo"
 * tiles marked by addPhotoFlag. setPhotos replaces the list and, depending on its size and
 * hasMore, turns one photo into an add tile or a "more photos" tile, or appends a blank add tile.
 * getItemViewType then picks the holder type from addPhotoFlag, and bindViewHolder fills the
 * holder and replaces its click listener. Each click checks network availability and needs a
 * context and a positive anchorUid before it opens the user gallery or the photo detail list and
 * reports statistics. Tile widths are derived from the screen width once, in the constructor.
 */
package com.yy.mobile.ui.profile.anchor;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.hiidostatis.defs.obj.Property;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.AutoAdjustLinearlayout;
import com.yy.mobile.ui.widget.AutoAdjustRoundConerImageView;
import com.yy.mobile.ui.widget.ViewHolderAdapter;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.NetworkUtils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.IPhotoWatchCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends ViewHolderAdapter {
    /**
     * setPhotos uses ROW_PHOTO_COUNT - 1 = 3 and COLUMN_COUNT + 3 = 8 as the tile index and size
     * thresholds.
     */
    public static final int ROW_PHOTO_COUNT = 4;
    public static final int MAX_VISIBLE_PHOTOS = 5;
    public static final int COLUMN_COUNT = 5;
    public static final int MAX_TOTAL_PHOTOS = 10;
    public static final int MAX_PHOTOS_WITH_ADD = 10;

    protected Context mContext;
    /**
     * totalCount and hasMore change only when setPhotos gets a non-empty list; an empty call keeps
     * the previous values.
     */
    private int totalCount;
    private boolean hasMore;

    private long anchorUid;
    /**
     * These view types are returned by getItemViewType and must stay in 0 to getViewTypeCount() -
     * 1, as BaseAdapter requires.
     */
    protected final int showViewType = 1;
    protected final int addViewType = 0;

    /**
     * setPhotos clears and refills this same instance rather than replacing it.
     */
    public List<PhotoInfo> photos = new ArrayList<PhotoInfo>();

    private int roundRadius;  // 圆角的大小

    public int columnWidth; // gridview的单个宽度
    private int screenWidth;//屏幕大小
    private int itemSize;

    public PhotoGridAdapter(Context context, long anchorUid) {
        mContext = context;
        this.anchorUid = anchorUid;
        // 2dp in pixels, for example 6px at density 3.
        roundRadius = DisplayUtils.dip2px(mContext, 2);
        screenWidth = ScreenUtils.getScreenWidth(context);
        // Four columns share the screen width minus 30dp; for example, 1080px at density 3 gives
        // (1080 - 90) / 4 = 247 after integer division.
        itemSize = (screenWidth - DensityUtils.dip2px(context, 30))/4;
        this.columnWidth = itemSize;
    }

    public int getMoreItemWidth(){
        if(mContext != null){
            // Two tiles plus a 5dp gap; with itemSize 247 at density 3 that is 247 * 2 + 15 = 509.
            return itemSize*2 + DensityUtils.dip2px(mContext, 5);
        }
        return 0;
    }

    public int getItemWidth(){
        if(mContext != null){
            return itemSize;
        }
        return 0;
    }

    public void setPhotos(int total, boolean hasMore, List<PhotoInfo> addPhotos) {
        if (photos == null) {
            photos = new ArrayList<PhotoInfo>();
        } else {
            photos.clear();
        }
        // With empty input the list stays empty, but the branch below still runs on the hasMore
        // parameter.
        if (EmptyUtils.size(addPhotos) > 0) {
            this.totalCount = total;
            this.hasMore = hasMore;
            photos.addAll(addPhotos);
        }

        // This reads the parameter, not the field, so it applies even when the field was left
        // unchanged.
        if (hasMore) {
            // For 4 to 6 photos, the photo at index 3 becomes the add tile and the count is
            // unchanged; with 5 photos, indices 0 to 2 and 4 stay photos and index 3 is the add
            // tile.
            switch (EmptyUtils.size(photos)) {
                case ROW_PHOTO_COUNT:
                case ROW_PHOTO_COUNT + 1:
                case ROW_PHOTO_COUNT + 2:
                    PhotoInfo info = photos.get(ROW_PHOTO_COUNT - 1);
                    info.addPhotoFlag = true;
                    info.isRemoveListEnd = false;
                    break;
                default:
                    // Fewer than 8 entries, including 0 to 3, get a blank add tile appended, so 7
                    // photos become 8 tiles with the add tile last; 8 or more turn the photo at
                    // index 7 into the add tile.
                    if (photos.size() < COLUMN_COUNT + 3) {
                        PhotoInfo addItem = new PhotoInfo();
                        addItem.addPhotoFlag = true;
                        photos.add(addItem);
                    } else {
                        PhotoInfo removeItem = photos.get(7);
                        removeItem.addPhotoFlag = true;
                        removeItem.isRemoveListEnd = false;
                    }
            }
        } else {
            // Without more photos, 5 or 6 entries mark index 3 as the "more" tile, 8 or more mark
            // index 7, and 0 to 4 or 7 entries are left unmarked.
            switch (EmptyUtils.size(photos)) {
                case ROW_PHOTO_COUNT + 1:
                case ROW_PHOTO_COUNT + 2:
                    PhotoInfo info = photos.get(ROW_PHOTO_COUNT - 1);
                    info.morePhotoFlag = true;
                    info.isRemoveListEnd = false;
                    break;
                default:
                    if (photos.size() >= COLUMN_COUNT + 3) {
                        PhotoInfo removeItem = photos.get(7);
                        removeItem.morePhotoFlag = true;
                        removeItem.isRemoveListEnd = false;
                    }
                    break;
            }
        }

        // A single notify after the list and its flags have settled.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return photos != null ? photos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position yields null rather than throwing.
        return photos != null && photos.size() > position ? photos.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        PhotoInfo photoinfo = (PhotoInfo)getItem(position);
        // The flag alone decides the type, so a real photo marked with addPhotoFlag is drawn by
        // AddPhotoViewHolder.
        if (photoinfo.addPhotoFlag) {
            return addViewType;
        } else {
            return showViewType;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public ItemHolder createViewHolder(ViewGroup parent, int position) {
        ItemHolder holder;
        // The holder class follows getItemViewType, and any other value falls back to the photo
        // tile.
        switch (getItemViewType(position)) {
            case addViewType:
                holder = new AddPhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.person_page_graller_add_item, parent, false));
                break;
            case showViewType:
            default:
                holder = new ShowPhotoViewHolder(LayoutInflater.from(mContext).inflate(R.layout.person_page_graller_show_item, parent, false));
                break;
        }
        return holder;
    }

    @Override
    public void bindViewHolder(ItemHolder holder, int position) {
        // May be null for an out-of-range position; both branches check before using it.
        final PhotoInfo photo = (PhotoInfo) getItem(position);

        if (holder instanceof ShowPhotoViewHolder) {
            final ShowPhotoViewHolder showPhotoViewHolder = (ShowPhotoViewHolder) holder;
            if (photo != null) {
                // An empty thumbsUrl shows the default portrait directly, without loading
                // anything.
                if (!TextUtils.isEmpty(photo.thumbsUrl)) {
                    ImageLoader.getInstance().loadImage(photo.thumbsUrl, showPhotoViewHolder.coverImage, DecodeOptions.getSmallOptions(),
                        com.ixnofen.R.drawable.default_portrait,
                        com.ixnofen.R.drawable.default_portrait);
                    showPhotoViewHolder.coverImage.setRoundConerRadius(roundRadius);
                } else {
                    showPhotoViewHolder.coverImage.setImageResource(com.ixnofen.R.drawable.default_portrait);
                }

                // The "more" tile dims the overlay to 0.8 alpha and shows totalCount, for example
                // "37" above "更多照片".
                if (photo.morePhotoFlag) {
                    //显示更多按钮

                    showPhotoViewHolder.descView.setVisibility(View.VISIBLE);
                    showPhotoViewHolder.descView.setAlpha(0.8f);
                    showPhotoViewHolder.countText.setVisibility(View.VISIBLE);
                    showPhotoViewHolder.moreLabel.setVisibility(View.VISIBLE);
                    showPhotoViewHolder.countText.setText(String.valueOf(totalCount));
                    showPhotoViewHolder.moreLabel.setText("更多照片");

                    // The listener is replaced on every bind because holders are recycled and each
                    // tile must act on its own photo.
                    showPhotoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(NetworkUtils.isNetworkAvailable(mContext)){
                                if (mContext != null && anchorUid > 0) {
                                	CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(),"52501", "0005");
                                    NavigationUtils.toUserGallery(mContext, anchorUid,false);
                                }
                            }else{
                                Toast.makeText(mContext, "网络不可用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                } else {
                    // Resets the white background and full alpha that a recycled "more" tile may
                    // have left changed.
                    showPhotoViewHolder.descView.setBackgroundColor(Color.WHITE);
                    showPhotoViewHolder.descView.setAlpha(1f);
                    showPhotoViewHolder.descView.setVisibility(View.GONE);
                    showPhotoViewHolder.countText.setVisibility(View.GONE);
                    showPhotoViewHolder.moreLabel.setVisibility(View.GONE);


                    showPhotoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(NetworkUtils.isNetworkAvailable(mContext)){
                                if (mContext != null && anchorUid > 0) {
                                    // A copy, so trimming below never touches the adapter's own
                                    // list.
                                    ArrayList<PhotoInfo> singlePhotoList = new ArrayList<PhotoInfo>(photos);
                                    // With hasMore and at most 8 entries, the last entry is
                                    // dropped when its isRemoveListEnd is set; setPhotos clears
                                    // that flag on the photos it turns into add or "more" tiles.
                                    if (hasMore && singlePhotoList.size() <= 8) {
                                        int removeEndIndex = singlePhotoList.size() - 1;
                                        if (singlePhotoList.get(removeEndIndex).isRemoveListEnd) {
                                            singlePhotoList.remove(removeEndIndex);
                                        }
                                    }
                                    NavigationUtils.toGalleryAnchorDetailWithList(mContext, anchorUid, photo.photoAlumId, photo, singlePhotoList, 4, 100);
                                    // The photo id is narrowed to int for the watch count.
                                    CoreManager.getCore(IPhotoWatchCore.class).addWatchCount(anchorUid, (int)photo.photoId, 1);
                                    Property pmoPhotosIdproperty = new Property();
                                    // The tapped photo's id is sent as the "key1" property of the
                                    // statistic.
                                    pmoPhotosIdproperty.putString("key1", String.valueOf(photo.photoId));
                                    CoreManager.getCore(StatisticApi.class).reportObjectStat(CoreManager.getCore(IAuthCore.class).getUserId(), "52501", "0006", pmoPhotosIdproperty);
                                }
                            }else{
                                Toast.makeText(mContext, "网络不可用！", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            }
        } else if (holder instanceof AddPhotoViewHolder) {
            final AddPhotoViewHolder addPhotoViewHolder = (AddPhotoViewHolder) holder;
            if(photo != null && photo.addPhotoFlag){
                //添加图片按钮
                if (!TextUtils.isEmpty(photo.thumbsUrl)) {
                    ImageLoader.getInstance().loadImage(photo.thumbsUrl, addPhotoViewHolder.coverImage, DecodeOptions.getSmallOptions(),
                            com.ixnofen.R.drawable.default_portrait,
                            com.ixnofen.R.drawable.default_portrait);
                    addPhotoViewHolder.coverImage.setRoundConerRadius(roundRadius);
                    addPhotoViewHolder.coverImage.setVisibility(View.VISIBLE);

                    addPhotoViewHolder.descLayout.setBackgroundResource(com.prinoto.R.drawable.add_grallery_none_corner);
                    addPhotoViewHolder.sizeIcon.setVisibility(View.VISIBLE);
                    addPhotoViewHolder.moreLabel.setVisibility(View.VISIBLE);
                    addPhotoViewHolder.moreLabel.setText("添加照片");
                } else {
                    addPhotoViewHolder.coverImage.setVisibility(View.GONE);
                    addPhotoViewHolder.descLayout.setBackgroundColor(Color.TRANSPARENT);
                    addPhotoViewHolder.sizeIcon.setVisibility(View.VISIBLE);
                    addPhotoViewHolder.moreLabel.setVisibility(View.VISIBLE);
                    addPhotoViewHolder.moreLabel.setText("添加照片");
                }

                // Replaced on every bind like the photo tiles' listener; opens the user gallery,
                // then raises the watch count for this tile's photo id.
                addPhotoViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(NetworkUtils.isNetworkAvailable(mContext)){
                            if (mContext != null && anchorUid > 0) {
                                NavigationUtils.toUserGallery(mContext, anchorUid,false);
                                CoreManager.getCore(IPhotoWatchCore.class).addWatchCount(anchorUid, (int)photo.photoId, 1);
                                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "50207", "0004");
                            }
                        }else{
                            Toast.makeText(mContext, "网络不可用！", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }
    }

    /**
     * Holder for photo and "more" tiles; descView is the overlay that holds the count and the
     * label.
     */
    public class ShowPhotoViewHolder extends ItemHolder {
        public AutoAdjustRoundConerImageView coverImage;
        public LinearLayout descView;
        public TextView countText;
        public TextView moreLabel;

        public ShowPhotoViewHolder(View itemView) {
            super(itemView);
            coverImage = (AutoAdjustRoundConerImageView) itemView.findViewById(com.ixnofen.R.id.image);
            descView = (LinearLayout) itemView.findViewById(R.id.desc);
            countText = (TextView) itemView.findViewById(R.id.size);
            moreLabel = (TextView) itemView.findViewById(R.id.more);
        }
    }

    /**
     * Holder for add tiles; in this layout R.id.size is an ImageView, while in the photo tile
     * layout it is a TextView.
     */
    public class AddPhotoViewHolder extends ItemHolder {
        public AutoAdjustRoundConerImageView coverImage;
        private AutoAdjustLinearlayout descLayout;
        public ImageView sizeIcon;
        public TextView  moreLabel;

        public AddPhotoViewHolder(View itemView) {
            super(itemView);
            coverImage = (AutoAdjustRoundConerImageView) itemView.findViewById(com.ixnofen.R.id.image);
            descLayout = (AutoAdjustLinearlayout) itemView.findViewById(R.id.desc);
            sizeIcon = (ImageView) itemView.findViewById(R.id.size);
            moreLabel = (TextView) itemView.findViewById(R.id.more);
        }

    }
}
