package com.yy.mobile.ui.messagecenter;

import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

import java.io.Serializable;

/**
 * One classify of the message center as its rows show it: id, name and unread count. It travels
 * to the history screen as the "messageClassifyInfo" extra.
 */
public class MessageClassifyInfo implements Serializable {
    private final int classifyId;
    private final String classifyName;
    private final int noReadNum;

    public MessageClassifyInfo(int classifyId, String classifyName, int noReadNum) {
        this.classifyId = classifyId;
        this.classifyName = classifyName;
        this.noReadNum = noReadNum;
    }

    public MessageClassifyInfo(ClassifyTemplateMessage template) {
        this(template.classifyId, template.classifyName, template.noReadNum);
    }

    public int getClassifyId() {
        return classifyId;
    }

    public String getClassifyName() {
        return classifyName;
    }

    public int getNoReadNum() {
        return noReadNum;
    }
}
