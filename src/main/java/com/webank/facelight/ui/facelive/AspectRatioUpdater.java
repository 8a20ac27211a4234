/*
 * Runnable that sets the aspect ratio view to the camera preview's real width-to-height ratio,
 * reaching both views through the holder's own owner.
 */
package com.webank.facelight.ui.facelive;

import com.dodola.rocoo.Hack;

class AspectRatioUpdater implements Runnable {
    final PreviewHolder owner;

    AspectRatioUpdater(PreviewHolder holder) {
        owner = holder;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void run() {
        double previewWidth = this.owner.owner.aspectRatioView.getAspectRatio();
        // Both sizes are cast to double before dividing, so 640 by 480 gives about 1.333 rather
        // than the integer result 1.
        double realPreviewWidth = ((double) this.owner.owner.preview.getPreviewWidth()) / ((double) this.owner.owner.preview.getPreviewHeight());
        // The setter is called only when the ratio actually differs.
        if (realPreviewWidth != previewWidth) {
            this.owner.owner.aspectRatioView.setAspectRatio(realPreviewWidth);
        }
    }
}
