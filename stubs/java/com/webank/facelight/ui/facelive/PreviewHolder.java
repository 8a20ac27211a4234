/* Stand-in for the WeBank face verification SDK (outside face SDK, not served): the holder of the live fragment's camera preview. */
package com.webank.facelight.ui.facelive;

class PreviewHolder {
    final FaceLiveFragment owner;

    PreviewHolder(FaceLiveFragment owner) {
        this.owner = owner;
    }
}
