/*
 * Base for message templates built from a MessageNotifyCenterInfo: the info-taking constructor
 * calls the subclass's init with the record, then passes its messageXml text to xmlParseMessage
 * only when that text is non-empty, so init always runs before any XML parsing.
 */
package com.garvato.core.messagenotifycenter.templetmessage;

import android.text.TextUtils;

import com.dodola.rocoo.Hack;
import com.garvato.core.messagenotifycenter.MessageNotifyCenterInfo;

/**
 * @Description: 基础消息模板
 */
public abstract class BaseTemplateMessage {

    public BaseTemplateMessage(){
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public BaseTemplateMessage(MessageNotifyCenterInfo messageCenterInfo) {
        // A null info skips both hooks and leaves subclass fields at their defaults; both hooks
        // run from this constructor, before any subclass field initializers.
        if (messageCenterInfo != null) {
            init(messageCenterInfo);

            String single = messageCenterInfo.messageXml;
            if (!TextUtils.isEmpty(single)) {
                xmlParseMessage(single);
            }
        }
    }

    public abstract void init(MessageNotifyCenterInfo messageCenterInfo);

    public abstract void xmlParseMessage(String message);
}
