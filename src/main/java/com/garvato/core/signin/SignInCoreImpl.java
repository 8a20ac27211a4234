/*
 * Sends sign-in requests to the server and turns the matching replies into ISignInClient events.
 * Each request method fills one request object from SignInProtocol and hands it to sendEntRequest.
 * Replies come back through onReceive, which listens on IEntClient and picks the reply type by
 * service code and message code. It then decides success from the result code, parses the data
 * string and notifies listeners with the flag, the parsed info and the extra map. No state is kept
 * between a request and its reply.
 */
package com.garvato.core.signin;

import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.signin.SignInProtocol.CheckSignedReq;
import com.garvato.core.signin.SignInProtocol.CheckSignedResp;
import com.garvato.core.signin.SignInProtocol.SignDetailsTodayReq;
import com.garvato.core.signin.SignInProtocol.SignDetailsTodayResp;
import com.garvato.core.signin.SignInProtocol.SignHistoryReq;
import com.garvato.core.signin.SignInProtocol.SignHistoryResp;
import com.garvato.core.signin.SignInProtocol.SignInMessageTypes;
import com.garvato.core.signin.SignInProtocol.SignInReq;
import com.garvato.core.signin.SignInProtocol.SignInResp;
import com.garvato.core.signin.SignInProtocol.SignInServiceType;
import com.garvato.core.signin.info.SignInRespInfo;

public class SignInCoreImpl extends AbstractBaseCore implements SignInCore {
	/**
	 * Registering as a client lets onReceive receive IEntClient events, and registering the
	 * protocols lets incoming replies be decoded into the typed classes that onReceive casts to.
	 */
	public SignInCoreImpl() {
		CoreManager.addClient(this);
		SignInProtocol.registerProtocols();
	}

	@Override
	public void requestSignIn(long uid, String signKey, String sign) {
		SignInReq req = new SignInReq();
		// new String copies each argument, so a null signKey or sign throws NullPointerException
		// here, before anything is sent.
		req.signKey = new String(signKey);
		req.sign = new String(sign);
		sendEntRequest(req);
	}

	@Override
	public void requestCheckSigned(long uid) {
		// The request body carries only its empty extra map.
		CheckSignedReq req = new CheckSignedReq();
		sendEntRequest(req);
		MLogger.debug(this, "send checkSigned uid = " + uid);
	}

    /**
     * Replies from other services are ignored, and so are sign-in replies whose message code
     * matches none of the four reply codes. Each cast relies on the message code check matching
     * the class the reply was decoded into; a mismatch would throw ClassCastException.
     */
    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase info) 
    {
        if (info.getAppId().equals(SignInServiceType.serviceType)) 
        {
            if (info.getSubAppId().equals(SignInMessageTypes.checkRspType)) 
            {
                // For this reply only result code 0 counts as success, but the parsed info and
                // extra map are passed to listeners even when it fails.
                boolean isSuccess = false;
                CheckSignedResp rsp = (CheckSignedResp) info;
                if (rsp.resultCode.intValue() == 0) {
                    isSuccess = true;
                }

                notifyClients(ISignInClient.class, ISignInClient.checkSignedEvent, isSuccess, rsp.parseCheckSigned(), rsp.extend);
                MLogger.debug(this, "onReceive-->SIGN_IN_CHECK_RSP");
            } 
            else if (info.getSubAppId().equals(SignInMessageTypes.signRspType)) 
            {
                SignInResp rsp = (SignInResp) info;
                MLogger.debug(this, "onSignDetailsTodyResp result:" + rsp.resultCode + ",resp:" + rsp.parseSignIn());
                // Success and the showSuccess flag use different code sets: result 1 gives
                // isSuccess true but showSuccess false, result 3 makes both true, and result 2
                // makes both false.
                boolean isSuccess = isSignInSuccess(rsp.resultCode);
                SignInRespInfo signInfo = rsp.parseSignIn();
                signInfo.showSuccess = isShowSuccess(rsp.resultCode);
                notifyClients(ISignInClient.class, ISignInClient.signedInEvent, isSuccess, signInfo, rsp.extend);
                MLogger.debug(this, "onReceive-->SIGN_IN_SIGN_RSP");
            } 
            else if (info.getSubAppId().equals(SignInMessageTypes.historyRspType)) 
            {
                SignHistoryResp rsp = (SignHistoryResp) info;
                boolean isSuccess = false;
                if (rsp.resultCode.intValue() == 0) {
                    isSuccess = true;
                }
                notifyClients(ISignInClient.class, ISignInClient.signHistoryRespEvent, isSuccess, rsp.parseSignHistory(), rsp.extendInfo);
                MLogger.debug(this, "onReceive-->SIGN_HISTORY_RSP");
            } 
            else if (info.getSubAppId().equals(SignInMessageTypes.detailsRspType)) 
            {
                SignDetailsTodayResp rsp = (SignDetailsTodayResp) info;
                boolean isSuccess = false;
                if (rsp.resultCode.intValue() == 0) {
                    isSuccess = true;
                }
                notifyClients(ISignInClient.class, ISignInClient.signDetailsTodayRespEvent, isSuccess, rsp.parseSignDetailsToday(), rsp.extend);
                MLogger.debug(this, "onReceive-->SIGN_DETAILS_TODAY_RSP");
            }
        }

    }

    // 这些结果码都视为签到成功
    private boolean isSignInSuccess(Uint32 resultCode) {
        switch (resultCode.intValue()) {
            case 0:
            case 1:
            case 3:
            case 5:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only for 0 and 3, a subset of the codes isSignInSuccess accepts, so codes 1 and 5 are
     * reported as success with showSuccess false.
     */
    private boolean isShowSuccess(Uint32 resultCode) {
        int result = resultCode.intValue();
        if (result == 0 || result == 3) {
            return true;
        } else {
            return false;

        }
    }

    @Override
    public void requestSignHistory(long uid) {
        SignHistoryReq req = new SignHistoryReq();
        // This is the only request method here that writes the uid into the body, where it becomes
        // the unsigned 32-bit field ahead of the extra map.
        req.uid = new Uint32(uid);
        sendEntRequest(req);

        MLogger.debug(this, "send reqSignHistory uid = " + uid);
    }

    @Override
    public void requestSignDetailsToday(long uid) {
        SignDetailsTodayReq req = new SignDetailsTodayReq();
        // Sends only an empty extra map; the reply comes back with detailsRspType and is handled
        // in onReceive.
        sendEntRequest(req);
        MLogger.debug(this, "send reqSignDetailsToday uid = " + uid);
    }
}
