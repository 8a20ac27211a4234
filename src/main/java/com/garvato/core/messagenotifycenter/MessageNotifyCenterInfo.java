package com.garvato.core.messagenotifycenter;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One message of the message notify center as the core reads it from the server's JSON and the
 * center's database keeps it; the delete statuses mark removal on the server and on this device.
 */
@DatabaseTable(tableName = "message_notify_center_info")
public class MessageNotifyCenterInfo implements Serializable {
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public long messageId;
    @DatabaseField
    public long classifyId;
    @DatabaseField
    public int templateId;
    @DatabaseField
    public long messageTime;
    @DatabaseField
    public int messageStatus;
    @DatabaseField
    public int messageSeverDeleteStatus;
    @DatabaseField
    public int messageNativeDeleteStatus;
    @DatabaseField
    public String messageXml;
    @DatabaseField
    public String title;
    @DatabaseField
    public int ismerger;
    @DatabaseField
    public String mergertext;
}
