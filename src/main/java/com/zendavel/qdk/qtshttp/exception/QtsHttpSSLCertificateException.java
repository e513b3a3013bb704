package com.zendavel.qdk.qtshttp.exception;

/**
 * The TLS connection failed because the NAS certificate is not trusted for this server.
 */
public class QtsHttpSSLCertificateException extends QtsHttpException {
}
