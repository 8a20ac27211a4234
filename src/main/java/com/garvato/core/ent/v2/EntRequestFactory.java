/*
 * Factory contract whose only method builds an EntCore from an EntAppInfo.
 */
package com.garvato.core.ent.v2;

public interface EntRequestFactory {
    EntCore create(EntAppInfo entRequestId);
}
