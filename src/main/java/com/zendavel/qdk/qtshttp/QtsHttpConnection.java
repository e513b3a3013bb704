/*
 * Sends HTTP and HTTPS requests to the server described by a QtsHttpSession and turns the results
 * into QtsHttpResponse objects or file transfers. Each method builds or takes a URL, using the
 * session's SSL port and setSSLConnectionInfo when the session is secure, and its plain port
 * otherwise. It then opens an HttpURLConnection, copies the session's X-Forwarded-For value,
 * timeouts and user agent, and reads the reply. doPost, doRequest, doGet and the setRequest family
 * catch failures and encode them as numeric status codes with the exception message as the body,
 * while doDownloadFile and doUploadFile let failures reach the caller. The class keeps no state
 * between calls beyond its constants.
 */
package com.zendavel.qdk.qtshttp;

import com.lanmetro.common.library.datastruct.QCL_RedirectInfo;
import com.lanmetro.common.library.util.QCL_HelperUtil;
import com.lanmetro.debugtools.DebugLog;
import com.lanmetro.util.HttpRequestSSLUtil;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

/**
 * Only static helpers and constants live here; the public constructor makes an instance that holds
 * nothing.
 */
public class QtsHttpConnection {

    /**
     * Evaluates to 30000; the request methods below read their timeouts from the session or from
     * an argument instead.
     */
    public static final int TIMEOUT = 30 * 1000;

    /**
     * Seven consecutive int codes, 0 through 6, one per connection method as named; none of the
     * request methods in this class takes such a code as a parameter.
     */
    public static final int METHOD_HOST = 0x00;
    public static final int METHOD_LOCAL = 0x01;
    public static final int METHOD_MYCLOUDNAS = 0x02;
    public static final int METHOD_DDNS = 0x03;
    public static final int METHOD_EXTERNAL = 0x04;
    public static final int METHOD_TUTK_TUNNEL = 0x05;
    public static final int METHOD_TUTK_TUNNEL_RETRY = 0x06;

    public QtsHttpConnection() {

    }

    public static QtsHttpResponse doPost(QtsHttpSession session, String cgiUrl, String authString, QtsHttpCancelController cancelCtlr) throws Exception {

        int responseCode = 0;
        // Starting value that is returned unchanged when an SSL handshake or peer-verification
        // exception, or an IOException mentioning "not verified", is caught, because those
        // branches never assign statusCode.
        int statusCode = 102;
        StringBuilder resultString = new StringBuilder();
        String requestUrl;

        try
        {
            HttpURLConnection conn;

            if (session.isSecureConnection())
            {
                // Any cgiUrl beginning with "http", which includes "https", is used verbatim, so
                // session host and port are ignored for absolute URLs.
                if (!cgiUrl.startsWith("http")) {
                    requestUrl = "https://" + session.getHostName() + ":" + session.getSSLPortNum()  +"/" + cgiUrl;
                }else{
                    requestUrl = cgiUrl;
                }

                conn = (HttpsURLConnection) new URL(requestUrl).openConnection();
                // SSL settings must be applied before the connection is opened by getOutputStream
                // below, or they would not affect the handshake.
                setSSLConnectionInfo((HttpsURLConnection)conn, session.getServerID(), session.isKeepCertificate());
            }
            else
            {
                if (!cgiUrl.startsWith("http")) {
                    requestUrl = "http://" + session.getHostName() + ":" + session.getPortNum() + "/" + cgiUrl;
                }else{
                    requestUrl = cgiUrl;
                }

                conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            }

            // The header is sent only for a non-null, non-empty forwarded address.
            if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
                conn.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
            conn.setRequestProperty("User-agent", session.getAgentName());
            conn.setConnectTimeout(session.getTimeOutMilliseconds());
            conn.setReadTimeout(session.getTimeOutMilliseconds());
            // writeBytes emits one byte per char, so authString.length() equals the number of body
            // bytes and matches the fixed length declared here.
            if(authString != null){
                conn.setFixedLengthStreamingMode(authString.length());
            }
	        // Getting the output stream opens the connection, so every request property must
	        // already be set; with a null authString the body is simply empty.
	        DataOutputStream postWriter = new DataOutputStream(conn.getOutputStream());

	        if(authString != null){
                postWriter.writeBytes(authString);
            }

	        // Asking for the response code finishes sending the body and reads the status line.
	        responseCode = conn.getResponseCode();

	        DebugLog.log("POST responseCode : " + responseCode);

            BufferedReader in;
	        String readValue;
	        // Codes of 400 and above must be read from the error stream, because getInputStream
	        // throws an IOException for them; the status still becomes that code, e.g. 404 with
	        // the server's error text.
	        if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
	            in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	        }else{
	            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        }

            // readLine strips line endings, so each line is re-joined with "\n", which also leaves
            // a trailing newline, e.g. "a\r\nb" becomes "a\nb\n".
            while ((readValue = in.readLine()) != null)
            {
                resultString.append(readValue + "\n");
            }
            in.close();
            conn.disconnect();

            // Only a completed exchange reaches this assignment, so any caught failure still sees
            // 102 before its branch runs.
            statusCode = responseCode;
        } catch (SocketTimeoutException exception) {
            statusCode = 84;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (EOFException exception) {
            statusCode = 101;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLHandshakeException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLPeerUnverifiedException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SocketException exception) {
            // A connection reset maps to 113 and is printed; any other socket error maps to 96
            // with only its message.
            if ( exception.getMessage() != null && exception.getMessage().contains("Connection reset")) {
                resultString.append(exception.getMessage());
                exception.printStackTrace();
                statusCode = 113;
            } else {
                statusCode = 96;
                resultString.append(exception.getMessage());
            }
        } catch (IOException exception) {
            // An IOException whose message contains "not verified" keeps 102; all others,
            // including a null message, become 96.
            if (exception.getMessage() == null || !exception.getMessage().contains("not verified") ) {
                statusCode = 96;
            }
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            statusCode = 88;
            resultString.append(exception.getMessage());
        }

        // A null exception message is appended by StringBuilder as the text "null", so the body is
        // never null here.
        QtsHttpResponse httpResp = new QtsHttpResponse(statusCode, resultString.toString());

        return httpResp;
    }

    /**
     * Always appends "?" and authString to a host-relative cgiUrl, so a null authString yields
     * "?null". Delegates to the three-argument setRequest, so success is reported as 0 or 105, not
     * as the HTTP code.
     */
    public static QtsHttpResponse doGet(QtsHttpSession session, String cgiUrl, String authString, QtsHttpCancelController cancelCtlr) throws Exception {

        String requestUrl = "";
        try
        {
            if (session.isSecureConnection())
            {
                requestUrl = "https://" + session.getHostName() + ":" + session.getSSLPortNum() + "/" +cgiUrl + "?" + authString;
            }
            else
            {
                requestUrl = "http://" + session.getHostName() + ":" + session.getPortNum() + "/" +cgiUrl + "?" + authString;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        return setRequest(session, requestUrl, cancelCtlr);
    }

    /**
     * Same flow as doPost but with a caller-chosen method and content type; it has no
     * SocketException branch, so a connection reset falls into the IOException branch and yields
     * 96 instead of 113.
     */
    public static QtsHttpResponse doRequest(QtsHttpSession session, String cgiUrl, String authString, String method, String contentType, QtsHttpCancelController cancelCtlr) throws Exception {

        int responseCode = 0;
        int statusCode = 102;
        StringBuilder resultString = new StringBuilder();
        String requestUrl;

        try
        {
            HttpURLConnection conn;

            if (session.isSecureConnection())
            {
                if (!cgiUrl.startsWith("http")) {
                    requestUrl = "https://" + session.getHostName() + ":" + session.getSSLPortNum()  +"/" + cgiUrl;
                }else{
                    requestUrl = cgiUrl;
                }

                conn = (HttpsURLConnection) new URL(requestUrl).openConnection();
                setSSLConnectionInfo((HttpsURLConnection)conn, session.getServerID(), session.isKeepCertificate());
            }
            else
            {
                if (!cgiUrl.startsWith("http")) {
                    requestUrl = "http://" + session.getHostName() + ":" + session.getPortNum() + "/" + cgiUrl;
                }else{
                    requestUrl = cgiUrl;
                }

                conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            }

            if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
                conn.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
            }

            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            // An unsupported method name makes setRequestMethod throw ProtocolException, an
            // IOException, which the catch below turns into 96.
            conn.setRequestMethod(method);
            conn.setRequestProperty("Charset", "UTF-8");
            // A null or empty content type falls back to the same form encoding doPost uses.
            if (contentType == null || contentType.length() == 0) {
                contentType = "application/x-www-form-urlencoded;charset=UTF-8";
            }
            conn.setRequestProperty("Content-Type", contentType);
            conn.setRequestProperty("User-agent", session.getAgentName());
            conn.setConnectTimeout(session.getTimeOutMilliseconds());
            conn.setReadTimeout(session.getTimeOutMilliseconds());
            if(authString != null){
                conn.setFixedLengthStreamingMode(authString.length());
            }
            DataOutputStream postWriter = new DataOutputStream(conn.getOutputStream());

            if(authString != null){
                postWriter.writeBytes(authString);
            }

            responseCode = conn.getResponseCode();

            DebugLog.log("responseCode : " + responseCode);

            BufferedReader in;
            String readValue;
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
            }else{
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            }

            while ((readValue = in.readLine()) != null)
            {
                resultString.append(readValue + "\n");
            }
            in.close();
            conn.disconnect();

            statusCode = responseCode;
        } catch (SocketTimeoutException exception) {
            statusCode = 84;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (EOFException exception) {
            statusCode = 101;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLHandshakeException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLPeerUnverifiedException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (IOException exception) {
            if (exception.getMessage() == null || !exception.getMessage().contains("not verified") ) {
                statusCode = 96;
            }
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            statusCode = 88;
            resultString.append(exception.getMessage());
        }

        QtsHttpResponse httpResp = new QtsHttpResponse(statusCode, resultString.toString());

        return httpResp;
    }

    /**
     * Posts authString as the body and streams the response into savePath, with no catch, so every
     * failure reaches the caller; authString must be non-null, and cancelCtlr must be non-null
     * because it is checked after each chunk.
     */
    public static void doDownloadFile(QtsHttpSession session, String savePath, String cgiUrl, String authString, QtsHttpCancelController cancelCtlr, IQtsHttpTransferedProgressListener listener) throws Exception {

        String requestUrl;

        HttpURLConnection connection;

        InputStream inputStream;
        byte[] buffer;
        // Encoded once with the platform default charset so the exact byte count can fix the body
        // length.
        byte[] postDatas = authString.getBytes();

        if (session.isSecureConnection()) {
            requestUrl = "https://" + session.getHostName() + ":" + session.getSSLPortNum() + "/" + cgiUrl;
            connection = (HttpsURLConnection) new URL(requestUrl).openConnection();
            setSSLConnectionInfo((HttpsURLConnection) connection, session.getServerID(), session.isKeepCertificate());
        } else {
            requestUrl = "http://" + session.getHostName() + ":" + session.getPortNum() + "/" + cgiUrl;
            connection = (HttpURLConnection) new URL(requestUrl).openConnection();
        }

        if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
            connection.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
        }

        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setReadTimeout(session.getTimeOutMilliseconds());
        connection.setConnectTimeout(session.getTimeOutMilliseconds());
        connection.setFixedLengthStreamingMode(postDatas.length);

        connection.setRequestProperty("Charset", "UTF-8");
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        connection.setRequestProperty("User-agent", session.getAgentName());
        connection.setRequestProperty("Connection", "Keep-Alive");

        DataOutputStream postWriter = new DataOutputStream(connection.getOutputStream());
        postWriter.write(postDatas);

        // For a status of 400 or more this throws before the output file is created, so no file is
        // written.
        inputStream = connection.getInputStream();
        // An existing file at savePath is truncated.
        FileOutputStream fout = new FileOutputStream(savePath);
        buffer = new byte[8192];

        long totalReadSize = 0;

        // Copies in 8192-byte chunks and reports cumulative bytes, e.g. reads of 8192, 8192 and
        // 100 bytes report 8192, 16384 and 16484.
        while (true){
            int readSize = inputStream.read(buffer);
            totalReadSize += readSize;

            // read returns -1 at end of stream, which ends the copy; the zero case is also treated
            // as the end.
            if(readSize <= 0){
                break;
            }

            fout.write(buffer, 0 , readSize);

            if(listener != null){
                listener.onProgress(totalReadSize);
            }
            // Cancellation is checked only after a chunk is written, so a cancelled download
            // leaves a partial file that is still flushed and closed below.
            if(cancelCtlr.isCancelled()){
                break;
            }
        }

        fout.flush();
        fout.close();

    }

    /**
     * Upload one file to QTS.
     * @param session The http connection target and configuration.
     * @param filePath Source file.
     * @param cgiUrl The connection URL for QTS.
     * @param authString The authentication information.
     * @param cancelCtlr The cancellation flag.
     * @param listener The progress notifier.
     */
    public static void doUploadFile(QtsHttpSession session, String filePath, String cgiUrl, String authString, QtsHttpCancelController cancelCtlr, IQtsHttpTransferedProgressListener listener) throws Exception{

        // Upload chunk size; each chunk is flushed as soon as it is written.
        int MAX_INPUT_BUFFER_SIZE = 4096;
		byte[] buffer = new byte[MAX_INPUT_BUFFER_SIZE];
        // Fixed multipart boundary; the header uses it bare, the opening delimiter adds "--" and
        // CRLF, and the closing delimiter adds a leading CRLF and a trailing "--".
        String BoundaryString = "------------------563i2ndDfv2rTHiSsdfsdbouNdArYfORhxcvxcvefj3q2f";
        String Boundary = "--" + BoundaryString+"\r\n";

        String httpBoundary = "\r\n--" + BoundaryString + "--\r\n\r\n";

        // The filename is the text after the last File.separatorChar, e.g. "/data/a/b.jpg" gives
        // "b.jpg"; with no separator lastIndexOf returns -1, so the whole path is used. The header
        // ends with a blank line before the file bytes.
        String fileHeaderInfo = String.format(
                          "Content-Disposition:form-data;"
                        + "name=\"UploadedFile\";"
                        + "filename=\"%s\"", filePath.substring(filePath.lastIndexOf(File.separatorChar)+1, filePath.length()))
                        + "\r\n" + "Content-Type: "+ "application/octet-stream"+"\r\n\r\n";

        File file = new File(filePath);
        // Measured once before any I/O; the declared body length and the read loop both rely on
        // this value.
        long totalFileSize = file.length();
        long totalUploadSize = 0;
        OutputStream requestOutputStream = null;
        HttpURLConnection requestConn = null;

        try
        {
            String requestUrl;
            if (session.isSecureConnection())
            {
                // Unlike the download, authString goes in the query string, not the body.
                requestUrl = "https://" + session.getHostName() + ":" + session.getSSLPortNum()  +"/" +cgiUrl + "?" + authString;
                requestConn = (HttpsURLConnection) new URL(requestUrl).openConnection();
                setSSLConnectionInfo((HttpsURLConnection)requestConn, session.getServerID(), session.isKeepCertificate());
            }
            else
            {
                requestUrl = "http://" + session.getHostName() + ":" + session.getPortNum() + "/" + cgiUrl + "?" + authString;
                requestConn = (HttpURLConnection) new URL(requestUrl).openConnection();
            }

            if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
                requestConn.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
            }

            requestConn.setDoInput(true);
            requestConn.setDoOutput(true);
            requestConn.setUseCaches(false);
            requestConn.setRequestMethod("POST");
            requestConn.setReadTimeout(session.getTimeOutMilliseconds());
            requestConn.setConnectTimeout(session.getTimeOutMilliseconds());
            // The declared length is opening delimiter + part header + file size + closing
            // delimiter, all counted in UTF-8 bytes; the long overload allows files over 2 GB, and
            // the bytes written must add up to exactly this total.
            requestConn.setFixedLengthStreamingMode(Boundary.getBytes("UTF-8").length + fileHeaderInfo.getBytes("UTF-8").length + totalFileSize + httpBoundary.getBytes("UTF-8").length);

            requestConn.setRequestProperty("Charset", "UTF-8");
            requestConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" +BoundaryString);
            requestConn.setRequestProperty("User-agent", session.getAgentName());
            requestConn.setRequestProperty("Connection", "Keep-Alive");

            requestOutputStream = new DataOutputStream(requestConn.getOutputStream());
            requestOutputStream.write(Boundary.getBytes("UTF-8"));
            requestOutputStream.write(fileHeaderInfo.getBytes("UTF-8"));

            int readBytes = 0;
            long totolReadBytes = 0;
            // A missing file throws FileNotFoundException here, which is rethrown to the caller.
            RandomAccessFile totalFile = new RandomAccessFile(file, "r");
            totalFile.seek(0);

            // Stops on cancellation, at end of file, or once the bytes sent reach the measured
            // size; cancellation is checked before each read.
            while (!cancelCtlr.isCancelled() && (readBytes = totalFile.read(buffer)) != -1 && totolReadBytes < totalFileSize)
            {
                requestOutputStream.write(buffer, 0, readBytes);
                requestOutputStream.flush();

                totolReadBytes = totolReadBytes + readBytes;
                totalUploadSize = totolReadBytes;
                // Progress is cumulative, e.g. a 10000-byte file reports 4096, 8192 and 10000.
                if(listener != null){
                    listener.onProgress(totalUploadSize);
                }
            }

            totalFile.close();
            // The closing delimiter is written even after a cancellation, which completes the
            // multipart body from the server's view.
            requestOutputStream.write(httpBoundary.getBytes("UTF-8"));
            requestOutputStream.flush();

            requestOutputStream.close();
            // Clearing the reference stops the finally block from closing the stream a second
            // time.
            requestOutputStream = null;
            int responseCode = requestConn.getResponseCode();
            // Only 2xx codes count as success; e.g. 302 or 500 throw an IOException naming the
            // code.
            if (responseCode < HttpURLConnection.HTTP_OK || responseCode >= HttpURLConnection.HTTP_MULT_CHOICE) {
                throw new IOException("Upload failed with response code " + responseCode);
            }
        }catch (Exception exception){
            // Upload failures are reported to the caller.
            throw exception;
        }finally {
            // Runs on both paths: closes the stream if a failure came before the normal close, and
            // always disconnects.
            if (requestOutputStream != null) {
                try {
                    requestOutputStream.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            if (requestConn != null) {
                requestConn.disconnect();
                requestConn = null;
            }
        }
    }

    /**
     * GET with a caller-supplied timeout instead of the session's.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String httpUrl, final int timeoutMillis, QtsHttpCancelController cancelCtlr) throws Exception {
        return setRequest(session, httpUrl, "GET", timeoutMillis, cancelCtlr);
    }

    /**
     * Returns 0 on success or 105 when the final response code is 302, not the HTTP code itself.
     * For plain HTTP it may instead return 112 with the redirect target as "ip:port". It has no
     * SocketException branch, so resets give 96, and a status of 400 or more makes getInputStream
     * throw, which also gives 96.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String httpUrl, String method, final int timeoutMillis, QtsHttpCancelController cancelCtlr) throws Exception
    {
        HttpURLConnection conn;
        BufferedReader in;
        StringBuilder resultString = new StringBuilder();
        String readValue;
        int statusCode = 102;

        try
        {
            if (session.isSecureConnection())
            {
                conn = (HttpsURLConnection) new URL(httpUrl).openConnection();
                setSSLConnectionInfo((HttpsURLConnection)conn, session.getServerID(), session.isKeepCertificate());
            }
            else
            {
                conn = (HttpURLConnection) new URL(httpUrl).openConnection();
            }

            if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
                conn.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
            }

            conn.setUseCaches(false);
            // No request body is sent on this path.
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeoutMillis);
            conn.setReadTimeout(timeoutMillis);
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Detect redirect information.
            if( !session.isSecureConnection() ){
                if ( conn != null && httpUrl != null && httpUrl.startsWith("http:") ) {
                    if ( cancelCtlr == null || !cancelCtlr.isCancelled() ) {
                        QCL_RedirectInfo redirectInfo = QCL_HelperUtil.getRedirectAddress(conn, httpUrl);
                        if ( redirectInfo != null ) {
                            QtsHttpResponse httpResp = new QtsHttpResponse(112, redirectInfo.getRedirectIp() + ":" + redirectInfo.getRedirectPort());
                            return httpResp;
                        }
                    }
                }
            }

            // On cancellation the connection is dropped and the builder nulled, so the returned
            // body is "".
            while ((readValue = in.readLine()) != null) {
                resultString.append(readValue + "\n");
                if ( cancelCtlr != null && cancelCtlr.isCancelled() ) {
                    conn.disconnect();
                    resultString = null;
                    break;
                }
            }
            in.close();

            // HttpURLConnection follows same-protocol redirects by default, so a 302 shows up here
            // mostly when the redirect was not followed, such as a change of scheme.
            if ( conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                statusCode = 105;
            }else{
                statusCode = 0;
            }

            conn.disconnect();
        } catch (SocketTimeoutException exception) {
            statusCode = 84;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (EOFException exception) {
            statusCode = 101;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLHandshakeException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLPeerUnverifiedException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (IOException exception) {
            if (exception.getMessage() == null || !exception.getMessage().contains("not verified") ) {
                statusCode = 96;
            }
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            statusCode = 88;
            resultString.append(exception.getMessage());
        }

        // Maps the nulled builder from a cancelled read to an empty body.
        QtsHttpResponse httpResp = new QtsHttpResponse(statusCode, resultString!=null?resultString.toString():"");

        return httpResp;
    }

    /**
     * GET variant that can stop reading at a marker line.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String httpUrl, boolean checkStatusMarker, String targetStatusMark, QtsHttpCancelController cancelCtlr) throws Exception
    {
        return setRequest(session, httpUrl, "GET", checkStatusMarker, targetStatusMark, cancelCtlr);
    }

    /**
     * Uses the session timeout with no marker check.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String httpUrl, String method, QtsHttpCancelController cancelCtlr) throws Exception
    {
        return setRequest(session, httpUrl, method, false, null,  cancelCtlr);
    }

    /**
     * GET with the session timeout and no marker check; doGet calls this overload.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String httpUrl, QtsHttpCancelController cancelCtlr) throws Exception
    {
        return setRequest(session, httpUrl, "GET", false, null,  cancelCtlr);
    }

    /**
     * Same status scheme as the timeout variant, using the session timeout instead. It adds a
     * connection-reset branch that gives 113, and when checkStatusMarker is set it stops reading
     * at the first line that contains targetStatusMark.
     */
    public static QtsHttpResponse setRequest(QtsHttpSession session, String httpUrl, String method, boolean checkStatusMarker, String targetStatusMark, QtsHttpCancelController cancelCtlr) throws Exception
    {
        HttpURLConnection conn = null;
        BufferedReader in = null;
        StringBuilder resultString = new StringBuilder();
        String readValue = null;
        int statusCode = 102;
        // Holds 0 or 105 until disconnect returns, and only then is copied into statusCode.
        int responseStatus = 0;

        try
        {
            if (session.isSecureConnection())
            {
                conn = (HttpsURLConnection) new URL(httpUrl).openConnection();
                setSSLConnectionInfo((HttpsURLConnection)conn, session.getServerID(), session.isKeepCertificate());
            }
            else
            {
                conn = (HttpURLConnection) new URL(httpUrl).openConnection();
            }

            if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
                conn.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
            }

            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setRequestMethod(method);
            conn.setConnectTimeout(session.getTimeOutMilliseconds());
            conn.setReadTimeout(session.getTimeOutMilliseconds());
            conn.connect();
            in = new BufferedReader(new InputStreamReader(conn.getInputStream()));

            // Detect redirect information.
            if( !session.isSecureConnection() ){
                if ( conn != null && httpUrl != null && httpUrl.startsWith("http:") ) {
                    if ( cancelCtlr == null || !cancelCtlr.isCancelled() ) {
                        QCL_RedirectInfo redirectInfo = QCL_HelperUtil.getRedirectAddress(conn, httpUrl);
                        if ( redirectInfo != null ) {
                            QtsHttpResponse httpResp = new QtsHttpResponse(112, redirectInfo.getRedirectIp() + ":" + redirectInfo.getRedirectPort());
                            return httpResp;
                        }
                    }
                }
            }

            // With marker "<ok>" and lines "a", "b<ok>", "c", the body is "a\nb<ok>\n";
            // cancellation is checked first, so it wins over a marker on the same line.
            while ((readValue = in.readLine()) != null) {
                resultString.append(readValue + "\n");
                if ( cancelCtlr != null && cancelCtlr.isCancelled() ) {
                    conn.disconnect();
                    resultString = null;
                    break;
                }

                // Stop reading once the target status marker has been received.
                if (checkStatusMarker
                        && readValue != null && targetStatusMark != null
                        && readValue.contains(targetStatusMark) ) {

                    // The marker check is skipped when checkStatusMarker is false or the marker is
                    // null, so the whole response is read.
                    break;
                }
            }
            in.close();

            if ( conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                responseStatus = 105;
            }else{
                responseStatus = 0;
            }

            conn.disconnect();
            statusCode = responseStatus;
        } catch (SocketTimeoutException exception) {
            statusCode = 84;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (EOFException exception) {
            statusCode = 101;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLHandshakeException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLPeerUnverifiedException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SocketException exception) {
            if ( exception.getMessage() != null && exception.getMessage().contains("Connection reset")) {
                resultString.append(exception.getMessage());
                exception.printStackTrace();
                statusCode = 113;
            } else {
                statusCode = 96;
                resultString.append(exception.getMessage());
            }
        } catch (IOException exception) {
            if (exception.getMessage() == null || !exception.getMessage().contains("not verified") ) {
                statusCode = 96;
            }
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            statusCode = 88;
            resultString.append(exception.getMessage());
        }

        QtsHttpResponse httpResp = new QtsHttpResponse(statusCode, resultString!=null?resultString.toString():"");

        return httpResp;
    }

    /**
     * GET with the session timeout that, unlike the other setRequest variants, returns the HTTP
     * code itself as the status and does no redirect detection.
     */
    @Deprecated
    public static QtsHttpResponse setRequest2(QtsHttpSession session, String httpUrl, QtsHttpCancelController cancelCtlr) throws Exception
    {
        HttpURLConnection conn;
        BufferedReader in;
        StringBuilder resultString = new StringBuilder();
        String readValue;
        int responseCode = 0;
        int statusCode = 102;

        try
        {
            if (session.isSecureConnection())
            {
                conn = (HttpsURLConnection) new URL(httpUrl).openConnection();
                setSSLConnectionInfo((HttpsURLConnection)conn, session.getServerID(), session.isKeepCertificate());
            }
            else
            {
                conn = (HttpURLConnection) new URL(httpUrl).openConnection();
            }

            if(session.getXForwardIp() != null && session.getXForwardIp().length() > 0){
                conn.setRequestProperty("X-Forwarded-For", session.getXForwardIp());
            }

            conn.setUseCaches(false);
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(session.getTimeOutMilliseconds());
            conn.setReadTimeout(session.getTimeOutMilliseconds());
            conn.connect();
            // getResponseCode does not throw for 4xx or 5xx, so e.g. a 404 returns status 404 with
            // an empty body.
            responseCode = conn.getResponseCode();

            DebugLog.log("GET responseCode : " + responseCode);

            // The body is read only for 200; every other code leaves the builder empty.
            if (responseCode == HttpURLConnection.HTTP_OK)
            {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                while ((readValue = in.readLine()) != null)
                {
                    resultString.append(readValue + "\n");
                    if ( cancelCtlr != null && cancelCtlr.isCancelled() ) {
                        conn.disconnect();
                        // Cancellation nulls the builder, so the body becomes "" while the status
                        // is still the HTTP code.
                        resultString = null;
                        break;
                    }
                }
                in.close();
            }
            conn.disconnect();

            statusCode = responseCode;
        } catch (SocketTimeoutException exception) {
            statusCode = 84;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (EOFException exception) {
            statusCode = 101;
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLHandshakeException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (SSLPeerUnverifiedException exception) {
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (IOException exception) {
            if (exception.getMessage() == null || !exception.getMessage().contains("not verified") ) {
                statusCode = 96;
            }
            resultString.append(exception.getMessage());
            exception.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
            statusCode = 88;
            resultString.append(exception.getMessage());
        }

        QtsHttpResponse httpResp = new QtsHttpResponse(statusCode, resultString!=null?resultString.toString():"");

        return httpResp;
    }

    final static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier()
    {
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Applies the SSL settings for the given server to the connection.
     * @param conn
     * @param serverId
     * @param keepCertificate
     */
    public static void setSSLConnectionInfo(HttpsURLConnection conn, String serverId, boolean keepCertificate)
    {
        // Any exception while applying SSL settings is only logged, so the caller continues with
        // the connection as configured so far.
        try{
            // A new helper is built for each connection, so nothing is cached between calls here.
            HttpRequestSSLUtil httpRequestSSLUtil = new HttpRequestSSLUtil(null, serverId, keepCertificate);

            httpRequestSSLUtil.setConnectionInfo(conn);

        }catch(Exception e){
            DebugLog.log(e);
        }
    }

}
