package com.lanmetro.cerificate;

/**
 * A server certificate the user accepted, kept per server unique ID: who issued it, whom it names,
 * its validity and its public key, each as the certificate's own text form.
 */
public class SslCertification {
	/**
	 * Every field starts as an empty string, so a fresh object never returns null. The setters
	 * store whatever they are given, null included, so that holds only until a setter is called.
	 */
	private String id = "";
	private String serverUid = "";
	private String issuerDN = "";
	private String subjectDN = "";
	private String notBefore = "";
	private String notAfter = "";
	private String publicKey = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getServerUid() {
		return serverUid;
	}

	public void setServerUid(String serverUid) {
		this.serverUid = serverUid;
	}

	public String getIssuerDN() {
		return issuerDN;
	}

	public void setIssuerDN(String issuerDN) {
		this.issuerDN = issuerDN;
	}

	public String getSubjectDN() {
		return subjectDN;
	}

	public void setSubjectDN(String subjectDN) {
		this.subjectDN = subjectDN;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	public String getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(String publicKey) {
		this.publicKey = publicKey;
	}
}
