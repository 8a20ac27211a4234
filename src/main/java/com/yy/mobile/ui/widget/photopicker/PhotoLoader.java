/*
 * Queries the MediaStore image table to build photo-picker data: album lists grouped by bucket,
 * and flat photo lists ordered newest first. Each load method runs its query synchronously through
 * CursorLoader.loadInBackground on the calling thread. It turns the rows into AlbumInfo or
 * PhotoItem objects, replaces the contents of the matching shared list held by the single
 * instance, and hands its own new list to a PhotoLoadCallback. loadAlbumInfos and
 * loadPhotoInfosByBucket call the callback on the calling thread, while the other three post it to
 * the main thread through MainThreadRunner. getAlbumInfos and getPhotoInfos return the shared
 * lists themselves, so each later load changes what earlier callers hold.
 */
package com.yy.mobile.ui.widget.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

import com.yy.mobile.util.FileUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.MainThreadRunner;
import com.garvato.core.shenqu.MusicFileUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 加载图片信息
 */
public class PhotoLoader {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private static volatile PhotoLoader instance;
    /**
     * Holds the result of the latest album load; loadAlbumInfos and loadAllAlbumInfos clear and
     * refill it.
     */
    private List<AlbumInfo> albumInfos = new ArrayList<AlbumInfo>();
    /**
     * Holds the result of the latest load from any of the three photo methods, newest first.
     */
    private List<PhotoItem> photoInfos = new ArrayList<PhotoItem>();

    private PhotoLoader() {
    }

    public static PhotoLoader getInstance() {
        if (instance == null) {
            synchronized (PhotoLoader.class) {
                // Checked again inside the lock, so two threads that both saw null still create
                // only one instance.
                if (instance == null) {
                    instance = new PhotoLoader();
                }
            }
        }

        return instance;
    }

    /**
     * 加载图片信息
     */
    public void loadAlbumInfos(Context context, PhotoLoadCallback callback) {
        List<AlbumInfo> albumInfoList = new ArrayList<AlbumInfo>();

        // The aggregate count(_ID) sits at index 3 and is read by that index, because the
        // expression has no named column constant.
        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, "count(" + MediaStore.Images.Media._ID + ")",
                MediaStore.Images.Media.DATA};

        // The unbalanced parentheses rely on the selection being wrapped in parentheses in the
        // final SQL: the text ends the WHERE clause and appends GROUP BY bucket id. Each row is
        // then one bucket, count(_ID) is its image count, and DATA and _ID come from one of its
        // images.
        String selection = " 1=1 ) group by (" + MediaStore.Images.Media.BUCKET_ID;
        Cursor cursor = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                null, null).loadInBackground();

        // A null cursor gives an empty album list, which is still stored and delivered.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                // Index 3 matches the count(_ID) entry of the projection.
                int count = cursor.getInt(3);
                String image = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.folder = folder;
                albumInfo.count = count;
                albumInfo.image = image;
                albumInfo.bucketId = bucketId;
                albumInfo.imageId = id;

                albumInfoList.add(albumInfo);

                MLogger.verbose(this, "devuser, id = " + id);
                MLogger.verbose(this, "devuser, AlbumInfo = " + albumInfo);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        try {
            // Puts Camera or 相机 first, then DCIM, then Screenshots or 截屏, then the other albums by
            // locale collation of their trimmed lower-case names. Example: Download, Camera,
            // alpha, DCIM sorts to Camera, DCIM, alpha, Download.
            Collections.sort(albumInfoList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    AlbumInfo a1 = (AlbumInfo) o1;
                    AlbumInfo a2 = (AlbumInfo) o2;
                    return compareAlbumInfos(a1, a2);
                }

                public int compareAlbumInfos(AlbumInfo a1, AlbumInfo a2) {
                    int result = -1;
                    if (a1.folder.trim().equalsIgnoreCase("Camera") || a1.folder.trim().equals(
                            "相机")) {
                        result = -1;
                    } else if (a2.folder.trim().equalsIgnoreCase("Camera") || a2.folder.trim().equals(
                            "相机")) {
                        result = 1;
                    } else if (a1.folder.trim().equalsIgnoreCase("DCIM")) {
                        result = -1;
                    } else if (a2.folder.trim().equalsIgnoreCase("DCIM")) {
                        result = 1;
                    } else if (a1.folder.trim().equalsIgnoreCase("Screenshots") || a1.folder.trim().equals(
                            "截屏")) {
                        result = -1;
                    } else if (a2.folder.trim().equalsIgnoreCase("Screenshots") || a2.folder.trim().equals(
                            "截屏")) {
                        result = 1;
                    } else {
                        // Collator.getInstance uses the default locale, so the order of ordinary
                        // folder names follows that locale's rules.
                        Collator collator = Collator.getInstance();
                        result = collator.getCollationKey(a1.folder.trim().toLowerCase()).compareTo(
                                collator.getCollationKey(
                                        a2.folder.trim().toLowerCase()));
                    }
                    return result;
                }
            });
        } catch (Throwable t) {
            MLogger.error(this, t);
        }

        // The list is cleared and refilled rather than replaced, so references already obtained
        // from getAlbumInfos see the new albums.
        albumInfos.clear();
        albumInfos.addAll(albumInfoList);

        // Runs synchronously on the thread that ran the query.
        callback.onAlbumInfos(albumInfoList);
    }

    /**
     * Works like loadAlbumInfos, with these differences: it drops buckets under the music
     * background path, adds a synthetic 所有照片 album with bucketId all, uses a shorter priority
     * order, closes the cursor even if reading fails, and posts the result to the main thread.
     */
    public void loadAllAlbumInfos(Context context, PhotoLoadCallback callback) {
        final String bgPath = MusicFileUtil.getBgPath();
        final List<AlbumInfo> albumInfoList = new ArrayList<AlbumInfo>();

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.BUCKET_ID, "count(" + MediaStore.Images.Media._ID + ")",
                MediaStore.Images.Media.DATA};

        // The synthetic album sums the counts of the kept buckets and shows the first kept
        // bucket's image. For example, buckets of 3 and 5 images give a count of 8. It is added
        // only when the cursor is non-null.
        final AlbumInfo allAlbum = new AlbumInfo();
        allAlbum.folder = "所有照片";
        allAlbum.bucketId = "all";
        allAlbum.count = 0;

        String selection = " 1=1) group by (" + MediaStore.Images.Media.BUCKET_ID;
        Cursor cursor = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                null, null).loadInBackground();

        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String folder = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                int count = cursor.getInt(3);
                String image = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                String bucketId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                // Rows are grouped, so image is one representative path of the bucket; when it
                // contains bgPath the whole bucket is dropped and its count is not added to the
                // synthetic album.
                if (image.contains(bgPath)) {
                    // 跳过该路径下的图片
                    continue;
                }

                AlbumInfo albumInfo = new AlbumInfo();
                albumInfo.folder = folder;
                albumInfo.count = count;
                albumInfo.image = image;
                albumInfo.bucketId = bucketId;
                albumInfo.imageId = id;

                // Only the first kept bucket sets the cover image; later rows leave it unchanged.
                if (ValidUtils.isBlank(allAlbum.image)) {
                    allAlbum.image = image;
                }
                allAlbum.count += count;
                albumInfoList.add(albumInfo);
            }
            // Appended after the loop; the sort below moves it to the front.
            albumInfoList.add(allAlbum);

            } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            }
        }

        Collections.sort(albumInfoList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                AlbumInfo a1 = (AlbumInfo) o1;
                AlbumInfo a2 = (AlbumInfo) o2;
                return compareAlbumInfos(a1, a2);
            }

            public int compareAlbumInfos(AlbumInfo a1, AlbumInfo a2) {
                // Any comparison involving the "all" entry is decided before folder names are
                // read, placing that entry first, so that entry's folder is never trimmed.
                int result = -2;
                if (a1.bucketId.equals("all") || a2.bucketId.equals("all")) {
                    // Returns -2 when only a1 is the synthetic entry, 1 when only a2 is, and 0
                    // when both are.
                    return a2.bucketId.equals("all") ? (a1.bucketId.equals("all") ? 0 : 1) : result;
                }

                // Unlike loadAlbumInfos, only the English names Camera and Screenshots are
                // promoted, and DCIM gets no priority.
                if (a1.folder.trim().equalsIgnoreCase("Camera")) {
                    result = -1;
                } else if (a2.folder.trim().equalsIgnoreCase("Camera")) {
                    result = 1;
                } else if (a1.folder.trim().equalsIgnoreCase("Screenshots")) {
                    result = -1;
                } else if (a2.folder.trim().equalsIgnoreCase("Screenshots")) {
                    result = 1;
                } else {
                    Collator collator = Collator.getInstance();
                    result = collator.getCollationKey(
                            a1.folder.trim().toLowerCase())
                            .compareTo(collator.getCollationKey(a2.folder.trim()
                                    .toLowerCase()));
                }
                return result;
            }
        });

        albumInfos.clear();
        albumInfos.addAll(albumInfoList);

        // The callback runs later on the main thread with the local list, which this method does
        // not touch again.
        MainThreadRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onAlbumInfos(albumInfoList);
            }
        });
    }

    /**
     * 加载图片信息
     */
    public void loadPhotoInfos(Context context, PhotoLoadCallback callback) {
        // This local list shadows the field of the same name; the field is updated through
        // this.photoInfos below.
        List<PhotoItem> photoInfos = new ArrayList<PhotoItem>();

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION};

        String selection = null;
        // DATE_MODIFIED with no direction sorts oldest first; the reverse below makes the result
        // newest first.
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
        Cursor cursor = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                null, orderBy).loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String image = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                PhotoItem photoInfo = new PhotoItem();
                photoInfo.image = image;
                // Rows whose file no longer exists on disk are dropped.
                if (FileUtils.isFileExisted(photoInfo.image)) {
                    photoInfos.add(photoInfo);
                }
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        if (photoInfos != null) {
            this.photoInfos.clear();
            // Reversed before copying, so both the shared list and the list given to the callback
            // are newest first.
            Collections.reverse(photoInfos);
            this.photoInfos.addAll(photoInfos);
        }

        MainThreadRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onPhotoInfos(photoInfos);
            }
        });
    }

    /**
     * Same as loadPhotoInfos, except that images whose path contains the music background path are
     * skipped, file existence is not checked, and the cursor is closed in a finally block.
     */
    public void loadFilteredPhotoInfos(Context context, PhotoLoadCallback callback) {
        final String bgPath = MusicFileUtil.getBgPath();
        List<PhotoItem> photoInfos = new ArrayList<PhotoItem>();

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION};

        String selection = null;
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
        Cursor cursor = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                null, orderBy).loadInBackground();

        if (cursor != null) {
            try {
            while (cursor.moveToNext()) {
                String image = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                if (image.contains(bgPath)) {
                    // 跳过该路径下的图片
                    continue;
                }

                PhotoItem photoInfo = new PhotoItem();
                photoInfo.image = image;
                photoInfos.add(photoInfo);
            }

            } finally {
            if (!cursor.isClosed()) {
                cursor.close();
            }
            }
        }

        if (photoInfos != null) {
            this.photoInfos.clear();
            Collections.reverse(photoInfos);
            this.photoInfos.addAll(photoInfos);
        }

        MainThreadRunner.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onPhotoInfos(photoInfos);
            }
        });
    }

    /**
     * 根据桶Id加载相应的照片
     *
     * @param context  上下文
     * @param bucketId 桶Id
     * @param callback 回调
     */
    public void loadPhotoInfosByBucket(Context context, String bucketId, PhotoLoadCallback callback) {
        List<PhotoItem> photoInfoList = new ArrayList<>();

        String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.ORIENTATION};
        // The id is bound to the ? placeholder, so it is passed as a value and not spliced into
        // the SQL.
        String[] selectionArgs = new String[]{String.valueOf(bucketId)};

        String selection = MediaStore.Images.Media.BUCKET_ID + "=?";
        String orderBy = MediaStore.Images.Media.DATE_MODIFIED;
        Cursor cursor = new CursorLoader(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, orderBy).loadInBackground();

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String image = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                int id = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));

                PhotoItem photoInfo = new PhotoItem();
                photoInfo.image = image;
                if (FileUtils.isFileExisted(photoInfo.image)) {
                    photoInfoList.add(photoInfo);
                }

                MLogger.verbose(this, "devuser, PhotoInfo = " + photoInfo);
            }

            if (!cursor.isClosed()) {
                cursor.close();
            }
        }

        if (photoInfoList != null) {
            photoInfos.clear();
            // Reverses the same list that the callback receives, so the callback also gets the
            // photos newest first.
            Collections.reverse(photoInfoList);
            photoInfos.addAll(photoInfoList);
        }

        // Delivered synchronously on the calling thread, unlike loadPhotoInfos.
        callback.onPhotoInfos(photoInfoList);
    }

    /**
     * Returns the live shared list, not a copy; its contents change on the next album load.
     */
    public List<AlbumInfo> getAlbumInfos() {
        return albumInfos;
    }

    /**
     * Returns the live shared list; any of the three photo loads replaces its contents.
     */
    public List<PhotoItem> getPhotoInfos() {
        return photoInfos;
    }

}
