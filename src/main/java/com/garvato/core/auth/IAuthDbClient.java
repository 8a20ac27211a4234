package com.garvato.core.auth;

import com.garvato.core.CoreError;
import com.garvato.core.ICoreClient;

import java.util.List;

/**
 * The account store's answers (AccountDbManager): the stored accounts, or the error of the query.
 */
public interface IAuthDbClient extends ICoreClient {
    default void onQueryAllAccounts(List<AccountInfo> accounts, CoreError error) {
    }
}
