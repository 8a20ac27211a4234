/*
 * Two ways for a module to turn its data into display rows.
 */
package com.garvato.core.live.livedata;

import java.util.List;

public interface LineDataConverter {
    List<LineData> Convert();
    List<LineData> ConvertData();
}
