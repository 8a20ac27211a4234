/*
 * Callbacks for certification results, camera or album requests, and user info.
 */
package com.yy.certify;

public interface YYCertifyCallback {
    void onCertifyResult(boolean success);

    void onOpenCameraOrAlbumCommon(int actType);


    YYCertifyUserInfo onRequestUserInfo();

}
