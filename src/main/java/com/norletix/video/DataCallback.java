/*
 * Callback pair: onData delivers a length and buffer; onStopped ends delivery.
 */
package com.norletix.video;

public interface DataCallback {

	public  void  onData(int iLength, byte[] aBuff);

	public  void  onStopped();
}
