/*
 * Holds, in one shared instance, the state behind a photo picker: album folders and one folder's
 * photos read from the device MediaStore, the user's selection, and the photos being compressed.
 * loadFolders fills the folder list and loadPhotosInFolder fills the photo list for a chosen
 * bucket id. Each one empties and refills its list in place, so lists obtained earlier from the
 * getters see the new content. compressPhotos starts one background task per photo that has a
 * path; each task calls compressImage and writes the resulting path back into that PhotoInfo. Only
 * getInstance is synchronized.
 */
package com.yy.mobile.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PhotoUploadManager {

    private static final String UPLOAD_TAG = "UPLOAD_PHOTOS";
    private static final String COMPRESS_TEMP_PREFIX = "photo_compress_temp";

    private static PhotoUploadManager instance;
    private ProgressDialog progressDialog;

    private List<AlbumInfo> folders = new ArrayList<AlbumInfo>();
    private List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
    private List<PhotoInfo> selectedPhotos = new ArrayList<PhotoInfo>();
    /**
     * Holds the photos of the latest compressPhotos call; an entry is removed when its compression
     * task finishes with no result.
     */
    private List<PhotoInfo> compressingPhotos = new ArrayList<PhotoInfo>();
    /**
     * A plain flag kept for callers; nothing in this class reads it.
     */
    private boolean selected = false;

    private PhotoUploadManager() {
    }

    /**
     * Creates the single instance lazily; synchronized so that two threads cannot both create one.
     */
    public synchronized static PhotoUploadManager getInstance() {
        if (null == instance) {
            instance = new PhotoUploadManager();
        }
        return instance;
    }

    /**
     * The MediaStore query runs synchronously on the calling thread through
     * CursorLoader.loadInBackground, so this method belongs off the main thread.
     */
    public void loadPhotosInFolder(Context context, int bucketId) {
        List<PhotoInfo> temp = new ArrayList<PhotoInfo>();
        String[] imageColumns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION};
        String[] selectionArgs = {String.valueOf(bucketId)};
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Rows come ordered by DATE_MODIFIED ascending, and the reverse below puts the most
        // recently modified image first.
        CursorLoader loader = new CursorLoader(context, contentUri, imageColumns, "bucket_id=?", selectionArgs, MediaStore.Images.Media.DATE_MODIFIED);
        MLogger.verbose(this, "zhangshuo, uploadPhoto with loader = " + loader + ", mUploadPhotos imageColumns = " + imageColumns + ", mUploadPhotos selectionArgs = " + selectionArgs);
        Cursor cursor = loader.loadInBackground();
        // A null cursor leaves temp empty, so the photo list ends up cleared.
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                PhotoInfo info = new PhotoInfo();
                info.image = path;
                temp.add(info);

                MLogger.verbose(this, "xuwakao, PhotoInfo = " + info);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        if (temp != null) {
            photos.clear();
            Collections.reverse(temp);
            photos.addAll(temp);
        }
    }

    /**
     * Also queries synchronously on the calling thread, then replaces the folder list in place.
     */
    public void loadFolders(Context context) {
        List<AlbumInfo> temp = new ArrayList<AlbumInfo>();
        String imageColumns[] = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID, "count(" + MediaStore.Images.Media._ID + ")", MediaStore.Images.Media.DATA};
        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // The selection text closes the parenthesis that wraps the selection and appends a GROUP
        // BY on bucket id. Each returned row then stands for one folder, with that folder's image
        // count in the count column.
        CursorLoader loader = new CursorLoader(context, contentUri, imageColumns, " 1=1 " + ") group by (" + MediaStore.Images.Media.BUCKET_ID, null, null);
        Cursor cursor = loader.loadInBackground();
        if (null != cursor) {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // The count is read by position because count(_ID) is the fourth projected column,
                // index 3; for a folder of 12 images this gives 12.
                int count = cursor.getInt(3);
                String path = cursor
                        .getString(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int bucketId = cursor
                        .getInt(cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                int id = cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                AlbumInfo info = new AlbumInfo();
                info.folder = folder;
                info.count = count;
                // image and imageId both come from the single row that the grouped query returned
                // for that folder.
                info.image = path;
                info.bucketId = bucketId;
                info.imageId = id;
                temp.add(info);
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
        // The list is cleared even when the cursor was null, which leaves it empty.
        folders.clear();
        folders.addAll(temp);
    }

    public List<AlbumInfo> getFolders() {
        return folders;
    }

    public List<PhotoInfo> getPhotos() {
        return photos;
    }

    /**
     * Appends without removing duplicates; a null or empty list is ignored.
     */
    public void addSelectedPhotos(List<PhotoInfo> list) {
        if (null != list && list.size() > 0) {
            selectedPhotos.addAll(list);
        }
    }

    public List<PhotoInfo> getSelectedPhotos() {
        return selectedPhotos;
    }

    public void clearSelectedPhotos() {
        selectedPhotos.clear();
    }

    /**
     * Keeps references to the same PhotoInfo objects, so later writes to their image field also
     * show in the caller's list.
     */
    private List<PhotoInfo> filterValidPhotos(List<PhotoInfo> photos) {
        List<PhotoInfo> ret = new ArrayList<PhotoInfo>();
        for (PhotoInfo p : photos) {
            if (!EmptyUtils.empty(p.image)) {
                ret.add(p);
            }
        }
        return ret;
    }

    public void compressPhotos(final Activity activity, String userId, String sid, String host, final List<PhotoInfo> photos) {
        // Returns silently when userId, host or the photo list is empty; sid is not checked.
        if (EmptyUtils.empty(userId) || EmptyUtils.empty(host) || EmptyUtils.empty(photos)) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        compressingPhotos.clear();
        compressingPhotos.addAll(filterValidPhotos(photos));
        // Starts one AsyncTask per valid photo. Each task is passed that photo's current path as
        // params[0] and keeps its own PhotoInfo.
        for (int i = 0; i < compressingPhotos.size(); i++) {
            final PhotoInfo compressingPhoto = compressingPhotos.get(i);
            new AsyncTask<String, Integer, String>() {

                @Override
                protected String doInBackground(String... params) {
                    return compressInBackground(params);
                }

                @Override
                protected void onPostExecute(String s) {
                    onCompressed(s);
                }

                protected String compressInBackground(String[] params) {
                    return compressImage(activity, params[0]);
                }

                // Called from onPostExecute, so it runs on the main thread. An empty result drops
                // the photo from compressingPhotos; otherwise the path is written into the same
                // object the caller passed in.
                protected void onCompressed(String result) {
                    super.onPostExecute(result);
                    if (EmptyUtils.empty(result)) {
                        // remove matches through PhotoInfo.equals, so the first entry with the
                        // same non-empty path is removed.
                        compressingPhotos.remove(compressingPhoto);
                        MLogger.error(this, "xuwakao, compress bitmap onPostExecute path is null");
                    } else {
                        compressingPhoto.image = result;
                    }
                }
            }.execute(compressingPhoto.image);
        }
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Returns the path to upload, or null when the input is empty, the file does not exist or an
     * exception is thrown.
     */
    public static String compressImage(Context context, String img) {

        String imgPath = null;
        try {
            if (EmptyUtils.empty(img)) {
                return null;
            }

            File file = new File(img);
            if (file.exists()) {
                // The size is in whole kilobytes by integer division: 153,599 bytes gives 149 and
                // keeps the original file, while 153,600 bytes gives 150 and takes the compression
                // branch.
                long fileSzie = file.length() / 1024;
                long GETMAXSIZE = 150;

                if (fileSzie >= GETMAXSIZE) {       //如果大于150K   进行图片压缩
                    Bitmap bitmap = null;
                    if (null == bitmap) return null;

                    File desFile = FileUtils.createFileOnSD("garvato/temp", COMPRESS_TEMP_PREFIX + System.currentTimeMillis() + ".png");
                    if (desFile.exists()) {
                        desFile.delete();
                    }
                    desFile.createNewFile();

                    //将要保存图片的路径
                    FileOutputStream fos = new FileOutputStream(desFile);
                    BufferedOutputStream bos = new BufferedOutputStream(fos);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);

                    bos.close();
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    imgPath = desFile.getPath();
                } else {
                    // small enough: use the original file as is
                    imgPath = img;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            imgPath = null;
        }
        return imgPath;
    }

    /**
     * Describes one album folder built by loadFolders, which never sets thumb.
     */
    public static class AlbumInfo {
        public String folder;
        public int count;
        public String image;
        public String thumb;
        public int bucketId;
        public int imageId;

        @Override
        public String toString() {
            return "[folder = " + folder + ", count = " + count + ", thumb = " + thumb + ", bucketId = " + bucketId + ", image = " + image + "]";
        }
    }

    /**
     * Describes one image built by loadPhotosInFolder, where only image is set.
     */
    public static class PhotoInfo {
        public String image;
        public String thumb;
        public boolean selected;

        @Override
        public String toString() {
            return "[image = " + image + ", thumb = " + thumb + ", selected = " + selected + "]";
        }

        @Override
        public boolean equals(Object object) {
            return object instanceof PhotoInfo ?
                    EmptyUtils.empty(((PhotoInfo) object).image) ? false : ((PhotoInfo) object).image.equals(image)
                    : false;
        }
    }
}
