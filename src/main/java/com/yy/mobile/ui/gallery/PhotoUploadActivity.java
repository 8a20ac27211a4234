/*
 * Collects up to nine chosen photos, a target album, a quality level and a description. It then
 * copies or shrinks each photo off the main thread and hands the results to the gallery core for a
 * batch upload. Launch extras supply the anchor, album and paths; when that album is not found,
 * the last album used for the anchor, kept in the activity's preferences, is tried, then the album
 * getAlbum returns. Album, quality and preview screens report back through onActivityResult under
 * request codes 1000, 2000 and 3000, while results 2010 and 2011 bring photo paths in as an array
 * extra.
 */
package com.yy.mobile.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.ui.widget.SimpleTitleBar;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.MD5Utils;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.AlbumInfo;
import com.garvato.core.gallery.module.GalleryConstants;
import com.garvato.core.statistic.StatisticApi;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class PhotoUploadActivity extends BaseActivity implements View.OnClickListener, ImageManageGridLayout.OnItemClickListener {
    /**
     * Preference key prefix; the anchor id is appended, so each anchor remembers its own last
     * upload album.
     */
    private static final String lastUploadAlbumKey = "sp_key_last_upload_album";
    /**
     * Static, so it outlives this activity. The five-argument launcher sets it, and the
     * three- and four-argument launchers reset it to -1. It is also reset to -1 after a
     * logged-in upload in mode 1.
     */
    private static int uploadType = -1;
    private long anchorId;
    /**
     * Album the upload targets; 0 means none, which checkUploadInput rejects. Only showAlbumInfo
     * assigns it.
     */
    private long albumId;
    private RecycleImageView coverView;
    private TextView nameView;
    private TextView qualityView;
    private TextView descView;
    ImageManageGridLayout gridLayout;
    /**
     * Code as returned by QualitySelectActivity; submitUpload maps only code 1 to the high preset
     * and everything else to normal.
     */
    private int qualityCode = 0;
    private String isComposed = "";

    /**
     * Working selection shown in the grid. The same list object is handed to the grid, the picker
     * dialog, the preview screen and the upload task, and it is edited in place with clear and
     * addAll rather than replaced.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_upload);
        // initViews must run first, because initData writes into the grid and the album and
        // quality views it looks up.
        initViews();
        initData();
    }

    private void initData() {
        // This local shadows the field; the field changes only when showAlbumInfo runs below. A
        // missing extra gives 0, which is looked up like any other id.
        long albumId = getIntent().getLongExtra("params_album_id", 0);
        anchorId = getIntent().getLongExtra("params_anchor_id", 0);
        ArrayList<String> paths = getIntent().getStringArrayListExtra("params_selected_paths");
        if (paths != null) {
            selectedPaths.addAll(paths);
            gridLayout.setImageList(selectedPaths);
        }

        AlbumInfo album = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);
        if (album == null) {
            // 上一次上传的相册
            albumId = getPreferences(MODE_PRIVATE).getLong(lastUploadAlbumKey + anchorId, 0);
            album = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);
            if (album == null) {
                // 没有上一次上传的相册
                album = CoreManager.getCore(IGalleryCore.class).getAlbum(anchorId);
            }
        }
        // A null album leaves albumId at 0 and hides name and cover, so submitting is refused
        // until the user picks an album.
        showAlbumInfo(album);
        // indexOfCode turns the stored code into a position in the GalleryConstants arrays to find
        // the label.
        updateQuality(qualityCode, GalleryConstants.QUALITY_NAMES[QualitySelectActivity
                .indexOfCode(qualityCode)]);
    }

    private void initViews() {
        SimpleTitleBar titleBar = (SimpleTitleBar)findViewById(R.id.title_bar);
        titleBar.setTitlte(getResources().getString(R.string.str_upload_picture));

        TextView left = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        // The id lets onClick tell this button apart. Both buttons are inflated from the same
        // layout.
        left.setId(R.id.tv_left_button);
        left.setText(getString(R.string.str_my_message_cancel));
        titleBar.setLeftView(left);

        TextView right = (TextView) getLayoutInflater().inflate(R.layout.layout_titlebar_right_text_extra, null);
        right.setText(getString(R.string.str_upload2));
        titleBar.setRightView(right);

        nameView = (TextView) findViewById(R.id.photo_upload_gallery_name);
        coverView = (RecycleImageView) findViewById(R.id.photo_upload_gallery_cover);
        descView = (TextView) findViewById(R.id.photo_upload_gallery_description);
        qualityView = (TextView) findViewById(R.id.photo_upload_gallery_quality);
        View albumSelectBtn = findViewById(R.id.photo_upload_album_select_item);
        View qualitySelectBtn = findViewById(R.id.photo_upload_quality_select_item);
        // Built in code and handed to the grid as its operation button; taps reach onClick under
        // photo_upload_gallery_add.
        ImageView pickMorePhotoBtn = new ImageView(this);
        pickMorePhotoBtn.setId(R.id.photo_upload_gallery_add);
        pickMorePhotoBtn.setImageResource(R.drawable.icon_add_more_selector);
        pickMorePhotoBtn.setScaleType(ImageView.ScaleType.FIT_XY);


        gridLayout = (ImageManageGridLayout) findViewById(R.id.photo_upload_chosen_photos);
        // The grid is limited to nine photos; taps on its items go to onItemClick.
        gridLayout.setMaxCount(9);
        gridLayout.setItemMargin(4);
        gridLayout.setOperationButton(pickMorePhotoBtn, -1);
        gridLayout.setOnItemClickListener(this);

        left.setOnClickListener(this);
        right.setOnClickListener(this);
        albumSelectBtn.setOnClickListener(this);
        qualitySelectBtn.setOnClickListener(this);
        pickMorePhotoBtn.setOnClickListener(this);
    }

    /**
     * With an album, copies its id and shows its name and cover: a placeholder icon when it has no
     * cover, otherwise its thumbnail with a loading drawable meanwhile. With null, resets albumId
     * to 0 and hides both views while keeping their layout space.
     */
    private void showAlbumInfo(AlbumInfo info) {
        if (info != null) {
            albumId = info.albumId;
            isComposed = info.isComposed;
            nameView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.VISIBLE);
            nameView.setText(info.albumName);
            if (info.cover == null) {
                coverView.setImageResource(R.drawable.icon_no_photo);
            } else {
                ImageLoader.getInstance().loadImage(info.cover.thumbsUrl, coverView, DecodeOptions.getSmallOptions(), com.prinoto.R.drawable.icon_loading);
            }
        } else{
            albumId = 0;
            nameView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Keeps the label and the stored code in step; submitUpload later reads the code.
     */
    private void updateQuality(int qualityCode, String qualityName) {
        qualityView.setText(qualityName);
        this.qualityCode = qualityCode;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case acts only on RESULT_OK with non-null data; anything else leaves the current
        // state untouched.
        switch (requestCode) {
            case 1000:
                if (resultCode == RESULT_OK && data != null) {
                    // 相册选择返回
                    long albumId = data.getLongExtra("result_params_selected_album", 0);
                    AlbumInfo albumInfo = CoreManager.getCore(IGalleryCore.class).getAlbumInfo(anchorId, albumId);
                    showAlbumInfo(albumInfo);
                }
                break;
            case 2000:
                if (resultCode == RESULT_OK && data != null) {
                    // 照片质量选择返回
                    int qualityCode = data.getIntExtra("result_params_quality_code", 0);
                    updateQuality(qualityCode, GalleryConstants.QUALITY_NAMES[QualitySelectActivity.indexOfCode(qualityCode)]);
                }
                break;
            // No break here: 2010 clears the list and then runs the 2011 code, so 2010 replaces
            // the selection while 2011 appends to it. Example: with two photos selected, a 2011
            // result holding one path gives three, a 2010 result holding one path gives one.
            case 2010:
                if (resultCode == RESULT_OK && data != null) {
                    selectedPaths.clear();
                }
            case 2011:
                if (resultCode == RESULT_OK && data != null) {
                    String[] imgPaths = data.getStringArrayExtra("portrait_clip_key");
                    if (imgPaths != null) {
                        selectedPaths.addAll(Arrays.asList(imgPaths));
                    }
                    // The grid is refreshed even when the array extra is missing.
                    gridLayout.setImageList(selectedPaths);
                }
                break;
            case 3000:
                if (resultCode == RESULT_OK && data != null) {
                    // 照片预览返回
                    ArrayList<String> previewPaths = data.getStringArrayListExtra("result_preview_photos");
                    // The preview returns only the photos still checked, so the list is rebuilt
                    // from it; a missing extra leaves the selection empty.
                    selectedPaths.clear();
                    if (previewPaths != null) {
                        selectedPaths.addAll(previewPaths);
                    }
                    gridLayout.setImageList(selectedPaths);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key asks for confirmation instead of closing at once.
        showGiveUpDialog();
    }

    private void showGiveUpDialog() {
        // The popup offers one action, which finishes the activity; the second string is passed as
        // the cancel label.
        DialogButton confirm = new DialogButton(getResources().getString(R.string.str_give_up_upload), new DialogButton.ClickAction() {
            @Override
            public void onClick() {
                PhotoUploadActivity.this.finish();
            }
        });
        LinkedList<DialogButton> bs = new LinkedList<DialogButton>();
        bs.add(confirm);
        getDialogManager().showPopupDialog(bs, getResources().getString(R.string.str_cancel));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_left_button:
                showGiveUpDialog();
                break;
            case com.ixnofen.R.id.tv_right_button:
                submitUpload();
                break;
            case R.id.photo_upload_album_select_item:
                // 选择相册
                Intent intent = new Intent(view.getContext(), AlbumSelectActivity.class);
                intent.putExtra("params_requested_anchor_id", anchorId);
                startActivityForResult(intent, 1000);
                // Reports the tap to the statistics core, tagged with the user id from the auth
                // core.
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0013");
                break;
            case R.id.photo_upload_quality_select_item:
                // 选择质量
                Intent qualityIntent = new Intent(view.getContext(), QualitySelectActivity.class);
                qualityIntent.putExtra("params_selected_quality_code", qualityCode);
                startActivityForResult(qualityIntent, 2000);
                CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "1001", "0014");
                break;
            case R.id.photo_upload_gallery_add:
                // Opens the picker dialog with the current selection passed in.
                PhotoPickerHelper.showPickerDialog(this, null, selectedPaths, true);
                break;
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        // Passes the whole list and the tapped position; the preview starts with every photo
        // checked and returns the kept ones under 3000.
        Intent intent = new Intent(this, PhotoUploadPreviewActivity.class);
        intent.putExtra("params_preview_photos", selectedPaths);
        intent.putExtra("params_preview_position", position);
        NavigationUtils.startSlideActivityForResult(this, intent, 3000);
    }

    /**
     * 提交照片上传
     */
    private void submitUpload() {
        // Fields are read into locals, checked, then copied onto a new UploadTask; the task only
        // sees the values as they are at this moment.
        String desc = descView.getText().toString().trim();
        long anchorId = this.anchorId;
        long albumId = this.albumId;
        ArrayList<String> photoPaths = selectedPaths;
        if (checkUploadInput(anchorId, albumId, desc, photoPaths)) {
            UploadTask task = new UploadTask();
            // The task starts on the normal preset, so only code 1 changes it.
            if (this.qualityCode == 1) {
                task.qualityPreset = GalleryConstants.QualityPreset.HIGH;
            }
            task.anchorId = anchorId;
            task.albumId = albumId;
            task.desc = desc;
            // The static uploadType is read at submit time, not when the activity was created.
            task.uploadMode = uploadType;
            // The list is the single varargs element that compressPhotos reads as params[0]; it is
            // the live selectedPaths object.
            task.execute(new List[]{photoPaths});

            // 保存当前上传相册
            getPreferences(MODE_PRIVATE).edit().putLong(lastUploadAlbumKey + this.anchorId, albumId).apply();
        }
    }

    /**
     * Checks run in order and only the first failure is toasted: empty photo list, then album id
     * 0, then a description over 150 characters. Example: with no photos and no album, only the
     * photo message appears. desc is expected non-null; submitUpload passes a trimmed string.
     */
    private boolean checkUploadInput(long anchorId, long albumId, String desc, List<String> photoPaths) {
        boolean inputOk = true;
        if (photoPaths == null || photoPaths.isEmpty()) {
            Toast.makeText(this, "请选择照片", Toast.LENGTH_SHORT).show();
            inputOk = false;
        } else if (albumId == 0) {
            Toast.makeText(this, "请选择相册", Toast.LENGTH_SHORT).show();
            inputOk = false;
        } else if (desc.length() > 150) {
            Toast.makeText(this, "照片描述不超过150字", Toast.LENGTH_SHORT).show();
            inputOk = false;
        }
        return inputOk;
    }

    /**
     * onPreExecute shows a progress dialog on the UI thread, doInBackground compresses the photos,
     * and onPostExecute receives the item list to start the upload. The fields are filled by
     * submitUpload before execute.
     */
    private class UploadTask extends AsyncTask {
        long anchorId;
        long albumId;
        String desc;
        /**
         * Normal unless submitUpload picks the high preset.
         */
        GalleryConstants.QualityPreset qualityPreset = GalleryConstants.QualityPreset.NORMAL;
        int uploadMode;

        @Override
        protected Object doInBackground(Object[] objs) {
            return compressPhotos((List<String>[]) objs);
        }

        @Override
        protected void onPostExecute(Object photos) {
            onUploadFinished((List<IGalleryCore.PhotoUploadItem>)photos);
        }

        @Override
        protected void onPreExecute() {
            getDialogManager().showProgressDialog(PhotoUploadActivity.this, getString(R.string.str_tips_processing), false);
        }

        /**
         * Turns each path into a PhotoUploadItem pointing at a new cache file, with that file's
         * MD5 as localKey. A photo is dropped when copying, hashing or resizing fails, so the
         * result can be shorter than the input and the upload goes on with the rest.
         */
        protected List<IGalleryCore.PhotoUploadItem> compressPhotos(List<String>... params) {
            List<String> photoPaths = params[0];
            List<IGalleryCore.PhotoUploadItem> result = new ArrayList<IGalleryCore.PhotoUploadItem>(photoPaths.size());
            for (String photoPath : photoPaths) {
                int orientation = BitmapResizer.getRotateDegree(photoPath);
                Rect size = BitmapResizer.getImageSize(photoPath);
                File src = new File(photoPath);
                String ext = FileUtils.getFileExtension(photoPath);
                // The name joins the current time with the number of items produced so far; a file
                // already at that name is deleted and recreated empty.
                File dest = FileUtils.getCacheFile(PhotoUploadActivity.this, "photo" + System.currentTimeMillis() + "_" + result.size() + ext);
                if (dest.exists()) {
                    dest.delete();
                }
                try {
                    dest.createNewFile();
                } catch (IOException e) {
                }
                boolean isGif = false;
                String photoPathExtStr = FileUtils.getFileExtension(photoPath);
                if (photoPathExtStr != null && photoPathExtStr.equalsIgnoreCase(".gif")) {
                    isGif = true;
                }
                int w = size.width();
                int h = size.height();
                // Compares areas, not sides, and lets GIFs through regardless of size. Example: if
                // the preset were 1000×1000, a 1500×600 photo (900,000 px) is under 1,000,000 and
                // is copied unchanged although wider than 1000.
                if (w * h < qualityPreset.width * qualityPreset.height || isGif) {
                    // 小于压缩目标直接copy
                    try {
                        FileUtils.copyFile(src, dest);
                        IGalleryCore.PhotoUploadItem item = new IGalleryCore.PhotoUploadItem();
                        item.path = dest.getAbsolutePath();
                        item.localKey = MD5Utils.getFileMd5(dest);
                        result.add(item);
                    } catch (IOException e) {
                        continue;
                    }
                } else {
                    Matrix matrix = null;
                    // Rotation is applied only on the resize path; copied photos keep their pixels
                    // as they are, and a 0 degree reading passes a null matrix.
                    if (orientation > 0) {
                        matrix = new Matrix();
                        matrix.postRotate(orientation);
                    }
                    // A false return adds no item for this photo.
                    if (BitmapResizer.resizeImage(photoPath, dest.getAbsolutePath(), qualityPreset.width, qualityPreset.height, matrix, qualityPreset.quality)) {
                        IGalleryCore.PhotoUploadItem item = null;
                        try {
                            item = new IGalleryCore.PhotoUploadItem();
                            item.path = dest.getAbsolutePath();
                            item.localKey = MD5Utils.getFileMd5(dest);
                            result.add(item);
                        } catch (IOException e) {
                            continue;
                        }
                    }
                }
            }
            return result;
        }

        /**
         * Runs on the UI thread with whatever items survived compression. In mode 1 a logged-in
         * user is sent to the anchor's page, both mode values are reset and the activity closes,
         * while a logged-out user is sent to login and the activity stays open. Any other mode
         * just closes.
         */
        protected void onUploadFinished(List<IGalleryCore.PhotoUploadItem> photos) {
            if (getContext() != null) {
                getDialogManager().dismissDialog();
            }
            CoreManager.getCore(IGalleryCore.class).batchUploadPhotos(photos, anchorId, albumId, desc, 0);
            if(uploadMode == 1){
                if(isLogined()){
                    NavigationUtils.navigateToAnchor(PhotoUploadActivity.this.getContext(), anchorId, true);
                    uploadMode =-1;
                    uploadType = -1;
                    PhotoUploadActivity.this.finish();
                }else{
                    NavigationUtils.toLogin(PhotoUploadActivity.this.getContext(), true,false);
                }
            }else {
                PhotoUploadActivity.this.finish();
            }
        }
    }
    
    /**
     * The mode goes into the static field after the four-argument launcher has reset it and queued
     * the start, and before the activity reads it, because it is not passed as an intent extra.
     */
    public static void launchPhotoUpload(Context context, long anchorId, long albumId, ArrayList<String> paths,int uploadMode) {
    	launchPhotoUpload(context, anchorId, albumId, paths);
    	uploadType =uploadMode;
    }
    
    /**
     * Resets uploadType to -1 first, so callers that pass no mode get the plain close-after-upload
     * behaviour.
     */
    public static void launchPhotoUpload(Context context, long anchorId, long albumId, ArrayList<String> paths) {
        uploadType = -1;
        Intent intent = new Intent(context, PhotoUploadActivity.class);
        intent.putExtra("params_anchor_id", anchorId);
        intent.putExtra("params_album_id", albumId);
        // Paths are optional; without them initData leaves the selection empty.
        if (paths != null) {
            intent.putExtra("params_selected_paths", paths);
        }
        context.startActivity(intent);
    }

    /**
     * Starts with no photos preselected.
     */
    public static void launchPhotoUpload(Context context, long anchorId, long albumId) {
        launchPhotoUpload(context, anchorId, albumId, null);
    }

}
