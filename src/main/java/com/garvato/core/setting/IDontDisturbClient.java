/*
 * Do-not-disturb callbacks by uid, where the status query also flags whether to show the layout.
 */
package com.garvato.core.setting;

import com.garvato.core.ICoreClient;

public interface IDontDisturbClient extends ICoreClient {

    void onSetDontDisturbResult(long uid);

    void onQueryDontDisturbStatus(long uid, boolean needShowDontDisturbLayout);
}
