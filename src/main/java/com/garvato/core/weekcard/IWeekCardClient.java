package com.garvato.core.weekcard;

import com.garvato.core.ICoreClient;
import com.garvato.core.ent.EntError;

import java.util.Map;

/**
 * Week card events that WeekCardCoreImpl sends to its clients (CoreManager.notifyClients). A
 * client implements the ones it handles.
 */
public interface IWeekCardClient extends ICoreClient {

    default void onWeekCardGetGiftReceive(int resultCode, Map<String, String> extendInfo) {
    }

    default void onWeekCardQueryReceive(int resultCode, int status, Map<String, String> extendInfo) {
    }

    default void onQueryPWeekCardGetGiftError(EntError error) {
    }

    default void onQueryPWeekCardError(EntError error) {
    }
}
