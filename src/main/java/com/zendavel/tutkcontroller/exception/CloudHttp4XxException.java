package com.zendavel.tutkcontroller.exception;

/**
 * The cloud answered with a 4xx status and an empty body.
 */
public class CloudHttp4XxException extends Exception {
}
