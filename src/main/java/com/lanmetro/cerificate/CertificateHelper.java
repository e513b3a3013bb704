package com.lanmetro.cerificate;

import android.content.Context;

import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The certificates accepted per server unique ID, kept in the certificate database
 * (CertificateController) and cached for the running process, and the white list of servers
 * logged in to over SSL. The application context of the last call that passed one is kept for
 * the database and for getContext().
 */
public class CertificateHelper {

	private static Context mContext = null;
	private static final HashMap<String, SslCertification> mCertifications = new HashMap<String, SslCertification>();
	private static final HashSet<String> mWhiteList = new HashSet<String>();

	public static Context getContext() {
		return mContext;
	}

	private static void keepContext(Context context) {
		if (context != null)
			mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static void addWhiteList(String serverId) {
		if (serverId == null || serverId.isEmpty())
			return;
		synchronized (mWhiteList) {
			mWhiteList.add(serverId);
		}
	}

	/**
	 * The certificate accepted for the server, or null when none was.
	 */
	public static SslCertification getCertification(String serverId) {
		if (serverId == null || serverId.isEmpty())
			return null;
		synchronized (mCertifications) {
			SslCertification certification = mCertifications.get(serverId);
			if (certification == null && mContext != null) {
				certification = new CertificateController(mContext).getCertificationFromDB(serverId);
				if (certification != null)
					mCertifications.put(serverId, certification);
			}
			return certification;
		}
	}

	/**
	 * True when the certificate is the one accepted for the server, compared by public key.
	 */
	public static boolean isAccepted(String serverId, X509Certificate cert) {
		SslCertification certification = getCertification(serverId);
		return certification != null && certification.getPublicKey().equals(cert.getPublicKey().toString());
	}

	/**
	 * Keeps the certificate as the one accepted for the server, replacing an earlier one.
	 */
	public static void addCertification(String serverId, SslCertification certification, Context context) {
		if (serverId == null || serverId.isEmpty() || certification == null)
			return;
		keepContext(context);
		synchronized (mCertifications) {
			mCertifications.put(serverId, certification);
			if (mContext != null)
				new CertificateController(mContext).updateCertificateToDB(serverId, certification, true);
		}
	}

	public static void removeCertification(String serverId, Context context) {
		if (serverId == null || serverId.isEmpty())
			return;
		keepContext(context);
		synchronized (mWhiteList) {
			mWhiteList.remove(serverId);
		}
		synchronized (mCertifications) {
			mCertifications.remove(serverId);
			if (mContext != null)
				new CertificateController(mContext).deleteCertificationFromDB(serverId);
		}
	}
}
