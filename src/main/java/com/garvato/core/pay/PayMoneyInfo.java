/*
 * One money record of the kind held in the lists of PayBalanceInfo.moneyInfos, with type, subtype,
 * amount, start and end times and status, plus a toString that renders them as text.
 */
package com.garvato.core.pay;

import com.dodola.rocoo.Hack;

public class PayMoneyInfo {
    public int moneyType;
    public long amount;
    public String startTime;
    public String endTime;
    public int status;
    public String extraInfo;
    public int subMoneyType; //金额子类型

    public PayMoneyInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // With only moneyType 1 and amount 500 set, this yields PayMoneyInfo{moneyType=1,
        // amount=500, startTime='null', endTime='null', status=0, subMoneyType=0}, since
        // StringBuilder prints a null string as null.
        final StringBuilder sb = new StringBuilder("PayMoneyInfo{");
        sb.append("moneyType=").append(moneyType);
        sb.append(", amount=").append(amount);
        sb.append(", startTime='").append(startTime).append('\'');
        sb.append(", endTime='").append(endTime).append('\'');
        sb.append(", status=").append(status);
        sb.append(", subMoneyType=").append(subMoneyType);
        sb.append('}');
        return sb.toString();
    }
}
