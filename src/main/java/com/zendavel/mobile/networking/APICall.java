/*
 * Sends one HTTP request described by an AbstractApiModel and packs the status code and body, or a
 * redirect, into an ApiResponseModel. callApi opens the connection, picking the HTTPS path when
 * the URL begins with "https" and configuring it from the current session's server. It then sets
 * the method, fixed headers and the model's own headers, and writes any JSON body and form
 * parameters. Finally it reads either the normal or the error stream into a string. The opened
 * connection is kept in a field, so requestDisconnection can close it, and every outcome that
 * reaches the finally block with a connection held is logged with its elapsed time.
 */
package com.zendavel.mobile.networking;

import android.net.Uri;
import android.text.TextUtils;

import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.utils.Logger;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.util.QCL_HelperUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.message.BasicNameValuePair;

public class APICall {

    private static final String TAG = "APICall";

    /**
     * Request method codes, stored in AbstractApiModel.methodType and mapped to HTTP verbs in
     * callApi; both delete codes send "DELETE".
     */
    public static final int GET_METHOD = 0;
    public static final int POST_METHOD = 1;
    public static final int PUT_METHOD = 2;
    public static final int DELETE_METHOD = 3;
    public static final int DELETE_METHOD_WITH_BODY = 4;

    int statusCode;
    //Timeout in Milisec
    private int timeoutConnection = 15000;
    private int timeoutSocket = 60000;
    private final int TIMEOUT_CONNECTION = 60000;
    private final int TIMEOUT_SOCKET = 60000;

    private ApiResponseModel apiResponseModel;

    private HttpPost httpPost;
    private HttpGet httpGet;
    private HttpPut httpPut;
    private HttpDelete httpDelete;
    private HttpDeleteWithBody httpDeleteWithBody;
    /**
     * Holds the connection most recently opened by callApi, shared with requestDisconnection;
     * callApi sets it to null only on the redirect path.
     */
    HttpURLConnection httpURLConnection=null;

    public APICall() {
        apiResponseModel = new ApiResponseModel();
    }


    /**
     * Never lets an exception escape: an IOException becomes status 504 and any other exception
     * becomes 404, each with the exception message as response data. A redirect detected on a
     * plain-HTTP URL returns early with the status and redirect info but no body.
     */
    public ApiResponseModel callApi(AbstractApiModel requestModel) {
        ApiResponseModel apiResponseModel = new ApiResponseModel();
        long start_time = 0;
        try {
            start_time = System.currentTimeMillis();

            URL url = new URL(requestModel.getRequestUrl());
            // For HTTPS, the session server's unique ID and certificate-pass flag are handed to
            // QtsHttpConnection before any request property is set.
            if(requestModel.getRequestUrl().startsWith("https")){
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();
                QCL_Server nasInfo = CommonResource.getSessionInfo().getServer();
                QtsHttpConnection.setSSLConnectionInfo(httpsURLConnection, nasInfo.getUniqueID(), nasInfo.isSslCertificatePass());
                httpURLConnection = (HttpURLConnection)httpsURLConnection;

            }else{
                httpURLConnection = (HttpURLConnection) url.openConnection();
            }

            String methodType;

            // Unknown codes fall through to GET, so a model whose methodType was never set
            // (default 0) is sent as GET.
            switch (requestModel.getMethodType()) {
                case POST_METHOD:
                    methodType = "POST";
                    break;
                case PUT_METHOD:
                    methodType = "PUT";
                    break;
                case DELETE_METHOD_WITH_BODY:
                case DELETE_METHOD:

                    methodType = "DELETE";
                    break;
                case GET_METHOD:
                default:
                    methodType = "GET";
                    break;
            }
            httpURLConnection.setRequestMethod(methodType);
            httpURLConnection.setUseCaches(false);
            // Both timeouts come from the 60000 ms constants, so a silent server can hold the call
            // for up to a minute per phase.
            httpURLConnection.setConnectTimeout(TIMEOUT_CONNECTION);
            httpURLConnection.setReadTimeout(TIMEOUT_SOCKET);
            httpURLConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            httpURLConnection.setRequestProperty("User-Agent", "Mozilla/5.0 ( compatible ) ");
            httpURLConnection.setRequestProperty("Accept", "*/*");
            // Each header is removed from the model's map as it is applied, so after one call the
            // map is empty, and a reused model must add its headers again.
            Iterator it = requestModel.getHeaderMap().entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry pair = (Map.Entry)it.next();
                httpURLConnection.setRequestProperty((String)pair.getKey(),(String) pair.getValue());
                it.remove(); // avoids a ConcurrentModificationException
            }

            // The JSON body is written only when postData is non-empty, as UTF-8. Writing it
            // switches the connection to output mode, which happens before connect.
            if (!TextUtils.isEmpty(requestModel.getPostData())) {
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
                writer.write(requestModel.getPostData());
                writer.flush();
                writer.close();
            }

            // Form parameters are written separately from postData, encoded by getQuery; a model
            // with neither sends no body.
            if (!requestModel.getNameValueParams().isEmpty()) {
                httpURLConnection.setDoOutput(true);
                DataOutputStream wr = new DataOutputStream(httpURLConnection.getOutputStream());
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(wr, "UTF-8"));
                writer.write(getQuery(requestModel.getNameValueParams()));
                writer.flush();
                writer.close();
            }
            httpURLConnection.connect();
            int resultCode = httpURLConnection.getResponseCode();
            // The redirect check runs only for URLs starting with "http:". Setting the field to
            // null afterwards also makes the finally block skip both the disconnect and the log.
            if (httpURLConnection != null&&requestModel.getRequestUrl().startsWith("http:")) {
                QCL_RedirectInfo redirectInfo =QCL_HelperUtil.getRedirectAddress(httpURLConnection,requestModel.getRequestUrl());
                if(redirectInfo!=null){
                    apiResponseModel.setStatusCode(resultCode);
                    apiResponseModel.setRedirectInfo(redirectInfo);
                    httpURLConnection.disconnect();
                    httpURLConnection=null;
                    return apiResponseModel;
                }
            }
            String response;

            // Codes below 400 are read from the input stream. Codes of 400 and above are read from
            // the error stream, and a missing error stream yields an empty string rather than a
            // failure.
            if(resultCode<400) {
                response = inputStreamToString(new BufferedInputStream(httpURLConnection.getInputStream()));
            }else{
                InputStream errorStream = httpURLConnection.getErrorStream();
                response = errorStream != null ? inputStreamToString(new BufferedInputStream(errorStream)) : "";
            }
            apiResponseModel.setStatusCode(resultCode);
            apiResponseModel.setResponseData(response);

        } catch (IOException e) {
            e.printStackTrace();
            apiResponseModel.setResponseData(e.getLocalizedMessage());
            apiResponseModel.setStatusCode(504);
        } catch (Exception e) {
            e.printStackTrace();
            apiResponseModel.setResponseData(e.getLocalizedMessage());
            apiResponseModel.setStatusCode(404);
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
                printLog(requestModel, apiResponseModel, start_time);
            }
        }
        return apiResponseModel;
    }

    /**
     * Reads with the reader's default charset and appends '\n' after every line, the last one
     * included. For example, the lines "a" and "b" give "a\nb\n", and an empty stream gives "".
     */
    private String inputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String line;
        StringBuilder total = new StringBuilder();
        while ((line = br.readLine()) != null) {
            total.append(line).append('\n');
        }
        return total.toString();
    }

    /**
     * Builds an application/x-www-form-urlencoded style string in list order. Uri.encode keeps
     * letters, digits and characters such as - . _ ~ and percent-escapes the rest, so
     * [("a","1"),("b","x y")] gives "a=1&b=x%20y". An empty list gives "".
     */
    private String getQuery(List<BasicNameValuePair> params) throws UnsupportedEncodingException
    {
        StringBuilder result = new StringBuilder();
        boolean first = true;

        for (NameValuePair pair : params)
        {
            if (first)
                first = false;
            else
                result.append("&");

            result.append(Uri.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(Uri.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Elapsed time is now minus startTime; a start of 1000 ms and an end of 1250 ms logs
     * "EXECUTION TIME : 250 ms". Statuses below 400 log the summary at info level and the body at
     * verbose level, while errors put the summary, body and result into one error entry.
     */
    private void printLog(AbstractApiModel apiModel, ApiResponseModel apiResponseModel, long startTime) {
        long endTime = System.currentTimeMillis();
        long diff = endTime - startTime;
        String message = "METHOD : "+apiModel.getMethodType()+"\n"+"URL : "+apiModel.getRequestUrl()+"\n"+"STATUS CODE : "+apiResponseModel.getStatusCode()+"\n"+"EXECUTION TIME : "+diff+ " ms";
        if (apiResponseModel.getStatusCode() < 400) {
            Logger.info(TAG, message);
            Logger.verbose(TAG, "POST DATA : "+apiModel.getPostData());
            Logger.verbose(TAG, "RESULT : "+apiResponseModel.getResponseData());
            Logger.info(TAG, "====================");
        } else {
            Logger.error(TAG, message+"\n"+"POST DATA : "+apiModel.getPostData()+"\n"+"RESULT : "+apiResponseModel.getResponseData());
            Logger.error(TAG, "====================");
        }
    }

    /**
     * Disconnects whatever connection the field holds; after a redirect return, or before any
     * call, there is none and nothing happens.
     */
    public void requestDisconnection(){
        if (httpURLConnection != null) {

            httpURLConnection.disconnect();
        }
    }
}
