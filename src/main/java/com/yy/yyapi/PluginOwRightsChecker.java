/*
 * Reports a plugin as available only when PluginCenterCore holds plugin info whose owRights flag
 * is set; with no info it returns false.
 */
package com.yy.yyapi;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreManager;
import com.garvato.core.plugincenter.PluginApi;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;

public class PluginOwRightsChecker extends PluginApi {

	public PluginOwRightsChecker() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean isAvailable() {
		PluginCenterCore pcc = CoreManager.getCore(PluginCenterCore.class);
		PluginInfo pi = pcc.getPluginInfo();
		return pi != null ? pi.owRights : false;
	}

}
