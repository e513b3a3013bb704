/*
 * Builds an OkHttp client whose TLS trust decisions run through one custom X509TrustManager and a
 * matching hostname verifier. During each handshake, checkServerTrusted collects the leaf
 * certificate's CN and subject alternative names into commonNameList. It then asks the platform
 * trust store, falls back to certificates kept through CertificateHelper for serverId, may store
 * the leaf, and records the outcome in verifyStatus. The hostname verifier reads that state: a
 * whitelisted result skips the name match, and any other result requires the host to match a
 * collected name. setConnectionInfo must be called to obtain the client.
 */
package com.zendavel.mobile.utils;

import android.content.Context;
import android.util.Log;

import com.lanmetro.cerificate.CertificateHelper;
import com.lanmetro.cerificate.SslCertification;
import com.lanmetro.debugtools.DebugLog;

import java.io.UnsupportedEncodingException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.bouncycastle.asn1.ASN1InputStream;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DERUTF8String;

public class SocketSSL
{
    /**
     * Outcomes stored in verifyStatus; STATE_VERIFY_WHITE_LIST lets the hostname verifier skip
     * name matching, and STATE_VERIFY_NONE makes checkServerTrusted return at once.
     */
    public final static int STATE_VERIFY_NONE = 0;
    public final static int STATE_VERIFY_CERTIFICATE_VALID = 1;
    public final static int STATE_VERIFY_WHITE_LIST = 2;
    public final static int STATE_VERIFY_FAIL = 3;
    private Context context;
    private boolean keepCertificate = false;
    private String serverId = "";
    /**
     * Names from the most recently checked leaf certificate, each stored as both key and value;
     * rebuilt in checkServerTrusted and read by isValidHostName.
     */
    private HashMap<String, String> commonNameList = new HashMap<String, String>();
    /**
     * Starts as STATE_VERIFY_FAIL and is overwritten by checkServerTrusted, so the hostname
     * verifier sees the result of the handshake that ran just before it.
     */
    private int verifyStatus = STATE_VERIFY_FAIL;

    /**
     * A null context leaves the field null; the context is only passed on to
     * CertificateHelper.addCertification when a certificate is kept.
     */
    public SocketSSL(Context context, String serverId, boolean keepCertificate)
    {
        if (context != null)
        {
            this.context = context;
        }
        this.keepCertificate = keepCertificate;
        this.serverId = serverId;
    }
    /**
     * Creates a TLS SSLContext whose only trust manager is trustAllCerts[0], then gives the same
     * manager to OkHttp so its checks match the socket factory; any exception during setup is only
     * logged.
     */
    public OkHttpClient setConnectionInfo()
    {
        SSLContext sslContext = null;
        try
        {
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustAllCerts, new SecureRandom());
        }
        catch (NoSuchAlgorithmException e)
        {
            DebugLog.log(e);
        }
        catch (KeyManagementException e)
        {
            DebugLog.log(e);
        }
        catch (Exception e)
        {
            DebugLog.log(e);
        }
        return new OkHttpClient.Builder().hostnameVerifier(new HostnameVerifier()
        {
            @Override
            public boolean verify(String hostname, SSLSession session)
            {
                // OkHttp calls this after the handshake, so verifyStatus already holds what
                // checkServerTrusted decided for this connection.
                return verifyStatus == STATE_VERIFY_WHITE_LIST || isValidHostName(hostname);
            }
        }).sslSocketFactory(sslContext.getSocketFactory(), (X509TrustManager) trustAllCerts[0]).build();
    }
    /**
     * Returns true when the host equals a collected name ignoring case, or when a name of the form
     * *.suffix has the host ending in that suffix; for example, *.example.com becomes example.com
     * and matches api.example.com. An empty map or a null host gives false.
     */
    private boolean isValidHostName(String hostName)
    {
        boolean ret = false;
        if (commonNameList != null && commonNameList.size() != 0 && hostName != null)
        {
            String queryName = hostName.toLowerCase();
            for (String key : commonNameList.keySet())
            {
                String cn = commonNameList.get(key);
                if (cn.equalsIgnoreCase(queryName))
                {
                    ret = true;
                    break;
                }
                else if (cn.startsWith("*.") && queryName.endsWith(cn.substring(2).toLowerCase()))
                {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }
    /**
     * Single trust manager used by setConnectionInfo; client certificates are only logged and
     * never checked.
     */
    private final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager()
    {
        @Override
        public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException
        {
            DebugLog.log(" checkClientTrusted() called");
        }

        @Override
        public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException
        {
            DebugLog.log(" checkServerTrusted() called");
            // Returns before any names are collected, so commonNameList keeps whatever an earlier
            // call left.
            if (verifyStatus == STATE_VERIFY_NONE)
            {
                return;
            }

            if (chain == null)
            {
                verifyStatus = STATE_VERIFY_FAIL;
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate array is null");
            }

            // Collect all common names
            if (commonNameList != null)
            {
                // Clearing first stops names from a previous server's certificate from matching
                // this connection.
                commonNameList.clear();
            }
            else
            {
                commonNameList = new HashMap<String, String>();
            }

            // get common name
            String subjectDN = chain[0].getSubjectDN().toString();
            String commonName = "";
            if (subjectDN != null && subjectDN.isEmpty() == false)
            {
                // Takes the text after the first CN= up to the next comma; for
                // CN=host.example.org, O=Org this yields host.example.org.
                int indexCnStart = subjectDN.indexOf("CN=");
                if (indexCnStart >= 0)
                {
                    commonName = subjectDN.substring(indexCnStart + 3);
                    int indexCnEnd = commonName.indexOf(",");
                    if (indexCnEnd >= 0)
                    {
                        commonName = commonName.substring(0, indexCnEnd);
                    }
                    commonNameList.put(commonName, commonName);
                }
            }

            List<String> sANameList = getSubjectAlternativeNames(chain[0]);
            if (sANameList != null && sANameList.size() > 0)
            {
                for (int i = 0; i < sANameList.size(); i++)
                {
                    // A SAN equal to the CN is already present and is not stored a second time.
                    if (commonNameList.get(sANameList.get(i)) == null)
                    {
                        commonNameList.put(sANameList.get(i), sANameList.get(i));
                    }
                }
            }

            if (chain.length > 0)
            {
                try
                {
                    final TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
                    // A null KeyStore makes the factory load the platform's default trust anchors;
                    // each resulting manager throws CertificateException if it rejects the chain.
                    tmf.init((KeyStore) null);

                    for (TrustManager trustManager : tmf.getTrustManagers())
                    {
                        ((X509TrustManager) trustManager).checkServerTrusted(chain, authType);
                    }
                }
                catch (CertificateException e)
                {
                    // Not trusted by the system: accept only if this server's certificate was kept before
                    boolean isValid = checkChain(chain);
                    if (isValid == false)
                    {
                        verifyStatus = STATE_VERIFY_FAIL;
                        DebugLog.log(e);
                        throw new CertificateException(e);
                    }
                    else
                    {
                        verifyStatus = STATE_VERIFY_WHITE_LIST;
                        return;
                    }
                }
                catch (Exception e)
                {
                    verifyStatus = STATE_VERIFY_FAIL;
                    DebugLog.log(e);
                    throw new CertificateException(e);
                }
                // Only a chain the system trusts is kept; an untrusted one passes above only as the one kept before
                if (keepCertificate && serverId != null && serverId.isEmpty() == false)
                {
                    // Stores text forms of the leaf's issuer, validity dates, public key and
                    // subject under serverId, then treats the server as whitelisted.
                    SslCertification sslCertification = new SslCertification();
                    sslCertification.setServerUid(serverId);
                    sslCertification.setIssuerDN(chain[0].getIssuerDN().toString());
                    sslCertification.setNotAfter(chain[0].getNotAfter().toString());
                    sslCertification.setNotBefore(chain[0].getNotBefore().toString());
                    sslCertification.setPublicKey(chain[0].getPublicKey().toString());
                    sslCertification.setSubjectDN(chain[0].getSubjectDN().toString());
                    CertificateHelper.addCertification(serverId, sslCertification, context);
                    verifyStatus = STATE_VERIFY_WHITE_LIST;
                }
                // Without keeping, a system-trusted chain that was also kept earlier is
                // whitelisted; otherwise the status is CERTIFICATE_VALID and the hostname verifier
                // requires a name match.
                if (keepCertificate == false)
                {
                    boolean isValid = checkChain(chain);
                    if (isValid == true)
                    {
                        verifyStatus = STATE_VERIFY_WHITE_LIST;
                    }
                    else
                    {
                        verifyStatus = STATE_VERIFY_CERTIFICATE_VALID;
                    }
                }
            }
            else
            {
                verifyStatus = STATE_VERIFY_FAIL;
                throw new IllegalArgumentException("checkServerTrusted: X509Certificate is empty");
            }
        }

        @Override
        public java.security.cert.X509Certificate[] getAcceptedIssuers()
        {
            // Reports an empty list of accepted issuers.
            return new java.security.cert.X509Certificate[0];
        }
    }
    };

    /**
     * Returns SAN values of type 0 (otherName) and 2 (dNSName) as strings; it returns an empty
     * list when the certificate has none, and on a parse error it returns whatever was gathered so
     * far.
     */
    private List<String> getSubjectAlternativeNames(X509Certificate certificate)
    {
        List<String> result = new ArrayList<String>();
        try
        {
            Collection<List<?>> entries = certificate.getSubjectAlternativeNames();
            if (entries == null)
            {
                return Collections.emptyList();
            }
            for (List<?> entry : entries)
            {
                Integer type = (Integer) entry.get(0);
                if (type == 0 || type == 2)
                {
                    ASN1InputStream decoder = null;
                    try
                    {
                        // The JDK gives dNSName values as String and otherName values as
                        // DER-encoded bytes.
                        if (entry.toArray()[1] instanceof byte[])
                        {
                            byte[] encoded = (byte[]) entry.toArray()[1];
                            decoder = new ASN1InputStream(encoded);
                        }
                        else if (entry.toArray()[1] instanceof String)
                        {
                            String tmpSub = (String) entry.toArray()[1];
                            result.add(tmpSub);
                        }
                        if (decoder != null)
                        {
                            // Expects an otherName sequence whose second element is a tagged value
                            // wrapping another tagged UTF8String; any other shape throws a cast
                            // exception, which is logged, and the entry is skipped.
                            DERSequence derSequence = (DERSequence) decoder.readObject();
                            DERTaggedObject derTagObj = (DERTaggedObject) derSequence.getObjectAt(1);
                            derTagObj = (DERTaggedObject) derTagObj.getObject();
                            DERUTF8String derString = (DERUTF8String) derTagObj.getObject();
                            String subJectAt = derString.getString();
                            result.add(subJectAt);
                        }
                    }
                    catch (UnsupportedEncodingException ex)
                    {
                        Log.d("SSL", "Error decoding subjectAltName" + ex.getLocalizedMessage());
                    }
                    catch (Exception ex)
                    {
                        Log.d("SSL", "Error decoding subjectAltName" + ex.getLocalizedMessage());
                    }
                }
                else
                {
                    Log.d("SSL", "SubjectAltName of invalid type found: " + certificate);
                }
            }
        }
        catch (CertificateParsingException e)
        {
            Log.d("SSL", "Error parsing SubjectAltName in certificate: " + certificate + "\r\nerror:" + e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Only the leaf is looked up; the result is whatever CertificateHelper.isAccepted reports for
     * serverId.
     */
    private boolean checkChain(X509Certificate[] chain)
    {
        return CertificateHelper.isAccepted(serverId, chain[0]);
    }
}
