/*
 * Result sent through onDownLoadResult; DownLoadCore sends DownloadSuccess when its queue empties.
 */
package com.garvato.core.download;

public enum DownLoadResult {
    error,
    DownloadSuccess
}
