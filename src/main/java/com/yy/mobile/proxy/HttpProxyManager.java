/*
 * Holds one shared proxy configuration and applies it to two HTTP stacks: the Apache HttpClient
 * from HttpClientFactory, and HttpURLConnection through the process-wide java.net.Authenticator.
 * Callers first fill ProxySettings with addresses in getProxyList and Base64-encoded credentials
 * per network kind through putProxyAuth. Then they call setProxyEnabled, which records the flag,
 * installs or clears the default Authenticator, and sets or removes the HttpClient default proxy
 * and timeouts. For each request, addProxyHeader decodes the credentials for the current network
 * and adds a Basic Proxy-Authorization header. NetworkUtils type 2 selects TYPE_PRIMARY
 * credentials and prefers TYPE_PRIMARY addresses; any other type uses TYPE_SECONDARY.
 */
package com.yy.mobile.proxy;

import android.util.Base64;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.http.HttpClientFactory;
import com.yy.mobile.http.Request;
import com.yy.mobile.util.NetworkUtils;
import com.yy.mobile.util.EmptyUtils;
import com.yy.mobile.util.log.MLogger;

import java.io.Serializable;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * 加 Http proxy 类，由外部发起http请求时，都由这个类进行代理控制及添加http proxy 认证Header
 * httpclient proxy用法：
 * HttpProxyManager.getInstance().applyHttpClientProxy(isProxyEnabled);
 * http header:
 * HttpProxyManager.getInstance().addProxyHeader(request);
 */
public class HttpProxyManager {
    private static final String           TAG                 = "HttpProxyManagerTag";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static HttpProxyManager       instance;
    /**
     * The same object getSettings returns; all apply methods read their flags, credentials and
     * addresses from it.
     */
    public         ProxySettings proxy               = new ProxySettings();

    public HttpProxyManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * These codes are the keys of proxyAuthMap and the values compared with ProxyAddress.ipType;
     * getNetworkType and selectProxy match only TYPE_PRIMARY and TYPE_SECONDARY.
     */
    public class ProxyIpType {
        public static final int TYPE_PRIMARY    = 100;
        public static final int TYPE_PRIMARY_ALT = 101;
        public static final int TYPE_SECONDARY   = 200;
        public static final int TYPE_SECONDARY_ALT = 201;

        public ProxyIpType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // proxy 信息，如地址，类型
    public static class ProxyInfo implements Serializable {
        public String ip       = "";
        public int    port     = 0;
        public String username = "";
        public String password = "";
        public int    ipType   = 0;

        public ProxyInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public ProxyInfo(String ip, int port, String username, String password, int ipType) {
            this.ip = ip;
            this.port = port;
            this.username = username;
            this.password = password;
            this.ipType = ipType;
        }

        @Override
        public String toString() {
            // Leaves out username and password, so logging a ProxyInfo does not print the
            // credentials.
            return "ProxyInfo{" +
                    "ip:" + ip +
                    ";port:" + port +
                    ";ipType:" + ipType +
                    ";}";
        }
    }


    // 登录用户名，密码
    public class ProxyAuthInfo {
        /**
         * Both fields hold Base64 text, because addProxyHeader and applyUrlConnectionAuth decode
         * them with NO_WRAP before use.
         */
        public String userName = "";
        public String password = "";

        public ProxyAuthInfo() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    // 整个proxy设置的相关选项
    public class ProxySettings {
        // 是否允许代理
        private boolean proxyEnabled = false;

        // 代理是否开启认证，如用户名密码验证
        private boolean authEnabled  = false;

        // http client 连接超时
        private int connectionTimeout = 30 * 1000;

        // http client socket超时
        private int socketTimeout = 60 * 1000;

        // 不使用代理时 http client 的超时
        private int httpTimeout = 10 * 1000;

        // 不同网络环境下对应的登录用户名，密码
        private Map<Integer, ProxyAuthInfo> proxyAuthMap = new HashMap<Integer, ProxyAuthInfo>();

        // proxy 地址列表
        private List<ProxyAddress> proxyList = new ArrayList<ProxyAddress>();

        public ProxySettings() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        // proxy 配置是否已经准备好了
        public boolean isProxyReady() {
            // All four conditions must hold. For example, if the proxy is enabled but proxyList is
            // empty, this returns false, so applyHttpClientProxy(true) takes its clearing branch
            // and returns false.
            return proxyEnabled
                    && authEnabled
                    && proxyAuthMap.size() > 0
                    && proxyList.size() > 0;
        }

        // 一次性设置网络连接代理
        public boolean setProxyEnabled(boolean enable) {
            MLogger.info(TAG, "setProxyEnabled enable = " + enable);

            // Both flags must be set before the apply calls, because each of those calls checks
            // isProxyReady, which reads proxyEnabled and authEnabled.
            proxyEnabled = enable;

            // 设置代理用户名、密码
            setAuthEnabled(enable);
            // The Authenticator step runs first and keeps its result. The HttpClient step on the
            // return line is evaluated before the &&, so both steps always run. The method returns
            // true only when both succeed, which for a disable means both were cleared.
            boolean setAuthRst = applyUrlConnectionAuth(enable);
            MLogger.info(TAG, "setProxyEnabled result = " + setAuthRst);

            // httpclient设置代理的地址及端口
            return applyHttpClientProxy(enable) && setAuthRst;
        }

        /**
         * Returns the live map, so changes made by callers take part in isProxyReady and in the
         * credential lookups.
         */
        public Map<Integer, ProxyAuthInfo> getProxyAuthMap() {
            return proxyAuthMap;
        }

        /**
         * netType should be TYPE_PRIMARY or TYPE_SECONDARY to be found by getNetworkType, and a
         * repeat key replaces the earlier entry. Username and password are stored as given, so
         * pass them Base64-encoded.
         */
        public void putProxyAuth(int netType, String username, String password) {
            ProxyAuthInfo authInfo = new ProxyAuthInfo();
            authInfo.userName = username;
            authInfo.password = password;

            this.proxyAuthMap.put(netType, authInfo);
        }

        /**
         * Returns the live list; selectProxy scans it in order.
         */
        public List<ProxyAddress> getProxyList() {
            return proxyList;
        }

        public boolean isProxyEnabled() {
            return proxyEnabled;
        }

        /**
         * Private; only setProxyEnabled changes it, always to the same value as proxyEnabled.
         */
        private void setAuthEnabled(boolean authEnabled) {
            this.authEnabled = authEnabled;
        }

        public boolean isAuthEnabled() {
            return authEnabled;
        }

        /**
         * Milliseconds, passed to HttpConnectionParams. The connection and socket timeouts apply
         * only while a proxy is set, and httpTimeout covers both when it is cleared. Setters take
         * effect at the next applyHttpClientProxy call.
         */
        public int getConnectionTimeout() {
            return connectionTimeout;
        }

        public void setConnectionTimeout(int connectionTimeout) {
            this.connectionTimeout = connectionTimeout;
        }

        public int getSocketTimeout() {
            return socketTimeout;
        }

        public void setSocketTimeout(int socketTimeout) {
            this.socketTimeout = socketTimeout;
        }

        public int getHttpTimeout() {
            return httpTimeout;
        }

        public void setHttpTimeout(int httpTimeout) {
            this.httpTimeout = httpTimeout;
        }
    }

    public static HttpProxyManager getInstance() {
        if (instance == null) {
            instance = new HttpProxyManager();
        }

        return instance;
    }

    public ProxySettings getSettings() {
        return proxy;
    }

    public boolean setProxyEnabled(boolean enable) {
        MLogger.info(TAG, "setProxyEnabled " + enable);
        return proxy.setProxyEnabled(enable);
    }

    // 设置 httpclient 默认代理地址及端口
    public boolean applyHttpClientProxy(boolean enable) {
        // When the client or its params cannot be obtained, this returns false before changing
        // anything.
        HttpParams httpParams = null;
        try {
            httpParams = HttpClientFactory.getHttpClient().getParams();
            if (httpParams == null) {
                return false;
            }
        } catch (Exception e) {
            MLogger.error(TAG, "setHttpClientProxy error! " + e);
            return false;
        }

        if (enable && proxy.isProxyReady()) {  // 设置http proxy
            ProxyAddress proxyAddr = selectProxy();
            // selectProxy returns an empty ProxyAddress rather than null when nothing matches, so
            // this ip check is what turns that case into a skip.
            if (proxyAddr != null && !EmptyUtils.empty(proxyAddr.ip)) {
                org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams,
                        proxy.getConnectionTimeout());
                org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, proxy.getSocketTimeout());

                httpParams.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxyAddr.ip, proxyAddr.port));
                MLogger.info(TAG, "set httpParams DEFAULT_PROXY, ip = " + proxyAddr.ip + " port = " + proxyAddr
                        .port);
                return true;
            } else {
                // Leaves any proxy and timeouts from an earlier call in place and reports false.
                MLogger.info(TAG, "skip set httpParams DEFAULT_PROXY");
                // 这里不需要回滚之前的设置
                return false;
            }
        } else { // 清除 http proxy
            MLogger.info(TAG, "set httpParams DEFAULT_PROXY");
            // Without a proxy, httpTimeout is used for both the connect and the read timeout.
            org.apache.http.params.HttpConnectionParams.setConnectionTimeout(httpParams, proxy.getHttpTimeout());
            org.apache.http.params.HttpConnectionParams.setSoTimeout(httpParams, proxy.getHttpTimeout());
            httpParams.removeParameter(ConnRoutePNames.DEFAULT_PROXY);
            // True for a requested disable. False when enabling was requested but the settings
            // were not ready, in which case the proxy is removed here as well.
            return !enable;
        }
    }

    // 添加proxy 验证头
    public void addProxyHeader(Request request) {
        // Used only to decide whether to log.
        boolean proxyEnabled = proxy.isProxyEnabled();
        // isProxyReady includes proxyEnabled, so headers are added only while the proxy is on and
        // configured.
        if (request != null && proxy.isProxyReady()) {
            int netType = getNetworkType();
            ProxyAuthInfo authInfo = proxy.getProxyAuthMap().get(netType);

            if (authInfo != null) {
                // Base64.decode throws IllegalArgumentException on malformed input; it is not
                // caught here and reaches the caller.
                String username = new String(Base64.decode(authInfo.userName, Base64.NO_WRAP));
                String pwd = new String(Base64.decode(authInfo.password, Base64.NO_WRAP));
                // When the request has no header map, nothing is added and nothing is logged.
                if (request.getHeaders() != null) {
                    // The credentials are re-encoded as a Basic value under the key
                    // Proxy-Authorization, overwriting any existing entry of that name.
                    BasicProxyAuthorization proxyAuth = new BasicProxyAuthorization(username, pwd);
                    request.getHeaders().putAll(proxyAuth.getAuthHeaders());
                    if (proxyEnabled) {
                        MLogger.debug(TAG, "add proxy header, netType = " + netType);
                    }
                }
            } else {
                if (proxyEnabled) {
                    MLogger.warn(TAG, "skip set authorization,can't find.");
                }
            }
        } else {
            if (proxyEnabled) {
                MLogger.info(TAG, "skip set authorization, disabled or empty info.");
            }
        }
    }

    /**
     * Replaces the JVM-wide default Authenticator, so it affects every HttpURLConnection in the
     * process, not just the ones this class creates.
     */
    private boolean applyUrlConnectionAuth(final boolean enable) {
        MLogger.info(TAG, "setHttpUrlConnectionProxyAuth " + enable);
        if (enable && proxy.isProxyReady()) {
            int netType = getNetworkType();
            ProxyAuthInfo authInfo = proxy.getProxyAuthMap().get(netType);
            if (authInfo != null) {
                // The decoded values are captured when the Authenticator is installed, so later
                // putProxyAuth changes take effect only after another setProxyEnabled(true).
                final String userName = new String(Base64.decode(authInfo.userName.getBytes(), Base64.NO_WRAP));
                final String password = new String(Base64.decode(authInfo.password.getBytes(), Base64.NO_WRAP));
                Authenticator.setDefault(new Authenticator() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    protected PasswordAuthentication getPasswordAuthentication() {
                        // Answers only proxy challenges; server challenges get null, meaning no
                        // credentials.
                        if (getRequestorType() != Authenticator.RequestorType.PROXY) {
                            return null;
                        }
                        return new PasswordAuthentication(userName, password.toCharArray());
                    }
                });
                return true;
            } else {
                // Leaves whatever default Authenticator was installed before in place.
                MLogger.warn(TAG, "fail to set HttpUrlConnection basic auth. can't get authInfo.");
                return false;
            }
        } else {
            // The base Authenticator returns null for every challenge, so this stops credentials
            // from being supplied.
            Authenticator.setDefault(new Authenticator() {
                {
                    if (Boolean.FALSE) {
                        System.out.println(Hack.class);
                    }
                }
            });
        }
        // Reached only from the else branch. Returns true for a disable and false when enabling
        // was requested but the settings were not ready.
        return !enable;
    }

    // 获取当前网络类型对应的认证类型
    private int getNetworkType() {
        // The type 2 check matches the one in selectProxy, so credentials and address are chosen
        // by the same rule: 2 maps to 100, anything else to 200.
        if (NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext()) == 2)
            return ProxyIpType.TYPE_PRIMARY;
        return ProxyIpType.TYPE_SECONDARY;
    }

    // 配置中选择可用代理
    private ProxyAddress selectProxy() {
        // 网络类型为2时，先用主代理
        if (NetworkUtils.getNetworkType(AppConfig.getInstance().getAppContext()) == 2) {
            // The first matching entry in list order wins.
            for (ProxyAddress addr : proxy.getProxyList()) {
                if (addr.ipType == ProxyIpType.TYPE_PRIMARY) {
                    return addr;
                }
            }
        }

        // 选择副
        for (ProxyAddress addr : proxy.getProxyList()) {
            // Reached for non-type-2 networks, or when no primary entry exists.
            if (addr.ipType == ProxyIpType.TYPE_SECONDARY) {
                return addr;
            }
        }

        // 都没有时返回空地址
        return new ProxyAddress();
    }

    // 代理相关的地址及端口
    public static class ProxyAddress {
        public String ip     = "";
        public int    port   = 0;
        public int    ipType = 0;

        public ProxyAddress() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        /**
         * Takes the type before the port, unlike the field order.
         */
        public ProxyAddress(String ip, int type, int port) {
            this.ip = ip;
            this.ipType = type;
            this.port = port;
        }
    }
}
