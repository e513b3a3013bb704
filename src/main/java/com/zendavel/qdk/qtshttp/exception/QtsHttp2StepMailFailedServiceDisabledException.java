package com.zendavel.qdk.qtshttp.exception;

/**
 * The two-step emergency mail was refused because the NAS mail service is off.
 */
public class QtsHttp2StepMailFailedServiceDisabledException extends QtsHttpException {
}
