/*
 * Callback interface for IM login whose shown body declares only the ImState enum of login and
 * connection states.
 */
package com.garvato.core.im;

import com.garvato.core.ICoreClient;

/**
 * IM登陆回调接口
 */
public interface IImLoginClient extends ICoreClient {

    public enum ImState{

        NotLogin,
        AutoRelogin,
        TryAutoRelogin,

        Disconnect,
        Connecting,
        Logining,
        Logined,
        Failed
    }
}
