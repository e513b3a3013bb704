package com.zendavel.qdk.qtshttp.exception;

/**
 * The NAS requires two-step verification, and the account has not set it up yet.
 */
public class QtsHttpForceTwoStepException extends QtsHttpException {
}
