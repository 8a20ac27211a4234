/*
 * Answers queries for a per-user verification value, serving what it can from a per-uid cache and
 * asking the server for the rest. queryAuthV wraps one uid and passes it to queryAuthVList. That
 * method splits the list into cached hits, reported at once to IAuthVClient listeners, and misses,
 * sent together in one AuthVerifyRequest. fetchAuthV bypasses the cache and sends a request
 * directly. Server replies arrive in onReceive, which converts the Uint32 keys to long and reports
 * them through the same onGetAuthVList callback, so one query can produce two callbacks.
 */
package com.garvato.core.auth.verify;

import com.dodola.rocoo.Hack;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class AuthVerifyCore extends AbstractBaseCore implements AuthVerifyService {
    /**
     * Keyed by uid as long, matching the key type of the maps handed to listeners; getCachedAuthV
     * reads from it.
     */
    private HashMap<Long, Uint32> authVCache;

    public AuthVerifyCore() {
        this.authVCache = new HashMap();
        this.authVCache.clear();
        CoreManager.addClient(this);
        AuthVerifyProtocol.registerProtocols();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public Uint32 getCachedAuthV(long uid) {
        // Returns null both when the map is absent and when the uid has no entry; queryAuthVList
        // treats either as a miss.
        return this.authVCache != null ? this.authVCache.get(uid) : null;
    }

    @Override
    public void queryAuthV(long uid, Map<String, String> extendInfo) {
        // Zero and negative uids are only logged; no request is sent and no callback follows.
        if (uid <= 0L) {
            MLogger.error(this, "uid = " + uid);
        } else {
            ArrayList uidList = new ArrayList();
            uidList.add(new Uint32(uid));
            this.queryAuthVList(uidList, extendInfo);
        }
    }

    @Override
    public void queryAuthVList(List<Uint32> uidList, Map<String, String> extendInfo) {
        // A null or empty list is logged and produces neither a callback nor a request.
        if (uidList != null && uidList.size() > 0) {
            ArrayList queryUidList = new ArrayList();
            HashMap authData = new HashMap();

            Uint32 isAuth;
            // Example: uids [5, 7] with only 5 cached gives {5=v} reported now with code 0, and a
            // request carrying only [7].
            for (int i = 0; i < uidList.size(); ++i) {
                isAuth = this.getCachedAuthV(uidList.get(i).longValue());
                if (isAuth != null) {
                    authData.put(uidList.get(i).longValue(), isAuth);
                } else {
                    queryUidList.add(uidList.get(i));
                }
            }

            if (authData != null && authData.size() > 0) {
                this.notifyClients(IAuthVClient.class, "onGetAuthVList", 0, authData, extendInfo);
            }

            if (queryUidList != null && queryUidList.size() > 0) {
                AuthVerifyProtocol.AuthVerifyRequest request = new AuthVerifyProtocol.AuthVerifyRequest();
                request.uids = queryUidList;
                // A null extendInfo keeps the request's own empty map, so marshall never receives
                // a null map.
                if (extendInfo != null) {
                    request.extendInfo = extendInfo;
                }

                this.sendEntRequest(request);
            }
        } else {
            MLogger.error(this, "uidList = " + uidList);
        }

    }

    @Override
    public void fetchAuthV(long uid, Map<String, String> requestInfos) {
        // Unlike queryAuthV, this does not look in the cache and sends even when the uid has a
        // cached value.
        if (uid <= 0L) {
            MLogger.error(this, "uid = " + uid);
        } else {
            ArrayList uidList = new ArrayList();
            uidList.add(new Uint32(uid));
            AuthVerifyProtocol.AuthVerifyRequest request = new AuthVerifyProtocol.AuthVerifyRequest();
            request.uids = uidList;
            if (requestInfos != null) {
                request.extendInfo = requestInfos;
            }

            this.sendEntRequest(request);
        }
    }

    @CoreEvent(clientClass = IEntClient.class)
    public void onReceive(ProtoHeaderBase msg) {
        if (msg.getAppId().equals(AuthVerifyProtocol.AuthVerifyModule.moduleId) && msg.getSubAppId().equals(AuthVerifyProtocol.AuthVerifyCommands.responseCommandId)) {
            AuthVerifyProtocol.AuthVerifyResponse rsp = (AuthVerifyProtocol.AuthVerifyResponse) msg;
            // A null or empty response map still produces a callback, with an empty authData and
            // the server's result code.
            HashMap authData = new HashMap();
            if (rsp.authData != null && rsp.authData.size() > 0) {
                Iterator iterator = rsp.authData.entrySet().iterator();

                while (iterator.hasNext()) {
                    Entry<Uint32, Uint32> entry = (Entry) iterator.next();
                    // Keys become long to match the map shape used for cached hits, so listeners
                    // get the same key type from both paths.
                    authData.put(entry.getKey().longValue(), entry.getValue());
                }
            }

            this.notifyClients(IAuthVClient.class, "onGetAuthVList", rsp.resultCode.intValue(), authData, rsp.extendInfo);
        }

    }
}
