/*
 * Reports one start/finish operation through CommonOptionStat under the action name chn_video.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class ChannelVideoStat extends CommonOptionStat {
	public ChannelVideoStat() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected String getActionName() {
		return "chn_video";
	}
}
