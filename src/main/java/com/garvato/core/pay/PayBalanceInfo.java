/*
 * Plain holder for a balance query result that is handed to IPayClient.onQueryMoneyBalance;
 * moneyInfos starts as an empty map rather than null.
 */
package com.garvato.core.pay;

import com.dodola.rocoo.Hack;

import java.util.HashMap;
import java.util.List;

public class PayBalanceInfo {
    public long redDiamond;
    public long balance;
    public HashMap<Integer, List<PayMoneyInfo>> moneyInfos = new HashMap<>();

    public PayBalanceInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
