/*
 * Turns raw native events, identified by an integer event type, into typed message objects and
 * hands them to the owning LoginImp through notifyEvent. Some event types get special handling and
 * are also forwarded to the media engine from SdkFacade, some before and some after the listeners
 * see them. All other types are looked up in a table of response classes built in the constructor,
 * and the matching class is created by reflection.
 */
package com.bratevik.login;

import android.util.SparseArray;

import com.duowan.mobile.utils.Logger;
import com.bratevik.outlet.OutletMessages.*;
import com.bratevik.outlet.SdkFacade;

public class LoginEventHandler {
    private LoginImp mListener;
    private SparseArray<Class<? extends BaseResponse>> mMessageTypes;

    /**
     * Each key is an event type code and its value is the class created for it in the private
     * onEvent; for example, code 13 yields a JoinResponse. A code missing from this table is
     * logged and dropped.
     */
    public LoginEventHandler(LoginImp impl) {
        mMessageTypes = new SparseArray<Class<? extends BaseResponse>>();

        mListener = impl;

        mMessageTypes.put(2, AckResponse.class);
        mMessageTypes.put(7, TypeNotify.class);
        mMessageTypes.put(8, TopSidDataNotify.class);
        mMessageTypes.put(11, ChannelDetailNotify.class);
        mMessageTypes.put(29, ChannelDetailResponse.class);
        mMessageTypes.put(12, MultiInfoResponse.class);
        mMessageTypes.put(1000, StatusResponse.class);
        mMessageTypes.put(13, JoinResponse.class);
        mMessageTypes.put(15, ChannelListResponse.class);
        mMessageTypes.put(16, ExtraResultResponse.class);
        mMessageTypes.put(17, SidDetailResponse.class);
        mMessageTypes.put(18, SidPairResponse.class);
        mMessageTypes.put(19, DataHeaderResponse.class);
        mMessageTypes.put(20, EmptyResponse.class);
        mMessageTypes.put(22, SidStateResponse.class);
        mMessageTypes.put(23, SidRequest.class);
        mMessageTypes.put(31, SidMapResponse.class);
        mMessageTypes.put(10011, ChannelInfoResponse.class);
        mMessageTypes.put(32, TopSidNotify.class);
    }

    /**
     * Codes 999 and 10004 go only to the media engine and never reach the LoginImp listeners.
     * Every code without its own case falls through to the table lookup.
     */
    public void onEvent(int mType, int eType, byte[] data) {
        switch (eType) {
            case 10002:
                // redirect
                onRedirect(mType, eType, data);
                break;
            case 40:
                // forward login response both to login & media
                onLoginResponse(mType, eType, data);
                break;

            case 999:
            case 10004:
                SdkFacade.getInstance().getMediaEngine().forwardEvent(mType, eType, data);
                break;
            case 10005:
                //ping result with data bin
                onPingResponse(mType, eType, data);
                break;
            case 10006:
                onMessageEvent(mType, eType, data);
                break;

            default:
                onEvent(eType, data);
                break;
        }
    }

    /**
     * Listeners are notified for every login response. Only kind 200 refreshes LoginCredentials
     * and forwards the event to the media engine, and the refresh runs first so the credentials
     * are already updated when the media engine receives the event.
     */
    public void onLoginResponse(int mType, int eType, byte[] data) {
        ConfigResponse configRes = new ConfigResponse();
        configRes.unmarshall(data);
        if (configRes.kind == 200) {
            LoginCredentials.getInstance().refreshFromSdk();
            SdkFacade.getInstance().getMediaEngine()
                    .forwardEvent(mType, eType, data);
        }
        mListener.notifyEvent(configRes);
    }

    /**
     * Forwards the untouched payload to the media engine before parsing, so the media side gets
     * the redirect even if parsing the PayloadNotify fails.
     */
    public void onRedirect(int mType, int eType, byte[] data) {
        SdkFacade.getInstance().getMediaEngine()
                .forwardEvent(mType, eType, data);
        PayloadNotify payloadNotify = new PayloadNotify();
        payloadNotify.parse(data);
        mListener.notifyEvent(payloadNotify);
    }

    /**
     * Stamps the Java receive time on the decoded ping and notifies listeners. It then forwards
     * the re-marshalled object rather than the original bytes, so the media engine receives the
     * added timestamp.
     */
    private void onPingResponse(int mType, int eType, byte[] data) {
        ChannelEvent pingRes = new ChannelEvent();
        pingRes.unmarshall(data);
        pingRes.signalJavaRecvRspStamp = System.currentTimeMillis();
        Logger.info("YYSDK", "LoginEventHandler::onPingSdkWithDataBinRes: reqTime:" + pingRes.signalJavaRecvReqStamp + ", cppRecvTime:" + pingRes.signalCppRecvStamp + ", resTime:" + pingRes.signalJavaRecvRspStamp + ", data len:" + (pingRes.stampData == null ? 0 : pingRes.stampData.length));
        mListener.notifyEvent(pingRes);
        SdkFacade.getInstance().getMediaEngine()
                .forwardEvent(mType, eType, pingRes.marshall());
    }

    /**
     * Listeners are notified before the original bytes are forwarded to the media engine.
     */
    private void onMessageEvent(int mType, int eType, byte[] data) {
        ChannelMemberOperation memberOperation = new ChannelMemberOperation();
        memberOperation.unmarshall(data);
        mListener.notifyEvent(memberOperation);
        SdkFacade.getInstance().getMediaEngine().forwardEvent(mType, eType, data);
    }

    /**
     * Creates the mapped class through its no-argument constructor, parses the payload into it and
     * notifies. Only reflective instantiation errors are caught and logged; an exception thrown by
     * parse reaches the caller.
     */
    private void onEvent(int eType, byte[] data) {
        try {
            Class<? extends BaseResponse> typeClass = mMessageTypes.get(eType);

            if (typeClass == null) {
                Logger.info("YYSDK", "LoginEventHandler::onEvent, invalid type=" + eType);
            } else {
                BaseResponse res = typeClass.newInstance();
                res.parse(data);
                mListener.notifyEvent(res);
            }
        } catch (InstantiationException e) {
            Logger.info("YYSDK", "LoginEventHandler::onEvent, exception!!! type=" + eType);
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            Logger.info("YYSDK", "LoginEventHandler::onEvent, exception!!! type=" + eType);
            e.printStackTrace();
        }
    }
}
