/*
 * Holds one month of sign-in history: year, month, today, the list of signed days, streak-reward
 * counts for the month and the current round, rule text and server time.
 * createSignHistioryRespInfo parses it from JSON, or returns an instance of zeros and nulls for an
 * empty string.
 */
package com.garvato.core.signin.info;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

/**
 * 签到历史请求返回数据
 */
public class SignHistoryRespInfo implements Serializable {

    /**
     * Stays 0 when the factory gets an empty string, because it then returns a new instance
     * without parsing.
     */
    public int year;

    public int month;

    /**
     * today's date
     */
    public int today;

    // 签到天数列表
    public List<Integer> sign_days;

    // 本月连续签到奖励次数
    public int sign_long_times_in_this_month;

    // 本轮连续签到奖励次数
    public int sign_long_times_in_this_turn;

    // 签到说明标题
    public String rule_title;

    // 签到说明
    public String rule_detail;

    // 服务器时间
    public String server_time;

    public SignHistoryRespInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Prints every field; the sign_days list goes through List.toString, and a null list appears
     * as the text null.
     */
    @Override
    public String toString() {
        return "SignHistoryRespInfo{" +
                "year=" + year +
                ", month=" + month +
                ", today=" + today +
                ", sign_days=" + sign_days +
                ", sign_long_times_in_this_month=" + sign_long_times_in_this_month +
                ", sign_long_times_in_this_turn=" + sign_long_times_in_this_turn +
                ", rule_title='" + rule_title + '\'' +
                ", rule_detail='" + rule_detail + '\'' +
                ", server_time='" + server_time + '\'' +
                '}';
    }
}
