// Stand-in for the sign-in SDK's requests (com.yy.udbauth.AuthRequest), which cannot be had. Each request
// keeps the fields its callers set and marshalls to "udbauth:<kind>:<context>" so that an answer can be
// tied back to it; no sign-in server reads it.
package com.yy.udbauth;

import java.nio.charset.Charset;

public class AuthRequest {

    public abstract static class AuthBaseReq {
        public String context;
        /** Seconds the caller gives the answer; no answer comes from this stand-in. */
        public long timeout;

        protected AuthBaseReq(String context) {
            this.context = context == null ? "" : context;
        }

        public byte[] marshall() {
            return ("udbauth:" + getClass().getSimpleName() + ":" + context).getBytes(Charset.forName("UTF-8"));
        }
    }

    public static class LoginReq extends AuthBaseReq {
        public String user;
        public String password;
        public int strategy;
        public String strategyToken;

        public LoginReq(String user, String password, int strategy, String strategyToken, String context) {
            super(context);
            this.user = user;
            this.password = password;
            this.strategy = strategy;
            this.strategyToken = strategyToken;
        }
    }

    public static class CreditLoginReq extends AuthBaseReq {
        public String uid;
        public int strategy;
        public String strategyToken;

        public CreditLoginReq(String uid, int strategy, String strategyToken, String context) {
            super(context);
            this.uid = uid;
            this.strategy = strategy;
            this.strategyToken = strategyToken;
        }
    }

    public static class ThirdPartyLoginReq extends AuthBaseReq {
        public String source;
        public String subSource;
        public String appId;
        public String token;
        public String partnerUid;
        public String thirdAppkey;

        public ThirdPartyLoginReq(String source, String subSource, String appId, String token, String context) {
            super(context);
            this.source = source;
            this.subSource = subSource;
            this.appId = appId;
            this.token = token;
        }
    }

    public static class SendSmsReq extends AuthBaseReq {
        public String mobile;
        public int smsType;

        /**
         * Only mobile is kept: password, strategy and strategyToken are dropped here, while the
         * SDK's request carries them.
         */
        public SendSmsReq(String mobile, String password, int strategy, String strategyToken, String context) {
            super(context);
            this.mobile = mobile;
        }

        /**
         * strategy and strategyToken are dropped here, unlike the SDK's request, which takes them
         * along with the SMS type.
         */
        public SendSmsReq(String mobile, int smsType, int strategy, String strategyToken, String context) {
            super(context);
            this.mobile = mobile;
            this.smsType = smsType;
        }
    }

    public static class CheckRegisterReq extends AuthBaseReq {
        public String mobile;

        public CheckRegisterReq(String mobile, String context) {
            super(context);
            this.mobile = mobile;
        }
    }

    public static class VerifySmsCodeReq extends AuthBaseReq {
        public String mobile;
        public String smsCode;

        public VerifySmsCodeReq(String mobile, String smsCode, String context) {
            super(context);
            this.mobile = mobile;
            this.smsCode = smsCode;
        }
    }

    public static class SmsRegloginReq extends AuthBaseReq {
        public String mobile;
        public String smsCode;
        public String password;

        public SmsRegloginReq(String mobile, String smsCode, String context) {
            this(mobile, smsCode, null, context);
        }

        public SmsRegloginReq(String mobile, String smsCode, String password, String context) {
            super(context);
            this.mobile = mobile;
            this.smsCode = smsCode;
            this.password = password;
        }
    }

    public static class CheckSmsUpReq extends AuthBaseReq {
        public String user;
        public String password;

        public CheckSmsUpReq(String user, String password, String context) {
            super(context);
            this.user = user;
            this.password = password;
        }
    }

    public static class CancelReq extends AuthBaseReq {
        public CancelReq(String context) {
            super(context);
        }
    }

    public static class RefreshPicReq extends AuthBaseReq {
        public String user;

        public RefreshPicReq(String user, String context) {
            super(context);
            this.user = user;
        }
    }

    public static class OpenCreditLoginReq extends AuthBaseReq {
        public String uid;
        public String credit;
        public String packageName;
        public String openId;
        public String plat;

        /**
         * strategy and strategyToken are accepted but no field holds them, unlike the SDK's
         * request, which keeps them.
         */
        public OpenCreditLoginReq(String uid, String credit, int strategy, String strategyToken,
                                  String packageName, String openId, String plat, String context) {
            super(context);
            this.uid = uid;
            this.credit = credit;
            this.packageName = packageName;
            this.openId = openId;
            this.plat = plat;
        }
    }

    public static class OpenCheckAppReq extends AuthBaseReq {
        public String openId;
        public String sign;
        public String plat;
        public String packageName;

        public OpenCheckAppReq(String openId, String sign, String plat, String packageName, String context) {
            super(context);
            this.openId = openId;
            this.sign = sign;
            this.plat = plat;
            this.packageName = packageName;
        }
    }
}
