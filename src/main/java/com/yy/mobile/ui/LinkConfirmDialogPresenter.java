/*
 * Shows an OK/Cancel dialog built from the component message held by the live template config API,
 * and reports the user's choice through ActionCallback. showLinkConfirmDialog looks up
 * BasicComponentApi, reads its templateListener message and fills the dialog from it. OK sends a
 * null message back to the same API and then notifies the callback; Cancel only notifies. The
 * listener reads the callback field when a button is pressed, so setCallback may be called before
 * or after the dialog is shown.
 */
package com.yy.mobile.ui;

import com.yy.mobile.liveapi.BasicComponentApi;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.yyapi.LiveTemplateConfigApiImpl;
import com.yy.mobile.ylink.bridge.CoreApiManager;

public class LinkConfirmDialogPresenter {
    private DialogLinkManager dialogLinkManager;
    private ActionCallback callback;

    public interface ActionCallback {
        /**
         * ACTION_OK and ACTION_CANCEL are the only two values this class passes to onAction.
         */
        static int ACTION_OK = 1;
        static int ACTION_CANCEL = 2;
        void onAction(int action);
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public LinkConfirmDialogPresenter(DialogLinkManager dialogLinkManager) {
        this.dialogLinkManager = dialogLinkManager;
    }

    public boolean showLinkConfirmDialog() {
        BasicComponentApi basicComponentApi = CoreApiManager.getInstance().getApi(BasicComponentApi.class);
        if (basicComponentApi != null) {
            // The registered BasicComponentApi must be a LiveTemplateConfigApiImpl; any other
            // implementation makes this cast throw ClassCastException.
            LiveTemplateConfigApiImpl liveTemplateConfigApi = (LiveTemplateConfigApiImpl) basicComponentApi;
            BasicComponentApi.ComponentMessage componentMessage = liveTemplateConfigApi.templateListener;
            // A null message or one with visible false skips the dialog, and the method returns
            // false.
            if (componentMessage != null && componentMessage.visible) {
                String msg = componentMessage.msg;
                // The message's type field becomes the dialog title, and its content field becomes
                // the link button text.
                String title = componentMessage.type;
                String linkButtonTxt = componentMessage.content;
                if (dialogLinkManager != null) {
                    dialogLinkManager.showOkCancelDialog(msg, title, linkButtonTxt, new DialogLinkManager.OkCancelDialogListener() {
                        @Override
                        public void onOk() {
                            clearLinkInfo();
                            if (callback != null) {
                                callback.onAction(ActionCallback.ACTION_OK);
                            }
                        }

                        @Override
                        public void onCancel() {
                            if (callback != null) {
                                callback.onAction(ActionCallback.ACTION_CANCEL);
                            }
                        }
                    });
                }
                // True means only that a visible message was found; with a null dialogLinkManager
                // nothing is shown, but true is still returned.
                return true;
            }
        }
        return false;
    }

    private void clearLinkInfo () {
        BasicComponentApi basicComponentApi = CoreApiManager.getInstance().getApi(BasicComponentApi.class);
        if (basicComponentApi != null) {
            // The cast picks which sendMessage overload receives the null.
            basicComponentApi.sendMessage((BasicComponentApi.ComponentMessage) null);
        }
    }
}
