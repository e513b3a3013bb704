/*
 * Receives an API task's finished response, or notice that the user cancelled the call.
 */
package com.zendavel.mobile.networking;

public interface ApiCallAsyncTaskDelegate {
    public void apiCallResult(ApiResponseModel response);
    public void onApiCancelled();
}
