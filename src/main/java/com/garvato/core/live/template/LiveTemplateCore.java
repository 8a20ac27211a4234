/*
 * Tracks which live templates are switched on, keyed by template number in a SparseBooleanArray.
 * Every read and write locks that same array. Activation and deactivation change entries only for
 * TEMPLATE_TYPE_FIRST and TEMPLATE_TYPE_SECOND. Any other number, including TEMPLATE_TYPE_BASE, is
 * logged and then ignored.
 */
package com.garvato.core.live.template;

import android.util.SparseBooleanArray;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.AbstractBaseCore;

/**
 * Description:直播模板核心类
 */
public class LiveTemplateCore extends AbstractBaseCore implements LiveTemplateControl {

    private final SparseBooleanArray activeTemplates = new SparseBooleanArray(); // key = templateType, value : active

    public LiveTemplateCore() {
    }

    @Override
    public void activateTemplate(int templateType) {
        MLogger.info(this, "activeLiveTemplate()" + templateType);
        if (isValidTemplate(templateType)) {
            synchronized (activeTemplates) {
                activeTemplates.put(templateType, true);
            }
        }
    }

    @Override
    public boolean isTemplateActive(int templateType) {
        synchronized (activeTemplates) {
            // A number that was never activated, or that isValidTemplate rejects, has no entry and
            // reads as false.
            return activeTemplates.get(templateType, false);
        }
    }

    @Override
    public void deactivateTemplate(int templateType) {
        MLogger.info(this, "deactiveLiveTemplate()" + templateType);
        if (isValidTemplate(templateType)) {
            synchronized (activeTemplates) {
                // Stores false rather than removing the key. Lookups treat a false entry and a
                // missing key the same.
                activeTemplates.put(templateType, false);
            }
        }
    }

    /**
     * Takes a long, so the int argument is widened before comparing. For example, 0x30001 and
     * 0x30002 pass, while 0x30000 fails.
     */
    private boolean isValidTemplate(long templateType) {
        return (templateType == LiveTemplateControl.TEMPLATE_TYPE_FIRST)
                || (templateType == LiveTemplateControl.TEMPLATE_TYPE_SECOND);
    }
}
