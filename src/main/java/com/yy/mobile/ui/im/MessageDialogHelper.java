/*
 * Builds the two confirm-clear list dialogs for the message screens. Each method wraps the
 * caller's ClickAction in a single DialogButton labelled from string resources and passes it to
 * the given DialogHelper with a localized cancel label, so the clear runs only if the user picks
 * that button.
 */
package com.yy.mobile.ui.im;

import android.content.Context;

import com.duowan.mobile.R;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogButton.ClickAction;
import com.yy.mobile.ui.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class MessageDialogHelper {

	/**
	 * 显示确认清空对话框
	 */
	public static void showClearConfirmDialog(Context context, DialogHelper dialogManager, ClickAction onClear) {
		List<DialogButton> listBtn = new ArrayList<DialogButton>();
		listBtn.add(new DialogButton(context.getString(R.string.str_my_message_clear_confirm_clear), onClear));
		dialogManager.showListDialog(context.getString(R.string.str_my_message_clear_confirm_title), listBtn, context.getString(R.string.str_cancel));
	}
	
	/**
	 * 显示清空记录对话框
	 */
	public static void showClearRecordDialog(Context context, DialogHelper dialogManager, ClickAction onClear) {
		List<DialogButton> listBtn = new ArrayList<DialogButton>();
		// Built like the confirm dialog, but this button uses the DialogButton constructor that
		// takes an extra int argument, and the title comes from a different string.
		listBtn.add(new DialogButton(context.getString(R.string.str_my_message_clear_record), 2, onClear));
		dialogManager.showListDialog(context.getString(R.string.str_my_message_clear_record_confirm_title), listBtn, context.getString(R.string.str_cancel));
	}
}
