package com.bratevik.outlet;

import com.dodola.rocoo.Hack;
import com.norletix.video.MediaVideoImp;

/**
 * Lazily created singleton holding a video reference.
 */
public class VideoSessionHolder {

	private static VideoSessionHolder instance = null;
	private MediaVideoImp videoSession;

	public VideoSessionHolder() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Created on the first call and returned on later calls; the constructor is public, so other
	 * instances can still be made.
	 */
	public static VideoSessionHolder getInstance(){
		if(instance == null) {
			instance = new VideoSessionHolder();
		}
		return instance;
	}

	/**
	 * Releases the video reference held by this session.
	 */
	public void releaseVideo() {
		// Only drops the reference; nothing is called on the held object.
		videoSession = null;
	}
}
