/*
 * Client callback that receives a tab to add: its index, name, biz key and pager fragment.
 */
package com.garvato.core.interact;

import com.yy.mobile.ui.widget.pager.IPagerFragment;
import com.garvato.core.ICoreClient;

public interface IInteractCoreClient extends ICoreClient {
    public void addTabToNear(int index, String name, String biz, IPagerFragment fragment);
}
