/*
 * Declares a single call reporting that voice playback has finished.
 */
package com.garvato.core.im;

import com.garvato.core.CoreMarker;

/**
 * IM语音播放核心处理
 *
 */
public interface ImVoicePlayCore extends CoreMarker{

	void completePlayVoice();

}
