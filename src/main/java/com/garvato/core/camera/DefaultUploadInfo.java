/*
 * Mutable record of one video upload: its local id and address, cloud id and address, a state
 * number, a MIME type and which upload flow it belongs to, all printed by toString.
 */
package com.garvato.core.camera;

import com.dodola.rocoo.Hack;

/**
 * <p> 视频上传信息
 */
public class DefaultUploadInfo implements UploadType {

    public String videoId;
    public String url;
    public String cvodid; //云端视频id
    public String resurl; //云端视频地址
    public int state; //视频根据上传流程切换的状态
    /**
     * Defaults to the MP4 MIME type; a caller uploading any other format has to overwrite it.
     */
    public String contentType = "video/mp4";
    /**
     * Starts as UPLOAD_TYPE_PRIMARY (1) from UploadType; set it to UPLOAD_TYPE_SECONDARY (2) for
     * the secondary flow.
     */
    public int uploadType = UPLOAD_TYPE_PRIMARY; //上传类型，1表示主流程上传，2表示次要流程上传

    public DefaultUploadInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "DefaultUploadInfo{" +
                "videoId='" + videoId + '\'' +
                ", url='" + url + '\'' +
                ", cvodid='" + cvodid + '\'' +
                ", resurl='" + resurl + '\'' +
                ", state=" + state +
                ", contentType='" + contentType + '\'' +
                ", uploadType=" + uploadType +
                '}';
    }
}
