package com.bratevik.outlet;

import com.dodola.rocoo.Hack;
import com.norletix.video.MediaVideoImp;

/**
 * Lazily created singleton holding a video reference.
 */
public class ChannelSession2 {

	private static ChannelSession2 instance = null;
	private MediaVideoImp videoSession;

	public ChannelSession2() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Created on the first call and returned on later calls; the constructor is public, so other
	 * instances can still be made.
	 */
	public static ChannelSession2 getInstance(){
		if(instance == null) {
			instance = new ChannelSession2();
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
