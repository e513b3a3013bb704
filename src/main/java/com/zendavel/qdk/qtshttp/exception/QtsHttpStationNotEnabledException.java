package com.zendavel.qdk.qtshttp.exception;

/**
 * The station asked for is installed but not enabled on the NAS.
 */
public class QtsHttpStationNotEnabledException extends QtsHttpException {
}
