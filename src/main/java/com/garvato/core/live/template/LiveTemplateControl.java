package com.garvato.core.live.template;

import com.garvato.core.CoreMarker;

public interface LiveTemplateControl extends CoreMarker {

    /**
     * Template numbers sit just above this base value. LiveTemplateCore accepts only FIRST and
     * SECOND, not the base itself.
     */
    int TEMPLATE_TYPE_BASE = 0x30000;

    int TEMPLATE_TYPE_FIRST = 0x30001;

    int TEMPLATE_TYPE_SECOND = 0x30002;


    /**
     * 激活指定模板
     *
     * @param templateType 模板编号
     */
    void activateTemplate(int templateType);


    /**
     * 判断指定模板是否激活
     *
     * @param templateType 模板编号
     * @return 如果激活返回true
     */
    boolean isTemplateActive(int templateType);

    /**
     * 禁止指定模板
     *
     * @param templateType 模板编号
     */
    void deactivateTemplate(int templateType);
}
