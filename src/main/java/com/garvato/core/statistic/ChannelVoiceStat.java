/*
 * Reports one start/finish operation through CommonOptionStat under the action name chn_voice.
 */
package com.garvato.core.statistic;

import com.dodola.rocoo.Hack;

public class ChannelVoiceStat extends CommonOptionStat {
	public ChannelVoiceStat() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected String getActionName() {
		return "chn_voice";
	}
}
