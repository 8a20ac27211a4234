/*
 * Names the states an update check, download or install can end in, including background download
 * and the need to install an APK.
 */
package com.garvato.core.update;

import com.dodola.rocoo.Hack;

public enum UpdateResult {
    Updating,
    Error,
    Recent,
    NetworkError,
    NeedDownload,
    Downloading,
    DownloadError,
    DownloadSuccess,
    Ready,
    InstallError,
    SilentDownload, // 后台下载
    SilentInstall,  // 后台安装
    NeedInstall; // 需要安装APK

    UpdateResult() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
