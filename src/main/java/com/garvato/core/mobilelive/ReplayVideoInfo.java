/*
 * Holds a replay video's width and height as floats; clear sets both to 0, and toString prints
 * them for logging.
 */
package com.garvato.core.mobilelive;

public class ReplayVideoInfo {

    /**
     * 视频宽
     */
    public float width;

    /**
     * 视频高
     */
    public float height;

    public void clear() {
        this.width = 0;
        this.height = 0;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ReplayVideoInfo {");
        stringBuilder.append("width = ").append(width).append(", ");
        stringBuilder.append("height = ").append(height).append("}");

        return stringBuilder.toString();
    }
}
