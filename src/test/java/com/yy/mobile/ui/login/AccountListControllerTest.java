/*
 * Drives the login account list controller through the app-wide state store. A dispatched list of
 * two saved accounts must show in the controller's adapter, with names in their rows. Calls to
 * removeAccount with an index must hand the account at that index to the login view, or hand
 * nothing for -1. The LoginView stub writes whatever onAccountInfo receives into the chosen field,
 * so the assertions read exactly what the controller passed on.
 */
package com.yy.mobile.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.yy.mobile.model.action.UpdateLoggedInAccountListAction;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountListControllerTest {

    /**
     * Last account the controller gave to onAccountInfo; it stays null until a call delivers one.
     */
    private AccountState chosen;

    /**
     * Builds a saved account of the given id and name with auto-login on.
     */
    private static AccountState account(long uid, String name) {
        return new AccountState.AccountBuilder().setUserId(uid).setName(name).setAutoLogin(true).buildAccount();
    }

    @Test
    public void savedAccountsAreListedAndTheChosenOneGoesToTheLoginForm() {
        final Context context = RuntimeEnvironment.getApplication();
        AccountListController controller = new AccountListController(new LoginView() {
            @Override public Context getContext() {
                return context;
            }

            @Override public void onAccountInfo(AccountState state) {
                chosen = state;
            }
        }, new CountrySelectListener() {
            @Override public void onCountrySelected(int countryCode) {
            }
        });
        BaseAdapter adapter = (BaseAdapter) controller.getAdapter();

        HostStateStore.instance.dispatch(new UpdateLoggedInAccountListAction(Arrays.asList(account(1, "alice"), account(2, "bob"))));
        // Runs the main looper's pending tasks before the count is read, so any update the
        // dispatch posted there has landed.
        ShadowLooper.idleMainLooper();
        assertEquals(2, adapter.getCount());
        // Position 1 is the second account, bob. A new FrameLayout parent with no convertView
        // makes getView inflate a fresh row.
        TextView name = (TextView) adapter.getView(1, null, new FrameLayout(context)).findViewById(R.id.account_item_username);
        assertEquals("bob", name.getText().toString());

        // Index -1 delivers nothing, so chosen stays null. Index 1 then delivers the account at
        // that position, uid 2.
        controller.removeAccount(-1);
        assertNull(chosen);
        controller.removeAccount(1);
        assertEquals(2L, chosen.userId);
        controller.destroy();
    }
}
