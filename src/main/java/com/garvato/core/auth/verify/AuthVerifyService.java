/*
 * Declares the verification lookups offered to callers: a list query and a single-uid query that
 * may be answered from cache, and a single-uid fetch.
 */
package com.garvato.core.auth.verify;

import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreMarker;

import java.util.List;
import java.util.Map;

public interface AuthVerifyService extends CoreMarker {
    void queryAuthVList(List<Uint32> uidList, Map<String, String> extendInfo);

    void queryAuthV(long uid, Map<String, String> extendInfo);

    void fetchAuthV(long uid, Map<String, String> extendInfo);
}
