/*
 * Pairs a local photo file with a token string; toString prints both, with the token quoted.
 */
package com.garvato.core.mobilelive;

import java.io.File;

public class MobileLivePhotoInfo {

    /**
     * 照片文件
     */
    public File photoFile;

    /**
     * token
     */
    public String token;

    @Override
    public String toString() {
        return "Photo{" +
                "photoFile=" + photoFile +
                ", token='" + token + '\'' +
                '}';
    }
}
