/*
 * Carries the result of a mobile live transcoding query as public fields: a code, a uri, transcode
 * and mic lists, encode settings and several string parameters. The two lists and encodeInfo start
 * as empty objects rather than null.
 */
package com.garvato.core.media;

import com.dodola.rocoo.Hack;

import java.util.ArrayList;

public class MobileLiveTranscodingInfo {
    public String beautyParam;
    public int code;
    public String hcode;
    public ArrayList<MobileLiveTranscodeInfo> transCodeInfos = new ArrayList<>();
    public ArrayList<MobileLiveTranscodeInfo> transMicInfos = new ArrayList<>();
    public String uri;
    public String vcode;
    public MobileLiveEncodeInfo encodeInfo = new MobileLiveEncodeInfo();

    public MobileLiveTranscodingInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * False when transMicInfos has been set to null or holds no entries.
     */
    public boolean hasTransMicInfos() {
        return this.transMicInfos != null && this.transMicInfos.size() > 0;
    }

    public String toString() {
        return "MobileLiveTranscodingInfo{code=" + this.code + ", uri='" + this.uri + '\'' + ", transCodeInfos=" + this.transCodeInfos + ", transMicInfos=" + this.transMicInfos + ", encodeInfo=" + this.encodeInfo + ", hcode='" + this.hcode + '\'' + ", vcode='" + this.vcode + '\'' + ", beautyParam='" + this.beautyParam + '\'' + '}';
    }
}
