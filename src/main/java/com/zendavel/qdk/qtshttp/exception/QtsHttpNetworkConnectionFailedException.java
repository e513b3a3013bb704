package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS could not be connected to.
 */
public class QtsHttpNetworkConnectionFailedException extends QtsHttpException {
}
