/*
 * Passes each toggleExtendLayout call on to IExtendLayoutClient listeners as an
 * onToggleExtendLayout event, with the same show flag.
 */
package com.yy.live.module.extend;

import com.garvato.core.AbstractBaseCore;

public class ExtendLayoutCore extends AbstractBaseCore implements ExtendLayoutCoreApi {

    @Override
    public void toggleExtendLayout(boolean show) {
        notifyClients(IExtendLayoutClient.class, "onToggleExtendLayout", show);
    }
}
