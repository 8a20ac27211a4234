/*
 * Hosts one photo request from start to result. It reads the style and take method from the launch
 * intent or saved state, picks PhotoPickController for single or multi style and
 * PhotoEditController otherwise, and shows that controller's view on a transparent window. It then
 * starts the camera, the system gallery or the album picker, or, when an edit path was given,
 * passes that path to the controller at once. Returned images are checked, remembered in
 * resultPaths so a recreated activity can replay them, and passed on through deliverResult, after
 * which the controller sets the result.
 */
package com.yy.mobile.ui.profile.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.duowan.mobile.YYApp;
import com.prinoto.R;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.utils.ImageFileUtils;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.ui.widget.photopicker.AlbumPickActivity;
import com.yy.mobile.ui.widget.photopicker.PhotoItem;
import com.yy.mobile.ui.widget.photopicker.PhotoPickerParams;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Wrapper Activity for photo taking and processing, including take photo from camera, select photo from
 * the Gallery, and image editing. Retrieval the image path in onActivityResult(int, int, Intent).
 */
public class PictureTakerActivity extends BaseActivity {

    /**
     * Chooses the controller in onCreate: 1 means pick with resizing, 2 pick without it, 3 edit
     * without crop, and 4 edit with crop.
     */
    public interface PhotoStyle {
        /**
         * requires crop, enable image editing function
         */
        public static final int STYLE_CROP = 4;
        public static final int STYLE_SINGLE = 1;
        public static final int STYLE_MULTI = 2;
        public static final int STYLE_PICK = 3;
    }

    /**
     * These values serve both as take methods and as request codes for startActivityForResult, so
     * onActivityResult compares requestCode against them.
     */
    public interface TakeMethod {
        public static final int METHOD_NONE = 0;
        public static final int CAMERA = 1;
        public static final int METHOD_ALBUM = 2;
        public static final int METHOD_PICKER = 3;
    }

    /**
     * {@link String} extra key. The style of action. It is Integer extra actually.
     * Use {@link Intent#getIntExtra(String, int)} to get style value instead of
     * {@link Intent#getStringExtra(String)}. Default value is {@link PhotoStyle#STYLE_SINGLE}.
     */
    public static final String EXTRA_ACT_STYLE = "act_style_key";

    /**
     * {@link String} extra key. Source path, used for edit function.
     */
    public static final String EXTRA_EDIT_PHOTO_PATH = "edit_photo_path_key";

    /**
     * {@link String} extra key. Path of the resulting photo.
     */
    public static final String EXTRA_PORTRAIT_CLIP_PATH = "portrait_clip_key";
    /**
     * {@link String} key. Result paths kept in the saved instance state.
     */
    private static final String EXTRA_RESULT_PATHS = "result_path_key";

    /**
     * {@link String} extra key. Taking photo method. See {@link TakeMethod}, Default value is
     * {@link TakeMethod#METHOD_ALBUM}.
     */
    public static final String EXTRA_TAKE_PHOTO_METHOD = "take_photo_method_key";

    /**
     * {@link String} extra key. Selected picture paths handed to the album picker.
     */
    public static final String EXTRA_SELECTED_PATHS = "act_extra_key_selected";

    /**
     * Also the key under which the camera file name is kept in saved state.
     */
    public static final String EXTRA_TAKE_PHOTO_FILE_PATH = "take_photo_file_path";

    public static final int REQUEST_TAKE_PHOTO = 2010;

    public static final int REQUEST_PICK_PHOTO = 3010;

    public static final int REQUEST_TAKE_PHOTO_CROP = 2011;

    public static final int REQUEST_PICK_PHOTO_CROP = 3011;

    /**
     * Result code the edit controller sets when cropping fails.
     */
    public static final int STYLE_CROP_FLAG = 2;

    private static final String TEMP_CAMERA_FILE_NAME = "picture_taker_temp.jpg";

    /**
     * Camera file names are this prefix plus the current time in milliseconds plus ".jpg", created
     * in the cache directory.
     */
    private static final String PICTURE_FILE_PREFIX = "picture_";

    /** indicates the maximum number of pictures that can be selected */
    private int amount = 9;
    /**
     * Passed to the album picker; read from "params_picture_max_size" with no limit by default.
     */
    private int maxSize = Integer.MAX_VALUE;

    /** indicates the style of action */
    private int mStyle;
    /** input photo file path */
    private String mPath;
    /** indicates the method of taking photo would be adopted */
    private int takeMethod;
    DialogHelper dialogManager;

    /** the temp file path to store the photo where the photo is taken from camera */
    private String takePhotoFilePath;

    /**
     * Paths last given to the controller; saved in onSaveInstanceState and replayed after
     * recreation.
     */
    private String[] resultPaths;

    // photo taking controller
    private TakePhotoController controller;
    /** indicates the selected picture paths when select from PhotoPicker */
    private ArrayList<String> selectedPaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state takes precedence, but it holds only the keys written in onSaveInstanceState,
        // so after recreation mPath is null and amount and maxSize fall back to 9 and
        // Integer.MAX_VALUE.
        Bundle extras = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        mPath = extras.getString(EXTRA_EDIT_PHOTO_PATH);
        mStyle = extras.getInt(EXTRA_ACT_STYLE, PhotoStyle.STYLE_SINGLE);
        amount = extras.getInt("params_picture_amount", 9);
        maxSize = extras.getInt("params_picture_max_size", Integer.MAX_VALUE);
        MLogger.verbose(this, "jdoe : onCreate, savedInstanceState = " + savedInstanceState + ", mPath = " + mPath
                + ", mStyle = " + mStyle);

        if (!StringUtils.isEmpty(mPath)) {
            // 0 is METHOD_NONE: the given path goes straight to the controller without launching
            // any source.
            takeMethod = 0;
        } else {
            takeMethod = extras.getInt(EXTRA_TAKE_PHOTO_METHOD, TakeMethod.METHOD_ALBUM);
        }
        if (mStyle == PhotoStyle.STYLE_SINGLE || mStyle == PhotoStyle.STYLE_MULTI) {
            // STYLE_SINGLE passes true and so enables resizing; STYLE_MULTI passes false.
            boolean isSingle = mStyle != PhotoStyle.STYLE_MULTI;
            controller = new PhotoPickController(this, isSingle);
            selectedPaths = extras.getStringArrayList(EXTRA_SELECTED_PATHS);
        } else {
            PhotoEditController editCtrl = new PhotoEditController(this);
            if (mStyle == PhotoStyle.STYLE_CROP) {
                editCtrl.setCropEnabled(true);
            }
            controller = editCtrl;
        }
        getWindow().setBackgroundDrawableResource(R.color.transparent);
        // The view must exist before any handleResult call, because both controllers use the views
        // it creates.
        setContentView(controller.getContentView());

        if (savedInstanceState != null) {
            final String[] savedPaths = savedInstanceState.getStringArray(EXTRA_RESULT_PATHS);
            // Replays only when every saved path is an image; posting defers the call until after
            // onCreate returns.
            if (allPathsExist(savedPaths)) {
                YYApp.mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        // The saved take method stands in for the original request code as the
                        // action.
                        deliverResult(savedPaths, takeMethod);
                    }
                });
            }

            // Restored so that a camera result arriving after recreation can still find its file.
            takePhotoFilePath = savedInstanceState.getString(EXTRA_TAKE_PHOTO_FILE_PATH);
        } else {
            if (takeMethod == 0) {
                controller.handleResult(new String[]{mPath}, takeMethod);
            } else {
                takePhoto();
                // Hereafter, the activity wait for camera or gallery return.
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The controller deletes temp files and sets RESULT_CANCELED before the superclass closes
        // the activity.
        controller.onCancel();
        super.onBackPressed();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(EXTRA_ACT_STYLE, mStyle);
        outState.putInt(EXTRA_TAKE_PHOTO_METHOD, takeMethod);
        outState.putStringArray(EXTRA_RESULT_PATHS, resultPaths);
        outState.putString(EXTRA_TAKE_PHOTO_FILE_PATH, takePhotoFilePath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        String[] resultBmpPaths = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == TakeMethod.CAMERA) {
                // The camera wrote to the cache file named in takePhotoFilePath; it is accepted
                // only if it is an image.
                File file = FileUtils.getCacheFile(this, takePhotoFilePath);
                MLogger.debug(this, "PictureTaskerAct.onActivityResult, file = " + file);
                // possible to take some other file type for cameras
                if (ImageFileUtils.isImageFile(file)) {
                    MLogger.debug(this, "PictureTaskerAct.onActivityResult, file is image");
                    resultBmpPaths = new String[]{file.getPath()};
                }
            }
            // a camera result that is not an image falls back to the returned uri
            if (resultBmpPaths == null) {
                // The album picker returns a list under "result_params_selected_paths"; other
                // cases resolve the returned URI to a file path.
                if (requestCode == TakeMethod.METHOD_PICKER) {
                    if (data != null) {
                        ArrayList<String> paths = data.getStringArrayListExtra(
                                "result_params_selected_paths");
                        resultBmpPaths = new String[paths.size()];
                        paths.toArray(resultBmpPaths);
                    }
                } else {
                    if (data != null) {
                        Uri bmpUri = data.getData();
                        MLogger.debug("asmith", "PictureTaskerAct.onActivityResult, uri = " + bmpUri);
                        String path = FileUtils.getPathFromUri(this, bmpUri);
                        resultBmpPaths = new String[]{path};
                    }
                }
            }
        }
        // Cancellation, missing data or any non-image path closes the activity without setting a
        // result here; otherwise requestCode becomes the controller's action.
        if (resultBmpPaths != null && allPathsExist(resultBmpPaths)) {
            deliverResult(resultBmpPaths, requestCode);
        } else {
            finish();
        }
    }

    private static String[] toPathArray(ArrayList<PhotoItem> items) {
        if (items == null) {
            return null;
        }
        String[] paths = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            paths[i] = items.get(i).image;
        }
        return paths;
    }

    public void takePhoto() {

        // METHOD_NONE also opens the camera, so a retake from an edit started with a path goes to
        // the camera.
        if (takeMethod == TakeMethod.CAMERA || takeMethod == TakeMethod.METHOD_NONE) {
            takePhotoFromCamera();
        } else if (takeMethod == TakeMethod.METHOD_ALBUM) {
            pickFromGallery();
        } else if (takeMethod == TakeMethod.METHOD_PICKER){
            openAlbumPicker();
        }
    }

    private void takePhotoFromCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Each call uses a new timestamped name, and any existing file of that name is deleted so
        // the later image check sees only what the camera writes.
        takePhotoFilePath = PICTURE_FILE_PREFIX + System.currentTimeMillis() + ".jpg";
        File file = FileUtils.getCacheFile(this, takePhotoFilePath);
        file.delete();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        // A failure to start is only logged, leaving the activity open with no request pending.
        try {
            startActivityForResult(intent, TakeMethod.CAMERA);
        } catch (Exception e) {
            MLogger.logFormat(this, "takePotoFromCamera fail, %s", e);
        }
    }

    private void pickFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        try {
            startActivityForResult(intent, TakeMethod.METHOD_ALBUM);
        } catch (Exception e) {
            MLogger.logFormat(this, "selectPhoto fail, %s", e);
        }
    }

    private void openAlbumPicker() {
        PhotoPickerParams params = new PhotoPickerParams();
        // Selection limit, 9 unless the launch extras set "params_picture_amount".
        params.setPictureAmount(amount);
        params.setPictureMaxSize(maxSize);
        params.setCompleteButtonText("确定");
        // Earlier selections are passed on only when non-empty.
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            params.setSelectedPaths(selectedPaths);
        }
        // The METHOD_PICKER request code routes the result to the picker branch of
        // onActivityResult.
        AlbumPickActivity.pick(this, TakeMethod.METHOD_PICKER, params.getBundle());
    }

    private void deliverResult(String[] bmpPaths, int action) {
        // Recorded before the controller runs, so state saved while the controller is working
        // still holds these paths.
        resultPaths = bmpPaths;
        controller.handleResult(bmpPaths, action);
    }

    private boolean allPathsExist(String[] paths) {
        // Null or empty input fails here, while PhotoPickController's check of the same name
        // accepts an empty array.
        if (paths == null || paths.length == 0) {
            return false;
        } else {
            for (int k = 0; k < paths.length; k++) {
                if (!ImageFileUtils.isImagePath(paths[k])) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * getContentView is called once before any handleResult; onCancel sets a cancelled result but
     * leaves finishing to the caller.
     */
    public interface TakePhotoController {
        View getContentView();
        void onCancel();
        void handleResult(String[] bmpPaths, int action);
    }

    public void selectCameraManager() {
        PackageManager pm = getPackageManager();
        boolean permission = (pm.checkPermission(
                "android.permission.CAMERA", getPackageName()) == PackageManager.PERMISSION_GRANTED);
        // Acts only when camera permission is missing: the dialog's OK button dismisses it and
        // closes the activity.
        if (!permission) {
            if (dialogManager == null) {
                dialogManager =getDialogManager();
            }
            dialogManager.showOkDialogWithOptions(getContext().getString(
                        com.duowan.mobile.R.string.str_camera_manager_fail), false, false,
                    new DialogHelper.OkCallback() {
                        @Override
                        public void onOk() {
                            dialogManager.dismissDialog();
                            finish();
                        }
                    });
        }

    }
}
