package com.zendavel.qdk.qtshttp.exception;

/**
 * A call was given a value the API cannot use (an unknown package type, a missing platform).
 */
public class QtsHttpParameterInvalidException extends QtsHttpException {
}
