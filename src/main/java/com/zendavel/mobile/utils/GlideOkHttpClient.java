package com.zendavel.mobile.utils;

import android.content.Context;

import java.io.IOException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The OkHttp client Glide loads contact pictures with. It trusts any certificate and host name (a
 * NAS usually has a self-signed certificate) and sends the user's bearer token.
 */
public class GlideOkHttpClient {

    /**
     * Each call builds a new client, and its interceptor keeps the context so it can read the
     * token.
     */
    public static OkHttpClient getUnsafeOkHttpClient(final Context context) {
        try {
            final X509TrustManager trustAll = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            };
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustAll}, new SecureRandom());
            // OkHttp is given the same trust manager that backs the socket factory, so the two
            // agree on which chains pass.
            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustAll)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            // The token is read for each request, so one saved after the client
                            // was built is still sent. With none saved, the header carries an
                            // empty token.
                            String token = AppPreferences.getAppPreferences(context).getString("token", "");
                            Request request = chain.request().newBuilder()
                                    .header("Authorization", "bearer " + token)
                                    .build();
                            return chain.proceed(request);
                        }
                    })
                    .build();
        } catch (Exception e) {
            // Setup failures of the TLS context come out unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }
}
