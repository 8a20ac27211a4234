/*
 * Camera state callback that holds the face-live fragment; it declares no callback methods of its
 * own.
 */
package com.webank.facelight.ui.facelive;

import com.dodola.rocoo.Hack;
import com.webank.facelight.ui.camera.CameraController;

class CameraStateListener implements CameraController.StateCallback {
    final FaceLiveFragment owner;

    CameraStateListener(FaceLiveFragment fragment) {
        owner = fragment;
        // never runs; only references Hack from this class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
