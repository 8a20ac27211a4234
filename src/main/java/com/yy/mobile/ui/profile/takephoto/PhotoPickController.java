/*
 * Prepares one or more picked or captured images off the main thread and hands their final paths
 * back as the activity result. handleResult starts a ResizeTask, which hides the content view
 * behind a progress dialog. In the background the task optionally re-encodes each image into a
 * cache copy, then renames the output to a size-and-md5 name through copyToHashedName.
 * Cache-resident inputs of that step are collected in tempFiles and deleted on OK, cancel, or when
 * a camera or picker result is set. Camera and picker actions set the result and finish at once;
 * other actions show a preview and wait for the OK or cancel button.
 */
package com.yy.mobile.ui.profile.takephoto;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.duowan.mobile.R;
import com.duowan.mobile.utils.StringUtils;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.ui.widget.dialog.DialogHelper;
import com.yy.mobile.util.BitmapResizer;
import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.uploadMedia.media.UrlGenerator;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * As the {@link PictureTakerActivity.TakePhotoController}, {@link PhotoPickController} duplicate the original
 * photo to one with hashed file name
 *
 */
public class PhotoPickController implements PictureTakerActivity.TakePhotoController {

    /**
     * Pixel threshold checked against the source size: if either side exceeds it, resizeImage gets
     * 60 instead of 85 as its last argument.
     */
    public static final int MAX_WIDTH = 800;

    public static final int MAX_HEIGHT = 800;

    private View rootView;

    private ImageView previewView;

    /**
     * Output of the last ResizeTask, read by the OK button; null until the task ends or when it
     * returned null.
     */
    private String[] resultPaths;

    private DialogHelper progressDialog;

    private PictureTakerActivity activity;

    /**
     * Set from the constructor; when false, images are re-encoded only when they need rotation.
     */
    boolean resizeEnabled = true;

    private List<File> tempFiles = new ArrayList<File>();

    public PhotoPickController(PictureTakerActivity activity, boolean resize) {
        this.activity = activity;
        this.resizeEnabled = resize;
    }

    @Override
    public View getContentView() {
        rootView = LayoutInflater.from(activity).inflate(R.layout.im_take_photo, null);
        previewView = (ImageView) rootView.findViewById(R.id.iv_photo);
        rootView.findViewById(com.prinoto.R.id.btn_ok).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Temp files are deleted before the path is checked.
                deleteTempFiles();

                if (resultPaths != null
                        && resultPaths.length > 0) {
                    String path = resultPaths[0];
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    Intent intent = new Intent();
                    // This extra holds one String, while onResultReady's camera and picker
                    // branches store a String[] under the same key, so readers must handle both
                    // types.
                    intent.putExtra(PictureTakerActivity.EXTRA_PORTRAIT_CLIP_PATH, path);
                    activity.setResult(Activity.RESULT_OK, intent);

                    activity.finish();
                }

            }
        });
        rootView.findViewById(com.prinoto.R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // onCancel sets RESULT_CANCELED and deletes temp files but does not finish, hence
                // the explicit finish.
                onCancel();
                activity.finish();
            }
        });
        return rootView;
    }

    private void showProgress() {
        // Created on first use and reused for later tasks.
        if (progressDialog == null) {
            progressDialog = new DialogHelper(activity);
        }

        progressDialog.showProgressDialog(activity, activity.getString(R.string.str_tips_processing), true);
    }

    private void hideProgress() {
        // Assumes showProgress ran first, as onPreExecute guarantees; otherwise progressDialog
        // would still be null.
        progressDialog.dismissDialog();
    }

    @Override
    public void handleResult(String[] bmpPaths, int action) {

        // A new task is needed for each call, since an AsyncTask instance runs only once; the
        // array arrives in doInBackground as params[0].
        new ResizeTask(action).execute(bmpPaths);

    }

    /**
     * One non-image path fails the whole batch, while an empty array passes and yields an empty
     * result.
     */
    private boolean allPathsExist(String[] paths) {
        for (int k = 0; k < paths.length; k++) {
            if (!BitmapResizer.isImagePath(paths[k])) {
                return false;
            }
        }
        return true;
    }

    private class ResizeTask extends AsyncTask<String[], Integer, String[]> {

        /**
         * TakeMethod value that decides in onResultReady whether to finish at once or show a
         * preview.
         */
        private int action;

        ResizeTask(int action) {
            this.action = action;
        }

        @Override
        protected String[] doInBackground(String[]... params) {
            return resizeImages(params);
        }

        protected String[] resizeImages(String[]... params) {
            String[] srcPaths = params[0];
            // Returning null means no output at all; onResultReady then finishes without a result
            // for camera, cancels for preview mode, or reports RESULT_CANCELED for the picker.
            if (!allPathsExist(srcPaths)) {
                return null;
            } else {
                String[] resultPaths = new String[srcPaths.length];
                for (int k = 0; k < srcPaths.length; k++) {
                    String srcPath = srcPaths[k];
                    String ext = FileUtils.getExtension(srcPath);
                    // The extension includes its dot; GIFs skip re-encoding and only get the
                    // hashed copy.
                    if (ext != null && ext.equalsIgnoreCase(".gif")) {
                        resultPaths[k] = copyToHashedName(srcPath);
                    } else {
                        String tempPath = srcPath;
                        if (resizeEnabled) {
                            // The index k keeps names apart within one batch even in the same
                            // millisecond; for k = 2 and "a.jpg" the name is "resize_" plus the
                            // time, "_2" and "a.jpg".
                            String tempName = "resize_" + System.currentTimeMillis() + "_" + k + FileUtils.getFileName(tempPath);
                            tempPath = FileUtils.getCacheFile(activity, tempName).getPath();
                            // Resizing works on this cache copy, so the source file is left
                            // unchanged.
                            FileUtils.copyFile(srcPath, tempPath);
                            DecodeOptions opts = new DecodeOptions(
                                    DecodeOptions.ImageSize.THIRD_SCALE, DecodeOptions.PixelFormat.ARGB_8888);
                            // Size is read from the source, which holds the same content as the
                            // copy just made.
                            Rect size = BitmapResizer.getImageSize(srcPath);
                            if (size.width() > MAX_WIDTH || size.height() > MAX_HEIGHT) {
                                BitmapResizer.resizeImage(tempPath, true, opts, 60);
                            } else {
                                BitmapResizer.resizeImage(tempPath, true, opts, 85);
                            }
                        } else {
                            // Without resizing, a full-scale copy at 85 is made only for a
                            // rotation above 0; otherwise the source path itself goes on to
                            // copyToHashedName.
                            int digree = BitmapResizer.getRotationDegree(srcPath);
                            if (digree > 0) {
                                // rotate
                                String tempName = "resize_" + System.currentTimeMillis() + "_" + k + FileUtils.getFileName(tempPath);
                                tempPath = FileUtils.getCacheFile(activity, tempName).getPath();
                                FileUtils.copyFile(srcPath, tempPath);
                                DecodeOptions opts = new DecodeOptions(
                                        DecodeOptions.ImageSize.FULL_SCALE, DecodeOptions.PixelFormat.ARGB_8888);
                                BitmapResizer.resizeImage(tempPath, true, opts, 85);
                            }
                        }
                        resultPaths[k] = copyToHashedName(tempPath);
                    }
                }
                return resultPaths;
            }
        }

        @Override
        protected void onPreExecute() {
            // The view stays hidden during the work and becomes visible again only in the preview
            // branch.
            rootView.setVisibility(View.INVISIBLE);
            showProgress();
        }

        @Override
        protected void onPostExecute(final String[] result) {
            onResultReady(result);
        }

        protected void onResultReady(String[] result) {
            hideProgress();

            resultPaths = result;
            // Camera returns only the first path; an empty path gives RESULT_CANCELED, and a null
            // or empty result sets no result here before finishing.
            if (action == PictureTakerActivity.TakeMethod.CAMERA) {
                deleteTempFiles();
                if (result != null && result.length > 0) {
                    String path = result[0];
                    if (TextUtils.isEmpty(path)) {
                        activity.setResult(Activity.RESULT_CANCELED);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(PictureTakerActivity.EXTRA_PORTRAIT_CLIP_PATH, new String[]{path});
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                }
                activity.finish();
            } else if (action == PictureTakerActivity.TakeMethod.METHOD_PICKER) {
                deleteTempFiles();
                if (result != null
                        && result.length > 0) {
                    Intent intent = new Intent();
                    intent.putExtra(PictureTakerActivity.EXTRA_PORTRAIT_CLIP_PATH, result);
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    activity.setResult(Activity.RESULT_CANCELED);
                }
                activity.finish();
            } else if (result == null) {
                // A path the resize step does not take as an image leaves nothing to preview.
                onCancel();
                activity.finish();
            } else {
                // Other actions, such as album or none, decode the first path for preview and wait
                // for a button click.
                Bitmap bmp = ImageRequest.decodeSampledBitmapFile(result[0], DecodeOptions.getDefaultOptions(), true);
                previewView.setImageBitmap(bmp);
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Copies the file to one named after its size and md5 key.
     *
     * @return final file path
     */
    private String copyToHashedName(String path) {

        // A copy is made only when getCopyDestPath points to another directory; if that copy
        // fails, the original path is renamed instead.
        String destPath = FileUtils.getCopyDestPath(path);
        if (!StringUtils.equal(FileUtils.getDirOfFilePath(path),
                FileUtils.getDirOfFilePath(destPath))) {
            if (!FileUtils.copyFile(path, destPath)) {
                destPath = path;
            }
        }

        File file = new File(destPath);
        // The new name is built from the file's length and path by buildSizeMd5Key, then the
        // source extension is appended, giving the directory plus separator plus key plus, for
        // example, ".jpg".
        String sizeMd5 = UrlGenerator.buildSizeMd5Key(file.length(), destPath);
        MLogger.debug(
                "bkim", "md5 = " + sizeMd5 + ";destPath = " + destPath);
        String newPath = FileUtils.getDirOfFilePath(destPath)
                + File.separator + sizeMd5
                + FileUtils.getExtension(path);
        MLogger.debug(
                "bkim", "path = " + newPath);
        file.renameTo(new File(newPath));

        // Only the input path, and only when it lies in the cache, is queued for deletion; the
        // renamed output is kept.
        if (FileUtils.isCacheFile(activity, path)) {
            tempFiles.add(new File(path));
        }

        return newPath;
    }

    private void deleteTempFiles() {
        Iterator<File> itr = tempFiles.iterator();
        while (itr.hasNext()) {
            File file = itr.next();
            file.delete();
        }
    }

    @Override
    public void onCancel() {
        deleteTempFiles();
        activity.setResult(Activity.RESULT_CANCELED);
    }
}
