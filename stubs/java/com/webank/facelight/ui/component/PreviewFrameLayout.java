/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): the frame that keeps the camera preview at its aspect ratio. */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.widget.FrameLayout;

public class PreviewFrameLayout extends FrameLayout {
    private double aspectRatio = 4.0 / 3.0;

    public PreviewFrameLayout(Context context) {
        super(context);
    }

    public double getAspectRatio() {
        return aspectRatio;
    }

    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
        requestLayout();
    }
}
