package com.garvato.core.social.data;

import com.yy.mobile.ui.common.baselist.ItemTypeData;

import java.util.List;

/**
 * Receives the rows that NearByDataParser builds from a nearby live page.
 */
public interface ListCallback {
    /** isLastPage is 1 when no page follows. */
    void onResponse(List<ItemTypeData> resultData, int isLastPage);

    void onParseError();
}
