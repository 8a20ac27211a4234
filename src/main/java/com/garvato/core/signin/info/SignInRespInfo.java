/*
 * Result of a sign-in request: it inherits today's detail fields and adds the result message,
 * success flag, foot, title and prompt. createSignInRespInfo fills it from JSON.
 */
package com.garvato.core.signin.info;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class SignInRespInfo extends
        SignDetailsTodayRespInfo implements Serializable {
    // 以下业务逻辑字段
    /** 签到结果信息 */
    public String msg;

    /** 签到结果 */
    public boolean showSuccess;
    /**
     * After createSignInRespInfo, an empty or null value here is replaced by
     * SignRespInfoFactory.DEFAULT_FOOT_TEXT.
     */
    public String foot;

    public String title;
    public String prompt;

    public SignInRespInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return "SignInRespInfo{" +
                ", server_time='" + server_time + '\'' +
                ", desc='" + desc + '\'' +
                ", btn_content='" + btn_content + '\'' +
                ", prompt='" + prompt + '\'' +
                '}';
    }

}
