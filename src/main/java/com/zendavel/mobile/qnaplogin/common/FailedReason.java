package com.zendavel.mobile.qnaplogin.common;

/**
 * Why processing an item failed, as passed to ItemProcessListenerInterface.onProcessingFailed.
 */
public class FailedReason {
}
