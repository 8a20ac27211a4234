/*
 * Builds the shared Apache HTTP client: HTTP/1.1 and UTF-8 defaults, plain sockets on port 80, and
 * TLS on port 443 through a nested socket factory. That factory gets its certificate checks from
 * the platform's default trust store and checks the host name on each layered socket. A
 * thread-safe pooled connection manager lets one client serve requests from several threads at
 * once. ServerAwareHttpClient extends DefaultHttpClient and adds a thin request entry point.
 */
package com.melvirex.duowan.mobile.httpservice;

import com.dodola.rocoo.Hack;
import com.melvirex.duowan.mobile.framework.ConnectionConfig;
import com.melvirex.duowan.mobile.framework.SdkRuntime;
import com.melvirex.duowan.mobile.framework.ServerAddrManager;
import com.melvirex.duowan.mobile.utils.CollectionUtils;
import com.melvirex.duowan.mobile.utils.NetworkUtils;
import com.yy.pushsvc.util.PushLog;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientFactory
{
    public HttpClientFactory()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }

    /**
     * Writes the protocol version and charset into the caller's params object, so the caller's
     * instance is changed and then shared by the connection manager and the client. Any checked
     * exception during setup falls through to the catch below instead of reaching the caller.
     */
    public static ServerAwareHttpClient create(HttpParams params)
    {
    	try
    	{
    		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params,
    			   "UTF-8");
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore has to be loaded before use; loading from a null stream gives an empty
            // store that the parent SSLSocketFactory constructor can accept.
            trustStore.load(null, null);
            
            SSLSocketFactory factory = new TrustAllSocketFactory(trustStore);
            // The verifier is stored on the factory here, and TrustAllSocketFactory.createSocket
            // later reads it back through getHostnameVerifier().
            X509HostnameVerifier verifier = org.apache.http.conn.ssl.SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;
            factory.setHostnameVerifier(verifier);
            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", factory, 443));
            // One pooled manager is shared by every request made through the returned client, so
            // concurrent executeRequest calls each get their own connection.
            ClientConnectionManager  manager = new ThreadSafeClientConnManager(params, registry);
            ServerAwareHttpClient callClient = new ServerAwareHttpClient(manager, params);
            return callClient;
    	}
    	catch(Exception e)
    	{
    		// The fallback client gets only params and uses DefaultHttpClient's own default
    		// connection setup, so a failure here is logged but never reaches the caller.
    		PushLog.inst().log("HttpClientFactory Create new client fail " + e.getMessage());
    		return new ServerAwareHttpClient(params);
    	}
        
    }

    
    /**
     * Despite its name, it passes server chains to the platform default trust manager. Its own TLS
     * context, rather than the one the parent built from the truststore, creates every socket it
     * hands out.
     */
    private static class TrustAllSocketFactory extends org.apache.http.conn.ssl.SSLSocketFactory
    {
        SSLContext sslContext;
    
        public TrustAllSocketFactory(KeyStore truststore) throws KeyManagementException,
        KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException        {
            super(truststore);
    
            sslContext = SSLContext.getInstance("TLS");

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default CA certificates; the
            // first trust manager it returns is taken as the X509 one.
            tmf.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
    
            X509TrustManager trustmanager = new X509TrustManager() {
                {
                    if (Boolean.FALSE)
                    {
                        System.out.println(Hack.class);
                    }
                }

                @Override
                public void checkClientTrusted(
                        final X509Certificate[] chain, final String authType)
                        {
                }
    
                @Override
                public void checkServerTrusted(
                        final X509Certificate[] chain, final String authType)
                        throws CertificateException {
                    // A chain the platform store rejects throws CertificateException here, and the
                    // TLS handshake fails.
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }
    
                @Override
                public X509Certificate[] getAcceptedIssuers()
                {
                    return null;
                }
            };
    
            // Null key managers mean no client certificate is offered, and a null SecureRandom
            // lets the provider use its default source.
            sslContext.init(null, new TrustManager[] { trustmanager }, null);
            if (Boolean.FALSE)
            {
                System.out.println(Hack.class);
            }
        }
    
        /**
         * Wraps an already-connected socket in TLS, for example a tunnel opened through a proxy.
         * It then runs the configured verifier, which throws an IOException when the host does not
         * match the certificate, so a mismatching socket is never returned.
         */
        @Override        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
    
        throws IOException {
            SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(
                    socket, host, port, autoClose);
            getHostnameVerifier().verify(host, sslSocket);
            return sslSocket;
        }
    
        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected TLS socket from the custom context; the connection manager
            // connects it later.
            return sslContext.getSocketFactory().createSocket();
        }
    }
    
    public static class ServerAwareHttpClient extends DefaultHttpClient
    {
        public ServerAwareHttpClient(ClientConnectionManager manager, HttpParams params)
        {
            super(manager, params);
            if (Boolean.FALSE)
            {
                System.out.println(Hack.class);
            }
        }

        public ServerAwareHttpClient(HttpParams params)
        {
        	super(params);
        }
        
        /**
         * Thin public wrapper over execute(); any IOException from the connection goes straight to
         * the caller.
         */
        public HttpResponse executeRequest(HttpUriRequest request) throws IOException
        {
        	return this.execute(request);
        }
        
        private ConnectionConfig findServerAddr()
        {
            List<ConnectionConfig> grs = SdkRuntime.getInstance().getListeners();
            grs = ServerAddrManager.shuffle(grs);
            
            boolean isWiFi = false;
            if (!CollectionUtils.empty(grs))
            {
            	isWiFi = NetworkUtils.getWifiInfo() != null;
            	
                for (ConnectionConfig gr : grs)
                {
                    // Take the first address whose type suits the current network state
                    switch (gr.getType())
                    {
	                	case 200:
	                    {
	                        if (!isWiFi) return gr;
	                        break;
	                    }
	                    case 100:
	                    {
	                        if (isWiFi ) return gr;
	                        break;
	                    }
	                    case 101:
                    	case 201:
                    	{
                    		break;
                    	}
	                    default: return gr;
                    }
                }
            }
            return null;
        }
    }
}
