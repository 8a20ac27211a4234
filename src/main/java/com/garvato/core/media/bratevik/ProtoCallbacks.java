/*
 * Groups the listener interfaces the protocol layer calls back into: frame data and size, stream
 * state and quality level, and a deprecated listener for info, error and status codes. It holds no
 * state or logic of its own.
 */
package com.garvato.core.media.bratevik;

public class ProtoCallbacks {
	public interface ProtoFrameListener {
		void onDataReceived(int streamId, int length, int metadataSize);
		void onVideoSizeChanged(int width, int height);
		void onBitrateChanged(int streamId, int bitrate);
		void onStreamClosed();
	}

	public interface ProtoStateListener {
		void onConnectionStateChanged(int streamId, int status);

		void onStreamOpened();
		
		void onQualityLevelChanged(int streamId, int level);

		void onFrameSizeChanged(int frameWidth, int frameHeight);
	}

	@Deprecated
	public interface LegacyProtoListener {
		void onInfo(int state, int streamId, int resultCode, String msg);
		void onError(int errorCode);
		void onStatus(int state);
	}
}
