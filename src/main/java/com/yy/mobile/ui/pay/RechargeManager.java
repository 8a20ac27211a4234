/*
 * Tracks one pending recharge order and the cached balance for the signed-in user. Pay core
 * callbacks arrive through the CoreEvent methods: onVerifyOrder feeds verifyOrder, which retries
 * verification with growing delays on the main looper until it succeeds or reaches MAX_RETRY.
 * onBalance writes the rounded balance into per-uid preferences. orderUids ties each order to the
 * user who created it, so results for a replaced order or another user are ignored. setOrderId
 * must be called before a bridge return triggers scheduleVerify, or nothing is reported.
 */
package com.yy.mobile.ui.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreFacade;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.pay.IPayClient;
import com.garvato.core.pay.IPayCore;
import com.garvato.core.statistic.StatisticApi;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class RechargeManager {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static RechargeManager instance;

    /**
     * Creates the shared instance on first use; its constructor passes it to CoreFacade.addClient
     * and fetches the pay core.
     */
    public static RechargeManager getInstance() {
        if (instance == null) {
            instance = new RechargeManager();
        }
        return instance;
    }

    /**
     * Stops getBalanceText from querying again and again; setUid clears it when the uid changes.
     */
    protected boolean queryingBalance;

    private IPayCore payCore;

    public RechargeManager() {
        CoreFacade.addClient(this);
        payCore = CoreManager.getCore(IPayCore.class);
    }

    private static final int MAX_RETRY = 3;
    /**
     * Milliseconds added per retry, so the nth retry waits n times this value.
     */
    private static final int RETRY_STEP = 10000;

    private long uid = 0;
    private String orderId = null;
    private int retryCount = 0;
    /**
     * The delay in milliseconds for the next scheduleVerify; 1 means the first check after a
     * bridge return runs almost at once.
     */
    private int delay = 1;

    /**
     * Maps each tracked order id to the user id signed in when it was set, so verifyOrder can drop
     * results after an account switch.
     */
    private Map<String, Long> orderUids = new HashMap<String, Long>();

    /**
     * Posts to the main looper, so scheduled verification runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public synchronized int getDelay() {
        return delay;
    }

    public synchronized void setDelay(int delay) {
        this.delay = delay;
    }

    public static final String CACHE_PREF_KEY = "yb_cache";

    public static void openRecharge(Context context, Class<?> targetClass) {
        NavigationUtils.toRechargeActivity(context, false);
    }

    @CoreEvent(clientClass = IPayClient.class)
    public void onVerifyOrder(int code, String orderId, String statusMsg) {
        MLogger.verbose(this, "Alex onOrderVerify code: %d, orderId: %s, statusMsg: %s", code, orderId, statusMsg);
        verifyOrder(code, orderId);
    }

    @CoreEvent(clientClass = IPayClient.class)
    public void onBalance(int code, long uid, double balance, String statusMsg) {
        MLogger.verbose(this, "onBalance code: %d, uid: %d, balance: %f, statusMsg: %s", code, uid, balance, statusMsg);
        // Only code 1 for the signed-in user updates the cache. A balance of 0.125 is stored as
        // 0.13 after HALF_UP rounding to two places.
        if (code == 1) {
            if (uid == CoreFacade.getAuthCore().getUserId()) {
                BigDecimal b = new BigDecimal(balance).setScale(2, BigDecimal.ROUND_HALF_UP);
                UidPref.forUid(uid).putString(CACHE_PREF_KEY, b.toString());
                saveBalance(balance);
            } else {
                MLogger.error(this, "uid not equal getMyUid");
            }
        } else {
            MLogger.error(this, "onBalance code: %d, uid: %d, balance: %f, statusMsg: %s", code, uid, balance, statusMsg);
        }
    }

    /**
     * @param code 1: 充值成功
     *             -1: 失败
     */
    @CoreEvent(clientClass = IPayClient.class)
    public void onRecharge(IPayCore.PayType payType, int code, String msg, String data, String extra) {
        MLogger.debug(this, "onRecharge code = " + code);
        // Only codes 1 and -1 are reported to statistics; any other code is just logged.
        if (code == 1) { // 充值成功
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "PaySucceed");
        } else if (code == -1) { // 充值失败
            CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "PayFailure");
        }
    }

    /**
     * Returns the retry state to that of a fresh order: no attempts and a 1 ms first delay.
     */
    public synchronized void resetRetry() {
        retryCount = 0;
        setDelay(1);
    }

    public synchronized void setUid(long uid) {
        if (this.uid != uid) {
            this.uid = uid;
            // A different user needs a fresh query, so the querying flag is cleared.
            queryingBalance = false;
        }
    }

    public synchronized void setOrderId(String orderId) {
        // A changed id is bound to the current user and the previous order's mapping is dropped,
        // so late verify results for the old order are ignored; setting the same id again does
        // nothing.
        if (this.orderId == null || !this.orderId.equals(orderId)) {
            if (orderId != null && !orderUids.containsKey(orderId)) {
                orderUids.put(orderId, CoreFacade.getAuthCore().getUserId());
            }
            if (this.orderId != null)
                orderUids.remove(this.orderId);
            this.orderId = orderId;
            MLogger.verbose(this, "new order id is " + orderId);
        }
    }

    public synchronized String getOrderId() {
        return orderId;
    }

    public synchronized String getBalanceText() {
        long userId = CoreFacade.getAuthCore().getUserId();

        // A uid of 0 means nobody is signed in, so a zero balance is shown without a query.
        if (userId == 0) {
            return "0.00";
        }
        String balance = UidPref.forUid(userId).getString(CACHE_PREF_KEY);
        // Queries when none has been started for this uid or the cache is empty. The cached value,
        // possibly null, is returned at once, and the fresh balance arrives later through
        // onBalance.
        if (!queryingBalance || balance == null || balance.equals("")) {
            queryingBalance = true;
            MLogger.info(this, "getYBValue queryBalance = " + userId);
            payCore.queryActivityRedDiamond(userId);
        }
        MLogger.verbose(this, "getYBValue from pref = " + balance);
        return balance;
    }

    public void queryBalance() {
        payCore.queryActivityRedDiamond(CoreFacade.getAuthCore().getUserId());
    }

    public void scheduleVerify() {
        // The runnable reads orderId when it fires, not when posted, so an order set in between is
        // the one reported.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!StringUtils.isNullOrEmpty(orderId))
                    payCore.reportPayResult(orderId);
            }
        }, getDelay());
    }

    public void saveBalance(Double balance) {
        // Stores under the signed-in user's id, rounded to two decimals, so 7.5 is saved as 7.50.
        BigDecimal b = new BigDecimal(balance.doubleValue()).setScale(2, BigDecimal.ROUND_HALF_UP);
        UidPref.forUid(CoreFacade.getAuthCore().getUserId()).putString(CACHE_PREF_KEY, b.toString());
        MLogger.verbose("sam", "onBalance save to accountPref = " + b);
    }

    public void verifyOrder(Integer code, String orderId) {
        synchronized (this) {

            // Results count only for an order tracked in orderUids whose recorded user is still
            // signed in.
            if (orderUids.containsKey(orderId) &&
                    orderUids.get(orderId).longValue() == CoreFacade.getAuthCore().getUserId()) {
                if (code == 1) {
                    // Success clears the retry state and asks for the balance, which comes back
                    // through onBalance.
                    resetRetry();
                    queryBalance();
                    MLogger.verbose(this, "recharge verify success, query balance now.");
                    CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "PaySucceed");
                } else {
                    // Post-increment gives three retries at 10 s, 20 s and 30 s. On the fourth
                    // failure retryCount reads 3, so the order is dropped and a failure is
                    // reported.
                    if (retryCount++ < MAX_RETRY) {
                        setDelay(retryCount * RETRY_STEP);
                        scheduleVerify();
                        MLogger.verbose(this, "retry verify again,current count is " + retryCount);
                    } else {
                        resetRetry();
                        orderUids.remove(orderId);
                        MLogger.verbose(this, "verify timeout!");
                        CoreManager.getCore(StatisticApi.class).reportLiveAction(CoreManager.getCore(IAuthCore.class).getUserId(), "Pay", "PayFailure");
                    }
                }
            } else {
                MLogger.verbose(this, "invalid order. maybe user generate a new order, or user switched.");
            }
        }
    }

}
