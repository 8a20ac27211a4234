/*
 * Keeps the live beauty settings: a filter type, a beauty style held by a style manager, and the
 * filter and thin-face progress values. Each is stored in CommonPrefs so it survives restarts. The
 * constructor restores the filter type and the chosen style class from prefs, then reapplies the
 * stored filter progress; that has to come after the style is chosen, because the progress is
 * pushed into the current style. Setters write prefs only after their input passes a check.
 * setFilterEnabled switches between the two filter types and adds or removes the SDK beauty
 * parameter on the current style.
 */
package com.garvato.core.mobilelive;

import com.yy.mediaframework.beautystyle.DefaultBeautyStyleManager;
import com.yy.mediaframework.beautystyle.IBeautyStyle;
import com.yy.mediaframework.beautystyle.IBeautyStyleManager;
import com.yy.mediaframework.beautystyle.STBeautyStyle;
import com.yy.mediaframework.gpuimage.FilterType;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.garvato.core.AbstractBaseCore;

public class MobileLiveBeautyCore extends AbstractBaseCore implements MobileLiveFilterSettings {
    /**
     * The two filter types that setFilterEnabled switches between; the face filter is also the
     * default when no type has been saved.
     */
    private static final FilterType beautyStyleFilter = FilterType.STBeauty;
    private static final FilterType beautyFaceFilter = FilterType.BeautyFace;


    private IBeautyStyleManager beautyStyleManager;
    private FilterType beautyFilterType;

    public MobileLiveBeautyCore() {
        // The saved name must match a FilterType constant, since valueOf throws otherwise; with
        // nothing saved, BeautyFace is used.
        beautyFilterType = FilterType.valueOf(CommonPrefs.getInstance().getString("PREF_MOBILE_LIVE_BEAUTY_FILTER_TYPE_V2", beautyFaceFilter.name()));
        beautyStyleManager = new DefaultBeautyStyleManager();
        beautyStyleManager.registerStyle(new STBeautyStyle());
        // Loads the style class saved by setBeautyStyle by its name. Any failure, such as a class
        // that is missing, is only logged and leaves the manager on the style it already holds.
        try {
            beautyStyleManager.changeStyle((Class<? extends IBeautyStyle>) Class.forName(CommonPrefs.getInstance().getString("PREF_MOBILE_LIVE_FILTER_STYLE_CHECKED_V2", STBeautyStyle.class.getName())));
        } catch (Throwable ex) {
            MLogger.error(this, "get checked style error! " + ex);
        }
        // apply the saved filter style progress to the current style
        setFilterProgress(getFilterProgress());
        MLogger.info(this, "init mBeautyFilterType:" + beautyFilterType + ", mBeautyStyle:" + getBeautyStyle());
    }

    @Override
    public FilterType getFilterType() {
        return beautyFilterType;
    }

    @Override
    public void setFilterType(FilterType filterType) {
        if(filterType != null) {
            beautyFilterType = filterType;
            CommonPrefs.getInstance().putString("PREF_MOBILE_LIVE_BEAUTY_FILTER_TYPE_V2", filterType.name());
        }
    }

    @Override
    public IBeautyStyle getBeautyStyle() {
        return beautyStyleManager.getCurrentStyle();
    }

    /**
     * default is 7
     * @return the stored filter style progress
     */
    @Override
    public int getFilterProgress() {
        return CommonPrefs.getInstance().getInt(FILTER_STYLE_PROGRESS_KEY, DEFAULT_FILTER_PROGRESS);
    }


    @Override
    public void setBeautyStyle(Class<? extends IBeautyStyle> beautyStyleClass) {
        // The name is saved only when the manager accepts the class (non-null return) and the
        // class is non-null, so a rejected style is never the one restored at startup.
        if(beautyStyleManager.changeStyle(beautyStyleClass) != null) {
            if (beautyStyleClass != null) {
                CommonPrefs.getInstance().putString("PREF_MOBILE_LIVE_FILTER_STYLE_CHECKED_V2", beautyStyleClass.getName());
            }
        }
    }

    /**
     * default is 0
     * @return
     */
    @Override
    public int getFilterChecked() {
        return CommonPrefs.getInstance().getInt("PREF_MOBILE_LIVE_THIN_FACE_PROGRESS", 0);
    }

    /**
     * default is 7
     * @return
     */
    @Override
    public int getThinFaceProgress() {
        return CommonPrefs.getInstance().getInt("PREF_MOBILE_LIVE_THIN_FACE_PROGRESS", 7);
    }

    @Override
    public void setFilterProgress(int progress) {
        // Values outside 0..10 are dropped without touching the style or the prefs.
        if(progress < 0 || progress > 10) {
            return;
        }
        // the style takes the progress scaled by 10
        beautyStyleManager.getCurrentStyle().updateProgress(progress * 10);
        // For example, progress 7 gives the style 70 while the stored value stays 7, so the
        // constructor can pass the stored value straight back through this method.
        CommonPrefs.getInstance().putInt("PREF_MOBILE_LIVE_FILTER_STYLE_PROGRESS_V3", progress);
    }

    @Override
    public void setThinFaceProgress(int progress) {
        // Same 0..10 range as the filter progress, but this only persists the value and leaves the
        // current style untouched.
        if (progress < 0 || progress > 10) {
            return;
        }
        CommonPrefs.getInstance().putInt("PREF_MOBILE_LIVE_THIN_FACE_PROGRESS", progress);
    }

    @Override
    public void setFilterEnabled(boolean useNewBeauty, String beautyParam) {
        MLogger.info(this, "useNewBeautyFilter, useNewBeauty:" + useNewBeauty + ", beautyParam:" + beautyParam);
        // When true, this selects the face filter and puts beautyParam under the SDKBeautyParams
        // key of the current style's params. When false, it selects the style filter and removes
        // that key.
        if (useNewBeauty) {
            setFilterType(beautyFaceFilter);
            getBeautyStyle().getFilterParams().put("SDKBeautyParams", beautyParam);
        } else {
            setFilterType(beautyStyleFilter);
            getBeautyStyle().getFilterParams().remove("SDKBeautyParams");
        }
    }
}
