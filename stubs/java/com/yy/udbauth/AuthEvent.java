// Stand-in for the sign-in SDK's answers (com.yy.udbauth.AuthEvent), which cannot be had: the events with
// the fields their callers read. With no sign-in server the stand-in only ever makes TimeoutEvent (see AuthSDK).
package com.yy.udbauth;

import java.util.ArrayList;

public class AuthEvent {

    public static class AuthBaseEvent {
        public String context = "";
        public int uiAction;
        public int errCode;
        public String description;

        public String getContext() {
            return context;
        }
    }

    public static class NextVerify {
        public int strategy;
        public String selectTitle;
        public String promptTitle;
        public String promptContent;
        public String data;
        public int dataType;
    }

    public static class LoginEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public boolean isNewUser;
        public ArrayList<NextVerify> nextVerifies = new ArrayList<>();
    }

    public static class SendSmsEvent extends AuthBaseEvent {
        public boolean isUserExist;
        public ArrayList<NextVerify> nextVerifies = new ArrayList<>();
    }

    public static class CreditRenewEvent extends AuthBaseEvent {
        public String uid;
        public String yyid;
        public String passport;
    }

    public static class RefreshPicEvent extends AuthBaseEvent {
        public String pic;
    }

    public static class TimeoutEvent extends AuthBaseEvent {
    }

    public static class AnonymousEvent extends AuthBaseEvent {
    }

    public static class SmsModPwdEvent extends AuthBaseEvent {
    }

    public static class CheckRegisterEvent extends AuthBaseEvent {
    }

    public static class VerifySmsCodeEvent extends AuthBaseEvent {
    }

    public static class OpenLoginEvent extends AuthBaseEvent {
    }

    public static class OpenCheckAppEvent extends AuthBaseEvent {
    }
}
