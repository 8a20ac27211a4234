/*
 * Alert for a failed user feature, where the feature's enum name is both the tag detail and the
 * extra report field.
 */
package com.garvato.core.alertmonitor;

public class FuncAlertEvent extends AlertEvent {

    private UgcFunction function;

    public FuncAlertEvent(UgcFunction function, AlertEventErrorType errorType) {
        super(AlertEventType.FUNCTION, errorType);
        this.function = function;
    }

    @Override
    public String getDetail() {
        return function.name();
    }

    @Override
    protected void appendFields(StringBuilder sb) {
        // A comma is added only when the builder is non-empty and does not already end in one;
        // after the base body it already does, so nothing is added.
        int end = sb.length() > 0 ? sb.length() - 1 : -1;
        if (end != -1 && sb.charAt(end) != ',') {
            sb.append(",");
        }
        sb.append("function").append(":").append(function.name());
    }

    public enum UgcFunction {
        RECORD_VIDEO,
        PLAY_VIDEO,
        PRIVATE_MSG,
        UPLOAD_VIDEO,
        EDIT_VIDEO,
        RECORD_AUDIO,
        UPLOAD_LOG
    }
}
