/* Stand-in for the YY media framework (camera, encoder and renderer SDK; not served, not rebuilt). */
package com.yy.mediaframework.beautystyle;

import java.util.Map;

/** A beauty filter style: the parameters its filter takes. */
public interface IBeautyStyle {
    Map<String, String> getFilterParams();

    /** Sets the style's strength, 0 to 100. */
    void updateProgress(int progress);
}
