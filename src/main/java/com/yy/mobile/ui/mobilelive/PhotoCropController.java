/*
 * Drives a crop screen for a photo taken with the camera or picked from the gallery. bind must run
 * first: it wires a ClipImagePresenter to the ClipImageView and the two buttons, and hides the
 * root view. onGetPhoto then loads a file into the cropper, and the caller shows the screen with
 * setViewVisible. The use button writes the cropped bitmap to a JPEG, returns its path to the
 * activity and finishes it, while retake, cancel and back discard the temporary camera file and
 * hide the screen. photoFromCamera decides the retake label and whether photoPath is deleted.
 */
package com.yy.mobile.ui.mobilelive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.mobilelive.clipimage.ClipImageCallback;
import com.yy.mobile.ui.mobilelive.clipimage.ClipImageParams;
import com.yy.mobile.ui.mobilelive.clipimage.ClipImageView;
import com.yy.mobile.ui.widget.photopicker.PhotoPickActivity;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;
import com.garvato.core.gallery.module.config.ImageCompressConfig;
import com.ixnofen.R;

import java.io.File;

/**
 * 照片裁剪控制器
 */

public class PhotoCropController implements View.OnClickListener {
    private static final String PIC_PREFIX = "pic_";
    private static final String CLIP_PREFIX = "clip_";
    private static final String JPG_EXT = ".jpg";

    /**
     * Serves both as the code passed to setResult and as the request code for the camera intent.
     */
    public static final int RESULT_CODE_PHOTO = 0;

    private View rootView;
    private Activity mActivity;

    private ClipImageView clipImageView;
    private TextView useButton;
    private TextView retakeButton;
    private ClipImageCallback clipController;
    private String photoPath;
    /**
     * True when photoPath is a camera capture owned by this controller; only then is the file
     * deleted on cancel, retake or use.
     */
    private boolean photoFromCamera;

    public PhotoCropController(Activity activity) {
        mActivity = activity;
    }

    /**
     * With a null view nothing is bound, and setViewVisible then does nothing.
     */
    public void bind(View view, boolean photoFromCamera) {
        this.photoFromCamera = photoFromCamera;
        rootView = view;
        if (rootView != null) {
            clipImageView = (ClipImageView) rootView.findViewById(R.id.clip_image_view);
            clipController = new ClipImagePresenter();
            clipController.bindClipImageView(clipImageView);

            useButton = (TextView) rootView.findViewById(R.id.btn_use);
            retakeButton = (TextView) rootView.findViewById(R.id.btn_retake);
            if (!this.photoFromCamera) {
                retakeButton.setText("取消");
            } else {
                retakeButton.setText("重拍");
            }
            useButton.setOnClickListener(this);
            retakeButton.setOnClickListener(this);

            rootView.setVisibility(View.GONE);
        }
    }

    /**
     * 拍照成功
     */
    public void onGetPhoto(String filePath, boolean isFromCamera) {
        MLogger.info(this, "onGetPhoto bmpPath = " + filePath + " photoFromCamera=" + isFromCamera);
        // Paths that are empty or lack a dot are only logged. The cropper gets a 3:2 aspect ratio,
        // and photoPath is kept even if bindOptions throws, so a later cancel can still delete the
        // file.
        if (!EmptyUtils.empty(filePath) && filePath.lastIndexOf(".") != -1) {
            photoPath = filePath;
            try {
                ClipImageParams clipImageParam = new ClipImageParams();
                clipImageParam.aspectX = 3;
                clipImageParam.aspectY = 2;
                clipImageParam.maxWidth = 1;
                clipImageParam.imagePath = filePath;
                if (clipController != null) {
                    clipController.bindOptions(clipImageParam);
                }
            } catch (Exception e) {
                MLogger.error(this, e);
            }
            this.photoFromCamera = isFromCamera;
        } else {
            MLogger.error(this, "onGetPhoto bmtppath is NULL");
        }
    }

    /**
     * Does nothing until bind has set rootView; any failure while changing visibility is logged,
     * not thrown.
     */
    public void setViewVisible(boolean visible) {
        if (rootView != null && mActivity != null) {
            if (visible) {
                try {
                    rootView.setVisibility(View.VISIBLE);
                } catch (Throwable throwable) {
                    MLogger.error(this, throwable);
                }
            } else {
                try {
                    rootView.setVisibility(View.GONE);
                } catch (Throwable throwable) {
                    MLogger.error(this, throwable);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == retakeButton) {
            // Clears the cropper first. For a camera photo the old capture is deleted, the camera
            // is relaunched, and the crop screen is hidden one second later on the activity's
            // handler, which requires the activity to be a BaseActivity. A gallery photo just
            // cancels.
            if (clipController != null) {
                clipController.setImagePath(null);
            }

            if (photoFromCamera) {
                deleteTempImage();
                takePhotoFromCamera();
                ((BaseActivity) mActivity).getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onCancel();
                    }
                }, 1000);
            } else {
                onCancel();
            }
        } else if (v == useButton) {
            try {
                Bitmap bitmap = clipController.getClippedBitmap();
                if (bitmap != null) {
                    long uid = CoreManager.getAuthCore().getUserId();
                    // The saved name combines the user id with the current timestamp and a .jpg
                    // extension.
                    String picName = CLIP_PREFIX + TimeUtils.getTimestamp() + JPG_EXT;
                    if (!StringUtils.isNullOrEmpty(Long.toString(uid))) {
                        picName = Long.toString(uid)+"_"+TimeUtils.getTimestamp()+JPG_EXT;
                    }
                    MLogger.info(this, "mOkClick uid=" + uid + " file path=" + picName);
                    ImageCompressConfig config = ImageCompressConfig.DEFAULT;
                    File file = FileUtils.createFile(mActivity, picName);

                    // Saves at JPEG quality 80 first. Only when the pixel count exceeds the
                    // configured width times height is the same file resized in place; a 1200×800
                    // crop (960,000 pixels) is resized only if that limit is smaller.
                    FileUtils.saveBitmap(bitmap, file.getPath(), Bitmap.CompressFormat.JPEG, 80);
                    if (bitmap.getWidth() * bitmap.getHeight() > config.width * config.height) {
                        BitmapResizer.resizeImage(file.getPath(), file.getPath(), config.width, config.height, new Matrix(), config.quality);
                    }
                    if (photoFromCamera) {
                        deleteTempImage();
                    }

                    MLogger.info(this, "mPhotoFromCamera =" + photoFromCamera + " mPhotoFile=" + photoPath);
                    // The caller reads the saved file's absolute path from the
                    // take_pic_local_path_key extra.
                    Intent intent = new Intent();
                    intent.putExtra("take_pic_local_path_key", file.getAbsolutePath());
                    mActivity.setResult(RESULT_CODE_PHOTO, intent);
                    mActivity.finish();
                    return;
                } else {
                    // A null bitmap and any exception both end in the same toast and onCancel,
                    // leaving the activity open for another try.
                    MLogger.error(this, "mEditView.getCroppedImage() ==  null");
                    ((BaseActivity) mActivity).toast("编辑的图片失败，请重新编辑!");
                    onCancel();
                    return;
                }

            } catch (Exception e) {
                MLogger.error(this, e);
                ((BaseActivity) mActivity).toast("编辑的图片失败，请重新编辑!");
                onCancel();
            }
        }

    }

    /**
     * Keeps the retake button label in step with the source when called after bind; before bind
     * only the flag changes.
     */
    public void setPhotoFromCamera(boolean photoFromCamera) {
        this.photoFromCamera = photoFromCamera;
        if (retakeButton != null) {
            if (!this.photoFromCamera) {
                retakeButton.setText("取消");
            } else {
                retakeButton.setText("重拍");
            }
        }
    }

    /**
     * Hides the crop screen; a camera capture is deleted too, but a gallery file is never deleted
     * here.
     */
    public void onCancel() {
        if (photoFromCamera) {
            deleteTempImage();
        }
        setViewVisible(false);
    }

    /**
     * 裁剪界面显示时关闭它
     *
     * @return 是否已处理返回事件
     */
    public boolean onBackPressed() {
        // Consumes the back event only while the crop screen is on screen, closing it; otherwise
        // the caller handles back as usual.
        if (rootView != null && rootView.isShown() && mActivity != null) {
            try {
                onCancel();
            } catch (Throwable throwable) {
                MLogger.error(this, throwable);
            }
            return true;
        }
        return false;
    }

    /**
     * Nulling photoPath makes repeat calls harmless, since onCancel and the retake path can both
     * reach this.
     */
    public void deleteTempImage() {
        if (photoPath != null) {
            MLogger.debug(this, "deleteTempImage path=" + photoPath);
            FileUtils.removeFile(photoPath);
            photoPath = null;
        }
    }

    /**
     * Casts the activity to PhotoPickActivity to record the capture file name before launching the
     * camera.
     */
    public void takePhotoFromCamera() {
        long uid = CoreManager.getAuthCore().getUserId();
        MLogger.info(this, "takePhotoFromCamera beign uid=" + uid);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String localCameraPath;
        if (!StringUtils.isNullOrEmpty(Long.toString(uid))) {
            localCameraPath = Long.toString(uid)+"_"+TimeUtils.getTimestamp()+JPG_EXT;
        } else {
            localCameraPath = PIC_PREFIX + TimeUtils.getTimestamp() + JPG_EXT;
        }

        ((PhotoPickActivity) mActivity).saveCamCaptureName(localCameraPath);

        try {
            File capturePhoto = FileUtils.createFile(mActivity, localCameraPath);
            // Any existing file at the path is deleted, so only the path is kept as the camera's
            // output target.
            capturePhoto.delete();
            Uri imageUri = Uri.fromFile(capturePhoto);

            // The CAMERA_FACING extra value 1 requests the front camera and is skipped when the
            // manufacturer is OPPO; "output" is the MediaStore.EXTRA_OUTPUT key naming where the
            // camera writes the image.
            if (!Build.MANUFACTURER.equals("OPPO")) {
                intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }

            intent.putExtra("output", imageUri);
            mActivity.startActivityForResult(intent, RESULT_CODE_PHOTO);
        } catch (Exception e) {
            MLogger.errorWithStack(this, "takePotoFromCamera fail, %s", e);
        }
    }
}
