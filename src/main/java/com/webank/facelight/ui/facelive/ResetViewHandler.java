/*
 * Loading-end listener that puts the face-live screen back into its verifying state. It hides the
 * arc loader and clears its progress, restores the in-verify tip and the static human image, and
 * sets the status back to FACELIVE.
 */
package com.webank.facelight.ui.facelive;

import android.graphics.drawable.Animatable;

import com.dodola.rocoo.Hack;
import com.webank.facelight.R;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.component.ArcLoadingView;

class ResetViewHandler implements ArcLoadingView.OnLoadingEndListener {
    final FaceLiveFragment owner;

    ResetViewHandler(FaceLiveFragment fragment) {
        owner = fragment;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onLoadingEnd() {
        // 4 is View.INVISIBLE, so the loader keeps its layout space while hidden.
        this.owner.arcLoadingView.setVisibility(4);
        this.owner.arcLoadingView.setProgress(0.0f);
        this.owner.tipText.setText(R.string.wbcf_in_verify);
        ((Animatable) this.owner.humanImage.getDrawable()).stop();
        // The cast on the previous line throws ClassCastException if the current drawable is not
        // Animatable; its animation is stopped before the drawable is replaced.
        this.owner.humanImage.setImageResource(R.mipmap.wbcf_human);
        this.owner.statusController.setStatus(FaceVerifyStatus.Status.FACELIVE);
    }
}
