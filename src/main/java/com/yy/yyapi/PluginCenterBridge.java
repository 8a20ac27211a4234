/*
 * Carries out PluginApi requests by passing them to core services. Visibility is read from
 * PluginCenterCore's current plugin info. View and lifecycle requests are broadcast to
 * IPluginCenterClient listeners through CoreManager.notifyClients, with a string that selects the
 * callback and the arguments after it. Messages are appended to the channel controller, layout
 * parameters are stored per plugin id in CommonScreen, and event payloads are stored in
 * PluginPropertyStore.
 */
package com.yy.yyapi;

import android.view.View;
import android.widget.RelativeLayout;

import com.dodola.rocoo.Hack;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.CoreManager;
import com.garvato.core.commomscreen.CommonScreen;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.plugincenter.PluginCenterCore;
import com.garvato.core.plugincenter.PluginInfo;
import com.garvato.core.pluginsconfig.PluginPropertyStore;
import com.garvato.liveapi.plugincenter.PluginApi;
import com.garvato.liveapi.plugincenter.PluginLayout;
import com.garvato.liveapi.plugincenter.PluginPublicMessage;

public class PluginCenterBridge extends PluginApi {

	public PluginCenterBridge() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * Returns false when no plugin info is present; otherwise returns that info's owRights flag.
	 */
	@Override
	public boolean isPluginVisible() {
		PluginCenterCore pcc = CoreManager.getCore(PluginCenterCore.class);
		PluginInfo pi = pcc.getPluginInfo();
		return pi != null ? pi.owRights : false;
	}

	@Override
	public void showPlugin(String url, int id, View v, PluginLayout pl) {
		CoreManager.notifyClients(IPluginCenterClient.class, 
				"addPluginView", 
				url, 
				id,
				v,
				pl);
	}

	@Override
	public void removePlugin(String pluginId) {
		CoreManager.notifyClients(IPluginCenterClient.class, 
				"removePluginView", 
				pluginId);
	}

	/**
	 * The URL is broadcast under "closePluginByAndroidId", not a load callback.
	 */
	@Override
	public void loadPlugin(String pluginUrl) {
		CoreManager.notifyClients(IPluginCenterClient.class, 
				"closePluginByAndroidId", 
				pluginUrl);		
	}

	/**
	 * The id is broadcast under "closePluginByPluginId".
	 */
	@Override
	public void joinChannel(long pluginId) {
		CoreManager.notifyClients(IPluginCenterClient.class, 
				"closePluginByPluginId", 
				pluginId);		
	}

	@Override
	public void dismissPlugin() {
		CoreManager.notifyClients(IPluginCenterClient.class, "pluginInitFinish");		
	}

	@Override
	public void sendMessage(PluginPublicMessage ppm) {
		CoreManager.getChannelController().appendChannelMessage(ppm);
	}

	@Override
	public void dispatchMessage(ChannelMessage msg) {
		CoreManager.getChannelController().appendChannelMessage(msg);
	}

	/**
	 * Stores the params as chat layout params, while updateView stores them as screen layout
	 * params under the same plugin id.
	 */
	@Override
	public void attachView(String pluginId,
			RelativeLayout.LayoutParams layoutParams) {
		CommonScreen cs = CoreManager.getCore(CommonScreen.class);
		cs.putChatLayoutParams(pluginId, layoutParams);
	}

	@Override
	public void updateView(String pluginId,
			RelativeLayout.LayoutParams layoutParams) {
		CommonScreen cs = CoreManager.getCore(CommonScreen.class);
		cs.putScreenLayoutParams(pluginId, layoutParams);
	}

	@Override
	public void sendEvent(String pluginId, Object pluginResponse) {
		PluginPropertyStore pps = CoreManager.getCore(PluginPropertyStore.class);
		pps.putProperty(pluginId, pluginResponse);
	}
}
