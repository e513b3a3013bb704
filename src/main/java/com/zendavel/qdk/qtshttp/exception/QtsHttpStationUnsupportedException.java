package com.zendavel.qdk.qtshttp.exception;

/**
 * The station asked for is not installed on, or not known to, the NAS.
 */
public class QtsHttpStationUnsupportedException extends QtsHttpException {
}
