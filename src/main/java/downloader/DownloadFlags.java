/*
 * Two distinct bit flags, 1 and 2, that can be OR-ed into one int.
 */
package downloader;

public class DownloadFlags {

    public static final int FLAG_FIRST = 1;
    public static final int FLAG_SECOND = 1 << 1;
}
