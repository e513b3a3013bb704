/*
 * Callbacks for the stages of processing an item: started, failed with a FailedReason, cancelled,
 * or complete.
 */
package com.zendavel.mobile.qnaplogin.common;

public interface ItemProcessListenerInterface {
    public void onProcessingStarted();
    public void onProcessingFailed(FailedReason reason);
    public void onProcessingCancelled();
    public void onProcessingComplete();
}
