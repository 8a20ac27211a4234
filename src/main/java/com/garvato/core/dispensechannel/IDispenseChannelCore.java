/*
 * Contract for requesting a channel's type; the answer arrives later as a push.
 */
package com.garvato.core.dispensechannel;

import com.garvato.core.CoreMarker;

import java.util.Map;

public interface IDispenseChannelCore extends CoreMarker
{
	public void requestChannelType(String topCid, String subCid, Map<String, String> extend);
}
