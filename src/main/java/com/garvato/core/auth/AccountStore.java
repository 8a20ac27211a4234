/*
 * Contract for the last-login record and the saved-account table. queryAllAccounts returns
 * nothing, so an implementation must report its results some other way.
 */
package com.garvato.core.auth;

import com.garvato.core.CoreMarker;

public interface AccountStore extends CoreMarker {

    void clearLastLoginAccount();

    LastLoginAccountInfo getLastLoginAccount();

    void saveLastLoginAccount(LastLoginAccountInfo info);

    void writeLastLoginAccount(LastLoginAccountInfo info);

    void saveAccount(AccountInfo accountInfo);

    void deleteAccount(AccountInfo accountInfo);

    void queryAllAccounts();

    boolean isAutoLoginEnabled();

}
