/*
 * Dialog fragment for private chat that inherits all behaviour from AbstractPrivateChatComponent,
 * passing view creation straight to it and offering itself as an IPrivateChatBehavior. newInstance
 * and getComponent both build a new instance rather than returning the current one.
 */
package com.yy.mobile.ui.privatechat;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.ui.privatechat.uicore.IPrivateChatBehavior;

public class PrivateChatComponent extends AbstractPrivateChatComponent implements IPrivateChatBehavior {
  public static final String EXTRA_UID = "extra_uid";
  public static final String TAG = "PrivateChatComponent";

  public static PrivateChatComponent newInstance() {
    return new PrivateChatComponent();
  }

  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }


  public DialogFragment getComponent() {
    return new PrivateChatComponent();
  }

}
