/*
 * Keeps the stored list of logged-in accounts in step with account changes. For a current-account
 * or last-login-account update it takes the account carried by the action. For a logout or kickoff
 * it builds one from the store's current account, with auto-login off and the encrypted password
 * set to an empty string. That account replaces the entry with the same userId in the store's
 * account list. The new list is emitted as an UpdateLoggedInAccountListAction, or nothing is
 * emitted when the stored entry already equals the account.
 */
package com.yy.mobile.model.middleware;

import android.support.annotation.Nullable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.model.Action;
import com.yy.mobile.model.ActionHandler;
import com.yy.mobile.model.action.KickoffAction;
import com.yy.mobile.model.action.LogoutAction;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.action.UpdateLastLoginAccountAction;
import com.yy.mobile.model.action.UpdateLoggedInAccountListAction;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.util.log.MLogger;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 维护自动登录的accounts列表
 *
 * @see UpdateLoggedInAccountListAction
 */
public final class UpdateAccountMiddleware implements ActionHandler {

    private static final String TAG = "UpdateAccountMiddleware";

    public UpdateAccountMiddleware() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public boolean canHandle(Action action) {
        // dispatch assumes a non-null action; any type other than the two account updates falls
        // into its logout/kickoff branch.
        return action != null && (
                action instanceof KickoffAction
                        || action instanceof LogoutAction
                        || action instanceof UpdateCurrentAccountAction
                        || action instanceof UpdateLastLoginAccountAction
        );
    }

    @Override
    public Observable<? extends Action> dispatch(Action action) {
        MLogger.debug(TAG, "UpdateAccountMiddleware, action: %s", action.getActionTypeName());

        AccountState account;
        if (action instanceof UpdateCurrentAccountAction) {
            account = ((UpdateCurrentAccountAction) action).getAccount();
        } else if (action instanceof UpdateLastLoginAccountAction) {
            account = ((UpdateLastLoginAccountAction) action).getAccount();
        } else {
            // 退出or被踢，不需要自动登陆了
            AccountState currAccount = HostStateStore.instance.getState().getCurrentAccount();
            AccountState.AccountBuilder builder = new AccountState.AccountBuilder(currAccount);
            builder.setAutoLogin(false).setEncryptedPassword("");
            account = builder.buildAccount();
        }
        UpdateLoggedInAccountListAction updateAction = replaceInAccounts(account);
        // An empty Observable means the list already holds this exact account, so no list update
        // follows.
        return updateAction == null ? Observable.<UpdateLoggedInAccountListAction>empty() : Observable.just(updateAction);
    }

    @Nullable
    private UpdateLoggedInAccountListAction replaceInAccounts(AccountState account) {
        List<AccountState> accounts = HostStateStore.instance.getState().getAccountList();
        // A missing list is treated as empty, which yields an action with an empty list.
        if (accounts == null) accounts = Collections.emptyList();
        AccountState current;
        // Always a new list object. UpdateLoggedInAccountListReducer compares lists by reference,
        // so every action emitted here replaces the stored list.
        List<AccountState> newAccounts = new ArrayList<>(accounts.size() + 1);
        for (int i = 0, size = accounts.size(); i < size; i++) {
            current = accounts.get(i);
            if (current.userId != account.userId) { // 无需更新
                newAccounts.add(current);
            } else if (current.equals(account)) { // 无需替换
                // One equal match discards the whole new list, even if earlier entries were
                // already copied into it.
                return null;
            } else { // 替换
                newAccounts.add(account);
            }
        }
        MLogger.debug(TAG, "updateCurrentAccountInAccounts");
        return new UpdateLoggedInAccountListAction(newAccounts);
    }
}
