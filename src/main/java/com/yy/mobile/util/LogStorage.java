package com.yy.mobile.util;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads text files shipped in the app's assets.
 */
public class LogStorage {

    /** The whole asset as text in the given charset; null when it can't be read. */
    public static String readAssetFile(AssetManager assets, String name, String charset) {
        InputStream in = null;
        try {
            in = assets.open(name);
            return new String(FileUtils.toByteArray(in), charset);
        } catch (IOException e) {
            return null;
        } finally {
            FileUtils.closeQuietly(in);
        }
    }
}
