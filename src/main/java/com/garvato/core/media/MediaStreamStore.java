/*
 * A CoreMarker store holding a queue of pending speaker streams and a stream state map keyed by
 * long id. It also offers open, close, refresh, clear and destroy operations.
 */
package com.garvato.core.media;

import android.support.v4.util.LongSparseArray;

import com.garvato.core.CoreMarker;

import java.util.LinkedList;

public interface MediaStreamStore extends CoreMarker {
    LinkedList<SpeakerUser> getPendingStreams();

    void clearPendingStreams();

    boolean closeStream();

    boolean openStream();

    LongSparseArray<Integer> getStreamStateMap();

    void refreshStreamState();

    void destroy();
}
