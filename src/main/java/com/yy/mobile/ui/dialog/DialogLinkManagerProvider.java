/*
 * Core contract that supplies the dialog link manager for the current screen.
 */
package com.yy.mobile.ui.dialog;

import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.garvato.core.IBaseCore;

public interface DialogLinkManagerProvider extends IBaseCore {
    DialogLinkManager getDialogLinkManager();
}
