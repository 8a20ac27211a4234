/*
 * Keeps, per EntAppInfo, a table from a protocol's app id and sub-app id (max and min) to its
 * class. ResponseTask uses it to pick the class for an incoming body. getInstance creates one
 * mapper per EntAppInfo on first use and is the only synchronized method here.
 */
package com.garvato.core.ent.v2;

import android.util.SparseArray;

import com.yy.mobile.util.log.MLogger;
import com.garvato.core.ent.protos.ProtoHeaderBase;

import java.util.HashMap;
import java.util.Map;

public class ProtosMapper {
    private static final String TAG = "ProtosMapperV2";

    /**
     * Keyed by the EntAppInfo object's equals and hashCode; entries are only ever added.
     */
    private static Map<EntAppInfo, ProtosMapper> instances = new HashMap<>();

    /**
     * The outer key is max, the inner key is min.
     */
    private SparseArray<SparseArray<Class<? extends ProtoHeaderBase>>> mappers = new SparseArray<SparseArray<Class<? extends ProtoHeaderBase>>>();

    private ProtosMapper() {
    }

    public synchronized static ProtosMapper getInstance(EntAppInfo entAppInfo) {
        ProtosMapper instance = instances.get(entAppInfo);
        if (instance == null) {
            instance = new ProtosMapper();
            instances.put(entAppInfo, instance);
        }
        return instance;
    }

    /**
     * 注册某些协议
     */
    public void registerProtos(Class<? extends ProtoHeaderBase>... classes) {
        if (classes == null) return;

        for (Class<? extends ProtoHeaderBase> cls : classes) {
            try {
                // Each class is instantiated only to read its ids, so it needs an accessible
                // no-argument constructor; a failing class is logged and the rest still register.
                ProtoHeaderBase entProtocol = (ProtoHeaderBase) cls.newInstance();
                if (entProtocol != null) {
                    int max = entProtocol.getAppId().intValue();
                    int min = entProtocol.getSubAppId().intValue();

                    SparseArray<Class<? extends ProtoHeaderBase>> minorMap = getMinorMap(max);
                    Class origin = minorMap.get(min);
                    // The first class registered for a pair is kept; a second class also reporting
                    // 3.5, say, is logged as an error and ignored.
                    if (origin == null) {
                        minorMap.put(min, cls);
                    } else {
                        MLogger.error(TAG, "%s add fail, %s[max:%d min:%d] has added to the mapper", cls, origin, max, min);
                    }
                }
            } catch (Exception e) {
                MLogger.errorWithStack(TAG, "add error.", e);
            }
        }
    }

    /**
     * 注销某些协议
     */
    public void unregisterProtos(Class<? extends ProtoHeaderBase>... classes) {
        if (classes == null) return;

        for (Class<? extends ProtoHeaderBase> cls : classes) {
            try {
                ProtoHeaderBase entProtocol = (ProtoHeaderBase) cls.newInstance();
                if (entProtocol != null) {
                    int max = entProtocol.getAppId().intValue();
                    int min = entProtocol.getSubAppId().intValue();
                    MLogger.debug(TAG, "remove " + cls.getName() + ", max = " + max + ", min = " + min);

                    SparseArray<Class<? extends ProtoHeaderBase>> minorMap = getMinorMap(max);
                    // Removal is by max/min alone, so it clears whatever class holds that pair,
                    // even one that another class registered.
                    minorMap.remove(min);
                }
            } catch (Exception e) {
                MLogger.errorWithStack(TAG, "remove error.", e);
            }
        }

    }

    /**
     * 根据max/min获取协议类
     *
     * @param max app id
     * @param min sub app id
     */
    public Class<? extends ProtoHeaderBase> getProtosClass(int max, int min) {
        SparseArray<Class<? extends ProtoHeaderBase>> minorMap = getMinorMap(max);
        return minorMap.get(min);
    }

    private SparseArray<Class<? extends ProtoHeaderBase>> getMinorMap(int major) {
        // Creates and stores an empty inner table on demand, so even a lookup for an unknown max
        // leaves an empty entry behind.
        SparseArray<Class<? extends ProtoHeaderBase>> array = mappers.get(major);
        if (array == null) {
            array = new SparseArray<Class<? extends ProtoHeaderBase>>();
            mappers.put(major, array);
        }

        return array;
    }
}
