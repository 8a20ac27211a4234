/*
 * Turns an Android content or file URI into a filesystem path string, returning null when it
 * cannot. On KitKat and later, getFilePathFromUri first handles document URIs by provider
 * authority, using the three is*Document checks. It maps each to a path or to a downloads or
 * MediaStore content URI that queryDataColumn reads; other URIs are handled by scheme.
 */
package com.yy.mobile.ui.utils.rest;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.dodola.rocoo.Hack;

public class UriPathUtils {
    public UriPathUtils() {
        if (Boolean.FALSE) {
            Class<?> paramsClass = Hack.class;
            System.out.println(paramsClass);
        }
    }


    @SuppressLint("NewApi")
    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        // The version check comes first so DocumentsContract.isDocumentUri is called only on API
        // 19 and up; on older devices every URI falls through to the scheme checks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Example: docId "primary:DCIM/a.jpg" splits into type "primary" and "DCIM/a.jpg",
                // giving the external storage directory plus "/DCIM/a.jpg". Other volume types
                // leave filePath null, and a "primary" docId with no colon makes split[1] throw.
                final String[] split = docId.split(":");
                final String type = split[0];

                if ("primary" .equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                try {
                    // The downloads id must parse as a long; it is appended to the public
                    // downloads URI, and that row's data column is read.
                    final Uri contentUri = ContentUris.withAppendedId(
                            Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

                    filePath = queryDataColumn(context, contentUri, null, null);
                } catch (NumberFormatException e) {
                    // A non-numeric id is not resolved, so filePath stays null.
                }
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri = null;
                // Example: docId "image:42" selects the images content URI and queries _id=42; a
                // type other than image, video or audio leaves contentUri and filePath null.
                if ("image" .equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video" .equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio" .equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }

                if (contentUri != null) {
                    filePath = queryDataColumn(context, contentUri, "_id=?", new String[]{
                            split[1]
                    });
                }
            }
        } else if ("content" .equalsIgnoreCase(uri.getScheme())) {
            // Reached for non-document URIs, and for every URI before KitKat: content URIs are
            // queried directly, file URIs return their path, and any other scheme returns null.
            filePath = queryDataColumn(context, uri, null, null);
        } else if ("file" .equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }
        return filePath;
    }

    /**
     * Returns the first row's MediaStore DATA column for the query, or null when the resolver
     * returns no cursor or no rows; the finally block closes the cursor on every path, including
     * exceptions.
     */
    public static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        Cursor cursor = null;
        final String column = MediaStore.Images.Media.DATA;
        final String[] projection = {
                column
        };
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor == null) {
                return null;
            }
            if (cursor.moveToFirst()) {
                // getColumnIndexOrThrow throws IllegalArgumentException if the provider's result
                // lacks this column.
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            } else {
                return null;
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * The literal is the receiver of equals, so a URI with a null authority gives false rather
     * than throwing; the two checks below work the same way.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents" .equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents" .equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents" .equals(uri.getAuthority());
    }
}
