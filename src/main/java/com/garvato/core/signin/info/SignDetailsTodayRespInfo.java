/*
 * Holds today's sign-in details from the server: description, button text, image, titles, gift
 * text and a signed flag. createSignDetailsTodayRespInfo fills it from JSON, and SignInRespInfo
 * extends it to add the result of an actual sign-in.
 */
package com.garvato.core.signin.info;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

/**
 * 今天的签到详情
 */
public class SignDetailsTodayRespInfo implements Serializable {

    /**
     * 服务器时间
     */
    public String server_time;

    /**
     * 签到描述
     */
    public String desc;

    /**
     * 按钮名
     */
    public String btn_content;

    /**
     * 图片
     */
    public String img;

    /**
     * 签到大标题
     */
    public String title_v2;

    /**
     * 签到获得的礼物描述
     */
    public String gift_desc;

    /**
     * 签到的礼物名称
     */
    public String gift_name;

    /**
     * 今日是否签到
     */
    public int is_sign;

    public SignDetailsTodayRespInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Prints only desc, btn_content and server_time; the image, title, gift and is_sign fields are
     * left out.
     */
    @Override
    public String toString() {
        return "SignDetailsTodayRespInfo{" +
                "desc='" + desc + '\'' +
                ", btn_content='" + btn_content + '\'' +
                ", server_time='" + server_time + '\'' +
                '}';
    }

    /**
     * Returns an empty string while desc was never set, so callers can show the text without a
     * null check; the field itself stays null.
     */
    public String getDesc() {
        if (desc == null) {
            return "";
        }
        return desc;
    }

    /**
     * Same fallback as getDesc: null becomes an empty string.
     */
    public String getBtn_content() {
        if (btn_content == null) {
            return "";
        }
        return btn_content;
    }
}
