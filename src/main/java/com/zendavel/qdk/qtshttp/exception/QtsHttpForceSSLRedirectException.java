package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS redirects plain HTTP to HTTPS; the redirect address and port are set on it.
 */
public class QtsHttpForceSSLRedirectException extends QtsHttpException {
}
