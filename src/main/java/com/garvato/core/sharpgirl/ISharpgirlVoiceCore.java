/*
 * Contract for voice recording and playback. startRecord returns the CachedFile being recorded
 * into, and stopRecord ends that recording.
 */
package com.garvato.core.sharpgirl;

import com.garvato.core.CoreMarker;
import com.garvato.core.sharpgirl.entity.CachedFile;

public interface ISharpgirlVoiceCore extends CoreMarker {

    CachedFile startRecord();

    boolean stopRecord();

    void playVoice(String filePath);

    void stopPlayVoice();

    void completePlayVoice();
}
