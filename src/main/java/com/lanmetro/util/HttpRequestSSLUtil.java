package com.lanmetro.util;

import android.content.Context;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.cerificate.SslCertification;
import com.lanmetro.debugtools.DebugLog;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Decides TLS trust for one connection to one server (its unique ID).
 * A certificate the system trusts is taken, and its host name is checked as usual. Otherwise, and
 * for a name that does not match, only the certificate accepted for this server passes: the one
 * kept with CertificateHelper, compared by public key. With keepCertificate (the user accepted
 * this server's certificate) a server that has none kept yet gets the presented one kept.
 * Everything else fails the handshake, which callers report as a certificate error.
 * Use one instance per connection: the verify state of the handshake is kept here for the host
 * name check that follows it.
 */
public class HttpRequestSSLUtil {
	public final static int STATE_VERIFY_NONE = 0;
	public final static int STATE_VERIFY_CERTIFICATE_VALID = 1;
	public final static int STATE_VERIFY_WHITE_LIST = 2;
	public final static int STATE_VERIFY_FAIL = 3;

	private Context context = null;
	private String serverId = "";
	private boolean keepCertificate = false;
	/**
	 * Starts at FAIL, so the host name check rejects a connection whose handshake never reached
	 * checkServerTrusted. It is volatile because the setter, the trust manager and the host name
	 * verifier need not run on one thread.
	 */
	private volatile int verifyStatus = STATE_VERIFY_FAIL;

	public HttpRequestSSLUtil(Context context, String serverId, boolean keepCertificate) {
		this.context = context;
		// With an empty ID, no certificate is ever looked up or kept for this connection.
		this.serverId = (serverId != null) ? serverId : "";
		this.keepCertificate = keepCertificate;
	}

	/**
	 * STATE_VERIFY_NONE turns the checks off for this connection.
	 */
	public void setVerifierState(int state) {
		verifyStatus = state;
	}

	public void setConnectionInfo(HttpsURLConnection conn) {
		try {
			SSLContext sslContext = SSLContext.getInstance("TLS");
			// No key managers are given, so no client certificate is offered.
			sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
			conn.setSSLSocketFactory(sslContext.getSocketFactory());
			conn.setHostnameVerifier(hostnameVerifier);
		} catch (Exception e) {
			// The connection keeps the system's own checks.
			DebugLog.log(e);
		}
	}

	private final X509TrustManager trustManager = new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			throw new CertificateException("client certificates are not checked here");
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// NONE skips every check and leaves the state at NONE, so the host name check passes
			// as well.
			if (verifyStatus == STATE_VERIFY_NONE) {
				return;
			}
			if (chain == null || chain.length == 0) {
				verifyStatus = STATE_VERIFY_FAIL;
				throw new CertificateException("no server certificate");
			}

			boolean systemTrusted = false;
			try {
				TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				tmf.init((KeyStore) null);
				// Each X509 trust manager must accept the chain. A rejection throws into the
				// catch, which leaves systemTrusted false even if an earlier manager passed.
				for (TrustManager tm : tmf.getTrustManagers()) {
					if (tm instanceof X509TrustManager) {
						((X509TrustManager) tm).checkServerTrusted(chain, authType);
						systemTrusted = true;
					}
				}
			} catch (Exception e) {
				systemTrusted = false;
			}

			// chain[0] is the server's own certificate. The kept certificate is checked before the
			// system result, so a server with one kept gets WHITE_LIST (no name check) even when
			// the system trusts it. With keepCertificate and none kept, this call keeps the
			// certificate even for a chain the system trusts.
			boolean accepted = isAcceptedForServer(chain[0]);
			if (accepted) {
				verifyStatus = STATE_VERIFY_WHITE_LIST;
			} else if (systemTrusted) {
				verifyStatus = STATE_VERIFY_CERTIFICATE_VALID;
			} else {
				verifyStatus = STATE_VERIFY_FAIL;
				DebugLog.log("[HttpRequestSSLUtil] certificate not trusted for server: " + serverId);
				throw new CertificateException("certificate not trusted for this server");
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Empty, so no issuer list is offered.
			return new X509Certificate[0];
		}
	};

	private final HostnameVerifier hostnameVerifier = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			// WHITE_LIST skips the name check because the kept certificate matched by public key,
			// not by host name.
			if (verifyStatus == STATE_VERIFY_NONE || verifyStatus == STATE_VERIFY_WHITE_LIST) {
				return true;
			}
			if (verifyStatus == STATE_VERIFY_CERTIFICATE_VALID) {
				return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
			}
			return false;
		}
	};

	/**
	 * True when the certificate is the one kept for this server, or when none is kept yet and the
	 * user accepted this server's certificate (it is kept then).
	 */
	private boolean isAcceptedForServer(X509Certificate cert) {
		if (serverId.isEmpty()) {
			return false;
		}
		SslCertification stored = CertificateHelper.getCertification(serverId);
		if (stored != null) {
			// Keys are compared as their toString text, the same form stored below, so both sides
			// must keep using toString.
			return stored.getPublicKey().equals(cert.getPublicKey().toString());
		}
		if (keepCertificate) {
			SslCertification certification = new SslCertification();
			certification.setServerUid(serverId);
			certification.setIssuerDN(cert.getIssuerDN().toString());
			certification.setSubjectDN(cert.getSubjectDN().toString());
			certification.setNotBefore(cert.getNotBefore().toString());
			certification.setNotAfter(cert.getNotAfter().toString());
			certification.setPublicKey(cert.getPublicKey().toString());
			CertificateHelper.addCertification(serverId, certification, context);
			return true;
		}
		return false;
	}
}
