/*
 * Implements UserService as a process-wide singleton that turns calls into UserInfoProtocol
 * requests and hands them to the push manager of ImSdkRuntime. Creating the instance registers it
 * with YYimImpl through onRequest. clear unregisters it through onResponse before dropping it, so
 * a later getInstance builds and registers a fresh one. Each sending method returns -1 when the
 * runtime or its push manager is missing, or when its own limits are broken, and 0 once the
 * request is handed off; replies are not returned here.
 */
package com.yy.im.user.impl;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;
import com.im.base.UnsignedBitUtils;
import com.im.outlet.ImSdkRuntime;
import com.im.protocol.channel.uinfo.UserInfoProtocol;
import com.yy.im.YYimImpl;
import com.yy.im.user.UserInfo;
import com.yy.im.user.UserService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class UserImpl implements UserService {

    private static final String TAG = "UserImpl";
    /**
     * Read and written only under the UserImpl class lock, in getInstance and clear.
     */
    private static UserImpl instance = null;

    private UserImpl() {
        // Registers this object with YYimImpl as soon as it is constructed.
        onRequest(this);
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static UserImpl getInstance() {
        synchronized(UserImpl.class) {
            if(instance == null) {
                instance = new UserImpl();
            }
            return instance;
        }
    }

    public void clear() {
        synchronized(UserImpl.class) {
            // Unregisters and clears the field inside the same lock getInstance uses, so
            // getInstance can't hand out this instance between the two steps.
            onResponse(this);
            instance = null;
        }
    }

    @Override
    public int onRequest(Object owner) {
        return YYimImpl.getInstance().onRequest(owner);
    }

    @Override
    public int onResponse(Object owner) {
        return YYimImpl.getInstance().onResponse(owner);
    }

    private static boolean imReady() {
        // Calls getInstance twice; both the runtime and its push manager must be present before
        // any request is sent.
        if (ImSdkRuntime.getInstance() == null || ImSdkRuntime.getInstance().getPushManager() == null) {
            Logger.warn("ImModule", "error im module null" );
            return false;
        }
        return true;
    }

    @Override
    public int requestUserDetail(long uid) {
        // Checks inline instead of through imReady, so the log message tells which piece is
        // missing: the module or the channel.
        if (ImSdkRuntime.getInstance() == null) {
            Logger.warn("ImModule", "error im module null" );
            return -1;
        }
        if (ImSdkRuntime.getInstance().getPushManager() == null) {
            Logger.warn("ImModule", "error im channel null" );
            return -1;
        }
        // The uid is narrowed to an int by UnsignedBitUtils.toUint32 before it goes into the
        // request.
        int u32_uid = UnsignedBitUtils.toUint32(uid);
        UserInfoProtocol.CodeRequest req = new UserInfoProtocol.CodeRequest(u32_uid);
        ImSdkRuntime.getInstance().getPushManager().sendRequest(req);
        return 0;
    }

    @Override
    public int getBaseUserInfo(Collection<Long> uids, Map<Long,String> contextMap) {
        // capa estimates the request size: 4 per uid, then 4 per context entry plus the length of
        // its value string. For example, 100 uids and two context strings of 10 characters give
        // 400 + 14 + 14 = 428, well under the 8172 limit below.
        int capa = 0;
        if (uids != null){
            capa += uids.size()*4;
        }
        // More than 100 uids is rejected outright; a null or empty collection is allowed and sends
        // an empty list.
        if (uids != null && uids.size() > 100) {
            Logger.warn("ImModule", "getBaseUserInfo too many uids(%d)", uids.size() );
            return -1;
        }

        // The TreeMap orders context entries by their converted int key; null values are kept and
        // add nothing to capa.
        Map<Integer, String> c_treeMap = new TreeMap<Integer, String>();
        if (contextMap != null) {
            Set<Map.Entry<Long, String>> set = contextMap.entrySet();
            Iterator<Map.Entry<Long, String>> i = set.iterator();
            while (i.hasNext()) {
                Map.Entry<Long, String> pair = i.next();
                capa += 4;
                if (pair.getValue()!=null) {
                    capa += pair.getValue().length();
                }
                int l = UnsignedBitUtils.toUint32(pair.getKey());
                c_treeMap.put(l, pair.getValue());
            }
        }
        if (capa >= 8172) {
            Logger.warn("ImModule", "error args overload" );
            return -1;
        }
        ArrayList<Integer> c_list = new ArrayList<Integer>();
        if (uids != null) {
            Iterator<Long> i = uids.iterator();
            while (i.hasNext()) {
                int uUid_temp = UnsignedBitUtils.toUint32(i.next());
                c_list.add(uUid_temp);
            }
        }
        // Readiness is checked only after the limits, so an over-limit call returns -1 even when
        // the IM module is up.
        if (!imReady()) {
            return -1;
        }
        UserInfoProtocol.GroupMapRequest req = new UserInfoProtocol.GroupMapRequest(c_list, c_treeMap);
        ImSdkRuntime.getInstance().getPushManager().sendRequest(req);
        return 0;
    }

    @Override
    public int updateUserInfo(UserInfo userInfo) {
        return 0;
    }

    @Override
    public int loadUserInfos(Collection<Long> uids) {
        return 0;
    }


    @Override
    public int updateProfile(
            String nick,
            String sign,
            String headImgUrl,
            String location,
            float longitude,
            float latitude)
    {
        if (!imReady()) {
            return -1;
        }
        // All six values go into the request unchanged; nulls are not checked here.
        UserInfoProtocol.LocationReport req = new UserInfoProtocol.LocationReport(nick,
                sign,
                headImgUrl,
                location,
                longitude,
                latitude);
        ImSdkRuntime.getInstance().getPushManager().sendRequest(req);
        return 0;
    }

    @Override
    public int setUserState(int state,
                            int deviceType,
                            int deviceStatus)
    {
        if (!imReady()) {
            return -1;
        }
        // The three ints are passed through as given, with no range checks.
        UserInfoProtocol.TripleIntRequest req = new UserInfoProtocol.TripleIntRequest(
                state,
                deviceType,
                deviceStatus);
        ImSdkRuntime.getInstance().getPushManager().sendRequest(req);
        return 0;
    }
}
