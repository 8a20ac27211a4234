/*
 * Passes home-screen requests to core services: host URLs by id, slip-channel setup, the business
 * map, and broadcasting a new nearby tab to interact clients.
 */
package com.yy.mobile.ui.ylink.bridge;

import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.yy.mobile.ylink.bridge.coreapi.HomeApi;
import com.garvato.core.CoreManager;
import com.garvato.core.NavUrlHelper;
import com.garvato.core.channel.slipchannel.SlipChannelGroup;
import com.garvato.core.interact.IInteractCoreClient;
import com.garvato.core.live.LiveCore;
import com.garvato.core.slipchannel.SlipChannelService;

import java.util.HashMap;

public class HomeApiBridge extends HomeApi {
    @Override
    public String getHostById(int hostId) {
        return NavUrlHelper.getBaseUrl(hostId);
    }

    @Override
    public void setSlipParam() {
        // Each call installs a new, empty SlipChannelGroup with the fixed value 16.
        CoreManager.getCore(SlipChannelService.class).setSlipParam(16, new SlipChannelGroup());
    }

    @Override
    public HashMap<String, String> getBizMap() {
        return CoreManager.getCore(LiveCore.LiveCoreService.class).getBizMap();
    }

    @Override
    public void addTabToNear(int tabId, String tabName, String uri, IPagerFragment f) {
        // The event is named by the string addTabToNear and carries the four arguments in this
        // order.
        CoreManager.notifyClients(IInteractCoreClient.class, "addTabToNear", tabId, tabName, uri, f);
    }
}
