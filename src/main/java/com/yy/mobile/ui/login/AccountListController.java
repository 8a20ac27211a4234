/*
 * Supplies a BaseAdapter for the list of logged-in accounts and forwards row events to the login
 * screen. The adapter keeps no copy of the data: each call reads the list straight from
 * HostStateStore.instance, so rows always show what the store holds. A subscription made in the
 * constructor watches store changes and redraws the list on the main thread. The adapter is
 * created lazily by getAdapter, so updates that arrive before that are ignored. destroy disposes
 * the subscription and should be called when the host goes away. Country selection is passed
 * straight through to the supplied listener.
 */
package com.yy.mobile.ui.login;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yy.mobile.model.StateChange;
import com.yy.mobile.model.action.UpdateLoggedInAccountListAction;
import com.yy.mobile.model.store.HostState;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.List;

class AccountListController implements CountrySelectListener {
    private LoginView listHost;
    private CountrySelectListener itemListener;

    private AccountListAdapter adapter;
    private Disposable accountSubscription;

    AccountListController(@NonNull LoginView listHost, @NonNull CountrySelectListener itemListener) {
        this.listHost = listHost;
        this.itemListener = itemListener;

        // The subscription starts right away, before any adapter exists, so the update callback
        // has to check for a null adapter.
        accountSubscription = HostStateStore.instance.observeState()
                .filter(new Predicate<StateChange<HostState>>() {
                    @Override
                    public boolean test(@io.reactivex.annotations.NonNull StateChange<HostState> hostStateStateChange) {
                        return isAccountListUpdate(hostStateStateChange);
                    }

                    public boolean isAccountListUpdate(@io.reactivex.annotations.NonNull StateChange<HostState> stateChange) {
                        // Uses exact class equality, so only UpdateLoggedInAccountListAction
                        // itself matches; a subclass of it, or any other action, is filtered out.
                        return UpdateLoggedInAccountListAction.class.equals(stateChange.action.getClass());
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<StateChange<HostState>>() {
                    @Override
                    public void accept(@io.reactivex.annotations.NonNull StateChange<HostState> hostStateStateChange) {
                        onAccountsChanged(hostStateStateChange);
                    }

                    public void onAccountsChanged(@io.reactivex.annotations.NonNull StateChange<HostState> stateChange) {
                        // adapter stays null until getAdapter is first called; updates before then
                        // have nothing to refresh.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    public void destroy() {
        if(accountSubscription != null) {
            accountSubscription.dispose();
        }
    }


    public BaseAdapter getAdapter() {
        if(adapter == null) {
            adapter = new AccountListAdapter();
        }
        return adapter;
    }

    @Override
    public void onCountrySelected(int position) {
        itemListener.onCountrySelected(position);
    }

    void removeAccount(int position) {
        // Looks up the account at this position in the store's current list and passes it to
        // LoginView.onAccountInfo. A negative position, or a null or empty list, does nothing.
        if (position >= 0) {
            List<AccountState> accountStates = getAccountList();
            if(accountStates != null && accountStates.size() > 0){
                listHost.onAccountInfo(accountStates.get(position));
            }
        }

    }

    private class AccountListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null store list counts as zero rows, so the list shows empty rather than failing.
            return getAccountList() == null ? 0 : getAccountList().size();
        }

        @Override
        public Object getItem(int position) {
            return getAccountList() == null ? null : getAccountList().get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is just the position, so ids change when the list order changes.
            return position;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            AccountItemHolder holder;
            // A fresh row builds its own holder (which inflates the layout); a recycled row gets
            // back the holder stored in its tag.
            if(convertView == null) {
                holder = new AccountItemHolder(listHost.getContext(), null, parent);
            } else {
                holder = (AccountItemHolder)convertView.getTag();
            }
            // Passes this controller so the row's remove icon can call removeAccount with this
            // row's index.
            holder.bindItem(getAccountList().get(i), i, AccountListController.this);
            return holder.getView();
        }
    }

    private List<AccountState> getAccountList() {
        // The store is read on every call; HostStateStore is the one source of account data for
        // the adapter.
        return HostStateStore.instance.getState().getAccountList();
    }
}
