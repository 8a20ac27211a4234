/*
 * Lets the user pick an album belonging to the anchor id passed in the intent, or create a new
 * one, and returns the chosen albumId to the caller. initData calls the gallery core with that id
 * and shows a progress dialog. The onQueryAlbumInfos core event dismisses the dialog and fills the
 * list, falling back to the core's getAlbumList when the query fails or comes back empty. Creating
 * an album goes through an input dialog whose confirm calls savePhotoPath, and the resulting
 * onCreateAlbum event puts the new album at the top. Tapping a row finishes with RESULT_OK, and
 * the left button finishes with RESULT_CANCELED.
 */
package com.yy.mobile.ui.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class AlbumSelectActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DialogHelper.InputCallback {

    private AlbumAdapter albumAdapter;

    /**
     * The anchor id from the intent extra, 0 when absent; every core call on this screen uses it.
     */
    private long requestedAnchorId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_album_select);
        initData();
        initViews();
    }

    private void initData() {
        long childSid = getIntent().getLongExtra("params_requested_anchor_id", 0L);
        albumAdapter = new AlbumAdapter();
        requestedAnchorId = childSid;
        CoreManager.getCore(IGalleryCore.class).deleteAlbum(requestedAnchorId);
        // This dialog is dismissed in onQueryAlbumInfos when the album list arrives.
        getDialogManager().showCancelableProgress(this, "请稍候");

    }

    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar) findViewById(R.id.title_bar);
        titleBar.setTitlte(getResources().getString(R.string.str_select_gallery));

        TextView cancel = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        // Gives the left view the id that onClick matches, so tapping it cancels the screen.
        cancel.setId(R.id.tv_left_button);
        cancel.setOnClickListener(this);
        cancel.setText(getString(R.string.str_upload_photo));
        titleBar.setLeftView(cancel);
        TextView create = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        create.setOnClickListener(this);
        create.setText(getString(R.string.str_create_gallery));
        titleBar.setRightView(create);

        ListView listView = (ListView) findViewById(R.id.album_select_list);
        listView.setOnItemClickListener(this);
        listView.setAdapter(albumAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_button:
                setResult(RESULT_CANCELED);
                finish();
                break;
            case com.ixnofen.R.id.tv_right_button:
                getDialogManager().showInputDialogDesc("新建相册", "为新相册输入名字", "10个字以内",
                        true, true, true, this);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlbumInfo albumInfo = (AlbumInfo) parent.getAdapter().getItem(position);
        Intent pdata = new Intent();
        // The key under which the caller reads the selected albumId.
        pdata.putExtra("result_params_selected_album", albumInfo.albumId);
        setResult(RESULT_OK, pdata);
        finish();
    }

    /**
     * The list model for the picker. It keeps its own ArrayList, so lists passed in are copied
     * into it, not held.
     */
    private static class AlbumAdapter extends BaseAdapter {

        private ArrayList<AlbumInfo> albums;

        private AlbumAdapter() {
            albums = new ArrayList<AlbumInfo>();
        }

        public void setData(List<AlbumInfo> albums) {
            // Clears before checking for null, so setData(null) still empties the list and
            // notifies the ListView.
            this.albums.clear();
            if (albums == null) {
                notifyDataSetChanged();
                return;
            }
            appendAlbums(albums);

        }

        public void appendAlbums(List<AlbumInfo> infos) {
            if (infos != null) {
                this.albums.addAll(infos);
                notifyDataSetChanged();
            }
        }

        public void insertAlbum(AlbumInfo info) {
            if (info != null) {
                // Inserts at index 0 so a newly created album shows at the top.
                albums.add(0, info);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getCount() {
            return albums.size();
        }

        @Override
        public Object getItem(int position) {
            return albums.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row and its ViewHolder only when there is no recycled view to reuse;
            // recycled rows carry their holder in the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_select_item, null);
                ViewHolder holder = new ViewHolder();
                holder.coverView = (RecycleImageView) convertView.findViewById(R.id.album_select_item_cover);
                holder.nameView = (TextView) convertView.findViewById(R.id.album_select_item_album_name);
                holder.totalView = (TextView) convertView.findViewById(R.id.album_select_item_album_total);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            AlbumInfo info = albums.get(position);
            // Albums without a cover get the placeholder directly; otherwise the thumbnail loads
            // with the same placeholder as its fallback.
            if (info.cover == null) {
                holder.coverView.setImageResource(R.drawable.icon_no_photo);
            } else {
                ImageLoader.getInstance().loadImage(info.cover.thumbsUrl, holder.coverView, DecodeOptions.getSmallOptions(), R.drawable.icon_no_photo);
            }
            holder.nameView.setText(info.albumName);
            holder.totalView.setText(String.format("%d张", info.totalNum));
            return convertView;
        }

        private static class ViewHolder {
            RecycleImageView coverView;
            TextView nameView;
            TextView totalView;
        }
    }

    @Override
    public void cancel() {

    }

    @Override
    public boolean confirm(String text) {
        // Trims before checking, so "  Trip  " is saved as "Trip" (4 characters) and whitespace
        // alone counts as empty. Returning false rejects the name with a toast.
        String title = text.trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(getContext(), R.string.str_create_gallery_null, Toast.LENGTH_SHORT).show();
            return false;
        } else if (title.length() > 10) {
            Toast.makeText(getContext(), R.string.str_create_gallery_over_limit, Toast.LENGTH_SHORT).show();
            return false;
        }
        // The album is not added to the list here; it appears when onCreateAlbum reports success.
        // The trailing 2 is the same action value that onCreateAlbum checks before showing a
        // toast.
        CoreManager.getCore(IGalleryCore.class).savePhotoPath(requestedAnchorId, title, "", 2);
        return true;
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onCreateAlbum(boolean success, String msg, AlbumInfo info, int action) {
        // On success the album is inserted whatever the action is; toasts appear only for action
        // 2, the value that confirm sends.
        if (success) {
            albumAdapter.insertAlbum(info);
            if (action == 2) {
                Toast.makeText(this, R.string.str_create_gallery_success_tips, Toast.LENGTH_SHORT).show();
            }
        } else if (action == 2) {
            Toast.makeText(this, R.string.str_create_gallery_fail_tips, Toast.LENGTH_SHORT).show();
        }

    }


    @CoreEvent(clientClass = IGalleryClient.class)
    public void onQueryAlbumInfos(boolean success, String msg, List<AlbumInfo> infos) {
        getDialogManager().dismissDialog();
        // Falls back to the core's stored list for this anchor when the query fails or returns
        // nothing; setData treats a null fallback as an empty list.
        if (!success || infos == null || infos.isEmpty()) {
            albumAdapter.setData(CoreManager.getCore(IGalleryCore.class).getAlbumList(requestedAnchorId));
        } else {
            albumAdapter.setData(infos);
        }
    }


}
