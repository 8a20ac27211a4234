/*
 * Core interface through which callers ask for the extend layout to be shown or hidden.
 */
package com.yy.live.module.extend;

import com.garvato.core.CoreMarker;

public interface ExtendLayoutCoreApi extends CoreMarker {

    public void toggleExtendLayout(boolean show);

}
