/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.beautystyle;

import java.util.HashMap;
import java.util.Map;

/** The framework's default beauty style: its one parameter is its strength. */
public class STBeautyStyle implements IBeautyStyle {
    private int progress;

    @Override
    public void updateProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public Map<String, String> getFilterParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("progress", String.valueOf(progress));
        return params;
    }
}
