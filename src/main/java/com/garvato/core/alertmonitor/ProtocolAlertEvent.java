/*
 * Alert for a protocol message, identified by its maxType and minType numbers in both the tag and
 * the report body.
 */
package com.garvato.core.alertmonitor;

public class ProtocolAlertEvent extends AlertEvent {
    private final int maxType;
    private final int minType;

    public ProtocolAlertEvent(int maxType, int minType, AlertEventErrorType errorType) {
        super(AlertEventType.PROTOCOL, errorType);
        this.maxType = maxType;
        this.minType = minType;
    }

    @Override
    protected void appendFields(StringBuilder sb) {
        // The base body already ends in a comma, so for maxType 5 and minType 3 this appends just
        // "maxType:5,minType:3".
        int end = sb.length() > 0 ? sb.length() - 1 : -1;
        if (end != -1 && sb.charAt(end) != ',') {
            sb.append(",");
        }
        sb.append("maxType").append(":").append(maxType).append(",");
        sb.append("minType").append(":").append(minType);
    }

    @Override
    public String getDetail() {
        return String.valueOf(maxType) + ":" + String.valueOf(minType);
    }
}
