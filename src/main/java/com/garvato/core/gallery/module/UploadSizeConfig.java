/*
 * Holds the width and height limits and the JPEG quality that photos are compressed to before
 * upload, with a default 1280-pixel spec and a smaller 720-pixel alternative.
 */
package com.garvato.core.gallery.module;

/**
 * Sizes that photos are compressed to before upload.
 */
public class UploadSizeConfig {

    public enum Spec {
        DEFAULT(1280, 1280, 80),
        ALTERNATIVE(720, 720, 80);

        public final int width;
        public final int height;
        public final int quality;

        Spec(int width, int height, int quality) {
            this.width = width;
            this.height = height;
            this.quality = quality;
        }
    }
}
