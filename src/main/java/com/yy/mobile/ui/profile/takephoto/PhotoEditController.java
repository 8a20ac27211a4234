/*
 * Shows a single image in a fixed-aspect crop view and turns the user's choice into the host
 * activity's result. The host calls getContentView first, which inflates the layout and wires the
 * use, retake and rotate buttons. handleResult then copies the incoming image to a timestamped
 * cache file, remembers it in tempImagePath, and loads a sampled bitmap of it into the crop view.
 * Use writes the cropped bitmap to a second cache file, returns its path as an OK result and
 * finishes. Retake, cancel and a successful use call deleteTempImage to drop the working copy.
 */
package com.yy.mobile.ui.profile.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.TimeUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.ui.widget.cropper.CropImageView;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.File;

/**
 * {@link PhotoEditController} edit the photo taken or selected by user
 *
 */
public class PhotoEditController implements PictureTakerActivity.TakePhotoController {

    /**
     * Name prefix for the working copy made in handleResult; a timestamp and the source extension
     * follow it.
     */
    private static final String BMP_TEMP_NAME = "bmp_temp_name";

    /**
     * Name prefix for the saved crop output, followed by a timestamp and JPG_EXT.
     */
    private static final String PHOTO_CLIP_TEMP = "photo_clip_temp";

    private static final String JPG_EXT = ".jpg";

    /**
     * Null until getContentView inflates the layout, so the listeners and handleResult rely on
     * that call coming first.
     */
    private CropImageView cropView;

    /**
     * Cache path of the working copy, or null when none exists; deleteTempImage uses the null to
     * skip work.
     */
    private String tempImagePath;

    private boolean cropEnabled;

    private PictureTakerActivity activity;

    public PhotoEditController(PictureTakerActivity activity) {
        this.activity = activity;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
        if (cropView != null) {
            cropView.setEnabled(cropEnabled);
        }
    }

    @Override
    public View getContentView() {
        View rootView = LayoutInflater.from(activity).inflate(R.layout.im_photo_edit, null);
        cropView = (CropImageView) rootView.findViewById(R.id.photo_edit);
        cropView.setEnabled(cropEnabled);
        cropView.setFixedAspectRatio(true);

        rootView.findViewById(com.ixnofen.R.id.btn_use).setOnClickListener(useListener);
        rootView.findViewById(com.ixnofen.R.id.btn_retake).setOnClickListener(retakeListener);
        bindClick(rootView, R.id.btn_rotate, rotateListener);

        // The listener is never removed, so the 1:1 ratio is set again on every layout pass of the
        // root view.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                cropView.setAspectRatio(1, 1);
            }
        });
        return rootView;
    }

    /**
     * Casts to ImageView, so the view with resId must be an ImageView or the cast throws.
     */
    private void bindClick(View rootView, int resId, View.OnClickListener listener) {
        ImageView iv = (ImageView) rootView.findViewById(resId);
        iv.setOnClickListener(listener);
    }

    private void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    private View.OnClickListener retakeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Starts a new camera or gallery request first, then deletes the old working copy; the
            // new image comes back through handleResult and creates a fresh one.
            activity.takePhoto();
            deleteTempImage();
        }
    };

    private View.OnClickListener useListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                // A null crop or any exception leads to result code STYLE_CROP_FLAG (2) rather
                // than RESULT_OK or RESULT_CANCELED, and the working copy is kept in those cases.
                Bitmap croppedBmp = cropView.getCroppedImage();
                if (croppedBmp != null) {
                    File tempFile = FileUtils.getCacheFile(
                            activity, PHOTO_CLIP_TEMP + TimeUtils.getTimestamp() + JPG_EXT);
                    FileUtils.saveBitmap(
                            croppedBmp, tempFile.getPath());

                    // The working copy is removed only after the crop has been written to its own
                    // file.
                    deleteTempImage();

                    Intent intent = new Intent();
                    intent.putExtra(PictureTakerActivity.EXTRA_PORTRAIT_CLIP_PATH, tempFile.getPath());
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(PictureTakerActivity.STYLE_CROP_FLAG);
                }
            } catch (Exception e) {
                MLogger.error(this, e);
                activity.setResult(PictureTakerActivity.STYLE_CROP_FLAG);
            }
            // Runs on every branch, including after an exception, so the activity always closes
            // here.
            activity.finish();
        }
    };

    private View.OnClickListener rotateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Each click rotates the shown image by a further 90 degrees.
            cropView.rotateImage(90);
        }
    };

    @Override
    public void handleResult(String[] bmpPaths, int action) {

        // Only the first path is used; an empty array gives null, which takes the failure branch
        // below.
        String bmpPath = bmpPaths.length > 0 ? bmpPaths[0] : null;
        MLogger.info(
                this, "jdoe : PhotoEditCtrl onresult, bmpPath = " + bmpPath);
        // The source extension is reused for the copy, so a path without a dot is rejected; for
        // example "/x/img.png" becomes BMP_TEMP_NAME plus a timestamp plus ".png".
        if (EmptyUtils.empty(bmpPath) || bmpPath.lastIndexOf(".") == -1) {
            MLogger.error(this, "onResult bmtppath is NULL");
            finish();
        } else {

            File file = FileUtils.getCacheFile(
                    activity, BMP_TEMP_NAME + TimeUtils.getTimestamp() + bmpPath.substring(bmpPath.lastIndexOf(".")));
            String tempPath = file.getAbsolutePath();

            // tempImagePath is set only after a successful copy, so deleteTempImage removes only
            // files this class created.
            if (FileUtils.copyFile(bmpPath, tempPath)) {
                tempImagePath = tempPath;

                Bitmap bmp = ImageRequest.decodeSampledBitmapFile(
                        tempImagePath, DecodeOptions.getDefaultOptions(), true);
                if (bmp == null) {
                    MLogger.error(
                            this, "decodeSampledBitmapFile not successful, onResult bmpPath = " + bmpPath);
                    finish();
                } else {
                    cropView.setImageBitmap(bmp);
                }

            } else {
                MLogger.error(
                        this, "copy file not successful, onResult bmpPath = " + bmpPath);
                finish();
            }
        }
    }

    @Override
    public void onCancel() {
        // possible to have added temp image
        deleteTempImage();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    /**
     * Resetting tempImagePath to null makes a second call a no-op.
     */
    public void deleteTempImage() {
        if (tempImagePath != null) {
            MLogger.debug(
                    this, "deleteTempImage path=" + tempImagePath);
            FileUtils.removeFile(tempImagePath);
            tempImagePath = null;
        }
    }
}
