/*
 * Builds one TLS context per factory on first use. Its trust manager asks CertificateHelper
 * whether the leaf certificate is the one accepted for mServerUniqueId, and otherwise defers to
 * the platform's default X509 trust manager. A fresh connection through connectSocket and a
 * layered one through the four-argument createSocket both end in verifyHostname. That method
 * forces the handshake and repeats the same accepted-key check before falling back to the platform
 * host name verifier. The two checks have to agree: a chain that passes the trust manager only by
 * its accepted key would otherwise fail at the host name step.
 */
package com.lanmetro.common.library.util;

import android.content.Context;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.debugtools.DebugLog;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import java.security.cert.Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS socket factory for the Apache HttpClient that loads images from a NAS. A NAS serves a
 * self-signed certificate by default, so the certificate accepted for this server (kept with
 * CertificateHelper, compared by public key) passes, as for the app's other calls to it; any other
 * chain must pass the system trust store and match the host name.
 */
public class QCL_EasySSLSocketFactory implements LayeredSocketFactory {
	/**
	 * Built by getSSLContext on first use and then shared by every socket this factory makes; null
	 * until then.
	 */
	private SSLContext mSslContext = null;
	/**
	 * Key passed to CertificateHelper.isAccepted on each check. For a null value, as for an empty
	 * one, that lookup finds nothing, so the system store and the host name verifier decide alone.
	 */
	private final String mServerUniqueId;

	/**
	 * With an empty serverUniqueId only the system trust store counts.
	 */
	public QCL_EasySSLSocketFactory(Context context, String serverUniqueId) {
		mServerUniqueId = serverUniqueId;
	}

	/**
	 * Synchronized, so callers racing on first use build a single context. On failure nothing is
	 * cached and the next call tries again. The cause is logged and rethrown as IOException, the
	 * only checked exception the socket factory methods may throw besides the timeout.
	 */
	private synchronized SSLContext getSSLContext() throws IOException {
		if (mSslContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				// Null key managers mean no client certificate is offered, and a null SecureRandom
				// means the provider's default is used.
				context.init(null, new TrustManager[]{new EasyX509TrustManager()}, null);
				mSslContext = context;
			} catch (Exception e) {
				DebugLog.log(e);
				throw new IOException(e.getMessage());
			}
		}
		return mSslContext;
	}

	@Override
	public Socket createSocket() throws IOException {
		return getSSLContext().getSocketFactory().createSocket();
	}

	@Override
	public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params)
			throws IOException, ConnectTimeoutException {
		int connTimeout = HttpConnectionParams.getConnectionTimeout(params);
		int soTimeout = HttpConnectionParams.getSoTimeout(params);
		// HttpClient may pass in a socket it got from createSocket(), or else one is made here.
		// Either way it comes from this factory's SSLContext, so the cast to SSLSocket holds.
		SSLSocket sslsock = (SSLSocket) ((sock != null) ? sock : createSocket());
		// Binds only when a local address or port was asked for. A negative port is raised to 0,
		// which lets the system pick any free port.
		if (localAddress != null || localPort > 0) {
			sslsock.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
		}
		// A connect timeout of 0 in the params waits without limit. The read timeout is applied
		// only after the connection is up.
		sslsock.connect(new InetSocketAddress(host, port), connTimeout);
		sslsock.setSoTimeout(soTimeout);
		// connect does not run TLS by itself; the handshake starts inside verifyHostname.
		verifyHostname(sslsock, host);
		return sslsock;
	}

	@Override
	public boolean isSecure(Socket sock) throws IllegalArgumentException {
		return true;
	}

	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
		// Layers TLS over a plain socket that is already connected. autoClose decides whether
		// closing the SSL socket also closes the socket underneath.
		SSLSocket sslsock = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		verifyHostname(sslsock, host);
		return sslsock;
	}

	private void verifyHostname(SSLSocket sslsock, String host) throws IOException {
		// Forcing the handshake fills the session with peer certificates.
		// EasyX509TrustManager.checkServerTrusted runs during it and throws for a chain that is
		// neither accepted nor trusted by the system.
		sslsock.startHandshake();
		SSLSession session = sslsock.getSession();
		Certificate[] certs = session.getPeerCertificates();
		// Only the leaf is compared. A certificate accepted for this server skips the name check,
		// because it is matched by public key rather than by the host it was issued for.
		if (certs.length > 0 && certs[0] instanceof X509Certificate && CertificateHelper.isAccepted(mServerUniqueId, (X509Certificate) certs[0]))
			return;
		if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
			// Closed before throwing, so no connected socket is left behind that the caller never
			// receives.
			sslsock.close();
			throw new SSLPeerUnverifiedException("Host name does not match certificate: " + host);
		}
	}

	private class EasyX509TrustManager implements X509TrustManager {
		private X509TrustManager mStandardTrustManager = null;

		EasyX509TrustManager() throws Exception {
			// The default algorithm together with a null KeyStore gives the platform's installed
			// CA certificates.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager tm : factory.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					mStandardTrustManager = (X509TrustManager) tm;
					break;
				}
			}
			// Throwing here makes getSSLContext fail with an IOException instead of building a
			// context that trusts nothing.
			if (mStandardTrustManager == null)
				throw new Exception("no X509TrustManager");
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			mStandardTrustManager.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// A null or empty chain falls through to the standard manager, which throws for it.
			if (chain != null && chain.length > 0 && CertificateHelper.isAccepted(mServerUniqueId, chain[0])) {
				return;
			}
			mStandardTrustManager.checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return mStandardTrustManager.getAcceptedIssuers();
		}
	}
}
