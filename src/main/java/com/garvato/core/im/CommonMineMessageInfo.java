/*
 * ORMLite-mapped message record holding a type, a send time in epoch milliseconds, sender ids and
 * display fields. A helper turns that send time into a display string: clock time for today, month
 * and day for anything earlier.
 */
package com.garvato.core.im;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.yy.mobile.util.DateFormatUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CommonMineMessageInfo implements Serializable {

    /**
     * Matches the column of id, which has no explicit columnName and so takes its field name.
     */
    public final static String ID_FIELD_NAME = "id";
    public final static String MSGTYPE_FIELD_NAME = "msgType";
    public final static String SENDTIME_FIELD_NAME = "sendTime";
    public final static String SENDERUID_FIELD_NAME = "senderUid";
    public final static String SENDERGID_FIELD_NAME = "senderGid";
    public final static String SENDERFID_FIELD_NAME = "senderFid";

    @DatabaseField(generatedId = true)
    public long id; // db id

    /**
     * Stored as the enum constant's name, and a null value is refused on insert.
     */
    @DatabaseField(canBeNull = false, columnName = MSGTYPE_FIELD_NAME, dataType = DataType.ENUM_STRING)
    public MineMsgType msgType; // 消息类型

    @DatabaseField(columnName = SENDTIME_FIELD_NAME)
    public long sendTime; // 发送时间
    @DatabaseField(columnName = SENDERUID_FIELD_NAME, defaultValue = "0")
    public long senderUid = 0L; // 发送者uid
    @DatabaseField(columnName = SENDERGID_FIELD_NAME, defaultValue = "0")
    public long senderGid = 0L; // 发送者gid
    @DatabaseField(columnName = SENDERFID_FIELD_NAME, defaultValue = "0")
    public long senderFid = 0L; // 发送者fid

    @DatabaseField
    public String msgText;
    @DatabaseField
    public String senderName; // 发送者姓名
    @DatabaseField
    public String senderPhotoUrl; // 发送者头像uri

    public CommonMineMessageInfo() {

    }
    /**
     * 获取消息发送时间显示字符串
     */
    public String getSenderTimeFormatString() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        // End of today at 23:59:59, keeping the current millisecond, in the default time zone.
        long limitTime = cal.getTime().getTime();
        long diff = limitTime - this.sendTime;
        // A sendTime later than the end of today gives a negative diff, which is clamped to 0 and
        // so shown as a clock time.
        diff = diff < 0 ? 0 : diff;
        long oneDay = 86400000; // 一天的毫秒数
        // Example: a message at 08:30 today gives a diff of about 15.5 h, so day is 0 and it shows
        // "08:30". One at 23:00 yesterday gives about 25 h, so day is 1 and it shows month and
        // day.
        long day = diff / oneDay;
        cal.clear();
        cal.setTimeInMillis(this.sendTime);
        SimpleDateFormat dateFmt = null;
        if (day == 0) {
            // 当天, 显示时间
            dateFmt = DateFormatUtil.getDateFormat("HH:mm");
        } else {
            // 不是当天, 显示日期
            dateFmt = DateFormatUtil.getDateFormat("M月d日");
        }
        return dateFmt.format(cal.getTime());
    }
}
