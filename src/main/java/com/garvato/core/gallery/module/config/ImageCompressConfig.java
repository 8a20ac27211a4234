package com.garvato.core.gallery.module.config;

/**
 * How far an uploaded picture is shrunk: at most width x height pixels, saved as JPEG at quality.
 */
public class ImageCompressConfig {

    /** The limit for a cover photo: 1280 x 1280 at quality 80. */
    public static final ImageCompressConfig DEFAULT = new ImageCompressConfig(1280, 1280, 80);

    public final int width;
    public final int height;
    public final int quality;

    public ImageCompressConfig(int width, int height, int quality) {
        this.width = width;
        this.height = height;
        this.quality = quality;
    }
}
