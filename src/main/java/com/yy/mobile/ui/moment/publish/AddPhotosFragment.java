/*
 * Lets the user gather local photo paths in a grid capped by setMaxCount(9), then uploads them
 * when the moment is published, reporting the outcome to MomentService through addImgMsg.
 * photoPaths is the shared state: the picker and preview results in onActivityResult rewrite it,
 * it survives recreation through the saved state, and publishing sends it to UploadTask. That task
 * compresses or copies each file on a worker thread, then passes the results to the gallery core
 * for batch upload. The @CoreEvent upload callbacks collect the returned PhotoInfo into
 * uploadedPhotos. The upload succeeds only when that list reaches expectedCount, which startUpload
 * sets before the task runs.
 */
package com.yy.mobile.ui.moment.publish;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.duowan.mobile.R;
import com.google.gson.JsonObject;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.gallery.ImageManageGridLayout;
import com.yy.mobile.ui.gallery.PhotoUploadPreviewActivity;
import com.yy.mobile.ui.utils.PhotoPickerHelper;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.KeyboardUtils;
import com.yy.mobile.util.MD5Utils;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.IGalleryClient;
import com.garvato.core.gallery.IGalleryCore;
import com.garvato.core.gallery.module.PhotoInfo;
import com.garvato.core.moment.MomentService;
import com.garvato.core.moment.msgParser.msg.ImgInfo;
import com.garvato.core.moment.msgParser.msg.ImgMsg;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddPhotosFragment extends BaseFragment implements View.OnClickListener, ImageManageGridLayout.OnItemClickListener {

    public static final String TAG = "AddPhotosFragment";
    /**
     * Bundle key for photoPaths; it is written only when the list is non-empty, so a missing key
     * means no photos.
     */
    public static final String LOCAL_PATH_KEY = "PHOTO_LOCAL_PATH_KEY";

    /**
     * Local file paths in grid order. startUpload hands this same list object to the background
     * task.
     */
    private ArrayList<String> photoPaths = new ArrayList<String>();
    private ImageManageGridLayout chosenPhotosLayout;

    private long anchorId;
    /**
     * Starts at 0 and is later set from the albumId of each parsed upload response, so
     * deleteUploadPhotos knows which album to delete from.
     */
    private long albumId;
    /**
     * A value of 1 makes startUpload use the ALTERNATIVE size spec; any other value keeps the
     * task's DEFAULT spec.
     */
    private int uploadType = 0;
    private TextView emptyTipView;
    /**
     * Set just after the task starts, so the logged times include compression as well as upload.
     */
    private long uploadStartTime;
    private boolean uploadSucceeded;
    /**
     * Path count at the start of an upload. The compressed list and the uploaded list must both
     * match it exactly for success.
     */
    private int expectedCount;
    /**
     * Server-side info for each photo uploaded in the current round. It is cleared when a new
     * upload starts and deleted from the server on the next publishMoment call.
     */
    private List<PhotoInfo> uploadedPhotos = new ArrayList<PhotoInfo>();
    private View rootView;
    /**
     * Lets the failCount 10000 branch of onUploadFinish report failure only once per upload;
     * startUpload sets it back to true.
     */
    private boolean shouldNotifyResult = true;

    public static AddPhotosFragment newInstance() {
        AddPhotosFragment fragment = new AddPhotosFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared first so the list holds only the restored paths and never duplicates from an
        // earlier state.
        photoPaths.clear();
        if (savedInstanceState != null) {
            ArrayList<String> localPaths = savedInstanceState.getStringArrayList(LOCAL_PATH_KEY);
            if (localPaths != null && localPaths.size() > 0) {
                photoPaths.addAll(localPaths);
            }
        }
        // The anchor is the logged-in user; deleteUploadPhotos reads it again before deleting.
        anchorId = CoreManager.getAuthCore().getUserId();
        albumId = 0L;
        MLogger.info(this, "mAnchorId = " + anchorId + " mUploadPhotoPaths size=" + photoPaths.size());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_moment_add_photos, null, false);
        ImageView addImageBtn = new ImageView(getContext());
        // This id is what onClick switches on to open the picker.
        addImageBtn.setId(R.id.photo_upload_gallery_add);
        addImageBtn.setImageResource(R.drawable.icon_add_more_selector);
        addImageBtn.setScaleType(ImageView.ScaleType.FIT_XY);

        chosenPhotosLayout = (ImageManageGridLayout) rootView.findViewById(R.id.photo_upload_chosen_photos);
        chosenPhotosLayout.setMaxCount(9);
        chosenPhotosLayout.setItemMargin(4);
        chosenPhotosLayout.setOperationButton(addImageBtn, -1);
        chosenPhotosLayout.setOnItemClickListener(this);
        addImageBtn.setOnClickListener(this);
        emptyTipView = (TextView) rootView.findViewById(R.id.tips);


        // One-shot listener: after the first layout it waits 100 ms, then places the tip label 12
        // dp right of the add button's right edge. It removes itself so this runs once, and
        // returning false cancels that one draw pass.
        container.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                container.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int rightMargin = chosenPhotosLayout.getOperationBtnRightBound();
                        emptyTipView.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams record_desc = (RelativeLayout.LayoutParams) emptyTipView.getLayoutParams();
                        // Example: a right bound of 200 px and 12 dp at density 2.0 (24 px) give a
                        // left margin of 224 px.
                        record_desc.leftMargin = rightMargin + (int) ScreenUtils.dpToPx(12f, getContext());
                        emptyTipView.setLayoutParams(record_desc);
                    }
                }, 100);
                container.getViewTreeObserver().removeOnPreDrawListener(this);

                return false;
            }
        });

        if (photoPaths != null && photoPaths.size() > 0) {
            chosenPhotosLayout.setImageList(photoPaths);
            // Restored photos are already in the grid, so the tip is set again after a delay to
            // hide it.
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshTipVisibility();
                }
            }, 300);
        }
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (photoPaths != null && photoPaths.size() > 0) {
            outState.putStringArrayList(LOCAL_PATH_KEY, photoPaths);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        MLogger.info(this, "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        MLogger.info(this, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLogger.info(this, "onDestroy");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.photo_upload_gallery_add:
                KeyboardUtils.hideKeyboard(getActivity());
                // Opens the picker dialog with the current path list so it can see what is already
                // chosen.
                PhotoPickerHelper.showPickerDialog(null, this, photoPaths, false);
                break;
        }
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, int position) {
        Intent intent = new Intent(getActivity(), PhotoUploadPreviewActivity.class);
        intent.putExtra("params_preview_photos", photoPaths);
        intent.putExtra("params_preview_position", position);
        // Request code 3000 is handled in onActivityResult, where the preview's returned list
        // replaces photoPaths.
        getActivity().startActivityFromFragment(this, intent, 3000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLogger.info(this, " requestCode=" + requestCode);
        switch (requestCode) {
            // Code 2010 clears the list and then falls through to the 2011 branch, so 2010
            // replaces the selection while 2011 appends to it. A result that is not OK, or has no
            // data, changes nothing in either case.
            case 2010:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    photoPaths.clear();
                    refreshTipVisibility();
                }
                // falls through
            case 2011:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    String[] picked = data.getStringArrayExtra("portrait_clip_key");
                    if (picked != null) {
                        // A missing array leaves the list as it is, but the grid and tip are still
                        // refreshed.
                        photoPaths.addAll(Arrays.asList(picked));
                    }
                    chosenPhotosLayout.setImageList(photoPaths);
                    refreshTipVisibility();
                }
                break;
            case 3000:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    ArrayList<String> result = data.getStringArrayListExtra("result_preview_photos");
                    // The preview returns the full resulting list, so the current one is replaced;
                    // a null result leaves the list empty.
                    photoPaths.clear();
                    if (result != null) {
                        photoPaths.addAll(result);
                    }

                    chosenPhotosLayout.setImageList(photoPaths);
                    refreshTipVisibility();
                }
                break;
        }
        // The listener hears after every activity result, including cancelled and unrecognised
        // ones, with the current empty state.
        if (photoNumListener != null) {
            photoNumListener.onPhotosNumChanged(isPhotosEmpty());
        }
    }

    /**
     * With publish true, it first deletes any photos left on the server from an earlier upload,
     * then uploads the current paths. With no paths it reports success with no image message. With
     * publish false it only deletes. Exceptions are logged and not rethrown.
     */
    public void publishMoment(boolean publish) {
        MLogger.info(this, "publishMoment =" + publish);
        try {
            if (publish) {
                deleteUploadPhotos(uploadedPhotos);
                if (photoPaths != null && photoPaths.size() > 0) {
                    startUpload();
                } else {
                    CoreManager.getCore(MomentService.class).addImgMsg(true, null);
                }
            } else {
                deleteUploadPhotos(this.uploadedPhotos);
            }
        } catch (Exception e) {
            MLogger.error(this, e);
        }
    }

    private void startUpload() {
        long anchorId = this.anchorId;
        long albumId = this.albumId;
        ArrayList<String> paths = this.photoPaths;
        AddPhotosFragment.UploadTask task = new AddPhotosFragment.UploadTask();
        if (uploadType == 1) {
            task.sizeSpec = com.garvato.core.gallery.module.UploadSizeConfig.Spec.ALTERNATIVE;
        }
        task.anchorId = anchorId;
        task.albumId = albumId;
        task.mode = -1;
        // Set before execute, because onCompressed and onUploadFinish compare against it.
        expectedCount = paths.size();
        uploadedPhotos.clear();
        MLogger.info(this, "doUpload mAnchorId = " + anchorId + " mAlbumId = " + albumId + " mUploadPhotoPaths size=" + expectedCount + " mUploadPhotoPaths =" + paths);
        task.execute(paths);
        uploadStartTime = System.currentTimeMillis();
        shouldNotifyResult = true;
    }

    /**
     * doInBackground runs compressPhotos on a worker thread, and onPostExecute calls onCompressed
     * on the main thread. As an inner class it reads the fragment's expectedCount, uploadStartTime
     * and context.
     */
    private class UploadTask extends AsyncTask<List<String>, Void, List<IGalleryCore.PhotoUploadItem>> {
        long anchorId;
        long albumId;
        int mode;
        String desc;
        com.garvato.core.gallery.module.UploadSizeConfig.Spec sizeSpec = com.garvato.core.gallery.module.UploadSizeConfig.Spec.DEFAULT;

        @Override
        protected void onPreExecute() {
        }
        @Override
        protected List<IGalleryCore.PhotoUploadItem> doInBackground(List<String>... params) {
            return compressPhotos(params);
        }
        @Override
        protected void onPostExecute(List<IGalleryCore.PhotoUploadItem> photoItems) {
            onCompressed(photoItems);
        }
        protected List<IGalleryCore.PhotoUploadItem> compressPhotos(List<String>... params) {
            // Only the first list passed to execute is processed.
            List<String> paths = params[0];
            List<IGalleryCore.PhotoUploadItem> compressedPaths =
                    new ArrayList<IGalleryCore.PhotoUploadItem>(paths.size());
            for (String bmpPath : paths) {
                int orientation = BitmapResizer.getRotationDegree(bmpPath);
                Rect rect = BitmapResizer.getImageBounds(bmpPath);
                MLogger.info(this, "orgbitmap width = " + rect.width() + " height = " + rect.height() + " bmpPath=" + bmpPath);
                File file = new File(bmpPath);
                String type = FileUtils.getExtension(bmpPath);
                // getExtension includes the dot, since it is compared with ".gif" below, giving
                // names like "photo<millis>_<n>.jpg", where n is the count of photos already added.
                File output = FileUtils.getCacheFile(getContext(), "photo" + System.currentTimeMillis() + "_" + compressedPaths.size() + type);
                // The cache file is deleted and recreated so the copy or compression writes into a
                // fresh file. A failed createNewFile is ignored.
                if (output.exists()) {
                    output.delete();
                }
                try {
                    output.createNewFile();
                } catch (IOException ignore) {
                }
                String extension = FileUtils.getExtension(bmpPath);
                // The check compares pixel areas, not sides. For example, with a spec of 1280x720
                // (921,600 px), a 1000x800 image (800,000 px) is copied as is, while a 4000x3000
                // one is compressed.
                boolean isGif = extension != null && extension.equalsIgnoreCase(".gif");
                // small images and GIFs are copied unchanged, larger ones are scaled down
                if (rect.width() * rect.height() < sizeSpec.width * sizeSpec.height || isGif) {
                    try {
                        FileUtils.copyFile(file, output);
                        IGalleryCore.PhotoUploadItem photoItem = new IGalleryCore.PhotoUploadItem();
                        photoItem.path = output.getAbsolutePath();
                        // The MD5 of the output file becomes the item's localKey.
                        photoItem.localKey = MD5Utils.getFileMd5(output);
                        MLogger.info(this, "compressedPaths = " + photoItem.path);
                        compressedPaths.add(photoItem);
                    } catch (IOException ignore) {
                    }
                    // If the copy fails, the photo is left out, so the item count falls below
                    // expectedCount and onCompressed reports failure.
                    continue;
                }
                Matrix matrix = null;
                // Rotation from the source's orientation is applied only on the compression path;
                // copied files keep their original bytes.
                if (orientation > 0) {
                    matrix = new Matrix();
                    matrix.postRotate(orientation);
                }
                boolean ok = BitmapResizer.compressImage(bmpPath, output.getAbsolutePath(), sizeSpec.width, sizeSpec.height, matrix, sizeSpec.quality);
                // A failed compression also leaves the photo out, with the same effect on the
                // count check.
                if (ok) {
                    try {
                        IGalleryCore.PhotoUploadItem photoItem = new IGalleryCore.PhotoUploadItem();
                        photoItem.path = output.getAbsolutePath();
                        photoItem.localKey = MD5Utils.getFileMd5(output);
                        MLogger.info(this, "compressedPaths = " + photoItem.path);
                        compressedPaths.add(photoItem);
                    } catch (IOException ignore) {
                    }
                }
            }
            return compressedPaths;
        }

        protected void onCompressed(List<IGalleryCore.PhotoUploadItem> photoItems) {
            // This sets the task's own albumId, not the fragment's, so the batch upload is always
            // given album 0.
            albumId = 0;
            MLogger.info(this, "compressed anchorId=" + anchorId + " size =" + photoItems.size() + " use time(ms)=" + (System.currentTimeMillis() - uploadStartTime));
            // Upload starts only when every photo was processed. Any dropped photo reports failure
            // instead, and nothing is uploaded.
            if (photoItems != null && photoItems.size() == expectedCount) {
                CoreManager.getCore(IGalleryCore.class).batchUploadPhotos(photoItems, anchorId, albumId, desc, 1);
            } else {
                MLogger.info(this, "compressed fail...");
                CoreManager.getCore(MomentService.class).addImgMsg(false, null);
            }
        }
    }

    public boolean isPhotosEmpty() {
        return photoPaths == null || photoPaths.size() == 0;
    }
    public interface OnPhotosNumChangeListener {
        void onPhotosNumChanged(boolean empty);
    }
    /**
     * Package-visible; set through setPublishMomentPhotosNumChangeListener and called from
     * onActivityResult.
     */
    OnPhotosNumChangeListener photoNumListener;

    public void setPublishMomentPhotosNumChangeListener(OnPhotosNumChangeListener listener) {
        photoNumListener = listener;
    }
    ///上传图片监听函数
    @CoreEvent(clientClass = IGalleryClient.class)
    public void onUploadStart() {
        MLogger.info(this, "onUploadStart");
        uploadSucceeded = false;
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onUploadProgress(int finCount, int total, JsonObject jsonObject, String errMsg) {
        // finCount is logged plus one so the progress reads as 1-based.
        MLogger.info(this, "onUploadProgress: %d/%d  %s", finCount + 1, total, errMsg);
        PhotoInfo info = parsePhotoInfo(jsonObject);
        // Only responses with both a non-zero album id and a non-zero photo id are kept. This also
        // drops responses that parsePhotoInfo could not read.
        if (info.photoAlumId != 0 && info.photoId != 0) {
            uploadedPhotos.add(info);
        }
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onUploadFinish(int successCount, int failCount, String errMsg, JsonObject jsonObject) {
        ImgMsg msg = null;
        if (failCount == 10000) {
            if (shouldNotifyResult) {
                if(!StringUtils.isNullOrEmpty(errMsg)){
                    Toast.makeText(getContext(), errMsg, Toast.LENGTH_SHORT).show();
                }
                CoreManager.getCore(MomentService.class).addImgMsg(false, null);
                shouldNotifyResult = false;
            }
            uploadSucceeded = false;
        } else {
            if (failCount <= 0) {
                uploadSucceeded = true;
            } else {
                uploadSucceeded = false;
            }
            PhotoInfo info = parsePhotoInfo(jsonObject);
            if (info.photoAlumId != 0 && info.photoId != 0) {
                uploadedPhotos.add(info);
            }
            if (uploadSucceeded && (uploadedPhotos != null) && uploadedPhotos.size() == expectedCount) {
                msg = buildImgMsg(uploadedPhotos);
                CoreManager.getCore(MomentService.class).addImgMsg(true, msg);
            } else {
                CoreManager.getCore(MomentService.class).addImgMsg(false, null);
            }
            MLogger.info(this, "onUploadFinish mUploadPhotosResult=" + uploadSucceeded + " failCount=" + failCount + " successCount=" + successCount + " errMsg="
                    + errMsg + " mUploadPhotoSize=" + expectedCount + " mUploadPhotoInfoList.size()=" + uploadedPhotos.size());
            MLogger.info(this, "doupload use time(ms) = " + (System.currentTimeMillis() - uploadStartTime));
        }
    }

    @CoreEvent(clientClass = IGalleryClient.class)
    public void onBatchDetelePhoto(long uid, long alumId, long photoId, int sucCount, int[] sucIds, int failCount, int[] failIds, int resultCode, String errorMsg) {
        MLogger.info(this, "onBatchDetelePhoto alumId=" + alumId + " succCount=" + sucCount + " failCount=" + failCount + " resultCode=" + resultCode + " errorMsg=" + errorMsg);
    }

    /**
     * Reads the nested "photo" object. A missing field throws, and the exception is caught; fields
     * already read stay set, while photoId and photoAlumId stay 0, so callers skip the result. A
     * null argument returns an info with zero ids.
     */
    private PhotoInfo parsePhotoInfo(JsonObject jsonObject) {
        PhotoInfo info = new PhotoInfo();
        if (jsonObject != null) {
            try {
                JsonObject _objData = jsonObject.getAsJsonObject("photo");
                info.photoUrl = _objData.get("maxUrl").getAsString();
                info.thumbsUrl = _objData.get("minUrl").getAsString();
                info.height = _objData.get("height").getAsInt();
                info.width = _objData.get("width").getAsInt();
                info.photoAlumId = _objData.get("albumId").getAsLong();
                info.photoId = _objData.get("photoId").getAsLong();
                // Side effect on the fragment's albumId, which deleteUploadPhotos later reads.
                albumId = info.photoAlumId;
            } catch (Exception ex) {
                MLogger.error(this, "ex =" + ex);
            }
            MLogger.info(this, "getUploadPhotoInfo =" + info.toString());
        }
        return info;
    }

    /**
     * Passes a copy of the list, so the later clear of uploadedPhotos in startUpload cannot empty
     * the list handed to the gallery core. If no album is known yet, it takes the first positive
     * photoAlumId in the list. Nothing is deleted unless both the album id and the anchor id are
     * positive.
     */
    private void deleteUploadPhotos(final List<PhotoInfo> list) {
        if (list != null && list.size() > 0) {
            MLogger.info(this, "deleteUploadPhotos list size =" + list.size());
            final List<PhotoInfo> pList = new ArrayList<PhotoInfo>();
            pList.addAll(list);
            if (albumId <= 0) {
                for (int i = 0; i < list.size(); i++) {
                    try {
                        albumId = list.get(i).photoAlumId;
                        if (albumId > 0) {
                            break;
                        }
                    } catch (Exception e) {
                        MLogger.error(this, e);
                    }
                }
            }
            anchorId = CoreManager.getAuthCore().getUserId();
            MLogger.info(this, "deleteUploadPhotos mAlbumId =" + albumId + " mAnchorId= " + anchorId + " list =" + pList);
            if (albumId > 0 && anchorId > 0) {
                CoreManager.getCore(IGalleryCore.class).batchDeletePhotos(anchorId, albumId, 0, pList);
            }
        }
    }

    /**
     * Maps each PhotoInfo to an ImgInfo with size, full URL and thumbnail URL. A null or empty
     * list yields null instead of an empty message.
     */
    private ImgMsg buildImgMsg(List<PhotoInfo> infos) {
        ImgMsg msg = new ImgMsg();
        if (infos != null && infos.size() > 0) {
            for (PhotoInfo info : infos) {
                try {
                    ImgInfo data = new ImgInfo();
                    data.h = info.height;
                    data.w = info.width;
                    data.url = info.photoUrl;
                    data.url_s = info.thumbsUrl;
                    msg.images.add(data);
                    MLogger.info(this, "data.url=" + data.url + " data.url_S=" + data.url_s);
                } catch (Exception e) {
                    MLogger.error(this, e);
                }
            }
            MLogger.info(this, "ImgMsg.images size=" + msg.images.size());
        } else {
            msg = null;
        }
        return msg;
    }

    /**
     * The tip shows only when no paths are chosen; if the view is not created yet, the call does
     * nothing.
     */
    private void refreshTipVisibility() {
        if (emptyTipView != null) {
            if (photoPaths != null && photoPaths.size() > 0) {
                emptyTipView.setVisibility(View.GONE);
            } else {
                emptyTipView.setVisibility(View.VISIBLE);
            }
        }
    }
}
