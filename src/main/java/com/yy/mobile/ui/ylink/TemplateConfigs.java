/*
 * Turns a template id string into the TemplateConfig built by the matching template module, and
 * supplies a minimal fallback config. getGeneralTemplateConfig asks getTemplateConfig for
 * "general" and builds its own config when nothing comes back.
 */
package com.yy.mobile.ui.ylink;

import android.text.TextUtils;

import com.yy.live.livetemplate.BasicLiveTemplate;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfig;
import com.yy.mobilelive.ui.template.MobileLiveTemplateFactory;
import com.yy.social.socialtemplate.SocialTemplate;
import com.yy.yypk.yypktemplate.PkTemplate;

import java.util.ArrayList;

/**
 * 主要是提供每个模板的config  也提供基础的模板
 *
 */
public class TemplateConfigs {

    /**
     * Returns null for a null or empty id and for any id not listed below, so callers must handle
     * null. Matching is case-sensitive, so "PK" also yields null.
     */
    public static TemplateConfig getTemplateConfig(String templateId) {

        TemplateConfig templateConfig = null;

        if (TextUtils.isEmpty(templateId)) {
            return null;
        }

        switch (templateId) {
            case "mobilelive": {
                templateConfig = MobileLiveTemplateFactory.buildTemplateConfig();
                break;
            }
            case "pk": {
                templateConfig = PkTemplate.buildTemplateConfig();
                break;
            }
            case "social": {
                templateConfig = SocialTemplate.getTemplateConfig();
                break;
            }
            case "entertainment":
                templateConfig = BasicLiveTemplate.createConfig();
                break;
            case "general":
            default: {
                break;
            }
        }

        return templateConfig;
    }

    /**
     * 获取默认的模板，
     */
    public static TemplateConfig getGeneralTemplateConfig() {
        // "general" shares the default branch of getTemplateConfig, so this call returns null. The
        // fallback below therefore runs on every call and gives a new object each time.
        TemplateConfig config = getTemplateConfig("general");

        if (config == null) {
            config = new TemplateConfig();
            config.componetConfigs = new ArrayList<>();
            config.templateId = 0x03;
            config.businessId = "general";
        }

        return config;
    }
}
