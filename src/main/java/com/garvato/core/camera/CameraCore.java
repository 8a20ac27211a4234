package com.garvato.core.camera;

import com.garvato.core.CoreMarker;

/**
 * The camera core as the web pages reach it (ShenquApiModule's requestUseCamera): asks whether
 * this anchor may use the camera; the answer goes to ICameraClient.onGetAnchorCanUseCamera.
 */
public interface CameraCore extends CoreMarker {
    void requestUseCamera();
}
