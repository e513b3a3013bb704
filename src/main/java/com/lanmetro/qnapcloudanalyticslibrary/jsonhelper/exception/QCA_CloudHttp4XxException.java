package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.exception;

/**
 * The cloud answered with a 4xx status and an empty body.
 */
public class QCA_CloudHttp4XxException extends Exception {
}
