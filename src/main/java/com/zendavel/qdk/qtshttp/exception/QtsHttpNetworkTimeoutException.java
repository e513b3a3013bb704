package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS did not answer within the time-out.
 */
public class QtsHttpNetworkTimeoutException extends QtsHttpException {
}
