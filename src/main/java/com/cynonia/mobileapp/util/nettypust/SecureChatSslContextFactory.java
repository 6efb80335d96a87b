package com.cynonia.mobileapp.util.nettypust;

import android.content.Context;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes the push client's TLS context: a client SSLContext that trusts the device's certificate
 * authorities. Made once, the first time a factory is built, and kept for every connection.
 */
public class SecureChatSslContextFactory {

	private static final String PROTOCOL = "TLS";
	private static SSLContext clientContext;

	public SecureChatSslContextFactory(Context context) {
		synchronized (SecureChatSslContextFactory.class) {
			if (clientContext == null) {
				clientContext = createClientContext();
			}
		}
	}

	/** The client context, or null when the device offers no TLS. */
	public static SSLContext getClientContext() {
		return clientContext;
	}

	private static SSLContext createClientContext() {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			SSLContext context = SSLContext.getInstance(PROTOCOL);
			context.init(null, tmf.getTrustManagers(), null);
			return context;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
