package com.garvato.core.gallery.module;

/**
 * Upload quality choices of the gallery: codes, their names and descriptions (same index), and the
 * size each one compresses to.
 */
public class GalleryConstants {

    public static final int[] QUALITY_CODES = {0, 1};

    public static final String[] QUALITY_NAMES = {"普通", "高清"};

    public static final String[] QUALITY_DESCS = {"压缩后上传，节省流量", "高清上传，消耗更多流量"};

    public enum QualityPreset {
        NORMAL(1280, 1280, 80),
        HIGH(2048, 2048, 90);

        public final int width;
        public final int height;
        public final int quality;

        QualityPreset(int width, int height, int quality) {
            this.width = width;
            this.height = height;
            this.quality = quality;
        }
    }
}
