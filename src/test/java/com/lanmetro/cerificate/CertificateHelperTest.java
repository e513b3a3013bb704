package com.lanmetro.cerificate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A certificate accepted for a server is kept in the certificate database and found again for that
 * server only; removing it (as cleaning a server does) forgets it.
 */
@RunWith(RobolectricTestRunner.class)
public class CertificateHelperTest {

    @Test
    public void storedCertificateIsFoundAgainForItsServerOnly() {
        Context context = RuntimeEnvironment.getApplication();
        SslCertification certification = new SslCertification();
        certification.setServerUid("3f2c9a7e-nas-1");
        certification.setIssuerDN("CN=nas-1");
        certification.setPublicKey("RSA public key, modulus: 00c1f3");
        CertificateHelper.addCertification("3f2c9a7e-nas-1", certification, context);

        assertEquals("RSA public key, modulus: 00c1f3", CertificateHelper.getCertification("3f2c9a7e-nas-1").getPublicKey());
        SslCertification stored = new CertificateController(context).getCertificationFromDB("3f2c9a7e-nas-1");
        assertEquals("CN=nas-1", stored.getIssuerDN());
        assertEquals("3f2c9a7e-nas-1", stored.getServerUid());
        assertNull(CertificateHelper.getCertification("another-nas"));
        assertEquals(context, CertificateHelper.getContext());

        CertificateHelper.removeCertification("3f2c9a7e-nas-1", context);
        assertNull(CertificateHelper.getCertification("3f2c9a7e-nas-1"));
        assertNull(new CertificateController(context).getCertificationFromDB("3f2c9a7e-nas-1"));
    }
}
