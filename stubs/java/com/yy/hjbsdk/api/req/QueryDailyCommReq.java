/*
 * Stand-in for the HJB commission SDK (an outside payment and withdrawal service with its own
 * screens, which cannot be had here).
 */
package com.yy.hjbsdk.api.req;

/** Asks for one order's daily commission. */
public class QueryDailyCommReq extends BaseReq {
    private String orderId;
    private boolean openWeixinWithdraw;

    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setOpenWeixinWithdraw(boolean open) { this.openWeixinWithdraw = open; }
}
