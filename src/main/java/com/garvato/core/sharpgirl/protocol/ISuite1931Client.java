/*
 * Callbacks for a zan result, with code and uid, and for a fans' love total.
 */
package com.garvato.core.sharpgirl.protocol;

import com.garvato.core.ICoreClient;

public interface ISuite1931Client extends ICoreClient {

    void onZan1931(int code, long uid);

    void onBc1931SuiteEpFansLoveSum(long fansLoveSum);
}
