/*
 * Sends anchor authorization requests through MobileLiveCore and handles the replies in the
 * CoreEvent callbacks, which the constructor registers. Each request is stamped with the current
 * elapsed-realtime value in its description field. onGetAnchorAuth drops any reply whose echoed
 * stamp differs, so only the latest request is answered, and passes the rest to the component and
 * then the listener. onGetAnchorChAuth shows a chooser of bound channels, then either resubmits
 * the same request or reports a local cancel code. destroy must be called to stop the callbacks
 * and drop the activity.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.auth;

import android.os.SystemClock;
import android.view.View;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.LiveBaseActivity;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.BaseAuthResultHandler;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveAuthDialogHandler;
import com.yy.mobile.ui.utils.dialog.DialogLinkManager;
import com.yy.mobile.ui.utils.dialog.LiveDialogManager;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreEventManager;
import com.garvato.core.CoreManager;
import com.garvato.core.mobilelive.AnchorAuthResult;
import com.garvato.core.mobilelive.IMobileLiveClient;
import com.garvato.core.mobilelive.LiveRequestBuilder;
import com.garvato.core.mobilelive.MobileLiveCore;
import com.garvato.core.mobilelive.MobileLiveState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

/**
 * 主播开播认证的Controller
 */
public class AnchorAuthControllerImpl implements AnchorAuthController {

    /**
     * Hosting activity, set to null in destroy.
     */
    private LiveBaseActivity activity;
    private BaseAuthResultHandler component;
    private AuthResultListener authResultListener;

    /**
     * Last request sent. Its description holds the stamp that replies must echo, and the channel
     * chooser resubmits this same object.
     */
    private LiveRequestBuilder authInfo;

    /**
     * Shows the channel chooser. It is null after destroy, which turns onGetAnchorChAuth into a
     * no-op.
     */
    private LiveDialogManager linkDialog;

    /**
     * Registers for core events before the fields are set, and installs a
     * MobileLiveAuthDialogHandler as the default component, which setComponent can replace.
     */
    public AnchorAuthControllerImpl(LiveBaseActivity activity) {
        CoreEventManager.addClient(this);
        this.activity = activity;
        authInfo = new LiveRequestBuilder(null, "", "", "");
        linkDialog = new LiveDialogManager(activity);
        component = new MobileLiveAuthDialogHandler(activity);
        // 对 Hack 类的引用，不会执行
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void requestAuth(LiveRequestBuilder liveRequestBuilder) {
        // A null builder is ignored and no request is sent.
        if (liveRequestBuilder != null) {
            // Keeps the caller's own object, not a copy, so the stamp and later withHidden,
            // withSids and withCategory calls change the caller's builder.
            authInfo = liveRequestBuilder;
            // Stamps the request with elapsed milliseconds, for example "1000". Any later call
            // re-stamps it, which makes replies to earlier requests stale.
            authInfo.description = String.valueOf(SystemClock.elapsedRealtime());
            CoreManager.getCore(MobileLiveCore.class).requestAnchorAuth(authInfo);
        }
    }

    @Override
    public void setAuthResultListener(AuthResultListener authResultListener) {
        this.authResultListener = authResultListener;
    }

    @Override
    public void setComponent(BaseAuthResultHandler component) {
        this.component = component;
    }

    @Override
    public BaseAuthResultHandler getComponent() {
        return component;
    }

    @Override
    public void destroy() {
        // Unregisters first, so no callback runs after teardown.
        CoreEventManager.removeClient(this);
        linkDialog = null;
        activity = null;
        if (component != null) {
            component.destroy();
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetAnchorAuth(long result, long cid, String msg, String lastTimesTamp, String programID, int category, int continueFlag) {
        MLogger.info(this, "onGetAnchorAuth/result=" + result + " msg =" + msg + " cid=" + cid + " lastTimesTamp=" + lastTimesTamp + " mLastTimesTamp=" + authInfo.description + "  programID=" + programID + " continueFlag=" + continueFlag);
        //如果时间戳不对，则不处理。
        if (authInfo.description == null || !authInfo.description.equals(lastTimesTamp)) return;

        // Stores continueFlag on the saved request, so a resubmit from the channel chooser carries
        // it.
        authInfo.withCategory(continueFlag);
        // Round-trip time for logging only. For example, a stamp of "1000" and a current time of
        // 1350 give 350 ms.
        long useTime = SystemClock.elapsedRealtime() - StringUtils.safeParseLong(authInfo.description);
        MLogger.info(this, " AnchorAuth use time:" + useTime);
        // The long result is narrowed to int for AnchorAuthResult.
        AnchorAuthResult authResult = new AnchorAuthResult((int) result, cid, msg, programID, category);
        notifyAuthResult(authResult);
    }

    public void notifyAuthResult(AnchorAuthResult authResult) {
        // The component gets the result first, even a null one. The listener is called only for a
        // non-null result.
        if (component != null) {
            component.onAuthResult(authResult);
        }

        if (authResultListener != null && authResult != null) {
            authResultListener.onAuthResult(authResult);
        }
    }

    @CoreEvent(clientClass = IMobileLiveClient.class)
    public void onGetAnchorChAuth(Map<Uint32, String> bindChannelReasons, Map<String, String> bindChannelExt) {
        MLogger.info(this, "onGetAnchorChAuth/uidAndReason " + bindChannelReasons + "extendInfo:" + bindChannelExt);
        //开启弹出通道选择对话框
        if (linkDialog != null) {
            // Shows the chooser only while linkDialog is non-null.
            ArrayList<MobileLiveState> listSolt = sortBindChannelReasons(bindChannelReasons, bindChannelExt);
            linkDialog.showChooseChannelDialog(listSolt, new DialogLinkManager.OkCancelWithLongDialogListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onCancel() {
                    // Cancel resubmits the same request as hidden with both sids set to 0.
                    // requestAuth re-stamps it, so the reply to the earlier stamp is ignored.
                    authInfo.withHidden(true).withSids(0, 0);
                    requestAuth(authInfo);
                }

                @Override
                public void onOk(Long targetSid) {
                    // Confirm resubmits the request as visible with the chosen sid.
                    authInfo.withHidden(false).withSids(targetSid, 0);
                    requestAuth(authInfo);
                }
            }, new View.OnClickListener() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void onClick(View view) {
                    // Reports result code 9 locally, with no server request, through the same path
                    // as server results.
                    int CANCEL = 9;
                    AnchorAuthResult authResult = new AnchorAuthResult(CANCEL, 0, "", "", 0);
                    notifyAuthResult(authResult);
                }
            });
        }
    }

    /**
     * Turns the reason map into MobileLiveState rows, reusing startTime for the long id and
     * endTime for the short id. Entries whose value is "0" get state "0". Every other entry gets
     * Long.MAX_VALUE in both fields and the state "key\nvalue", so the sort places it after all
     * "0" rows. Example: reasons {100:"0", 200:"x"} with ext {"100":"7"} give [(100, 7, "0"),
     * (MAX, MAX, "200\nx")].
     */
    private ArrayList sortBindChannelReasons(Map<Uint32, String> bindChannelReasons, Map<String, String> bindChannelExt) {
        ArrayList<MobileLiveState> listSolt = new ArrayList<MobileLiveState>();
        for (Map.Entry<Uint32, String> entry : bindChannelReasons.entrySet()) {
            MLogger.debug(this, "sortBindChannelReason key= " + entry.getKey() + " and value= " + entry.getValue());
            if (entry.getValue().equals("0")) {
                // The key's text must be a valid long, or parseLong throws NumberFormatException.
                long longID = Long.parseLong(entry.getKey().toString());
                String strLongID = String.valueOf(longID);
                long shortID = longID;
                String element = bindChannelExt.get(strLongID);
                // When the ext entry is missing or empty, the short id falls back to the long id.
                if (element != null && element.length() > 0) {
                    shortID = Long.parseLong(element);
                }
                MLogger.debug(this, "sortBindChannelReason shortID= " + element + " longID=" + strLongID);
                MobileLiveState mobileLiveState = new MobileLiveState();
                mobileLiveState.startTime = longID;
                mobileLiveState.endTime = shortID;
                mobileLiveState.state = "0";
                listSolt.add(mobileLiveState);
            } else {
                MobileLiveState mobileLiveState = new MobileLiveState();
                mobileLiveState.endTime = Long.MAX_VALUE;
                mobileLiveState.startTime = Long.MAX_VALUE;
                mobileLiveState.state = entry.getKey().toString() + "\n" + entry.getValue();
                listSolt.add(mobileLiveState);
            }
        }

        // Collections.sort is stable, so rows with equal endTime, such as all Long.MAX_VALUE rows,
        // keep their map iteration order.
        Collections.sort(listSolt, new Comparator() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public int compare(Object o1, Object o2) {
                return compareEndTime((MobileLiveState) o1, (MobileLiveState) o2);
            }

            public int compareEndTime(MobileLiveState o1, MobileLiveState o2) {
                // Compares with explicit branches instead of subtracting, because subtracting near
                // Long.MAX_VALUE would overflow.
                if (o1.endTime < o2.endTime) {
                    return -1;
                } else if (o1.endTime > o2.endTime) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        return listSolt;
    }
}
