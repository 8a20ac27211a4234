/*
 * Callback contract through which pay results reach listeners: each method carries a result code
 * together with the payload of one pay operation, such as a recharge's PayType and order id, a
 * PayBalanceInfo, a product list or a diamond balance.
 */
package com.garvato.core.pay;

import com.garvato.core.ICoreClient;

import java.util.Date;
import java.util.List;

public interface IPayClient extends ICoreClient
{
    void onRecharge(IPayCore.PayType payType, int code, String orderId, String callbackId, String callbackInfo);
    void onVerifyOrder(int code, String callbackId, String callbackInfo);
    void onQueryMoneyBalance(int code, PayBalanceInfo payBalanceInfo);
    void onUpdateRedDiamon(long resultCode, long redDiamond);
    void onGetProductList(int code, List<ProductInfo> productInfos, String callbackInfo);
    void onBalance(int code, long balanceDiamond, double balanceCurrency, String callbackId);

    void onQueryActivityRedDiamod(long resultCode, boolean isFirstUser, long redDiamond, Date deadline);
}
