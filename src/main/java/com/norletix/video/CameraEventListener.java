/*
 * Camera callbacks that add error codes and camera switches to CameraStatusListener.
 */
package com.norletix.video;

import com.duowan.mobile.mediaproxy.CameraStatusListener;

public interface CameraEventListener extends CameraStatusListener {

	void onCameraError(int errorCode);

	void onCameraChanged(int cameraId);
	
}
