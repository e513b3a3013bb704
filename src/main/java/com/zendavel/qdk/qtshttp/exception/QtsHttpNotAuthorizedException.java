package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS refused the account or password, or a call needs a login that has not been made.
 */
public class QtsHttpNotAuthorizedException extends QtsHttpException {
}
