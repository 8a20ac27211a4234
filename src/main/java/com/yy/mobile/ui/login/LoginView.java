/*
 * Contract for a view that exposes its Context and receives AccountState updates.
 */
package com.yy.mobile.ui.login;

import android.content.Context;

import com.yy.mobile.model.store.bizmodel.AccountState;

public interface LoginView {

    Context getContext();

    void onAccountInfo(AccountState state);

}
