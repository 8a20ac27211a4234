/*
 * Declares beauty and filter settings: a beauty style class, a filter type, and integer progress
 * and checked values for filter strength and thin face. The key strings name stored preference
 * entries, so changing any part of one, including its version suffix, makes the code read a
 * different entry.
 */
package com.garvato.core.mobilelive;

import com.yy.mediaframework.beautystyle.IBeautyStyle;
import com.yy.mediaframework.gpuimage.FilterType;
import com.garvato.core.CoreMarker;

public interface MobileLiveFilterSettings extends CoreMarker {
    String FILTER_STYLE_PROGRESS_KEY = "PREF_MOBILE_LIVE_FILTER_STYLE_PROGRESS_V3";

    String FILTER_STYLE_CHECKED_KEY = "PREF_MOBILE_LIVE_FILTER_STYLE_CHECKED_V2";

    String BEAUTY_FILTER_TYPE_KEY = "PREF_MOBILE_LIVE_BEAUTY_FILTER_TYPE_V2";

    String THIN_FACE_PROGRESS_KEY = "PREF_MOBILE_LIVE_THIN_FACE_PROGRESS";

    int DEFAULT_FILTER_PROGRESS = 7;

    int DEFAULT_FILTER_CHECKED = 0;

    void setBeautyStyle(Class<? extends IBeautyStyle> style);

    void setFilterType(FilterType type);

    FilterType getFilterType();

    IBeautyStyle getBeautyStyle();

    int getFilterProgress();

    int getThinFaceProgress();

    int getFilterChecked();

    void setFilterEnabled(boolean enabled, String filterId);

    void setFilterProgress(int progress);

    void setThinFaceProgress(int progress);
}
