package com.garvato.core.messagenotifycenter;

import com.garvato.core.messagenotifycenter.templetmessage.ClassifyTemplateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * One classify of the message notify center with its newest messages, as the database reads
 * them for the classify list.
 */
public class MessageNotifyCenterClassifyAndMessageInfo {
    public ClassifyTemplateMessage classifyInfo;
    public List<MessageNotifyCenterInfo> messageNotifyCenterInfo = new ArrayList<MessageNotifyCenterInfo>();
}
