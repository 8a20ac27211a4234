/*
 * Entry point for queueing a download; pos -1 appends.
 */
package com.garvato.core.download;

import com.garvato.core.CoreMarker;

public interface IDownLoadCore extends CoreMarker {
	void addDownLoad(final DownloadFileInfo fileInfo, int pos);
}
