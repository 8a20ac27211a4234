/*
 * Base for stored chat messages: DatabaseField annotations map text, sender name and icon, type,
 * three reserve strings, send and read states and status to columns, while isSendToServer,
 * msgRawType, isopen and animated are not mapped. Subclasses supply the sequence id, sender uid
 * and timestamp, and the self-referencing type parameter lets update take a message of the
 * subclass's own type.
 */
package com.garvato.core.im;

import com.dodola.rocoo.Hack;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public abstract class ImMsgInfo<T extends ImMsgInfo> implements Serializable {

    public static final String SENDER_ICON_COLUMN_NAME = "sender_icon";
    public static final String SEND_STATE_COLUMN_NAME = "send_state";
    public static final String READ_STATE_COLUMN_NAME = "read_state";
    public static final String SEND_UID_COLUMN_NAME = "send_uid";
    public static final String LOCAL_SEQ_ID_COLUMN_NAME = "local_seq_id";
    /**
     * Read values 16 to 18 sit apart from send values 32 to 34 and statuses 48 and 49, so no two
     * groups share a number.
     */
    public static final int NOT_READ = 16;
    public static final int READ = 17;
    public static final int VOICE_READ = 18;
    public static final int NOT_SENDED = 32;
    public static final int SENDED = 33;
    public static final int SENDING = 34;
    public static final int TEXT_RAW_TYPE = 256;
    public static final int IMAGE_RAW_TYPE = 257;
    public static final int VOICE_RAW_TYPE = 258;
    public static final String MSG_SEND_TIMESTAMP = "msg_send_timestamp";
    public static final String MSG_TYPE = "msg_type";
    public static final String MSG_REVERSE2 = "reverse2";
    public static final String MSG_STATUS = "msg_status";
    public static final int CREATE = 48;
    public static final int DELETE = 49;
    @DatabaseField
    public String msgText;
    @DatabaseField
    public String nickName;
    @DatabaseField(columnName = "sender_icon")
    public String senderIcon;
    @DatabaseField(columnName = "msg_type")
    public int msgType;
    @DatabaseField
    public String reverse1;
    @DatabaseField
    public String reverse2;
    @DatabaseField
    public String reverse3;
    /**
     * The column is send_state although the field is sendType, so column queries must use
     * SEND_STATE_COLUMN_NAME.
     */
    @DatabaseField(columnName = "send_state")
    public int sendType;
    public boolean isSendToServer;
    @DatabaseField(columnName = "read_state")
    public int readType;
    @DatabaseField(columnName = "msg_status")
    public int msgStatus;
    public int msgRawType;
    public boolean isopen;
    public boolean animated;

    public ImMsgInfo() {
        // Every new message starts as CREATE (48); rows loaded by OrmLite pass through here first
        // and then get their stored msg_status written over it.
        this.msgStatus = CREATE;
        // Boolean.FALSE unboxes to false, so the print never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public abstract boolean isSendByMe(long sendUid);

    public abstract void setTimeStamp(long timeStamp);

    /**
     * Copies text, read and send states, nickname, icon, type and the three reserves; msgStatus,
     * msgRawType, the unmapped flags and subclass fields such as seq id and timestamp stay as they
     * were, and a null imMsg changes nothing.
     */
    public void update(T imMsg) {
        if (imMsg != null) {

            this.msgText = imMsg.msgText;

            this.readType = imMsg.readType;

            this.sendType = imMsg.sendType;
            this.nickName = imMsg.nickName;

            this.senderIcon = imMsg.senderIcon;

            this.msgType = imMsg.msgType;

            this.reverse1 = imMsg.reverse1;

            this.reverse2 = imMsg.reverse2;

            this.reverse3 = imMsg.reverse3;
        }
    }

    public abstract long getSeqId();

    public abstract long getSendUid();

    public abstract long getTimeStamp();

}
