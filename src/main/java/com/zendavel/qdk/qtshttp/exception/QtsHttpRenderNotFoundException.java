package com.zendavel.qdk.qtshttp.exception;

/**
 * The DMC renderer asked about is not known to the station any more.
 */
public class QtsHttpRenderNotFoundException extends QtsHttpException {
}
