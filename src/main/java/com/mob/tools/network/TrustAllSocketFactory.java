/*
 * Apache HttpClient SSL socket factory whose sockets come from its own TLS SSLContext. That
 * context's trust managers are built from the truststore passed in, so server certificates are
 * checked against that store. Both createSocket overrides go through this context instead of the
 * parent's factory.
 */
package com.mob.tools.network;

import com.dodola.rocoo.Hack;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * 自签名SSLSocket创建的工厂，其按照传入的truststore校验服务器证书
 */
public class TrustAllSocketFactory extends SSLSocketFactory {
	SSLContext sslContext = null;

	public TrustAllSocketFactory(KeyStore truststore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(truststore);
		sslContext = SSLContext.getInstance("TLS");
		// The trust managers use the platform's default algorithm and are initialised from the
		// same truststore handed to the parent.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(truststore);
		TrustManager[] tms = tmf.getTrustManagers();
		sslContext.init(null, tms, new SecureRandom());
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over a socket that is already connected, such as one through a proxy.
		// autoClose decides whether closing the TLS socket also closes the underlying one.
		return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	}

	public Socket createSocket() throws IOException {
		return sslContext.getSocketFactory().createSocket();
	}
	
	public void allowAllHostnames() {
		setHostnameVerifier(STRICT_HOSTNAME_VERIFIER);
	}
	
}
