package com.yy.mobile.ui;

import com.yy.mobile.ui.utils.dialog.DialogLinkManager;

/**
 * A screen that owns the dialog manager its dialogs go through, which the dialog-link core hands
 * out for the screen in front.
 */
public interface DialogLinkManagerOwner {

    DialogLinkManager getDialogLinkManager();
}
