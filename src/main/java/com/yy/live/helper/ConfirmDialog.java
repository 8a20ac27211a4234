/*
 * Each instance holds at most one dialog. show dismisses the earlier one before building and
 * showing a new one, and dismiss closes whichever is current.
 */
package com.yy.live.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A live room question with an OK and a Cancel button, e.g. "switch to this channel?".
 */
public class ConfirmDialog {

    public interface ConfirmDialogListener {
        void onOk();

        void onCancel();
    }

    private final Context context;
    private AlertDialog dialog;

    public ConfirmDialog(Context context) {
        this.context = context;
    }

    public void show(String message, String okText, String cancelText, boolean cancelable,
                     final ConfirmDialogListener listener) {
        // The earlier dialog is closed without calling either of its listener's methods.
        dismiss();
        // With cancelable true, the back key or an outside tap closes the dialog and calls neither
        // onOk nor onCancel, since no cancel listener is set.
        dialog = new AlertDialog.Builder(context)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // With a null listener the button only closes the dialog.
                        if (listener != null) {
                            listener.onOk();
                        }
                    }
                })
                .setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Same as show, under a second name.
     */
    public void showDialog(String message, String okText, String cancelText, boolean cancelable,
                           ConfirmDialogListener listener) {
        show(message, okText, cancelText, cancelable, listener);
    }

    /**
     * The reference stays after dismissal and is replaced by the next show.
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
