package com.zendavel.mobile.networking;

import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;

/**
 * What APICall hands back: the HTTP status code, the body text, and the redirect found instead
 * of a body when the server moved the http address.
 */
public class ApiResponseModel {
    /**
     * 0 marks a reply built on the device (CommonUtils.getErrorReponceModel), not one received
     * from the server.
     */
    private int statusCode;
    private String responseData;
    private QCL_RedirectInfo redirectInfo;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getResponseData() {
        return responseData;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public QCL_RedirectInfo getRedirectInfo() {
        return redirectInfo;
    }

    public void setRedirectInfo(QCL_RedirectInfo redirectInfo) {
        this.redirectInfo = redirectInfo;
    }
}
