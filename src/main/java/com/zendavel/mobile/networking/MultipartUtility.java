/*
 * Builds and sends a multipart/form-data POST over an HttpURLConnection prepared for the current
 * session's server with a bearer token. A constructor opens the request body at once; callers then
 * add form fields and file parts in order and end with finish. finish writes the closing
 * delimiter, requires HTTP 200 and returns the response lines. Text goes through a BufferedWriter,
 * and file bytes go straight into the DataOutputStream beneath it, so the writer is flushed before
 * raw bytes are written. The partOpen flag defers each file part's closing CRLF until the next
 * part starts.
 */
package com.zendavel.mobile.networking;

import android.content.Context;
import android.net.Uri;

import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.qdk.qtshttp.QtsHttpConnection;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class MultipartUtility {

    private final String boundary;
    private static final String LINE_FEED = "\r\n";
    private HttpURLConnection httpConn;
    private String charset = "UTF-8";
    private DataOutputStream outputStream;
    private BufferedWriter writer;

    private final String crlf = "\r\n";
    private final String twoHyphens = "--";
    private final String boundary1 = "*****";
    private String accessToken;
    /**
     * True after a file part's content is written and before its closing CRLF has been added.
     */
    private boolean partOpen;

    /**
     * Called first by addFormField and by each method that adds a part, so the previous file's
     * bytes end with CRLF before the next delimiter line.
     */
    private void closeOpenPart() throws IOException {
        if (partOpen) {
            writer.write(crlf);
            partOpen = false;
        }
    }


    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     */
    public MultipartUtility(String requestURL, String accessToken)
            throws IOException {

        setUpConnectionObject(requestURL, accessToken);
        // getOutputStream connects, so every request header must be set before this line; setting
        // one afterwards throws IllegalStateException.
        outputStream = new DataOutputStream(httpConn.getOutputStream());
        writer = new BufferedWriter(new OutputStreamWriter(outputStream));
        boundary = boundary1;


    }

    /**
     * This constructor initializes a new HTTP POST request with content type
     * is set to multipart/form-data
     */
    public MultipartUtility(String requestURL, String accessToken, String qcontactzVersion)
            throws IOException {

        setUpConnectionObject(requestURL,accessToken);
        // Added before the output stream is opened, for the same reason.
        httpConn.addRequestProperty("qcontactz-version", qcontactzVersion);
        outputStream = new DataOutputStream(httpConn.getOutputStream());
        writer = new BufferedWriter(new OutputStreamWriter(outputStream));
        boundary = boundary1;
    }

    private void setUpConnectionObject(String requestURL,String accessToken)throws IOException{
        this.accessToken = accessToken;
        QCL_Server nasInfo = CommonResource.getSessionInfo().getServer();
        httpConn = (HttpURLConnection)new URL(requestURL).openConnection();//setup connection object
        // With SSL the connection is cast to HttpsURLConnection, so requestURL must then be an
        // https URL or the cast throws ClassCastException.
        if(nasInfo.isSSL()){
            QtsHttpConnection.setSSLConnectionInfo((HttpsURLConnection) httpConn, nasInfo.getUniqueID(),nasInfo.isSslCertificatePass());
        }
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Connection", "Keep-Alive");
        httpConn.setRequestProperty("Cache-Control", "no-cache");
        // The boundary declared here must match the delimiters written into the body.
        httpConn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary1);
        httpConn.addRequestProperty("Authorization", "bearer " + accessToken);
    }


    public void addFilePart(Context context,String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        closeOpenPart();
        // For field "file" and photo.png the part starts with --*****, CRLF, then
        // Content-Disposition: form-data; name="file";filename="photo.png", CRLF, then an empty
        // line before the bytes.
        writer.write(twoHyphens + boundary1 + crlf);
        writer.write("Content-Disposition: form-data; name=\"" + fieldName
                + "\";filename=\"" + fileName + "\"" + crlf);
        writer.write(crlf);

        writer.flush();
        // The input stream is never closed. Each file part's trailing CRLF is written when the
        // next part starts, or by finish() for the last part.
        InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(uploadFile));
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        partOpen = true;

    }


    public void addFormField(String name, String value) throws IOException {
        closeOpenPart();
        writer.append("--" + boundary1).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"" + name + "\"")
                .append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=" + charset).append(
                LINE_FEED);
        writer.append(LINE_FEED);
        // The value ends with its own CRLF, so unlike file parts this leaves partOpen false and
        // nothing is deferred.
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addImagePart(Context context,String fieldName, File uploadFile)
            throws IOException {
        String fileName = uploadFile.getName();
        closeOpenPart();
        writer.write(twoHyphens + boundary1 + crlf);
        writer.write("Content-Disposition: form-data; name=\"" + fieldName
                + "\";filename=\"" + fileName + "\"" + crlf);
        // Declares image/jpg and binary transfer encoding whatever the file's real type.
        writer.write("Content-Type:image/jpg" + crlf);
        writer.write("Content-Transfer-Encoding: binary" + crlf);
        writer.write(crlf);

        writer.flush();
        InputStream inputStream = context.getContentResolver().openInputStream(Uri.fromFile(uploadFile));
        byte[] buffer = new byte[4096];
        int bytesRead = -1;
        while ((bytesRead = inputStream.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        partOpen = true;
    }

    /**
     * Writes name, colon, value and CRLF into the request body at the current position, not into
     * the HTTP headers. It bypasses the writer, so any text still buffered there would follow it.
     * writeBytes keeps only the low byte of each char, so only ASCII survives intact.
     */
    public void addHeaderField(String name, String value) throws IOException {
        outputStream.writeBytes(name + ": " + value);
        outputStream.writeBytes(crlf);
        outputStream.flush();
    }


    public List<String> finish() throws IOException {
        List<String> response = new ArrayList<String>();
        // File bytes are flushed before the writer adds the final CRLF, which also ends an open
        // file part, and the closing delimiter --*****--.
        outputStream.flush();
        writer.write(crlf);
        writer.write(twoHyphens + boundary1 + twoHyphens + crlf);
        writer.flush();
        outputStream.close();
        writer.close();
        // checks server's status code first
        int status = httpConn.getResponseCode();
        // Only 200 counts as success; a 201 or 204 also throws IOException here.
        if (status == HttpURLConnection.HTTP_OK) {
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    httpConn.getInputStream()));
            String line = null;
            // Lines come back without line terminators, decoded with the platform's default
            // charset.
            while ((line = reader.readLine()) != null) {
                response.add(line);
            }
            reader.close();
            httpConn.disconnect();
        } else {
            throw new IOException("Server returned non-OK status: " + status);
        }
        return response;
    }

    /**
     * Same layout as the File variant, but from a stream the caller supplies, copied in 1 KB
     * reads. The stream is read to its end and left open for the caller to close.
     */
    public void addFilePart(String fieldName, InputStream uploadFileIS,
                            String fileName) throws IOException {
        closeOpenPart();
        writer.write(twoHyphens + boundary1 + crlf);
        writer.write("Content-Disposition: form-data; name=\"" + fieldName
                + "\";filename=\"" + fileName + "\"" + crlf);
        writer.write(crlf);

        writer.flush();

        byte[] buffer = new byte[1024];
        int bytesRead = -1;
        while ((bytesRead = uploadFileIS.read(buffer)) != -1) {
            outputStream.write(buffer, 0, bytesRead);
        }
        partOpen = true;

    }
}
