/*
 * Creates an EntCore for an EntAppInfo and exposes the created cores in a SparseArray.
 */
package com.garvato.core.ent.v2;

import android.util.SparseArray;

public interface EntCoreProvider {

    /**
     * 获取EntCore集合
     */
    SparseArray<EntCore> getProviders();

    /**
     * 创建EntCore
     */
    EntCore createCore(EntAppInfo entAppInfo);
}
