/*
 * Serializable value holder for one live-message category: templateId starts at -1000 and the
 * other numbers at zero, and both parsing hooks are left empty, so the no-arg constructor never
 * fills anything and callers assign the fields directly, with toString showing them for logging.
 */
package com.garvato.core.messagenotifycenter.templetmessage;

import com.dodola.rocoo.Hack;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;

import java.io.Serializable;

/**
 * @Description: 直播消息分类
 */
public class ClassifyTemplateMessage extends BaseTemplateMessage implements Serializable{

    public ClassifyTemplateMessage() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * The -1000 default remains until a caller assigns a real template id, and toString does not
     * print it.
     */
    public int templateId = -1000;
    public int classifyId;
    public int classifyImage;
    public int noReadNum;

    public String classifyName;

    @Override
    public void init(MessageNotifyCenterInfo messageCenterInfo) {

    }

    @Override
    public void xmlParseMessage(String message) {

    }

    @Override
    public String toString() {
        return "ClassifyTempletMessage{" +
                " classifyId= " + classifyId +
                " classifyName = " + classifyName +
                " classifyImge = " + classifyImage +
                " noReadNum = " + noReadNum +
                '}';
    }
}
