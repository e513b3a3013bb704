package com.zendavel.tutkcontroller.exception;

/**
 * The cloud kept answering with a 5xx status after every retry.
 */
public class CloudHttp5XxException extends Exception {
}
