package com.zendavel.qdk.qtshttp.exception;

/**
 * The connection ended before the NAS answered, so no server is taken to be there.
 */
public class QtsHttpServerNotExistException extends QtsHttpException {
}
