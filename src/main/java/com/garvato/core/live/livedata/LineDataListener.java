/*
 * Callback that receives the built rows for a type and reports visible item counts.
 */
package com.garvato.core.live.livedata;

import java.util.List;

public interface LineDataListener {
    void onDataLoaded(List<LineData> dataList, final int type);
    void onPositionUpdated(final int type, final int visibleItemCount);
}
