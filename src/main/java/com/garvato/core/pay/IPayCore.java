/*
 * Declares the pay operations that callers can request: querying products, balances and user
 * status, one pay entry per payment channel, and order verification and result reporting. Every
 * pay method takes the same product id, amount, PayUnit, product name, recipient uid and thirdExt,
 * and the channels differ only in their trailing context argument.
 */
package com.garvato.core.pay;

import android.app.Activity;

import com.dodola.rocoo.Hack;
import com.garvato.core.CoreMarker;

import java.util.List;

public interface IPayCore extends CoreMarker
{
    /**
     * Payment channels; IPayClient.onRecharge reports one of these with each recharge result.
     */
    public enum PayType {
        AliaPay,
        UnionPay,
        Sms,
        AliAppPay,

        MiPay,
        WeiXin;

        PayType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Currency in which the amount passed to each pay method is expressed.
     */
    public enum PayUnit {
        CNY,
        USD;

        PayUnit() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    void queryProducts(Activity activity);
    void queryMoneyBalance(long uid);
    void updateRedDiamond(long redDiamond);
    void refreshBalance();

    void payByAlipay(String productId, double amount, PayUnit payUnit, String prodName, long toAnchorUid, String thirdExt, Activity activity);
    void payBySms(String productId, double amount, PayUnit payUnit, String prodName, long toAnchorUid, String thirdExt);
    void payByUnionPay(String productId, double amount, PayUnit payUnit, String prodName, long toAnchorUid, String thirdExt, Activity activity);
    void payByMiPay(String productId, double amount, PayUnit payUnit, String prodName, long toAnchorUid, String thirdExt);
    void payByWeiXin(String productId, double amount, PayUnit payUnit, String prodName, long toAnchorUid, String thirdExt, String appId);

    void verifyOrder(String orderId, String thirdExt);
    void reportPayResult(final String data);
    void setAutoRefresh(final boolean autoRefresh);

    void queryUserStatus(long uid, List<Integer> uidList);
    long getRedDiamondBalance();

    void queryActivityRedDiamond(long uid);

}
