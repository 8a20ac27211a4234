package com.yy.mobile.ui.mobilelive.clipimage;

import android.graphics.Bitmap;

/**
 * The presenter side of a crop view: it is bound to the view, loads the image named by the params
 * and hands back the cropped bitmap.
 */
public interface ClipImageCallback {

    void bindClipImageView(ClipImageView clipView);

    void bindOptions(ClipImageParams clipImageParams);

    void setImagePath(String imagePath);

    Bitmap getClippedBitmap();
}
