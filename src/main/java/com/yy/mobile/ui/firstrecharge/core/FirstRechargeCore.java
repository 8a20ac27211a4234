/*
 * Fetches the current user's first-recharge state and recharge-effect signals from the server, and
 * keeps that state in per-user preferences. queryFirstRechargeInfo and requestRechargeEffect only
 * send requests. Replies arrive later through onReceive, which sorts them by service id and
 * command id. A successful info reply is saved before clients get onFirstRechargeInfo, and
 * getFirstRechargeInfo reads it back from there. An effect reply sets a per-user flag and may
 * trigger onRechargeEffect.
 */
package com.yy.mobile.ui.firstrecharge.core;

import android.os.Build;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.util.AppInfo;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.util.pref.UidPref;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

public class FirstRechargeCore extends AbstractBaseCore implements IFirstRechargeCore {

    public static final String localFlagKey = "FIRST_RECHARGE_LOCAL";
    public static final String regDateKey = "FIRST_RECHARGE_REGDATE_KEY";
    public static final String payTimesKey = "FIRST_RECHARGE_PAYTIMES_KEY";
    public static final String firstPayKey = "FIRST_RECHARGE_FIRSTPAY_KEY";
    public static final String showFlashKey = "FIRST_RECHARGE_SHOWFLASH_KEY";
    public static final String needShowFlashKey = "FIRST_RECHARGE_NEED_SHOWFLASH_KEY";
    /**
     * Overwritten by every loadLocalInfo call; null when nothing has been saved for the current
     * user.
     */
    public FirstRechargeInfo cachedInfo;

    /**
     * Adds this core as a CoreManager client and hands the four protocol classes to ProtoRegistry
     * before any request can be sent.
     */
    public FirstRechargeCore() {
        CoreManager.addClient(this);
        FirstRechargeProtocol.registerProtocols();
    }

    @Override
    public FirstRechargeInfo getFirstRechargeInfo() {
        return loadLocalInfo();
    }

    @Override
    public void queryFirstRechargeInfo() {
        // Nothing is returned here; the answer comes back in onReceive as a FirstRechargeInfoRsp
        // and reaches clients as onFirstRechargeInfo.
        FirstRechargeProtocol.FirstRechargeInfoReq req = new FirstRechargeProtocol.FirstRechargeInfoReq();
        req.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        req.userAgent = userAgent();
        MLogger.debug(this, "[queryFirstRechargeInfo],userAgent=" + userAgent());
        sendEntRequest(req);

    }

    @Override
    public void requestRechargeEffect() {
        FirstRechargeProtocol.FirstRechargeEffectReq req = new FirstRechargeProtocol.FirstRechargeEffectReq();
        req.version = AppInfo.getInstance(AppConfig.getInstance().getAppContext()).getVersionName();
        req.userAgent = userAgent();
        sendEntRequest(req);

    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(final ProtoHeaderBase base) {
        // Packets of any service other than id 20 are dropped before the command id is checked.
        if (!base.getAppId().equals(FirstRechargeProtocol.FirstRechargeServiceId.serviceId)) {
            return;
        }
        if (base.getSubAppId().equals(FirstRechargeProtocol.FirstRechargeInfoRsp.commandId)) {
            FirstRechargeProtocol.FirstRechargeInfoRsp rsp = (FirstRechargeProtocol.FirstRechargeInfoRsp) base;
            MLogger.debug(this, "[onReceive]:FirstRechargeInfoRsp" + rsp.toString());
            // Only result 0 is saved and forwarded; any other code is just logged.
            if (rsp.result.intValue() == 0) {
                saveAndNotifyInfo(rsp.info);
            }
        } else if (base.getSubAppId().equals(FirstRechargeProtocol.FirstRechargeEffectRsp.commandId)) {
            FirstRechargeProtocol.FirstRechargeEffectRsp rsp = (FirstRechargeProtocol.FirstRechargeEffectRsp) base;
            MLogger.debug(this, "[onReceive]:FirstRechargeEffectRsp" + rsp.toString() + "，type:" + rsp.type);

            //设置需要播放动画的标志
            CommonPrefs.getInstance().putBoolean(CoreManager.getCore(IAuthCore.class).getUserId() + "need_play_effect", true);
            //动画尚未播放完成时才通知
            if (!CommonPrefs.getInstance().getBoolean(CoreManager.getCore(IAuthCore.class).getUserId() + "play_effect_finish", false)) {
                // The keys are the user id followed by a suffix, so user 123 uses
                // 123need_play_effect and 123play_effect_finish. CommonPrefs is not scoped per
                // user, so the id keeps users apart. Once the finish flag is true, the need flag
                // is still set but no client is told.
                notifyClients(IFirstRechargeClient.class, "onRechargeEffect", rsp.type);
            }
        }

    }

    private void releaseResources() {

    }

    private FirstRechargeInfo loadLocalInfo() {
        // The local flag shows that a reply was saved for this user id. Absent keys fall back to
        // regDate -1, payTimes 0 and false.
        UidPref pref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
        if (pref.getBoolean(localFlagKey, false)) {
            cachedInfo = new FirstRechargeInfo();
            cachedInfo.regDate = pref.getInt(regDateKey, -1);
            cachedInfo.payTimes = pref.getInt(payTimesKey, 0);
            cachedInfo.isFirstPay = pref.getBoolean(firstPayKey, false);
            cachedInfo.isShowFlash = pref.getBoolean(showFlashKey, false);
            cachedInfo.isNeedShow = pref.getBoolean(needShowFlashKey, false);
        } else {
            cachedInfo = null;
        }
        return cachedInfo;
    }

    private void saveLocalInfo(FirstRechargeInfo info) {
        // Skipped when info is null or the user id is not above zero, so nothing is stored under
        // id 0 or a negative id.
        if (info != null && CoreManager.getAuthCore().getUserId() > 0) {
            UidPref pref = UidPref.forUid(CoreManager.getAuthCore().getUserId());
            pref.putBoolean(localFlagKey, true);
            pref.putInt(regDateKey, info.regDate);
            pref.putInt(payTimesKey, info.payTimes);
            pref.putBoolean(firstPayKey, info.isFirstPay);
            pref.putBoolean(showFlashKey, info.isShowFlash);
            pref.putBoolean(needShowFlashKey, info.isNeedShow);
        }
    }

    private void saveAndNotifyInfo(FirstRechargeInfo info) {
        // Saving first lets a client that calls getFirstRechargeInfo inside onFirstRechargeInfo
        // see the new values. Clients are notified even when saving was skipped.
        saveLocalInfo(info);
        notifyClients(IFirstRechargeClient.class, "onFirstRechargeInfo", info);
    }

    private String userAgent() {
        // A device on release 9, for example, sends "Android 9".
        return "Android " + Build.VERSION.RELEASE;
    }

}
