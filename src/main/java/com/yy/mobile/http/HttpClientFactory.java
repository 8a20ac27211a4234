/*
 * Builds one shared Apache HttpClient. It is created on the first call to getHttpClient and
 * returned unchanged on every later call. That call fills one parameter set with pool limits,
 * timeouts and HTTP/1.1. It then registers plain sockets for http on port 80 and
 * SSLSocketFactoryEx for https on port 443, and hands both to a thread-safe pooled connection
 * manager. SSLSocketFactoryEx opens TLS sockets from its own context; if it cannot be built, the
 * library's default SSL factory is used instead.
 */
package com.yy.mobile.http;

import com.dodola.rocoo.Hack;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.HttpVersion;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory {

    public static final String ENCODING_GZIP = "gzip";

    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    /**
     * The maximum # of connections allowed per route
     */
    public static final int MAX_CONNECTIONS_PER_ROUTE = 10;

    /**
     * The maximum # of total connections allowed
     */
    public static final int MAX_TOTAL_CONNECTIONS = 10;

    /**
     * Default connection timeout when connecting to Server (in milliseconds)
     */
    public static final int CONNECT_TIMEOUT = 10000;

    /**
     * Default socket timeout (in milliseconds) which is the timeout for waiting
     * for data.
     */
    public static final int SOCKET_TIMEOUT = 10000;

    public static final int SOCKET_BUFFER_SIZE = 8192;

    /**
     * Cached client, written only inside the synchronized getHttpClient, so concurrent first
     * callers build it just once.
     */
    private static DefaultHttpClient httpClient;

    public HttpClientFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Get pre configured http client
     *
     * @return http client
     */
    public static synchronized DefaultHttpClient getHttpClient() {
        // Once a client exists it is returned as is, so the settings below take effect only on the
        // first call in a process.
        if (httpClient != null) {
            return httpClient;
        }
        BasicHttpParams params = new BasicHttpParams();
        params.setParameter("http.protocol.allow-circular-redirects", true);

        // This timeout is how long to wait for a free pooled connection. With 10 total and 10 per
        // route, one host can fill the whole pool, and an eleventh concurrent request waits up to
        // 10 seconds.
        ConnManagerParams.setTimeout(params, CONNECT_TIMEOUT);
        ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(
                MAX_CONNECTIONS_PER_ROUTE));
        ConnManagerParams.setMaxTotalConnections(params, MAX_TOTAL_CONNECTIONS);

        HttpConnectionParams.setSoTimeout(params, SOCKET_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(params, CONNECT_TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpConnectionParams.setSocketBufferSize(params, SOCKET_BUFFER_SIZE);

        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SSLSocketFactory factory;
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore
                    .getDefaultType());
            // Loading from a null stream gives an empty key store for the superclass constructor,
            // while the overrides below make their sockets from sslContext.
            trustStore.load(null, null);

            factory = new SSLSocketFactoryEx(trustStore);
            factory
                    .setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        } catch (Exception e) {
            // Any failure while building the custom factory, including key store setup, falls back
            // to the default factory, so https is still registered.
            HttpLog.error(e, "SSLSocketFactoryEx load error.");
            factory = SSLSocketFactory.getSocketFactory();
        }
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", factory, 443));

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, registry);

        // The manager and the client share the same params object.
        httpClient = new DefaultHttpClient(manager, params);

        return httpClient;
    }

    public static class SSLSocketFactoryEx extends SSLSocketFactory {
        /**
         * Created before the constructor body runs, so a missing TLS algorithm surfaces as the
         * constructor's NoSuchAlgorithmException, which getHttpClient catches.
         */
        SSLContext sslContext = SSLContext.getInstance("TLS");

        public SSLSocketFactoryEx(KeyStore truststore)
                throws KeyManagementException, KeyStoreException,
                NoSuchAlgorithmException, UnrecoverableKeyException {
            super(truststore);
            // Use the platform's default trust managers
            sslContext.init(null, null, null);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port,
                                   boolean autoClose) throws IOException {
            // Wraps an already connected socket, such as one through a proxy, in TLS for the given
            // host and port. autoClose decides whether closing the TLS socket also closes the
            // underlying one.
            Socket sslSocket = sslContext.getSocketFactory().createSocket(socket, host,
                    port, autoClose);
            // Layered sockets bypass the base class check, so verify the host here
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            // On a host name mismatch, verify throws an IOException, so the socket is not
            // returned.
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same TLS context; the connection manager
            // connects it afterwards.
            return sslContext.getSocketFactory().createSocket();
        }

    }
}
