/*
 * Each call builds a new OkHttpClient. Its trust manager and its host name verifier both accept a
 * leaf certificate that CertificateHelper reports as accepted for the server of the session
 * CommonResource holds, and otherwise fall back to the platform's default checks. An interceptor
 * puts the stored token into the Authorization header of every request. isAcceptedForNas reads the
 * session at handshake time, so a client built before sign-in uses the server signed in to later
 * without being rebuilt.
 */
package com.zendavel.mobile.utils;

import android.content.Context;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.common.library.datastruct.QCL_Session;
import com.zendavel.mobile.mycontacts.CommonResource;

import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp client Glide loads contact pictures with; it sends the user's bearer token. A
 * certificate passes as for the app's other calls to the NAS: one the system trusts, for its host
 * name, or the one accepted for the signed-in NAS (kept with CertificateHelper, compared by public
 * key), which a NAS with a self-signed certificate has.
 */
public class GlideOkHttpClient {

    /**
     * Any setup failure is rethrown unchecked, so callers get either a client or an exception,
     * never null.
     */
    public static OkHttpClient getUnsafeOkHttpClient(final Context context) {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Takes the first trust manager the factory returns. If that one is not an
            // X509TrustManager, the cast throws and the call fails through the catch below.
            final X509TrustManager system = (X509TrustManager) factory.getTrustManagers()[0];
            final X509TrustManager trustSystemOrNas = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    system.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
                    // Only the leaf is compared. A null or empty chain, or a leaf not accepted for
                    // the NAS, goes to the system manager, which throws CertificateException when
                    // it does not trust the chain.
                    if (chain == null || chain.length == 0 || !isAcceptedForNas(chain[0])) {
                        system.checkServerTrusted(chain, authType);
                    }
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return system.getAcceptedIssuers();
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // OkHttp takes the trust manager itself beside the socket factory. Passing the same
            // one the context was initialised with keeps the two consistent.
            sslContext.init(null, new TrustManager[]{trustSystemOrNas}, new SecureRandom());
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustSystemOrNas)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            try {
                                // Index 0 is the leaf. getPeerCertificates throws
                                // SSLPeerUnverifiedException when the peer was not authenticated,
                                // and the host is then refused.
                                Certificate peer = session.getPeerCertificates()[0];
                                if (peer instanceof X509Certificate && isAcceptedForNas((X509Certificate) peer)) {
                                    return true;
                                }
                            } catch (SSLPeerUnverifiedException e) {
                                return false;
                            }
                            // A certificate that is not accepted for the NAS must match the host
                            // name, as for any other HTTPS connection.
                            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // Read on every request, so a token stored after the client was built
                            // is still sent.
                            String token = AppPreferences.getAppPreferences(context).getString("token", "");
                            // header replaces any Authorization value the request already carries
                            // instead of adding a second one.
                            Request request = chain.request().newBuilder()
                                    .header("Authorization", "bearer " + token)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private static boolean isAcceptedForNas(X509Certificate cert) {
        // A missing session or server counts as not accepted, so before sign-in only system trust
        // applies.
        QCL_Session session = CommonResource.getSessionInfo();
        return session != null && session.getServer() != null
                && CertificateHelper.isAccepted(session.getServer().getUniqueID(), cert);
    }
}
