/*
 * A process-wide single slot for the current TemplateConfig, which is null until set.
 * setTemplateConfig replaces it, and both getters return the same reference.
 * BasicChannelComponentContainer and ChannelTemplateCore read it and handle the null case.
 */
package com.yy.mobile.ui.basicchanneltemplate;

public class TemplateConfigHolder {
    private static TemplateConfigHolder instance;

    /**
     * Reads and writes of this field are not synchronized. Only the singleton's creation is
     * locked.
     */
    private TemplateConfig templateConfig;

    private TemplateConfigHolder() {
    }

    public static TemplateConfigHolder getInstance() {
        if (instance == null) {
            synchronized (TemplateConfigHolder.class) {
                if (instance == null) {
                    instance = new TemplateConfigHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Passing null clears the slot, which makes ChannelTemplateCore.isTemplateReady return false
     * and getBusinessId return an empty string.
     */
    public final void setTemplateConfig(TemplateConfig config) {
        templateConfig = config;
    }

    public TemplateConfig getTemplateConfig() {
        return templateConfig;
    }

    /** The same config, under the name the room's activity controllers use. */
    public TemplateConfig getTemplateInfo() {
        return templateConfig;
    }
}
