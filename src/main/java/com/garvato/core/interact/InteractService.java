/*
 * Supplies a fixed one-tab list and a red-dot discovery entry, passes red-dot visibility on to
 * IDiscoveryRedDotClient listeners through notifyClients, and finds a tab's position by its biz
 * key.
 */
package com.garvato.core.interact;

import com.garvato.core.AbstractBaseCore;
import com.garvato.core.community.IDiscoveryRedDotClient;
import com.garvato.core.community.entity.DiscoveryItem;

import java.util.ArrayList;
import java.util.List;

public class InteractService extends AbstractBaseCore implements IInteractService {
    private int tabIndex;

    @Override
    public List<InteractTab> getTabs() {
        List<InteractTab> tabs = new ArrayList<>();
        tabs.add(new InteractTab(100, "更多", "TAB_BIZ_APP", "100"));
        return tabs;
    }

    @Override public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    public DiscoveryItem getRedDotEntry() {
        DiscoveryItem discoveryItem = new DiscoveryItem();
        discoveryItem.setType(0);
        discoveryItem.setLineType(18);
        return discoveryItem;
    }

    @Override
    public void setRedDotVisible(boolean visible) {
        notifyClients(IDiscoveryRedDotClient.class, "notifyShowRedDot", visible);
    }

    @Override
    public int indexOfBiz(List<InteractTab> tabs, String biz) {
        // Returns the zero-based position of the first tab whose biz equals the argument, else -1;
        // for example, the second tab's biz gives 1, and an empty list, no match or a null biz
        // gives -1.
        boolean contains = false;
        int index = -1;
        for (InteractTab tab : tabs) {
            index++;
            if (tab.biz.equals(biz)) {
                contains = true;
                break;
            }
        }
        // Without this reset, a miss would return the last position, which is size minus one.
        if (!contains) {
            index = -1;
        }
        return index;
    }
}
