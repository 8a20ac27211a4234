package com.prinoto.view;

import com.dodola.rocoo.Hack;
import com.google.zxing.ResultPoint;
import com.google.zxing.ResultPointCallback;

/**
 * Receives possible barcode result points so they can be drawn in a viewfinder.
 */
public final class PossibleResultCallback implements ResultPointCallback {

    private final ViewfinderView viewfinder;

    public PossibleResultCallback(ViewfinderView viewfinder) {
        this.viewfinder = viewfinder;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void foundPossibleResultPoint(ResultPoint point) {
        // Forwards each candidate point unchanged; the viewfinder draws it on its next two frames.
        viewfinder.addPossibleResultPoint(point);
    }

}
