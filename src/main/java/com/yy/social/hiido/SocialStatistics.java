/*
 * Holds statistic identifiers and forwards live-action reports to the StatisticApi core, but only
 * while the template config currently held in TemplateConfigHolder names the social business.
 */
package com.yy.social.hiido;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.basicchanneltemplate.TemplateConfigHolder;
import com.garvato.core.CoreManager;
import com.garvato.core.statistic.StatisticApi;

public class SocialStatistics {
    public static final String MODULE_ID = "52701";

    public static final String EVENT_ID_FIRST = "0013";

    public static final String EVENT_ID_SECOND = "0014";

    public static final String EVENT_ID_THIRD = "0023";

    public SocialStatistics() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 仅在social业务模板下上报
     */
    public static void reportEvent(long second, String pageType, String uid) {
        // The holder is asked twice. A null config or any other businessId means the report is
        // dropped and nothing else happens.
        if (TemplateConfigHolder.getInstance().getTemplateConfig() != null
            && "social".equals(TemplateConfigHolder.getInstance().getTemplateConfig().businessId)) {
            CoreManager.getCore(StatisticApi.class).reportLiveAction(second, pageType, uid);
        }

    }

}
