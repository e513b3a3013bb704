package com.lanmetro.qnapcloudanalyticslibrary.jsonhelper.exception;

/**
 * The cloud kept answering with a 5xx status after every retry.
 */
public class QCA_CloudHttp5XxException extends Exception {
}
