package com.garvato.core.anchortag;

import java.util.List;
import org.json.JSONArray;
import com.garvato.core.ICoreClient;

/**
 * Events of this kind that the cores send to their clients (CoreManager.notifyClients). A client
 * implements the ones it handles.
 */
public interface IAnchorTagClient extends ICoreClient {

    default void onAnchorLabelResponse(int errorCode, long uid, JSONArray list) {
    }

    default void onAnchorImpressionComponentDismiss(List<String> labels) {
    }

    default void onAnchorTag(int errCode, TagData tagData) {
    }

    default void onAnchorTagError(int errCode) {
    }

    default void onAnchorTagInput(int errCode) {
    }

    default void onAnchorTagInputError(int errCode) {
    }

    default void onAnchorLiveLabelResponse(long anchorUid, TagData tagData) {
    }
}
