/*
 * Callback contract for a media channel: it takes audio and video frames, sid lists and
 * subscription changes, keeps protocol listeners, and sends requests. Both send defaults forward
 * to getPacketType, so an implementation only has to supply that method to serve either path.
 */
package com.bratevik.outlet;

import android.util.SparseArray;

import com.bratevik.base.ProtoListener;
import com.bratevik.base.ProtoRequest;

public abstract interface ChannelCallback
{
  public abstract void addListener(ProtoListener listener);

  public abstract void onAudioFrame(long sid, long subSid, SparseArray<byte[]> map, byte[] buf);

  public abstract void onSidsUpdate(int[] sids);

  public abstract void onVideoFrame(long sid, long subSid, SparseArray<byte[]> map, int size, byte[] buf);

  public abstract void refresh();

  public abstract void removeListener(ProtoListener listener);

  public abstract void setSubscribed(int[] paramArrayOfInt, Boolean paramBoolean);

  /**
   * Sends the request; the SDK's result, -1 when it could not be sent.
   */
  public abstract int getPacketType(ProtoRequest protoRequest);

  public default int sendRequest(ProtoRequest request) {
    return getPacketType(request);
  }

  /**
   * Does the same as sendRequest, so the two names share one result.
   */
  public default int sendSessionRequest(ProtoRequest request) {
    return getPacketType(request);
  }

  public abstract Boolean isSubscribed();

  public abstract long getSid();

  public abstract long getSubSid();
}
