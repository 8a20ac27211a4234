/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.screenlive;

import android.content.Context;

import com.yy.mediaframework.IEncoderListener;
import com.yy.mediaframework.base.VideoEncoderConfig;
import com.yy.mediaframework.inteligence.common.ResolutionModifyConfig;

import java.nio.ByteBuffer;
import java.util.List;

/** A screen-capture encoding session; the encoder is not rebuilt, so nothing is encoded. */
public class ScreenLiveSession {
    public ScreenLiveSession(Context context) { }
    public void setEncoderConfig(VideoEncoderConfig config) { }
    public void setCaptureResolution(int width, int height) { }
    public void setResolutionModifyConfigs(List<ResolutionModifyConfig> configs, int level) { }
    public void setPrivacyMote(boolean on) { }
    public void setDeltaYYPtsMillions(int delta) { }
    public void setEncoderListener(IEncoderListener listener) { }
    public void setHardwareEncoderAvailable(boolean available) { }
    public void addScreenSurfaceCallback(ScreenSurfaceCallback callback) { }
    public void startScreenCapture() { }
    public void startEncoder() { }
    public void imageFrameAvailable(ByteBuffer buffer, int width, int height, int stride) { }
    public void stopAndRelease() { }
}
