package com.garvato.core.camera;

/**
 * 区分主流程上传还是次要流程上传
 */
public interface UploadType {
    //主流程上传
    public final static int UPLOAD_TYPE_PRIMARY = 1;

    //次要流程上传
    public final static int UPLOAD_TYPE_SECONDARY = 2;
}
