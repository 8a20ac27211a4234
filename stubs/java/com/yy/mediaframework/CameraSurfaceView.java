/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.facedetection.IPreProcessListener;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;
import com.yy.mediaframework.inteligence.dynamictexture.IDynamicTexture;
import com.yy.mediaframework.screenshot.ScreenShotCallback;
import com.yy.mediaframework.watermark.WaterMark;

import java.util.List;
import java.util.Map;

/** The camera preview and encoder view; there is no camera or encoder here, so it shows nothing. */
public class CameraSurfaceView extends SurfaceView {
    private IDynamicTexture dynamicTexture;

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEncoderConfig(VideoEncoderConfig config) { }
    public void setResolutionModifyConfigs(List<ResolutionModifyConfig> configs, int level) { }
    public void setFilterInfo(FilterType type, Map<String, String> params) { }
    public void setThinFaceParam(int value) { }
    public void setWaterMark(WaterMark waterMark) { }
    /**
     * The listener is dropped, so no IEncoderListener callback ever arrives from this stub.
     */
    public void setEncoderListener(IEncoderListener listener) { }
    public void setPreProcessListener(IPreProcessListener listener) { }
    public void setNetworkBitrateSuggest(int bitrate) { }
    public void setLowDelayMode(boolean lowDelay) { }
    public void setHardwareEncoderAvailable(boolean available) { }
    public void requestEncodeIFrame() { }
    public void startEncoder() { }
    public void stopEncoder() { }
    public void onResume() { }
    public void onPause() { }

    public void setDynamicTexture(IDynamicTexture texture) {
        dynamicTexture = texture;
    }

    public IDynamicTexture getDynamicTexture() {
        return dynamicTexture;
    }

    /** No frame can be taken without a camera. */
    public void takeScreenShot(ScreenShotCallback callback) {
        // Fails at once on the caller's thread, so onTaked never runs; the framework's view
        // delivers a preview frame there.
        callback.onError(new IllegalStateException("no camera preview"));
    }
}
