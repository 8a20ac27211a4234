/*
 * Forwards the playback-finished call to the single-chat core, fetched from CoreManager anew on
 * each call.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreManager;

/**
 * IM语音播放核心处理
 *
 */
public class ImVoicePlayCoreImpl extends AbstractBaseCore implements ImVoicePlayCore{

	public ImVoicePlayCoreImpl() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public void completePlayVoice() {
		CoreManager.getCore(Im1v1MsgCore.class).completePlayVoice();
	}

}
