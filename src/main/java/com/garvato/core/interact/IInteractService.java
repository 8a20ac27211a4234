/*
 * Contract for the interaction tab service: supplying tabs and a red-dot discovery entry, toggling
 * red-dot visibility, looking up a tab by biz key and storing the tab index.
 */
package com.garvato.core.interact;

import com.garvato.core.CoreMarker;
import com.garvato.core.community.entity.DiscoveryItem;

import java.util.List;

public interface IInteractService extends CoreMarker {
    public List<InteractTab> getTabs();

    public DiscoveryItem getRedDotEntry();

    public void setRedDotVisible(boolean visible);

    public int indexOfBiz(List<InteractTab> tabs, String biz);

    public void setTabIndex(int index);

}
