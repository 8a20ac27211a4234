/*
 * Binds a list of albums into rows showing the title, the raw update time, a thumbnail preview
 * grid and a "view all" tile with the album's total photo count. The adapter is the click listener
 * for every row's operation view, "view all" tile and grid items. Each bind stores the row's
 * AlbumInfo as those views' tag, and the handlers read the album back from that tag. Operation
 * clicks open a popup whose upload and delete entries call back into AnchorGalleryFragment; delete
 * first goes through a confirmation popup. The other clicks navigate to album pages and report
 * statistics, and the album list changes only through the add, set, remove and rename methods,
 * which call notifyDataSetChanged after a change.
 */
package com.yy.mobile.ui.profile.anchor;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.ui.gallery.ImageManageGridLayout;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogButton.ClickAction;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.IPhotoWatchCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.statistic.StatisticApi;

import java.util.ArrayList;
import java.util.List;

public class AnchorGalleryAdapter extends BaseAdapter implements View.OnClickListener, ImageManageGridLayout.OnItemClickListener {
    private LayoutInflater mInflater;
    /**
     * Starts empty, so getCount is 0 until albums are added; callers' lists are copied into it
     * element by element, never kept.
     */
    private List<AlbumInfo> albumList = new ArrayList<AlbumInfo>();
    private AnchorGalleryFragment galleryFragment;
    /**
     * Decides in getView whether owner controls are shown, and is passed to every navigation and
     * watch-count call.
     */
    private long anchorUid;

    public AnchorGalleryAdapter(long anchorUid, AnchorGalleryFragment galleryFragment, LayoutInflater inflater) {
        super();
        this.mInflater = inflater;
        this.galleryFragment = galleryFragment;
        this.anchorUid = anchorUid;
    }

    @Override
    public int getCount() {
        return albumList.size();
    }

    @Override
    public Object getItem(int position) {
        return albumList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so it changes when albums are inserted at the front.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumInfo album = albumList.get(position);

        // Views, holder and listeners are set up only when a row is first inflated; everything
        // album-specific is rebound below on every call, because the list hands recycled rows back
        // in.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.anchor_gallery_main_item, null);
            ViewHolder holder = new ViewHolder();
            holder.operationView = convertView.findViewById(R.id.anchor_gallery_main_item_operation);
            // Registered once per row; this works for recycled rows because onClick reads the
            // album from the view's tag, which is refreshed on each bind.
            holder.operationView.setOnClickListener(this);
            holder.arrowView = (ImageView)convertView.findViewById(R.id.gallery_more_arrow);
            holder.titleView = (TextView)convertView.findViewById(R.id.anchor_gallery_main_item_title);
            holder.updateTimeView = (TextView)convertView.findViewById(R.id.anchor_gallery_main_item_update_time);
            holder.previewGrid = (ImageManageGridLayout)convertView.findViewById(R.id.anchor_gallery_main_item_preview);
            holder.previewGrid.setMaxCount(8);
            holder.previewGrid.setItemMargin(1);
            holder.previewGrid.setEmptyResId(R.drawable.icon_no_photo);
            // The "view all" tile is built in code and given R.id.gallery_more so that the switch
            // in onClick can recognise it.
            TextView textView = new TextView(parent.getContext());
            textView.setId(R.id.gallery_more);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(parent.getContext().getResources().getColor(com.prinoto.R.color.white));
            textView.setTextSize(12);
            textView.setOnClickListener(this);
            holder.previewGrid.setOnItemClickListener(this);
            textView.setBackgroundResource(R.drawable.bg_round_corner_gallery_bg);
            // The grid receives the tile together with the value 7; holder.moreView keeps a
            // reference so its text and tag can be updated per album.
            holder.previewGrid.setOperationButton(textView, 7);
            holder.moreView = textView;

            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Checked on every bind; non-owners get the operation view INVISIBLE, which keeps its
        // space in the layout, and the arrow instead.
        if (CoreManager.getCore(IGalleryCore.class).isAlbumOwner(anchorUid)) {
            holder.operationView.setVisibility(View.VISIBLE);
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.operationView.setVisibility(View.INVISIBLE);
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        try {
            // These tags carry this row's album to onClick and onItemClick, replacing whatever
            // album a recycled row held before.
            holder.operationView.setTag(album);
            holder.previewGrid.setTag(album);
            holder.titleView.setText(album.albumName);
            holder.updateTimeView.setText(String.valueOf(album.lastUpdateTime));
            // For example totalNum 23 gives two lines, "查看全部" and "23张".
            holder.moreView.setText(String.format("查看全部\n%d张", album.totalNum));
            holder.moreView.setTag(album);
            // Only the thumbnail URLs go to the grid, in the album's photo order.
            ArrayList<String> photoList = new ArrayList<String>(album.photos.size());
            for (int i = 0; i < album.photos.size(); i++) {
                photoList.add(album.photos.get(i).thumbsUrl);
            }
            holder.previewGrid.setImageList(photoList);

        } catch (Exception e) {

        }

        return convertView;
    }

    public void addAlbum(AlbumInfo info) {
        // A new album is inserted at position 0, so it appears at the top.
        albumList.add(0, info);
        this.notifyDataSetChanged();
    }

    public void addAlbums(List<AlbumInfo> list) {
        albumList.addAll(list);
        this.notifyDataSetChanged();
    }

    public void setData(List<AlbumInfo> list) {
        // Clearing and then delegating to addAlbums lets a single notify cover the whole
        // replacement.
        albumList.clear();
        addAlbums(list);
    }

    public void removeAlbum(long albumId) {
        // Only the first album with a matching id is removed; if none matches, nothing is
        // notified.
        for (int i = 0; i < albumList.size(); i++) {
            if (albumList.get(i).albumId == albumId) {
                albumList.remove(i);
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    public void renameAlbum(long albumId, String newName) {
        for (AlbumInfo info : albumList) {
            if (info.albumId == albumId) {
                // The AlbumInfo object is changed in place, so any other holder of that object
                // sees the new name too; only the first match is renamed.
                info.albumName = newName;
                this.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Menu for the owner's operation view: the upload entry calls galleryFragment.toUpload, and
     * the delete entry opens a second "确认删除？" popup built by buildDeleteMenu with a cancel label.
     */
    private List<DialogButton> buildOperationMenu(final AlbumInfo albumInfo) {
        List<DialogButton> menuItems = new ArrayList<DialogButton>();
        DialogButton button = new DialogButton(galleryFragment.getString(R.string.str_upload_picture), new ClickAction() {

            @Override
            public void onClick() {
            	galleryFragment.toUpload(albumInfo);
            }
        });
        menuItems.add(button);

        button = new DialogButton(galleryFragment.getString(R.string.str_delete_gallery), new ClickAction() {

			@Override
			public void onClick() {
				List<DialogButton> deleteItems = buildDeleteMenu(albumInfo);
				galleryFragment.getDialogManager().showCommonPopupText("确认删除？", deleteItems, galleryFragment.getString(R.string.str_cancel));
			}
		});
        menuItems.add(button);

        return menuItems;
    }
    /**
     * One-entry confirmation menu that asks the fragment to delete by albumId; albumList itself is
     * not changed here, removeAlbum does that.
     */
    private List<DialogButton> buildDeleteMenu(final AlbumInfo albumInfo){
        List<DialogButton> menuItems = new ArrayList<DialogButton>();
        DialogButton button = new DialogButton(galleryFragment.getString(R.string.str_delete), new ClickAction() {
			@Override
			public void onClick() {
				galleryFragment.deleteAlbum(albumInfo.albumId);
			}
		});
        menuItems.add(button);
        return menuItems;
    }

    @Override
    public void onClick(View v) {
        // The switch is on view id because this one adapter listens to the operation views and
        // "view all" tiles of all rows.
        switch (v.getId()) {
        case R.id.anchor_gallery_main_item_operation:
            AlbumInfo tag = (AlbumInfo) v.getTag();
            List<DialogButton> menuItems = buildOperationMenu(tag);
            galleryFragment.getDialogManager().showPopupListWithTitle(menuItems, galleryFragment.getString(R.string.str_cancel));
            // After the menu is shown, a statistic is reported with the current user's id.
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0004");
            break;
        case R.id.gallery_more:
            AlbumInfo album = (AlbumInfo) v.getTag();
            // Opens the staggered grid for the album stored in this tile's tag.
            NavigationUtils.toStaggeredGrid(v.getContext(), anchorUid, album.albumName, album.albumId);
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0003");
            break;
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View v, int position) {
        // The grid's tag is the album set in getView.
        AlbumInfo album = (AlbumInfo) parent.getTag();
        List<PhotoInfo> photoList = album.photos;

        // An album without photos does nothing, and no statistic is reported.
        if (photoList.size() == 0) {
            return;
        }

        // A position past the photo list falls back to the first photo; for example, with 3
        // photos, position 5 opens photo 0.
        if (album.photos.size() > 0 && position >= album.photos.size()) {
            position = 0;
        }
        if (album.photos.size() > 0) {
            NavigationUtils.toGalleryAnchorDetailWithPhoto(parent.getContext(), anchorUid, album.albumId, album.photos.get(position), 1, false, 0, 100);
            // The watch count is keyed by anchorUid and albumId and is raised by 1 after
            // navigating.
            CoreManager.getCore(IPhotoWatchCore.class).addWatchCount(anchorUid, album.albumId, 1);
        }
        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0002");
    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    private static class ViewHolder {
        public View operationView;
        public TextView titleView;
        public TextView updateTimeView;
        public ImageView arrowView;
        public ImageManageGridLayout previewGrid;
        public TextView moreView;
    }
}
