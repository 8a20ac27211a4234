/*
 * Stand-in for the HJB commission SDK (an outside payment and withdrawal service with its own
 * screens, which cannot be had here).
 */
package com.yy.hjbsdk.api.req;

import java.util.Date;

/** One day's commission to pay out. */
public class DailyCommReq extends BaseReq {
    private String accountType;
    private double cutPoint;
    private String orderId;
    private Date reconciliationTime;

    public void setAccountType(String accountType) { this.accountType = accountType; }
    public void setCutPoint(double cutPoint) { this.cutPoint = cutPoint; }
    public void setOrderId(String orderId) { this.orderId = orderId; }
    public void setReconciliationTime(Date reconciliationTime) { this.reconciliationTime = reconciliationTime; }
}
