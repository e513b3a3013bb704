package com.zendavel.qdk.qtshttp;

/**
 * How a two-step login is answered: with the security code from the authenticator or mail, or with
 * the answer to the security question.
 */
public enum QtsHttpVerifyType {
    /**
     * loginBy2Step refuses a null type, so one of these must be set first.
     */
    QTS_HTTP_VERIFY_TYPE_CODE,
    QTS_HTTP_VERIFY_TYPE_ANSWER
}
