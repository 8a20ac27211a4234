package com.yy.mobile.ui.publicchat;

/**
 * Shows the dialog that asks whether to leave the room, when the public chat model is told to
 * switch channels while a channel switch needs the user's word.
 */
public interface ExitDialogHandler {

    void showDialog();
}
